/*
 * Holds a unit price and its unit, both kept as text.
 */
package com.lanvavio.android.community.entity

data class UnitPrice(val price: String, val unit: String)
