/*
 * Describes the community PK call for one hid, expecting NewHouseMarketPKBean. It adds a
 * device_type field fixed at "4" and keeps the base method.
 */
package com.lanvavio.android.newhouse.request

import androidx.lifecycle.Lifecycle

import com.lanvavio.android.newhouse.model.NewHouseMarketPKBean
import com.lanvavio.lib_network.request.BaseRequest
import com.trello.rxlifecycle3.LifecycleProvider

class NewHouseMarketPKRequest(
        var hid: String,
        lifecycle: LifecycleProvider<Lifecycle.Event>)
    : BaseRequest("https://bff.housing-portal.example/v1/community/pk", NewHouseMarketPKBean::class.java, lifecycle) {

    /**
     * It is not a constructor parameter; the init block always sets "4", and a caller can reassign
     * it afterward.
     */
    var device_type: String

    init {
        device_type = "4"
    }

}
