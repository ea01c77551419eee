package com.lanvavio.android.house591.ui;

import android.text.TextUtils;

import com.lanvavio.android.house591.interfaces.CommonResultCallBack;
import com.lanvavio.android.house591.widget.ToastUtil;

import org.json.JSONObject;

/**
 * 繳費資訊（PAYMENT_INFO）的回應：把付款方式顯示在 methodText。
 */
public class CardRequestCallback extends CommonResultCallBack {
	private final NewebActivity activity;

	public CardRequestCallback(NewebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String result) {
		if (activity.isFinishing()) {
			return;
		}
		try {
			JSONObject json = new JSONObject(result);
			if (!"1".equals(json.optString("status"))) {
				ToastUtil.showMessage(activity, TextUtils.isEmpty(json.optString("msg")) ? "網絡請求失敗！" : json.optString("msg"));
				return;
			}
			JSONObject data = json.optJSONObject("data");
			String method = data != null ? data.optString("method") : json.optString("method");
			if (!TextUtils.isEmpty(method)) {
				activity.methodText.setText(method);
			}
		} catch (Exception e) {
			ToastUtil.showMessage(activity, "網絡請求失敗！");
		}
	}

	@Override
	public void onFailed() {
		if (!activity.isFinishing()) {
			ToastUtil.showMessage(activity, "網絡請求失敗！");
		}
	}
}
