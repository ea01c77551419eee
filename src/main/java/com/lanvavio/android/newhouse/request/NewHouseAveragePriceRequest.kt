/*
 * Describes the home-page average price query against Urls.URL_NEW_DIVISION_LIST. Its constructor
 * rewrites "min~max" unit and total price ranges into a "$_"-delimited form, sets the isCrypt flag
 * and method to 1, and fixes type to "5". The stored fields hold the rewritten values, not what
 * the caller passed.
 */
package com.lanvavio.android.newhouse.request

import android.text.TextUtils

import androidx.lifecycle.Lifecycle

import com.lanvavio.android.house591.config.Urls
import com.lanvavio.android.newhouse.model.AveragePriceBean
import com.lanvavio.lib_network.request.BaseRequest
import com.trello.rxlifecycle3.LifecycleProvider

/**
 * 首页平均价
 *
 * @constructor 请求
 */
class NewHouseAveragePriceRequest(
        var regionid: String,
        var sectionid: String,
        var room: String,
        var build_type: String,
        var page: String,
        var one_price: String,
        var all_price: String,
        lifecycle: LifecycleProvider<Lifecycle.Event>)
    : BaseRequest(Urls.URL_NEW_DIVISION_LIST, AveragePriceBean::class.java, lifecycle) {

    /**
     * It is not a constructor parameter, so callers cannot choose it; the init block always
     * assigns "5".
     */
    var type: String

    init {
        isCrypt = true
        method = 1
        // 如果是区间（单价）
        if (!TextUtils.isEmpty(one_price) && one_price.contains("~")) {
            // Only the first "~" splits the value. For "10~20", indexL is 2, giving "10" and "20"
            // and a stored "10$_20$"; "1~2~3" becomes "1$_2~3$"; "~20" becomes "$_20$".
            val indexL = one_price.indexOf("~")
            val minPrice = one_price.substring(0, indexL)
            val maxPrice = one_price.substring(indexL + 1, one_price.length)
            one_price = minPrice + "\$_" + maxPrice + "$"
        }
        // 如果是区间（总价）
        if (!TextUtils.isEmpty(all_price) && all_price.contains("~")) {
            // Same rewrite as the unit price, applied to the total price; empty values or values
            // without "~" are left as passed.
            val indexL = all_price.indexOf("~")
            val minPrice = all_price.substring(0, indexL)
            val maxPrice = all_price.substring(indexL + 1, all_price.length)
            all_price = minPrice + "\$_" + maxPrice + "$"
        }
        type = "5"
    }

}
