package com.lanvavio.android.house591.ui;

import java.util.ArrayList;

import ru.truba.touchgallery.GalleryWidget.UrlPagerAdapter;

/**
 * 圖片翻頁：記下目前位置，標題顯示「第幾張/共幾張」。
 */
public class GalleryPageChangeListener implements UrlPagerAdapter.OnItemChangeListener {
	private final GalleryActivity activity;
	private final ArrayList<String> images;

	public GalleryPageChangeListener(GalleryActivity activity, ArrayList<String> images) {
		this.activity = activity;
		this.images = images;
	}

	@Override
	public void onItemChange(int currentPosition) {
		activity.position = currentPosition;
		activity.titleView.setText((currentPosition + 1) + "/" + images.size());
	}
}
