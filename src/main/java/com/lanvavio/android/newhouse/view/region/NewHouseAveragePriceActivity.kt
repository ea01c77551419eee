/*
 * Shows a paged list of new-house average prices that the user narrows with four filter tabs:
 * region and section, unit price, total price, and more conditions. onCreate builds the header and
 * list, then fetches the region tree; only after that request succeeds does initExpandTabView
 * create the tabs and wire their listeners. Every filter listener stores its value in a shared
 * field and calls loadData(true), while the list's load-more listener raises pageIndex and calls
 * loadData(false). loadData reads all filter fields plus pageIndex into one AveragePriceReq, so a
 * field must be updated before loadData runs. onCreate never calls loadData itself, so the first
 * list load depends on a filter selection arriving.
 */
package com.lanvavio.android.newhouse.view.region

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.config.Urls
import com.lanvavio.android.house591.interfaces.CommonResultCallBack
import com.lanvavio.android.house591.util.HttpHelper
import com.lanvavio.android.house591.util.PrefUtils
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.lanvavio.android.house591.view.CustomLoadMoreSearchView
import com.lanvavio.android.house591.view.RecycleViewDivider
import com.lanvavio.android.house591.view.expandtab.DoubleListFilterView
import com.lanvavio.android.house591.view.expandtab.FirstEntity
import com.lanvavio.android.house591.view.expandtab.SecondEntity
import com.lanvavio.android.house591.view.expandtab.SingleListFilterView
import com.lanvavio.android.house591.widget.HeadManage
import com.lanvavio.android.house591.widget.ToastUtil
import com.lanvavio.android.newhouse.model.JSONAnalyze
import com.lanvavio.android.newhouse.util.NewHouseCountUtil
import com.lanvavio.android.newhouse.util.PreLoadUtil
import com.lanvavio.android.newhouse.view.NewHouseListActivity
import com.lanvavio.android.newhouse.view.view.MoreNewHousePrefectureFilterView
import com.lanvavio.lib_network.Api
import com.lanvavio.lib_network.response.BaseResponse
import com.lanvavio.lib_network.response.DefaultResponseObserver
import com.android.util.NetWorkType

import io.reactivex.Observable

import kotlinx.android.synthetic.main.activity_newhouse_average_price.*

class NewHouseAveragePriceActivity : BaseActivity(), View.OnClickListener {
    // Header bar; every successful response replaces its title with the server's title.
    private var headManage: HeadManage? = null
    private var aveAdapter: NewHouseAverageAdapter? = null
    // Page number sent with each request, counted from 1; first-page loads reset it and the
    // load-more listener raises it.
    private var pageIndex = 1
    // Filter values sent in every request; "0" matches the id of the leading "不限" entry the filter
    // lists add, and setFilterData puts both price fields back to it.
    private var regionId = "0"
    private var sectionId = "0"
    private var price = "0"  //单价
    private var totalPrice = "0"  //总价
    private var build_status = "0"
    private var room = "0"

