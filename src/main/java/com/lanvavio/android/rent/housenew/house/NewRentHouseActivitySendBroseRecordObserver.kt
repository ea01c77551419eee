/*
 * Response observer whose onNext discards the BaseResponse<String> it receives, so a reply
 * triggers no handling here.
 */
package com.lanvavio.android.rent.housenew.house

import com.lanvavio.lib_network.response.BaseResponse
import com.lanvavio.lib_network.response.DefaultResponseObserver

class NewRentHouseActivitySendBroseRecordObserver internal constructor() : DefaultResponseObserver<BaseResponse<String>>() {
    override fun onNext(responseInfo: BaseResponse<String>) {
    }


}
