package com.lanvavio.lib_network.encrypt

import android.net.Uri
import com.lanvavio.android.house591.util.EncryptUtil
import com.lanvavio.lib_network.request.BaseRequest
import com.lanvavio.lib_network.utils.AppUtil
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer

/**
 * 请求签名：与 App 其它请求相同的方式（EncryptUtil.getSignGet / getSignPost，
 * 返回 "签名#时间戳#随机串#原文"）。每次订阅（包括重试）都重新签名。
 * GET 的签名参数附在 url 上；POST 由调用方把它们放进请求参数。
 */
class EncryptTransformer(private val request: BaseRequest) : ObservableTransformer<String, SignEntity> {

    override fun apply(upstream: Observable<String>): ObservableSource<SignEntity> {
        return upstream.map { url -> sign(url) }
    }

    private fun sign(url: String): SignEntity {
        val context = AppUtil.getContext()
        val params = request.params
        val parts: List<String>
        if (request.method == BaseRequest.POST) {
            parts = EncryptUtil.getSignPost(context, url, params).split("#")
        } else {
            // GET 的参数由 Retrofit 以 query 发送，签名时把它们并到 url 上一起排序
            val builder = Uri.parse(url).buildUpon()
            for ((key, value) in params) {
                builder.appendQueryParameter(key, value)
            }
            parts = EncryptUtil.getSignGet(context, builder.build().toString()).split("#")
        }
        if (parts.size != 4) {
            // 签名失败时按不签名发送
            return SignEntity(url, "", "", "", "", "")
        }
        val signedUrl = if (request.method == BaseRequest.POST) url else {
            url + (if (url.contains("?")) "&" else "?") +
                    "_appid=" + APP_ID + "&_signature=" + Uri.encode(parts[0]) +
                    "&_timestamp=" + parts[1] + "&_randomstr=" + parts[2]
        }
        return SignEntity(signedUrl, APP_ID, parts[0], parts[1], parts[2], parts[3])
    }

    companion object {
        const val APP_ID = "nqqpaNaqebvq"
    }
}
