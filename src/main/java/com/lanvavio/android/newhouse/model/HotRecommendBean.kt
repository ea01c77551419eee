/*
 * Mutable holder of build id, name, cover, price and price_unit, callnum, region, section and
 * description text; only build_name is nullable.
 */
package com.lanvavio.android.newhouse.model

class HotRecommendBean {
    var build_id: String = ""
    var build_name: String? = ""
    var cover: String = ""
    var price: String = ""
    var price_unit: String = ""
    var callnum: String = ""
    var region_name: String = ""
    var section_name: String = ""
    var description: String = ""
    constructor()
}
