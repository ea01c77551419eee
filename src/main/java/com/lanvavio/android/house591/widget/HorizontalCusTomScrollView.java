/*
 * A horizontal scroll view that passes every scroll position change to one optional listener, with
 * arguments in the same order as onScrollChanged.
 */
package com.lanvavio.android.house591.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 自定义ScrollView 重写的onScrollChanged方法
 * l:x轴滑动的距离
 * t:y轴滑动的距离
 * oldl:上次滑动x轴的距离
 * oldt:上次滑动y轴的距离
 */
public class HorizontalCusTomScrollView extends HorizontalScrollView {
    /**
     * Set by setScrollListener; while it is null, scroll changes are not forwarded.
     */
    private ScrollListener mListener;

    public HorizontalCusTomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // 重写onScrollChanged方法
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // super runs first, so the view's scroll state is already updated when the listener sees
        // it.
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener != null) {
            mListener.scrollOritention(l, t, oldl, oldt);
        }
    }

    public interface ScrollListener {
        void scrollOritention(int l, int t, int oldl, int oldt);
    }

    /**
     * Replaces any earlier listener; passing null stops the callbacks.
     */
    public void setScrollListener(ScrollListener listener) {
        mListener = listener;
    }

    public HorizontalCusTomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalCusTomScrollView(Context context) {
        super(context);
    }
}
