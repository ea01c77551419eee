/*
 * Shows a paged list of real-price transaction records fetched from the server, with year, layout,
 * floor and "more" (area and total price) filter tabs, two toggle buttons and an error-feedback
 * dialog. The first onResume calls initData, which reads the arguments, sends visit counts, then
 * calls initView; initView builds the filter tabs through initExpandTabView, sets up the list
 * adapter and fires the first loadData(true). Each filter listener writes one of the select*
 * fields and reloads from page 1; onLoadMore increments pageIndex and calls loadData(false) to
 * append. loadData turns each response item into a row of type 1 and inserts a row of type 2
 * whenever a new trans_rep_year appears, tracking the years already seen in yearList. A delayed
 * handler message and onDestroy both report the effect-visit time span for the community.
 */
package com.lanvavio.android.community.fragment

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lanvavio.android.community.adapter.CommunityRealPriceListAdapter
import com.lanvavio.android.community.entity.CommunityRealPriceBean
import com.lanvavio.android.community.entity.MockMarketData
import com.lanvavio.android.community.market.CommunityMarketDetailActivity
import com.lanvavio.android.community.market.CommunityMarketRealPriceDetailActivity
import com.lanvavio.android.community.market.CommunityMarketRealPriceSalesControlActivity
import com.lanvavio.android.community.util.MarketUtil
import com.lanvavio.android.community.view.MultiGridViewMoreFilterView
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.adapter.CommunityFeedBackAdapter
import com.lanvavio.android.house591.base.BaseFragment
import com.lanvavio.android.house591.config.Urls
import com.lanvavio.android.house591.entity.FeedBackBean
import com.lanvavio.android.house591.entity.NameValueListBean
import com.lanvavio.android.house591.interfaces.CommonResultCallBack
import com.lanvavio.android.house591.util.HighScoreProvider
import com.lanvavio.android.house591.util.HttpHelper
import com.lanvavio.android.house591.util.NewGaUtils
import com.lanvavio.android.house591.view.expandtab.ExpandTabViewOther
import com.lanvavio.android.house591.view.expandtab.SingleGridViewListMultiFilterView
import com.lanvavio.android.house591.view.expandtab.SingleListFilterView
import com.lanvavio.android.house591.widget.ToastUtil
import com.lanvavio.android.newhouse.model.JSONAnalyze
import com.lanvavio.android.newhouse.view.dialog.DetailUpInfoDialog
import com.android.util.NetWorkType
import com.android.util.ScreenSize
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.google.firebase.analytics.FirebaseAnalytics

import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.IdentityHashMap

import org.json.JSONArray

/**
 * The fragment is its own click listener for the header and empty-state buttons, and its own
 * load-more listener for the adapter's load-more module.
 */
class CommunityMarketRealPriceFragment : BaseFragment(), View.OnClickListener, OnLoadMoreListener {
    /**
     * 成交紀錄適配器
     */
    private var realPriceListAdapter: CommunityRealPriceListAdapter? = null
    /**
     * Both views come from the list header inflated in initView; onClick recolors them to match
     * the toggle state, together with their "_empty" counterparts in the empty-state layout.
     */
    private var tv_car_place: TextView? = null
    private var tv_transaction: TextView? = null
    /**
     * Inflated once in initView; loadData removes it at the start of every request and adds it
     * back as the adapter footer only when the list has no more pages, setting isBandShow at the
     * same time.
     */
    private var footview: View? = null

    /**
     * 总页数
     */
    private var totalPage = 0

    /**
     * Taken from data.special_num on each successful status-1 response that has a valid
     * total_page, and shown in the toast when special transactions are hidden.
     */
    private var special_num: String? = ""
    /**
     * Refreshed from data.community_park.unit_price on each successful status-1 response that has
     * a valid total_page.
     */
    private var unit_price: String? = ""
    /**
     * 页面统计的源头
     */
    private var from: String? = ""
    /**
     * Passed unchanged to MarketUtil.sendMarketEntranceCount in initData, where it is
     * force-unwrapped; initData assigns it either the argument text or "", so it is non-null by
     * then.
     */
    private var source: String? = ""

    /**
     * 是否统计GA
     */
    private var isShowGA = false
    /**
     * Set to the host activity in onActivityCreated, before the first onResume; it is cast to
     * Activity for the info dialog, the filter views and the transition animation.
     */
    private var mContext: Context? = null

    /**
     * 是否有清除特殊 交易
     * 0：否，1；是
     */
    private var specialTtransaction = 0

    /**
     * 是否有分割停车主
     */
    private var splitparkingspaces = 1

    /**
     * 页码
     */
    private var pageIndex = 1

    /**
     * When from is empty or does not contain "community", a form_type of exactly "1" is what makes
     * loadData send community_id.
     */
    private var form_type: String? = ""
    /**
     * Sent unchanged as the request parameters "regionid" and "sectionid".
     */
    private var regionid: String? = ""
    private var sectionid: String? = ""
    private var region: String? = ""
    private var section: String? = ""

    /**
     * 保存列表年份禦用筛选
     */
    private var yearList = ArrayList<String>()
    /**
     * Holds the "keyword" argument and is sent as the request's "keyword" parameter on every page.
     */
    private var address: String? = ""
    private var communityName: String? = ""
    /**
     * Filled from the "post_id" argument; a non-empty value enables the visit and effect-visit
     * counts, may be sent as community_id in loadData, and is always sent as community_id in
     * feedback.
     */
    private var communityId = ""
    /**
     * Preset from the "room" argument, so a layout filter can already be active on the first
     * request; initExpandTabView also shows it as the layout tab's title when it is not empty and
     * not "0".
     */
    private var selectRoom: String? = ""

    /**
     * 价格提示弹窗
     */
    private var infoDialog: DetailUpInfoDialog? = null

    /**
     * 无筛选数据默认统计一次
     */
    private var noresultCount = 0
    /**
     * 年份筛选View
     */
    private var yearFilterView: SingleListFilterView? = null
    /**
     * Each select* field is a filter value sent straight into the request; "" means no filter.
     * Multiple choices are joined with commas by stripping the brackets and spaces from the list's
     * toString.
     */
    private var selectPrice: String? = ""
    private var selectFloor: String? = ""
    private var selectYear: String? = ""
    private var selectPlateauNumber: String? = ""
    private var keyword: String? = ""

    /**
     * Epoch seconds taken when the visit count is sent; it is the start time of every effect-visit
     * count, whether sent by the handler or by onDestroy.
     */
    private var start_time: Long=0

