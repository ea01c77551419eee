/*
 * Holds one operate-list entry as a type string plus an optional Data payload of advert, media,
 * text and link fields. Every Data field defaults to empty, so a value that was never set reads as
 * an empty string or an empty list, not null.
 */
package com.lanvavio.android.newhouse.model

import java.io.Serializable

class NewHouseOperateListBean {
    var type: String = ""
    /**
     * Stays null until it is assigned, so readers must check it before reading any Data field.
     */
    var data: Data? = null

    /**
     * Because every constructor parameter has a default, Kotlin also gives Data a no-argument
     * constructor; only Data, not the outer class, implements Serializable.
     */
    class Data(
        var advert_name: String = "",
        var aid: String = "",
        var app_open_url: String = "",
        var did: String = "",
        var event_click: String = "",
        var event_click_url: String = "",
        var event_media: String = "",
        var event_media_url: String = "",
        var event_show: String = "",
        var event_show_url: String = "",
        var hls_video_url: String = "",
        var img: String = "",
        var is_new_img: String = "",
        var order_number: String = "",
        var order_type: String = "",
        var pd_id: String = "",
        var pd_type: String = "",
        var position_name: String = "",
        var region_name: String = "",
        var row: String = "",
        var source_video_url: String = "",
        var txt: String = "",
        var txt2: String = "",
        var img2: String = "",
        var img3: String = "",
        var url: String = "",
        val covers: MutableList<String> = mutableListOf(),
        val subtitle: String = "",
        val title: String = "",
        val type: String = "",
        val current: String = "",
        var youtube_url: String = ""
    ): Serializable
}
