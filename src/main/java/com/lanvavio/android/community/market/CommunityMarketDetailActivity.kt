/*
 * Shows one community's market detail page. onCreate reads the community id and display options
 * from the launching intent, wires the click and scroll listeners, then requests the detail JSON.
 * The response fills the header, real-price, for-sale, new-build and follow sections, and
 * CommunityMarketDetailWidget renders the larger lists. A single Handler runs timed tips and
 * delayed counters by message code, and onDestroy drops every pending message. The follow state
 * (isCollect, collect_num) is shared: the detail response, the status refresh in onResume and the
 * toggle in doCollect all overwrite it and redraw the same icon and count. Each scroll-driven
 * exposure event fires at most once per page instance.
 */
package com.lanvavio.android.community.market

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.lanvavio.android.community.db.CommunitySearchDBHelper
import com.lanvavio.android.community.util.MarketUtil
import com.lanvavio.android.community.widget.CommunityMarketDetailWidget
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.config.Urls
import com.lanvavio.android.house591.database.CommunityCollectSQLHelper
import com.lanvavio.android.house591.interfaces.CommonResultCallBack
import com.lanvavio.android.house591.util.ACache
import com.lanvavio.android.house591.util.GlideUtil
import com.lanvavio.android.house591.util.HttpHelper
import com.lanvavio.android.house591.util.NewGaUtils
import com.lanvavio.android.house591.util.ScreenshotUtil
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.lanvavio.android.house591.widget.ShareDialog
import com.lanvavio.android.house591.widget.ToastUtil
import com.lanvavio.android.newhouse.model.JSONAnalyze
import com.lanvavio.android.newhouse.plus.detail.NewHouseDetailPlusActivity
import com.lanvavio.android.newhouse.util.BannerTracking
import com.lanvavio.lib_base.util.AnimationUtil
import com.lanvavio.lib_widget.rich.RichTextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.android.util.MobileUtil
import com.android.util.ScreenSize
import com.android.view.BorderScrollView

import java.util.HashMap

import kotlin.jvm.JvmField

import org.json.JSONObject

/**
 * 社區詳情
 */
@Route(path = "/community/detail")
class CommunityMarketDetailActivity : BaseActivity(), View.OnClickListener {
    /**
     * Injected by the route annotation, then overwritten in onCreate from the intent extras. If
     * the key is absent the value becomes an empty string. It is the id sent with every request
     * and used as the suffix of the guide cache key.
     */
    @JvmField
    @Autowired(name = "post_id")
    var communityId: String = "" // 社區ID
    /**
     * Not injected. It is read only from the extras and is passed both to the detail request,
     * where an empty value is left out, and to the trend widget.
     */
    private var sid: String = ""
    /**
     * Read only once, inside the posted scroll runnable after the detail data is bound. Any value
     * other than "1" or "2" leaves the page at the top.
     */
    @JvmField
    @Autowired(name = "scroll_type")
    var scroll_type: String = "" // 對應滾動地方 1為在售 2為實價登錄
    /**
     * Handed unchanged to CommunityMarketDetailWidget when it is built in onCreate.
     */
    @JvmField
    @Autowired(name = "position_name")
    var position_name: String = ""
    /**
     * Compared to "push" and "map_search" to decide which extra events and counters fire. It is
     * also forwarded to the share dialog, the screenshot helper and several child screens.
     */
    @JvmField
    @Autowired(name = "from")
    var from: String = ""
    //社區名稱
    private var communityName = ""
    /**
     * Filled from the detail response. The value "2" hides the short address and switches event
     * labels to the single-building wording.
     */
    private var build_type = "" // 建案類型
    /**
     * Redrawn by three paths: the detail response, getCommunityCollectStatus and doCollect. It
     * also picks the follow or unfollow endpoint in doCollect, and while it is true the guide and
     * scroll tips are suppressed.
     */
    private var isCollect: Boolean = false //是否被關注
    /**
     * Set to this activity in onCreate. It must be set before handler code 400 runs, because that
     * code passes it to ACache.get.
     */
    private var mContext: Context? = null
    /**
     * Local follow table that doCollect updates with "1" or "0" only after the server confirms the
     * change.
     */
    private var communityHelper: CommunityCollectSQLHelper? = null
    /**
     * Prefilled with a generic line, or a price line, by getDataInfo. It is read when the share
     * button opens ShareDialog, so a tap before the response arrives shares an empty string.
     */
    private var shareContent = ""
    /**
     * Lets onResume skip the status refresh on the first resume, because getDataInfo already
     * returns the follow state then.
     */
    private var isFirst = true
    /**
     * True when the response has a non-empty sell price other than "0.00" or "0.0". It selects the
     * community or building wording over the nearby wording in sale events.
     */
    private var isHaveSaleHouse = true
    private var searchDBHelper: CommunitySearchDBHelper? = null
    /**
     * room_num and has_sale_ctrl are captured from the response. has_sale_ctrl later decides the
     * isDoubleTab extra.
     */
    private var room_num: String = ""
    /**
     * Taken from the "housing" object and used by setCommunityName, the room widget and the
     * real-price list intent.
     */
    private var housing_type: String = ""
    private var has_sale_ctrl: String = ""
    /**
     * Kept as a string and parsed with toInt only after a non-empty check.
     */
    private var market_price_num: String = ""
    /**
     * Forwarded unchanged to the real-price and sale widgets.
     */
    @JvmField
    @Autowired(name = "new")
    var newTag: String = ""

    // 社區收藏數
    private var collect_num: Int = 0
    // 是否點擊過列表入口
    private var isClickItem = false

    //分享图片
    private var screenshotUtil: ScreenshotUtil? = null
    //經緯度
    private var lat: Double = 0.0
    private var lng: Double = 0.0
    /**
     * Epoch seconds stamped at the end of onCreate. Both the 5-second handler message 600 and
     * onDestroy send it together with the current second to the effective-visit counter.
     */
    private var start_time: Long = 0

