/*
 * Serializable base bean that carries a title and an integer active value.
 */
package com.lanvavio.android.rent.detail

import java.io.Serializable

open class BaseDetailBean(
    //标题
    var title: String = "",
    var active: Int = 0,
) : Serializable
