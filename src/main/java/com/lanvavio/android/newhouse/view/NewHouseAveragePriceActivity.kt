/*
 * Shows a paged list of new-house average prices, filtered by region and section, unit price,
 * total price, build status and room. onCreate sets up the list in initView, then initRegionData
 * fetches the region and section tree for the last city, and only after that calls
 * initExpandTabView to build the four filter tabs. Each filter listener stores its key in one of
 * the filter fields and calls loadData(true). loadData builds a NewHouseAveragePriceRequest from
 * all of those fields plus pageIndex and feeds the response into the adapter. Scrolling to the end
 * raises pageIndex and calls loadData(false) to append the next page.
 */
package com.lanvavio.android.newhouse.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.Window

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.config.Urls
import com.lanvavio.android.house591.interfaces.CommonResultCallBack
import com.lanvavio.android.house591.util.HttpHelper
import com.lanvavio.android.house591.util.PrefUtils
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.lanvavio.android.house591.view.RecycleViewDivider
import com.lanvavio.android.house591.view.expandtab.DoubleListFilterView
import com.lanvavio.android.house591.view.expandtab.FirstEntity
import com.lanvavio.android.house591.view.expandtab.SecondEntity
import com.lanvavio.android.house591.view.expandtab.SingleListFilterView
import com.lanvavio.android.house591.widget.HeadManage
import com.lanvavio.android.house591.widget.ToastUtil
import com.lanvavio.android.newhouse.adapter.NewHouseAverageAdapter
import com.lanvavio.android.newhouse.model.AveragePriceBean
import com.lanvavio.android.newhouse.model.JSONAnalyze
import com.lanvavio.android.newhouse.request.NewHouseAveragePriceRequest
import com.lanvavio.android.newhouse.util.NewHouseCountUtil
import com.lanvavio.android.newhouse.util.PreLoadUtil
import com.lanvavio.android.newhouse.view.view.MoreNewHousePrefectureFilterView
import com.lanvavio.lib_network.Api
import com.lanvavio.lib_network.response.BaseResponse
import com.lanvavio.lib_network.response.DefaultResponseObserver
import com.android.util.NetWorkType

import io.reactivex.Observable

import kotlinx.android.synthetic.main.activity_newhouse_average_price.*

class NewHouseAveragePriceActivity : BaseActivity(), View.OnClickListener {
    // Set to this in onCreate and null until then, so loadData and the toasts rely on onCreate
    // having run first.
    private var mContext: Context? = null
    private var headManage: HeadManage? = null
    private var mCityFilterView: DoubleListFilterView? = null
    private var priceListFilterView: SingleListFilterView? = null
    private var totalPriceListFilterView: SingleListFilterView? = null
    // The 1-based page to request. Every first-page load resets it to 1, and the load-more
    // listener raises it by one.
    private var pageIndex: Int = 1
    // Filter keys sent with every request. "0" is the default each one starts at, and
    // setFilterData puts price and totalPrice back to it.
    private var regionId: String = "0"
    private var sectionId: String = "0"
    private var price: String = "0"
    private var totalPrice: String = "0"
    private var build_status: String = "0"
    private var room: String = "0"

