package com.valtavik.fast.utils;

import android.util.Log;

/**
 * Description:日志工具，以类名为 TAG
 */
public class LogUtil {

    public static void logError(Class<?> cls, String msg) {
        Log.e(cls.getSimpleName(), String.valueOf(msg));
    }
}
