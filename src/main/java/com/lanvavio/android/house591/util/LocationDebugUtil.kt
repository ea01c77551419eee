/*
 * Logs the given coordinates and returns them unchanged as a "lat,lng" string; the context is
 * unused.
 */
package com.lanvavio.android.house591.util

import android.content.Context
import com.lanvavio.log.ALog

object LocationDebugUtil{
    fun changeDebug(context: Context, lat : Double, lng: Double) : String{
        ALog.v("locationdebug", "非测试环境，返回真实定位数据$lat,$lng")
        return "$lat,$lng"
    }
}
