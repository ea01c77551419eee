/*
 * Pairs a LastPrice value with a list of Price entries.
 */
package com.lanvavio.android.community.entity

data class MarketSalesControlDetailBean(
    val last_price: LastPrice,
    val prices:List<Price>
)
