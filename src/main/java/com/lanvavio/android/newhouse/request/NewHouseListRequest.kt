/*
 * Describes the new-house list search. It carries every filter the caller picks (region, section,
 * subway, unit and total price, build status, shape, room, purpose, tag, opening time, keywords)
 * plus o and p. It targets Urls.URL_NEW_HOUSE_LIST with NewHouseNewListBean as the response, sets
 * the isCrypt flag and method to 1, and pins news to "3".
 */
package com.lanvavio.android.newhouse.request

import androidx.lifecycle.Lifecycle

import com.lanvavio.android.newhouse.model.NewHouseNewListBean
import com.lanvavio.android.newhouse.model.Urls
import com.lanvavio.lib_network.request.BaseRequest
import com.trello.rxlifecycle3.LifecycleProvider

class NewHouseListRequest(// 搜索方式
        var searchtype: String,
        // 城市编号
        var regionid: String,
        // 区域编号
        var sectionid: String,
        // 捷运编号
        var subway_line: String,
        // 捷运站编号
        var subway_id: String,
        // 单价分类
        var unitprice: String,
        // 单价区间
        var unitminprice: String,
        var unitmaxprice: String,
        // 总价分类
        var price: String,
        // 总价区间
        var minprice: String,
        var maxprice: String,
        // 建案类型
        var buildstatus: String,
        // 物件类型
        var shape: String,
        // 格局
        var room: String,
        // 自住投资
        var purpose: String,
        // 特色条件
        var tag: String,
        // 开盘时间
        var open_sell_time: String,
        // 关键字
        var keywords: String,
        var o: String,
        var p: Int,
        lifecycle: LifecycleProvider<Lifecycle.Event>)
    : BaseRequest(Urls.URL_NEW_HOUSE_LIST, NewHouseNewListBean::class.java, lifecycle) {

    /**
     * It has no constructor parameter and is assigned only in init, so every instance carries "3".
     */
    var news: String

    init {
        // The flag and method value are set on the base class before any later use of this
        // request.
        isCrypt = true
        method = 1
        news = "3" // 固定值
    }

}
