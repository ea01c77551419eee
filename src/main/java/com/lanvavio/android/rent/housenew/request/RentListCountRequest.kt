/*
 * Holds the filter and location values of a rent listing count query as mutable strings, and hands
 * BaseRequest the listTotal action URL, String as the response type and the lifecycle provider.
 */
package com.lanvavio.android.rent.housenew.request

import androidx.lifecycle.Lifecycle
import com.lanvavio.lib_network.request.BaseRequest
import com.trello.rxlifecycle3.LifecycleProvider

class RentListCountRequest(
    var type: String,
    var minarea: String,
    var maxarea: String,
    var build_recommend: String,
    var keywords: String,
    var kind: String,
    var o: String,
    var p: String,
    var price: String,
    var img_ver: String,
    var regionid: String,
    var sectionid: String,
    var subway_id: String,
    var subway_line: String,
    var newlat: String,
    var newlng: String,
    var lat: String,
    var lng: String,
    var saletype: String,
    var newlist: String,
    var news: String,
    var meter: String,
    var new_tag: String,
    var multiRoom: String,
    var multiShape: String,
    var multiArea: String,
    var multiFloor: String,
    var multiOption: String,
    var multiNotice: String,
    var multiSource: String,
    lifecycle: LifecycleProvider<Lifecycle.Event>)
    : BaseRequest("https://www.rent-listings.example/api.php?module=mobile&action=listTotal", String::class.java, lifecycle) {

    init {

        // Set in init, so it is assigned after the BaseRequest constructor has run; every instance
        // carries the same tag.
        requestTag = "rent_list_count"
    }
}
