/*
 * Shows the detail page for one recorded property sale: this Activity reads the sale id, floor and
 * parking-split flag from its launch extras, posts them to a detail endpoint, and fills a fixed
 * layout from the JSON reply. onCreate must run initView before getDataInfo, because initView
 * creates the two RecyclerView adapters that the network callback later fills through addData.
 * Tapping a header estimate marker, or a marker or help icon inside a parking row, opens a
 * DetailUpInfoDialog popup next to the tapped view. The popup gets different text depending on the
 * row's estimate flag. Every close path closes the page, sends an analytics event and plays the
 * same exit animation.
 */
package com.lanvavio.android.community.market

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lanvavio.android.community.adapter.CommunityRealPriceByMoveAdapter
import com.lanvavio.android.community.adapter.CommunityRealPriceDetailByCarInfoAdapter
import com.lanvavio.android.community.entity.CommunityRealPriceByMoveBean
import com.lanvavio.android.community.entity.RealPriceByCarInfoBean
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.config.Urls
import com.lanvavio.android.house591.interfaces.CommonResultCallBack
import com.lanvavio.android.house591.util.HttpHelper
import com.lanvavio.android.house591.util.NewGaUtils
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.lanvavio.android.newhouse.model.JSONAnalyze
import com.lanvavio.android.newhouse.view.dialog.DetailPayInfoDialog
import com.lanvavio.android.newhouse.view.dialog.DetailUpInfoDialog
import com.android.util.ScreenSize
import com.android.view.BorderScrollView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Screen for one sale record; it is also the click listener for the back button, the two header
 * estimate markers and the address notice icon, all of which it registers in initView.
 */
class CommunityMarketRealPriceDetailActivity : BaseActivity(), View.OnClickListener {
    /**
     * One popup instance, built in onCreate, that all estimate and help taps reuse; every caller
     * checks it for null before showing it.
     */
    private var infoDialog: DetailUpInfoDialog? = null
    /**
     * Popup used only by the iv_mortgage_calculator and iv_address_notice branch of onClick, which positions it by x
     * alone.
     */
    private var downInfoDialog: DetailPayInfoDialog? = null
    private var mContext: Context? = null

    /**
     * These three values come from the launch extras and become the POST body. Each defaults to an
     * empty string when its key is absent, so the request always carries all three keys.
     */
    private var split_park: String = ""
    private var floor: String = ""
    private var id_2: String = ""

    /**
     * Both adapters start with empty lists in initView. getDataInfo only appends to them, so rows
     * accumulate if getDataInfo is called more than once.
     */
    private var moveRealPriceAdapter: CommunityRealPriceByMoveAdapter? = null
    private var carInfoAdapter: CommunityRealPriceDetailByCarInfoAdapter? = null
    /**
     * Empty until a successful response sets it; the scroll listener copies it into the header
     * title, so scrolling before the reply arrives shows an empty title.
     */
    private var addressName: String = ""


