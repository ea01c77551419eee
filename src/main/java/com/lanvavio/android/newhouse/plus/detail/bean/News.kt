package com.lanvavio.android.newhouse.plus.detail.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * desc   : 项目详情,相关信息News
 */
@Parcelize
data class News(
    var app_open_url: String = "",
    var author_type: Int = 0, //作者类型
    var cover: String = "",
    var date: String = "",
    var desc: String = "",
    var event_click: String = "",//点击上报点名称
    var event_click_url: String = "",//点击上报链接
    var event_show: String = "",//曝光上报点名称
    var event_show_url: String = "",//曝光上报链接
    var id: String = "",
    var is_native: Int = 0,
    var native_orderno: String = "",
    var position_name: String = "",
    var region_name: String = "",
    var title: String = "",
    var type: String = ""
) : Parcelable
