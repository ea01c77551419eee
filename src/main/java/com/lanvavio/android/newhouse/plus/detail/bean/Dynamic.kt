/*
 * Parcelable container of mutable DynamicItem and Proces lists plus a total that is stored as its
 * own field rather than computed from either list.
 */
package com.lanvavio.android.newhouse.plus.detail.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Dynamic(
    var items: MutableList<DynamicItem> = ArrayList(),
    var process: MutableList<Proces> = ArrayList(),
    var total: Int = 0
) : Parcelable