    /**
     * Posts floor, id and split_park, then fills every section of the page from the reply's data
     * object. Nothing is drawn unless status equals "1" and data is non-empty. The loading
     * indicator is cleared on both success and failure.
     */
    private fun getDataInfo() {
        val scrollView = findViewById<BorderScrollView>(R.id.nsv_market)
        // The loading state is tied to the scroll container, so the whole page body waits on this
        // single request.
        showLoading(scrollView)
        val postParams: MutableMap<String, String> = HashMap()
        postParams["floor"] = floor
        postParams["id"] = id_2
        postParams["split_park"] = split_park
        HttpHelper.postUrlCommon(
            this,
            Urls.POST_URL_COMMUNITY_REAL_PRICE_DETAIL,
            postParams,
            object : CommonResultCallBack() {
                override fun onSuccess(result: String) {
                    super.onSuccess(result)
                    // Every step below runs inside this try. The matching catch swallows any
                    // exception, so a failure halfway leaves the views filled so far and quietly
                    // skips the rest, including both lists.
                    try {
                        // Dismissed before parsing, so a parse failure cannot leave the spinner
                        // showing.
                        dismissLoading()
                        val jsonObject = JSONAnalyze.getJSONObject(result)
                        val status = JSONAnalyze.getJSONValue(jsonObject, "status")
                        // Any other status, or an empty data object, leaves the layout as
                        // inflated, with no message and no retry.
                        if (status == "1") {
                            val data = JSONAnalyze.getJSONObject(jsonObject, "data")
                            if (data != null && data.length() > 0) {
                                val address = JSONAnalyze.getJSONValue(data, "address")
                                val match_type = JSONAnalyze.getJSONValue(data, "match_type")
                                val ivAddressNotice =
                                    findViewById<ImageView>(R.id.iv_address_notice)
                                // A match_type of "2" shows the address notice icon; any other
                                // value, including a missing one, hides it.
                                ivAddressNotice
                                    ?.visibility = if (match_type == "2") View.VISIBLE else View.GONE
                                addressName = address
                                val tvCommunityName =
                                    findViewById<TextView>(R.id.tv_community_name)
                                tvCommunityName?.text = "${address}"
                                val month = JSONAnalyze.getJSONValue(data, "month")
                                val tvHouseTime = findViewById<TextView>(R.id.tv_house_time)
                                tvHouseTime?.text = "${month}"

                                // The explanatory line has two sources. When is_special is "1" it
                                // shows context with one prefix, otherwise tips with another. In
                                // both cases it is shown only when the chosen string is non-null
                                // and non-empty.
                                val context = JSONAnalyze.getJSONValue(data, "context")
                                val isSpecial = JSONAnalyze.getJSONValue(data, "is_special")
                                if (isSpecial == "1") {
                                    if (context == null || context.length == 0) {
                                        val tvSpecialTransaction =
                                            findViewById<TextView>(R.id.tv_special_transaction)
                                        tvSpecialTransaction?.visibility = View.GONE
                                    } else {
                                        val tvSpecialTransaction =
                                            findViewById<TextView>(R.id.tv_special_transaction)
                                        tvSpecialTransaction?.visibility = View.VISIBLE
                                    }
                                    // The text is set even when the view was just hidden, so a
                                    // hidden line still holds the prefix followed by the empty or
                                    // null value.
                                    val tvSpecialTransaction =
                                        findViewById<TextView>(R.id.tv_special_transaction)
                                    tvSpecialTransaction?.text = "特殊交易：$context"

                                } else {
                                    val tips = JSONAnalyze.getJSONValue(data, "tips")
                                    if (tips == null || tips.length == 0) {
                                        val tvSpecialTransaction =
                                            findViewById<TextView>(R.id.tv_special_transaction)
                                        tvSpecialTransaction?.visibility = View.GONE
                                    } else {
                                        val tvSpecialTransaction =
                                            findViewById<TextView>(R.id.tv_special_transaction)
                                        tvSpecialTransaction?.visibility = View.VISIBLE
                                    }
                                    val tvSpecialTransaction =
                                        findViewById<TextView>(R.id.tv_special_transaction)
                                    tvSpecialTransaction?.text = "591提示：$tips"
                                }

                                // Each element of the tag array becomes its own inflated tag view,
                                // added to ll_tag1 in array order. Views are only ever added,
                                // never cleared, so a second load would show the tags twice.
                                val tagList = JSONAnalyze.getJSONArray(data, "tag")
                                val len = tagList.length()
                                for (i in 0 until len) {
                                    val inflater = layoutInflater
                                    val view =
                                        if (inflater != null) inflater.inflate(
                                            R.layout.item_real_price_tag,
                                            null
                                        ) else null
                                    // Each tag is sized to its own text.
                                    val lParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                                    view?.layoutParams = lParams
                                    val tvTag =
                                        if (view != null) view.findViewById<TextView>(R.id.tv_real_price_tag) else null
                                    tvTag?.text = tagList.get(i).toString()
                                    // The tag view is inflated with no parent, so adding it to
                                    // ll_tag1 here is what attaches it. The same wrap-content
                                    // params are then reapplied to the container itself.
                                    findViewById<LinearLayout>(R.id.ll_tag1).addView(view)
                                    val tag1: LinearLayout = findViewById(R.id.ll_tag1)
                                    tag1.layoutParams = lParams
                                }

                                // The unit price and build area each come as a {value, unit} pair,
                                // drawn into separate value and unit TextViews.
                                val unitPriceJson =
                                    JSONAnalyze.getJSONObject(data, "unit_price")
                                val price = JSONAnalyze.getJSONValue(unitPriceJson, "price")
                                val unit = JSONAnalyze.getJSONValue(unitPriceJson, "unit")
                                val tvPrice = findViewById<TextView>(R.id.tv_price)
                                tvPrice?.text = price
                                val tvPriceUnit = findViewById<TextView>(R.id.tv_price_unit)
                                tvPriceUnit?.text = unit

                                val buildAreaJson = JSONAnalyze.getJSONObject(data, "build_area")
                                val area = JSONAnalyze.getJSONValue(buildAreaJson, "area")
                                val unit_area = JSONAnalyze.getJSONValue(buildAreaJson, "unit")
                                val tvArea = findViewById<TextView>(R.id.tv_area)
                                tvArea?.text = area
                                val tvAreaUnit = findViewById<TextView>(R.id.tv_area_unit)
                                tvAreaUnit?.text = unit_area

                                val totalPrice = JSONAnalyze.getJSONValue(data, "total_price")
                                val tvTotalPrice = findViewById<TextView>(R.id.tv_total_price)
                                tvTotalPrice?.text = totalPrice

                                // The three parking sub-lines under price, area and total are
                                // shown together only when has_park is "1"; any other value hides
                                // all three.
                                val hasPark = JSONAnalyze.getJSONValue(data, "has_park")
                                if (hasPark == "1") {
                                    val tvPriceMsg = findViewById<TextView>(R.id.tv_price_msg)
                                    tvPriceMsg?.visibility = View.VISIBLE
                                    val llAreaMsg = findViewById<LinearLayout>(R.id.ll_area_msg)
                                    llAreaMsg?.visibility = View.VISIBLE
                                    val llTotalPriceMsg =
                                        findViewById<LinearLayout>(R.id.ll_total_price_msg)
                                    llTotalPriceMsg?.visibility = View.VISIBLE
                                } else {
                                    val tvPriceMsg = findViewById<TextView>(R.id.tv_price_msg)
                                    tvPriceMsg?.visibility = View.GONE
                                    val llAreaMsg = findViewById<LinearLayout>(R.id.ll_area_msg)
                                    llAreaMsg?.visibility = View.GONE
                                    val llTotalPriceMsg =
                                        findViewById<LinearLayout>(R.id.ll_total_price_msg)
                                    llTotalPriceMsg?.visibility = View.GONE
                                }

                                // split_park is parsed as an integer. "1" sets one label on
                                // tv_price_msg and any other value sets the other, including a
                                // blank or non-numeric value such as the "" default.
                                if (split_park != null) {
                                    if (split_park.toIntOrNull() == 1) {
                                        val tvPriceMsg = findViewById<TextView>(R.id.tv_price_msg)
                                        tvPriceMsg?.text = "已扣車位"

                                    } else {
                                        val tvPriceMsg = findViewById<TextView>(R.id.tv_price_msg)
                                        tvPriceMsg?.text = "含車位價格"
                                    }
                                }

                                // Only the area and estimate fields of real_park_area are used to
                                // build the parking-area label and its estimate marker.
                                val realParkAreaJson =
                                    JSONAnalyze.getJSONObject(data, "real_park_area")
                                val real_park_area =
                                    JSONAnalyze.getJSONValue(realParkAreaJson, "area")
                                JSONAnalyze.getJSONValue(realParkAreaJson, "unit")
                                val area_estimate =
                                    JSONAnalyze.getJSONValue(realParkAreaJson, "estimate")

                                // A missing, empty or "-" area gets the generic label. Otherwise
                                // the number is placed inside the label, so "12.5" is shown
                                // between the prefix and the unit character.
                                if (real_park_area == null || real_park_area.length == 0 || real_park_area == "-") {
                                    val tvAreaMsg = findViewById<TextView>(R.id.tv_area_msg)
                                    tvAreaMsg?.text = "含車位坪數"
                                } else {
                                    val tvAreaMsg = findViewById<TextView>(R.id.tv_area_msg)
                                    tvAreaMsg?.text = "含車位${real_park_area}坪"
                                }

                                // The area estimate marker appears only when estimate is "1".
                                // Tapping it goes through onClick, which shows the shared estimate
                                // tip.
                                val tvAreaGu = findViewById<TextView>(R.id.tv_area_gu)
                                tvAreaGu
                                    ?.visibility =
                                    if (area_estimate == "1") View.VISIBLE else View.GONE

                                // Same rule as the area above, applied to the parking total price:
                                // "-" or empty gives the generic label, and any other value is
                                // wrapped between the prefix and the price unit character.
                                val realParkTotalPriceJson =
                                    JSONAnalyze.getJSONObject(data, "real_park_total_price_v")
                                val real_park_total_price =
                                    JSONAnalyze.getJSONValue(realParkTotalPriceJson, "price")
                                val price_estimate =
                                    JSONAnalyze.getJSONValue(realParkTotalPriceJson, "estimate")

                                if (real_park_total_price == null || real_park_total_price.length == 0 || real_park_total_price == "-") {
                                    val tvAreaMsg =
                                        findViewById<TextView>(R.id.tv_total_price_msg)
                                    tvAreaMsg?.text = "含車位價格"
                                } else {
                                    val tvAreaMsg =
                                        findViewById<TextView>(R.id.tv_total_price_msg)
                                    tvAreaMsg?.text = "含車位${real_park_total_price}萬"
                                }

                                val tvTotalPriceGu =
                                    findViewById<TextView>(R.id.tv_total_price_gu)
                                tvTotalPriceGu
                                    ?.visibility =
                                    if (price_estimate == "1") View.VISIBLE else View.GONE

                                // These plain fields (subject, build purpose, layout, age, zoning
                                // use) are copied straight into their TextViews with no
                                // formatting.
                                val subject_type_str = JSONAnalyze.getJSONValue(data, "subject")
                                val tvTarget = findViewById<TextView>(R.id.tv_target)
                                tvTarget?.text = subject_type_str

                                val build_purpose_str =
                                    JSONAnalyze.getJSONValue(data, "build_purpose_str")
                                val tvBuildPurposeStr =
                                    findViewById<TextView>(R.id.tv_build_purpose_str)
                                tvBuildPurposeStr?.text = build_purpose_str

                                val layout = JSONAnalyze.getJSONValue(data, "layout")
                                val tvLayout = findViewById<TextView>(R.id.tv_layout)
                                tvLayout?.text = layout

                                val age = JSONAnalyze.getJSONValue(data, "age")
                                val tvAge = findViewById<TextView>(R.id.tv_age)
                                tvAge?.text = age

                                val landZoningUse =
                                    JSONAnalyze.getJSONValue(data, "land_zoning_use")
                                val tvLandZoningUse =
                                    findViewById<TextView>(R.id.tv_land_zoning_use)
                                tvLandZoningUse?.text = landZoningUse

                                // This is the floor text from the reply, separate from the floor
                                // request field, which stays as it came from the extras.
                                val floor2 = JSONAnalyze.getJSONValue(data, "floor")
                                val tvFloorNumber = findViewById<TextView>(R.id.tv_floor_number)
                                tvFloorNumber?.text = floor2

                                val landArea = JSONAnalyze.getJSONValue(data, "land_area")
                                val tvNumberLandFlats =
                                    findViewById<TextView>(R.id.tv_number_land_flats)
                                // The land area always gets the unit character appended, even when
                                // the value is null or "-".
                                tvNumberLandFlats?.text = "${landArea}坪"

                                // build_area_v2 is shown as value and unit run together in one
                                // TextView, unlike build_area above, which uses two.
                                val buildAreaJson2 =
                                    JSONAnalyze.getJSONObject(data, "build_area_v2")
                                val area2 = JSONAnalyze.getJSONValue(buildAreaJson2, "area")
                                val unit2 = JSONAnalyze.getJSONValue(buildAreaJson2, "unit")
                                val tvBuidArea = findViewById<TextView>(R.id.tv_buid_area)
                                tvBuidArea?.text = "${area2}$unit2"

                                val indoorArea = JSONAnalyze.getJSONValue(data, "indoor_area")
                                val tvIndoorArea = findViewById<TextView>(R.id.tv_indoor_area)
                                // The unit is appended only when the value is longer than one
                                // character. For example "35.2" gets the unit, while a single
                                // placeholder such as "-" or "0" is shown bare.
                                if (indoorArea != null && indoorArea.length > 1) {
                                    tvIndoorArea?.text = "${indoorArea}坪"
                                } else {
                                    tvIndoorArea?.text = indoorArea
                                }

                                val publicArea = JSONAnalyze.getJSONValue(data, "public_area")
                                val tvPublicArea = findViewById<TextView>(R.id.tv_public_area)
                                if (publicArea != null && publicArea.length > 1) {
                                    tvPublicArea?.text = "${publicArea}坪"
                                } else {
                                    tvPublicArea?.text = publicArea
                                }

                                val realParkAreaJson2 =
                                    JSONAnalyze.getJSONObject(data, "real_park_area_v2")
                                val real_park_area2 =
                                    JSONAnalyze.getJSONValue(realParkAreaJson2, "area")
                                val real_park_unit2 =
                                    JSONAnalyze.getJSONValue(realParkAreaJson2, "unit")
                                // A parking area containing "-" is shown alone; otherwise the unit
                                // follows it. For example "5.2" with unit U gives "5.2U", but "-"
                                // stays "-".
                                if (real_park_area2 != null && real_park_area2.contains("-")) {
                                    val tvParkArea = findViewById<TextView>(R.id.tv_park_area)
                                    tvParkArea?.text = "${real_park_area2}"
                                } else {
                                    val tvParkArea = findViewById<TextView>(R.id.tv_park_area)
                                    tvParkArea?.text = "${real_park_area2}${real_park_unit2}"
                                }

                                // Each price_transfer entry becomes one row in the price-transfer
                                // list. The ly_move section is shown only when the array is
                                // non-null and non-empty, and hidden otherwise.
                                val price_transfer = JSONAnalyze.getJSONArray(data, "price_transfer")
                                val list: MutableList<CommunityRealPriceByMoveBean> =
                                    ArrayList<CommunityRealPriceByMoveBean>()
                                if (price_transfer != null && price_transfer.length() > 0) {
                                    val lyMove = findViewById<LinearLayout>(R.id.ly_move)
                                    lyMove?.visibility = View.VISIBLE
                                    val length = price_transfer.length()
                                    // Fields are copied one to one into the bean. The nested
                                    // real_park_area and unit_price objects are flattened into
                                    // separate value and unit fields.
                                    for (i in 0 until length) {
                                        val moveObj = JSONAnalyze.getJSONObject(price_transfer, i)
                                        val age3 = JSONAnalyze.getJSONValue(moveObj, "age")
                                        val has_park =
                                            JSONAnalyze.getJSONValue(moveObj, "has_park")
                                        val id = JSONAnalyze.getJSONValue(moveObj, "id")
                                        val month2 = JSONAnalyze.getJSONValue(moveObj, "month")
                                        val quote_change =
                                            JSONAnalyze.getJSONValue(moveObj, "quote_change")
                                        val real_park_total_price =
                                            JSONAnalyze.getJSONValue(
                                                moveObj,
                                                "real_park_total_price"
                                            )
                                        val total_price =
                                            JSONAnalyze.getJSONValue(moveObj, "total_price")
                                        val unit_has_park =
                                            JSONAnalyze.getJSONValue(moveObj, "unit_has_park")

                                        val real_park_area_obj =
                                            JSONAnalyze.getJSONObject(moveObj, "real_park_area")
                                        val real_park_area3 =
                                            JSONAnalyze.getJSONValue(real_park_area_obj, "area")
                                        val real_park_unit3 =
                                            JSONAnalyze.getJSONValue(real_park_area_obj, "unit")

                                        val unit_price_obj =
                                            JSONAnalyze.getJSONObject(moveObj, "unit_price")
                                        val unit_price1 =
                                            JSONAnalyze.getJSONValue(unit_price_obj, "price")
                                        val unit_price_unit1 =
                                            JSONAnalyze.getJSONValue(unit_price_obj, "unit")


                                        val bean = CommunityRealPriceByMoveBean()
                                        bean.age = age3
                                        bean.has_park = has_park
                                        bean.id = id
                                        bean.month = month2
                                        bean.quote_change = quote_change
                                        bean.real_park_area = real_park_area3
                                        bean.real_park_unit = real_park_unit3
                                        bean.real_park_total_price = real_park_total_price
                                        bean.total_price = total_price
                                        bean.unit_has_park = unit_has_park
                                        bean.unit_price = unit_price1
                                        bean.unit_price_unit = unit_price_unit1
                                        // Each row also gets the page's split_park, so the row
                                        // adapter can see the same parking-split mode as the
                                        // header.
                                        bean.split_park = split_park
                                        list.add(bean)

                                        // Rows go straight into the adapter built in initView; the
                                        // local list is filled alongside it but only the adapter
                                        // drives the RecyclerView.
                                        moveRealPriceAdapter?.addData(bean)
                                    }

                                } else {
                                    val lyMove = findViewById<LinearLayout>(R.id.ly_move)
                                    lyMove?.visibility = View.GONE
                                }

                                // The parks array fills the parking list, using the same rule:
                                // shown when non-empty, hidden when null or empty.
                                val parks = JSONAnalyze.getJSONArray(data, "parks")
                                val carList: MutableList<RealPriceByCarInfoBean> =
                                    ArrayList<RealPriceByCarInfoBean>()
                                if (parks != null && parks.length() > 0) {
                                    val lyCarInfo = findViewById<LinearLayout>(R.id.ly_car_info)
                                    lyCarInfo?.visibility = View.VISIBLE
                                    val length = parks.length()
                                    for (i in 0 until length) {
                                        val obj = JSONAnalyze.getJSONObject(parks, i)
                                        val areaV2 = JSONAnalyze.getJSONValue(obj, "area")
                                        val priceV = JSONAnalyze.getJSONValue(obj, "total_price")
                                        // The row keeps separate area_estimate and price_estimate
                                        // flags. The child-click listener in initView reads them
                                        // to pick the popup text.
                                        val type = JSONAnalyze.getJSONValue(obj, "type")
                                        val area_estimate2 =
                                            JSONAnalyze.getJSONValue(obj, "area_estimate")
                                        val price_estimate2 =
                                            JSONAnalyze.getJSONValue(obj, "price_estimate")

                                        val bean = RealPriceByCarInfoBean()
                                        bean.area = areaV2
                                        bean.total_price = priceV
                                        bean.type = type
                                        bean.price_estimate = price_estimate2
                                        bean.area_estimate = area_estimate2
                                        carList.add(bean)

                                        carInfoAdapter?.addData(bean)
                                    }
                                } else {
                                    val lyCarInfo = findViewById<LinearLayout>(R.id.ly_car_info)
                                    lyCarInfo?.visibility = View.GONE
                                }
                            }
                        }
                    } catch (e: Exception) {
                    }
                }

                // On a network failure only the loading indicator is cleared, and the page keeps
                // its inflated placeholder content.
                override fun onFailed() {
                    dismissLoading()
                }
            })
    }


