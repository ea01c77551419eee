/*
 * Shows a paged list of mortgage advisers loaded from a server, narrowed by four dropdown filters
 * (region, bank, service, sort order), plus a button for joining as an adviser. onCreate reads the
 * "from" extra, builds the list and the filters, optionally preselects the last city, then starts
 * the first load. Every filter pick, pull-to-refresh and load-more ends in loadData, which sends
 * the four selected values and pageIndex as request parameters, then either replaces or appends
 * adapter rows. Listeners must update those shared fields before calling loadData, because the
 * request reads them at call time.
 */
package com.lanvavio.android.mortgage.ui.salesman

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.ImageButton
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.base.BaseApplication
import com.lanvavio.android.house591.config.Urls
import com.lanvavio.android.house591.interfaces.CommonResultCallBack
import com.lanvavio.android.house591.ui.commercialrealestate.view.ExpandTabViewOtherByBusiness
import com.lanvavio.android.house591.util.CityXmlPraser
import com.lanvavio.android.house591.util.HttpHelper
import com.lanvavio.android.house591.util.NewGaUtils
import com.lanvavio.android.house591.util.PrefUtils
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.lanvavio.android.house591.view.expandtab.SingleListFilterView
import com.lanvavio.android.house591.view.expandtab.SingleListFilterViewByBusiness
import com.lanvavio.android.house591.widget.ToastUtil
import com.lanvavio.android.mortgage.adapter.MortgageAdviserListAdapter
import com.lanvavio.android.mortgage.entity.MortgageAdviserBean
import com.lanvavio.android.mortgage.util.MortgageUtil
import com.lanvavio.android.newhouse.model.JSONAnalyze
import com.lanvavio.android.newhouse.util.DialTelephone
import com.android.util.NetWorkType
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import java.util.ArrayList
import java.util.HashMap

class MortgageSalesmanListActivity : BaseActivity(), View.OnClickListener {
    /**
     * Parallel arrays: the name at index i pairs with the key at index i, so both must keep the
     * same length and order; entry 0 is the unrestricted choice, whose key "0" matches the default
     * serviceValue.
     */
    private val SERVICE_NAME_ARRAY = arrayOf("不限", "政策型", "指數型", "理財型", "抵利型", "二順位", "回復型", "壽險型", "遞減型")
    private val SERVICE_KEY_ARRAY = arrayOf("0", "1", "2", "3", "4", "5", "6", "7", "8")
    /**
     * Built into the sort dropdown the same way; key "0" at index 0 is the default order and
     * matches the initial sortValue.
     */
    private val SORT_NAME_ARRAY = arrayOf("預設排序", "諮詢量多到少", "諮詢量少到多", "服務項多到少", "服務項少到多")
    private val SORT_KEY_ARRAY = arrayOf("0", "1", "2", "3", "4")

    private var mContext: Context? = null
    private var cityListFilterView: SingleListFilterViewByBusiness? = null
    private var bankListFilterView: SingleListFilterViewByBusiness? = null
    private var serviceListFilterView: SingleListFilterViewByBusiness? = null
    private var sortListFilterView: SingleListFilterView? = null

    /**
     * Current filter keys sent as bankId, businessId, regionId and sortType; each starts at "0",
     * the key that entry 0 of the bank, service and sort lists carries.
     */
    private var cityValue = "0"
    private var bankValue = "0"
    private var serviceValue = "0"
    private var sortValue = "0"
    /**
     * One-based page number to request; refresh resets it to 1, and load-more raises it before
     * calling loadData.
     */
    private var pageIndex = 1
    /**
     * Taken from the "from" extra: "mortgage_list" preselects the last city, and "register" makes
     * the join button close this screen after opening registration.
     */
    private var from = ""

