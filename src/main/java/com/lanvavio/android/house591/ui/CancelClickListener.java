package com.lanvavio.android.house591.ui;

import android.app.Dialog;
import android.view.View;

/**
 * 放棄繳費對話框的「取消」：關閉對話框，留在繳費頁。
 */
public class CancelClickListener implements View.OnClickListener {
	private final NewebActivity activity;
	private final Dialog dialog;

	public CancelClickListener(NewebActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
