/*
 * Describes the pattern request, passing the housing id, the endpoint, the NewHousePlusPattern
 * response type and the caller's lifecycle provider to BaseRequest.
 */
package com.lanvavio.android.newhouse.plus.pattern.request

import androidx.lifecycle.Lifecycle
import com.lanvavio.android.newhouse.plus.pattern.bean.NewHousePlusPattern
import com.lanvavio.lib_network.request.BaseRequest
import com.trello.rxlifecycle3.LifecycleProvider

class NewHousePlusPatternRequest(
    var id: String,
    lifecycle: LifecycleProvider<Lifecycle.Event>
) : BaseRequest("https://bff.example/v1/housing/layout",
    NewHousePlusPattern::class.java,
    lifecycle) {
}
