/*
 * Base observer that ignores subscription and completion. It only turns NetworkException errors
 * into a message, and only when a subclass's hook asks for it.
 */
package com.lanvavio.lib_network.response

import android.text.TextUtils
import com.lanvavio.lib_network.exception.ApiException
import com.lanvavio.lib_network.exception.NetworkException
import com.lanvavio.lib_network.utils.AppUtil
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Both hooks return false, so nothing is shown unless a subclass overrides one; other exception
 * types are dropped without any message.
 */
abstract class DefaultResponseObserver<T> : Observer<T> {

    /**
     * 是否显示网络错误 默认不显示
     *
     * @param msg 错误消息
     */
    protected open fun shouldShowNetworkError(msg: String?): Boolean {
        return false
    }

    /**
     * 是否显示API错误 默认不显示
     *
     * @param code 错误码
     * @param msg  错误消息
     */
    protected open fun shouldShowApiError(code: String?, msg: String?): Boolean {
        return false
    }

    override fun onSubscribe(d: Disposable) {
    }


    override fun onError(e: Throwable) {
        if (e is NetworkException) {
            val networkException = e as NetworkException?
            if (networkException!!.cause is ApiException) {
                if (shouldShowApiError(networkException.code, networkException.message)) {
                    AppUtil.showMsg(
                        networkException.code.toString() + " " + (if (TextUtils.isEmpty(e.message))
                            "服务异常"
                        else
                            e.message)
                    )
                }
            } else if (shouldShowNetworkError(networkException.message)) {
                AppUtil.showMsg(e.message)
            }
        }
    }

    override fun onComplete() {}
}
