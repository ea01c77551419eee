package com.lanvavio.im.core

import android.os.Handler
import android.os.Looper
import com.lanvavio.im.app.IMApp
import com.lanvavio.im.entity.ChatMessage
import com.lanvavio.im.interfaces.OnReceiveMessageListener
import com.lanvavio.im.util.LogUtil
import com.lanvavio.im.util.ObjectValueUtil
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import java.util.concurrent.TimeUnit

/**
 * IM 长连接：用 token 连接 IMApp 配置的 WebSocket，收到的消息解析成 ChatMessage，
 * 在主线程交给聊天页（setOnReceiveChatListener）和通知（setOnReceiveNotifyListener）
 */
class IMClient private constructor() {

    private val client = OkHttpClient.Builder()
        .pingInterval(30, TimeUnit.SECONDS)
        .build()
    private val mainHandler = Handler(Looper.getMainLooper())
    private var webSocket: WebSocket? = null
    private var token: String? = null
    private var chatListener: OnReceiveMessageListener? = null
    private var notifyListener: OnReceiveMessageListener? = null

    fun setOnReceiveChatListener(listener: OnReceiveMessageListener?) {
        chatListener = listener
    }

    fun setOnReceiveNotifyListener(listener: OnReceiveMessageListener?) {
        notifyListener = listener
    }

    /**
     * 连接；已用同一 token 连着且不是重连时不重复连接
     */
    @Synchronized
    fun connect(token: String, isReconnect: Boolean) {
        if (webSocket != null && token == this.token && !isReconnect) {
            return
        }
        webSocket?.close(NORMAL_CLOSURE, "reconnect")
        this.token = token
        val host = IMApp.getCurrentWSSHost()
        val url = host + (if (host.contains("?")) "&" else "?") + "token=" + token
        LogUtil.logDebug("IM connect $url")
        webSocket = client.newWebSocket(Request.Builder().url(url).build(), SocketListener())
    }

    @Synchronized
    fun disconnect() {
        webSocket?.close(NORMAL_CLOSURE, "disconnect")
        webSocket = null
        token = null
    }

    @Synchronized
    private fun clearSocket(socket: WebSocket) {
        if (webSocket === socket) webSocket = null
    }

    private fun dispatch(action: (OnReceiveMessageListener) -> Unit) {
        mainHandler.post {
            chatListener?.let(action)
            notifyListener?.let(action)
        }
    }

    /**
     * 服务器推送的消息（字段同历史记录接口）
     */
    private fun parse(text: String): ChatMessage? {
        val json = ObjectValueUtil.getJSONObject(text) ?: return null
        val message = ChatMessage()
        message.id = ObjectValueUtil.getJSONValue(json, "id")
        message.messageId = ObjectValueUtil.getJSONValue(json, "msg_id")
        message.sentId = ObjectValueUtil.getJSONValue(json, "from_uid")
        message.targetId = ObjectValueUtil.getJSONValue(json, "target_uid")
        message.targetName = ObjectValueUtil.getJSONValue(json, "from_name")
        message.messageType = ObjectValueUtil.getJSONValue(json, "type")
        message.sendTime = ObjectValueUtil.getJSONValue(json, "send_time")
        message.status = ObjectValueUtil.getJSONValue(json, "status")
        message.arrivalsCallback = ObjectValueUtil.getJSONValue(json, "arrivals_callback")
        message.createdAt = ObjectValueUtil.getJSONValue(json, "created_at")
        message.messageDirection = "2"
        message.messageSentState = "1"
        message.sendTimeLong = System.currentTimeMillis()
        message.messageContent = ObjectValueUtil.getJSONObject(json, "content")?.toString() ?: ""
        return message
    }

    private inner class SocketListener : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            dispatch { it.onOpen(response.code().toShort(), response.message()) }
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            LogUtil.logDebug("IM received $text")
            val message = parse(text) ?: return
            dispatch { it.onReceived(message) }
        }

        /**
         * 服务器要求关闭时回一个关闭帧，连接才会关上并回调 onClosed
         */
        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(NORMAL_CLOSURE, null)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            clearSocket(webSocket)
            dispatch { it.onClose(code, reason, true) }
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            clearSocket(webSocket)
            val ex = if (t is Exception) t else Exception(t)
            dispatch { it.onError(ex) }
        }
    }

    companion object {
        private const val NORMAL_CLOSURE = 1000
        private val INSTANCE by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { IMClient() }

        fun getInstance(): IMClient = INSTANCE
    }
}
