/*
 * Shows a street view panorama for one community in a WebView. onCreate reads the lat, lng and
 * communityName extras, falling back to 0.0, 0.0 and an empty name. initView then styles the
 * header and loads a Google Maps panorama URL built from those coordinates, fixed camera settings,
 * the app version and the saved city id. onDestroy hides the WebView and empties the window's
 * decor view.
 */
package com.lanvavio.android.community.market

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.WebView
import com.lanvavio.android.baselib.util.InfoUtils
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.util.PrefUtils
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.lanvavio.android.house591.widget.HeadManage

class CommunityMarketStreetViewActivity : BaseActivity() {
    private var lat = 0.0
    private var lng = 0.0
    private var communityName = ""

    private fun initView() {
        val headManage = HeadManage(this@CommunityMarketStreetViewActivity)
        // The title is communityName followed by a fixed suffix; an empty name leaves just the
        // suffix.
        headManage.setTitle("$communityName\u8857\u666F")
        headManage.tv_title?.setTextColor(Color.parseColor("#333333"))
        headManage.rl_head?.setBackgroundColor(Color.parseColor("#ffffff"))
        findViewById<View>(R.id.line)?.setBackgroundColor(Color.parseColor("#ffffff"))
        headManage.ib_back?.setImageResource(R.drawable.ic_arrow_back_gray)
        headManage.ib_back?.setBackgroundResource(com.lanvavio.im.R.drawable.drawable_head_back_bg_transparent)
        headManage.ib_back?.setOnClickListener { finish() }
        val webView = findViewById<WebView>(R.id.webView)
        val webSetting = webView?.settings
        //启用javascript支持
        webSetting?.javaScriptEnabled = true
        // The viewpoint is "lat,lng", so missing extras point at 0.0,0.0. Heading -45, pitch 38
        // and field of view 80 are fixed. If the saved city map has no "id", Kotlin string
        // concatenation writes "null" as the regionid.
        webView?.loadUrl("https://www.google.com/maps/@?api=1&map_action=pano&viewpoint="
                + lat + "," + lng
                + "&heading=-45&pitch=38&fov=80"
                + "&EMBED=android"
                + "&version=" + InfoUtils.getInstance().version
                + "&regionid=" + PrefUtils.getLastCity(this@CommunityMarketStreetViewActivity)["id"])
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_community_market_streetview)
        StatusBarSpecial.applyStatusBarStyle(this)
        StatusBarSpecial.applyViewTop(this)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = window?.decorView
            decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }

        val bundleExtra = if (intent == null) {
            null
        } else {
            intent.extras
        }
        if (bundleExtra == null) {
        } else {
            // Each extra is read only when its key exists; otherwise the default applies.
            lat = if (bundleExtra.containsKey("lat")) {
                bundleExtra.getDouble("lat")
            } else {
                0.0
            }
            lng = if (bundleExtra.containsKey("lng")) {
                bundleExtra.getDouble("lng")
            } else {
                0.0
            }
            communityName = if (bundleExtra.containsKey("communityName")) {
                // A present key holding null becomes the text "null" through toString.
                bundleExtra.getString("communityName").toString()
            } else {
                ""
            }
        }
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy; the WebView is hidden and its drawing cache destroyed, then
        // every child of the decor view is removed, stopping early if the window is null.
        val webView = findViewById<WebView>(R.id.webView)
        webView?.settings?.setBuiltInZoomControls(true)
        webView?.visibility = View.GONE
        webView?.isDrawingCacheEnabled = true
        webView?.destroyDrawingCache()
        webView?.stopLoading()
        (webView?.parent as? ViewGroup)?.removeView(webView)
        webView?.destroy()
        (window?:return).decorView?.let {
            (it as ViewGroup).removeAllViews()
        }
    }
}
