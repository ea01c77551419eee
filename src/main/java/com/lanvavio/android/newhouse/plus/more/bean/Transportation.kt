/*
 * Holds one transportation entry: a title and its content text.
 */
package com.lanvavio.android.newhouse.plus.more.bean

data class Transportation(
    val content: String,
    val title: String
)
