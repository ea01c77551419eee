package com.lanvavio.im.entity

import java.io.Serializable

/**
 * 一条聊天消息。messageType 为 "Msg:Txt" / "Msg:Img" / "Msg:Customize" / "Msg:Information"；
 * messageDirection "1" 为自己发出；messageSentState "1" 已送达、"0" 发送中、"-1" 失败；
 * imageUploadState "200" 表示图片已上传
 */
class ChatMessage : Serializable {
    var id: String? = null
    var messageId: String? = null
    var sentId: String? = null
    var targetId: String? = null
    var targetName: String? = null
    var messageType: String? = null
    var messageContent: String? = null
    var messageDirection: String? = null
    var messageSentState: String? = null
    var sendTime: String? = null
    var sendTimeLong: Long = 0
    var createdAt: String? = null
    var status: String? = null
    var arrivalsCallback: String? = null
    var imagePath: String? = null
    var imageUploadState: String? = null
    var imageUploadProgressText: String? = null
}
