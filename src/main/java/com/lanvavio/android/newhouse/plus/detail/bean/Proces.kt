/*
 * Mutable parcelable bean for a titled, dated entry with an integer finished field.
 */
package com.lanvavio.android.newhouse.plus.detail.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Proces(
    var date: String = "",
    var finished: Int = 0,
    var title: String = ""
) : Parcelable
