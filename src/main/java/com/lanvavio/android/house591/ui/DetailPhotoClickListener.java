package com.lanvavio.android.house591.ui;

import android.view.View;

/**
 * 詳情頁的一張圖片：以全螢幕打開（圖片的序號存在以 view id 為 key 的 tag 裡）。
 */
public class DetailPhotoClickListener implements View.OnClickListener {
    private final HouseDetailNewActivity activity;

    public DetailPhotoClickListener(HouseDetailNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag(v.getId());
        activity.imageClickListener.onImageClicked(tag instanceof Integer ? (Integer) tag : 0);
    }
}
