package com.lanvavio.android.house591.ui;

import java.util.List;
import java.util.Map;

/**
 * 在背景讀出某一類推播消息（messageType），讀完交給 MessageHandler 顯示。
 */
public class MessageLoadThread extends Thread {
	private final MessageActivity activity;

	public MessageLoadThread(MessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		List<Map<String, String>> records = activity.messageStore.getRecords(activity.messageType);
		activity.handler.obtainMessage(0, records).sendToTarget();
	}
}
