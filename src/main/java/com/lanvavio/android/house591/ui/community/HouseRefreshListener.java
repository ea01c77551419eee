package com.lanvavio.android.house591.ui.community;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.widget.PullToRefreshListView;

/**
 * 社區列表下拉刷新：從第一頁重新載入（載入中畫面會顯示），並收起刷新頭。
 */
public class HouseRefreshListener implements PullToRefreshListView.OnRefreshListener {
    private final CommunityHouseActivity activity;

    public HouseRefreshListener(CommunityHouseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.loadHouses(true, activity.keywordParam, activity.filterParams);
        PullToRefreshListView listView = (PullToRefreshListView) activity.findViewById(R.id.community_house_list);
        if (listView != null) {
            listView.onRefreshComplete();
        }
    }
}
