package com.lanvavio.android.house591.ui;

import java.util.List;
import java.util.Map;

/**
 * 在背景讀出全部推播消息，讀完交給 MessageListHandler 顯示。
 */
public class MessageListLoadThread extends Thread {
	private final MessageListActivity activity;

	public MessageListLoadThread(MessageListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		List<Map<String, String>> records = activity.messageStore.getRecords(null);
		activity.handler.obtainMessage(0, records).sendToTarget();
	}
}
