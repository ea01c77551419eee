/*
 * Base reply fields shared by both response types; success() is true only when status equals 1.
 */
package com.lanvavio.lib_network.response

import com.google.gson.annotations.SerializedName

open class Response {
    @SerializedName("status")
    var status : Int = 0

    @SerializedName("error" )
    var error: String? = null

    @SerializedName("msg")
    var msg : String? = null

    fun success() : Boolean {
        return status.toString() == "1"
    }
}
