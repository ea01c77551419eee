/*
 * Shows a report page in a WebView and wraps it in native controls for tabs, like, favourite and
 * share. initData reads the intent extras and, when a post_id is present, asks the presenter for
 * the post's base info. That callback sets the counters, builds the load URL and the share URL,
 * sets up the WebView, fills the tab bar and only then binds the click handlers. Native code and
 * the page talk both ways: the page calls the listener registered as "AppModel", and native code
 * calls window.AppAdapter.callJs with a small JSON string. The toolbar switches between
 * transparent and opaque styles based on scroll distance.
 */
package com.lanvavio.android.newhouse.plus.feature

import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView

import com.lanvavio.android.baselib.base.BaseMvpActivity
import com.lanvavio.android.baselib.util.InfoUtils
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseApplication
import com.lanvavio.android.house591.util.AppUtil
import com.lanvavio.android.house591.util.JavaScriptinterface
import com.lanvavio.android.house591.util.PrefUtils
import com.lanvavio.plugin.share.utils.ShareUtil
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.lanvavio.android.house591.widget.ShareDialog
import com.lanvavio.android.house591.widget.StrongBottomSheetDialog
import com.lanvavio.android.house591.widget.ToastUtil
import com.lanvavio.android.newhouse.plus.feature.entity.ContentTitle
import com.lanvavio.android.newhouse.plus.feature.mvp.INewHousePlusFeaturelView
import com.lanvavio.android.newhouse.plus.feature.mvp.NewHousePlusFeaturePresenter
import com.lanvavio.android.newhouse.plus.util.DataPushUtil
import com.lanvavio.android.newhouse.util.WebViewCacheClient
import com.lanvavio.lib_base.click
import com.lanvavio.lib_base.util.AnimationUtil
import com.lanvavio.lib_base.util.ScreenUtil
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.android.util.MobileUtil
import com.android.util.NetWorkType
import com.android.util.ScreenSize
import com.android.util.TextUtil
import com.androidkun.xtablayout.XTabLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

import kotlin.jvm.JvmField

import kotlinx.android.synthetic.main.activity_feature_html.*

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst

