package com.lanvavio.android.house591.util;

import android.content.Context;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lanvavio.android.house591.base.BaseApplication;

/**
 * Google Analytics 統計: 事件 (分類, 動作, 標籤) 和耗時, 通過 BaseApplication 的默認 Tracker 發送.
 */
public class EventTracker {

    private EventTracker() {
    }

    public static void trackEvent(Context context, String category, String action) {
        trackEvent(context, category, action, null);
    }

    public static void trackEvent(Context context, String category, String action, String label) {
        Tracker tracker = tracker();
        if (tracker == null) {
            return;
        }
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action);
        if (label != null) {
            builder.setLabel(label);
        }
        tracker.send(builder.build());
    }

    public static void track(Context context, String category, String action) {
        trackEvent(context, category, action, null);
    }

    public static void trackClick(Context context, String category, String action, String label) {
        trackEvent(context, category, action, label);
    }

    public static void trackAction(Context context, String category, String action, String label) {
        trackEvent(context, category, action, label);
    }

    public static void logEvent(Context context, String category, String action, String label) {
        trackEvent(context, category, action, label);
    }

    public static void logVisitEvent(Context context, String category, String action, String label) {
        trackEvent(context, category, action, label);
    }

    /**
     * 耗時統計 (毫秒)
     */
    public static void trackTiming(Context context, String category, long millis, String label) {
        Tracker tracker = tracker();
        if (tracker == null) {
            return;
        }
        tracker.send(new HitBuilders.TimingBuilder()
                .setCategory(category)
                .setValue(millis)
                .setVariable(label == null ? "" : label)
                .build());
    }

    public static void trackDuration(Context context, String category, long millis, String label) {
        trackTiming(context, category, millis, label);
    }

    public static void logEvent(Context context, String category, long millis, String label) {
        trackTiming(context, category, millis, label);
    }

    private static Tracker tracker() {
        BaseApplication app = BaseApplication.getInstance();
        return app == null ? null : app.getDefaultTracker();
    }
}
