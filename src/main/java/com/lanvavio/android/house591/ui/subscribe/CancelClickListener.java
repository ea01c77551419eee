package com.lanvavio.android.house591.ui.subscribe;

import android.content.DialogInterface;

/**
 * 自訂範圍對話框的「取消」：關閉對話框，留在條件選擇頁。
 */
public class CancelClickListener implements DialogInterface.OnClickListener {
    private final CommonConditionActivity activity;

    public CancelClickListener(CommonConditionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
