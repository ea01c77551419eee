/*
 * Records each subscription's Disposable in DisposableManager under the subclass's tag and removes
 * it when the stream ends. Completion removes it directly. On error, the default shouldShow… hooks
 * remove it, or onError removes it itself for errors that are not a NetworkException. A subclass
 * that overrides a hook without calling super leaves the tag registered.
 */
package com.lanvavio.lib_network.response

import android.text.TextUtils
import com.lanvavio.lib_network.common.DisposableManager
import com.lanvavio.lib_network.exception.ApiException
import com.lanvavio.lib_network.exception.NetworkException
import com.lanvavio.lib_network.utils.AppUtil
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * description：`Tag-Disposable`两者处理 观察者
 */
abstract class DefaultResponseForTagObserver<T> : Observer<T> {

    abstract fun onTag(): String

    /**
     * 是否显示网络错误 默认不显示
     *
     * @param msg 错误消息
     */
    protected open fun shouldShowNetworkError(msg: String?): Boolean {
        DisposableManager.getInstance().remove(onTag())
        return false
    }

    /**
     * 是否显示API错误 默认不显示
     *
     * @param code 错误码
     * @param msg  错误消息
     */
    protected open fun shouldShowApiError(code: String?, msg: String?): Boolean {
        DisposableManager.getInstance().remove(onTag())
        return false
    }

    override fun onComplete() {
        DisposableManager.getInstance().remove(onTag())
    }

    override fun onSubscribe(d: Disposable) {
        DisposableManager.getInstance().addTag(onTag(), d)
    }

    /**
     * Errors that are not a NetworkException are not shown here; only their tag is removed.
     */
    override fun onError(e: Throwable) {
        if (e is NetworkException) {
            // An ApiException cause selects the API hook, and any other cause selects the network
            // hook.
            val networkException = e as NetworkException?
            if (networkException!!.cause is ApiException) {
                if (shouldShowApiError(networkException.code, networkException.message)) {
                    // Shows the code and then the message. For example, code 500 with an empty
                    // message shows "500 服务异常", and a null code prints as null.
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
        } else {
            DisposableManager.getInstance().remove(onTag())
        }
    }
}
