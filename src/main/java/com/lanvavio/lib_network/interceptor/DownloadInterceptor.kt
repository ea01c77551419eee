/*
 * Replaces each response body with a DownloadResponseBody, so the given listener hears progress
 * while the caller reads the body.
 */
package com.lanvavio.lib_network.interceptor

import com.lanvavio.lib_network.common.DownloadListener
import com.lanvavio.lib_network.response.DownloadResponseBody
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * description：下载拦截器
 */
class DownloadInterceptor(private val listener: DownloadListener) : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalResponse = chain.proceed(chain.request())
        // Status and headers are kept and only the body is swapped.
        return originalResponse.newBuilder().body(
            DownloadResponseBody(originalResponse.body(), listener)
        ).build()
    }
}
