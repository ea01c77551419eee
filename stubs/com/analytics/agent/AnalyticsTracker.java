/*
 * Stand-in for the analytics tracker facade the screens import (an outside analytics SDK, not served by any
 * registry; the files import it under several package names, all now pointed here). Every event goes to the
 * Umeng stand-in, which logs it.
 */
package com.analytics.agent;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class AnalyticsTracker {

    public static void onEvent(Context context, String eventId, String label) {
        MobclickAgent.onEvent(context, eventId, label);
    }

    public static void onEventParams(Context context, String eventId, Map<String, String> params) {
        MobclickAgent.onEvent(context, eventId, params);
    }

    public static void trackEvent(Context context, String eventId, String label) {
        MobclickAgent.onEvent(context, eventId, label);
    }

    public static void track(Context context, String eventId, String label) {
        MobclickAgent.onEvent(context, eventId, label);
    }

    public static void logEvent(Context context, String eventId, String label) {
        MobclickAgent.onEvent(context, eventId, label);
    }

    public static void onPageStart(String page) {
        MobclickAgent.onPageStart(page);
    }

    public static void onPageEnd(String page) {
        MobclickAgent.onPageEnd(page);
    }

    public static void onPause(Context context) {
        MobclickAgent.onPause(context);
    }
}
