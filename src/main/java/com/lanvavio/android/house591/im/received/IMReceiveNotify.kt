/*
 * Listens for incoming IM messages and turns text, image and custom ones into user-facing alerts.
 * onReceived filters by type and passes accepted messages to received, which builds a preview
 * string. If the app is in the background and the IM push switch is on, received shows a system
 * notification. If the app is in the foreground but not on a chat screen, it posts a
 * NotificationEvent on the EventBus instead. Every accepted message ends with an update broadcast,
 * and the open, error and close callbacks do nothing.
 */
package com.lanvavio.android.house591.im.received

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.lanvavio.android.house591.base.BaseApplication
import com.lanvavio.android.house591.event.NotificationEvent
import com.lanvavio.android.house591.im.activity.ChatActivity
import com.lanvavio.android.house591.im.activity.QuestionAndAnswerActivity
import com.lanvavio.android.house591.im.util.AppUtil
import com.lanvavio.android.house591.im.util.NotifyUtil
import com.lanvavio.android.house591.im.util.ObjectValueUtil
import com.lanvavio.android.house591.ui.MainActivity
import com.lanvavio.im.entity.ChatMessage
import com.lanvavio.im.interfaces.OnReceiveMessageListener
import com.lanvavio.im.util.SPUtil
import java.util.HashMap
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class IMReceiveNotify : OnReceiveMessageListener {
    override fun onOpen(httpStatus: Short?, httpStatusMessage: String?) {}

    /**
     * True only when the app's own package owns the top task and its top activity is ChatActivity
     * or QuestionAndAnswerActivity, or MainActivity while the saved tab is "find". Any exception
     * leaves it false.
     */
    private val isRunningChatActivity: Boolean
        get() {
            var activityName: String?
            var inChatActivity = false
            try {
                val am = BaseApplication.getInstance()
                        .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                // Asks for just one task, the one on top.
                val tasks = am.getRunningTasks(1)
                if (tasks != null && tasks.size > 0) {
                    // Stores the top package name in activityName and null-checks it in the same
                    // expression.
                    if (tasks[0].topActivity?.packageName.also { activityName = it } != null) {
                        if (activityName!!.isNotEmpty() && activityName == BaseApplication.getInstance().packageName) {
                            val tab = SPUtil.getInstance("house591").getString("main_current_tab")
                            val currentPage = tasks[0].topActivity?.className
                            if (currentPage == ChatActivity::class.java.canonicalName || currentPage == QuestionAndAnswerActivity::class.java.canonicalName
                                    || currentPage == MainActivity::class.java.canonicalName && tab == "find") {
                                inChatActivity = true
                            }
                        }
                    }
                }
            } catch (e: Exception) {
            }
            return inChatActivity
        }

    /**
     * Builds the preview in content. Text takes the JSON "content" field, images get a fixed
     * placeholder, and custom messages get one of two placeholders depending on whether "type" is
     * "safe_hint". Any other type keeps the default.
     */
    private fun received(m: ChatMessage) {
        var content = "您有一條新消息"
        // 处理文本消息
        if (m.messageType == "Msg:Txt") {
            content = ObjectValueUtil.getString(ObjectValueUtil.getJSONObject(m.messageContent), "content")
        } else if (m.messageType == "Msg:Img") {
            content = "[圖片]"
        } else if (m.messageType == "Msg:Customize") {
            val type = ObjectValueUtil.getJSONValue(ObjectValueUtil.getJSONObject(m.messageContent), "type")
            content = if ("safe_hint" == type) {
                "[Line提醒]"
            } else {
                "[物件]"
            }
        }
        if (AppUtil.isRunningInBackground) {
            // The default "1" means the switch counts as on when it has never been stored.
            val push = SPUtil.getInstance("NotifyStatus").getString("push_switch_im", "1")
            if (push == "1") {
                val args = Bundle()
                // Concatenating with "" turns each value into a non-null string before it goes
                // into the bundle.
                args.putString("target_name", "" + m.targetName)
                args.putString("target_uid", "" + m.targetId)
                args.putString("from_uid", "" + m.sentId)
                val title = m.targetName
                NotifyUtil.notifyChatMessage(title, content, m.targetId, m.sentId, args)
            }
        } else {
            // In the foreground, the preview is rebuilt from the raw JSON into a map for the
            // in-app NotificationEvent, skipped while a chat screen is showing.
            if (!isRunningChatActivity) {
                val map = HashMap<String, String>()
                map["from"] = "push"
                map["sendTime"] = m.sendTime
                map["targetName"] = m.targetName
                map["messageType"] = m.messageType
                map["sentId"] = m.sentId
                map["messageType"] = m.messageType
                map["targetId"] = m.targetId
                if (m.messageType == "Msg:Img") {
                    map["messageContent"] = "[圖片]"
                } else if (m.messageType == "Msg:Txt") {
                    // An empty text body leaves messageContent out of the map. A non-empty body
                    // that is not valid JSON makes JSONObject throw here, uncaught.
                    if (m.messageContent.length > 0) {
                        val jsonObject = JSONObject(m.messageContent)
                        val content2 = jsonObject.optString("content")
                        map["messageContent"] = content2
                    }
                } else if (m.messageType == "Msg:Customize") {
                    // Unlike the text branch, this parses without an empty check. For custom types
                    // other than "safe_hint", the "title" field becomes the preview.
                    val jsonObject = JSONObject(m.messageContent)
                    val type = ObjectValueUtil.getJSONValue(jsonObject, "type")
                    if ("safe_hint" == type) {
                        map["messageContent"] = "您有一條新消息"
                    } else {
                        val content2 = jsonObject.optString("title")
                        map["messageContent"] = content2
                    }
                }
                val event = NotificationEvent(map)
                val eventBus = EventBus.getDefault()
                eventBus.post(event)
            }
        }
        // Sent for every accepted message on either path so listeners can refresh. Any exception
        // while sending is swallowed.
        val intent = Intent("com.lanvavio.android.house591.ui.updateImMessage")
        try {
            if (BaseApplication.getInstance().applicationContext != null) {
                BaseApplication.getInstance().applicationContext.sendBroadcast(intent)
            }
        } catch (ignore: Exception) {
        }
    }

    override fun onError(ex: Exception) {}
    override fun onReceived(m: ChatMessage?) {
        // Null messages and types other than text, custom and image are dropped before received
        // runs.
        if (m != null && (m.messageType == "Msg:Txt" || m.messageType == "Msg:Customize" || m.messageType == "Msg:Img")) {
            received(m)
        }
    }

    override fun onClose(code: Int, reason: String, remote: Boolean) {}
}
