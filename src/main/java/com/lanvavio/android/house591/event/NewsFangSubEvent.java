/*
 * Event carrying one subscription flag, fixed at construction and read back through getIsSub.
 */
package com.lanvavio.android.house591.event;

public class NewsFangSubEvent {

    private boolean isSub = false;

    public NewsFangSubEvent(boolean isSub) {
        this.isSub = isSub;
    }

    public boolean getIsSub() {
        return isSub;
    }
}
