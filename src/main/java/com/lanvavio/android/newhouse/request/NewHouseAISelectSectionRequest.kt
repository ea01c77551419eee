/*
 * Describes a call to the AI area endpoint using the same NewHouseAISelectBean response type as
 * the ranking request, but it needs only a region id.
 */
package com.lanvavio.android.newhouse.request

import androidx.lifecycle.Lifecycle

import com.lanvavio.android.newhouse.model.NewHouseAISelectBean
import com.lanvavio.lib_network.request.BaseRequest
import com.trello.rxlifecycle3.LifecycleProvider

class NewHouseAISelectSectionRequest(
        var regionid: String,
        lifecycle: LifecycleProvider<Lifecycle.Event>)
    : BaseRequest("https://bff.housing-portal.example/v1/housing/ai/area", NewHouseAISelectBean::class.java, lifecycle)
