package com.lanvavio.android.house591.event;

/**
 * Finish event. senderClass tells subscribers which screen posted it (null when posted without
 * one), so a screen can close only for events from a given sender.
 */
public class FinishEvent {

    private Class<?> senderClass;

    public FinishEvent() {
    }

    public FinishEvent(Class<?> senderClass) {
        this.senderClass = senderClass;
    }

    public Class<?> getSenderClass() {
        return senderClass;
    }
}
