/*
 * Holds one room-type price entry as plain string fields, each of which defaults to an empty
 * string.
 */
package com.lanvavio.android.community.entity

class CommunityRoomBean {
    var id = ""
    var name = ""
    var room = ""
    var select = ""
    var price = ""
    var price_unit = ""
    var price_unit_str = ""
    var sell_price = ""
    var sell_price_unit = ""
    var sell_price_rate = ""
    var sell_price_str = ""
    var count = ""
    var price_num = ""
}
