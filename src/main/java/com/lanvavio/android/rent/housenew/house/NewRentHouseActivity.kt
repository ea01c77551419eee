package com.lanvavio.android.rent.housenew.house

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.config.Urls
import com.lanvavio.android.house591.entity.House
import com.lanvavio.android.house591.favorite.FavDbHelper
import com.lanvavio.android.house591.interfaces.CommonResultCallBack
import com.lanvavio.android.house591.util.ACache
import com.lanvavio.android.house591.util.FirebaseTokenUtil
import com.lanvavio.android.house591.util.HttpHelper
import com.lanvavio.android.house591.util.NewGaUtils
import com.lanvavio.android.house591.util.PrefUtils
import com.lanvavio.android.house591.widget.ToastUtil
import com.lanvavio.android.house591.widget.list_browser.ListBrowserRequest
import com.lanvavio.android.newhouse.model.JSONAnalyze
import com.lanvavio.android.rent.detail.RentDetailActivity
import com.lanvavio.android.rent.house.RentHouseListAdapter
import com.lanvavio.android.rent.housenew.bean.MockRentData
import com.lanvavio.android.rent.housenew.request.RentListCountRequest
import com.lanvavio.android.rent.housenew.transition.EasyTransition
import com.lanvavio.android.rent.housenew.transition.EasyTransitionOptions
import com.lanvavio.android.rent.housenew.view.RentListFavWidget
import com.lanvavio.android.rent.housenew.view.RentListTagWidget
import com.lanvavio.android.rent.ui.RentHouseDetailActivity
import com.lanvavio.android.subscribe.ui.MySubscribeDetailActivity
import com.lanvavio.lib_network.Api
import com.lanvavio.lib_network.response.BaseResponse
import com.lanvavio.lib_network.response.DefaultResponseObserver
import com.lanvavio.lib_widget.filter.bean.FilterResultBean
import com.lanvavio.lib_widget.filter.listener.OnFilterToViewListener
import com.lanvavio.lib_widget.filter.popupwindow.PriceUprightSelectNewPopupWindow
import com.lanvavio.lib_widget.filter.popupwindow.SingleSortPopupWindow
import com.lanvavio.lib_widget.filter.view.FilterTabView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.json.JSONObject

/**
 * 新版租屋列表（/rent/list）：類型、租金、排序篩選，特色標籤，即時符合筆數，收藏清單，關鍵字搜尋與訂閱。
 * 列表資料來自 Urls.URL_HOUSE_LIST_ACTION，筆數來自 RentListCountRequest（listTotal）。
 */
@Route(path = "/rent/list")
class NewRentHouseActivity : BaseActivity(), View.OnClickListener {

    @JvmField
    @Autowired(name = "from")
    var from_where: String = ""

    private var refreshLayout: SmartRefreshLayout? = null
    private var rv_rent_list: RecyclerView? = null
    private var tv_search: TextView? = null
    private var tv_list_count: TextView? = null
    private var filterTabView: FilterTabView? = null

    private var mAdapter: RentHouseListAdapter? = null
    private var mFavDbHelper: FavDbHelper? = null
    private var mTagWidget: RentListTagWidget? = null
    private var mFavWidget: RentListFavWidget? = null

    /**
     * 目前的篩選條件（送給列表與筆數接口的參數）
     */
    private var regionId = ""
    private var sectionId = ""
    private var kind = "0"
    private var price = ""
    private var orderBy = ""
    private var keyword = ""
    private var newTag = ""

    private var pageIndex = 1

