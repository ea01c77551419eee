/*
 * Builds a lifecycle-bound request to the sales-control endpoint with MarketSalesControlBean as
 * the class argument, holding id, room, trans_date, building and housing_type as required,
 * non-null mutable String properties.
 */
package com.lanvavio.android.community.request

import androidx.lifecycle.Lifecycle
import com.lanvavio.android.community.entity.MarketSalesControlBean
import com.lanvavio.lib_network.request.BaseRequest
import com.trello.rxlifecycle3.LifecycleProvider

class MarketSalesControlRequest(var id:String,var room:String,var trans_date:String,var building:String,
                                var housing_type:String,lifecycle: LifecycleProvider<Lifecycle.Event>
):
    BaseRequest("https://bff.property-portal.example/v1/community/sales-control",MarketSalesControlBean::class.java,lifecycle)