    // Set to this in onCreate before any use; later code dereferences it with !!.
    private var mContext: Context? = null
    // Set only in initExpandTabView, so these stay null until the region filter request succeeds.
    private var mCityFilterView: DoubleListFilterView? = null
    private var priceListFilterView: SingleListFilterView? = null
    private var totalPriceListFilterView: SingleListFilterView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Android requires window features to be requested before setContentView adds content, so
        // this order must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_newhouse_average_price)
        StatusBarSpecial.applyStatusBarStyle(this)
        StatusBarSpecial.applyViewTop(this)
        mContext = this
        initView()
        initRegionData()
        NewHouseCountUtil.addNewHouseCount(mContext!!, "1", "", "")
    }

    private fun initView() {
        headManage = HeadManage(this)
        headManage?.setTitle("")
        headManage?.tv_title?.setTextColor(resources.getColor(R.color.baise))
        headManage?.rl_head?.setBackgroundColor(resources.getColor(R.color.new_house_theme_color))
        headManage?.ib_back?.setImageResource(com.lanvavio.im.R.drawable.ic_arrow_back_white)
        headManage?.ib_back?.setBackgroundResource(R.drawable.drawable_head_back_bg_newhouse)
        headManage?.ib_back?.setOnClickListener(this)

        // Scroll-to-top button, hidden until the scroll listener below reveals it.
        ll_top?.setOnClickListener(this)
        ll_top?.visibility = View.GONE

        val layoutMananger = LinearLayoutManager(this)
        layoutMananger.orientation = LinearLayoutManager.VERTICAL
        rv_build?.layoutManager = layoutMananger
        // Starts empty; loadData fills it through addData or setNewData.
        aveAdapter = NewHouseAverageAdapter(arrayListOf())
        rv_build?.adapter = aveAdapter

        rv_build?.addItemDecoration(RecycleViewDivider(this, LinearLayoutManager.VERTICAL, 1, R.color.c))

        aveAdapter?.loadMoreModule?.loadMoreView = CustomLoadMoreSearchView()
        // The increment happens before loadData(false), so the request carries the next page
        // number.
        aveAdapter?.loadMoreModule?.setOnLoadMoreListener {
            pageIndex++
            loadData(false)
        }

        rv_build?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Shows the button once the last visible item index reaches 10; for example, index
                // 9 keeps it hidden and index 10 shows it.
                val pos = layoutMananger.findLastVisibleItemPosition()
                findViewById<LinearLayout>(R.id.ll_top)?.run {
                    visibility = if (pos >= 10) View.VISIBLE else View.GONE
                }
            }
        })
    }

    // Asks the server for the region tree of the last used city and turns it into the first and
    // second level entries for the region tab.
    private fun initRegionData() {
        val paramsCurrent = HashMap<String, String>()
        // The id from preferences is forced non-null and cast to String, so a missing entry throws
        // here.
        val regionStr = PrefUtils.getLastCity(this)["id"]
        paramsCurrent["regionid"] = regionStr!! as String
        HttpHelper.postUrlCommon(this, Urls.URL_NEW_DIVISION_FILTER, paramsCurrent, object : CommonResultCallBack() {
            override fun onSuccess(result: String?) {
                val jsonObject = JSONAnalyze.getJSONObject(result)
                val status = JSONAnalyze.getJSONValue(jsonObject, "status")
                // Any status other than "1" ends the callback early, and in that case the filter
                // tabs are never built.
                if (status.isNullOrEmpty() || status != "1") {
                    return
                }

                val data = JSONAnalyze.getJSONObject(jsonObject, "data")
                val mRegionJson = JSONAnalyze.getJSONArray(data, "region")
                val mSectionJson = JSONAnalyze.getJSONObject(data, "section")

                val firstList = ArrayList<FirstEntity>()
                // Index 0 is always the "0" entry, so choosing it means no region restriction.
                firstList.add(FirstEntity("0", "不限", "", "", ""))
                for (i in 0 until mRegionJson.length()) {
                    val jsonR = JSONAnalyze.getJSONObject(mRegionJson, i)
                    val id = JSONAnalyze.getJSONValue(jsonR, "id")
                    val txt = JSONAnalyze.getJSONValue(jsonR, "txt")
                    val firstEntity = FirstEntity(id, txt, "", "", "")
                    // Sections are keyed by the region's id; a region with no or empty section
                    // array gets no second-level list.
                    val jsonS = JSONAnalyze.getJSONArray(mSectionJson, id)
                    if (jsonS != null && jsonS.length() > 0) {
                        val secondList = ArrayList<SecondEntity>()
                        // Each second-level list also starts with a "0" entry, so selecting it
                        // clears the section filter.
                        secondList.add(SecondEntity("0", "不限", "", "", ""))
                        for (j in 0 until jsonS.length()) {
                            val jsonSub = JSONAnalyze.getJSONObject(jsonS, j)
                            val idSub = JSONAnalyze.getJSONValue(jsonSub, "id")
                            val txtSub = JSONAnalyze.getJSONValue(jsonSub, "txt")
                            val secondEntity = SecondEntity(idSub, txtSub, "", "", "")
                            secondList.add(secondEntity)
                        }
                        firstEntity.setSecondEntityList(secondList)
                    }
                    firstList.add(firstEntity)
                }

                //"regionid":{"id":"3","txt":"\u65b0\u5317"}
                val mRegionIdArr = JSONAnalyze.getJSONObject(data, "regionid")
                // This id becomes the default selection given to the region tab at the end of
                // initExpandTabView.
                val cityId = JSONAnalyze.getJSONValue(mRegionIdArr, "id")
                initExpandTabView(firstList, cityId)
            }
        })
    }

    // Builds the tabs in a fixed order (0 region, 1 unit price, 2 total price, 3 more), and
    // setExpandTitle relies on these positions.
    private fun initExpandTabView(regionList: ArrayList<FirstEntity>, cityId: String) {
        val mViewArray = ArrayList<View>()
        val mTextArray = ArrayList<String>()

        //region的数据，二级数据存在
        mCityFilterView = DoubleListFilterView(mContext, "區域", regionList, 0, 0, true)
        mViewArray.add(mCityFilterView!!)
        mTextArray.add("區域")

        // Three label arrays share one key array, so the same value sent to the server is shown
        // under a different label in each list.
        val priceDatas: Array<String> = resources.getStringArray(R.array.unitprice_value)
        val taiPriceDatas: Array<String> = resources.getStringArray(R.array.unitprice_taipei_value)
        val xinPriceDatas: Array<String> = resources.getStringArray(R.array.unitprice_xinbei_value)
        val priceDataValues: Array<String> = resources.getStringArray(R.array.unitprice_key)

        val priceList = ArrayList<Map<String, String>>()
        val taiPriceList = ArrayList<HashMap<String, String>>()
        val xinPriceList = ArrayList<HashMap<String, String>>()
        // The loop length comes from the key array, so each label array needs at least as many
        // entries; entry i pairs label i with key i.
        for (i in priceDataValues.indices) {
            val priceMap = HashMap<String, String>()
            priceMap["name"] = priceDatas[i]
            priceMap["value"] = priceDataValues[i]
            priceList.add(priceMap)

            val taiPriceMap = HashMap<String, String>()
            taiPriceMap["name"] = taiPriceDatas[i]
            taiPriceMap["value"] = priceDataValues[i]
            taiPriceList.add(taiPriceMap)

            val xinPriceMap = HashMap<String, String>()
            xinPriceMap["name"] = xinPriceDatas[i]
            xinPriceMap["value"] = priceDataValues[i]
            xinPriceList.add(xinPriceMap)
        }

        //单价
        priceListFilterView = SingleListFilterView(this, priceList, "單價", true)
        mViewArray.add(priceListFilterView!!)
        mTextArray.add("單價")
        priceListFilterView?.setSelfDialogShow(resources.getColor(R.color.new_house_theme_color), R.drawable.shape_confirm_send_btn_bg, "萬")

        // Built the same way as the unit-price lists, with the total-price label and key arrays.
        val totalPriceDatas: Array<String> = resources.getStringArray(R.array.totalprice_value)
        val taiTotalPriceDatas: Array<String> = resources.getStringArray(R.array.totalprice_taipei_value)
        val xinTotalPriceDatas: Array<String> = resources.getStringArray(R.array.totalprice_xinbei_value)
        val totalPriceDataValues: Array<String> = resources.getStringArray(R.array.totalprice_key)

        val tprList = ArrayList<Map<String, String>>()
        val taiTprList = ArrayList<HashMap<String, String>>()
        val xinTprList = ArrayList<HashMap<String, String>>()
        for (i in totalPriceDataValues.indices) {
            val tpMap = HashMap<String, String>()
            tpMap["name"] = totalPriceDatas[i]
            tpMap["value"] = totalPriceDataValues[i]
            tprList.add(tpMap)

            val taiTpMap = HashMap<String, String>()
            taiTpMap["name"] = taiTotalPriceDatas[i]
            taiTpMap["value"] = totalPriceDataValues[i]
            taiTprList.add(taiTpMap)

            val xinTpMap = HashMap<String, String>()
            xinTpMap["name"] = xinTotalPriceDatas[i]
            xinTpMap["value"] = totalPriceDataValues[i]
            xinTprList.add(xinTpMap)
        }

        //总价
        totalPriceListFilterView = SingleListFilterView(this, tprList, "總價", true)
        mViewArray.add(totalPriceListFilterView!!)
        mTextArray.add("總價")
        totalPriceListFilterView?.setSelfDialogShow(resources.getColor(R.color.new_house_theme_color), R.drawable.shape_confirm_send_btn_bg, "萬")

        val mMoreView = MoreNewHousePrefectureFilterView(this, "更多")
        mViewArray.add(mMoreView)
        mTextArray.add("更多")

        //添加头部筛选，并初始化数据和监听
        etv_expand?.setValue(mTextArray, mViewArray)
        etv_expand?.setIconDrawable(R.drawable.icon_list_up)
        //城市筛选
        mCityFilterView?.setOnSelectListener(object : DoubleListFilterView.OnSelectListener {
            override fun getValue(showText: String, firstValue: String, secondValue: String) {
                // The price lists are only swapped when a non-empty region id differs from the
                // stored regionId.
                if (!TextUtils.isEmpty(firstValue) && firstValue != regionId) {
                    // "0" and "1" use the tai lists and "3" the xin lists; any other id uses the
                    // plain lists, but only when the previous id was "0", "1" or "3". For example,
                    // going from "3" to "5" resets to the plain lists, while going from "5" to "6"
                    // keeps the current lists and price choices.
                    when (firstValue) {
                        "0" -> {
                            setFilterData(taiPriceList, taiTprList)
                        }
                        "1" -> {
                            setFilterData(taiPriceList, taiTprList)
                        }
                        "3" -> {
                            setFilterData(xinPriceList, xinTprList)
                        }
                        else -> {
                            if (!TextUtils.isEmpty(regionId) && (regionId == "1" || regionId == "3" || regionId == "0")) {
                                setFilterData(priceList, tprList)
                            }
                        }
                    }
                }

                // Assigned after the switch above, so that switch still compares against the
                // previous region.
                regionId = firstValue
                sectionId = secondValue
                // The region tab title is shown in the default colour only when the "0" entry is
                // chosen.
                setExpandTitle(0, showText, firstValue == "0")
                loadData(true)
            }
        })

        //单价条件筛选
        priceListFilterView?.setOnSelectListener(object : SingleListFilterView.OnSelectListener {
            override fun getValue(num: String, index: Int, value: String) {
                // Index 0 is the unrestricted option, so the tab title goes back to its own name
                // instead of the chosen label.
                val showText = if (index == 0) "單價" else num
                setExpandTitle(1, showText, index == 0)
                price = value
                loadData(true)
            }
        })
        //总价条件筛选
        totalPriceListFilterView?.setOnSelectListener(object : SingleListFilterView.OnSelectListener {
            override fun getValue(num: String, index: Int, value: String) {
                val showText = if (index == 0) "總價" else num
                setExpandTitle(2, showText, index == 0)
                totalPrice = value
                loadData(true)
            }
        })
        //更多条件筛选,
        mMoreView.setOnSelectListener(object : MoreNewHousePrefectureFilterView.OnSelectListener {
            override fun getValue(showText: String, isDefault: Boolean, buildStatusValue: String, roomValue: String) {
                // Closes the open tab before updating, because this view carries several values at
                // once.
                etv_expand?.run { closeView() }
                build_status = buildStatusValue
                room = roomValue
                setExpandTitle(3, "更多", isDefault)
                loadData(true)
            }
        })
        //给定默认城市
        mCityFilterView?.setHistorySelected(cityId, "0")
    }

    //台北，新北的单价选择和默认选择不一样
    private fun setFilterData(unitData: List<Map<String, String>>, totalData: List<Map<String, String>>) {
        priceListFilterView?.setListData(unitData)
        price = "0"
        priceListFilterView?.setDefSortSelected()
        setExpandTitle(1, "單價", true)
        totalPriceListFilterView?.setListData(totalData)
        totalPrice = "0"
        totalPriceListFilterView?.setDefSortSelected()
        setExpandTitle(2, "總價", true)
    }

    // Sets the tab title and colour, then closes the open tab; every filter listener goes through
    // this method.
    private fun setExpandTitle(viewPosition: Int, showText: String, isDefault: Boolean) {
        //不限时和已选时的文字颜色不同
        if (isDefault) {
            etv_expand?.setselectedTextColor(viewPosition, resources.getColor(R.color.dialog_message_text))
        } else {
            etv_expand?.setselectedTextColor(viewPosition, resources.getColor(R.color.new_house_theme_color))
        }
        etv_expand?.setTitle(showText, viewPosition)
        //关闭弹窗
        etv_expand?.closeView()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ib_back -> {
                finish()
            }
            R.id.ll_top -> rv_build?.smoothScrollToPosition(0)
        }
    }

    // Requests one page with the current filters; isFirstPage decides whether results replace the
    // list or are appended to it.
    private fun loadData(isFirstPage: Boolean) {
        if (!NetWorkType.isNetworkConnected(mContext)) {
            ToastUtil.showBaseToast(mContext, getString(R.string.sys_network_error))
            showNetLayView(rl_view, R.string.empty_message_no_network, R.drawable.ic_empty_no_network)
            // Undoes the increment made by the load-more listener, since that page was not
            // reached.
            if (!isFirstPage) pageIndex--
            return
        } else {
            hideNetLayView()
            if (isFirstPage) {
                showLoading(rl_view)
                // A filter change always starts again from page 1.
                pageIndex = 1
            }
        }

        Observable.just(pageIndex).map {
            // Builds the request from the current field values, so filters changed earlier in the
            // same listener are included.
            AveragePriceReq(regionId, sectionId, room, build_status, pageIndex.toString(), price, totalPrice, mLiftcycle)
        }.flatMap {
            @Suppress("UNCHECKED_CAST")
            Api.getInstance().doRequest(it) as Observable<BaseResponse<AveragePriceBean>>
        }.subscribe(object : DefaultResponseObserver<BaseResponse<AveragePriceBean>>() {
            override fun onNext(bean: BaseResponse<AveragePriceBean>) {
                val result = bean.data
                result?.apply {
                    // Runs for every page, so the header always shows the latest title the server
                    // sent.
                    headManage?.setTitle(title)

                    // A missing or "0" total counts as no results; the count toast appears only
                    // for the first page.
                    if (!total.isNullOrEmpty() && total != "0") {
                        if (isFirstPage) {
                            ToastUtil.showBaseToast(mContext, getString(R.string.houselist_result_text, total))
                        }
                        hideEmptyDefaultView()

                        // Non-empty items are appended first; on the first page setNewData then
                        // replaces the whole list with this same page.
                        if (items.size > 0) {
                            aveAdapter?.addData(items)
                            // On the last page, a jump entry with itemType 3 built from jump's
                            // title and type is appended, and load-more is ended.
                            if (page == last_page) {
                                jump?.run {
                                    val jumpItemBean = AveragePriceBean.Items(title = title, type = type, itemType = 3)
                                    aveAdapter?.addData(jumpItemBean)
                                    // The jump entry is also added to items, so the setNewData
                                    // call below on a single-page first result still shows it.
                                    items.add(jumpItemBean)
                                }
                                aveAdapter?.loadMoreModule?.loadMoreEnd(true)
                            }
                            if (isFirstPage) {
                                aveAdapter?.setNewData(items)
                            }
                        } else {
                            aveAdapter?.loadMoreModule?.loadMoreEnd(true)
                        }
                    } else {
                        // With no results, the first page switches to the empty view; a later page
                        // just ends load-more.
                        if (isFirstPage) showEmptyDefaultView() else aveAdapter?.loadMoreModule?.loadMoreEnd(true)
                    }
                }
            }

            // Load-more is marked complete only for later pages, while the loading indicator is
            // dismissed for both kinds of load.
            override fun onComplete() {
                if (!isFirstPage) {
                    aveAdapter?.loadMoreModule?.loadMoreComplete()
                }
                dismissLoading()
            }
        })
    }

    // Replaces the list with the empty-result layout, whose jump button opens NewHouseListActivity
    // with from set to "prefecture".
    fun showEmptyDefaultView() {
        rv_build?.visibility = View.GONE
        ll_default_view?.visibility = View.VISIBLE
        tv_default_jump?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@NewHouseAveragePriceActivity, NewHouseListActivity::class.java)
                val bundle = Bundle()
                bundle.putString("from", "prefecture")
                intent.putExtras(bundle)
                startActivity(intent)
            }

        })

        // Vertical scrolling is turned off and nested scrolling disabled, so rv_like is laid out
        // at full height and scrolls with its parent.
        rv_like.layoutManager = object : LinearLayoutManager(mContext) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        rv_like.isNestedScrollingEnabled = false
        rv_like.setHasFixedSize(true)
        rv_like.isFocusable = false
        // Fills rv_like through PreLoadUtil on each call, because the empty view can appear again
        // after any later filter change.
        PreLoadUtil.getLikeBuildData(this, rv_like)
        getLikeBuildData()
    }

    // Restores the list when a response has results, undoing showEmptyDefaultView.
    fun hideEmptyDefaultView() {
        rv_build?.visibility = View.VISIBLE
        ll_default_view?.visibility = View.GONE
    }

    // Releases the header resources and clears the filter bar's child views when the activity is
    // destroyed.
    override fun onDestroy() {
        super.onDestroy()
        headManage?.destroyResource()
        etv_expand?.run {
            removeAllViews()
            destroyDrawingCache()
        }
    }

    fun getLikeBuildData() {
    }
}
