package com.lanvavio.android.house591.ui;

import android.view.View;

/**
 * 留言反饋頁返回：關閉頁面。
 */
public class FeedbackBackListener implements View.OnClickListener {
	private final FeedbackActivity activity;

	public FeedbackBackListener(FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
