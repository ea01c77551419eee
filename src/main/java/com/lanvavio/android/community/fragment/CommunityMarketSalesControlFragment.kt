/*
 * Shows one community's sales-control table: a list of rows that can be filtered and switched by
 * building tab, whose columns scroll sideways together, with a pinned floor bar above them. Work
 * starts on the first onResume, where initData reads the arguments, wires the views and filters,
 * and calls loadData. loadData shows the loading state and sends a MarketSalesControlRequest built
 * from the shared fields communityId, room, trans_date, building and housing_type. The room and
 * date filters and the building tabs each change one of those fields and call loadData again, and
 * the floor filter is handed to ExpandTabSelectListener. Tapping a row opens a detail bottom sheet
 * fetched by id, and a feedback sheet posts a score for the community.
 */
package com.lanvavio.android.community.fragment

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvavio.android.community.adapter.CommunityMarketControlTabAdapter
import com.lanvavio.android.community.adapter.CommuntyMarketSalesControlAdapter
import com.lanvavio.android.community.entity.MarketSalesControlBean
import com.lanvavio.android.community.entity.MarketSalesControlDetailBean
import com.lanvavio.android.community.entity.MockMarketData
import com.lanvavio.android.community.market.CommunityMarketRealPriceSalesControlActivity
import com.lanvavio.android.community.request.MarketSalesControlDetailRequest
import com.lanvavio.android.community.request.MarketSalesControlFeedBackRequest
import com.lanvavio.android.community.request.MarketSalesControlRequest
import com.lanvavio.android.community.view.SyncHScrollView
import com.lanvavio.android.community.widget.MarketSalesControlDetailBottomDialog
import com.lanvavio.android.community.widget.MarketSalesControlFeedbackBottomDialog
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseFragment
import com.lanvavio.android.house591.interfaces.AppBarStateChangeListener
import com.lanvavio.android.house591.util.NewGaUtils
import com.lanvavio.android.house591.view.expandtab.AutoSizeSingleGridViewListMultiFilterView
import com.lanvavio.android.house591.view.expandtab.ExpandTabViewByBack
import com.lanvavio.android.house591.widget.StrongBottomSheetDialog
import com.lanvavio.android.house591.widget.ToastUtil
import com.lanvavio.lib_base.click
import com.lanvavio.lib_base.util.ScreenUtil
import com.lanvavio.lib_network.Api
import com.lanvavio.lib_network.response.BaseResponse
import com.lanvavio.lib_network.response.DefaultResponseObserver
import com.android.util.ScreenSize
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * Also acts as the click listener that initView sets on the title layout, the orientation toggle
 * and the feedback button, and onClick routes each by view id.
 */
class CommunityMarketSalesControlFragment : BaseFragment(), View.OnClickListener {
    /**
     * Set in onAttach. Many methods force-unwrap it or cast it to Activity, so they assume the
     * fragment is attached to an Activity when they run.
     */
    internal var mContext: Context? = null
    internal var mTableAdapter: CommuntyMarketSalesControlAdapter? = null
    /**
     * Height in pixels of the pinned floor bar. It is refreshed on every scroll-state change and
     * falls back to 37dp when the bar is not found. zoomSuspensionBar compares the next header
     * row's top against it.
     */
    internal var mSuspensionHeight: Int = 0
    /**
     * Adapter position of the first visible row, written by updateSuspensionBar on each scroll.
     * initSuspensionBar resets it to 0 when new data is shorter than this position.
     */
    private var mCurrentPosition: Int = 0
    /**
     * Kept as a field, unlike the room and date filter views, and internal, so it can be reached
     * outside this class within the module.
     */
    internal var floorFilterView: AutoSizeSingleGridViewListMultiFilterView? = null
    private var marketSalesControlDetailBottomDialog: MarketSalesControlDetailBottomDialog? = null
    private var marketSalesControlFeedbackBottomDialog: MarketSalesControlFeedbackBottomDialog? = null
    private var communitymarketcontroltabadapter: CommunityMarketControlTabAdapter? = null
    var marketsalescontrolbean: MarketSalesControlBean? = null
    /**
     * Community id from the "post_id" argument. It is sent with every table request and with
     * feedback.
     */
    private var communityId: String = ""
    private var selectRoom: String = ""
    /**
     * Comma-joined room filter values sent with the table request. It starts from the "room"
     * argument, and the room filter listener replaces it on each selection.
     */
    private var room: String = ""
    /**
     * Comma-joined values from the sales-time filter. It stays empty until that filter is used.
     */
    private var trans_date: String = ""
    /**
     * Id of the last tapped building tab, or empty before any tap or when the tapped building has
     * no id.
     */
    private var building: String = ""
    private var housing_type: String = ""
    var highLightPos = 0
    /**
     * Guards onResume so that initData, with its view wiring and first load, runs once. Coming
     * back to the fragment later keeps the current filters and data.
     */
    private var isFristResume = true
    private var footView: View? = null
    /**
     * Pixel height passed to the detail, feedback and explain bottom sheets. initView overwrites
     * it with the display height minus 100dp: a 2400px display at 3x density gives 2400 - 300 =
     * 2100.
     */
    private var minus = ScreenUtil.dpToPx(mContext, 500f)
    /**
     * When true, the next updateSuspensionBar call on a row whose view type is not 1 copies that
     * row's area labels into the bar, then clears the flag. The refresh therefore happens once per
     * set.
     */
    var isSwitchFloors = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_sales_control, null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    /**
     * A missing argument key leaves its field empty. The view setup runs only while a context is
     * attached, but the first load is always requested.
     */
    private fun initData() {
        arguments?.let {
            communityId =
                if (it.containsKey("post_id")) it.getString("post_id").toString() else ""
            housing_type =
                if (it.containsKey("housing_type")) it.getString("housing_type").toString() else ""
            room = if (it.containsKey("room")) it.getString("room").toString() else ""
        }
        if (mContext != null) {
            initView()
        }
        // true marks the first load for MarketSalesControlDataObserver. Filter, tab and later
        // reloads pass false.
        loadData(true)
    }

