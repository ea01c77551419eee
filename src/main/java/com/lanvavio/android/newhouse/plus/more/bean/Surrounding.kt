/*
 * Holds one surroundings entry: a title and its content text.
 */
package com.lanvavio.android.newhouse.plus.more.bean

data class Surrounding(
    val content: String,
    val title: String
)
