package com.lanvavio.android.house591.ui;

import android.view.View;

/**
 * 篩選頁標題欄左鍵：返回。
 */
public class HeadLeftClickListener implements View.OnClickListener {
    private final HouseFilterActivity activity;

    public HeadLeftClickListener(HouseFilterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.hideKeyboard();
        activity.finish();
    }
}
