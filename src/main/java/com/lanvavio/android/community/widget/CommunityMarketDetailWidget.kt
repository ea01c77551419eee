/*
 * Fills the sections of a community market detail screen from server JSON: a two-column facts
 * grid, a recent-deal list with latest/highest/lowest switching, per-layout price cards, an
 * on-sale listing list with room tabs, and a price trend chart drawn inside a WebView. The host
 * activity keeps one CommunityMarketDetailWidget and calls its public update methods with views it
 * owns. The widget parses with JSONAnalyze, builds adapters and wires click handlers that log
 * events through NewGaUtils, start follow-up activities and then notify the host through
 * setClickItem. State shared across calls covers the loaded trend granularity, the sales-control
 * hint bubble's dismissed flag and sale-control flag, and a cached counter of bubble showings;
 * reSetParam rebinds the widget without clearing that state.
 */
package com.lanvavio.android.community.widget

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lanvavio.android.community.adapter.CommunityDetailRealPriceAdapter
import com.lanvavio.android.community.adapter.CommunityRealPriceTabAdapter
import com.lanvavio.android.community.adapter.CommunitySaleHouseAdapter
import com.lanvavio.android.community.entity.CommunityRealPriceBean
import com.lanvavio.android.community.entity.CommunityRoomBean
import com.lanvavio.android.community.entity.CommunitySaleHouseBean
import com.lanvavio.android.community.market.CommunityMarketDetailActivity
import com.lanvavio.android.community.market.CommunityMarketMapActivity
import com.lanvavio.android.community.market.CommunityMarketMapDrawActivity
import com.lanvavio.android.community.market.CommunityMarketRealPriceDetailActivity
import com.lanvavio.android.community.market.CommunityMarketRealPriceSalesControlActivity
import com.lanvavio.android.community.market.CommunityMarketSaleHouseActivity
import com.lanvavio.android.community.util.MarketUtil
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.config.Urls
import com.lanvavio.android.house591.entity.CustomTab
import com.lanvavio.android.house591.entity.House
import com.lanvavio.android.house591.entity.NameValueBean
import com.lanvavio.android.house591.interfaces.CommonResultCallBack
import com.lanvavio.android.house591.util.ACache
import com.lanvavio.android.house591.util.HttpHelper
import com.lanvavio.android.house591.util.NewGaUtils
import com.lanvavio.android.newhouse.model.JSONAnalyze
import com.lanvavio.android.newhouse.view.dialog.DetailUpInfoDialog
import com.lanvavio.android.sale.ui.SaleHouseDetailActivity
import com.lanvavio.lib_base.click
import com.lanvavio.lib_widget.rich.RichTextView
import com.lanvavio.lib_widget.tablayout.CommonTabLayout
import com.lanvavio.lib_widget.tablayout.listener.CustomTabEntity
import com.lanvavio.lib_widget.tablayout.listener.OnTabSelectListener
import com.android.util.ScreenSize
import com.google.android.material.tabs.TabLayout

import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds the activity, community id, push flag and position name used by every handler below. The
 * activity is the inflater and context source, and it is also type-checked after each navigation
 * to decide whether CommunityMarketDetailActivity is notified directly or the map widget is
 * notified instead.
 */
