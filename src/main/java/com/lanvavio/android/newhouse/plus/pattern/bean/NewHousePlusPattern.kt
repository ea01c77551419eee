/*
 * Holds a list of Item entries with a Meta and a total count.
 */
package com.lanvavio.android.newhouse.plus.pattern.bean

import com.lanvavio.android.newhouse.plus.detail.bean.Meta

data class NewHousePlusPattern(
    val items: List<Item>,
    val meta: Meta,
    val total: Int
)
