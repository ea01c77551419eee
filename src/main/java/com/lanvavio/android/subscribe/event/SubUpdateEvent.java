/*
 * Holds one type string, set in the constructor and only read back through getType.
 */
package com.lanvavio.android.subscribe.event;

/**
 * 更新已編輯的訂閱
 */

public class SubUpdateEvent {
    private String type;

    public SubUpdateEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
