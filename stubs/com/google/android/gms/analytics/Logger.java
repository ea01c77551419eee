/*
 * Stand-in for Google Analytics' Logger (play-services-analytics-impl, not served by any registry): the level of
 * the analytics log.
 */
package com.google.android.gms.analytics;

public interface Logger {

    interface LogLevel {
        int VERBOSE = 0;
        int INFO = 1;
        int WARNING = 2;
        int ERROR = 3;
    }

    void setLogLevel(int level);
}
