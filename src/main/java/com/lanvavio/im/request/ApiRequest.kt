package com.lanvavio.im.request

import android.os.AsyncTask
import com.lanvavio.im.interfaces.OnAsyncTaskCallbackListener
import com.lanvavio.im.interfaces.OnResultCallbackListener
import com.lanvavio.im.util.LogUtil
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * IM 的 HTTP 请求任务。带 OnResultCallbackListener 时自己发 GET（无参数）或 POST 表单；
 * 带 OnAsyncTaskCallbackListener 时由它在后台完成请求，再把结果交给它的 onPostExecute
 */
@Suppress("DEPRECATION")
class ApiRequest private constructor(
    private val url: String,
    private val params: HashMap<String, String>?,
    private val resultListener: OnResultCallbackListener?,
    private val taskListener: OnAsyncTaskCallbackListener?
) : AsyncTask<Void, Void, String?>() {

    constructor(url: String, listener: OnResultCallbackListener?) : this(url, null, listener, null)

    constructor(url: String, params: HashMap<String, String>, listener: OnResultCallbackListener?) :
            this(url, params, listener, null)

    constructor(url: String, listener: OnAsyncTaskCallbackListener?) : this(url, null, null, listener)

    constructor(url: String, params: HashMap<String, String>, listener: OnAsyncTaskCallbackListener?) :
            this(url, params, null, listener)

    override fun doInBackground(vararg voids: Void?): String? {
        if (taskListener != null) {
            return taskListener.doInBackground(url, params)
        }
        return try {
            request()
        } catch (e: Exception) {
            LogUtil.logDebug("request $url failed: $e")
            null
        }
    }

    override fun onPostExecute(result: String?) {
        resultListener?.onCallbackListener(result)
        taskListener?.onPostExecute(result)
    }

    private fun request(): String {
        val conn = URL(url).openConnection() as HttpURLConnection
        conn.connectTimeout = 15000
        conn.readTimeout = 15000
        if (params != null) {
            conn.requestMethod = "POST"
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8")
            val body = params.entries.joinToString("&") {
                URLEncoder.encode(it.key, "UTF-8") + "=" + URLEncoder.encode(it.value, "UTF-8")
            }
            conn.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
        }
        try {
            val out = ByteArrayOutputStream()
            conn.inputStream.use { it.copyTo(out) }
            return out.toString("UTF-8")
        } finally {
            conn.disconnect()
        }
    }
}
