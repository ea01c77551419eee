/*
 * Maps each raw JSON string to a BaseResponse. It copies status, error and msg when present and
 * turns data into one object of the given class. Absent keys leave the defaults.
 */
package com.lanvavio.lib_network.response

import com.lanvavio.android.house591.util.GsonUtil
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import org.json.JSONObject

class ResponseTransformer<T>(private val mDataClazz: Class<T>, ) : ObservableTransformer<String, BaseResponse<T>> {

    override fun apply(upstream: Observable<String>): ObservableSource<BaseResponse<T>> {
        return upstream.map { response ->
            val resultJson = JSONObject(response)
            val resultResponse = BaseResponse<T>()

            if(resultJson.has("status")) {
                // A non-numeric status throws NumberFormatException, which map delivers downstream
                // as onError.
                resultResponse.status = (""+ resultJson["status"].toString()).toInt()
            }
            if(resultJson.has("error")) {
                resultResponse.error = resultJson["error"].toString()
            }
            if(resultJson.has("msg")) {
                resultResponse.msg = resultJson["msg"].toString()
            }

            if(resultJson.has("data")) {
                val dataJson =  resultJson["data"].toString()
                // When String is requested, the data text is kept unparsed. A JSON string value
                // arrives as its contents, and an object or array arrives as its JSON text.
                if (mDataClazz == String::class.java) {
                    resultResponse.data = dataJson as T
                } else {
                    resultResponse.data = GsonUtil.GsonToBean(dataJson, mDataClazz)
                }
            }

            resultResponse
        }
    }

}
