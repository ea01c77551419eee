package com.lanvavio.android.house591.ui;

import android.view.View;

/**
 * 賬號綁定頁返回：關閉頁面。
 */
public class FacebookBindBackListener implements View.OnClickListener {
	private final FacebookBindActivity activity;

	public FacebookBindBackListener(FacebookBindActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
