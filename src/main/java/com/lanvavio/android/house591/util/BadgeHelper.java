package com.lanvavio.android.house591.util;

import android.content.Context;

/**
 * 舊版的桌面角標名稱, 與 BadgeUtil 相同.
 */
public class BadgeHelper {

    private BadgeHelper() {
    }

    public static void setBadgeCount(Context context, int count) {
        BadgeUtil.setBadgeCount(context, count);
    }

    public static void setBadge(Context context, int count) {
        BadgeUtil.setBadgeCount(context, count);
    }
}
