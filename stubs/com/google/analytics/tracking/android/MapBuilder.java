/*
 * Stand-in for Google Analytics v3's MapBuilder (libGoogleAnalyticsServices jar, not served by any registry):
 * builds the parameter map of an event hit.
 */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {
    private final Map<String, String> hit = new HashMap<>();

    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        MapBuilder builder = new MapBuilder();
        builder.hit.put("&t", "event");
        builder.hit.put("&ec", category);
        builder.hit.put("&ea", action);
        if (label != null) {
            builder.hit.put("&el", label);
        }
        if (value != null) {
            builder.hit.put("&ev", value.toString());
        }
        return builder;
    }

    public Map<String, String> build() {
        return new HashMap<>(hit);
    }
}
