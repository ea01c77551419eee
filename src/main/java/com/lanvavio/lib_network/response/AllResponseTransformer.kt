/*
 * Turns each raw response string into a BaseResponse whose data holds the whole JSON object. The
 * data is either the object's compact string or, for other classes, the object mapped by Gson onto
 * the requested class.
 */
package com.lanvavio.lib_network.response

import com.lanvavio.android.house591.util.GsonUtil
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.functions.Function
import org.json.JSONException
import org.json.JSONObject

/**
 * description：所有响应转换
 */
class AllResponseTransformer<T>(private val mDataClazz: Class<T>) :
    ObservableTransformer<String, BaseResponse<T>> {

    override fun apply(upstream: Observable<String>): ObservableSource<BaseResponse<T>> {
        return upstream.map(object : Function<String, BaseResponse<T>> {
            @Suppress("UNCHECKED_CAST")
            @Throws(JSONException::class)
            override fun apply(s: String): BaseResponse<T> {
                // Throws JSONException, and so an Rx error, when the text is not a JSON object,
                // such as a top-level array.
                val jsonObject = JSONObject(s)
                val baseResponse = BaseResponse<T>()
                val dataString = jsonObject.toString()
                if (mDataClazz == String::class.java) {
                    // This holds only when T is String; the cast is unchecked.
                    baseResponse.data = dataString as T
                } else {
                    baseResponse.data = GsonUtil.GsonToBean(dataString, mDataClazz)
                }
                return baseResponse
            }
        })
    }
}
