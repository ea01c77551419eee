/*
 * Sends analytics events to Firebase Analytics through static helpers, and holds string constants
 * for parameter keys and for the page, action and event values that callers pass in. Each helper
 * packs its arguments into a Bundle, gets the FirebaseAnalytics instance for the given context and
 * calls logEvent. No state is kept between calls. The three-string helpers share the type_name,
 * action_name and label_name keys and the event name "GaEventCustom". The View helpers build one
 * label from the view's context class and id and log it as "GaAdvanceEvent". Every helper wraps
 * its work in a try block whose exceptions are swallowed.
 */
package com.lanvavio.android.house591.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lanvavio.log.ALog;
import com.google.firebase.analytics.FirebaseAnalytics;

public class NewGaUtils {


    /**
     * 参数名称-页面名称
     */
    public static final String PARAMS_NAME_TYPE = "type_name";
    /**
     * 参数名称-事件名称
     */
    public static final String PARAMS_NAME_ACTION = "action_name";
    /**
     * 参数名称-事件描述
     */
    public static final String PARAMS_NAME_LABEL = "label_name";

    public static final String EVENT_RENT_ACTIVITY = "租屋加值活動";


    public static final String ACTION_BROWSER_BIG_IMG = "查看大圖頁面";
    public static final String ACTION_BROWSER_IMG_OPERA = "滑動查看圖片";
    public static final String ACTION_TOP_OPERA = "頂部操作";
    public static final String ACTION_BOTTOM_OPERA = "底部操作";
    public static final String APP_ERROR = "AppError";
    public static final String APP_ERROR_DESCRIPTION = "app_error_description";
    public static final String EVENT_RENT_LIST = "租屋列表頁"; //租屋
    public static final String EVENT_NEW_HOUSE = "新建案";//新建案

    /*************GA统计内容分层Begin********************/
    public static final String EVENT_RENT_FILTER = "篩選"; //租屋篩選
    public static final String EVENT_RENT_DETAIL = "租屋詳情頁"; //租屋
    public static final String EVENT_RENT_FILTER_NEW = "新版篩選";//租屋新版篩選
    public static final String EVENT_RENT_NEW_LIST = "新版租屋列表頁";//新版租屋列表頁

    /**
     * 租屋
     */
    public static final String EVENT_NEW_RENT_DETAIL = "新版租屋詳情頁";//租屋詳情
    public static final String EVENT_QUOTA_TRIAL_PAGE = "額度試算專題頁";//額度試算專題頁
    public static final String EVENT_LOCATION = "定位功能";
    public static final String EVENT_COMMERCIAL_LIST_PAGE = "商用列表";
    public static final String EVENT_COMMERCIAL_HOME_PAGE = "商用首頁";
    /**
     * 中古屋
     */
    public static final String EVENT_SALE_LIST = "中古屋列表頁";//中古屋列表頁
    public static final String EVENT_SALE_HOUSE = "中古屋"; //中古屋
    public static final String EVENT_SALE_DETAIL = "中古屋詳情頁";//中古屋詳情頁
    public static final String EVENT_MARKET_MAP_PAGE = "房價地圖";//房价地圖
    /**
     * 贷款
     */
    public static final String EVENT_MORTGAGE_LIST = "貸款列表";//贷款列表
    public static final String EVENT_MORTGAGE_DETAIL = "貸款詳情";//贷款详情
    public static final String EVENT_HOME_LOAN_LIST_PAGE = "房貸列表頁";
    public static final String EVENT_HOME_LOAN_DETAILS_PAGE = "房貸詳情頁";
    public static final String EVENT_MORTGAGE_CALCULATE = "房貸計算器";
    public static final String EVENT_MORTGAGE_BANK = "銀行房貸合作案";
    /**
     * 新建案
     */
    public static final String EVENT_ONLINE_VIEW_HOUSE = "线上赏屋";
    public static final String EVENT_BUILD_LIST = "新建案列表頁";//新建案列表頁
    public static final String EVENT_BUILD_DETAIL = "新建案詳情頁";//新建案詳情頁
    public static final String EVENT_COMMUNITY_DETAIL = "社區行情";//社區行情
    /**
     * 刊登
     */
    public static final String EVENT_POST_HOUSE = "刊登";
    public static final String EVENT_OPEN_HOUSE = "開啟中物件";
    public static final String EVENT_CLOSE_HOUSE = "關閉中物件";
    public static final String EVENT_DEAL_HOUSE = "已成交物件";
    /**
     * 收藏
     */
    public static final String EVENT_FAV_LIST = "收藏列表頁";
    public static final String EVENT_FAV = "GaFav";
    public static final String FAV_REMARKS = "收藏備註";
    /**
     * 我的
     */
    public static final String EVENT_MINE_SUBSCRIP = "我的訂閱";//我的訂閱
    public static final String EVENT_MINE_USER = "個人中心";//個人中心
    public static final String EVENT_MORE = "更多";
    /**
     * Admob
     */
    public static final String EVENT_AD_CLICK = "廣告點擊-Union";//廣告點擊
    public static final String EVENT_AD_EXPOSURE = "廣告瀏覽-Union";//廣告曝光
    /*************GA统计内容分层End********************/

    /**
     * 房屋詳情描述
     */
    public static final String ACTION_HOUSE_DESC = "房屋描述";
    public static final String ACTION_SURROUND = "週邊配套";
    public static final String ACTION_HOUSE_MORE_DESC = "更多特色說明";
    public static final String ACTION_IMG_LIST = "圖片列表";


