/*
 * Pairs a Facility with a Housing; neither has a default, so both are required.
 */
package com.lanvavio.android.newhouse.plus.detail.bean

data class NewHousePlusDetailMap(
        val facility: Facility,
        val housing: Housing
)
