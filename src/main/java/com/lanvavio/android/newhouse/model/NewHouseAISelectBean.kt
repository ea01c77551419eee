/*
 * Describes a serializable response holding a status, optional share details and a dated list of
 * ranked housing items; every nested field defaults to an empty value.
 */
package com.lanvavio.android.newhouse.model

import java.io.Serializable

/**
 * The data and share_info fields are nullable without defaults, so readers must null-check both.
 * Serializing this object also serializes its nested types, which is why each one implements
 * Serializable too.
 */
data class NewHouseAISelectBean(
        val data: Data?,
        val share_info: ShareInfo?,
        val status: String
) : Serializable {
    /**
     * The items field defaults to an empty ArrayList, so a missing list reads as empty rather than
     * null.
     */
    data class Data(
            var date: String = "",
            var items: List<Item> = ArrayList()
    ) : Serializable


    data class ShareInfo(
            var url: String = "",
            var desc: String = "",
            var from: String = "",
    ) : Serializable


    /**
     * Numeric-looking fields such as price, the scores and rank_num are Strings defaulting to "",
     * so callers must parse them and handle empty values.
     */
    data class Item(
            var area: String = "",
            var room: String = "",
            var browse_num: String = "",
            var build_is_deal: String = "",
            var build_name: String = "",
            var build_type: String = "",
            var commerce_score: String = "",
            var community_score: String = "",
            var cover: String = "",
            var dynamic: String = "",
            var hid: String = "",
            var is_service_time: String = "",
            var life_score: String = "",
            var phone: String = "",
            var price: String = "",
            var price_pending: String = "",
            var price_unit: String = "",
            var purpose_name: String = "",
            var region_name: String = "",
            var region_rank: String = "",
            var regionid: String = "",
            var room_score: String = "",
            var school_score: String = "",
            var section_name: String = "",
            var section_rank: String = "",
            var sectionid: String = "",
            var service_time: String = "",
            var service_time_end: String = "",
            var service_time_start: String = "",
            var total_score: String = "",
            var traffic_score: String = "",
            var rank_num: String = ""
    ) : Serializable
}
