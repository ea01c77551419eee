/*
 * Wraps the instant-messaging layer: most methods pass the caller's token and arguments straight
 * to IMRequest, while connect, automaticLogin and requestToken obtain that token. connect takes
 * one of two paths. A logged-in user goes straight to requestToken and then IMClient.connect.
 * Otherwise automaticLogin re-sends the stored credentials first and continues only if that
 * succeeds. requestToken uses the "keyToken" entry in the "CacheIM" SPUtil store as a cache and
 * only asks the server when that entry is empty. clearToken empties the store, so the next
 * requestToken fetches a fresh token.
 */
package com.lanvavio.android.house591.im

import android.text.TextUtils
import com.lanvavio.android.baselib.util.CommonUtils
import com.lanvavio.android.baselib.util.InfoUtils
import com.lanvavio.android.house591.base.BaseApplication
import com.lanvavio.android.house591.config.Urls
import com.lanvavio.android.house591.entity.User
import com.lanvavio.android.house591.im.util.NetWorkUtil
import com.lanvavio.android.house591.im.util.ObjectValueUtil
import com.lanvavio.android.house591.interfaces.CommonResultCallBack
import com.lanvavio.android.house591.tool.UserHelper
import com.lanvavio.android.house591.util.ACache
import com.lanvavio.android.house591.util.EncodeUtils
import com.lanvavio.android.house591.util.HttpHelper
import com.lanvavio.android.newhouse.model.JSONAnalyze
import com.lanvavio.im.core.IMClient
import com.lanvavio.im.core.IMRequest
import com.lanvavio.im.interfaces.OnAsyncTaskCallbackListener
import com.lanvavio.im.interfaces.OnProgressListener
import com.lanvavio.im.interfaces.OnResultCallbackListener
import com.android.util.MobileUtil
import com.lanvavio.im.util.SPUtil
import org.json.JSONObject
import java.io.File
import kotlin.text.Charsets

object TwIMRequest {


    /**
     * 获取列表
     */
    fun getAllNewMessage(
        token: String,
        version: String,
        callbackListener: OnAsyncTaskCallbackListener?
    ) {
        // Pure pass-through; the token must already come from requestToken.
        IMRequest.doGetAllNewMessage(
            token,
            version,
            callbackListener
        )
    }

    /**
     * 连接IM服务
     */
    fun connect(isReconnect: Boolean) {
        // Only a logged-out user needs the credential round trip before a token can be requested.
        if (BaseApplication.getInstance().isHouseUserLogin) {
            requestToken(
                isReconnect, object : OnResultCallbackListener {
                    override fun onCallbackListener(token: String?) {
                        // Failure paths of requestToken deliver an empty string, so no connection
                        // is attempted then; the isEmpty check also excludes null before the
                        // non-null assertion.
                        if (!TextUtils.isEmpty(token)) IMClient.getInstance().connect(token!!, isReconnect)
                    }
                }
            )
        } else {
            // The lambda runs only after a login answered with status "1"; on any other outcome
            // connect ends without connecting or reporting anything.
            automaticLogin{
                requestToken(
                    isReconnect, object : OnResultCallbackListener {
                        override fun onCallbackListener(token: String?) {
                            if (!TextUtils.isEmpty(token))
                                IMClient.getInstance().connect(token!!, isReconnect)
                        }
                    }
                )
            }
        }
    }

