package com.lanvavio.android.house591.ui;

import android.view.View;

/**
 * 「關於我們」頁的返回鍵：網頁能後退就後退，否則關閉頁面。
 */
public class BrowserAboutBackListener implements View.OnClickListener {
	private final BrowserActivity activity;

	public BrowserAboutBackListener(BrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.webView != null && activity.webView.canGoBack()) {
			activity.webView.goBack();
		} else {
			activity.finish();
		}
	}
}
