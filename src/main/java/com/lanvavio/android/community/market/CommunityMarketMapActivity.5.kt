/*
 * Fetches community map data for the map area and turns the reply into markers, a card banner and
 * a timed tip bar. getMapData builds one parameter map from the filter fields, the camera state
 * and the outline points of the map view, then sends it. When the reply has status "1", it clears
 * the old markers and lists, rebuilds dataList or subWayList from the items, and places each
 * marker through addMapMarker. The routed fields, zoomGrade, the mode flags and the tag counters
 * decide which parameters go out and which branches of the reply handling run. regionTag, nearTag
 * and locationTag act as one-shot switches that the reply handler resets once it has acted on
 * them.
 */
package com.lanvavio.android.community.market

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.lanvavio.android.baselib.util.StringUtils.isTaiWanCity
import com.lanvavio.android.community.entity.CommunityMapBean
import com.lanvavio.android.community.request.MarketMapRequest
import com.lanvavio.android.community.util.MapUtil
import com.lanvavio.android.community.view.ThreeListFilterViewByMarket
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.util.ACache
import com.lanvavio.android.house591.view.ScalePageTransformer
import com.lanvavio.android.house591.view.TouchableWrapper
import com.lanvavio.android.newhouse.model.JSONAnalyze.getJSONArray
import com.lanvavio.android.newhouse.model.JSONAnalyze.getJSONObject
import com.lanvavio.android.newhouse.model.JSONAnalyze.getJSONValue
import com.lanvavio.lib_network.Api
import com.lanvavio.lib_network.response.BaseResponse
import com.lanvavio.lib_network.response.DefaultResponseForTagObserver
import com.lanvavio.lib_widget.rich.RichTextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.android.util.MobileUtil
import com.android.util.NetWorkType
import com.android.util.ScreenSize
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.stx.xhb.androidx.XBanner
import org.json.JSONArray
import org.json.JSONObject
import java.util.IdentityHashMap

/**
 * Screen reached through the route path shown. It implements the map, marker, camera-idle,
 * touch-wrapper and info-window callback interfaces itself, so those callbacks live on this
 * activity next to getMapData.
 */