    /**
     * 自动登录
     */
    fun automaticLogin(function: (() -> Unit)?) {
        // Without network the method returns before calling function, so a caller's continuation
        // never runs.
        if (!NetWorkUtil.isNetworkConnected()) {
            return
        }
        val houseUserInfo = BaseApplication.getInstance().houseUserInfo
        if (null != houseUserInfo) {
            val username = houseUserInfo.userName
            val password = houseUserInfo.passWord
            // Both stored credentials must be non-empty. Otherwise nothing is sent and function is
            // never invoked.
            if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                // Every "/" in the user agent becomes "@" before UTF-8 Base64 encoding, so "a/b"
                // is encoded as "a@b".
                val userAgent = EncodeUtils.base64Encode2String(
                    InfoUtils.getInstance().userAgent.replace("/", "@").toByteArray(Charsets.UTF_8)
                )
                val params: MutableMap<String, String> = CommonUtils.getPostParams(
                    "https://www.rental.example/api.php",
                    Urls.DO_USER_LOGIN_ACTION
                )
                // Flag-like parameters are sent as the string "1".
                params["ajax"] = "1"
                params["userAgent"] = userAgent
                params["username"] = username
                params["password"] = password
                params["isPassWordRemeber"] = "1"
                val access_token = houseUserInfo.accessToken
                params["access_token"] = access_token
                UserHelper.getInstance(BaseApplication.getInstance().applicationContext).doUserLogin(
                    params,
                    object :
                        UserHelper.UserHelperCallback {
                        override fun onPostExecute(result: String) {
                            try {
                                if (!TextUtils.isEmpty(result)) {
                                    // A missing or JSON-null "status" becomes "", which fails the
                                    // "1" comparison; malformed JSON throws and is caught below.
                                    val `object` = JSONObject(result)
                                    val status =
                                        if (`object`.isNull("status")) "" else `object`.getString(
                                            "status"
                                        )
                                    if ("1" == status) {
                                        val dataObj =
                                            ObjectValueUtil.getJSONObject(`object`, "data")
                                        User().accessToken =
                                            ObjectValueUtil.getJSONValue(dataObj, "access_token")
                                        // The continuation is called inside the try, so an
                                        // exception it throws is also swallowed by the catch.
                                        function?.invoke()
                                    }
                                }
                            } catch (e: Exception) {
                                // 登录失败时忽略
                            }
                        }
                    })
            }
        }
    }

    /**
     * 获取token
     */
    fun requestToken(isUpdate: Boolean, listener: OnResultCallbackListener) {
        // A non-empty cached value short-circuits the whole network request.
        val token =
            SPUtil.getInstance("CacheIM").getString("keyToken")
        if (TextUtils.isEmpty(token)) {
            val act_params = HashMap<String, String>()
            // The request identifies the user by the stored user id, this device's id from
            // MobileUtil.getSoleId and the stored access token.
            act_params["im_uid"] = BaseApplication.getInstance().houseUserInfo.userId
            act_params["mobile_id"] =
                MobileUtil.getSoleId(BaseApplication.getInstance().applicationContext)
            // The boolean travels as "1" or "0"; connect passes its isReconnect flag here.
            if (isUpdate) {
                act_params["is_update"] = "1"
            } else {
                act_params["is_update"] = "0"
            }
            act_params["access_token"] = BaseApplication.getInstance().houseUserInfo.accessToken
            HttpHelper.postUrlCommon(
                BaseApplication.getInstance().applicationContext,
                Urls.POST_IM_GET_TOKEN,
                act_params,
                object :
                    CommonResultCallBack() {
                    // A transport failure is reported as an empty token, the same signal the other
                    // failure paths give.
                    override fun onFailed() {
                        super.onFailed()
                        listener.onCallbackListener("")
                    }

                    override fun onSuccess(result: String) {
                        // Success needs a non-empty body, status "1" and a non-empty "token" under
                        // "data". Every other case delivers "" to the listener.
                        if (!TextUtils.isEmpty(result)) {
                            val resultObj = ObjectValueUtil.getJSONObject(result)
                            val statusT = ObjectValueUtil.getJSONValue(resultObj, "status")
                            if ("1" == statusT) {
                                val jsonObject =
                                    ObjectValueUtil.getJSONObject(resultObj, "data")
                                val privateParam =
                                    ObjectValueUtil.getJSONValue(jsonObject, "token")
                                JSONAnalyze.getJSONValue(jsonObject, "im_uid")
                                ACache.get(
                                    BaseApplication.getInstance()
                                        .applicationContext
                                )
                                if (!TextUtils.isEmpty(privateParam)) {
                                    // Storing the token makes later calls take the cached branch
                                    // until clearToken empties the store.
                                    SPUtil.getInstance("CacheIM").put(
                                        "keyToken",
                                        privateParam
                                    )
                                    listener.onCallbackListener(privateParam)
                                } else {
                                    listener.onCallbackListener("")
                                }
                            } else {
                                listener.onCallbackListener("")
                            }
                        } else {
                            listener.onCallbackListener("")
                        }
                    }
                })
        } else {
            // The cached token is delivered synchronously and isUpdate has no effect in this
            // branch.
            listener.onCallbackListener(token)
        }
    }

    /**
     * 发送消息
     */
    fun sendMessage(
        token: String,
        type: String,
        targetUid: String,
        content: String,
        callbackListener: OnAsyncTaskCallbackListener?
    ) {
        // The last two string arguments to doSendMessage are always passed as empty strings.
        IMRequest.doSendMessage(
            token,
            type,
            targetUid,
            content,
            "",
            "",
            callbackListener
        )
    }

    /**
     * 获取用户信息
     *
     * @param token 密钥
     */
    fun doGetConversationInfo(
        token: String,
        targetUid: String,
        callbackListener: OnAsyncTaskCallbackListener?
    ) {
        // Looks up the other party, targetUid, through IMRequest.doGetUserInfo.
        IMRequest.doGetUserInfo(
            token,
            targetUid,
            callbackListener
        )
    }

    /**
     * 加载历史记录
     *
     * @param targetUid 对方id
     * @param lastId   最后一条记录id
     */
    fun loadHistoryData(
        token: String,
        targetUid: String,
        lastId: String,
        version: String,
        callbackListener: OnAsyncTaskCallbackListener?
    ) {
        // lastId is the id of the last record already loaded, used as the paging position for the
        // next batch of history.
        IMRequest.doLoadHistoryData(
            token,
            targetUid, lastId, version,
            callbackListener
        )
    }

    /**
     * 点击已读
     */
    fun readMsg(
        token: String,
        targetUid: String,
        callbackListener: OnAsyncTaskCallbackListener?
    ) {
        // Marks the conversation with targetUid as read through IMRequest.doReadMsg.
        IMRequest.doReadMsg(
            token,
            targetUid,
            callbackListener
        )
    }

    /**
     * 清除token
     */
    fun clearToken(sendRequest: Boolean) {


        // The whole "CacheIM" store is cleared after the key is blanked, so any other cached IM
        // values are dropped too.
        SPUtil.getInstance("CacheIM").put("keyToken", "")
        //清除IM缓存
        SPUtil.getInstance("CacheIM").clear()
    }

    /**
     * 上传图片
     */
    fun uploadImage(
        token: String,
        file: File,
        listener: OnProgressListener?
    ) {
        // Upload progress and the result are reported through the optional listener.
        IMRequest.uploadImage(
            token,
            file,
            listener
        )
    }
}
