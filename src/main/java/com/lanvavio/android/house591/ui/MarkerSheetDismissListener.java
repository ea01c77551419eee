package com.lanvavio.android.house591.ui;

import android.content.DialogInterface;

import com.google.android.gms.maps.model.Marker;

/**
 * 成交資料底部彈窗關閉時：把被選中的標記畫回一般樣式。
 */
public class MarkerSheetDismissListener implements DialogInterface.OnDismissListener {
    private final PriceMapActivity activity;
    private final Marker marker;

    public MarkerSheetDismissListener(PriceMapActivity activity, Marker marker) {
        this.activity = activity;
        this.marker = marker;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.resetMarkerIcon(marker);
    }
}
