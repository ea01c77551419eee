package com.lanvavio.android.house591.ui;

import android.view.View;

/**
 * 標題欄返回鍵：關閉瀏覽器頁。
 */
public class BrowserBackListener implements View.OnClickListener {
	private final BrowserActivity activity;

	public BrowserBackListener(BrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
