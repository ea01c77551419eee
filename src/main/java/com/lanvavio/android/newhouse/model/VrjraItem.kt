/*
 * Immutable record of title, img_url and type strings, each empty by default.
 */
package com.lanvavio.android.newhouse.model

data class VrjraItem(
    val title: String = "",
    val img_url: String = "",
    val type: String = ""
)
