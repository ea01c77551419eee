/*
 * Shows a paged list of price records and lets the user narrow it by area, kind, layout, shape,
 * keyword and sort order. onCreate builds the header and list in initView, then the filter tabs
 * and sort dialog in initExpandTabView. Every filter, sort or keyword change writes one of the
 * shared condition fields and calls loadData(true), while scrolling to the end advances pageIndex
 * and calls loadData(false). loadData builds one query URL from all those fields, fetches it, and
 * fills PriceQueryListAdapter from positional JSON rows. The keyword comes back from a separate
 * search screen through onActivityResult with request code 100.
 */
package com.lanvavio.android.house591.ui.price

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.adapter.PriceQueryListAdapter
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.config.Urls
import com.lanvavio.android.house591.dialog.SortListDialog
import com.lanvavio.android.house591.entity.PriceQueryBean
import com.lanvavio.android.house591.interfaces.CommonResultCallBack
import com.lanvavio.android.house591.ui.MainActivity
import com.lanvavio.android.house591.util.CityXmlPraser
import com.lanvavio.android.house591.util.HttpHelper
import com.lanvavio.android.house591.util.PrefUtils
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.lanvavio.android.house591.view.RecycleViewDivider
import com.lanvavio.android.house591.view.expandtab.DoubleListFilterView
import com.lanvavio.android.house591.view.expandtab.ExpandTabView
import com.lanvavio.android.house591.view.expandtab.SingleListFilterView
import com.lanvavio.android.house591.widget.HeadManage
import com.lanvavio.android.house591.widget.ToastUtil
import com.lanvavio.android.newhouse.model.JSONAnalyze
import com.android.util.NetWorkType
import java.net.URLEncoder

class PriceQueryListActivity : BaseActivity(), View.OnClickListener {

    /**
     * Assigned to this in onCreate before initView and initExpandTabView run, because both of them
     * and every later callback read it; reading it earlier would throw, since it is lateinit.
     */
    private lateinit var mContext: Context

    /**
     * Holds the header's back button, map button and search field. Its resources are released in
     * onDestroy.
     */
    private var headManage: HeadManage? = null

    private var priceAdapter: PriceQueryListAdapter? = null

    /**
     * Built in initExpandTabView and only shown when the ll_sort bar is clicked.
     */
    private var sortDialog: SortListDialog? = null

    /**
     * Each NAME array pairs by index with its KEY array. The name is what the user sees; the key
     * is what loadData sends. Index 0 is always the no-limit choice, with key "0".
     */
    private val KIND_NAME_ARRAY = arrayOf("不限", "住家", "套房", "店面", "辦公", "農舍", "工廠", "廠辦", "倉庫", "土地", "車位")
    private val KIND_KEY_ARRAY = arrayOf("0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10")
    private val LAYOUT_NAME_ARRAY = arrayOf("不限", "1房", "2房", "3房", "4房", "5房以上")
    private val LAYOUT_KEY_ARRAY = arrayOf("0", "1", "2", "3", "4", "5")
    private val SHAPE_NAME_ARRAY = arrayOf("不限", "公寓", "電梯大樓", "透天厝", "華廈", "其他")
    private val SHAPE_KEY_ARRAY = arrayOf("0", "1", "2", "3", "4", "5")
    private val SORT_NAME_ARRAY = arrayOf("預設排序", "單價從低到高", "單價從高到低", "總價從低到高", "總價從高到低", "坪數從低到高", "坪數從高到低")
    /**
     * These are ready-made URL fragments that loadData appends at the very end of the query. The
     * default entry is empty, so it adds nothing to the URL.
     */
    private val SORT_KEY_ARRAY = arrayOf("", "&orderType=asc&orderField=price", "&orderType=desc&orderField=price", "&orderType=asc&orderField=totalprice", "&orderType=desc&orderField=totalprice", "&orderType=asc&orderField=area", "&orderType=desc&orderField=area")
    /** 分頁頁碼 **/
    private var pageIndex = 1
    /** 收尋條條件 **/
    private var regionId = "0"
    /**
     * Like regionId, the condition fields below hold "0" for no limit. loadData reads them on
     * every request, so a change to any one keeps all the others in effect.
     */
    private var sectionId = "0"
    private var kind = "0"
    private var layout = "0"
    private var shape = "0"
    /** 小區名稱搜尋關鍵字 **/
    private var keyword = ""
    /** 排序規則 **/
    private var sort = ""
    /** 區域選單 **/
    private var mCityFilterView: DoubleListFilterView? = null

