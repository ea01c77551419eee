package com.lanvavio.lib_network.common

import android.content.Context
import com.lanvavio.lib_network.interceptor.LogInterceptor
import com.lanvavio.lib_network.interceptor.ParamsInterceptor
import com.lanvavio.lib_network.utils.AppUtil
import com.lanvavio.lib_network.utils.Logger
import okhttp3.CookieJar
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.util.concurrent.TimeUnit

/**
 * 网络配置：Host、超时、公共参数与请求头、Cookie、拦截器、日志，由 Builder 生成 Retrofit
 */
class ApiClient private constructor(builder: Builder) {

    private val retrofit: Retrofit

    init {
        val okBuilder = OkHttpClient.Builder()
            .readTimeout(builder.readTimeout, builder.timeoutUnit)
            .writeTimeout(builder.writeTimeout, builder.timeoutUnit)
            .connectTimeout(builder.connectTimeout, builder.timeoutUnit)
        if (builder.headers.isNotEmpty()) {
            val headers = LinkedHashMap(builder.headers)
            okBuilder.addInterceptor(Interceptor { chain ->
                val requestBuilder = chain.request().newBuilder()
                for ((key, value) in headers) {
                    requestBuilder.header(key, value)
                }
                chain.proceed(requestBuilder.build())
            })
        }
        if (builder.params.isNotEmpty()) {
            okBuilder.addInterceptor(ParamsInterceptor(LinkedHashMap(builder.params)))
        }
        builder.cookieJar?.let { okBuilder.cookieJar(it) }
        for (interceptor in builder.interceptors) {
            okBuilder.addInterceptor(interceptor)
        }
        if (builder.log) {
            val logging = HttpLoggingInterceptor(LogInterceptor())
            logging.level = HttpLoggingInterceptor.Level.BODY
            okBuilder.addInterceptor(logging)
        }
        Logger.isDebug = builder.log
        retrofit = Retrofit.Builder()
            .baseUrl(builder.baseUrl)
            .client(okBuilder.build())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }

    fun <T> getApiService(service: Class<T>): T {
        return retrofit.create(service)
    }

    class Builder(context: Context) {
        internal var baseUrl: String = ""
        internal var log = false
        internal var readTimeout = 30L
        internal var writeTimeout = 30L
        internal var connectTimeout = 30L
        internal var timeoutUnit = TimeUnit.SECONDS
        internal val params = LinkedHashMap<String, String>()
        internal val headers = LinkedHashMap<String, String>()
        internal var cookieJar: CookieJar? = null
        internal val interceptors = ArrayList<Interceptor>()

        init {
            AppUtil.init(context)
        }

        /**
         * 接口Host的Url
         */
        fun baseUrl(baseUrl: String) = apply { this.baseUrl = baseUrl }

        /**
         * 是否打印日志
         */
        fun log(log: Boolean) = apply { this.log = log }

        fun readTimeout(timeout: Long) = apply { readTimeout = timeout }

        fun writeTimeout(timeout: Long) = apply { writeTimeout = timeout }

        fun connectTimeout(timeout: Long) = apply { connectTimeout = timeout }

        fun timeoutUnit(unit: TimeUnit) = apply { timeoutUnit = unit }

        /**
         * 每个请求都带的参数
         */
        fun params(key: String, value: String?) = apply { value?.let { params[key] = it } }

        /**
         * 每个请求都带的请求头
         */
        fun header(key: String, value: String?) = apply { value?.let { headers[key] = it } }

        fun cookie(cookieJar: CookieJar) = apply { this.cookieJar = cookieJar }

        fun addInterceptor(interceptor: Interceptor) = apply { interceptors.add(interceptor) }

        fun build() = ApiClient(this)
    }
}
