/*
 * Routes an incoming intent into state for a community price map screen: route parameters are
 * injected into the annotated fields, and handleIntent then overwrites them from the intent
 * extras. After reading the extras, handleIntent sends entrance analytics, rewrites the source
 * tag, and toggles header views for the comparison mode. It then branches on show_type to either
 * centre the map on a region, open one community's bottom-sheet card, or show a street, section or
 * region outline. The shared fields (filters, coordinates, search tags, the selected-type list)
 * are later read by the map widget and filter views, so the order in which handleIntent sets them
 * matters.
 */
package com.lanvavio.android.community.market

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.lanvavio.android.community.entity.CommunityMapBean
import com.lanvavio.android.community.util.MarketUtil
import com.lanvavio.android.community.view.MultiGridViewMoreFilterView
import com.lanvavio.android.community.view.ThreeListFilterViewByMarket
import com.lanvavio.android.community.widget.CommunityMarketMapWidget
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.util.CityXmlPraser
import com.lanvavio.android.house591.util.NewGaUtils
import com.lanvavio.android.house591.view.TouchableWrapper
import com.lanvavio.android.house591.view.expandtab.SingleGridViewListMultiFilterView
import com.lanvavio.android.house591.widget.ToastUtil
import com.lanvavio.lib_base.util.AnimationUtil
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.android.util.ScreenSize
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.util.ArrayList