    /**
     * GA统计内容分层
     *
     * @param mContext
     * @param bundle
     */
    public static void doSendEvent(Context mContext, Bundle bundle, String eventName) {
        // Logs the caller's bundle under eventName only when the context is non-null, the bundle
        // holds at least one key and eventName is non-empty; otherwise nothing is sent. Any
        // exception inside is caught and dropped, so a logging failure never reaches the caller.
        try {
            if (mContext != null && bundle != null && bundle.keySet().size() > 0 && !TextUtils.isEmpty(eventName)) {
                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
                firebaseAnalytics.logEvent(eventName, bundle);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Uses the same three-parameter layout as the four-argument doSendEvent, but fixes the page to
     * "首頁" and writes no ALog line. Both strings must be non-empty or nothing is logged. For
     * example, action "A" and label "B" send event "GaEventCustom" with type_name "首頁",
     * action_name "A" and label_name "B".
     */
    public static void doSendEvent_Home(Context mContext, String mAction,
                                        String mLabel) {
        try {
            if (mContext != null && !TextUtils.isEmpty(mAction)
                    && !TextUtils.isEmpty(mLabel)) {
                Bundle bundle = new Bundle();
                bundle.putString(PARAMS_NAME_TYPE, "首頁");
                bundle.putString(PARAMS_NAME_ACTION, mAction);
                bundle.putString(PARAMS_NAME_LABEL, mLabel);
                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
                firebaseAnalytics.logEvent("GaEventCustom", bundle);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 自定义传递类型
     *
     * @param mContext 上下文
     * @param eventName
     */
    public static void doSendFirebaseClickEvent(Context mContext, String eventName) {
        try {
            // The parameter key is eventName itself and the value is the fixed string "click", so
            // eventName "X" logs event "X" carrying X=click. No argument is checked here, and
            // whatever fails is caught and ignored.
            Bundle bundle = new Bundle();
            bundle.putString(eventName, "click");
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
            firebaseAnalytics.logEvent(eventName, bundle);
        } catch (Exception e) {
        }

    }

    /**
     * 自定义传递类型
     *
     * @param mContext 上下文
     * @param eventName
     * @param value
     */
    public static void doSendFirebaseEvent(Context mContext, String eventName, String value) {
        try {
            Bundle bundle = new Bundle();
            // eventName is used as both the parameter key and the event name, and value as its
            // value.
            bundle.putString(eventName, value);
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
            firebaseAnalytics.logEvent(eventName, bundle);
        } catch (Exception e) {
        }

    }


    /**
     * GA统计内容分层
     *
     * @param mContext
     * @param mType    页面名称
     * @param mAction  动作名称
     * @param mLabel   动作描述
     */
    public static void doSendEvent(Context mContext, String mType, String mAction,
                                   String mLabel) {
        try {
            // All three strings must be non-empty. The event name here is always "GaEventCustom",
            // so page, action and label are told apart only by the three parameters.
            if (mContext != null && !TextUtils.isEmpty(mType)
                    && !TextUtils.isEmpty(mAction) && !TextUtils.isEmpty(mLabel)) {
                Bundle bundle = new Bundle();
                bundle.putString(PARAMS_NAME_TYPE, mType);
                bundle.putString(PARAMS_NAME_ACTION, mAction);
                bundle.putString(PARAMS_NAME_LABEL, mLabel);
                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
                firebaseAnalytics.logEvent("GaEventCustom", bundle);
                // The same three values are written to the local log, joined by "--", after the
                // event is handed to Firebase.
                ALog.v("GA统计Log：", mType + "--" + mAction + "--" + mLabel);
            }
        } catch (Exception e) {
        }
    }


    /**
     * 采集自定义event的数据
     *
     * @param mVi
     */
    public static void doSendEvent(View mVi) {
        try {
            if (mVi != null && mVi.getContext() != null && mVi.getContext().getClass() != null) {
                // The label joins the canonical class name of the view's context and the view's
                // id. For example, context class com.example.MainActivity and id 42 give
                // "com.example.MainActivity_42", and a view without an id contributes -1
                // (View.NO_ID). getCanonicalName returns null for anonymous or local classes, and
                // string concatenation then writes "null". The same label fills all three event_
                // parameters.
                String label = mVi.getContext().getClass().getCanonicalName() + "_" + mVi.getId();
                Bundle bundle = new Bundle();
                bundle.putString("event_type", label);
                bundle.putString("event_action", label);
                bundle.putString("event_label", label);
                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(mVi.getContext());
                firebaseAnalytics.logEvent("GaAdvanceEvent", bundle);
            }
        } catch (Exception e) {
        }
    }


    /**
     * 采集自定义event的数据
     *
     * @param mVi View
     */
    public static void doSendEvent(View mVi, String suffix) {
        try {
            if (mVi != null && mVi.getContext() != null && mVi.getContext().getClass() != null) {
                // Works like doSendEvent(View) with "_" and the suffix appended, e.g.
                // "com.example.MainActivity_42_open". A null suffix appears as the text "null".
                String label = mVi.getContext().getClass().getCanonicalName() + "_" + mVi.getId() + "_" + suffix;
                Bundle bundle = new Bundle();
                bundle.putString("event_type", label);
                bundle.putString("event_action", label);
                bundle.putString("event_label", label);
                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(mVi.getContext());
                firebaseAnalytics.logEvent("GaAdvanceEvent", bundle);
            }
        } catch (Exception e) {
        }
    }


}
