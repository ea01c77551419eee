package com.lanvavio.lib_network.common

import io.reactivex.disposables.Disposable

/**
 * 按 tag 保存请求的 Disposable：同一 tag 的新请求会取消旧的，请求结束时移除
 */
class DisposableManager private constructor() {

    private val disposables = HashMap<String, Disposable>()

    @Synchronized
    fun addTag(tag: String, disposable: Disposable) {
        disposables.put(tag, disposable)?.let {
            if (it !== disposable && !it.isDisposed) {
                it.dispose()
            }
        }
    }

    @Synchronized
    fun remove(tag: String) {
        disposables.remove(tag)
    }

    companion object {
        private val INSTANCE by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { DisposableManager() }

        @JvmStatic
        fun getInstance(): DisposableManager = INSTANCE
    }
}
