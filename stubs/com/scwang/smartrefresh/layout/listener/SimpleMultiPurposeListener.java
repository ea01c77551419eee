/*
 * Stand-in for SmartRefreshLayout 1.x's SimpleMultiPurposeListener (not served by any registry): a listener for the
 * refresh and for each change of state; both do nothing until overridden.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

public class SimpleMultiPurposeListener implements OnRefreshListener {

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
    }

    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
    }
}
