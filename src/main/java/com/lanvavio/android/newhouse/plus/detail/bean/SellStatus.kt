/*
 * Mutable Parcelable pair of a numeric sell status and its display text.
 */
package com.lanvavio.android.newhouse.plus.detail.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SellStatus(
    var sell_status: Int = 0,
    var sell_status_txt: String = ""
): Parcelable
