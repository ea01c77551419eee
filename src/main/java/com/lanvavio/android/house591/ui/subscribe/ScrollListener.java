package com.lanvavio.android.house591.ui.subscribe;

import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;

/**
 * 訂閱物件列表捲動：往下捲超過條件列高度時收起條件列、往上捲時展開（動畫中不重複觸發）；
 * 捲到底且還有「載入中」頁尾時載入下一頁。
 */
public class ScrollListener implements AbsListView.OnScrollListener {
    private final SubscribeListActivity activity;
    private int lastScrollY;
    private int requestedAtCount = -1;

    public ScrollListener(SubscribeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int scrollY = activity.getScrollPosition();
        Object tag = activity.headLayout.getTag();
        int headHeight = tag instanceof Integer ? (Integer) tag : 0;
        if (!activity.animating && headHeight > 0) {
            if (scrollY > lastScrollY && scrollY > headHeight
                    && activity.headLayout.getVisibility() == View.VISIBLE) {
                slideHead(0, -headHeight, View.GONE);
            } else if (scrollY < lastScrollY && activity.headLayout.getVisibility() != View.VISIBLE) {
                slideHead(-headHeight, 0, View.VISIBLE);
            }
        }
        lastScrollY = scrollY;

        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                && activity.listView.getFooterViewsCount() > 0 && totalItemCount != requestedAtCount) {
            requestedAtCount = totalItemCount;
            activity.pageNumber++;
            activity.new LoadListTask(2, false).execute(activity.listUrl);
        }
    }

    private void slideHead(int fromY, int toY, int endVisibility) {
        TranslateAnimation animation = new TranslateAnimation(0, 0, fromY, toY);
        animation.setDuration(200);
        animation.setAnimationListener(activity);
        activity.animating = true;
        activity.headLayout.setVisibility(endVisibility);
        activity.headLayout.startAnimation(animation);
    }
}
