package com.lanvavio.android.house591.ui.community;

import android.app.Dialog;
import android.view.View;

/**
 * 「以後安裝」Google Maps：關閉對話框並離開地圖頁（沒有地圖無法使用）。
 */
public class InstallDialogLaterListener implements View.OnClickListener {
    private final MapAndRimActivity activity;
    private final Dialog dialog;

    public InstallDialogLaterListener(MapAndRimActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.finish();
    }
}
