/*
 * Declares a request for a fixed detail-info endpoint that parses its response into
 * NewHousePlusMore, ties its lifetime to the given lifecycle provider and carries a mutable id.
 */
package com.lanvavio.android.newhouse.plus.more.request

import androidx.lifecycle.Lifecycle
import com.lanvavio.android.newhouse.plus.more.bean.NewHousePlusMore
import com.lanvavio.lib_network.request.BaseRequest
import com.trello.rxlifecycle3.LifecycleProvider

class NewHousePlusMoreRequest(var id: String, lifecycle: LifecycleProvider<Lifecycle.Event>) : BaseRequest("https://bff.house.example/v1/housing/detail-info",NewHousePlusMore::class.java,lifecycle)
