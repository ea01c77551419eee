package com.lanvavio.android.house591.interfaces;

/**
 * 廣告數據請求完成, 參數為請求的廣告類型.
 */
public interface OnRequestListener {
    void onRequestOver(int adType);
}
