/*
 * Describes the favourite request sent to URL_NEW_HOUSE_FAV with a String response. type defaults
 * to "18", status to 0 and user_id to "0", the value the presenter sends for logged-out users.
 */
package com.lanvavio.android.newhouse.plus.feature.request

import androidx.lifecycle.Lifecycle
import com.lanvavio.android.newhouse.model.Urls
import com.lanvavio.lib_network.request.BaseRequest
import com.trello.rxlifecycle3.LifecycleProvider

class NewHousePlusFeatureCollectRequest(
    var news_id: String,
    var type: String = "18",
    var status: Int = 0,
    var user_id: String = "0",
    lifecycle: LifecycleProvider<Lifecycle.Event>
) :
    BaseRequest(
        url = Urls.URL_NEW_HOUSE_FAV,
        responseClass = String::class.java,
        lifecycle = lifecycle
    ) {
    init {
        // 1 selects a POST request
        method = 1
    }
}
