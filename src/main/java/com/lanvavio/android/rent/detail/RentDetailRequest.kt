/*
 * Describes the detail request for one rent listing: a fixed endpoint, `RentDetailBean` as the
 * result type, and the caller's lifecycle.
 */
package com.lanvavio.android.rent.detail

import androidx.lifecycle.Lifecycle
import com.lanvavio.lib_network.request.BaseRequest
import com.trello.rxlifecycle3.LifecycleProvider

class RentDetailRequest(private val id: String, lifecycle: LifecycleProvider<Lifecycle.Event>) :
    BaseRequest("https://bff.rent-portal.example/v1/house/rent/detail", RentDetailBean::class.java, lifecycle) {

}
