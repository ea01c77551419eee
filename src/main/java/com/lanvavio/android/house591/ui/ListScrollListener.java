package com.lanvavio.android.house591.ui;

import android.widget.AbsListView;

/**
 * 實價列表捲到底時載入下一頁（上一頁已載完且還有更多時）。
 */
public class ListScrollListener implements AbsListView.OnScrollListener {
    private final QueryPriceActivity activity;

    public ListScrollListener(QueryPriceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                && activity.canLoadMore && activity.isPreFinished) {
            activity.isPreFinished = false;
            activity.mPageIndex++;
            activity.search(false, true);
        }
    }
}
