/*
 * Sends Firebase Analytics events whose names and parameter keys are the constants declared here.
 * Both send methods check their input first. A null context, a null or empty bundle, or an empty
 * event name causes a silent return. Any exception from Firebase is swallowed, so analytics can
 * never crash the caller.
 */
package com.lanvavio.android.newhouse.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Set;

/**
 * 功能： gatag器
 */
public class GtmUtils {
    /**
     * The search event's parameter keys for area, house type, price and search way follow.
     */
    public static final String EVENT_DING_SEARCH = "GaDingSearch";

    public static final String PARAMS_NAME_AREA_CITY = "label_area_city";
    public static final String PARAMS_NAME_AREA = "label_area";
    public static final String PARAMS_NAME_HOUSE_TYPE = "label_house_type";
    public static final String PARAMS_NAME_DING_TYPE = "label_ding_type";
    public static final String PARAMS_NAME_DING_PRICE = "label_ding_price";
    public static final String PARAMS_NAME_DING_WAY = "label_ding_way";

    /**
     * The rent and sale search events reuse the PARAMS_NAME_ keys.
     */
    public static final String EVENT_RENT_SEARCH = "GaRentSearch";
    public static final String EVENT_SALE_SEARCH = "GaSaleSearch";
    public static final String EVENT_MORTGAGE = "GaMortgage";
    public static final String PARAMS_MORTGAGE_CALCULATOR = "label_mortgage";

    /**
     * The speed event's label keys give a name, a value and a load name.
     */
    public static final String EVENT_SPEED = "GaBuildSpeed";
    public static final String SPEED_LABEL_NAME = "speed_label_name";
    public static final String SPEED_LABEL_VALUE = "speed_label_value";
    public static final String SPEED_LOAD_NAME = "speed_load_name";

    public static final String EVENT_USER_CENTER = "GaUserCenter";
    public static final String PARAMS_USER_CENTER = "label_user_center";

    public static final String EVENT_REAL_PRICE_LOGIN = "GaRealPriceLogin";
    public static final String PARAMS_REAL_PRICE_LOGIN = "label_real_price_login";

    /**
     * The market event takes the price and area keys below it.
     */
    public static final String EVENT_MARKET = "EventMarket";
    public static final String PARAMS_NAME_SALE_PRICE = "label_sale_price";
    public static final String PARAMS_NAME_RENT_PRICE = "label_rent_price";
    public static final String PARAMS_NAME_UNIT_PRICE = "label_unit_price";
    public static final String PARAMS_NAME_TOTAL_PRICE = "label_total_price";
    public static final String PARAMS_NAME_SQUARE = "label_square";

    /**
     * These keys name the "more" filter options. The _RS suffix marks a separate set of those
     * options.
     */
    public static final String PARAMS_NAME_MORE_FORM = "label_more_form";
    public static final String PARAMS_NAME_MORE_PATTERN = "label_more_pattern";
    public static final String PARAMS_NAME_MORE_PURPOSE = "label_more_purpose";
    public static final String PARAMS_NAME_MORE_FORM_RS = "label_more_form_rs";
    public static final String PARAMS_NAME_MORE_PATTERN_RS = "label_more_pattern_rs";
    public static final String PARAMS_NAME_MORE_SOURCE_RS = "label_more_source_rs";
    public static final String PARAMS_NAME_MORE_FLOOR_RS = "label_more_floor_rs";
    public static final String PARAMS_NAME_MORE_OTHER_RS = "label_more_other_rs";
    public static final String PARAMS_NAME_MORE_TIME = "label_more_time";
    public static final String PARAMS_NAME_MORE_BUILD_STATUS = "label_more_build_status";
    public static final String PARAMS_NAME_MORE_HOUSEAGE_SALE = "label_more_houseage_sale";
    public static final String PARAMS_NAME_MORE_TAG = "label_more_tag";

    /**
     * The event is sent only when all four checks pass. For example, an empty new Bundle() returns
     * at the key-set size check, and nothing is logged.
     */
    public static void doSendEvent(Context context, Bundle params, String event) {
        try {
            if (context == null) {
                return;
            }
            if (params == null) {
                return;
            }
            Set<String> key = params.keySet();
            if (key.size() <= 0) {
                return;
            }
            if (TextUtils.isEmpty(event)) {
                return;
            }
            FirebaseAnalytics.getInstance(context).logEvent(event, params);
        } catch (Exception e) {
        }
    }

    /**
     * The checks and the call are the same as in doSendEvent, and the result is also a plain
     * logEvent; only the parameter names differ.
     */
    public static void doSendDimension(Context context, Bundle dimensionParams, String eventName) {
        try {
            if (context == null) {
                return;
            }
            if (dimensionParams == null) {
                return;
            }
            Set<String> key = dimensionParams.keySet();
            if (key.size() <= 0) {
                return;
            }
            if (TextUtils.isEmpty(eventName)) {
                return;
            }
            FirebaseAnalytics.getInstance(context).logEvent(eventName, dimensionParams);
        } catch (Exception e) {
        }
    }
}
