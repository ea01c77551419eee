/*
 * Data model for a paged list response of new-house listings, with paging, subscription and status
 * fields at the top and the rows in `data`. Each row (`Data`) implements MultiItemEntity, so a
 * multi-type list adapter can read its `itemType` and pick a layout using the companion constants.
 * A row can also carry nested content: a `Lovely` block of `Item`s, a `NewsObj` of `News` entries,
 * and lists of `ClueAd` and `ListAd`, each `ListAd` holding a `Build`. Every class in the tree
 * implements Serializable, because Java serialization fails on any non-transient field whose type
 * is not serializable. The lists default to `mutableListOf()`, which yields a serializable
 * ArrayList.
 */
package com.lanvavio.android.newhouse.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

/**
 * Top-level response. `bluekai_data` has no default and is nullable, so callers must pass it
 * explicitly, but may pass null. Every other field has a default, either 0 or an empty string or
 * list, so an unset counter such as `totalRows` reads as 0 rather than failing.
 */
data class NewHouseNewListBean(
    var bluekai_data: BluekaiData?,
    var data: MutableList<Data> = mutableListOf(),
    var info: String = "",
    var isSubscribe: String = "",
    var page: Int = 0,
    var per_page: Int = 0,
    var status: Int = 0,
    var subscribeId: String = "",
    var recommend: String = "",
    var totalRows: Int = 0,
    var totalSubscribe: Int = 0
) : Serializable {

    /**
     * Values for `Data.itemType`, which the adapter uses to choose a row layout. The five values
     * are distinct, from 0 to 4. Only `BUILD` is applied by default in this code, so any row meant
     * to render as an ad or news item must have its `itemType` set by whoever builds the list.
     */
    companion object {
        const val BUILD = 0
        const val LOVE_AD = 1
        const val MIDDLE_AD = 2
        const val NEWS = 3
        const val ADVERT_AD = 4
    }

    /**
     * Targeting attributes kept entirely as strings, so numeric-looking values such as `page` or
     * `sale_price` need parsing before any arithmetic. All fields default to an empty string.
     */
    data class BluekaiData(
        var kind: String = "",
        var mrt_city: String = "",
        var mrt_line: String = "",
        var page: String = "",
        var region_id: String = "",
        var rental_price: String = "",
        var room: String = "",
        var sale_price: String = "",
        var section_id: String = "",
        var shape: String = "",
        var tag: String = "",
        var type: String = "",
        var unit_price_per_ping: String = ""
    ) : Serializable

    /**
     * One list row. `lovely` and `news_list` have no defaults and are non-null, so every row must
     * be constructed with both objects, even a plain `BUILD` row that never shows them.
     * `isVisible` starts false and is a mutable var. `itemType` overrides the MultiItemEntity
     * property and defaults to `BUILD` (0).
     */
    data class Data(
        var address: String = "",
        var address_new: String = "",
        var area: String = "",
        var build_name: String = "",
        var build_type: String = "",
        var hid: String = "",
        var is_article: String = "",
        var is_full: String = "",
        var is_full_720: String = "",
        var is_full_sky: String = "",
        var is_video: String = "",
        var is_vip: String = "",
        var is_plus: String = "",
        var lovely: Lovely,
        var clue_ad: MutableList<ClueAd> = mutableListOf(),
        var list_ad: MutableList<ListAd> = mutableListOf(),
        var news_list: NewsObj,
        var photo_src: String = "",
        var posttime: Int = 0,
        var price: String = "",
        var price_unit: String = "",
        var region: String = "",
        var regionid: String = "",
        var room: String = "",
        var section: String = "",
        var status: String = "",
        var tag: MutableList<String> = mutableListOf(),
        var tel_num: String = "",
        var video_pic: String = "",

        var native_orderno: String = "",
        var plus_orderno: String = "",
        var event_show: String = "",
        var event_click: String = "",

        var is_bid: String = "",
        var is_package: String = "",
        var bid_position: String = "",

        var open_sell_year: String = "",
        var open_sell_month: String = "",
        var open_sell_year_month: String = "",
        var deal_year_month: String = "",
        var region_rank: String = "",
        var section_rank: String = "",
        var area_pirce: String = "",
        var area_pirce_tag: String = "",

        var isVisible: Boolean = false,
        override var itemType: Int = NewHouseNewListBean.BUILD
    ) : MultiItemEntity, Serializable

    /**
     * Groups `News` entries under a single `title`; an empty `item` list is the default state.
     */
    data class NewsObj(
        var item: MutableList<News> = mutableListOf(),
        var title: String = ""
    ) : Serializable

    /**
     * A news entry. `show_type`, `type` and the three counters are Int and default to 0, while the
     * remaining fields are strings or a list of cover strings.
     */
    data class News(
        var show_type: Int = 0,
        var jump_id: String = "",
        var type: Int = 0,
        var type_name: String = "",
        var cover: MutableList<String> = mutableListOf(),
        var title: String = "",
        var jump_url: String = "",
        var summary: String = "",
        var tag: String = "",
        var first_tag: String = "",
        var browse_num: Int = 0,
        var praise_num: Int = 0,
        var share_num: Int = 0
    ) : Serializable

    /**
     * Container for a block of `Item` entries plus its `love_key` and template strings; all fields
     * have defaults.
     */
    data class Lovely(
        var items: MutableList<Item> = mutableListOf(),
        var love_key: String = "",
        var template: String = "",
        var template_tag: String = ""
    ) : Serializable

    /**
     * An entry inside a `Lovely` block. Ranges such as `range_room` and `range_unit_price` are
     * string lists, and `is_visible` is a Boolean that defaults to false, unlike the string-typed
     * `is_native`.
     */
    data class Item(
        var build_name: String = "",
        var build_type: String = "",
        var build_type_txt: String = "",
        var cover: String = "",
        var event_click: String = "",
        var event_click_url: String = "",
        var event_show: String = "",
        var event_show_url: String = "",
        var hid: String = "",
        var is_native: String = "",
        var native_orderno: String = "",
        var position_name: String = "",
        var price: String = "",
        var price_unit: String = "",
        var purpose: String = "",
        var purpose_other2: String = "",
        var range_room: MutableList<String> = mutableListOf(),
        var range_unit_price: MutableList<String> = mutableListOf(),
        var region: String = "",
        var regionid: String = "",
        var section: String = "",
        var sectionid: String = "",
        var total_price: String = "",
        var is_visible: Boolean = false
    ) : Serializable

    /**
     * An ad entry in `clue_ad`. Every field has a default, so `ClueAd()` with no arguments is
     * valid. Flags and numbers such as `score` or `floor` are stored as strings.
     */
    data class ClueAd(
        var address: String = "",
        var advert_name: String = "",
        var aid: String = "",
        var app_open_url: String = "",
        var area: String = "",
        var area_unit: String = "",
        var article_id: String = "",
        var article_merit: String = "",
        var article_title: String = "",
        var build_name: String = "",
        var build_tags: MutableList<String> = mutableListOf(),
        var call: String = "",
        var comp_score: String = "",
        var desc: String = "",
        var did: String = "",
        var event_click: String = "",
        var event_click_url: String = "",
        var event_media: String = "",
        var event_media_url: String = "",
        var event_show: String = "",
        var event_show_url: String = "",
        var floor: String = "",
        var hid: String = "",
        var imgs: MutableList<String> = mutableListOf(),
        var merit_desc: String = "",
        var order_number: String = "",
        var order_type: String = "",
        var pd_id: String = "",
        var pd_type: String = "",
        var position_name: String = "",
        var price: String = "",
        var price_unit: String = "",
        var purpose: String = "",
        var recommend: String = "",
        var region: String = "",
        var region_id: String = "",
        var region_name: String = "",
        var score: String = "",
        var section: String = "",
        var service_time: String = "",
        var shape: String = "",
        var tags: MutableList<String> = mutableListOf(),
        var title: String = "",
        var trader_desc: String = "",
        var type: String = ""
    ) : Serializable

    /**
     * An ad entry in `list_ad`. `build` and `row` have no defaults and are non-null, so each
     * `ListAd` must be given a `Build` and a `row` string when it is constructed.
     */
    data class ListAd(
        var advert_name: String = "",
        var aid: String = "",
        var app_open_url: String = "",
        var build: Build,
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
        var row: String,
        var source_video_url: String = "",
        var txt: String = "",
        var url: String = "",
        var youtube_url: String = "",
    ) : Serializable

    /**
     * Building details attached to a `ListAd`. Since every field defaults to an empty string,
     * `Build()` can satisfy the required `build` argument when no details exist.
     */
    data class Build(
        var build_id: String = "",
        var build_name: String = "",
        var call: String = "",
        var phone: String = "",
        var price: String = "",
        var price_num: String = "",
        var price_unit: String = "",

    ) : Serializable

}
