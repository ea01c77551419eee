/*
 * Shows a web page in a WebView, with its header title and address taken from the "title" and
 * "jump_url" intent extras, and turns some link clicks into native actions. onCreate reads the
 * extras and calls initView, which sets up the header, the progress bar and the WebView settings,
 * then loads the page. Every link click passes through the WebViewClient, which sends Facebook and
 * LINE share links to doFbShare and doLineShare, hands download links to ImageUtils and loads
 * other pages itself. Back, from the header button or the key, walks the WebView history before
 * closing, and the lifecycle methods pause, resume and tear down the WebView.
 */
package com.lanvavio.android.house591.ui

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.lanvavio.android.baselib.util.ImageUtils
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.util.AppUtil
import com.lanvavio.android.house591.util.NewGaUtils
import com.lanvavio.plugin.share.utils.ShareUtil
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.lanvavio.android.house591.view.AdProgress
import com.lanvavio.android.house591.widget.HeadManage
import com.lanvavio.android.house591.widget.ToastUtil
import com.android.util.ScreenSize

/**
 * Covers the deprecated calls below, such as setAppCacheEnabled and the drawing-cache methods.
 */
@Suppress("DEPRECATION")
class Decoration100Activity : BaseActivity() {
    private var mWebView: WebView? = null
    private lateinit var mContext: Context
    private var url: String = ""
    private var title: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_html)
        StatusBarSpecial.applyStatusBarStyle(this)
        StatusBarSpecial.applyViewTop(this)
        ScreenSize.initScreenSize(windowManager)
        mWebView = findViewById<WebView>(R.id.webView) as WebView
        // Remote debugging of the page is switched on only on KitKat or later and only when the
        // app is built debuggable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true)
        }
        mContext = this
        // A missing extra gives null, which toString() turns into the text "null", so title and
        // url are never Kotlin null.
        title = intent?.getStringExtra("title").toString()
        url = intent?.getStringExtra("jump_url").toString()
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        mWebView?.settings?.builtInZoomControls = true
        mWebView?.visibility = View.GONE
        mWebView?.isDrawingCacheEnabled = true
        mWebView?.destroyDrawingCache()
        findViewById<AdProgress>(R.id.ad_progress)?.isDrawingCacheEnabled = false
        findViewById<AdProgress>(R.id.ad_progress)?.destroyDrawingCache()
        // Removing every child of the decor view detaches the WebView from the window before
        // destroy() is called on it below.
        val rootView: ViewGroup? = window?.decorView as ViewGroup?
        rootView?.removeAllViews()
        mWebView?.destroy()
    }

    private fun initView() {
        //头部
        val headManage = HeadManage(this)
        headManage.setTitle(title)
        headManage.ib_back?.setOnClickListener { v ->
            NewGaUtils.doSendEvent(v)
            finish()
        }
        // The back button steps back through page history while there is any, and closes the
        // screen only when none is left.
        headManage.ib_back.setOnClickListener { v ->
            NewGaUtils.doSendEvent(v)
            if (mWebView != null && mWebView?.canGoBack()!!) {
                mWebView?.goBack()
            } else {
                finish()
            }
        }
        findViewById<AdProgress>(R.id.ad_progress)?.init(this)
        mWebView?.settings?.javaScriptEnabled = true
        mWebView?.settings?.domStorageEnabled = true
        mWebView?.settings?.databaseEnabled = true
        mWebView?.settings?.setAppCacheEnabled(true)
        mWebView?.settings?.allowFileAccess = false

        mWebView?.loadUrl(url)
        mWebView?.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                if (newProgress == 100) {
                    findViewById<AdProgress>(R.id.ad_progress)?.setProgress(newProgress)
                } else {
                    findViewById<AdProgress>(R.id.ad_progress)?.setProgress(newProgress)
                }
            }
        }
        mWebView?.webViewClient = object : WebViewClient() {
            // Returning true for every URL keeps the WebView from loading anything by itself; only
            // the last branch loads the URL again through view, so a URL containing "open" that
            // matches no share or download rule is not loaded at all.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (url != null) {
                    if (url.contains("www.facebook.com/sharer/sharer.php")) {
                        val indexOf = url.indexOf("?u=")
                        val substring = url.substring(indexOf + 3)
                        doFbShare(substring, url)
                    } else if (url.contains("line.me/R/msg/text")) {
                        val indexOf = url.indexOf("text/?")
                        val substring = url.substring(indexOf + 6)
                        val indexOf1 = substring.indexOf("https")
                        val substring1 = if (indexOf1 >= 0) substring.substring(indexOf1) else substring
                        doLineShare(substring1)
                    } else if (url.contains("downloadImg")) {
                        ImageUtils.downloadImage(mContext, url)
                    } else if (!url.contains("open")) {
                        view?.loadUrl(url)
                    }
                }
                return true
            }
        }
    }

    private fun doFbShare(shareContent: String, url: String) {
        // With the Facebook app installed, the text goes to its share handler; otherwise the
        // sharer page is loaded in the WebView.
        if (AppUtil.isAppInstalled(mContext, "com.facebook.katana")) {
            // create intent to share with facebook
            val shareIntent = Intent(Intent.ACTION_SEND)
            val component = ComponentName("com.facebook.katana", "com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias")
            shareIntent.component = component
            shareIntent.type = "text/plain"
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "分享資訊")
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareContent)
            shareIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // starts the activity
            startActivity(shareIntent)
        } else {
            mWebView?.loadUrl(url)
        }
    }

    private fun doLineShare(shareContent: String) {
        // With LINE not installed, only a toast is shown and nothing is shared.
        if (AppUtil.isAppInstalled(mContext, "jp.naver.line.android")) ShareUtil.doShareLine(this, shareContent)
        else ToastUtil.showBaseToast(mContext, "未安裝LINE")
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                // Back first walks WebView history and consumes the key; with no history it
                // finishes and still passes the key on to super.
                if (mWebView != null && mWebView?.canGoBack()!!) {
                    mWebView?.goBack()
                    return true
                }

                finish()
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        if (mWebView != null) {
            mWebView?.onPause()
        }
    }

    override fun onResume() {
        super.onResume()
        if (mWebView != null) {
            mWebView?.onResume()
        }
    }


}
