/*
 * Fetches an AWS upload signature from the server with the current user's access token, flattens
 * the response's data object into a string map and stores that map in ACache under "aws_sign".
 * getAwsSign sends the request through HttpHelper and writes the cache only inside its callback.
 * getAwsSignInThread fetches through HttpUtils on the calling thread, writes the same cache entry
 * and also returns the map. Both read the same response shape: status "1", data.attributes.action,
 * the X-Amz fields and Policy under data.additionalData, and data.path. Any exception while
 * parsing is swallowed, and the cached entry is then left as it was.
 */
package com.lanvavio.android.house591.util

import android.content.Context
import android.text.TextUtils
import com.lanvavio.android.house591.base.BaseApplication
import com.lanvavio.android.house591.config.Urls
import com.lanvavio.android.house591.interfaces.CommonResultCallBack
import com.lanvavio.android.newhouse.model.JSONAnalyze
import java.util.HashMap

/**
 * Aws簽名
 */
object AwsSignatureUtil {

    /**
     * 取得Aws簽名並存入快取
     */
    fun getAwsSign(context: Context) {
        // The only query parameter is access_token, read when this method is called, so a later
        // token change needs a new call.
        val map: MutableMap<String, String> = HashMap()
        val houseUserInfo = BaseApplication.getInstance().houseUserInfo
        val accessToken = houseUserInfo.accessToken
        map["access_token"] = accessToken
        HttpHelper.getUrlCommon(
            context,
            Urls.URL_GET_AWS_SIGNATURE,
            map,
            object : CommonResultCallBack() {
                // The result reaches callers only through the cache, so code reading "aws_sign"
                // right after this call may still see the older entry.
                override fun onSuccess(result: String) {
                    try {
                        val jsonObject = JSONAnalyze.getJSONObject(result)// json first object (status、data)
                        val status = JSONAnalyze.getJSONValue(jsonObject, "status")
                        // A missing status or any value other than "1" skips caching entirely, so
                        // the previous signature stays in the cache.
                        if (!TextUtils.isEmpty(status) && status == "1") {
                            val dataObject = JSONAnalyze.getJSONObject(jsonObject, "data")
                            if (dataObject != null) {
                                val attributesObject = JSONAnalyze.getJSONObject(dataObject, "attributes")
                                val additionalDataObject = JSONAnalyze.getJSONObject(dataObject, "additionalData")
                                val cache = ACache.get(context)
                                val sign = HashMap<String, String>()
                                // The map holds only keys whose source objects exist. For example,
                                // without attributes the map has no "action" key but still gets
                                // "path".
                                if (attributesObject != null) {
                                    val action = JSONAnalyze.getJSONValue(attributesObject, "action")
                                    sign["action"] = action
                                }
                                // The server's field names are renamed to short lowercase keys,
                                // such as X-Amz-Credential to "credential" and Policy to "policy".
                                // Readers of the cache depend on these keys.
                                if (additionalDataObject != null) {
                                    val credential =
                                        JSONAnalyze.getJSONValue(additionalDataObject, "X-Amz-Credential")
                                    sign["credential"] = credential
                                    val algorithm = JSONAnalyze.getJSONValue(
                                        additionalDataObject,
                                        "X-Amz-Algorithm"
                                    )
                                    sign["algorithm"] = algorithm
                                    val date = JSONAnalyze.getJSONValue(
                                        additionalDataObject,
                                        "X-Amz-Date"
                                    )
                                    sign["date"] = date
                                    val policy = JSONAnalyze.getJSONValue(
                                        additionalDataObject,
                                        "Policy"
                                    )
                                    sign["policy"] = policy
                                    val signature = JSONAnalyze.getJSONValue(
                                        additionalDataObject,
                                        "X-Amz-Signature"
                                    )
                                    sign["signature"] = signature
                                }
                                val path = JSONAnalyze.getJSONValue(dataObject, "path")
                                sign["path"] = path
                                // put replaces the whole cached map, so keys missing from this
                                // response are not kept from an earlier one.
                                cache.put("aws_sign", sign)
                            }
                        }
                    } catch (e: Exception) {
                    }
                }
            })
    }

    /**
     * The network call runs synchronously on the caller's thread, so this method must not be
     * called on Android's main thread.
     */
    fun getAwsSignInThread(context: Context): HashMap<String, String> {
        val url = Urls.URL_GET_AWS_SIGNATURE
        val houseUserInfo = BaseApplication.getInstance().houseUserInfo
        val accessToken = houseUserInfo.accessToken
        // The token is joined with "&", so the URL must already carry a query string. For example,
        // "...?a=1" becomes "...?a=1&access_token=abc".
        val urlAppendParameter = "$url&access_token=$accessToken"
        val objContent = HttpUtils.GetContentFromUrl(context, urlAppendParameter)
        val cache = ACache.get(context)
        // If status is not "1" or data is absent, this map is returned empty. If parsing throws
        // midway, the map is returned partly filled.
        val sign = HashMap<String, String>()
        try {
            val jsonObject = JSONAnalyze.getJSONObject(objContent)// json first object (status、data)
            val status = JSONAnalyze.getJSONValue(jsonObject, "status")
            if (!TextUtils.isEmpty(status) && status == "1") {
                val dataObject = JSONAnalyze.getJSONObject(jsonObject, "data")
                if (dataObject != null) {
                    val attributesObject = JSONAnalyze.getJSONObject(dataObject, "attributes")
                    val additionalDataObject = JSONAnalyze.getJSONObject(dataObject, "additionalData")
                    if (attributesObject != null) {
                        val action = JSONAnalyze.getJSONValue(attributesObject, "action")
                        sign["action"] = action
                    }
                    if (additionalDataObject != null) {
                        val credential = JSONAnalyze.getJSONValue(additionalDataObject, "X-Amz-Credential")
                        sign["credential"] = credential
                        val algorithm = JSONAnalyze.getJSONValue(additionalDataObject, "X-Amz-Algorithm")
                        sign["algorithm"] = algorithm
                        val date = JSONAnalyze.getJSONValue(additionalDataObject, "X-Amz-Date")
                        sign["date"] = date
                        val policy = JSONAnalyze.getJSONValue(additionalDataObject, "Policy")
                        sign["policy"] = policy
                        val signature = JSONAnalyze.getJSONValue(additionalDataObject, "X-Amz-Signature")
                        sign["signature"] = signature
                    }
                    val path = JSONAnalyze.getJSONValue(dataObject, "path")
                    sign["path"] = path
                    // The cache is written before returning, under the same key and with the same
                    // map shape as getAwsSign, so both paths feed the same readers.
                    cache.put("aws_sign", sign)
                }
            }
        } catch (e: Exception) {
        }
        return sign
    }
}
