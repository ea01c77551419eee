package com.lanvavio.android.house591.ui;

import android.view.View;

/**
 * 工具欄「刷新」：重新載入網頁。
 */
public class BrowserRefreshListener implements View.OnClickListener {
	private final BrowserActivity activity;

	public BrowserRefreshListener(BrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.webView != null) {
			activity.loadingLayout.setVisibility(View.VISIBLE);
			activity.webView.reload();
		}
	}
}
