package com.lanvavio.android.house591.ui;

import android.text.TextUtils;
import android.view.View;

import com.lanvavio.android.house591.widget.ToastUtil;

/**
 * 「我要繳費」按鈕：金額不能少於 50 元（見注意事項），通過後前往信用卡付款頁。
 */
public class PayClickListener implements View.OnClickListener {
	private final NewebActivity activity;

	public PayClickListener(NewebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String money = activity.moneyInput.getText().toString().trim();
		if (TextUtils.isEmpty(money)) {
			ToastUtil.show(activity, "請輸入繳費金額");
			return;
		}
		int amount;
		try {
			amount = Integer.parseInt(money);
		} catch (NumberFormatException e) {
			ToastUtil.show(activity, "請輸入正確的金額");
			return;
		}
		if (amount < 50) {
			ToastUtil.show(activity, "每次繳款金額不能少於50元");
			return;
		}
		activity.goToPayment();
	}
}
