/*
 * Shows one news video: a detail request fills in the title, counters, share link, video player
 * and related-building card, and then starts two follow-up lists. The video is an embedded page in
 * a WebView. After it loads, a script call and a synthetic tap start playback, and the chrome
 * client's custom-view hooks move the player into a landscape fullscreen holder and back. The
 * recommendation lists come from one paged endpoint used three ways (recom, section and dialog),
 * each with its own page counter and the section value taken from the detail response. Praise,
 * share, favorite and feedback actions post to counters and refresh the bottom bar from the
 * replies. Back navigation first unwinds WebView history and landscape mode, then finishes.
 */
package com.lanvavio.android.news.ui

import android.app.Dialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lanvavio.android.baselib.util.StatisticsDeviceUtils
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.base.BaseApplication
import com.lanvavio.android.house591.entity.FeedBackBean
import com.lanvavio.android.house591.interfaces.CommonResultCallBack
import com.lanvavio.android.house591.interfaces.ShareNumListener
import com.lanvavio.android.house591.ui.MainActivity
import com.lanvavio.android.house591.util.AppUtil
import com.lanvavio.android.house591.util.DebugUtil
import com.lanvavio.android.house591.util.GlideUtil
import com.lanvavio.android.house591.util.HttpHelper
import com.lanvavio.android.house591.util.JavaScriptinterface
import com.lanvavio.android.house591.util.NewGaUtils
import com.lanvavio.android.house591.util.PrefUtils
import com.lanvavio.plugin.share.utils.ShareUtil
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.lanvavio.android.house591.view.RecycleViewDivider
import com.lanvavio.android.house591.view.WebFullscreenHolder
import com.lanvavio.android.house591.widget.ShareDialog
import com.lanvavio.android.house591.widget.ToastUtil
import com.lanvavio.android.newhouse.model.JSONAnalyze
import com.lanvavio.android.newhouse.model.Urls
import com.lanvavio.android.newhouse.plus.detail.NewHouseDetailPlusActivity
import com.lanvavio.android.newhouse.util.BannerTracking
import com.lanvavio.android.newhouse.view.view.LayoutGap
import com.lanvavio.android.news.adapter.NewsVideoRecomAdapter
import com.lanvavio.android.news.adapter.NewsVideoSubjectAdapter
import com.lanvavio.android.news.entity.NewsBean
import com.lanvavio.android.news.util.FeedbackUtil
import com.lanvavio.android.news.util.NewsUtil
import com.lanvavio.lib_base.util.AnimationUtil
import com.lanvavio.lib_widget.refresh.HouseHorizontalLoadMoreView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.android.util.MobileUtil
import com.android.util.NetWorkType
import com.android.util.ScreenSize
import com.android.util.TextUtil
import com.chad.library.adapter.base.listener.OnLoadMoreListener

import kotlin.jvm.JvmField

import me.jessyan.autosize.AutoSizeConfig

import org.json.JSONArray
import org.json.JSONObject

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst

/**
 * Opened either through the router path below or by explicit intents from its own list items. The
 * router-injected post_id and comefromstr land in id and from, and initData then reassigns both
 * from the intent extras, so the extras are what the requests finally use.
 */
@Route(path = "/newhouse/videodetail")
class NewsVideoDetailActivity : BaseActivity(), View.OnClickListener {
    /**
     * Holds the player's custom view while fullscreen is shown. It is non-null only between
     * onShowCustomView's delayed runnable and onHideCustomView, which removes it from the decor
     * view and clears it.
     */
    private var fullscreenContainer: WebFullscreenHolder? = null
    /**
     * Set true once the fullscreen holder is attached and set false when it is hidden. doFinish
     * reads it so that the first back press while fullscreen only returns to portrait and does not
     * close the screen.
     */
    private var isLandscape: Boolean = false
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null

