package com.lanvavio.android.house591.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

/**
 * 異型螢幕 (劉海, 挖孔) 檢測: 結果在窗口佈局完成後回調.
 */
public class NotchUtil {

    private NotchUtil() {
    }

    public static void isHasCutout(Context context, final OnCutoutListener listener) {
        if (listener == null) {
            return;
        }
        Activity activity = AppUtil.scanForActivity(context);
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            listener.isHasCutout(false);
            return;
        }
        final View decor = activity.getWindow().getDecorView();
        decor.post(new Runnable() {
            @Override
            public void run() {
                WindowInsets insets = decor.getRootWindowInsets();
                DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
                listener.isHasCutout(cutout != null && !cutout.getBoundingRects().isEmpty());
            }
        });
    }
}
