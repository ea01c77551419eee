/*
 * Holds a parking space's id, area, type and prices, with the prices kept as strings.
 */
package com.lanvavio.android.community.entity

data class Park(
    val area: String,
    val id: Int,
    val total_price: String,
    val type: String,
    val unit_price: String
)
