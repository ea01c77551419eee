/*
 * Shows a chat page in a WebView. onCreate styles the window and status bar, inflates the layout,
 * then calls initView to configure the WebView and loadData to request a signature from the
 * server. When the signature arrives, its data fields are appended as query parameters to the chat
 * page address, and that page is loaded into the same WebView. Zoom is switched on or off as each
 * page starts loading, and the back key steps through WebView history before it closes the screen.
 */
package com.lanvavio.android.house591.ui

import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.base.BaseApplication
import com.lanvavio.android.house591.interfaces.CommonResultCallBack
import com.lanvavio.android.house591.util.HttpHelper
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.lanvavio.android.newhouse.model.JSONAnalyze
import com.lanvavio.log.ALog
import com.android.util.MemoryUtil
import com.android.util.ScreenSize
import java.net.URLEncoder

class UdeskActivity : BaseActivity(), View.OnClickListener {

    private var mApp: BaseApplication? = null

    /**
     * Must run after setContentView, because every view is found with findViewById and any step
     * whose lookup returns null is skipped.
     */
    fun initView() {
        findViewById<ImageButton>(R.id.ib_back)?.setOnClickListener(this)
        findViewById<WebView>(R.id.wv_web)?.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                return false
            }
        }

        // settings is nullable, so every assignment in the run block is guarded with ?. and does
        // nothing when the WebView is missing.
        val settings = findViewById<WebView>(R.id.wv_web)?.settings
        settings.run {
            this?.javaScriptEnabled = true // 支持js
            this?.javaScriptCanOpenWindowsAutomatically = true // 支持通过JS打开新窗口
            this?.useWideViewPort = true // 将图片调整到适合webview的大小
            this?.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN // 支持内容重新布局
            this?.defaultFontSize = 18 // 设置默认使用的字体大小
            findViewById<WebView>(R.id.wv_web)?.settings?.javaScriptEnabled = true
        }

        // This client is the one in effect once initView returns. The settings it captures are
        // changed at the start of every page load, so zoom follows the page being opened rather
        // than being fixed once.
        findViewById<WebView>(R.id.wv_web)?.webViewClient = object: WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Zoom controls are only enabled on help pages
                if (url != null && url.contains("help.rental-site.example")) {
                    settings?.builtInZoomControls = true
                    settings?.setSupportZoom(true)
                    settings?.displayZoomControls = true
                } else {
                    settings?.builtInZoomControls = false
                    settings?.setSupportZoom(false)
                    settings?.displayZoomControls = false
                }
            }
        }
    }

    /**
     * A logged-out user still sends the user_id key, with an empty value.
     */
    fun loadData() {
        val paramsPost = HashMap<String, String>()
        paramsPost["user_id"] = if (BaseApplication.getInstance().isHouseUserLogin) BaseApplication.getInstance().houseUserInfo.userId else ""

        HttpHelper.postUrlCommon(this, "https://api.rental-site.example/api/app/getUdeskSignature", paramsPost,
                object : CommonResultCallBack() {
                    override fun onSuccess(jsonData: String) {
                        try {
                            val obj = JSONAnalyze.getJSONObject(jsonData)
                            if (JSONAnalyze.getJSONValue(obj, "status") == "1") {
                                val data = JSONAnalyze.getJSONObject(obj, "data")
                                // If the status is not "1", or data is missing or empty, no page
                                // is loaded and the WebView stays blank.
                                if (data != null && data.length() > 0) {
                                    val keys = data.keys()
                                    // Every field is added with a leading ampersand. For example,
                                    // data {"sign":"ab","nonce":"7"} gives
                                    // "&c_cf_device=android&sign=ab&nonce=7", in key iteration
                                    // order.
                                    val sb = StringBuffer("&c_cf_device=android")
                                    while (keys.hasNext()) {
                                        val key = keys.next()
                                        sb.append("&$key=" + URLEncoder.encode(JSONAnalyze.getJSONValue(data, key), "UTF-8"))
                                    }

                                    val url = "https://chat-tenant.example/im_client/?web_plugin_id=YOUR_WEB_PLUGIN_ID&language=zh-HK"
                                    ALog.v(url)
                                    // The suffix is joined directly, so the base address must
                                    // already carry a query string for the leading ampersand to
                                    // fit.
                                    findViewById<WebView>(R.id.wv_web)?.loadUrl(url + sb)
                                }
                            }
                        } catch (e: Exception) {
                        }

                    }
                }
        )
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.ib_back -> finish()
        }
    }

/**
 * requestWindowFeature runs before setContentView, as the platform requires. applyViewTop runs
 * after it, so the inflated views already exist.
 */
override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        StatusBarSpecial.applyStatusBarStyle(this@UdeskActivity)
        setContentView(R.layout.activity_udesk)

        StatusBarSpecial.applyViewTop(this@UdeskActivity)

        ScreenSize.initScreenSize(this.windowManager)

        // android 6 以上版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this@UdeskActivity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }

        mApp = application as BaseApplication
        initView()
        loadData()
    }

    /**
     * Loads a blank page, clears history, and removes the WebView from its parent before calling
     * destroy, so it is out of the view tree when destroyed. The back button's image is released
     * before the superclass call.
     */
    override fun onDestroy() {
        if (findViewById<WebView>(R.id.wv_web) != null) {
            findViewById<WebView>(R.id.wv_web)?.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            findViewById<WebView>(R.id.wv_web)?.clearHistory()
            val webView = findViewById<WebView>(R.id.wv_web)
            (webView?.parent as ViewGroup).removeView(webView)
            webView?.destroy()
        }
        MemoryUtil.releaseImageView(findViewById<ImageButton>(R.id.ib_back))
        super.onDestroy()
    }

    /**
     * Back returns true on both paths, so the key is consumed. Every other key returns false
     * without reaching the superclass.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (findViewById<WebView>(R.id.wv_web) != null && findViewById<WebView>(R.id.wv_web).canGoBack()) {
                findViewById<WebView>(R.id.wv_web)?.goBack()
            } else {
                finish()
            }
            return true
        }
        return false
    }
}
