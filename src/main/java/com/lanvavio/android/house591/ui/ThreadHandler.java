package com.lanvavio.android.house591.ui;

import com.lanvavio.android.house591.util.SubscribeStore;

import java.util.Map;

/**
 * 首頁的背景工作：讀出目前訂閱的縣市，組成列表參數，交給 HomeHandler 在主線程請求第一頁列表。
 */
public class ThreadHandler extends Thread {
	private final HomeActivity activity;

	public ThreadHandler(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Map<String, String> region = SubscribeStore.getRegion(activity);
		String params = "";
		if (region != null && region.get("id") != null) {
			params = "&regionid=" + region.get("id");
		}
		activity.handler.obtainMessage(HomeHandler.MSG_REQUEST_LIST, params).sendToTarget();
	}
}
