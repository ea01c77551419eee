package com.lanvavio.android.newhouse.request

import androidx.lifecycle.Lifecycle

import com.lanvavio.android.newhouse.model.NewHouseHouseSchoolBean
import com.lanvavio.lib_network.request.BaseRequest
import com.trello.rxlifecycle3.LifecycleProvider

/**
 * 房市学校
 *
 * @constructor 请求
 */
class NewHouseHouseSchoolRequest(
        var regionid: String,
        lifecycle: LifecycleProvider<Lifecycle.Event>)
    : BaseRequest("https://bff.housing-portal.example/v1/housing/news/expertise", NewHouseHouseSchoolBean::class.java, lifecycle)
