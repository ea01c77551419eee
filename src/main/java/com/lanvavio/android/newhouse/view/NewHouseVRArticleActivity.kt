/*
 * Shows a filterable, paged list of new-house projects in one of two modes, chosen by the "type"
 * extra: "vr" or "article". onCreate reads the extras into the filter fields, sets up the header,
 * the list and a float icon, builds four filter tabs, and then fetches page one. Every filter
 * listener writes its own field, resets page to 1 and calls loadData(true), which rebuilds the
 * request from all the shared fields. The adapter's load-more callback increments page and calls
 * loadData(false) to append. Item taps open a detail screen, an article screen or a consult
 * dialog; that dialog's FreePhoneDialog is kept so the back handlers can hang it up.
 */
package com.lanvavio.android.newhouse.view

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.lanvavio.android.baselib.util.StringUtils
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.interfaces.AppBarStateChangeListener
import com.lanvavio.android.house591.ui.commercialrealestate.view.ExpandTabViewOtherByBusiness
import com.lanvavio.android.house591.util.GlideUtil
import com.lanvavio.android.house591.util.NewGaUtils
import com.lanvavio.android.house591.util.NewhouseVRArticleXMLPraser
import com.lanvavio.android.house591.util.PrefUtils
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.lanvavio.android.house591.view.DragView
import com.lanvavio.android.house591.view.expandtab.SingleGridViewListMultiFilterView
import com.lanvavio.android.house591.view.expandtab.SingleListFilterView
import com.lanvavio.android.house591.view.expandtab.ThreeListFilterViewByVRArticle
import com.lanvavio.android.house591.widget.FreePhoneDialog
import com.lanvavio.android.house591.widget.ShareDialog
import com.lanvavio.android.house591.widget.ToastUtil
import com.lanvavio.android.newhouse.adapter.NewHouseVRArticleAdapter
import com.lanvavio.android.newhouse.model.MockNewHouseData
import com.lanvavio.android.newhouse.model.NewHouseVRArticleBean
import com.lanvavio.android.newhouse.plus.detail.NewHouseDetailPlusActivity
import com.lanvavio.android.newhouse.request.NewHouseVRArticleRequest
import com.lanvavio.android.newhouse.util.DialTelephone
import com.lanvavio.android.newhouse.util.NewHouseCountUtil
import com.lanvavio.lib_network.Api
import com.lanvavio.lib_network.response.BaseResponse
import com.lanvavio.lib_network.response.DefaultResponseObserver
import com.lanvavio.lib_widget.refresh.HouseLoadMoreView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.appbar.AppBarLayout
import kotlinx.android.synthetic.main.activity_newhouse_vr_article.*

