/*
 * attachActivity sets or clears the activity from outside. exitApp kills the process only when the
 * activity is null, because finishAffinity returns non-null Unit.
 */
package com.lanvavio.plugin.exit

import android.app.Activity

//退出 App 的原生服務，有 Activity 時結束任務，否則結束行程
class TWNativeExitServicePlugin(
        private var activity: Activity? = null
) : TWExit.TWNativeExitService {

    /*
    設置當前Activity引用
     */
    fun attachActivity(activity: Activity?) {
        this.activity = activity
    }

    override fun exitApp() {
        activity?.finishAffinity() ?: android.os.Process.killProcess(android.os.Process.myPid())
    }
}