@Route(path = "/newhouse/newhouseplusfeature/html")
class NewHousePlusFeatureHtmlActivity : BaseMvpActivity<INewHousePlusFeaturelView, NewHousePlusFeaturePresenter>(),
        INewHousePlusFeaturelView {
    /**
     * Filled by router injection from the "url" extra, but setBaseInfo replaces it with
     * baseInfo.jump_url and then adds query parameters before the page is loaded.
     */
    @JvmField
    @Autowired(name = "url")
    var jump_url: String? = null
    /**
     * Built from the server jump_url plus a regionid parameter, and used for both the share dialog
     * and shareLine.
     */
    var shareUrl: String? = null
    private var post_id: String? = null
    private var isFav = false
    private var isPraise = false
    /**
     * Index of the tab currently shown. It is updated by tab clicks and by the selection listener,
     * and switchTabPosition compares against it to avoid selecting the same tab again.
     */
    private var curPos: Int = 0
    /**
     * Anchor position sent by the page through appbarAlphaOffset. A value of 0 makes the scroll
     * listener fall back to a fixed 490dp threshold.
     */
    private var anchorHeight = 0f
    private var praiseNum = 0
    private var shareNum = 0
    private var type: String? = null
    private var content: String? = ""
    private var isFromWebViewMsg = false

    /**
     * Set false on every scroll event and set back to true by SCROLL_STOP. It is volatile because
     * it is written both from the scroll listener and from handler messages.
     */
    @Volatile
    private var webViewNoScroll = true
    val SCROLL_STOP = 1
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity. Together
     * with removeCallbacksAndMessages, it acts as a 200 ms debounce for scroll-stop detection.
     */
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == SCROLL_STOP) {
                Log.d("Scroll", "SCROLL_STOP")
                webViewNoScroll = true
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_feature_html
    }

    override fun createPresenter(): NewHousePlusFeaturePresenter {
        return NewHousePlusFeaturePresenter(this)
    }

    override fun initData() {
        getExtras()

    }

    /**
     * On API 23 and above, the status bar gets dark icons and the layout extends under it. The
     * bottom ll_bottom_line entry is hidden when the package checked by isAppInstalled is not on
     * the device.
     */
    override fun initView() {
        StatusBarSpecial.applyStatusBarStyle(this)
        StatusBarSpecial.applyViewTop(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        if (!AppUtil.isAppInstalled(this, "jp.naver.line.android")) {
            ll_bottom_line.visibility = View.GONE
        }
    }

    /**
     * Every key press is handled here: it walks back through the page history, or finishes the
     * activity when there is no history. Returning true stops the event from reaching the default
     * handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            finish()
        }
        return true
    }

    /**
     * Hides the WebView, clears the drawing caches and detaches every view from the decor view.
     * Clearing handler messages here stops a pending SCROLL_STOP from running after destruction.
     */
    override fun onDestroy() {
        if (webView != null) {
            webView.settings.builtInZoomControls = true
            webView.visibility = View.GONE
            webView.isDrawingCacheEnabled = true
            webView.destroyDrawingCache()
        }
        if (ad_progress != null) {
            ad_progress.isDrawingCacheEnabled = false
            ad_progress.destroyDrawingCache()
        }
        val rootView = window.decorView as ViewGroup
        rootView.removeAllViews()
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * Forwards the activity pause to the WebView so the page's work is paused along with it.
     */
    override fun onPause() {
        super.onPause()
        webView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        webView?.onResume()
    }

    /**
     * A missing key becomes an empty string. For type and content, a key that is present with a
     * null value becomes the text "null" through the string template. setBaseInfo runs only when
     * the intent has extras.
     */
    private fun getExtras() {
        intent.extras?.also {
            post_id = if (it.containsKey("post_id")) it.getString("post_id") else ""
            type = if (it.containsKey("type")) "${it.getString("type")}" else ""
            content = if (it.containsKey("content")) "${it.getString("content")}" else ""
            setBaseInfo()
        }
    }

    /**
     * Called only from the base-info success callback, so these controls do nothing until that
     * request succeeds. The two share entries send the same event with different location labels.
     */
    private fun initClick() {
        ib_detail_back.click {
            onBackPressed()
        }
        ib_detail_collect.click {
            collect()
        }
        ib_detail_share.click {
            DataPushUtil.click(this@NewHousePlusFeatureHtmlActivity, "分享", "導航欄右側", "特色報告")
            showShareDialog()
        }
        ll_bottom_share.click {
            DataPushUtil.click(this@NewHousePlusFeatureHtmlActivity, "分享", "底部固定欄位分享", "特色報告")
            showShareDialog()
        }
        ll_bottom_line.click {
            shareLine()
        }
        ll_bottom_praise.click {
            like()
        }
    }

    /**
     * Native and page-side likes are kept in step. The counter and icon change only when the
     * request succeeds, but the page is sent {"_type": "thumbs"} right away, without waiting for
     * the result.
     */
    private fun like() {
        if (!isPraise) {
            presenter?.like(post_id, { result ->
                DataPushUtil.click(this@NewHousePlusFeatureHtmlActivity, "點讚", "底部固定欄位", "特色報告")
                praiseNum += 1
                updatePraiseUi(praiseNum)
            }, { })
            webView.loadUrl(
                    "javascript:window.AppAdapter.callJs('" + "{ \"_type\": " +
                            " \"thumbs\" " +
                            "}')"
            )
        } else {
            ToastUtil.showBaseToast(this@NewHousePlusFeatureHtmlActivity, "已經點過讚了")
        }
    }

    /**
     * Does nothing if post_id is null. An empty post_id from getExtras is still sent to the
     * presenter. The error callback is empty, so a failed request leaves the page unloaded and the
     * buttons without handlers.
     */
    private fun setBaseInfo() {
        post_id?.also { id ->
            presenter?.requestBaseInfo(id, { result ->
                val baseInfo = result
                isFav = baseInfo.has_fav == 1
                updateFavState()
                isPraise = baseInfo.is_praised == 1
                praiseNum = baseInfo.praise_num
                shareNum = baseInfo.share_num
                setShareAndPraiseNum()
                jump_url = baseInfo.jump_url
                shareUrl = jump_url
                shareUrl = if (!TextUtils.isEmpty(shareUrl) && shareUrl!!.contains("?")) {
                    "$shareUrl&regionid=" + PrefUtils.getLastCity(this@NewHousePlusFeatureHtmlActivity)["id"] as String
                } else {
                    "$shareUrl?regionid=" + PrefUtils.getLastCity(this@NewHousePlusFeatureHtmlActivity)["id"] as String
                }
                shareUrl = if (!TextUtils.isEmpty(shareUrl) && shareUrl!!.contains("?")) {
                    "$shareUrl&regionid=" + PrefUtils.getLastCity(this@NewHousePlusFeatureHtmlActivity)["id"] as String
                } else {
                    "$shareUrl?regionid=" + PrefUtils.getLastCity(this@NewHousePlusFeatureHtmlActivity)["id"] as String
                }
                content = baseInfo.title
                jump_url?.also {
                    if (!TextUtils.isEmpty(it) && it.startsWith("http") && !it.endsWith(".html")) {
                        val mobileId = MobileUtil.getSoleId(this@NewHousePlusFeatureHtmlActivity)
                        val cityId =
                                PrefUtils.getLastCity(this@NewHousePlusFeatureHtmlActivity)["id"] as String
                        val infoUtils = InfoUtils.getInstance()
                        jump_url = if (jump_url!!.contains("?")) {
                            "$jump_url&EMBED=android&device=android&mobile_id=$mobileId&regionid=$cityId&version=${infoUtils.version}&title=$content"
                        } else {
                            "${jump_url}?EMBED=android&device=android&mobile_id=$mobileId&regionid=$cityId&version=${infoUtils.version}&title=$content"
                        }
                    }
                }
                // Must run after jump_url is final, because setWebView reads it to choose settings
                // and to start the load.
                setWebView()
                baseInfo.report_title?.also {
                    if (!it.content_title.isNullOrEmpty()) {
                        setTabBar(it.content_title)
                    }
                }
                initClick()
            }, { })
        }
    }

    /**
     * Shows both counters. The highlighted icon and theme colours are applied only when the post
     * is already liked; otherwise the layout's default look stays.
     */
    private fun setShareAndPraiseNum() {
        tv_bottom_share.text = "$shareNum"
        tv_bottom_praise.text = "$praiseNum"
        if (isPraise) {
            tv_bottom_praise.text = "$praiseNum"
            iv_bottom_praise.setImageResource(R.drawable.icon_zan_chose)
            tv_bottom_praise.setTextColor(resources.getColor(R.color.new_house_theme_color))
            tv_bottom_zan.setTextColor(resources.getColor(R.color.new_house_theme_color))
        }
    }


    /**
     * Adds one tab per ContentTitle, in list order. The private "mView" field of the tab is read
     * by reflection to attach a click handler, and getDeclaredField throws if that field does not
     * exist. A click on tab 2 with text "A" sends {"_type": "tab_selected","position": 2 ,"text":
     * "A" } to the page.
     */
    private fun setTabBar(tabs: List<ContentTitle>) {
        for (contentTitle in tabs) {
            val tab: XTabLayout.Tab = tabLayout.newTab()
            tab.text = contentTitle.type
            tabLayout.addTab(tab)
            val field = tab.javaClass.getDeclaredField("mView")
            field.isAccessible = true
            val view = field[tab] as View
            view.click {
                curPos = tab.getPosition()
                DataPushUtil.click(this@NewHousePlusFeatureHtmlActivity, "目錄", "頂部導航", "特色報告")
                webView.loadUrl("javascript:window.AppAdapter.callJs('" + "{ \"_type\": " +
                        "\"tab_selected\"" + "," + "\"position\": " + tab.getPosition() + " ," + "\"text\": " + "\"" + "${tab.text}" + "\"" + " }')"
                )
            }

        }
        // Keeps curPos in step for every selection, including tab.select() calls made from
        // switchTabPosition.
        tabLayout.addOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
            override fun onTabSelected(p0: XTabLayout.Tab) {
                curPos = p0.position
            }

            override fun onTabUnselected(p0: XTabLayout.Tab) {
            }

            override fun onTabReselected(p0: XTabLayout.Tab) {
            }

        })
    }


    /**
     * Network images are blocked until progress reaches 100 so the text renders first. The bridge
     * listener's view changes are posted with runOnUiThread. appbarAlphaOffset and the curPos
     * check in switchTabPosition run on the calling thread.
     */
    private fun setWebView() {
        ad_progress?.also {
            it.init(this)
        }
        webView.settings.blockNetworkImage = true
        webView.settings.javaScriptEnabled = true
        val javaScriptinterface = JavaScriptinterface(this, webView, "")
        javaScriptinterface.setJavaScriptBridgeListener(object : JavaScriptinterface.JavaScriptBridgeListener {
            override fun showBottomSheetDialog(type: String) {
                runOnUiThread { showExplainDialog() }
            }

            override fun setAppbarState(showBar: Int) {
                runOnUiThread {
                    // A value of 0 shows the app bar; any other value hides it.
                    appbar.visibility = if (showBar == 0) View.VISIBLE else View.GONE
                }
            }

            override fun switchTabPosition(selectIndex: Int) {
                isFromWebViewMsg = true
                if (curPos != selectIndex) {
                    runOnUiThread {
                        val tab = tabLayout.getTabAt(selectIndex)
                        tab?.select()
                    }
                }
            }

            override fun appbarAlphaOffset(offset: Float) {
                anchorHeight = offset
            }

            override fun praise(praise: Int) {
                runOnUiThread {
                    updatePraiseUi(praise)
                }
            }

        })
        webView?.addJavascriptInterface(javaScriptinterface, "AppModel")
        webView.settings.setSupportZoom(true)
        webView.settings.builtInZoomControls = true
        webView.settings.loadWithOverviewMode = true
        webView.getSettings().setLoadsImagesAutomatically(true)
        // Any exception from these storage and file settings is swallowed so that setup continues.
        try {
            webView.settings.domStorageEnabled = true
            webView.settings.databaseEnabled = true
            webView.settings.setAppCacheEnabled(true)
            webView.settings.allowFileAccess = true
        } catch (e: Exception) {
        }
        // Without a network connection, the page can only come from the cache.
        if (NetWorkType.isNetworkConnected(this)) {
            webView.settings.cacheMode = WebSettings.LOAD_DEFAULT
        } else {
            webView.settings.cacheMode = WebSettings.LOAD_CACHE_ONLY
        }
        webView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        // http(s) URLs use a wide viewport; any other URL only gets a default UTF-8 text encoding.
        if (TextUtil.isNotNull(jump_url) && jump_url!!.startsWith("http")) {
            webView.settings.useWideViewPort = true
        } else {
            webView.settings.defaultTextEncodingName = "utf-8"
        }
        webView.settings.displayZoomControls = false
        if (TextUtil.isNotNull(jump_url)) {
            // The load goes through the cache interceptor rather than calling webView.loadUrl
            // directly. A null or empty jump_url leaves the WebView blank.
            WebViewCacheInterceptorInst.getInstance().loadUrl(webView, jump_url)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }
        webView.webViewClient = WebViewCacheClient(this, webView, jump_url)
        webView.webChromeClient = object : WebChromeClient() {
            // Every progress value is sent to ad_progress. Reaching 100 also lifts the image block
            // set at the start of setWebView.
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                if (newProgress == 100) {
                    if (webView != null) {
                        webView.settings.blockNetworkImage = false
                    }
                    ad_progress.setProgress(newProgress)
                } else {
                    ad_progress.setProgress(newProgress)
                }
            }
        }

        // The opaque style starts once scrollY reaches offset. With anchorHeight 600, view_top 24,
        // toolLayout 56 and scale 2, offset is (600-24-56)*2 = 1040 px. The division is done in
        // floats, so an offset of 0 gives NaN at scrollY 0 (stays transparent) and Infinity above
        // 0 (turns opaque).
        webView.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            webViewNoScroll = false
            // Scroll distance after which the toolbar switches to its opaque style
            val offset: Int = if (anchorHeight != 0f) {
                ((anchorHeight - view_top.height - toolLayout.height) * webView.scale).toInt()
            } else {
                ScreenSize.dipToPx(this, 490f) - view_top.height - toolLayout.height
            }
            // Each scroll event cancels the pending message and queues a new one, so SCROLL_STOP
            // arrives 200 ms after the last movement.
            mHandler.removeCallbacksAndMessages(null)
            mHandler.sendEmptyMessageDelayed(SCROLL_STOP, 200)
            Log.d("Scroll", "y:$scrollY;offset:$offset;anchorHeight$anchorHeight;scale:${webView.scale} ")
            if (scrollY.toFloat() / offset >= 1) {
                toolbar.setBackgroundColor(Color.WHITE)
                ib_detail_back.setImageResource(R.drawable.ic_back_222222)
                ib_detail_collect.setImageResource(if (isFav) R.drawable.ic_favorite_ff8000 else R.drawable.ic_favorite_borde_222222)
                ib_detail_share.setImageResource(R.drawable.ic_share_222222)
                ib_detail_collect.visibility = View.VISIBLE
                ib_detail_share.visibility = View.VISIBLE
                tabBarLayout.visibility = View.VISIBLE
            } else {
                toolbar.setBackgroundColor(Color.TRANSPARENT)
                ib_detail_back.setImageResource(R.drawable.ic_arrow_back_white)
                ib_detail_collect.visibility = View.GONE
                ib_detail_share.visibility = View.GONE
                tabBarLayout.visibility = View.GONE
            }
        }

    }

    /**
     * Opened when the page calls showBottomSheetDialog, whatever the type argument is. The sheet
     * is capped at 332dp.
     */
    private fun showExplainDialog() {
        val contentView = LayoutInflater.from(this).inflate(R.layout.layout_feature_explain, null, false)
        val height = ScreenUtil.dpToPx(this, 332f)
        val mBottomSheetDialog = StrongBottomSheetDialog(this, R.style.BottomSheetDialog, height)
        mBottomSheetDialog.setContentView(contentView)

        // contentView.parent is the sheet container that setContentView creates, so this call must
        // come after setContentView.
        val behavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(contentView.parent as View)

        // With peek height 0, a collapsed sheet cannot be seen. The callback below therefore
        // treats collapsed the same as hidden and dismisses the dialog.
        behavior.peekHeight = 0
        behavior.state = BottomSheetBehavior.STATE_EXPANDED

        contentView.findViewById<ImageView>(R.id.iv_close)?.setOnClickListener { mBottomSheetDialog.dismiss() }

        behavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(p0: View, p1: Int) {
                if (p1 == BottomSheetBehavior.STATE_HIDDEN || p1 == BottomSheetBehavior.STATE_COLLAPSED) {
                    mBottomSheetDialog.dismiss()
                }
            }

            override fun onSlide(p0: View, p1: Float) {
            }

        })
        mBottomSheetDialog.show()
    }

    /**
     * The shared text is the title, a newline, then shareUrl with "&s=xwal" added. post_id!! holds
     * because this handler is bound only inside the base-info callback, which runs only for a
     * non-null post_id.
     */
    private fun shareLine() {
        DataPushUtil.click(this@NewHousePlusFeatureHtmlActivity, "分享", "底部固定欄位line分享", "特色報告")
        ShareUtil.doShareLine(this, "$content\n$shareUrl&s=xwal")
        presenter?.share(post_id!!, "share_line"){
            doShareAdd(it)
        }
        webView.loadUrl("javascript:window.AppAdapter.callJs('" + "{ \"_type\": " +
                " \"share\" }')")
    }

    /**
     * The dialog reports the new count through setShareNumListener, which goes to doShareAdd. The
     * page is told about the share as soon as the dialog opens.
     */
    private fun showShareDialog() {
        val shareDialog = ShareDialog(this, "news", content, "", "", shareUrl)
        shareDialog.setArticle_id(post_id)
        shareDialog.setShareNumListener { sharevia, sharenum -> doShareAdd(sharenum) }
        shareDialog.showDialog()
        webView.loadUrl("javascript:window.AppAdapter.callJs('" + "{ \"_type\": " +
                " \"share\" }')")
    }

    /**
     * scheme 1 asks to add the favourite and 0 asks to remove it. isFav flips only in the success
     * callback, so a failed request leaves the icon unchanged.
     */
    private fun collect() {
        val scheme = if (!isFav) 1 else 0
        presenter?.collect(post_id, type, scheme, { result ->
            isFav = !isFav
            updateFavState()
            if (isFav) {
                if (BaseApplication.getInstance().isHouseUserLogin) {
                    ToastUtil.showBaseToast(this, "收藏成功!")
                } else {
                    ToastUtil.showBaseToast(this, "收藏成功!", "(登錄後可永久收藏)", -0x666667)
                }
                DataPushUtil.click(this@NewHousePlusFeatureHtmlActivity, "收藏", "導航欄右側", "特色報告")
            } else {
                ToastUtil.showBaseToast(this, "取消收藏!")
            }
        }, { })
    }

    private fun updateFavState() {
        ib_detail_collect.setImageResource(if (isFav) R.drawable.ic_favorite_ff8000 else R.drawable.ic_favorite_borde_222222)
    }

    /**
     * Called both after a native like succeeds and when the page reports a like through praise().
     * Whichever call comes first marks the post as liked, and any later call only shows the
     * "already liked" toast.
     */
    private fun updatePraiseUi(praise: Int) {
        Log.d("updatePraiseUi", isPraise.toString())
        Log.d("updatePraiseUi", praise.toString())
        if (!isPraise) {
            tv_bottom_praise.text = "${praise}"
            iv_bottom_praise.setImageResource(R.drawable.icon_zan_chose)
            tv_bottom_praise.setTextColor(resources.getColor(R.color.new_house_theme_color))
            tv_bottom_zan.setTextColor(resources.getColor(R.color.new_house_theme_color))
            iv_bottom_praise.startAnimation(AnimationUtil.scaleToBig())

            isPraise = true
        } else {
            ToastUtil.showBaseToast(this@NewHousePlusFeatureHtmlActivity, "已經點過讚了")
        }
    }

    /**
     * An empty count increments the local value by one. Otherwise the server value replaces it:
     * "12" shows 12. toInt throws NumberFormatException on text that is not numeric.
     */
    private fun doShareAdd(sharenum: String) {
        if (!TextUtil.isNotNull(sharenum)) {
            if (tv_bottom_share != null) {
                shareNum += 1
                tv_bottom_share.text = "${shareNum}"
            }
        } else {
            shareNum = sharenum.toInt()
            tv_bottom_share.text = "$shareNum"
        }
    }
}
