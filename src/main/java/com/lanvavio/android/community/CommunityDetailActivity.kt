/*
 * Shows the detail screen for one community. onCreate configures the views in initView, then
 * initData reads cid, title and detail_from from the launching Intent and, when the device is
 * online, starts the detail request and the price-trend request without waiting for either. Each
 * callback fills its own section: requestDetailData fills the banner, share texts, sale and rent
 * counts, info tables, price line, map image, nearby list and the mediation button tag, and
 * requesTrendData feeds the chart. onClick reads state those callbacks leave behind, so a tap
 * before the detail response arrives sees the initial values.
 */
package com.lanvavio.android.community

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import com.lanvavio.android.baselib.util.ImageUtils
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.adapter.CommunityAdapter
import com.lanvavio.android.house591.adapter.CommunityMediationAdapter
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.database.CommunitySQLHelper
import com.lanvavio.android.house591.entity.CommunityHouse
import com.lanvavio.android.house591.entity.CommunityMediation
import com.lanvavio.android.house591.interfaces.CommonResultCallBack
import com.lanvavio.android.house591.ui.MainActivity
import com.lanvavio.android.house591.ui.MapAndRimActivity
import com.lanvavio.android.house591.util.GlideUtil
import com.lanvavio.android.house591.util.HttpHelper
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.lanvavio.android.house591.view.SymmetryLayout
import com.lanvavio.android.house591.widget.HeadManage
import com.lanvavio.android.house591.widget.ShareDialog
import com.lanvavio.android.house591.widget.ToastUtil
import com.lanvavio.android.newhouse.model.JSONAnalyze
import com.android.util.NetWorkType
import com.android.util.ScreenAdapter
import com.android.util.ScreenSize
import com.stx.xhb.androidx.transformers.Transformer
import java.text.SimpleDateFormat
import kotlinx.android.synthetic.main.activity_community_detail.*

/**
 * 社区详情界面
 */
class CommunityDetailActivity : BaseActivity(), View.OnClickListener {
    private var headManage: HeadManage? = null
    private var mContext: Context? = null
    private var communityAdapter: CommunityAdapter? = null
    // Filled only by requestDetailData and never cleared. The banner click opens the photo screen
    // only while it holds at least one URL.
    private var imageList = ArrayList<String>() //banner图片列表
    // Compared with "applink_detail" in onBackPressed and on the back button to decide whether
    // MainActivity is started before finishing. When the extra is absent, initData stores the text
    // "null" here.
    private var detail_from = "" //判断是否从applink打开
    // Used in all three request URLs and passed on to the photo and list screens. The initial "0"
    // is always overwritten in initData, with "null" if the extra is missing.
    private var cid = "0" //社区ID
    private var title = "" //社区名称
    // share1 to share3 are assigned from the detail response and handed to ShareDialog. Before
    // that response they are still empty strings.
    private var share1 = "" //分享标题
    private var share2 = "" //分享内容
    private var share3 = "" //分享链接
    // Passed to ShareDialog together with share1 to share3.
    private var shareImageUrl = "" //分享图片地址
    private var lat = ""
    private var lng = ""
    // requestWindowFeature must run before setContentView. initView must run before initData
    // because the request callbacks write into views and the adapter that initView sets up.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        setContentView(R.layout.activity_community_detail)

        //状态栏样式
        StatusBarSpecial.applyStatusBarStyle(this)
        StatusBarSpecial.applyViewTop(this)

