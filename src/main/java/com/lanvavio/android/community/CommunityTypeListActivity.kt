/*
 * Shows a paged list of rent or sale listings for one community, filtered from four drop-down tabs
 * for price, layout, area and sort order. initData reads the intent extras that fix the community
 * id, listing type, title and entry point. Each tab listener stores its chosen value in a field
 * and calls loadData(true), while the adapter's load-more callback raises pageIndex and calls
 * loadData(false). loadData builds one query from all the filter fields, fetches JSON, and either
 * replaces or appends adapter rows. Tapping a row copies it into a House and opens the rent or
 * sale detail screen.
 */
package com.lanvavio.android.community

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.adapter.CommunityTypeListAdapter
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.entity.CommunityTypeHouse
import com.lanvavio.android.house591.entity.House
import com.lanvavio.android.house591.interfaces.CommonResultCallBack
import com.lanvavio.android.house591.ui.MainActivity
import com.lanvavio.android.house591.util.HttpHelper
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.lanvavio.android.house591.view.expandtab.ExpandTabView
import com.lanvavio.android.house591.view.expandtab.SingleListFilterView
import com.lanvavio.android.house591.widget.HeadManage
import com.lanvavio.android.house591.widget.ToastUtil
import com.lanvavio.android.newhouse.model.JSONAnalyze
import com.lanvavio.android.rent.detail.RentDetailActivity
import com.lanvavio.android.sale.ui.SaleHouseDetailActivity
import com.android.util.NetWorkType
import com.chad.library.adapter.base.listener.OnLoadMoreListener

class CommunityTypeListActivity : BaseActivity(), View.OnClickListener {

    companion object {
        /**
         * Set to the latest instance in onCreate and cleared in onDestroy while it still points to
         * that instance, so other code can reach the running list screen through it.
         */
        var mComActivity: CommunityTypeListActivity? = null
    }

    private var mContext: Context? = null
    private var headManage: HeadManage? = null

    /**
     * Name and key arrays are paired by index: the filter view built in initExpandTabView shows
     * name[i] and returns key[i], which loadData sends unchanged as the query value.
     */
    private val RENT_NAME_ARRAY = arrayOf("不限", "5000元以下", "5000-10000元", "10000-15000元", "15000-20000元", "20000-40000元", "40000元以上")
    private val RENT_KEY_ARRAY = arrayOf("0", "1", "2", "3", "4", "5", "6")

    private val SALE_NAME_ARRAY = arrayOf("不限", "200萬以下", "200-400萬", "400-800萬", "800-1200萬", "1200-2000萬", "2000萬以上")
    private val SALE_KEY_ARRAY = arrayOf("0", "1", "2", "3", "4", "5", "6")

    private val ROOM_NAME_ARRAY = arrayOf("不限", "1房", "2房", "3房", "4房", "5房以上")
    private val ROOM_KEY_ARRAY = arrayOf("0", "1", "2", "3", "4", "5")

    private val AREA_NAME_ARRAY = arrayOf("不限", "10坪以下", "10-20坪", "20-30坪", "30-40坪", "40-50坪", "50坪以上")
    /**
     * Area keys are not in sequence, and each is sent verbatim as the area parameter, so moving a
     * label without its key changes the query sent for that label.
     */
    private val AREA_KEY_ARRAY = arrayOf("0", "11", "12", "2", "3", "4", "5")

    private val SORT_NAME_ARRAY = arrayOf("預設排序", "按更新時間排序", "按刊登時間從新到舊排序", "按刊登時間從舊到新排序", "按價格從高到低排序", "按價格從低到高排序", "按坪數從大到小排序", "按坪數從小到大排序")
    /**
     * Each sort key is a complete query fragment appended at the very end of the URL, and the
     * empty first entry adds nothing, leaving the server's default order.
     */
    private val SORT_KEY_ARRAY = arrayOf("", "&orderField=refreshtime&orderType=desc", "&orderField=posttime&orderType=desc", "&orderField=posttime&orderType=asc", "&orderField=price&orderType=desc", "&orderField=price&orderType=asc", "&orderField=area&orderType=desc", "&orderField=area&orderType=asc")

