/*
 * Stand-in for RongCloud IMKit's RongContext (RongCloud IMKit 2.x, not served by any registry): the kit's shared
 * state the app reaches into: the listener told about each message the user sends, and the text input of the open
 * conversation.
 */
package io.rong.imkit;

import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imkit.widget.provider.TextInputProvider;

public class RongContext {
    private static final RongContext INSTANCE = new RongContext();

    private final TextInputProvider primaryInputProvider = new TextInputProvider(this);
    private RongIM.OnSendMessageListener onSendMessageListener;

    public static RongContext getInstance() {
        return INSTANCE;
    }

    public InputProvider getPrimaryInputProvider() {
        return primaryInputProvider;
    }

    public void setOnSendMessageListener(RongIM.OnSendMessageListener listener) {
        onSendMessageListener = listener;
    }

    public RongIM.OnSendMessageListener getOnSendMessageListener() {
        return onSendMessageListener;
    }
}
