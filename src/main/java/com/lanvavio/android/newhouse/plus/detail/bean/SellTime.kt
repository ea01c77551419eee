/*
 * Parcelable record of a date string with sale and sell-status codes plus status text.
 */
package com.lanvavio.android.newhouse.plus.detail.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SellTime(
    var date: String = "",
    var sale: Int = 0,
    var sell_status: Int = 0,
    var sell_status_txt: String = ""
): Parcelable
