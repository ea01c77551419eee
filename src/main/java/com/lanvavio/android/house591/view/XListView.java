package com.lanvavio.android.house591.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.TextView;

import com.lanvavio.android.house591.widget.PullToRefreshListView;

/**
 * 下拉刷新加上拉加載更多的列表: 下拉刷新同 PullToRefreshListView, 滾到底部時 (開啟了上拉加載)
 * 顯示 "載入更多" 並回調 onLoadMore, 調用方加載完成後 stopRefresh / stopLoadMore.
 */
public class XListView extends PullToRefreshListView {
    private IXListViewListener mListener;
    private TextView mFooterView;
    private boolean mPullRefreshEnable = true;
    private boolean mPullLoadEnable = false;
    private boolean mLoadingMore = false;
    private boolean mFooterAdded = false;

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public XListView(Context context) {
        super(context);
        initFooter(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFooter(context);
    }

    private void initFooter(Context context) {
        mFooterView = new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        mFooterView.setPadding(0, pad, 0, pad);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setTextColor(0xFF999999);
        mFooterView.setText("載入更多...");
        mFooterView.setOnClickListener(v -> startLoadMore());
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
        updateRefreshListener();
    }

    public void setPullRefreshEnable(boolean enable) {
        mPullRefreshEnable = enable;
        updateRefreshListener();
    }

    public void setCanRefresh(boolean canRefresh) {
        setPullRefreshEnable(canRefresh);
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
        setVisibilityFooterView(enable);
    }

    /**
     * 顯示或隱藏底部的 "載入更多"
     */
    public void setVisibilityFooterView(boolean visible) {
        if (visible && !mFooterAdded) {
            addFooterView(mFooterView, null, false);
            mFooterAdded = true;
        } else if (!visible && mFooterAdded) {
            removeFooterView(mFooterView);
            mFooterAdded = false;
        }
    }

    /**
     * 刷新頭上顯示的上次刷新時間
     */
    public void setRefreshTime(String time) {
        setContentDescription(time);
    }

    public void stopRefresh() {
        onRefreshComplete();
    }

    public void stopLoadMore() {
        mLoadingMore = false;
        mFooterView.setText("載入更多...");
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        if (mPullLoadEnable && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            startLoadMore();
        }
    }

    private void startLoadMore() {
        if (!mPullLoadEnable || mLoadingMore || mListener == null) {
            return;
        }
        mLoadingMore = true;
        mFooterView.setText("載入中...");
        mListener.onLoadMore();
    }

    private void updateRefreshListener() {
        if (mPullRefreshEnable && mListener != null) {
            setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh() {
                    mListener.onRefresh();
                }
            });
        } else {
            setOnRefreshListener(null);
        }
    }
}
