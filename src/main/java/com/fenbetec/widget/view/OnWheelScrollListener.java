package com.fenbetec.widget.view;

/**
 * 滚动事件的回调方法接口。
 *
 */
public interface OnWheelScrollListener {
    /**
     * 滚动开始时回调
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * 滚动完成时回调
     */
    void onScrollingFinished(WheelView wheel);
}
