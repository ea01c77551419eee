/*
 * Parcelable bean that pairs chart series and axes with a sale list, a title and a unit price.
 */
package com.lanvavio.android.newhouse.plus.detail.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Every field has a default, so it can be built with no arguments.
 */
@Parcelize
data class PriceTrend(
    var deal: Int = 0,
    var price_unit: Price = Price(),
    var room: Int = 0,
    var sale_list: List<Sale> = arrayListOf(),
    var series: List<Sery> = arrayListOf(),
    var title: String = "",
    var xAxis: XAxis = XAxis(),
    var yAxis: YAxis = YAxis()
) : Parcelable
