/*
 * Example request that turns on isFormBody and isCrypt and tags itself "home", the tag
 * LanvavioActivity's observer reports.
 */
package com.lanvavio.lib_network.app_test

import androidx.lifecycle.Lifecycle
import com.lanvavio.lib_network.request.BaseRequest
import com.trello.rxlifecycle3.LifecycleProvider

/**
 * 例子
 */
class HomeRequest(url: String, cls: Class<*>, lifecycle: LifecycleProvider<Lifecycle.Event>) : BaseRequest(url, cls, lifecycle) {
    init {
        isFormBody = true
        isCrypt = true
        requestTag = "home"
    }
}
