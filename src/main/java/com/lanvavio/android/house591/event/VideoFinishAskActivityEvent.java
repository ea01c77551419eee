/*
 * Event carrying one finish flag, fixed at construction and read back through isFinish.
 */
package com.lanvavio.android.house591.event;

public class VideoFinishAskActivityEvent {

    private boolean isFinish = false;

    public VideoFinishAskActivityEvent(boolean isFinish) {
        this.isFinish = isFinish;
    }

    public boolean isFinish() {
        return isFinish;
    }
}
