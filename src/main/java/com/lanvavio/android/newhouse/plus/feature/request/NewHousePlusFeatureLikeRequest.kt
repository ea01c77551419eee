/*
 * Describes the like request to URL_APP_SUBJECT_COUNT with a String response. type defaults to
 * "good", and the presenter's share call uses the same endpoint.
 */
package com.lanvavio.android.newhouse.plus.feature.request

import androidx.lifecycle.Lifecycle
import com.lanvavio.android.house591.config.Urls
import com.lanvavio.lib_network.request.BaseRequest
import com.trello.rxlifecycle3.LifecycleProvider

class NewHousePlusFeatureLikeRequest(
    var id: String,
    var mobile_id: String,
    var type: String = "good",
    lifecycle: LifecycleProvider<Lifecycle.Event>
) :
    BaseRequest(Urls.URL_APP_SUBJECT_COUNT, String::class.java, lifecycle)