    /**
     * Post id sent with every request on this screen (detail, recommendations, favorite, praise,
     * feedback and play counts). An empty value is still sent as is.
     */
    @JvmField
    @Autowired(name = "post_id")
    var id: String = ""
    /**
     * Entry source. doFinish compares it with push, applink_detail and splash to decide whether to
     * launch MainActivity before finishing.
     */
    @JvmField
    @Autowired(name = "comefromstr")
    var from: String = ""
    /**
     * News type from the detail response. It is sent only as the type field of the favorite
     * request.
     */
    private var type = ""
    /**
     * Favorite toggle value, used as the status field of the next favorite request. getNewsInfo
     * and doCollect flip it after each state change: 1 is stored while the icon shows
     * not-favorited (gray border) and 0 while it shows favorited (yellow). Example: the server
     * reports has_fav 0, so it becomes 1 with a gray icon; a successful collect then shows yellow
     * and stores 0.
     */
    private var has_fav = 0
    private var newsRecomAdapter: NewsVideoRecomAdapter? = null
    private var newsSubjectAdapter: NewsVideoSubjectAdapter? = null
    private var newsSubjectDialogAdapter: NewsVideoRecomAdapter? = null
    /**
     * Bottom-bar praise count. It is seeded from the detail response, from extras when offline, or
     * from the praise reply.
     */
    private var praiseNum = 0
    /**
     * Bottom-bar share count. It comes from the detail response or a share reply, and is
     * incremented locally when a reply carries no number.
     */
    private var shareNum = 0
    /**
     * Praise state as text: "0" means not yet praised. doPraise only sends a request for "0", and
     * updatePraiseUi treats every other value, empty included, as praised.
     */
    private var isPraised = ""
    private var subDialog: Dialog? = null
    private var tv_dialog_title: TextView? = null
    private var shareContent = ""
    private var shareUrl = ""
    private var feedbackUtil: FeedbackUtil? = null
    /**
     * One-based page counters, one per list kind. recomPage advances on the load-more text,
     * sectionPage on the horizontal list's load-more, and dialogPage on the dialog list's
     * load-more. The dialog list's page 1 is filled from section page 1, so the first dialog
     * request increments dialogPage to 2.
     */
    private var recomPage = 1
    private var sectionPage = 1
    private var dialogPage = 1
    /**
     * Section id from the detail response. It is added to section and dialog recommendation
     * requests, so those kinds only make sense after getNewsInfo has set it.
     */
    private var section = ""
    /**
     * Set true whenever playback is started from the cover click or page load.
     */
    private var isPlaying = false
    /**
     * Calls run in a fixed order: initView builds the adapters and the subject dialog that later
     * callbacks write into; initData then reads the extras into id; only after that can the detail
     * and recommendation requests send the right id.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_news_video_detail)
        StatusBarSpecial.applyStatusBarStyle(this)
        StatusBarSpecial.applyViewTop(this)
        // From API 23 on, dark status-bar icons are requested and content is laid out behind the
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val window = window
            if (window != null) {
                val decorView = window.decorView
                if (decorView != null) {
                    decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                }
            }
        }
        initView()
        initData()
        // The detail request also triggers the section list once it knows the section. The recom
        // list below needs only id, so it starts at once with page 1.
        getNewsInfo()
        getRecomData("recom", recomPage)
        StatisticsDeviceUtils.statisticsDevice(this, "news")
    }

    private fun initView() {
        // Every clickable view in the layout routes to onClick. Null-safe calls leave missing
        // views unbound instead of throwing.
        val ib_back = findViewById<ImageView>(R.id.ib_back)
        ib_back?.setOnClickListener(this)
        val ll_bottom_share = findViewById<LinearLayout>(R.id.ll_bottom_share)
        ll_bottom_share?.setOnClickListener(this)
        val ll_bottom_praise = findViewById<LinearLayout>(R.id.ll_bottom_praise)
        ll_bottom_praise?.setOnClickListener(this)
        val ll_bottom_line = findViewById<LinearLayout>(R.id.ll_bottom_line)
        ll_bottom_line?.setOnClickListener(this)
        val iv_collect = findViewById<ImageView>(R.id.iv_collect)
        iv_collect?.setOnClickListener(this)
        val tv_reference = findViewById<TextView>(R.id.tv_reference)
        tv_reference?.setOnClickListener(this)
        val tv_reference_no = findViewById<TextView>(R.id.tv_reference_no)
        tv_reference_no?.setOnClickListener(this)
        val tv_subject_num = findViewById<TextView>(R.id.tv_subject_num)
        tv_subject_num?.setOnClickListener(this)
        val iv_cover = findViewById<ImageView>(R.id.iv_cover)
        iv_cover?.setOnClickListener(this)
        val tv_load_more = findViewById<TextView>(R.id.tv_load_more)
        tv_load_more?.setOnClickListener(this)
        // The player container gets a 16:9 box across the full screen width. Example: a width of
        // 1080 px gives a height of 1080*9/16 = 607 px after integer division.
        val screenWidth = ScreenSize.getScreenWidth(this)
        val height = screenWidth * 9 / 16
        val relativeLayout = findViewById<RelativeLayout>(R.id.rl_webview)
        relativeLayout?.layoutParams = RelativeLayout.LayoutParams(screenWidth, height)
        // Hides the LINE share entry when the LINE app package is not installed, so
        // ShareUtil.doShareLine is only offered when it has a target.
        if (!AppUtil.isAppInstalled(this, "jp.naver.line.android")) {
            val ll_bottom_line2 = findViewById<LinearLayout>(R.id.ll_bottom_line)
            ll_bottom_line2?.visibility = View.GONE
        }
        // The horizontal subject list of same-section videos. Its load-more asks for the next
        // section page, and getRecomData ends paging when the last page arrives.
        val manager = LinearLayoutManager(this)
        manager.orientation = RecyclerView.HORIZONTAL
        val rv_subject = findViewById<RecyclerView>(R.id.rv_subject)
        rv_subject?.layoutManager = manager
        val list_subject = ArrayList<NewsBean>()
        newsSubjectAdapter = NewsVideoSubjectAdapter(R.layout.item_news_video_subject, list_subject)
        val rv_subject1 = findViewById<RecyclerView>(R.id.rv_subject)
        rv_subject1?.adapter = newsSubjectAdapter
        newsSubjectAdapter?.loadMoreModule?.loadMoreView = HouseHorizontalLoadMoreView()
        newsSubjectAdapter?.loadMoreModule?.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                sectionPage++
                getRecomData("section", sectionPage)
            }
        })
        val rv_subject2 = findViewById<RecyclerView>(R.id.rv_subject)
        rv_subject2?.addItemDecoration(RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, dp2px(6), R.color.white))
        // Tapping any item opens a new instance of this same activity. The share and praise texts
        // travel as extras so that initData can show them when there is no network.
        newsSubjectAdapter?.setOnItemClickListener { adapter, view, position ->
            val bean = adapter.data[position] as NewsBean
            NewGaUtils.doSendEvent(this@NewsVideoDetailActivity, "新聞", "影音詳情頁", "同類型推薦")
            val intent = Intent(this@NewsVideoDetailActivity, NewsVideoDetailActivity::class.java)
            val bundle = Bundle()
            bundle.putString("post_id", "" + bean.jump_id)
            bundle.putString("comefromstr", "")
            bundle.putString("share_num", "" + bean.share_num_txt)
            bundle.putString("point_num", "" + bean.praise_num_txt)
            intent.putExtras(bundle)
            startActivity(intent)
        }

        // The vertical "more recommendations" list. It has no load-more module listener; paging is
        // driven by the tv_load_more text in onClick.
        val manager1 = LinearLayoutManager(this)
        manager1.orientation = RecyclerView.VERTICAL
        val rv_more_recom = findViewById<RecyclerView>(R.id.rv_more_recom)
        rv_more_recom?.layoutManager = manager1
        val list_recom = ArrayList<NewsBean>()
        newsRecomAdapter = NewsVideoRecomAdapter(R.layout.item_news_video_recom, list_recom)
        val rv_more_recom1 = findViewById<RecyclerView>(R.id.rv_more_recom)
        rv_more_recom1?.adapter = newsRecomAdapter
        val rv_more_recom2 = findViewById<RecyclerView>(R.id.rv_more_recom)
        rv_more_recom2?.addItemDecoration(RecycleViewDivider(this, LinearLayoutManager.VERTICAL, dp2px(12), R.color.white))
        newsRecomAdapter?.setOnItemClickListener { adapter, view, position ->
            val bean = adapter.data[position] as NewsBean
            NewGaUtils.doSendEvent(this@NewsVideoDetailActivity, "新聞", "影音詳情頁", "更多推薦")
            val intent = Intent(this@NewsVideoDetailActivity, NewsVideoDetailActivity::class.java)
            val bundle = Bundle()
            bundle.putString("post_id", "" + bean.jump_id)
            bundle.putString("comefromstr", "")
            bundle.putString("share_num", "" + bean.share_num_txt)
            bundle.putString("point_num", "" + bean.praise_num_txt)
            intent.putExtras(bundle)
            startActivity(intent)
        }
        // Built here so that the dialog and its adapter exist before any section reply fills page
        // 1 of the dialog list.
        initMoreSubjectDialog()
    }

    /**
     * Reads post id, source, share text and the two counters from the extras. Because of the "" +
     * prefix, a key that is present with a null value becomes the text "null", and a missing key
     * gives an empty string.
     */
    private fun initData() {
        if (intent != null) {
            val intent = intent
            if (intent.extras != null) {
                val extras = intent.extras!!

                id = if (extras.containsKey("post_id")) "" + extras.getString("post_id") else ""
                from = if (extras.containsKey("comefromstr")) "" + extras.getString("comefromstr") else ""
                shareContent = if (extras.containsKey("content")) "" + extras.getString("content") else ""
                val share_num = if (extras.containsKey("share_num")) "" + extras.getString("share_num") else ""
                val point_num = if (extras.containsKey("point_num")) "" + extras.getString("point_num") else ""
                // The passed-in counters are only shown offline. Online, getNewsInfo sets them
                // from the server instead.
                if (!NetWorkType.isNetworkConnected(this)) {
                    setShareOrPraiseNum(share_num, point_num)
                }
            }
        }
        // The feedback dialog's commit hides the feedback row and sends a second feedback request
        // with the chosen tags and text. The action "commit" is what makes feedback show the
        // success toast.
        feedbackUtil = FeedbackUtil()
        feedbackUtil?.setOnFeedbackClickListener(object : FeedbackUtil.OnFeebackClickListener {
            override fun onFeedbackClick(typeList: ArrayList<String>, custom_content: String, isGood: Boolean) {
                val ll_feedback = findViewById<LinearLayout>(R.id.ll_feedback)
                ll_feedback?.visibility = View.GONE
                feedback(isGood, typeList, custom_content, "commit")
            }
        })
    }

