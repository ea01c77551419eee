/*
 * Parcelable value holding a date string, a type string and an Int, all with defaults.
 */
package com.lanvavio.android.newhouse.plus.detail.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class DealTime(
    var date: String = "",
    var deal: Int = 0,
    var type: String = ""
)  : Parcelable
