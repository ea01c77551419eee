/*
 * Shows one property article page. It reads the article id and counters from the launching intent,
 * requests the article, and fills a header, a RecyclerView of sections and a closing building
 * card, all inside one scroll view. Each titled section adds a heading row and a tab, so tabList,
 * the tabs and the adapter headings share one order. photoList collects image URLs in display
 * order for the full-screen viewer. Scrolling highlights the tab of the section under the tab bar,
 * and tapping a tab scrolls to that section using the same offset formula. The bottom bar actions
 * (share, LINE share, praise and collect) each call their own endpoint and update counters and
 * icons from the reply.
 */
package com.lanvavio.android.newhouse.view

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanvavio.android.baselib.util.StatisticsDeviceUtils
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.base.BaseApplication
import com.lanvavio.android.house591.interfaces.CommonResultCallBack
import com.lanvavio.android.house591.interfaces.ShareNumListener
import com.lanvavio.android.house591.ui.FullImageViewActivity
import com.lanvavio.android.house591.ui.MainActivity
import com.lanvavio.android.house591.util.AppUtil
import com.lanvavio.android.house591.util.GlideUtil
import com.lanvavio.android.house591.util.HttpHelper
import com.lanvavio.plugin.share.utils.ShareUtil
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.lanvavio.android.house591.widget.ShareDialog
import com.lanvavio.android.house591.widget.ToastUtil
import com.lanvavio.android.newhouse.adapter.NewHouseArticleAdapter
import com.lanvavio.android.newhouse.model.NewHouseArticleBean
import com.lanvavio.android.newhouse.model.Urls
import com.lanvavio.android.newhouse.plus.detail.NewHouseDetailPlusActivity
import com.lanvavio.android.newhouse.request.NewHouseArticleRequest
import com.lanvavio.android.newhouse.util.BannerTracking
import com.lanvavio.lib_base.util.AnimationUtil
import com.lanvavio.lib_base.util.ScreenUtil
import com.lanvavio.lib_network.Api
import com.lanvavio.lib_network.response.BaseResponse
import com.lanvavio.lib_network.response.DefaultResponseObserver
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.android.util.MobileUtil
import com.android.util.ScreenSize
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.activity_newhouse_article.*
import org.json.JSONObject

/**
 * description：開箱文
 */
@Route(path = "/newhouse/opennote")
class NewHouseArticleActivity : BaseActivity(), View.OnClickListener {

    /**
     * Filled by the ARouter injector from the post_id extra, then read again in initData. loadData
     * and every count request send it as the article id.
     */
    @JvmField
    @Autowired(name = "post_id")
    var article_id = ""

    /**
     * Compared with "splash" when leaving the page, and passed on as where_from when the building
     * detail page is opened.
     */
    @JvmField
    @Autowired(name = "from")
    var from: String = ""

