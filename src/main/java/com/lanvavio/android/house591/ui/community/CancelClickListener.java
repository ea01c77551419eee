package com.lanvavio.android.house591.ui.community;

import android.app.Dialog;
import android.view.View;

/**
 * 清空關注社區對話框的「取消」：關閉對話框。
 */
public class CancelClickListener implements View.OnClickListener {
	private final MyAttentionCommunityActivity activity;
	private final Dialog dialog;

	public CancelClickListener(MyAttentionCommunityActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
