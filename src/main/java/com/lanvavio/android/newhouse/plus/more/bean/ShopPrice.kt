/*
 * Holds shop price text with its unit and an integer pending flag.
 */
package com.lanvavio.android.newhouse.plus.more.bean

data class ShopPrice(
    val pending: Int,
    val price: String,
    val unit: String
)
