package com.lanvavio.android.house591.ui;

import android.content.Intent;
import android.view.View;

/**
 * 「註冊賬號」：前往註冊（先選身份）。
 */
public class FacebookBindRegisterListener implements View.OnClickListener {
	private final FacebookBindActivity activity;

	public FacebookBindRegisterListener(FacebookBindActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, UserRegisterChooseActivity.class));
	}
}
