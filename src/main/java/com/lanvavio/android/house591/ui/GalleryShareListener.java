package com.lanvavio.android.house591.ui;

import android.view.View;

/**
 * 圖片瀏覽頁分享：分享目前這張作品（只有作品圖集才有作品資料可分享）。
 */
public class GalleryShareListener implements View.OnClickListener {
	private final GalleryActivity activity;

	public GalleryShareListener(GalleryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.photoList != null && activity.position >= 0 && activity.position < activity.photoList.size()) {
			activity.shareWork();
		}
	}
}
