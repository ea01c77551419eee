package com.lanvavio.android.house591.ui;

import android.os.AsyncTask;
import android.widget.AbsListView;

/**
 * 更多推薦列表捲到底時載入下一頁（還沒載完全部時）；上一頁的資料回來前不重複請求。
 */
public class RecommendScrollListener implements AbsListView.OnScrollListener {
	private final HouseRecommendActivity activity;
	private int requestedAtCount = -1;

	public RecommendScrollListener(HouseRecommendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		int count = activity.adapter.getCount();
		if (count == 0 || count >= activity.totalCount || count == requestedAtCount) {
			return;
		}
		if (firstVisibleItem + visibleItemCount >= totalItemCount) {
			requestedAtCount = count;
			activity.page++;
			activity.new LoadRecommendTask(activity.page).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
}
