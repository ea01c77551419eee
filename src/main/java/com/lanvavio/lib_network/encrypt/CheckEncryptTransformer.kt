package com.lanvavio.lib_network.encrypt

import android.text.TextUtils
import com.android.util.SharedPreferencesUtil
import com.lanvavio.android.house591.util.ACache
import com.lanvavio.lib_network.exception.ApiException
import com.lanvavio.lib_network.rx.RxNetWork
import com.lanvavio.lib_network.utils.AppUtil
import com.lanvavio.lib_network.utils.Logger
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import org.json.JSONObject

/**
 * 检查签名请求的结果：服务器以 status "0" 和非 "0" 的 error 拒绝签名时，
 * 回应带 _timestamp 时记下本机与服务器的时间差（下次签名用，1 小时内有效，与 App 其它请求相同），
 * 并抛出 ApiException，由 RetryWhenNetworkException 重新签名重试。
 * 不签名的请求原样返回 JSON。
 */
class CheckEncryptTransformer : ObservableTransformer<RxNetWork.SignWrapParams, String> {

    override fun apply(upstream: Observable<RxNetWork.SignWrapParams>): ObservableSource<String> {
        return upstream.map { params ->
            if (!TextUtils.isEmpty(params.signature)) {
                check(params)
            }
            params.json
        }
    }

    private fun check(params: RxNetWork.SignWrapParams) {
        val json = try {
            JSONObject(params.json)
        } catch (e: Exception) {
            return
        }
        val status = json.optString("status")
        val error = json.optString("error")
        if (status != "0" || TextUtils.isEmpty(error) || error == "0") {
            return
        }
        val context = AppUtil.getContext()
        val serverTime = json.optLong("_timestamp", 0L)
        if (!json.isNull("_timestamp")) {
            SharedPreferencesUtil("TimeCache", context)
                .setLong("time_difference", System.currentTimeMillis() / 1000L - serverTime)
            ACache.get(context).put("time_difference", "time", 3600)
        }
        Logger.v("签名错误 error = $error, origin_signature = ${params.origin_signature}, signature = ${params.signature}")
        throw ApiException(status, error, json.optString("msg"))
    }
}
