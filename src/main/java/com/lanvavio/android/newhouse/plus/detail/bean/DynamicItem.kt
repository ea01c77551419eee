/*
 * Parcelable entry of content text, two string ids and a nested DynamicDate that defaults to a
 * fresh empty one.
 */
package com.lanvavio.android.newhouse.plus.detail.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class DynamicItem(
        var content: String = "",
        var date: DynamicDate = DynamicDate(),
        var hid: String = "",
        var id: String = ""
) : Parcelable
