/*
 * Holds one other-price entry as strings. Only unit can be reassigned.
 */
package com.lanvavio.android.community.entity

data class OtherPrice(
    val price: String,
    val type: String,
    var unit: String
)
