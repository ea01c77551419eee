/*
 * Event carrying a new-message count. Any int, including zero or a negative value, is accepted.
 */
package com.lanvavio.android.house591.event;

public class NewMessageEvent {

    private int count = 0;

    public NewMessageEvent(int count) {
        this.count = count;
    }

    public int getCount() { return count; }
}
