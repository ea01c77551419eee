/*
 * Holds one community record as a mutable bean of text fields, each starting as an empty string.
 * No method reads or changes the data, so callers set and read the fields directly. Values that
 * look numeric, such as prices, coordinates and counts, are strings, so any arithmetic must parse
 * them first.
 */
package com.lanvavio.android.community.entity

class CommunityCollectBean {
    /**
     * name is the only nullable field, so readers must handle null as well as "".
     */
    var name: String? = ""
    var id: String = ""
    var regionid: String = ""
    var region: String = ""
    var sectionid: String = ""
    var section: String = ""
    var address: String = ""
    var full_address: String = ""
    var sale_num: String = ""
    var market_price_num: String = ""
    var fid: String = ""
    var age: String = ""
    var distance: String = ""
    var lat: String = ""
    var lng: String = ""
    var build_purpose_simple: String = ""
    var deal_price: String = ""
    var deal_price_unit: String = ""
    var deal_price_str: String = ""
    var sell_price: String = ""
    var sell_price_unit: String = ""
    var sell_price_str: String = ""
    var sell_price_title: String = ""

    var is_collect: String = ""
    var is_new: String = ""
    var house_holds: String = ""//总户数

    //動態相關
    var dynamic_id: String = ""
    var dynamic_time: String = ""
    var dynamic_layout: String = ""
    var dynamic_floor: String = ""
    var dynamic_area: String = ""
    var dynamic_area_unit: String = ""
    var dynamic_total_price: String = ""
    var dynamic_type: String = ""

    /**
     * The custom getter and setter store and return the value unchanged, so this behaves like a
     * plain property.
     */
    var build_type: String = ""
        get() = field
        set(value) {
            field = value

        }


    //預售房-租售相關
    var housing_type: String = ""//物業類別
    var housing_sell_price: String = ""
    var housing_sell_str: String = ""
    var housing_sell_unit: String = ""
    var new_house_sell_type: String = ""


    /**
     * These show_ price fields are separate from sell_price and housing_sell_price, and nothing
     * here copies values between them.
     */
    var show_sell_price: String=""
    var show_sell_price_unit: String=""
    var show_sell_price_unit_str: String=""
    var show_sell_price_title: String=""
    var show_sell_price_rate: String=""
    var sell_price_rate: String=""
}
