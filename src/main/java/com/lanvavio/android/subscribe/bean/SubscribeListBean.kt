/*
 * Holds one subscription notification group from the server: its condition text, location names
 * and new-flag, plus the new-build or rental/sale listings under it.
 */
package com.lanvavio.android.subscribe.bean

import com.lanvavio.android.house591.entity.House
import com.lanvavio.android.newhouse.model.NewHouseList

/**
 * 訂閱通知列表所有數據 SubscribeListBean
 */
class SubscribeListBean {
    var type: String = ""
    var conditionStr: String = ""
    var num: String? = ""
    var hasNew: String = ""
    var regionName: String = ""
    var sectionName: String = ""
    var sid: String = ""
    var newhouse_items: List<NewHouseList> = ArrayList()
    var rentsale_items: List<House> = ArrayList()
}
