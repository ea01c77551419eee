package com.lanvavio.android.house591.ui;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 「隱私權聲明」連結：打開隱私權聲明頁。
 */
public class FeedbackPrivacySpan extends ClickableSpan {
	private final FeedbackActivity activity;

	public FeedbackPrivacySpan(FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View widget) {
		activity.startActivity(new Intent(activity, PrivacyStatementActivity.class));
	}
}
