package com.lanvavio.android.newhouse.plus.detail.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * The pending field codes sale state: 0 on sale, 1 temporarily sold out, 2 sold out.
 */
@Parcelize
data class Layout(
        var layout: String = "",
        var pending: Int = 0,//在售情况 0: 在售  1: 暂时售罄  2: 已售罄
        var unit: String = ""//室 ,厅
) : Parcelable
