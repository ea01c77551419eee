/*
 * Starts link or image shares to Facebook, Instagram and LINE from an Android screen. Facebook
 * sharing builds a link dialog and reports the outcome as a string, but only when a
 * CallbackManager is supplied. Instagram sharing hands the image URL and status listener to
 * InstagramShare, along with the fixed values 100 and 101. LINE sharing reads the installed LINE
 * version code through getVersionCode and picks an explicit target activity by comparing it
 * against two thresholds.
 */
package com.lanvavio.plugin.share.utils

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import com.lanvavio.plugin.share.instagram.ImageLoadStatus
import com.lanvavio.plugin.share.instagram.InstagramShare
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.Sharer
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog

object ShareUtil {

    /**
     * 透過fb分享
     * 傳入callbackManager才會收到分享結果
     **/
    fun doShareFB(
        context: Activity,
        share_url: String,
        callbackManager: CallbackManager? = null,
        shareCallback: (String) -> Unit
    ) {
        // If the Facebook SDK says it cannot show a link dialog, nothing is shown and
        // shareCallback is never invoked.
        if (ShareDialog.canShow(ShareLinkContent::class.java)) {
            val shareDialog = ShareDialog(context)
            val linkContent = ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(share_url))
                .build()
            // Without a CallbackManager no callback is registered, so the caller never hears the
            // share result.
            callbackManager?.let {
                shareDialog.registerCallback(
                    it,
                    object : FacebookCallback<Sharer.Result> {
                        // The three outcomes reach the caller only as the fixed strings "success",
                        // "cancel" and "error".
                        override fun onSuccess(result: Sharer.Result) {
                            shareCallback.invoke("success")
                        }

                        override fun onCancel() {
                            shareCallback.invoke("cancel")
                        }

                        override fun onError(error: FacebookException) {
                            shareCallback.invoke("error")
                        }
                    },
                    1001
                )
            }
            // The dialog is shown whether or not a callback was registered.
            shareDialog.show(linkContent)
        }
    }

    /**
     * 分享到Instagram
     **/
    fun doShareInstagram(
        context: Activity,
        image_url: String,
        imageLoadStatus: ImageLoadStatus
    ) {
        InstagramShare.get()
            .shareNetwork(context, image_url, imageLoadStatus, 100, 101)
    }

    /**
     * 分享到line
     **/
    fun doShareLine(context: Context, share_url: String) {
        val intent = Intent(Intent.ACTION_SEND)
        val shareCode =
            getVersionCode(context, "jp.naver.line.android")
        // Higher version codes are checked first. For example, 120000000 passes 110110327 and
        // targets the full picker, 16090000 falls to the middle branch, and 0 uses the oldest
        // activity name.
        if (shareCode >= 110110327) {
            intent.component =
                ComponentName(
                    "jp.naver.line.android", //line PackageName
                    "com.linecorp.line.share.common.view.FullPickerLaunchActivity"
                )
        } else if (shareCode >= 16080101) {
            intent.component = ComponentName(
                "jp.naver.line.android",
                "jp.naver.line.android.activity.selectchat.SelectChatActivityLaunchActivity"
            )
        } else {
            intent.component = ComponentName(
                "jp.naver.line.android",
                "jp.naver.line.android.activity.selectchat.SelectChatActivity"
            )
        }

        // The share is sent as plain text with the URL as the body, and the new-task flag allows
        // starting from a non-Activity Context.
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_SUBJECT, "分享資訊")
        intent.putExtra(Intent.EXTRA_TEXT, share_url)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    /**
     * Returns the package's version code, or 0 when the lookup throws, for example when the
     * package is not installed.
     */
    fun getVersionCode(context: Context, packageName: String): Int {
        try {
            val manager: PackageManager = context.getPackageManager()
            val info: PackageInfo = manager.getPackageInfo(packageName, 0)
            return info.versionCode
        } catch (e: java.lang.Exception) {

        }
        return 0
    }
}
