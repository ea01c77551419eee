/*
 * Paged list reply built on the shared status fields; isEmpty() reports false, not true, when data
 * is null.
 */
package com.lanvavio.lib_network.response

import com.google.gson.annotations.SerializedName

class ListBaseResponse<T> : Response() {
    @SerializedName("data")
    var data: List<T>? = null
    @SerializedName("totalRows")
    var totalRows : Int = 0

    @SerializedName("nextPage")
    var nextPage : Int = 0

    fun isEmpty(): Boolean {
        if (null != data) {
            return data!!.isEmpty()
        }
        return false
    }
}
