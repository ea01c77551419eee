/*
 * Holds one entry of NewHousePlusPattern.items, with a PriceTotal price and sell status as number
 * and text.
 */
package com.lanvavio.android.newhouse.plus.pattern.bean

import com.lanvavio.android.newhouse.plus.detail.bean.Area

data class Item(
    val area: Area,
    val big_img: String,
    val direction: String,
    val id: Int,
    val is_720: Int,
    val layout: String,
    val price_total: PriceTotal,
    val sell_status: Int,
    val sell_status_txt: String,
    val small_img: String
)
