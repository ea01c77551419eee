/*
 * Holds one listing entry as mutable fields built by a no-argument constructor; every field starts
 * as an empty string or an empty tag list. Fields such as is_vip and order_number hold text, not
 * Boolean or number types.
 */
package com.lanvavio.android.newhouse.model

import java.util.ArrayList

class NewHouseListBean() {
    var build_type: String = ""
    /**
     * Only build_name is nullable, so readers must still null-check it even though it starts
     * empty.
     */
    var build_name: String? = ""
    var photo_src: String = ""
    var price: String = ""
    var price_unit: String = ""
    var tel_num: String = ""
    var address: String = ""
    var is_vip: String = ""
    var is_article: String = ""
    var area: String = ""
    var room: String = ""
    var hid: String = ""
    var is_full: String = ""
    var is_full_sky: String = ""
    var is_video: String = ""
    var regionid: String = ""
    var region: String = ""
    var native_orderno: String = ""
    var event_show: String = ""
    var event_click: String = ""
    var position_name: String = ""
    var order_number: String = ""
    var tag: ArrayList<String> = arrayListOf()

}
