package com.lanvavio.android.house591.ui;

import android.view.View;

/**
 * 出售詳情的社區名稱：打開該社區。
 */
public class SaleCommunityClickListener implements View.OnClickListener {
    private final HouseDetailNewActivity activity;

    public SaleCommunityClickListener(HouseDetailNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openCommunity();
    }
}
