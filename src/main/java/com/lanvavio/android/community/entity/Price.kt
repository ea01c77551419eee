/*
 * Holds one monthly price record, with rate, total and unit prices kept as strings.
 */
package com.lanvavio.android.community.entity

data class Price(
    val id: Int,
    val month: String,
    val rate: String,
    val total_price: String,
    val unit_price: String
)
