/*
 * Holds a purchase reply: message, status code and optional data with a tag and buy status.
 */
package com.lanvavio.android.house591.entity

import java.io.Serializable

data class RentPlusBuyEntity(var msg: String?, var status: Int, var data: RentPlusBuyData?) : Serializable {

    data class RentPlusBuyData(var tag: String?, var buy_status: Int) : Serializable
}
