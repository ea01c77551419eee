package com.lanvavio.android.house591.ui;

import android.view.View;

/**
 * 更多推薦頁返回：關閉頁面。
 */
public class BackClickListener implements View.OnClickListener {
	private final HouseRecommendActivity activity;

	public BackClickListener(HouseRecommendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
