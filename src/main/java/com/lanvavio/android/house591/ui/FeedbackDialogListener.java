package com.lanvavio.android.house591.ui;

import android.content.DialogInterface;

/**
 * 反饋提交成功對話框的「確定」：關閉對話框並離開反饋頁。
 */
public class FeedbackDialogListener implements DialogInterface.OnClickListener {
	private final FeedbackActivity activity;

	public FeedbackDialogListener(FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
