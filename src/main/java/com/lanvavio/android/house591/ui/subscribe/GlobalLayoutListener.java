package com.lanvavio.android.house591.ui.subscribe;

import android.view.ViewTreeObserver;

/**
 * 訂閱條件列版面完成後記下它的高度（存在 headLayout 的 tag），捲動時 ScrollListener 用它收起/展開條件列。
 */
public class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final SubscribeListActivity activity;

    public GlobalLayoutListener(SubscribeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        int height = activity.headLayout.getHeight();
        if (height > 0) {
            activity.headLayout.setTag(height);
        }
    }
}
