package com.lanvavio.android.house591.im.util

import android.app.ActivityManager
import android.content.Context
import com.lanvavio.android.house591.base.BaseApplication

/**
 * IM 收到消息時判斷程式是否在後台：在後台用系統通知，在前台用程式內提示。
 */
object AppUtil {

    /**
     * 本程式的進程不是前台（IMPORTANCE_FOREGROUND）時為 true；取不到進程資訊時當作在後台。
     */
    val isRunningInBackground: Boolean
        get() {
            try {
                val app = BaseApplication.getInstance()
                val am = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                val processes = am.runningAppProcesses ?: return true
                for (process in processes) {
                    if (process.processName == app.packageName) {
                        return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    }
                }
            } catch (e: Exception) {
            }
            return true
        }
}
