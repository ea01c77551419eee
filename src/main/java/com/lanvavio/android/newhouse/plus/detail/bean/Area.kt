/*
 * Pairs an area string with its unit text and an integer pending value, defaulting to empty
 * strings and zero.
 */
package com.lanvavio.android.newhouse.plus.detail.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Area(
    var area: String = "",
    var pending: Int = 0,
    var unit: String = ""
) : Parcelable
