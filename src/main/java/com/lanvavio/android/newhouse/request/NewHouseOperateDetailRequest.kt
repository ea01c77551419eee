/*
 * Describes the ad detail call. It carries region, type, id, current and an integer page, expects
 * NewHouseOperateDetailBean, and leaves the base method and isCrypt settings untouched.
 */
package com.lanvavio.android.newhouse.request

import androidx.lifecycle.Lifecycle

import com.lanvavio.android.newhouse.model.NewHouseOperateDetailBean
import com.lanvavio.lib_network.request.BaseRequest
import com.trello.rxlifecycle3.LifecycleProvider

/**
 * Its empty body adds no fields or init logic beyond the constructor properties.
 */
class NewHouseOperateDetailRequest(
        var regionid: String,
        var type: String,
        var id: String,
        var current: String,
        var page: Int,
        lifecycle: LifecycleProvider<Lifecycle.Event>)
    : BaseRequest("https://bff.housing-portal.example/v1/housing/ad/detail", NewHouseOperateDetailBean::class.java, lifecycle) {

}
