package com.lanvavio.android.house591.ui;

import android.view.View;

/**
 * 關鍵字的清除按鈕：清空關鍵字。
 */
public class ClearKeywordClickListener implements View.OnClickListener {
    private final HouseFilterActivity activity;

    public ClearKeywordClickListener(HouseFilterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.clearKeyword();
    }
}
