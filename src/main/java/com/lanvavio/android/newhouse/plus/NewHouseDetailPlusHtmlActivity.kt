/*
 * Shows a new-house article in a WebView and lets the user favourite it, share it and report video
 * play time. onCreate reads the title, post_id, url and a NewHousePlusDetail from the launching
 * intent, builds a share URL and a decorated load URL, sets the favourite icon, then wires the
 * buttons and configures the WebView. Favouriting turns the detail into a House keyed "H"+post_id
 * and toggles it through FavDbHelper, posting sticky NewHousePlusEvent messages. The back key
 * walks WebView history before finishing, and onDestroy asks the page for a final video time
 * report before destroying the WebView.
 */
package com.lanvavio.android.newhouse.plus

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageButton

import com.lanvavio.android.baselib.util.InfoUtils
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.base.BaseApplication
import com.lanvavio.android.house591.config.Urls
import com.lanvavio.android.house591.entity.House
import com.lanvavio.android.house591.favorite.FavDbHelper
import com.lanvavio.android.house591.util.HttpHelper
import com.lanvavio.android.house591.util.JavaScriptinterface
import com.lanvavio.android.house591.util.PrefUtils
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.lanvavio.android.house591.view.AdProgress
import com.lanvavio.android.house591.widget.ShareDialog
import com.lanvavio.android.house591.widget.ToastUtil
import com.lanvavio.android.house591.interfaces.CommonResultCallBack
import com.lanvavio.android.newhouse.plus.detail.bean.NewHousePlusDetail
import com.lanvavio.android.newhouse.plus.detail.event.NewHousePlusEvent
import com.lanvavio.android.newhouse.plus.util.DataPushUtil
import com.lanvavio.android.newhouse.util.WebViewCacheClient
import com.lanvavio.lib_base.click
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.android.util.MobileUtil
import com.android.util.NetWorkType
import com.android.util.ScreenSize
import com.android.util.TextUtil

import kotlinx.android.synthetic.main.activity_brand_html.*

import org.greenrobot.eventbus.EventBus

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst

/**
 * Registered under this ARouter path, whose injector fills jump_url from the "url" extra; onCreate
 * reads that extra again itself.
 */
@Route(path = "/newhouse/housingdetailplus/html")
class NewHouseDetailPlusHtmlActivity : BaseActivity() {
    /**
     * Set to this activity in onCreate before any use; passed to the device id lookup, the WebView
     * client and the HTTP post.
     */
    private lateinit var mContext: Context

    /**
     * Created in onCreate before isCollect first queries it.
     */
    private lateinit var favDbHelper: FavDbHelper
    private var content: String? = null

    /**
     * 文章ID
     */
    private var post_id: String? = null

    /**
     * h5 标题
     */
    private var title: String? = null
    /**
     * Tracks whether "H"+post_id is in the favourites store; updateFavState picks the icon from
     * it.
     */
    private var isFav = false
    /**
     * The parcelable "detail" extra; when null, sharing does nothing and collecting only shows a
     * failure toast.
     */
    private var mDetail: NewHousePlusDetail? = null

    /**
     * 跳转url
     */
    @JvmField
    @Autowired(name = "url")
    var jump_url: String? = null

