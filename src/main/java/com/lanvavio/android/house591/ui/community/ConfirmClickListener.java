package com.lanvavio.android.house591.ui.community;

import android.app.Dialog;
import android.view.View;

/**
 * 清空關注社區對話框的「確定」：關閉對話框，請伺服器清空關注列表。
 */
public class ConfirmClickListener implements View.OnClickListener {
	private final MyAttentionCommunityActivity activity;
	private final Dialog dialog;

	public ConfirmClickListener(MyAttentionCommunityActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		activity.new ClearAttentionTask().execute();
	}
}
