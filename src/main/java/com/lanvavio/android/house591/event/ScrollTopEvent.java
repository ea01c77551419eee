/*
 * Event carrying a show or hide flag, read back through getIsShow.
 */
package com.lanvavio.android.house591.event;

public class ScrollTopEvent {

    private boolean isShow;

    public ScrollTopEvent(boolean isShow) {
        this.isShow = isShow;
    }

    public boolean getIsShow() {
        return isShow;
    }
}
