/*
 * Request posted to the behavior-collection URL for one listing. Its string fields are mostly
 * counters or flags that default to "0", and the device id is read once when the object is built.
 */
package com.lanvavio.android.rent.detail

import com.lanvavio.android.house591.base.BaseApplication
import com.lanvavio.android.house591.config.Urls
import com.lanvavio.lib_network.request.BaseRequest
import com.android.util.MobileUtil

class BehaviorRequest(
    var post_id: String,
    var address: String = "0",
    var call: String = "0",
    var image: String = "0",
    var browse_time: String = "0",
    var share: String = "0",
    var deep: String = "1",
    var type: String = "0",
    var fav: String = "0",
    var friend: String = "",
    var message: String = "0",
    var list_image: String = "0",
) : BaseRequest(Urls.URL_COLLECT_BEHAVIOR, String::class.java, null) {
    private var mobile_id: String? = null

    init {
        mobile_id = MobileUtil.getSoleId(BaseApplication.getInstance())
        method = 1
    }

    /**
     * Zeroes every field except post_id and type. deep becomes "0" even though its constructor
     * default is "1", and friend becomes "0" even though it starts empty.
     */
    fun reset() {
        fav = "0"
        deep = "0"
        friend = "0"
        message = "0"
        share = "0"
        call = "0"
        image = "0"
        address = "0"
        browse_time = "0"
        list_image = "0"
    }
}
