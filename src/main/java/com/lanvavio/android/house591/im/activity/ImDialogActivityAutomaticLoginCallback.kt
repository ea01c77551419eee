/*
 * Handles the auto-login response: it parses the JSON string, and only when its status field is
 * "1" copies data.access_token into a fresh User, then invokes the optional callback.
 */
package com.lanvavio.android.house591.im.activity

import android.text.TextUtils
import com.lanvavio.android.house591.entity.User
import com.lanvavio.android.house591.im.util.ObjectValueUtil
import com.lanvavio.android.house591.tool.UserHelper
import org.json.JSONObject

internal class ImDialogActivityAutomaticLoginCallback(private val callback: (() -> Unit)?) : UserHelper.UserHelperCallback{
    override fun onPostExecute(s: String?) {
        try {
            if (!TextUtils.isEmpty(s)) {
                // Null or empty input is skipped, an absent status reads as "", and bad JSON falls
                // into the empty catch; in each case the callback stays uncalled.
                val jsonObject = JSONObject(s)
                val status = if (jsonObject.isNull("status")) "" else jsonObject.getString("status")
                if (status == "1") {
                    val accestoken = ObjectValueUtil.getJSONValue(ObjectValueUtil.getJSONObject(jsonObject, "data"), "access_token")
                    val user = User()
                    user.accessToken = accestoken
                    callback?.invoke()
                }
            }
        } catch (e: Exception) {
        }

    }
}
