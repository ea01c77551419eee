package com.lanvavio.android.house591.ui.commercialrealestate.lister;

/**
 * 接口（滑动监听）
 *
 */
public interface ScrollListener {
    /**
     * 滑动
     */
    void scroll();
}
