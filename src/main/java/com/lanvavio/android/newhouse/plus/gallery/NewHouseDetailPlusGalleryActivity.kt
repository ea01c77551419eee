/*
 * Shows a new-house listing's gallery as one vertical scroll of category sections, each paired
 * with a tab, and plays the listing's videos inline in either a WebView page or an ExoPlayer view.
 * Launch extras give the ids, the category and photo to open on, and the contact and detail
 * parcels for the bottom call widget. initData then asks the presenter for the gallery, which
 * comes back through showGallery into setTabAndScrollView; that method builds the video section
 * through setVideoList and the photo sections through setCoverRecycler, fills mList, and links tab
 * selection and scroll position. galleryItem holds the video currently loaded; loadPlayer,
 * setVideoPause, setVideoResume and onDestroy branch on its video_type to reach either the page's
 * JavaScript or the ExoPlayer, and they report watch time through the presenter.
 */
package com.lanvavio.android.newhouse.plus.gallery

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import java.net.URLEncoder
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvavio.android.baselib.base.BaseMvpActivity
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.entity.House
import com.lanvavio.android.house591.util.DebugUtil
import com.lanvavio.android.house591.util.GlideUtil
import com.lanvavio.android.house591.util.JavaScriptinterface
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.lanvavio.android.house591.view.ExoSinglePlayerView
import com.lanvavio.android.newhouse.plus.detail.bean.NewHouseDetailPlusContacts
import com.lanvavio.android.newhouse.plus.detail.bean.NewHousePlusDetail
import com.lanvavio.android.newhouse.plus.detail.ui.widget.BottomCallPhoneWidget
import com.lanvavio.android.newhouse.plus.gallery.bean.GalleryItem
import com.lanvavio.android.newhouse.plus.gallery.bean.NewHousePlusGallery
import com.lanvavio.android.newhouse.plus.gallery.mvp.INewHousePlusGalleryView
import com.lanvavio.android.newhouse.plus.gallery.mvp.NewHousePlusGalleryPresenter
import com.lanvavio.android.newhouse.plus.gallery.ui.NewHouseDetailPlusGalleryAdapter
import com.lanvavio.android.newhouse.plus.gallery.ui.NewHouseDetailPlusGalleryVideoAdapter
import com.lanvavio.android.newhouse.plus.gallery.ui.SpanDecoration
import com.lanvavio.android.newhouse.plus.util.DataPushUtil
import com.lanvavio.android.newhouse.plus.widget.CenterLayoutManager
import com.lanvavio.android.newhouse.util.NewHouseCountUtil
import com.lanvavio.android.newhouse.view.NewHousePanoramicHtml
import com.lanvavio.android.newhouse.view.view.VideoWebView
import com.lanvavio.lib_base.click
import com.lanvavio.lib_base.find
import com.lanvavio.lib_base.util.ScreenUtil
import com.alibaba.android.arouter.facade.annotation.Route
import com.android.util.NetWorkType
import com.android.util.TextUtil
import com.android.view.BorderScrollView
import com.androidkun.xtablayout.XTabLayout
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst

/**
 * @description 新房 Plus 版相簿
 */
