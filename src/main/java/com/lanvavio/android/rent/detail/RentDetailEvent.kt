/*
 * Event value carrying a type and an optional message that defaults to empty.
 */
package com.lanvavio.android.rent.detail

data class RentDetailEvent(var type: String, var message: String = "")
