/*
 * doInBackground calls HttpUtils.GetContentFromPostParams with the application instance, the URL s
 * and the parameter map. The string it returns is passed on to onPostExecute, which discards it.
 */
package com.lanvavio.android.house591.im.activity

import com.lanvavio.android.house591.base.BaseApplication
import com.lanvavio.android.house591.util.HttpUtils
import com.lanvavio.im.interfaces.OnAsyncTaskCallbackListener
import java.util.HashMap

/**
 * 已讀消息請求：於背景以 POST 送出參數，結果不處理
 */
class ReadMsgRequestListener : OnAsyncTaskCallbackListener {
    override fun doInBackground(s: String, map: HashMap<String, String>?): String? {
        return HttpUtils.GetContentFromPostParams(BaseApplication.getInstance(), s, map)
    }

    override fun onPostExecute(s: String?) {}
}
