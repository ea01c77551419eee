package com.lanvavio.android.house591.ui;

import com.lanvavio.android.house591.interfaces.CommonResultCallBack;

/**
 * 首頁推薦列表（HOME_LIST_URL）的回應：格式和列表頁相同，交給 handleListResponse 放進列表。
 */
public class HomeListResponseHandler extends CommonResultCallBack {
	private final HomeActivity activity;

	public HomeListResponseHandler(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String result) {
		if (!activity.isFinishing()) {
			activity.handleListResponse(result);
		}
	}

	@Override
	public void onFailed() {
	}
}
