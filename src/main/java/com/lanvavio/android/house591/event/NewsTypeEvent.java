/*
 * Event carrying a news type as a string, stored exactly as given.
 */
package com.lanvavio.android.house591.event;

public class NewsTypeEvent {

    private String type;

    public NewsTypeEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