    /**
     * Builds the full-list dialog once. It reuses the recom item layout, pages independently
     * through dialogPage, and is only shown from the tv_subject_num click.
     */
    private fun initMoreSubjectDialog() {
        subDialog = Dialog(this, R.style.Action_dialog)
        subDialog?.setContentView(R.layout.dialog_news_video_subject)
        val iv_dialog_close = subDialog?.findViewById<ImageView>(R.id.iv_dialog_close)
        tv_dialog_title = subDialog?.findViewById<TextView>(R.id.tv_dialog_title)
        val rv_news_subject = subDialog?.findViewById<RecyclerView>(R.id.rv_news_subject)
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.VERTICAL
        rv_news_subject?.layoutManager = manager
        val list_subject = ArrayList<NewsBean>()
        newsSubjectDialogAdapter = NewsVideoRecomAdapter(R.layout.item_news_video_recom, list_subject)
        rv_news_subject?.adapter = newsSubjectDialogAdapter
        newsSubjectDialogAdapter?.loadMoreModule?.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                dialogPage++
                getRecomData("dialog", dialogPage)
            }
        })
        rv_news_subject?.addItemDecoration(RecycleViewDivider(this, LinearLayoutManager.VERTICAL, dp2px(12), R.color.white))
        val rl_dialog = subDialog?.findViewById<RelativeLayout>(R.id.rl_dialog)
        val params = rl_dialog?.layoutParams
        // The first height assignment is replaced at once. The final height fills the screen below
        // the 16:9 player and the status bar. Example: on a 1080x2340 screen with a 72 px status
        // bar it is 2340 - 607 - 72 = 1661 px.
        val screenWidth = ScreenSize.getScreenWidth(this)
        params?.height = screenWidth
        params?.height = ScreenSize.getScreenHeight(this) - screenWidth * 9 / 16 - MobileUtil.getStatusBarHeight(this)
        newsSubjectDialogAdapter?.setOnItemClickListener { adapter, view, position ->
            val bean = adapter.data[position] as NewsBean
            NewGaUtils.doSendEvent(this@NewsVideoDetailActivity, "新聞", "影音詳情頁", "同類型推薦")
            val intent = Intent(this@NewsVideoDetailActivity, NewsVideoDetailActivity::class.java)
            val bundle = Bundle()
            bundle.putString("post_id", "" + bean.jump_id)
            bundle.putString("comefromstr", "")
            bundle.putString("share_num", "" + bean.share_num_txt)
            bundle.putString("point_num", "" + bean.praise_num_txt)
            intent.putExtras(bundle)
            startActivity(intent)
        }
        iv_dialog_close?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (subDialog != null) {
                    subDialog?.dismiss()
                }
            }
        })
        subDialog?.setCancelable(true)
        // Window attributes are edited in place, so the bottom gravity, slide animation, full
        // width and zero dim take effect without a setAttributes call here. If the dialog has no
        // window, all of them are skipped.
        var arrt: WindowManager.LayoutParams? = null
        val window = subDialog?.window
        if (window != null)
            arrt = window.attributes
        if (arrt != null)
            arrt.gravity = Gravity.BOTTOM
        if (arrt != null)
            arrt.windowAnimations = com.lanvavio.log.R.style.dialog_animation
        if (arrt != null)
            arrt.width = screenWidth
        if (arrt != null)
            arrt.dimAmount = 0F
    }

    /**
     * Back handling in priority order. The WebView's own history is popped first, then fullscreen
     * landscape is returned to portrait, and only after that is the activity finished. Entries
     * from push or app links reopen MainActivity with from_push and news, and a splash entry opens
     * it plain. Any other source just finishes.
     */
    private fun doFinish() {
        if (findViewById<WebView>(R.id.webview) != null && findViewById<WebView>(R.id.webview).canGoBack()) {
            findViewById<WebView>(R.id.webview).goBack()
        } else if (isLandscape) {
            customViewCallback?.onCustomViewHidden()
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        } else {
            if (TextUtil.isNotNull(from)) {
                if (from?.equals("push") == true || from?.equals("applink_detail") == true) {
                    val i = Intent()
                    val bundle = Bundle()
                    i.setClass(this, MainActivity::class.java)
                    bundle.putString("from", "from_push")
                    bundle.putString("entrance", "news")
                    i.putExtras(bundle)
                    startActivity(i)
                } else if (from?.equals("splash") == true) {
                    val intent = Intent(this, MainActivity::class.java)
                    startActivity(intent)
                }
            }
            finish()
        }
    }

    /**
     * Dispatch for all bottom-bar, feedback, cover and paging clicks bound in initView. A null
     * view or an unknown id does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ib_back -> {
                doFinish()
            }

            R.id.ll_bottom_share -> {
                // The share dialog reports the new share count through ShareNumListener.
                // doShareAdd then shows the server number, or adds one when the number is empty.
                val dialog = ShareDialog(this, "video", shareContent, "", "", shareUrl)
                dialog.setArticle_id(id)
                dialog.setShareNumListener(object : ShareNumListener {
                    override fun onShareNumListener(platform: String, sharenum: String) {
                        doShareAdd(sharenum)
                    }
                })
                dialog.showDialog()
            }

            R.id.ll_bottom_line -> {
                // The LINE text is the title, a newline, and the share URL with s=xwal appended
                // using &. This assumes shareUrl already has a query, which getNewsInfo guarantees
                // by always appending regionid.
                ShareUtil.doShareLine(this, shareContent + "\n" + shareUrl + "&s=xwal")
                NewGaUtils.doSendEvent(this@NewsVideoDetailActivity, "新聞", "影音詳情頁", "影音分享")
                statisticsShareNewsData("share_line")
            }

            R.id.ll_bottom_praise -> {
                doPraise()
            }

            R.id.iv_collect -> {
                doCollect()
            }

            // A helpful vote shows the tag dialog and also records the plain vote at once with no
            // tags and an empty action, so no toast appears for this first request. Tag ids are
            // sent back as given.
            R.id.tv_reference -> {
                NewGaUtils.doSendEvent(this@NewsVideoDetailActivity, "新聞", "影音詳情頁", "反饋有用")
                val tags_helpful_yes = ArrayList<FeedBackBean>()
                tags_helpful_yes.add(FeedBackBean("影片長度合適", 13))
                tags_helpful_yes.add(FeedBackBean("內容介紹清晰", 14))
                tags_helpful_yes.add(FeedBackBean("資訊整理突出", 15))
                tags_helpful_yes.add(FeedBackBean("分析客觀真實", 16))
                tags_helpful_yes.add(FeedBackBean("影片質感鮮明", 17))
                tags_helpful_yes.add(FeedBackBean("主持介紹流暢", 18))
                if (feedbackUtil != null) {
                    feedbackUtil?.showFeedbackDialog(this, "請選擇您覺得有幫助的原因", "請輸入其他您覺得有幫助的原因...", "請選擇或輸入你反饋的內容", 20, tags_helpful_yes, true, true)
                }
                feedback(true, null, "", "")
            }

            // A not-helpful vote works like the helpful one, with its own tag list, and the isGood
            // false flag marks the dialog's later submission as bad.
            R.id.tv_reference_no -> {
                NewGaUtils.doSendEvent(this@NewsVideoDetailActivity, "新聞", "影音詳情頁", "反饋沒用")
                val tags_helpful_no = ArrayList<FeedBackBean>()
                tags_helpful_no.add(FeedBackBean("影片過於冗長", 8))
                tags_helpful_no.add(FeedBackBean("資訊準確度差", 9))
                tags_helpful_no.add(FeedBackBean("內容偏向廣告", 2))
                tags_helpful_no.add(FeedBackBean("分析不夠客觀", 10))
                tags_helpful_no.add(FeedBackBean("整體風格沉悶", 11))
                tags_helpful_no.add(FeedBackBean("拍攝品質不佳", 12))
                if (feedbackUtil != null) {
                    feedbackUtil?.showFeedbackDialog(this, "請選擇您覺得沒幫助的原因", "請輸入其他您覺得沒幫助的原因...", "請選擇或輸入你反饋的內容", 20, tags_helpful_no, true, false)
                }
                feedback(false, null, "", "")
            }

            R.id.tv_subject_num -> {
                if (subDialog != null) {
                    subDialog?.show()
                }
            }

            // Starts playback by hand: the page script is told the video is playing, the cover,
            // duration and pause overlays are hidden, and a synthetic tap lands on the WebView.
            // The same steps run in onPageFinished.
            R.id.iv_cover -> {
                NewGaUtils.doSendEvent(this@NewsVideoDetailActivity, "新聞", "影音詳情頁", "影音播放")
                findViewById<WebView>(R.id.webview)?.loadUrl("javascript:window.AppAdapter.callJs('{ \"_type\":  \"video_playing\" }')")
                val iv_cover = findViewById<ImageView>(R.id.iv_cover)
                iv_cover?.visibility = View.GONE
                val tv_video_time = findViewById<TextView>(R.id.tv_video_time)
                tv_video_time?.visibility = View.GONE
                val iv_video_pause = findViewById<ImageView>(R.id.iv_video_pause)
                iv_video_pause?.visibility = View.GONE
                isPlaying = true
                playVideo(findViewById<WebView>(R.id.webview))
            }
            R.id.tv_load_more -> {
                // The counter is incremented before the call, so the first tap asks for page 2.
                // getRecomData hides this text once page reaches totalPage.
                getRecomData("recom", ++recomPage)
            }
        }
    }

    /**
     * Fetches one page of related videos for one list kind. Only section and dialog requests carry
     * the section id. A reply whose status is not "1" or which has no data object is ignored, and
     * any parse exception is swallowed, which leaves the load-more modules in their loading state.
     */
    private fun getRecomData(kind: String, page: Int) {
        val param = HashMap<String, String>()
        param["id"] = id
        param["page"] = "" + page
        if ("section" == kind || "dialog" == kind) {
            param["section"] = section
        }
        HttpHelper.getUrlCommon(this, com.lanvavio.android.house591.config.Urls.URL_APP_NEWS_RECOM, param, object : CommonResultCallBack() {
            override fun onSuccess(result: String) {
                try {
                    val jsonObject = JSONAnalyze.getJSONObject(result)
                    val status = JSONAnalyze.getJSONValue(jsonObject, "status")
                    if (TextUtils.isEmpty(status) || status != "1") {
                        return
                    }
                    val data = JSONAnalyze.getJSONObject(jsonObject, "data") ?: return
                    val totalPage = JSONAnalyze.getJSONValue(data, "totalPage")
                    val total = JSONAnalyze.getJSONValue(data, "total")
                    // A total of "0" hides the whole block for recom or section. The dialog kind
                    // has no block to hide here.
                    if (total == "0") {
                        if ("recom" == kind) {
                            val rl_more_recom = findViewById<RelativeLayout>(R.id.rl_more_recom)
                            rl_more_recom?.visibility = View.GONE
                        } else if ("section" == kind) {
                            val rl_subject = findViewById<RelativeLayout>(R.id.rl_subject)
                            rl_subject?.visibility = View.GONE
                        }
                    } else {
                        if ("recom" == kind) {
                            // Paging ends once the requested page reaches totalPage. Example: with
                            // totalPage "3", page 3 hides the load-more text while pages 1 and 2
                            // keep it visible. An empty totalPage leaves it visible. A non-numeric
                            // one throws and skips parsing the items.
                            if (!TextUtils.isEmpty(totalPage) && page >= totalPage.toInt()) {
                                val tv_load_more = findViewById<TextView>(R.id.tv_load_more)
                                tv_load_more?.visibility = View.GONE
                            } else {
                                val tv_load_more = findViewById<TextView>(R.id.tv_load_more)
                                tv_load_more?.visibility = View.VISIBLE
                            }
                        } else if ("section" == kind) {
                            // The module is marked complete before the end check, so that
                            // loadMoreEnd(true) can then replace the loading footer on the last
                            // page.
                            newsSubjectAdapter?.loadMoreModule?.loadMoreComplete()
                            // Only the first section page sets the counts, on both the horizontal
                            // header and the dialog title. Later pages and dialog pages leave the
                            // text as it is.
                            if (page == 1) {
                                val tv_subject_num = findViewById<TextView>(R.id.tv_subject_num)
                                tv_subject_num?.text = "${total}支"
                                tv_dialog_title?.text = "全部影音($total" + "支)"
                            }
                            if (!TextUtils.isEmpty(totalPage) && page >= totalPage.toInt()) {
                                newsSubjectAdapter?.loadMoreModule?.loadMoreEnd(true)
                            }
                        } else if ("dialog" == kind) {
                            newsSubjectDialogAdapter?.loadMoreModule?.loadMoreComplete()
                            if (page == 1) {
                                tv_dialog_title?.text = "全部影音($total" + "支)"
                            }
                            if (!TextUtils.isEmpty(totalPage) && page >= totalPage.toInt()) {
                                newsSubjectDialogAdapter?.loadMoreModule?.loadMoreEnd(true)
                            }
                        }
                        // Items are parsed for every kind with a non-zero total, after the paging
                        // state is updated.
                        val items = JSONAnalyze.getJSONArray(data, "items")
                        parseRecomData(kind, items, page)
                    }
                } catch (e: Exception) {
                }
            }
        })
    }

    /**
     * Converts each item into a NewsBean with the first cover URL and the display texts, and
     * appends it to the adapter for its kind. Nothing is cleared first, so each page adds to the
     * list. An empty or null array adds nothing.
     */
    private fun parseRecomData(type: String, recom_news: JSONArray?, page: Int) {
        if (recom_news != null && recom_news.length() > 0) {
            val length = recom_news.length()
            for (i in 0 until length) {
                val item = recom_news.getJSONObject(i)
                val bean = NewsBean(5)
                val img = JSONAnalyze.getJSONArray(item, "cover")
                if (img != null && img.length() > 0) {
                    bean.img_url0 = "" + img.getString(0)
                }
                bean.jump_id = JSONAnalyze.getJSONValue(item, "jump_id")
                bean.id = JSONAnalyze.getJSONValue(item, "id")
                bean.summary = JSONAnalyze.getJSONValue(item, "summary")
                bean.title = JSONAnalyze.getJSONValue(item, "title")
                bean.type_name = JSONAnalyze.getJSONValue(item, "type_name")
                bean.share_num_txt = JSONAnalyze.getJSONValue(item, "share_num_txt")
                bean.praise_num_txt = JSONAnalyze.getJSONValue(item, "praise_num_txt")
                bean.browse_num_txt = JSONAnalyze.getJSONValue(item, "browse_num_txt")
                bean.video_num_txt = JSONAnalyze.getJSONValue(item, "play_num_third_txt")
                if ("recom" == type) {
                    newsRecomAdapter?.addData(bean)
                } else if ("section" == type) {
                    newsSubjectAdapter?.addData(bean)
                    // Section page 1 also fills the dialog list. This is why the dialog's own
                    // requests start from page 2.
                    if (page == 1) newsSubjectDialogAdapter?.addData(bean)
                } else if ("dialog" == type) {
                    newsSubjectDialogAdapter?.addData(bean)
                }
            }
        }
    }

    /**
     * Loads the detail once and fills the whole screen from it. The request carries the id, news=1
     * and, when one is stored, the last city's region id. The loading view is shown over the
     * container and dismissed once parsing ends, whether or not it throws. A non-"1" status
     * or an empty data field leaves the page unfilled but still dismisses the loading view.
     */
    private fun getNewsInfo() {
        val lastCity = PrefUtils.getLastCity(this)
        val regionId = lastCity?.get("id") as String?
        val param = HashMap<String, String>()
        param["id"] = id
        param["news"] = "1"
        if (TextUtil.isNotNull(regionId)) {
            param["regionid"] = "$regionId"
        }
        showLoading(findViewById<LinearLayout>(R.id.ll_container))
        HttpHelper.getUrlCommon(this, com.lanvavio.android.house591.config.Urls.URL_APP_NEWS_DETAIL, param, object : CommonResultCallBack() {
            override fun onSuccess(result: String) {
                try {
                    val jsonObject = JSONObject(result)
                    val status = if (!jsonObject.isNull("status")) jsonObject.getString("status") else ""
                    if (!TextUtils.isEmpty(status)) {
                        if (status == "1") {
                            val data = if (!jsonObject.isNull("data")) jsonObject.getString("data") else null
                            if (!TextUtils.isEmpty(data)) {
                                val dataJson = JSONObject(data)
                                // type, jump_url, video_section and title use !!. If JSONAnalyze
                                // returns null for any of them, the exception ends parsing at that
                                // point.
                                type = JSONAnalyze.getJSONValue(dataJson, "type")!!
                                has_fav = if (dataJson.isNull("has_fav")) 0 else dataJson.getInt("has_fav")
                                praiseNum = if (dataJson.isNull("praise_num")) 0 else dataJson.getInt("praise_num")
                                shareNum = if (dataJson.isNull("share_num")) 0 else dataJson.getInt("share_num")
                                isPraised = if (dataJson.isNull("is_praised")) "0" else dataJson.getString("is_praised")
                                val tv_title = findViewById<TextView>(R.id.tv_title)
                                tv_title?.text = JSONAnalyze.getJSONValue(dataJson, "title")
                                val tv_content = findViewById<TextView>(R.id.tv_content)
                                tv_content?.text = JSONAnalyze.getJSONValue(dataJson, "summary")
                                val tv_type = findViewById<TextView>(R.id.tv_type)
                                tv_type?.text = JSONAnalyze.getJSONValue(dataJson, "video_section_name")
                                val tv_subject_name = findViewById<TextView>(R.id.tv_subject_name)
                                tv_subject_name?.text = JSONAnalyze.getJSONValue(dataJson, "video_section_name")
                                val tv_time = findViewById<TextView>(R.id.tv_time)
                                tv_time?.text = JSONAnalyze.getJSONValue(dataJson, "time")
                                val tv_author = findViewById<TextView>(R.id.tv_author)
                                tv_author?.text = JSONAnalyze.getJSONValue(dataJson, "author_str")
                                val tv_play_num = findViewById<TextView>(R.id.tv_play_num)
                                tv_play_num?.text = JSONAnalyze.getJSONValue(dataJson, "play_num_third_txt") + "播放"
                                shareUrl = JSONAnalyze.getJSONValue(dataJson, "jump_url")!!
                                // regionid is always appended to the share link. Example: a link
                                // "path?b=1" becomes "path?b=1&regionid=ID", "path?" becomes
                                // "path?regionid=ID", and "path" becomes "path?regionid=ID". These
                                // branches need a stored last city, and without one the !! throws.
                                if (!TextUtils.isEmpty(shareUrl) && shareUrl.contains("?")) {
                                    shareUrl = if (shareUrl.endsWith("?")) "$shareUrl" + "regionid=" + PrefUtils.getLastCity(this@NewsVideoDetailActivity)!!["id"] as String? else "$shareUrl" + "&regionid=" + PrefUtils.getLastCity(this@NewsVideoDetailActivity)!!["id"] as String?
                                } else {
                                    shareUrl = "$shareUrl" + "?regionid=" + PrefUtils.getLastCity(this@NewsVideoDetailActivity)!!["id"] as String?
                                }
                                section = JSONAnalyze.getJSONValue(dataJson, "video_section")!!
                                // Section "1" shows one icon and hides the same-section block.
                                // Sections "2" and "3" show their own icons and keep the block.
                                // Other values change neither.
                                when (section) {
                                    "1" -> {
                                        val iv_video_icon = findViewById<ImageView>(R.id.iv_video_icon)
                                        iv_video_icon?.setBackgroundResource(R.drawable.ic_news_video)
                                        val rl_subject = findViewById<RelativeLayout>(R.id.rl_subject)
                                        rl_subject?.visibility = View.GONE
                                    }
                                    "2" -> {
                                        val iv_video_icon = findViewById<ImageView>(R.id.iv_video_icon)
                                        iv_video_icon?.setBackgroundResource(R.drawable.ic_news_school)
                                        val rl_subject = findViewById<RelativeLayout>(R.id.rl_subject)
                                        rl_subject?.visibility = View.VISIBLE
                                    }
                                    "3" -> {
                                        val iv_video_icon = findViewById<ImageView>(R.id.iv_video_icon)
                                        iv_video_icon?.setBackgroundResource(R.drawable.ic_news_build)
                                        val rl_subject = findViewById<RelativeLayout>(R.id.rl_subject)
                                        rl_subject?.visibility = View.VISIBLE
                                    }
                                }
                                // Requested here rather than in onCreate because the section
                                // request needs the section value parsed just above.
                                getRecomData("section", sectionPage)
                                // Flips the server's has_fav into the value the next favorite
                                // request will send, and shows the icon for the current state. A
                                // reported 0 (not favorited) gives a gray icon and stores 1.
                                if (has_fav == 0) {
                                    has_fav = 1
                                    val iv_collect = findViewById<ImageView>(R.id.iv_collect)
                                    iv_collect?.setBackgroundResource(R.drawable.ic_favorite_border_gray)
                                } else {
                                    has_fav = 0
                                    val iv_collect = findViewById<ImageView>(R.id.iv_collect)
                                    iv_collect?.setBackgroundResource(R.drawable.ic_favorite_yellow)
                                }
                                shareContent = JSONAnalyze.getJSONValue(dataJson, "title")!!
                                val tv_bottom_share = findViewById<TextView>(R.id.tv_bottom_share)
                                tv_bottom_share?.text = "" + shareNum
                                val tv_bottom_praise = findViewById<TextView>(R.id.tv_bottom_praise)
                                tv_bottom_praise?.text = "" + praiseNum
                                updatePraiseUi()
                                val coverArray = JSONAnalyze.getJSONArray(dataJson, "cover")
                                if (coverArray != null && coverArray.length() > 0) {
                                    val coverUrl = coverArray.getString(0)
                                    val iv_cover = findViewById<ImageView>(R.id.iv_cover)
                                    GlideUtil.loadImage(this@NewsVideoDetailActivity, coverUrl, iv_cover)
                                }
                                val videoData = JSONAnalyze.getJSONObject(dataJson, "video")
                                val tv_video_time = findViewById<TextView>(R.id.tv_video_time)
                                tv_video_time?.text = JSONAnalyze.getJSONValue(videoData, "time")
                                val videoUrl = JSONAnalyze.getJSONValue(videoData, "url")
                                val videoType = JSONAnalyze.getJSONValue(videoData, "type")
                                // The embed URL passes the dp screen width and a 16:9 height.
                                // Example: 360 dp gives a height of 360*9/16 = 202. It goes
                                // through DebugUtil.changeDebug before being loaded.
                                val screenWidth = (AutoSizeConfig.getInstance().initScreenWidthDp).toInt()
                                var video_url = "https://m.video-site.example/v2/housing/video?EMBED=android&device=android&url=" + Uri.encode(videoUrl) +
                                        "&width=" + screenWidth + "&height=" + screenWidth * 9 / 16 +
                                        "&bgColor=000000&type=" + videoType
                                ////设置webView
                                video_url = DebugUtil.changeDebug(this@NewsVideoDetailActivity, video_url)
                                setWebView(video_url)

                                // The related-building card is shown and filled only when the
                                // detail carries that object, and is hidden otherwise.
                                val recom_build = JSONAnalyze.getJSONObject(dataJson, "related_build_new")
                                if (recom_build != null) {
                                    val cv_build = findViewById<CardView>(R.id.cv_build)
                                    cv_build?.visibility = View.VISIBLE
                                    setBuildData(recom_build)
                                } else {
                                    val cv_build = findViewById<CardView>(R.id.cv_build)
                                    cv_build?.visibility = View.GONE
                                }
                                // Activity links are added as text rows in array order. An absent
                                // or empty array hides the container.
                                val jArry = JSONAnalyze.getJSONArray(dataJson, "activity_content")
                                if (jArry != null && jArry.length() > 0) {
                                    val ll_act = findViewById<LinearLayout>(R.id.ll_act)
                                    ll_act?.visibility = View.VISIBLE
                                    val jlength = jArry.length()
                                    for (i in 0 until jlength) {
                                        val item = JSONAnalyze.getJSONObject(jArry, i)
                                        val content = JSONAnalyze.getJSONValue(item, "content")
                                        val links = JSONAnalyze.getJSONValue(item, "links")
                                        addText(content, links, i)
                                    }
                                } else {
                                    val ll_act = findViewById<LinearLayout>(R.id.ll_act)
                                    ll_act?.visibility = View.GONE
                                }
                            }
                        }
                    }

                    dismissLoading()
                } catch (e: Exception) {
                    Log.e("NewsVideoDetail", "detail parse", e)
                    dismissLoading()
                }
            }
        })
    }

    /**
     * Appends one activity row to ll_act. Every row after the first gets a 15 dp gap above it. A
     * tap opens the link through NewsUtil only when links is not empty, using the row text as the
     * title.
     */
    private fun addText(content: String, links: String, position: Int) {
        val textView = TextView(this)
        textView.text = "" + content
        textView.setTextColor(Color.parseColor("#2478d2"))
        textView.textSize = 16f
        textView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                ////判断有无外链
                if (!TextUtils.isEmpty(links)) {
                    NewsUtil.jumpToThirdPage(this@NewsVideoDetailActivity, links, "" + content)
                }
            }
        })
        if (position != 0) {
            val ll_act = findViewById<LinearLayout>(R.id.ll_act)
            if (ll_act != null)
                ll_act.addView(LayoutGap.getViewGapHieght(this, ScreenSize.dipToPx(this, 15f)))
        }
        val ll_act = findViewById<LinearLayout>(R.id.ll_act)
        if (ll_act != null)
            ll_act.addView(textView)
    }

    /**
     * An empty reply adds one to the local share count. A number replaces the count with the
     * server's value. A non-numeric reply is ignored and leaves both the count and the label
     * unchanged.
     */
    private fun doShareAdd(sharenum: String) {
        if (!TextUtil.isNotNull(sharenum)) {
            shareNum++
            val tv_bottom_share = findViewById<TextView>(R.id.tv_bottom_share)
            tv_bottom_share?.text = "" + shareNum
        } else {
            try {
                shareNum = sharenum.toInt()
                val tv_bottom_share = findViewById<TextView>(R.id.tv_bottom_share)
                tv_bottom_share?.text = "" + shareNum
            } catch (e: Exception) {
            }
        }
    }

    /**
     * An empty praise value adds one to the current count. A number replaces praiseNum. A
     * non-numeric value is ignored.
     */
    private fun doPraiseAdd(praise: String?) {
        if (!TextUtil.isNotNull(praise)) {
            praiseNum++
            val tv_bottom_praise = findViewById<TextView>(R.id.tv_bottom_praise)
            tv_bottom_praise?.text = "" + praiseNum
        } else {
            try {
                praiseNum = praise!!.toInt()
                val tv_bottom_praise = findViewById<TextView>(R.id.tv_bottom_praise)
                tv_bottom_praise?.text = "" + praiseNum
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Sends the favorite toggle with has_fav as the status, plus the device id and the logged-in
     * user id, or "0" for guests. A non-"1" outer status shows a failure toast. Only an inner
     * status of "1" flips the icon and has_fav, and has_fav decides which toast shows.
     */
    private fun doCollect() {
        val param = HashMap<String, String>()
        param["news_id"] = id
        param["device"] = "android"
        param["type"] = "" + type
        param["status"] = "" + has_fav

        val sole_id = MobileUtil.getSoleId(this)
        param["mobile_id"] = sole_id
        if (BaseApplication.getInstance().isHouseUserLogin()) {
            val houseUserInfo = BaseApplication.getInstance().getHouseUserInfo()
            val user_id = houseUserInfo.userId
            param["user_id"] = user_id
        } else {
            param["user_id"] = "0"
        }
        HttpHelper.postUrlCommon(this, Urls.URL_NEW_HOUSE_FAV, param, object : CommonResultCallBack() {
            override fun onSuccess(result: String) {
                try {
                    val jsonObject = JSONObject(result)
                    val status = if (!jsonObject.isNull("status")) jsonObject.getString("status") else ""
                    if (TextUtils.isEmpty(status) || status != "1") {
                        ToastUtil.showBaseToast(this@NewsVideoDetailActivity, "收藏失敗，请稍后重试!")
                        return
                    }
                    val data = if (!jsonObject.isNull("data")) jsonObject.getString("data") else null
                    if (TextUtils.isEmpty(data)) {
                        return
                    }
                    val dataJson = JSONObject(data)
                    val innerStatus = if (!dataJson.isNull("status")) dataJson.getString("status") else ""
                    if (innerStatus == "1") {
                        // A has_fav of 0 at this point means the request just sent 0, so the
                        // favorite was removed: gray icon, stored value 1. Otherwise it was added:
                        // yellow icon, stored value 0, and guests see an extra note under the
                        // success toast.
                        if ((has_fav) == 0) {
                            val iv_collect = findViewById<ImageView>(R.id.iv_collect)
                            iv_collect?.setBackgroundResource(R.drawable.ic_favorite_border_gray)
                            has_fav = 1
                            ToastUtil.showBaseToast(this@NewsVideoDetailActivity, "取消收藏!")
                        } else {
                            if (BaseApplication.getInstance()
                                            .isHouseUserLogin()
                            ) {
                                ToastUtil.showBaseToast(this@NewsVideoDetailActivity, "收藏成功!")
                            } else {
                                ToastUtil.showBaseToast(this@NewsVideoDetailActivity, "收藏成功!", "(登錄后可永久收藏)", -0x666667)
                            }
                            val iv_collect = findViewById<ImageView>(R.id.iv_collect)
                            iv_collect?.setBackgroundResource(R.drawable.ic_favorite_yellow)
                            has_fav = 0
                        }
                    }
                } catch (e: Exception) {
                }
            }
        })
    }

    /**
     * Records a helpful or unhelpful vote. Tags are joined without brackets or spaces. Example: a
     * list of 13 and 14 prints as "[13, 14]" and is sent as "13,14". Empty custom text is omitted.
     * Only the commit action shows a toast on success.
     */
    private fun feedback(isGood: Boolean, typeList: ArrayList<String>?, custom_content: String?, action: String?) {
        val param = HashMap<String, String>()
        param["id"] = id
        param["type"] = if (isGood) "good" else "bad"
        if (typeList != null && typeList.size > 0) {
            val s = typeList.toString()
            param["advice_type"] = s.replace("[", "").replace("]", "").replace(" ", "")
        }
        if (!TextUtils.isEmpty(custom_content)) {
            param["advice_text"] = "" + custom_content
        }
        HttpHelper.getUrlCommon(this, com.lanvavio.android.house591.config.Urls.URL_NEWS_INCRCOUNT, param, object : CommonResultCallBack() {
            override fun onSuccess(result: String) {
                try {
                    val jsonObject = JSONAnalyze.getJSONObject(result)
                    val status = JSONAnalyze.getJSONValue(jsonObject, "status")
                    if (!TextUtils.isEmpty(status) && status == "1") {
                        if ("commit" == action) {
                            ToastUtil.showBaseToast(this@NewsVideoDetailActivity, "反饋成功")
                        }
                    }
                } catch (e: Exception) {
                }
            }
        })
    }

    /**
     * A praise request is sent only when isPraised is "0". Any other non-empty value shows the
     * already-praised toast. An empty value (no detail loaded) shows the missing-news toast only
     * when online.
     */
    private fun doPraise() {
        if (TextUtil.isNotNull(isPraised)) {
            //是否点过赞 0-没有点过 1-点过
            if (isPraised == "0") {
                val params = HashMap<String, String>()
                params["id"] = id
                val sole_id = MobileUtil.getSoleId(this)
                params["mobile_id"] = sole_id
                params["type"] = "good"
                HttpHelper.getUrlCommon(this, com.lanvavio.android.house591.config.Urls.URL_APP_SUBJECT_COUNT, params, object : CommonResultCallBack() {
                    override fun onSuccess(result: String) {
                        try {
                            val jsonObject = JSONObject(result)
                            val status = if (!jsonObject.isNull("status")) jsonObject.getString("status") else ""
                            if (!TextUtils.isEmpty(status) && status == "1") {
                                val data = if (!jsonObject.isNull("data")) jsonObject.getString("data") else null
                                if (!TextUtils.isEmpty(data)) {
                                    val json = JSONObject(data)
                                    // A success reply marks the item praised, shows the server
                                    // count and plays the scale animation. updatePraiseUi runs
                                    // after both the success and the not-found branches.
                                    val praise_num = if (!json.isNull("praise_num")) json.getString("praise_num") else ""
                                    if (isPraised == "0") {
                                        isPraised = "1"
                                    }
                                    doPraiseAdd(praise_num)
                                    val iv_bottom_praise = findViewById<ImageView>(R.id.iv_bottom_praise)
                                    iv_bottom_praise?.startAnimation(AnimationUtil.scaleToBig())
                                }
                            } else {
                                ToastUtil.showBaseToast(this@NewsVideoDetailActivity, "該新聞不存在")
                            }
                            updatePraiseUi()
                        } catch (e: Exception) {
                        }
                    }
                })
            } else {
                ToastUtil.showBaseToast(this, "已經點過讚了")
            }
        } else {
            if (NetWorkType.isNetworkConnected(this)) {
                ToastUtil.showBaseToast(this, "該新聞不存在")
            }
        }
    }

    /**
     * Fills the related-building card from one JSON object, and does nothing for null. Optional
     * parts each follow their own flag: the gap dot needs both area and room, the price unit is
     * only set when a price exists, the call count needs a value other than "0", and each badge
     * needs "1" (or "3" for the deal badge).
     */
    private fun setBuildData(items: JSONObject?) {
        if (items != null) {
            val tv_build_title = findViewById<TextView>(R.id.tv_build_title)
            tv_build_title?.text = JSONAnalyze.getJSONValue(items, "build_name")
            val img_url0 = JSONAnalyze.getJSONValue(items, "photo_src")
            val iv_build_image = findViewById<ImageView>(R.id.iv_build_image)
            GlideUtil.loadImage(this, img_url0, iv_build_image)
            val tv_build_area = findViewById<TextView>(R.id.tv_build_area)
            tv_build_area?.text = JSONAnalyze.getJSONValue(items, "area")
            val tv_build_room = findViewById<TextView>(R.id.tv_build_room)
            tv_build_room?.text = JSONAnalyze.getJSONValue(items, "room")
            if (TextUtils.isEmpty(JSONAnalyze.getJSONValue(items, "area")) || TextUtils.isEmpty(JSONAnalyze.getJSONValue(items, "room"))) {
                val v_gap = findViewById<View>(R.id.v_gap)
                v_gap?.visibility = View.GONE
            } else {
                val v_gap = findViewById<View>(R.id.v_gap)
                v_gap?.visibility = View.VISIBLE
            }
            val tv_build_address = findViewById<TextView>(R.id.tv_build_address)
            tv_build_address?.text = JSONAnalyze.getJSONValue(items, "address")
            val tv_build_type = findViewById<TextView>(R.id.tv_build_type)
            tv_build_type?.text = JSONAnalyze.getJSONValue(items, "build_type")
            if (!TextUtils.isEmpty(JSONAnalyze.getJSONValue(items, "price"))) {
                val tv_build_price = findViewById<TextView>(R.id.tv_build_price)
                tv_build_price?.text = JSONAnalyze.getJSONValue(items, "price")
                if (!TextUtils.isEmpty(JSONAnalyze.getJSONValue(items, "price_unit"))) {
                    val tv_build_price_unit = findViewById<TextView>(R.id.tv_build_price_unit)
                    tv_build_price_unit?.text = JSONAnalyze.getJSONValue(items, "price_unit")
                }
            }
            val tel_num = JSONAnalyze.getJSONValue(items, "tel_num")
            if (!TextUtils.isEmpty(tel_num) && "0" != tel_num) {
                val tv_build_tel = findViewById<TextView>(R.id.tv_build_tel)
                tv_build_tel?.text = "$tel_num" + "通"
                val ll_tel = findViewById<LinearLayout>(R.id.ll_tel)
                ll_tel?.visibility = View.VISIBLE
            } else {
                val ll_tel = findViewById<LinearLayout>(R.id.ll_tel)
                ll_tel?.visibility = View.GONE
            }
            val is_full = JSONAnalyze.getJSONValue(items, "is_full")
            val is_full_sky = JSONAnalyze.getJSONValue(items, "is_full_sky")
            val is_video = JSONAnalyze.getJSONValue(items, "is_video")
            if (!TextUtils.isEmpty(is_video) && is_video == "1") {
                val iv_build_video = findViewById<ImageView>(R.id.iv_build_video)
                iv_build_video?.visibility = View.VISIBLE
                val iv_build_video1 = findViewById<ImageView>(R.id.iv_build_video)
                GlideUtil.loadLocalImage(this, R.drawable.icon_video, iv_build_video1)
            } else {
                val iv_build_video = findViewById<ImageView>(R.id.iv_build_video)
                iv_build_video?.visibility = View.GONE
            }
            if (!TextUtils.isEmpty(is_full_sky) && is_full_sky == "1") {
                val iv_build_sky = findViewById<ImageView>(R.id.iv_build_sky)
                iv_build_sky?.visibility = View.VISIBLE
                val iv_build_Sky1 = findViewById<ImageView>(R.id.iv_build_sky)
                GlideUtil.loadLocalImage(this, R.drawable.icon_sky, iv_build_Sky1)
            } else {
                val iv_build_sky = findViewById<ImageView>(R.id.iv_build_sky)
                iv_build_sky?.visibility = View.GONE
            }
            if (!TextUtils.isEmpty(is_full) && is_full == "1") {
                val iv_build_video = findViewById<ImageView>(R.id.iv_build_full)
                iv_build_video?.visibility = View.VISIBLE
                val iv_build_full1 = findViewById<ImageView>(R.id.iv_build_full)
                GlideUtil.loadLocalImage(this, R.drawable.icon_720, iv_build_full1)
            } else {
                val iv_build_full = findViewById<ImageView>(R.id.iv_build_full)
                iv_build_full?.visibility = View.GONE
            }

            //銷售狀態
            val house_status = JSONAnalyze.getJSONValue(items, "status")

            //房標簽
            if ("3" == house_status) {
                val iv_build_deal = findViewById<ImageView>(R.id.iv_build_deal)

                iv_build_deal?.visibility = View.VISIBLE
                val iv_build_deal1 = findViewById<ImageView>(R.id.iv_build_deal)
                GlideUtil.loadLocalImage(this, R.drawable.ic_newhouse_deal, iv_build_deal1)
            } else {
                val iv_build_deal = findViewById<ImageView>(R.id.iv_build_deal)
                iv_build_deal?.visibility = View.GONE
            }
            ////開箱文
            val is_article = JSONAnalyze.getJSONValue(items, "is_article")
            if (!TextUtils.isEmpty(is_article) && is_article == "1") {
                val ll_open_box = findViewById<LinearLayout>(R.id.ll_open_box)
                ll_open_box?.visibility = View.VISIBLE
            } else {
                val ll_open_box = findViewById<LinearLayout>(R.id.ll_open_box)
                ll_open_box?.visibility = View.GONE
            }

            ///標簽
            val tag_arry = JSONAnalyze.getJSONArray(items, "tag")
            // Up to four tags fill the fixed tag views in order. Items past the fourth are
            // skipped, and views with no tag keep their layout visibility.
            if (tag_arry != null && tag_arry.length() > 0) {
                val length = tag_arry.length()
                for (i in 0 until length) {
                    when (i) {
                        0 -> {
                            val tv_tag_1 = findViewById<TextView>(R.id.tv_tag_1)
                            val tag = JSONAnalyze.getJSONValue(tag_arry, i)
                            setTag(tv_tag_1, tag)
                        }
                        1 -> {
                            val tv_tag_2 = findViewById<TextView>(R.id.tv_tag_2)
                            val tag = JSONAnalyze.getJSONValue(tag_arry, i)
                            setTag(tv_tag_2, tag)
                        }
                        2 -> {
                            val tv_tag_3 = findViewById<TextView>(R.id.tv_tag_3)
                            val tag = JSONAnalyze.getJSONValue(tag_arry, i)
                            setTag(tv_tag_3, tag)
                        }
                        3 -> {
                            val tv_tag_4 = findViewById<TextView>(R.id.tv_tag_4)
                            val tag = JSONAnalyze.getJSONValue(tag_arry, i)
                            setTag(tv_tag_4, tag)
                        }
                    }
                }
            }
            val cv_build = findViewById<CardView>(R.id.cv_build)
            // The card click opens the new-house detail for the building's hid and records the
            // banner id given here.
            cv_build?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val intent = Intent(this@NewsVideoDetailActivity, NewHouseDetailPlusActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("post_id", "" + JSONAnalyze.getJSONValue(items, "hid"))
                    intent.putExtras(bundle)
                    startActivity(intent)
                    NewGaUtils.doSendEvent(this@NewsVideoDetailActivity, "新聞", "影音詳情頁", "當前建案")
                    BannerTracking.setBannerId(this@NewsVideoDetailActivity, "3227")
                }
            })
        }
    }

    /**
     * Shows one building tag with the fixed small text size and colors used for all four tag
     * slots.
     */
    private fun setTag(tv_text: TextView?, text: String) {
        tv_text?.text = text
        tv_text?.visibility = View.VISIBLE
        tv_text?.textSize = 10f
        tv_text?.setTextColor(Color.parseColor("#95abc2"))
        tv_text?.setBackgroundColor(Color.parseColor("#f2f6fa"))
    }

    /**
     * Configures the WebView for the embed page, loads it through the cache interceptor, and wires
     * the page-finished autoplay and fullscreen hooks. The cache mode depends on connectivity at
     * this moment: it uses the network when online and only the cache when offline.
     */
    private fun setWebView(video_url: String) {
        val webView = findViewById<WebView>(R.id.webview)

        Log.d("video_url", "video_url$video_url")

        webView?.settings?.blockNetworkImage = true
        //支持javascript
        webView?.settings?.javaScriptEnabled = true
        // The page can call back into the app through the AppModel object. The app calls into the
        // page through window.AppAdapter.callJs in loadUrl javascript calls.
        webView?.addJavascriptInterface(JavaScriptinterface(this, webView, ""), "AppModel")
        // 设置可以支持缩放
        webView?.settings?.setSupportZoom(true)
        // 设置出现缩放工具
        webView?.settings?.builtInZoomControls = true
        //隐藏缩放控件
        webView?.settings?.displayZoomControls = false
        webView?.settings?.loadWithOverviewMode = true
        webView?.settings?.loadsImagesAutomatically = true
        try {
            // 开启 DOMStorage 缓存
            webView?.settings?.domStorageEnabled = true
            // 开启 database storage API 功能
            webView?.settings?.databaseEnabled = true
            // 开启 Application Caches 功能
            webView?.settings?.setAppCacheEnabled(true)
            webView?.settings?.allowFileAccess = true
        } catch (e: Exception) {
        }
        if (NetWorkType.isNetworkConnected(this)) {
            //有网时
            webView?.settings?.cacheMode = WebSettings.LOAD_DEFAULT
        } else {
            //无网络时
            webView?.settings?.cacheMode = WebSettings.LOAD_CACHE_ONLY
        }
        ////自适应屏幕
        webView?.settings?.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        // Wide viewport is enabled only for http(s) URLs. Other non-empty values get utf-8 as the
        // default encoding instead.
        if (TextUtil.isNotNull(video_url) && video_url.startsWith("http")) {
            webView?.settings?.useWideViewPort = true
        } else {
            webView?.settings?.defaultTextEncodingName = "utf-8"
        }
        if (TextUtil.isNotNull(video_url)) {
            WebViewCacheInterceptorInst.getInstance().loadUrl(webView, video_url)
        }
        webView?.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        // When the page finishes, playback starts on its own with the same steps as the cover
        // click. This runs for every finished page, including ones reached by navigation inside
        // the WebView.
        webView?.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                findViewById<WebView>(R.id.webview)?.loadUrl("javascript:window.AppAdapter.callJs('{ \"_type\":  \"video_playing\" }')")
                val iv_cover = findViewById<ImageView>(R.id.iv_cover)
                iv_cover?.visibility = View.GONE
                val tv_video_time = findViewById<TextView>(R.id.tv_video_time)
                tv_video_time?.visibility = View.GONE
                val iv_video_pause = findViewById<ImageView>(R.id.iv_video_pause)
                iv_video_pause?.visibility = View.GONE
                isPlaying = true
                playVideo(findViewById<WebView>(R.id.webview))
            }
        }
        webView?.webChromeClient = object : WebChromeClient() {
            // Leaving fullscreen removes the holder from the decor view, restores portrait and the
            // status bar, and after 100 ms replays a tap so that the inline player continues.
            override fun onHideCustomView() {
                super.onHideCustomView()
                isLandscape = false
                val decor = window
                        .decorView
                (decor as FrameLayout).removeView(fullscreenContainer)
                fullscreenContainer = null
                //回到竖屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                webView?.postDelayed(object : Runnable {
                    override fun run() {
                        playVideo(findViewById<WebView>(R.id.webview))
                    }
                }, 100)

            }

            // The fullscreen view is attached after a 200 ms delay, and isLandscape is only set
            // inside that runnable. The view is wrapped in a match-parent holder on the decor
            // view, then landscape and fullscreen flags are applied.
            override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
                super.onShowCustomView(view, callback)
                customViewCallback = callback
                webView?.postDelayed(object : Runnable {
                    override fun run() {
                        isLandscape = true
                        val decor = window
                                .decorView as FrameLayout
                        fullscreenContainer = WebFullscreenHolder(this@NewsVideoDetailActivity)
                        fullscreenContainer?.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                        decor.addView(fullscreenContainer, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                        //横屏
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                    }
                }, 200)

            }
        }
    }

    /**
     * The video_time request goes to the page before teardown while the WebView is still attached.
     * After that the view is hidden, its drawing cache is dropped, it is destroyed once that script
     * has run, and every view is removed from the decor. Exceptions from the removal are swallowed
     * so that super.onDestroy always runs.
     */
    override fun onDestroy() {
        sendVideoTime()
        findViewById<WebView>(R.id.webview)?.settings?.setBuiltInZoomControls(true)
        findViewById<WebView>(R.id.webview)?.visibility = View.GONE
        findViewById<WebView>(R.id.webview)?.isDrawingCacheEnabled = true
        findViewById<WebView>(R.id.webview)?.destroyDrawingCache()
        findViewById<WebView>(R.id.webview)?.let { w -> w.evaluateJavascript("void 0") { w.destroy() } }
        try {
            val parent = window.decorView as ViewGroup
            parent.removeAllViews()
        } catch (e: Exception) {
        }
        super.onDestroy()
    }

    /**
     * Back presses always go through doFinish and are reported as handled, so the default back
     * behavior never runs here.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //回退事件
            doFinish()
            //设置true 处理了点击事件
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Synthesizes a tap by sending a down and an up event with the same timestamp to the view's
     * own onTouchEvent. The position is the view's x and y plus half its measured size. A null
     * view does nothing, and both events are recycled after use.
     */
    private fun playVideo(webView: View?) {
        if (webView != null) {
            val downTime = SystemClock.uptimeMillis()
            val eventDown = MotionEvent.obtain(downTime, downTime,
                    MotionEvent.ACTION_DOWN, webView!!.getX() + webView!!.getMeasuredWidth() / 2,
                    webView.getY() + webView!!.getMeasuredHeight() / 2, 0)
            val eventUp = MotionEvent.obtain(downTime, downTime,
                    MotionEvent.ACTION_UP, webView.getX() + webView.getMeasuredWidth() / 2,
                    webView.getY() + webView.getMeasuredHeight() / 2, 0)
            webView.onTouchEvent(eventDown)
            webView.onTouchEvent(eventUp)
            eventDown.recycle()
            eventUp.recycle()

        }
    }

    /**
     * Shows the counts passed in the extras. An empty text keeps the current count. If the share
     * text is not a number, the exception also skips the praise parse and both label updates.
     */
    private fun setShareOrPraiseNum(share_num: String, praise_num: String) {
        try {
            if (!TextUtils.isEmpty(share_num)) {
                shareNum = share_num.toInt()
            }
            if (!TextUtils.isEmpty(praise_num)) {
                praiseNum = praise_num.toInt()
            }
            val tv_bottom_share = findViewById<TextView>(R.id.tv_bottom_share)
            tv_bottom_share?.text = "" + shareNum
            val tv_bottom_praise = findViewById<TextView>(R.id.tv_bottom_praise)
            tv_bottom_praise?.text = "" + praiseNum
        } catch (e: Exception) {
        }
    }

    /**
     * Records a share with the given type and the device id, then passes the reply's share_num to
     * doShareAdd. A missing share_num becomes an empty string, which adds one locally.
     */
    private fun statisticsShareNewsData(type: String) {
        val param = HashMap<String, String>()
        param["id"] = id
        val sole_id = MobileUtil.getSoleId(this)
        param["mobile_id"] = sole_id
        param["type"] = type
        HttpHelper.getUrlCommon(this, Urls.URL_APP_SUBJECT_COUNT, param, object : CommonResultCallBack() {
            override fun onSuccess(result: String) {
                try {
                    val jsonObject = JSONObject(result)
                    val status = if (!jsonObject.isNull("status")) jsonObject.getString("status") else ""
                    if (TextUtils.isEmpty(status) || status != "1") {
                        return
                    }
                    val data = if (!jsonObject.isNull("data")) jsonObject.getString("data") else null
                    if (TextUtils.isEmpty(data)) {
                        return
                    }
                    val json = JSONObject(data)
                    val share_num = (if (!json.isNull("share_num")) json.getString("share_num") else "")!!
                    doShareAdd(share_num)
                } catch (e: Exception) {
                }
            }
        })
    }

    /**
     * Only "0" draws the not-praised icon and the grey text. Any other value, empty included,
     * draws the praised icon and the theme color.
     */
    private fun updatePraiseUi() {
        if (isPraised == "0") {
            //未点赞
            val iv_bottom_praise = findViewById<ImageView>(R.id.iv_bottom_praise)
            iv_bottom_praise?.setImageResource(R.drawable.icon_zan)
            val tv_bottom_praise = findViewById<TextView>(R.id.tv_bottom_praise)
            if (tv_bottom_praise != null)
                tv_bottom_praise.setTextColor(resources.getColor(R.color.jiu))
            val tv_bottom_zan = findViewById<TextView>(R.id.tv_bottom_zan)
            if (tv_bottom_zan != null)
                tv_bottom_zan.setTextColor(resources.getColor(R.color.jiu))
        } else {
            //已点赞
            val iv_bottom_praise = findViewById<ImageView>(R.id.iv_bottom_praise)
            iv_bottom_praise?.setImageResource(R.drawable.icon_zan_chose)
            val tv_bottom_praise = findViewById<TextView>(R.id.tv_bottom_praise)
            if (tv_bottom_praise != null)
                tv_bottom_praise.setTextColor(resources.getColor(R.color.new_house_theme_color))
            val tv_bottom_zan = findViewById<TextView>(R.id.tv_bottom_zan)
            if (tv_bottom_zan != null)
                tv_bottom_zan.setTextColor(resources.getColor(R.color.new_house_theme_color))
        }
    }

    /**
     * Asks the embed page script for the current video time. Nothing in this method reads an
     * answer.
     */
    private fun sendVideoTime() {
        findViewById<WebView>(R.id.webview)?.loadUrl("javascript:window.AppAdapter.callJs('{ \"_type\":  \"video_time\" }')")
    }

    // Converts dp to px, rounding to the nearest pixel
    fun dp2px(dp: Int): Int {
        // Adds 0.5 before truncating so the result rounds to the nearest pixel. Example: 6 dp at
        // density 2.75 gives 16.5 + 0.5 = 17 px.
        return (dp * resources.displayMetrics.density + 0.5f).toInt()
    }

    /**
     * Posts the watched position and the total duration for this news id. The reply is ignored,
     * and a failure is not reported.
     */
    fun sendVideoCount(current: String, total: String) {
        val param = HashMap<String, String>()
        param["news_id"] = id
        param["playing_time"] = current
        param["video_duration"] = total
        HttpHelper.postUrlCommon(this, com.lanvavio.android.house591.config.Urls.URL_NEWS_VIDEO_COUNT, param, VideoCountCallBack())
    }
}
