package com.lanvavio.android.house591.ui;

import android.content.DialogInterface;

/**
 * 地圖版面無法建立時的提示「確定」：關閉對話框並離開實價地圖。
 */
public class MapInitErrorListener implements DialogInterface.OnClickListener {
    private final PriceMapActivity activity;

    public MapInitErrorListener(PriceMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
