/*
 * Runs social sharing on the UI thread of a stored activity and reports outcomes as a JSON string
 * through a delegate supplied by the caller. The companion holds the activity and the Facebook
 * callback manager, which all instances share. init must run before any share call, or reading the
 * uninitialized topActivity throws. Facebook and Instagram outcomes go through
 * commDelegateCallback, while the Line share reports nothing.
 */
package com.lanvavio.plugin.share

import android.app.Activity
import android.util.Log

import com.lanvavio.plugin.share.instagram.ImageLoadStatus
import com.lanvavio.plugin.share.utils.ShareUtil
import com.facebook.CallbackManager

import org.json.JSONObject

class TWShareService {

    companion object {
        var fbCallbackManager: CallbackManager? = null
        private lateinit var topActivity: Activity

        fun init(activity: Activity) {
            topActivity = activity
            // Each init replaces the previous manager, so Facebook results reach only the manager
            // from the latest attach.
            fbCallbackManager = CallbackManager.Factory.create()
        }
    }

    /**
     * 把分享後的結果透過 delegate 回傳
     *
     * @param type 分享方式 (ex: share_fb)
     * @param result 分享結果 (success、error 或 cancel)
     */
    fun commDelegateCallback(
            type: String,
            result: String,
            twShareServiceDelegate: TWShareServiceDelegate
    ) {
        val map = JSONObject()
        map.put("type", type)
        map.put("result", result)
        // Example: type share_fb with result success gives {"type":"share_fb","result":"success"}.
        val resultStr = map.toString()
        twShareServiceDelegate.callbackResult(resultStr)
    }


    /**
     * 分享連結到Facebook
     *
     * @param link 分享的連結網址
     */
    fun facebookLinkShare(link: String, twShareServiceDelegate: TWShareServiceDelegate
    ) {
        // The result string from the ShareUtil callback is passed on unchanged.
        topActivity.runOnUiThread {
            ShareUtil.doShareFB(topActivity, link, fbCallbackManager) {
                commDelegateCallback("share_fb", it, twShareServiceDelegate)
            }
        }
    }

    /**
     * 分享圖片到Instagram
     *
     * @param imageUrl 圖片網址
     */
    fun instagramShare(
            imageUrl: String,
            twShareServiceDelegate: TWShareServiceDelegate
    ) {
        topActivity.runOnUiThread {
            ShareUtil.doShareInstagram(topActivity, imageUrl, object :
                    ImageLoadStatus {
                override fun loadResult(result: Boolean) {
                    // A successful load sends no callback; success or cancel come only from
                    // openShareResult.
                    if (!result) {
                        commDelegateCallback("share_instagram", "error", twShareServiceDelegate)
                    }
                }

                override fun loading() {

                }

                override fun openShareResult(result: Boolean) {
                    Log.d("分享结果", "share_instagram result=$result")
                    if (result) {
                        commDelegateCallback("share_instagram", "success", twShareServiceDelegate)
                    } else {
                        commDelegateCallback("share_instagram", "cancel", twShareServiceDelegate)
                    }
                }

            })
        }
    }

    /**
     * 分享文字到Line
     *
     * @param content 分享的文字
     */
    fun lineTextShare(content: String) {
        topActivity.runOnUiThread {
            ShareUtil.doShareLine(topActivity, content)
        }
    }
}
