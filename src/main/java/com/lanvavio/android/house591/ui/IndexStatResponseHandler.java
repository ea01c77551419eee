package com.lanvavio.android.house591.ui;

import com.lanvavio.android.house591.interfaces.CommonResultCallBack;

import org.json.JSONObject;

/**
 * 首頁統計（getIndexStat）的回應：顯示本縣市的平均單價和在售數量。
 */
public class IndexStatResponseHandler extends CommonResultCallBack {
	private final HomeActivity activity;

	public IndexStatResponseHandler(HomeActivity activity) {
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
				return;
			}
			JSONObject data = json.optJSONObject("data");
			if (data == null) {
				return;
			}
			activity.avePriceTitle.setText(data.optString("price_title"));
			activity.avePrice.setText(data.optString("price"));
			activity.avePriceUnit.setText(data.optString("price_unit"));
			activity.saleTitle.setText(data.optString("sale_title"));
			activity.saleNum.setText(data.optString("sale_num"));
			activity.saleUnit.setText(data.optString("sale_unit"));
		} catch (Exception ignored) {
		}
	}

	@Override
	public void onFailed() {
	}
}
