package com.lanvavio.android.house591.ui;

import android.view.ViewTreeObserver;

/**
 * 實價列表版面完成後記下內容區的高度。
 */
public class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final QueryPriceActivity activity;

    public GlobalLayoutListener(QueryPriceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        activity.containerHeight = activity.llContainer.getHeight();
    }
}
