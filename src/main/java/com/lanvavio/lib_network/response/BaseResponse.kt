/*
 * Adds one generic payload to Response, read by Gson from the JSON key data.
 */
package com.lanvavio.lib_network.response

import com.google.gson.annotations.SerializedName

/**
 * 基础响应
 */
class BaseResponse<T> : Response() {
    @SerializedName(value = "data")
    var data: T? = null
}
