/*
 * Callback reporting the index of a newly selected tab.
 */
package com.lanvavio.android.house591.Indicator;

/**
 * interface : 标签切换监听器
 */
public interface OnTabChangedListner {
    public void onTabSelected(int index);
}
