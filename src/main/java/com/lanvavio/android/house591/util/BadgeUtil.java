package com.lanvavio.android.house591.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * 桌面圖標角標: 按支持角標的桌面的廣播協議設置未讀數量.
 */
public class BadgeUtil {

    private BadgeUtil() {
    }

    public static void setBadgeCount(Context context, int count) {
        if (context == null) {
            return;
        }
        int badge = Math.max(0, count);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = launch == null ? null : launch.getComponent();
        String className = component == null ? "" : component.getClassName();
        try {
            Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
            intent.putExtra("badge_count", badge);
            intent.putExtra("badge_count_package_name", context.getPackageName());
            intent.putExtra("badge_count_class_name", className);
            context.sendBroadcast(intent);
        } catch (Exception ignored) {
        }
    }
}
