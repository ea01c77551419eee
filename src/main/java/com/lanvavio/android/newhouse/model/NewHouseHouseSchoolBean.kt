/*
 * Models a response whose data holds four categorized lists of News entries, plus optional share
 * details and a status string; every class here implements Serializable, so the whole tree can be
 * Java-serialized only while each field value is serializable too.
 */
package com.lanvavio.android.newhouse.model

import java.io.Serializable

/**
 * data and share_info are nullable and have no default, so callers must pass them and null-check
 * data before reaching items.
 */
data class NewHouseHouseSchoolBean(
    var data: Data?,
    var share_info: ShareInfo?,
    var status: String = ""
) : Serializable {
    data class Data(
        val items: Items
    ) : Serializable

    data class ShareInfo(
        var url: String = "",
        var desc: String = "",
        var from: String = ""
    ) : Serializable

    data class Items(
        var check_house: ArrayList<News> = ArrayList(),
        var ready_buy: ArrayList<News> = ArrayList(),
        var sign_loan: ArrayList<News> = ArrayList(),
        var special: ArrayList<News> = ArrayList()
    ) : Serializable


    data class NewsList(
        var list:ArrayList<News> = ArrayList(),
        var title:String="",
        var regionid:String="",
        var cat_id:String=""
    ) : Serializable

    /**
     * jump_url alone lacks a default, so every construction must supply it.
     */
    data class News(
        var author_type: String = "",
        var browse_num_txt: String = "",
        var browse_num: Int = 0,
        var cat_id: String = "",
        var cover: List<String> = ArrayList(),
        var id: String = "",
        var jump_id: String = "",
        var jump_url: String,
        var share_num: String = "",
        var show_type: String = "",
        var title: String = "",
        var type_key: String = "",
        var type_name: String = "",
        var isRed: Boolean = false  // 判断是否已读
    ) : Serializable

}
