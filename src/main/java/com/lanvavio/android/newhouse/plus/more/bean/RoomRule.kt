/*
 * Holds room rule text with its unit and an integer pending flag.
 */
package com.lanvavio.android.newhouse.plus.more.bean

data class RoomRule(
    val pending: Int,
    val room_rule: String,
    val unit: String
)
