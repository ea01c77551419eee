/*
 * Event carrying a type string and an optional message, empty by default.
 */
package com.lanvavio.android.newhouse.plus.detail.event

data class NewHousePlusEvent(var type: String, var message: String ="")
