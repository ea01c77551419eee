package com.lanvavio.android.house591.ui.community;

import android.view.ViewTreeObserver;

/**
 * 關注社區頁版面完成後：依列表目前的位置更新可見項的範圍。
 */
public class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	private final MyAttentionCommunityActivity activity;

	public LayoutListener(MyAttentionCommunityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGlobalLayout() {
		if (activity.attentionList == null) {
			return;
		}
		activity.firstVisibleIndex = activity.attentionList.getFirstVisiblePosition();
		activity.lastVisibleIndex = activity.attentionList.getLastVisiblePosition();
	}
}
