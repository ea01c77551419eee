/*
 * Logs the success result together with the two constructor strings at error level, and does
 * nothing else with it.
 */
package com.lanvavio.android.rent.house

import com.lanvavio.android.house591.interfaces.CommonResultCallBack
import com.lanvavio.log.ALog

class WareFavStatCallback(private val first: String, private val second: String) :
    CommonResultCallBack() {
    override fun onSuccess(result: String) {
        ALog.e("结果是", "${result}===${first}===${second}==3")
    }
}