    private var adviserListAdapter: MortgageAdviserListAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_mortgage_salesman_list)
        StatusBarSpecial.applyStatusBarStyle(this)
        StatusBarSpecial.applyViewTop(this)
        // The light status bar flag needs API 23, so older devices keep the style set by
        // StatusBarSpecial.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window?.decorView?.let {
                it.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            }
        }
        mContext = this@MortgageSalesmanListActivity

        if (intent != null) {
            intent.extras?.let {
                // A string template turns a null value into the text "null", so a present but null
                // extra never equals the values checked later.
                from = if (it.containsKey("from")) "${it.getString("from")}" else ""
            }
        }

        // initView must run first so the adapter exists before any load, and the filter views must
        // exist before the city preselection below.
        initView()

        initExpandTabView()

        if (from == "mortgage_list") {
            val cityMap = PrefUtils.getLastCity(this@MortgageSalesmanListActivity)
            // If the saved city map has no "id", the template yields "null", and that text is sent
            // as regionId.
            cityValue = "${cityMap["id"]}"
            cityListFilterView?.setHistoryValueSelected(cityValue)
        }

        // Runs after the preselection so the first request already carries the last city.
        loadData(true)

        NewGaUtils.doSendEvent(this@MortgageSalesmanListActivity, "房貸", "房貸顧問頁面", "瀏覽量")
    }

    private fun initExpandTabView() {
        val viewArray = ArrayList<View>()
        // Always false here; it is passed unchanged to setSelfVisibility and to setValue.
        var hasIntentExcute = false
        val mTextArray = ArrayList<String>()

        //選擇區域
        val mSingleListFilterViewByBusiness1 = CityXmlPraser().parserCityMapLocation(this)
        cityListFilterView = SingleListFilterViewByBusiness(this, mSingleListFilterViewByBusiness1, "30年")
        cityListFilterView?.setSelfVisibility(hasIntentExcute)
        // The order in which views and titles are added fixes the tab indices 0 to 3 that
        // setExpandTitle and setExpandBk receive.
        viewArray.add(cityListFilterView!!)
        mTextArray.add("區域")

        //選擇銀行，第一項為「不限」
        val mSingleListFilterViewByBusiness2 = MortgageUtil.getBankListData(this)
        val listMap = HashMap<String, String>()
        listMap["name"] = "不限"
        listMap["value"] = "0"
        // Inserting the unrestricted entry at index 0 keeps position 0 meaning "no bank" with key
        // "0", which the listener below treats as the default.
        mSingleListFilterViewByBusiness2.add(0, listMap)
        bankListFilterView = SingleListFilterViewByBusiness(this, mSingleListFilterViewByBusiness2, "30年")
        bankListFilterView?.setSelfVisibility(hasIntentExcute)
        viewArray.add(bankListFilterView!!)
        mTextArray.add("銀行")

        //選擇服務
        val serviceList = ArrayList<Map<String, String>>()
        for (i in SERVICE_NAME_ARRAY.indices) {
            val map = HashMap<String, String>()
            map["name"] = SERVICE_NAME_ARRAY[i]
            map["value"] = SERVICE_KEY_ARRAY[i]
            serviceList.add(map)
        }
        serviceListFilterView = SingleListFilterViewByBusiness(this, serviceList, "30年")
        serviceListFilterView?.setSelfVisibility(hasIntentExcute)
        viewArray.add(serviceListFilterView!!)
        mTextArray.add("服務")

        //排序
        val sortList = ArrayList<Map<String, String>>()
        for (i in SORT_NAME_ARRAY.indices) {
            val map = HashMap<String, String>()
            map["name"] = SORT_NAME_ARRAY[i]
            map["value"] = SORT_KEY_ARRAY[i]
            sortList.add(map)
        }
        sortListFilterView = SingleListFilterView(this, sortList, "30年")
        viewArray.add(sortListFilterView!!)
        // The sort tab has no title; setExpandBk marks its state by changing its icon instead.
        mTextArray.add("")

        findViewById<ExpandTabViewOtherByBusiness>(R.id.etv_adviser)?.setValue(mTextArray, viewArray, false, hasIntentExcute)

        cityListFilterView?.setOnSelectListener(object : SingleListFilterViewByBusiness.OnSelectListener {
            override fun getValue(showText: String?, position: Int, id: String?) {
                var title = showText
                // Position 0 is the unrestricted entry, so the tab goes back to its plain label
                // and to the default color set in setExpandTitle.
                if (position == 0) {
                    title = "區域"
                }
                setExpandTitle(0, title, position == 0)
                // The non-null assertion throws if the view reports a null id.
                cityValue = id!!
                loadData(true)
            }
        })

        bankListFilterView?.setOnSelectListener(object : SingleListFilterViewByBusiness.OnSelectListener {
            override fun getValue(showText: String?, position: Int, id: String?) {
                var title = showText
                if (position == 0) {
                    title = "銀行"
                }
                setExpandTitle(1, title, position == 0)
                bankValue = id!!
                loadData(true)
            }
        })

        serviceListFilterView?.setOnSelectListener(object : SingleListFilterViewByBusiness.OnSelectListener {
            override fun getValue(showText: String?, position: Int, id: String) {
                var title = showText
                if (position == 0) {
                    title = "服務"
                }
                setExpandTitle(2, title, position == 0)
                serviceValue = id
                loadData(true)
            }
        })

        sortListFilterView?.setOnSelectListener(object : SingleListFilterView.OnSelectListener {
            override fun getValue(showText: String?, position: Int, id: String) {
                // Only the icon changes: the default sort at position 0 shows the normal icon, and
                // any other sort shows the highlighted one.
                setExpandBk(3, position == 0)
                sortValue = id
                loadData(true)
            }
        })
    }

    private fun initView() {
        findViewById<ImageButton>(R.id.ib_back)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_join)?.setOnClickListener(this)

        val userInfo = BaseApplication.getInstance()
        // A logged-in user whose role is "salesman" never sees the join button.
        if (userInfo.isHouseUserLogin) {
            val user = userInfo.houseUserInfo
            if (user.role == "salesman") {
                findViewById<TextView>(R.id.tv_join)?.visibility = View.GONE
            }
        }

        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.rv_adviser)?.layoutManager = linearLayoutManager
        val advisers = ArrayList<MortgageAdviserBean>()
        adviserListAdapter = MortgageAdviserListAdapter(R.layout.item_mortgage_adviser_list, advisers)
        findViewById<RecyclerView>(R.id.rv_adviser)?.adapter = adviserListAdapter
        // The header is inflated without a parent and added above the adapter rows.
        val headerView = LayoutInflater.from(mContext).inflate(R.layout.item_adviser_header, null)
        adviserListAdapter?.setHeaderView(headerView)
        adviserListAdapter?.loadMoreModule?.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                // The page is raised before the request; if the device is offline, loadData lowers
                // it again, so the next attempt asks for the same page (showing 2, scroll gives 3,
                // offline drops it back to 2).
                pageIndex++
                loadData(false)
            }
        })

        findViewById<SmartRefreshLayout>(R.id.prv_refresh)?.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Refresh always restarts from page 1 with the current filters.
                runOnUiThread {
                    loadData(true)
                }
            }
        })

        adviserListAdapter?.addChildClickViewIds(R.id.item_ll_call)
        adviserListAdapter?.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, v: View, position: Int) {
                when (v.id) {
                    R.id.item_ll_call -> {
                        // The position indexes the adapter's data list, and each item is cast to
                        // MortgageAdviserBean.
                        val bean = adapter.data[position] as MortgageAdviserBean
                        // Nothing happens for an adviser with an empty number; otherwise the call
                        // is counted by id first, then the dialer opens and the event is sent.
                        if (!TextUtils.isEmpty(bean?.moblie)) {
                            MortgageUtil.countSalesmanMobile(this@MortgageSalesmanListActivity, bean.id)
                            DialTelephone.doDialTelephone(this@MortgageSalesmanListActivity, bean?.moblie
                                    ?: "", "聯絡電話")
                            NewGaUtils.doSendEvent(this@MortgageSalesmanListActivity, "房貸", "房貸顧問列表頁面", "點擊撥打電話")
                        }
                    }
                }
            }
        })
    }

    private fun loadData(isRefresh: Boolean) {
        // With no connection, no request is sent: a toast appears, the no-network layout replaces
        // the list, and the early return skips the loading state.
        if (NetWorkType.isNetworkConnected(mContext)) {
            hideNetLayView()
        } else {
            ToastUtil.showBaseToast(mContext, getString(R.string.sys_network_error))
            showNetLayView(findViewById(R.id.prv_refresh), R.string.empty_message_no_network, R.drawable.ic_empty_no_network)
            if (!isRefresh) {
                pageIndex--
            }
            return
        }
        if (isRefresh) {
            showLoading(findViewById(R.id.prv_refresh))
            // A refresh shows the loading overlay and restarts paging; a load-more keeps the
            // current pageIndex.
            pageIndex = 1
        }

        val params = HashMap<String, String>()
        params["bankId"] = bankValue
        params["businessId"] = serviceValue
        // This fixed "origin" value goes with every request, whatever the filters are.
        params["origin"] = "2"
        params["page"] = "$pageIndex"
        params["regionId"] = cityValue
        params["sortType"] = sortValue

        HttpHelper.getUrlCommon(mContext, Urls.URL_GET_MORTGAGE_REGISTER_LIST, params, object : CommonResultCallBack() {
            override fun onFailed() {
                // On failure the refresh and loading indicators stop and an error toast appears;
                // the list keeps its current rows.
                findViewById<SmartRefreshLayout>(R.id.prv_refresh)?.finishRefresh()
                dismissLoading()
                if (!isRefresh) {
                    pageIndex--
                    adviserListAdapter?.loadMoreModule?.loadMoreFail()
                }
                ToastUtil.showBaseToast(mContext, R.string.sys_request_error)
            }

            override fun onSuccess(result: String) {
                try {
                    findViewById<SmartRefreshLayout>(R.id.prv_refresh)?.finishRefresh()
                    // The load-more footer is only released for load-more requests, since
                    // refreshes never started it.
                    if (!isRefresh) {
                        adviserListAdapter?.loadMoreModule?.loadMoreComplete()
                    }
                    dismissLoading()

                    val jsonAll = JSONAnalyze.getJSONObject(result)
                    val status = JSONAnalyze.getJSONValue(jsonAll, "status")
                    // A missing status ends parsing silently, and any status other than "1" also
                    // changes nothing in the list.
                    if (TextUtils.isEmpty(status)) {
                        return
                    }
                    if (status == "1") {
                        val data = JSONAnalyze.getJSONObject(jsonAll, "data")
                        val list = JSONAnalyze.getJSONArray(data, "list")
                        val all = JSONAnalyze.getJSONValue(data, "totalNum")
                        // totalNum is compared as text: "0" shows the empty layout on a refresh,
                        // or ends load-more on a later page, and returns before any row is parsed.
                        if (all != "0") {
                            hideEmptyLayView()
                        } else {
                            if (isRefresh) {
                                showEmptyLayNewView(findViewById(R.id.prv_refresh), R.string.empty_message_no_search_result_salesman, R.drawable.bg_no_data)
                            } else {
                                adviserListAdapter?.loadMoreModule?.loadMoreEnd()
                            }
                            return
                        }
                        // A nonzero total with an empty or missing page list means paging has run
                        // past the last page, so load-more ends.
                        if (list != null && list.length() > 0) {
                            val advisers = ArrayList<MortgageAdviserBean>()
                            if (isRefresh) {
                                // The total count toast appears only on a refresh, not on every
                                // page.
                                ToastUtil.showBaseToast(mContext, "共找到" + all + "位房貸顧問")
                            }
                            for (i in 0 until list.length()) {
                                val jsonObject = JSONAnalyze.getJSONObject(list, i)
                                val bean = MortgageAdviserBean()
                                bean.id = JSONAnalyze.getJSONValue(jsonObject, "id")
                                bean.realname = JSONAnalyze.getJSONValue(jsonObject, "realname")
                                bean.moblie = JSONAnalyze.getJSONValue(jsonObject, "moblie")
                                bean.company = JSONAnalyze.getJSONValue(jsonObject, "company")
                                bean.ask_num = JSONAnalyze.getJSONValue(jsonObject, "ask_num")
                                bean.headimg_url = JSONAnalyze.getJSONValue(jsonObject, "headimg_url")
                                bean.is_check_sf = JSONAnalyze.getJSONValue(jsonObject, "is_check_sf")
                                val regionNameArr = ArrayList<String>()
                                // Region and service names are read as arrays of strings and
                                // copied into lists stored on the bean.
                                val jsonArray1 = JSONAnalyze.getJSONArray(jsonObject, "regionNameArr")
                                for (j in 0 until jsonArray1.length()) {
                                    regionNameArr.add(JSONAnalyze.getJSONValue(jsonArray1, j))
                                }
                                bean.regionNameArr = regionNameArr
                                val busniessNameArr = ArrayList<String>()
                                val jsonArray2 = JSONAnalyze.getJSONArray(jsonObject, "busniessNameArr")
                                for (j in 0 until jsonArray2.length()) {
                                    busniessNameArr.add(JSONAnalyze.getJSONValue(jsonArray2, j))
                                }
                                bean.busniessNameArr = busniessNameArr
                                advisers.add(bean)

                                // Each parsed bean is appended as it is read, which is how
                                // load-more pages join the end of the list.
                                adviserListAdapter?.addData(bean)
                            }
                            // On a refresh, the appended rows are then replaced by this page alone
                            // through setNewData, and the list scrolls back to the top.
                            if (isRefresh) {
                                findViewById<RecyclerView>(R.id.rv_adviser)?.scrollToPosition(0)
                                adviserListAdapter?.setNewData(advisers)
                            }
                        } else {
                            adviserListAdapter?.loadMoreModule?.loadMoreEnd(true)
                        }
                    }
                } catch (ignored: Exception) {
                }
            }
        })
    }

    /**
     * Closes the open dropdown after swapping the tab icon, so a choice collapses the panel.
     */
    private fun setExpandBk(viewPosition: Int, isDefault: Boolean) {
        if (isDefault) {
            findViewById<ExpandTabViewOtherByBusiness>(R.id.etv_adviser)?.setBackRes(viewPosition, R.drawable.icon_commercial_real_sort_normal)
        } else {
            findViewById<ExpandTabViewOtherByBusiness>(R.id.etv_adviser)?.setBackRes(viewPosition, R.drawable.icon_commercial_real_pass)
        }

        findViewById<ExpandTabViewOtherByBusiness>(R.id.etv_adviser)?.closeView()
    }

    /**
     * Default picks take the message text color and other picks take the base color; the title is
     * updated and the dropdown closes.
     */
    private fun setExpandTitle(viewPosition: Int, showText: String?, isDefault: Boolean) {
        if (isDefault) {
            findViewById<ExpandTabViewOtherByBusiness>(R.id.etv_adviser)?.setselectedTextColor(viewPosition, resources.getColor(R.color.dialog_message_text))
        } else {
            findViewById<ExpandTabViewOtherByBusiness>(R.id.etv_adviser)?.setselectedTextColor(viewPosition, resources.getColor(R.color.base_color))
        }
        findViewById<ExpandTabViewOtherByBusiness>(R.id.etv_adviser)?.setTitle(showText, viewPosition)
        findViewById<ExpandTabViewOtherByBusiness>(R.id.etv_adviser)?.closeView()
    }

    override fun onClick(v: View ?) {
        when (v?.id) {
            //返回
            R.id.ib_back -> {
                finish()
            }
            //    加入房貸專員
            R.id.tv_join -> {
                val userInfo = BaseApplication.getInstance()
                // A logged-in user only gets a toast telling them to contact support, and no
                // registration screen opens.
                if (userInfo.isHouseUserLogin) {
                    ToastUtil.showBaseToast(mContext, "如需修改為房貸業務員，請聯絡客服中心")
                } else {
                    // When this screen was reached from registration, finishing it removes it from
                    // the back stack, so Back from registration does not return here.
                    if (from == "register") {
                        startActivity(Intent(this@MortgageSalesmanListActivity, MortgageSalesmanRegisterActivity::class.java))
                        finish()
                    } else {
                        startActivity(Intent(this@MortgageSalesmanListActivity, MortgageSalesmanRegisterActivity::class.java))
                    }

                }

                // The join event is sent on every tap, whichever branch ran above.
                NewGaUtils.doSendEvent(this@MortgageSalesmanListActivity, "房貸", "房貸顧問列表頁面", "我要加入")
            }
            else -> {
            }
        }
    }
}
