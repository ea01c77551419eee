/*
 * Sends one statistics value to the active-device URL as a POST form parameter through HttpHelper,
 * ignoring the reply and any exception thrown while sending.
 */
package com.lanvavio.android.baselib.util;

import android.content.Context;

import com.lanvavio.android.house591.config.Urls;
import com.lanvavio.android.house591.interfaces.CommonResultCallBack;
import com.lanvavio.android.house591.util.HttpHelper;

import java.util.HashMap;
import java.util.Map;

public class StatisticsDeviceUtils {
    public static void statisticsDevice(Context context, String statistics) {
        try {
            Map<String, String> params = new HashMap<>(2);
            // The concatenation turns a null argument into the text "null" rather than passing
            // null.
            params.put("statistics", statistics + "");
            HttpHelper.postUrlCommon(context, Urls.URL_APP_ACTIVEDEVICECOUNT, params, new CommonResultCallBack() {
                @Override
                public void onSuccess(String result) {
                }
            });
        } catch (Exception ignore) {
        }
    }
}
