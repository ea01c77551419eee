package com.lanvavio.android.house591.util

import android.content.Context

/**
 * Fixed production behaviour: no URL rewriting and a constant environment.
 */
object DebugUtil {
    /**
     * 原樣返回傳入的網址
     */
    fun changeDebug(context: Context?, inputUrl: String): String {
        // The context is ignored; the URL is never changed.
        return inputUrl
    }

    /**
     * get Environment
     * @param context context
     * @return String
     */
    fun getEnvironment(context: Context?): String {
        return "online"
    }
}
