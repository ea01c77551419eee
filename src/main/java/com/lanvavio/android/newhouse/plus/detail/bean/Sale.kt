/*
 * Parcelable data holder for one sale entry carrying two Price values.
 */
package com.lanvavio.android.newhouse.plus.detail.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Every field has a default, so a no-argument constructor exists.
 */
@Parcelize
data class Sale(
    var id: Int = 0,
    var layout: String = "",
    var month: String = "",
    var price_unit: Price = Price(),
    var total_price_unit: Price = Price()
): Parcelable
