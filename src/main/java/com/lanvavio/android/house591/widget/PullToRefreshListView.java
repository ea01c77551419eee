package com.lanvavio.android.house591.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvavio.android.house591.R;

/**
 * 可下拉刷新的 ListView.
 * <p>
 * 第一個 header 是刷新頭 (layout_pull_to_refresh, 下方可放一個 setRefreshView 給的視圖), 列表在頂部時下拉,
 * 拉過刷新頭高度後鬆手回調 OnRefreshListener.onRefresh, 調用方加載完成後調用 onRefreshComplete 收起.
 * 第二個 header 位置放一個橫幅 (addBanner / addCustomHeader), 同時只有一個.
 * 列表還記錄用戶瀏覽到的最大頁數 (每頁 PAGE_SIZE 筆), 用於列表瀏覽量統計.
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {
    public static final int PAGE_SIZE = 30;

    private static final int DONE = 0;
    private static final int PULL_TO_REFRESH = 1;
    private static final int RELEASE_TO_REFRESH = 2;
    private static final int REFRESHING = 3;

    private LinearLayout headerContainer;
    private View refreshHeader;
    private ImageView arrowView;
    private TextView descriptionView;
    private PullToRefreshProgressView progressView;
    private View refreshView;
    private View bannerView;

    private OnRefreshListener refreshListener;
    private OnScrollListener outerScrollListener;

    private int state = DONE;
    private int headerHeight;
    private float startY;
    private boolean pulling;
    private int maxVisiblePosition;

    public interface OnRefreshListener {
        void onRefresh();
    }

    public PullToRefreshListView(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        headerContainer = new LinearLayout(context);
        headerContainer.setOrientation(LinearLayout.VERTICAL);
        refreshHeader = LayoutInflater.from(context).inflate(R.layout.layout_pull_to_refresh, headerContainer, false);
        arrowView = (ImageView) refreshHeader.findViewById(R.id.arrow);
        descriptionView = (TextView) refreshHeader.findViewById(R.id.description);
        progressView = (PullToRefreshProgressView) refreshHeader.findViewById(R.id.ptpv_view);
        headerContainer.addView(refreshHeader);
        refreshHeader.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        headerHeight = refreshHeader.getMeasuredHeight();
        setHeaderPadding(-headerHeight);
        addHeaderView(headerContainer, null, false);
        super.setOnScrollListener(this);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /**
     * 刷新完成, 收起刷新頭
     */
    public void onRefreshComplete() {
        state = DONE;
        if (progressView != null) {
            progressView.clearAnimation();
        }
        setHeaderPadding(-headerHeight);
        updateHeader();
    }

    /**
     * 在刷新頭下方顯示一個視圖 (例如廣告), 傳 null 移除
     */
    public void setRefreshView(View view) {
        if (refreshView != null) {
            headerContainer.removeView(refreshView);
        }
        refreshView = view;
        if (view != null) {
            if (view.getParent() instanceof android.view.ViewGroup) {
                ((android.view.ViewGroup) view.getParent()).removeView(view);
            }
            headerContainer.addView(view);
        }
    }

    public View getRefreshView() {
        return refreshView;
    }

    /**
     * 在刷新頭之後加一個橫幅 header, 已有的先移除
     */
    public void addBanner(View view) {
        removeBanner();
        if (view != null) {
            bannerView = view;
            for (View header : extraHeaders) {
                removeHeaderView(header);
            }
            addHeaderView(view, null, false);
            for (View header : extraHeaders) {
                addHeaderView(header, null, false);
            }
        }
    }

    public void removeBanner() {
        if (bannerView != null) {
            removeHeaderView(bannerView);
            bannerView = null;
        }
    }

    public void addCustomHeader(View view) {
        addBanner(view);
    }

    /**
     * 在橫幅之後再加一個 header（例如 VR 看屋、必看好房的入口）；已加過的不重複加
     */
    public void add(View view) {
        if (view != null && !extraHeaders.contains(view)) {
            if (view.getParent() instanceof android.view.ViewGroup) {
                ((android.view.ViewGroup) view.getParent()).removeView(view);
            }
            extraHeaders.add(view);
            addHeaderView(view, null, false);
        }
    }

    /**
     * 移除 add 加上的 header；沒加過的不處理
     */
    public void remove(View view) {
        if (view != null && extraHeaders.remove(view)) {
            removeHeaderView(view);
        }
    }

    private final java.util.List<View> extraHeaders = new java.util.ArrayList<View>();

    public void removeCustomHeader() {
        removeBanner();
    }

    /**
     * 用戶瀏覽到的最大頁數 (從 1 開始)
     */
    public int getIndexForPage() {
        int position = Math.max(0, maxVisiblePosition - getHeaderViewsCount());
        return position / PAGE_SIZE + 1;
    }

    /**
     * 重新開始記錄瀏覽到的頁數 (換了篩選條件時)
     */
    public void resetRecordForPage() {
        maxVisiblePosition = 0;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        outerScrollListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (outerScrollListener != null) {
            outerScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int last = firstVisibleItem + visibleItemCount - 1;
        if (last > maxVisiblePosition) {
            maxVisiblePosition = last;
        }
        if (outerScrollListener != null) {
            outerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshListener == null || state == REFRESHING) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pulling = isAtTop();
                startY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!pulling && isAtTop()) {
                    pulling = true;
                    startY = ev.getY();
                }
                if (pulling) {
                    int distance = (int) ((ev.getY() - startY) / 2);
                    if (distance > 0) {
                        state = distance >= headerHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
                        setHeaderPadding(distance - headerHeight);
                        if (progressView != null && headerHeight > 0) {
                            progressView.setProgress(Math.min(100, distance * 100 / headerHeight));
                        }
                        updateHeader();
                        setSelection(0);
                        return true;
                    } else if (state != DONE) {
                        state = DONE;
                        setHeaderPadding(-headerHeight);
                        updateHeader();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                if (state == RELEASE_TO_REFRESH) {
                    state = REFRESHING;
                    setHeaderPadding(0);
                    updateHeader();
                    refreshListener.onRefresh();
                    return true;
                } else if (state == PULL_TO_REFRESH) {
                    state = DONE;
                    setHeaderPadding(-headerHeight);
                    updateHeader();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isAtTop() {
        if (getFirstVisiblePosition() != 0) {
            return false;
        }
        View first = getChildAt(0);
        return first == null || first.getTop() >= getPaddingTop();
    }

    private void setHeaderPadding(int top) {
        refreshHeader.setPadding(refreshHeader.getPaddingLeft(), top,
                refreshHeader.getPaddingRight(), refreshHeader.getPaddingBottom());
    }

    private void updateHeader() {
        if (descriptionView == null) {
            return;
        }
        switch (state) {
            case PULL_TO_REFRESH:
                descriptionView.setText(R.string.pull_to_refresh);
                setVisible(arrowView, true);
                break;
            case RELEASE_TO_REFRESH:
                descriptionView.setText(R.string.release_to_refresh);
                setVisible(arrowView, false);
                break;
            case REFRESHING:
                descriptionView.setText(R.string.refreshing);
                setVisible(arrowView, false);
                break;
            default:
                descriptionView.setText(R.string.pull_to_refresh);
                setVisible(arrowView, true);
                break;
        }
    }

    private static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
