/*
 * Models a response made of a status, a message and a list of entries, with area and layout each
 * split into content and unit text.
 */
package com.lanvavio.android.newhouse.model

data class NewHouseMarketPKBean(
        val data: List<Data> = arrayListOf(),
        val msg: String = "",
        val status: String = "") {

    /**
     * area and layout have no defaults, so each Data must be built with both passed, though null
     * is allowed.
     */
    data class Data(
            val area: Content?,
            val build_purpose: String = "",
            val build_type: String = "",
            val build_type_str: String = "",
            val community_id: String = "",
            val community_image: String = "",
            val community_name: String = "",
            val deal_count: String = "",
            val layout: Content?,
            val price: String = "",
            val tag: String = "")

    data class Content(val content: String = "", val unit: String = "")
}
