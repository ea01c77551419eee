/*
 * Builds a lifecycle-bound request to the sales-control feedback endpoint with community_id, score
 * and an optional reason that defaults to null, a String class argument and method set to 1.
 */
package com.lanvavio.android.community.request

import androidx.lifecycle.Lifecycle
import com.lanvavio.lib_network.request.BaseRequest
import com.trello.rxlifecycle3.LifecycleProvider

class MarketSalesControlFeedBackRequest(var community_id:String,var score:String,var reason:String?=null,
                                        lifecycle: LifecycleProvider<Lifecycle.Event>
):
    BaseRequest("https://bff.property-portal.example/v1/community/sales-control/feedback",String::class.java,lifecycle) {

    init {
        method=1
    }
}
