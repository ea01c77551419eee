package com.lanvavio.android.newhouse.plus.detail.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 户型图信息
 */
@Parcelize
data class LayoutItem(
        var area: Area = Area(),
        var big_img: String = "",
        var direction: String = "",
        var id: String = "",
        var is_720: Int = 0,
        var layout: String = "",
        var price_total: Price = Price(0, "", ""),
        var sell_status: Int = 0,
        var sell_status_txt: String = "",
        var small_img: String = ""
) : Parcelable