    /**
     * 分享出去的url
     */
    private var shareUrl: String? = null
    private var where_from: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        StatusBarSpecial.applyStatusBarStyle(this)
        setContentView(R.layout.activity_brand_html)
        StatusBarSpecial.applyViewTop(this)
        ScreenSize.initScreenSize(windowManager)
        // On API 23 and later, content is laid out behind the status bar and the status bar icons
        // are drawn dark.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = window.decorView
            decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        favDbHelper = FavDbHelper(this)
        mContext = this
        val intent = intent
        val extras = intent.extras
        if (extras != null) {
            // Each missing key becomes an empty string rather than null, so post_id is non-null
            // whenever extras exist.
            title = if (extras.containsKey("title")) extras.getString("title") else ""
            post_id = if (extras.containsKey("post_id")) extras.getString("post_id") else ""
            where_from = if (extras.containsKey("where_from")) extras.getString("where_from") else ""
            toolbarTitle.text = title ?: ""
            content = if (extras.containsKey("content")) extras.getString("content") else ""
            jump_url = if (extras.containsKey("url")) extras.getString("url") else ""
            Log.d("jump_url", jump_url.toString())
            shareUrl = jump_url
            // The region id of the last chosen city is appended with "&" when a query already
            // exists: with region id 3, "p?a=1" becomes "p?a=1&regionid=3" and "p" becomes
            // "p?regionid=3".
            shareUrl = if (!TextUtils.isEmpty(shareUrl) && shareUrl!!.contains("?")) {
                shareUrl + "&regionid=" + PrefUtils.getLastCity(this)["id"]
            } else {
                shareUrl + "?regionid=" + PrefUtils.getLastCity(this)["id"]
            }
            // Only http(s) URLs not ending in ".html" get the embed parameters; ".html" pages and
            // non-http strings load unchanged.
            if (!TextUtils.isEmpty(jump_url) && (jump_url!!.startsWith("http") && !jump_url!!.endsWith(
                    ".html"
                ))
            ) {
                // Adds EMBED, device, mobile id, region id, app version and the URL-encoded title,
                // choosing "&" or "?" by the same rule as shareUrl.
                jump_url = if (jump_url!!.contains("?")) jump_url
                    .toString() + "&EMBED=android&device=android&mobile_id=" + MobileUtil.getSoleId(
                    mContext
                ) + "&regionid=" + PrefUtils.getLastCity(this)["id"] + "&version=" + InfoUtils.getInstance().version + "&title=" + Uri.encode(title ?: "") else jump_url
                    .toString() + "?EMBED=android&device=android&mobile_id=" + MobileUtil.getSoleId(
                    mContext
                ) + "&regionid=" + PrefUtils.getLastCity(this)["id"] + "&version=" + InfoUtils.getInstance().version + "&title=" + Uri.encode(title ?: "")
            }
            // Inside this block post_id is never null, so the check always passes; an empty id
            // looks up the key "H".
            if (post_id != null) {
                isFav = isCollect(post_id!!)
                updateFavState()
            }
        }
        // Read outside the extras check, so it stays null when the intent has no extras.
        mDetail = intent.getParcelableExtra("detail")
        initClick()
        setWebView()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setWebView() {
        if (findViewById<AdProgress>(R.id.ad_progress) != null) {
            findViewById<AdProgress>(R.id.ad_progress)!!.init(this)
        }
        // Network images stay blocked until onProgressChanged reports 100, so text shows before
        // images.
        webView!!.settings.blockNetworkImage = true // 最初不加载图片
        webView!!.settings.javaScriptEnabled = true
        // The page reports play time through this object, which scripts reach as AppModel; each
        // report goes to sendVideoCount with the current post_id.
        val javaScriptinterface = JavaScriptinterface(this, webView, "")
        javaScriptinterface.setVideoPlayTimeListener { playTime, videoDuration ->
            sendVideoCount(
                playTime,
                videoDuration,
                post_id!!
            )
        }
        webView?.addJavascriptInterface(javaScriptinterface, "AppModel")
        webView!!.settings.setSupportZoom(true) // 支持缩放
        webView.settings.builtInZoomControls = true
        webView.settings.loadWithOverviewMode = true
        webView.settings.loadsImagesAutomatically = true

        // If one of these settings throws, the rest of this block is skipped, but setup continues
        // after it.
        try {
            webView.settings.domStorageEnabled = true
            webView.settings.databaseEnabled = true
            webView.settings.setAppCacheEnabled(true)
            webView.settings.allowFileAccess = true
        } catch (e: Exception) {
        }

        // Offline, pages come only from the cache; online, normal cache rules apply.
        if (NetWorkType.isNetworkConnected(this)) {
            webView.settings.cacheMode = WebSettings.LOAD_DEFAULT
        } else {
            webView.settings.cacheMode = WebSettings.LOAD_CACHE_ONLY
        }

        webView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        // Remote pages get a wide viewport; anything else gets utf-8 as the default text encoding
        // instead.
        if (TextUtil.isNotNull(jump_url) && jump_url!!.startsWith("http")) {
            webView.settings.useWideViewPort = true
        } else {
            webView.settings.defaultTextEncodingName = "utf-8"
        }
        webView.settings.displayZoomControls = false
        if (TextUtil.isNotNull(jump_url)) {
            // Loads through the cache interceptor; nothing is loaded when TextUtil.isNotNull
            // rejects jump_url.
            WebViewCacheInterceptorInst.getInstance().loadUrl(webView, jump_url)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 19
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }
        webView.webViewClient = WebViewCacheClient(mContext, webView, jump_url)
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Both branches forward progress to the bar; only at 100 are network images
                // unblocked.
                if (newProgress == 100) {
                    if (webView != null) webView!!.settings.blockNetworkImage = false
                    findViewById<AdProgress>(R.id.ad_progress).setProgress(newProgress)
                } else {
                    findViewById<AdProgress>(R.id.ad_progress).setProgress(newProgress)
                }
            }
        }

        webView!!.setOnScrollChangeListener { v: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int -> }
    }

    /**
     * sendVideoCount:统计视频的时间
     *
     * @param current
     * @param total
     * @param post_id
     */
    fun sendVideoCount(current: String?, total: String?, post_id: String) {
        // Sent as form fields; a null current or total becomes the text "null" through the string
        // templates.
        val strings = mutableMapOf<String, String>()
        strings["hid"] = post_id
        strings["playing_time"] = "$current"
        strings["video_duration"] = "$total"
        // The callback only passes success to its base class, so the result has no effect on this
        // screen.
        HttpHelper.postUrlCommon(
            mContext,
            Urls.URL_NEWHOUSE_VIDEO_COUNT,
            strings,
            object : CommonResultCallBack() {
                override fun onSuccess(result: String) {
                    super.onSuccess(result)
                }
            })
    }

    private fun initClick() {
        // Each tap logs a click event before going back.
        findViewById<ImageButton>(R.id.ib_detail_back).click {
            DataPushUtil.click(this@NewHouseDetailPlusHtmlActivity, "建商品牌", "頂部導航-返回")
            onBackPressed()
        }

        findViewById<ImageButton>(R.id.ib_detail_collect).click {
            collect()
        }

        findViewById<ImageButton>(R.id.ib_detail_share).click {
            showShareDialog()
        }
    }

    private fun showShareDialog() {
        // Returns without a dialog or event when the detail or its meta is missing.
        val meta = mDetail?.meta ?: return
        val shareDialog =
            ShareDialog(
                this, "新建案plus", meta.og_description, meta.og_url, meta.og_title,
                meta.og_photo
            )
        shareDialog.showDialog()
        // Sticky, so EventBus keeps this latest "share" event for subscribers that register later.
        EventBus.getDefault().postSticky(NewHousePlusEvent("share"))
        DataPushUtil.click(this@NewHouseDetailPlusHtmlActivity, "建商品牌", "頂部導航-分享")
        // Only the "cancel" result is logged; other results are ignored here.
        shareDialog.onShareClickListener = ShareDialog.OnShareClickListener { s ->
            when (s) {
                "cancel" -> DataPushUtil.click(
                    this@NewHouseDetailPlusHtmlActivity,
                    "建商品牌",
                    "頂部導航-取消分享"
                )
            }
        }
    }

    /**
     * Back pops WebView history first and finishes only when none is left; returning true consumes
     * the key, while other keys take the default path.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event)
        }
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            finish()
        }
        return true
    }

    /**
     * Forwards the pause to the WebView so page activity is paused with the screen.
     */
    public override fun onPause() {
        super.onPause()
        if (webView != null) {
            webView!!.onPause()
        }
    }

    /**
     * Resumes the WebView that onPause paused.
     */
    override fun onResume() {
        super.onResume()
        if (webView != null) {
            webView!!.onResume()
        }
    }

    override fun onDestroy() {
        if (webView != null) {
            // Asks the page to report its video time while the WebView is still alive, before
            // teardown.
            webView?.loadUrl("javascript:window.AppAdapter.callJs('{ \"_type\":  \"video_time\" }')")
            webView.settings.builtInZoomControls = true
            webView.visibility = View.GONE
            webView.isDrawingCacheEnabled = true
            webView.destroyDrawingCache()
        }
        if (findViewById<AdProgress>(R.id.ad_progress) != null) {
            findViewById<AdProgress>(R.id.ad_progress)!!.isDrawingCacheEnabled = false
            findViewById<AdProgress>(R.id.ad_progress)!!.destroyDrawingCache()
        }
        (window.decorView as ViewGroup).removeAllViews()
        // destroy runs in the evaluateJavascript callback, so it comes after the queued script
        // calls.
        webView?.let { w -> w.evaluateJavascript("void 0") { w.destroy() } }
        super.onDestroy()
    }

    /**
     * Result codes from onClickFav: 1 added, 0 removed, -1 store failure, -2 limit reached; any
     * other code leaves isFav unchanged.
     */
    private fun collect() {
        if (mDetail == null) {
            ToastUtil.showBaseToast(this, "收藏失敗，请稍后重试!")
        } else {
            when (onClickCollect(post_id!!, mDetail!!)) {
                1 -> {
                    isFav = true
                    DataPushUtil.click(this@NewHouseDetailPlusHtmlActivity, "建商品牌", "頂部導航-收藏")
                    // Sticky, so later subscribers still get the latest favourite change for this
                    // post.
                    EventBus.getDefault().postSticky(NewHousePlusEvent("fav", post_id!!))
                    if (BaseApplication.getInstance().isHouseUserLogin) {
                        ToastUtil.showBaseToast(this, "收藏成功!")
                    } else {
                        ToastUtil.showBaseToast(this, "收藏成功!", "(登錄后可永久收藏)", -0x666667)
                    }
                }
                0 -> {
                    isFav = false
                    DataPushUtil.click(this@NewHouseDetailPlusHtmlActivity, "建商品牌", "頂部導航-取消收藏")
                    EventBus.getDefault().postSticky(NewHousePlusEvent("cancelFav", post_id!!))
                    ToastUtil.showBaseToast(this, "取消收藏!")
                }
                -1 ->
                    //加入数据库失败
                    ToastUtil.showBaseToast(this, "收藏失敗，请稍后重试!")
                -2 ->
                    //超过数量上限
                    ToastUtil.showBaseToast(this, "收藏上限，請先取消物件后再進行收藏!")
            }
        }
        // Runs on every path, including the null-detail failure, so the icon always matches isFav.
        updateFavState()
    }

    private fun updateFavState() {
        // Filled icon when favourited, outline otherwise.
        val drawableId = if (isFav)
            R.drawable.ic_favorite_ff8000
        else
            R.drawable.ic_favorite_borde_222222
        findViewById<ImageButton>(R.id.ib_detail_collect).setImageResource(drawableId)
    }

    fun isCollect(post_id: String): Boolean {
        // Same "H" prefix as houseCode in covertNewHouseDetailPlusToHouse; changing one without
        // the other breaks the favourite lookup.
        val hID = "H" + post_id
        return favDbHelper.isFav(hID)
    }

    //点击收藏或取消收藏
    fun onClickCollect(post_id: String, mDetail: NewHousePlusDetail): Int {
        // onClickFav toggles the stored House and returns the code handled in collect.
        val house = covertNewHouseDetailPlusToHouse(
            post_id,
            mDetail
        )
        return favDbHelper.onClickFav(house)
    }

    //为了收藏方便
    fun covertNewHouseDetailPlusToHouse(
        post_id: String,
        detail: NewHousePlusDetail
    ): House {
        return House().also {
            it.houseCode = "H" + post_id
            it.title = detail.housing.build_name
            it.regionId = detail.housing.regionid
            it.address = detail.housing.address
            // Only the first photo's small image is used; with no photos photoSrc keeps its
            // default.
            if (!detail.photos.items.isNullOrEmpty()) {
                it.photoSrc = detail.photos.items!![0].small_img
            }
            // Joins the two strings directly, e.g. layout "3" and unit "R" give "3R".
            it.room = detail.housing.layout.layout + detail.housing.layout.unit
            it.layout = detail.housing.purpose_name
            it.area = detail.housing.area.area
            it.area_value = detail.housing.area.unit
            // special_purpose 1 shows the total price, any other value the unit price; in both
            // cases a null price or pending == 1 gives "價格待定" and a null unit gives "".
            if (detail.housing.special_purpose != 1) {
                //如果是正常的价格
                it.price = detail.housing.price_unit.price ?: "價格待定"
                if (detail.housing.price_unit.pending == 1) {
                    it.price = "價格待定"
                }
                it.price_value = detail.housing.price_unit.unit ?: ""

            } else {
                //如果是专案 价格是总价显示
                it.price = detail.housing.price_total.price ?: "價格待定"
                if (detail.housing.price_total.pending == 1) {
                    it.price = "價格待定"
                }
                it.price_value = detail.housing.price_total.unit ?: ""
            }
            it.build_type_name = detail.housing.build_type_name
            // Stored as the number's text, e.g. 2 becomes "2".
            it.build_type = detail.housing.build_type.toString()
        }
    }
}
