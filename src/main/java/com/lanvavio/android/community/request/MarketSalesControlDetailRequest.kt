/*
 * Builds a lifecycle-bound request to the sales-control detail endpoint for a single id, passing
 * MarketSalesControlDetailBean as the class argument.
 */
package com.lanvavio.android.community.request

import androidx.lifecycle.Lifecycle
import com.lanvavio.android.community.entity.MarketSalesControlDetailBean
import com.lanvavio.lib_network.request.BaseRequest
import com.trello.rxlifecycle3.LifecycleProvider

class MarketSalesControlDetailRequest(var id:String,lifecycle: LifecycleProvider<Lifecycle.Event>):
    BaseRequest("https://bff.property-portal.example/v1/community/sales-control/detail",MarketSalesControlDetailBean::class.java,lifecycle) {

    init {
        // The tag is a fixed literal, so every instance of this request carries the same tag.
        requestTag="MarketSalesControlDetailRequest"
    }
}
