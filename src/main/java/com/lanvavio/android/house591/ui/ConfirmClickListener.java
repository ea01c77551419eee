package com.lanvavio.android.house591.ui;

import android.app.Dialog;
import android.view.View;

/**
 * 放棄繳費對話框的「確定」：關閉對話框並離開繳費頁。
 */
public class ConfirmClickListener implements View.OnClickListener {
	private final NewebActivity activity;
	private final Dialog dialog;

	public ConfirmClickListener(NewebActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		activity.finish();
	}
}
