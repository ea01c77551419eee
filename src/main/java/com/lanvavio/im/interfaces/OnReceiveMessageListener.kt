/*
 * Callbacks for a message connection: opening, each received ChatMessage, errors, and closing with
 * its code and reason.
 */
package com.lanvavio.im.interfaces

import com.lanvavio.im.entity.ChatMessage

interface OnReceiveMessageListener {
    /**
     * 接收到訊息後會從這邊返回訊息內容
     */
    fun onReceived(message: ChatMessage?)

    fun onError(ex: Exception)

    fun onOpen(httpStatus: Short?, httpStatusMessage: String?)

    fun onClose(code: Int, reason: String, remote: Boolean)
}
