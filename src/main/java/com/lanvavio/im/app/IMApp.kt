package com.lanvavio.im.app

import android.annotation.SuppressLint
import android.content.Context

/**
 * IM 模块的配置：Application Context、WebSocket 与 HTTP 的正式/测试地址、日志开关、是否使用测试环境
 */
@SuppressLint("StaticFieldLeak")
object IMApp {
    private var context: Context? = null
    private var wssHost = ""
    private var wssHostDebug = ""
    private var imHost = ""
    private var imHostDebug = ""
    private var logEnabled = false
    private var debugApi = false

    fun init(context: Context) {
        this.context = context.applicationContext ?: context
    }

    fun getContext(): Context {
        return context ?: throw IllegalStateException("IMApp.init(context) has not been called")
    }

    fun setWSSHost(host: String) {
        wssHost = host
    }

    fun setWSSHostDebug(host: String) {
        wssHostDebug = host
    }

    fun setIMHost(host: String) {
        imHost = host
    }

    fun setIMHostDebug(host: String) {
        imHostDebug = host
    }

    fun getIMHost(): String = imHost

    fun getIMHostDebug(): String = imHostDebug

    /**
     * 当前环境的 WebSocket 地址
     */
    fun getCurrentWSSHost(): String = if (debugApi) wssHostDebug else wssHost

    /**
     * 当前环境的 HTTP 地址
     */
    fun getCurrentIMHost(): String = if (debugApi) imHostDebug else imHost

    fun setLogEnabled(enabled: Boolean) {
        logEnabled = enabled
    }

    fun isDebugLog(): Boolean = logEnabled

    /**
     * 切换测试环境（true）或正式环境（false）
     */
    fun setDebugApi(debug: Boolean) {
        debugApi = debug
    }
}
