package com.lanvavio.android.house591.ui;

import android.view.View;

/**
 * 繳費頁標題欄返回：和返回鍵一樣先問是否放棄。
 */
public class ExitClickListener implements View.OnClickListener {
	private final NewebActivity activity;

	public ExitClickListener(NewebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showExitDialog();
	}
}