    /**
     * Sent as type in doCollect. When no type extra arrives, onNext fills it from the response's
     * column news_type.
     */
    private var type = ""
    /**
     * "0" means not yet praised. Any other value blocks doPraise and switches the praise icon and
     * colours.
     */
    private var isPraise = ""
    /**
     * After the first load this holds the inverse of the server flag: 0 while the yellow icon
     * shows and 1 while the grey one shows. doCollect sends it unchanged as status.
     */
    private var has_fav = 0
    /**
     * Top offsets inside rv_article of each section heading, captured once on the first scroll
     * past the header photo. 0 means not captured or no such section, and such sections are
     * skipped when choosing a tab. catid_7 has no field because it never gets a tab.
     */
    private var catid_0_top = 0
    private var catid_1_top = 0
    private var catid_2_top = 0
    private var catid_3_top = 0
    private var catid_4_top = 0
    private var catid_5_top = 0
    private var catid_6_top = 0
    private var catid_8_top = 0
    /**
     * Last tab index moved to by scrolling. Together with isTabChangeLock it stops
     * refreshGuideTitle from re-scrolling the tab strip while the same section stays on top.
     */
    private var lastGuideIndex = 0
    private var praiseNum = 0
    private var shareNum = 0
    /**
     * Tab titles in the order the tabs were added, so lastIndexOf on a title gives that tab's
     * position in tl_tab, or -1 if there is no such tab.
     */
    private var tabList: ArrayList<String> = arrayListOf()
    /**
     * Image URLs in the order the viewer pages through them: the header photo first, then the pics
     * of every type 1 section item.
     */
    private val photoList: ArrayList<String> = arrayListOf()
    private var articleAdapter: NewHouseArticleAdapter? = null
    private var isTabChangeLock = false
    /**
     * Set on every scroll callback and cleared by clickTab. refreshGuideTitle moves the tab
     * indicator only while it is true.
     */
    private var isScrollViewTag = false
    /**
     * share1 to share3 from the article info. They are the three parts of the share dialog text
     * and of the LINE text.
     */
    private var shareContent1 = ""
    private var shareContent2 = ""
    private var shareContent3 = ""
    /**
     * The building from the response; tapping the building card opens its hid. It stays an empty
     * default until the load finishes.
     */
    private var currentBuild: NewHouseArticleBean.Build = NewHouseArticleBean.Build()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_newhouse_article)

        StatusBarSpecial.applyStatusBarStyle(this)
        StatusBarSpecial.applyViewTop(this)

        // Lets the layout draw under the status bar with dark status-bar icons; this flag needs
        // API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window?.decorView?.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }

        // initView must run first so the adapter and listeners exist before loadData adds rows.
        // initData sets article_id, which loadData sends.
        initView()
        initData()
        loadData()

        StatisticsDeviceUtils.statisticsDevice(this, "news")
    }

    private fun initView() {
        ib_back?.setOnClickListener(this)
        ll_bottom_share?.setOnClickListener(this)
        iv_head_share?.setOnClickListener(this)
        ll_bottom_line?.setOnClickListener(this)
        ll_bottom_praise?.setOnClickListener(this)
        ib_detail_collect?.setOnClickListener(this)
        iv_article_photo?.setOnClickListener(this)
        house_list_item_layout?.setOnClickListener(this)

        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.VERTICAL
        rv_article?.layoutManager = manager
        val items: ArrayList<NewHouseArticleBean.Catid> = arrayListOf()
        articleAdapter = NewHouseArticleAdapter(this, items)
        rv_article?.adapter = articleAdapter
        rv_article?.isNestedScrollingEnabled = false
        rv_article?.isFocusable = false
        rv_article?.setHasFixedSize(true)

        // Drives the tab bar from the scroll position. The bar stays hidden until the header photo
        // slides under the top header, and after that the tab of the deepest section scrolled past
        // is highlighted.
        bsv_article?.setOnScrollChanged { _, _, _, _ ->
            isScrollViewTag = true
            val scroll_y = bsv_article.scrollY
            // Example: a photo top of 600 and a header height of 150 give 450, so the tab bar
            // shows once scrollY exceeds 450.
            val topThreshold = iv_article_photo.top - ll_open_box_head.height
            if (scroll_y > topThreshold) {
                rl_tab?.visibility = View.VISIBLE

                // Offsets are read from rv_article's child views by adapter index, so this relies
                // on child i being the row for adapter item i. Only heading rows carry these
                // titles, so only heading positions are recorded.
                if (catid_0_top == 0) {
                    articleAdapter?.data?.forEachIndexed { index, catid ->
                        val tab_name = catid?.content
                        val chlid_view = rv_article?.getChildAt(index)
                        if (chlid_view != null && !TextUtils.isEmpty(tab_name)) {
                            when (tab_name) {
                                "編輯解讀" -> catid_0_top = chlid_view.top
                                "綜合評分" -> catid_1_top = chlid_view.top
                                "價格行情" -> catid_2_top = chlid_view.top
                                "地段環境" -> catid_3_top = chlid_view.top
                                "交通配套" -> catid_4_top = chlid_view.top
                                "社區規劃" -> catid_5_top = chlid_view.top
                                "發展潛力" -> catid_6_top = chlid_view.top
                                "建案影音" -> catid_8_top = chlid_view.top
                            }
                        }
                    }
                }

                val scroll_y2 = bsv_article.scrollY
                // Point at which the building card counts as reached: the card top minus the
                // screen height, plus the bottom bar and header heights. Example: 5000 - 1920 +
                // 150 + 150 = 3380.
                val topThreshold1 = house_list_item_layout.top - ScreenUtil.getScreenHeight(this) + ll_bottom_praise_share.height + ll_open_box_head.height
                if (scroll_y2 >= topThreshold1) {
                    refreshGuideTitle(tabList.lastIndexOf("當前建案"))
                } else {
                    // Checks run from the last section up to the first, so the deepest heading
                    // that has passed under the tab bar wins. Example: catid_3_top 1200, header
                    // 300 and tab 120 select 地段環境 from scrollY 1380 until a later section's
                    // threshold is reached; if none match, 編輯解讀 is used.
                    if (catid_8_top != 0 && bsv_article.scrollY >= catid_8_top + ll_open_box_header.height - tl_tab.height) {
                        refreshGuideTitle(tabList.lastIndexOf("建案影音"))
                        return@setOnScrollChanged
                    }
                    if (catid_6_top != 0 && bsv_article.scrollY >= catid_6_top + ll_open_box_header.height - tl_tab.height) {
                        refreshGuideTitle(tabList.lastIndexOf("發展潛力"))
                        return@setOnScrollChanged
                    }
                    if (catid_5_top != 0 && bsv_article.scrollY >= catid_5_top + ll_open_box_header.height - tl_tab.height) {
                        refreshGuideTitle(tabList.lastIndexOf("社區規劃"))
                        return@setOnScrollChanged
                    }
                    if (catid_4_top != 0 && bsv_article.scrollY >= catid_4_top + ll_open_box_header.height - tl_tab.height) {
                        refreshGuideTitle(tabList.lastIndexOf("交通配套"))
                        return@setOnScrollChanged
                    }
                    if (catid_3_top != 0 && bsv_article.scrollY >= catid_3_top + ll_open_box_header.height - tl_tab.height) {
                        refreshGuideTitle(tabList.lastIndexOf("地段環境"))
                        return@setOnScrollChanged
                    }
                    if (catid_2_top != 0 && bsv_article.scrollY >= catid_2_top + ll_open_box_header.height - tl_tab.height) {
                        refreshGuideTitle(tabList.lastIndexOf("價格行情"))
                        return@setOnScrollChanged
                    }
                    if (catid_1_top != 0 && bsv_article.scrollY >= catid_1_top + ll_open_box_header.height - tl_tab.height) {
                        refreshGuideTitle(tabList.lastIndexOf("綜合評分"))
                        return@setOnScrollChanged
                    }
                    refreshGuideTitle(tabList.lastIndexOf("編輯解讀"))
                }
            } else {
                rl_tab?.visibility = View.GONE
            }
        }
        // Reselecting a tab also calls clickTab, so tapping the current tab scrolls back to the
        // start of its section.
        tl_tab?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
                clickTab(tab)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                clickTab(tab)
            }
        })
        // indexOf returns the first match, so a URL listed twice opens the viewer at its first
        // occurrence. URLs not in photoList are ignored.
        articleAdapter?.setOnImageClickListener(object : NewHouseArticleAdapter.OnImageClickListener {
            override fun onItemClick(img_url: String) {
                if (photoList.contains(img_url)) {
                    val position = photoList.indexOf(img_url)
                    jumpFullImageActivity(position)
                }
            }
        })
        // The LINE share button is hidden when the LINE app package is not installed.
        if (!AppUtil.isAppInstalled(this, "jp.naver.line.android")) {
            ll_bottom_line?.visibility = View.GONE
        }
    }

    private fun jumpFullImageActivity(position: Int) {
        val intent = Intent(this, FullImageViewActivity::class.java)
        // The viewer receives the whole list and a start index; index 0 is the header photo.
        intent.putStringArrayListExtra("photo_list", photoList)
        intent.putExtra("position", position)
        startActivity(intent)
    }

    private fun clickTab(tab: TabLayout.Tab?) {
        isScrollViewTag = false

        // The 當前建案 tab has no heading row, so it scrolls to the building card's top instead.
        if (tab?.text == "當前建案") {
            val top = house_list_item_layout.top
            bsv_article?.smoothScrollTo(0, top)
        } else articleAdapter?.data?.forEachIndexed { index, item ->
            if (item?.content == tab?.text) {
                val view = rv_article?.getChildAt(index)
                if (view != null) {
                    // Uses the same formula as the scroll listener, so the scroll stops where that
                    // section's tab becomes the selected one. return ends the search at the first
                    // matching heading.
                    val topThreshold = view.top + ll_open_box_header.height - tl_tab.height
                    bsv_article?.smoothScrollTo(0, topThreshold)
                }
                return
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initData() {
        // Re-reads the extras the injector filled, plus type and the two counters. The counters
        // only show until loadData's response replaces them.
        val bundle = intent?.extras
        if (bundle != null) {
            article_id = if (bundle.containsKey("post_id")) {
                "" + bundle.getString("post_id")
            } else ""
            from = if (bundle.containsKey("from")) {
                "" + bundle.getString("from")
            } else ""
            type = if (bundle.containsKey("type")) {
                "" + bundle.getString("type")
            } else ""
            val share_num = if (bundle.containsKey("share_num")) {
                "" + bundle.getString("share_num")
            } else {
                "0"
            }
            val praise_num = if (bundle.containsKey("praise_num")) {
                "" + bundle.getString("praise_num")
            } else {
                "0"
            }
            // A non-numeric counter throws into the empty catch. If share_num fails, praise_num is
            // never parsed, and both keep their default of 0.
            try {
                if (!TextUtils.isEmpty(share_num)) {
                    shareNum = Integer.parseInt(share_num)
                }
                if (!TextUtils.isEmpty(praise_num)) {
                    praiseNum = Integer.parseInt(praise_num)
                }
            } catch (_: Exception) {
            }
        }
        tv_detail_title?.text = "開箱文"
    }

    private fun loadData() {
        // Shows a loading view over rl_article that onNext dismisses.
        showLoading(rl_article)
        val request = NewHouseArticleRequest(article_id, mLiftcycle)
        Api.getInstance().doRequest(request).subscribe(object : DefaultResponseObserver<BaseResponse<NewHouseArticleBean>>() {
            override fun onNext(t: BaseResponse<NewHouseArticleBean>) {
                dismissLoading()
                t.data?.run {
                    // The assignments run in order, so a count that fails to parse skips every
                    // later field in this block, leaving those at their previous values.
                    try {
                        has_fav = this.article?.info?.has_fav ?: 0
                        shareNum =
                            Integer.parseInt(this.article?.info?.share_num ?: "0")
                        praiseNum = Integer.parseInt(this.article?.info?.praise_num ?: "0")
                        isPraise = this.article?.info?.is_praised ?: "0"
                        shareContent1 = this.article?.info?.share1 ?: ""
                        shareContent2 = this.article?.info?.share2 ?: ""
                        shareContent3 = this.article?.info?.share3 ?: ""

                    } catch (_: Exception) {
                    }

                    // The icon is drawn from the server flag, and the next line inverts the flag
                    // into the status that doCollect will send.
                    ib_detail_collect?.setImageResource(if (has_fav == 0) R.drawable.ic_favorite_border_gray else R.drawable.ic_favorite_yellow)
                    has_fav = if (has_fav == 0) 1 else 0
                    tv_bottom_share?.text = shareNum.toString()
                    updatePraiseUi()
                    // column's news_type fills type only when the intent gave none.
                    column?.apply {
                        if (TextUtils.isEmpty(this@NewHouseArticleActivity.type)) this@NewHouseArticleActivity.type = "${this.news_type}"
                    }
                    val info = this.article?.info

                    tv_article_title?.text = "${info?.title}"
                    tv_article_date?.text = "${info?.create_date}"
                    tv_article_author?.text = "${info?.author_str}"
                    tv_article_readnum?.text = "${info?.browsenum}"
                    GlideUtil.loadImage(this@NewHouseArticleActivity, "${info?.detail_thumb}", iv_article_photo)
                    // The header photo is added before any section pics, so it sits at index 0 of
                    // photoList, which is where iv_article_photo opens the viewer.
                    photoList.add("${info?.detail_thumb}")
                    // The FROM_HTML_MODE_COMPACT overload needs API 24; older devices use the
                    // single-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        tv_article_advantage?.text =
                            Html.fromHtml("${info?.advantage}", Html.FROM_HTML_MODE_COMPACT)
                        tv_article_disadvantage?.text =
                            Html.fromHtml("${info?.disadvantage}", Html.FROM_HTML_MODE_COMPACT)
                    } else {
                        @Suppress("DEPRECATION")
                        tv_article_advantage?.text = Html.fromHtml("${info?.advantage}")
                        @Suppress("DEPRECATION")
                        tv_article_disadvantage?.text = Html.fromHtml("${info?.disadvantage}")
                    }
                    // Requests the current read count, which replaces the browsenum text set above
                    // when it arrives.
                    getBrowseNum()

                    // The call order fixes the order of sections, tabs and photoList. catid_7
                    // passes an empty title, so its items are added with no heading or tab,
                    // between 綜合評分 and 價格行情.
                    addItem(article?.detail?.catid_0, "編輯解讀", "")
                    addItem(article?.detail?.catid_1, "綜合評分", "${info?.comp_socre}")
                    addItem(article?.detail?.catid_7, "", "")
                    addItem(article?.detail?.catid_2, "價格行情", "${info?.price_socre}")
                    addItem(article?.detail?.catid_3, "地段環境", "${info?.area_socre}")
                    addItem(article?.detail?.catid_4, "交通配套", "${info?.traffic_socre}")
                    addItem(article?.detail?.catid_5, "社區規劃", "${info?.plan_socre}")
                    addItem(article?.detail?.catid_6, "發展潛力", "${info?.pote_socre}")
                    addItem(article?.detail?.catid_8, "建案影音", "")
                    // The building card row and its tab are appended last, making 當前建案 the final
                    // tab.
                    build?.apply {
                        val catid = NewHouseArticleBean.Catid("當前建案", 0, ArrayList(), 0, "", null, 3)
                        articleAdapter?.addData(catid)
                        tl_tab?.addTab(tl_tab.newTab().setText("當前建案"))
                        tabList.add("當前建案")
                        currentBuild = this
                        setBuild(this)
                    }

                    // Closes the adapter's load-more state and marks that no more pages follow,
                    // since the whole article arrives in one response.
                    articleAdapter?.loadMoreModule?.loadMoreComplete()
                    articleAdapter?.loadMoreModule?.loadMoreEnd(true)
                    articleAdapter?.notifyDataSetChanged()
                }
            }
        })
    }

    /**
     * 添加项
     *
     * @param catidList 数据集合
     * @param title     标题
     * @param score     分数
     */
    private fun addItem(catidList: List<NewHouseArticleBean.Catid>?, title: String, score: String) {
        // A null or empty list adds nothing, not even a heading or a tab.
        catidList?.apply {
            if (isEmpty()) return@apply

            // A non-empty title adds a heading row carrying the score and a tab with the same
            // text, which keeps tabList and tl_tab in step.
            if (!TextUtils.isEmpty(title)) {
                val catid = NewHouseArticleBean.Catid(title, 0, ArrayList(), 0, score, null, 3)
                articleAdapter?.addData(catid)
                tl_tab?.addTab(tl_tab.newTab().setText("$title"))
                tabList.add("$title")
            }

            for (i in this) {
                // Each item's view type comes from its own type field. Type 1 items also append
                // their pics' 820x9999 URLs to photoList, in display order.
                i.itemType = i.type
                articleAdapter?.addData(i)
                if (i.type == 1) {
                    for (pic in i.pics) {
                        photoList.add("${pic.url?.`820x9999`}")
                    }
                }
            }
        }
    }

    /**
     * Reports a share of the given type for this article and device. On status "1" with non-empty
     * data, the share_num in data goes to doShareAdd.
     */
    private fun statisticsShareNewsData(type: String) {
        val params: MutableMap<String, String> = HashMap()
        params["id"] = article_id
        params["mobile_id"] = MobileUtil.getSoleId(this)
        params["type"] = type
        HttpHelper.getUrlCommon(this, Urls.URL_APP_SUBJECT_COUNT, params, object : CommonResultCallBack() {
            override fun onSuccess(result: String) {
                try {
                    val json = JSONObject(result)
                    val status: String = if (json.isNull("status")) "" else json.getString("status")
                    if (!TextUtils.isEmpty(status) && status == "1") {
                        val data: String? = if (json.isNull("data")) null else json.getString("data")
                        if (!TextUtils.isEmpty(data)) {
                            val dataJson = JSONObject(data)
                            val share_num = if (dataJson.isNull("share_num")) "" else dataJson.getString("share_num")
                            doShareAdd(share_num)
                        }
                    }
                } catch (_: Exception) {
                }
            }
        })
    }

    /**
     * Posts the article id. On status "1" with non-empty data it shows the returned browse_num;
     * any parse error leaves the text unchanged.
     */
    private fun getBrowseNum() {
        val params: MutableMap<String, String> = HashMap()
        params["id"] = article_id
        HttpHelper.postUrlCommon(this, Urls.URL_NEW_HOUSE_BROWSE, params, object : CommonResultCallBack() {
            override fun onSuccess(result: String) {
                try {
                    val json = JSONObject(result)
                    val status: String = if (json.isNull("status")) "" else json.getString("status")
                    if (!TextUtils.isEmpty(status) && status == "1") {
                        val data: String? = if (json.isNull("data")) null else json.getString("data")
                        if (!TextUtils.isEmpty(data)) {
                            val dataJson = JSONObject(data)
                            val browse_num = if (dataJson.isNull("browse_num")) "" else dataJson.getString("browse_num")
                            tv_article_readnum?.text = "$browse_num"
                        }
                    }
                } catch (_: Exception) {
                }
            }
        })
    }

    /**
     * A non-empty sharenum replaces the local count, and an empty one adds one to it. The result
     * is shown in tv_bottom_share.
     */
    private fun doShareAdd(sharenum: String) {
        if (TextUtils.isEmpty(sharenum)) {
            shareNum += 1
        } else try {
            shareNum = Integer.parseInt(sharenum)
        } catch (_: Exception) {
        }

        tv_bottom_share?.text = "$shareNum"
    }

    /**
     * A request is sent only while isPraise is "0"; otherwise only a toast appears.
     */
    private fun doPraise() {
        if (isPraise == "0") {
            val params: MutableMap<String, String> = HashMap()
            params["id"] = article_id
            params["mobile_id"] = MobileUtil.getSoleId(this)
            HttpHelper.postUrlCommon(this, Urls.URL_NEW_HOUSE_PRAISE, params, object : CommonResultCallBack() {
                override fun onSuccess(result: String) {
                    try {
                        val json = JSONObject(result)
                        val status: String = if (json.isNull("status")) "" else json.getString("status")
                        if (!TextUtils.isEmpty(status) && status == "1") {
                            val data: String? = if (json.isNull("data")) null else json.getString("data")
                            if (!TextUtils.isEmpty(data)) {
                                val dataJson = JSONObject(data)
                                val praise_num = if (dataJson.isNull("praise_num")) "" else dataJson.getString("praise_num")
                                // On status "1" with data, this marks the article as praised,
                                // bumps the count through doPraiseAdd and plays a scale animation.
                                // Any other status shows the already-praised toast.
                                if (isPraise == "0") {
                                    isPraise = "1"
                                }
                                doPraiseAdd(praise_num)
                                iv_bottom_praise?.startAnimation(AnimationUtil.scaleToBig())
                            }
                        } else {
                            ToastUtil.showBaseToast(this@NewHouseArticleActivity, "已經點過贊了")
                        }
                        // Redraws the icon, colours and count whether or not the request
                        // succeeded.
                        updatePraiseUi()
                    } catch (_: Exception) {
                    }
                }
            })
        } else {
            ToastUtil.showBaseToast(this, "已經點過讚了")
        }
    }

    /**
     * The icon and both text colours follow isPraise: "0" gives the plain icon and grey text, any
     * other value gives the chosen icon and blue text.
     */
    private fun updatePraiseUi() {
        iv_bottom_praise?.setImageResource(if (isPraise == "0") R.drawable.icon_zan else R.drawable.icon_zan_chose)
        tv_bottom_zan?.setTextColor(ContextCompat.getColor(this, if (isPraise == "0") com.lanvavio.log.R.color.color_999999 else com.lanvavio.log.R.color.color_2478d2))
        tv_bottom_praise?.setTextColor(ContextCompat.getColor(this, if (isPraise != "0") com.lanvavio.log.R.color.color_2478d2 else com.lanvavio.log.R.color.color_999999))
        tv_bottom_praise?.text = "$praiseNum"
    }

    /**
     * A non-empty praise value replaces praiseNum, and an empty one adds one to it.
     */
    private fun doPraiseAdd(praise: String) {
        if (TextUtils.isEmpty(praise)) praiseNum += 1
        else try {
            praiseNum = Integer.parseInt(praise)
        } catch (_: Exception) {
        }
        tv_bottom_praise?.text = "$praiseNum"
    }

    /**
     * Toggles collection. status carries has_fav, and user_id is the logged-in user's id, or "0"
     * for guests.
     */
    private fun doCollect() {
        val params: MutableMap<String, String> = HashMap()
        params["news_id"] = article_id
        params["type"] = "$type"
        params["status"] = "$has_fav"
        if (BaseApplication.getInstance().isHouseUserLogin) params["user_id"] = BaseApplication.getInstance().houseUserInfo.userId
        else params["user_id"] = "0"
        HttpHelper.postUrlCommon(this, Urls.URL_NEW_HOUSE_FAV, params, object : CommonResultCallBack() {
            override fun onSuccess(result: String) {
                try {
                    val json = JSONObject(result)
                    val status = if (json.isNull("status")) "" else json.getString("status")
                    if (!TextUtils.isEmpty(status) && status == "1") {
                        val data = if (json.isNull("data")) null else json.getString("data")
                        if (!TextUtils.isEmpty(data)) {
                            val dataJson = JSONObject(data!!)
                            val innerStatus = if (dataJson.isNull("status")) "" else dataJson.getString("status")
                            // Only an inner status of "1" changes anything. A request sent with
                            // status 0 switches to the grey icon and sets has_fav to 1. A request
                            // sent with 1 switches to yellow and sets 0, and guests get an extra
                            // line in the toast.
                            if (innerStatus == "1") {
                                if (has_fav == 0) {
                                    ib_detail_collect?.setImageResource(R.drawable.ic_favorite_border_gray)
                                    has_fav = 1
                                    ToastUtil.showBaseToast(this@NewHouseArticleActivity, "取消收藏!")
                                } else {
                                    if (BaseApplication.getInstance().isHouseUserLogin) {
                                        ToastUtil.showBaseToast(this@NewHouseArticleActivity, "收藏成功!")
                                    } else {
                                        ToastUtil.showBaseToast(this@NewHouseArticleActivity, "收藏成功!", "(登錄后可永久收藏)", -0x666667)
                                    }
                                    ib_detail_collect?.setImageResource(R.drawable.ic_favorite_yellow)
                                    has_fav = 0
                                }
                            }
                        }
                    } else {
                        // An outer status other than "1" shows the failure toast.
                        ToastUtil.showBaseToast(this@NewHouseArticleActivity, "收藏失敗，请稍后重试!")
                    }
                } catch (_: Exception) {
                }
            }
        })
    }

    /**
     * 当前建案
     *
     * @param build build
     */
    private fun setBuild(build: NewHouseArticleBean.Build) {
        // Fills the building card views from build; onNext is the only caller.
        build.run {
            GlideUtil.loadImage(this@NewHouseArticleActivity, this.photo_src, iv_icon)
            if (this.is_vip == "1") {
                iv_vip?.visibility = View.VISIBLE
                GlideUtil.loadLocalGifImage(
                    this@NewHouseArticleActivity,
                    R.drawable.icon_newhouse_vip,
                    R.drawable.no_photo_80x60,
                    iv_vip
                )
            } else {
                iv_vip?.visibility = View.GONE
            }

            tv_title?.text = this.build_name
            tv_room?.text = this.room
            tv_area?.text = this.area

            // The gap view between room and area shows only when both are non-empty.
            if (!TextUtils.isEmpty(this.room) && !TextUtils.isEmpty(this.area)) {
                v_gap?.visibility = View.VISIBLE
            } else {
                v_gap?.visibility = View.GONE
            }

            tv_address?.text = this.address
            tv_build_type?.text = this.build_type
            // The price texts are cleared first, so with no price both stay empty, and a unit
            // shows only together with a price.
            tv_price?.text = ""
            tv_price_unit?.text = ""
            if (!TextUtils.isEmpty(this.price)) {
                tv_price?.text = this.price
                if (!TextUtils.isEmpty(this.price_unit)) {
                    tv_price_unit?.text = this.price_unit
                }
            }
            // A tel_num of "0" counts as none and hides ll_tel.
            if (!TextUtils.isEmpty(this.tel_num) && this.tel_num != "0") {
                tv_tel?.text = this.tel_num + "通"
                ll_tel?.visibility = View.VISIBLE
            } else {
                ll_tel?.visibility = View.GONE
            }

            // is_video, is_full_sky, is_full_720 and a status of "3" each toggle their own badge
            // independently.
            if (this.is_video == "1") {
                iv_video?.visibility = View.VISIBLE
                GlideUtil.loadLocalImage(this@NewHouseArticleActivity, R.drawable.icon_video, iv_video)
            } else {
                iv_video?.visibility = View.GONE
            }
            if (this.is_full_sky == "1") {
                iv_sky?.visibility = View.VISIBLE
                GlideUtil.loadLocalImage(this@NewHouseArticleActivity, R.drawable.icon_sky, iv_sky)
            } else {
                iv_sky?.visibility = View.GONE
            }
            if (this.is_full_720 == "1") {
                iv_full?.visibility = View.VISIBLE
                GlideUtil.loadLocalImage(this@NewHouseArticleActivity, R.drawable.icon_720, iv_full)
            } else {
                iv_full?.visibility = View.GONE
            }
            if (this.status == "3") {
                iv_deal?.visibility = View.VISIBLE
                GlideUtil.loadLocalImage(this@NewHouseArticleActivity, R.drawable.ic_newhouse_deal, iv_deal)
            } else {
                iv_deal?.visibility = View.GONE
            }

            ll_open_box?.visibility = if (this.is_article == "1") View.VISIBLE else View.GONE

            val tag = this.tag
            // Up to four tags are shown in order, and an absent or empty entry hides its view.
            // Example: two tags show tv_tag_1 and tv_tag_2 and hide the other two. A null or empty
            // list hides all four.
            if (null != tag && tag.size > 0) {
                for (i in 0..3) when (i) {
                    0 -> {
                        if (tag.size > 0 && !TextUtils.isEmpty(tag[0])) {
                            setTagText(tv_tag_1, tag[0])
                        } else {
                            tv_tag_1?.visibility = View.GONE
                        }
                    }
                    1 -> {
                        if (tag.size > 1 && !TextUtils.isEmpty(tag[1])) {
                            setTagText(tv_tag_2, tag[1])
                        } else {
                            tv_tag_2?.visibility = View.GONE
                        }
                    }
                    2 -> {
                        if (tag.size > 2 && !TextUtils.isEmpty(tag[2])) {
                            setTagText(tv_tag_3, tag[2])
                        } else {
                            tv_tag_3?.visibility = View.GONE
                        }
                    }
                    3 -> {
                        if (tag.size > 3 && !TextUtils.isEmpty(tag[3])) {
                            setTagText(tv_tag_4, tag[3])
                        } else {
                            tv_tag_4?.visibility = View.GONE
                        }
                    }
                }
            } else {
                tv_tag_1?.visibility = View.GONE
                tv_tag_2?.visibility = View.GONE
                tv_tag_3?.visibility = View.GONE
                tv_tag_4?.visibility = View.GONE
            }

            // Resets the unit's and first tag's layout params to wrap content. The first tag gets
            // a 5 dp right margin, converted to pixels.
            val b_price = tv_price_unit?.layoutParams as LinearLayout.LayoutParams
            b_price.width = ViewGroup.LayoutParams.WRAP_CONTENT
            b_price.height = ViewGroup.LayoutParams.WRAP_CONTENT
            b_price.setMargins(0, 0, 0, 0)
            tv_price_unit?.layoutParams = b_price

            val tagp1 = tv_tag_1?.layoutParams as LinearLayout.LayoutParams
            tagp1.width = ViewGroup.LayoutParams.WRAP_CONTENT
            tagp1.height = ViewGroup.LayoutParams.WRAP_CONTENT
            tagp1.setMargins(0, 0, ScreenSize.dipToPx(this@NewHouseArticleActivity, 5.0f), 0)
            tv_tag_1?.layoutParams = tagp1

            tv_room?.visibility = View.VISIBLE
            v_divider_normal?.visibility = View.GONE
        }
    }

    /**
     * Shows a tag with fixed text and background colours.
     */
    private fun setTagText(tv_tag: TextView?, tag: String) {
        tv_tag?.text = tag
        tv_tag?.visibility = View.VISIBLE
        tv_tag?.setTextColor(Color.parseColor("#95abc2"))
        tv_tag?.setBackgroundColor(Color.parseColor("#f2f6fa"))
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ib_back -> {
                // When the page was opened from splash, MainActivity is started before finishing.
                if (from == "splash") {
                    val intent = Intent(this, MainActivity::class.java)
                    startActivity(intent)
                }
                finish()
            }
            R.id.ll_bottom_share, R.id.iv_head_share -> {
                val dialog = ShareDialog(this, "open_box", shareContent1, shareContent2, shareContent3, "")
                dialog.setArticle_id(article_id)
                // Counts reported by the dialog go through doShareAdd.
                dialog.setShareNumListener(object : ShareNumListener {
                    override fun onShareNumListener(sharetype: String, sharenum: String) {
                        doShareAdd(sharenum)
                    }
                })
                dialog.showDialog()
            }
            R.id.ll_bottom_line -> {
                // Joins the three share parts with line breaks and adds s=xwal to the second part,
                // then records a "line" share through statisticsShareNewsData.
                val s = if (!shareContent2.contains("?")) shareContent1 + "\n" + shareContent2 + "?s=xwal \n" + shareContent3
                else shareContent1 + "\n" + shareContent2 + "&s=xwal \n" + shareContent3
                ShareUtil.doShareLine(this, s)
                statisticsShareNewsData("line")
            }
            R.id.ll_bottom_praise -> doPraise()
            R.id.ib_detail_collect -> doCollect()
            R.id.iv_article_photo -> jumpFullImageActivity(0)
            R.id.house_list_item_layout -> {
                // Records a banner id before opening the detail page for currentBuild.hid. Before
                // the load finishes, currentBuild is the empty default.
                BannerTracking.setBannerId(this, "3227")

                val intent = Intent(this, NewHouseDetailPlusActivity::class.java)
                intent.putExtra("post_id", currentBuild.hid)
                intent.putExtra("where_from", from)
                startActivity(intent)
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Mirrors the back button: from splash it also starts MainActivity.
        if (from == "splash") {
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
        }
        finish()
    }

    /**
     * 滚动滚到index时scrollview顶部显示的内容，TabLayout也滚动到相应位置
     */
    private fun refreshGuideTitle(index: Int) {
        // Moving to a different index releases the lock. The tab strip moves only while unlocked
        // and isScrollViewTag is true, and the lock is set even when nothing moves. Example: after
        // a move to 2, further callbacks with 2 do nothing until another index arrives.
        if (lastGuideIndex != index) {
            isTabChangeLock = false
        }
        if (!isTabChangeLock) {
            isTabChangeLock = true
            if (isScrollViewTag) {
                tl_tab?.setScrollPosition(index, 0f, true)
                lastGuideIndex = index
            }
        }
    }
}
