/*
 * Read-only parcelable bean that ties id, address and room text to a unit price.
 */
package com.lanvavio.android.newhouse.plus.detail.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class PriceX(
    val address: String = "",
    val id: String = "",
    val room: String = "",
    val unit_price: Price = Price()
) : Parcelable
