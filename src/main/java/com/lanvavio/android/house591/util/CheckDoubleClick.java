package com.lanvavio.android.house591.util;

/**
 * 防止重複點擊: 距離上次點擊不到 500 毫秒的點擊視為重複點擊.
 */
public class CheckDoubleClick {
    public static final long MIN_INTERVAL = 500L;
    private static long lastClickTime = 0L;

    private CheckDoubleClick() {
    }

    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        long interval = now - lastClickTime;
        if (interval >= 0 && interval < MIN_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