    /**
     * 初始化筛选相关的控件 expandTabView
     */
    private fun initExpandTabView(regionList: ArrayList<FirstEntity>, id: String) {
        // viewArray and titles must stay in the same order, because setExpandTitle addresses tabs
        // by index: 0 region, 1 unit price, 2 total price, 3 more.
        val viewArray = ArrayList<View>()
        val titles = ArrayList<String>()
        //区域
        mCityFilterView = DoubleListFilterView(mContext, "區域", regionList, 0, 0, true)
        viewArray.add(mCityFilterView!!)
        titles.add("區域")
        //单价
        val unitData = ArrayList<Map<String, String>>()
        val taipeiUnitData = ArrayList<Map<String, String>>() //单价 台北市
        val xinbeiUnitData = ArrayList<Map<String, String>>() //单价 新北市
        val unitName = resources.getStringArray(R.array.unitprice_value)
        val unitNameTaipei = resources.getStringArray(R.array.unitprice_taipei_value) //单价 台北市
        val unitNameXinbei = resources.getStringArray(R.array.unitprice_xinbei_value) //单价 新北市
        val unitValue = resources.getStringArray(R.array.unitprice_key)

        // The loop runs over the key array, so each name array must have at least as many entries
        // as unitprice_key, or the indexing throws.
        for (i in unitValue.indices) {
            val map = HashMap<String, String>()
            map["name"] = unitName[i]
            map["value"] = unitValue[i]
            unitData.add(map)

            val mapTaipei = HashMap<String, String>()
            mapTaipei["name"] = unitNameTaipei[i] //单价 台北市
            mapTaipei["value"] = unitValue[i]
            taipeiUnitData.add(mapTaipei)

            val mapXinbei = HashMap<String, String>()
            mapXinbei["name"] = unitNameXinbei[i] //单价 新北市
            mapXinbei["value"] = unitValue[i]
            xinbeiUnitData.add(mapXinbei)
        }

        // Only the general list is shown at first. setFilterData swaps in a city-specific list
        // when the region changes.
        priceListFilterView = SingleListFilterView(this, unitData, "單價", true)
        viewArray.add(priceListFilterView!!)
        titles.add("單價")
        priceListFilterView!!.setSelfDialogShow(resources.getColor(R.color.new_house_theme_color), R.drawable.shape_confirm_send_btn_bg, "萬")

        //总价
        val totalPriceData = ArrayList<Map<String, String>>()
        val totalPriceTaipeiData = ArrayList<Map<String, String>>() //总价 台北市
        val totalPriceXinbeiData = ArrayList<Map<String, String>>() //总价 新北市
        val totalPriceName = resources.getStringArray(R.array.totalprice_value)
        val totalPriceNameTaipei = resources.getStringArray(R.array.totalprice_taipei_value) //总价 台北市
        val totalPriceNameXinbei = resources.getStringArray(R.array.totalprice_xinbei_value) //总价 新北市
        val totalPriceValue = resources.getStringArray(R.array.totalprice_key)

        // Same rule as the unit loop: every totalprice name array must be at least as long as
        // totalprice_key.
        for (i in totalPriceValue.indices) {
            val map = HashMap<String, String>()
            map["name"] = totalPriceName[i]
            map["value"] = totalPriceValue[i]
            totalPriceData.add(map)

            val mapTaipei = HashMap<String, String>()
            mapTaipei["name"] = totalPriceNameTaipei[i] //总价 台北市
            mapTaipei["value"] = totalPriceValue[i]
            totalPriceTaipeiData.add(mapTaipei)

            val mapXinbei = HashMap<String, String>()
            mapXinbei["name"] = totalPriceNameXinbei[i] //总价 新北市
            mapXinbei["value"] = totalPriceValue[i]
            totalPriceXinbeiData.add(mapXinbei)
        }

        totalPriceListFilterView = SingleListFilterView(this, totalPriceData, "總價", true)
        viewArray.add(totalPriceListFilterView!!)
        titles.add("總價")
        totalPriceListFilterView!!.setSelfDialogShow(resources.getColor(R.color.new_house_theme_color), R.drawable.shape_confirm_send_btn_bg, "萬")

        //更多  项目进度 房型
        val moreNHPrefectureFilterView = MoreNewHousePrefectureFilterView(this, "更多")
        viewArray.add(moreNHPrefectureFilterView)
        titles.add("更多")

        etv_expand?.setValue(titles, viewArray)
        etv_expand?.setIconDrawable(R.drawable.arrow_down_presssed_newhouse)

        //区域
        mCityFilterView!!.setOnSelectListener(object : DoubleListFilterView.OnSelectListener {
            override fun getValue(showText: String, firstItemId: String, secondItemId: String) {
                // Lists are swapped only when the chosen region differs from the current one, so
                // picking another section in the same region keeps the price selections. For
                // example, moving from regionId "0" to "3" loads the xinbei lists and resets both
                // price tabs.
                if (!TextUtils.isEmpty(firstItemId) && firstItemId != regionId) {
                    when (firstItemId) {
                        "1" -> setFilterData(taipeiUnitData, totalPriceTaipeiData)
                        "3" -> setFilterData(xinbeiUnitData, totalPriceXinbeiData)
                        "0" -> setFilterData(taipeiUnitData, totalPriceTaipeiData)
                        else -> {
                            // Falls back to the general lists only when leaving "0", "1" or "3",
                            // the ids that load city-specific lists. Moving between two other ids
                            // changes nothing.
                            if (!TextUtils.isEmpty(regionId) && (regionId == "1" || regionId == "3" || regionId == "0")) {
                                setFilterData(unitData, totalPriceData)
                            }
                        }
                    }
                }
                // Stored only after the comparison above, which needs the previous regionId.
                regionId = firstItemId
                sectionId = secondItemId
                // Id "0" is the 不限 entry added in initRegionData, so it is drawn in the default
                // color.
                setExpandTitle(0, showText, firstItemId == "0")
                loadData(true)
            }
        })

        //价格
        priceListFilterView!!.setOnSelectListener(object : SingleListFilterView.OnSelectListener {
            override fun getValue(value: String, position: Int, valueKey: String) {
                // Position 0 counts as the unfiltered choice, so the tab shows its plain title in
                // the default color.
                setExpandTitle(1, if (position == 0) "單價" else value, position == 0)
                price = valueKey
                loadData(true)
            }
        })

        //总价
        totalPriceListFilterView!!.setOnSelectListener(object : SingleListFilterView.OnSelectListener {
            override fun getValue(value: String, position: Int, valueKey: String) {
                setExpandTitle(2, if (position == 0) "總價" else value, position == 0)
                totalPrice = valueKey
                loadData(true)
            }
        })

        //其他 项目进度 房型
        moreNHPrefectureFilterView.setOnSelectListener(object : MoreNewHousePrefectureFilterView.OnSelectListener {
            override fun getValue(showText: String, isDefault: Boolean, valueKey1: String, valueKey2: String) {
                etv_expand?.closeView()
                // valueKey1 and valueKey2 are kept as given and sent on the next request as
                // build_status and room.
                build_status = valueKey1
                room = valueKey2
                setExpandTitle(3, "更多", isDefault)
                loadData(true)
            }
        })

        // 设置历史记录
        mCityFilterView!!.setHistorySelected(id, "0")
    }

