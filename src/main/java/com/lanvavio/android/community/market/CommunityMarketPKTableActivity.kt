/*
 * Shows a side-by-side comparison table of several communities, requested by a comma-separated id
 * list, with one column per community and one row per attribute, grouped into five titled
 * sections. getPKData stores the response in tableBean, and parseData rebuilds both the horizontal
 * head strip and the adapter rows from it. Every later change goes back through parseData or
 * getPKData: hiding equal rows, closing a column, or adding communities through the add screen's
 * result. A scroll listener keeps a floating section bar and the dropdown filter in step with the
 * first visible row, and picking a filter option scrolls the list to that section. Rows with item
 * type 5 are section headers, and the filter, the floating bar and the exposure events all look
 * for that code.
 */
package com.lanvavio.android.community.market

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lanvavio.android.community.adapter.CommuntyMarketPkTableAdapter
import com.lanvavio.android.community.entity.MarketPkTableBean
import com.lanvavio.android.community.entity.MarketPkTableDataBean
import com.lanvavio.android.community.entity.MockMarketData
import com.lanvavio.android.community.request.MarketPKTableRequest
import com.lanvavio.android.community.view.SyncHScrollView
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.util.NewGaUtils
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.lanvavio.android.house591.view.expandtab.AutoSizeSingleListFilterView
import com.lanvavio.android.house591.view.expandtab.ExpandTabViewByBack
import com.lanvavio.android.house591.widget.StrongBottomSheetDialog
import com.lanvavio.android.house591.widget.ToastUtil
import com.lanvavio.lib_base.util.ScreenUtil
import com.lanvavio.lib_network.Api
import com.lanvavio.lib_network.response.BaseResponse
import com.lanvavio.lib_network.response.DefaultResponseObserver
import com.android.util.ScreenSize
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_COLLAPSED
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_HIDDEN
import com.lihang.ShadowLayout

import me.jessyan.autosize.internal.CancelAdapt

/**
 * CancelAdapt is the AutoSize library's marker for screens it leaves unadapted, so sizes here come
 * from the layouts and from explicit dp-to-pixel conversions.
 */
