/*
 * Holds a total price and its unit, both kept as text.
 */
package com.lanvavio.android.community.entity

data class TotalPrice(val price: String, val unit: String)
