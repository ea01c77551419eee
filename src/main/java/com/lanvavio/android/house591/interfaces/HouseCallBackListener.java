package com.lanvavio.android.house591.interfaces;

import android.view.View;

/**
 * 物件管理列表的操作回調: 被點擊的控件, 所在列表項的容器和位置.
 */
public interface HouseCallBackListener {
    void callBackAction(View view, View container, int position);
}
