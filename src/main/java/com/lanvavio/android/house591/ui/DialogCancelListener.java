package com.lanvavio.android.house591.ui;

import android.app.Dialog;
import android.view.View;

/**
 * 房貸試算選項對話框的「取消」：關閉對話框。
 */
public class DialogCancelListener implements View.OnClickListener {
    private final CalcLoanActivity activity;
    private final Dialog dialog;

    public DialogCancelListener(CalcLoanActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
