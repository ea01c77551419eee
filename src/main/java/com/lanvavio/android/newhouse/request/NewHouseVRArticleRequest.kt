/*
 * Holds the inputs for a new-house VR article request: BaseRequest gets the URL,
 * NewHouseVRArticleBean as the result class and the lifecycle provider, while every filter value
 * is kept here as a mutable property.
 */
package com.lanvavio.android.newhouse.request

import androidx.lifecycle.Lifecycle

import com.lanvavio.android.newhouse.model.NewHouseVRArticleBean
import com.lanvavio.lib_network.request.BaseRequest
import com.trello.rxlifecycle3.LifecycleProvider

class NewHouseVRArticleRequest(requestUrl: String, regionid: String, sectionid: String,
                               total_price: String, total_price_min: String, total_price_max: String,
                               room: String, sort_type: String, page: Int,
                               lifecycle: LifecycleProvider<Lifecycle.Event>) :
    BaseRequest(requestUrl,
        NewHouseVRArticleBean::class.java, lifecycle) {

    /**
     * requestUrl is stored here apart from the value passed to BaseRequest.
     */
    var requestUrl: String = requestUrl
    /**
     * The filters are plain strings with no range or format checks, so the caller must supply
     * values the endpoint accepts.
     */
    var regionid: String = regionid
    var sectionid: String = sectionid
    var total_price: String = total_price
    var total_price_min: String = total_price_min
    var total_price_max: String = total_price_max
    var room: String = room
    var sort_type: String = sort_type
    var page: Int = page

}
