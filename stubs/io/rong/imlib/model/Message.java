/*
 * Stand-in for RongCloud's Message (RongCloud IM SDK 2.x, not served by any registry): one message of a
 * conversation, with its id, sender, body, direction, send state and time.
 */
package io.rong.imlib.model;

public class Message {
    public enum SentStatus { SENDING, FAILED, SENT, RECEIVED, READ }

    public enum MessageDirection { SEND, RECEIVE }

    private final int messageId;
    private final Conversation.ConversationType conversationType;
    private final String targetId;
    private final String senderUserId;
    private final MessageContent content;
    private final MessageDirection messageDirection;
    private final long sentTime;
    SentStatus sentStatus;

    public Message(int messageId, Conversation.ConversationType conversationType, String targetId, String senderUserId,
            MessageContent content, MessageDirection messageDirection, SentStatus sentStatus) {
        this.messageId = messageId;
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.senderUserId = senderUserId;
        this.content = content;
        this.messageDirection = messageDirection;
        this.sentStatus = sentStatus;
        this.sentTime = System.currentTimeMillis();
    }

    public int getMessageId() {
        return messageId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public MessageContent getContent() {
        return content;
    }

    public MessageDirection getMessageDirection() {
        return messageDirection;
    }

    public SentStatus getSentStatus() {
        return sentStatus;
    }

    public void setSentStatus(SentStatus sentStatus) {
        this.sentStatus = sentStatus;
    }

    public long getSentTime() {
        return sentTime;
    }
}
