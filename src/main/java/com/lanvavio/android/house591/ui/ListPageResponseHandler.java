package com.lanvavio.android.house591.ui;

import com.lanvavio.android.house591.interfaces.CommonResultCallBack;

/**
 * 首頁一頁房屋列表的回應：交給 handleListResponse 解析並放進列表。
 */
public class ListPageResponseHandler extends CommonResultCallBack {
	private final HomeActivity activity;

	public ListPageResponseHandler(HomeActivity activity) {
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
