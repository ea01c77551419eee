/*
 * Holds one mutable record with a title, click event, click link and integer counters, parcelled
 * by the generated Parcelable code.
 */
package com.lanvavio.android.newhouse.plus.detail.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Preferential(
        var ective_time: Int = 0,
        var event_click: String = "",
        var event_click_url: String = "",
        var id: Int = 0,
        var pv: Int = 0,
        var title: String = ""
) : Parcelable
