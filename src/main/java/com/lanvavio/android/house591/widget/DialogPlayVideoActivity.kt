/*
 * Shows a listing video in a full-screen, dialog-styled activity: a cover image sits over a
 * WebView that loads a hosted player page. onCreate sizes the window and a 16:9 container, wires
 * the close areas, then calls initListener and init. init reads the image and video URLs from the
 * intent, builds the player page address and hands it to setWebView, which configures and loads
 * the WebView. Both a tap on the cover and every finished page load run the same start sequence: a
 * JavaScript message, hiding the cover and pause icons, and a synthetic tap on the WebView.
 */
package com.lanvavio.android.house591.widget

import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.util.DebugUtil
import com.lanvavio.android.house591.util.GlideUtil
import com.lanvavio.android.house591.util.JavaScriptinterface
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.android.util.NetWorkType
import com.android.util.ScreenSize
import com.android.util.TextUtil

import me.jessyan.autosize.AutoSizeConfig

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst

/**
 * Expects the KEY_IMG_URL and KEY_VIDEO_URL extras; a missing extra becomes an empty string.
 */
class DialogPlayVideoActivity : BaseActivity() {
    companion object {
        const val KEY_IMG_URL = "img_url"
        const val KEY_VIDEO_URL = "video_url"
    }

    /**
     * Set to true by both start paths.
     */
    private var isPlaying: Boolean = false
    private var imgUrl: String = ""
    private var videoUrl: String = ""

    /**
     * The video URL is appended URL-encoded as a query value of the player page, along with the
     * player's width and height in dp. The result then passes through DebugUtil.changeDebug before
     * loading.
     */
    private fun init() {
        imgUrl = intent?.getStringExtra(KEY_IMG_URL) ?: ""
        videoUrl = intent?.getStringExtra(KEY_VIDEO_URL) ?: ""
        if (imgUrl.isNotEmpty()) {
            GlideUtil.loadImage(this, imgUrl, findViewById(R.id.iv_cover))
        }
        val screenWidth = AutoSizeConfig.getInstance().initScreenWidthDp
        // Integer 16:9 height, for example a width of 360 gives 3240 / 16 = 202.
        val height = screenWidth * 9 / 16
        videoUrl = "https://m.listing.example/v2/housing/video?EMBED=android&device=android&url=" +
                Uri.encode(videoUrl, ":/") + "&width=$screenWidth&height=$height&bgColor=000000&type=1&houseType=sale"
        videoUrl = DebugUtil.changeDebug(this, videoUrl)
        setWebView(videoUrl)
    }

    /**
     * The cover tap does exactly what onPageFinished does, so playback can start either from the
     * user or from the page load.
     */
    private fun initListener() {
        findViewById<ImageView>(R.id.iv_cover)?.setOnClickListener {
            findViewById<WebView>(R.id.webview)?.loadUrl("javascript:window.AppAdapter.callJs('{ \"_type\":  \"video_playing\" }')")
            findViewById<ImageView>(R.id.iv_cover)?.visibility = View.GONE
            findViewById<ImageView>(R.id.iv_video_pause)?.visibility = View.GONE
            isPlaying = true
            playVideo(findViewById<WebView>(R.id.webview))
        }
    }

    // Simulates a tap at the centre of the view to start playback.
    private fun playVideo(view: View?) {
        // Both events share one timestamp and point, so the WebView receives a zero-length tap.
        // For example, x 0 and a measured width of 1080 give xDown 540.
        view?.let {
            val downTime = SystemClock.uptimeMillis() + 0L
            val eventTime = downTime
            val xDown = (view.x + view.measuredWidth / 2).toFloat()
            val yDown = (view.y + view.measuredHeight / 2).toFloat()
            val metaState = 0
            val motionEventDown: MotionEvent = MotionEvent.obtain(
                downTime,
                eventTime,
                MotionEvent.ACTION_DOWN,
                xDown,
                yDown,
                metaState
            )
            val motionEventUp: MotionEvent = MotionEvent.obtain(
                downTime,
                eventTime,
                MotionEvent.ACTION_UP,
                xDown,
                yDown,
                metaState
            )
            // The down event must go before the up event so the view receives a complete press and
            // release.
            view.onTouchEvent(motionEventDown)
            view.onTouchEvent(motionEventUp)

            // Recycling returns the events to the MotionEvent pool, so neither may be used after
            // these lines.
            motionEventDown.recycle()
            motionEventUp.recycle()
        }
    }

