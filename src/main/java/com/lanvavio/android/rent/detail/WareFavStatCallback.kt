/*
 * On success, logs the result followed by the two constructor strings, joined with "===", at error
 * level.
 */
package com.lanvavio.android.rent.detail

import com.lanvavio.android.house591.interfaces.CommonResultCallBack
import com.lanvavio.log.ALog

class WareFavStatCallback(private val first: String, private val second: String) : CommonResultCallBack() {
	override fun onSuccess(result: String) {
		ALog.e("结果是", result + "===" + first + "===" + second + "==7")
	}

}