    /**
     * 瀏覽記錄：上一組條件看了幾頁、是否為進入本頁後的第一組條件
     */
    private var lastKind = "0"
    private var isFirstRecord = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_rent_house)
        mFavDbHelper = FavDbHelper(this)
        initData()
        initView()
        showGuide()
        reload()
    }

    /**
     * 條件來源：路由/呼叫方帶入的 extras，其次為最後選擇的縣市
     */
    private fun initData() {
        if (TextUtils.isEmpty(from_where)) {
            from_where = intent.getStringExtra("from") ?: ""
        }
        regionId = intent.getStringExtra("selectRegionId") ?: ""
        keyword = intent.getStringExtra("keyword") ?: ""
        kind = intent.getStringExtra("kindId") ?: "0"
        val options = intent.getStringExtra("options")
        if (!TextUtils.isEmpty(options)) {
            // 廣告、推播帶入的 JSON 條件，如 {"regionid":"1","kind":"2","keywords":"捷運"}
            try {
                val json = JSONObject(options!!)
                regionId = json.optString("regionid", regionId)
                sectionId = json.optString("sectionid", sectionId)
                kind = json.optString("kind", kind)
                price = json.optString("price", price)
                orderBy = json.optString("o", orderBy)
                keyword = json.optString("keywords", json.optString("keyword", keyword))
            } catch (e: Exception) {
            }
        }
        if (TextUtils.isEmpty(regionId)) {
            regionId = PrefUtils.getLastCity(this)["id"] ?: "0"
        }
        lastKind = kind
    }

    private fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_fav).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_subscribe).setOnClickListener(this)
        tv_search = findViewById(R.id.tv_search)
        tv_search?.setOnClickListener(this)
        tv_search?.text = keyword
        tv_list_count = findViewById(R.id.tv_list_count)
        refreshLayout = findViewById(R.id.refreshLayout)
        rv_rent_list = findViewById(R.id.rv_rent_list)

        mAdapter = RentHouseListAdapter(ArrayList(), mFavDbHelper!!)
        rv_rent_list?.layoutManager = LinearLayoutManager(this)
        rv_rent_list?.adapter = mAdapter
        mAdapter?.loadMoreModule?.setOnLoadMoreListener {
            pageIndex++
            loadData()
        }
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            toDetail(adapter.data[position] as House, view, position)
        }
        refreshLayout?.setOnRefreshListener {
            reload()
        }

        mTagWidget = RentListTagWidget(this, mAdapter) { tagIds ->
            newTag = tagIds.joinToString(",")
            reload()
        }
        mTagWidget?.setTagData(if (kind == "8") "2" else "1", kind)
        mFavWidget = RentListFavWidget(this, mFavDbHelper)

        initFilterTabView()
    }

    /**
     * 三個篩選：類型、租金、排序（選項來自 MockRentData）
     */
    private fun initFilterTabView() {
        val tabView: FilterTabView = findViewById(R.id.filter_tab_view)
        filterTabView = tabView
        tabView.setOnFilterToViewListener(object : OnFilterToViewListener {
            override fun onFilterToView(resultBean: FilterResultBean?, tabPosition: Int) {
                if (resultBean == null) {
                    return
                }
                when (tabPosition) {
                    TAB_KIND -> {
                        kind = "" + resultBean.itemId
                        NewGaUtils.doSendEvent(this@NewRentHouseActivity, "篩選", "類型", resultBean.name)
                        // 車位有自己的一組特色標籤
                        mTagWidget?.setTagData(if (kind == "8") "2" else "1", kind)
                        newTag = ""
                    }
                    TAB_PRICE -> {
                        price = when {
                            // 自訂區間（id 99）的名稱如 "500-2000"、"500以上"、"2000以下"，轉成 "500_2000"、"500_"、"0_2000"
                            resultBean.itemId == 99 -> {
                                val name = resultBean.name ?: ""
                                when {
                                    name.endsWith("以上") -> name.removeSuffix("以上") + "_"
                                    name.endsWith("以下") -> "0_" + name.removeSuffix("以下")
                                    else -> name.replace("-", "_")
                                }
                            }
                            // "不限" 的 selectId 為 "0"，不送租金條件
                            resultBean.selectId == null || resultBean.selectId == "0" -> ""
                            else -> resultBean.selectId
                        }
                        NewGaUtils.doSendEvent(this@NewRentHouseActivity, "篩選", "租金", resultBean.name)
                    }
                    TAB_SORT -> {
                        orderBy = "" + resultBean.itemId
                        NewGaUtils.doSendEvent(this@NewRentHouseActivity, "篩選", "排序", resultBean.name)
                    }
                }
                reload()
            }

            override fun onFilterListToView(resultBeans: MutableList<FilterResultBean>?, tabPosition: Int) {
            }
        })
        tabView.addFilterItem("類型")
        tabView.addFilterItem("租金")
        tabView.addFilterItem("排序")
        tabView.setPopupWindow(TAB_KIND, SingleSortPopupWindow(this, MockRentData.mockKindData(), TAB_KIND, TAB_KIND, tabView))
        tabView.setPopupWindow(TAB_PRICE, PriceUprightSelectNewPopupWindow(this, MockRentData.mockPriceData(), TAB_PRICE, TAB_PRICE, tabView))
        tabView.setPopupWindow(TAB_SORT, SingleSortPopupWindow(this, MockRentData.mockSortData(), TAB_SORT, TAB_SORT, tabView))
    }

    /**
     * 第一次進入時顯示操作導引，點一下即關閉並記下已看過
     */
    private fun showGuide() {
        val cache = ACache.get(this)
        if (!TextUtils.isEmpty(cache.getAsString("guide_rent_list"))) {
            return
        }
        val dialog = Dialog(this, R.style.Action_dialog)
        dialog.setContentView(R.layout.dialog_rent_list_guide)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog.findViewById<View>(R.id.iv_guide).setOnTouchListener(NewRentHouseActivityGuideTouchListener(cache, dialog))
        if (!isFinishing) {
            dialog.show()
        }
    }

    /**
     * 條件改變：送出上一組條件的瀏覽記錄，從第一頁重新載入並更新符合筆數
     */
    private fun reload() {
        sendBroseRecord()
        pageIndex = 1
        if (mAdapter?.data.isNullOrEmpty()) {
            showLoading(refreshLayout)
        }
        loadData()
        loadCount()
    }

    private fun buildParams(): HashMap<String, String> {
        val params = HashMap<String, String>()
        params["type"] = "rent"
        params["regionid"] = regionId
        params["sectionid"] = sectionId
        params["kind"] = kind
        params["price"] = price
        params["o"] = orderBy
        params["keywords"] = keyword
        params["new_tag"] = newTag
        params["p"] = "" + pageIndex
        return params
    }

    private fun loadData() {
        val requestPage = pageIndex
        HttpHelper.getUrlCommon(this, Urls.URL_HOUSE_LIST_ACTION, buildParams(), object : CommonResultCallBack() {
            override fun onSuccess(result: String?) {
                super.onSuccess(result)
                if (isFinishing) {
                    return
                }
                dismissLoading()
                refreshLayout?.finishRefresh()
                val houses = parseHouses(result)
                if (houses == null) {
                    onFailed()
                    return
                }
                if (requestPage == 1) {
                    mAdapter?.setNewInstance(houses)
                    rv_rent_list?.scrollToPosition(0)
                } else {
                    mAdapter?.addData(houses)
                }
                if (houses.isEmpty()) {
                    mAdapter?.loadMoreModule?.loadMoreEnd()
                } else {
                    mAdapter?.loadMoreModule?.loadMoreComplete()
                }
                if (requestPage == 1 && houses.isEmpty()) {
                    showEmptyLayView(refreshLayout, R.string.empty_message_no_search_result, R.drawable.bg_list_no_house)
                } else {
                    hideEmptyLayView()
                }
            }

            override fun onFailed() {
                super.onFailed()
                if (isFinishing) {
                    return
                }
                dismissLoading()
                refreshLayout?.finishRefresh()
                mAdapter?.loadMoreModule?.loadMoreFail()
                if (requestPage > 1) {
                    pageIndex--
                }
                ToastUtil.showBaseToast(this@NewRentHouseActivity, getString(R.string.sys_network_error))
            }
        })
    }

    /**
     * 解析 {"status":"1","data":{"records":"12","items":[...]}}；狀態不是 1 時返回 null
     */
    private fun parseHouses(result: String?): MutableList<House>? {
        val json = JSONAnalyze.getJSONObject(result) ?: return null
        if (JSONAnalyze.getJSONValue(json, "status") != "1") {
            return null
        }
        val list: MutableList<House> = ArrayList()
        val data = JSONAnalyze.getJSONObject(json, "data") ?: return list
        val items = JSONAnalyze.getJSONArray(data, "items") ?: return list
        for (i in 0 until items.length()) {
            val item = JSONAnalyze.getJSONObject(items, i) ?: continue
            val house = House()
            house.houseCode = JSONAnalyze.getJSONValue(item, "houseid")
            house.title = JSONAnalyze.getJSONValue(item, "title")
            // kind_id 為類型代碼（沒有時 kind 即代碼），kind_str 為類型名稱
            val kindId = JSONAnalyze.getJSONValue(item, "kind_id")
            house.kind = if (TextUtils.isEmpty(kindId)) JSONAnalyze.getJSONValue(item, "kind") else kindId
            house.kindStr = JSONAnalyze.getJSONValue(item, "kind_str")
            house.layoutStr = JSONAnalyze.getJSONValue(item, "room")
            val area = JSONAnalyze.getJSONValue(item, "area")
            house.area_str = if (TextUtils.isEmpty(area)) "" else area + "坪"
            house.address = JSONAnalyze.getJSONValue(item, "address")
            house.priceUnit_price = JSONAnalyze.getJSONValue(item, "price")
            house.priceUnit_unit = JSONAnalyze.getJSONValue(item, "price_unit")
            house.photoSrc = JSONAnalyze.getJSONValue(item, "photo_src")
            house.isMvip = JSONAnalyze.getJSONValue(item, "is_mvip")
            house.preferred = JSONAnalyze.getJSONValue(item, "preferred")
            house.houseType = "1"
            list.add(house)
        }
        return list
    }

    /**
     * 即時符合筆數：回應 {"status":1,"data":{"total":"123"}}
     */
    private fun loadCount() {
        val request = RentListCountRequest(
            type = "rent", minarea = "", maxarea = "", build_recommend = "1", keywords = keyword, kind = kind,
            o = orderBy, p = "1", price = price, img_ver = "", regionid = regionId, sectionid = sectionId,
            subway_id = "", subway_line = "", newlat = "", newlng = "", lat = "", lng = "", saletype = "",
            newlist = "1", news = "", meter = "", new_tag = newTag, multiRoom = "", multiShape = "",
            multiArea = "", multiFloor = "", multiOption = "", multiNotice = "", multiSource = "",
            lifecycle = mLiftcycle
        )
        Api.getInstance()
            .doRequestAll(request)
            .subscribe(object : DefaultResponseObserver<BaseResponse<String>>() {
                override fun onNext(response: BaseResponse<String>) {
                    val json = JSONAnalyze.getJSONObject(response.data)
                    val data = JSONAnalyze.getJSONObject(json, "data")
                    val records = JSONAnalyze.getJSONValue(data, "total")
                    if (!TextUtils.isEmpty(records)) {
                        tv_list_count?.visibility = View.VISIBLE
                        tv_list_count?.text = "共找到 $records 間物件"
                    }
                }
            })
    }

    /**
     * 送出上一組條件的瀏覽頁數（進入後第一組條件的第一次載入不送）
     */
    private fun sendBroseRecord() {
        if (mAdapter == null || mAdapter!!.data.isEmpty()) {
            return
        }
        val request = ListBrowserRequest(if (isFirstRecord) "1" else "0", "1", lastKind, "" + pageIndex, mLiftcycle)
        Api.getInstance()
            .doRequest(request)
            .subscribe(NewRentHouseActivitySendBroseRecordObserver())
        isFirstRecord = false
        lastKind = kind
    }

    /**
     * 開詳情：kind 1、2、3、4、8、24 開新版詳情（圖片共享動畫），其他類型開舊版詳情
     */
    private fun toDetail(house: House, itemView: View, position: Int) {
        ACache.get(this).put("" + house.houseCode, "1")
        mAdapter?.notifyItemChanged(position + (mAdapter?.headerLayoutCount ?: 0))
        NewGaUtils.doSendEvent(this, "新版租屋列表頁", "物件列表", "查看物件詳情")
        val intent = Intent()
        intent.putExtra("post_id", house.housePostId)
        intent.putExtra("kind", house.kind)
        intent.putExtra("preferred", house.preferred)
        intent.putExtra("resource", 19)
        val newDetail = house.kind in listOf("1", "2", "3", "4", "8", "24")
        if (!newDetail) {
            intent.setClass(this, RentHouseDetailActivity::class.java)
            startActivity(intent)
            return
        }
        intent.setClass(this, RentDetailActivity::class.java)
        intent.putExtra("isListPage", true)
        intent.putExtra("listimageurl", house.photoSrc ?: "")
        intent.putExtra("picposition", 0)
        val image: View? = itemView.findViewById(R.id.iv)
        if (image != null) {
            EasyTransition.startActivity(intent, EasyTransitionOptions.makeTransitionOptions(this, image))
        } else {
            startActivity(intent)
        }
    }

    /**
     * 以目前條件訂閱新物件通知，成功後可前往訂閱詳情
     */
    private fun subscribe() {
        NewGaUtils.doSendEvent(this, "新版租屋列表頁", "訂閱", "點擊量")
        FirebaseTokenUtil.getToken { token ->
            val params = HashMap<String, String>()
            params["regionid"] = regionId
            if (!TextUtils.isEmpty(sectionId)) params["sectionid"] = sectionId
            if (kind != "0") params["kind"] = kind
            if (!TextUtils.isEmpty(price)) params["price"] = price
            params["device"] = "android"
            params["type"] = "rent"
            params["fcm_token"] = "" + token
            params["source"] = "1"
            HttpHelper.getUrlCommon(this, Urls.URL_ADD_SUBSCRIBE, params, object : CommonResultCallBack() {
                override fun onSuccess(result: String?) {
                    super.onSuccess(result)
                    val json = JSONAnalyze.getJSONObject(result)
                    if (JSONAnalyze.getJSONValue(json, "status") == "1") {
                        val postId = JSONAnalyze.getJSONValue(JSONAnalyze.getJSONObject(json, "data"), "id")
                        if (!TextUtils.isEmpty(postId)) {
                            showSubscribeDialog(postId)
                        }
                    } else {
                        val msg = JSONAnalyze.getJSONValue(json, "msg")
                        ToastUtil.showBaseToast(this@NewRentHouseActivity, if (TextUtils.isEmpty(msg)) "訂閱失敗" else msg.replace("\\n", "\n"))
                    }
                }
            })
        }
    }

    private fun showSubscribeDialog(postId: String) {
        if (isFinishing) {
            return
        }
        val dialog = Dialog(this, R.style.Action_dialog)
        dialog.setContentView(R.layout.dialog_rent_list_subscribe)
        dialog.findViewById<View>(R.id.tv_sub_close).setOnClickListener(NewRentHouseActivitySubDialogDismissListener(dialog))
        dialog.findViewById<View>(R.id.tv_sub_look).setOnClickListener {
            dialog.dismiss()
            val intent = Intent(this, MySubscribeDetailActivity::class.java)
            intent.putExtra("post_id", postId)
            intent.putExtra("type", "1")
            startActivity(intent)
        }
        dialog.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_SEARCH || data == null) {
            return
        }
        when (resultCode) {
            // 關鍵字
            3 -> {
                keyword = data.getStringExtra("result") ?: ""
                tv_search?.text = keyword
                reload()
            }
            // 搜尋發現標籤：以標籤條件查詢
            133 -> {
                newTag = data.getStringExtra("tagId") ?: ""
                reload()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // 從詳情或收藏清單回來時，收藏愛心與看過的標記可能已改變
        mAdapter?.notifyDataSetChanged()
    }

    override fun finish() {
        sendBroseRecord()
        super.finish()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> finish()
            R.id.iv_fav -> {
                NewGaUtils.doSendEvent(this, "新版租屋列表頁", "收藏列表", "點擊")
                mFavWidget?.showFavListDialog(mAdapter)
            }
            R.id.tv_search -> {
                val intent = Intent(this, RentHouseListSearchActivity::class.java)
                intent.putExtra("t", "1")
                intent.putExtra("k", kind)
                intent.putExtra("content", keyword)
                intent.putExtra("cityId", regionId)
                intent.putExtra("kind", kind)
                intent.putExtra("region", regionId)
                startActivityForResult(intent, REQUEST_SEARCH)
            }
            R.id.tv_subscribe -> subscribe()
        }
    }

    companion object {
        private const val TAB_KIND = 0
        private const val TAB_PRICE = 1
        private const val TAB_SORT = 2
        private const val REQUEST_SEARCH = 1
    }
}
