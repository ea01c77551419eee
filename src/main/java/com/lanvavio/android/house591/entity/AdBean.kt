/*
 * Plain ad record whose fields all default to empty strings, so a field the data lacks reads as ""
 * rather than null.
 */
package com.lanvavio.android.house591.entity

class AdBean {
    //廣告id
    var aid = ""

    //廣告標題
    var advert_name = ""

    //did不為0為物件廣告
    var did = ""

    //pd_id不為0為一站式廣告
    var pd_id = ""

    //一站式廣告的類型(1:租屋、2:售屋、3:新房)
    var pd_type = ""
    var region_name = ""//縣市名稱
    var position_name = ""//廣告欄位名稱
    /**
     * Each event field pairs with the url field after it: show, click and media.
     */
    var event_show = ""//曝光事件
    var event_show_url = ""
    var event_click = ""//點擊事件
    var event_click_url = ""
    var event_media = ""//影音事件
    var event_media_url = ""
    var order_number = ""//排序
    var row = ""
    var order_type = ""
    var img = ""
    var txt = ""
    var is_new_img = ""
    var youtube_url = ""//影片
    var app_open_url = ""
    var hls_video_url = ""
    var source_video_url = ""
    var url = ""//点击跳转
}
