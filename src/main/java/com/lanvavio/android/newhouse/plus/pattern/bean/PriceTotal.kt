/*
 * Holds an Item's total price as price text, unit text and a pending number.
 */
package com.lanvavio.android.newhouse.plus.pattern.bean

data class PriceTotal(
    val pending: Int,
    val price: String,
    val unit: String
)
