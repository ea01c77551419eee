/*
 * Describes the ad list call by region. It passes String::class.java as the response class instead
 * of a model bean.
 */
package com.lanvavio.android.newhouse.request

import androidx.lifecycle.Lifecycle

import com.lanvavio.lib_network.request.BaseRequest
import com.trello.rxlifecycle3.LifecycleProvider

class NewHouseOperateListRequest(
        var regionid: String,
        lifecycle: LifecycleProvider<Lifecycle.Event>)
    : BaseRequest("https://bff.housing-portal.example/v1/housing/ad/list", String::class.java, lifecycle)
