/*
 * Parcelable record of a price with its unit, area and room text, each defaulting to an empty
 * string.
 */
package com.lanvavio.android.newhouse.plus.detail.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class LatestPriceUnit(
        var price: String = "",
        var unit: String = "",//万
        var address: String = "", //区域
        var room: String = "" //3室
) : Parcelable
