/*
 * A CommonResultCallBack whose onSuccess only hands the result to the base implementation and adds
 * no handling of its own.
 */
package com.lanvavio.android.news.ui

import com.lanvavio.android.house591.interfaces.CommonResultCallBack

//播放接口
class VideoCountCallBack internal constructor() :
    CommonResultCallBack() {
    override fun onSuccess(result: String) {
        super.onSuccess(result)
    }
}
