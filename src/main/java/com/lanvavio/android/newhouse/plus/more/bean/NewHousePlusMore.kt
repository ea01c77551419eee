/*
 * Holds every property of one new-house project as a flat record with no methods. Area, DealTime,
 * Map, Price, SellTime and Meta come from the detail bean package, so values of those types are
 * shared with it. The other nested types resolve in this package.
 */
package com.lanvavio.android.newhouse.plus.more.bean

import com.lanvavio.android.newhouse.plus.detail.bean.Area
import com.lanvavio.android.newhouse.plus.detail.bean.DealTime
import com.lanvavio.android.newhouse.plus.detail.bean.Map
import com.lanvavio.android.newhouse.plus.detail.bean.Meta
import com.lanvavio.android.newhouse.plus.detail.bean.Price
import com.lanvavio.android.newhouse.plus.detail.bean.SellTime

/**
 * Every parameter is non-null and has no default except meta, so callers must pass all the others.
 * meta defaults to a new Meta() and, being var, can be replaced after construction. The generated
 * equals, hashCode and copy include meta, so reassigning it changes equality.
 */
data class NewHousePlusMore(
    val address: String,
    val base_area: Area,
    val build_area: Area,
    val build_intro: String,
    val build_name: String,
    val build_type: Int,
    val build_type_name: String,
    val building_design: List<BuildingDesign>,
    val deal_time: DealTime,
    val decorate: String,
    val direction_rule: String,
    val down_pay: String,
    val project_pay: String,
    val facility: List<String>,
    val floor: String,
    val hid: Int,
    val households: String,
    val jbrate: String,
    val label: List<String>,
    val land_division: String,
    val layout: List<LayoutItem>,
    val lend_rate: String,
    val license: String,
    val manage_committee: Int,
    val manage_cost: Price,
    val map: Map,
    val park_planning: String,
    val park_price: Price,
    val park_ratio: String,
    val park_style: String,
    val price_total: Price,
    val price_unit: Price,
    val property_company: String,
    val purpose: Int,
    val purpose_name: String,
    val purpose_other_name: String,
    val ratio: String,
    val reception_address: String,
    val reception_map: Map,
    val region: String,
    val regionid: Int,
    val remark: String,
    val section: String,
    val sectionid: Int,
    val sell_time: SellTime,
    val shop_price: ShopPrice,
    val office_price: ShopPrice,
    val room_rule: RoomRule,
    val special_purpose: Int,
    val structural_engine: String,
    val width_deep: String,
    val surrounding: List<Surrounding>,
    val terrace: Area,
    val transportation: List<Transportation>,
    val use_license: String,
    var meta: Meta = Meta()
)
