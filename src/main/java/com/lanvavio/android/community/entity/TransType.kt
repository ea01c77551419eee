/*
 * Integer codes for two transaction types: existing and pre-sale houses.
 */
package com.lanvavio.android.community.entity

object TransType {
    const val EXISTING_HOUSE = 1
    const val PRE_SALE_HOUSE = 2
}
