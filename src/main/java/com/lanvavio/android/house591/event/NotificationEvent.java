/*
 * Event wrapping a string-to-string notification map. The constructor replaces the initial empty
 * map with its argument, which may be null.
 */
package com.lanvavio.android.house591.event;

import java.util.HashMap;

public class NotificationEvent {

    private HashMap<String, String> map = new HashMap<>();

    public NotificationEvent(HashMap<String, String> map) {
        this.map = map;
    }

    public HashMap<String, String> getNotificationMap() {
        return map;
    }
}
