/*
 * Parcelable list of layout items with a total count that is stored apart from the list's size.
 */
package com.lanvavio.android.newhouse.plus.detail.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class LayoutX(
        var items: MutableList<LayoutItem> = ArrayList(),
        var total: Int = 0
) : Parcelable
