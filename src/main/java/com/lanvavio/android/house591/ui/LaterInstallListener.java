package com.lanvavio.android.house591.ui;

import android.app.Dialog;
import android.view.View;

/**
 * 「以後安裝」Google Maps：關閉對話框並離開實價地圖（沒有地圖無法使用）。
 */
public class LaterInstallListener implements View.OnClickListener {
    private final PriceMapActivity activity;
    private final Dialog dialog;

    public LaterInstallListener(PriceMapActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.finish();
    }
}
