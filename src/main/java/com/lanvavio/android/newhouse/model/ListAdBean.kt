/*
 * Mutable record for one list advert entry that mixes advert fields (order, position, image,
 * links, show and click events) with build, article and listing details. Every string field starts
 * empty and the three lists start as empty ArrayLists, so an unset value reads as empty rather
 * than null.
 */
package com.lanvavio.android.newhouse.model

class ListAdBean {
    var order_number: String = ""
    var order_type: String = ""
    var position_name: String = ""
    var advert_name: String = ""
    var img: String = ""
    var txt: String = ""
    var url: String = ""
    var app_open_url: String = ""
    var region_name: String = ""
    var event_show: String = ""
    var event_click: String = ""
    var build_name: String = ""
    var build_id: String = ""
    var build_price: String = ""
    var build_price_unit: String = ""
    var article_title: String = ""
    var comp_score: String = ""
    var merit_desc: String = ""
    var region_id: String = ""
    var section_name: String = ""
    var shape: String = ""
    var area: String = ""
    var area_unit: String = ""
    var call: String = ""
    var article_id: String = ""
    var score: String = ""
    var title: String = ""
    var purpose: String = ""
    var trader_desc: String = ""
    var address: String = ""
    var article_merit: String = ""
    var recommend: String = ""
    var desc: String = ""
    var floor: String = ""
    var service_time: String = ""
    var type: String = ""
    /**
     * Each instance starts with its own list, so the default lists are not shared between beans.
     */
    var imgList: ArrayList<String> = arrayListOf()
    var tagList: ArrayList<String> = arrayListOf()
    var buildTagList: ArrayList<String> = arrayListOf()
    constructor()
}
