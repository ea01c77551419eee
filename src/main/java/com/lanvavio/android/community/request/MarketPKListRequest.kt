/*
 * Builds a lifecycle-bound request to the community pkSelect endpoint with MarketPKListBean as its
 * class argument, holding ids, type and a device_type fixed at "4" as mutable properties.
 */
package com.lanvavio.android.community.request

import androidx.lifecycle.Lifecycle
import com.lanvavio.android.community.entity.MarketPKListBean
import com.lanvavio.lib_network.request.BaseRequest
import com.trello.rxlifecycle3.LifecycleProvider

class MarketPKListRequest(var ids: String, var type: String, lifecycle: LifecycleProvider<Lifecycle.Event>) : BaseRequest(
"https://bff.property-portal.example/v1/community/pkSelect", MarketPKListBean::class.java, lifecycle) {
    var device_type:String ="4"
}
