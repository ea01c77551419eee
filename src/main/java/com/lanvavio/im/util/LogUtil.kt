/*
 * Logs debug text to Logcat under a fixed tag, but only while the app's debug logging is enabled.
 */
package com.lanvavio.im.util

import android.util.Log
import com.lanvavio.im.app.IMApp

object LogUtil {
    private val TAG = "IMLog"
    fun logDebug(text: String) {
        if (IMApp.isDebugLog()) {
            Log.d("$TAG", "$text")
        }
    }
}
