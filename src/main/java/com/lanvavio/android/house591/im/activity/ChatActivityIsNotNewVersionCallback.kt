/*
 * Handles the server's answer about the chat partner's app. On success it parses the body and
 * reads data.im_user, and when that equals "0" it shows a toast saying the other side has not
 * updated the app and cannot receive your messages.
 */
package com.lanvavio.android.house591.im.activity

import android.text.TextUtils
import com.lanvavio.android.house591.base.BaseApplication
import com.lanvavio.android.house591.im.util.ObjectValueUtil
import com.lanvavio.android.house591.interfaces.CommonResultCallBack
import com.lanvavio.android.house591.widget.ToastUtil

class ChatActivityIsNotNewVersionCallback : CommonResultCallBack() {
    override fun onFailed() {
        super.onFailed()
    }

    override fun onSuccess(str: String) {
        super.onSuccess(str)
        // Parse errors are caught and ignored, so bad input shows no toast.
        try {
            if (!TextUtils.isEmpty(str)) {
                val dataObj = ObjectValueUtil.getJSONObject(ObjectValueUtil.getJSONObject(str), "data")

                if (ObjectValueUtil.getJSONValue(dataObj, "im_user") == "0") {
                    ObjectValueUtil.getJSONValue(dataObj, "im_user")
                    ToastUtil.showBaseToast(BaseApplication.getInstance().applicationContext, "對方未更新APP,無法收到您發出的消息")
                }
            }
        } catch (ex: Exception) {

        }

    }
}
