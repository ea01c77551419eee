/*
 * Describes the market focus query on Urls.URL_NEW_DIVISION_LIST with a caller-chosen type and
 * NewHousePopularBean as the response. It sets method to 1 and leaves isCrypt alone, like the low
 * price request.
 */
package com.lanvavio.android.newhouse.request

import androidx.lifecycle.Lifecycle

import com.lanvavio.android.house591.config.Urls
import com.lanvavio.android.newhouse.model.NewHousePopularBean
import com.lanvavio.lib_network.request.BaseRequest
import com.trello.rxlifecycle3.LifecycleProvider

/**
 * 房市焦点
 *
 * @constructor 请求
 */
class NewHousePopularRequest(
        var regionid: String,
        var type: String,
        lifecycle: LifecycleProvider<Lifecycle.Event>)
    : BaseRequest(Urls.URL_NEW_DIVISION_LIST, NewHousePopularBean::class.java, lifecycle) {

    init {
        method = 1
    }

}
