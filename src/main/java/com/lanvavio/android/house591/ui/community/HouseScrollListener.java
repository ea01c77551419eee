package com.lanvavio.android.house591.ui.community;

import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 社區列表捲到底時載入下一頁：列表還有「載入中」頁尾（表示未載完）且沒有請求進行中時。
 */
public class HouseScrollListener implements AbsListView.OnScrollListener {
    private final CommunityHouseActivity activity;

    public HouseScrollListener(CommunityHouseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!activity.requesting || totalItemCount == 0) {
            return;
        }
        boolean hasMore = view instanceof ListView && ((ListView) view).getFooterViewsCount() > 0;
        if (hasMore && firstVisibleItem + visibleItemCount >= totalItemCount) {
            activity.loadHouses(false, activity.keywordParam, activity.filterParams);
        }
    }
}