    /**
     * Built in onCreate before getDataInfo runs, so the response callback can rely on it. It
     * renders the real-price, sale, room and trend sections into views passed in by id.
     */
    private var detailWidget: CommunityMarketDetailWidget? = null
    /**
     * Shows a loading state over the scroll view and requests the detail JSON. On status "1" with
     * a non-empty "data" object it binds the sections in a fixed order. Any exception in binding
     * is swallowed, so a bad value leaves every section after it unfilled.
     */
    private fun getDataInfo() {
        showLoading(findViewById(R.id.nsv_market))
        // Holds the query parameters. "_price_limit" is "3", which matches the "minus 3"
        // remaining-count arithmetic further down.
        val pairList: MutableMap<String, String> = HashMap()
        pairList["id"] = communityId
        pairList["_price_limit"] = "3"
        // sid is added only when it is non-empty, so an empty value is never sent.
        if (!TextUtils.isEmpty(sid)) {
            pairList["sid"] = sid
        }
        // The callback runs when the request completes. onFailed only hides the loading state and
        // shows a toast, and the page stays empty.
        HttpHelper.getUrlCommon(this, Urls.URL_COMMUNITY_DETAIL_INFO, pairList,
            object : CommonResultCallBack() {
                override fun onSuccess(result: String) {
                    super.onSuccess(result)
                    try {
                        // Loading is dismissed first, so it goes away even if parsing below
                        // throws.
                        dismissLoading()
                        val `object` = JSONAnalyze.getJSONObject(result)
                        val status = JSONAnalyze.getJSONValue(`object`, "status")
                        // Any status other than "1", or an empty data object, leaves the page as
                        // laid out and shows no message.
                        if ("1" == status) {
                            val dataChildObject: JSONObject? =
                                JSONAnalyze.getJSONObject(`object`, "data")
                            if (dataChildObject != null && dataChildObject.length() > 0) {
                                // 社区信息
                                val infoObject = JSONAnalyze.getJSONObject(dataChildObject, "community")
                                // The name is kept in a field because the scroll listener writes
                                // it into the header title and several child intents use it as
                                // their title.
                                communityName = JSONAnalyze.getJSONValue(infoObject, "name")
                                findViewById<TextView>(R.id.tv_guide_name)?.text = communityName
                                val isFollow = JSONAnalyze.getJSONValue(infoObject, "follow_status")
                                // Only the exact string "1" counts as followed. The icon is
                                // redrawn here, and the count colour is set at the end of this
                                // callback.
                                isCollect = "1" == isFollow
                                findViewById<ImageView>(R.id.iv_collect)?.let{it.setBackgroundResource(
                                    if(isCollect) R.drawable.ic_market_new_collected else R.drawable.ic_market_new_collect
                                )}
                                val buildPropertySimple: String? =
                                    JSONAnalyze.getJSONValue(infoObject, "build_purpose_simple")
                                val ageStr: String? = JSONAnalyze.getJSONValue(infoObject, "age")
                                findViewById<TextView>(R.id.tv_house_type)?.let { it.text = buildPropertySimple.toString() }
                                // The house-type text and its gap divider are hidden together when
                                // the value is empty. The same pattern is used for house_holds
                                // below.
                                findViewById<TextView>(R.id.tv_house_type)?.let { it.visibility = if (TextUtils.isEmpty(buildPropertySimple)) View.GONE else View.VISIBLE }
                                findViewById<View>(R.id.v_gap)?.let { it.visibility = if (TextUtils.isEmpty(buildPropertySimple)) View.GONE else View.VISIBLE }
                                findViewById<TextView>(R.id.tv_housee_age)?.let { it.text = ageStr.toString() }
                                val houseHolds: String? = JSONAnalyze.getJSONValue(infoObject, "house_holds")
                                findViewById<TextView>(R.id.tv_housee_holds)?.let { it.text = houseHolds.toString() }
                                findViewById<TextView>(R.id.tv_housee_holds)?.let { it.visibility = if (TextUtils.isEmpty(houseHolds)) View.GONE else View.VISIBLE }
                                findViewById<View>(R.id.v_gap_holds)?.let { it.visibility = if (TextUtils.isEmpty(houseHolds)) View.GONE else View.VISIBLE }
                                build_type = JSONAnalyze.getJSONValue(infoObject, "build_type")
                                val regionStr: String = JSONAnalyze.getJSONValue(infoObject, "region")
                                val sectionStr: String = JSONAnalyze.getJSONValue(infoObject, "section")
                                var simpleAddress = ""
                                // The short address is filled only when build_type is not "2".
                                // Otherwise the address view gets an empty string.
                                if ("2" != build_type) {
                                    simpleAddress = JSONAnalyze.getJSONValue(infoObject, "simple_address")
                                }
                                findViewById<TextView>(R.id.tv_region)?.let { it.text = regionStr }
                                findViewById<TextView>(R.id.tv_section)?.let { it.text = sectionStr }
                                findViewById<TextView>(R.id.tv_address)?.let { it.text = simpleAddress }
                                val housePriceObject =
                                    JSONAnalyze.getJSONObject(infoObject, "price_unit")
                                val housePrice: String? =
                                    JSONAnalyze.getJSONValue(housePriceObject, "price")
                                // An empty, "0.00" or "0.0" price gives the generic invitation
                                // text. Otherwise the text is str + price + unit + the invitation.
                                // For example, str "均價", price "45.2", unit "萬/坪" produce
                                // "均價45.2萬/坪，查看更多…".
                                shareContent =
                                    if (TextUtils.isEmpty(housePrice) || housePrice == "0.00" || housePrice == "0.0") {
                                        "查看更多社區資訊、待售物件及最新實價登錄價格>>>>"
                                    } else {
                                        JSONAnalyze.getJSONValue(
                                            housePriceObject,
                                            "str"
                                        ) + JSONAnalyze.getJSONValue(housePriceObject, "price") +
                                                JSONAnalyze.getJSONValue(
                                                    housePriceObject,
                                                    "unit"
                                                ) + "，查看更多社區資訊、待售物件及最新實價登錄價格>>>>"
                                    }
                                val sellHousePrice =
                                    JSONAnalyze.getJSONObject(infoObject, "sell_price_unit")
                                val sellHousePriceValue: String? = JSONAnalyze.getJSONValue(sellHousePrice, "price")
                                // Uses the same empty or zero test as the share text, but applied
                                // to sell_price_unit.
                                isHaveSaleHouse = !TextUtils.isEmpty(sellHousePriceValue)
                                        && sellHousePriceValue != "0.00" && sellHousePriceValue != "0.0"
                                // The widget fills the community summary block from the whole
                                // community object.
                                detailWidget?.updateCommunityMsg(findViewById(R.id.ll_community_msg), infoObject)
                                findViewById<TextView>(R.id.tv_community_address)?.let { it.text = JSONAnalyze.getJSONValue(infoObject, "address") }
                                // Queues handler code 200, which shows the share tip 15 seconds
                                // after a successful load and then hides it 6 seconds later.
                                mHandler.sendEmptyMessageDelayed(200, 15000)
                                // 实价登录
                                val priceObject = JSONAnalyze.getJSONObject(dataChildObject, "price")
                                val priceListsArray =
                                    JSONAnalyze.getJSONArray(priceObject, "items")
                                // Shows the real-price block only if "price.items" has at least
                                // one entry. A missing array counts as length 0.
                                findViewById<LinearLayout>(R.id.ll_real_price)?.let{it.visibility = if (priceListsArray?.length() ?: 0 > 0) View.VISIBLE else View.GONE}
                                room_num = JSONAnalyze.getJSONValue(infoObject, "room_num")
                                has_sale_ctrl = JSONAnalyze.getJSONValue(infoObject, "has_sale_ctrl")
                                market_price_num =
                                    JSONAnalyze.getJSONValue(infoObject, "market_price_num")

                                // Skipped when the count is empty, non-numeric or not above zero.
                                if (market_price_num.isNotEmpty() && (market_price_num.toIntOrNull() ?: 0) > 0) {
                                    findViewById<TextView>(R.id.tv_real_price_title)?.let{it.text = "實價登錄(${market_price_num}筆)"}
                                    // The first 3 records are shown inline, so the link offers the
                                    // rest. For example, "10" gives the title "實價登錄(10筆)" and the
                                    // link "查看剩餘7筆".
                                    findViewById<TextView>(R.id.tv_all_real_price)?.let{it.text = "查看剩餘${market_price_num.toInt() - 3}筆"}
                                    // The "see all" row is shown only when the count is above 3. A
                                    // count of 3 would read "剩餘0筆", so the row is hidden in that
                                    // case.
                                    findViewById<RelativeLayout>(R.id.rl_all_real_price)?.let{it.visibility = if (market_price_num.toInt() > 3) View.VISIBLE else View.GONE}
                                    detailWidget?.updateRealPriceLogin(null, priceObject, findViewById(R.id.rv_market_realprice_tab), findViewById(R.id.rv_real_price), findViewById(R.id.rtv_realprice_sort), newTag, scroll_type, build_type, "detail")
                                }

                                val sale = JSONAnalyze.getJSONObject(dataChildObject, "sale")
                                // The widget owns the for-sale section, including its title, tabs,
                                // list and "see all" row. This activity only passes the views in.
                                detailWidget?.setSaleHouseData(sale, null, findViewById(R.id.ll_sale_house), findViewById(R.id.tv_sale_house_title), findViewById(R.id.tl_tab), findViewById(R.id.rv_sale_house), findViewById(R.id.tv_all_sale_house), findViewById(R.id.rl_sale_house_price), newTag, scroll_type, build_type, "detail")

                                lat = JSONAnalyze.getJSONValue(infoObject, "lat").toDoubleOrNull() ?: 0.0
                                lng = JSONAnalyze.getJSONValue(infoObject, "lng").toDoubleOrNull() ?: 0.0

                                // Posting delays the jump until this callback has returned, so it
                                // runs after the views filled above are laid out. By then the
                                // section's top offset reflects the new content.
                                findViewById<BorderScrollView>(R.id.nsv_market)?.post(object : Runnable {
                                    override fun run() {
                                        // "2" jumps to the real-price block and "1" jumps to the
                                        // for-sale block. Both use the block's top offset inside
                                        // the scroll content.
                                        if (scroll_type == "2" && findViewById<LinearLayout>(R.id.ll_real_price) != null) {
                                            findViewById<BorderScrollView>(R.id.nsv_market).scrollTo(0, findViewById<LinearLayout>(R.id.ll_real_price).top)
                                        } else if (scroll_type == "1" && findViewById<LinearLayout>(R.id.ll_sale_house) != null) {
                                            findViewById<BorderScrollView>(R.id.nsv_market).scrollTo(0, findViewById<LinearLayout>(R.id.ll_sale_house).top)
                                        }
                                    }
                                })
                                // 新成屋
                                val houseObject =
                                    JSONAnalyze.getJSONObject(dataChildObject, "housing")
                                // Read from the "housing" object. It is kept even when no house is
                                // linked, because setCommunityName and the room widget use it.
                                housing_type = JSONAnalyze.getJSONValue(houseObject, "housing_type")
                                val houseId: String? =  JSONAnalyze.getJSONValue(houseObject, "hid")
                                // An empty hid or "0" means no linked new-build project, so the
                                // card is hidden and the name header gets no arrow.
                                if (TextUtils.isEmpty(houseId) || houseId == "0") {
                                    findViewById<LinearLayout>(R.id.ll_newhouse_card)?.let{it.visibility = View.GONE}
                                } else {
                                    findViewById<LinearLayout>(R.id.ll_newhouse_card)?.let{it.visibility = View.VISIBLE}
                                    val houseAreaPriceObject =
                                        JSONAnalyze.getJSONObject(houseObject, "area")
                                    val housePriceUnit =
                                        JSONAnalyze.getJSONObject(houseObject, "sell_price")
                                    // This is a local price for the new-build card. It is separate
                                    // from the community-level sell price checked above.
                                    val sellHousePriceValue: String? =  JSONAnalyze.getJSONValue(housePriceUnit, "price")
                                    GlideUtil.loadImage(
                                        this@CommunityMarketDetailActivity, JSONAnalyze.getJSONValue(
                                            houseObject,
                                            "photo_src"
                                        ),
                                        R.drawable.no_photo_80x60, findViewById(R.id.housing_ico)
                                    )
                                    findViewById<TextView>(R.id.housing_name)?.let{it.text = JSONAnalyze.getJSONValue(houseObject, "build_name")}
                                    findViewById<TextView>(R.id.tv_housing_type_name)?.let{it.text = JSONAnalyze.getJSONValue(houseObject, "type_str")}
                                    // Uses the same zero test as elsewhere. Without a price the
                                    // card shows "暫無" in grey (#cccccc); otherwise it shows price
                                    // + unit in orange (#ff4400).
                                    val isNewHousePrice =
                                        !TextUtils.isEmpty(sellHousePriceValue) && sellHousePriceValue != "0.00" && sellHousePriceValue != "0.0"
                                    val housingAreaValue: String? =
                                        JSONAnalyze.getJSONValue(houseAreaPriceObject, "area")
                                    // An empty area hides both the area text and its divider line,
                                    // so no stray separator is left.
                                    if (TextUtils.isEmpty(housingAreaValue)) {
                                        findViewById<TextView>(R.id.tv_housing_area)?.let{it.visibility = View.GONE}
                                        findViewById<View>(R.id.housing_line)?.let{it.visibility = View.GONE}
                                    } else {
                                        findViewById<TextView>(R.id.tv_housing_area)?.let{it.visibility = View.VISIBLE}
                                        findViewById<View>(R.id.housing_line)?.let{it.visibility = View.VISIBLE}
                                        findViewById<TextView>(R.id.tv_housing_area)?.let{it.text = ("${housingAreaValue}${JSONAnalyze.getJSONValue(houseAreaPriceObject, "unit")}")}
                                    }

                                    findViewById<TextView>(R.id.tv_housing_address)?.let{it.text = JSONAnalyze.getJSONValue(houseObject, "address")}
                                    findViewById<TextView>(R.id.tv_housing_price)?.let{it.text = if (!isNewHousePrice) "暫無" else
                                    (sellHousePriceValue + "${JSONAnalyze.getJSONValue(housePriceUnit, "unit")}")
                                 }
                                    findViewById<TextView>(R.id.tv_housing_price)?.let{it.setTextColor(Color.parseColor(if (!isNewHousePrice) "#cccccc" else "#ff4400"))}
                                    // The click handler checks houseId again before jumping.
                                    // houseId!! only runs after that non-empty check.
                                    findViewById<LinearLayout>(R.id.ll_newhouse_card)?.let{it.setOnClickListener(object : View.OnClickListener{
                                        override fun onClick(v: View?) {
                                            if (!TextUtils.isEmpty(houseId) && houseId != "0") {
                                                jumpToNewhouseDetail(houseId!!)
                                            }
                                        }
                                    })}
                                }
                                // 房型
                                setCommunityName(communityName, housing_type, !TextUtils.isEmpty(houseId) && houseId != "0")
                                // from == "push" tells the room widget the page was opened from a
                                // notification. The last argument marks this as the detail screen.
                                detailWidget?.updateRoomUi(findViewById(R.id.ll_room), infoObject, housing_type, from == "push", null, "detail")

                                // 新成屋跳轉
                                findViewById<RichTextView>(R.id.rtv_community_name)?.let{it.setOnClickListener(object : View.OnClickListener{
                                    override fun onClick(v: View?) {
                                        if (!TextUtils.isEmpty(houseId) && houseId != "0") {
                                            jumpToNewhouseDetail(houseId!!)
                                        }
                                    }
                                })
                                }

                                // 关注数量
                                val followObject = JSONAnalyze.getJSONObject(infoObject, "follow")
                                // The follow count goes through toString before parsing, so a
                                // missing or non-numeric value is shown as 0.
                                // Counts above 99 are shown as "99+ 關注".
                                var label: String? = JSONAnalyze.getJSONValue(followObject, "count")
                                collect_num =
                                    label.toString().toIntOrNull() ?: 0
                                findViewById<TextView>(R.id.tv_collect_num)?.let{it.text = if (collect_num > 99) "99+ 關注" else ("${collect_num.toString()} 關注")}
                                findViewById<TextView>(R.id.tv_collect_num)?.let{it.setTextColor(
                                    if (isCollect) resources.getColor(com.lanvavio.log.R.color.color_222222) else resources.getColor(
                                    com.lanvavio.log.R.color.color_666666
                                ))}
                            }
                        }
                    } catch (e: Exception) {
                    }
                }

                // The loading state is cleared and a toast is shown. Nothing is retried.
                override fun onFailed() {
                    dismissLoading()
                    ToastUtil.showBaseToast(
                        this@CommunityMarketDetailActivity,
                        "加載社區數據失敗，請稍後重試"
                    )
                }
            })
    }