    /* 请求该城市的区域信息和对应区域下面的板块信息 */
    private fun initRegionData() {
        val params = HashMap<String, String>()
        val cityMap = PrefUtils.getLastCity(this)
        // Throws if the stored last-city map has no id, because the value is force-unwrapped.
        params["regionid"] = cityMap["id"]!! as String
        HttpHelper.postUrlCommon(this, Urls.URL_NEW_DIVISION_FILTER, params, object : CommonResultCallBack() {
            override fun onSuccess(result: String?) {
                val jsonObject = JSONAnalyze.getJSONObject(result)
                val status = JSONAnalyze.getJSONValue(jsonObject, "status")
                // A missing status returns silently. Any status other than "1" also builds no
                // tabs, so the filter bar stays empty.
                if (status == null || status.isEmpty()) {
                    return
                }
                if (status == "1") {
                    val model_data = JSONAnalyze.getJSONObject(jsonObject, "data")
                    val regionArray = JSONAnalyze.getJSONArray(model_data, "region")
                    val sectionArray = JSONAnalyze.getJSONObject(model_data, "section")  //板块信息
                    val entityList = ArrayList<FirstEntity>()

                    // The leading 不限 entry has id "0", matching the default regionId. Each
                    // region's section list likewise starts with its own "0" entry.
                    entityList.add(FirstEntity("0", "不限", "", "", ""))
                    for (i in 0 until regionArray!!.length()) {
                        val regionObject = JSONAnalyze.getJSONObject(regionArray, i)
                        val rId = JSONAnalyze.getJSONValue(regionObject, "id")
                        val rTxt = JSONAnalyze.getJSONValue(regionObject, "txt")
                        val item = FirstEntity(rId, rTxt, "", "", "")

                        // Sections are keyed by region id inside the section object. A region with
                        // no entry, or an empty one, gets no second-level list.
                        val jsonArray = JSONAnalyze.getJSONArray(sectionArray, rId)
                        if (jsonArray != null && jsonArray.length() > 0) {
                            val sectionList = ArrayList<SecondEntity>()
                            sectionList.add(SecondEntity("0", "不限", "", "", ""))
                            for (j in 0 until jsonArray.length()) {
                                val sectionObject = JSONAnalyze.getJSONObject(jsonArray, j)
                                val sid = JSONAnalyze.getJSONValue(sectionObject, "id")
                                val stxt = JSONAnalyze.getJSONValue(sectionObject, "txt")
                                sectionList.add(SecondEntity(sid, stxt, "", "", ""))
                            }
                            item.secondEntityList = sectionList
                        }
                        entityList.add(item)
                    }

                    // The default region id comes from the response and is passed to
                    // initExpandTabView for preselection.
                    val regionJson = JSONAnalyze.getJSONObject(model_data, "regionid")
                    val defId = JSONAnalyze.getJSONValue(regionJson, "id")

                    initExpandTabView(entityList, defId)
                }
            }
        })
    }

