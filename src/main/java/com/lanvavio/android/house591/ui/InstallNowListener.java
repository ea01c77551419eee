package com.lanvavio.android.house591.ui;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * 「立即安裝」Google Maps：打開 Google Play 的安裝頁，並離開實價地圖。
 */
public class InstallNowListener implements View.OnClickListener {
    private static final String MAPS_PACKAGE = "com.google.android.apps.maps";
    private final PriceMapActivity activity;
    private final Dialog dialog;

    public InstallNowListener(PriceMapActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + MAPS_PACKAGE)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + MAPS_PACKAGE)));
        }
        activity.finish();
    }
}
