package com.lanvavio.android.house591.ui.community;

import android.widget.AbsListView;

/**
 * 關注社區列表捲動：記下第一個與最後一個可見項，以及估算的捲動位置。
 */
public class ScrollListener implements AbsListView.OnScrollListener {
	private final MyAttentionCommunityActivity activity;

	public ScrollListener(MyAttentionCommunityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		activity.firstVisibleIndex = firstVisibleItem;
		activity.lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
		activity.scrollPosition = activity.getScrollY();
	}
}
