/*
 * Describes an axis by integer max and min bounds plus a mutable list of range values, all zero or
 * empty by default.
 */
package com.lanvavio.android.newhouse.plus.detail.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Axis(
    var max: Int = 0,
    var min: Int = 0,
    var range: MutableList<Int> = mutableListOf()
) : Parcelable
