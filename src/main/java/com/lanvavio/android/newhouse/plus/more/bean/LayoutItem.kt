/*
 * Holds one layout option: a room label and its area text.
 */
package com.lanvavio.android.newhouse.plus.more.bean

data class LayoutItem(
    val area: String,
    val room: String
)
