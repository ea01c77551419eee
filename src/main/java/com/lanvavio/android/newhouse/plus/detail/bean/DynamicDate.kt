/*
 * Parcelable date held as three strings, each defaulting to empty, so DynamicDate() needs no
 * arguments.
 */
package com.lanvavio.android.newhouse.plus.detail.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class DynamicDate(
    var date: String = "",
    var str: String = "",
    var year: String = ""
)  : Parcelable
