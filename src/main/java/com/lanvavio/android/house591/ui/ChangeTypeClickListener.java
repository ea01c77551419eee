package com.lanvavio.android.house591.ui;

import android.view.View;

/**
 * 篩選頁的頻道名稱：打開切換頻道的下拉選單。
 */
public class ChangeTypeClickListener implements View.OnClickListener {
    private final HouseFilterActivity activity;

    public ChangeTypeClickListener(HouseFilterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showPopMenu();
    }
}
