/*
 * Stand-in for Google Analytics' Tracker (play-services-analytics-impl, not served by any registry): each hit the
 * app sends is written to the log; the settings are kept.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private final String name;
    private boolean exceptionReporting;
    private boolean advertisingIdCollection;
    private boolean autoActivityTracking;

    Tracker(String name) {
        this.name = name;
    }

    public void send(Map<String, String> hit) {
        Log.d("GoogleAnalytics", name + " " + hit);
    }

    public void enableExceptionReporting(boolean enable) {
        exceptionReporting = enable;
    }

    public void enableAdvertisingIdCollection(boolean enable) {
        advertisingIdCollection = enable;
    }

    public void enableAutoActivityTracking(boolean enable) {
        autoActivityTracking = enable;
    }
}
