package com.lanvavio.android.house591.interfaces;

import android.view.View;

/**
 * 列表項中的控件被點擊時, 把控件和所在位置交給頁面處理.
 */
public interface ICallBackListener {
    void callBackAction(View view, int position);
}
