package com.lanvavio.lib_network.utils

import com.lanvavio.log.ALog

/**
 * 网络库日志，ApiClient.Builder.log(true) 时输出
 */
object Logger {
    private const val TAG = "lib_network"

    @JvmStatic
    var isDebug = false

    @JvmStatic
    fun v(msg: String) {
        if (isDebug) {
            ALog.v(TAG, msg)
        }
    }
}
