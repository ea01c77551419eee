/*
 * Adds a fixed set of common parameters to outgoing requests. For GET they go into the URL query.
 * For a POST with a form body they are appended after the existing form fields in a rebuilt body.
 */
package com.lanvavio.lib_network.interceptor

import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/**
 * 添加公共参数使用
 */
class ParamsInterceptor(private val params: Map<String, String>) : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        val builder = request.newBuilder()
        val modifiedUrl = request.url().newBuilder()
        // Methods other than GET and POST, and POST bodies that are not a form (such as JSON), are
        // sent on unchanged, with no common parameters added.
        if (METHOD_GET == request.method()) {
            for ((key, value) in params) {
                // Values are added as given, so they must already be URL-encoded, and a key the
                // URL already has is added again rather than replaced. For example, /list?page=1
                // with {token=abc} becomes /list?page=1&token=abc.
                modifiedUrl.addEncodedQueryParameter(key, value)
            }
            val url = modifiedUrl.build()
            for (paramName in url.queryParameterNames()) {
                url.queryParameter(paramName)
            }
            builder.url(url)
        } else if (METHOD_POST == request.method() && request.body() is FormBody) {
            // 原有的参数
            val oldParamsBuilder = FormBody.Builder()
            var oldFormBody: FormBody? = null
            if (request.body() is FormBody) {
                oldFormBody = request.body() as FormBody
                val paramSize = oldFormBody!!.size()
                for (i in 0 until paramSize) {
                    // Copies the original fields in their order, still encoded, so the common
                    // parameters end up after them.
                    oldParamsBuilder.addEncoded(oldFormBody.encodedName(i), oldFormBody.encodedValue(i))
                }
            }
            // 添加公共参数
            for ((key, value) in params) {
                oldParamsBuilder.addEncoded(key, value)
            }
            //修改body
            val formBody = oldParamsBuilder.build()
            // post() replaces the old body with the merged one.
            builder.post(formBody)
        }
        request = builder.build()
        return chain.proceed(request)
    }

    companion object {
        private const val METHOD_POST = "POST"
        private const val METHOD_GET = "GET"
    }
}
