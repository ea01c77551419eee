/*
 * Describes the detail request for a feature article, sent to URL_APP_NEWS_DETAIL and decoded as
 * FeatureBaseInfo; news defaults to "1" and regionid may be null.
 */
package com.lanvavio.android.newhouse.plus.feature.request

import androidx.lifecycle.Lifecycle
import com.lanvavio.android.house591.config.Urls
import com.lanvavio.android.newhouse.plus.feature.entity.FeatureBaseInfo
import com.lanvavio.lib_network.request.BaseRequest
import com.trello.rxlifecycle3.LifecycleProvider

class NewHousePlusFeatureBaseInfoRequest(
    var id: String,
    var news: String = "1",
    var regionid: String? = null,
    lifecycle: LifecycleProvider<Lifecycle.Event>
) : BaseRequest(Urls.URL_APP_NEWS_DETAIL, FeatureBaseInfo::class.java, lifecycle)
