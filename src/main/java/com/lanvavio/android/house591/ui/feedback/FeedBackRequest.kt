/*
 * Builds the feedback call as a form-body request with crypt enabled, tied to the caller's
 * lifecycle provider, whose properties hold the contact, the content and fixed module, action and
 * ajax values.
 */
package com.lanvavio.android.house591.ui.feedback

import androidx.lifecycle.Lifecycle

import com.lanvavio.android.baselib.util.InfoUtils
import com.lanvavio.android.house591.util.EncodeUtils
import com.lanvavio.lib_network.request.BaseRequest
import com.trello.rxlifecycle3.LifecycleProvider

class FeedBackRequest(mobile: String, content: String, lifecycle: LifecycleProvider<Lifecycle.Event>):
    BaseRequest("https://www.homes.example/api.php", String::class.java, lifecycle) {


    init {
        isFormBody = true
        isCrypt = true
        method = 1
    }

    /**
     * Receives the contact account typed in FeedBackActivity, not necessarily a phone number.
     */
    var mobile:String = mobile
    var content: String = content
    var module:String = "iphone"
    var action: String  = "androidFeedback"
    var ajax: String = "1"
    /**
     * Computed once at construction from the current user agent, with every "/" replaced by "@"
     * before encoding.
     */
    var sysinfo: String? = EncodeUtils.base64Encode2String(InfoUtils.getInstance().userAgent.replace("/", "@").toByteArray());
}
