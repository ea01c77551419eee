package com.lanvavio.android.house591.ui;

import ru.truba.touchgallery.GalleryWidget.UrlPagerAdapter;

/**
 * 作品圖集翻頁：記下目前位置，標題顯示該張作品的標題。
 */
public class WorksPageChangeListener implements UrlPagerAdapter.OnItemChangeListener {
	private final GalleryActivity activity;

	public WorksPageChangeListener(GalleryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemChange(int currentPosition) {
		activity.position = currentPosition;
		if (activity.photoList != null && currentPosition < activity.photoList.size()) {
			activity.titleView.setText(activity.photoList.get(currentPosition).get("title"));
		}
	}
}
