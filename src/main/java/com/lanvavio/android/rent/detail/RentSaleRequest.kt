/*
 * Builds a request for a fixed photos URL, naming RentSalePhotoBean as the response class and
 * handing the lifecycle provider to BaseRequest.
 */
package com.lanvavio.android.rent.detail

import androidx.lifecycle.Lifecycle
import com.lanvavio.lib_network.request.BaseRequest
import com.trello.rxlifecycle3.LifecycleProvider

class RentSaleRequest(
        private var type: Int,//	租或售
        private var id: String,//	物件ID
        lifecycle: LifecycleProvider<Lifecycle.Event>,
) : BaseRequest("https://bff.house-portal.example/v2/house/photos", RentSalePhotoBean::class.java, lifecycle)
