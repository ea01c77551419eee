package com.lanvavio.android.house591.ui;

import android.content.DialogInterface;

/**
 * 地圖元件無法載入時的提示「確定」：關閉對話框並離開實價地圖。
 */
public class MapFragmentErrorListener implements DialogInterface.OnClickListener {
    private final PriceMapActivity activity;

    public MapFragmentErrorListener(PriceMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
