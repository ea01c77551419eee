/*
 * Holds price and unit strings plus an integer pending value, parcelable by generated code.
 */
package com.lanvavio.android.newhouse.plus.detail.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Price(
        var pending: Int = 0,
        var price: String = "",
        var unit: String = ""
) : Parcelable
