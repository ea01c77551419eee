package com.lanvavio.android.house591.ui;

import android.widget.PopupWindow;

import com.lanvavio.android.house591.R;

/**
 * 頻道下拉選單關閉：箭頭轉回向下。
 */
public class PopMenuDismissListener implements PopupWindow.OnDismissListener {
    private final HouseFilterActivity activity;

    public PopMenuDismissListener(HouseFilterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.filterArrowImage.setImageResource(R.drawable.ic_filter_arrow_down);
    }
}
