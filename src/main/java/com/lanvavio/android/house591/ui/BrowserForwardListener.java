package com.lanvavio.android.house591.ui;

import android.view.View;

/**
 * 工具欄「前進」：網頁前進一頁。
 */
public class BrowserForwardListener implements View.OnClickListener {
	private final BrowserActivity activity;

	public BrowserForwardListener(BrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.webView != null && activity.webView.canGoForward()) {
			activity.webView.goForward();
		}
	}
}
