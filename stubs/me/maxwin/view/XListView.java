/*
 * Stand-in for XListView (me.maxwin.view, a widget source not served by any registry): a ListView with a header
 * that pulls down to refresh and a footer that loads more. Pulling the list down past the header's height while at
 * the top calls onRefresh(); reaching the last row (or tapping the footer) calls onLoadMore(); stopRefresh() and
 * stopLoadMore() end them.
 */
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private final TextView header;
    private final TextView footer;
    private final int pullDistance;
    private IXListViewListener listener;
    private boolean refreshEnabled = true;
    private boolean loadEnabled;
    private boolean refreshing;
    private boolean loading;
    private float downY = -1;
    private String refreshTime = "";

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        pullDistance = (int) (60 * density);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setHeight(0);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, (int) (12 * density), 0, (int) (12 * density));
        footer.setText("載入更多");
        footer.setOnClickListener(v -> startLoadMore());
        addHeaderView(header, null, false);
        addFooterView(footer, null, false);
        footer.setVisibility(GONE);
        super.setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        refreshEnabled = enable;
    }

    public void setCanRefresh(boolean enable) {
        refreshEnabled = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        loadEnabled = enable;
        footer.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setVisibilityFooterView(boolean visible) {
        footer.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRefreshTime(String time) {
        refreshTime = time == null ? "" : time;
    }

    public void stopRefresh() {
        refreshing = false;
        header.setHeight(0);
    }

    public void stopLoadMore() {
        loading = false;
        footer.setText("載入更多");
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (refreshEnabled && !refreshing && downY >= 0 && getFirstVisiblePosition() == 0) {
                    int pulled = (int) Math.max(0, ev.getRawY() - downY) / 2;
                    header.setHeight(pulled);
                    header.setText(pulled >= pullDistance ? "鬆開刷新" : "下拉刷新 " + refreshTime);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (refreshEnabled && !refreshing && header.getHeight() >= pullDistance) {
                    refreshing = true;
                    header.setText("正在刷新");
                    header.setHeight(pullDistance);
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else if (!refreshing) {
                    header.setHeight(0);
                }
                downY = -1;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void startLoadMore() {
        if (loadEnabled && !loading && listener != null) {
            loading = true;
            footer.setText("載入中…");
            listener.onLoadMore();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount > 2 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            startLoadMore();
        }
    }
}
