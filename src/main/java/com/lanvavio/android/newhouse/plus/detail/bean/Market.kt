/*
 * Carries a community's market data: follow and sale-control flags, latest price unit,
 * sale-control details and a price trend list; @Parcelize generates the Parcel code so it can
 * travel in Intents or Bundles.
 */
package com.lanvavio.android.newhouse.plus.detail.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Market(
    var community_id: String = "",
    var follow_status: Int = 0,
    var has_sale_ctrl: Int = 0,
    var latest_price_unit: LatestPriceUnit = LatestPriceUnit(),
    var sale_ctrl_info: SaleCtrlInfo = SaleCtrlInfo(),
    var price_num: Int = 0,
    var price_trend: MutableList<PriceTrend> = mutableListOf(),
    var update_date: String = "",
    var update_month: String = ""
) : Parcelable