class CommunityMarketPKTableActivity : BaseActivity(), View.OnClickListener, CancelAdapt {
    /**
     * Comma-separated community ids. They are sent with the table request and forwarded to the add
     * screen. Closing a column shortens the list, and the add screen's result can replace it.
     */
    private var community_ids = ""
    private var tableAdapter: CommuntyMarketPkTableAdapter? = null
    private var singleListFilterView: AutoSizeSingleListFilterView? = null
    /**
     * Last fetched list, one item per column in display order. Closing a column removes an item
     * from it in place, and parseData always rebuilds from its current contents.
     */
    private var tableBean: MarketPkTableBean? = null
    /**
     * Mirrors the hide-same switch so that a refetch or a column removal rebuilds the rows with
     * the same filtering.
     */
    private var isHideSame = false
    /**
     * Adapter position of the first visible row as last seen by onScrolled; updateSuspensionBar
     * reads the row at this index to decide what the floating bar shows.
     */
    private var mCurrentPosition = 0
    /**
     * Height in pixels of the floating section bar. It stays 0 until the first scroll state change
     * measures it; the filter jump uses 54dp while it is still 0.
     */
    private var mSuspensionHeight = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView, which is why this comes right
        // after super.onCreate and ahead of the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
        StatusBarSpecial.applyStatusBarStyle(this)
        setContentView(R.layout.activity_community_market_pk_table)
        StatusBarSpecial.applyViewTop(this)
        // From API 23 on, the status bar gets dark icons and the content is laid out underneath
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = window?.decorView
            decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }

        // If the extras or the key are missing, the id list stays empty, and the first request is
        // still sent with it.
        intent?.extras?.let {
            community_ids = if (it.containsKey("community_ids")) it.getString("community_ids").toString() else ""
        }

        NewGaUtils.doSendEvent(this, "房價地圖", "房價PK", "曝光")

        // initView ends by calling getPKData, so the first fetch starts from here.
        initView()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ib_back -> {
                finish()
            }

            R.id.iv_to_horizontal -> {
                // Any orientation other than landscape, including the unspecified default,
                // switches to landscape. The icon swap and the head visibility change follow
                // later, in onConfigurationChanged.
                requestedOrientation = if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                } else {
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                }
            }

            R.id.tv_pk_help -> {
                NewGaUtils.doSendEvent(this, "房價地圖", "房價PK", "小技巧點擊")
                showMarketPKHelpDialog()
            }
        }
    }

    /**
     * Closes any open filter dropdown, swaps the rotate icon to match the new orientation, hides
     * ll_detail_head in landscape and redraws every row.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        findViewById<ExpandTabViewByBack>(R.id.expand_pk_type)?.closeView()
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            findViewById<ImageView>(R.id.iv_to_horizontal)?.setImageResource(R.drawable.ic_market_to_vertical)
        } else {
            findViewById<ImageView>(R.id.iv_to_horizontal)?.setImageResource(R.drawable.ic_market_to_horizontal)
        }
        findViewById<LinearLayout>(R.id.ll_detail_head)?.isVisible = newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE
        tableAdapter?.notifyDataSetChanged()
    }

    /**
     * Builds the single-tab dropdown. Its options come from MockMarketData, and choosing one jumps
     * the table to the matching section header.
     */
    private fun initExpandTabView() {
        val viewList = ArrayList<View>()
        val headList = ArrayList<String>()

        headList.add("價格資料")
        singleListFilterView =
                AutoSizeSingleListFilterView(
                        this,
                        MockMarketData.mockMarketPkTypeData(),
                        "",
                        true)

        viewList.add(singleListFilterView!!)
        findViewById<ExpandTabViewByBack>(R.id.expand_pk_type)?.setValue(headList, viewList, false)
        findViewById<ExpandTabViewByBack>(R.id.expand_pk_type)?.setIconDrawable(R.drawable.arrow_down_presssed_market_control)
        singleListFilterView?.setOnSelectListener(object : AutoSizeSingleListFilterView.OnSelectListener {
            override fun getValue(showText: String, viewPosition: Int, itemId: String?) {
                this@CommunityMarketPKTableActivity.setExpandTitle(0, showText, true)
                NewGaUtils.doSendEvent(this@CommunityMarketPKTableActivity, "房價地圖", "房價PK", "篩選定位點擊")
                // The jump silently does nothing if the list has no linear layout manager or the
                // adapter has no rows yet.
                val linearLayoutManager = findViewById<RecyclerView>(R.id.rv_table)?.layoutManager as LinearLayoutManager? ?: return
                val data = tableAdapter?.data ?: return
                if (data.isEmpty()) return
                // Looks for a section header row (type 5) whose title equals the chosen option.
                // Only the first match is used, because the loop returns right after scrolling.
                for (index in data.indices) {
                    if (data[index].itemType == 5 && data[index].title == showText) {
                        // Falls back to 54dp when the bar has not been measured by a scroll state
                        // change yet.
                        mSuspensionHeight = if (mSuspensionHeight == 0) {
                            ScreenUtil.dpToPx(this@CommunityMarketPKTableActivity, 54F)
                        } else {
                            mSuspensionHeight
                        }

                        // Targets the row below the header and places it mSuspensionHeight pixels
                        // from the top, so it sits just under the floating bar, which already
                        // names the section. Example: header at index 7 with a 150px bar puts row
                        // 8 at 150px.
                        linearLayoutManager.scrollToPositionWithOffset(index + 1, mSuspensionHeight)
                        // Posted to run on a later main-thread turn, after the scroll request has
                        // been handed to the RecyclerView.
                        findViewById<RecyclerView>(R.id.rv_table).post {
                            updateSuspensionBar()
                        }
                        return
                    }
                }
            }
        })
    }

    /**
     * Wires the buttons and switches, sets up the list and its adapter, and then starts the fetch.
     * Every view lookup is null-tolerant.
     */
    private fun initView() {
        initExpandTabView()
        findViewById<ImageButton>(R.id.ib_back)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_pk_help)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_to_horizontal)?.setOnClickListener(this)
        // Hiding equal rows changes which rows exist, so this switch triggers a full parseData
        // rebuild from tableBean.
        findViewById<Switch>(R.id.sw_hide_same)
                ?.setOnCheckedChangeListener { _, isChecked ->
                    isHideSame = isChecked
                    findViewById<TextView>(R.id.tv_hide_same)?.setTextColor(
                            ContextCompat.getColor(
                                    this,
                                    if (isChecked)
                                        com.lanvavio.log.R.color.color_222222
                                    else
                                        com.lanvavio.log.R.color.color_999999
                            )
                    )
                    parseData(isHideSame)
                }
        // Highlighting only changes how the adapter draws the existing rows, so no rebuild happens
        // here.
        findViewById<Switch>(R.id.sw_hightlight)?.setOnCheckedChangeListener { _, isChecked ->
            findViewById<TextView>(R.id.tv_hightlight)?.setTextColor(
                    ContextCompat.getColor(
                            this,
                            if (isChecked)
                                com.lanvavio.log.R.color.color_222222
                            else
                                com.lanvavio.log.R.color.color_999999
                    )
            )
            tableAdapter?.setHighLight(isChecked)
        }
        // getExtraLayoutSpace asks for twenty display heights, or 1920px if the display is
        // unavailable. Example: a 2,400px display gives 48,000px. Together with the cache of 500
        // views, this keeps rows far beyond the screen laid out.
        val linearLayoutManager =
                object : LinearLayoutManager(this) {
                    override fun getExtraLayoutSpace(state: RecyclerView.State): Int {
                        return windowManager?.defaultDisplay?.let { it.height * 20 }
                                ?: 1920
                    }
                }
        findViewById<RecyclerView>(R.id.rv_table)?.layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.rv_table)?.setItemViewCacheSize(500)
        // The adapter is handed the head strip's hsv_right_head view along with the activity.
        tableAdapter =
                CommuntyMarketPkTableAdapter(
                        this,
                        findViewById<SyncHScrollView>(R.id.hsv_right_head))
        findViewById<RecyclerView>(R.id.rv_table)?.adapter = tableAdapter
        findViewById<RecyclerView>(R.id.rv_table)
                ?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)

                        // Re-measures the floating bar on every scroll state change so the push-up
                        // effect and the filter jump use its rendered height, falling back to 54dp
                        // if the bar view is not found.
                        mSuspensionHeight =
                                if (findViewById<RelativeLayout>(R.id.rl_suspension_bar) != null) {
                                    findViewById<RelativeLayout>(R.id.rl_suspension_bar).height
                                } else {
                                    ScreenUtil.dpToPx(this@CommunityMarketPKTableActivity, 54F)
                                }
                    }

                    // Each scroll event does three things: it pushes the floating bar up when a
                    // section header reaches it, it refreshes the bar when the first visible row
                    // changes, and it fires one-time exposure events for section headers.
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        // Push-up effect: when the row after the first visible one is a section
                        // header and its top has reached the bar's height, the bar is moved up by
                        // the overlap. Example: with a 150px bar and the header top at 100px, y =
                        // 165dp − 50px; otherwise y is the resting 165dp.
                        tableAdapter?.let {
                            //获取吸顶View下面的那个Item，进行判断是不是HeaderView
                            val viewByPosition =
                                    if (it.getItemViewType(mCurrentPosition + 1) == 5) {
                                        linearLayoutManager.findViewByPosition(mCurrentPosition + 1)
                                    } else {
                                        null
                                    }
                            if (viewByPosition != null) {
                                if (viewByPosition.top <= mSuspensionHeight
                                )
                                // 当 吸顶距离大于或者等于head距离的时候，我们就需要隐藏了
                                {
                                    findViewById<RelativeLayout>(R.id.rl_suspension_bar)?.y =
                                            -(mSuspensionHeight - viewByPosition.top).toFloat() +
                                                    ScreenUtil.dpToPx(
                                                            this@CommunityMarketPKTableActivity,
                                                            165F
                                                    )
                                } else {
                                    findViewById<RelativeLayout>(R.id.rl_suspension_bar)?.y =
                                            0F +
                                                    ScreenUtil.dpToPx(
                                                            this@CommunityMarketPKTableActivity,
                                                            165F
                                                    )
                                }
                            }
                        }

                        // When the first visible row changes, the bar returns to its resting y and
                        // its text is refreshed. Comparing first avoids redoing this refresh on
                        // every pixel of scrolling.
                        if (mCurrentPosition != linearLayoutManager.findFirstVisibleItemPosition()) {
                            // 更新第一个显示的条目,需要做判断，不要重复的更新同一个条目
                            mCurrentPosition =
                                    linearLayoutManager.findFirstVisibleItemPosition()

                            findViewById<RelativeLayout>(R.id.rl_suspension_bar)?.y =
                                    0F +
                                            ScreenUtil.dpToPx(
                                                    this@CommunityMarketPKTableActivity,
                                                    165F
                                            )

                            updateSuspensionBar()
                        }

                        // findFirstVisibleItemPosition returns -1 when nothing is laid out; the
                        // index < 0 check below then skips those indices.
                        val startIndex = linearLayoutManager.findFirstVisibleItemPosition()
                        val endIndex = linearLayoutManager.findLastVisibleItemPosition()

                        // Starts one row above the first visible row, because that header may have
                        // scrolled off while the row under it is still on screen. Stops before the
                        // last visible row, since the view tested is always index + 1.
                        for (index in startIndex - 1 until endIndex) {
                            if (index < 0 || tableAdapter == null) {
                                continue
                            }
                            val data = tableAdapter?.data ?: continue

                            if (data.size > index) {
                                val bean = tableAdapter!!.data[index]

                                // Fires one exposure event per section header, except the first
                                // section, the first time the row after it shows on screen.
                                // isVisible marks the bean so the event is sent once. parseData
                                // creates fresh beans, so events can fire again after a rebuild.
                                if (bean.itemType == 5 &&
                                        !bean.isVisible &&
                                        bean.title != "價格資料"
                                ) {
                                    val view = linearLayoutManager.findViewByPosition(index + 1)
                                    val locations = IntArray(2)
                                    view?.getLocationOnScreen(locations)
                                    val metrics = DisplayMetrics()
                                    windowManager?.defaultDisplay?.getMetrics(metrics)
                                    val heightPixels = metrics.heightPixels

                                    // If the row view is not laid out, locations stays at zero and
                                    // fails this range. Otherwise the row's top must lie strictly
                                    // between 0 and the screen height.
                                    if (locations[1] in 1..(heightPixels - 1)) {
                                        bean.isVisible = true
                                        NewGaUtils.doSendEvent(
                                                this@CommunityMarketPKTableActivity,
                                                "房價地圖",
                                                "房價PK",
                                                bean.title + "曝光"
                                        )
                                    }
                                }
                            }
                        }
                    }
                })

        // The adapter reports positions that are used as indexes into tableBean, meaning community
        // columns rather than adapter rows. Positions past the end of the list are ignored.
        tableAdapter?.setOnItemClick { type, position ->
            val item = tableBean ?: run { return@setOnItemClick }
            if (item.size <= position) {
                return@setOnItemClick
            }
            val clickData = item[position]
            when (type) {
                "salescontrol" -> {
                    // Opens the sales-control page for the clicked column's community in its
                    // "salescontrol" mode, with isDoubleTab always true from this entry point.
                    NewGaUtils.doSendEvent(
                            this@CommunityMarketPKTableActivity,
                            "房價地圖",
                            "房價PK",
                            "銷售登錄點擊"
                    )
                    val intent =
                            Intent(
                                    this,
                                    CommunityMarketRealPriceSalesControlActivity::class.java
                            )
                    intent.putExtra("post_id", clickData.community_id)
                    intent.putExtra("title", clickData.community_name)
                    intent.putExtra("from", "community_pk")
                    intent.putExtra("type", "salescontrol")
                    intent.putExtra("housing_type", clickData.build_type)
                    intent.putExtra("isDoubleTab", true)
                    startActivity(intent)
                }

                "sale" -> {
                    // Opens the listing page for the clicked column's community, passing the same
                    // id and name through a Bundle with both from keys set.
                    NewGaUtils.doSendEvent(
                            this@CommunityMarketPKTableActivity,
                            "房價地圖",
                            "房價PK",
                            "在售物件點擊"
                    )
                    val intent =
                            Intent(
                                    this@CommunityMarketPKTableActivity,
                                    CommunityMarketSaleHouseActivity::class.java
                            )
                    val bundle = Bundle()
                    bundle.putString("post_id", clickData.community_id)
                    bundle.putString("title", clickData.community_name)
                    bundle.putString("fromActivity", "community_pk")
                    bundle.putString("from", "community_pk")
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
            }
        }

        getPKData()
    }

    /**
     * Shows a loading overlay over the table and requests the table for the current ids. Only
     * onNext is handled here: it dismisses the overlay and rebuilds only when the result is
     * non-null and non-empty, so an empty result leaves the previous table in place.
     */
    private fun getPKData() {
        showLoading(findViewById<RelativeLayout>(R.id.rl_table_content))
        val request = MarketPKTableRequest(community_ids, mLiftcycle)
        Api.getInstance()
                .doRequest(request)
                .subscribe(
                        object : DefaultResponseObserver<BaseResponse<MarketPkTableBean>>() {
                            override fun onNext(t: BaseResponse<MarketPkTableBean>) {
                                dismissLoading()
                                val data = t.data
                                if (data != null && data.size > 0) {
                                    tableBean = data
                                    parseData(isHideSame)
                                }
                            }
                        }
                )
    }

    /**
     * Appends bean to dataList unless hide-same is on and every compared column renders the same
     * as the first. list holds one entry per column, plus the placeholder add column at the end
     * when isAdd is true.
     */
    private fun <T> addDataToList(
        isHideSame: Boolean,
        isAdd: Boolean,
        list: ArrayList<T>,
        bean: MarketPkTableDataBean,
        dataList: ArrayList<MarketPkTableDataBean>
    ) {
        // Columns are compared by their toString() form against column 0. When isAdd is true, the
        // trailing placeholder is left out of both the loop and the expected count. An empty list
        // skips the comparison and keeps the row.
        if (isHideSame && list.size > 0) {
            val firstItem = list[0].toString()
            var isMatchNum = 0
            // Example: three communities plus the placeholder give size 4, so indices 1 and 2 are
            // checked, and the row is hidden only when both match (2 = 4 − 2). With one community
            // plus the placeholder, the loop is empty and 0 = max(0, 0), so every row is hidden.
            for (index in 1 until (if (isAdd) list.size - 1 else list.size)) {
                if (firstItem == list[index].toString()) {
                    isMatchNum++
                }
            }

            // a row whose values are all the same is hidden
            if (isMatchNum != maxOf(0, if (isAdd) list.size - 2 else list.size - 1)) {
                dataList.add(bean)
            }
        } else {
            dataList.add(bean)
        }
    }

    /**
     * Does nothing while tableBean is null. Otherwise it collects one value per community per
     * attribute into parallel lists and may append the add column. It then assembles rows in a
     * fixed order: each section opens with a type-5 header row, followed by its attribute rows,
     * each filtered through addDataToList.
     */
    private fun parseData(isHideSame: Boolean) {
        tableBean?.let {
            // Heads are re-added below in column order, so the old ones are removed first; without
            // this, each rebuild would append a second set of heads.
            findViewById<LinearLayout>(R.id.ll_right_head)?.removeAllViews()

            val dataList = ArrayList<MarketPkTableDataBean>()
            // One room-price list per community for each room row. The surrounding lists below
            // hold one string or object per community, in the same index order.
            val i1List = ArrayList<ArrayList<MarketPkTableBean.Room>>()
            val i2List = ArrayList<ArrayList<MarketPkTableBean.Room>>()
            val i3List = ArrayList<ArrayList<MarketPkTableBean.Room>>()
            val i4List = ArrayList<ArrayList<MarketPkTableBean.Room>>()
            val item5List = ArrayList<ArrayList<MarketPkTableBean.Room>>()
            val parkTotalList = ArrayList<MarketPkTableBean.ParkTotalPrice>()

            val sectionList = ArrayList<String>()
            val ageList = ArrayList<String>()
            val buildTypeList = ArrayList<String>()
            val buildPurposeList = ArrayList<String>()
            val houseHoldList = ArrayList<String>()
            val addressList = ArrayList<String>()
            val saleStatusList = ArrayList<MarketPkTableBean.SaleStatus>()
            val manageCostList = ArrayList<String>()

            val subwayStationList = ArrayList<String>()
            val gradeSchoolList = ArrayList<String>()
            val middleSchoolList = ArrayList<String>()
            val shoppingMallList = ArrayList<String>()
            val aversionFacilityList = ArrayList<String>()

            val ratioList = ArrayList<String>()
            val jbrateList = ArrayList<String>()
            val baseAreaList = ArrayList<String>()
            val penantNumList = ArrayList<String>()
            val floorList = ArrayList<String>()
            val directionRuleList = ArrayList<String>()
            val structureList = ArrayList<String>()
            val purposeList = ArrayList<String>()
            val parkList = ArrayList<String>()
            val parkRateList = ArrayList<String>()
            val landDivisionList = ArrayList<String>()
            val facilityList = ArrayList<String>()

            val buildCompanyList = ArrayList<String>()
            val saleCompanyList = ArrayList<String>()
            val constructionCompanyList = ArrayList<String>()
            val companyList = ArrayList<String>()

            // Header views and row values are added in the same order as the communities, so
            // column i in every row list belongs to community i. A community with null pk_info
            // gets a header and empty row values, so later columns stay in line.
            it.forEachIndexed { index, item ->
                addTableHead(index, item)
                // pk_info and each nested block may be null. The safe calls then fall back to an
                // empty list, an empty string or a blank object, so every list still grows by
                // exactly one entry.
                item.pk_info.let { pkinfo ->
                    i1List.add(pkinfo?.price_info?.room_1 ?: arrayListOf())
                    i2List.add(pkinfo?.price_info?.room_2 ?: arrayListOf())
                    i3List.add(pkinfo?.price_info?.room_3 ?: arrayListOf())
                    i4List.add(pkinfo?.price_info?.room_4 ?: arrayListOf())
                    item5List.add(pkinfo?.price_info?.room_5 ?: arrayListOf())
                    parkTotalList.add(
                            pkinfo?.price_info?.park_total_price
                                    ?: MarketPkTableBean.ParkTotalPrice("", "")
                    )

                    sectionList.add(pkinfo?.base_info?.section ?: "")
                    buildTypeList.add(pkinfo?.base_info?.build_type_str ?: "")
                    ageList.add(pkinfo?.base_info?.age ?: "")
                    buildPurposeList.add(pkinfo?.base_info?.build_purpose ?: "")
                    houseHoldList.add(pkinfo?.base_info?.house_holds ?: "")
                    saleStatusList.add(
                            pkinfo?.base_info?.sale_status ?: MarketPkTableBean.SaleStatus("", "", 0, "")
                    )
                    manageCostList.add(pkinfo?.base_info?.manage_cost ?: "")
                    addressList.add(pkinfo?.base_info?.address ?: "")

                    subwayStationList.add(pkinfo?.surrounding?.subway_station ?: "")
                    // A list is flattened by taking its toString(), removing the brackets and all
                    // spaces, and turning commas into "、". Example: ["X", "Y Z"] becomes "[X, Y
                    // Z]" and then "X、YZ". An empty list gives "", and a null list also gives "".
                    gradeSchoolList.add(
                            pkinfo?.surrounding?.grade_school?.run {
                                return@run if (this.isEmpty()) {
                                    ""
                                } else {
                                    this.toString()
                                            .replace("[", "")
                                            .replace("]", "")
                                            .replace(" ", "")
                                            .replace(",", "、")
                                }
                            } ?: ""
                    )
                    middleSchoolList.add(
                            pkinfo?.surrounding?.middle_school?.run {
                                return@run if (this.isEmpty()) {
                                    ""
                                } else {
                                    this.toString()
                                            .replace("[", "")
                                            .replace("]", "")
                                            .replace(" ", "")
                                            .replace(",", "、")
                                }
                            } ?: ""
                    )
                    shoppingMallList.add(
                            pkinfo?.surrounding?.shopping_mall?.run {
                                return@run if (this.isEmpty()) {
                                    ""
                                } else {
                                    this.toString()
                                            .replace("[", "")
                                            .replace("]", "")
                                            .replace(" ", "")
                                            .replace(",", "、")
                                }
                            } ?: ""
                    )
                    aversionFacilityList.add(
                            pkinfo?.surrounding?.aversion_facility?.run {
                                return@run if (this.isEmpty()) {
                                    ""
                                } else {
                                    this.toString()
                                            .replace("[", "")
                                            .replace("]", "")
                                            .replace(" ", "")
                                            .replace(",", "、")
                                }
                            } ?: ""
                    )

                    ratioList.add(pkinfo?.build_info?.ratio ?: "")
                    jbrateList.add(pkinfo?.build_info?.jbrate ?: "")
                    baseAreaList.add(pkinfo?.build_info?.base_area ?: "")
                    penantNumList.add(pkinfo?.build_info?.pennant_num ?: "")
                    floorList.add(pkinfo?.build_info?.floor ?: "")
                    directionRuleList.add(pkinfo?.build_info?.direction_rule ?: "")
                    structureList.add(pkinfo?.build_info?.structural_engine ?: "")
                    purposeList.add(pkinfo?.build_info?.purpose_other2 ?: "")
                    // Two parking entries are joined on a newline and one entry is used as is.
                    // Null, empty or longer lists give "".
                    pkinfo?.build_info?.park.let { park ->
                        when {
                            park?.size == 2 -> {
                                parkList.add("${park[0]}\n${park[1]}")
                            }

                            pkinfo?.build_info?.park?.size == 1 -> {
                                parkList.add(pkinfo?.build_info?.park!![0])
                            }

                            else -> {
                                parkList.add("")
                            }
                        }
                    }
                    parkRateList.add(pkinfo?.build_info?.park_rate ?: "")
                    landDivisionList.add(pkinfo?.build_info?.land_division ?: "")
                    facilityList.add(pkinfo?.build_info?.facility ?: "")

                    buildCompanyList.add(pkinfo?.company_info?.company ?: "")
                    saleCompanyList.add(pkinfo?.company_info?.build_company ?: "")
                    constructionCompanyList.add(
                            pkinfo?.company_info?.construction_company ?: ""
                    )
                    companyList.add(pkinfo?.company_info?.sell_company ?: "")
                }
            }

            // Fewer than 10 communities adds an extra column: a head with an add button plus a
            // "-1" placeholder in every row list, so the columns stay aligned. isAdd tells
            // addDataToList to ignore this last column. With 10 or more communities, no add column
            // is shown.
            val isAdd = if (it.size < 10) {
                addEmptyTableHead()
                // The same single-element list instance is appended to all five room rows.
                val emptyList = arrayListOf(MarketPkTableBean.Room("-1"))
                i1List.add(emptyList)
                i2List.add(emptyList)
                i3List.add(emptyList)
                i4List.add(emptyList)
                item5List.add(emptyList)
                parkTotalList.add(MarketPkTableBean.ParkTotalPrice("", "-1"))

                sectionList.add("-1")
                buildTypeList.add("-1")
                ageList.add("-1")
                buildPurposeList.add("-1")
                houseHoldList.add("-1")
                saleStatusList.add(MarketPkTableBean.SaleStatus("", "", 0, "-1"))
                manageCostList.add("-1")
                addressList.add("-1")

                subwayStationList.add("-1")
                gradeSchoolList.add("-1")
                middleSchoolList.add("-1")
                shoppingMallList.add("-1")
                aversionFacilityList.add("-1")

                ratioList.add("-1")
                jbrateList.add("-1")
                baseAreaList.add("-1")
                penantNumList.add("-1")
                floorList.add("-1")
                directionRuleList.add("-1")
                structureList.add("-1")
                purposeList.add("-1")
                parkList.add("-1")
                parkRateList.add("-1")
                landDivisionList.add("-1")
                facilityList.add("-1")

                buildCompanyList.add("-1")
                saleCompanyList.add("-1")
                constructionCompanyList.add("-1")
                companyList.add("-1")
                true
            } else {
                false
            }

            // Section header rows use type 5 and carry the same title as the rows below them,
            // which is what the filter, the floating bar and the exposure events match on. Headers
            // are always added, whatever hide-same says.
            dataList.add(
                    MarketPkTableDataBean(
                            "價格資料",
                            5,
                            groupData = sectionList,
                            title = "價格資料",
                            tab_msg = "如無特別說明，均為實價登錄成交價"
                    )
            )

            // Room price rows are type 1 with the per-community room lists as data. Only the price
            // section's rows carry tab_msg, and updateSuspensionBar shows that text in the bar.
            addDataToList(isHideSame, isAdd, i1List, MarketPkTableDataBean(
                    "1房",
                    1,
                    i1List,
                    title = "價格資料",
                    tab_msg = "如無特別說明，均為實價登錄成交價"
            ), dataList)
            addDataToList(isHideSame, isAdd, i2List, MarketPkTableDataBean(
                    "2房",
                    1,
                    i2List,
                    title = "價格資料",
                    tab_msg = "如無特別說明，均為實價登錄成交價"
            ), dataList)
            addDataToList(isHideSame, isAdd, i3List, MarketPkTableDataBean(
                    "3房",
                    1,
                    i3List,
                    title = "價格資料",
                    tab_msg = "如無特別說明，均為實價登錄成交價"
            ), dataList)
            addDataToList(isHideSame, isAdd, i4List, MarketPkTableDataBean(
                    "4房",
                    1,
                    i4List,
                    title = "價格資料",
                    tab_msg = "如無特別說明，均為實價登錄成交價"
            ), dataList)
            addDataToList(isHideSame, isAdd, item5List, MarketPkTableDataBean(
                    "其他",
                    1,
                    item5List,
                    title = "價格資料",
                    tab_msg = "如無特別說明，均為實價登錄成交價"
            ), dataList)
            // The parking total row is type 2 and passes its values through spaceData instead of
            // groupData.
            addDataToList(isHideSame, isAdd, parkTotalList, MarketPkTableDataBean(
                    "車位總價",
                    2,
                    spaceData = parkTotalList,
                    title = "價格資料",
                    tab_msg = "如無特別說明，均為實價登錄成交價"
            ), dataList)

            dataList.add(
                    MarketPkTableDataBean(
                            "基本資料",
                            5,
                            groupData = sectionList,
                            title = "基本資料"
                    )
            )
            // Type-3 rows hold one plain string per column in groupData; every row from here to
            // the end uses this shape except sale status.
            addDataToList(isHideSame, isAdd, sectionList, MarketPkTableDataBean(
                    "所在鄉鎮",
                    3,
                    groupData = sectionList,
                    title = "基本資料"
            ), dataList)
            addDataToList(isHideSame, isAdd, buildTypeList, MarketPkTableDataBean(
                    "建物類型",
                    3,
                    groupData = buildTypeList,
                    title = "基本資料"
            ), dataList)
            addDataToList(isHideSame, isAdd, ageList, MarketPkTableDataBean(
                    "屋齡",
                    3,
                    groupData = ageList,
                    title = "基本資料"
            ), dataList)
            addDataToList(isHideSame, isAdd, buildPurposeList, MarketPkTableDataBean(
                    "建物型態",
                    3,
                    groupData = buildPurposeList,
                    title = "基本資料"
            ), dataList)
            addDataToList(isHideSame, isAdd, houseHoldList, MarketPkTableDataBean(
                    "總戶數",
                    3,
                    groupData = houseHoldList,
                    title = "基本資料"
            ), dataList)
            // Sale status is the only type-4 row, and its per-column objects go in the saleatatus
            // field.
            addDataToList(isHideSame, isAdd, saleStatusList, MarketPkTableDataBean(
                    "銷售狀態",
                    4,
                    title = "基本資料",
                    saleatatus = saleStatusList
            ), dataList)
            addDataToList(isHideSame, isAdd, manageCostList, MarketPkTableDataBean(
                    "管理費",
                    3,
                    groupData = manageCostList,
                    title = "基本資料"
            ), dataList)
            addDataToList(isHideSame, isAdd, addressList, MarketPkTableDataBean(
                    "基地地址",
                    3,
                    groupData = addressList,
                    title = "基本資料"
            ), dataList)

            dataList.add(
                    MarketPkTableDataBean(
                            "周邊機能",
                            5,
                            groupData = sectionList,
                            title = "周邊機能"
                    )
            )
            addDataToList(isHideSame, isAdd, subwayStationList, MarketPkTableDataBean(
                    "附近捷運",
                    3,
                    groupData = subwayStationList,
                    title = "周邊機能"
            ), dataList)
            addDataToList(isHideSame, isAdd, gradeSchoolList, MarketPkTableDataBean(
                    "國小學區",
                    3,
                    groupData = gradeSchoolList,
                    title = "周邊機能"
            ), dataList)
            addDataToList(isHideSame, isAdd, middleSchoolList, MarketPkTableDataBean(
                    "國中學區",
                    3,
                    groupData = middleSchoolList,
                    title = "周邊機能"
            ), dataList)
            addDataToList(isHideSame, isAdd, shoppingMallList, MarketPkTableDataBean(
                    "超商賣場",
                    3,
                    groupData = shoppingMallList,
                    title = "周邊機能"
            ), dataList)
            addDataToList(isHideSame, isAdd, aversionFacilityList, MarketPkTableDataBean(
                    "嫌惡設施",
                    3,
                    groupData = aversionFacilityList,
                    title = "周邊機能"
            ), dataList)

            dataList.add(
                    MarketPkTableDataBean(
                            "建築規劃",
                            5,
                            groupData = sectionList,
                            title = "建築規劃"
                    )
            )
            addDataToList(isHideSame, isAdd, ratioList, MarketPkTableDataBean(
                    "公設比",
                    3,
                    groupData = ratioList,
                    title = "建築規劃"
            ), dataList)
            addDataToList(isHideSame, isAdd, jbrateList, MarketPkTableDataBean(
                    "建蔽率",
                    3,
                    groupData = jbrateList,
                    title = "建築規劃"
            ), dataList)
            addDataToList(isHideSame, isAdd, baseAreaList, MarketPkTableDataBean(
                    "基地面積",
                    3,
                    groupData = baseAreaList,
                    title = "建築規劃"
            ), dataList)
            addDataToList(isHideSame, isAdd, penantNumList, MarketPkTableDataBean(
                    "樓棟規劃",
                    3,
                    groupData = penantNumList,
                    title = "建築規劃"
            ), dataList)
            addDataToList(isHideSame, isAdd, floorList, MarketPkTableDataBean(
                    "樓層規劃",
                    3,
                    groupData = floorList,
                    title = "建築規劃"
            ), dataList)
            addDataToList(isHideSame, isAdd, directionRuleList, MarketPkTableDataBean(
                    "座向規劃",
                    3,
                    groupData = directionRuleList,
                    title = "建築規劃"
            ), dataList)
            addDataToList(isHideSame, isAdd, structureList, MarketPkTableDataBean(
                    "建築構造",
                    3,
                    groupData = structureList,
                    title = "建築規劃"
            ), dataList)
            addDataToList(isHideSame, isAdd, purposeList, MarketPkTableDataBean(
                    "用途規劃",
                    3,
                    groupData = purposeList,
                    title = "建築規劃"
            ), dataList)
            addDataToList(isHideSame, isAdd, parkList, MarketPkTableDataBean(
                    "車位規劃",
                    3,
                    groupData = parkList,
                    title = "建築規劃"
            ), dataList)
            addDataToList(isHideSame, isAdd, parkRateList, MarketPkTableDataBean(
                    "車位配比",
                    3,
                    groupData = parkRateList,
                    title = "建築規劃"
            ), dataList)
            addDataToList(isHideSame, isAdd, landDivisionList, MarketPkTableDataBean(
                    "土地分區",
                    3,
                    groupData = landDivisionList,
                    title = "建築規劃"
            ), dataList)
            addDataToList(isHideSame, isAdd, facilityList, MarketPkTableDataBean(
                    "公共設施",
                    3,
                    groupData = facilityList,
                    title = "建築規劃"
            ), dataList)

            dataList.add(
                    MarketPkTableDataBean(
                            "建商資料",
                            5,
                            groupData = sectionList,
                            title = "建商資料"
                    )
            )
            addDataToList(isHideSame, isAdd, buildCompanyList, MarketPkTableDataBean(
                    "建設公司",
                    3,
                    groupData = buildCompanyList,
                    title = "建商資料"
            ), dataList)
            addDataToList(isHideSame, isAdd, saleCompanyList, MarketPkTableDataBean(
                    "營造公司",
                    3,
                    groupData = saleCompanyList,
                    title = "建商資料"
            ), dataList)

            addDataToList(isHideSame, isAdd, constructionCompanyList, MarketPkTableDataBean(
                    "建築設計",
                    3,
                    groupData = constructionCompanyList,
                    title = "建商資料"
            ), dataList)

            addDataToList(isHideSame, isAdd, companyList, MarketPkTableDataBean(
                    "企劃銷售",
                    3,
                    groupData = companyList,
                    title = "建商資料"
            ), dataList)

            // Replaces the adapter's rows with the rebuilt list. updateSuspensionBar then reads
            // the row at the previous mCurrentPosition in the new list, or does nothing if that
            // index is now past the end.
            tableAdapter?.setNewInstance(dataList)
            updateSuspensionBar()
        }
    }

    /**
     * Appends the add-column head after the community heads. Its button opens the add screen with
     * the current ids under request code 100, which onActivityResult handles.
     */
    private fun addEmptyTableHead() {
        val view =
                LayoutInflater.from(this)
                        .inflate(R.layout.item_market_pk_head_content_add, null, false)
        findViewById<LinearLayout>(R.id.ll_right_head)?.addView(view)
        view.findViewById<ShadowLayout>(R.id.sl_build)?.setOnClickListener {
            val intent = Intent(this, CommunityMarketPKAddActivity::class.java)
            intent.putExtra("community_ids", community_ids)
            intent.putExtra("isFromTable", true)
            startActivityForResult(intent, 100)
        }
    }

    /**
     * Inflates one head per community and appends it to the strip, so callers must call it in
     * column order. position is captured by the close listener; it stays correct because every
     * removal rebuilds all heads.
     */
    private fun addTableHead(
        position: Int,
        b: MarketPkTableBean.MarketPkTableBeanItem
    ) {
        val view =
                LayoutInflater.from(this)
                        .inflate(R.layout.item_market_pk_head_content, null, false)

        findViewById<LinearLayout>(R.id.ll_right_head)?.addView(view)

        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val tvRoomType = view.findViewById<TextView>(R.id.tv_room_type)
        val tvPurpose = view.findViewById<TextView>(R.id.tv_build_purpose)
        val tvPrice = view.findViewById<TextView>(R.id.tv_price)
        val tvUnit = view.findViewById<TextView>(R.id.tv_unit)
        val tvDeal = view.findViewById<TextView>(R.id.tv_find_deal)

        val rl_close = view.findViewById<RelativeLayout>(R.id.rl_close_market)

        val sl_build = view.findViewById<ShadowLayout>(R.id.sl_build)

        tvTitle?.text = b.community_name
        tvPurpose?.text = b.build_purpose
        tvRoomType?.text = b.build_type_str
        // Type labels longer than four characters drop from 14sp to 12sp.
        tvRoomType?.textSize = if (b.build_type_str.length > 4) 12F else 14F
        // Build type codes "0" and "4", "1", and "2" each get their own background and text color.
        // Any other code keeps the layout's default style.
        when (b.build_type) {
            "0", "4" -> {
                tvRoomType?.setBackgroundResource(R.drawable.bg_conner_fff7e6_2dp)
                tvRoomType?.setTextColor(ContextCompat.getColor(this, com.lanvavio.log.R.color.color_ff8000))
            }

            "1" -> {
                tvRoomType?.setBackgroundResource(R.drawable.bg_conner_f0f6ff)
                tvRoomType?.setTextColor(ContextCompat.getColor(this, com.lanvavio.log.R.color.color_126aff))
            }

            "2" -> {
                tvRoomType?.setBackgroundResource(R.drawable.bg_conner_67cddb)
                tvRoomType?.setTextColor(ContextCompat.getColor(this, com.lanvavio.log.R.color.color_09b47c))
            }
        }

        // The price is shown unless it is empty or exactly "0.0"; in those cases a placeholder
        // text is shown and the unit label is hidden.
        tvPrice?.text = (if (!TextUtils.isEmpty(b.price) && b.price != "0.0") {
            b.price
        } else {
            "單價待定"
        })
        tvUnit?.visibility = if (TextUtils.isEmpty(b.price) || b.price == "0.0") {
            View.GONE
        } else {
            View.VISIBLE
        }
        // The length test comes first: "123.45" gets 20sp, "12.5" gets 22sp, and an empty price or
        // "0.0" (length 3) gets 14sp, which suits the placeholder text.
        tvPrice?.textSize = if (b.price.length > 4) {
            20F
        } else if (!TextUtils.isEmpty(b.price) && b.price != "0.0") {
            22F
        } else {
            14F
        }

        tvPrice?.typeface =
                Typeface.createFromAsset(
                        this@CommunityMarketPKTableActivity.assets,
                        "fonts/bebas_regular.otf"
                )

        tvDeal?.setOnClickListener {
            NewGaUtils.doSendEvent(
                    this@CommunityMarketPKTableActivity,
                    "房價地圖",
                    "房價PK",
                    "查成交點擊"
            )
            val intent =
                    Intent(
                            this@CommunityMarketPKTableActivity,
                            CommunityMarketRealPriceSalesControlActivity::class.java
                    )
            intent.putExtra("post_id", b.community_id)
            intent.putExtra("title", b.community_name)
            intent.putExtra("from", "community_pk")
            intent.putExtra("type", "realprice")
            intent.putExtra("housing_type", b.build_type)
            // isDoubleTab is true only when the community's sale-control flag is exactly "1"; a
            // missing pk_info or sale status makes it false.
            intent.putExtra("isDoubleTab", (b.pk_info?.base_info?.sale_status?.has_sale_ctrl == "1"))
            startActivity(intent)
        }

        // Refuses to close a column when exactly two remain. Otherwise it removes the column from
        // tableBean, rebuilds the heads and rows, and drops the community's id from community_ids
        // so a later add or refetch leaves it out.
        rl_close?.setOnClickListener {
            val item = tableBean ?: run { return@setOnClickListener }
            if (item.size > position) {
                if (item.size == 2) {
                    ToastUtil.showBaseToast(this, "至少保留兩個比價哦~")
                } else {
                    item.removeAt(position)
                    parseData(isHideSame)
                    NewGaUtils.doSendEvent(
                            this@CommunityMarketPKTableActivity,
                            "房價地圖",
                            "房價PK",
                            "关闭社区點擊"
                    )
                    // Example: "11,22,33" minus "22" gives a list whose toString is "[11, 33]",
                    // which becomes "11,33". Only the first exact match is removed.
                    val tempIds = ArrayList(community_ids.split(","))
                    tempIds.remove(b.community_id)
                    community_ids = tempIds.toString().replace("[", "").replace("]", "").replace(" ", "")
                }
            }
        }

        // Tapping the head card opens the community's detail page.
        sl_build?.setOnClickListener {
            val intent =
                    Intent(
                            this@CommunityMarketPKTableActivity,
                            CommunityMarketDetailActivity::class.java
                    )
            val bundle = Bundle()
            bundle.putString("post_id", b.community_id)
            bundle.putString("name", b.community_name)
            bundle.putString("from", "community_pk")
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }

    /**
     * Sets the dropdown tab's title and closes it, so both filter picks and scroll-driven bar
     * updates leave the dropdown shut.
     */
    private fun setExpandTitle(viewPosition: Int, showText: String, isDefault: Boolean) {
        findViewById<ExpandTabViewByBack>(R.id.expand_pk_type)?.setTitle(
                showText,
                viewPosition,
                isDefault
        )
        findViewById<ExpandTabViewByBack>(R.id.expand_pk_type)?.closeView()
    }

    /**
     * Bottom sheet with the usage tips, created at 610dp high. peekHeight 0 with an expanded start
     * means a collapsed sheet would show nothing, so both collapsing and hiding dismiss the
     * dialog.
     */
    private fun showMarketPKHelpDialog() {
        val rootView =
                LayoutInflater.from(this)
                        .inflate(
                                R.layout.layout_newhouse_market_pk_table_explain,
                                null,
                                false
                        )
        val dialog = StrongBottomSheetDialog(
                this,
                R.style.BottomSheetDialog, ScreenSize.dipToPx(this, 610f)
        )
        dialog.setContentView(rootView)
        val mBehavior = BottomSheetBehavior.from(rootView.parent as View)
        mBehavior.peekHeight = 0
        mBehavior.state = STATE_EXPANDED
        rootView.findViewById<ImageView>(R.id.iv_close).setOnClickListener { dialog.dismiss() }
        mBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == STATE_HIDDEN || newState == STATE_COLLAPSED) {
                    dialog.dismiss()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })
        dialog.show()
    }

    /**
     * Shows, in the tab title, the filter selection and the bar message, the section of the row at
     * mCurrentPosition; it returns early when that index is out of range. Only price-section rows
     * were built with tab_msg.
     */
    private fun updateSuspensionBar() {
        tableAdapter?.apply {
            if (this.data.size <= mCurrentPosition) {
                return
            }
            val bean = this.data[mCurrentPosition]
            setExpandTitle(0, bean.title, true)
            singleListFilterView?.setHistoryNameSelectedNoSelected(bean.title)
            findViewById<TextView>(R.id.tv_bar_msg)?.text = bean.tab_msg
        }
    }

    /**
     * Refetches only for request 100 with RESULT_OK and extras whose isPkAdd is true. The returned
     * ids replace the current ones when present; otherwise the existing ids are refetched. Any
     * other result is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        data?.let {
            if (resultCode == RESULT_OK) {
                it.extras?.let { bundle ->
                    when (requestCode) {
                        100 -> {
                            val isPkAdd = if (bundle.containsKey("isPkAdd")) bundle.getBoolean("isPkAdd") else false

                            if (isPkAdd) {
                                community_ids = if (bundle.containsKey("community_ids")) bundle.getString("community_ids").toString() else community_ids
                                getPKData()
                            }
                        }
                    }
                }
            }
        }
    }
}