        mContext = this
        initView()
        initData()
    }

    /**
     * 更改时间格式
     */
    private fun getUpdateTime(updateTime: String): String {
        @SuppressLint("SimpleDateFormat") var updateAt = updateTime
        val sDateFormatter = SimpleDateFormat("yyyy-MM-dd")
        try {
            if (updateTime.isNotEmpty()) {
                updateAt = updateTime.split(" ").toTypedArray()[0]
            }
        } catch (e: java.lang.Exception) {
            updateAt = sDateFormatter.format(System.currentTimeMillis())
        }
        val updateList = updateAt.split("-").toTypedArray()
        val builder = StringBuilder()
        for (i in updateList.indices) {
            when (i) {
                0 -> {
                    builder.append(updateList[i] + getString(R.string.year))
                }
                1 -> {
                    builder.append(updateList[i] + getString(R.string.month))
                }
                2 -> {
                    builder.append(updateList[i] + getString(R.string.date))
                }
            }
        }
        return "(" + builder.toString() + "更新)"
    }

    // Created as the first step of initData. Reading it before initData has run throws
    // UninitializedPropertyAccessException.
    private lateinit var communityHelper: CommunitySQLHelper

    private fun initData() {
        communityHelper = CommunitySQLHelper(this)
        // getStringExtra gives null for a missing extra, and toString on a null String? yields the
        // text "null". So absent extras end up as "null", not as empty strings.
        detail_from = intent?.getStringExtra("detail_from").toString()
        title = intent?.getStringExtra("title").toString()
        cid = intent?.getStringExtra("cid").toString()

        // The header shows the title from the Intent until the detail response replaces it with
        // the server name. The title field itself keeps the Intent value, which is what later
        // screens receive.
        headManage?.setTitle(title)
        //判断网络是否连接
        if (!NetWorkType.isNetworkConnected(mContext)) {
            ToastUtil.showBaseToast(mContext, getString(R.string.sys_network_error))
            showNetLayView(rl_detail, R.string.empty_message_no_network, R.drawable.ic_empty_no_network)
        } else {
            hideNetLayView()
            // The loading view is dismissed only by requestDetailData, on success or failure. The
            // trend request does not touch it.
            showLoading(rl_detail)
            requestDetailData() //请求详情数据
            requesTrendData() //请求房价趋势数据
        }
    }

    // Gives the four info tables the same single-column style. This runs in initView, before the
    // detail callback adds rows and calls updateUI.
    private fun initSymmetryLayout(symmetryLayout: SymmetryLayout?) {
        symmetryLayout?.setSingleLayout(true)//设置单列显示全部内容
        symmetryLayout?.setLineSpacing(ScreenSize.dipToPx(this, 14f))//设置行间距
        symmetryLayout?.setLeftTextColor(resources.getColor(R.color.detail_text_color))
        symmetryLayout?.setRightTextColor(resources.getColor(R.color.detail_text_color))
        symmetryLayout?.setLeftTextSize(16f)
        symmetryLayout?.setRightTextSize(16f)
    }

    @SuppressLint("SetTextI18n")
    private fun initView() {
        headManage = HeadManage(this)
        headManage?.ib_back?.setOnClickListener(this)
        headManage?.ib_right?.setOnClickListener(this)
        headManage?.setRightImg(R.drawable.ic_share_white, 0)

        // Each banner model is one of the URL strings from imageList. mContext is assigned in
        // onCreate before initView, so the !! holds.
        bn_image?.loadImage { banner, model, view, position ->
            GlideUtil.loadImage(mContext!!, model.toString(), view as ImageView)
        }
        bn_image?.setPageTransformer(Transformer.Default)
        bn_image?.setAutoPlayAble(false)
        bn_image?.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Page positions are zero-based and the indicator is one-based: position 0 shows "1",
            // matching the "1" set when the images arrive.
            override fun onPageSelected(position: Int) {
                tv_current_indicator?.text = (position + 1).toString()
            }
        })
        //banner点击事件
        bn_image?.setOnItemClickListener { banner, model, view, position ->
            if (imageList.size > 0) {
                val intent = Intent(this@CommunityDetailActivity, CommunityPhotoActivity::class.java)
                val bundle = Bundle()
                bundle.putString("cid", cid)
                intent.putExtras(bundle)
                startActivity(intent)
            }
        }

        initSymmetryLayout(sl_community_msg)
        //房价趋势
        ScreenAdapter.setLinearLayoutSize(ctv_trend, -1f, ScreenSize.height * 0.3125f)
        ctv_trend?.setmWidth((ScreenSize.width - ScreenSize.dipToPx(this, 10f) * 2).toFloat())
        ctv_trend?.setmHeight(ScreenSize.height * 0.3125f)
        // The two popup bitmaps are handed to the chart here and released through
        // ctv_trend.recycle in onDestroy.
        ctv_trend?.setBitmap1(ImageUtils.revitionImageSize(this@CommunityDetailActivity, R.drawable.popup1))
        ctv_trend?.setBitmap2(ImageUtils.revitionImageSize(this@CommunityDetailActivity, R.drawable.popup2))
        //小区概况
        etv_community_msg?.setTextLineSpacingExtra(ScreenSize.dipToPx(this, 14f))
        etv_community_msg?.setTextMaxLine(5)
        etv_community_msg?.setTextSize(14)
        etv_community_msg?.setIconDrawable(resources.getDrawable(R.drawable.ic_text_more)) //设置图片
        initSymmetryLayout(sl_community_traffic)
        initSymmetryLayout(sl_community_education)
        initSymmetryLayout(sl_community_support)
        //附近小区
        val layoutManager = LinearLayoutManager(this@CommunityDetailActivity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        rv_near_community?.layoutManager = layoutManager
        val list = ArrayList<CommunityHouse>()
        communityAdapter = CommunityAdapter(R.layout.item_community_house, list)
        rv_near_community?.adapter = communityAdapter
        // Opens another instance of this activity for the tapped community with only cid and
        // title. detail_from is then absent, so backing out of that instance does not start
        // MainActivity.
        communityAdapter?.setOnItemClickListener { adapter, _, position ->
            //点击事件处理
            val data = adapter.data[position] as CommunityHouse
            val nearCommunityIntent = Intent(this@CommunityDetailActivity, CommunityDetailActivity::class.java)
            val builder = Bundle()
            builder.putString("cid", data.cid)
            builder.putString("title", data.name)
            nearCommunityIntent.putExtras(builder)
            startActivity(nearCommunityIntent)
        }

        rl_sale_house?.setOnClickListener(this)
        rl_rent_house?.setOnClickListener(this)
        rl_map?.setOnClickListener(this)
        iv_community_map?.setOnClickListener(this)
        bt_ask_mediation?.setOnClickListener(this)


    }

    /**
     * 请求中介数据
     */
    private fun requesMediationData() {
        val url = "https://www.house.example/api.php?module=community&action=apiRecomMedium&cid=$cid"
        HttpHelper.getUrlCommon(mContext, url, null,object : CommonResultCallBack() {
            override fun onSuccess(result: String?) {
                if (result.isNullOrEmpty()) {
                    ToastUtil.showBaseToast(mContext, R.string.recommended_mediation)
                } else {
                    val dataObj = JSONAnalyze.getJSONObject(result)
                    if (JSONAnalyze.getJSONValue(dataObj, "status") == "1") {
                        val responseObj = JSONAnalyze.getJSONObject(dataObj, "data")
                        val itemsArr = JSONAnalyze.getJSONArray(responseObj, "items")
                        if (itemsArr != null && itemsArr.length() > 0) {
                            val list = ArrayList<CommunityMediation>() //较推荐中介
                            for (i in 0 until itemsArr.length()) {
                                val items = JSONAnalyze.getJSONObject(itemsArr, i)
                                // Each item's eight string fields are copied one to one into a
                                // CommunityMediation, in response order.
                                val connection = CommunityMediation()
                                connection.broker_id = JSONAnalyze.getJSONValue(items, "broker_id")
                                connection.company_name = JSONAnalyze.getJSONValue(items, "company_name")
                                connection.company_subbranch = JSONAnalyze.getJSONValue(items, "company_subbranch")
                                connection.medium_face_picture = JSONAnalyze.getJSONValue(items, "medium_face_picture")
                                connection.mobile = JSONAnalyze.getJSONValue(items, "mobile")
                                connection.name = JSONAnalyze.getJSONValue(items, "name")
                                connection.rent = JSONAnalyze.getJSONValue(items, "rent")
                                connection.sale = JSONAnalyze.getJSONValue(items, "sale")
                                list.add(connection)
                            }
                            if (list.size > 0) {
                                showCompanyDialog(list)
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * 房价趋势数据
     */
    private fun requesTrendData() {
        val url = "https://www.house.example/api.php?module=community&action=apiCommuMarketSale&cid=$cid"
        HttpHelper.getUrlCommon(mContext, url, null,object : CommonResultCallBack() {
            override fun onSuccess(result: String?) {
                val dataObj = JSONAnalyze.getJSONObject(result)
                try {
                ctv_trend?.setTick(JSONAnalyze.getJSONValue(dataObj, "tick").toInt())
                ctv_trend?.setyMin(JSONAnalyze.getJSONValue(dataObj, "yMin").toInt())
                ctv_trend?.setyMax(JSONAnalyze.getJSONValue(dataObj, "yMax").toInt())
                ctv_trend?.setUnit(JSONAnalyze.getJSONValue(dataObj, "unit"))
                val seriesArr = JSONAnalyze.getJSONArray(dataObj, "series")
                val numList1 = ArrayList<Float>() //数据1
                val numList2 = ArrayList<Float>() //数据2
                if (seriesArr.length() > 0) {
                    //确定数据个数
                    for (i in 0 until seriesArr.length()) {
                        val seriesObj = JSONAnalyze.getJSONObject(seriesArr, i)
                        when (i) {
                            0 -> {
                                // Color.parseColor throws IllegalArgumentException on an
                                // unparseable color string. The same value is also handed to the
                                // chart as a string.
                                tv_trend_tag1?.setBackgroundColor(Color.parseColor(JSONAnalyze.getJSONValue(seriesObj, "color")))
                                ctv_trend?.setColor1(JSONAnalyze.getJSONValue(seriesObj, "color"))
                                // The first series is labeled with the community title from the
                                // Intent, not with the series name. The second series uses its own
                                // "name".
                                tv_trend_name1?.text = title
                            }
                            1 -> {
                                tv_trend_tag2?.setBackgroundColor(Color.parseColor(JSONAnalyze.getJSONValue(seriesObj, "color")))
                                ctv_trend?.setColor2(JSONAnalyze.getJSONValue(seriesObj, "color"))
                                tv_trend_name2?.text = JSONAnalyze.getJSONValue(seriesObj, "name")
                            }
                        }
                        val dataArr = JSONAnalyze.getJSONArray(seriesObj, "data")
                        for (j in 0 until dataArr.length()) {
                            when (i) {
                                0 -> {
                                    numList1.add(dataArr.getString(j).toFloat())
                                }
                                1 -> {
                                    numList2.add(dataArr.getString(j).toFloat())
                                }
                            }
                        }
                    }
                    ctv_trend?.setList1(numList1)
                    ctv_trend?.setList2(numList2)
                    ctv_trend?.init(mContext)
                }
                } catch (e: Exception) {
                }
            }
        })
    }

    /**
     * 请求详情数据
     */
    private fun requestDetailData() {
        val url = "https://www.house.example/api.php?module=community&action=apiCommuInfo&cid=$cid"
        HttpHelper.getUrlCommon(mContext, url, null,object : CommonResultCallBack() {
            override fun onSuccess(result: String?) {
                dismissLoading()
                val dataObj = JSONAnalyze.getJSONObject(result)
                val status = JSONAnalyze.getJSONValue(dataObj, "status")
                if (!status.isNullOrEmpty() && status == "1") {
                    val responseObj = JSONAnalyze.getJSONObject(dataObj, "data")
                    val itemsObj = JSONAnalyze.getJSONObject(responseObj, "items")
                    //标题
                    headManage?.setTitle(JSONAnalyze.getJSONValue(itemsObj, "name"))
                    //banner图片
                    val imageArr = JSONAnalyze.getJSONArray(itemsObj, "img")
                    // With images, the indicator starts at "1" and shows the total as "/N", e.g. 3
                    // images give "1" and "/3". Without images the indicator is hidden, but
                    // setData still runs with the empty list.
                    if (imageArr.length() > 0) {
                        for (i in 0 until imageArr.length()) {
                            imageList.add(JSONAnalyze.getJSONValue(imageArr, i))
                        }
                        ll_indicator?.visibility = View.VISIBLE
                        tv_current_indicator?.text = "1"
                        tv_all_num?.text = "/" + imageArr.length()
                    } else {
                        ll_indicator?.visibility = View.GONE
                    }
                    bn_image?.setData(imageList, null)

                    // 获取分享内容
                    share1 = JSONAnalyze.getJSONValue(itemsObj, "share1")
                    share2 = JSONAnalyze.getJSONValue(itemsObj, "share2")
                    share3 = JSONAnalyze.getJSONValue(itemsObj, "share3")

                    //在售房子
                    tv_sale_house_msg?.text = JSONAnalyze.getJSONValue(itemsObj, "sale_scope_price")
                    val saleNum = JSONAnalyze.getJSONValue(itemsObj, "salenum")
                    // An empty count becomes "0間". onClick compares against exactly "0間" to block
                    // navigation, so both places must use the same format.
                    tv_sale_house_num?.text = if (saleNum.isNullOrEmpty()) "0間" else "${saleNum}間"
                    //出租房子
                    tv_rent_house_msg?.text = JSONAnalyze.getJSONValue(itemsObj, "rent_scope_price")
                    val rentNum = JSONAnalyze.getJSONValue(itemsObj, "rentnum")
                    tv_rent_house_num?.text = if (rentNum.isNullOrEmpty()) "0間" else "${rentNum}間"

                    //地址
                    sl_community_msg?.addContent(getString(R.string.address), JSONAnalyze.getJSONValue(itemsObj, "address"), getString(R.string.no_info))
                    //户型
                    sl_community_msg?.addContent(getString(R.string.shape), JSONAnalyze.getJSONValue(itemsObj, "shape"), getString(R.string.no_info))
                    var manageprice = JSONAnalyze.getJSONValue(itemsObj, "manageprice")
                    // The unit suffix is skipped only when the value equals the no_info string. An
                    // empty value still gets the suffix, e.g. "元/坪·月" on its own.
                    if (manageprice != getString(R.string.no_info)) {
                        manageprice = "${manageprice}元/坪·月"
                    }
                    sl_community_msg?.addContent(getString(R.string.manageprice), manageprice, getString(R.string.no_info))
                    // house_num and ratio_rate always get their suffix, so an empty value shows as
                    // just "戶" or "%".
                    sl_community_msg?.addContent(getString(R.string.house_num), JSONAnalyze.getJSONValue(itemsObj, "house_num") + "戶", getString(R.string.no_info))
                    sl_community_msg?.addContent(getString(R.string.ratio_rate), JSONAnalyze.getJSONValue(itemsObj, "ratio_rate") + "%", getString(R.string.no_info))
                    sl_community_msg?.addContent(getString(R.string.finish_date), JSONAnalyze.getJSONValue(itemsObj, "finish_date"), getString(R.string.no_info))
                    sl_community_msg?.addContent(getString(R.string.company), JSONAnalyze.getJSONValue(itemsObj, "company"), getString(R.string.no_info))
                    // Rows are added first and updateUI renders them. The same add-then-update
                    // order is used for the traffic, education and support tables.
                    sl_community_msg?.updateUI()
                    //当前均价
                    var price = JSONAnalyze.getJSONValue(itemsObj, "price")
                    // Same rule as manageprice: "3.5" becomes "3.5萬元/坪", while the no_info string
                    // is shown as it is.
                    if (price != getString(R.string.no_info)) {
                        price = "$price" + "萬元/坪"
                    }
                    tv_community_price?.text = price
                    //均价涨跌幅
                    val priceRate = JSONAnalyze.getJSONValue(itemsObj, "price_rate")
                    // Only these three literal forms count as no change. Other zero spellings such
                    // as "0.000" fall through to the up-arrow branch.
                    if (priceRate != "0" && priceRate != "0.0" && priceRate != "0.00") {
                        // A negative rate like "-1.2" shows as "↓1.2%" in the green color. A
                        // positive "2.3" shows as "↑2.3%" in the orange color. The update date
                        // comes from the top-level response object, not from items.
                        if (priceRate.contains("-")) {
                            val stringRate = priceRate.replace("-", "↓")
                            rtv_community_price_rate?.addText(getString(R.string.hang_price_rate), 16f, com.lanvavio.log.R.color.color_333333)
                                    ?.addText("$stringRate%", 16f, com.lanvavio.log.R.color.color_0e870b)
                                    ?.addText(getUpdateTime(JSONAnalyze.getJSONValue(dataObj, "update")), 16f, com.lanvavio.log.R.color.color_333333)
                                    ?.build()
                        } else {
                            rtv_community_price_rate?.addText(getString(R.string.hang_price_rate), 16f, com.lanvavio.log.R.color.color_333333)
                                    ?.addText("↑$priceRate%", 16f, com.lanvavio.log.R.color.color_ff6600)
                                    ?.addText(getUpdateTime(JSONAnalyze.getJSONValue(dataObj, "update")), 16f, com.lanvavio.log.R.color.color_333333)
                                    ?.build()
                        }
                    } else {
                        rtv_community_price_rate?.text = "與上月持平"
                    }
                    //小区概况
                    var remark = JSONAnalyze.getJSONValue(itemsObj, "remark")
                    if (remark.isNullOrEmpty()) {
                        remark = "暫無說明"
                    }
                    etv_community_msg?.setText(remark)

                    // These are stored for the map click. The map image is loaded right after from
                    // map_img_url.
                    lat = JSONAnalyze.getJSONValue(itemsObj, "lat")
                    lng = JSONAnalyze.getJSONValue(itemsObj, "lng")

                    //为小区标图
                    if ((Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed) && !isFinishing) {
                        GlideUtil.loadImage(mContext!!, JSONAnalyze.getJSONValue(itemsObj, "map_img_url"), iv_community_map)
                    }
                    //交通
                    sl_community_traffic?.addContent(getString(R.string.jieyun_), JSONAnalyze.getJSONValue(itemsObj, "metro"), getString(R.string.no_info))
                    sl_community_traffic?.addContent(getString(R.string.gongche_), JSONAnalyze.getJSONValue(itemsObj, "bus"), getString(R.string.no_info))
                    sl_community_traffic?.updateUI()
                    //教育
                    sl_community_education?.addContent(getString(R.string.youjiao_), JSONAnalyze.getJSONValue(itemsObj, "preschool"), getString(R.string.no_info))
                    sl_community_education?.addContent(getString(R.string.guoxiao_), JSONAnalyze.getJSONValue(itemsObj, "elementary_school"), getString(R.string.no_info))
                    sl_community_education?.addContent(getString(R.string.gaozhong_), JSONAnalyze.getJSONValue(itemsObj, "junior"), getString(R.string.no_info))
                    sl_community_education?.addContent(getString(R.string.dazhuan_), JSONAnalyze.getJSONValue(itemsObj, "university"), getString(R.string.no_info))
                    sl_community_education?.updateUI()

                    //生活支持
                    sl_community_support?.addContent(getString(R.string.canyin_), JSONAnalyze.getJSONValue(itemsObj, "restaurant"), getString(R.string.no_info))
                    sl_community_support?.addContent(getString(R.string.gouwu_), JSONAnalyze.getJSONValue(itemsObj, "shopping"), getString(R.string.no_info))
                    sl_community_support?.addContent(getString(R.string.yinhang_), JSONAnalyze.getJSONValue(itemsObj, "bank"), getString(R.string.no_info))
                    sl_community_support?.addContent(getString(R.string.yiyuan_), JSONAnalyze.getJSONValue(itemsObj, "hospital"), getString(R.string.no_info))
                    sl_community_support?.addContent(getString(R.string.yule_), JSONAnalyze.getJSONValue(itemsObj, "entertainment"), getString(R.string.no_info))
                    sl_community_support?.updateUI()
                    //附近小区
                    val nearArr = JSONAnalyze.getJSONArray(itemsObj, "near_community")
                    // The header shows the count, e.g. 4 items give the nearby label plus "（4個）".
                    // Each item is tagged with from = "near_community" before it is appended to
                    // the adapter.
                    if (nearArr.length() > 0) {
                        tv_near_community?.text = "${getString(R.string.nearby_communities)}（${nearArr.length()}個）"
                        for (i in 0 until nearArr.length()) {
                           val info=JSONAnalyze.getJSONObject(nearArr,i)

                            val house = CommunityHouse()
                            house.cid = JSONAnalyze.getJSONValue(info, "cid")
                            house.address = JSONAnalyze.getJSONValue(info, "address")
                            house.name = JSONAnalyze.getJSONValue(info, "name")
                            house.price = JSONAnalyze.getJSONValue(info, "price")
                            house.price_rate = JSONAnalyze.getJSONValue(info, "price_rate")
                            house.cover_img = JSONAnalyze.getJSONValue(info, "cover_img")
                            house.finish_year = JSONAnalyze.getJSONValue(info, "finish_year")
                            house.from = "near_community"
                            communityAdapter?.addData(house)
                        }
                        //多于一条时设置recyclerView高度
                        if (nearArr.length() > 1) {
                            val height = ScreenSize.dipToPx(this@CommunityDetailActivity, 97f) * 2
                            ScreenAdapter.setLinearLayoutSize(rv_near_community, -1f, height.toFloat())
                        }
                        tv_no_near_community?.visibility = View.GONE
                    } else {
                        tv_no_near_community?.visibility = View.VISIBLE
                    }

                    //是否有中介
                    if (JSONAnalyze.getJSONValue(itemsObj, "is_has_medium") == "1") {
                        bt_ask_mediation?.tag = "1"
                    } else {
                        bt_ask_mediation?.tag = "0"
                        bt_ask_mediation?.text = getString(R.string.recommended_mediation)
                        bt_ask_mediation?.setBackgroundColor(Color.parseColor("#cccccc"))
                    }
                }
            }

            // The loading view is removed and a toast is shown. No retry is scheduled.
            override fun onFailed() {
                dismissLoading()
                ToastUtil.showBaseToast(mContext, R.string.sys_request_error)
            }

        })
    }

    /**
     * 展示公司列表
     */
    private fun showCompanyDialog(mediationList: ArrayList<CommunityMediation>) {
        // Copies the agents into a new list for the adapter and passes the community title along.
        // Tapping mediation_layout dismisses the dialog, and setCancelable lets back close it too.
        if (mContext != null) {
            val dialog = Dialog(mContext!!, R.style.Action_dialog)
            dialog.setContentView(R.layout.dialog_community_ask_the_mediation)
            val mediation_list_view = dialog.findViewById<ListView>(R.id.mediation_list_view)
            val mediation_layout = dialog.findViewById<LinearLayout>(R.id.mediation_layout)
            val list = ArrayList<CommunityMediation>()
            list.addAll(mediationList)
            var mediationAdapter = CommunityMediationAdapter(this, list, title)
            mediation_list_view.adapter = mediationAdapter
            mediation_layout.setOnClickListener { dialog.dismiss() }
            dialog.setCancelable(true)
            val window = dialog.window
            val lp = window!!.attributes
            lp.gravity = Gravity.CENTER
            // The dialog is shown only while the activity is not finishing, since its window
            // belongs to the activity.
            if (!isFinishing) {
                dialog.show()
            }
        }
    }

    /**
     * 跳转类型房屋列表
     */
    private fun toCommunityTypeHouseActivity(type: String) {
        // Opens the list for type "sale" or "rent" with cid and title. title is the value from the
        // Intent, not the name from the detail response.
        val typeIntent = Intent(this@CommunityDetailActivity, CommunityTypeListActivity::class.java)
        val builder = Bundle()
        builder.putString("type", type)
        builder.putString("cid", cid)
        builder.putString("title", title)
        typeIntent.putExtras(builder)
        startActivity(typeIntent)

    }

    override fun onBackPressed() {
        // An app-link launch may have no screen of this app below it, so MainActivity is started
        // before closing.
        if (detail_from == "applink_detail") {
            val goMainIntent = Intent(this@CommunityDetailActivity, MainActivity::class.java)
            startActivity(goMainIntent)
        }
        finish()
        super.onBackPressed()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Mirrors onBackPressed: it starts MainActivity for app-link launches, then finishes.
            R.id.ib_back -> {
                if (detail_from == "applink_detail") {
                    val goMainIntent = Intent(this@CommunityDetailActivity, MainActivity::class.java)
                    startActivity(goMainIntent)
                }
                finish()
            }
            R.id.ib_right -> {
                //调用分享dialog
                val shareDialog = ShareDialog(this, "社区", share1, share2, share3, shareImageUrl)
                shareDialog.showDialog()

            }
            R.id.rl_sale_house -> { //在售房子
                // Navigation is blocked only when the count text is exactly "0間", as written by
                // requestDetailData.
                if (tv_sale_house_num?.text == "0間") {
                    ToastUtil.showBaseToast(this, getString(R.string.no_sale_house))
                } else {
                    toCommunityTypeHouseActivity("sale")
                }
            }
            R.id.rl_rent_house -> {  //出租房子
                if (tv_rent_house_num?.text == "0間") {
                    ToastUtil.showBaseToast(this, getString(R.string.no_rent_house))
                } else {
                    toCommunityTypeHouseActivity("rent")
                }
            }
            R.id.rl_map, R.id.iv_community_map -> {
                if (lat.isNotEmpty() && lng.isNotEmpty()) {
                    val mapIntent = Intent(this@CommunityDetailActivity, MapAndRimActivity::class.java)
                    val builder = Bundle()
                    builder.putDouble("lat", lat.toDouble())
                    builder.putDouble("lng", lng.toDouble())
                    mapIntent.putExtras(builder)
                    startActivity(mapIntent)
                } else {
                    ToastUtil.showBaseToast(this, getString(R.string.no_info))
                }
            }
            R.id.bt_ask_mediation -> {
                // Only tag "1", set when the detail response reports an agent, triggers the
                // request.
                if (bt_ask_mediation?.tag == "1") {
                    requesMediationData()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the header's resources and the chart's bitmaps and drawing cache once the
        // activity is destroyed.
        headManage?.destroyResource()
        ctv_trend?.recycle()
        ctv_trend?.isDrawingCacheEnabled = false
        ctv_trend?.destroyDrawingCache()
    }
}
