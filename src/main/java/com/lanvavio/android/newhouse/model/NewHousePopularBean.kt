/*
 * Serializable data holders for a section made of a header (banner, browse count, titles, region
 * id, optional jump) and a list of building entries with price, area and surrounding details. Each
 * entry implements MultiItemEntity, so a multi-type list adapter reads its itemType to choose a
 * layout. The companion constants are the itemType values, with BUILD as the default.
 */
package com.lanvavio.android.newhouse.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

/**
 * Every field has a default except jump, which must be passed explicitly even when null.
 */
data class NewHousePopularBean(
    var banner: String = "",
    var browsenum: String = "",
    var items: List<Item> = arrayListOf(),
    var jump: Jump?,
    var title: String = "",

    var title2: String = "",
    var title3: String = "",

    var regionid: String = "", //地区id
) : Serializable {

    /**
     * Counts, areas and prices are held as strings, with value and unit kept in separate fields.
     */
    data class Item(
        var address: String = "",
        var browsenum: String = "",
        var build_id: String = "",
        var build_name: String = "",
        var callnum: String = "",
        var house_area: String = "", //面积
        var is_full: String = "",
        var is_full_720: String = "",
        var is_full_sky: String = "",
        var is_video: String = "",
        var logo: String = "",
        var price: String = "",

        var price_unit: String = "",

        var room: String = "",
        var surrounding: List<Surrounding> = ArrayList(),
        var url: String = "",
        var one_price: String = "", //单个单价
        var one_price_unit: String = "", //单个单价单位
        var all_price: String = "", //单个总价
        var all_price_unit: String = "", //单个总价单位
        var section: String = "",

        var remark: String = "",
        var jump_title: String = "",
        var jump_type: String = "",//跳转类型

        override var itemType: Int = BUILD
    ) : MultiItemEntity, Serializable


    /**
     * No defaults here, so all three values must be supplied.
     */
    data class Surrounding(
        var description: String,
        var name: String,
        var type: String
    ) : Serializable

    data class Jump(
            var title: String = "",
            var type: String = ""
    ) : Serializable

    /**
     * Distinct itemType codes for Item.
     */
    companion object {
        const val BUILD = 1
        const val TABLE = 2
        const val END = 3
    }
}
