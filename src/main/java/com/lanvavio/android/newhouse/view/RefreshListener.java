package com.lanvavio.android.newhouse.view;

import com.lanvavio.android.house591.widget.PullToRefreshView;
import com.lanvavio.android.newhouse.callback.FilterCallback;

/**
 * 旧版新建案列表的下拉刷新: 请页面重新载入第一页
 */
public class RefreshListener implements PullToRefreshView.OnRefreshListener {
    private final FilterCallback callback;

    public RefreshListener(FilterCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onRefresh() {
        if (callback != null) {
            callback.refreshListData();
        }
    }
}