class NewHouseVRArticleActivity: BaseActivity(),View.OnClickListener {
    private lateinit var mContext: Context
    private var vrArticleAdapter: NewHouseVRArticleAdapter? = null
    // Mode key, "vr" or "article". When extras exist but hold no "type", initData sets it to "vr".
    // It picks the header, the endpoint, the itemType and the analytics labels.
    private var type = ""
    // regionid and sectionid hold the area filter. total_price, total_price_min, total_price_max,
    // room and sort_type hold the other tab choices as strings, which go unchanged into
    // NewHouseVRArticleRequest.
    private var regionid = ""
    private var sectionid = ""
    private var total_price = ""
    private var total_price_min = ""
    private var total_price_max = ""
    private var room = ""
    // One-based page index. Each filter change resets it to 1, and each load-more increments it
    // before calling loadData(false).
    private var page = 1
    // Bumped by each refresh; a response from an older refresh or its load-more is ignored.
    private var requestSeq = 0
    private var sort_type = ""
    // The share fields are filled from share_info in each response. They stay empty until a
    // response carries it, so a share tap before then passes empty strings.
    private var shareUrl = ""
    private var shareContent = ""
    private var shareFrom = ""
    // Built by the consult dialog's first button and null until then, so the float icon and the
    // back handlers have nothing to act on before that.
    private var freePhoneDialog: FreePhoneDialog? = null
    // Draggable float icon, created hidden in initView. Its visibility decides which
    // FreePhoneDialog view showPhoneDialog opens.
    private var rl_detail_float_icon: ImageView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setContentView, because window features cannot be requested once content
        // has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_newhouse_vr_article)
        StatusBarSpecial.applyStatusBarStyle(this)
        StatusBarSpecial.applyViewTop(this)
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, so older devices get only the
        // status bar style applied above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        mContext = this
        // Order matters: initData sets type and regionid, initView reads type for the header,
        // initExpandTabView reads regionid to preselect the area, and loadData(true) then sends
        // the first request with these values.
        initData()
        initView()
        initExpandTabView()
        loadData(true)
    }

    private fun initData() {
        // With no extras at all, nothing here runs and regionid and type stay empty. initView then
        // keeps the layout's header, and loadData uses the article endpoint because type is not
        // "vr".
        intent?.extras?.let {
            if (it.containsKey("regionid")) {
                regionid = it.getString("regionid").toString()
            } else {
                // Without a regionid extra, the last city saved in PrefUtils is used. Its "id"
                // entry is stringified, so a missing entry becomes "null".
                regionid = PrefUtils.getLastCity(mContext)["id"].toString()
            }
            // The section filter always starts empty and changes only when the area view reports a
            // selection.
            sectionid = ""
            type = if (it.containsKey("type")) it.getString("type").toString() else "vr"
        }
    }

    // Builds the four tab panels in the order area, total price, room layout, sort. Each panel's
    // index in viewArray is the selectPosition seen by the button listener and the viewPosition
    // passed to setExpandTitle.
    private fun initExpandTabView() {
        val viewArray = ArrayList<View>()
        val mTextArray = ArrayList<String>()
        val parser = NewhouseVRArticleXMLPraser()
        parser.setAddUnLimit(true)
        val rentParser = parser.parser(this)
        //區域
        val mRegionNum = rentParser[0].firstEntity.size
        // Index of the parsed region whose value equals regionid, found by a linear scan. It stays
        // 0 when nothing matches, for example when regionid is empty.
        var mRegionDefaultNum = 0
        for (i in 0 until mRegionNum) {
            if (rentParser[0].firstEntity[i].value == this.regionid) {
                mRegionDefaultNum = i
                break
            }
        }
        val areaView = ThreeListFilterViewByVRArticle(this, "區域", rentParser, 0, mRegionDefaultNum, 0)
        mTextArray.add("區域")
        viewArray.add(areaView)


        //總價
        val mPriceData = when (regionid) {
            "1" -> {
                MockNewHouseData.mockTaipeiTotalPriceData()
            }
            "3" -> {
                MockNewHouseData.mockXinbeiTotalPriceData()
            }
            else -> {
                MockNewHouseData.mockNormalTotalPriceData()
            }
        }
        // mPriceData comes from mockTaipeiTotalPriceData for regionid "1",
        // mockXinbeiTotalPriceData for "3" and mockNormalTotalPriceData otherwise. The choice is
        // made once here, so a later area change does not swap the price options.
        val priceView = SingleGridViewListMultiFilterView(this, mPriceData, "總價", true, false, true, "萬"
            ,R.drawable.bg_conner_2478d2, ContextCompat.getColor(this, R.color.color_2478d2),
            R.drawable.bg_conner_blue3)
        mTextArray.add("總價")
        viewArray.add(priceView)

        //格局
        val mRoomData = MockNewHouseData.mockRoomData()
        val roomView = SingleGridViewListMultiFilterView(this, mRoomData, "格局", false, true, true, ""
            ,R.drawable.bg_conner_2478d2, ContextCompat.getColor(this, R.color.color_2478d2),
            R.drawable.bg_conner_blue3)
        mTextArray.add("格局")
        viewArray.add(roomView)

        //排序
        val sortData = MockNewHouseData.mockVRArticleSortData()
        // The sort tab gets an empty title; setExpandBlack later swaps its icon between the normal
        // and pressed drawables.
        val sortView = SingleListFilterView(this, sortData, "", true)
        mTextArray.add("")
        viewArray.add(sortView)

        etv_expand?.setValue(mTextArray, viewArray, false, true)
        etv_expand?.setIconDrawable(R.drawable.arrow_down_presssed_newhouse)

        etv_expand?.setOnButtonClickListener(object : ExpandTabViewOtherByBusiness.OnButtonClickListener {
            override fun onClick(selectPosition: Int) {
                // Any tab tap collapses the app bar. The price and room panels are then re-marked
                // with the saved total_price and room, so they reopen showing the filter currently
                // applied.
                abl_appbar?.setExpanded(false)
                val title = "VR賞屋"
                when(selectPosition) {
                    0 -> {
                        // Labels use "開箱實測" whenever type is not "vr", so an empty type is logged
                        // as article mode, for example "<city>開箱實測-篩選".
                        NewGaUtils.doSendEvent(mContext, "新建案列表頁",
                            StringUtils.getCityNamegByID(regionid).toString() + (if (type != "vr") "開箱實測" else title) + "-篩選", "區域")
                    }
                    1 -> {
                        priceView.setHistoryValueSelected(total_price)
                        NewGaUtils.doSendEvent(mContext, "新建案列表頁",
                            StringUtils.getCityNamegByID(regionid).toString() + (if (type != "vr") "開箱實測" else title) + "-篩選", "總價")
                    }

                    2 -> {
                        roomView.setHistoryValueSelected(room)
                        NewGaUtils.doSendEvent(mContext, "新建案列表頁",
                            StringUtils.getCityNamegByID(regionid).toString() + (if (type != "vr") "開箱實測" else title) + "-篩選", "格局")
                    }
                    3-> {
                        NewGaUtils.doSendEvent(mContext, "新建案列表頁",
                            StringUtils.getCityNamegByID(regionid).toString() + (if (type != "vr") "開箱實測" else title) + "-篩選", "排序")
                    }
                }
            }

            override fun onCancel(selectPosition: Int) {
            }
        })

        // The area title starts from the saved last city's name, even when regionid came from
        // extras. areaView is then marked with regionid and section "0".
        setExpandTitle(0, PrefUtils.getLastCity(this)["name"] as String, false)
        areaView.setHistoryValueSelectedNoRequest(0,regionid,0.toString())
        areaView.setOnSelectListener(object : ThreeListFilterViewByVRArticle.OnSelectListener {
            override fun getValue(showText: String?, supervalues: String?, regionids: String?, sectionids: String?) {
                Log.d("SelectListener", "showText$showText supervalue$supervalues regionid$regionids sectionid$sectionids")
                // This event is sent before regionid is overwritten, so its city prefix is the
                // previously selected region, not the new one.
                NewGaUtils.doSendEvent(this@NewHouseVRArticleActivity, "新建案列表頁",
                    StringUtils.getCityNamegByID(regionid).toString() + (if (type == "vr") "VR賞屋" else "開箱實測") + "-篩選-區域", showText)
                setExpandTitle(0, showText.toString(), false)
                // regionids and sectionids are stringified, so a null from the view becomes the
                // string "null" and is sent as such.
                regionid = regionids.toString()
                sectionid = sectionids.toString()
                page= 1
                loadData(true)
            }
        })

        priceView.setOnSelectListener(object : SingleGridViewListMultiFilterView.OnSelectListener {
            override fun getValue(showText: String?, valueList: ArrayList<String>, nameList: ArrayList<String>, min: Int, max: Int) {
                // An empty or null showText is ignored entirely: the title is not changed, no
                // field is updated and no request is sent.
                if (!TextUtils.isEmpty(showText)) {
                    val valueShowText = if ("不限" == showText) "總價" else showText!!
                    // Two or more picks show a count, so a valueList of size 3 gives "總價(3)". "不限"
                    // resets the title to "總價" and gives it the default color.
                    val priceText = if (valueList.size >= 2) "總價(" + valueList.size + ")" else valueShowText
                    setExpandTitle(1, priceText, "不限" == showText)
                    val size = nameList.size
                    // Each named option except "不限" is logged as its own event. When there are no
                    // named options, a nonzero min or max is logged once as "自定義".
                    if (size > 0) {
                        for (i in 0 until size) {
                            if (nameList[i] != "不限") {
                                NewGaUtils.doSendEvent(mContext, "新建案列表頁",
                                    StringUtils.getCityNamegByID(regionid).toString() + (if (type == "vr") "VR賞屋" else "開箱實測") + "-篩選-總價", nameList[i])
                            }
                        }
                    } else {
                        if (min != 0 || max != 0) {
                            //自定義
                            NewGaUtils.doSendEvent(mContext, "新建案列表頁",
                                StringUtils.getCityNamegByID(regionid).toString() + (if (type == "vr") "VR賞屋" else "開箱實測") + "-篩選-總價", "自定義")
                        }
                    }

                    // Preset picks are flattened to a comma list: ["2","5"] prints as "[2, 5]" and
                    // becomes "2,5". When min or max is nonzero, "99" is sent instead.
                    // total_price_min and total_price_max are updated in both cases.
                    total_price = if (min == 0 && max == 0) {
                        valueList.toString().replace("[","").replace("]","").replace(" ","")
                    } else {
                        "99"
                    }
                    total_price_min = min.toString()
                    total_price_max = max.toString()
                    page= 1
                    loadData(true)
                }
            }

            override fun onClick() {
                etv_expand?.setPopupWindowFocus(true)
            }
        })
        roomView.setOnSelectListener(object : SingleGridViewListMultiFilterView.OnSelectListener {
            override fun getValue(showText: String?, valueList: ArrayList<String>, nameList: ArrayList<String>, min: Int, max: Int) {
                val valueShowText = if ("不限" == showText) "格局" else showText!!
                // Same title rules as price, so two picks give "格局(2)". Unlike price, this branch
                // also runs for an empty showText. room is always rebuilt from valueList, so an
                // empty list gives an empty string.
                val showText1 = if (valueList.size >= 2) "格局(${valueList.size})" else valueShowText
                setExpandTitle(2, showText1, "不限" == showText)
                if (nameList.size > 0) {
                    val size = nameList.size
                    for (i in 0 until size) {
                        if (nameList[i] != "不限") {
                            NewGaUtils.doSendEvent(mContext, "新建案列表頁",
                                StringUtils.getCityNamegByID(regionid).toString() + (if (type == "vr") "VR賞屋" else "開箱實測") + "-篩選-格局", nameList[i])
                        }
                    }
                }
                room = valueList.toString().replace("[","").replace("]","").replace(" ","")
                page= 1
                loadData(true)
            }

            override fun onClick() {
                etv_expand?.setPopupWindowFocus(false)
            }
        })

        sortView.setOnSelectListener(object : SingleListFilterView.OnSelectListener {
            override fun getValue(showText: String?, position: Int, values: String?) {
                // Position 0 gets the normal icon and any other position gets the pressed icon.
                // setExpandBlack also closes the panel, and the "預設排序" choice is not logged.
                setExpandBlack(3, position == 0)
                if ("預設排序" != showText) {
                    NewGaUtils.doSendEvent(mContext, "新建案列表頁",
                        StringUtils.getCityNamegByID(regionid).toString() + (if (type == "vr") "VR賞屋" else "開箱實測") + "-篩選-排序", showText)
                }
                sort_type = values.toString()
                page= 1
                loadData(true)
            }
        })
    }

    private fun initView() {
        // Only "vr" and "article" set the header images and texts; any other type keeps the
        // layout's defaults.
        when(type) {
            "vr" -> {
                GlideUtil.loadLocalImage(applicationContext, R.drawable.bg_newhouse_vr_house, iv_head)
                GlideUtil.loadLocalImage(applicationContext, R.drawable.ic_newhouse_vr_logo, iv_logo)
                tv_content?.text = "買房不奔波，看房無死角"
                tv_head_title?.text = "VR賞屋"
            }
            "article" -> {
                GlideUtil.loadLocalImage(applicationContext, R.drawable.bg_newhouse_article_test, iv_head)
                GlideUtil.loadLocalImage(applicationContext, R.drawable.ic_newhouse_article_test_logo, iv_logo)
                tv_content?.text = "小編實地測評，優劣勢全知曉"
                tv_head_title?.text = "開箱實測"
            }
        }

        ib_back?.setOnClickListener(this)
        ib_share?.setOnClickListener(this)

        val linearManager = LinearLayoutManager(mContext)
        linearManager.orientation = LinearLayoutManager.VERTICAL
        rv_recycler?.layoutManager = linearManager

        // The adapter starts empty and loadData fills it. Its load-more module uses
        // HouseLoadMoreView as the footer.
        vrArticleAdapter = NewHouseVRArticleAdapter(ArrayList())
        rv_recycler?.adapter = vrArticleAdapter
        vrArticleAdapter?.loadMoreModule?.loadMoreView = HouseLoadMoreView(this, R.color.color_f2f4f7)
        abl_appbar?.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onHeightChanged(totalScrollRange: Int) {
                // The value passed in is made positive and divided by the app bar's total scroll
                // range to give a fraction, which scales the toolbar's white alpha. For example,
                // 150 of a 300 range gives 0.5, so alpha 255 becomes 127.
                val offset = Math.abs(totalScrollRange* 1.0f)
                val i = offset / abl_appbar.totalScrollRange
                val newColor: Int = changeAlpha(ContextCompat.getColor(this@NewHouseVRArticleActivity, R.color.color_ffffff), i)
                tb_toolbar.setBackgroundColor(newColor)
            }

            override fun onStateChanged(appBarLayout: AppBarLayout?, state: Int) {
                // State 1 hides the head title and switches to white back and share icons. States
                // 2 and 3 both show the title with gray icons.
                when (state) {
                    1 -> {
                        tv_head_title?.visibility = View.GONE
                        ib_back?.setImageResource(R.drawable.selector_head_back_white)
                        ib_share?.setImageResource(R.drawable.ic_share_white)
                    }
                    2 -> {
                        tv_head_title?.visibility = View.VISIBLE
                        ib_back?.setImageResource(R.drawable.ic_arrow_back_gray)
                        ib_share?.setImageResource(R.drawable.ic_share_gray)
                    }
                    3 -> {
                        tv_head_title?.visibility = View.VISIBLE
                        ib_back?.setImageResource(R.drawable.ic_arrow_back_gray)
                        ib_share?.setImageResource(R.drawable.ic_share_gray)
                    }
                }
            }
        })

        vrArticleAdapter?.loadMoreModule?.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                // page is incremented before the request so that loadData(false) asks for the next
                // page.
                page++
                loadData(false)
            }
        })
        // Only these four child views deliver clicks to the listener below.
        vrArticleAdapter?.addChildClickViewIds(R.id.tv_build_call, R.id.iv_vr_img, R.id.rl_describe, R.id.sl_build)
        vrArticleAdapter?.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                // Rows are cast to NewHouseVRArticleBean.Item, the only type loadData adds to this
                // adapter.
                val bean = adapter.data[i] as NewHouseVRArticleBean.Item
                val title = "VR賞屋"
                // The image branch always logs under "VR賞屋" and the describe branch always logs
                // under "開箱實測", whatever type is; the call and build branches follow type.
                // Positions in the labels are one-based, so the first row logs "詳情點擊-1".
                when(view.id) {
                    R.id.tv_build_call -> {
                        NewGaUtils.doSendEvent(this@NewHouseVRArticleActivity, "新建案列表頁",
                            StringUtils.getCityNamegByID(regionid).toString() +  if (type == "vr") title else "開箱實測", "諮詢案場")
                        showPhoneDialog(bean)
                    }
                    R.id.iv_vr_img -> {
                        // Both detail branches require a non-empty hid. Only the image tap adds
                        // jump_720 "1"; the build-card tap leaves it out.
                        if (!TextUtils.isEmpty(bean.hid)) {
                            NewGaUtils.doSendEvent(this@NewHouseVRArticleActivity, "新建案列表頁",
                                StringUtils.getCityNamegByID(regionid).toString()  + title, "詳情點擊-${i+1}")

                            //詳情
                            val intent = Intent(this@NewHouseVRArticleActivity, NewHouseDetailPlusActivity::class.java)
                            val bundle = Bundle()
                            bundle.putString("post_id", bean.hid)
                            bundle.putString("jump_720", "1")
                            intent.putExtras(bundle)
                            startActivity(intent)
                        }
                    }
                    R.id.rl_describe -> {
                        // Opens NewHouseArticleActivity with article_id passed as post_id, and
                        // only when article_id is non-empty.
                        if (!TextUtils.isEmpty(bean.article_id)) {
                            NewGaUtils.doSendEvent(this@NewHouseVRArticleActivity, "新建案列表頁",
                                StringUtils.getCityNamegByID(regionid).toString() + "開箱實測", "更多優劣勢解析")
                            val intent = Intent(this@NewHouseVRArticleActivity, NewHouseArticleActivity::class.java)
                            val bundle = Bundle()
                            bundle.putString("post_id", bean.article_id)
                            intent.putExtras(bundle)
                            startActivity(intent)
                        }
                    }
                    R.id.sl_build -> {
                        if (!TextUtils.isEmpty(bean.hid)) {
                            NewGaUtils.doSendEvent(this@NewHouseVRArticleActivity, "新建案列表頁",
                                StringUtils.getCityNamegByID(regionid).toString() +  if (type == "vr") title else "開箱實測", "詳情點擊-${i+1}")

                            //詳情
                            val intent = Intent(this@NewHouseVRArticleActivity, NewHouseDetailPlusActivity::class.java)
                            val bundle = Bundle()
                            bundle.putString("post_id", bean.hid)
                            intent.putExtras(bundle)
                            startActivity(intent)
                        }
                    }
                }
            }
        })

        //初始化懸浮球
        rl_detail_float_icon = ImageView(this)
        // The icon starts GONE and is handed to DragView at left 30, top 30 with edge snapping. A
        // tap reopens the connect view of the last FreePhoneDialog, and does nothing if none has
        // been built yet.
        rl_detail_float_icon?.scaleType = ImageView.ScaleType.CENTER_CROP
        rl_detail_float_icon?.setImageResource(R.drawable.floaticon)
        rl_detail_float_icon?.visibility = View.GONE
        DragView.Builder()
                .setActivity(this)
                .setDefaultLeft(30)
                .setDefaultTop(30)
                .setNeedNearEdge(true)
                .setView(rl_detail_float_icon)
                .build()
        rl_detail_float_icon?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                //聯絡我們懸浮球
                freePhoneDialog?.showConnectDialog()
            }
        })
    }

    // isRefresh true replaces the list and is used for the first load and for filter changes.
    // isRefresh false appends the next page.
    private fun loadData(isRefresh: Boolean) {
        if (isRefresh) {
            requestSeq++
            // Only a refresh shows the loading view and hides the empty placeholder; load-more
            // relies on the adapter footer.
            showLoading(rv_recycler)
            rl_empty?.visibility = View.GONE
        }
        // The endpoint depends on type: "vr" gets the VR list, and every other value, including an
        // empty one, gets the article list.
        val url = if (type == "vr") {
            "https://api.example/v1/housing/vr/list"
        } else {
            "https://api.example/v1/housing/news/article"
        }

        // Every request carries all current filter fields plus page, so the filters stay applied
        // while paging.
        val request = NewHouseVRArticleRequest(url, regionid, sectionid, total_price, total_price_min, total_price_max,
            room, sort_type, page, mLiftcycle)
        val seq = requestSeq
        Api.getInstance().doRequestAll(request)
            .subscribe(object: DefaultResponseObserver<BaseResponse<NewHouseVRArticleBean?>>() {
                override fun onNext(t: BaseResponse<NewHouseVRArticleBean?>) {
                    if (seq != requestSeq) {
                        return
                    }
                    // Loading is dismissed on every response, including load-more ones.
                    dismissLoading()
                    if (!isRefresh) {
                        vrArticleAdapter?.loadMoreModule?.loadMoreComplete()
                    }
                    val groupList = t.data
                    if (groupList != null) {
                        val shareInfo = groupList.share_info
                        // The share fields update only when share_info is present; otherwise the
                        // previous values remain.
                        if (shareInfo != null) {
                            shareUrl = shareInfo.url
                            shareContent = shareInfo.desc
                            shareFrom = shareInfo.from
                        }
                        val listBean = groupList.data
                        if (listBean != null) {
                            if (isRefresh) {
                                // A refresh shows a toast with the total count; for example, a
                                // total of 42 gives "共42筆物件".
                                ToastUtil.showBaseToast(mContext, "共" + listBean.total.toString() + "筆物件")
                            }
                            if (!listBean.items.isNullOrEmpty()) {
                                val list = ArrayList<NewHouseVRArticleBean.Item>()
                                for (i in 0 until listBean.items.size) {
                                    val item = listBean.items[i]
                                    // itemType is set to 1 for "vr" and 2 for "article"; any other
                                    // type leaves it as received.
                                    when(type) {
                                        "vr" -> {
                                            item.itemType = 1
                                        }
                                        "article" -> {
                                            item.itemType = 2
                                        }
                                    }
                                    list.add(item)
                                    vrArticleAdapter?.addData(item)
                                    vrArticleAdapter?.loadMoreModule?.loadMoreComplete()
                                }

                                // On a refresh, the list scrolls to the top and setNewInstance
                                // swaps in this page's items, so the page replaces what was shown.
                                // On load-more, the items added by addData stay appended.
                                if (isRefresh) {
                                    rv_recycler?.scrollToPosition(0)
                                    vrArticleAdapter?.setNewInstance(list)
                                }
                                vrArticleAdapter?.loadMoreModule?.loadMoreComplete()
                            } else {
                                // An empty page shows the placeholder only on a refresh. In both
                                // cases loadMoreEnd(false) marks loading as ended for the adapter.
                                if (isRefresh) {
                                    vrArticleAdapter?.setNewInstance(ArrayList())
                                    rl_empty?.visibility = View.VISIBLE
                                    tv_empty_holder?.text = "很抱歉，暫時沒有符合條件的新建案"
                                }

                                vrArticleAdapter?.loadMoreModule?.loadMoreEnd(false)
                            }
                        }
                    }
                }

                // A failed request clears the loading view; a failed load-more steps the page back
                // and ends the footer as failed, so the next one asks for the same page again.
                override fun onError(e: Throwable) {
                    if (seq != requestSeq) {
                        return
                    }
                    dismissLoading()
                    if (!isRefresh) {
                        page--
                        vrArticleAdapter?.loadMoreModule?.loadMoreFail()
                    }
                    super.onError(e)
                }
            })
    }

    // The icon at position is set to the normal drawable when isDefault and to the pressed
    // drawable otherwise, and then the open panel is closed.
    private fun setExpandBlack(position: Int, isDefault: Boolean) {
        etv_expand?.setBackRes(position, if (isDefault) R.drawable.ic_newhouse_sort_normal else R.drawable.ic_newhouse_sort_pressed)
        etv_expand?.closeView()
    }

    // isDefault selects the neutral text color; otherwise the theme color is used. The panel is
    // closed after retitling, so every selection also closes its popup.
    private fun setExpandTitle(viewPosition:Int, showText: String, isDefault: Boolean) {
        etv_expand?.setselectedTextColor(viewPosition, resources.getColor(if (isDefault) R.color.dialog_message_text else R.color.new_house_theme_color))
        etv_expand?.setTitle(showText, viewPosition)
        etv_expand?.closeView()
    }

    // Builds a bottom action sheet with two choices: asking the site to call back through
    // FreePhoneDialog, or dialing bean.phone directly. Every choice logs an event and dismisses
    // the sheet.
    private fun showPhoneDialog(bean: NewHouseVRArticleBean.Item) {
        val phoneDialog = Dialog(this, R.style.ActionSheet)
        val layout = (getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.layout_dialog_note_action, null)
        val root =  layout as LinearLayout //獲取根佈局
        root.minimumWidth = 10000
        //初始化控件
        val title = root.findViewById<TextView>(R.id.title)
        val add = root.findViewById<TextView>(R.id.add)
        val importt = root.findViewById<TextView>(R.id.importt)
        val cancel = root.findViewById<TextView>(R.id.cancel)
        title?.text = "請選擇您的諮詢方式"
        add?.text = getString(R.string.dia_tel_name)
        // Commas in the phone number are shown as "轉", so "A,B" shows as "A轉B". Dialing still uses
        // the raw phone value.
        importt?.text = bean.phone.replace(",", "轉")
        // Times of 8 or more characters are cut to their first five, so "09:00:00" becomes
        // "09:00". This writes back into the bean, so a later open sees the short value, which is
        // under 8 characters and is left alone.
        if (!TextUtils.isEmpty(bean.service_time_start) && bean.service_time_start.length >= 8) {
            bean.service_time_start = bean.service_time_start.substring(0, 5)
        }
        if (!TextUtils.isEmpty(bean.service_time_end) && bean.service_time_end.length >= 8) {
            bean.service_time_end = bean.service_time_end.substring(0, 5)
        }
        add?.setOnClickListener {
            NewHouseCountUtil.sendCount(this@NewHouseVRArticleActivity, "9", bean.regionid, bean.hid)
            NewGaUtils.doSendEvent(this@NewHouseVRArticleActivity, "新建案詳情頁", "諮詢案場", "請案場聯絡我點擊")
            // Each tap builds a new FreePhoneDialog that replaces any earlier one. It is kept in
            // the field so the back handling and the float icon can reach it.
            freePhoneDialog = FreePhoneDialog(this@NewHouseVRArticleActivity, bean.hid,
                bean.service_time_start, bean.service_time_end, "", bean.build_name, bean.phone)
            // When the float icon is visible, the connect view is shown; otherwise the full dialog
            // is shown.
            if (rl_detail_float_icon != null && rl_detail_float_icon?.visibility == View.VISIBLE) {
                freePhoneDialog?.showConnectDialog()
            } else {
                freePhoneDialog?.showDialog()
            }
            phoneDialog.dismiss()
        }
        importt?.setOnClickListener{
            NewHouseCountUtil.sendCount(this@NewHouseVRArticleActivity, "3", bean.regionid, bean.hid)
            // The service hours are passed as the trimmed start and end joined by "-", for example
            // "09:00-18:00".
            DialTelephone.doDialBuildTelephone(this@NewHouseVRArticleActivity, bean.phone, "建案電話",
                bean.service_time_start + "-" + bean.service_time_end) //呼叫電話
            NewGaUtils.doSendEvent(this@NewHouseVRArticleActivity, "新建案詳情頁", "諮詢案場", "轉接電話點擊")
            phoneDialog.dismiss() //讓dialog消失
        }
        cancel.setOnClickListener {
            NewGaUtils.doSendEvent(this@NewHouseVRArticleActivity, "新建案詳情頁", "諮詢案場", "取消")
            phoneDialog.dismiss()
        }
        val window = phoneDialog.window
        val lp = window!!.attributes // 獲取對話框當前的參數值
        lp.x = 0 // 新位置X坐標
        lp.y = -1000 // 新位置Y坐標
        lp.gravity = Gravity.BOTTOM
        phoneDialog.onWindowAttributesChanged(lp)
        phoneDialog.setCanceledOnTouchOutside(true) // 點擊外部可dismiss
        phoneDialog.setContentView(root)
        // The sheet is shown only while the activity is alive, because showing a dialog on a
        // finishing or destroyed activity can throw.
        if (!isDestroyed && !isFinishing) {
            phoneDialog.show()
        }
    }

    // Keeps the RGB channels of color and scales only its alpha by fraction, truncating the
    // result. For example, opaque white with 0.5 gives alpha 127, since 255 × 0.5 = 127.5.
    fun changeAlpha(color: Int, fraction: Float): Int {
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)
        val alpha = (Color.alpha(color) * fraction).toInt()
        return Color.argb(alpha, red, green, blue)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        if (freePhoneDialog != null) {
            // If the kept FreePhoneDialog's code is 3 or 7, handUp is called before the activity
            // finishes. The back button in onClick repeats the same check.
            if (freePhoneDialog!!.code == 3 || freePhoneDialog!!.code == 7) {
                freePhoneDialog!!.handUp()
            }
        }
        finish()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ib_back -> {
                if (freePhoneDialog != null) {
                    if (freePhoneDialog!!.code == 3 || freePhoneDialog!!.code == 7) {
                        freePhoneDialog!!.handUp()
                    }
                }
                finish()
            }
            R.id.ib_share -> {
                // Opens ShareDialog with the share fields stored from the latest response that
                // carried share_info.
                NewGaUtils.doSendEvent(this@NewHouseVRArticleActivity, "新建案列表頁",
                    StringUtils.getCityNamegByID(regionid).toString() + if (type == "vr") "VR賞屋" else "開箱實測", "分享")
                ShareDialog(this, "newhouse_home", shareContent, shareUrl, shareFrom, "")
                    .showDialog()
            }
        }
    }
}
