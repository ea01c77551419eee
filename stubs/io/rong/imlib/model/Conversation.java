/*
 * Stand-in for RongCloud's Conversation (RongCloud IM SDK 2.x, not served by any registry): a chat with one target,
 * its latest message, unread count and whether it is pinned on top.
 */
package io.rong.imlib.model;

import java.util.Locale;

public class Conversation {

    public enum ConversationType {
        NONE, PRIVATE, DISCUSSION, GROUP, CHATROOM, CUSTOMER_SERVICE, SYSTEM;

        public String getName() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    private final ConversationType conversationType;
    private final String targetId;
    Message latestMessage;
    int unreadMessageCount;
    boolean top;

    public Conversation(ConversationType conversationType, String targetId) {
        this.conversationType = conversationType;
        this.targetId = targetId;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public Message getLatestMessage() {
        return latestMessage;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public boolean isTop() {
        return top;
    }

    public long getSentTime() {
        return latestMessage == null ? 0 : latestMessage.getSentTime();
    }

    public void setLatestMessage(Message message) {
        this.latestMessage = message;
    }

    public void setUnreadMessageCount(int count) {
        this.unreadMessageCount = count;
    }

    public void setTop(boolean top) {
        this.top = top;
    }
}
