/*
 * Logs the server's response body at error level through ALog and discards any JSONException
 * raised while doing so.
 */
package com.lanvavio.android.rent.detail.widget

import com.lanvavio.android.house591.interfaces.CommonResultCallBack
import com.lanvavio.log.ALog

import org.json.JSONException

internal class PendingLineCallback : CommonResultCallBack() {
    override fun onSuccess(result: String) {
        try {
            ALog.e("点击line 每次触发这个接口，iM列表页展示 line警告", result)
        } catch (e: JSONException) {

        }
    }
}
