package com.lanvavio.android.newhouse.plus.detail.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 地圖座標: lat 緯度, lng 經度, 以字串傳回 (使用時再 toDouble)
 */
@Parcelize
data class Map(
    var lat: String = "",
    var lng: String = ""
) : Parcelable
