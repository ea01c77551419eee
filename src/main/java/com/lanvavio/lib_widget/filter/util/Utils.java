package com.lanvavio.lib_widget.filter.util;

import android.content.Context;

/**
 * 筛选控件的工具方法
 */
public class Utils {

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
