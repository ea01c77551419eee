/*
 * Carries only the is_plus integer, which has no default and must be supplied.
 */
package com.lanvavio.android.newhouse.plus.detail.bean

data class NewHousePlusType(
        val is_plus: Int
)