    /**
     * Sets up the window, reads the extras, creates the popups and the adapters, then starts the
     * single data request.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_community_market_real_price_detail)
        StatusBarSpecial.applyStatusBarStyle(this)
        StatusBarSpecial.applyViewTop(this)
        // From API 23, asks for dark status-bar icons and lets the layout extend under the status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val window = window
            window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        mContext = this
        val intent = intent
        val extras = intent?.extras
        if (extras != null) {
            // The string template turns a present key whose value is null or not a String into the
            // text "null". That text is then sent in the request and, for split_park, is read as
            // a value other than 1 later on.
            split_park = if (extras.containsKey("split_park")) "${extras?.getString("split_park")}" else ""
            floor = if (extras.containsKey("floor")) "${extras?.getString("floor")}" else ""
            id_2 = if (extras.containsKey("id")) "${extras?.getString("id")}" else ""

        }
        // The popups exist before any listener is set, so the null checks in the click handlers
        // always find them.
        infoDialog = DetailUpInfoDialog(this)
        downInfoDialog = DetailPayInfoDialog(this)
        // initView has to run first, because getDataInfo's callback appends to adapters that
        // initView creates.
        initView()
        getDataInfo()

    }

    /**
     * Wires the header click targets, builds both RecyclerViews with vertical linear layouts and
     * empty adapters, and attaches the scroll listener that swaps the header title.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun initView() {
        val ibBack = findViewById<ImageButton>(R.id.ib_back)
        ibBack?.setOnClickListener(this)
        val tvTotalPriceGu = findViewById<TextView>(R.id.tv_total_price_gu)
        tvTotalPriceGu?.setOnClickListener(this)
        val tvAreaGu = findViewById<TextView>(R.id.tv_area_gu)
        tvAreaGu?.setOnClickListener(this)
        val ivAddressNotice = findViewById<ImageView>(R.id.iv_address_notice)
        ivAddressNotice?.setOnClickListener(this)

        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager?.orientation = LinearLayoutManager.VERTICAL
        val ryParkInfo = findViewById<RecyclerView>(R.id.ry_park_info)
        ryParkInfo?.layoutManager = linearLayoutManager
        val list: MutableList<RealPriceByCarInfoBean> = ArrayList<RealPriceByCarInfoBean>()
        carInfoAdapter = CommunityRealPriceDetailByCarInfoAdapter(
            R.layout.item_real_price_detail_car_info,
            list
        )
        val ryParkInfo1 = findViewById<RecyclerView>(R.id.ry_park_info)
        ryParkInfo1?.adapter = carInfoAdapter

        // These child views in each parking row are registered for clicks, so taps on them reach
        // the listener below with the row position.
        carInfoAdapter?.addChildClickViewIds(R.id.tv_price_gu)
        carInfoAdapter?.addChildClickViewIds(R.id.tv_area_gu)
        carInfoAdapter?.addChildClickViewIds(R.id.iv_area_help)
        carInfoAdapter?.addChildClickViewIds(R.id.iv_price_help)
        // Handles taps inside a parking row. Each branch sends its analytics event, then shows the
        // shared popup anchored to the tapped view. The popup gets the view's screen x, its screen
        // y minus ScreenSize.dipToPx(17), and ScreenSize.dipToPx(12).
        carInfoAdapter?.setOnItemChildClickListener(object :
            OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                val id = view.id
                // Price estimate marker: the row's price_estimate picks the text. "1" selects
                // tips, and any other value, including null, selects str_text.
                if (id == R.id.tv_price_gu) {
                    NewGaUtils.doSendEvent(
                        this@CommunityMarketRealPriceDetailActivity,
                        "房價地圖",
                        "實價登錄詳情頁",
                        "估-車位資料"
                    )
                    // The cast assumes the adapter only holds RealPriceByCarInfoBean items, which
                    // holds because getDataInfo only adds that type.
                    val vo = adapter.data[position] as RealPriceByCarInfoBean
                    val location = IntArray(2)
                    view.getLocationOnScreen(location)
                    val tips =
                        "依照本社區相似車位估算\n因政府資料缺失，僅供參考。"
                    val str_text = "依照周邊社區相似車位估算\n因政府資料缺失，僅供參考。"
                    // The y value is raised by 17dp from the view's top. For example, at screen y
                    // 800 with a 17dp conversion of 51px, the popup gets 749.
                    if (infoDialog != null)
                        infoDialog!!.showPopupWindow(
                            view,
                            if (vo.price_estimate != "1") str_text else tips,
                            location[0],
                            location[1] - ScreenSize.dipToPx(
                                this@CommunityMarketRealPriceDetailActivity,
                                17f
                            ),
                            ScreenSize.dipToPx(
                                this@CommunityMarketRealPriceDetailActivity,
                                12f
                            )
                        )
                } else if (view.id == R.id.tv_area_gu) {
                    // Area estimate marker: same layout as the price branch, but area_estimate
                    // picks the text.
                    NewGaUtils.doSendEvent(
                        this@CommunityMarketRealPriceDetailActivity,
                        "房價地圖",
                        "實價登錄詳情頁",
                        "估-車位資料"
                    )
                    val vo = adapter.data[position] as RealPriceByCarInfoBean
                    val location = IntArray(2)
                    view.getLocationOnScreen(location)
                    val tips =
                        "依照本社區相似車位估算\n因政府資料缺失，僅供參考。"
                    val str_text = "依照周邊社區相似車位估算\n因政府資料缺失，僅供參考。"
                    if (infoDialog != null)
                        infoDialog!!.showPopupWindow(
                            view,
                            if (vo.area_estimate != "1") str_text else tips,
                            location[0],
                            location[1] - ScreenSize.dipToPx(
                                this@CommunityMarketRealPriceDetailActivity,
                                17f
                            ),
                            ScreenSize.dipToPx(
                                this@CommunityMarketRealPriceDetailActivity,
                                12f
                            )
                        )
                } else if (view.id == R.id.iv_area_help || view.id == R.id.iv_price_help) {
                    // Both help icons share one fixed no-data message, with no per-row flag and no
                    // bean lookup, and log a different event action.
                    NewGaUtils.doSendEvent(
                        this@CommunityMarketRealPriceDetailActivity,
                        "房價地圖",
                        "實價登錄詳情頁",
                        "暫無-車位資料"
                    )
                    val location = IntArray(2)
                    view.getLocationOnScreen(location)
                    val tips =
                        "因政府資料缺失，暫無數據。"
                    if (infoDialog != null)
                        infoDialog!!.showPopupWindow(
                            view,
                            tips,
                            location[0],
                            location[1] - ScreenSize.dipToPx(
                                this@CommunityMarketRealPriceDetailActivity,
                                17f
                            ),
                            ScreenSize.dipToPx(
                                this@CommunityMarketRealPriceDetailActivity,
                                12f
                            )
                        )
                }
            }
        })
        // The price-transfer list gets a default LinearLayoutManager, which is vertical, matching
        // the parking list set up above.
        val linearLayoutManager2 = LinearLayoutManager(this)
        val ryPriceTransfer = findViewById<RecyclerView>(R.id.ry_price_transfer)
        ryPriceTransfer?.layoutManager = linearLayoutManager2
        val list2: MutableList<CommunityRealPriceByMoveBean> =
            ArrayList<CommunityRealPriceByMoveBean>()
        moveRealPriceAdapter = CommunityRealPriceByMoveAdapter(
            R.layout.item_community_detail_real_price_by_move,
            list2
        )
        val ryPriceTransfer1 = findViewById<RecyclerView>(R.id.ry_price_transfer)
        ryPriceTransfer1?.adapter = moveRealPriceAdapter

        // The title changes at the first pixel of scroll: at t of 0 or less it is reset, and at
        // any positive offset it shows the address.
        val marketScrollView = findViewById<BorderScrollView>(R.id.nsv_market)
        marketScrollView?.setOnScrollChanged(object : BorderScrollView.OnScrollChanged {
            override fun onScroll(l: Int, t: Int, oldl: Int, oldt: Int) {
                // Show the address in the header once the page is scrolled down
                if (t <= 0) {
                    // The title is set to two spaces instead of being hidden, which keeps the
                    // header text view laid out while it is blank.
                    val headTitle = findViewById<TextView>(R.id.tv_head_title)
                    headTitle?.text = "  "

                } else {
                    val headTitle = findViewById<TextView>(R.id.tv_head_title)
                    headTitle?.text = addressName
                }
            }

        })
    }

    /**
     * The system back key closes the page like ib_back does: it sends the same close event and
     * plays the same exit animation.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
        NewGaUtils.doSendEvent(
            this@CommunityMarketRealPriceDetailActivity,
            "房價地圖",
            "實價登錄列表頁",
            "關閉成交詳情頁"
        )
        // Called after finish, so this animation pair replaces the default exit transition.
        overridePendingTransition(R.anim.community_c, R.anim.community_b)
    }

    /**
     * Dispatches the Activity-level clicks by view id. A null view gives a null id, which matches
     * no branch.
     */
    override fun onClick(v: View?) {
        val id = v?.id
        if (id == R.id.ib_back) {
            finish()
            NewGaUtils.doSendEvent(
                this@CommunityMarketRealPriceDetailActivity,
                "房價地圖",
                "實價登錄列表頁",
                "關閉成交詳情頁"
            )
            overridePendingTransition(R.anim.community_c, R.anim.community_b)
        } else if (id == R.id.tv_total_price_gu || id == R.id.tv_area_gu) {
            // Both header estimate markers show one fixed tip. Unlike the row branches, this one
            // does not depend on the estimate flags, and it logs under a different screen label.
            NewGaUtils.doSendEvent(
                this@CommunityMarketRealPriceDetailActivity,
                "房價地圖",
                "社區詳情頁",
                "估"
            )
            val location = IntArray(2)
            // The non-null assertion is reached only when the id matched, which means v was
            // non-null.
            v!!.getLocationOnScreen(location)
            val tips = "依照相似車位估算\n因政府資料缺失，僅供參考。"
            if (infoDialog != null)
                infoDialog!!.showPopupWindow(
                    v,
                    tips,
                    location[0],
                    location[1] - ScreenSize.dipToPx(this, 17f),
                    ScreenSize.dipToPx(this, 12f)
                )
        } else if (id == R.id.iv_mortgage_calculator || id == R.id.iv_address_notice) {
            // The x offset centres the popup on the view and shifts it by 5px. For example, at
            // screen x 100 with a width of 40 it gets 100 - 20 + 5 = 85.
            val location = IntArray(2)
            v!!.getLocationOnScreen(location)
            val tips =
                "經大數據比對，門牌僅供參考；"
            if (downInfoDialog != null)
                downInfoDialog!!.showPopupWindow(
                    v,
                    tips,
                    location[0] - (v.width / 2) + 5
                )
        }
    }


}