@Route(path = "/newhouse/housingdetailplus/gallery")
class NewHouseDetailPlusGalleryActivity :
    BaseMvpActivity<INewHousePlusGalleryView, NewHousePlusGalleryPresenter>(),
    INewHousePlusGalleryView {

    /**
     * Extra keys read in getExtras: CATE names the category to open on, and PHOTO_ID names the
     * video to start with in the video section.
     */
    companion object {
        const val CATE = "cate"
        const val PHOTO_ID = "photo_id"
    }

    private var mContacts: NewHouseDetailPlusContacts? = null               // 聯絡資訊
    private var mDetail: NewHousePlusDetail? = null                         // 明細資料
    private var webView: VideoWebView? = null                               // 影音 WebView
    /**
     * Sent with every watch-time report and forwarded to the screens opened from here; empty when
     * the extra is absent.
     */
    private var post_id = ""                                                // 唯一值 ID
    /**
     * Passed unchanged to the call button and to the big-picture screen.
     */
    private var ga_ad_tel = ""
    var bottomCallPhoneWidget: BottomCallPhoneWidget? = null                // 聯絡人資訊
    /**
     * Index of the selected video within the video section's list; used as the start position when
     * opening the big-picture screen, and by setVideoResume to mark the playing row again.
     */
    var curPlayerPos = 0                                                    // 目前播放位置
    private var iv_video_banner: ImageView? = null                          // 影音 Banner
    private var iv_video_pause: ImageView? = null                           // 影音暫停
    /**
     * Empty or "video" makes the video section autoplay; "image" selects the first photo category;
     * any other value selects the tab whose id matches.
     */
    private var cate = ""                                                   // 初始分類ID
    /**
     * Matched against video ids only, and only when cate is empty or "video".
     */
    private var photo_id = ""                                               // 初始圖片ID
    private var where_from = ""                                             // 找房來源
    /**
     * The video last passed to loadPlayer; null until the first load, so pausing, resuming and
     * time reporting all do nothing before then.
     */
    private var galleryItem: GalleryItem? = null                            // Gallery Item
    private var house: House? = null                                        // 房屋存放物件
    private var pv_video: ExoSinglePlayerView? = null                       // ExoPlayer
    private var videoRecyclerView: RecyclerView? = null                     // 影音列表
    /**
     * Items of every category in tab order, appended in setTabAndScrollView; it is sent whole to
     * the big-picture screen.
     */
    val mList: ArrayList<GalleryItem> = arrayListOf() //大图资料
    /**
     * Keeps the first tab selection, which the code makes itself, from being reported as a user
     * click; cleared after any selection or reselection.
     */
    private var isInit = true //第一次进入页面
    /**
     * Only set when the video section has more than one video, so setVideoResume skips the row
     * update otherwise.
     */
    private var newHouseDetailPlusGalleryVideoAdapter: NewHouseDetailPlusGalleryVideoAdapter? =
        null //適配器

    /**
     * 取得傳遞過來的資料
     */
    private fun getExtras() {
        // Each string falls back to empty when its key is missing; a key present with a null value
        // gives the text "null" through toString.
        intent.extras?.let {
            where_from =
                if (it.containsKey("where_from")) it.getString("where_from").toString() else ""
            ga_ad_tel =
                if (it.containsKey("ga_ad_tel")) it.getString("ga_ad_tel").toString() else ""
            post_id =
                if (it.containsKey("post_id")) it.getString("post_id").toString() else ""
            cate =
                if (it.containsKey(CATE)) it.getString(CATE).toString() else ""
            photo_id =
                if (it.containsKey(PHOTO_ID)) it.getString(PHOTO_ID).toString() else ""
        }
        //聯絡人
        val contacts = intent.getParcelableExtra<NewHouseDetailPlusContacts>("contacts")
        // Both parcels are kept so they can be forwarded unchanged to the big-picture screen.
        mContacts = contacts
        //詳細資訊
        val detail = intent.getParcelableExtra<NewHousePlusDetail>("detail")
        mDetail = detail
        //初始化聯絡人區塊
        if (null != contacts) {
            //初始化文章
            bottomCallPhoneWidget?.setViewFlipper(contacts)
            // The contacts alone fill the widget's flipper; the call button also needs the detail
            // and a House built from it by the presenter. The widget is created in initView, and
            // if it is still null here both calls are skipped.
            if (null != detail) {
                // presenter!! throws if no presenter exists yet when this runs.
                house = presenter!!.covertNewHouseDetailPlusToHouse(post_id, detail)
                //初始化撥打電話按鈕
                if (null != house) {
                    bottomCallPhoneWidget?.setCallPhoneBtn(contacts, house!!, ga_ad_tel)
                }
            }
        }

    }

    /**
     * 初始化點擊事件
     */
    private fun initClick() {
        // Reports the click and then goes through onBackPressed, so the widget's own back handling
        // runs before the activity closes.
        findViewById<View>(R.id.ib_detail_back).click {
            DataPushUtil.click(
                this,
                "相冊",
                "返回"
            )
            onBackPressed()
        }
    }

    /**
     * Switches inline playback to item. If a video was already loaded, its watch time is reported
     * first: ExoPlayer progress and total seconds go straight to the presenter, while a WebView
     * page is asked to report its time, which returns through the AppModel interface's listener
     * set in setWebView.
     */
    fun loadPlayer(item: GalleryItem) {
        //计算影音播放时间
        galleryItem?.let {
            //1、2-WebView, 3-exo
            if (it.video_type == 3) {
                presenter?.sendVideoCount(
                    pv_video?.currentProgress.toString(),
                    pv_video?.videoTotalSeconds.toString(),
                    post_id
                )
            } else {
                //通知JS写统计时间
                webView?.loadUrl(
                    "javascript:window.AppAdapter.callJs(" +
                            "'{ \"_type\":  \"video_time\" }'" + ")"
                )
            }
        }
        // Must run before galleryItem is replaced, because setVideoPause picks the WebView or the
        // ExoPlayer path from the old item's type.
        setVideoPause()
        galleryItem = item
        // Hides the cover image and play button so the player underneath shows; a video_type
        // outside 1 to 3 hides them without loading anything.
        iv_video_banner?.isVisible = false
        iv_video_pause?.isVisible = false
        when (item.video_type) {
            1, 2 -> {//WebView
                webView?.isVisible = true
                pv_video?.isVisible = false
                loadWebView(item.video_url)
            }
            3 -> {//exo
                webView?.isVisible = false
                pv_video?.isVisible = true
                // ExoPlayer videos always start muted here.
                pv_video?.setVoiceMute(true)
                pv_video?.initialization(this, "video_url", item.video_url)
                pv_video?.onResume()
            }
        }
    }

    /**
     * Any URL starting with "http", https included, gets a wide viewport; other values only set
     * the text encoding. A null or empty URL loads nothing.
     */
    private fun loadWebView(jump_url: String?) {
        if (TextUtil.isNotNull(jump_url) && jump_url!!.startsWith("http")) {
            webView?.settings?.setUseWideViewPort(true)
            // 设置此属性，可任意比例缩放。大视图模式
        } else {
            webView?.settings?.setDefaultTextEncodingName("utf-8")
        }
        if (TextUtil.isNotNull(jump_url)) {
            // Loads through the cache interceptor library rather than calling loadUrl on the
            // WebView itself.
            WebViewCacheInterceptorInst.getInstance().loadUrl(webView, jump_url)
        }
    }

    /**
     * Synthesises a tap, with down and up at the same timestamp, so the embedded page's player
     * gets a touch after the page finishes loading. The coordinates are the view's x and y plus
     * half its measured size; for example x 15 and width 690 give 360.
     */
    private fun playVideo() {
        webView?.let {
            val startTime: Long = SystemClock.uptimeMillis() + 0
            val motionEvent: MotionEvent = MotionEvent.obtain(
                startTime, startTime,
                MotionEvent.ACTION_DOWN,
                it.x + it.measuredWidth / 2,
                it.y + it.measuredHeight / 2, 0
            )
            val motionEvent1: MotionEvent = MotionEvent.obtain(
                startTime, startTime,
                MotionEvent.ACTION_UP,
                it.x + it.measuredWidth / 2,
                it.y + it.measuredHeight / 2, 0
            )
            it.onTouchEvent(motionEvent)
            it.onTouchEvent(motionEvent1)
            // Events from MotionEvent.obtain come from a pool and are returned to it after
            // dispatch.
            motionEvent.recycle()
            motionEvent1.recycle()
        }
    }

    /**
     * Builds a photo section as a two-span grid. b is a new list holding the same item objects as
     * mList, so the itemType values set here are also seen through mList.
     */
    private fun setCoverRecycler(childView: View, b: List<GalleryItem>) {
        val c: NewHouseDetailPlusGalleryAdapter
        //瀑布流
        val layoutManager = GridLayoutManager(this, 1)
        layoutManager.spanCount = 2
        val coverRecyclerView = childView.findViewById<RecyclerView>(R.id.coverRecyclerView)
        coverRecyclerView.layoutManager = layoutManager
        c = NewHouseDetailPlusGalleryAdapter()
        coverRecyclerView.adapter = c
        coverRecyclerView.addItemDecoration(SpanDecoration(this))
        coverRecyclerView.isNestedScrollingEnabled = false
        // Fewer than three items are all type 0; otherwise only the first is type 0 and the rest
        // are type 1. For example, 2 items give 0,0 and 5 items give 0,1,1,1,1.
        for (i in b.indices) {
            if (b.size < 3) {
                b[i].itemType = 0
            } else {
                b[i].itemType = if (i == 0) 0 else 1
            }
        }
        // With more than six items, the first six are shown plus a type 2 placeholder carrying the
        // hidden count; for example, 10 items show 6 and moreNum is 4.
        if (b.size > 6) {
            val subList = b.subList(0, 6)
            val list = arrayListOf<GalleryItem>() //超过6个只显示前6个及查看更多
            list.addAll(subList)
            c.moreNum = b.size - 6
            c.cateName = b[0].cate_name
            val galleryItem = GalleryItem()
            galleryItem.itemType = 2
            list.add(galleryItem)
            c.setNewInstance(list)
        } else {
            c.setNewInstance(b.toMutableList())
        }
        // Replaces the shortened list with all of b, so the placeholder disappears.
        c.onLoadMoreClick = {
            DataPushUtil.click(
                this,
                "相冊",
                "詳情-查看更多"
            )
            val list = arrayListOf<GalleryItem>() //展开全部
            list.addAll(b)
            c.setNewInstance(list.toMutableList())
        }
        // position indexes b. Panorama categories open the panoramic page with the item's
        // full_url, and every other category opens the big-picture screen.
        c.onItemClick = { position, itemView, _ ->
            DataPushUtil.click(
                this, "相冊",
                "詳情-" + b[position].cate_name
            )
            when (b[position].cate) {
                "fullhousing", "sky" -> {
                    NewHouseCountUtil.send720Count(
                        this, "img_720_click", post_id
                    )
                    //跳转URL
                    val intent = Intent(this, NewHousePanoramicHtml::class.java)
                    val bundle = Bundle()
                    bundle.putString("title", "")
                    bundle.putString("url", b[position].full_url)
                    bundle.putString(
                        "from",
                        "newhouse_plus_gallery"
                    )
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
                else -> {
                    //打开大图
                    val intent = Intent(this, NewHousePlusGalleryBigPictureActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("ga_ad_tel", ga_ad_tel)
                    bundle.putString("post_id", post_id)
                    bundle.putSerializable("list", mList)
                    bundle.putInt("position", position)
                    bundle.putString("cate", b[position].cate)
                    bundle.putString("id", b[position].id)
                    bundle.putString("cate_name", b[position].cate_name)
                    intent.putExtras(bundle)
                    intent.putExtra("contacts", mContacts)
                    intent.putExtra("detail", mDetail)
                    // The starting values are overwritten by getLocationOnScreen; the screen
                    // bounds of the tapped view go to the next screen, and
                    // overridePendingTransition(0, 0) removes the default window animation.
                    val location = intArrayOf(1, 2)
                    itemView.getLocationOnScreen(location)
                    intent.putExtra("left", location[0])
                    intent.putExtra("top", location[1])
                    intent.putExtra("width", itemView.width)
                    intent.putExtra("height", itemView.height)
                    startActivity(intent)
                    overridePendingTransition(0, 0)
                }
            }

        }
    }

    @SuppressLint("SetTextI18n")
    private fun setTabAndScrollView(b: NewHousePlusGallery) {
        // Tab i and child i of this layout are added in the same loop, so both tab selection and
        // updateHeader rely on their indexes matching.
        findViewById<LinearLayout>(R.id.srcollViewLayout).removeAllViews()
        var total = 0
        for (tabsBean in b) {
            val tab = findViewById<XTabLayout>(R.id.tabLayout).newTab()
            tab.text = tabsBean.name
            tab.text = tabsBean.name + "(" + tabsBean.total + ")"
            // Sums the per-category totals for the toolbar title.
            total += tabsBean.total
            findViewById<XTabLayout>(R.id.tabLayout).addTab(tab)
            // Inline video size in pixels: screen width minus 30dp by a fixed 184dp, passed to the
            // embed page.
            val w = ScreenUtil.getWidth() - ScreenUtil.dpToPx(this, 30f)
            val h = ScreenUtil.dpToPx(this, 184f)
            var pos = 0
            for (item in tabsBean.items) {
                // Each item gets its category's total and a 1-based position, so the third item
                // gets pos 3.
                item.total = tabsBean.total
                item.pos = ++pos
                // For WebView-type videos, the URL-encoded original URL, the size, a black
                // background and the type are wrapped into an embed page address. It is written
                // back onto the item, so loadPlayer later loads the wrapper page.
                if (item.video_type == 1 || item.video_type == 2) {
                    //替换URL LET HTML BODY SIZE 播放大小
                    var video_url = "https://m.newhouse.example/v2/housing/video?EMBED=android&"
                    video_url += "device=android&url=" + item.video_url?.let { URLEncoder.encode(it, "UTF-8") }
                    video_url += "&width=" + w + "&height=" + h
                    video_url += "&bgColor=000000&type=" + item.video_type
                    video_url = DebugUtil.changeDebug(this, video_url)
                    Log.d("video_url", video_url)
                    item.video_url = video_url
                }
                mList.add(item)
            }
            // Only the category with id "video" gets the video layout; every other id gets the
            // photo grid.
            val view = when (tabsBean.id) {
                "video" -> {
                    View.inflate(this, R.layout.child_new_house_plus_gallery_video, null).also {
                        setVideoList(it, tabsBean.items.toMutableList())
                    }
                }
                else -> {
                    View.inflate(this, R.layout.child_new_house_plus_gallery_photo, null).also {
                        setCoverRecycler(it, tabsBean.items.toMutableList())
                    }
                }
            }
            // Section header uses the same "name(total)" label as the tab.
            view.find<TextView>(com.lihang.R.id.title).text =
                tabsBean.name + "(" + tabsBean.total + ")"
            findViewById<LinearLayout>(R.id.srcollViewLayout).addView(view)
        }
        //设置头部
        val toolbarTitle = findViewById<TextView>(R.id.toolbarTitle)
        toolbarTitle.text = "全部圖片·$total"
        findViewById<XTabLayout>(R.id.tabLayout)
            .addOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
                // Reports the click unless this is the first selection, then scrolls so the
                // matching section's top reaches the top of the scroll view; an index with no
                // child skips the scroll.
                override fun onTabSelected(tab: XTabLayout.Tab) {
                    Log.d("onTabSelected", "onTabSelected")
                    if (tab.isSelected) {
                        if (!isInit) {
                            DataPushUtil.click(
                                this@NewHouseDetailPlusGalleryActivity,
                                "相冊",
                                "目錄-" + b[tab.position].name
                            )
                        }
                        isInit = false
                        findViewById<LinearLayout>(R.id.srcollViewLayout).getChildAt(tab.position)
                            ?.apply {
                                this@NewHouseDetailPlusGalleryActivity.findViewById<BorderScrollView>(R.id.bsv_detail)
                                    .smoothScrollTo(0, top)
                            }
                    }
                }

                override fun onTabUnselected(tab: XTabLayout.Tab) {}
                // Reselecting also clears isInit, so the next selection is reported.
                override fun onTabReselected(tab: XTabLayout.Tab) { isInit = false }
            })
        //判断是否有cate传递
        if (cate.isNotEmpty()) {
            //如果是image 则默认图片
            if (cate == "image") {
                var refIndex = 1
                //获取position 坐标
                for ((index, item) in b.withIndex()) {
                    //跳过影音与全景分类，取第一个图片分类
                    if (item.id != "video" && item.id != "sky" && item.id != "fullhousing") {
                        refIndex = index
                        break
                    }
                }
                findViewById<XTabLayout>(R.id.tabLayout).getTabAt(refIndex)?.select()
                // Posted so the scroll runs after the new sections are laid out and their top
                // values are known.
                findViewById<LinearLayout>(R.id.srcollViewLayout).post {
                    findViewById<LinearLayout>(R.id.srcollViewLayout).getChildAt(refIndex)
                        ?.apply {
                            //跳转图片居中tab
                            this@NewHouseDetailPlusGalleryActivity.findViewById<BorderScrollView>(R.id.bsv_detail).smoothScrollTo(0, top)
                        }
                }
            } else {
                //获取position 坐标
                for ((index, item) in b.withIndex()) {
                    // With no matching id, no tab is selected here.
                    if (cate == item.id) {
                        findViewById<XTabLayout>(R.id.tabLayout).getTabAt(index)?.select()
                        findViewById<LinearLayout>(R.id.srcollViewLayout).post {
                            findViewById<LinearLayout>(R.id.srcollViewLayout).getChildAt(index)
                                ?.apply {
                                    //跳转先关视频或图片居中tab
                                    this@NewHouseDetailPlusGalleryActivity.findViewById<BorderScrollView>(R.id.bsv_detail).smoothScrollTo(
                                        0,
                                        top
                                    )
                                }
                        }
                        break
                    }
                }
            }

        } else {
            // With no category requested, the first tab is selected.
            findViewById<XTabLayout>(R.id.tabLayout).getTabAt(0)?.select()
        }
        // Every scroll change moves the tab indicator and pauses or resumes the video through
        // updateHeader.
        findViewById<BorderScrollView>(R.id.bsv_detail)
            .setOnScrollChanged(object : BorderScrollView.OnScrollChanged {
                override fun onScroll(left: Int, top: Int, oldl: Int, oldt: Int) {
                    updateHeader(top)
                }
            })
    }

    /**
     * Runs only for a non-empty list. It points the webView and pv_video fields at this section's
     * views, replacing any earlier ones.
     */
    @SuppressLint("CheckResult")
    private fun setVideoList(childView: View, b: MutableList<GalleryItem>) {
        if (b.isNotEmpty()) {
            webView = childView.find<VideoWebView>(R.id.webView)
            setWebView(b)
            pv_video = childView.find<ExoSinglePlayerView>(R.id.pv_video)
            pv_video?.let {
                val full = it.findViewById<ImageView>(R.id.full)
                // The full-screen button pauses inline playback and opens the big-picture screen
                // at curPlayerPos, starting from the button's bounds.
                full?.click {
                    setVideoPause()
                    //打开大图
                    val intent = Intent(this, NewHousePlusGalleryBigPictureActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("ga_ad_tel", ga_ad_tel)
                    bundle.putString("post_id", post_id)
                    bundle.putSerializable("list", mList)
                    bundle.putInt("position", curPlayerPos)
                    bundle.putString("cate", b[curPlayerPos].cate)
                    bundle.putString("id", b[curPlayerPos].id)
                    bundle.putString("cate_name", b[curPlayerPos].cate_name)
                    intent.putExtras(bundle)
                    intent.putExtra("contacts", mContacts)
                    intent.putExtra("detail", mDetail)
                    val location = intArrayOf(1, 2)
                    full?.getLocationOnScreen(location)
                    intent.putExtra("left", location[0])
                    intent.putExtra("top", location[1])
                    intent.putExtra("width", full.width)
                    intent.putExtra("height", full.height)
                    startActivity(intent)
                    overridePendingTransition(0, 0)
                }
            }
            videoRecyclerView = childView.find<RecyclerView>(R.id.videoRecyclerView)
            // Several videos get a horizontal, centring strip; a single video hides the strip and
            // no adapter is created.
            if (b.size > 1) {
                videoRecyclerView?.isVisible = true
                val c = CenterLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
                videoRecyclerView?.layoutManager = c
                val adapter =
                    NewHouseDetailPlusGalleryVideoAdapter(R.layout.item_new_house_plus_gallery_video)
                newHouseDetailPlusGalleryVideoAdapter = adapter
                videoRecyclerView?.adapter = adapter
                // The report label is video_kind_name without hyphens, with "影音" appended for two
                // kinds. Tapping the row that is already playing opens the big-picture screen;
                // tapping any other row makes it the only playing row and loads it.
                adapter.onItemClick = { position, _ ->
                    var titleVideo = b[position].video_kind_name.replace("-", "")
                    if (titleVideo == "建商品牌" || titleVideo == "其他") {
                        titleVideo += "影音"
                    }
                    DataPushUtil.click(
                        this,
                        "相冊",
                        "詳情-$titleVideo"
                    )
                    if (adapter.data[position].playing) {
                        //打开大图
                        val intent =
                            Intent(this, NewHousePlusGalleryBigPictureActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString("ga_ad_tel", ga_ad_tel)
                        bundle.putString("post_id", post_id)
                        bundle.putSerializable("list", mList)
                        bundle.putInt("position", position)
                        bundle.putString("cate", b[position].cate)
                        bundle.putString("id", b[position].id)
                        bundle.putString("cate_name", b[position].cate_name)
                        intent.putExtras(bundle)
                        intent.putExtra("contacts", mContacts)
                        intent.putExtra("detail", mDetail)
                        val location = intArrayOf(1, 2)
                        // The transition starts from the ExoPlayer's bounds when it is visible,
                        // and from the WebView's bounds otherwise.
                        if (pv_video != null && pv_video?.visibility == View.VISIBLE == true) {
                            pv_video!!.getLocationOnScreen(location)
                            intent.putExtra("left", location[0])
                            intent.putExtra("top", location[1])
                            intent.putExtra("width", pv_video!!.width)
                            intent.putExtra("height", pv_video!!.height)
                            startActivity(intent)
                            overridePendingTransition(0, 0)
                        } else {
                            webView!!.getLocationOnScreen(location)
                            intent.putExtra("left", location[0])
                            intent.putExtra("top", location[1])
                            intent.putExtra("width", webView!!.width)
                            intent.putExtra("height", webView!!.height)
                            startActivity(intent)
                            overridePendingTransition(0, 0)
                        }
                        //全屏播放新页面
                    } else {
                        for (i in adapter.data.indices) {
                            adapter.data[i].playing = i == position
                        }
                        curPlayerPos = position
                        loadPlayer(adapter.data[position])
                        adapter.notifyDataSetChanged()
                        // A fresh RecyclerView.State is passed because this call is made outside a
                        // layout pass.
                        c.smoothScrollToPosition(videoRecyclerView, RecyclerView.State(), position)

                    }
                }
                // The start index is 0, or the index of the video whose id equals photo_id when
                // cate is empty or "video"; with no match it stays 0.
                curPlayerPos = 0
                if (cate.isEmpty() || cate == "video") {
                    //设置选中的photo_id 类型
                    for (index: Int in b.indices) {
                        if (b[index].id == photo_id) {
                            curPlayerPos = index
                            break
                        }
                    }
                }

                // The start row is marked before the list is submitted, so it is drawn as playing
                // from the first bind.
                b[curPlayerPos].playing = true
                adapter.setNewInstance(b)
                videoRecyclerView?.smoothScrollToPosition(curPlayerPos)
            } else {
                videoRecyclerView?.isVisible = false //如果只有一个
                curPlayerPos = 0
            }
            //获取播放
            iv_video_banner = childView.find<ImageView>(R.id.iv_video_banner)
            iv_video_pause = childView.find<ImageView>(R.id.iv_video_pause)
            // The cover shows the start video's big_img with a play button. The play button reads
            // curPlayerPos when tapped, so it loads whichever video is selected at that moment.
            val bigImg = b[curPlayerPos].big_img
            GlideUtil.loadImage(this, bigImg, iv_video_banner!!)
            iv_video_banner?.isVisible = true
            iv_video_pause?.isVisible = true
            iv_video_pause?.click { loadPlayer(b[curPlayerPos]) }
            // Autoplay happens only when no category was requested or the video category was;
            // otherwise the cover stays until play is tapped.
            if (cate.isEmpty() || cate == "video") {
                loadPlayer(b[curPlayerPos])
            }
        }
    }

    /**
     * WebView types 1 and 2 are paused through the page's JavaScript; every other type pauses the
     * ExoPlayer.
     */
    fun setVideoPause() {
        galleryItem?.let {
            if (it.video_type == 1 || it.video_type == 2) {
                webView?.loadUrl(
                    "javascript:window.AppAdapter.callJs(" +
                            "'{ \"_type\":  \"video_pause\" }'" + ")"
                )
            } else {
                pv_video?.onPause()
            }
        }
    }

    /**
     * Only ExoPlayer playback is resumed; a paused WebView video stays paused. The video strip is
     * then marked and scrolled again to curPlayerPos.
     */
    private fun setVideoResume() {
        galleryItem?.let {
            if (it.video_type != 1 && it.video_type != 2) {
                pv_video?.onResume()
            }
            newHouseDetailPlusGalleryVideoAdapter?.apply {
                for (i in this.data.indices) {
                    this.data[i].playing = i == curPlayerPos
                }
                this.notifyDataSetChanged()
                videoRecyclerView?.smoothScrollToPosition(curPlayerPos)
            }
        }
    }

    /**
     * Sets up the inline WebView. Its JavaScript interface is named "AppModel", and its time
     * listener forwards the page's play and total time to the presenter with post_id.
     */
    @SuppressLint("JavascriptInterface")
    private fun setWebView(b: List<GalleryItem>) {
        webView?.settings?.blockNetworkImage = true // 是否阻塞加载网络图片  协议http or https
        webView?.settings?.javaScriptEnabled = true
        val j = JavaScriptinterface(this, webView, "")
        j.setVideoPlayTimeListener(object : JavaScriptinterface.VideoPlayTimeListener {
            override fun sendVideoPlayTime(playTime: String, totalTime: String) {
                presenter?.sendVideoCount(playTime, totalTime, post_id)
            }
        })
        webView?.addJavascriptInterface(j, "AppModel")
        webView?.settings?.builtInZoomControls = true
        webView?.settings?.displayZoomControls = false
        webView?.settings?.loadWithOverviewMode = true
        webView?.settings?.loadsImagesAutomatically = true
        // Any Exception thrown while applying these four settings is swallowed, so the rest of the
        // setup still runs.
        try {
            webView?.settings?.domStorageEnabled = true
            webView?.settings?.databaseEnabled = true
            webView?.settings?.setAppCacheEnabled(true)
            webView?.settings?.allowFileAccess = true
        } catch (e: Exception) {
        }
        // With no network connection, only cached content is used.
        if (NetWorkType.isNetworkConnected(this)) {
            webView?.settings?.cacheMode = WebSettings.LOAD_DEFAULT
        } else {
            webView?.settings?.cacheMode = WebSettings.LOAD_CACHE_ONLY
        }
        webView?.settings?.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        webView?.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        webView?.webViewClient = object : WebViewClient() {
            // After every page load, the page is told to start playing and then gets the synthetic
            // tap from playVideo.
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                //通知JS开始播放
                webView?.loadUrl(
                    "javascript:window.AppAdapter.callJs(" +
                            "'{ \"_type\":  \"video_playing\" }'" + ")"
                )
                //模拟点击
                playVideo()
            }
        }
        webView?.webChromeClient = object : WebChromeClient() {
            // When the page asks for fullscreen, inline playback is paused, the cover and play
            // button return, and the big-picture screen opens at curPlayerPos from the WebView's
            // bounds.
            override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
                setVideoPause()
                iv_video_banner?.isVisible = true
                iv_video_pause?.isVisible = true
                iv_video_pause?.click { loadPlayer(b[curPlayerPos]) }
                //视频全屏到新页面播放
                //打开大图
                val intent = Intent(this@NewHouseDetailPlusGalleryActivity,NewHousePlusGalleryBigPictureActivity::class.java)
                val bundle = Bundle()
                bundle.putString("ga_ad_tel", ga_ad_tel)
                bundle.putString("post_id", post_id)
                bundle.putSerializable("list", mList)
                bundle.putInt("position", curPlayerPos)
                bundle.putString("cate", b[curPlayerPos].cate)
                bundle.putString("id", b[curPlayerPos].id)
                bundle.putString("cate_name", b[curPlayerPos].cate_name)
                intent.putExtras(bundle)
                intent.putExtra("contacts", mContacts)
                intent.putExtra("detail", mDetail)
                val location = intArrayOf(1, 2)
                webView!!.getLocationOnScreen(location)
                intent.putExtra("left", location[0])
                intent.putExtra("top", location[1])
                intent.putExtra("width", webView!!.width)
                intent.putExtra("height", webView!!.height)
                startActivity(intent)
                overridePendingTransition(0, 0)
            }

            override fun onHideCustomView() {

            }
        }
    }

    /**
     * Scans the sections from the bottom for the last one whose top is at or above scrollY. For
     * example, tops 0, 800 and 1900 with scrollY 1000 give index 1. The tab indicator moves there,
     * and video pauses once y passes 90dp and resumes otherwise.
     */
    private fun updateHeader(y: Int) {
        if (findViewById<LinearLayout>(R.id.srcollViewLayout).childCount > 0) {
            var currentPosition = 0
            for (i in findViewById<LinearLayout>(R.id.srcollViewLayout).childCount - 1 downTo 0) {
                val top =
                    findViewById<LinearLayout>(R.id.srcollViewLayout).getChildAt(i).top
                if ((findViewById<BorderScrollView>(R.id.bsv_detail)?.scrollY as Int) >= top) {
                    currentPosition = i
                    break
                }
            }
            findViewById<XTabLayout>(R.id.tabLayout)
                .setScrollPosition(currentPosition, 0f, true)
            Log.d("updateHeader", "$y")
            if (y > ScreenUtil.dpToPx(this, 90f)) {
                setVideoPause()
            } else {
                setVideoResume()
            }
        }

    }

    /**
     * Presenter bound to this view; its results arrive through showGallery.
     */
    override fun createPresenter(): NewHousePlusGalleryPresenter {
        return NewHousePlusGalleryPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_newhouse_detail_plus_gallery
    }

    /**
     * getExtras must run before the request because the request uses post_id.
     */
    override fun initData() {
        getExtras()
        initClick()
        presenter?.requestData(post_id) {}
    }

    /**
     * The call widget is created here, and getExtras fills it later.
     */
    override fun initView() {
        //透明状态栏
        StatusBarSpecial.applyStatusBarStyle(this)
        //给状态栏添加占位
        StatusBarSpecial.applyViewTop(this)
        //设置底部联系方式
        val bottomLayout = findViewById<LinearLayout>(R.id.bottomLayout)
        bottomCallPhoneWidget = BottomCallPhoneWidget(this, bottomLayout)
        bottomCallPhoneWidget?.label = "相冊列表-底部諮詢案場"
    }

    //----------------------------生命周期-------------------------------------

    override fun onBackPressed() {
        // The widget handles back first, then the activity finishes.
        bottomCallPhoneWidget?.onBackPressed()
        super.onBackPressed()
    }

    /**
     * Sends a last watch-time report in the same way loadPlayer does. The WebView is destroyed
     * only in the callback of a no-op script, after that script has run.
     */
    override fun onDestroy() {
        super.onDestroy()
        galleryItem?.let {
            //1、2-WebView, 3-exo
            if (it.video_type == 3) {
                //计算影音播放时间
                presenter?.sendVideoCount(
                    pv_video?.currentProgress.toString(),
                    pv_video?.videoTotalSeconds.toString(),
                    post_id
                )
            } else {
                //通知JS写统计时间
                webView?.loadUrl("javascript:window.AppAdapter.callJs('{ \"_type\":  \"video_time\" }')")
            }
        }
        webView?.let { w -> w.evaluateJavascript("void 0") { w.destroy() } }
        pv_video?.onDestroy()
        bottomCallPhoneWidget?.onDestroy()
    }

    /**
     * Leaving the screen pauses whichever player is active.
     */
    override fun onPause() {
        super.onPause()
        setVideoPause()
    }

    /**
     * Returning resumes ExoPlayer playback and marks the playing row again.
     */
    override fun onResume() {
        super.onResume()
        bottomCallPhoneWidget?.onResume()
        setVideoResume()
    }

    override fun onStop() {
        super.onStop()
        bottomCallPhoneWidget?.onStop()
    }

    /**
     * An empty gallery is ignored, so the sections already shown stay as they are.
     */
    override fun showGallery(data: NewHousePlusGallery) {
        if (!data.isEmpty()) {
            setTabAndScrollView(data)
        }
    }

}