    // Created in initView with an empty list. loadData appends to it, or replaces its data on a
    // first page.
    private var aveAdapter: NewHouseAverageAdapter? = null

    private fun initView() {
        headManage = HeadManage(this)
        headManage?.setTitle("")
        headManage?.tv_title?.setTextColor(resources.getColor(R.color.baise))
        headManage?.rl_head?.setBackgroundColor(resources.getColor(R.color.new_house_theme_color))
        headManage?.ib_back?.setImageResource(com.lanvavio.im.R.drawable.ic_arrow_back_white)
        headManage?.ib_back?.setBackgroundResource(R.drawable.drawable_head_back_bg_newhouse)
        headManage?.ib_back?.setOnClickListener(this)

        ll_top?.setOnClickListener(this)
        // The back-to-top button starts hidden and is shown by the scroll listener below.
        ll_top?.visibility = View.GONE

        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        rv_build?.layoutManager = linearLayoutManager
        val data = ArrayList<AveragePriceBean.Items>()
        aveAdapter = NewHouseAverageAdapter(data)
        rv_build?.adapter = aveAdapter
        rv_build?.addItemDecoration(RecycleViewDivider(this, LinearLayoutManager.VERTICAL, 1, R.color.c))

        // Each load-more event asks for the following page and keeps the rows already shown.
        aveAdapter?.loadMoreModule?.setOnLoadMoreListener {
            pageIndex += 1
            loadData(false)
        }

        rv_build?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val position = linearLayoutManager.findLastVisibleItemPosition() //最后一个可见的item
                // Example: once the last visible position reaches 10 (the eleventh row), the
                // button appears. Scrolling back until it is 9 or less hides it again.
                ll_top?.visibility = if (position >= 10) View.VISIBLE else View.GONE
            }
        })
    }


    /* 查询数据 */
    private fun loadData(isFirstPage: Boolean) {
        // 获取网络连接状态
        if (!NetWorkType.isNetworkConnected(mContext)) {
            ToastUtil.showBaseToast(mContext, getString(R.string.sys_network_error))
            showNetLayView(rl_view, R.string.empty_message_no_network, R.drawable.ic_empty_no_network)
            // A first-page load restarts at page 1. A load-more call takes back the increment
            // made by the load-more listener before this call.
            if (isFirstPage) pageIndex = 1 else pageIndex -= 1
        } else {
            hideNetLayView()
            //网络正常时设置加载网络布局
            if (isFirstPage) {
                showLoading(rl_view)
                // A first-page load always restarts at page 1, whatever pageIndex held.
                pageIndex = 1
            }
        }

        // The request is built inside map, so it reads every filter field and pageIndex at the
        // moment the stream runs.
        Observable.just(pageIndex).map {
            NewHouseAveragePriceRequest(regionId, sectionId, room, build_status, pageIndex.toString(), price, totalPrice, mLiftcycle)
        }.flatMap {
            @Suppress("UNCHECKED_CAST")
            Api.getInstance().doRequest(it) as Observable<BaseResponse<AveragePriceBean>>
        }.subscribe(object : DefaultResponseObserver<BaseResponse<AveragePriceBean>>() {
            // Only load-more calls end the adapter's loading state here. The loading overlay is
            // dismissed for both kinds of call.
            override fun onComplete() {
                if (!isFirstPage) {
                    aveAdapter?.loadMoreModule?.loadMoreComplete()
                }
                dismissLoading()
            }

            override fun onNext(t: BaseResponse<AveragePriceBean>) {
                val averagePriceBean = t.data
                averagePriceBean?.also {
                    headManage?.setTitle(averagePriceBean.title)
                    // A total that is null, empty or "0" means no matches. A first page then shows
                    // the empty view, and a later page just stops load-more.
                    if (averagePriceBean.total.isNullOrEmpty() || averagePriceBean.total == "0") {
                        if (isFirstPage) {
                            showEmptyDefaultView()
                        } else {
                            aveAdapter?.loadMoreModule?.loadMoreEnd(true)
                        }
                    } else {
                        //显示搜索结果 houselist_result_text
                        if (isFirstPage) ToastUtil.showBaseToast(mContext, getString(R.string.houselist_result_text, averagePriceBean.total))
                        hideEmptyDefaultView()
                        // For a non-empty page the rows are appended. When page equals last_page,
                        // the optional jump row (itemType 3) is added and load-more ends. Example:
                        // page 2 with last_page 2 and a jump entry appends the rows, then the jump
                        // row, then marks the end.
                        if (averagePriceBean.items.size > 0) {
                            aveAdapter?.addData(averagePriceBean.items)
                            if (averagePriceBean.page == averagePriceBean.last_page) {
                                averagePriceBean.jump?.let {
                                    val items = AveragePriceBean.Items(title = it.title, type = it.type, itemType = 3)
                                    aveAdapter?.addData(items)
                                    // Also added to items so the setNewData call below keeps the
                                    // jump row when the first page is also the last.
                                    averagePriceBean.items.add(items)
                                }
                                aveAdapter?.loadMoreModule?.loadMoreEnd(true)
                            }
                            // On a first page the adapter's data is replaced by this page's items,
                            // dropping rows left over from earlier filters.
                            if (isFirstPage) aveAdapter?.setNewData(averagePriceBean.items)
                        } else {
                            aveAdapter?.loadMoreModule?.loadMoreEnd(true)
                        }
                    }
                }
            }
        })

    }

    /* 设置筛选UI数据 */
    private fun setExpandTitle(viewPosition: Int, showText: String, isDefault: Boolean) {
        // Default selections use the neutral message color and active ones use the theme color.
        // The dropdown is closed after every title change.
        if (isDefault) {
            etv_expand?.setselectedTextColor(viewPosition, resources.getColor(R.color.dialog_message_text))
        } else {
            etv_expand?.setselectedTextColor(viewPosition, resources.getColor(R.color.new_house_theme_color))
        }
        etv_expand?.setTitle(showText, viewPosition)
        etv_expand?.closeView()
    }

    // Puts new lists into both price filters and resets each to key "0", its default row and its
    // plain tab title. It does not load data itself; the region listener calls loadData right
    // after it.
    private fun setFilterData(unitData: List<Map<String, String>>, totalPriceData: List<Map<String, String>>) {
        priceListFilterView?.setListData(unitData)
        price = "0"
        priceListFilterView?.setDefSortSelected()
        setExpandTitle(1, "單價", true)

        totalPriceListFilterView?.setListData(totalPriceData)
        totalPrice = "0"
        totalPriceListFilterView?.setDefSortSelected()
        setExpandTitle(2, "總價", true)
    }

    fun hideEmptyDefaultView() {
        rv_build?.visibility = View.VISIBLE
        ll_default_view?.visibility = View.GONE
    }

    // Shows the empty view and fills rv_like as a non-scrolling list through PreLoadUtil. The jump
    // text opens NewHouseListActivity with from set to prefecture.
    fun showEmptyDefaultView() {
        rv_build?.visibility = View.GONE
        ll_default_view?.visibility = View.VISIBLE
        tv_default_jump?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val listIntent = Intent(this@NewHouseAveragePriceActivity, NewHouseListActivity::class.java)
                val bundle = Bundle()
                bundle.putString("from", "prefecture")
                listIntent.putExtras(bundle)
                startActivity(listIntent)
            }
        })
        // Vertical scrolling is turned off so rv_like lays out fully inside the empty view instead
        // of scrolling on its own.
        rv_like.layoutManager = object : LinearLayoutManager(mContext) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        rv_like.isNestedScrollingEnabled = false
        rv_like.setHasFixedSize(true)
        rv_like.isFocusable = false
        PreLoadUtil.getLikeBuildData(this, rv_like)
        getLikeBuildData()
    }

    fun getLikeBuildData() {
    }

    // The back button closes the screen, and the top button scrolls smoothly to the first row.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ib_back -> finish()
            R.id.ll_top -> rv_build?.smoothScrollToPosition(0)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The window feature must be requested before setContentView, otherwise the platform
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        setContentView(R.layout.activity_newhouse_average_price)

        StatusBarSpecial.applyStatusBarStyle(this)
        StatusBarSpecial.applyViewTop(this)
        // mContext is set before initView and initRegionData, whose callbacks use it.
        mContext = this
        initView()
        initRegionData()

        NewHouseCountUtil.addNewHouseCount(this, "1", "", "")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the header's resources and removes the filter tab views from etv_expand.
        headManage?.destroyResource()

        etv_expand?.removeAllViews()
        etv_expand?.destroyDrawingCache()
    }
}