    private fun initView() {
        requireView().findViewById<LinearLayout>(R.id.titleLayout)?.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_to_horizontal)?.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.iv_feedback)?.setOnClickListener(this)
        // The header is made focusable and clickable so it receives the full touch stream. The
        // forwarding listener below needs that stream to drive the column scrolling.
        requireView().findViewById<View>(R.id.layout_head)?.isFocusable = true
        requireView().findViewById<View>(R.id.layout_head)?.isClickable = true
        // The header and the list share the same forwarding listener. A horizontal swipe on either
        // one therefore moves all three column scroll views together.
        requireView().findViewById<View>(R.id.layout_head)
            ?.setOnTouchListener(ListViewAndHeadViewTouchListener())
        requireView().findViewById<RecyclerView>(R.id.rv_list_product)
            ?.setOnTouchListener(ListViewAndHeadViewTouchListener())
        initExpandTabView()
        // Any height change of the app bar, for example collapsing while the list scrolls, closes
        // an open filter dropdown.
        requireView().findViewById<AppBarLayout>(R.id.barlayout)
            ?.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
                override fun onStateChanged(appBarLayout: AppBarLayout?, state: Int) {}
                override fun onHeightChanged(i: Int) {
                    requireView().findViewById<ExpandTabViewByBack>(R.id.expand_sales_control)
                        ?.closeView()
                }
            });
        val lifecycleActivity = activity
        if (lifecycleActivity != null) {
            val display = lifecycleActivity.windowManager?.defaultDisplay
            if (display != null) {
                // The sheets are sized from the real screen height instead of the
                // construction-time value, leaving 100dp above them.
                minus = display!!.height - ScreenUtil.dpToPx(mContext, 100f)
            }
        }
    };

    private fun initExpandTabView() {
        val viewArray: ArrayList<View> = ArrayList()
        val mTextArray: ArrayList<String> = ArrayList()
        // The order of these titles must match the order of viewArray. setExpandTitle and
        // setselectedButtonDrawable address the tabs by the same index: 0 is the room filter, 1
        // the floor filter and 2 the sales-time filter.
        mTextArray.add("格局")
        mTextArray.add("樓層")
        mTextArray.add("開售以來")

        // The option lists for all three filters come from MockMarketData, not from the server
        // response.
        val roomList = MockMarketData.mockMarketNoLimitRoomData()
        val roomFilterView =
            AutoSizeSingleGridViewListMultiFilterView(mContext as Activity, roomList,
                "格局",
                false,
                false,
                R.drawable.bg_conner_2478d2,
                ContextCompat.getColor(mContext!!, com.lanvavio.log.R.color.color_2478d2)
            )
        viewArray.add(roomFilterView)

        val floorList = MockMarketData.mockMarketFloorData()
        floorFilterView =
            AutoSizeSingleGridViewListMultiFilterView(mContext as Activity, floorList,
                "樓層",
                false,
                false,
                R.drawable.bg_conner_2478d2,
                ContextCompat.getColor(mContext!!, com.lanvavio.log.R.color.color_2478d2)
            )
        viewArray.add(floorFilterView!!)

        val leaseList = MockMarketData.mockSalesTimeData()
        val leaseFilterView =
            AutoSizeSingleGridViewListMultiFilterView(mContext as Activity, leaseList,
                "開售以來",
                false,
                false,
                R.drawable.bg_conner_2478d2,
                ContextCompat.getColor(mContext!!, com.lanvavio.log.R.color.color_2478d2),
                2
            )
        viewArray.add(leaseFilterView)
        // Binds the three titles to their dropdown views in one call. The icon is set afterwards,
        // on the already populated tab bar.
        requireView().findViewById<ExpandTabViewByBack>(R.id.expand_sales_control)
            ?.setValue(mTextArray, viewArray, false)

        requireView().findViewById<ExpandTabViewByBack>(R.id.expand_sales_control)
            ?.setIconDrawable(R.drawable.arrow_down_presssed_market_control)
        roomFilterView.setOnSelectListener(object : AutoSizeSingleGridViewListMultiFilterView.OnSelectListener {
            override fun onClick() {
            }

            // Called with the chosen label and values. An empty label changes nothing, but the
            // analytics event below is still sent.
            override fun getValue(showText: String?, valueList: ArrayList<String>, nameList: ArrayList<String>, min: Int, max: Int) {
                var showTexts = showText
                if (!TextUtils.isEmpty(showText)) {
                    // "不限" puts the tab's own name back as its title and marks the tab as default.
                    when (showText) {
                        "不限" -> showTexts = "格局"
                    }
                    // Strips the list's brackets and spaces. The values ["2", "3"] print as "[2,
                    // 3]" and become "2,3".
                    room =
                        valueList.toString().replace("[", "").replace("]", "").replace(" ", "")
                    loadData(false)
                    // Runs after loadData, so the title and the closed dropdown update while the
                    // request is in flight.
                    setExpandTitle(0, showTexts, showText == "不限")
                }
                NewGaUtils.doSendEvent(mContext!!, "房價地圖", "銷控表模塊", "銷控表格局篩選")
            }
        })
        // The floor filter does not use an inline listener. Its selections go to
        // ExpandTabSelectListener, which receives this fragment.
        floorFilterView?.setOnSelectListener(ExpandTabSelectListener(this))
        leaseFilterView.setOnSelectListener(object : AutoSizeSingleGridViewListMultiFilterView.OnSelectListener {
            override fun onClick() {
            }

            // Unlike the room listener, this one sends its analytics event before checking the
            // label.
            override fun getValue(showText: String?, valueList: ArrayList<String>, nameList: ArrayList<String>, min: Int, max: Int) {
                var showTexts = showText
                NewGaUtils.doSendEvent(mContext!!, "房價地圖", "銷控表模塊", "銷控表時間篩選")
                if (!TextUtils.isEmpty(showText)) {
                    when (showText) {
                        "不限" -> showTexts = "開售以來"
                    }
                    // Joined the same way as room: ["30"] becomes "30". The request then carries
                    // this value as trans_date.
                    trans_date =
                        valueList.toString().replace("[", "").replace("]", "").replace(" ", "")
                    loadData(false);
                    setExpandTitle(2, showTexts, showText == "開售以來")
                }
            }
        })
        // Preselects the room tab from the "room" argument, where an empty value or "0" means no
        // preselection. setHistoryValueSelected marks the matching options and returns the label
        // used as the tab title.
        if (!TextUtils.isEmpty(room) && room != "0") {
            setExpandTitle(0, roomFilterView.setHistoryValueSelected(room), false)

            // The tab arrow is swapped for the selected-state drawable. setBounds gives it an
            // explicit 12dp square, because a drawable drawn beside text needs bounds to show.
            val drawable =
                resources.getDrawable(R.drawable.arrow_down_pressed_market_select)
            drawable.setBounds(
                0,
                0,
                ScreenSize.dipToPx(mContext, 12f),
                ScreenSize.dipToPx(mContext, 12f)
            )

            requireView().findViewById<ExpandTabViewByBack>(R.id.expand_sales_control)
                ?.setselectedButtonDrawable(0, drawable, true)
        }


    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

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
        // Closes any open filter dropdown, so it is not still open when the user returns.
        closeFilterView();
    }

    private fun loadData(isFirst: Boolean) {
        // Loading hides the header and content until MarketSalesControlDataObserver decides between content and
        // empty.
        showLoading()

        // Built from the current values of all shared filter fields. A reload after one filter
        // changes still keeps the others.
        var request =
            MarketSalesControlRequest(
                communityId,
                room,
                trans_date,
                building,
                housing_type,
                lifecycleProvider
            )
        // Results go to MarketSalesControlDataObserver, which holds this fragment and the
        // first-load flag.
        Api.getInstance().doRequestAll(request).subscribe(MarketSalesControlDataObserver(this, isFirst))
    }

    /**
     * Passes share_info to the host only when the host is
     * CommunityMarketRealPriceSalesControlActivity. A null share_info or any other host is
     * ignored.
     */
    internal fun setShareData(it: MarketSalesControlBean) {
        val share_info = it.share_info
        if (share_info != null) {
            if (activity is CommunityMarketRealPriceSalesControlActivity) {
                (activity as CommunityMarketRealPriceSalesControlActivity).setShareMsg(
                    share_info
                );
            }
        }
    }

    /**
     * A null or empty building list returns early and leaves the previous tabs and their
     * visibility as they were.
     */
    internal fun setTab(dataBean: MarketSalesControlBean.Data?) {
        var buildings = dataBean?.buildings
        if (buildings != null && buildings.isNotEmpty()) {
            // The tab row shows only above 2 buildings, and the shadow and more-arrow only above
            // 4. With 3 buildings, the tabs show without the arrow.
            requireView().findViewById<RelativeLayout>(R.id.tabLayout)
                ?.isVisible = buildings?.size!! > 2
            requireView().findViewById<View>(R.id.shadow)
                ?.isVisible = buildings?.size!! > 4
            requireView().findViewById<ImageView>(R.id.hasMore)
                ?.isVisible = buildings?.size!! > 4
            var mDatas = buildings
            // A new adapter is built on every call, so the selected-tab marker starts from the
            // adapter's default after each call.
            communitymarketcontroltabadapter = CommunityMarketControlTabAdapter(
                R.layout.layout_salescontrol_tab,
                mDatas!!.toMutableList()
            );

            requireView().findViewById<RecyclerView>(R.id.tabRecyclerView)
                ?.setAdapter(communitymarketcontroltabadapter)

            var manager = LinearLayoutManager(mContext!!, LinearLayoutManager.HORIZONTAL, false)
            requireView().findViewById<RecyclerView>(R.id.tabRecyclerView)?.layoutManager = manager
            // A tap stores the tapped building's id, reloads with the other filters unchanged,
            // moves the selection marker and closes any open dropdown.
            communitymarketcontroltabadapter!!.setOnItemClickListener { _,
                                                                        _,
                                                                        position ->
                building =
                    if (!TextUtils.isEmpty(buildings?.get(position)?.id)) buildings?.get(position)?.id!! else ""
                loadData(false)
                NewGaUtils.doSendEvent(mContext!!, "房價地圖", "銷控表模塊", "銷控表樓棟切換")
                communitymarketcontroltabadapter!!.selectorSelectPostion = position
                communitymarketcontroltabadapter!!.notifyDataSetChanged()

                requireView()?.findViewById<ExpandTabViewByBack>(R.id.expand_sales_control)
                    ?.closeView()
            }
            // Scrolls one tab past the last fully visible one. With 6 tabs and 0 to 3 fully
            // visible, it scrolls to 4. When the last tab is already fully visible, it does
            // nothing.
            requireView().findViewById<ImageView>(R.id.hasMore)?.click {
                if (manager.findLastCompletelyVisibleItemPosition() < buildings!!.size - 1) {
                    requireView().findViewById<RecyclerView>(R.id.tabRecyclerView)
                        .smoothScrollToPosition(
                            manager.findLastCompletelyVisibleItemPosition() + 1
                        )
                }
            }
        }


    }

    /**
     * The adapter, layout manager, footer and listeners are created only on the first call. Later
     * calls only swap the data through setNewInstance.
     */
    internal fun setAdapter(items: ArrayList<MarketSalesControlBean.Item>) {
        if (mTableAdapter == null) {
            // The adapter gets the same three SyncHScrollView instances that
            // ListViewAndHeadViewTouchListener drives.
            mTableAdapter = CommuntyMarketSalesControlAdapter(
                activity,
                requireView().findViewById<SyncHScrollView>(R.id.hsv_list_right),
                requireView().findViewById<SyncHScrollView>(R.id.hsv_list_right2),
                requireView().findViewById<SyncHScrollView>(R.id.hsv_list_right3)
            );
            // Asks LinearLayoutManager to lay out rows two display heights beyond the visible
            // area, or 1920px when no display is reachable. A 2400px display gives 4800px.
            val layoutManager = object : LinearLayoutManager(mContext) {
                override fun getExtraLayoutSpace(state: RecyclerView.State): Int {
                    val lifecycleActivity = activity
                    if (lifecycleActivity != null) {
                        val windowManager = lifecycleActivity.windowManager
                        if (windowManager != null) {
                            val display = windowManager.defaultDisplay
                            if (display != null) {
                                return display.height * 2
                            }
                        }
                    }
                    return 1920
                }
            };
            requireView().findViewById<RecyclerView>(R.id.rv_list_product)?.layoutManager =
                layoutManager;
            // Keeps up to 500 scrolled-off row views bound in the cache, so returning to them does
            // not rebind.
            requireView().findViewById<RecyclerView>(R.id.rv_list_product)
                ?.setItemViewCacheSize(500);
            requireView().findViewById<RecyclerView>(R.id.rv_list_product)
                ?.adapter = mTableAdapter;

            // The footer is inflated and added once, together with the adapter, and stays across
            // data swaps.
            footView = LayoutInflater.from(mContext!!)
                .inflate(R.layout.layout_sales_table_footview, null, false)
            mTableAdapter?.addFooterView(footView!!);

            // In landscape, portrait is requested first, so the detail sheet opens in portrait.
            // The row's id is used to fetch the detail.
            mTableAdapter?.setOnItemClick {
                if ((mContext as Activity).requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    (mContext as Activity).requestedOrientation =
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    showDetailDialog(it.id)
                } else {
                    showDetailDialog(it.id)
                }
                NewGaUtils.doSendEvent(mContext!!, "房價地圖", "銷控表模塊", "銷控表點擊成交卡片")
            }

            requireView().findViewById<RecyclerView>(R.id.rv_list_product)?.addOnScrollListener(
                object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)
                        // Re-measured on every state change, because the bar's height can differ
                        // once it has been laid out.
                        mSuspensionHeight =
                            requireView().findViewById<LinearLayout>(R.id.rl_suspension_bar)
                                ?.height ?: ScreenUtil.dpToPx(
                                mContext,
                                37f
                            )
                    }

                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        // zoomSuspensionBar runs first and uses the position stored by the
                        // previous scroll event. updateSuspensionBar then refreshes that position
                        // and, on a header row, resets the bar's offset to 0.
                        zoomSuspensionBar(layoutManager)
                        updateSuspensionBar()
                    }
                }
            )
        };
        mTableAdapter?.setNewInstance(items)
    }

    /**
     * Rebuilds the pinned bar's area cells for the row at mCurrentPosition. updateSuspensionBar
     * only rewrites the text of cells that already exist, so the cell count set here limits what
     * it can show later.
     */
    internal fun initSuspensionBar() {
        requireView().findViewById<LinearLayout>(R.id.ll_head3)?.removeAllViews()
        if (mTableAdapter != null) {
            if (mTableAdapter != null) {
                if (mTableAdapter!!.data.size > 0) {
                    mTableAdapter!!.data.size
                    if (mCurrentPosition >= mTableAdapter!!.data.size) {
                        mCurrentPosition = 0
                    }
                    val position = mCurrentPosition
                    // Rows of type "area" supply the title and the areas list. Every other row
                    // supplies areasTitle and its data list.
                    if ((mTableAdapter!!.data[position] as MarketSalesControlBean.Item).type == "area") {
                        requireView().findViewById<TextView>(R.id.tv_floor_name)
                            ?.text =
                            (mTableAdapter!!.data[position] as MarketSalesControlBean.Item).title
                        val areas =
                            (mTableAdapter!!.data[position] as MarketSalesControlBean.Item).areas
                        if (areas != null && areas.isNotEmpty()) {
                            for (i in areas.indices) {
                                val inflate = LayoutInflater.from(mContext!!).inflate(
                                    R.layout.item_market_sales_control_area_content,
                                    null,
                                    false
                                );
                                val findViewById =
                                    inflate.findViewById<TextView>(R.id.tv_area_content)
                                // A known area gets the prefix "約": "25" becomes "約25". An empty
                                // value or "未知" is shown unchanged.
                                findViewById?.text =
                                    if (!TextUtils.isEmpty(areas?.get(i)?.area) && areas?.get(i)?.area != "未知") "約" + areas?.get(
                                        i
                                    )?.area else areas?.get(i)?.area
                                requireView().findViewById<LinearLayout>(R.id.ll_head3)
                                    ?.addView(inflate)
                            }
                        }

                    } else {
                        requireView().findViewById<TextView>(R.id.tv_floor_name)
                            ?.text =
                            (mTableAdapter!!.data[position] as MarketSalesControlBean.Item).areasTitle
                        for (j in (mTableAdapter!!.data[position] as MarketSalesControlBean.Item).data.indices) {
                            val inflate = LayoutInflater.from(mContext!!).inflate(
                                R.layout.item_market_sales_control_area_content,
                                null,
                                false
                            )
                            val findViewById2 = inflate.findViewById<TextView>(R.id.tv_area_content);
                            findViewById2?.text =
                                if (!TextUtils.isEmpty((mTableAdapter!!.data[position] as MarketSalesControlBean.Item).data[j].areas) && (mTableAdapter!!.data[position] as MarketSalesControlBean.Item).data[j].areas != "未知")
                                    "約" + (mTableAdapter!!.data[position] as MarketSalesControlBean.Item).data[j].areas
                                else (mTableAdapter!!.data[position] as MarketSalesControlBean.Item).data[j].areas
                            requireView().findViewById<LinearLayout>(R.id.ll_head3)
                                ?.addView(inflate)
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads the first visible row from the list's layout manager, which setAdapter installs as a
     * LinearLayoutManager.
     */
    internal fun updateSuspensionBar() {
        mCurrentPosition =
            (requireView().findViewById<RecyclerView>(R.id.rv_list_product)?.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        Log.d("updateSuspensionBar:", mCurrentPosition.toString());
        // On a row of view type 1, the bar is pinned back to y 0 and shows that row's title and
        // area texts. Each text goes into the existing cell at the same index, and indexes without
        // a cell are skipped because getChildAt returns null.
        if (mTableAdapter?.getItemViewType(mCurrentPosition) == 1) {
            requireView().findViewById<LinearLayout>(R.id.rl_suspension_bar).y = 0F
            requireView().findViewById<TextView>(R.id.tv_floor_name)?.text =
                (mTableAdapter?.data?.get(mCurrentPosition) as MarketSalesControlBean.Item).title;
            val item = mTableAdapter?.data?.get(mCurrentPosition) as MarketSalesControlBean.Item
            val areas = item.areas
            if (areas != null && areas.isNotEmpty()) {
                for (i in areas.indices) {
                    requireView().findViewById<LinearLayout>(R.id.ll_head3)?.getChildAt(i)
                        ?.findViewById<TextView>(R.id.tv_area_content)?.text =
                        if (!TextUtils.isEmpty(areas?.get(i)?.area) && areas?.get(i)?.area != "未知") "約" + areas?.get(
                            i
                        )?.area else areas?.get(i)?.area
                }
            }
        } else if (isSwitchFloors) {
            // A non-header row updates the bar only when isSwitchFloors is set, using areasTitle
            // and the row's data areas with the same "約" rule.
            requireView().findViewById<TextView>(R.id.tv_floor_name)
                ?.text =
                (mTableAdapter?.data!![mCurrentPosition] as MarketSalesControlBean.Item).areasTitle
            for (j in (mTableAdapter?.data!![mCurrentPosition] as MarketSalesControlBean.Item).data.indices) {
                requireView().findViewById<LinearLayout>(R.id.ll_head3)?.getChildAt(j)
                    ?.findViewById<TextView>(R.id.tv_area_content)?.text =
                    if (!TextUtils.isEmpty((mTableAdapter?.data!![mCurrentPosition] as MarketSalesControlBean.Item).data[j].areas) && (mTableAdapter?.data!![mCurrentPosition] as MarketSalesControlBean.Item).data[j].areas != "未知")
                        "約" + (mTableAdapter?.data!![mCurrentPosition] as MarketSalesControlBean.Item).data[j].areas
                    else (mTableAdapter?.data!![mCurrentPosition] as MarketSalesControlBean.Item).data[j].areas
            }
            isSwitchFloors = false;

        }
    }

    /**
     * Pushes the pinned bar up while the next header row slides under it. With a 111px bar and the
     * next row's top at 40, y becomes -(111 - 40) = -71. Once that top is below 111, y is 0.
     */
    private fun zoomSuspensionBar(layoutManager: LinearLayoutManager?) {
        if (mTableAdapter?.getItemViewType(mCurrentPosition + 1) == 1) {
            // findViewByPosition returns null when the next row is not laid out, and the bar's
            // offset is then left unchanged.
            val nextItemLayout = layoutManager?.findViewByPosition(mCurrentPosition + 1)
            if (nextItemLayout != null) {
                if (nextItemLayout.top <= mSuspensionHeight) {
                    requireView().findViewById<LinearLayout>(R.id.rl_suspension_bar)?.y =
                        -(mSuspensionHeight - nextItemLayout.top).toFloat()
                } else {
                    requireView().findViewById<LinearLayout>(R.id.rl_suspension_bar)?.y = 0f
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_feedback -> {
                NewGaUtils.doSendEvent(mContext!!, "房價地圖", "銷控表模塊", "銷控表反饋按鈕");

                showFeedbackDialog()
            }
            R.id.titleLayout -> {
                showExplainDialog()
            }
            R.id.iv_to_horizontal -> {
                // Toggles the requested orientation. The analytics event is sent only when
                // switching to landscape.
                if ((mContext as Activity).requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    (mContext as Activity).requestedOrientation =
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                } else {
                    NewGaUtils.doSendEvent(mContext!!, "房價地圖", "銷控表模塊", "銷控表橫屏查看");
                    (mContext as Activity).requestedOrientation =
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                }
            }
        }
    }

    /**
     * This runs only when the host activity handles orientation changes itself instead of being
     * recreated. In landscape, the app bar is expanded and nested scrolling is turned off, so
     * scrolling the list no longer collapses it.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            requireView().findViewById<AppBarLayout>(R.id.barlayout)
                ?.setExpanded(
                    true
                );
            requireView().findViewById<ImageView>(R.id.iv_to_horizontal)
                ?.setImageResource(R.drawable.ic_market_to_vertical);
            requireView().findViewById<RecyclerView>(R.id.rv_list_product)
                ?.setNestedScrollingEnabled(false);
        } else {
            requireView().findViewById<ImageView>(R.id.iv_to_horizontal)
                .setImageResource(R.drawable.ic_market_to_horizontal);
            requireView().findViewById<RecyclerView>(R.id.rv_list_product)
                ?.setNestedScrollingEnabled(true);
        }
        // Header, building tabs, filter bar and feedback button are hidden in landscape and shown
        // again in portrait, leaving only the table when the screen is wide.
        requireView().findViewById<RelativeLayout>(R.id.headView)
            ?.isVisible = newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE
        requireView().findViewById<RelativeLayout>(R.id.tabLayout)
            ?.isVisible = newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE
        requireView().findViewById<ExpandTabViewByBack>(R.id.expand_sales_control)
            ?.isVisible = newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE
        requireView().findViewById<TextView>(R.id.iv_feedback)
            ?.isVisible = newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE
    }

    /**
     * The sheet is shown empty before the request returns, and getDetail fills it in or dismisses
     * it. Each call replaces the stored dialog.
     */
    private fun showDetailDialog(id: String) {
        marketSalesControlDetailBottomDialog = MarketSalesControlDetailBottomDialog(
            mContext!!,
            R.style.BottomSheetDialog,
            minus
        )
        marketSalesControlDetailBottomDialog!!.show()
        getDetail(id)
    }

    private fun getDetail(id: String) {
        var request = MarketSalesControlDetailRequest(id, lifecycleProvider)
        Api.getInstance().doRequest(request)
            .subscribe(object : DefaultResponseObserver<BaseResponse<MarketSalesControlDetailBean>>() {
                override fun onNext(typeBean: BaseResponse<MarketSalesControlDetailBean>) {
                    // Response data of null dismisses the sheet and shows the server message, or
                    // the fallback text "獲取數據異常" when there is no message.
                    if (typeBean.data == null) {
                        marketSalesControlDetailBottomDialog?.dismiss()
                        ToastUtil.showBaseToast(
                            mContext,
                            typeBean.msg ?: "獲取數據異常"
                        )
                    } else {
                        marketSalesControlDetailBottomDialog?.setDetail(typeBean.data!!)
                    }
                }
            })
    }

    private fun showFeedbackDialog() {
        this.marketSalesControlFeedbackBottomDialog =
            MarketSalesControlFeedbackBottomDialog(
                mContext!!,
                R.style.BottomSheetDialog,
                minus
            )
        // Submitting posts the score and reason. The dialog stays open until submitFeedBack
        // receives a non-zero status.
        this.marketSalesControlFeedbackBottomDialog?.setOnSubmit { score, reason ->
            submitFeedBack(score, reason)
        }
        this.marketSalesControlFeedbackBottomDialog!!.show()


    }

    /**
     * showEmpty, showContent and showLoading each set all four state views, so exactly one state
     * is visible. The content state shows layout_head and content together.
     */
    fun showEmpty() {
        requireView().findViewById<RelativeLayout>(R.id.rl_empty)?.visibility = View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.rl_loading)?.visibility = View.GONE
        requireView().findViewById<View>(R.id.layout_head)?.visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.content)?.visibility = View.GONE
    }

    fun showContent() {
        requireView().findViewById<View>(R.id.layout_head)?.visibility = View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.content)?.visibility = View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.rl_loading)?.visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.rl_empty)?.visibility = View.GONE
    }

    /**
     * Builds a new explain sheet on each tap. The local value shadows the field of the same name,
     * so the stored detail sheet is untouched.
     */
    private fun showExplainDialog() {
        val dialogView: View = LayoutInflater.from(mContext!!)
            .inflate(R.layout.layout_market_sales_control_explain, null, false)
        val marketSalesControlDetailBottomDialog =
            StrongBottomSheetDialog(
                mContext!!,
                R.style.BottomSheetDialog,
                minus
            )

        marketSalesControlDetailBottomDialog.setContentView(dialogView)
        // The dialog's container exists only after setContentView. BottomSheetBehavior.from needs
        // that container, because it carries the behavior.
        val parent = dialogView.parent as View
        val behavior = BottomSheetBehavior.from(parent)
        // A peek height of 0 and the expanded state make the sheet open fully, and a drag down
        // hides it instead of stopping at a peek.
        behavior.peekHeight = 0
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        dialogView.findViewById<ImageView>(R.id.ic_close)
            ?.setOnClickListener { marketSalesControlDetailBottomDialog.dismiss() }
        behavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(p0: View, newState: Int) {
                // A hidden sheet would leave the dialog's dim layer in place, so the dialog is
                // dismissed when the sheet reaches STATE_HIDDEN.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    marketSalesControlDetailBottomDialog.dismiss()
                }
            }

            override fun onSlide(p0: View, p1: Float) {
            }
        })
        marketSalesControlDetailBottomDialog.show()
    }

    private fun showLoading() {
        requireView().findViewById<RelativeLayout>(R.id.rl_loading)?.visibility = View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.rl_empty)?.visibility = View.GONE
        requireView().findViewById<View>(R.id.layout_head)?.visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.content)?.visibility = View.GONE
    }

    private fun submitFeedBack(score: String, feedbackcontent: String?) {
        var request = MarketSalesControlFeedBackRequest(
            communityId,
            score,
            feedbackcontent,
            lifecycleProvider
        );
        Api.getInstance().doRequest(request)
            .subscribe(object : DefaultResponseObserver<BaseResponse<String>>() {
                override fun onNext(typeBean: BaseResponse<String>) {
                    // A status of 0 counts as failure: the server message, or "提交反饋失敗", is shown
                    // and the dialog stays open. Any other status shows the message, or "感謝您的反饋",
                    // and closes the dialog.
                    if (typeBean.status == 0) {
                        ToastUtil.showBaseToast(
                            mContext,
                            typeBean.msg ?: "提交反饋失敗"
                        )
                    } else {
                        ToastUtil.showBaseToast(
                            mContext,
                            typeBean.msg ?: "感謝您的反饋"
                        )
                        marketSalesControlFeedbackBottomDialog?.dismiss()
                    }
                }
            });
    }

    /**
     * Does nothing while detached. viewPosition is the tab index from initExpandTabView, and
     * isDefault is passed to the tab bar together with the title. The dropdown is closed after
     * each update.
     */
    internal fun setExpandTitle(viewPosition: Int, showText: String?, isDefault: Boolean) {
        if (mContext == null) {
            return;
        }
        requireView().findViewById<ExpandTabViewByBack>(R.id.expand_sales_control)
            ?.setTitle(showText, viewPosition, isDefault)
        requireView().findViewById<ExpandTabViewByBack>(R.id.expand_sales_control)
            ?.closeView();

    }

    /**
     * Forwards each touch event to all three column scroll views and returns false. The touched
     * view still handles the event itself, so vertical scrolling and clicks keep working.
     */
    internal inner class ListViewAndHeadViewTouchListener : View.OnTouchListener {
        override fun onTouch(arg0: View, event: MotionEvent): Boolean {
            requireView().findViewById<SyncHScrollView>(R.id.hsv_list_right)?.onTouchEvent(event)
            requireView().findViewById<SyncHScrollView>(R.id.hsv_list_right2)?.onTouchEvent(event)
            requireView().findViewById<SyncHScrollView>(R.id.hsv_list_right3)?.onTouchEvent(event)
            return false;
        }
    }

    /**
     * Public, so callers outside the fragment can close an open filter dropdown. onPause calls it
     * as well.
     */
    fun closeFilterView() {
        requireView().findViewById<ExpandTabViewByBack>(R.id.expand_sales_control)?.closeView()
    }
}
