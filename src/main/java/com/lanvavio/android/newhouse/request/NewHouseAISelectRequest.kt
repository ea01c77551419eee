/*
 * Describes a call to the AI ranking endpoint: it holds a region id and a section id, is tied to a
 * lifecycle provider, and hands NewHouseAISelectBean to the base class as its response type.
 */
package com.lanvavio.android.newhouse.request

import androidx.lifecycle.Lifecycle

import com.lanvavio.android.newhouse.model.NewHouseAISelectBean
import com.lanvavio.lib_network.request.BaseRequest
import com.trello.rxlifecycle3.LifecycleProvider

class NewHouseAISelectRequest(
        var regionid: String,
        var sectionid: String,
        lifecycle: LifecycleProvider<Lifecycle.Event>)
    : BaseRequest("https://bff.housing-portal.example/v1/housing/ai/rank", NewHouseAISelectBean::class.java, lifecycle)
