/*
 * Holds the inputs for a request to a fixed category-menu endpoint parsed as Vrjra; regionid is
 * the only value the caller supplies.
 */
package com.lanvavio.android.newhouse.request

import androidx.lifecycle.Lifecycle

import com.lanvavio.android.newhouse.model.Vrjra
import com.lanvavio.lib_network.request.BaseRequest
import com.trello.rxlifecycle3.LifecycleProvider

class NewHouseVajraRequest(regionid: String, lifecycle: LifecycleProvider<Lifecycle.Event>) :
    BaseRequest("https://bff.listings.example/v1/housing/category-menu", Vrjra::class.java, lifecycle) {

    var regionid: String = regionid

}
