package com.lanvavio.android.house591.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 舊版首頁 ScrollView 裡的推薦物件列表：不自己捲動，高度量成全部項目的高度；底部有一行
 * 「載入中…」，一頁資料回來後 finishLoading() 把它收起。
 */
public class HomeListView extends ListView {

    private TextView mLoadingFooter;

    public HomeListView(Context context) {
        this(context, null);
    }

    public HomeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLoadingFooter = new TextView(context);
        mLoadingFooter.setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        mLoadingFooter.setPadding(0, padding, 0, padding);
        mLoadingFooter.setText("載入中…");
        FrameLayout footerFrame = new FrameLayout(context);
        footerFrame.addView(mLoadingFooter, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        addFooterView(footerFrame, null, false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    /** 顯示底部的「載入中…」 */
    public void startLoading() {
        mLoadingFooter.setVisibility(View.VISIBLE);
    }

    /** 收起底部的「載入中…」 */
    public void finishLoading() {
        mLoadingFooter.setVisibility(View.GONE);
    }
}
