package com.lanvavio.android.house591.ui;

import android.view.View;

/**
 * 圖片瀏覽頁返回：關閉頁面。
 */
public class GalleryBackListener implements View.OnClickListener {
	private final GalleryActivity activity;

	public GalleryBackListener(GalleryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