@Route(path = "/community/home")
class CommunityMarketMapActivity : BaseActivity(),
    View.OnClickListener,
    OnMapReadyCallback,
    GoogleMap.OnMarkerClickListener,
    GoogleMap.OnCameraIdleListener,
    TouchableWrapper.UpdateMapAfterUserInterection,
    GoogleMap.InfoWindowAdapter,
    GoogleMap.OnInfoWindowClickListener {
    /**
     * Meant to be filled from the route extra of the same name and sent unchanged as the regionid
     * parameter. As a lateinit, reading it before it is set throws
     * UninitializedPropertyAccessException, and the same holds for the other routed fields.
     */
    @Autowired(name = "regionid")
    lateinit var regionId: String
    @Autowired(name = "sectionid")
    lateinit var sectionId: String
    @Autowired(name = "lng")
    lateinit var lng: String
    /**
     * Only compared with "3" and "4", after a zoom-grade-1 reply while isFromSearch is set, to
     * decide whether clickMarkerFromSearch runs.
     */
    @Autowired(name = "show_type")
    lateinit var show_type: String
    /**
     * Checked for the substring newhouse_market_pk. That substring blocks requests at zoom grades
     * 2 and 3, forces the radius and coordinate parameters, and selects the one-time kilometre
     * tip.
     */
    @Autowired(name = "from")
    lateinit var from: String
    /**
     * Sent as the streetid parameter only when streetSearchTag is 1.
     */
    @Autowired(name = "streetid")
    lateinit var streetid: String
    /**
     * Sent with stationId only while isSubwayMode is true; either one may still be null at that
     * point.
     */
    private var lineId: String? = null
    private var stationId: String? = null
    /**
     * Sent as search_type. Grade 1 builds the banner and tips, grades 2 and 3 can trigger
     * mockClickMarkerCity, and grade 3 can place the guide marker.
     */
    private var zoomGrade = 1
    /**
     * A value of 1 is acted on only by a grade-2 reply and a value of 2 only by a grade-3 reply;
     * either way it is reset to 0 afterwards.
     */
    private var regionTag = 0
    /**
     * When 1, a zero count shows the no-results text instead of the narrow-the-view text. It is
     * reset to 0 after every reply with status "1".
     */
    private var nearTag = 0
    private var streetSearchTag = 0 //关键词搜索-是否由街道跳转过来指定地图显示街道范围 0-正常 1-按照街道查询 2-按照路段查询 3-地址解析
    /**
     * While 1, the camera target is sent as location and the reply's data.location is read. It
     * becomes 2 once a city is applied, and -1 also becomes 2 after any reply that parses without
     * error.
     */
    private var locationTag = 0
    /**
     * Keeps the kilometre tip for newhouse_market_pk to one showing per activity instance.
     */
    private var isShowPkTip = false
    private var isSubwayMode: Boolean = false
    private var isNearMode: Boolean = false
    private var isFromSearch = false
    /**
     * After a parsed reply it holds an empty bean, then the non-station items, then a second empty
     * bean, so three items give a size of 5.
     */
    private var dataList = arrayListOf<CommunityMapBean>() //行政区、商圈、社区、建案
    private var subWayList = arrayListOf<CommunityMapBean>() //地铁路线和站点
    /**
     * Items whose id is in this list get clickState 1 when they are rebuilt.
     */
    private var clickDataIdList = arrayListOf<String>() //当前所在区域点击过的建案id
    /**
     * Sent with userLng as the coordinate parameter in near mode, but not when from contains
     * newhouse_market_pk.
     */
    private var userLat = 0.0
    private var userLng = 0.0
    private var mMap: GoogleMap? = null
    private lateinit var cityFilterView: ThreeListFilterViewByMarket //筛选列表
    /**
     * Read only in near mode or when from contains newhouse_market_pk, so it must be set before
     * such a request. The tip text maps "3000", "5000" and "10000" to kilometres.
     */
    private lateinit var radius: String
    private var price: String? = null //均价区间
    private var age: String? = null //房龄
    private var build_purpose: String? = null //用途
    /**
     * Read on every getMapData call, so it must be initialized before the first request. Each
     * entry goes out as its own post_type[] value.
     */
    private lateinit var selectTypeList: ArrayList<String> //助理更新类型
    private var trans_date: String? = null //月份
    // message 100 hides the result tips shown after a request
    private val mHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == 100) {
                findViewById<RelativeLayout>(R.id.rl_tips)?.visibility = View.GONE
            }
        }
    }
    /**
     * Sent with marketLng as the coordinate parameter when from contains newhouse_market_pk.
     */
    private var marketLat: Double = 0.0
    private var marketLng: Double = 0.0
    /**
     * While this is null and the guide_1 cache entry is empty, grade-3 requests also send the
     * camera centre.
     */
    private var mGuideMarker: Marker? = null
    /**
     * Builds the request and handles its reply on the observer. isChange false runs
     * updateMarkerState first when the network is connected; true skips that step. Nothing is
     * returned; results appear as markers, lists and views.
     */
    private fun getMapData(isChange : Boolean) {
        // For newhouse_market_pk, grades 2 and 3 send no request, so the current markers and lists
        // stay as they are.
        if (from.contains("newhouse_market_pk") && (zoomGrade.equals(2) || zoomGrade.equals(3))) {
            return
        }
        val request = MarketMapRequest(mLiftcycle)
        // Keys are compared by reference. Repeating a literal key such as "regionid" reuses the
        // same interned string and replaces the entry, while separately built strings add new
        // entries.
        val params: MutableMap<String, String?> = IdentityHashMap()
        params["price_unit"] = price
        params["age"] = age
        params["build_purpose"] = build_purpose
        params["trans_date"] = trans_date
        params["search_type"] = zoomGrade.toString()
        params["zoom"] = mMap?.cameraPosition?.zoom.toString()
        // Only a pending location lookup sends the camera target, as "lat,lng".
        if (locationTag == 1) {
            params["location"] =
                "${mMap?.cameraPosition?.target?.latitude},${mMap?.cameraPosition?.target?.longitude}"
        }
        // The centre is sent only for grade 3 with no guide marker yet and no guide_1 entry
        // cached.
        if ((zoomGrade == 3) && (mGuideMarker == null) && (TextUtils.isEmpty(
                ACache.get(this).getAsString("guide_1")
            ))
        ) {
            params["center"] =
                "${mMap?.cameraPosition?.target?.latitude},${mMap?.cameraPosition?.target?.longitude}"
        }
        params["regionid"] = regionId
        params["sectionid"] = sectionId
        // Each point is written as a two-element array with longitude first. For example, one
        // point gives [[121.5,25.03]], and an empty result gives "[]".
        val pointList = MapUtil.getMapLocation(findViewById<RelativeLayout>(R.id.rl_map_rect), mMap)
        val points = JSONArray()
        if (pointList.size > 0) {
            for (i in 0 until pointList.size) {
                val point = JSONArray()
                point.put(0, pointList[i].longitude)
                point.put(1, pointList[i].latitude)
                points.put(i, point)
            }
        }
        params["points"] = points.toString()
        params["device_id"] = MobileUtil.getSoleId(this)
        // With tag 0, neither streetid nor is_search is sent.
        when (streetSearchTag) {
            1 -> params["streetid"] = streetid
            2, 3 -> params["is_search"] = "1"
        }
        if (isSubwayMode) {
            params["lineid"] = lineId
            params["stationid"] = stationId
        }
        // The pk source takes priority. If from contains newhouse_market_pk, marketLat and
        // marketLng are sent even when near mode is also on.
        if (isNearMode || from.contains("newhouse_market_pk")) {
            params["radius"] = radius
            params["coordinate"] =
                if (from.contains("newhouse_market_pk")) "${marketLat},${marketLng}" else "${userLat},${userLng}"
        }
        // Three selected types produce three distinct post_type[] entries in the identity map.
        if (selectTypeList.size > 0) {
            selectTypeList.forEachIndexed { index, s ->
                // a new key instance per entry, so the IdentityHashMap keeps every post_type[] value
                params[String(StringBuilder("post_type[]"))] = selectTypeList[index]
            }
        }
        // Runs before the reply arrives, and only when isChange is false and a connection exists.
        if (!isChange && NetWorkType.isNetworkConnected(applicationContext)) {
            updateMarkerState()
        }
        request.params.putAll(params)
        Api.getInstance()
            .doRequestAll(request)
            .subscribe(object : DefaultResponseForTagObserver<BaseResponse<String>>() {
                // Gives the observer the request's own tag.
                override fun onTag(): String {
                    return request.requestTag
                }

                // A null data body leaves the screen unchanged. Any exception thrown inside the
                // try ends the handling at that point, with no further view updates.
                override fun onNext(response: BaseResponse<String>) {
                    val result = response.data
                    if (result != null) {
                        try {
                            // Markers and both lists are cleared before the status check. A reply
                            // with another status or a parse failure after this line therefore
                            // leaves the map without markers.
                            removeMarker()
                            dataList?.clear()
                            subWayList?.clear()
                            val json = getJSONObject(result)
                            if (getJSONValue(json, "status") == "1") {
                                val data = getJSONObject(json, "data")
                                // Only grade 1 shows count tips; every other grade hides the tip
                                // bar.
                                if (zoomGrade == 1) {
                                    val count = getJSONValue(data, "count")
                                    // The banner is looked up only for a nonzero count, so a count
                                    // of "0" falls through to the else-if branch.
                                    val bannerX = if (count != "0") {
                                        findViewById<XBanner>(R.id.banner_market)
                                    } else {
                                        null
                                    }
                                    // A tip is shown only while the banner is gone. With the
                                    // banner visible and a nonzero count, the tip bar is left as
                                    // it is.
                                    if ((bannerX != null) && (count != "0") && (bannerX.visibility == View.GONE)) { //无推荐记录时
                                        // Removing any pending 100 first keeps a single hide
                                        // timer, so the bar stays for the full 5000 ms from the
                                        // latest showing.
                                        mHandler.removeMessages(100)
                                        mHandler.sendEmptyMessageDelayed(100, 5000)
                                        findViewById<RelativeLayout>(R.id.rl_tips)?.visibility = View.VISIBLE
                                        if (isNearMode) {
                                            findViewById<RichTextView>(R.id.rtv_tips)?.text = "周邊${radius}公尺範圍"
                                        } else if (!isShowPkTip && from.contains("newhouse_market_pk")) {
                                            isShowPkTip = true
                                            // Any radius outside the three listed values shows 3;
                                            // for example, "5000" shows 5 and "2000" shows 3.
                                            val km = when (radius) {
                                                "3000" -> "3"
                                                "5000" -> "5"
                                                "10000" -> "10"
                                                else -> "3"
                                            }

                                            findViewById<RichTextView>(R.id.rtv_tips)?.text = "為您篩選周邊${km}公里同類型社區"
                                        } else {
                                            // The text is built as prefix, count in the highlight
                                            // colour, then suffix. With streetSearchTag 0 the
                                            // prefix is fixed; otherwise it starts with the
                                            // current search text.
                                            findViewById<RichTextView>(R.id.rtv_tips)?.clear()?.addText(
                                                if (streetSearchTag == 0) {
                                                    "可視化範圍内有"
                                                } else {
                                                    "${findViewById<TextView>(R.id.tv_search_content)?.text}共為您找到"
                                                }, 14F, R.color.color_222222)
                                                ?.addText(count, 14F, R.color.color_ff4400, true)
                                                ?.addText("條數據", 14F, R.color.color_222222)
                                                ?.build()
                                        }
                                    } else if ((count == "0")) {
                                        // A zero count always shows a tip, and nearTag picks which
                                        // text appears.
                                        mHandler.removeMessages(100)
                                        mHandler.sendEmptyMessageDelayed(100, 5000)
                                        findViewById<RelativeLayout>(R.id.rl_tips)?.visibility = View.VISIBLE
                                        findViewById<RichTextView>(R.id.rtv_tips)?.text =
                                            if (nearTag == 1) "沒有找到符合結果的資訊" else "您可以適當縮小可視範圍"
                                    }
                                } else {
                                    val rl_tips =
                                        findViewById<RelativeLayout>(R.id.rl_tips)
                                    rl_tips?.visibility = View.GONE
                                }
                                // The near-mode flag is cleared after every reply with status "1",
                                // whether or not a tip was shown.
                                nearTag = 0
                                val follow_new = getJSONValue(
                                    getJSONObject(data, "follow_new"),
                                    "str"
                                )
                                // The badge is shown only for a non-empty value other than "0".
                                if (!TextUtils.isEmpty(follow_new) && follow_new != "0") {
                                    findViewById<TextView>(R.id.tv_red_num)?.apply {
                                        visibility = View.VISIBLE
                                        text = follow_new
                                    }
                                } else {
                                    findViewById<TextView>(R.id.tv_red_num)?.visibility = View.GONE
                                }
                                // Items are skipped only in subway mode at grade 5; every other
                                // combination parses them.
                                if (!isSubwayMode || zoomGrade != 5) {
                                    val items = getJSONArray(data, "items")
                                    if (items != null && items.length() > 0) {
                                        // A leading empty bean goes into dataList before the
                                        // items.
                                        val bean =
                                            CommunityMapBean()
                                        dataList?.add(bean)
                                        var j: JSONObject
                                        for (i in 0 until items.length()) {
                                            j = getJSONObject(items, i)
                                            val model =
                                                CommunityMapBean()
                                            model.id = getJSONValue(j, "id")
                                            model.name = getJSONValue(j, "name")
                                            model.regionid = getJSONValue(j, "regionid")
                                            model.sectionid = getJSONValue(j, "sectionid")
                                            model.region = getJSONValue(j, "region")
                                            model.section = getJSONValue(j, "section")
                                            model.address = getJSONValue(j, "address")
                                            model.street = getJSONValue(j, "street")
                                            model.streetid = getJSONValue(j, "streetid")
                                            model.simple_address = getJSONValue(j, "simple_address")
                                            model.build_purpose_simple = getJSONValue(j, "build_purpose_simple")
                                            model.house_holds = getJSONValue(j, "house_holds")
                                            model.age = getJSONValue(j, "age")
                                            model.lat = getJSONValue(j, "lat")
                                            model.lng = getJSONValue(j, "lng")
                                            model.build_type = getJSONValue(j, "build_type")
                                            model.follow_status = getJSONValue(j, "follow_status")
                                            model.zoomGrade = zoomGrade
                                            var price_unit = getJSONObject(j, "price_unit")
                                            model.price = getJSONValue(price_unit, "price")
                                            model.price_unit = getJSONValue(price_unit, "unit")
                                            model.price_unit_str = getJSONValue(price_unit, "str")
                                            price_unit = getJSONObject(j, "sell_price_unit")
                                            model.sell_price = getJSONValue(price_unit, "price")
                                            model.sell_price_unit = getJSONValue(price_unit, "unit")
                                            model.sell_price_unit_str = getJSONValue(price_unit, "str")
                                            model.sell_price_title = getJSONValue(price_unit, "title")
                                            model.sell_price_rate = getJSONValue(price_unit, "rate")
                                            price_unit = getJSONObject(j, "show_sell_price")
                                            model.show_sell_price = getJSONValue(price_unit, "price")
                                            model.show_sell_price_unit = getJSONValue(price_unit, "unit")
                                            model.show_sell_price_unit_str = getJSONValue(price_unit, "str")
                                            model.show_sell_price_title = getJSONValue(price_unit, "title")
                                            model.show_sell_price_rate = getJSONValue(price_unit, "rate")
                                            model.count = getJSONValue(j, "count")
                                            model.centroid_lat = getJSONValue(j, "centroid_lat")
                                            model.centroid_lng = getJSONValue(j, "centroid_lng")
                                            model.region_name = getJSONValue(j, "region_name")
                                            model.section_name = getJSONValue(j, "section_name")
                                            model.gather_lat = getJSONValue(j, "gather_lat")
                                            model.gather_lng = getJSONValue(j, "gather_lng")
                                            model.housing_type = getJSONValue(j, "housing_type")
                                            model.shopid= getJSONValue(j, "shopid")
                                            model.shop_name = getJSONValue(j, "shop_name")
                                            model.shop_count = getJSONValue(j, "shop_count")
                                            model.has_sale_ctrl = getJSONValue(j, "has_sale_ctrl")
                                            val sell_price = getJSONObject(j, "sell_price")
                                            model.new_house_sell_price = getJSONValue(sell_price, "price")
                                            model.new_house_sell_price_str = getJSONValue(sell_price, "str")
                                            model.new_house_sell_price_ratio = getJSONValue(sell_price, "price_ratio")
                                            model.new_house_sell_price_unit = getJSONValue(sell_price, "unit")
                                            model.new_house_sell_type = getJSONValue(sell_price, "type")
                                            // In subway mode at grades 2 and 3, items become
                                            // highlighted station markers in subWayList and never
                                            // reach dataList or clickState.
                                            if (isSubwayMode && (zoomGrade == 2 || zoomGrade == 3)) { //捷運站
                                                model.stationid = getJSONValue(j, "stationid")
                                                model.lineid = getJSONValue(j, "lineid")
                                                model.station_name = getJSONValue(j, "station_name")
                                                model.selected = "1"
                                                addMapMarker(model, true)
                                                subWayList?.add(model)
                                                continue
                                            }
                                            // This keeps the clicked state across refreshes for
                                            // any item whose id was recorded.
                                            if (clickDataIdList.contains(model.id)) {
                                                model.clickState = 1
                                            }
                                            addMapMarker(model, false)
                                            dataList?.add(model)
                                        }
                                        // A trailing empty bean closes the list, so the banner
                                        // receives two more entries than there are real items.
                                        val bean2 = CommunityMapBean()
                                        dataList?.add(bean2)
                                        // At grade 1 the banner is refilled with the whole list,
                                        // empty beans included, before any automatic click.
                                        if (zoomGrade == 1) {
                                            findViewById<XBanner>(R.id.banner_market)?.setBannerData(
                                                R.layout.layout_market_detail_simple,
                                                dataList
                                            )
                                            findViewById<XBanner>(R.id.banner_market)?.setCustomPageTransformer(ScalePageTransformer())
                                            // These two calls are exclusive. A search with
                                            // show_type 3 or 4 goes to clickMarkerFromSearch; a
                                            // non-search reply with the banner visible goes to
                                            // clickMarkerForBean.
                                            if (isFromSearch && (show_type == "3" || show_type == "4")) {
                                                clickMarkerFromSearch()
                                            }
                                            if (!isFromSearch && findViewById<XBanner>(R.id.banner_market)?.visibility == View.VISIBLE) {
                                                clickMarkerForBean()
                                            }
                                        }
                                        // Each tag fires once, at its own grade, and is then
                                        // cleared.
                                        if (zoomGrade == 2 && regionTag == 1) {
                                            mockClickMarkerCity(0)
                                            regionTag = 0
                                        }
                                        if (zoomGrade == 3 && regionTag == 2) {
                                            mockClickMarkerCity(1)
                                            regionTag = 0
                                        }
                                    }
                                }
                                // A missing location, or a region id that isTaiWanCity rejects,
                                // falls back to moveToTaipei.
                                if (locationTag == 1) {
                                    var location = getJSONObject(data, "location")
                                    if (location == null) {
                                        moveToTaipei()
                                    } else {
                                        location = getJSONObject(location, "region")
                                        val id = getJSONValue(location, "id")
                                        if (isTaiWanCity(
                                                id
                                            )
                                        ) {
                                            val text = getJSONValue(location, "name")
                                            // Updates the filter without a new request, then saves
                                            // the city, loads its polygon and price data, and sets
                                            // the title.
                                            cityFilterView?.setHistoryValueSelectedNoRequest(
                                                0,
                                                id,
                                                "0"
                                            )
                                            saveLastCity(id)
                                            getRegionPolygon("1", id, false)
                                            setPriceData(id, "0")
                                            setExpandTitle(0, text, false, true)
                                            // Setting 2 here stops later replies from repeating
                                            // this lookup.
                                            locationTag = 2
                                        } else {
                                            moveToTaipei()
                                        }
                                    }
                                }
                                // dataList.size > 1 means the items were parsed; the check for
                                // guide_1 ensures the guide is shown only until that cache entry
                                // is written.
                                if (zoomGrade == 3 && (dataList.size > 1) && (mMap != null) &&
                                    (TextUtils.isEmpty(ACache.get(this@CommunityMarketMapActivity).getAsString("guide_1")))
                                ) {
                                    // A size above 2 means at least one real item lies between the
                                    // empty beans, so dataList[1] is the first real item.
                                    if (dataList.size > 2) {
                                        try {
                                            val bean = dataList[1]
                                            val screenLocation = mMap!!.projection.toScreenLocation(
                                                LatLng(
                                                    bean.lat.toDouble(),
                                                    bean.lng.toDouble()
                                                )
                                            )
                                            // The anchor is moved down by half of 25 dp in pixels.
                                            // For example, when 25 dp converts to 50 px, the point
                                            // drops 25 px before being converted back to map
                                            // coordinates.
                                            screenLocation.y += ScreenSize.dipToPx(
                                                this@CommunityMarketMapActivity,
                                                25F
                                            ) / 2
                                            val it2 = mMap!!.projection.fromScreenLocation(screenLocation)
                                            addGuideMarker(
                                                it2.latitude,
                                                it2.longitude,
                                                bean
                                            )
                                        } catch (e: Exception) {

                                        }
                                    }
                                }
                                // Only the first line in the array is read. Each of its stations
                                // becomes a highlighted marker in subWayList.
                                if (isSubwayMode) {
                                    val line = getJSONArray(data, "line")
                                    if (line != null && line.length() > 0) {
                                        var j = getJSONObject(line, 0)
                                        var tempLineId = getJSONValue(j, "lineid") //只用第一条线预留字段
                                        val station = getJSONArray(j, "station")
                                        if (station != null && station.length() > 0) {
                                            for (i in 0 until station.length()) {
                                                j = getJSONObject(station, i)
                                                val model =
                                                    CommunityMapBean()
                                                model.lineid = tempLineId
                                                model.stationid = getJSONValue(j, "stationid")
                                                model.station_name = getJSONValue(j, "station_name")
                                                // Here the server's selected value is kept, unlike
                                                // the station items parsed earlier, where it is
                                                // forced to "1".
                                                model.selected = getJSONValue(j, "selected")
                                                model.lat = getJSONValue(j, "lat")
                                                model.lng = getJSONValue(j, "lng")
                                                model.gather_lat = getJSONValue(j, "gather_lat")
                                                model.gather_lng = getJSONValue(j, "gather_lng")
                                                model.count = getJSONValue(j, "count")
                                                val price_unit = getJSONObject(j, "price_unit")
                                                model.price = getJSONValue(price_unit, "price")
                                                model.price_unit = getJSONValue(price_unit, "unit")
                                                addMapMarker(model, true)
                                                subWayList?.add(model)
                                            }
                                        }
                                    }
                                }
                            } else {
                                // For a status other than "1", a pending location lookup still
                                // moves the map, and the tip bar is hidden.
                                if (locationTag == 1) {
                                    moveToTaipei()
                                }
                                val rl_tips =
                                    findViewById<RelativeLayout>(R.id.rl_tips)
                                rl_tips?.visibility = View.GONE
                            }
                            // Runs after every reply that parses without error, whatever its
                            // status.
                            if (locationTag == -1) {
                                locationTag = 2
                            }
                        } catch (ignored: Exception) {
                        }
                    }
                }
            })
    }

}
