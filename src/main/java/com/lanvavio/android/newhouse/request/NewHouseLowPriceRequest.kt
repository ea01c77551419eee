/*
 * Describes the home-page low total price query. It shares Urls.URL_NEW_DIVISION_LIST with the
 * average price and popular requests, but here the caller supplies type and the response is
 * NewHouseLowPriceBean.
 */
package com.lanvavio.android.newhouse.request

import androidx.lifecycle.Lifecycle

import com.lanvavio.android.house591.config.Urls
import com.lanvavio.android.newhouse.model.NewHouseLowPriceBean
import com.lanvavio.lib_network.request.BaseRequest
import com.trello.rxlifecycle3.LifecycleProvider

/**
 * 首页低总价
 *
 * @constructor 请求
 */
class NewHouseLowPriceRequest(
        var regionid: String,
        var type: String,
        lifecycle: LifecycleProvider<Lifecycle.Event>)
    : BaseRequest(Urls.URL_NEW_DIVISION_LIST, NewHouseLowPriceBean::class.java, lifecycle) {

    init {
        // Sets the base method value to 1, as the other division-list requests do, but leaves
        // isCrypt unset.
        method = 1
    }

}