    /**
     * Builds four filter tabs in a fixed order: area, kind, layout, shape. That order gives each
     * tab its index in ExpandTabView, and setExpandTitle and mTextArray rely on those same
     * indexes.
     */
    private fun initExpandTabView() {

        val mViewArray = ArrayList<View>()
        val mTextArray = ArrayList<String>()

        /*初始化選單視圖*/
        // 地區
        val parser = CityXmlPraser()
        // The area view gets its two-level city/section data from CityXmlPraser.parserLocation.
        mCityFilterView = DoubleListFilterView(mContext, "區域", parser.parserLocation(mContext), 0, 0)
        mViewArray.add(mCityFilterView!!)
        mTextArray.add("區域")
        // 類型
        val kindData = arrayListOf<Map<String, String>>()
        // Turns the parallel arrays into maps with "name" and "value" entries, which is the form
        // SingleListFilterView takes. The same pattern repeats for layout, shape and sort.
        for (i in KIND_NAME_ARRAY.indices) {
            val kindMap = HashMap<String, String>()
            kindMap["name"] = KIND_NAME_ARRAY[i]
            kindMap["value"] = KIND_KEY_ARRAY[i]
            kindData.add(kindMap)
        }
        val kindList = SingleListFilterView(this, kindData, "類型")
        mViewArray.add(kindList)
        mTextArray.add("類型")
        // 格局
        val layoutData = arrayListOf<Map<String, String>>()
        for (i in LAYOUT_NAME_ARRAY.indices) {
            val layoutMap = HashMap<String, String>()
            layoutMap["name"] = LAYOUT_NAME_ARRAY[i]
            layoutMap["value"] = LAYOUT_KEY_ARRAY[i]
            layoutData.add(layoutMap)
        }
        val layoutList = SingleListFilterView(this, layoutData, "格局")
        mViewArray.add(layoutList)
        mTextArray.add("格局")
        // 型態
        val shapeData = arrayListOf<Map<String, String>>()
        for (i in SHAPE_NAME_ARRAY.indices) {
            val shapeMap = HashMap<String, String>()
            shapeMap["name"] = SHAPE_NAME_ARRAY[i]
            shapeMap["value"] = SHAPE_KEY_ARRAY[i]
            shapeData.add(shapeMap)
        }
        val shapeList = SingleListFilterView(this, shapeData, "型態")
        mViewArray.add(shapeList)
        mTextArray.add("型態")

        // setValue pairs mTextArray[i] as the title of mViewArray[i], so both lists must stay the
        // same length and in the same order.
        findViewById<ExpandTabView>(R.id.etv_expand)?.let {
            it.setValue(mTextArray, mViewArray)
            it.setIconDrawable(R.drawable.arrow_down_presssed)
        }

        /*監聽回傳結果 條件賦值 開始刷新數據*/
        // 區域
        mCityFilterView?.setOnSelectListener(
                object : DoubleListFilterView.OnSelectListener {
                    override fun getValue(showText: String?, total: String?, area: String?) {
                        // total is the region id and area is the section id. Both are
                        // force-unwrapped, so a null from the view would throw here.
                        regionId = total!!
                        sectionId = area!!
                        // The title is drawn in the default colour only when the region is "0".
                        // Choosing a region with section "0" still counts as a real selection.
                        setExpandTitle(0, showText!!, total.equals("0"))
                        loadData(true)
                    }
                }
        )

        // 類型
        kindList.setOnSelectListener(
                object : SingleListFilterView.OnSelectListener {
                    override fun getValue(showText: String?, position: Int, value: String?) {
                        // Picking "不限" at position 0 puts back the tab's own title, for example
                        // "類型", instead of showing "不限", and marks the tab as default.
                        val mShowText = if (position == 0) mTextArray[1] else showText
                        setExpandTitle(1, mShowText!!, position == 0)
                        kind = value!!
                        loadData(true)
                    }
                }
        )
        // 格局
        layoutList.setOnSelectListener(
                object : SingleListFilterView.OnSelectListener {
                    override fun getValue(showText: String?, position: Int, value: String?) {
                        val mShowText = if (position == 0) mTextArray[2] else showText
                        setExpandTitle(2, mShowText!!, position == 0)
                        layout = value!!
                        loadData(true)
                    }
                }
        )
        // 型態
        shapeList.setOnSelectListener(
                object : SingleListFilterView.OnSelectListener {
                    override fun getValue(showText: String?, position: Int, value: String?) {
                        val mShowText = if (position == 0) mTextArray[3] else showText
                        setExpandTitle(3, mShowText!!, position == 0)
                        shape = value!!
                        loadData(true)
                    }
                }
        )

        // 排序
        val sortData = arrayListOf<Map<String, String>>()
        for (i in 0 until SORT_NAME_ARRAY.size) {
            val sortMap = HashMap<String, String>()
            sortMap["name"] = SORT_NAME_ARRAY[i]
            sortMap["value"] = SORT_KEY_ARRAY[i]
            sortData.add(sortMap)
        }
        sortDialog = SortListDialog(this, R.style.wyq_dialog_style, sortData)
        sortDialog?.setOnSelectListener(
                object : SortListDialog.OnSelectListener {
                    override fun getValue(showText: String?, position: Int, value: String?) {
                        // A toast appears for every sort choice except the first, "預設排序". Either
                        // way, sort takes the chosen fragment and the list reloads from page 1.
                        if (showText != SORT_NAME_ARRAY[0]) {
                            ToastUtil.showBaseToast(mContext, "${showText}排序")
                        }
                        sort = value!!
                        loadData(true)
                    }
                }
        )


        /*賦值預設條件*/
        // 取出last city id
        regionId = PrefUtils.getLastCity(mContext)["id"] as String
        mCityFilterView?.setHistorySelected(regionId, "0")
    }