    /**
     * Dispatches by message code. 100/101 show and hide the follow tip, 200/201 show and hide the
     * share tip, 300 hides the follow-success card, 400/401 open and close the follow guide, 500
     * bumps a local search counter and 600 sends the effective-visit count. Several codes schedule
     * their own hide message, so removeMessages calls elsewhere cancel chains.
     */
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // Shows the follow tip and schedules its own hide 6 seconds later.
                100 -> {
                    findViewById<LinearLayout>(R.id.rl_collect_msg)?.visibility = View.VISIBLE
                    sendEmptyMessageDelayed(101, 6000)
                }
                101 -> findViewById<LinearLayout>(R.id.rl_collect_msg)?.visibility = View.GONE
                // Showing the share tip hides the follow tip and cancels that tip's pending hide,
                // so the two tips never overlap.
                200 -> {
                    findViewById<LinearLayout>(R.id.rl_share_msg)?.visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.rl_collect_msg)?.visibility = View.GONE
                    removeMessages(101)
                    sendEmptyMessageDelayed(201, 6000)
                }
                201 -> findViewById<LinearLayout>(R.id.rl_share_msg)?.visibility = View.GONE
                // The slide-out animation starts, but the view is set GONE right away.
                300 -> {
                    AnimationUtil.moveViewHorizontal(
                        findViewById(R.id.cv_collect_mind),
                        0f,
                        -1f,
                        500
                    )
                    findViewById<CardView>(R.id.cv_collect_mind)?.visibility = View.GONE
                }
                400 -> {
                    // The guide opens only if the community is still unfollowed when the 3-second
                    // delay ends. Following in the meantime makes the message do nothing.
                    if (!isCollect) {
                        AnimationUtil.moveViewHorizontal(
                            findViewById(R.id.ll_guide_collect),
                            1f,
                            0f,
                            500
                        )
                        findViewById<LinearLayout>(R.id.ll_guide_collect)?.visibility = View.VISIBLE
                        removeMessages(400)
                        NewGaUtils.doSendEvent(this@CommunityMarketDetailActivity,
                            "房價地圖",
                            "關注功能",
                            "引導關注的曝光")
                        // Stores a marker under "showCollectGuide" + communityId with the argument
                        // 60*60*24 = 86400. The scroll listener shows the guide only while that
                        // key reads back empty.
                        ACache.get(mContext).put(
                            "showCollectGuide${communityId}", "showCollectGuide", (60 * 60 * 24).toInt())
                        // Auto-closes the guide after 4 seconds through code 401.
                        sendEmptyMessageDelayed(401, 4000)
                    }
                }
                401 -> closeGuide()
                // Sends the visit span from start_time to now, both in epoch seconds. onDestroy
                // sends the same call again when the page closes.
                600 -> MarketUtil.sendEffectVisitCount(
                    this@CommunityMarketDetailActivity,
                    communityId,
                    start_time,
                    System.currentTimeMillis() / 1000
                )
                // Only queued from onCreate when from is "map_search". It counts the community in
                // the local search database after 5 seconds.
                500 -> searchDBHelper?.addMarketCountNum("market_key", "effective_community", true)
            }
            super.handleMessage(msg)
        }
    }

    /**
     * Registers this activity as the click listener for the header buttons, the section links and
     * the guide views. It then installs the scroll listener that drives the header title, the
     * follow tip and the one-shot exposure events.
     */
    private fun initView() {
        findViewById<ImageButton>(R.id.ib_back)?.setOnClickListener(this)
        findViewById<ImageButton>(R.id.ib_search)?.setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_collect)?.setOnClickListener(this)
        findViewById<ImageButton>(R.id.ib_share)?.setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_all_real_price)?.setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_sale_house_price)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_community_map)?.setOnClickListener (this)
        findViewById<TextView>(R.id.tv_contrast_market)?.setOnClickListener (this)
        findViewById<TextView>(R.id.tv_to_collect)?.setOnClickListener (this)
        findViewById<ImageView>(R.id.iv_close_guide)?.setOnClickListener (this)
        findViewById<RelativeLayout>(R.id.rl_to_guide)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_guide_collect)?.setOnClickListener (this)
        // These flags are locals captured by the scroll listener, so they live as long as the
        // listener. Each event therefore fires at most once per activity instance.
        var expField = false // 实价登录曝光量
        var expButton = false // 实价登录按钮曝光量
        var expGuider = false // 弹出窗引导
        var expForSale = false // 在售物件曝光
        var expForSaleButton = false // 在售物件按钮曝光
        var expMessage = false // 弹出窗口
        var expHouseMsg = false // 社区概况-曝光量
        var expHouseBrand = false // 品牌特色
        // Every callback looks views up again by id. Each section threshold is its offset minus
        // (screen height − 80dp), meaning the section edge has risen to 80dp above the bottom of
        // the screen.
        findViewById<BorderScrollView>(R.id.nsv_market)?.setOnScrollChanged(object :
            BorderScrollView.OnScrollChanged {
            override fun onScroll(x: Int, y: Int, oldx: Int, oldy: Int) {
                // At the very top the header shows a fixed title, and once scrolled it shows the
                // community name.
                if (y <= 0) {
                    findViewById<TextView>(R.id.tv_head_title)?.let{ it.setText("591實價登錄") }
                } else {
                    findViewById<TextView>(R.id.tv_head_title)?.let{ it.setText(communityName) }
                }
                // The tip needs three conditions: the scroll is within 35dp of the top, a list
                // entry was opened earlier (isClickItem), and the tip has not been handled yet.
                // The flag is set even when the page is already followed, so the tip is checked
                // only once.
                if (y <= ScreenSize.dipToPx(this@CommunityMarketDetailActivity, 35f) && !expMessage && isClickItem) {
                    if (!isCollect) {
                        findViewById<TextView>(R.id.tv_collect_msg)?.let{ it.text = "點擊關注，追蹤社區新案、實價登錄"}
                        mHandler.sendEmptyMessage(100)
                    }
                    expMessage = true
                }
                // The real-price button event needs both the block and its "see all" row to be
                // visible. Its threshold is the row's raw top offset, with no screen adjustment.
                if (findViewById<LinearLayout>(R.id.ll_real_price) != null && findViewById<LinearLayout>(R.id.ll_real_price).visibility == View.VISIBLE) {
                    if (findViewById<RelativeLayout>(R.id.rl_all_real_price) != null && findViewById<RelativeLayout>(R.id.rl_all_real_price).visibility == View.VISIBLE) {
                        if (y >= findViewById<RelativeLayout>(R.id.rl_all_real_price).top && !expButton) {
                            NewGaUtils.doSendEvent(this@CommunityMarketDetailActivity, "房價地圖", "社區詳情頁（全屏）", "實價登錄按鈕曝光")
                            expButton = true
                        }
                    }
                }
                // For example, with top 2000px, screen height 1920px and 80dp = 240px, the
                // threshold is 2000 − 1680 = 320, so the card event fires once y reaches 320.
                val positionField: Float = if (findViewById<LinearLayout>(R.id.ll_real_price) != null) {
                   (findViewById<LinearLayout>(R.id.ll_real_price).top - (ScreenSize.height - ScreenSize.dipToPx(this@CommunityMarketDetailActivity, 80f))).toFloat()
                } else 0F
                if (findViewById<LinearLayout>(R.id.ll_real_price)!= null && findViewById<LinearLayout>(R.id.ll_real_price).visibility == View.VISIBLE) {
                    if (y >= positionField && !expField) {
                        NewGaUtils.doSendEvent(this@CommunityMarketDetailActivity, "房價地圖", "社區詳情頁（全屏）", "實價登錄卡片曝光")
                        expField = true
                    }
                }
                // This one uses the block bottom and subtracts a further 44dp. For example, with
                // bottom 3000, height 1920, 80dp = 240 and 44dp = 132, the threshold is 3000 −
                // (1920 − 240 + 132) = 1188.
                val positionSaleFoot: Float = if (findViewById<LinearLayout>(R.id.ll_sale_house) != null) {
                    (findViewById<LinearLayout>(R.id.ll_sale_house).bottom - (ScreenSize.height - ScreenSize.dipToPx(this@CommunityMarketDetailActivity, 80f) + ScreenSize.dipToPx(this@CommunityMarketDetailActivity, 44f))).toFloat()
                 } else 0F
                if (findViewById<LinearLayout>(R.id.ll_sale_house) != null && findViewById<LinearLayout>(R.id.ll_sale_house).visibility == View.VISIBLE) {
                    if (findViewById<RelativeLayout>(R.id.rl_sale_house_price) != null && findViewById<RelativeLayout>(R.id.rl_sale_house_price).visibility == View.VISIBLE) {
                        if (y >= positionSaleFoot && !expForSaleButton) {
                            // The label is chosen in two steps. Without sale data it is the nearby
                            // label; with sale data, build_type "2" gives the building label and
                            // anything else gives the community label.
                            val where = if (isHaveSaleHouse) if (build_type == "2") "本棟在售按鈕曝光" else "社區在售按鈕曝光" else "周邊在售按鈕曝光"
                            NewGaUtils.doSendEvent(
                                this@CommunityMarketDetailActivity,
                                "房價地圖",
                                "社區詳情頁（全屏）",
                                where
                            )
                            expForSaleButton = true
                        }
                    }
                }
                // The card exposure uses the block's top edge, while the button exposure above
                // uses its bottom edge.
                val positionSale: Float = if (findViewById<LinearLayout>(R.id.ll_sale_house) != null) {
                    (findViewById<LinearLayout>(R.id.ll_sale_house).top - (ScreenSize.height - ScreenSize.dipToPx(this@CommunityMarketDetailActivity, 80f))).toFloat()
                } else 0F
                if (findViewById<LinearLayout>(R.id.ll_sale_house) != null && findViewById<LinearLayout>(R.id.ll_sale_house).visibility == View.VISIBLE) {
                    if (y >= positionSale && !expForSale) {
                        val where = if (isHaveSaleHouse) if (build_type == "2") "本棟在售曝光" else "社區在售曝光" else "周邊在售曝光"
                        NewGaUtils.doSendEvent(
                            this@CommunityMarketDetailActivity,
                            "房價地圖",
                            "社區詳情頁（全屏）",
                            where
                        )
                        expForSale = true
                    }
                }

                val positionHouseMsg: Float = if (findViewById<LinearLayout>(R.id.ll_house_msg) != null) {
                    (findViewById<LinearLayout>(R.id.ll_house_msg).top - (ScreenSize.height - ScreenSize.dipToPx(this@CommunityMarketDetailActivity, 80f))).toFloat()
                } else 0F
                if (findViewById<LinearLayout>(R.id.ll_house_msg) != null && findViewById<LinearLayout>(R.id.ll_house_msg).visibility == View.VISIBLE) { // 社区
                    if (y >= positionHouseMsg && !expHouseMsg) {
                        NewGaUtils.doSendEvent(this@CommunityMarketDetailActivity, "房價地圖", "社區詳情頁（全屏）", "社區概況-曝光量")
                        expHouseMsg = true
                    }
                }
                // Reaching the summary block may schedule the follow guide 3 seconds later, but
                // only if the per-community cache marker is absent. expGuider keeps this to one
                // attempt.
                if (findViewById<LinearLayout>(R.id.ll_house_msg) != null && findViewById<LinearLayout>(R.id.ll_house_msg).visibility == View.VISIBLE) {
                    if (y >= positionHouseMsg && !expGuider) {
                        // A non-empty cached value means the guide was shown within the stored
                        // period, so nothing is scheduled.
                        if (TextUtils.isEmpty(ACache.get(this@CommunityMarketDetailActivity).getAsString("showCollectGuide${communityId}"))) {
                            mHandler.sendEmptyMessageDelayed(400, 3000)
                        }
                        expGuider = true
                    }
                }

                // A missing brand image gives a threshold of 0, but the visibility check next to
                // it still gates the event.
                val positionHouseBrand: Float = if (findViewById<ImageView>(R.id.iv_brand) != null) {
                    (findViewById<ImageView>(R.id.iv_brand).top - (ScreenSize.height - ScreenSize.dipToPx(this@CommunityMarketDetailActivity, 80f))).toFloat()
                } else 0F
                if (findViewById<ImageView>(R.id.iv_brand) != null && findViewById<ImageView>(R.id.iv_brand).visibility == View.VISIBLE) { // 品牌特色
                    if (y >= positionHouseBrand && !expHouseBrand) {
                        NewGaUtils.doSendEvent(this@CommunityMarketDetailActivity, "房價地圖", "社區詳情頁（全屏）", "品牌特色-曝光量")
                        expHouseBrand = true
                    }
                }
            }
        })
    }


    /**
     * Slides the guide out, hides it and cancels a pending auto-close. The removal keeps a manual
     * close from being followed by a second close from code 401.
     */
    private fun closeGuide () {
        AnimationUtil.moveViewHorizontal(findViewById(R.id.ll_guide_collect), 0f, 1f, 500)
        findViewById<LinearLayout>(R.id.ll_guide_collect)?.visibility = View.GONE
        mHandler?.removeMessages(401)
    }

    /**
     * Dispatches by view id. A null view matches no branch.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ib_back -> finish()
            R.id.ib_search -> startActivity(Intent(this, CommunityMarketSearchActivity::class.java))
            // Toggles follow with source "detail". If the guide is open it is closed, because
            // following makes it pointless.
            R.id.rl_collect ->{
                doCollect("detail")
                if (findViewById<LinearLayout>(R.id.ll_guide_collect)?.visibility == View.VISIBLE) {
                    closeGuide()
                }
            }

            // The share link is built from communityId. The dialog shows the prebuilt
            // shareContent, and only the "fb" and "line" choices log an event.
            R.id.ib_share -> {
                val webUrl = "https://m.market.example/v2/market/community/${communityId}?s=a"
                val shareDialog = ShareDialog(this, "community", shareContent, from, "", webUrl)
                shareDialog.showDialog()
                shareDialog.setOnShareClickListener(object : ShareDialog.OnShareClickListener{
                    override fun onShareClick(type: String?) {
                        when (type) {
                            "fb" -> NewGaUtils.doSendEvent(this@CommunityMarketDetailActivity,
                                "房價地圖",
                                "社區詳情頁（全屏）",
                                "Facebook分享")
                            "line" -> NewGaUtils.doSendEvent(this@CommunityMarketDetailActivity,
                                "房價地圖",
                                "社區詳情頁（全屏）",
                                "Line分享")
                        }
                    }
                })


            }
            // 全部实价登录
            R.id.rl_all_real_price -> {
                // Push-opened pages log one extra event before the normal entry event. The same
                // pattern is used by the other list entries below.
                if (from == "push") NewGaUtils.doSendEvent(
                    this@CommunityMarketDetailActivity,
                    "社區行情",
                    "詳情頁",
                    "實價登錄_推送"
                )
                NewGaUtils.doSendEvent(
                    this@CommunityMarketDetailActivity,
                    "房價地圖",
                    "社區詳情頁（全屏）",
                    "實價登錄列表頁-入口按鈕"
                )
                // Opens the full real-price list. isDoubleTab is true only when has_sale_ctrl is
                // non-empty and not "0".
                val marketrf = Intent(
                    this@CommunityMarketDetailActivity,
                    CommunityMarketRealPriceSalesControlActivity::class.java
                )
                marketrf.putExtra("post_id", communityId)
                marketrf.putExtra("title", communityName)
                marketrf.putExtra("from", "community_detail")
                marketrf.putExtra("type", "realprice")
                marketrf.putExtra("housing_type", housing_type)
                if (!TextUtils.isEmpty(has_sale_ctrl) && has_sale_ctrl != "0") {
                    marketrf.putExtra("isDoubleTab", true)
                } else {
                    marketrf.putExtra("isDoubleTab", false)
                }
                startActivity(marketrf)
                isClickItem = true
            }
            // 全部在售
            R.id.rl_sale_house_price -> {
                // The event wording follows isHaveSaleHouse. The target screen and its extras are
                // the same in both cases.
                if (isHaveSaleHouse) {
                    if (from == "push") NewGaUtils.doSendEvent(
                        this@CommunityMarketDetailActivity,
                        "社區行情",
                        "詳情頁",
                        "社區在售按鈕_推送"
                    )
                    NewGaUtils.doSendEvent(
                        this@CommunityMarketDetailActivity,
                        "房價地圖",
                        "社區詳情頁（全屏）",
                        if (build_type == "2") "本棟在售列表頁-入口按鈕" else "社區在售列表頁-入口按鈕"
                    )
                } else {
                    if (from == "push") NewGaUtils.doSendEvent(
                        this@CommunityMarketDetailActivity,
                        "社區行情",
                        "詳情頁",
                        "周邊在售按鈕_推送"
                    )
                    NewGaUtils.doSendEvent(
                        this@CommunityMarketDetailActivity,
                        "房價地圖",
                        "社區詳情頁（全屏）",
                        "周邊在售列表頁-入口按鈕"
                    )
                }
                // Extras go through a Bundle here. isFromPush is derived from from, while the
                // "from" extra is always "community_detail".
                val intent =
                    Intent(this@CommunityMarketDetailActivity, CommunityMarketSaleHouseActivity::class.java)
                val bundle = Bundle()
                bundle.putString("post_id", communityId)
                bundle.putString("title", communityName)
                bundle.putString("fromActivity", "market_detail")
                bundle.putBoolean("isFromPush", from == "push")
                bundle.putString("from", "community_detail")
                intent.putExtras(bundle)
                // isClickItem is set after launching, so that back on this page, scrolling near
                // the top can trigger the follow tip.
                mContext!!.startActivity(intent)
                isClickItem = true
            }
            R.id.tv_contrast_market -> {
                if (from == "push") NewGaUtils.doSendEvent(
                    this@CommunityMarketDetailActivity,
                    "社區行情",
                    "詳情頁",
                    "周邊地圖_推送"
                )
                NewGaUtils.doSendEvent(
                    this@CommunityMarketDetailActivity,
                    "房價地圖",
                    "社區詳情頁（全屏）",
                    "點擊<附近社區比一比>按鈕"
                )
                // Opens the map screen with show_type "4" and "market_detail" as the source.
                val mIntent = Intent(this@CommunityMarketDetailActivity, CommunityMarketMapActivity::class.java)
                val mBundle = Bundle()
                mBundle.putString("post_id", communityId)
                mBundle.putString("name", communityName)
                mBundle.putString("show_type", "4")
                mBundle.putString("from", "market_detail")
                mIntent.putExtras(mBundle)
                startActivity(mIntent)
            }
            // Passes the parsed coordinates. They are still 0.0 if the detail response has not
            // been parsed.
            R.id.ll_community_map -> {
                val airIntent =
                    Intent(this@CommunityMarketDetailActivity, CommunityMarketStreetViewActivity::class.java)
                val airBundle = Bundle()
                airBundle.putDouble("lat", lat)
                airBundle.putDouble("lng", lng)
                airBundle.putString("communityName", communityName)
                airIntent.putExtras(airBundle)
                startActivity(airIntent)
            }

            // This link sits in the follow-success card and opens the followed-community list.
            R.id.tv_to_collect -> {
                NewGaUtils.doSendEvent(
                    this@CommunityMarketDetailActivity,
                    "房價地圖",
                    "關注功能",
                    "從<關注成功彈窗>進入"
                )
                startActivity(Intent(this, MyCollectCommunityActivity::class.java))
            }
            R.id.iv_close_guide -> closeGuide()
            // Follows with source "guide", so the success event gets the guide label, and then
            // closes the guide.
            R.id.rl_to_guide -> {
                doCollect("guide")
                closeGuide()
            }
        }
    }

    /**
     * Asks the server for the current follow status and count, identified by device id with
     * device_type "4". The fields are read from the top level of the reply, not from a "data"
     * object.
     */
    private fun getCommunityCollectStatus() {
        val pairList: MutableMap<String, String> = HashMap()
        pairList["id"] = communityId
        val soleId = MobileUtil.getSoleId(this)
        pairList["device_id"] = soleId
        pairList["device_type"] = "4"

        HttpHelper.getUrlCommon(this, Urls.URL_COMMUNITY_COLLECT_STATUS, pairList,
            object : CommonResultCallBack() {
                override fun onSuccess(result: String) {
                    super.onSuccess(result)
                    try {
                        val `object` = JSONAnalyze.getJSONObject(result)
                        // The status and count are read from the top level of the reply.
                        val statusStr: String? = JSONAnalyze.getJSONValue(`object`, "status")
                        val collectStr: String? = JSONAnalyze.getJSONValue(`object`, "count")
                        isCollect = "1" == statusStr
                        // 更新关注状态
                        findViewById<ImageView>(R.id.iv_collect)?.let{it.setBackgroundResource(
                            if(isCollect) R.drawable.ic_market_new_collected else R.drawable.ic_market_new_collect
                        )}
                        // A missing or non-numeric count throws inside the try, leaving the count
                        // text as it was while the icon is already updated.
                        collect_num = collectStr.toString().toInt()
                        findViewById<TextView>(R.id.tv_collect_num)?.let {
                            it.text = if (collect_num > 99) {"99+ 關注"} else {"${collect_num} 關注"}
                        }
                        findViewById<TextView>(R.id.tv_collect_num)?.let{
                            it.setTextColor(if (isCollect) resources.getColor(com.lanvavio.log.R.color.color_222222) else resources.getColor(com.lanvavio.log.R.color.color_666666))
                        }
                    } catch (e: Exception) {
                    }
                }
            })
    }
    /**
     * Renders the name header in one of three ways: with a type tag and an arrow when a linked
     * house exists, as plain text when house_type is "0", or with a tag and no arrow otherwise.
     */
    private fun setCommunityName(name: String?, house_type: String, isCanJump: Boolean) {
        // The type codes map as "2" 新成屋, "1" 預售屋 and "4" 預推案. Any other code gives an empty tag.
        if (isCanJump) {
            var text = ""
            text = if ("2" == house_type) {
                "新成屋"
            } else if ("1" == house_type) {
                "預售屋"
            } else if ("4" == house_type) {
                "預推案"
            } else {
                ""
            }
            // The builder chain is null-safe at each step, so if any step returns null the
            // remaining parts are skipped.
            findViewById<RichTextView>(R.id.rtv_community_name)?.let {
                it.clear()?.addText(name!!, 18f, com.lanvavio.log.R.color.color_222222, true)
                    ?.addEmptyText("  ")
                    ?.addTagText(text, 11f, com.lanvavio.log.R.color.color_ffffff, R.drawable.bg_gradient_blue)
                    ?.addEmptyText("  ")?.addImage(R.drawable.icon_arrow_right_bold, 5f, 8f)?.build()
            }
        } else if (house_type == "0") {
            // Plain text only, with no tag and no arrow.
            findViewById<RichTextView>(R.id.rtv_community_name)?.let { it.text = (name) }
        } else {
            // Same tag mapping as above, for a community without a linked house. For example, type
            // "1" gives name + 預售屋 and no arrow.
            var text = ""
            text = if ("2" == house_type) {
                "新成屋"
            } else if ("1" == house_type) {
                "預售屋"
            } else if ("4" == house_type) {
                "預推案"
            } else {
                ""
            }
            findViewById<RichTextView>(R.id.rtv_community_name)?.let {
                it.clear()?.addText(name!!, 18f, com.lanvavio.log.R.color.color_222222, true)
                    ?.addEmptyText("  ")
                    ?.addTagText(text, 11f, com.lanvavio.log.R.color.color_ffffff, R.drawable.bg_gradient_blue)
                    ?.build()
            }

        }
    }

    /**
     * Logs a browse count keyed "housing:browse_" + id, sets the tracking banner id and opens the
     * new-build detail page with "community_detail" as the source.
     */
    private fun jumpToNewhouseDetail(houseid: String) {
        MarketUtil.sendSingleMarketDataCount(this, "housing:browse_${houseid}")
        BannerTracking.setBannerId(this, "3234")
        val intent = Intent(this, NewHouseDetailPlusActivity::class.java)
        val bundle = Bundle()
        bundle.putString("post_id", houseid)
        bundle.putString("where_from", "community_detail")
        intent.putExtras(bundle)
        startActivity(intent)
    }
    /**
     * The order matters: the layout must be set before any findViewById, the ids must be read
     * before the helpers and the widget are built with them, and initView must run before
     * getDataInfo so the listeners exist when data arrives.
     */
    override fun onCreate(savedInstanceState: Bundle?){
        super.onCreate(savedInstanceState)
        // Removes the window title. The M+ branch below then lays the content under a light status
        // bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_community_market_detail)
        StatusBarSpecial.applyStatusBarStyle(this)
        StatusBarSpecial.applyViewTop(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window ?.decorView?.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        // isFirst is reset so that the first onResume after creation skips the status refresh.
        mContext = this
        isFirst = true

        val mBundle: Bundle? = intent?.extras
        if (mBundle != null) {
            // containsKey only guards against a missing key. A present key holding null becomes
            // the string "null" through toString.
            communityId = if (mBundle.containsKey("post_id")) mBundle.getString("post_id")
                .toString() else ""
            sid = if (mBundle.containsKey("sid")) mBundle.getString("sid").toString() else ""
            scroll_type =
                if (mBundle.containsKey("scroll_type")) mBundle.getString("scroll_type")
                    .toString() else ""
            position_name =
                if (mBundle.containsKey("position_name")) mBundle.getString("position_name")
                    .toString() else ""
            from = if (mBundle.containsKey("from")) mBundle.getString("from")
                .toString() else ""
            newTag = if (mBundle.containsKey("new")) mBundle.getString("new")
                .toString() else ""
        }
        // The follow table helper, screenshot-share helper, detail widget and search database
        // helper are all created before any request runs.
        communityHelper = CommunityCollectSQLHelper(this)

        //分享截图
        val url = "https://m.market.example/v2/market/community/${communityId}?s=a"
        // The helper gets the same share link that the share button builds. onResume and onPause
        // register and unregister its observer.
        screenshotUtil = ScreenshotUtil(this, "community", url, from)
        screenshotUtil?.init()

         // 社区详情小部件
        detailWidget =
            CommunityMarketDetailWidget(this, communityId, from == "push", position_name)
        searchDBHelper = CommunitySearchDBHelper.getInstance(this@CommunityMarketDetailActivity)
        initView()
        // Only the detail request starts here. The trend section is requested separately by the
        // widget on the next line.
        getDataInfo()
        // The trend chart is loaded separately with sid into the WebView and its tab, message and
        // container views.
        detailWidget?.updateTrend(sid, findViewById(R.id.webView), findViewById(R.id.stl_trend), findViewById(R.id.rl_trend_msg), findViewById(R.id.tv_trend_msg), findViewById(R.id.ll_trend), "detail")
        MarketUtil.sendMarketEntranceCount(this, from)
        MarketUtil.sendMarketVisitCount(this, communityId!!)
        if (from == "push") NewGaUtils.doSendEvent(
            this@CommunityMarketDetailActivity,
            "社區行情",
            "詳情頁",
            "社區詳情頁曝光_推送"
        )
        // Only map-search arrivals schedule the local counter bump (code 500) after 5 seconds.
        if (from == "map_search") {
            mHandler.sendEmptyMessageDelayed(500, 5000);
        }
        NewGaUtils.doSendEvent(this@CommunityMarketDetailActivity, "房價地圖", "社區詳情頁（全屏）", "社區詳情頁展開")

        // Stamped in seconds, and used by code 600 five seconds later and by onDestroy.
        start_time = System.currentTimeMillis() / 1000
        mHandler.sendEmptyMessageDelayed(600, 5000)
    }

    /**
     * Sends the visit span on close, clears every queued handler message so no delayed tip or
     * counter runs after destruction, and stops the screenshot helper's handler.
     */
    override fun onDestroy() {
        super.onDestroy()
        MarketUtil.sendEffectVisitCount(
            this,
            communityId,
            start_time,
            System.currentTimeMillis() / 1000
        )
        // A null token removes all callbacks and messages for this handler, including codes 200,
        // 400 and 600.
        mHandler?.removeCallbacksAndMessages(null)
        screenshotUtil?.onRemoveHandler()
        // The WebView is hidden and its drawing cache released as the page goes away.
        if (findViewById<WebView>(R.id.webView) != null) {
            findViewById<WebView>(R.id.webView)?.let{it.settings?.setBuiltInZoomControls(true)}
            findViewById<WebView>(R.id.webView)?.let{it.visibility = View.GONE}
            findViewById<WebView>(R.id.webView)?.let{it.setDrawingCacheEnabled(true)}
            findViewById<WebView>(R.id.webView)?.let{it.destroyDrawingCache()}
        }
    }

    /**
     * Stops watching for screenshots while the page is not in the foreground.
     */
    override fun onPause() {
        super.onPause()
        screenshotUtil?.unregisterContentObserver()
    }

    /**
     * Re-registers the screenshot observer on every resume.
     */
    override fun onResume() {
        super.onResume()
        screenshotUtil?.registerContentObserver()
        // This picks up follow changes made on other screens, for example the followed-community
        // list opened from the success card.
        if (!isFirst) { // 非首次顯示時刷新關注狀態
            getCommunityCollectStatus()
        }
        isFirst = false
    }

    /**
     * 標記已點擊列表入口
     */
    fun setClickItem() {
        // Public entry that other code can use to set the same flag the list entries set, enabling
        // the top-of-page follow tip.
        isClickItem = true
    }

    private fun doCollect(from: String) {
        val wasCollect = isCollect
        val url: String = if (wasCollect) Urls.URL_COMMUNITY_UNCOLLECT else Urls.URL_COMMUNITY_COLLECT
        val pairList: MutableMap<String, String> = HashMap()
        pairList["id"] = communityId
        val soleId = MobileUtil.getSoleId(this)
        pairList["device_id"] = soleId
        // device_type "4" matches the status request, so both calls identify the same device.
        pairList["device_type"] = "4"
        HttpHelper.getUrlCommon(this, url, pairList, object : CommonResultCallBack() {
            override fun onSuccess(result: String) {
                super.onSuccess(result)
                try {
                    val `object` = JSONAnalyze.getJSONObject(result)
                    val status = JSONAnalyze.getJSONValue(`object`, "status")
                    // Any other status, or a parse failure, leaves everything unchanged and shows
                    // no feedback.
                    if ("1" == status) {
                        // Unfollow path: it clears the tip messages and, if the success card is
                        // still showing, cancels its auto-hide (code 300) and hides it at once.
                        if (wasCollect) {
                            communityHelper?.updateCommunityFav(
                                communityHelper,
                                communityId, "0"
                            )
                            isCollect = false
                            findViewById<ImageView>(R.id.iv_collect)?.let{it.setBackgroundResource(R.drawable.ic_market_new_collect)}
                            NewGaUtils.doSendEvent(
                                this@CommunityMarketDetailActivity,
                                "房價地圖",
                                "關注功能",
                                "總取消關注"
                            )
                            mHandler?.removeMessages(101)
                            mHandler?.removeMessages(100)
                            findViewById<LinearLayout>(R.id.rl_collect_msg)?.visibility = View.GONE
                            if (findViewById<CardView>(R.id.cv_collect_mind)?.visibility == View.VISIBLE) {
                                mHandler?.removeMessages(300)
                                AnimationUtil.moveViewHorizontal(
                                    findViewById(R.id.cv_collect_mind),
                                    0f,
                                    -1f,
                                    500
                                )
                                findViewById<CardView>(R.id.cv_collect_mind)?.visibility = View.GONE
                            }
                            // The count is adjusted locally by one rather than reloaded. For
                            // example, 100 → 99 changes the text from "99+ 關注" to "99 關注".
                            collect_num -= 1
                            findViewById<TextView>(R.id.tv_collect_num)?.let{it.text = (if (collect_num > 99) "99+ 關注" else ("$collect_num 關注"))}
                            findViewById<TextView>(R.id.tv_collect_num)?.let{it.setTextColor(resources.getColor(com.lanvavio.log.R.color.color_666666))}
                        } else {
                            // Follow path: it records "1" locally, hides the follow tip and
                            // cancels its show and hide messages.
                            communityHelper?.updateCommunityFav(
                                communityHelper,
                                communityId, "1"
                            )
                            isCollect = true
                            findViewById<ImageView>(R.id.iv_collect)?.let{it.setBackgroundResource(R.drawable.ic_market_new_collected)}
                            findViewById<LinearLayout>(R.id.rl_collect_msg)?.let{it.visibility = View.GONE}
                            mHandler?.removeMessages(100)
                            mHandler?.removeMessages(101)
                            // This checks the activity's from field, not the parameter, to decide
                            // on the push-specific event.
                            if (this@CommunityMarketDetailActivity.from == "push") NewGaUtils.doSendEvent(
                                this@CommunityMarketDetailActivity,
                                "社區行情",
                                "詳情頁",
                                "關注社區_推送"
                            )
                            NewGaUtils.doSendEvent(
                                this@CommunityMarketDetailActivity,
                                "房價地圖",
                                "關注功能",
                                "總關注"
                            )
                            // The parameter picks the success label: "detail" splits on build_type
                            // "2", and "guide" uses its own label.
                            when (from) {
                                "detail" -> NewGaUtils.doSendEvent(
                                    this@CommunityMarketDetailActivity,
                                    "房價地圖",
                                    "關注功能",
                                    if (build_type == "2") "詳情頁(全屏)非社區-關注成功" else "詳情頁(全屏)-關注成功"
                                )
                                "guide" -> NewGaUtils.doSendEvent(
                                    this@CommunityMarketDetailActivity,
                                    "房價地圖",
                                    "關注功能",
                                    "引導關注-關注成功"
                                )
                            }
                            // The success card slides in and code 300 hides it 3 seconds later.
                            // Unfollowing before then cancels that message.
                            AnimationUtil.moveViewHorizontal(
                                findViewById(R.id.cv_collect_mind),
                                -1f,
                                0f,
                                500
                            )
                            findViewById<CardView>(R.id.cv_collect_mind)?.visibility = View.VISIBLE
                            mHandler?.sendEmptyMessageDelayed(300, 3000)
                            // For example, 99 + 1 = 100 turns the text into "99+ 關注", and the
                            // colour switches to the darker followed shade.
                            collect_num += 1
                            findViewById<TextView>(R.id.tv_collect_num)?.let{it.text =(if (collect_num > 99) "99+ 關注" else "$collect_num 關注")}
                            findViewById<TextView>(R.id.tv_collect_num)?.let{it.setTextColor(resources.getColor(com.lanvavio.log.R.color.color_222222))}

                        }
                    }
                } catch (e: Exception) {
                }
            }
        })
    }



}
