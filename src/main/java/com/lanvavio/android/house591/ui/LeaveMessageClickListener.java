package com.lanvavio.android.house591.ui;

import android.app.Dialog;
import android.view.View;

/**
 * 「直接去留言」：關閉提醒對話框，打開留言問答。
 */
public class LeaveMessageClickListener implements View.OnClickListener {
    private final HouseDetailNewActivity activity;
    private final Dialog dialog;

    public LeaveMessageClickListener(HouseDetailNewActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.openReview();
    }
}