    private var communityAdapter: CommunityTypeListAdapter? = null
    /**
     * One-based page number sent as p. Every refresh resets it to 1, and it is incremented before
     * each load-more request.
     */
    private var pageIndex = 1

    /**
     * Current filter values, each overwritten by its tab listener just before a refresh. loadData
     * treats a price or area value containing '~' as a min~max range.
     */
    private var price = "0"
    private var room = "0"
    private var area = "0"
    private var sort = ""
    /**
     * When this equals applink_detail, both back paths start MainActivity before finishing.
     */
    private var detail_from = ""
    private var cid = "0"
    private var title = ""
    private var type = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.setContentView(R.layout.activity_price_query_list)
        StatusBarSpecial.applyStatusBarStyle(this)
        StatusBarSpecial.applyViewTop(this)
        mComActivity = this
        mContext = this
        // initView must run first so headManage exists when initData sets the title. initData must
        // run before initExpandTabView because type picks the rent or sale price list and unit,
        // and loadData also needs cid and type.
        initView()
        initData()
        initExpandTabView()
        loadData(true)
    }

    private fun initData() {
        // An absent extra becomes the string "null" through Kotlin's nullable toString, and that
        // text then goes into the request URL unchanged.
        this.detail_from = intent?.getStringExtra("detail_from").toString()
        this.title = intent?.getStringExtra("title").toString()
        this.cid = intent?.getStringExtra("cid").toString()
        this.type = intent?.getStringExtra("type").toString()
        headManage?.setTitle(title)
    }

    /**
     * 初始化TAB view
     */
    private fun initExpandTabView() {
        // Builds one SingleListFilterView per tab in the order price, room, area, sort. This keeps
        // tab positions 0 to 3, as passed to setExpandTitle, in step with mViewArray and textList.
        val mViewArray = ArrayList<View>()

        val priceList = ArrayList<Map<String, String>>()
        val textList = ArrayList<String>()
        // Any type other than rent is treated as sale, both for this title and for the choice of
        // price list.
        val defaultTitle: String = if (this.type == "rent") "租金" else "售金"
        if (type == "rent") {
            for (i in RENT_NAME_ARRAY.indices) {
                val temp = HashMap<String, String>()
                temp["name"] = RENT_NAME_ARRAY[i]
                temp["value"] = RENT_KEY_ARRAY[i]
                priceList.add(temp)
            }
        } else {
            for (i in SALE_NAME_ARRAY.indices) {
                val temp = HashMap<String, String>()
                temp["name"] = SALE_NAME_ARRAY[i]
                temp["value"] = SALE_KEY_ARRAY[i]
                priceList.add(temp)
            }
        }
        val priceNoLimit = SingleListFilterView(this, priceList, defaultTitle)
        mViewArray.add(priceNoLimit)
        textList.add(defaultTitle)
        // Only the price and area views get a highlight color, drawable and unit suffix through
        // setSelfDialogShow; the room and sort views get no such setup.
        priceNoLimit.setSelfDialogShow(resources.getColor(R.color.base_color), R.drawable.btn_report_pressed, if (type == "rent") "元" else "萬")
        val roomList = ArrayList<Map<String, String>>()
        for (i in ROOM_NAME_ARRAY.indices) {
            val temp = HashMap<String, String>()
            temp["name"] = ROOM_NAME_ARRAY[i]
            temp["value"] = ROOM_KEY_ARRAY[i]
            roomList.add(temp)
        }
        val roomNoLimit = SingleListFilterView(this, roomList, "格局")
        mViewArray.add(roomNoLimit)
        textList.add("格局")
        val areaList = ArrayList<Map<String, String>>()
        for (i in AREA_NAME_ARRAY.indices) {
            val temp = HashMap<String, String>()
            temp["name"] = AREA_NAME_ARRAY[i]
            temp["value"] = AREA_KEY_ARRAY[i]
            areaList.add(temp)
        }
        val areaNoLimit = SingleListFilterView(this, areaList, "坪數")
        mViewArray.add(areaNoLimit)
        textList.add("坪數")
        areaNoLimit.setSelfDialogShow(resources.getColor(R.color.base_color), R.drawable.btn_report_pressed, "坪")
        val sortList = ArrayList<Map<String, String>>()
        for (i in SORT_NAME_ARRAY.indices) {
            val temp = HashMap<String, String>()
            temp["name"] = SORT_NAME_ARRAY[i]
            temp["value"] = SORT_KEY_ARRAY[i]
            sortList.add(temp)
        }
        val sortNoLimit = SingleListFilterView(this, sortList, "排序")
        mViewArray.add(sortNoLimit)
        textList.add("排序")
        val mExpandTabView = findViewById<ExpandTabView>(R.id.etv_expand)
        mExpandTabView?.setValue(textList, mViewArray)
        priceNoLimit.setOnSelectListener(object : SingleListFilterView.OnSelectListener {
            override fun getValue(text: String, index: Int, value: String) {
                var showText = text
                // Index 0 is the first, unrestricted entry, so the tab goes back to its default
                // title and setExpandTitle uses the neutral color.
                if (index == 0)
                    showText = defaultTitle
                // Index 100 only closes the tab panel: price keeps its old value and no request is
                // sent.
                if (index == 100) {
                    val mExpandTabView = findViewById<ExpandTabView>(R.id.etv_expand)
                    mExpandTabView?.closeView()
                } else {
                    setExpandTitle(0, showText, index == 0)
                    price = value
                    loadData(true)
                }
            }
        })
        roomNoLimit.setOnSelectListener(object : SingleListFilterView.OnSelectListener {
            override fun getValue(text: String, index: Int, value: String) {
                var showText = text
                if (index == 0)
                    showText = "格局"
                setExpandTitle(1, showText, index == 0)
                room = value
                loadData(true)
            }
        })
        areaNoLimit.setOnSelectListener(object : SingleListFilterView.OnSelectListener {
            override fun getValue(text: String, index: Int, value: String) {
                var showText = text
                if (index == 0)
                    showText = "坪數"
                // As with price, index 100 closes the panel without changing area or reloading.
                if (index == 100) {
                    val mExpandTabView = findViewById<ExpandTabView>(R.id.etv_expand)
                    mExpandTabView?.closeView()
                } else {
                    setExpandTitle(2, showText, index == 0)
                    area = value
                    loadData(true)
                }
            }
        })
        sortNoLimit.setOnSelectListener(object : SingleListFilterView.OnSelectListener {
            override fun getValue(text: String, index: Int, value: String) {
                var showText = text
                if (index == 0)
                    showText = "排序"
                setExpandTitle(3, showText, index == 0)
                // sort is appended raw to the URL, so each value must already carry its leading
                // ampersand.
                sort = value
                loadData(true)
            }
        })
    }

    /**
     * Hides the ll_sort row and gives the RecyclerView an adapter that starts empty. It then
     * registers the load-more and item-click handlers; rows arrive only later through loadData.
     */
    private fun initView() {
        headManage = HeadManage(this)
        headManage?.ib_back?.setOnClickListener(this)
        val llSort = findViewById<LinearLayout>(R.id.ll_sort)
        llSort?.visibility = View.GONE
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        val price = findViewById<RecyclerView>(R.id.rv_price)
        price?.layoutManager = layoutManager
        val data = ArrayList<CommunityTypeHouse>()
        communityAdapter = CommunityTypeListAdapter(R.layout.item_community_type_house, data)
        val mRecyclerView = findViewById<RecyclerView>(R.id.rv_price)
        mRecyclerView?.adapter = communityAdapter
        communityAdapter?.loadMoreModule?.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                // pageIndex is raised before the request, and loadData lowers it again when there
                // is no network, so the next attempt asks for the same page.
                pageIndex++
                // 加载下一页数据
                loadData(false)
            }
        })
        communityAdapter?.setOnItemClickListener { adapter, view, position ->
            val house = adapter.data[position] as CommunityTypeHouse
            // The detail screen is chosen by whether the listing id contains R or S. The new
            // Intent replaces this activity's intent property, which then carries the extras and
            // is started.
            if (house.id!!.contains("R")) this.intent =
                Intent(this, RentDetailActivity::class.java)
            else if (house.id!!.contains("S")) this.intent =
                Intent(this, SaleHouseDetailActivity::class.java)
            val bundle = Bundle()
            val myHouse = House()
            myHouse.houseCode = house.id
            myHouse.title = house.name
            myHouse.address = house.address
            myHouse.price = house.price
            myHouse.photoSrc = house.img
            bundle.putSerializable("house", myHouse)
            bundle.putString("cid", this.cid)
            bundle.putString("title", this.title)
            bundle.putString("type", this.type)
            bundle.putInt("resource", 22)
            bundle.putBoolean("is_community", true)
            bundle.putString("from_community", "1")
            bundle.putString("detail_from", "community")
            this.intent.putExtra("post_id", myHouse.housePostId)
            if (this.type == "sale") {
                // For sale listings the price text loses its unit characters and thousands
                // separators before being passed as sale_price, e.g. "1,280萬" becomes "1280".
                val price = house?.price?.replace("萬", "")?.replace("元", "")?.replace(",", "")
                bundle.putString("sale_price", price)
            }
            this.intent.putExtras(bundle)
            this.startActivity(this.intent)
        }
    }

    /**
     * With isRefresh true, page 1 is fetched and replaces the list; with false, the page in
     * pageIndex is appended. With no network it shows the no-network view, lowers pageIndex for a
     * load-more and sends nothing.
     */
    private fun loadData(isRefresh: Boolean) {
        if (!NetWorkType.isNetworkConnected(mContext)) {
            ToastUtil.showBaseToast(mContext, getString(R.string.sys_network_error))
            showNetLayView(findViewById<RecyclerView>(R.id.rv_price), R.string.empty_message_no_network, R.drawable.ic_empty_no_network)
            if (!isRefresh) {
                pageIndex--
            }
        } else {
            hideNetLayView()
            if (isRefresh) {
                showLoading(findViewById<RecyclerView>(R.id.rv_price))
                pageIndex = 1
            }
            val region = StringBuilder()
            // A price containing '~' is sent as a range, e.g. "300~500" gives
            // &price=99&minprice=300&maxprice=500, while a plain key such as "2" gives &price=2.
            if (this.price.contains("~")) {
                region.append("&price=99")
                val price = this.price.split("~")
                if (price.size == 2) {
                    region.append("&minprice=${price[0]}&maxprice=${price[1]}")
                } else if (price.size == 1) {
                    region.append("&minprice=${price[0]}")
                }
            } else {
                region.append("&price=${this.price}")
            }

            // Area follows the same rule, e.g. "15~25" gives &area=99&minarea=15&maxarea=25.
            if (this.area.contains("~")) {
                region.append("&area=99")
                val area = this.area.split("~")
                if (area.size == 2) {
                    region.append("&minarea=${area[0]}&maxarea=${area[1]}")
                } else if (area.size == 1) {
                    region.append("&minarea=${area[0]}")
                }
            } else {
                region.append("&area=${this.area}")
            }
            // Parameters are joined in a fixed order: page, type, cid, price or its range, area or
            // its range, room, and finally the raw sort fragment.
            val requestUrl = "https://www.house-listing.example/api.php?module=iphone&action=houseRsList&p=${pageIndex}&type=${this.type}&cid=${this.cid}" + region + "&room=${this.room}" + this.sort
            HttpHelper.getUrlCommon(mContext, requestUrl, null, object : CommonResultCallBack() {
                override fun onFailed() {
                    if (!isRefresh) {
                        pageIndex--
                        communityAdapter?.loadMoreModule?.loadMoreFail()
                    }
                    dismissLoading()
                    ToastUtil.showBaseToast(mContext, R.string.sys_request_error)
                }

                override fun onSuccess(result: String?) {
                    // Only a load-more request has a pending load-more state to complete; a
                    // refresh relies on dismissLoading below to clear its loading view.
                    if (!isRefresh) {
                        communityAdapter?.loadMoreModule?.loadMoreComplete()
                    }
                    dismissLoading()
                    val jo = JSONAnalyze.getJSONObject(result)
                    val status = JSONAnalyze.getJSONValue(jo, "status")
                    // A missing status, or any value other than "1", ends processing here with no
                    // message and the list left unchanged.
                    if (status.isNullOrEmpty()) {
                        return
                    }
                    if (status != "1") return
                    val records = JSONAnalyze.getJSONValue(jo, "records")
                    // records is the total match count. When it is zero or missing, a refresh
                    // shows the empty-search view and a load-more marks the end of paging.
                    if (records.isNullOrEmpty() || records == "0") {
                        if (isRefresh) {
                            showEmptyLayView(findViewById<RecyclerView>(R.id.rv_price), R.string.empty_message_no_search_result, R.drawable.ic_empty_search)
                        } else {
                            communityAdapter?.loadMoreModule?.loadMoreEnd()
                        }
                        return
                    }
                    if (isRefresh) {
                        ToastUtil.showBaseToast(mContext, getString(R.string.houselist_result_text, records))
                    }
                    hideEmptyLayView()
                    // Each element of data is itself an array, whose positions 0 to 7 map to id,
                    // price, setup, address, name, img, mvip and is_online.
                    val data = JSONAnalyze.getJSONArray(jo, "data")
                    if (data.length() > 0) {
                        val houseList = ArrayList<CommunityTypeHouse>()
                        for (i in 0 until data.length()) {
                            val child = data.getJSONArray(i)
                            val customHouse = CommunityTypeHouse()
                            customHouse.id = JSONAnalyze.getJSONValue(child, 0)
                            customHouse.price = JSONAnalyze.getJSONValue(child, 1)
                            customHouse.setup = JSONAnalyze.getJSONValue(child, 2)
                            customHouse.address = JSONAnalyze.getJSONValue(child, 3)
                            customHouse.name = JSONAnalyze.getJSONValue(child, 4)
                            customHouse.img = JSONAnalyze.getJSONValue(child, 5)
                            customHouse.mvip = JSONAnalyze.getJSONValue(child, 6)
                            customHouse.is_online = JSONAnalyze.getJSONValue(child, 7)
                            customHouse.type = type
                            houseList.add(customHouse)
                            // Rows are appended one at a time. On a refresh, setNewData then
                            // replaces the whole list with houseList, so the list holds only this
                            // page.
                            communityAdapter?.addData(customHouse)
                        }
                        if (isRefresh) {
                            communityAdapter?.setNewData(houseList)
                        }
                        // Paging ends once the adapter holds at least records items, e.g. with
                        // records 25, pages of 20 and then 5 rows give 25 >= 25.
                        if ((communityAdapter?.itemCount ?: 0) >= records.toInt()) {
                            communityAdapter?.loadMoreModule?.loadMoreEnd()
                        }
                    } else {
                        // An empty data array also ends paging, even when records is nonzero.
                        communityAdapter?.loadMoreModule?.loadMoreEnd()
                    }
                }
            })
        }
    }


    /**
     * TAB展開事件
     * @param viewPosition TAB的index
     * @param showText TAB顯示的文字
     * @param isDefault 是否為預設選項
     */
    private fun setExpandTitle(viewPosition: Int, showText: String, isDefault: Boolean) {
        // The neutral color marks a tab left at its default entry and the base color marks one
        // with an active filter. In both cases the title is updated and the panel is closed.
        if (isDefault) {
            val mExpandTabView = findViewById<ExpandTabView>(R.id.etv_expand)
            mExpandTabView?.setselectedTextColor(viewPosition, resources.getColor(R.color.dialog_message_text))
        } else {
            val mExpandTabView = findViewById<ExpandTabView>(R.id.etv_expand)
            mExpandTabView?.setselectedTextColor(viewPosition, resources.getColor(R.color.base_color))
        }
        val mExpandTabView = findViewById<ExpandTabView>(R.id.etv_expand)
        mExpandTabView?.setTitle(showText, viewPosition)
        val mExpandTabView2 = findViewById<ExpandTabView>(R.id.etv_expand)
        mExpandTabView2?.closeView()
    }

    override fun onBackPressed() {
        // When the screen was opened from an app link, MainActivity is started before this
        // activity finishes, so it is shown next.
        if (detail_from == "applink_detail") {
            startActivity(Intent(this, MainActivity::class.java))
        }
        finish()
        super.onBackPressed()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ib_back -> {
                // Applies the same app-link rule as onBackPressed to the header back button.
                if (detail_from == "applink_detail") {
                    startActivity(Intent(this, MainActivity::class.java))
                }
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the resources held by HeadManage after the base class has handled destruction.
        headManage?.destroyResource()
        if (mComActivity === this) {
            mComActivity = null
        }
    }

}
