/*
 * Starts one ApiRequest task per GET or POST call. From Honeycomb on it uses the thread-pool
 * executor, so requests can run in parallel instead of queuing on the serial executor that plain
 * execute() uses there. Older versions fall back to execute(). The overloads differ only in
 * listener type and in whether a parameter map is sent, and getInstance hands out one shared
 * helper.
 */
package com.lanvavio.im.request

import android.os.AsyncTask
import android.os.Build
import com.lanvavio.im.interfaces.OnAsyncTaskCallbackListener
import com.lanvavio.im.interfaces.OnResultCallbackListener

class ApiRequestHelper {
    fun doGet(url: String, listener: OnResultCallbackListener?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            ApiRequest(url, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        else
            ApiRequest(url, listener).execute()
    }

    fun doPost(url: String, map: HashMap<String, String>, listener: OnResultCallbackListener?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            ApiRequest(url, map, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        else
            ApiRequest(url, map, listener).execute()
    }

    fun doGet(url: String, listener: OnAsyncTaskCallbackListener?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            ApiRequest(url, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        else
            ApiRequest(url, listener).execute()
    }

    fun doPost(url: String, map: HashMap<String, String>, listener: OnAsyncTaskCallbackListener?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            ApiRequest(url, map, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        else
            ApiRequest(url, map, listener).execute()
    }

    /**
     * 將 version 附加為查詢參數後發出 GET 請求
     */
    fun doGet(url: String, version: String, listener: OnAsyncTaskCallbackListener?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // The version is joined with '&', so url must already carry a query string: "a?x=1"
            // with "2" gives "a?x=1&version=2". The value is appended as is, without URL encoding.
            ApiRequest(url + "&version=" + version, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        } else
            ApiRequest(url + "&version=" + version, listener).execute()
    }

    companion object {
        private var mInstance: ApiRequestHelper? = null

        /**
         * Creates the helper on the first call and returns that same instance on every later call.
         */
        fun getInstance(): ApiRequestHelper {
            if (mInstance == null) {
                mInstance = ApiRequestHelper()
            }
            return mInstance!!
        }
    }
}