@Route(path = "/community/home")
class CommunityMarketMapActivity : BaseActivity(), View.OnClickListener, OnMapReadyCallback,
    GoogleMap.OnMarkerClickListener,
    GoogleMap.OnCameraIdleListener, TouchableWrapper.UpdateMapAfterUserInterection, GoogleMap.InfoWindowAdapter,
    GoogleMap.OnInfoWindowClickListener {

    /**
     * Selects the branch in handleIntent: "1"/"2" centre on a region, "3"/"4" open a community
     * card, "5" a street, "6" a section, "7" a region.
     */
    @Autowired(name = "show_type")
    @JvmField
    var show_type: String = ""


    @Autowired(name = "lat")
    @JvmField
    var lat: String = ""

    @Autowired(name = "lng")
    @JvmField
    var lng: String = ""

    /**
     * Filled from the "post_id" key, not a key named after the field, and used as the community id
     * for the card and for the rewritten source tags.
     */
    @Autowired(name = "post_id")
    @JvmField
    var market_id: String = ""

    /**
     * Unlike most fields, handleIntent keeps the current region and section ids when the extras
     * lack them, so a later intent can reuse the previous selection.
     */
    @Autowired(name = "regionid")
    @JvmField
    var regionId: String = ""

    @Autowired(name = "sectionid")
    @JvmField
    var sectionId: String = ""

    /**
     * Source tag; handleIntent may append market_id to it, so later checks compare against either
     * the plain or the suffixed form.
     */
    @Autowired(name = "from")
    @JvmField
    var from: String = ""

    @Autowired(name = "new")
    @JvmField
    var newTag: String = ""

    @Autowired(name = "scroll_type")
    @JvmField
    var scroll_type: String = ""

    @Autowired(name = "position_name")
    @JvmField
    var position_name: String = ""

    @Autowired(name = "street")
    @JvmField
    var street: String = ""

    @Autowired(name = "streetid")
    @JvmField
    var streetid: String = ""

    @Autowired(name = "section")
    @JvmField
    var section: String = ""

    @Autowired(name = "region")
    @JvmField
    var region: String = ""

    /**
     * Camera zoom levels passed to moveToLatlng: ZOOM_SECTION for region-level views, ZOOM_SHOP
     * for sections, ZOOM_MARKET_PRICE for streets.
     */
    private val ZOOM_SECTION: Float
    private val ZOOM_SHOP: Float
    private val ZOOM_MARKET_PRICE: Float


    /**
     * Set true whenever the screen was opened with an explicit target (region, detail link or
     * community) and false when the source does not qualify.
     */
    private var isFromSearch = false
    private var isShowPkTip = false
    private var isVisitDetail = false

    /**
     * Set to 2 whenever handleIntent positions the map from a region in the intent.
     */
    private var locationTag = 0

    private var mapWidget: CommunityMarketMapWidget? = null
    private var cityFilterView: ThreeListFilterViewByMarket? = null

    private var priceListFilterView: SingleGridViewListMultiFilterView? = null
    private var ageListFilterView: SingleGridViewListMultiFilterView? = null
    private var moreFilterView: MultiGridViewMoreFilterView? = null

    /**
     * Filter values reset to defaults ("0" for age and price, empty otherwise) when a community
     * card is opened.
     */
    private var age = ""
    private var build_purpose = ""
    private var price = ""
    private var trans_date = ""
    /**
     * Records which kind of target was searched: 1 street, 2 section, 3 region.
     */
    private var streetSearchTag = 0
    /**
     * Coordinates of the community from the extras; 0.0 when the keys are absent.
     */
    private var marketLat = 0.0
    private var marketLng = 0.0
    private var match_keyword = ""
    /**
     * Cleared together with the other filters when a community card is opened.
     */
    private var selectTypeList: ArrayList<String> = ArrayList()


    /**
     * Bound to the main looper so the delayed message touches views on the UI thread.
     */
    private val mHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // Message 200 is posted by handleIntent 5000 ms after the match panel slides in;
                // it slides the panel out over 500 ms and then hides it.
                200 -> try {
                    AnimationUtil.moveViewHorizontal(findViewById<CoordinatorLayout>(R.id.cv_search_match), 0f, -1f, 500)
                    findViewById<CoordinatorLayout>(R.id.cv_search_match)?.visibility = View.GONE
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * isFirstLoad separates the first launch from a later intent delivered to the same screen;
     * only a later comparison intent resets the card and rebuilds the filter tabs.
     */
    private fun handleIntent(intent: Intent?, isFirstLoad: Boolean) {
        intent?.extras?.let {
            val searchRegionId = if (it.containsKey("search_regionid")) it.getString("search_regionid").toString() else ""
            // Called before regionId is re-read below, so the widget receives the previous region
            // id together with the new search region id.
            mapWidget?.setSearchRegionid(regionId, searchRegionId)

            market_id = if (it.containsKey("post_id")) it.getString("post_id").toString() else ""
            show_type = if (it.containsKey("show_type")) it.getString("show_type").toString() else ""
            // When the extras carry no coordinates a fixed default pair is stored; branches "1"
            // and "2" compare against that exact pair to detect that no position was sent.
            lat = if (it.containsKey("lat")) it.getString("lat").toString() else "25.0329694"
            lng = if (it.containsKey("lng")) it.getString("lng").toString() else "121.5654177"
            regionId = if (it.containsKey("regionid")) it.getString("regionid").toString() else regionId
            sectionId = if (it.containsKey("sectionid")) it.getString("sectionid").toString() else sectionId

            from = if (it.containsKey("from")) it.getString("from").toString() else ""
            position_name = if (it.containsKey("position_name")) it.getString("position_name").toString() else ""
            newTag = if (it.containsKey("new")) it.getString("new").toString() else ""
            scroll_type = if (it.containsKey("scroll_type")) it.getString("scroll_type").toString() else ""
            match_keyword = if (it.containsKey("keyword")) it.getString("keyword").toString() else ""
            // Read as doubles, unlike the other coordinates which arrive as strings.
            marketLat = if (it.containsKey("market_lat")) it.getDouble("market_lat") else 0.0
            marketLng = if (it.containsKey("market_lng")) it.getDouble("market_lng") else 0.0
            // Entrance count and GA event are sent for every handled intent, before any tag
            // rewriting.
            MarketUtil.sendMarketEntranceCount(this, from)

            NewGaUtils.doSendEvent(this, "房價地圖", "用戶來源", "進入總次數")

            //推送過來
            if (from == "push") {
                // Makes the tag unique per community, e.g. market_id "123" gives "push123"; branch
                // "3"/"4" later compares against this form, and contains("push") still matches it.
                from = "push${market_id}"
            }

            if (from == "newhouse_market_pk") {
                // Suffixed like the push tag, so the visibility checks below use contains rather
                // than equality.
                from = "newhouse_market_pk${market_id}"
                NewGaUtils.doSendEvent(this, "房價地圖", "建案周邊比價", "曝光")
                // Only a later intent resets the tip flag, hides the card and rebuilds the expand
                // tabs with the new tag; on first load that setup is left to other code.
                if (!isFirstLoad) {
                    isShowPkTip = false
                    hideCard()
                    initExpandTabView(from)
                }
            }

            // In comparison mode the search, collect and draw controls are hidden and the header
            // title is shown; otherwise the reverse.
            findViewById<RelativeLayout>(R.id.rl_search)?.visibility = if (from.contains("newhouse_market_pk")) View.GONE else View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_to_collect)?.visibility = if (from.contains("newhouse_market_pk")) View.GONE else View.VISIBLE
            findViewById<ImageView>(R.id.iv_to_draw)?.visibility = if (from.contains("newhouse_market_pk")) View.GONE else View.VISIBLE
            findViewById<TextView>(R.id.tv_head_title)?.visibility = if (from.contains("newhouse_market_pk")) View.VISIBLE else View.GONE

            when (show_type) {
                "1" -> {
                    // Only ad, push (plain or suffixed) or splash sources with a region other than
                    // "0" position the map; any other source just clears isFromSearch.
                    if ((from == "ad" || from.contains("push") || from == "splash") && regionId != "0") {
                        isFromSearch = true
                        locationTag = 2
                        cityFilterView?.setHistoryValueSelectedNoRequest(0, regionId, sectionId)
                        saveLastCity(regionId)
                        // If the default pair is still present, the camera uses the city filter's
                        // coordinates for the region and section instead; otherwise it parses the
                        // given strings.
                        if (lat == "25.0329694" && lng == "121.5654177") {
                            val latLng = cityFilterView?.getCityLatLng(regionId, sectionId)
                            latLng?.let { lat ->
                                moveToLatlng(lat.latitude, lat.longitude, ZOOM_SECTION, false)
                            }
                        } else {
                            moveToLatlng(lat.toDouble(), lng.toDouble(), ZOOM_SECTION, false)
                        }
                        // Price data and the first tab title follow the same region and section
                        // that the city filter was just set to, keeping the tab text in step with
                        // the selection.
                        setPriceData(regionId, sectionId)
                        //改變標題
                        val filterName = CityXmlPraser().getFilterNameByValue(this, regionId, sectionId)
                        setExpandTitle(0, filterName, false, true)
                    } else {
                        isFromSearch = false
                    }
                }
                "2" -> {

                    try {
                        // A detail app link always uses the filter's region coordinates and
                        // ignores any lat/lng in the extras; other sources fall back to the same
                        // rule as branch "1".
                        if (from == "applink_detail") {
                            isFromSearch = true
                            locationTag = 2
                            cityFilterView?.setHistoryValueSelectedNoRequest(0, regionId, sectionId)
                            saveLastCity(regionId)
                            val latLng = cityFilterView?.getCityLatLng(regionId, sectionId)
                            latLng?.let { lat ->
                                moveToLatlng(lat.latitude, lat.longitude, ZOOM_SECTION, false)
                            }

                            setPriceData(regionId, sectionId)
                            //改變標題
                            val filterName = CityXmlPraser().getFilterNameByValue(this, regionId, sectionId)
                            setExpandTitle(0, filterName, false, true)
                        } else {
                            if ((from == "ad" || from.contains("push") || from == "splash") && regionId != "0") {
                                isFromSearch = true
                                locationTag = 2
                                cityFilterView?.setHistoryValueSelectedNoRequest(0, regionId, sectionId)
                                saveLastCity(regionId)
                                if (lat == "25.0329694" && lng == "121.5654177") {
                                    val latLng = cityFilterView?.getCityLatLng(regionId, sectionId)
                                    latLng?.let { lat ->
                                        moveToLatlng(lat.latitude, lat.longitude, ZOOM_SECTION, false)
                                    }
                                } else {
                                    moveToLatlng(lat.toDouble(), lng.toDouble(), ZOOM_SECTION, false)
                                }
                                setPriceData(regionId, sectionId)
                                //改變標題
                                val filterName = CityXmlPraser().getFilterNameByValue(this, regionId, sectionId)
                                setExpandTitle(0, filterName, false, true)
                            } else {
                                isFromSearch = false
                            }
                        }
                    } catch (e: Exception) {

                    }

                }
                "3", "4" -> {

                    // Without a community id the whole branch does nothing.
                    if (market_id.isNotEmpty()) {
                        // Opening a community resets the age, price and more filters and their tab
                        // titles to defaults, so the card is not filtered by earlier choices.
                        mapWidget?.hideRecentLayout()
                        isFromSearch = true
                        priceListFilterView?.setDefSortSelected()
                        ageListFilterView?.setDefSortSelected()
                        moreFilterView?.setDefSortSelected()
                        setExpandTitle(1, "屋齡", true, true)
                        setExpandTitle(2, "單價", true, true)
                        setExpandTitle(3, "更多", true, true)
                        age = "0"
                        price = "0"
                        build_purpose = ""
                        trans_date = ""
                        selectTypeList.clear()

                        // Locates the community, then asks the widget to load card data for it
                        // into the bottom card view using the source, new tag and scroll type.
                        getMarketLatlng(from, market_id)
                        val bean = CommunityMapBean()
                        bean.id = market_id
                        mapWidget?.getSheetData(findViewById<View>(R.id.ll_bottom_card), bean, from, newTag, scroll_type, true, position_name)
                        // Only type "3" expands the card; type "4" loads its data but leaves the
                        // sheet as it was.
                        if (show_type == "3" && findViewById<View>(R.id.ll_bottom_card) != null) {
                            findViewById<View>(R.id.ll_bottom_card)?.visibility = View.VISIBLE
                            // The sheet gets a peek height of 207 dp and is expanded; the overlay
                            // view is shown and the card margins are zeroed so it sits flush.
                            val behavior = BottomSheetBehavior.from(findViewById<View>(R.id.ll_bottom_card))
                            behavior?.peekHeight = ScreenSize.dipToPx(this, 207f)
                            behavior?.state = BottomSheetBehavior.STATE_EXPANDED
                            findViewById<View>(R.id.view_zhezhao)?.visibility = View.VISIBLE
                            val lp = findViewById<View>(R.id.ll_bottom_card)?.layoutParams
                            mapWidget?.showLineAnimation()
                            if (lp != null && lp is ViewGroup.MarginLayoutParams) {
                                lp.setMargins(0, 0, 0, 0)
                                findViewById<View>(R.id.ll_bottom_card)?.layoutParams = lp
                            }
                            sendBlueKai()
                            // Exposure event, effective-visit timer restart and visit count run on
                            // first load, or when the widget reports its card not yet initialised,
                            // so a repeated intent for a card already shown does not count again.
                            if (isFirstLoad || (mapWidget != null && !mapWidget!!.getIsInitCard())) {
                                //曝光ga
                                NewGaUtils.doSendEvent(this, "房價地圖", "社區詳情頁", "社區詳情頁展開")
                                //ga計算有效停留時間
                                mapWidget?.sendEffectiveVisitTime()
                                mapWidget?.resetStartTime(market_id)
                                MarketUtil.sendMarketVisitCount(this, market_id)
                            }
                            if (from == "map_community_search") {
                                mapWidget?.sendEffectiveSearch()
                            }

                            // Marks that a community detail was shown.
                            isVisitDetail = true

                            // With "full" equal to "0" the match panel slides in over 500 ms and
                            // is shown; mHandler removes it 5000 ms later via message 200.
                            val full = if (it.containsKey("full")) it.getString("full").toString() else ""
                            if ("0" == full) {
                                AnimationUtil.moveViewHorizontal(findViewById<CoordinatorLayout>(R.id.cv_search_match), -1f, 0f, 500)
                                findViewById<CoordinatorLayout>(R.id.cv_search_match)?.visibility = View.VISIBLE

                                mHandler.sendEmptyMessageDelayed(200, 5000)
                            }
                        }
                        // Matches only a push source after it was suffixed with this community id
                        // above.
                        if (from == "push${market_id}") {
                            NewGaUtils.doSendEvent(this, "社區行情", "房價地圖", "社區詳情頁曝光_推送")
                        }
                    }

                }
                "5" -> {
                    // Street view: the card is hidden, street id and name are read, and a toast
                    // names the street when lane_alley is "1".
                    hideCard()
                    streetid = if (it.containsKey("streetid")) it.getString("streetid").toString() else ""
                    street = if (it.containsKey("street")) it.getString("street").toString() else ""
                    val lane_alley = if (it.containsKey("lane_alley")) it.getString("lane_alley").toString() else ""
                    if (lane_alley == "1") {
                        ToastUtil.showBaseToast(this, "已為您定位到“$street”")
                    }

                    // Applies the region and section to price data, city filter, saved city and
                    // tab title before centring on the given coordinates at street zoom.
                    setPriceData(regionId, sectionId)

                    cityFilterView?.setHistoryValueSelectedNoRequest(0, regionId, sectionId)
                    saveLastCity(regionId)
                    //改變標題
                    val filterName = CityXmlPraser().getFilterNameByValue(this, regionId, sectionId)

                    setExpandTitle(0, filterName, false, true)
                    // Tags the search as a street search before the search box is styled with the
                    // street name.
                    streetSearchTag = 1
                    setSearchStyle(street)
                    moveToLatlng(lat.toDouble(), lng.toDouble(), ZOOM_MARKET_PRICE, false)
                }
                "6" -> {
                    hideCard()
                    section = if (it.containsKey("section")) it.getString("section").toString() else ""

                    // Fetches the outline for the section id with level "2", then styles the
                    // search box with the section name and zooms in at ZOOM_SHOP.
                    getRegionPolygon("2", sectionId, true)

                    streetSearchTag = 2
                    setSearchStyle(section)
                    moveToLatlng(lat.toDouble(), lng.toDouble(), ZOOM_SHOP, false)
                }
                "7" -> {
                    hideCard()
                    region = if (it.containsKey("region")) it.getString("region").toString() else ""

                    // Same as the section case but with level "1" for the region id and the
                    // region-level zoom.
                    getRegionPolygon("1", regionId, true)
                    streetSearchTag = 3
                    setSearchStyle(region)
                    moveToLatlng(lat.toDouble(), lng.toDouble(), ZOOM_SECTION, false)
                }
            }
        }
    }
    
}
