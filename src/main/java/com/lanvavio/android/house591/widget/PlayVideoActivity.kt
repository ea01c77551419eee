/*
 * Plays a video inside a WebView held in a 16:9 box, with a cover image shown until playback
 * starts. onCreate wires up the back button and sets the box height, then init reads the image,
 * video and source extras from the launching intent. init wraps them in the player page address
 * and passes that to setWebView. Playback starts either when the user taps the cover or when the
 * page finishes loading. Both paths call the page's AppAdapter script, hide the cover and pause
 * overlays, set isPlaying and send a synthetic tap through playVideo.
 */
package com.lanvavio.android.house591.widget

import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.util.DebugUtil
import com.lanvavio.android.house591.util.GlideUtil
import com.lanvavio.android.house591.util.JavaScriptinterface
import com.lanvavio.log.ALog
import com.android.util.NetWorkType
import com.android.util.ScreenSize
import com.android.util.TextUtil

import kotlinx.android.synthetic.main.activity_play_video.*

import me.jessyan.autosize.AutoSizeConfig

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst

class PlayVideoActivity : BaseActivity() {
    /**
     * This is set to true when playback is triggered, and nothing here sets it back to false.
     */
    private var isPlaying = false
    private var imgUrl: String? = ""
    private var videoUrl: String? = ""
    private var source: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must come before setContentView, because the platform rejects window feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_play_video)

        ib_back?.setOnClickListener {
            finish()
            overridePendingTransition(R.anim.detail_c, R.anim.detail_b)
        }
        // The height is the screen width in pixels times 9/16, using integer division. For
        // example, a 1080 px width gives 607 px.
        val screentHeight = ScreenSize.getScreenWidth(this) * 9 / 16
        rl_webview?.layoutParams?.height = screentHeight

        initListener()
        init()
    }

    private fun init(){
        // A missing extra becomes "", so the !! reads below never meet null.
        imgUrl = intent?.getStringExtra(KEY_IMG_URL) ?: ""
        videoUrl = intent?.getStringExtra(KEY_VIDEO_URL) ?: ""
        source = intent?.getStringExtra(KEY_SOURCE) ?: ""

        if (imgUrl!!.isNotEmpty()) {
            GlideUtil.loadImage(this, imgUrl!!, iv_cover)
        }

        // This uses the dp width from AutoSizeConfig rather than the pixel width used in onCreate.
        // For example, 360 dp gives a height of 202.
        val screenWidth = AutoSizeConfig.getInstance().initScreenWidthDp
        val screenHeight = screenWidth * 9 / 16
        // videoUrl is replaced by the player page address. The original video address goes in as
        // its url parameter, and source goes in as its type parameter.
        videoUrl = "https://m.rental.example/v2/housing/video?EMBED=android&device=android&url=${Uri.encode(videoUrl, ":/")}&width=$screenWidth&height=$screenHeight&bgColor=000000&type=$source&houseType=sale"
        videoUrl = DebugUtil.changeDebug(this, videoUrl ?: "")
        setWebView(videoUrl!!)
        ALog.e("fb===", videoUrl)
    }

    private fun initListener() {
        iv_cover?.setOnClickListener {
            // 播放
            webview?.loadUrl("javascript:window.AppAdapter.callJs('{ \"_type\":  \"video_playing\" }')")
            iv_cover?.visibility = View.GONE
            iv_video_pause?.visibility = View.GONE
            this.isPlaying = true
            playVideo(webview)
        }
    }

    /**
     * Calling overridePendingTransition after finishing gives the same exit animation as the back
     * button wired up in onCreate.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
        overridePendingTransition(R.anim.detail_c, R.anim.detail_b)
    }

    override fun onDestroy() {
        webview?.destroy()
        super.onDestroy()
    }

    /**
     * This sends an ACTION_DOWN and then an ACTION_UP with the same timestamps, so the view
     * handles them as a single tap. The point is the view's position plus half its measured size.
     * Events from obtain come from a shared pool, so both are recycled after use.
     */
    private fun playVideo(view: View?) {
        if (view != null) {
            val downTime = SystemClock.uptimeMillis() + 0
            val eventTime = downTime
            val metaState = 0
            val motionEvent = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_DOWN, view.x + view.measuredWidth / 2, view.y + view.measuredHeight / 2, metaState)
            val motionEvent1 = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_UP, view.x + view.measuredWidth / 2, view.y + view.measuredHeight / 2, metaState)
            view.onTouchEvent(motionEvent)
            view.onTouchEvent(motionEvent1)
            motionEvent.recycle()
            motionEvent1.recycle()
        }
    }

    private fun setWebView(video_url: String) {
        webview?.settings?.blockNetworkImage = true

        webview?.settings?.javaScriptEnabled = true
        // The page can reach this JavaScriptinterface instance as window.AppModel.
        webview?.addJavascriptInterface(JavaScriptinterface(this, webview, ""), "AppModel")

        webview?.settings?.setSupportZoom(true)
        webview?.settings?.builtInZoomControls = true
        webview.settings?.displayZoomControls = false
        webview?.settings?.loadWithOverviewMode = true

        webview?.settings?.loadsImagesAutomatically = true

        // Exceptions from these settings are ignored. Any setting after the one that throws is
        // skipped silently.
        try {
            webview?.settings?.domStorageEnabled = true
            webview?.settings?.databaseEnabled = true
            webview?.settings?.setAppCacheEnabled(true)
            webview?.settings?.allowFileAccess = true
        } catch (e: Exception) {
        }


        // When there is a connection the WebView uses normal caching. When offline it loads only
        // from the cache, so a page never cached cannot load.
        if (NetWorkType.isNetworkConnected(this)) {
            webview?.settings?.cacheMode = android.webkit.WebSettings.LOAD_DEFAULT
        } else {
            webview?.settings?.cacheMode = android.webkit.WebSettings.LOAD_CACHE_ONLY
        }
        webview?.settings?.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        if (TextUtil.isNotNull(video_url) && video_url.startsWith("http")) {
            webview?.settings?.useWideViewPort = true
        } else {
            webview?.settings?.defaultTextEncodingName = "utf-8"
        }

        // The page is loaded through WebViewCacheInterceptorInst rather than webview.loadUrl.
        // Nothing is loaded when the address is empty or null.
        if (TextUtil.isNotNull(video_url)) {
            WebViewCacheInterceptorInst.getInstance().loadUrl(webview, video_url)
        }
        webview?.setLayerType(View.LAYER_TYPE_HARDWARE, null)

        webview?.webViewClient = object : WebViewClient() {
            // This fires on every page finish, so each load repeats the same steps as a cover tap.
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Start playback as soon as the page has loaded
                webview?.loadUrl("javascript:window.AppAdapter.callJs('{ \"_type\":  \"video_playing\" }')")
                iv_cover?.visibility = View.GONE
                iv_video_pause?.visibility = View.GONE
                this@PlayVideoActivity.isPlaying = true
                playVideo(webview)
            }
        }
    }

    companion object {
        /**
         * These are the intent extra keys that init reads. Launchers must use them, or the cover,
         * video and type fall back to "".
         */
        const val KEY_IMG_URL = "img_url" // 影片封面
        const val KEY_VIDEO_URL = "video_url" // 影片url
        const val KEY_SOURCE = "source" // 影片來源類型
    }
}
