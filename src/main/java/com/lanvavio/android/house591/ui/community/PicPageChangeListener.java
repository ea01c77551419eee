package com.lanvavio.android.house591.ui.community;

import androidx.viewpager.widget.ViewPager;

/**
 * 社區詳情圖片翻頁：更新「目前第幾張」。
 */
public class PicPageChangeListener implements ViewPager.OnPageChangeListener {
	private final CommunityHouseDetailActivity activity;

	public PicPageChangeListener(CommunityHouseDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		activity.currentPicText.setText(String.valueOf(position + 1));
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
