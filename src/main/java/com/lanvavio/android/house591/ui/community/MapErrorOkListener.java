package com.lanvavio.android.house591.ui.community;

import android.content.DialogInterface;

/**
 * 地圖版面無法建立時的提示「確定」：關閉對話框並離開地圖頁。
 */
public class MapErrorOkListener implements DialogInterface.OnClickListener {
    private final MapAndRimActivity activity;

    public MapErrorOkListener(MapAndRimActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
