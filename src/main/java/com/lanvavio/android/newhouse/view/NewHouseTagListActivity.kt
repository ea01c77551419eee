/*
 * Shows a paged list of new-house projects for one category taken from the launching intent, and
 * opens a project's detail screen when a row is tapped. onCreate builds the views before reading
 * the intent, so initData can set the title on a header that already exists. initData picks the
 * endpoint and the query map. loadData posts them with a page number and turns each returned JSON
 * item into a NewHouseListBean for the adapter. The url, map and pageIndex fields are shared by
 * the first load, pull-to-refresh and load-more, so every later request reuses the parameters
 * chosen at startup.
 */
package com.lanvavio.android.newhouse.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Window

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.interfaces.CommonResultCallBack
import com.lanvavio.android.house591.util.HttpHelper
import com.lanvavio.android.house591.util.PrefUtils
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.lanvavio.android.house591.widget.HeadManage
import com.lanvavio.android.house591.widget.ToastUtil
import com.lanvavio.android.newhouse.adapter.NewHouseTagListAdapter
import com.lanvavio.android.newhouse.database.HaveReadDbHelper
import com.lanvavio.android.newhouse.model.JSONAnalyze
import com.lanvavio.android.newhouse.model.NewHouseListBean
import com.lanvavio.android.newhouse.model.Urls
import com.lanvavio.android.newhouse.plus.detail.NewHouseDetailPlusActivity
import com.lanvavio.android.newhouse.util.PreLoadUtil
import com.android.util.NetWorkType
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class NewHouseTagListActivity : BaseActivity() {
    private var headManage: HeadManage? = null
    private lateinit var mContext: Context
    private var newHouseTagListAdapter: NewHouseTagListAdapter? = null
    /**
     * Category key from the extras; it picks the endpoint and title, and "splash" also makes back
     * navigation open NewHouseListActivity instead of only closing.
     */
    private var type = ""
    private var where_from = ""
    private var ga_action_name = ""
    /**
     * One-based page number sent as "p". Full reloads reset it to 1, load-more raises it before
     * the request, and an offline attempt lowers it again.
     */
    private var pageIndex = 1
    /**
     * Set once in initData; refresh and load-more pass this same value back into loadData.
     */
    private var url: String? = ""
    /**
     * Shared query parameters; loadData writes "p" and "news" into this map on every call, so they
     * persist between requests.
     */
    private var map = hashMapOf<String?, String?>()

    /**
     * Does nothing when the intent has no extras, so no request is made in that case.
     */
    private fun initData() {
        intent?.extras?.let { bundle ->
            val regionId =
                if (bundle.containsKey("region_id")) bundle.getString("region_id") else "0"
            where_from =
                if (bundle.containsKey("where_from")) bundle.getString("where_from").toString() else ""
            ga_action_name =
                if (bundle.containsKey("ga_action_name")) bundle.getString("ga_action_name")
                    .toString() else ""
            type = if (bundle.containsKey("type")) bundle.getString("type").toString() else ""
            // When "type" is absent or empty, "dynamic_type" is tried as the category key instead.
            if (type.isEmpty()) type =
                if (bundle.containsKey("dynamic_type")) bundle.getString("dynamic_type")
                    .toString() else ""
            // Default endpoint, kept when type matches none of the cases below, for example an
            // empty type.
            url = Urls.URL_NEW_HOUSE_LIST
            map = hashMapOf()
            when (type) {
                ("splash") -> {
                    url = Urls.URL_VALUE_HOUSE_LIST
                    headManage?.setTitle(resources.getString(R.string.newhouse_recommend))
                    // Splash shares the value endpoint with "value" but also sends type=sale, with
                    // its own title.
                    map["type"] = "sale"
                }
                ("hot") -> {
                    url = Urls.URL_HOT_HOUSE_LIST
                    headManage?.setTitle(resources.getString(R.string.newhouse_hot))
                }
                ("value") -> {
                    url = Urls.URL_VALUE_HOUSE_LIST
                    headManage?.setTitle(resources.getString(R.string.newhouse_cheap))
                }
                ("home_ad"),
                ("rs_list") -> {
                    // Both cases take key, field and title from the extras, with an empty string
                    // when a key is missing.
                    val key =
                        if (bundle.containsKey("key")) bundle.getString("key") else ""
                    val field =
                        if (bundle.containsKey("field")) bundle.getString("field") else ""
                    val title =
                        if (bundle.containsKey("title")) bundle.getString("title") else ""
                    headManage?.setTitle(title)
                    map["key"] = key.toString()
                    map["field"] = field.toString()
                    url = com.lanvavio.android.house591.config.Urls.URL_HOUSING_TAG
                    if (type.equals("home_ad")) {
                        // home_ad swaps to the division endpoint; rs_list keeps the tag endpoint
                        // and gets no region.
                        url = com.lanvavio.android.house591.config.Urls.URL_DIVISION_LIST
                        map["regionid"] = regionId.toString()
                    }
                }
            }
            // Every type except rs_list gets regionid. "0" is replaced by the id from
            // PrefUtils.getLastCity, so a missing region_id sends the last city's id. For home_ad
            // this rewrites the value put in just above, with the same region rule applied.
            if (!type.equals("rs_list")) {
                map["regionid"] = if (regionId == "0") {
                    PrefUtils.getLastCity(this)["id"].toString()
                } else regionId.toString()
            }
            // true requests a full reload starting from page 1.
            loadData(true, url, map)
        }
    }


    /**
     * Must run before initData, because headManage is created here and initData sets its title.
     */
    private fun initView() {
        headManage = HeadManage(this)
        headManage?.tv_title?.setTextColor(resources.getColor(R.color.baise))
        headManage?.rl_head?.setBackgroundColor(resources.getColor(R.color.new_house_theme_color))
        headManage?.ib_back?.setImageResource(com.lanvavio.im.R.drawable.ic_arrow_back_white)
        headManage?.ib_back?.setBackgroundResource(R.drawable.drawable_head_back_bg_newhouse)
        // Same rule as onBackPressed: from the splash entry, going back opens NewHouseListActivity
        // before this screen closes.
        headManage?.ib_back?.setOnClickListener {
            when (type) {
                ("splash") -> {
                    val intent = Intent(this, NewHouseListActivity::class.java)
                    startActivity(intent)
                    finish()
                }
                else -> {
                    finish()
                }
            }
        }
        val manager = LinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.VERTICAL
        this.findViewById<RecyclerView>(R.id.rv_list)?.layoutManager = manager
        val mData: MutableList<NewHouseListBean> = ArrayList()

        newHouseTagListAdapter =
            NewHouseTagListAdapter(R.layout.item_newhouse_tag_list, mData)
        this.findViewById<RecyclerView>(R.id.rv_list)?.adapter = newHouseTagListAdapter

        newHouseTagListAdapter?.loadMoreModule?.setOnLoadMoreListener {
            // Moves to the next page and reuses the shared url and map; loadData's false flag
            // appends results instead of replacing them.
            pageIndex++
            loadData(false, url, map)
        }

        this.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnRefreshListener {
            this@NewHouseTagListActivity.runOnUiThread {
                // Pull-to-refresh reloads page 1 with the same url and map.
                loadData(true, url, map)
            }
        }

        // Read-history store; each tapped project's hid is added so it can be recorded as read.
        val b = HaveReadDbHelper(this)
        newHouseTagListAdapter?.setOnItemClickListener { adapter, _, i ->
            val data = adapter.data[i] as NewHouseListBean
            val intent =
                Intent(this, NewHouseDetailPlusActivity::class.java)
            val bundle = Bundle()
            bundle.putString("post_id", data.hid)
            bundle.putString("detail_source", "housing")
            // Local value that shadows the field; it stays empty for non-VIP rows.
            var ga_action_name = ""
            var whereFrom = where_from
            // For VIP rows the label is the address up to and including the first "市" plus "-H"
            // and the hid. For example, address "台北市信義區" with hid "123" gives "台北市-H123", and an
            // address without "市" gives "-H123".
            if (data.`is_vip` == "1") {
                if(data.address.contains("市")){
                    ga_action_name = "${data.address.substring(0, data.address.indexOf("市"))}市"
                }
                // Set for this tap only; the activity field keeps the extras' value.
                whereFrom = "new_house_list_vip"
                ga_action_name += "-H${data.hid}"
            }
            if (whereFrom.isNotEmpty()) {
                bundle.putString("where_from", whereFrom)
            }
            if (ga_action_name.isNotEmpty()) {
                bundle.putString("ga_action_name", ga_action_name)
            }
            bundle.putString("ga_action_name", ga_action_name)
            b.addHaveRead(data.hid)
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }

    /**
     * b is true for a full reload (page 1, loading view, list replaced) and false for load-more
     * (next page appended).
     */
    private fun loadData(b: Boolean, url: String?, map: HashMap<String?, String?>) {
        if (!NetWorkType.isNetworkConnected(mContext)) {
            ToastUtil.showBaseToast(mContext, getString(R.string.sys_network_error))
            showNetLayView(this.findViewById<SmartRefreshLayout>(R.id.refreshLayout), R.string.empty_message_no_network, R.drawable.ic_empty_no_network)
            // Steps the page back so the next load-more asks for the same page again.
            pageIndex--
        } else {
            hideNetLayView()
            if (b) {
                showLoading(this.findViewById<SmartRefreshLayout>(R.id.refreshLayout))
                pageIndex = 1
            }
            // Written into the caller's map, which is the shared field, so the page number is
            // always current when the request is sent.
            map["p"] = pageIndex.toString()
            map["news"] = "1"
            HttpHelper.postUrlCommon(mContext, url, map, object : CommonResultCallBack() {
                override fun onSuccess(result: String?) {
                    // Stops the refresh spinner, and the load-more footer when this was a
                    // load-more, before parsing, so the indicators clear even when the result is
                    // empty.
                    this@NewHouseTagListActivity.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                    if (!b) newHouseTagListAdapter?.loadMoreModule?.loadMoreComplete()
                    dismissLoading()
                    val houseJson = JSONAnalyze.getJSONObject(result)
                    val houseStatus = JSONAnalyze.getJSONValue(houseJson, "status")
                    // Only status "1" counts as success; any other status ends load-more.
                    if (!houseStatus.isNullOrEmpty() && houseStatus == "1") {
                        var totalRows = houseJson.let { JSONAnalyze.getJSONValue(it, "totalRows") }
                        // Thousands separators are removed before the count is shown, so "1,234"
                        // becomes "1234"; the toast appears only on full reloads.
                        totalRows = totalRows.replace(",", "")
                        if (b && totalRows.isNotEmpty()) {
                            ToastUtil.showBaseToast(
                                mContext,
                                getString(R.string.houselist_result_text, totalRows)
                            )
                        }
                        val listData = houseJson.let { JSONAnalyze.getJSONArray(it, "data") }
                        // A missing or empty data array means there are no more pages.
                        if (listData != null && listData.length() > 0) {
                            val list = ArrayList<NewHouseListBean>()
                            for (i in 0 until listData.length()) {
                                val item = JSONAnalyze.getJSONObject(listData, i)
                                val bean = NewHouseListBean()
                                bean.build_name =
                                    JSONAnalyze.getJSONValue(item, "build_name")
                                bean.build_type =
                                    JSONAnalyze.getJSONValue(item, "build_type")
                                bean.is_article =
                                    JSONAnalyze.getJSONValue(item, "is_article")
                                bean.area = JSONAnalyze.getJSONValue(item, "area")
                                bean.room = JSONAnalyze.getJSONValue(item, "room")
                                bean.hid = JSONAnalyze.getJSONValue(item, "hid")
                                bean.photo_src =
                                    JSONAnalyze.getJSONValue(item, "photo_src")
                                bean.price = JSONAnalyze.getJSONValue(item, "price")
                                bean.price_unit =
                                    JSONAnalyze.getJSONValue(item, "price_unit")
                                bean.tel_num =
                                    JSONAnalyze.getJSONValue(item, "tel_num")
                                bean.address =
                                    JSONAnalyze.getJSONValue(item, "address")
                                bean.is_vip = JSONAnalyze.getJSONValue(item, "is_vip")
                                bean.is_full =
                                    JSONAnalyze.getJSONValue(item, "is_full_720")
                                bean.is_full_sky =
                                    JSONAnalyze.getJSONValue(item, "is_full_sky")
                                bean.regionid =
                                    JSONAnalyze.getJSONValue(item, "regionid")
                                bean.region = JSONAnalyze.getJSONValue(item, "region")
                                bean.is_video =
                                    JSONAnalyze.getJSONValue(item, "is_video")
                                val array =
                                    JSONAnalyze.getJSONArray(item, "tag")
                                val tagList = ArrayList<String>()
                                if (array != null && array.length() > 0) {
                                    for (j in 0 until array.length()) {
                                        val itemA = array.let {
                                            JSONAnalyze.getJSONValue(
                                                it,
                                                j
                                            )
                                        }
                                        // Duplicate tags are dropped, and the first occurrence
                                        // keeps its order.
                                        if (!tagList.contains(itemA)) tagList.add(itemA)
                                    }
                                }
                                bean.tag = tagList

                                //预加载详情数据
                                if (pageIndex == 1) {
                                    PreLoadUtil.cacheDetailData(this@NewHouseTagListActivity, bean.hid)
                                }


                                list.add(bean)
                                // Each bean is appended to the adapter as soon as it is parsed,
                                // while also being collected in list.
                                newHouseTagListAdapter?.addData(bean)
                            }
                            if (b) {
                                // On a full reload the adapter's contents are then replaced by
                                // this page's list alone.
                                newHouseTagListAdapter?.setNewData(list)
                            }
                        } else {
                            newHouseTagListAdapter?.loadMoreModule?.loadMoreEnd()
                        }
                    } else {
                        newHouseTagListAdapter?.loadMoreModule?.loadMoreEnd()
                    }
                }

                // Clears the refresh and loading indicators and shows a toast, leaving the list
                // unchanged. A failed load-more steps the page back, so the next one asks for
                // the same page again.
                override fun onFailed() {
                    this@NewHouseTagListActivity.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                    dismissLoading()
                    if (!b) {
                        pageIndex--
                        newHouseTagListAdapter?.loadMoreModule?.loadMoreFail()
                    }
                    ToastUtil.showBaseToast(mContext, R.string.sys_request_error)
                }
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_newhouse_tag_list)
        StatusBarSpecial.applyStatusBarStyle(this)
        StatusBarSpecial.applyViewTop(this)
        // mContext must be set before initView, which uses it for the layout manager.
        mContext = this
        initView()
        initData()
    }

    /**
     * Only stores the new intent; initData runs just from onCreate, so the list is not reloaded
     * here.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
    }

    override fun onBackPressed() {
        // Same rule as the header back button: the splash entry returns to NewHouseListActivity.
        when (type) {
            ("splash") -> {
                startActivity(
                    Intent(
                        this,
                        NewHouseListActivity::class.java
                    )
                )
                finish()
            }
            else -> {
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the header's resources after the base teardown.
        headManage?.destroyResource()
    }

}
