/*
 * Checks the status field of a JSON response body. When the status equals "1", the body passes
 * through unchanged; any other status throws an ApiException built from the body's fields.
 */
package com.lanvavio.lib_network.exception

import io.reactivex.functions.Function
import org.json.JSONObject

class ApiExceptionFilterFunction : Function<String, String> {

    override fun apply(json: String): String {

        val jsonObject = JSONObject(json)

        // When status is missing, the default "1001" applies, so the body fails the check and the
        // function throws.
        val code:String = jsonObject.optString("status", "1001")

        if ("1" == code) {
            //正常返回结果
            return json
        }

        val error = jsonObject.optString("error")

        val msg = jsonObject.optString("msg")

        throw ApiException(code, error, msg)
    }
}