    /**
     * Only message 100 is handled: it reports the span from start_time to now, in seconds, for
     * communityId. initData posts it with a 5-second delay and onDestroy removes any still-pending
     * message.
     */
    private val mHandler: Handler=object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 100) {
                // mContext is re-checked because the message runs later, on the handler's looper.
                if (mContext != null) {
                    MarketUtil.sendEffectVisitCount(mContext!!,communityId,start_time,System.currentTimeMillis()/1000)
                }
            }
        }
    }


    /**
     * Runs once, from the first onResume. Each argument falls back to "" when its key is absent,
     * so the String fields are non-null afterwards.
     */
    private fun initData() {
        if (arguments != null) {
            form_type = if (arguments!!.containsKey("form_type")) arguments?.getString("form_type").toString() else ""
            region = if (arguments!!.containsKey("region")) arguments?.getString("region").toString() else ""
            section = if (arguments!!.containsKey("section")) arguments?.getString("section").toString() else ""
            regionid = if (arguments!!.containsKey("regionid")) arguments?.getString("regionid").toString() else ""
            sectionid = if (arguments!!.containsKey("sectionid")) arguments?.getString("sectionid").toString() else ""
            //从社區頁面進來則帶入社區ID
            from = if (arguments!!.containsKey("from")) arguments?.getString("from").toString() else ""
            source = if (arguments!!.containsKey("source")) arguments?.getString("source").toString() else ""
            address = if (arguments!!.containsKey("keyword")) arguments?.getString("keyword").toString() else ""
            communityId = if (arguments!!.containsKey("post_id")) arguments?.getString("post_id").toString() else ""
            communityName = if (arguments!!.containsKey("title")) arguments?.getString("title").toString() else ""
            selectRoom = if (arguments!!.containsKey("room")) arguments?.getString("room").toString() else ""
        }
        // Everything past reading the arguments needs mContext; if it is null, no views are built
        // and nothing is loaded.
        if (mContext != null) {
            if (arguments != null) {
                // Only an explicit "type" of "realprice" triggers the list exposure event, and
                // setRealPriceGAShowCount then sends it at most once per fragment instance.
                val type = if (arguments!!.containsKey("type")) arguments?.getString("type").toString() else ""
                if (type == "realprice") {
                    setRealPriceGAShowCount()
                }
            }
            MarketUtil.sendMarketEntranceCount(mContext!!,source!!)
            // The dialog is created before initView, because the row child-click handlers that
            // initView installs show it.
            infoDialog = DetailUpInfoDialog(mContext as Activity)
            sendBlueKai()
            // initView also sends the first request, so loading begins here, on the first resume.
            initView()
            // With no community id there is no visit count, start_time stays 0 and no delayed
            // message is posted.
            if (!TextUtils.isEmpty(communityId)) {
                MarketUtil.sendMarketVisitCount(mContext!!,communityId)
                start_time=System.currentTimeMillis()/1000
                // Entries from community_detail or community_map skip the delayed effect count;
                // onDestroy skips its count for the same two values.
                if(from!="community_detail"&&from!="community_map"){
                    // Delay is 1000 × 5 = 5000 ms.
                    mHandler?.sendEmptyMessageDelayed(100,1000L*5)
                }
            }
        }
    }

    /**
     * 篩選器
     */
    private fun initExpandTabView() {
        // Views and titles are added in matching order, so tab index 0 is year, 1 layout, 2 floor
        // and 3 "more"; setExpandTitle and the button-click switch below rely on these indices.
        val views = ArrayList<View>()
        val titleList = ArrayList<String>()
        titleList.add("年份")
        titleList.add("格局")
        titleList.add("樓層")
        titleList.add("更多")

        //年份
        val list = ArrayList<Map<String, String>>()
        // Builds ten placeholder entries from 109 down to 100, newest first; for example i = 105
        // gives name "105年" and value "105". setYearList later replaces them with the years
        // returned by the server.
        for (i in 109 downTo 100) {
            val map = HashMap<String, String>()
            map["name"] = "${i}年"
            map["value"] = i.toString()
            list.add(map)
        }
        // Kept in a field because the scroll listener, loadData and setYearList all update its
        // selection or data after this method returns.
        yearFilterView = SingleListFilterView(mContext, list, "年份", true)
        views.add(yearFilterView!!)

        // The "更多" view gets two single-select groups; their keys "area" and "total_price" must
        // match the keys read back in its select listener and in setHistoryValueSelected.
        val data1 = ArrayList<NameValueListBean>()
        val nameValueListBean1 = NameValueListBean()
        nameValueListBean1.name = "坪數"
        nameValueListBean1.key = "area"
        nameValueListBean1.isMultiSelect = false
        nameValueListBean1.beanList = MockMarketData.mockAreaData()
        data1.add(nameValueListBean1)
        val nameValueListBean3 = NameValueListBean()
        nameValueListBean3.name = "總價"
        nameValueListBean3.key = "total_price"
        nameValueListBean3.isMultiSelect = false
        nameValueListBean3.beanList = MockMarketData.mockTotalPriceData()
        data1.add(nameValueListBean3)

        val singleGridViewListMultiFilterView1 =
            SingleGridViewListMultiFilterView(
                mContext as Activity,
                MockMarketData.mockMarketRoomData(),
                "格局",
                false,
                true,
                false,
                "",
                R.drawable.bg_conner_2478d2,
                ContextCompat.getColor(
                    mContext!!,
                    com.lanvavio.log.R.color.color_2478d2
                ), R.drawable.bg_conner_blue3
            )
        views.add(singleGridViewListMultiFilterView1)

        val singleGridViewListMultiFilterView2 =
            SingleGridViewListMultiFilterView(
                mContext as Activity,
                MockMarketData.mockMarketFloorData(),
                "樓層",
                true,
                true,
                false,
                "樓",
                R.drawable.bg_conner_2478d2,
                ContextCompat.getColor(
                    mContext!!,
                    com.lanvavio.log.R.color.color_2478d2
                ), R.drawable.bg_conner_blue3
            )

        views.add(singleGridViewListMultiFilterView2)
        val message = MultiGridViewMoreFilterView(
            mContext, data1
        )
        views.add(message)

        // The tab container is looked up again by id on each use rather than cached.
        val newhouseExpand =
            requireView().findViewById<ExpandTabViewOther>(R.id.newhouse_expand)
        // setValue pairs each title with the view at the same index.
        newhouseExpand?.setValue(titleList, views)
        requireView().findViewById<ExpandTabViewOther>(R.id.newhouse_expand)?.setIconDrawable(
            R.drawable.arrow_down_presssed_newhouse
        )
        requireView().findViewById<ExpandTabViewOther>(R.id.newhouse_expand)?.setOnButtonClickListener(
            object : ExpandTabViewOther.OnButtonClickListener {
                // Before a tab's popup opens, the current filter value is pushed back into that
                // view so it shows the last choice; position 0 (year) has no case here.
                override fun onClick(selectPosition: Int) {
                    when (selectPosition) {
                        1 -> singleGridViewListMultiFilterView1?.setHistoryValueSelected(selectRoom)
                        2 -> singleGridViewListMultiFilterView2?.setHistoryValueSelected(selectFloor)
                        3 -> {
                            message?.setHistoryValueSelected("area", selectPlateauNumber)
                            message?.setHistoryValueSelected("total_price", selectPrice)
                        }
                    }
                }

                override fun onCancel(selectPosition: Int) {}
            })
        singleGridViewListMultiFilterView1.setOnSelectListener(object :
            SingleGridViewListMultiFilterView.OnSelectListener {
            override fun getValue(
                showText: String?,
                valueList: ArrayList<String>,
                nameList: ArrayList<String>,
                min: Int,
                max: Int
            ) {
                // "不限" shows the tab's default title "格局" and the default color; any other text
                // becomes the title in the selected color. An empty showText changes nothing and
                // does not reload.
                var title = showText
                if (!TextUtils.isEmpty(showText)) {
                    if ("不限" == showText) {
                        title = "格局"
                    }
                    setExpandTitle(1, title!!, "不限" == showText)
                    // For example a valueList of [2, 3] becomes "2,3"; an empty list becomes "".
                    selectRoom = valueList.toString().replace("[", "").replace("]", "").replace(" ", "")
                    loadData(true)
                    NewGaUtils.doSendEvent(
                        mContext,
                        "房價地圖",
                        "實價登錄列表頁",
                        "房數篩選"
                    )
                }
            }

            override fun onClick() {
                val newhouseExpand =
                    requireView().findViewById<ExpandTabViewOther>(R.id.newhouse_expand)
                newhouseExpand?.setPopupWindowFocus(false)
            }
        })
        singleGridViewListMultiFilterView2.setOnSelectListener(object :
            SingleGridViewListMultiFilterView.OnSelectListener {
            override fun getValue(
                showText: String?,
                valueList: ArrayList<String>,
                nameList: ArrayList<String>,
                min: Int,
                max: Int
            ) {
                // Same handling as the layout tab, with "樓層" as the default title.
                var title = showText
                if (!TextUtils.isEmpty(showText)) {
                    if ("不限" == showText) {
                        title = "樓層"
                    }
                    // min and max both 0 mean the choice came from the list, giving a comma list;
                    // otherwise a range is sent as "min_max", so min 3 and max 10 become "3_10".
                    if (min == 0 && max == 0) {
                        selectFloor = valueList.toString().replace("[", "").replace("]", "").replace(" ", "")
                    } else {
                        selectFloor = min.toString() + "_" + max
                    }
                    setExpandTitle(2, title!!, "不限" == showText)
                    loadData(true)
                    NewGaUtils.doSendEvent(
                        mContext,
                        "房價地圖",
                        "實價登錄列表頁",
                        "樓層篩選"
                    )
                }
            }

            override fun onClick() {
                val newhouseExpand =
                    requireView().findViewById<ExpandTabViewOther>(R.id.newhouse_expand)
                newhouseExpand?.setPopupWindowFocus(true)
            }
        })
        // The year value replaces selectYear directly, and the title is always shown in the
        // selected color.
        yearFilterView?.setOnSelectListener(object : SingleListFilterView.OnSelectListener {
            override fun getValue(showText: String, position: Int, value: String) {
                selectYear = value
                setExpandTitle(0, showText, false)
                val newhouseExpand = requireView().findViewById<ExpandTabViewOther>(R.id.newhouse_expand)
                newhouseExpand?.closeView()
                loadData(true)
                NewGaUtils.doSendEvent(
                    mContext,
                    "房價地圖",
                    "實價登錄列表頁",
                    "年份篩選"
                )
            }
        })
        // A null valueList leaves both fields unchanged and does not reload.
        message.setOnSelectListener(object : MultiGridViewMoreFilterView.OnSelectListener {
            override fun getValue(
                valueList: HashMap<String, java.util.ArrayList<String>>?,
                nameList: HashMap<String, java.util.ArrayList<String>>?
            ) {
                if (valueList != null) {
                    // A missing or empty "area" list clears that filter; the same rule applies to
                    // "total_price" below.
                    if (valueList["area"] != null && valueList["area"]!!.size > 0) {
                        selectPlateauNumber = valueList["area"].toString().replace("[", "")
                            .replace("]", "").replace(" ", "")
                        NewGaUtils.doSendEvent(
                            mContext,
                            "房價地圖",
                            "實價登錄列表頁",
                            "坪數篩選"
                        )
                    } else {
                        selectPlateauNumber = ""
                    }
                    if (valueList["total_price"] != null && valueList["total_price"]!!.size > 0) {
                        selectPrice = valueList["total_price"].toString().replace("[", "")
                            .replace("]", "").replace(" ", "")
                        NewGaUtils.doSendEvent(
                            mContext,
                            "房價地圖",
                            "實價登錄列表頁",
                            "總價篩選"
                        )
                    } else {
                        selectPrice = ""
                    }
                    // The title stays "更多" either way; only its color shows whether any of the two
                    // filters is set.
                    if (TextUtils.isEmpty(selectPlateauNumber) && TextUtils.isEmpty(selectPrice)) {
                        setExpandTitle(3, "更多", true)
                    } else {
                        setExpandTitle(3, "更多", false)
                    }
                    loadData(true)
                }
            }
        })
        // setHistoryValueSelected returns the display text of the preselected value, which becomes
        // the layout tab's title at startup.
        if (!TextUtils.isEmpty(selectRoom) && selectRoom != "0") {
            setExpandTitle(1, singleGridViewListMultiFilterView1.setHistoryValueSelected(selectRoom), false)
        }
    }

    private fun initView() {
        //篩選器
        initExpandTabView()
        // The adapter starts with an empty list; loadData fills it.
        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        requireView().findViewById<RecyclerView?>(R.id.rv_price)?.layoutManager = layoutManager
        val realPriceBean = ArrayList<CommunityRealPriceBean>()
        realPriceListAdapter = CommunityRealPriceListAdapter(realPriceBean)
        requireView().findViewById<RecyclerView?>(R.id.rv_price)?.adapter = realPriceListAdapter
        // The fragment's onLoadMore supplies the later pages.
        realPriceListAdapter?.loadMoreModule?.setOnLoadMoreListener(this)
        // The header sits at adapter position 0, which the scroll listener below subtracts when
        // mapping positions to data.
        val headerView =
            LayoutInflater.from(mContext).inflate(R.layout.item_market_realprice_header, null)
        tv_car_place = headerView.findViewById<TextView>(R.id.tv_car_place)
        tv_transaction = headerView.findViewById<TextView>(R.id.tv_transaction)
        val tv_why_realprice_error = headerView.findViewById<TextView>(R.id.tv_why_realprice_error)
        tv_car_place?.setOnClickListener(this)
        tv_transaction?.setOnClickListener(this)
        tv_why_realprice_error?.setOnClickListener(this)
        // The empty-state buttons share the header buttons' click handling in onClick, so either
        // set of buttons works when the list is hidden.
        requireView().findViewById<TextView?>(R.id.tv_transaction_empty)?.setOnClickListener(this)
        requireView().findViewById<TextView?>(R.id.tv_car_place_empty)?.setOnClickListener(this)
        requireView().findViewById<TextView?>(R.id.tv_feedback_empty)?.setOnClickListener(this)
        realPriceListAdapter?.setHeaderView(headerView)
        footview =
            LayoutInflater.from(mContext).inflate(R.layout.layout_load_more_realprice, null)
        val tv_msg_time = footview?.findViewById<TextView>(R.id.tv_msg_time)
        val calendar =
            Calendar.getInstance()
        // The footer date subtracts 1911 from the calendar year and turns the zero-based
        // Calendar.MONTH into 1 to 12; in March 2024 the text ends "113年3月".
        val year = calendar[Calendar.YEAR] - 1911
        val month = calendar[Calendar.MONTH] + 1
        tv_msg_time?.text = "※更新時間：" + year + "年" + month + "月"
        // The request is asynchronous; the scroll listener below is added before its response
        // arrives.
        loadData(true)
        // Captured by the scroll listener, so the brand exposure event is sent at most once per
        // initView call.
        var isExposure = false
        requireView().findViewById<RecyclerView?>(R.id.rv_price)
            ?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    var position = layoutManager.findFirstVisibleItemPosition()
                    if (from != "sale_detail" && realPriceListAdapter != null && layoutManager.findLastVisibleItemPosition() != 0) {
                        // sub counts items from the last visible one to the end of the adapter;
                        // with 30 items and the last visible at position 29, sub is 1. The event
                        // then fires only if isBandShow is true, that is, the end-of-list footer
                        // is attached.
                        val sub =
                            realPriceListAdapter!!.itemCount - layoutManager.findLastVisibleItemPosition()
                        if (sub <= 1 && !isExposure && isBandShow) {
                            NewGaUtils.doSendEvent(
                                mContext,
                                "房價地圖",
                                "實價登錄列表頁",
                                "品牌特色-曝光量"
                            )
                            isExposure = true
                        }
                    }
                    /**
                     * 减去列表头部占的位置
                     */
                    if (position >= 1) {
                        position -= 1
                    }
                    // The index check guards against positions past the data; a year separator row
                    // also carries trans_rep_year, so it yields a title as well.
                    if (realPriceListAdapter != null && realPriceListAdapter!!.data != null && realPriceListAdapter!!.data.size > position) {
                        val data =
                            realPriceListAdapter!!.data[position] as CommunityRealPriceBean
                        setExpandTitle(0, data.trans_rep_year, false)
                        yearFilterView?.setHistoryNameSelectedNoSelected(data.trans_rep_year)
                    }
                }
            })
        // Only these child ids reach the child-click listener below.
        realPriceListAdapter?.addChildClickViewIds(
            R.id.rl_community, R.id.rl_market_money, R.id.rl_address_notice
        )
        realPriceListAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val data = adapter.data[position] as CommunityRealPriceBean
            when (view.id) {
                R.id.rl_community -> {
                    val intent = Intent(mContext, CommunityMarketDetailActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("post_id", data.community_id)
                    bundle.putString("name", data.community_name)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
                // getLocationOnScreen fills the array with the view's x and y; the popup is placed
                // there with a 12 dp value passed as the last argument.
                R.id.rl_market_money -> {
                    val paint = IntArray(2)
                    view.getLocationOnScreen(paint)
                    infoDialog?.showPopupWindow(
                        view,
                        data.price_tips,
                        paint[0],
                        paint[1],
                        ScreenSize.dipToPx(mContext, 12F)
                    )
                }
                // Same popup as the price tips, shown with data.tips and shifted 7 dp to the
                // right.
                R.id.rl_address_notice -> {
                    val paint = IntArray(2)
                    view.getLocationOnScreen(paint)
                    infoDialog?.showPopupWindow(
                        view,
                        data.tips,
                        paint[0] + ScreenSize.dipToPx(
                            mContext,
                            7F
                        ),
                        paint[1],
                        ScreenSize.dipToPx(mContext, 12F)
                    )
                }
            }
        }
        realPriceListAdapter?.setOnItemClickListener { adapter, view, position ->
            val realPriceBean = adapter.data[position] as CommunityRealPriceBean
            // Only transaction rows (item type 1) open the detail page; year separator rows (type
            // 2) ignore taps.
            if (realPriceBean.itemType == 1) {
                val intent = Intent(mContext, CommunityMarketRealPriceDetailActivity::class.java)
                val bundle = Bundle()
                // The detail page receives the current parking-split toggle and floor filter as
                // strings, next to the record id.
                bundle.putString("split_park", splitparkingspaces.toString())
                bundle.putString("floor", selectFloor)
                bundle.putString("id", "" + realPriceBean.id)
                intent.putExtras(bundle)
                startActivity(intent)
                (mContext as Activity).overridePendingTransition(
                    R.anim.community_a,
                    R.anim.community_c
                )
                // Entries from sale_detail open the page without sending the GA event.
                if (from != "sale_detail") {
                    NewGaUtils.doSendEvent(
                        mContext,
                        "房價地圖",
                        "實價登錄列表頁",
                        "展開成交詳情頁"
                    )
                }
            }
        }
    }

    /**
     * 列表底部品牌区是否显示
     */
    private var isBandShow = false

    /**
     * 请求列表暂数据
     * @param isRefresh boolean
     */
    private fun loadData(isRefresh: Boolean) {
        // Each request first clears the end-of-list state; the footer and isBandShow come back
        // only if this response ends the list.
        isBandShow = false
        realPriceListAdapter?.removeAllFooterView()
        // When offline, the empty-state views are shown, the list is hidden, pageIndex is stepped
        // back by one and no request is sent.
        if (!NetWorkType.isNetworkConnected(mContext)) {
            ToastUtil.showBaseToast(mContext, resources.getString(R.string.sys_network_error))
            pageIndex--
            requireView().findViewById<LinearLayout?>(R.id.lv_null)?.visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout?>(R.id.rl_special_empty)?.visibility = View.VISIBLE
            requireView().findViewById<RecyclerView?>(R.id.rv_price)?.visibility = View.GONE
            return
        }
        // A refresh clears yearList, so year separators start over and the first year of the new
        // list sets the year tab title.
        if (isRefresh) {
            requireView().findViewById<ProgressBar?>(R.id.progressBar)?.visibility = View.VISIBLE
            yearList = ArrayList()
            pageIndex = 1
        }
        val code = HashMap<String, String?>()
        code["regionid"] = regionid
        code["sectionid"] = sectionid
        code["hid_special"] = specialTtransaction.toString()
        code["split_park"] = splitparkingspaces.toString()
        code["page"] = pageIndex.toString()
        code["keyword"] = address
        code["total_price"] = selectPrice
        code["floor"] = selectFloor
        code["room"] = selectRoom
        code["area"] = selectPlateauNumber
        code["year"] = selectYear
        // If from is empty or lacks "community", community_id is sent only when form_type is "1";
        // any from containing "community" always sends it. For example, from "community_detail"
        // sends it, and from "" with form_type "2" does not.
        if (from?.length == 0 || !from!!.contains("community")) {
            if (form_type?.length != 0) {
                if (form_type == "1") {
                    code["community_id"] = communityId
                }
            }
        } else {
            code["community_id"] = communityId
        }
        // Only onSuccess is handled here; the request parameters are the current state of the
        // filter and toggle fields.
        HttpHelper.getUrlCommon(
            mContext, Urls.URL_GET_REAL_PRICE_LOGIN, code,
            object : CommonResultCallBack() {
                override fun onSuccess(result: String?) {
                    super.onSuccess(result)
                    // Any exception during parsing or view updates is caught and ignored, leaving
                    // the list as it was.
                    try {
                        requireView().findViewById<ProgressBar?>(R.id.progressBar)?.visibility =
                            View.GONE
                        val json = JSONAnalyze.getJSONObject(result)
                        val status = JSONAnalyze.getJSONValue(json, "status")
                        // Only status "1" updates the list; any other status just hides the
                        // progress bar.
                        if (status?.isNotEmpty() == true) {
                            if (status == "1") {
                                requireView().findViewById<LinearLayout?>(R.id.lv_null)?.visibility =
                                    View.GONE
                                requireView().findViewById<RelativeLayout?>(R.id.rl_special_empty)?.visibility =
                                    View.GONE
                                requireView().findViewById<RecyclerView?>(R.id.rv_price)?.visibility =
                                    View.VISIBLE
                                val data = JSONAnalyze.getJSONObject(json, "data")
                                val items = JSONAnalyze.getJSONArray(data, "items")
                                val total_page = JSONAnalyze.getJSONValue(data, "total_page")
                                val total = JSONAnalyze.getJSONValue(data, "total")
                                // The total-count toast needs a
                                // CommunityMarketRealPriceSalesControlActivity host. When its
                                // isDoubleTab is true, the toast appears only while its
                                // currentPosition is 1.
                                if (isRefresh) {
                                    val lifecycleActivity =
                                        lifecycleActivity as CommunityMarketRealPriceSalesControlActivity?
                                    val obj = lifecycleActivity!!.isDoubleTab
                                    if (!obj) {
                                        ToastUtil.showBaseToastLong(
                                            mContext,
                                            "共" + total + "筆實價登錄"
                                        )
                                    } else {
                                        if ((lifecycleActivity as CommunityMarketRealPriceSalesControlActivity).currentPosition == 1) {
                                            ToastUtil.showBaseToastLong(
                                                mContext,
                                                "共" + total + "筆實價登錄"
                                            )
                                        }
                                    }
                                }
                                // A total_page that is not a number throws, and the catch below
                                // drops the whole response.
                                totalPage = total_page.toInt()
                                special_num = JSONAnalyze.getJSONValue(data, "special_num")
                                val communityPark =
                                    JSONAnalyze.getJSONObject(data, "community_park")
                                unit_price = JSONAnalyze.getJSONValue(communityPark, "unit_price")
                                // A page past totalPage is handled as the end of the list, with
                                // the same steps as an empty page.
                                if (pageIndex <= totalPage) {
                                    if (items != null && items.length() > 0) {
                                        // Only a refresh that returns rows resets noresultCount
                                        // and rebuilds the year filter from trans_rep_years.
                                        if (isRefresh) {
                                            noresultCount = 0
                                            setYearList(
                                                JSONAnalyze.getJSONArray(
                                                    data,
                                                    "trans_rep_years"
                                                )
                                            )
                                        }
                                        // Rows are added to the adapter as they are parsed and
                                        // also collected here; on refresh, setNewData then
                                        // replaces the adapter's list with this collection, so the
                                        // new first page is all that remains.
                                        val realPriceBean =
                                            ArrayList<CommunityRealPriceBean>()
                                        for (i in 0 until items.length()) {
                                            val jsonObject = JSONAnalyze.getJSONObject(items, i)
                                            // Type 1 is a transaction row; type 2, created below,
                                            // is a year separator row.
                                            val rpb =
                                                CommunityRealPriceBean(1)
                                            rpb.id = JSONAnalyze.getJSONValue(jsonObject, "id")
                                            rpb.from = from
                                            rpb.form_type = form_type
                                            rpb.match_type =
                                                JSONAnalyze.getJSONValue(jsonObject, "match_type")
                                            rpb.month = JSONAnalyze.getJSONValue(jsonObject, "month")
                                            rpb.layout =
                                                JSONAnalyze.getJSONValue(jsonObject, "layout")
                                            rpb.park_type_str =
                                                JSONAnalyze.getJSONValue(jsonObject, "park_type_str")
                                            rpb.build_purpose_str =
                                                JSONAnalyze.getJSONValue(
                                                    jsonObject,
                                                    "build_purpose_str"
                                                )
                                            rpb.address =
                                                JSONAnalyze.getJSONValue(jsonObject, "address")
                                            rpb.shift_floor =
                                                JSONAnalyze.getJSONValue(jsonObject, "shift_floor")
                                            rpb.context =
                                                JSONAnalyze.getJSONValue(jsonObject, "context")
                                            rpb.total_price_v =
                                                JSONAnalyze.getJSONValue(jsonObject, "total_price_v")
                                            rpb.trans_rep_year =
                                                JSONAnalyze.getJSONValue(jsonObject, "trans_rep_year")
                                            rpb.price_tips =
                                                JSONAnalyze.getJSONValue(jsonObject, "price_tips")
                                            rpb.tips = JSONAnalyze.getJSONValue(jsonObject, "tips")
                                            rpb.build_area =
                                                JSONAnalyze.getJSONValue(jsonObject, "build_area")
                                            // Unit price, area, parking area, parking price and
                                            // building values each come from a nested object
                                            // holding a value and a unit, and parking values also
                                            // hold an "estimate".
                                            val unit_price =
                                                JSONAnalyze.getJSONObject(jsonObject, "unit_price")
                                            rpb.real_unit_price =
                                                JSONAnalyze.getJSONValue(unit_price, "price")
                                            rpb.real_unit_price_unit =
                                                JSONAnalyze.getJSONValue(unit_price, "unit")
                                            val build_area_v =
                                                JSONAnalyze.getJSONObject(
                                                    jsonObject,
                                                    "build_area_v"
                                                )
                                            rpb.build_area_v =
                                                JSONAnalyze.getJSONValue(build_area_v, "area")
                                            rpb.build_area_v_unit =
                                                JSONAnalyze.getJSONValue(build_area_v, "unit")
                                            val real_park_area =
                                                JSONAnalyze.getJSONObject(
                                                    jsonObject,
                                                    "real_park_area"
                                                )
                                            rpb.real_park_area =
                                                JSONAnalyze.getJSONValue(real_park_area, "area")
                                            rpb.real_park_area_unit =
                                                JSONAnalyze.getJSONValue(real_park_area, "unit")
                                            rpb.real_park_area_estimate = JSONAnalyze.getJSONValue(
                                                real_park_area,
                                                "estimate"
                                            )
                                            val real_park_total_price_v =
                                                JSONAnalyze.getJSONObject(
                                                    jsonObject,
                                                    "real_park_total_price_v"
                                                )
                                            rpb.real_park_total_price =
                                                JSONAnalyze.getJSONValue(real_park_total_price_v, "price")
                                            rpb.real_park_total_price_unit =
                                                JSONAnalyze.getJSONValue(
                                                    real_park_total_price_v,
                                                    "unit"
                                                )
                                            rpb.real_park_total_price_estimate = JSONAnalyze.getJSONValue(
                                                real_park_total_price_v,
                                                "estimate"
                                            )
                                            val building_area =
                                                JSONAnalyze.getJSONObject(
                                                    jsonObject,
                                                    "building_area"
                                                )
                                            rpb.building_area =
                                                JSONAnalyze.getJSONValue(building_area, "area")
                                            rpb.building_area_unit =
                                                JSONAnalyze.getJSONValue(building_area, "unit")
                                            val building_total_price =
                                                JSONAnalyze.getJSONObject(
                                                    jsonObject,
                                                    "building_total_price"
                                                )
                                            rpb.building_total_price =
                                                JSONAnalyze.getJSONValue(
                                                    building_total_price,
                                                    "price"
                                                )
                                            rpb.building_total_price_unit =
                                                JSONAnalyze.getJSONValue(
                                                    building_total_price,
                                                    "unit"
                                                )
                                            rpb.has_park =
                                                JSONAnalyze.getJSONValue(jsonObject, "has_park")
                                            val community =
                                                JSONAnalyze.getJSONObject(jsonObject, "community")
                                            // The community block is optional; without it the
                                            // row's community fields are left unset.
                                            if (community != null) {
                                                rpb.community_id = JSONAnalyze.getJSONValue(community, "id")
                                                rpb.community_name = JSONAnalyze.getJSONValue(community, "name")
                                                rpb.community_lat = JSONAnalyze.getJSONValue(community, "lat")
                                                rpb.community_lng = JSONAnalyze.getJSONValue(community, "lng")
                                                rpb.build_type = JSONAnalyze.getJSONValue(community, "build_type")
                                            }

                                            // Tags are set only when the array has entries.
                                            val tagArray =
                                                JSONAnalyze.getJSONArray(jsonObject, "tag")
                                            if (tagArray != null && tagArray.length() > 0) {
                                                val tagList = ArrayList<String?>()
                                                for (j in 0 until tagArray.length()) {
                                                    tagList.add(
                                                        JSONAnalyze.getJSONValue(
                                                            tagArray,
                                                            j
                                                        )
                                                    )
                                                }
                                                rpb.tag = tagList
                                            }
                                            //新的年份插入年份分隔项
                                            if (!yearList.contains(rpb.trans_rep_year)) {
                                                if (yearList.size == 0) {
                                                    setExpandTitle(0, rpb.trans_rep_year, false)
                                                    yearFilterView?.setHistoryNameSelectedNoSelected(rpb.trans_rep_year)
                                                } else {
                                                    val communityRealPriceBean =
                                                        CommunityRealPriceBean(
                                                            2
                                                        )
                                                    communityRealPriceBean.trans_rep_year =
                                                        JSONAnalyze.getJSONValue(
                                                            jsonObject,
                                                            "trans_rep_year"
                                                        )
                                                    realPriceListAdapter?.addData(
                                                        communityRealPriceBean
                                                    )
                                                    realPriceBean.add(communityRealPriceBean)
                                                }
                                                // yearList persists across load-more pages, so a
                                                // year that continues onto the next page gets no
                                                // second separator.
                                                yearList.add(rpb.trans_rep_year)
                                            }
                                            realPriceListAdapter?.addData(rpb)
                                            realPriceBean.add(rpb)
                                        }
                                        // After a refresh pageIndex is 1, so the list also scrolls
                                        // back to the top.
                                        if (isRefresh) {
                                            realPriceListAdapter?.setNewData(realPriceBean)
                                            realPriceListAdapter?.loadMoreModule?.loadMoreComplete()
                                            if (pageIndex == 1) {
                                                requireView().findViewById<RecyclerView?>(R.id.rv_price)
                                                    ?.scrollToPosition(0)
                                            }
                                        } else {
                                            // On load-more the rows were already appended by
                                            // addData in the loop above.
                                            realPriceListAdapter?.loadMoreModule?.loadMoreComplete()
                                        }
                                    } else {
                                        // An empty first page swaps the list for the empty-state
                                        // views; an empty later page keeps the rows already shown.
                                        if (pageIndex == 1) {
                                            requireView().findViewById<LinearLayout?>(R.id.lv_null)?.visibility =
                                                View.VISIBLE
                                            requireView().findViewById<RelativeLayout?>(R.id.rl_special_empty)?.visibility =
                                                View.VISIBLE
                                            requireView().findViewById<RecyclerView?>(R.id.rv_price)?.visibility =
                                                View.GONE
                                        }
                                        // loadMoreEnd stops further onLoadMore calls, and the
                                        // footer with isBandShow marks the end of the list.
                                        realPriceListAdapter?.loadMoreModule?.loadMoreEnd(true)
                                        if (footview != null) {
                                            isBandShow = true
                                            realPriceListAdapter?.setFooterView(footview!!)
                                        }
                                        // The year filter is rebuilt only from the second empty
                                        // result onward: the first empty result sees 0 and raises
                                        // the count to 1, the next one sees 1 and calls
                                        // setYearList.
                                        if (noresultCount > 0) {
                                            setYearList(JSONAnalyze.getJSONArray(data, "trans_rep_years"))
                                        }
                                        noresultCount++
                                    }
                                } else {
                                    if (pageIndex == 1) {
                                        requireView().findViewById<LinearLayout?>(R.id.lv_null)?.visibility =
                                            View.VISIBLE
                                        requireView().findViewById<RelativeLayout?>(R.id.rl_special_empty)?.visibility =
                                            View.VISIBLE
                                        requireView().findViewById<RecyclerView?>(R.id.rv_price)?.visibility =
                                            View.GONE
                                    }
                                    realPriceListAdapter?.loadMoreModule?.loadMoreEnd(true)
                                    if (footview != null) {
                                        isBandShow = true
                                        realPriceListAdapter?.setFooterView(footview!!)
                                    }
                                    if (noresultCount > 0) {
                                        setYearList(JSONAnalyze.getJSONArray(data, "trans_rep_years"))
                                    }
                                    noresultCount++
                                }

                            }
                        }
                    } catch (e: java.lang.Exception) {
                    }
                }
            })
    }

    override fun onClick(v: View?) {
        val i = v?.id
        // Header and empty-state buttons share one state. Turning it off (1 to 0) gives white
        // backgrounds with title-colored text, turning it on gives blue backgrounds with white
        // text, and the adapter is told the new value.
        if (i == R.id.tv_car_place || i == R.id.tv_car_place_empty) {
            if (splitparkingspaces == 1) {
                splitparkingspaces = 0
                realPriceListAdapter?.setBackGroudSplitpark(0)
                tv_car_place?.setTextColor(resources.getColor(R.color.color_title))
                requireView().findViewById<TextView?>(R.id.tv_car_place_empty)?.setTextColor(resources.getColor(R.color.color_title))
                tv_car_place?.background =
                    resources.getDrawable(R.drawable.shape_conner_fffffff)
                requireView().findViewById<TextView?>(R.id.tv_car_place_empty)?.background =
                    resources.getDrawable(R.drawable.shape_conner_fffffff)
            } else {
                splitparkingspaces = 1
                realPriceListAdapter?.setBackGroudSplitpark(1)
                tv_car_place?.setTextColor(resources.getColor(R.color.white))
                requireView().findViewById<TextView?>(R.id.tv_car_place_empty)?.setTextColor(resources.getColor(R.color.white))
                tv_car_place?.background =
                    resources.getDrawable(R.drawable.bg_conner_blue2)
                requireView().findViewById<TextView?>(R.id.tv_car_place_empty)?.background =
                    resources.getDrawable(R.drawable.bg_conner_blue2)
            }
            NewGaUtils.doSendEvent(
                mContext,
                "房價地圖",
                "實價登錄列表頁",
                "單價扣除車位"
            )
            // Every toggle reloads from page 1, with the new split_park value in the request.
            loadData(true)
        } else if (i == R.id.tv_transaction || i == R.id.tv_transaction_empty) {
            // Same toggle pattern for hid_special; only turning it on shows the toast, using
            // special_num from the last response.
            if (specialTtransaction == 1) {
                specialTtransaction = 0
                realPriceListAdapter?.setBackGroudTranscation(0)
                tv_transaction?.setTextColor(resources.getColor(R.color.color_title))
                requireView().findViewById<TextView?>(R.id.tv_transaction_empty)?.setTextColor(
                    resources.getColor(R.color.color_title)
                )
                tv_transaction?.background =
                    resources.getDrawable(R.drawable.shape_conner_fffffff)
                requireView().findViewById<TextView?>(R.id.tv_transaction_empty)?.background =
                    resources.getDrawable(R.drawable.shape_conner_fffffff)
            } else {
                specialTtransaction = 1
                realPriceListAdapter?.setBackGroudTranscation(1)
                tv_transaction?.setTextColor(resources.getColor(R.color.white))
                requireView().findViewById<TextView?>(R.id.tv_transaction_empty)?.setTextColor(resources.getColor(R.color.white))
                tv_transaction?.background =
                    resources.getDrawable(R.drawable.bg_conner_blue2)
                requireView().findViewById<TextView?>(R.id.tv_transaction_empty)?.background =
                    resources.getDrawable(R.drawable.bg_conner_blue2)
                ToastUtil.showBaseToastLong(
                    mContext,
                    "已剔除$special_num" + "筆實價登錄"
                )
            }
            loadData(true)
            NewGaUtils.doSendEvent(
                mContext,
                "房價地圖",
                "實價登錄列表頁",
                "剔除特殊交易"
            )
        } else if (i == R.id.tv_why_realprice_error || i == R.id.tv_feedback_empty) {
            // Both the header link and the empty-state feedback button open the same dialog.
            showHighPriceDialog("你認為實價登錄錯誤的原因是？")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Mirrors initData: an effect-visit count from start_time to now, only for non-community
        // entries with a community id.
        if (mContext != null) {
            if(from!="community_detail"&&from!="community_map"){
                if(!TextUtils.isEmpty(communityId)){
                    MarketUtil.sendEffectVisitCount(mContext!!,communityId,start_time,System.currentTimeMillis()/1000)
                }
            }
        }
        // Uses view, which may be null here, instead of requireView, so a fragment whose view is
        // already gone skips closing the tab.
        view?.findViewById<View?>(R.id.newhouse_expand)?.let { (it as ExpandTabViewOther).closeView() }
        if (mHandler != null) {
            // Removes a pending message 100 so the delayed count cannot run after destroy.
            mHandler?.removeCallbacksAndMessages(null)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // initData checks mContext, so the first onResume depends on this having run.
        mContext = activity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with a null parent.
        return inflater.inflate(R.layout.fragment_realprice_login, null)
    }

    /**
     * With this flag, resuming again (for example after returning from a detail page) neither
     * reloads the list nor resends visit counts.
     */
    private var isFristResume = true
    override fun onResume() {
        super.onResume()
        Log.d("fuc", "onResume")
        if (isFristResume) {
            initData()
            isFristResume = false
        }
    }

    override fun onPause() {
        super.onPause()
        // Closes any open filter popup whenever the fragment pauses.
        closeFilterView()
    }

    /**
     * 关闭篩選器
     */
    fun closeFilterView() {
        // Uses requireView, so calling this when the fragment has no view throws.
        val expandOther = requireView().findViewById<View?>(R.id.newhouse_expand) as ExpandTabViewOther?
        expandOther?.closeView()
        expandOther?.setDefaultDrawable()
    }

    override fun onLoadMore() {
        // pageIndex is advanced before the request; loadData(false) then appends the page without
        // resetting yearList.
        pageIndex++
        loadData(false)
    }

    /**
     * 列表曝光只统计一次
     */
    fun setRealPriceGAShowCount() {
        // Suppressed for sale_detail entries and when mContext is null; isShowGA limits the event
        // to once per fragment instance.
        if (mContext != null && from != "sale_detail") {
            if (!isShowGA) {
                isShowGA = true
                NewGaUtils.doSendEvent(
                    mContext,
                    "房價地圖",
                    "實價登錄列表頁",
                    "實價登錄列表頁曝光"
                )
            }
        }
    }

    private fun sendBlueKai() {
        val map = HashMap<String, String>()
        // The same page_name "housing_market" goes to HighScoreProvider and to a Firebase
        // "gtm_event_onclick" event.
        map["page_name"] = "housing_market"
        HighScoreProvider.setDataList(map)
        //firebase
        val params = Bundle()
        //事件所属页面
        params.putString("page_name", "housing_market")
        // mContext is force-unwrapped; initData calls this only after checking it is not null.
        FirebaseAnalytics.getInstance(mContext!!).logEvent("gtm_event_onclick", params)
    }

    /**
     * 重置标题
     */
    private fun setExpandTitle(viewPosition: Int, showText: String, isDefault: Boolean) {
        // isDefault picks the dialog_message_text color for an unfiltered tab and
        // new_house_theme_color for an active filter.
        if (isDefault) {
            requireView().findViewById<ExpandTabViewOther>(R.id.newhouse_expand)?.setselectedTextColor(
                viewPosition,
                resources.getColor(R.color.dialog_message_text)
            )
        } else {
            requireView().findViewById<ExpandTabViewOther>(R.id.newhouse_expand)?.setselectedTextColor(
                viewPosition,
                resources.getColor(R.color.new_house_theme_color)
            )
        }
        requireView().findViewById<ExpandTabViewOther>(R.id.newhouse_expand)?.setTitle(
            showText,
            viewPosition
        )
        // Every title update also closes the open popup, so selecting a value closes its tab.
        requireView().findViewById<ExpandTabViewOther>(R.id.newhouse_expand)?.closeView()
    }

    /**
     * 意见反馈
     */
    fun showHighPriceDialog(title: String) {
        // Nothing is shown when mContext is null.
        if (mContext != null) {
            val dialog =
                AlertDialog.Builder(
                    mContext!!,
                    R.style.AppBaseTheme
                ).create()
            val view = View.inflate(mContext, R.layout.dialog_community_high_price, null)
            val iv_del = view.findViewById<ImageView>(R.id.iv_del)
            val tv_dialog_title = view.findViewById<TextView>(R.id.tv_dialog_title)
            val et_why = view.findViewById<EditText>(R.id.et_why)
            val gv_select = view.findViewById<GridView>(R.id.gv_select)
            val tv_cancle = view.findViewById<TextView>(R.id.tv_cancle)
            val tv_submit = view.findViewById<TextView>(R.id.tv_submit)
            if (tv_dialog_title != null) {
                tv_dialog_title.text = title
            }
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setCanceledOnTouchOutside(false)
            // setWindow runs after show() and puts the custom view into the shown window at the
            // bottom of the screen.
            dialog.show()
            setWindow(dialog, view)
            var priceHightReson = ""
            var cfbList = ArrayList<String>()
            val feedBackBeans = java.util.ArrayList<FeedBackBean>()
            // Options get ids from their index plus one, so "車位價格錯誤" is 1 and "實價登錄缺失" is 4; these
            // ids are what the server receives.
            val stringArray = arrayOf<String>(
                "車位價格錯誤",
                "實價登錄不屬於該社區",
                "實價登錄資訊錯誤",
                "實價登錄缺失"
            )
            for (i in stringArray.indices) {
                val bean =
                    FeedBackBean()
                bean.name = stringArray[i]
                bean.id = i + 1
                feedBackBeans.add(bean)
            }
            val highPriceAdapter =
                CommunityFeedBackAdapter(mContext, feedBackBeans)
            gv_select.adapter = highPriceAdapter
            // A tap flips the tapped option's isSelect, so options work as independent checkboxes,
            // then redraws the grid.
            gv_select.onItemClickListener =
                AdapterView.OnItemClickListener { parent, view, position, id ->
                    for (i in feedBackBeans.indices) {
                        if (position == i) {
                            feedBackBeans[i].isSelect =
                                !feedBackBeans[i].isSelect
                            break
                        }
                    }
                    (parent.adapter as CommunityFeedBackAdapter).notifyDataSetChanged()
                }
            // Closing with the delete icon sends nothing.
            iv_del.setOnClickListener { v: View? ->
                priceHightReson = ""
                cfbList = ArrayList()
                dialog.dismiss()
            }
            et_why.hint = "請輸入你認為實價登錄錯誤的原因"
            tv_cancle.visibility = View.GONE
            tv_submit.visibility = View.VISIBLE
            tv_submit.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The list is rebuilt on each tap from the currently selected options, in
                    // option order; options 1 and 3 give ["1", "3"].
                    cfbList = ArrayList()
                    for (i in feedBackBeans.indices) {
                        if (feedBackBeans[i].isSelect) {
                            cfbList.add(feedBackBeans[i].id.toString())
                        }
                    }
                    priceHightReson = et_why.text.toString()
                    // At least one option must be selected; typed text alone does not submit and
                    // only shows the prompt toast.
                    if (cfbList.size > 0) {
                        feedback(dialog, priceHightReson, cfbList)
                    } else {
                        ToastUtil.showBaseToast(mContext, "請選擇或輸入你反饋的內容")
                    }
                }
            })
        }
    }

    private fun setWindow(dialog: AlertDialog?, view: View) {
        try {
            if (dialog != null) {
                val window = dialog.window
                window!!.setGravity(Gravity.BOTTOM)
                // ADJUST_RESIZE lets the window resize when the soft keyboard opens for the reason
                // field.
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or  // 软键盘默认为隐藏
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                window.setContentView(view)
                val params = window.attributes
                // The sheet spans the full width at the bottom with its content height.
                params.width = WindowManager.LayoutParams.MATCH_PARENT
                params.height = WindowManager.LayoutParams.WRAP_CONTENT
                // Assigning flags replaces the window's existing flags with FLAG_DIM_BEHIND alone;
                // dimAmount 0.5 dims the screen behind the sheet halfway.
                params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
                params.dimAmount = 0.5f
                window.attributes = params
            }
        }catch (E:Exception){

        }
    }

    private fun setYearList(years: JSONArray?) {
        // A null or empty array leaves the year filter unchanged.
        if (years != null && years.length() > 0) {
            val list = ArrayList<Map<String, String>>()
            // The array is read from last to first, so the filter list is reversed. For entries A,
            // B, C the list becomes C, B, A, and the year tab title is set from A, the entry read
            // last.
            var i = years.length() - 1
            while (i >= 0) {
                val jsonObject =
                    JSONAnalyze.getJSONObject(years, i)
                val map =
                    HashMap<String, String>()
                val title =
                    JSONAnalyze.getJSONValue(jsonObject, "title")
                map["name"] = title
                val `val` =
                    JSONAnalyze.getJSONValue(jsonObject, "val")
                map["value"] = `val`
                list.add(map)
                if (i == 0) {
                    setExpandTitle(0, JSONAnalyze.getJSONValue(jsonObject, "title"), false)
                }
                i--
            }
            // Replaces the filter's entries, then setDefSortSelected is applied to them.
            yearFilterView?.setListNewData(list)
            yearFilterView?.setDefSortSelected()
        }
    }

    /**
     * 意见反馈---
     */
    fun feedback(dialog: AlertDialog, priceHightReson: String, cfbList: java.util.ArrayList<String>) {
        // The progress dialog is dismissed by onFailed or onSuccess, whichever the request ends
        // with.
        val pd =
            ProgressDialog.show(mContext, "", "正在提交...", true)
        // Each key is put once, so the identity-based map holds exactly these four entries.
        val code =
            IdentityHashMap<String, String?>()
        code["community_id"] = communityId
        code["device"] = "android"
        code["reason"] = priceHightReson
        // For example the list ["1", "3"] becomes option_id "1,3".
        val idStr = cfbList.toString().replace("[", "").replace("]", "").replace(" ", "")
        code["option_id"] = idStr
        HttpHelper.postUrlCommon(mContext, Urls.URL_COMMUNITY_PRICE_FEEDBACK, code,
            object : CommonResultCallBack() {
                override fun onFailed() {
                    super.onFailed()
                    pd.dismiss()
                }

                override fun onSuccess(result: String?) {
                    super.onSuccess(result)
                    pd.dismiss()
                    try {
                        val jsonObject = JSONAnalyze.getJSONObject(result)
                        val status = JSONAnalyze.getJSONValue(jsonObject, "status")
                        val msg = JSONAnalyze.getJSONValue(jsonObject, "msg")
                        // Status "1" closes the feedback dialog, shows the server message and
                        // sends the GA event; status "0" shows the message and keeps the dialog
                        // open; any other status does nothing.
                        if (status == "1") {
                            dialog.dismiss()
                            ToastUtil.showBaseToast(
                                mContext,
                                msg
                            )
                            NewGaUtils.doSendEvent(
                                mContext,
                                "房價地圖",
                                "實價登錄列表頁",
                                "糾錯反饋提交成功"
                            )
                        } else if (status == "0") {
                            ToastUtil.showBaseToast(
                                mContext,
                                msg
                            )
                        }
                    } catch (ignored: Exception) {
                    }
                }
            })
    }
}
