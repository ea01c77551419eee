/*
 * Success callback that only writes the response, together with vipClass and saleClass, to the
 * error log.
 */
package com.lanvavio.android.rent.adapter

import com.lanvavio.android.house591.interfaces.CommonResultCallBack
import com.lanvavio.log.ALog

internal class WareFavStatCallback(
    private val vipClass: String,
    private val saleClass: String
) : CommonResultCallBack() {
    override fun onSuccess(result: String) {
        ALog.e("结果是", "$result===$vipClass===$saleClass==4")
    }
}
