/*
 * Builds a lifecycle-bound request to the community pkTable endpoint that holds only community_ids
 * and passes MarketPkTableBean to BaseRequest as the class argument.
 */
package com.lanvavio.android.community.request

import androidx.lifecycle.Lifecycle
import com.lanvavio.android.community.entity.MarketPkTableBean
import com.lanvavio.lib_network.request.BaseRequest
import com.trello.rxlifecycle3.LifecycleProvider

class MarketPKTableRequest(var community_ids: String, lifecycle: LifecycleProvider<Lifecycle.Event>) : BaseRequest("https://bff.property-portal.example/v1/community/pkTable", MarketPkTableBean::class.java, lifecycle)
