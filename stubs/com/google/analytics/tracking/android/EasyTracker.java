/*
 * Stand-in for Google Analytics v3's EasyTracker (libGoogleAnalyticsServices jar, not served by any registry): an
 * analytics service is not rebuilt; each hit is written to the log.
 */
package com.google.analytics.tracking.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class EasyTracker {
    private static EasyTracker instance;

    private EasyTracker() {
    }

    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EasyTracker();
        }
        return instance;
    }

    public void send(Map<String, String> hit) {
        Log.d("EasyTracker", String.valueOf(hit));
    }
}
