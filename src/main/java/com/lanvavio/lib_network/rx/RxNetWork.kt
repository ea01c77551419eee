/*
 * Runs GET, POST and download calls through a BaseApi service from the given ApiClient, after each
 * url is passed through DebugUtil.changeDebug. For requests flagged isCrypt, the url first goes
 * through EncryptTransformer, and its signing values travel with the reply text in SignWrapParams.
 * Plain requests carry empty signatures. Each GET and POST stream then passes
 * CheckEncryptTransformer, network retry up to retryCount, and ApiExceptionFilterFunction, and it
 * ends as the reply text.
 */
package com.lanvavio.lib_network.rx

import com.lanvavio.lib_network.common.ApiClient
import com.lanvavio.lib_network.common.BaseApi
import com.lanvavio.lib_network.encrypt.CheckEncryptTransformer
import com.lanvavio.lib_network.encrypt.EncryptTransformer
import com.lanvavio.lib_network.exception.ApiExceptionFilterFunction
import com.lanvavio.lib_network.exception.RetryWhenNetworkException
import com.lanvavio.lib_network.request.BaseRequest
import com.lanvavio.lib_network.response.DownloadFunction
import com.lanvavio.android.house591.util.DebugUtil
import com.lanvavio.lib_network.utils.AppUtil
import com.lanvavio.log.ALog
import com.google.gson.Gson
import io.reactivex.Observable
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.InputStream

class RxNetWork(private var apiClient: ApiClient) {

    /**
     * The service proxy is created once per instance and reused for every call.
     */
    private var mBaseApi : BaseApi = apiClient.getApiService(BaseApi::class.java)

    private fun getFinalUrl(url: String): Observable<String> {
        val url1 = DebugUtil.changeDebug(AppUtil.getContext(), url)
        return Observable.just(url1)
    }

    /**
     * A form request sends each non-null param as a form field. Otherwise Gson serializes the
     * whole params map into a UTF-8 JSON body, so an empty map becomes an empty form or {}.
     */
    private fun<T : BaseRequest> getRequestBody(request : T) : RequestBody {
        var requestBody : RequestBody
        val params = request.params

        if(request.isFormBody) {
            val formBodyBuilder = FormBody.Builder()
            if (params.isNotEmpty()) {
                for (key in params.keys) {
                    params[key]?.let { formBodyBuilder.add(key, it) }
                }
            }
            requestBody =  formBodyBuilder.build()
        }else {
            val jsonParams = Gson().toJson(params)
            requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonParams)
        }

        return requestBody
    }

    class SignWrapParams (var json : String,
                                     var origin_signature : String,
                                     var signature : String)

    /**
     * Reads the whole stream into memory in 1024-byte chunks and closes it, then picks a charset
     * by searching the text. Text containing utf-8 is decoded as UTF-8, text containing only
     * gb2312 as GB2312, and anything else as UTF-8. Errors are printed and rethrown, so they fail
     * the surrounding map.
     */
    private  fun inputStream2String(inputStream: InputStream): String? {
        return try {
            var outputStream = ByteArrayOutputStream()
            val buffer = ByteArray(1024)
            var length: Int
            while (inputStream.read(buffer).also { length = it } != -1) {
                outputStream.write(buffer, 0, length)
            }
            inputStream.close()
            outputStream.close()
            val json = outputStream.toByteArray()
            var testString = String(json)
            when {
                testString.contains("utf-8") -> {
                    String(json, charset("utf-8"))
                }
                testString.contains("gb2312") -> {
                    String(json, charset("gb2312"))
                }
                else -> {
                    String(json, charset("utf-8"))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }
    }

    /**
     * 校验签名、网络错误重试、过滤返回的错误
     */
    private fun wrapperObservable(singWrapObservable: Observable<SignWrapParams>, retryCount : Int) : Observable<String> {
        // Order matters: errors raised by the signature check come before retryWhen, so
        // RetryWhenNetworkException also sees them, and the error filter sees only text that got
        // through both.
        return singWrapObservable
            .compose(CheckEncryptTransformer())
            .retryWhen(RetryWhenNetworkException(retryCount, 0L))
            .map(ApiExceptionFilterFunction())
    }


    /**
     * Both streams are built, but only the one chosen by isCrypt is subscribed, so the other sends
     * no request. The encrypted branch calls the url produced by EncryptTransformer with the
     * original params.
     */
    fun<T : BaseRequest> doGet(b: T): Observable<String> {
        val encryptObservable = getFinalUrl(b!!.url!!)
            .compose(EncryptTransformer(b))
            .flatMap { signEntity->
                ALog.obj("nettag", "get 加密请求参数：", signEntity)
                mBaseApi.get(signEntity.url, b.headers, b.params)
                    .map { responseBody ->
                        val  string = inputStream2String(responseBody!!.byteStream())
                        SignWrapParams(string!!, signEntity.origin_signature, signEntity.signature)
                    }
            }

        val nomalObservable = getFinalUrl(b!!.url!!)
            .flatMap { url ->
                mBaseApi.get(url, b.headers, b.params)
                    .map { responseBody ->
                        val  string = inputStream2String(responseBody.byteStream())
                        SignWrapParams(string!!, "", "")
                    }
            }
        return wrapperObservable(if (!b.isCrypt) nomalObservable else encryptObservable, b.retryCount)
    }

    fun<T : BaseRequest> doPost(b: T): Observable<String> {

        //加解密
        val encryptObservable =  getFinalUrl(b!!.url!!)
            .compose(EncryptTransformer(b))
            .doOnNext { responseBody->
                ALog.obj("nettag", "post 加密请求参数：", responseBody)
                // The signing values are written into b.params before getRequestBody runs in the
                // flatMap below, so they go out in the body. A resubscription by retryWhen writes
                // the same keys again.
                b.params["_appid"] = responseBody.appid
                b.params["_signature"] = responseBody.signature
                b.params["_timestamp"] = responseBody.timestamp
                b.params["_randomstr"] = responseBody.randomstr
            }
            .flatMap { signEntity->
                mBaseApi.post(signEntity.url, b.headers, getRequestBody(b))
                    .map {responseBody ->  val  string = inputStream2String(responseBody.byteStream())
                        SignWrapParams(string!!, signEntity.origin_signature, signEntity.signature)
                    }
            }

        //非加解密
        val normalObservable =  getFinalUrl(b!!.url!!)
            .flatMap { signEntity->
                mBaseApi.post(signEntity, b.headers, getRequestBody(b))
                    .map {responseBody ->
                        val  string = inputStream2String(responseBody.byteStream())
                        SignWrapParams(string!!, "", "")
                    }
            }


        return wrapperObservable(if (!b.isCrypt) normalObservable else encryptObservable, b.retryCount)
    }

    /**
     * 下载文件
     *
     * @param url
     * @param file 本地文件
     */
    fun download(url: String, file: File): Observable<File> {
        // The response body is handed to DownloadFunction with the target file; this path has no
        // signature check, retry or error filter.
        return getFinalUrl(url)
            .flatMap { url -> mBaseApi.download(url) }
            .map(DownloadFunction(file))
    }
}
