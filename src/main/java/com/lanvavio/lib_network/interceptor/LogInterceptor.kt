/*
 * Collects the lines that HttpLoggingInterceptor hands over into one buffer per thread. It prints
 * them as a single log entry when the response ends. Any line that looks like a JSON object or
 * array is pretty-printed first.
 */
package com.lanvavio.lib_network.interceptor

import com.lanvavio.lib_network.utils.JsonPrintUtil
import com.lanvavio.log.ALog
import okhttp3.logging.HttpLoggingInterceptor

/**
 * 网络请求日志拦截器
 */
class LogInterceptor : HttpLoggingInterceptor.Logger {
    /**
     * Each thread has its own buffer, so requests logged at the same time on different threads
     * don't mix their lines.
     */
    private val mThreadMessage = object : ThreadLocal<StringBuilder>() {
        override fun initialValue(): StringBuilder = StringBuilder()
    }
    override fun log(message: String) {
        val mMessage = mThreadMessage.get()!!
        var text = message
        // POST 请求开始
        if (message.startsWith("--> POST")) {
            mMessage.setLength(0)
        }
        if (message.startsWith("{") && message.endsWith("}") || message.startsWith("[") && message.endsWith("]")) {
            text = JsonPrintUtil.decodeUnicode(text)
            text = JsonPrintUtil.formatJson(text)
        }
        mMessage.append("$text\n")
        // 响应结束，打印整条日志
        if (message.startsWith("<-- END HTTP")) {
            ALog.v("snamon", mMessage.toString())
            mMessage.delete(0, mMessage.length)
        }
    }
}
