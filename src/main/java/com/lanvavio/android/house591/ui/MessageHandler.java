package com.lanvavio.android.house591.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanvavio.android.house591.adapter.MessageAdapter;

import java.util.List;
import java.util.Map;

/**
 * 在主線程把 MessageLoadThread 讀到的消息放進列表。
 */
public class MessageHandler extends Handler {
	private final MessageActivity activity;

	public MessageHandler(MessageActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg) {
		if (activity.isFinishing() || activity.listView == null) {
			return;
		}
		activity.messages.clear();
		if (msg.obj != null) {
			activity.messages.addAll((List<Map<String, String>>) msg.obj);
		}
		activity.listView.setAdapter(new MessageAdapter(activity, activity.messages));
	}
}
