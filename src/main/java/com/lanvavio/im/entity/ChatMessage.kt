package com.lanvavio.im.entity

import java.io.Serializable

/**
 * 一条聊天消息。messageType 为 "Msg:Txt" / "Msg:Img" / "Msg:Customize" / "Msg:Information"；
 * messageDirection "1" 为自己发出；messageSentState "1" 已送达、"0" 发送中、"-1" 失败；
 * imageUploadState "200" 表示图片已上传
 */
class ChatMessage : Serializable {
    var id: String = ""
    var messageId: String = ""
    var sentId: String = ""
    var targetId: String = ""
    var targetName: String = ""
    var messageType: String = ""
    var messageContent: String = ""
    var messageDirection: String = ""
    var messageSentState: String = ""
    var sendTime: String = ""
    var sendTimeLong: Long = 0
    var createdAt: String = ""
    var status: String = ""
    var arrivalsCallback: String = ""
    var imagePath: String = ""
    var imageUploadState: String = ""
    var imageUploadProgressText: String = ""
}
