/*
 * Holds a list of community entries, each with a nullable comparison record. That record is split
 * into base info, building details, companies, prices grouped by room list and surroundings. Most
 * strings default to empty and most lists to fresh empty lists. The nested objects have no
 * defaults and are nullable, so readers must null-check pk_info and each part before use.
 */
package com.lanvavio.android.community.entity

/**
 * Each override only forwards to ArrayList. Lookups and removal by element therefore compare items
 * with the data class equals, which checks every constructor field of MarketPkTableBeanItem.
 */
class MarketPkTableBean : ArrayList<MarketPkTableBean.MarketPkTableBeanItem>(){

    override val size: Int
        get() = super.size

    override fun contains(element: MarketPkTableBeanItem): Boolean {
        return super.contains(element)
    }

    override fun indexOf(element: MarketPkTableBeanItem): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: MarketPkTableBeanItem): Int {
        return super.lastIndexOf(element)
    }

    override fun remove(element: MarketPkTableBeanItem): Boolean {
        return super.remove(element)
    }

    override fun removeAt(index: Int): MarketPkTableBeanItem {
        return super.removeAt(index)
    }

    /**
     * community_name and pk_info have no defaults, so every construction must pass both. pk_info
     * may still be null.
     */
    data class MarketPkTableBeanItem(
        val build_purpose: String = "",
        val build_type: String = "",
        val build_type_str: String = "",
        val community_id: String = "",
        val community_name: String,
        val pk_info: PkInfo?,
        val price: String = ""
    )

    /**
     * All five parts are nullable with no default. One missing part leaves the others usable.
     */
    data class PkInfo(
        val base_info: BaseInfo?,
        val build_info: BuildInfo?,
        val company_info: CompanyInfo?,
        val price_info: PriceInfo?,
        val surrounding: Surrounding?
    )

    data class BaseInfo(
        val address: String = "",
        val age: String = "",
        val build_purpose: String = "",
        val build_type_str: String = "",
        val house_holds: String = "",
        val manage_cost: String = "",
        val sale_status: SaleStatus?,
        val section: String = ""
    )

    data class BuildInfo(
        val base_area: String = "",
        val direction_rule: String = "",
        val facility: String = "",
        val floor: String = "",
        val jbrate: String = "",
        val land_division: String = "",
        val park: MutableList<String> = ArrayList(),
        val park_rate: String = "",
        val pennant_num: String = "",
        val purpose_other2: String = "",
        val ratio: String = "",
        val structural_engine: String = ""
    )

    data class CompanyInfo(
        val build_company: String = "",
        val company: String = "",
        val construction_company: String = "",
        val sell_company: String = ""
    )

    /**
     * park_total_price is nullable. The five room lists each default to a new empty ArrayList, so
     * iterating them never needs a null check when defaults apply.
     */
    data class PriceInfo(
        val park_total_price: ParkTotalPrice?,
        val room_1: ArrayList<Room> = ArrayList(),
        val room_2: ArrayList<Room> = ArrayList(),
        val room_3: ArrayList<Room> = ArrayList(),
        val room_4: ArrayList<Room> = ArrayList(),
        val room_5: ArrayList<Room> =ArrayList()
    )

    data class Room(
        val info: String = "",
        val layout: String = "",
        val price: String = "",
        val total_price: String = ""
    )

    data class Surrounding(
        val aversion_facility: MutableList<String> = ArrayList(),
        val grade_school: MutableList<String> = ArrayList(),
        val middle_school: MutableList<String> = ArrayList(),
        val shopping_mall:MutableList<String> =ArrayList(),
        val subway_station: String = ""
    )

    /**
     * on_sell_count is the only numeric field here and defaults to 0. The other status values stay
     * strings.
     */
    data class SaleStatus(
        val has_sale_ctrl: String = "",
        val is_new_house: String = "",
        val on_sell_count: Int = 0,
        val sale_status: String = ""
    )

    /**车位总价*/
    data class ParkTotalPrice(
        val info: String = "",
        val price: String = ""
    )
}
