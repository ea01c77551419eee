/*
 * On success, writes the raw result string to the error-level log under a fixed tag and does
 * nothing else with it.
 */
package com.lanvavio.android.rent.detail

import com.lanvavio.android.house591.interfaces.CommonResultCallBack
import com.lanvavio.log.ALog
import org.json.JSONException

class PendingLineCallback : CommonResultCallBack() {
	override fun onSuccess(result: String) {
		try {
			ALog.e("点击line 每次触发这个接口，iM列表页展示 line警告", result)
		} catch (e: JSONException) {

		}
	}

}
