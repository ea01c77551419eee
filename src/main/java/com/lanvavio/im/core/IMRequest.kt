package com.lanvavio.im.core

import android.net.Uri
import com.lanvavio.im.app.IMApp
import com.lanvavio.im.interfaces.OnAsyncTaskCallbackListener
import com.lanvavio.im.interfaces.OnProgressListener
import com.lanvavio.im.request.ApiRequestHelper
import com.lanvavio.im.request.UploadImage
import java.io.File

/**
 * IM 的 HTTP 接口（地址为 IMApp 当前环境的 IMHost）。参数既放在地址的查询串里，
 * 也作为表单交给回调，回调可自行选择 GET 或 POST
 */
object IMRequest {
    private const val PATH_NEW_MESSAGE = "/api/message/newList"
    private const val PATH_SEND_MESSAGE = "/api/message/send"
    private const val PATH_USER_INFO = "/api/user/info"
    private const val PATH_HISTORY = "/api/message/history"
    private const val PATH_READ = "/api/message/read"
    private const val PATH_UPLOAD_IMAGE = "/api/upload/image"

    /**
     * 会话列表（各会话最新的消息）
     */
    fun doGetAllNewMessage(token: String, version: String, listener: OnAsyncTaskCallbackListener?) {
        request(PATH_NEW_MESSAGE, linkedMapOf("token" to token, "version" to version), listener)
    }

    /**
     * 发送消息；imageUrl、thumbUrl 为图片消息上传后的地址，文字消息为空
     */
    fun doSendMessage(
        token: String, type: String, targetUid: String, content: String,
        imageUrl: String, thumbUrl: String, listener: OnAsyncTaskCallbackListener?
    ) {
        request(
            PATH_SEND_MESSAGE, linkedMapOf(
                "token" to token, "type" to type, "target_uid" to targetUid, "content" to content,
                "image_url" to imageUrl, "thumb_url" to thumbUrl
            ), listener
        )
    }

    fun doGetUserInfo(token: String, targetUid: String, listener: OnAsyncTaskCallbackListener?) {
        request(PATH_USER_INFO, linkedMapOf("token" to token, "target_uid" to targetUid), listener)
    }

    /**
     * 与 targetUid 的聊天记录，lastId 之前的一页（lastId 为空时为最新一页）
     */
    fun doLoadHistoryData(
        token: String, targetUid: String, lastId: String, version: String,
        listener: OnAsyncTaskCallbackListener?
    ) {
        request(
            PATH_HISTORY, linkedMapOf(
                "token" to token, "target_uid" to targetUid, "last_id" to lastId, "version" to version
            ), listener
        )
    }

    /**
     * 把与 targetUid 的消息标为已读
     */
    fun doReadMsg(token: String, targetUid: String, listener: OnAsyncTaskCallbackListener?) {
        request(PATH_READ, linkedMapOf("token" to token, "target_uid" to targetUid), listener)
    }

    fun uploadImage(token: String, file: File, listener: OnProgressListener?) {
        UploadImage.uploadImage(IMApp.getCurrentIMHost() + PATH_UPLOAD_IMAGE, token, file, listener)
    }

    private fun request(path: String, params: LinkedHashMap<String, String>, listener: OnAsyncTaskCallbackListener?) {
        val builder = Uri.parse(IMApp.getCurrentIMHost() + path).buildUpon()
        for ((key, value) in params) {
            builder.appendQueryParameter(key, value)
        }
        ApiRequestHelper.getInstance().doPost(builder.build().toString(), HashMap(params), listener)
    }
}
