package com.lanvavio.android.house591.ui.subscribe;

import android.view.View;

/**
 * 訂閱列表每一行的刪除鍵（tag 為該行的序號）：詢問是否刪除該訂閱。
 */
public class DeleteClickListener implements View.OnClickListener {
	private final MySubscriptionActivity activity;

	public DeleteClickListener(MySubscriptionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Object tag = v.getTag();
		if (tag instanceof Integer) {
			activity.showDeleteDialog((Integer) tag);
		}
	}
}
