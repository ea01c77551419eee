/*
 * Models a status-tagged response that carries a community's sales data and its share info as
 * nested data classes. Data holds lists of buildings and floors plus one Room, which in turn holds
 * lists of households, layouts and items. HouseHold, Layout and Area entries each carry
 * building_id and head_room. Every nested class is Serializable, so the whole object graph can be
 * Java-serialized only while each member type stays Serializable.
 */
package com.lanvavio.android.community.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

data class MarketSalesControlBean(
    val data: Data?,
    val share_info: ShareInfo?,
    val status: String
) : Serializable {
    /**
     * items is declared as ArrayList while the other lists are List, so callers can add or remove
     * items in place.
     */
    data class Room(
        var households: List<HouseHold> = ArrayList(),
        var layouts: List<Layout> = ArrayList(),
        var items: ArrayList<Item> = ArrayList(),
        var total: String = ""
    ) : Serializable

    /**
     * itemType is a var defaulting to 2, the same value as FLOOR below, and MultiItemEntity
     * exposes it so one adapter can tell row kinds apart.
     */
    data class Item(
        var type: String = "",
        var title: String = "",
        var areasTitle: String = "",
        var data: List<ItemData> = ArrayList(),
        var areas: List<Area> = ArrayList(),
        override var itemType: Int = 2
    ) : MultiItemEntity, Serializable

    /**
     * total_price and unit_price have no default, so every constructor call must pass them, even
     * as null; areas and areasTitle are var and can be set after construction.
     */
    data class ItemData(
        val has_park: String = "",
        val id: String = "",
        val tips: List<String> = ArrayList(),
        val total_price: TotalPrice?,
        val trans_date: String = "",
        val trans_time: String = "",
        val type: String = "",
        val new: String = "",
        val building_id: String = "",
        val head_room: String = "",
        val disabled: String = "",
        var areas: String = "",
        var areasTitle: String = "",
        val unit_price: UnitPrice?,
        override val itemType: Int = 2
    ) : MultiItemEntity, Serializable

    data class HouseHold(
        val building_id: String = "",
        val head_room: String = "",
        val household: String = ""
    ) : Serializable

    data class Layout(
        val building_id: String = "",
        val head_room: String = "",
        val layout: String = ""
    ) : Serializable

    data class Area(
        val building_id: String = "",
        val head_room: String = "",
        val area: String = ""
    ) : Serializable

    data class TotalPrice(
        val price: String = "",
        val unit: String = ""
    ) : Serializable

    data class UnitPrice(
        val price: String = "",
        val unit: String = ""
    ) : Serializable

    data class Data(
        var buildings: List<Building> = ArrayList(),
        var community_id: String = "",
        var community_name: String = "",
        var floor: List<Floor> = ArrayList(),
        var rooms: Room?,
        var update_date: String = ""
    ) : Serializable

    data class Building(
        var id: String = "",
        var name: String = ""
    ) : Serializable

    data class Floor(
        var id: String = "",
        var name: String = ""
    ) : Serializable

    data class ShareInfo(
        var url: String = "",
        var desc: String = "",
        var from: String = ""
    ) : Serializable

    /**
     * AREA (1) and FLOOR (2) are compile-time constants with distinct values.
     */
    companion object {
        const val AREA = 1
        const val FLOOR = 2
    }
}
