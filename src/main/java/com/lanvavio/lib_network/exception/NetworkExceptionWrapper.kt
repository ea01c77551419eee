package com.lanvavio.lib_network.exception

import com.google.gson.JsonParseException
import org.json.JSONException
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

/**
 * 把请求过程中的异常统一包装成 NetworkException（code + 可显示的消息）；
 * ApiException 保留服务器返回的 status 和 msg
 */
object NetworkExceptionWrapper {
    const val UNKNOWN = "1000"
    const val NETWORK_ERROR = "1002"
    const val TIMEOUT_ERROR = "1003"
    const val HTTP_ERROR = "1004"
    const val PARSE_ERROR = "1005"

    @JvmStatic
    fun wrapException(throwable: Throwable): NetworkException {
        if (throwable is NetworkException) {
            return throwable
        }
        val exception: NetworkException
        when (throwable) {
            is ApiException -> {
                exception = NetworkException(throwable, throwable.code)
                exception.setMessage(throwable.message)
            }
            is HttpException -> {
                exception = NetworkException(throwable, HTTP_ERROR)
                exception.setMessage("服务器异常(" + throwable.code() + ")")
            }
            is SocketTimeoutException, is TimeoutException -> {
                exception = NetworkException(throwable, TIMEOUT_ERROR)
                exception.setMessage("网络连接超时")
            }
            is ConnectException, is UnknownHostException -> {
                exception = NetworkException(throwable, NETWORK_ERROR)
                exception.setMessage("网络连接失败，请检查网络")
            }
            is JSONException, is JsonParseException, is NumberFormatException -> {
                exception = NetworkException(throwable, PARSE_ERROR)
                exception.setMessage("数据解析错误")
            }
            else -> {
                exception = NetworkException(throwable, UNKNOWN)
                exception.setMessage("网络异常")
            }
        }
        return exception
    }
}
