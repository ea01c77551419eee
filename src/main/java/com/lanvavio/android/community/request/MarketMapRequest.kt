/*
 * Configures a lifecycle-bound request to Urls.URL_GET_COMMUNITY_MAP_DATA with a String class
 * argument, method set to 1 and the tag "market_map".
 */
package com.lanvavio.android.community.request

import androidx.lifecycle.Lifecycle
import com.lanvavio.android.house591.config.Urls
import com.lanvavio.lib_network.request.BaseRequest
import com.trello.rxlifecycle3.LifecycleProvider

class MarketMapRequest(lifecycle: LifecycleProvider<Lifecycle.Event>) : BaseRequest(Urls.URL_GET_COMMUNITY_MAP_DATA, String::class.java, lifecycle) {

    init {
        method = 1
        requestTag = "market_map"
    }
}