    private fun initView() {
        /*初始化頂部布局*/
        headManage = HeadManage(this)
        headManage?.apply {
            setRightText(resources.getString(R.string.head_radiogroup_map))
            setEdittext(resources.getString(R.string.price_edit), true)
            ib_back?.setOnClickListener(this@PriceQueryListActivity)
            bt_right?.setOnClickListener(this@PriceQueryListActivity)
            et_search?.setOnClickListener(this@PriceQueryListActivity)
            // With the key listener removed and focus turned off, the field cannot be typed in. A
            // tap reaches onClick instead and opens the keyword screen.
            et_search?.setOnKeyListener(null)
            et_search?.isFocusable = false
        }
        /*初始化列表排序按鈕*/
        findViewById<LinearLayout>(R.id.ll_sort)?.setOnClickListener(this@PriceQueryListActivity)
        /*初始化列表rv*/
        val linearLayoutManager = LinearLayoutManager(this@PriceQueryListActivity)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.rv_price)?.layoutManager = linearLayoutManager
        val list: MutableList<PriceQueryBean> = ArrayList()
        priceAdapter = PriceQueryListAdapter(R.layout.list_item_query_price, list)
        findViewById<RecyclerView>(R.id.rv_price)?.apply {
            adapter = priceAdapter
            /*設置間隔線以及加載更多*/
            addItemDecoration(RecycleViewDivider(this@PriceQueryListActivity, LinearLayoutManager.VERTICAL, 1, R.color.c))
        }
        // pageIndex is raised before the request is made. If there is no network, loadData lowers
        // it again so the same page is asked for next time.
        priceAdapter?.loadMoreModule?.setOnLoadMoreListener {
            pageIndex++
            loadData(false)
        }
        /*設置item點擊*/
        priceAdapter?.setOnItemClickListener { _, _, _ ->
        }
    }

    private fun loadData(refreshFlag: Boolean){
        // With no network, nothing is sent: a no-network view covers the list and, on a page
        // load, pageIndex goes back by one and the load-more state is marked failed.
        if (!NetWorkType.isNetworkConnected(mContext)) {
            ToastUtil.showBaseToast(mContext, getString(R.string.sys_network_error))
            showNetLayView(findViewById(R.id.rv_price), R.string.empty_message_no_network, R.drawable.ic_empty_no_network)
            if (!refreshFlag) {
                pageIndex--
                priceAdapter?.loadMoreModule?.loadMoreFail()
            }
        } else {
            hideNetLayView()
            // A refresh shows the loading view and restarts from page 1. A page load keeps the
            // pageIndex that the load-more listener already advanced.
            if (refreshFlag) {        //是第一次刷新的话显示loading
                showLoading(findViewById(R.id.rv_price))
                pageIndex = 1
            }
            // For example, regionId "1", no other filters and no sort give URL_QUERY_PRICE +
            // "&regionid=1&sectionid=0&kind=0&room=0&shape=0&keywords=&p=1".
            val requestUrl = Urls.URL_QUERY_PRICE + "&regionid=$regionId" + "&sectionid=$sectionId" + "&kind=$kind" + "&room=$layout" + "&shape=$shape" +
                    "&keywords=${URLEncoder.encode(keyword, "UTF-8")}" + "&p=$pageIndex" + sort
            HttpHelper.getUrlCommon(mContext, requestUrl, null, object : CommonResultCallBack() {
                override fun onSuccess(result: String?) {
                    // Only a page load has a load-more state waiting to be marked complete.
                    if (!refreshFlag){
                        priceAdapter?.loadMoreModule?.loadMoreComplete()
                    }
                    dismissLoading()
                    val jsonObject = JSONAnalyze.getJSONObject(result)
                    val status = JSONAnalyze.getJSONValue(jsonObject, "status")
                    // Only status "1" is handled. Any other status just clears the loading view
                    // and leaves the list as it was.
                    if (!status.isNullOrEmpty() && status == "1") {
                        //成功
                        val records = JSONAnalyze.getJSONValue(jsonObject, "records")
                        // records is the total count sent as a string. When it is empty or "0", a
                        // refresh shows the no-result view and a page load marks the list as fully
                        // loaded.
                        if (!records.isNullOrEmpty() && records != "0") {
                            if (refreshFlag) ToastUtil.showBaseToast(mContext, getString(R.string.houselist_result_text, records))
                            hideEmptyLayView()
                            val dataArray = JSONAnalyze.getJSONArray(jsonObject, "data")
                            val list: MutableList<PriceQueryBean> = ArrayList()
                            // A non-zero records count with an empty data array means there are no
                            // more pages.
                            if (dataArray.length() > 0){
                                val mCount = dataArray.length()
                                repeat(mCount) {
                                    // Each row is a JSON array of ten positional strings, read by
                                    // index into the bean. A row that is shorter, or holds a
                                    // non-string value, throws here.
                                    val item = dataArray.getJSONArray(it)
                                    val dataBean = PriceQueryBean()
                                    dataBean.address = item[0] as String
                                    dataBean.totalPrice = item[1] as String
                                    dataBean.unitPrice = item[2] as String
                                    dataBean.dealTime = item[3] as String
                                    dataBean.kind = item[4] as String
                                    dataBean.area = item[5] as String
                                    dataBean.layout = item[6] as String
                                    dataBean.shape = item[7] as String
                                    dataBean.houseAge = item[8] as String
                                    dataBean.reserve = item[9] as String
                                    list.add(dataBean)
                                    // Each item is appended to the adapter as it is read. On a
                                    // refresh, setNewData then replaces the whole adapter list
                                    // with only this page's items.
                                    priceAdapter?.addData(dataBean)
                                }
                                if (refreshFlag) priceAdapter?.setNewData(list)
                            } else {
                                priceAdapter?.loadMoreModule?.loadMoreEnd()
                            }
                        } else {
                            if (refreshFlag) {
                                showEmptyLayView(findViewById(R.id.rv_price), R.string.empty_message_no_search_result, R.drawable.ic_empty_search)
                            } else {
                                priceAdapter?.loadMoreModule?.loadMoreEnd()
                            }
                        }
                    }
                }
            })
        }
    }

    /**
     * 设置expandtabview展示内容
     * @param position   设置第几个item
     * @param showText   展示的内容
     * @param isDefault  点击的是否是默认选项
     */
    private fun setExpandTitle(position: Int, showText: String, isDefault: Boolean) {
        // A default choice shows the tab title in the message colour; a real selection uses
        // base_color.
        if (isDefault) {
            findViewById<ExpandTabView>(R.id.etv_expand)?.let {
                it.setselectedTextColor(position,
                        resources.getColor(R.color.dialog_message_text))
            }
        } else {
            findViewById<ExpandTabView>(R.id.etv_expand)?.also {
                it.setselectedTextColor(position,
                        resources.getColor(R.color.base_color))
            }
        }

        findViewById<ExpandTabView>(R.id.etv_expand)?.apply {
            setTitle(showText, position)
            // The open filter panel is closed after every selection.
            closeView()
        }
    }

    /*返回參數處理*/
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK reply that carries extras is used. Request code 100 is the keyword
        // screen opened from onClick.
        if (data != null && resultCode == RESULT_OK) {
            val extras = data.extras
            if (extras != null){
                when(requestCode){
                    // search
                    100 -> {
                        // When the reply has no "keyword" key, the keyword becomes empty, which
                        // clears the search on the next load.
                        keyword = if (extras.containsKey("keyword")){
                            extras.getString("keyword").toString()
                        } else ""
                        headManage?.et_search?.setText(keyword)
                        loadData(true)
                    }
                }
            }
        }
    }

    /*點擊事件*/
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ib_back -> {
                // Back does not simply finish; it opens MainActivity and then closes this screen.
                startActivity(Intent(mContext, MainActivity::class.java))
                finish()
            }
            R.id.bt_right -> {
                startActivity(Intent(mContext, PriceQueryMapActivity::class.java))
                finish()
            }
            R.id.et_search -> {
                // The current keyword and a "from" tag of "price_list" are passed along. The
                // result comes back to onActivityResult under request code 100.
                startActivityForResult(Intent(mContext, PriceCommunityKeywordActivity::class.java).also {
                    it.putExtra("keyword", keyword)
                    it.putExtra("from", "price_list")
                }, 100)
            }
            R.id.ll_sort -> {
                // 彈出排序dialog
                sortDialog?.showDialog()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_price_query_list)
        StatusBarSpecial.applyStatusBarStyle(this)
        StatusBarSpecial.applyViewTop(this)

        // Must run before initView and initExpandTabView, since both use mContext.
        mContext = this

        /*初始化页面*/
        initView()
        /*初始化筛选条件视图及数据*/
        initExpandTabView()
    }

    /**
     * Frees the header's resources and closes any open filter panel when the screen is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        headManage?.destroyResource()
        findViewById<ExpandTabView>(R.id.etv_expand)?.closeView()
    }
}
