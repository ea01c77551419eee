/*
 * Stand-in for Google Analytics' GoogleAnalytics (its classes live in play-services-analytics-impl, which is not
 * served by any registry): an analytics service is not rebuilt; it hands out trackers that log their hits.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(int configResId) {
        return new Tracker("config:" + configResId);
    }
}
