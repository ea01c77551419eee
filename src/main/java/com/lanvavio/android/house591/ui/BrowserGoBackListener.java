package com.lanvavio.android.house591.ui;

import android.view.View;

/**
 * 工具欄「後退」：網頁後退一頁。
 */
public class BrowserGoBackListener implements View.OnClickListener {
	private final BrowserActivity activity;

	public BrowserGoBackListener(BrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.webView != null && activity.webView.canGoBack()) {
			activity.webView.goBack();
		}
	}
}
