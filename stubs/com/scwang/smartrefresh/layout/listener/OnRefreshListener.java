/*
 * Stand-in for SmartRefreshLayout 1.x's OnRefreshListener (not served by any registry): called when the user's pull
 * starts a refresh.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
