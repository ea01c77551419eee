/*
 * Immutable Parcelable holder pairing a PriceX with an update count kept as text.
 */
package com.lanvavio.android.newhouse.plus.detail.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SaleCtrlInfo(
    val price: PriceX = PriceX(),
    val update_count: String = ""
): Parcelable
