/*
 * Holds one price record: text fields for address, layout, areas and transaction month, plus
 * nested area and price objects and lists of expands, other prices and parks.
 */
package com.lanvavio.android.community.entity

/**
 * As a data class, equality and hashCode compare all nineteen properties, and none is nullable, so
 * every value must be supplied on construction.
 */
data class LastPrice(
    val address: String,
    val area_total: AreaTotal,
    val attach_area: String,
    val balcony_area: String,
    val build_area: BuildArea,
    val building_area: String,
    val building_total_price: String,
    val context: String,
    val expands: List<String>,
    val id: Int,
    val indoor_area: String,
    val layout: String,
    val other_prices: List<OtherPrice>,
    val parks: List<Park>,
    val public_area: String,
    val total_price: TotalPrice,
    val trans_month: String,
    val trans_type: Int,
    val unit_price: UnitPrice
)
