/*
 * Builds a unit-price request with mutable fields for area, house kind, area unit, parking flags
 * and price, handing PostPriceBean's class and the lifecycle provider to BaseRequest along with
 * the endpoint.
 */
package com.lanvavio.android.house591.ui.post

import androidx.lifecycle.Lifecycle

import com.lanvavio.lib_network.request.BaseRequest
import com.trello.rxlifecycle3.LifecycleProvider

/**
 * 根據區域、地址獲得區域地址單價 request
 */
class PostPriceRequest(lifecycle: LifecycleProvider<Lifecycle.Event>) :
    BaseRequest("https://api.listing-portal.example/home/sale/getUnitPrice", PostPriceBean::class.java, lifecycle) {

    var area: String? = null
    var kind: String? = null //房屋社別
    var area_unit: Int = 1 //1. 坪 2. 公尺2
    var has_car_area: Int = 0 //是否含車位 0 否 1 是
    var has_car_price: Int = 0 //有車位總價: 輸入的總價
    var price: String? = null

}
