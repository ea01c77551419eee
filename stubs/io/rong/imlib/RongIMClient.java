/*
 * Stand-in for RongCloud's RongIMClient (RongCloud IM SDK 2.x, not served by any registry). The chat server is not
 * rebuilt: the client keeps conversations and messages in memory. connect() binds the token's user and reports
 * CONNECTED; a sent or inserted message is stored in its conversation at once; receiveMessage() is where the
 * server's delivery would come in: the message is stored, counted as unread and handed to the receive listener.
 */
package io.rong.imlib;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RongIMClient {

    public enum ErrorCode { UNKNOWN, RC_NET_UNAVAILABLE, NOT_IN_DISCUSSION, RC_MSG_SEND_FAIL, NOT_CONNECTED }

    public interface ConnectionStatusListener {
        enum ConnectionStatus { NETWORK_UNAVAILABLE, CONNECTED, CONNECTING, DISCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT }

        void onChanged(ConnectionStatus status);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);

        public abstract void onTokenIncorrect();
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class SendMessageCallback {
        public abstract void onSuccess(Integer messageId);

        public abstract void onError(Integer messageId, ErrorCode errorCode);
    }

    private static final RongIMClient INSTANCE = new RongIMClient();

    private final Map<String, Conversation> conversations = new LinkedHashMap<>();
    private final Map<String, List<Message>> messages = new LinkedHashMap<>();
    private int nextMessageId = 1;
    private String currentUserId;
    private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private OnReceiveMessageListener receiveListener;
    private ConnectionStatusListener statusListener;

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static void connect(String token, ConnectCallback callback) {
        INSTANCE.bind(token, callback);
    }

    private synchronized void bind(String token, ConnectCallback callback) {
        if (token == null || token.isEmpty()) {
            if (callback != null) {
                callback.onTokenIncorrect();
            }
            return;
        }
        currentUserId = token;
        setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        if (callback != null) {
            callback.onSuccess(currentUserId);
        }
    }

    public synchronized void disconnect() {
        setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    private void setStatus(ConnectionStatusListener.ConnectionStatus newStatus) {
        status = newStatus;
        if (statusListener != null) {
            statusListener.onChanged(newStatus);
        }
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public void setConnectionStatusListener(ConnectionStatusListener listener) {
        statusListener = listener;
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.getName() + ":" + targetId;
    }

    private Conversation conversationFor(Conversation.ConversationType type, String targetId) {
        String key = key(type, targetId);
        Conversation conversation = conversations.get(key);
        if (conversation == null) {
            conversation = new Conversation(type, targetId);
            conversations.put(key, conversation);
            messages.put(key, new ArrayList<Message>());
        }
        return conversation;
    }

    private Message store(Conversation.ConversationType type, String targetId, String senderUserId,
            MessageContent content, Message.MessageDirection direction, Message.SentStatus sentStatus) {
        Conversation conversation = conversationFor(type, targetId);
        Message message = new Message(nextMessageId++, type, targetId, senderUserId, content, direction, sentStatus);
        messages.get(key(type, targetId)).add(message);
        conversation.setLatestMessage(message);
        return message;
    }

    public synchronized Message sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
            String pushContent, String pushData, SendMessageCallback callback) {
        if (status != ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            Message failed = store(type, targetId, currentUserId, content, Message.MessageDirection.SEND,
                    Message.SentStatus.FAILED);
            if (callback != null) {
                callback.onError(failed.getMessageId(), ErrorCode.NOT_CONNECTED);
            }
            return failed;
        }
        Message message = store(type, targetId, currentUserId, content, Message.MessageDirection.SEND,
                Message.SentStatus.SENT);
        if (callback != null) {
            callback.onSuccess(message.getMessageId());
        }
        return message;
    }

    public synchronized void insertMessage(Conversation.ConversationType type, String targetId, String senderUserId,
            MessageContent content, ResultCallback<Message> callback) {
        Message message = store(type, targetId, senderUserId, content, Message.MessageDirection.SEND,
                Message.SentStatus.SENT);
        if (callback != null) {
            callback.onSuccess(message);
        }
    }

    public void receiveMessage(Conversation.ConversationType type, String targetId, String senderUserId,
            MessageContent content) {
        Message message;
        synchronized (this) {
            message = store(type, targetId, senderUserId, content, Message.MessageDirection.RECEIVE,
                    Message.SentStatus.RECEIVED);
            Conversation conversation = conversationFor(type, targetId);
            conversation.setUnreadMessageCount(conversation.getUnreadMessageCount() + 1);
        }
        if (receiveListener != null) {
            receiveListener.onReceived(message, 0);
        }
    }

    public synchronized List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId) {
        List<Message> list = messages.get(key(type, targetId));
        return list == null ? new ArrayList<Message>() : new ArrayList<>(list);
    }

    public synchronized Conversation getConversation(Conversation.ConversationType type, String targetId) {
        return conversations.get(key(type, targetId));
    }

    public synchronized List<Conversation> getConversationList(Conversation.ConversationType... types) {
        List<Conversation.ConversationType> wanted = Arrays.asList(types);
        List<Conversation> list = new ArrayList<>();
        for (Conversation conversation : conversations.values()) {
            if (wanted.isEmpty() || wanted.contains(conversation.getConversationType())) {
                list.add(conversation);
            }
        }
        Collections.sort(list, (a, b) -> a.isTop() != b.isTop() ? (a.isTop() ? -1 : 1)
                : Long.compare(b.getSentTime(), a.getSentTime()));
        return list;
    }

    public synchronized int getTotalUnreadCount() {
        int total = 0;
        for (Conversation conversation : conversations.values()) {
            total += conversation.getUnreadMessageCount();
        }
        return total;
    }

    public synchronized boolean clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        Conversation conversation = conversations.get(key(type, targetId));
        if (conversation == null) {
            return false;
        }
        conversation.setUnreadMessageCount(0);
        return true;
    }

    public synchronized boolean deleteMessages(int[] messageIds) {
        boolean deleted = false;
        for (Map.Entry<String, List<Message>> entry : messages.entrySet()) {
            Iterator<Message> it = entry.getValue().iterator();
            while (it.hasNext()) {
                int id = it.next().getMessageId();
                for (int wanted : messageIds) {
                    if (id == wanted) {
                        it.remove();
                        deleted = true;
                        break;
                    }
                }
            }
            List<Message> left = entry.getValue();
            conversations.get(entry.getKey()).setLatestMessage(left.isEmpty() ? null : left.get(left.size() - 1));
        }
        return deleted;
    }

    public synchronized boolean clearMessages(Conversation.ConversationType type, String targetId) {
        List<Message> list = messages.get(key(type, targetId));
        if (list == null) {
            return false;
        }
        list.clear();
        Conversation conversation = conversations.get(key(type, targetId));
        if (conversation != null) {
            conversation.setLatestMessage(null);
            conversation.setUnreadMessageCount(0);
        }
        return true;
    }

    public synchronized boolean removeConversation(Conversation.ConversationType type, String targetId) {
        return conversations.remove(key(type, targetId)) != null;
    }

    public synchronized void setConversationToTop(Conversation.ConversationType type, String targetId, boolean top,
            ResultCallback<Boolean> callback) {
        Conversation conversation = conversations.get(key(type, targetId));
        if (conversation == null) {
            if (callback != null) {
                callback.onError(ErrorCode.UNKNOWN);
            }
            return;
        }
        conversation.setTop(top);
        if (callback != null) {
            callback.onSuccess(true);
        }
    }

    public String getCurrentUserId() {
        return currentUserId;
    }
}
