/*
 * Describes a request to the new-division list URL, handing BaseRequest the filter fields,
 * AveragePriceBean as its response class and a lifecycle provider. The init block sets base flags
 * and rewrites the price fields once, at construction.
 */
package com.lanvavio.android.newhouse.view.region

import android.text.TextUtils
import androidx.lifecycle.Lifecycle
import com.lanvavio.android.house591.config.Urls
import com.lanvavio.lib_network.request.BaseRequest
import com.trello.rxlifecycle3.LifecycleProvider

class AveragePriceReq(
    var regionid: String,
    var sectionid: String,
    var room: String,
    var build_type: String,
    var page: String,
    var one_price: String,
    var all_price: String,
    lifecycle: LifecycleProvider<Lifecycle.Event>
) : BaseRequest(Urls.URL_NEW_DIVISION_LIST, AveragePriceBean::class.java, lifecycle) {

    /**
     * Not a constructor parameter; init sets it to the same value for every instance.
     */
    var type: String

    init {
        isCrypt = true
        method = 1
        // Price ranges "min~max" are sent as "min$_max$"
        if (!TextUtils.isEmpty(one_price) && one_price.contains("~")) {
            // Only the first tilde splits: "100~200" becomes "100$_200$", and "1~2~3" becomes
            // "1$_2~3$". Values without a tilde are left unchanged.
            one_price = (one_price.substring(0, one_price.indexOf("~")) + "$" + "_"
                    + one_price.substring(one_price.indexOf("~") + 1, one_price.length) + "$")
        }
        if (!TextUtils.isEmpty(all_price) && all_price.contains("~")) {
            all_price = (all_price.substring(0, all_price.indexOf("~")) + "$" + "_"
                    + all_price.substring(all_price.indexOf("~") + 1, all_price.length) + "$")
        }
        type = "5"
    }
}
