package com.lanvavio.android.house591.ui;

import android.view.View;

/**
 * 出租詳情的社區名稱：打開該社區。
 */
public class RentCommunityClickListener implements View.OnClickListener {
    private final HouseDetailNewActivity activity;

    public RentCommunityClickListener(HouseDetailNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openCommunity();
    }
}