    /**
     * Registers JavaScriptinterface under the name "AppModel" so the page can call into the app.
     * It then sets zoom, storage and cache options, loads the URL and installs a client that
     * starts playback when the page finishes.
     */
    private fun setWebView(video_url: String?) {
        findViewById<WebView>(R.id.webview)?.settings?.setBlockNetworkImage(true)
        findViewById<WebView>(R.id.webview)?.settings?.setJavaScriptEnabled(true)
        findViewById<WebView>(R.id.webview)?.addJavascriptInterface(JavaScriptinterface(this, findViewById<WebView>(R.id.webview), ""), "AppModel")
        findViewById<WebView>(R.id.webview)?.settings?.setSupportZoom(true)
        findViewById<WebView>(R.id.webview)?.settings?.setBuiltInZoomControls(true)
        findViewById<WebView>(R.id.webview).settings?.setDisplayZoomControls(false)
        findViewById<WebView>(R.id.webview)?.settings?.setLoadWithOverviewMode(true)
        findViewById<WebView>(R.id.webview)?.settings?.setLoadsImagesAutomatically(true)
        // Any exception from these storage settings is swallowed, so the rest of the configuration
        // still runs.
        try {
                findViewById<WebView>(R.id.webview)?.settings?.setDomStorageEnabled(true)
                findViewById<WebView>(R.id.webview)?.settings?.setDatabaseEnabled(true)
                findViewById<WebView>(R.id.webview)?.settings?.setAppCacheEnabled(true)
                findViewById<WebView>(R.id.webview)?.settings?.setAllowFileAccess(true)
        } catch (e: Exception) {
        }
        // When offline, the WebView may only use cached content, so a page that was never cached
        // fails to load.
        if (NetWorkType.isNetworkConnected(this)) {
            findViewById<WebView>(R.id.webview)?.settings?.setCacheMode(WebSettings.LOAD_DEFAULT)
        } else {
            findViewById<WebView>(R.id.webview)?.settings?.setCacheMode(WebSettings.LOAD_CACHE_ONLY)
        }
        findViewById<WebView>(R.id.webview)?.settings?.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN)
        // An http or https address gets a wide viewport. Any other non-empty value only gets a
        // UTF-8 default encoding.
        if (TextUtil.isNotNull(video_url) && video_url!!.startsWith("http")) {
            findViewById<WebView>(R.id.webview)?.settings?.setUseWideViewPort(true)
        } else {
            findViewById<WebView>(R.id.webview)?.settings?.setDefaultTextEncodingName("utf-8")
        }
        // The load goes through the cache interceptor rather than WebView.loadUrl directly. A null
        // or empty URL loads nothing.
        if (TextUtil.isNotNull(video_url)) {
            WebViewCacheInterceptorInst.getInstance().loadUrl(findViewById<WebView>(R.id.webview), video_url)
        }

        findViewById<WebView>(R.id.webview)?.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        findViewById<WebView>(R.id.webview)?.webViewClient = object : WebViewClient() {

            // This runs for every finished page, so each navigation repeats the start sequence and
            // hides the cover again.
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)

                findViewById<WebView>(R.id.webview)?.loadUrl("javascript:window.AppAdapter.callJs('{ \"_type\":  \"video_playing\" }')")
                findViewById<ImageView>(R.id.iv_cover)?.visibility = View.GONE
                findViewById<ImageView>(R.id.iv_video_pause)?.visibility = View.GONE
                isPlaying = true
                playVideo(findViewById<WebView>(R.id.webview))

            }

        }
    }

    override fun onDestroy() {
        findViewById<WebView>(R.id.webview)?.destroy()
        super.onDestroy()
    }

    /**
     * Finishes explicitly and applies the same exit animation as the close buttons.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
        overridePendingTransition(R.anim.detail_c, R.anim.detail_b)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_dialog_videoplay)
        // Stretches the dialog-styled window to fill the screen.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        StatusBarSpecial.applyStatusBarStyle(this)
        StatusBarSpecial.applyViewTop(this)

        // The light status bar flag exists only from API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val windowSpecial: Window = window
            val decorViewSpecial: View = windowSpecial.decorView
            decorViewSpecial.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        findViewById<ImageView>(R.id.iv_close)?.setOnClickListener {
            finish()
            overridePendingTransition(R.anim.detail_c, R.anim.detail_b)
        }
        // Taps on the areas above and below the player close the activity in the same way as the
        // close button.
        findViewById<LinearLayout>(R.id.ly_out_bottom)?.setOnClickListener {
            finish()
            overridePendingTransition(R.anim.detail_c, R.anim.detail_b)
        }
        findViewById<LinearLayout>(R.id.ly_out_top)?.setOnClickListener {
            finish()
            overridePendingTransition(R.anim.detail_c, R.anim.detail_b)
        }
        // Pixel 16:9 height of the container, for example 1080 * 9 / 16 = 607.
        val height = ScreenSize.getScreenWidth(this) * 9 / 16
        findViewById<RelativeLayout>(R.id.rl_webview)?.layoutParams?.height = height
        // The listener is attached before init, which starts the page load.
        initListener()
        init()
    }
}
