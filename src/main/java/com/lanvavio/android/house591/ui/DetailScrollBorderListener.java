package com.lanvavio.android.house591.ui;

import android.view.View;

import com.android.view.BorderScrollView;

/**
 * 詳情頁捲動：在頂部時隱藏底部聯絡人浮層，捲離頂部後顯示。
 */
public class DetailScrollBorderListener implements BorderScrollView.OnBorderListener {
    private final HouseDetailNewActivity activity;

    public DetailScrollBorderListener(HouseDetailNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBottom() {
        activity.panelLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTop() {
        activity.panelLayout.setVisibility(View.GONE);
    }

    @Override
    public void SLIDE() {
        activity.panelLayout.setVisibility(View.VISIBLE);
    }
}
