/*
 * Stand-in for RongCloud IMKit's UIMessage (RongCloud IMKit 2.x, not served by any registry): a message as a chat
 * row shows it.
 */
package io.rong.imkit.model;

import io.rong.imlib.model.Message;

public class UIMessage {
    private final Message message;

    public UIMessage(Message message) {
        this.message = message;
    }

    public int getMessageId() {
        return message.getMessageId();
    }

    public String getTargetId() {
        return message.getTargetId();
    }

    public Message getMessage() {
        return message;
    }
}