class CommunityMarketDetailWidget(
    private var activity: Activity,
    private var communityId: String,
    private var isFromPush: Boolean,
    private var position_name: String
) {
    /**
     * True while the trend chart shows monthly data. The year/month tab handler compares against
     * it so that picking the granularity already loaded does not refetch, and the default load's
     * response sets it from the type the server chose.
     */
    private var isSelectMonth = false
    /**
     * One popup reused for every tip shown by this widget: deal price tips, address tips and the
     * price-history help icon. reSetParam rebuilds it so it always belongs to the current
     * activity.
     */
    private var infoDialog: DetailUpInfoDialog? = null
    private var housing_type = ""
    /**
     * Set once the user taps the sales-control hint bubble. From then on setRoomData keeps the
     * bubble hidden and addVisibleNum returns at once. reSetParam does not reset it, so it lasts
     * for the life of this widget instance.
     */
    private var isClosed = false
    /**
     * Sale-control flag of the room most recently rendered by setRoomData, which resets it to "0"
     * before each render. addVisibleNum reads it, so the bubble counter only advances there while
     * the current room has sale control.
     */
    private var has_sale_ctrl = "0"

    init {
        // DetailUpInfoDialog is built from the activity, so the popup is ready before any tip can
        // be tapped.
        infoDialog = DetailUpInfoDialog(activity)
    }

    /**
     * Lays name/content pairs out two per row. An even index inflates a new row and fills its left
     * half, and the next odd index fills the right half and attaches the row. With 5 items the
     * rows are (0,1), (2,3) and (4), and the last row loses its right half. An empty list attaches
     * nothing.
     */
    private fun addContentView(
        llDetailMsg: LinearLayout?,
        list: ArrayList<HashMap<String, String>>
    ) {
        // Carries the row inflated at an even index over to the next iteration, where the odd
        // index completes it.
        var itemView: View? = null
        for (i in list.indices) {
            val item = list[i]
            item?.apply {
                // A missing key falls back to an empty string. That leaves the name label as
                // inflated and turns the content into the placeholder below.
                val name = if (containsKey("name")) get("name") else ""
                val content = if (containsKey("content")) get("content") else ""
                if (i % 2 == 0) {
                    itemView = activity.layoutInflater?.inflate(
                        R.layout.item_newhouse_detail_build_plan,
                        null
                    )
                    itemView?.apply {
                        findViewById<TextView?>(R.id.tv_detail_build_left_name).apply {
                            if (
                                !TextUtils.isEmpty(name) &&
                                this != null
                            ) text = name
                        }
                        findViewById<TextView?>(R.id.tv_detail_build_left_content).apply {
                            var tempContent = content
                            // Empty content is replaced by a fixed placeholder, so a cell never
                            // shows blank.
                            if (TextUtils.isEmpty(content)) tempContent = "暫無"
                            this?.text = tempContent
                        }
                        // An odd-length list ends on a left cell with no partner. That row is
                        // attached here with its right half gone, while full rows are attached in
                        // the odd branch.
                        if (i == list.size - 1) {
                            findViewById<LinearLayout?>(R.id.ll_detail_build_right)?.visibility =
                                View.GONE
                            llDetailMsg?.addView(itemView)
                        }
                    }
                } else {
                    // Fills the right half of the row inflated one step earlier. The loop starts
                    // at index 0, so an odd index always follows the even index that created
                    // itemView.
                    itemView?.apply {
                        findViewById<TextView?>(R.id.tv_detail_build_right_name).apply {
                            if (
                                !TextUtils.isEmpty(name) &&
                                this != null
                            ) text = name
                        }
                        findViewById<TextView?>(R.id.tv_detail_build_right_content).apply {
                            var tempContent = content
                            if (TextUtils.isEmpty(content)) tempContent = "暫無"
                            this?.text = tempContent
                        }
                        // The row is attached only after both halves are set, so each row is added
                        // exactly once.
                        llDetailMsg?.addView(itemView)
                    }
                }
            }
        }
    }

    /**
     * Collects only the community facts present in the JSON, in a fixed order. A missing field
     * moves the later ones forward instead of leaving a gap. For example, if floor and base area
     * are empty, four cells remain and fill two full rows.
     */
    fun updateCommunityMsg(
        llCommunityMsg: LinearLayout?,
        community: JSONObject
    ) {
        val list = ArrayList<HashMap<String, String>>()

        val age = JSONAnalyze.getJSONValue(community, "age")
        if (!TextUtils.isEmpty(age)) {
            val item = HashMap<String, String>()
            item["name"] = "屋        齡"
            item["content"] = age
            list.add(item)
        }
        val floor = JSONAnalyze.getJSONValue(community, "floor")
        if (!TextUtils.isEmpty(floor)) {
            val item = HashMap<String, String>()
            item["name"] = "總  樓  層"
            item["content"] = floor
            list.add(item)
        }
        val houseHolds = JSONAnalyze.getJSONValue(community, "house_holds")
        if (!TextUtils.isEmpty(houseHolds)) {
            val item = HashMap<String, String>()
            item["name"] = "總  戶  數"
            item["content"] = houseHolds
            list.add(item)
        }
        val strucType = JSONAnalyze.getJSONValue(community, "struc_type")
        if (!TextUtils.isEmpty(strucType)) {
            val item = HashMap<String, String>()
            item["name"] = "建築種類"
            item["content"] = strucType
            list.add(item)
        }
        val buildPurpose =
            JSONAnalyze.getJSONValue(community, "build_purpose_simple")
        if (!TextUtils.isEmpty(buildPurpose)) {
            val item = HashMap<String, String>()
            item["name"] = "建物類型"
            item["content"] = buildPurpose
            list.add(item)
        }
        val baseArea = JSONAnalyze.getJSONValue(community, "base_area")
        if (!TextUtils.isEmpty(baseArea)) {
            val item = HashMap<String, String>()
            item["name"] = "基地面積"
            // The area unit is appended to the raw value, so a base_area of "35" is shown with the
            // unit right after the number.
            item["content"] = baseArea + "坪"
            list.add(item)
        }

        // The grid is appended to llCommunityMsg and not cleared first, so each call adds another
        // set of rows.
        addContentView(llCommunityMsg, list)
    }

    /**
     * Turns one JSON array of deals into adapter beans of item type 1, the only type the deal
     * list's item click opens. Nested objects such as real_unit_price, real_park_area and
     * building_total_price are flattened into separate value, unit and estimate fields on the
     * bean. A null or empty array gives an empty list.
     */
    private fun getRealPriceList(
        items: JSONArray?,
        build_type: String,
        newTag: String,
        scroll_type: String
    ): ArrayList<CommunityRealPriceBean> {
        val realPriceList = ArrayList<CommunityRealPriceBean>()

        if (items != null && items.length() > 0) {
            val size = items.length()
            for (i in 0 until size) {
                val itemJson = JSONAnalyze.getJSONObject(items, i)
                val itemBean = CommunityRealPriceBean(1)
                itemBean.apply {
                    id = JSONAnalyze.getJSONValue(itemJson, "id")
                    month = JSONAnalyze.getJSONValue(itemJson, "month")
                    layout = JSONAnalyze.getJSONValue(itemJson, "layout")
                    park_type_str = JSONAnalyze.getJSONValue(itemJson, "park_type_str")
                    build_purpose_str =
                        JSONAnalyze.getJSONValue(itemJson, "build_purpose_str")
                    shift_floor = JSONAnalyze.getJSONValue(itemJson, "shift_floor")
                    total_price_v = JSONAnalyze.getJSONValue(itemJson, "total_price_v")
                    address = JSONAnalyze.getJSONValue(itemJson, "address")
                    match_type = JSONAnalyze.getJSONValue(itemJson, "match_type")
                    // build_type comes from the caller and is not read from the item, so every
                    // bean in one list shares it.
                    this.build_type = build_type
                    price_tips = JSONAnalyze.getJSONValue(itemJson, "price_tips")
                    tips = JSONAnalyze.getJSONValue(itemJson, "tips")
                    build_area = JSONAnalyze.getJSONValue(itemJson, "build_area")
                    // Unit price, areas and parking figures each come as a small object. Only the
                    // named keys are copied, for example price and unit from real_unit_price.
                    val realUnitPrice = JSONAnalyze.getJSONObject(itemJson, "real_unit_price")
                    real_unit_price = JSONAnalyze.getJSONValue(realUnitPrice, "price")
                    real_unit_price_unit = JSONAnalyze.getJSONValue(realUnitPrice, "unit")
                    val buildAreaV = JSONAnalyze.getJSONObject(itemJson, "build_area_v")
                    build_area_v = JSONAnalyze.getJSONValue(buildAreaV, "area")
                    build_area_v_unit = JSONAnalyze.getJSONValue(buildAreaV, "unit")

                    val realParkArea = JSONAnalyze.getJSONObject(itemJson, "real_park_area")
                    real_park_area = JSONAnalyze.getJSONValue(realParkArea, "area")
                    real_park_area_unit = JSONAnalyze.getJSONValue(realParkArea, "unit")
                    real_park_area_estimate = JSONAnalyze.getJSONValue(realParkArea, "estimate")
                    val realParkTotalPrice =
                        JSONAnalyze.getJSONObject(itemJson, "real_park_total_price_v")
                    real_park_total_price = JSONAnalyze.getJSONValue(realParkTotalPrice, "price")
                    real_park_total_price_unit =
                        JSONAnalyze.getJSONValue(realParkTotalPrice, "unit")
                    real_park_total_price_estimate =
                        JSONAnalyze.getJSONValue(realParkTotalPrice, "estimate")

                    val buildingArea = JSONAnalyze.getJSONObject(itemJson, "building_area")
                    building_area = JSONAnalyze.getJSONValue(buildingArea, "area")
                    building_area_unit = JSONAnalyze.getJSONValue(buildingArea, "unit")

                    val buildingTotalPrice =
                        JSONAnalyze.getJSONObject(itemJson, "building_total_price")
                    building_total_price = JSONAnalyze.getJSONValue(buildingTotalPrice, "price")
                    building_total_price_unit = JSONAnalyze.getJSONValue(buildingTotalPrice, "unit")

                    has_park = JSONAnalyze.getJSONValue(itemJson, "has_park")
                    this.context = JSONAnalyze.getJSONValue(itemJson, "context")

                    is_special = JSONAnalyze.getJSONValue(itemJson, "is_special")
                }

                // Only the first deal gets the new marker, and only when the caller's newTag is
                // "1" and scroll_type is "2". The on-sale list uses scroll_type "1" for its own
                // marker, so one scroll_type value marks at most one of the two sections.
                if (i == 0 && newTag == "1" && scroll_type == "2") {
                    itemBean.newTag = "1"
                }

                realPriceList.add(itemBean)
            }
        }

        return realPriceList
    }

    /**
     * Builds the recent-deals section: a vertical deal list plus a horizontal row of three summary
     * tabs. All three deal lists are parsed once up front, and a tab tap swaps the adapter's data
     * in memory without another request. Tip areas inside a deal row open popups anchored at the
     * tapped view's screen position. The adapter starts empty and is filled only after its click
     * handlers are attached.
     */
    fun updateRealPriceLogin(
        mapWidget: CommunityMarketMapWidget?,
        real_price: JSONObject,
        rv_market_realprice_tab: RecyclerView?,
        rvRealPrice: RecyclerView?,
        rtv_realprice_sort: RichTextView?,
        newTag: String,
        scroll_type: String,
        build_type: String,
        from: String
    ) {
        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = RecyclerView.VERTICAL
        rvRealPrice?.layoutManager = layoutManager

        val items = ArrayList<CommunityRealPriceBean>()
        // The adapter is created around an empty list and gets real data later through
        // setNewInstance.
        val communityDetailRealPriceAdapter = CommunityDetailRealPriceAdapter(
            R.layout.item_community_detail_real_price,
            items
        )
        rvRealPrice?.adapter = communityDetailRealPriceAdapter

        // Child clicks are delivered only for registered ids, so both tip areas must be listed
        // here for the child listener below to fire.
        communityDetailRealPriceAdapter.addChildClickViewIds(
            R.id.rl_market_money,
            R.id.rl_address_notice
        )
        communityDetailRealPriceAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as CommunityRealPriceBean
            if (view.id == R.id.rl_market_money) {
                // getLocationOnScreen fills the array with the x and y of the view's top-left
                // corner, and the popup is placed from those coordinates with a 12dp value as the
                // last argument.
                val location = IntArray(2)
                view.getLocationOnScreen(location)
                infoDialog?.showPopupWindow(
                    view,
                    item.price_tips,
                    location[0],
                    location[1],
                    ScreenSize.dipToPx(activity, 12f)
                )
            } else if (view.id == R.id.rl_address_notice) {
                val location = IntArray(2)
                view.getLocationOnScreen(location)
                // The address tip is shifted 7dp to the right of the view's left edge. At density
                // 3.0 that is 21px.
                infoDialog?.showPopupWindow(
                    view,
                    item.tips,
                    location[0] + ScreenSize.dipToPx(activity, 7f),
                    location[1],
                    ScreenSize.dipToPx(activity, 12f)
                )
            }
        }
        // Only type-1 rows open the deal detail page, but the host is told an item was clicked for
        // any row type.
        communityDetailRealPriceAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.data[position] as CommunityRealPriceBean
            if (item.itemType == 1) {
                when (from) {
                    "map" -> NewGaUtils.doSendEvent(
                        activity,
                        "房價地圖",
                        "社區詳情頁",
                        "展開成交詳情頁"
                    )
                    "detail" -> NewGaUtils.doSendEvent(
                        activity,
                        "房價地圖",
                        "社區詳情頁（全屏）",
                        "展開成交詳情頁"
                    )
                }
                val intent = Intent(activity, CommunityMarketRealPriceDetailActivity::class.java)
                val bundle = Bundle()
                // The detail page receives split_park as "1" and the deal id as a string. A null
                // id becomes the text "null" through the template.
                bundle.putString("split_park", "1")
                bundle.putString("id", "${item.id}")
                intent.putExtras(bundle)
                activity.startActivity(intent)
                activity.overridePendingTransition(R.anim.community_a, R.anim.community_c)
            }
            // CommunityMarketDetailActivity is notified directly. On the two map screens the
            // notice goes through mapWidget instead and is skipped when mapWidget is null.
            if (activity is CommunityMarketDetailActivity) {
                (activity as CommunityMarketDetailActivity).setClickItem()
            }
            if (activity is CommunityMarketMapActivity || activity is CommunityMarketMapDrawActivity) {
                mapWidget?.setClickItem()
            }
        }

        val jsonItems = JSONAnalyze.getJSONArray(real_price, "items")
        val jsonMaxItems = JSONAnalyze.getJSONArray(real_price, "max_items")
        val jsonMinItems = JSONAnalyze.getJSONArray(real_price, "min_items")

        // Each array feeds one summary tab. getRealPriceList turns a null or empty array into an
        // empty list, so that tab then shows no rows.
        val realPriceList = getRealPriceList(jsonItems, build_type, newTag, scroll_type)
        val maxRealPriceList = getRealPriceList(jsonMaxItems, build_type, newTag, scroll_type)
        val minRealPriceList = getRealPriceList(jsonMinItems, build_type, newTag, scroll_type)

        // The latest deals are shown first, which matches tab position 0.
        communityDetailRealPriceAdapter.setNewInstance(realPriceList)
        communityDetailRealPriceAdapter.notifyDataSetChanged()

        rtv_realprice_sort?.apply {
            // The sort note is built from three text runs, and the middle one is drawn in the
            // accent color.
            clear()?.addText("單價已扣車位，", 15f, R.color.color_222222)
                ?.addText("成交時間", 15f, R.color.color_ff8800)
                ?.addText("近到遠排序", 15f, R.color.color_222222)
                ?.build()
        }

        val priceHistory = JSONAnalyze.getJSONObject(real_price, "price_history")
        // Blank summary values fall back to the placeholder. The order of these three additions
        // fixes the tab positions 0, 1 and 2 that the click handler below switches on.
        val adapterData = ArrayList<NameValueBean>()
        var max = JSONAnalyze.getJSONValue(priceHistory, "max")
        var min = JSONAnalyze.getJSONValue(priceHistory, "min")
        var new = JSONAnalyze.getJSONValue(priceHistory, "new")
        if (new.isNullOrEmpty()) new = "暫無"
        adapterData.add(NameValueBean(new, "最新成交價"))
        if (max.isNullOrEmpty()) max = "暫無"
        adapterData.add(NameValueBean(max, "歷史最高價"))
        if (min.isNullOrEmpty()) min = "暫無"
        adapterData.add(NameValueBean(min, "歷史最低價"))

        // The summary tabs scroll horizontally in one row.
        val layoutManager2 = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        rv_market_realprice_tab?.apply {
            this.layoutManager = layoutManager2
        }

        val adapter =
            CommunityRealPriceTabAdapter(R.layout.layout_newhouse_market_tab, adapterData)
        rv_market_realprice_tab?.adapter = adapter
        // tabs are latest / highest / lowest; show the matching deal list
        adapter.setOnItemClickListener { _, _, position ->
            when (position) {
                0 -> communityDetailRealPriceAdapter.setNewInstance(realPriceList)
                1 -> communityDetailRealPriceAdapter.setNewInstance(maxRealPriceList)
                2 -> communityDetailRealPriceAdapter.setNewInstance(minRealPriceList)
            }
            communityDetailRealPriceAdapter.notifyDataSetChanged()
        }
        // Only the help icon inside a tab is registered as a child click. A tap elsewhere on the
        // tab is a normal item click that switches lists.
        adapter.addChildClickViewIds(R.id.iv_title_help)
        adapter.setOnItemChildClickListener { _, view, _ ->
            if (view.id == R.id.iv_title_help) {
                val location = IntArray(2)
                view.getLocationOnScreen(location)
                // The help popup is lifted 2dp above the icon's top edge. At density 3.0 that is
                // 6px.
                infoDialog?.showPopupWindow(
                    view,
                    "一樓及特殊交易不列入計算",
                    location[0],
                    location[1] - ScreenSize.dipToPx(activity, 2f),
                    ScreenSize.dipToPx(activity, 12f)
                )
            }
        }
    }


    /**
     * Renders the per-layout price area: a header line, two help links and one tab per entry of
     * community.rooms. Each room becomes a CommunityRoomBean. A room marked select == "1" is
     * rendered at once through setRoomData, and later tab taps render the chosen room. If no room
     * is marked, the tab index stays 0 and no figures are filled until a tab is tapped. A missing
     * or empty rooms array changes nothing beyond the header and help links.
     */
    fun updateRoomUi(
        view: View?,
        community: JSONObject,
        housing_type: String,
        isFromPushMarket: Boolean,
        mapWidget: CommunityMarketMapWidget?,
        from: String
    ) {
        view?.apply {
            val stlRoom = findViewById<CommonTabLayout>(R.id.stl_room)
            val rtvRoomMsg = findViewById<RichTextView>(R.id.rtv_room_msg)
            val viewRoomGap = findViewById<View>(R.id.view_room_gap)
            val llDealPriceHelp = findViewById<LinearLayout>(R.id.ll_deal_price_help)
            val llPriceRateHelp = findViewById<LinearLayout>(R.id.ll_price_rate_help)

            rtvRoomMsg?.apply {
                // The header is an image followed by spacing and a small explanatory line, rebuilt
                // from scratch on each call through clear().
                clear()?.addImage(R.drawable.ic_market_logo, 61f, 10f)
                    ?.addEmptyText("    ")
                    ?.addText(
                        "內政部實價登錄與591海量物件建模，經大數據運算，每天超20萬用戶查詢。",
                        10f,
                        R.color.color_222222
                    )?.build()
            }

            // The deal price help opens the data-source version of the dialog, and the rate help
            // opens the formula version.
            llDealPriceHelp?.setOnClickListener {
                showPriceDialog(false)
            }
            llPriceRateHelp?.setOnClickListener {
                showPriceDialog(true)
            }

            // Read once here and captured by every setRoomData call below, so all room tabs share
            // the community-level sale-control flag. This local shadows the field of the same
            // name.
            val has_sale_ctrl = JSONAnalyze.getJSONValue(community, "has_sale_ctrl")
            val jsonArray = JSONAnalyze.getJSONArray(community, "rooms")
            if (jsonArray != null && jsonArray.length() > 0) {
                // The tab strip and its gap appear only with three or more rooms. With one or two
                // rooms the user cannot switch layouts.
                if (jsonArray.length() > 2) {
                    stlRoom?.visibility = View.VISIBLE
                    viewRoomGap?.visibility = View.VISIBLE
                } else {
                    stlRoom?.visibility = View.GONE
                    viewRoomGap?.visibility = View.GONE
                }
                val customTabEntity = ArrayList<CustomTabEntity>()
                val list = ArrayList<CommunityRoomBean>()
                var selectPosition = 0
                for (i in 0 until jsonArray.length()) {
                    val roomJsonObj = JSONAnalyze.getJSONObject(jsonArray, i)
                    val roomBean = CommunityRoomBean()
                    roomBean.apply {
                        // id and name come from the community object, not the room. Every bean
                        // carries the same community id and title for later navigation.
                        id = JSONAnalyze.getJSONValue(community, "id")
                        name = JSONAnalyze.getJSONValue(community, "name")
                        room = JSONAnalyze.getJSONValue(roomJsonObj, "room")
                        select = JSONAnalyze.getJSONValue(roomJsonObj, "select")
                        count = JSONAnalyze.getJSONValue(roomJsonObj, "count")
                        price_num = JSONAnalyze.getJSONValue(roomJsonObj, "price_num")

                        val priceUnit = JSONAnalyze.getJSONObject(roomJsonObj, "price_unit")
                        price = JSONAnalyze.getJSONValue(priceUnit, "price")
                        price_unit = JSONAnalyze.getJSONValue(priceUnit, "unit")
                        price_unit_str = JSONAnalyze.getJSONValue(priceUnit, "str")

                        val sellPriceUnit =
                            JSONAnalyze.getJSONObject(roomJsonObj, "sell_price_unit")
                        sell_price = JSONAnalyze.getJSONValue(sellPriceUnit, "price")
                        sell_price_unit = JSONAnalyze.getJSONValue(sellPriceUnit, "unit")
                        sell_price_rate = JSONAnalyze.getJSONValue(sellPriceUnit, "rate")
                        sell_price_str = JSONAnalyze.getJSONValue(sellPriceUnit, "str")
                    }
                    // Tabs are added in the same order as beans, so list[i] and customTabEntity[i]
                    // always refer to the same room.
                    customTabEntity.add(CustomTab("" + JSONAnalyze.getJSONValue(roomJsonObj, "room_str")))

                    // If more than one room is marked selected, each is rendered in turn. The last
                    // one wins both the display and selectPosition.
                    if (roomBean.select == "1") {
                        setRoomData(
                            view = this,
                            roomBean = roomBean,
                            has_sale_ctrl = has_sale_ctrl,
                            housing_type = housing_type,
                            isFromPushMarket = isFromPushMarket,
                            mapWidget = mapWidget,
                            from = from,
                            customTab = customTabEntity[i]
                        )
                        selectPosition = i
                    }
                    list.add(roomBean)
                }

                stlRoom?.apply {
                    setTabData(customTabEntity)
                    setIndicatorAnimEnable(false)
                    // The listener is attached after currentTab is set, so this assignment cannot
                    // reach the handler below and the selected room is not rendered twice from
                    // here.
                    currentTab = selectPosition
                    setOnTabSelectListener(object : OnTabSelectListener {
                        override fun onTabSelect(position: Int) {
                            // Ignores a tab index beyond the parsed rooms.
                            if (list.size > position) {
                                val roomBean = list[position]
                                val customTab = customTabEntity[position]
                                setRoomData(
                                    view = view,
                                    roomBean = roomBean,
                                    has_sale_ctrl = has_sale_ctrl,
                                    housing_type = housing_type,
                                    isFromPushMarket = isFromPushMarket,
                                    mapWidget = mapWidget,
                                    from = from,
                                    customTab = customTab
                                )
                                NewGaUtils.doSendEvent(
                                    activity,
                                    if (from == "map") "社區詳情頁" else "社區詳情頁（全屏）",
                                    "切換格局",
                                    "切換格局"
                                )
                            }
                        }

                        override fun onTabReselect(position: Int) {}
                    })
                }
            }
        }
    }


    /**
     * Fills the price cards for one room and reassigns every click target for it. housing_type "0"
     * shows an enabled deal-history link. Any other value shows either a disabled grey link when
     * there is no sale control, or the sales-control entry with its hint bubble. A "-" price is
     * drawn grey with no unit. Listeners are replaced on each call, so the handlers act on the
     * room rendered last.
     */
    private fun setRoomData(
        view: View,
        roomBean: CommunityRoomBean,
        has_sale_ctrl: String?,
        housing_type: String,
        isFromPushMarket: Boolean,
        mapWidget: CommunityMarketMapWidget?,
        from: String,
        customTab: CustomTabEntity
    ) {
        Log.d("setRoomData", "setRoomData")
        val rlDealNum = view.findViewById<RelativeLayout>(R.id.rl_deal_num)
        val rlSaleNum = view.findViewById<RelativeLayout>(R.id.rl_sale_num)
        val tvBargainPrice = view.findViewById<TextView>(R.id.tv_bargain_price)
        val tvBargainPriceUnit = view.findViewById<TextView>(R.id.tv_bargain_price_unit)
        val tvDealPriceTitle = view.findViewById<TextView>(R.id.tv_deal_price_title)
        val tvSalePrice = view.findViewById<TextView>(R.id.tv_sale_price)
        val tvSalePriceUnit = view.findViewById<TextView>(R.id.tv_sale_price_unit)
        val tvSalePriceTitle = view.findViewById<TextView>(R.id.tv_sale_price_title)
        val tvPriceRate = view.findViewById<TextView>(R.id.tv_price_rate)
        val tvDealNum = view.findViewById<TextView>(R.id.tv_deal_num)
        val tvSaleNum = view.findViewById<TextView>(R.id.tv_sale_num)
        val tvLookDeal = view.findViewById<TextView>(R.id.tv_look_deal)
        val llSaleCtrlDeal = view.findViewById<LinearLayout>(R.id.tv_sale_ctrl_deal)
        val tvSaleCtrlDealText = view.findViewById<TextView>(R.id.tv_sale_ctrl_deal_text)
        val ivSaleCtrlDealIcon = view.findViewById<ImageView>(R.id.tv_sale_ctrl_deal_icon)
        val ivDealNumRight = view.findViewById<ImageView>(R.id.iv_deal_num_right)
        val ivSaleNumRight = view.findViewById<ImageView>(R.id.iv_sale_num_right)
        val ivSj = view.findViewById<ImageView>(R.id.iv_sj)
        // The bubble starts hidden on every render. Only the sales-control branch below may show
        // it again.
        ivSj?.isVisible = false
        // Cleared before branching, so a room without sale control never inherits the previous
        // room's flag.
        this.has_sale_ctrl = "0"
        if (housing_type == "0") {
            tvLookDeal?.isVisible = true
            tvLookDeal?.isEnabled = true
            tvLookDeal?.setTextColor(activity.resources.getColor(R.color.color_2478d2))
            tvLookDeal?.text = "查看成交"
            llSaleCtrlDeal?.isVisible = false
        } else {
            // This exposure event is sent on every render with a housing type other than "0", even
            // when the entry ends up disabled.
            NewGaUtils.doSendEvent(
                activity,
                "房價地圖",
                "社區詳情頁",
                "社區頁銷控表入口曝光"
            )
            // Null, empty or "0" all count as no sale control.
            if (has_sale_ctrl.isNullOrEmpty() || has_sale_ctrl == "0") {
                ivSj.visibility = View.GONE
                tvLookDeal?.isVisible = true
                tvLookDeal?.isEnabled = false
                tvLookDeal?.setTextColor(activity.resources.getColor(R.color.color_999999))
                tvLookDeal?.text = "銷售登錄表"
                llSaleCtrlDeal?.isVisible = false
            } else {
                this.has_sale_ctrl = has_sale_ctrl
                llSaleCtrlDeal.isEnabled = true
                tvSaleCtrlDealText?.setTextColor(activity.resources.getColor(R.color.color_2478d2))
                tvLookDeal?.isVisible = false
                llSaleCtrlDeal.isVisible = true
                ivSaleCtrlDealIcon?.isVisible = true
                // The cache key holds how many times the bubble has been shown. While the count is
                // below 5 and the user has not closed the bubble, it is shown and the count goes
                // up by one. For example, a stored "4" shows the bubble and stores "5", and after
                // that it stays hidden.
                val asString =
                    ACache.get(activity).getAsString("market_sales_control_entrance_visible_num")
                if (!asString.isNullOrEmpty()) {
                    val visibleNum =
                        ACache.get(activity).getAsString("market_sales_control_entrance_visible_num")
                    if (visibleNum.toInt() < 5) {
                        ivSj.visibility = if (isClosed) View.GONE else View.VISIBLE
                        if (!isClosed) {
                            val visibleNum =
                                ACache.get(activity)
                                    .getAsString("market_sales_control_entrance_visible_num")
                            ACache.get(activity).put(
                                "market_sales_control_entrance_visible_num",
                                (visibleNum.toInt() + 1).toString()
                            )
                            // Tapping the bubble hides it and sets isClosed, which also stops
                            // addVisibleNum from counting.
                            ivSj.click {
                                isClosed = true
                                Log.d("visibleNum", isClosed.toString())
                                ivSj.visibility = View.GONE
                            }
                        }
                    }
                } else {
                    // No count is stored yet, so this is the first showing: the bubble appears and
                    // the count starts at "1".
                    ivSj.visibility = View.VISIBLE
                    ACache.get(activity).put("market_sales_control_entrance_visible_num", 1.toString())
                    ivSj.click {
                        isClosed = true
                        Log.d("visibleNum", isClosed.toString())
                        ivSj.visibility = View.GONE
                    }
                }
            }
        }

        // The price, sale price, rate and both counts use the same asset font, loaded through
        // Typeface.createFromAsset.
        tvBargainPrice?.text = roomBean.price
        tvDealPriceTitle?.text = roomBean.price_unit_str
        tvBargainPrice?.apply {
            typeface = Typeface.createFromAsset(activity.assets, "fonts/bebas_regular.otf")
            setTextColor(
                if (roomBean.price == "-") activity.resources.getColor(R.color.color_cccccc) else
                    activity.resources.getColor(R.color.color_ff8000)
            )
        }
        // A "-" price means there is no figure, so the unit is blanked and only the grey dash
        // shows. Any other value keeps its unit next to it.
        tvBargainPriceUnit?.text = if (roomBean.price == "-") "" else roomBean.price_unit

        tvSalePrice?.text = roomBean.sell_price
        tvSalePriceTitle?.text = roomBean.sell_price_str
        tvSalePrice?.apply {
            typeface = Typeface.createFromAsset(activity.assets, "fonts/bebas_regular.otf")
            setTextColor(
                if (roomBean.sell_price == "-") activity.resources.getColor(R.color.color_cccccc) else
                    activity.resources.getColor(R.color.color_222222)
            )
        }
        tvSalePriceUnit?.text =
            if (roomBean.sell_price != "-") roomBean.sell_price_unit else ""

        tvPriceRate?.text = roomBean.sell_price_rate
        tvPriceRate?.apply {
            typeface = Typeface.createFromAsset(activity.assets, "fonts/bebas_regular.otf")
            setTextColor(
                if (roomBean.sell_price_rate == "-") activity.resources.getColor(R.color.color_cccccc) else
                    activity.resources.getColor(R.color.color_222222)
            )
        }

        tvDealNum?.text = roomBean.price_num
        tvDealNum?.typeface = Typeface.createFromAsset(activity.assets, "fonts/bebas_regular.otf")
        // The arrow marks the deal row as tappable. It is hidden at a count of "0", which matches
        // jumpDealActivity returning early for realprice when price_num is "0".
        ivDealNumRight?.visibility = if (roomBean.price_num == "0") View.GONE else View.VISIBLE

        tvSaleNum?.text = roomBean.count
        tvSaleNum?.typeface = Typeface.createFromAsset(activity.assets, "fonts/bebas_regular.otf")
        // The arrow is hidden at "0", which matches the sale-row click below doing nothing when
        // count is "0".
        ivSaleNumRight?.visibility = if (roomBean.count == "0") View.GONE else View.VISIBLE

        // Both branches open the deal history. Sale control only decides whether the target page
        // gets two tabs.
        rlDealNum?.setOnClickListener {
            if (TextUtils.isEmpty(has_sale_ctrl) || has_sale_ctrl == "0")
                jumpDealActivity(
                    roomBean,
                    isFromPushMarket,
                    mapWidget,
                    from,
                    "realprice",
                    isDoubleTab = false,
                    housing_type = housing_type,
                    customTabEntity = customTab
                )
            else
                jumpDealActivity(
                    roomBean,
                    isFromPushMarket,
                    mapWidget,
                    from,
                    "realprice",
                    isDoubleTab = true,
                    housing_type = housing_type,
                    customTabEntity = customTab
                )
        }

        rlSaleNum?.setOnClickListener {
            // With no listings for this room the row click does nothing at all, not even logging.
            if (roomBean.count != "0") {
                when (from) {
                    "map" -> {
                        NewGaUtils.doSendEvent(
                            activity,
                            "房價地圖",
                            "社區詳情頁",
                            "591銷售均價"
                        )
                        NewGaUtils.doSendEvent(
                            activity,
                            "社區詳情頁",
                            "社區在售",
                            if (roomBean.room == "0") "所有格局" else "單格局"
                        )
                    }
                    "detail" -> {
                        NewGaUtils.doSendEvent(
                            activity,
                            "房價地圖",
                            "社區詳情頁（全屏）",
                            "591銷售均價"
                        )
                        NewGaUtils.doSendEvent(
                            activity,
                            "社區詳情頁（全屏）",
                            "社區在售",
                            if (roomBean.room == "0") "所有格局" else "單格局"
                        )
                    }
                }
                // room and roomTitle go straight on the intent, and the rest travels in the
                // bundle. putExtras merges the bundle into the same extras, so the target sees all
                // keys together.
                val saleIntent =
                    Intent(activity, CommunityMarketSaleHouseActivity::class.java)
                val saleBundle = Bundle()
                saleBundle.putString("post_id", roomBean.id)
                saleBundle.putString("title", roomBean.name)
                saleIntent.putExtra("room", roomBean.room)
                saleIntent.putExtra("roomTitle", customTab.tabTitle)
                // The caller's from value is embedded, so "map" becomes "market_map" here and
                // "community_map" for the from key.
                saleBundle.putString("fromActivity", "market_${from}")
                saleBundle.putBoolean("isFromPush", isFromPushMarket)
                saleBundle.putString("search_type", "1")
                saleBundle.putString("from", "community_${from}")
                saleIntent.putExtras(saleBundle)
                activity.startActivity(saleIntent)
                if (activity is CommunityMarketDetailActivity) {
                    (activity as CommunityMarketDetailActivity).setClickItem()
                }
                if (activity is CommunityMarketMapActivity || activity is CommunityMarketMapDrawActivity) {
                    mapWidget?.setClickItem()
                }
            }
        }
        // The deal-history link always asks for the single-tab page.
        tvLookDeal?.setOnClickListener {
            jumpDealActivity(
                roomBean,
                isFromPushMarket,
                mapWidget,
                from,
                "realprice",
                isDoubleTab = false,
                housing_type = housing_type,
                customTabEntity = customTab
            )
        }
        // The sales-control entry always asks for the two-tab page, opened on the salescontrol
        // type.
        llSaleCtrlDeal?.setOnClickListener {
            jumpDealActivity(
                roomBean,
                isFromPushMarket,
                mapWidget,
                from,
                "salescontrol",
                isDoubleTab = true,
                housing_type = housing_type,
                customTabEntity = customTab
            )
        }
    }

    /**
     * Logs events for the source screen and opens the deal or sales-control page for one room. A
     * realprice request for a room whose price_num is "0" returns before logging anything, so such
     * rooms open nothing. Only the "map" and "detail" values of from send screen events. Other
     * values still navigate.
     */
    private fun jumpDealActivity(
        roomBean: CommunityRoomBean,
        isFromPushMarket: Boolean,
        mapWidget: CommunityMarketMapWidget?,
        from: String,
        type: String,
        isDoubleTab: Boolean,
        housing_type: String,
        customTabEntity: CustomTabEntity
    ) {
        if (type == "realprice" && roomBean.price_num == "0") {
            return
        }
        if (from == "map") {
            // The position-name event is skipped when no position name was given.
            if (!TextUtils.isEmpty(position_name)) {
                NewGaUtils.doSendEvent(
                    activity,
                    "社區行情",
                    "房價地圖",
                    "成交價按鈕_$position_name"
                )
            }
            // The push event is sent in addition to the position event when both apply.
            if (isFromPushMarket) {
                NewGaUtils.doSendEvent(
                    activity,
                    "社區行情",
                    "房價地圖",
                    "成交價按鈕_推送"
                )
            }
            NewGaUtils.doSendEvent(
                activity,
                "房價地圖",
                "社區詳情頁",
                "近一年成交價"
            )
            // Room "0" is logged as all layouts, and any other room as a single layout.
            NewGaUtils.doSendEvent(
                activity,
                "社區詳情頁",
                "歷史成交",
                if (roomBean.room == "0") "所有格局" else "單格局"
            )
        } else if (from == "detail") {
            // This event is sent only when the user arrived from a push.
            if (isFromPushMarket) {
                NewGaUtils.doSendEvent(activity, "社區行情", "詳情頁", "成交價_推送")
            }
            NewGaUtils.doSendEvent(
                activity,
                "房價地圖",
                "社區詳情頁（全屏）",
                "近一年成交價"
            )
            NewGaUtils.doSendEvent(
                activity,
                "社區詳情頁（全屏）",
                "歷史成交",
                if (roomBean.room == "0") "所有格局" else "單格局"
            )
        }

        val dealIntent = Intent(
            activity,
            CommunityMarketRealPriceSalesControlActivity::class.java
        )
        // type salescontrol:銷控表,realprice:成交歷史
        dealIntent.putExtra("post_id", roomBean.id)
        dealIntent.putExtra("title", roomBean.name)
        dealIntent.putExtra("room", roomBean.room)
        // The target gets the community id and title, the room, the prefixed source, the page
        // type, the tab mode and the housing type.
        dealIntent.putExtra("from", "community_${from}")
        dealIntent.putExtra("type", type)
        dealIntent.putExtra("isDoubleTab", isDoubleTab)
        dealIntent.putExtra("housing_type", housing_type)


        // The entry-click event is sent after the intent is built and just before the activity
        // starts.
        if (type == "salescontrol") {
            NewGaUtils.doSendEvent(
                activity,
                "房價地圖",
                "社區詳情頁",
                "社區頁銷控表入口點擊"
            )
        }

        activity.startActivity(dealIntent)
        // The host is notified after navigation in the same way as the other click handlers.
        if (activity is CommunityMarketDetailActivity) {
            (activity as CommunityMarketDetailActivity).setClickItem()
        }
        if (activity is CommunityMarketMapActivity || activity is CommunityMarketMapDrawActivity) {
            mapWidget?.setClickItem()
        }
    }

    /**
     * Shows a help dialog pinned to the bottom of the screen. isRate picks the negotiation-rate
     * texts (title, formula, meaning); otherwise the reference-deal-price texts are used (title,
     * data source, calculation). The window is set to the display's full width with the
     * dialog_animation window animation.
     */
    private fun showPriceDialog(isRate: Boolean) {
        val dialog = Dialog(activity, R.style.Action_dialog)
        dialog.setContentView(R.layout.dialog_market_detail_price_help)
        val ivClose = dialog.findViewById<ImageView>(R.id.iv_close)
        val tvTitle = dialog.findViewById<TextView>(R.id.tv_title)
        val tvExplain = dialog.findViewById<TextView>(R.id.tv_explain)
        val tvExplainTitle = dialog.findViewById<TextView>(R.id.tv_explain_title)
        val tvFormula = dialog.findViewById<TextView>(R.id.tv_formula)
        val tvFormulaTitle = dialog.findViewById<TextView>(R.id.tv_formula_title)
        tvTitle?.text = if (isRate) "議價率" else "參考成交單價"
        tvFormulaTitle?.text = if (isRate) "公式" else "數據來源"
        tvFormula?.text =
            if (isRate) "議價率  = （ 開價 - 成交價 ）/ 成交價 * 100%" else "內政部實價登錄"
        tvExplainTitle?.text = if (isRate) "釋義" else "計算方式"
        tvExplain?.text = if (isRate)
            "議價率越高，消費者的談價空間越大。\n議價率越低，消費者的談價空間越小。"
        else
            "過去2年的所有歷史成交、591物件銷售價，經591大數據分析，最終剔除特殊交易、拆分車位價格。"

        // The close button must exist in the layout, because !! throws otherwise.
        ivClose!!.setOnClickListener { dialog.dismiss() }
        dialog.setCancelable(true)
        val m = activity.windowManager
        val d = m?.defaultDisplay
        val p = dialog.window?.attributes
        // The width is set from Display.getWidth in pixels and the gravity from Gravity.BOTTOM,
        // both on the window attributes object.
        p?.width = d!!.width
        val wl = dialog.window?.attributes
        wl?.gravity = Gravity.BOTTOM
        dialog.window?.setWindowAnimations(R.style.dialog_animation)
        // The dialog is not shown on a finishing or destroyed activity, whose window can no longer
        // host it.
        if (!activity.isDestroyed && !activity.isFinishing) {
            dialog.show()
        }
    }

    /**
     * Called by the host to count another showing of the sales-control hint bubble found in
     * llBottomCard. It does nothing once the user has closed the bubble, or when no count is
     * cached yet, since setRoomData writes the first count. With a count below 5 and the current
     * room having sale control, the bubble is shown and the count goes up. Otherwise the bubble is
     * hidden. For example, a stored "2" with has_sale_ctrl "1" shows it and stores "3".
     */
    fun addVisibleNum(
        llBottomCard: View
    ) {
        Log.d("visibleNum", isClosed.toString())

        if (isClosed) return

        val ivSj = llBottomCard.findViewById<ImageView>(R.id.iv_sj)
        ivSj?.apply {
            val asString =
                ACache.get(activity).getAsString("market_sales_control_entrance_visible_num")
            if (!asString.isNullOrEmpty()) {
                val visibleNum =
                    ACache.get(activity).getAsString("market_sales_control_entrance_visible_num")
                if (visibleNum.toInt() < 5 && has_sale_ctrl != "0") {
                    isVisible = true
                    ACache.get(activity).put(
                        "market_sales_control_entrance_visible_num",
                        (visibleNum.toInt() + 1).toString()
                    )
                } else {
                    ivSj.visibility = View.GONE
                }
            }
        }

    }

    /**
     * Fills the on-sale listing section from the sale JSON: a title and total link, one tab per
     * room layout, and one list per tab. The section is made visible first. It is then hidden when
     * sale is null, when total is empty or not above 0, or when there are no rooms. Each room's
     * items become CommunitySaleHouseBean rows of item type 2, grouped in a map keyed by the
     * room's index as a string. initSaleHouseView relies on those keys to match tab positions.
     */
    fun setSaleHouseData(
        sale: JSONObject?,
        mapWidget: CommunityMarketMapWidget?,
        llSaleHouse: LinearLayout?,
        tvSaleHouseTitle: TextView?,
        tlTab: TabLayout?,
        rvSaleHouse: RecyclerView?,
        tvAllSaleHouse: TextView?,
        rlSaleHousePrice: RelativeLayout?,
        newTag: String,
        scroll_type: String,
        build_type: String,
        from: String
    ) {
        llSaleHouse?.visibility = View.VISIBLE
        try {
            if (sale != null) {
                val total = JSONAnalyze.getJSONValue(sale, "total")
                // A non-numeric total makes toInt throw. The empty catch at the end swallows it,
                // so the section stays visible with whatever had been set before the throw.
                if (total.isNotEmpty() && total.toInt() > 0) {
                    tvAllSaleHouse?.text = "查看完整${total}筆物件"
                    val searchType = JSONAnalyze.getJSONValue(sale, "search_type")
                    // search_type "1" selects the community title and any other value the
                    // surroundings title. The same value is stored on each bean for click logging.
                    tvSaleHouseTitle?.text =
                        if (searchType == "1") "社區在售(${total}筆)" else "周邊在售(${total}筆)"

                    // The full-price row appears only with more than 3 listings. A total of "3"
                    // hides it and "4" shows it.
                    rlSaleHousePrice?.visibility =
                        if (total.toInt() > 3) View.VISIBLE else View.GONE
                    val rooms = JSONAnalyze.getJSONArray(sale, "rooms")
                    if (rooms != null && rooms.length() > 0) {
                        // A single room layout needs no tab strip.
                        tlTab?.visibility = if (rooms.length() == 1) View.GONE else View.VISIBLE
                        val map = HashMap<String, ArrayList<CommunitySaleHouseBean>>()
                        // Old tabs are removed first, so repeated calls do not stack tabs.
                        tlTab?.removeAllTabs()
                        for (i in 0 until rooms.length()) {
                            val roomJsonObj = JSONAnalyze.getJSONObject(rooms, i)
                            tlTab?.addTab(tlTab.newTab().setText(JSONAnalyze.getJSONValue(roomJsonObj, "str")))
                            val items = JSONAnalyze.getJSONArray(roomJsonObj, "items")
                            val list = ArrayList<CommunitySaleHouseBean>()
                            if (items != null && items.length() > 0) {
                                for (j in 0 until items.length()) {
                                    val itemJsonObj = JSONAnalyze.getJSONObject(items, j)
                                    val itemBean = CommunitySaleHouseBean()
                                    itemBean.itemType = 2
                                    itemBean.apply {
                                        address = JSONAnalyze.getJSONValue(itemJsonObj, "address")
                                        houseid = JSONAnalyze.getJSONValue(itemJsonObj, "houseid")
                                        is_online = JSONAnalyze.getJSONValue(itemJsonObj, "is_online")
                                        photo_src =
                                            JSONAnalyze.getJSONValue(itemJsonObj, "photo_src")
                                        room = JSONAnalyze.getJSONValue(itemJsonObj, "room")
                                        title = JSONAnalyze.getJSONValue(itemJsonObj, "title")
                                        url = JSONAnalyze.getJSONValue(itemJsonObj, "url")
                                        floor = JSONAnalyze.getJSONValue(itemJsonObj, "floor")
                                        val areaV = JSONAnalyze.getJSONObject(itemJsonObj, "area_v")
                                        area = JSONAnalyze.getJSONValue(areaV, "area")
                                        area_unit = JSONAnalyze.getJSONValue(areaV, "unit")

                                        val priceV =
                                            JSONAnalyze.getJSONObject(itemJsonObj, "price_v")
                                        total_price = JSONAnalyze.getJSONValue(priceV, "price")
                                        total_price_unit = JSONAnalyze.getJSONValue(priceV, "unit")

                                        price = JSONAnalyze.getJSONValue(itemJsonObj, "price_unit")
                                        this.search_type = searchType
                                        this.from = from
                                    }

                                    // Within each room only the first listing gets the new marker,
                                    // and only when newTag is "1" and scroll_type is "1".
                                    if (j == 0 && newTag == "1" && scroll_type == "1") {
                                        itemBean.newTag = "1"
                                    }

                                    list.add(itemBean)
                                }
                            }
                            // Key "0" holds the first tab's list. A room with no items still
                            // stores an empty list, so the keys stay contiguous with the tab
                            // positions.
                            map["$i"] = list
                        }
                        initSaleHouseView(mapWidget, tlTab, rvSaleHouse, map, searchType, build_type, from)
                    } else {
                        llSaleHouse?.visibility = View.GONE
                    }

                } else {
                    llSaleHouse?.visibility = View.GONE
                }
            } else {
                llSaleHouse?.visibility = View.GONE
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Binds the listing adapter and tab switching. The first room's list (key "0") is shown at
     * first. Selecting tab n shows key "n" when that list is non-empty; otherwise the previous
     * rows stay. A row click sends events that depend on the host screen, search_type and
     * buildType, then opens the sale detail page. Nothing is set up when the map is null or empty.
     */
    private fun initSaleHouseView(
        mapWidget: CommunityMarketMapWidget?,
        tlTab: TabLayout?,
        rvSaleHouse: RecyclerView?,
        houseMap: HashMap<String, ArrayList<CommunitySaleHouseBean>>?,
        searchType: String,
        buildType: String,
        from: String
    ) {
        if (houseMap != null && houseMap.size > 0) {
            // The tab spacing is adjusted after layout through a posted task.
            tlTab?.apply { reflex(this) }
            val saleHouseLayoutManager = LinearLayoutManager(activity)
            saleHouseLayoutManager.orientation = RecyclerView.VERTICAL
            rvSaleHouse?.layoutManager = saleHouseLayoutManager
            val dealInfoItems = ArrayList<CommunitySaleHouseBean>()
            val saleHouseAdapter =
                CommunitySaleHouseAdapter(dealInfoItems)
            rvSaleHouse?.adapter = saleHouseAdapter
            saleHouseAdapter.setOnItemClickListener { adapter, _, position ->
                val bean = adapter.data[position] as CommunitySaleHouseBean
                // The map screens and the full detail screen log under different categories.
                // Within each, search_type "1" rows log as community listings and the rest as
                // nearby listings.
                if (activity is CommunityMarketMapActivity || activity is CommunityMarketMapDrawActivity) {
                    if (bean.search_type == "1") {
                        if (!TextUtils.isEmpty(position_name)) {
                            NewGaUtils.doSendEvent(
                                activity,
                                "社區行情",
                                "房價地圖",
                                "社區在售物件_$position_name"
                            )
                        }
                        if (isFromPush) {
                            NewGaUtils.doSendEvent(
                                activity,
                                "社區行情",
                                "房價地圖",
                                "社區在售物件_推送"
                            )
                        }
                        // buildType "2" switches the community-listing label to the same-building
                        // variant.
                        NewGaUtils.doSendEvent(
                            activity,
                            "房價地圖",
                            "社區詳情頁",
                            if (buildType == "2") "本棟在售-點擊物件" else "社區在售-點擊物件"
                        )
                    } else {
                        if (!TextUtils.isEmpty(position_name)) {
                            NewGaUtils.doSendEvent(
                                activity,
                                "社區行情",
                                "房價地圖",
                                "周邊在售物件_$position_name"
                            )
                        }
                        if (isFromPush) {
                            NewGaUtils.doSendEvent(
                                activity,
                                "社區行情",
                                "房價地圖",
                                "周邊在售物件_推送"
                            )
                        }
                        NewGaUtils.doSendEvent(
                            activity,
                            "房價地圖",
                            "社區詳情頁",
                            "周邊在售-點擊物件"
                        )
                    }
                } else {
                    if (bean.search_type == "1") {
                        if (!TextUtils.isEmpty(position_name)) {
                            NewGaUtils.doSendEvent(
                                activity,
                                "社區行情",
                                "詳情頁",
                                "社區在售物件_$position_name"
                            )
                        }
                        if (isFromPush) {
                            NewGaUtils.doSendEvent(
                                activity,
                                "社區行情",
                                "詳情頁",
                                "社區在售物件_推送"
                            )
                        }
                        NewGaUtils.doSendEvent(
                            activity,
                            "房價地圖",
                            "社區詳情頁（全屏）",
                            if (buildType == "2") "本棟在售-點擊物件" else "社區在售-點擊物件"
                        )
                    } else {
                        if (!TextUtils.isEmpty(position_name)) {
                            NewGaUtils.doSendEvent(
                                activity,
                                "社區行情",
                                "詳情頁",
                                "周邊在售物件_$position_name"
                            )
                        }
                        if (isFromPush) {
                            NewGaUtils.doSendEvent(
                                activity,
                                "社區行情",
                                "詳情頁",
                                "周邊在售物件_推送"
                            )
                        }
                        NewGaUtils.doSendEvent(
                            activity,
                            "房價地圖",
                            "社區詳情頁（全屏）",
                            "周邊在售-點擊物件"
                        )
                    }
                }

                // A browse count for the listing is sent before navigation.
                MarketUtil.sendSingleMarketDataCount(activity, "sale:browse_${bean.houseid}")
                val saleIntent = Intent()
                val saleBundle = Bundle()
                saleIntent.setClass(activity, SaleHouseDetailActivity::class.java)
                val house = House()
                // The house code is the listing id with an "S" prefix, so houseid "123" becomes
                // "S123". The resource value 22 is passed as given.
                house.houseCode = "S" + bean.houseid
                saleBundle.putSerializable("house", house)
                saleBundle.putInt("resource", 22)
                saleIntent.putExtras(saleBundle)
                activity.startActivity(saleIntent)
                if (activity is CommunityMarketDetailActivity) {
                    (activity as CommunityMarketDetailActivity).setClickItem()
                }
                if (activity is CommunityMarketMapActivity || activity is CommunityMarketMapDrawActivity) {
                    mapWidget?.setClickItem()
                }
            }
            // The initial rows come from the first tab. An empty first list leaves the adapter
            // empty until another tab is picked.
            val dealInfo = houseMap["0"]
            if (dealInfo != null && dealInfo.size > 0) {
                saleHouseAdapter.setNewData(dealInfo)
            }
            tlTab?.apply {
                addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                    override fun onTabSelected(tab: TabLayout.Tab?) {
                        tab?.apply {
                            // houseMap.size bounds the position. This works because
                            // setSaleHouseData uses the contiguous keys 0 to size-1.
                            if (houseMap.size > position) {
                                val dealInfo = houseMap[position.toString()]
                                if (dealInfo != null && dealInfo.size > 0) {
                                    when (from) {
                                        "map" -> {
                                            NewGaUtils.doSendEvent(
                                                activity,
                                                "房價地圖",
                                                "社區詳情頁",
                                                if (searchType == "1") "社區在售-格局切換" else "周邊在售-格局切換"
                                            )
                                        }
                                        "detail" -> {
                                            NewGaUtils.doSendEvent(
                                                activity,
                                                "房價地圖",
                                                "社區詳情頁（全屏）",
                                                if (searchType == "1") "社區在售-格局切換" else "周邊在售-格局切換"
                                            )
                                        }
                                    }
                                    // Switching sends an event only for the "map" and "detail"
                                    // sources, but the rows are replaced for any source.
                                    saleHouseAdapter.setNewData(dealInfo)
                                }
                            }
                        }
                    }

                    override fun onTabReselected(tab: TabLayout.Tab?) {
                    }

                    override fun onTabUnselected(tab: TabLayout.Tab?) {
                    }
                })
            }
        }
    }

    /**
     * Each tab view loses its padding and gets a 10dp margin on each side. At density 3.0 that is
     * 30px, so neighbouring tabs sit 60px apart. If the first child is not a LinearLayout nothing
     * changes, and tab views without LinearLayout params are skipped.
     */
    private fun reflex(tabLayout: TabLayout) {
        // once the tabs are laid out, drop their padding and space them evenly
        tabLayout.post {
            val tabStrip = tabLayout.getChildAt(0) as? LinearLayout ?: return@post
            val margin = (10 * tabLayout.resources.displayMetrics.density).toInt()
            for (i in 0 until tabStrip.childCount) {
                val tabView = tabStrip.getChildAt(i)
                tabView.setPadding(0, 0, 0, 0)
                val params = tabView.layoutParams as? LinearLayout.LayoutParams ?: continue
                params.leftMargin = margin
                params.rightMargin = margin
                tabView.layoutParams = params
                tabView.invalidate()
            }
        }
    }

    /**
     * Configures the trend WebView, sets up the year and month tabs, and starts the default chart
     * load with an empty type so the server picks the granularity. Later tab taps reload only when
     * the chosen granularity differs from isSelectMonth, and the tab events are sent either way.
     */
    fun updateTrend(
        sid: String,
        webView: WebView?,
        tabLayout: CommonTabLayout?,
        layoutParity: RelativeLayout?,
        tvParity: TextView?,
        llDisplay: LinearLayout?,
        from: String
    ) {
        val webSettings = webView?.settings
        // The mixed-content setter exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings?.apply { mixedContentMode = WebSettings.LOAD_NORMAL }
        }
        webView?.apply { settings?.apply { cacheMode = WebSettings.LOAD_DEFAULT } }
        webView?.apply { settings?.apply { domStorageEnabled = true } }
        webSettings?.apply {
            domStorageEnabled = true
            // JavaScript must be on, because the chart is drawn by calling a script function after
            // the local page loads.
            javaScriptEnabled = true
            setSupportZoom(true)
            useWideViewPort = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            loadWithOverviewMode = true
            javaScriptCanOpenWindowsAutomatically = true
            domStorageEnabled = true
        }
        webView?.webChromeClient = WebChromeClient()
        webView?.isHorizontalScrollBarEnabled = false
        webView?.isVerticalScrollBarEnabled = false
        val customTabEntity = ArrayList<CustomTabEntity>()
        // Tab 0 is the yearly view and tab 1 the monthly view. The handler below switches on these
        // positions.
        customTabEntity.add(CustomTab("按年"))
        customTabEntity.add(CustomTab("按月"))
        tabLayout?.apply {
            setTabData(customTabEntity)
            setIndicatorAnimEnable(false)
            setOnTabSelectListener(object : OnTabSelectListener {
                override fun onTabSelect(position: Int) {
                    when (position) {
                        0 -> {
                            // Choosing year reloads only when monthly data is showing, and the
                            // flag is flipped right after the request starts, not when it
                            // succeeds.
                            if (isSelectMonth) {
                                getTrendChart(
                                    sid,
                                    webView,
                                    "year",
                                    tabLayout,
                                    layoutParity,
                                    tvParity,
                                    llDisplay,
                                    isUserDefault = false
                                )
                                isSelectMonth = false
                            }
                            when (from) {
                                "map" -> NewGaUtils.doSendEvent(
                                    activity,
                                    "房價地圖",
                                    "社區詳情頁",
                                    "走勢圖年"
                                )
                                "detail" -> NewGaUtils.doSendEvent(
                                    activity,
                                    "房價地圖",
                                    "社區詳情頁（全屏）",
                                    "走勢圖年"
                                )
                            }
                        }
                        1 -> {
                            // Choosing month reloads only when yearly data is showing.
                            if (!isSelectMonth) {
                                getTrendChart(
                                    sid,
                                    webView,
                                    "month",
                                    tabLayout,
                                    layoutParity,
                                    tvParity,
                                    llDisplay,
                                    isUserDefault = false
                                )
                                isSelectMonth = true
                            }
                            when (from) {
                                "map" -> NewGaUtils.doSendEvent(
                                    activity,
                                    "房價地圖",
                                    "社區詳情頁",
                                    "走勢圖月"
                                )
                                "detail" -> NewGaUtils.doSendEvent(
                                    activity,
                                    "房價地圖",
                                    "社區詳情頁（全屏）",
                                    "走勢圖月"
                                )
                            }
                        }
                    }
                }

                override fun onTabReselect(position: Int) {

                }
            })
        }
        // The default load passes an empty type and isUserDefault true, the only case in which the
        // response may move the tab and toggle the display block.
        getTrendChart(
            sid,
            webView,
            "",
            tabLayout,
            layoutParity,
            tvParity,
            llDisplay,
            isUserDefault = true
        )
    }

    /**
     * Requests trend data for communityId with the given type. On status "1" with non-empty data
     * it loads the local chart page and, once the page finishes, calls initCommunityDetailChart
     * with the data JSON inlined as the argument. On the default load the response's type sets the
     * tab and isSelectMonth. Failed responses and parse errors leave the views unchanged, because
     * the catch is empty.
     */
    private fun getTrendChart(
        sid: String?,
        webView: WebView?,
        type: String,
        tabLayout: CommonTabLayout?,
        layoutParity: RelativeLayout?,
        tvParity: TextView?,
        llDisplay: LinearLayout?,
        isUserDefault: Boolean
    ) {
        val params: MutableMap<String, String> = HashMap()
        params["id"] = communityId

        params["type"] = type
        // sid is sent only when it is non-empty.
        if (sid != null && sid.isNotEmpty()) {
            params["sid"] = sid
        }
        HttpHelper.getUrlCommon(
            activity,
            Urls.URL_COMMUNITY_DETAIL_TREND_MAP,
            params,
            object : CommonResultCallBack() {
                override fun onSuccess(response: String) {
                    super.onSuccess(response)
                    try {
                        val `object` = JSONAnalyze.getJSONObject(response)
                        val status = JSONAnalyze.getJSONValue(`object`, "status")
                        if (status == "1") {
                            val data = JSONAnalyze.getJSONObject(`object`, "data")
                            if (data != null && data.length() > 0) {
                                // Only the default request lets the server choose. Explicit year
                                // or month requests keep the tab the user picked.
                                if (TextUtils.isEmpty(type)) {
                                    val typeReturn = JSONAnalyze.getJSONValue(data, "type")
                                    if (typeReturn == "month") {
                                        isSelectMonth = true
                                        tabLayout?.currentTab = 1
                                    } else if (typeReturn == "year") {
                                        isSelectMonth = false
                                        tabLayout?.currentTab = 0
                                    }
                                }
                                // $data inlines the JSON object's text straight into the script.
                                // Data {"type":"year"} gives
                                // javascript:initCommunityDetailChart({"type":"year"}).
                                val callNative =
                                    "javascript:initCommunityDetailChart($data)"
                                webView?.apply { loadUrl("file:///android_asset/html/communityDetailTrend.html") }
                                // The client is set right after loadUrl. Because WebView loads
                                // asynchronously, onPageFinished arrives through this client, so
                                // the chart call runs after the page has loaded. Each reload
                                // replaces the client, so only the latest data is injected.
                                webView?.webViewClient = object : WebViewClient() {
                                    override fun onPageFinished(view: WebView, url: String) {
                                        super.onPageFinished(view, url)
                                        webView?.apply { loadUrl(callNative) }
                                    }
                                }
                                val parity = JSONAnalyze.getJSONObject(data, "parity")
                                if (parity != null) {
                                    val state = JSONAnalyze.getJSONValue(parity, "parity")
                                    val highlightText =
                                        JSONAnalyze.getJSONValue(parity, "str_highlight")
                                    // The parity line is shown only when str_highlight is
                                    // non-empty.
                                    if (TextUtils.isEmpty(highlightText)) {
                                        layoutParity?.visibility = View.GONE
                                    } else {
                                        layoutParity?.visibility = View.VISIBLE
                                        // State "1" and unknown states use orange, "0" uses dark
                                        // grey and "-1" uses blue.
                                        val color = when (state) {
                                            "1" -> "#ff8000"
                                            "0" -> "#222222"
                                            "-1" -> "#2478d2"
                                            else -> "#ff8000"
                                        }
                                        // The response marks emphasis with its own tag, which is
                                        // turned into a font tag. "up <hightlight>5%</hightlight>"
                                        // with state "-1" becomes "up <font
                                        // color='#2478d2'>5%</font>".
                                        val newStr = highlightText
                                            .replace("<hightlight>", "<font color='$color'>")
                                            .replace("</hightlight>", "</font>")
                                        tvParity?.text =
                                            Html.fromHtml(newStr)
                                    }
                                } else {
                                    layoutParity?.visibility = View.GONE
                                }
                                val displayV = JSONAnalyze.getJSONValue(data, "display")
                                // The display block is toggled only on the default load. Tab
                                // reloads leave it as that load set it.
                                if (isUserDefault) {
                                    if (displayV == "1") {
                                        llDisplay?.visibility = View.VISIBLE
                                    } else {
                                        llDisplay?.visibility = View.GONE
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                    }
                }
            })
    }

    /**
     * Points the widget at another activity and community. The popup is rebuilt for the new
     * activity, while isSelectMonth, isClosed and has_sale_ctrl keep their current values.
     */
    fun reSetParam(
        activity: Activity,
        communityId: String,
        isFromPush: Boolean,
        position_name: String
    ) {
        this.activity = activity
        this.communityId = communityId
        this.isFromPush = isFromPush
        this.position_name = position_name
        infoDialog = DetailUpInfoDialog(activity)
    }
}
