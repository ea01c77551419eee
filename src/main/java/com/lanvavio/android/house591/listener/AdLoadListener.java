package com.lanvavio.android.house591.listener;

/**
 * 廣告加載完成.
 */
public interface AdLoadListener {
    void onAdLoaded();
}
