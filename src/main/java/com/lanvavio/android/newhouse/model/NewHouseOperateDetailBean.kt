/*
 * Holds one page of a paged list of items, with page counters, header info, share data and Tdk
 * text. Every nested class is Serializable too, because Java serialization of the outer object
 * fails if any field's type is not.
 */
package com.lanvavio.android.newhouse.model

import java.io.Serializable

/**
 * info, share_info and tdk are nullable and have no defaults, so each must be passed, even as
 * null. items starts as an empty list.
 */
data class NewHouseOperateDetailBean(
    var count: Int = 0,
    var current_page: Int = 0,
    var info: Info?,
    var items: ArrayList<Item> = ArrayList(),
    var last_page: Int = 0,
    var per_page: Int = 0,
    var share_info: ShareInfo?,
    var tdk: Tdk?,
    var total: Int = 0
):Serializable {
    /**
     * Header text and background image path, each empty unless given.
     */
    data class Info(
        var bg_img: String = "",
        var subtitle: String = "",
        var title: String = ""
    ):Serializable

    /**
     * Sharing fields, each empty unless given.
     */
    data class ShareInfo(
        var desc: String = "",
        var from: String = "",
        var url: String = ""
    ):Serializable

    /**
     * Each of desc, keyword and title defaults to an empty string.
     */
    data class Tdk(
        var desc: String = "",
        var keyword: String = "",
        var title: String = ""
    ):Serializable

    // The "is_" prefix makes Kotlin name the accessors is_service_time() and set_service_time().
    data class Item(
        var address: String = "",
        var area: String = "",
        var build_is_deal: String = "",
        var build_name: String = "",
        var build_type: String = "",
        var build_type_name: String = "",
        var cover: String = "",
        var hid: String = "",
        var highlights: List<String>,
        var id: String = "",
        var is_service_time: String = "",
        var phone: String = "",
        var price: String = "",
        var price_pending: String = "",
        var price_unit: String = "",
        var purpose_name: String = "",
        var region_name: String = "",
        var regionid: String = "",
        var room: String = "",
        var section_name: String = "",
        var sectionid: String = "",
        var service_time: String = "",
        var service_time_end: String = "",
        var service_time_start: String = ""
    ):Serializable
}
