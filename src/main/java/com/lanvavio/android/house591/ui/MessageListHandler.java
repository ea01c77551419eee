package com.lanvavio.android.house591.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.lanvavio.android.house591.adapter.MessageAdapter;

import java.util.List;
import java.util.Map;

/**
 * 在主線程顯示 MessageListLoadThread 讀到的消息；沒有消息時顯示空白提示。
 */
public class MessageListHandler extends Handler {
	private final MessageListActivity activity;

	public MessageListHandler(MessageListActivity activity) {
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
		if (activity.messages.isEmpty()) {
			activity.firstMessage = null;
			activity.lastMessage = null;
			activity.emptyLayout.setVisibility(View.VISIBLE);
			activity.emptyText.setText("暫無消息");
			activity.listView.setVisibility(View.GONE);
		} else {
			activity.firstMessage = activity.messages.get(0);
			activity.lastMessage = activity.messages.get(activity.messages.size() - 1);
			activity.emptyLayout.setVisibility(View.GONE);
			activity.listView.setVisibility(View.VISIBLE);
		}
		if (activity.adapter == null) {
			activity.adapter = new MessageAdapter(activity, activity.messages);
			activity.listView.setAdapter(activity.adapter);
		} else {
			activity.adapter.notifyDataSetChanged();
		}
	}
}
