package com.lanvavio.android.house591.listener;

/**
 * 收到新的聊天消息.
 */
public interface OnMessageReceivedListener {
    void onMessageReceived();
}
