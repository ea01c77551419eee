/*
 * Result callback that, on success, runs the base handling and then saves the returned text in the
 * detail database under the key it was built with; failures only reach the base handler.
 */
package com.lanvavio.android.newhouse.view.manager

import com.lanvavio.android.house591.interfaces.CommonResultCallBack
import com.lanvavio.android.newhouse.database.DetailDbHelper

class DetailCacheCallback(private val dbHelper: DetailDbHelper, private val key: String) : CommonResultCallBack() {

    override fun onFailed() {
        super<CommonResultCallBack>.onFailed()
    }

    override fun onSuccess(result: String?) {
        super<CommonResultCallBack>.onSuccess(result)
        dbHelper.addHouseDetailContent(key, result, false)
    }

}
