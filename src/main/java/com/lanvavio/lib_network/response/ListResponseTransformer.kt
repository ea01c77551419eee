/*
 * Turns each raw JSON string from upstream into a ListBaseResponse inside map. It copies status,
 * error and msg only when those keys are present, and deserializes data as a list of the given
 * element class. Absent keys keep the defaults.
 */
package com.lanvavio.lib_network.response

import com.lanvavio.android.house591.util.GsonUtil
import com.google.gson.reflect.TypeToken
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import org.json.JSONObject

class ListResponseTransformer<T>(private val mDataClazz: Class<T>)   : ObservableTransformer<String, ListBaseResponse<T>> {

    override fun apply(upstream: Observable<String>): ObservableSource<ListBaseResponse<T>> {
        return upstream.map{ response ->
            val resultJson = JSONObject(response)
            val resultResponse = ListBaseResponse<T>()

            if(resultJson.has("status")) {
                // The status value is turned into a string and parsed, so a JSON number and a
                // numeric string both work. Anything else throws inside map and reaches
                // subscribers as onError.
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
                // Builds the runtime type List<mDataClazz> so that GsonUtil receives the element
                // class, not a bare List.
                val listType = TypeToken.getParameterized(List::class.java, mDataClazz).type
                resultResponse.data = GsonUtil.GsonToBean(dataJson, listType)
            }

            resultResponse
        }
    }

}
