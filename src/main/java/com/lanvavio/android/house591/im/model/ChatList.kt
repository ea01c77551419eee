/*
 * Serializable holder for one chat-list entry. Every field, counts and times included, is a String
 * that defaults to empty.
 */
package com.lanvavio.android.house591.im.model

import java.io.Serializable

class ChatList : Serializable {
    var userId: String = ""
    var targetId: String = ""
    var targetName: String = ""
    var avatar: String = ""
    var newMsgCount: String = ""
    var lastTime: String = ""
    var content: String = ""
    var type: String = ""
    var online: String = ""
    var timestamp: String = ""
}
