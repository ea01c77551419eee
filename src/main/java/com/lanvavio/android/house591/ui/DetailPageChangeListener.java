package com.lanvavio.android.house591.ui;

import androidx.viewpager.widget.ViewPager;

/**
 * 詳情頁圖片翻頁：更新「目前第幾張」。
 */
public class DetailPageChangeListener implements ViewPager.OnPageChangeListener {
    private final HouseDetailNewActivity activity;

    public DetailPageChangeListener(HouseDetailNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        activity.currPicText.setText(String.valueOf(position + 1));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
