/*
 * Holds one low-price new-house payload as nested Serializable data classes. The outer bean groups
 * Item lists under string keys and also carries summary, section and jump data. Item implements
 * MultiItemEntity, so an adapter can pick its layout from itemType, which takes the constants in
 * the outer companion object.
 */
package com.lanvavio.android.newhouse.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

/**
 * jump has no default, so every construction must pass it, even as null. The LinkedHashMap in
 * items keeps its groups in insertion order.
 */
data class NewHouseLowPriceBean(
    var banner: String = "",
    var low_total_price: String = "",
    var items: LinkedHashMap<String, MutableList<Item>> = linkedMapOf(),
    var summary: MutableList<Summary> = mutableListOf(),
    var section: MutableList<Section> = mutableListOf(),
    var jump: Jump?,
    var title: String = "",
    var title2: String = "",
    var title3: String = "",
    var title4: String = ""
) : Serializable {
    /**
     * build_list holds further Items, so one entry can carry child entries.
     */
    data class Item(
        var build_list: List<Item> = mutableListOf(),
        var summary_list: List<Summary> = mutableListOf(),
        var build_id: String = "",
        var build_name: String = "",
        var build_type: String = "",
        var build_type_str: String = "",
        var address: String = "",
        var logo: String = "",
        var url: String = "",
        var all_price: String = "",
        var is_full: String = "",
        var is_full_720: String = "",
        var is_full_sky: String = "",
        var is_video: String = "",
        var surrounding: MutableList<Surrounding> = mutableListOf(),
        var house_area: String = "",
        var room: String = "",
        var jump_title: String = "",
        var jump_type: String = "",
        override var itemType: Int = BUILD
    ) : MultiItemEntity, Serializable {}

    /**
     * These sit on the outer bean, not on Item, so they are read as NewHouseLowPriceBean.BUILD and
     * so on.
     */
    companion object {
        // Item view types
        const val BUILD = 1
        const val TABLE = 2
        const val END = 3
    }

    data class Summary(
        var build_id: String = "",
        var build_name: String = "",
        var house_area: String = "",
        var section: String = "",
        var all_price: String = "",
        var url: String = ""
    ) : Serializable {}

    data class Section(
        var sectionid: String = "",
        var section_name: String = ""
    ) : Serializable {}

    data class Jump(
        var title: String = "",
        var type: String = ""
    ) : Serializable {}

    /**
     * No field here has a default, so all three must be given.
     */
    data class Surrounding(
        var description: String,
        var name: String,
        var type: String
    ) : Serializable {}
}
