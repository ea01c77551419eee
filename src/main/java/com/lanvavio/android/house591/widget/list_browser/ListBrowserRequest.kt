/*
 * Builds a stats request for one list page view, sent through BaseRequest with the response read
 * as a String. The constructor carries is_first, type, kind and the page as strings, and init sets
 * method to 1 and fills mobile_id from MobileUtil.getSoleId.
 */
package com.lanvavio.android.house591.widget.list_browser

import androidx.lifecycle.Lifecycle
import com.lanvavio.android.house591.base.BaseApplication
import com.lanvavio.lib_network.request.BaseRequest
import com.android.util.MobileUtil
import com.trello.rxlifecycle3.LifecycleProvider

/**
 * 業者列表瀏覽量
 */
class ListBrowserRequest(
    private var  is_first: String,
    private var  type: String,
    private var  kind: String,
    private var  page: String,
    lifecycle: LifecycleProvider<Lifecycle.Event>?
) : BaseRequest("https://stats.house-portal.example/data/listBrowsePage", String::class.java, lifecycle) {

    var mobile_id:String? = null

    init {
        method = 1
        mobile_id = MobileUtil.getSoleId(BaseApplication.getInstance())
    }

}
