/*
 * Shows the device's saved subscriptions for one listing category as a paged list, and lets the
 * user open a subscription's matches, edit its conditions, delete it or add a new one. The
 * category code `type` is set once in initView from the "init_index" argument, then sent with
 * every request and used to pick how returned items are parsed. The flow runs from
 * onCreateViewLazy to init, initView and then loadData(true, false) for page 1. loadData appends
 * each parsed SubscribeListBean to both subList and the adapter, so subList stays in adapter order
 * and deleteSub can remove rows by adapter position. Pull-to-refresh, a SubUpdateEvent for the
 * same type, and emptying the list through a delete all reload from page 1.
 */
package com.lanvavio.android.subscribe.ui

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseApplication
import com.lanvavio.android.house591.base.BaseFragment
import com.lanvavio.android.house591.config.Urls
import com.lanvavio.android.house591.entity.House
import com.lanvavio.android.house591.interfaces.CommonResultCallBack
import com.lanvavio.android.house591.util.ACache
import com.lanvavio.android.house591.util.FirebaseTokenUtil
import com.lanvavio.android.house591.util.HttpHelper
import com.lanvavio.android.house591.widget.ToastUtil
import com.lanvavio.android.newhouse.model.JSONAnalyze
import com.lanvavio.android.newhouse.model.NewHouseList
import com.lanvavio.android.subscribe.adapter.MySubscribeListAdapter
import com.lanvavio.android.subscribe.bean.SubscribeListBean
import com.lanvavio.android.subscribe.event.SubUpdateEvent
import com.android.util.MobileUtil
import com.android.util.ScreenSize
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException

/**
 * Implements View.OnClickListener only for the add-subscription button; list rows use the
 * adapter's own click listeners.
 */
class MySubscribeFragment : BaseFragment(), View.OnClickListener {
    /**
     * Tab position read from the "init_index" argument, defaulting to 1. initView maps it to
     * `type`, so it is only meaningful before initView runs.
     */
    private var index = 1
    /**
     * Category code sent as the "type" request parameter. A value of 8 makes loadData parse items
     * as new-house listings; any other value parses them as House records.
     */
    private var type = 8
    private var rv_subscribe: RecyclerView? = null
    private var tv_add_subscribe: TextView? = null
    private var mySubscribeListAdapter: MySubscribeListAdapter? = null
    /**
     * Holds the rows loaded since the last reset, in the same order as the adapter, so an adapter
     * position also indexes this list. deleteSub removes from it and hands the adapter a copy.
     */
    private val subList: ArrayList<SubscribeListBean> = ArrayList()
    /**
     * Page requested by the next loadData call. A reset sets it back to 1, load-more raises it
     * before the request, and a failed load-more lowers it again.
     */
    private var pageIndex = 1

    private var rl_empty: RelativeLayout? = null

    private var rl_loading: RelativeLayout? = null

    private var mContext: Context? = null

    /**
     * The argument must be read before initView, because initView turns index into type. The first
     * load must come after initView, because it needs the type and the views.
     */
    private fun init() {
        if (arguments != null) {
            index = requireArguments().getInt("init_index", 1)
        }

        initView()
        loadData(true, false)
    }

    /**
     * Binds the views, sets the category from index, and wires load-more, row clicks and
     * pull-to-refresh. Each of these ends up calling loadData or one of the per-row request
     * methods.
     */
    private fun initView() {
        tv_add_subscribe = findViewById(R.id.tv_add_subscribe) as TextView
        rv_subscribe = findViewById(R.id.rv_subscribe) as RecyclerView
        rl_empty = findViewById(R.id.rl_empty) as RelativeLayout
        rl_loading = findViewById(R.id.rl_loading) as RelativeLayout
        tv_add_subscribe?.setOnClickListener(this)

        // Maps the tab to a category: index 0 gives type 2, index 1 gives type 8, and index 2
        // gives type 1. Any other index keeps the default type 8 and leaves the button background
        // unchanged.
        when (index) {
            0 -> {
                type = 2
                tv_add_subscribe?.setBackgroundResource(R.drawable.bg_conner_ff8000_other)
            }

            1 -> {
                type = 8
                tv_add_subscribe?.setBackgroundResource(R.drawable.bg_conner_blue3)
            }

            2 -> {
                type = 1
                tv_add_subscribe?.setBackgroundResource(R.drawable.bg_conner_ff8000_other)
            }
        }

        val linearLayoutManager = LinearLayoutManager(mContext)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        rv_subscribe?.layoutManager = linearLayoutManager
        mySubscribeListAdapter = MySubscribeListAdapter(R.layout.item_my_subscribe_list, ArrayList())

        rv_subscribe?.adapter = mySubscribeListAdapter

        // Load-more raises pageIndex before requesting. If the request fails, onFailed lowers it
        // back, so the same page is requested on the next attempt.
        mySubscribeListAdapter?.loadMoreModule?.setOnLoadMoreListener {
            pageIndex++
            loadData(false, false)
        }

        // Only these two row views are routed to the child-click listener below. Taps elsewhere on
        // the row go to the item-click listener.
        mySubscribeListAdapter?.addChildClickViewIds(
            R.id.rl_sub_condition,
            R.id.rl_more_sub_detail
        )
        // The size check ignores a position that is no longer in the adapter's data, for example
        // after the list has been replaced.
        mySubscribeListAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (adapter.data.size > position) {
                val bean: SubscribeListBean = adapter.data[position] as SubscribeListBean
                when (view.id) {
                    R.id.rl_sub_condition -> getSubCondition(bean)

                    // Passes the adapter position along with the sid. deleteSub later uses that
                    // position to remove the matching entry from subList.
                    R.id.rl_more_sub_detail -> showCancelSubDialog(bean.sid, position)
                }
            }
        }
        mySubscribeListAdapter?.setOnItemClickListener { adapter, view, position ->
            val bean: SubscribeListBean = adapter.data[position] as SubscribeListBean
            // Opens the detail screen only when the subscription has at least one new-house or
            // rent/sale match. A row with no matches does nothing when tapped.
            if (mContext != null && (bean.newhouse_items.size > 0 || bean.rentsale_items.size > 0)) {
                val intent = Intent()
                val bundle = Bundle()
                val sid = bean.sid
                intent.setClass(mContext!!, MySubscribeDetailActivity::class.java)
                // The subscription id travels under the key "post_id". The row's type is the
                // fragment's type as text, because loadData stored it that way.
                bundle.putString("post_id", sid)
                bundle.putString("type", bean.type)
                intent.putExtras(bundle)
                startActivity(intent)
            }
        }

        // Pull-to-refresh reloads page 1 with isPullRefresh set to true. The refresh layout's own
        // indicator is shown instead of the rl_loading overlay.
        view!!.findViewById<SmartRefreshLayout>(R.id.prv_refresh)?.setOnRefreshListener {
            lifecycleActivity?.runOnUiThread { loadData(true, true) }
        }

    }

    /**
     * Requests one page of subscriptions. When reset is true, it starts over from page 1 and
     * clears subList first; otherwise it fetches the next page for load-more. When isPullRefresh
     * is true, the full-screen loading overlay is skipped.
     */
    private fun loadData(reset: Boolean, isPullRefresh: Boolean) {
        if (reset) {
            if (!isPullRefresh) rl_loading?.visibility = View.VISIBLE
            pageIndex = 1
            subList.clear()
        }

        val params: MutableMap<String, String> = HashMap()
        // The list request identifies the caller only by device_id. Unlike getSubCondition and
        // deleteSub, it sends no user_id or fcm_token.
        val sole_id = MobileUtil.getSoleId(mContext)
        params["device_id"] = sole_id
        params["type"] = "" + type
        params["page"] = "" + pageIndex

        HttpHelper.getUrlCommon(mContext, Urls.URL_GET_MY_SUBSCRIBE, params, object :
            CommonResultCallBack() {
            // The refresh indicator, loading overlay and load-more state are cleared before the
            // body is parsed, so they are released whatever the response holds.
            override fun onSuccess(result: String?) {
                super.onSuccess(result)
                view?.findViewById<SmartRefreshLayout>(R.id.prv_refresh)?.finishRefresh()
                rl_loading?.visibility = View.GONE
                if (!reset) {
                    mySubscribeListAdapter?.loadMoreModule?.loadMoreComplete()
                }

                val jsonObject = JSONAnalyze.getJSONObject(result)
                val jsonValue = JSONAnalyze.getJSONValue(jsonObject, "status")
                // Only a status of exactly "1" counts as success. Any other status, or a missing
                // one, shows the empty view, even for a load-more page, and does not call
                // loadMoreEnd.
                if (!jsonValue.isNullOrEmpty() && jsonValue == "1") {
                    val arrData = JSONAnalyze.getJSONArray(jsonObject, "data")
                    if (arrData != null && arrData.length() > 0) {
                        rl_empty?.visibility = View.GONE
                        val list:MutableList<SubscribeListBean> = ArrayList()
                        for (i in 0 until arrData.length()) {
                            val obj = JSONAnalyze.getJSONObject(arrData, i)
                            val subObj = SubscribeListBean()
                            // Every row is tagged with the category it was requested under. The
                            // item-click listener forwards this tag to the detail screen.
                            subObj.type = "" + type
                            subObj.sid = JSONAnalyze.getJSONValue(obj, "sid")
                            subObj.num = JSONAnalyze.getJSONValue(obj, "num")
                            subObj.hasNew = JSONAnalyze.getJSONValue(obj, "hasNew")
                            subObj.regionName = JSONAnalyze.getJSONValue(obj, "regionName")
                            // Builds a short section label. The first name stands alone, the
                            // second is appended after a "/", and a third adds "…" and stops the
                            // loop. For example, ["A","B","C","D"] becomes "A/B…", ["A"] stays
                            // "A", and a missing or empty array gives "".
                            val sectionNameArr = JSONAnalyze.getJSONArray(obj, "sectionName")
                            var sectionNameStr = ""
                            if (sectionNameArr != null && sectionNameArr.length() > 0) {
                                for (k in 0 until sectionNameArr.length()) {
                                    val sectionName = JSONAnalyze.getJSONValue(sectionNameArr, k)
                                    when (k) {
                                        0 -> {
                                            sectionNameStr = sectionName
                                        }

                                        1 -> {
                                            sectionNameStr = "$sectionNameStr/$sectionName"
                                        }

                                        2 -> {
                                            sectionNameStr = "$sectionNameStr…"
                                            break
                                        }
                                    }
                                }
                            }
                            subObj.sectionName = sectionNameStr
                            // Joins every condition with single spaces. Each step after the first
                            // prefixes the text built so far, so ["x","y","z"] becomes "x y z". A
                            // missing or empty array leaves "".
                            var conditionStr = ""
                            val conditionArr = JSONAnalyze.getJSONArray(obj, "conditionArr")
                            if (conditionArr != null && conditionArr.length() > 0) {
                                for (j in 0 until conditionArr.length()) {
                                    var condition = JSONAnalyze.getJSONValue(conditionArr, j)
                                    if (j != 0) condition = "$conditionStr $condition"
                                    conditionStr = condition
                                }
                            }
                            subObj.conditionStr = conditionStr
                            val itemArr = JSONAnalyze.getJSONArray(obj, "items")
                            val new_list: MutableList<NewHouseList> = ArrayList()
                            val sale_list: MutableList<House> = ArrayList()
                            // The fragment's type decides the item shape. Type 8 fills
                            // newhouse_items and any other type fills rentsale_items, so each row
                            // ends up with one list filled and the other empty.
                            if (itemArr != null && itemArr.length() > 0) {
                                for (m in 0 until itemArr.length()) {
                                    val childObj = JSONAnalyze.getJSONObject(itemArr, m)
                                    if (type == 8) {
                                        val newHouseList = NewHouseList()
                                        newHouseList.houseid = JSONAnalyze.getJSONValue(childObj, "hid")
                                        newHouseList.address = JSONAnalyze.getJSONValue(childObj, "address")
                                        newHouseList.addressNew = JSONAnalyze.getJSONValue(childObj, "address_new")
                                        newHouseList.area = JSONAnalyze.getJSONValue(childObj, "area")
                                        newHouseList.build_type_name = JSONAnalyze.getJSONValue(childObj, "build_type")
                                        newHouseList.photo_src = JSONAnalyze.getJSONValue(childObj, "photo_src")
                                        newHouseList.is_article = JSONAnalyze.getJSONValue(childObj, "is_article")
                                        newHouseList.price = JSONAnalyze.getJSONValue(childObj, "price")
                                        newHouseList.price_unit = JSONAnalyze.getJSONValue(childObj, "price_unit")
                                        newHouseList.is_video = JSONAnalyze.getJSONValue(childObj, "is_video")
                                        newHouseList.room = JSONAnalyze.getJSONValue(childObj, "room")
                                        newHouseList.build_name = JSONAnalyze.getJSONValue(childObj, "build_name")
                                        newHouseList.room = JSONAnalyze.getJSONValue(childObj, "room")
                                        newHouseList.status = JSONAnalyze.getJSONValue(childObj, "status")
                                        newHouseList.tel_num = JSONAnalyze.getJSONValue(childObj, "tel_num")
                                        newHouseList.setIsVip(JSONAnalyze.getJSONValue(childObj, "is_vip"))
                                        newHouseList.is_full = JSONAnalyze.getJSONValue(
                                            childObj,
                                            "is_full_720"
                                        )
                                        newHouseList.is_full_sky = JSONAnalyze.getJSONValue(
                                            childObj,
                                            "is_full_sky"
                                        )
                                        newHouseList.from = "sub_list"
                                        val jsonArray = JSONAnalyze.getJSONArray(childObj, "tag")
                                        // Keeps each tag once, in the order it first appears; for
                                        // example, ["a","b","a"] gives ["a","b"].
                                        val tags: MutableList<String> = ArrayList()
                                        if (jsonArray != null && jsonArray.length() > 0) {
                                            for (p in 0 until jsonArray.length()) {
                                                val tag = JSONAnalyze.getJSONValue(jsonArray, p)
                                                if (!tags.contains(tag)) tags.add(tag)
                                            }
                                        }
                                        newHouseList.tags = tags
                                        new_list.add(newHouseList)
                                    } else {
                                        val house = House()
                                        house.houseCode = JSONAnalyze.getJSONValue(childObj, "houseid")
                                        house.price = JSONAnalyze.getJSONValue(childObj, "price")
                                        house.area = JSONAnalyze.getJSONValue(childObj, "area")
                                        house.address = JSONAnalyze.getJSONValue(childObj, "address")
                                        house.title = JSONAnalyze.getJSONValue(childObj, "title")
                                        // An empty or missing is_mvip is stored as "0".
                                        house.isMvip = if (TextUtils.isEmpty(
                                                JSONAnalyze.getJSONValue(childObj, "is_mvip")
                                            )
                                        ) "0" else JSONAnalyze.getJSONValue(childObj, "is_mvip")
                                        // An empty or missing ownerid is stored as "-1".
                                        house.ownerid = if (TextUtils.isEmpty(
                                                JSONAnalyze.getJSONValue(childObj, "ownerid")
                                            )
                                        ) "-1" else JSONAnalyze.getJSONValue(childObj, "ownerid")
                                        house.socialHouse = JSONAnalyze.getJSONValue(
                                            childObj,
                                            "social_house"
                                        )
                                        house.socialHouseEntrance =
                                            JSONAnalyze.getJSONValue(
                                                childObj,
                                                "social_house_entrance"
                                            )
                                        house.photoSrc = JSONAnalyze.getJSONValue(childObj, "photo_src")
                                        house.setIm_online(JSONAnalyze.getJSONValue(childObj, "im_online"))

                                        // Total price and its unit come from the nested price_arr
                                        // object, not from childObj's own "price" field.
                                        val priceObj = JSONAnalyze.getJSONObject(childObj, "price_arr")
                                        house.totalprice = JSONAnalyze.getJSONValue(priceObj, "price")
                                        house.totalpriceUnit = JSONAnalyze.getJSONValue(priceObj, "unit")
                                        house.houseAreaPrice = JSONAnalyze.getJSONValue(
                                            childObj,
                                            "area_price"
                                        )
                                        house.goodeHouse = JSONAnalyze.getJSONValue(childObj, "good_house")
                                        house.houseLayoutStr = JSONAnalyze.getJSONValue(
                                            childObj,
                                            "layout_str"
                                        )
                                        house.houseAreaStr = JSONAnalyze.getJSONValue(childObj, "area_str")
                                        house.houseSection = JSONAnalyze.getJSONValue(childObj, "section")
                                        house.communityAddr = JSONAnalyze.getJSONValue(
                                            childObj,
                                            "community_addr"
                                        )
                                        house.is_full = JSONAnalyze.getJSONValue(childObj, "is_full")
                                        sale_list.add(house)
                                    }
                                }
                            }
                            subObj.newhouse_items = new_list
                            subObj.rentsale_items = sale_list
                            // The row goes into three places: `list` holds only this page, subList
                            // holds everything since the last reset, and addData appends it to the
                            // adapter.
                            list.add(subObj)
                            subList.add(subObj)
                            mySubscribeListAdapter?.addData(subObj)
                        }
                        // On a reset, the rows were already passed to addData one by one.
                        // setNewInstance(list) then gives the adapter exactly this page, and the
                        // scroll jumps back to the top.
                        if (reset) {
                            rv_subscribe?.scrollToPosition(0)
                            mySubscribeListAdapter?.setNewInstance(list)
                        }
                    } else {
                        // An empty page on a reset means the device has no subscriptions of this
                        // type. On load-more it means there are no further pages, so load-more is
                        // ended.
                        if (reset) {
                            rl_empty?.visibility = View.VISIBLE
                        } else {
                            mySubscribeListAdapter?.loadMoreModule?.loadMoreEnd(true)
                        }
                    }
                } else {
                    rl_empty?.visibility = View.VISIBLE
                }
            }

            // A failed request stops the pull-to-refresh animation and hides the loading overlay.
            // A failed load-more steps pageIndex back and marks the load-more as failed.
            override fun onFailed() {
                super.onFailed()
                view?.findViewById<SmartRefreshLayout>(R.id.prv_refresh)?.finishRefresh()
                rl_loading?.visibility = View.GONE
                if (!reset) {
                    pageIndex--
                    mySubscribeListAdapter?.loadMoreModule?.loadMoreFail()
                }
            }
        })
    }

    /**
     * Fetches one subscription's stored conditions and opens AddSubscribeActivity pre-filled with
     * them. The server call runs only inside the callback passed to FirebaseTokenUtil.getToken,
     * after a token has been delivered.
     */
    private fun getSubCondition(bean: SubscribeListBean) {
        FirebaseTokenUtil.getToken { token ->
            val params: MutableMap<String, String> = HashMap()
            params["fcm_token"] = "" + token
            params["id"] = bean.sid
            params["type"] = "" + type
            // The user id is sent only when a house user is logged in; otherwise the request
            // carries just the token, id and type.
            if (BaseApplication.getInstance().isHouseUserLogin()) {
                val userId = BaseApplication.getInstance().houseUserInfo.userId
                params["user_id"] = userId
            }
            HttpHelper.getUrlCommon(
                mContext,
                Urls.URL_GET_SUBSCRIBE,
                params,
                object : CommonResultCallBack() {
                    override fun onSuccess(result: String) {
                        try {
                            val jsonObject = JSONAnalyze.getJSONObject(result)
                            val jsonValue = JSONAnalyze.getJSONValue(jsonObject, "status")
                            if (jsonValue == "1") {
                                val jsonValueObj =
                                    JSONAnalyze.getJSONObject(jsonObject, "data")
                                val jsonValueArr =
                                    JSONAnalyze.getJSONArray(jsonValueObj, "items")
                                // Only the first entry of data.items is used. If the array is
                                // empty or missing, nothing opens and no toast is shown.
                                if (jsonValueArr != null && jsonValueArr.length() > 0) {
                                    val obj =
                                        JSONAnalyze.getJSONObject(jsonValueArr, 0)
                                    try {
                                        val intent = Intent(mContext, AddSubscribeActivity::class.java)
                                        val bundle = Bundle()
                                        // Each condition field and its display text are copied
                                        // into the bundle under the same key names the server
                                        // uses.
                                        bundle.putString(
                                            "id",
                                            JSONAnalyze.getJSONValue(obj, "id")
                                        )
                                        bundle.putString(
                                            "type",
                                            JSONAnalyze.getJSONValue(obj, "type")
                                        )
                                        bundle.putString(
                                            "typeTxt",
                                            JSONAnalyze.getJSONValue(obj, "typeTxt")
                                        )
                                        bundle.putString(
                                            "regionid",
                                            JSONAnalyze.getJSONValue(obj, "regionid")
                                        )
                                        bundle.putString(
                                            "regionTxt",
                                            JSONAnalyze.getJSONValue(obj, "regionTxt")
                                        )
                                        bundle.putString(
                                            "sectionid",
                                            JSONAnalyze.getJSONValue(obj, "sectionid")
                                        )
                                        bundle.putString(
                                            "sectionTxt",
                                            JSONAnalyze.getJSONValue(obj, "sectionTxt")
                                        )
                                        bundle.putString(
                                            "price",
                                            JSONAnalyze.getJSONValue(obj, "price")
                                        )
                                        bundle.putString(
                                            "minprice",
                                            JSONAnalyze.getJSONValue(obj, "minprice")
                                        )
                                        bundle.putString(
                                            "maxprice",
                                            JSONAnalyze.getJSONValue(obj, "maxprice")
                                        )
                                        bundle.putString(
                                            "priceTxt",
                                            JSONAnalyze.getJSONValue(obj, "priceTxt")
                                        )
                                        bundle.putString(
                                            "unitprice",
                                            JSONAnalyze.getJSONValue(obj, "unitprice")
                                        )
                                        bundle.putString(
                                            "unitpriceTxt",
                                            JSONAnalyze.getJSONValue(obj, "unitpriceTxt")
                                        )
                                        bundle.putString(
                                            "unitmaxprice",
                                            JSONAnalyze.getJSONValue(obj, "unitmaxprice")
                                        )
                                        bundle.putString(
                                            "unitminprice",
                                            JSONAnalyze.getJSONValue(obj, "unitminprice")
                                        )
                                        bundle.putString(
                                            "room",
                                            JSONAnalyze.getJSONValue(obj, "room")
                                        )
                                        bundle.putString(
                                            "roomTxt",
                                            JSONAnalyze.getJSONValue(obj, "roomTxt")
                                        )
                                        bundle.putString(
                                            "area",
                                            JSONAnalyze.getJSONValue(obj, "area")
                                        )
                                        bundle.putString(
                                            "areaTxt",
                                            JSONAnalyze.getJSONValue(obj, "areaTxt")
                                        )
                                        bundle.putString(
                                            "kind",
                                            JSONAnalyze.getJSONValue(obj, "kind")
                                        )
                                        bundle.putString(
                                            "kindTxt",
                                            JSONAnalyze.getJSONValue(obj, "kindTxt")
                                        )
                                        bundle.putString(
                                            "shape",
                                            JSONAnalyze.getJSONValue(obj, "shape")
                                        )
                                        bundle.putString(
                                            "shapeTxt",
                                            JSONAnalyze.getJSONValue(obj, "shapeTxt")
                                        )
                                        bundle.putString(
                                            "purpose",
                                            JSONAnalyze.getJSONValue(obj, "purpose")
                                        )
                                        bundle.putString(
                                            "purposeTxt",
                                            JSONAnalyze.getJSONValue(obj, "purposeTxt")
                                        )
                                        bundle.putString(
                                            "buildstatus",
                                            JSONAnalyze.getJSONValue(obj, "buildstatus")
                                        )
                                        bundle.putString(
                                            "buildstatusTxt",
                                            JSONAnalyze.getJSONValue(obj, "buildstatusTxt")
                                        )
                                        // isModify marks this as an edit of an existing
                                        // subscription; the add button's onClick path does not set
                                        // it.
                                        bundle.putBoolean("isModify", true)
                                        intent.putExtras(bundle)
                                        startActivity(intent)
                                    } catch (ignored: JSONException) {
                                    }
                                }
                            } else {
                                // A status other than "1" shows a fixed failure toast, the same
                                // one shown when the request itself fails.
                                ToastUtil.showBaseToast(mContext, "獲取訂閱條件失敗")
                            }
                        } catch (ignored: JSONException) {
                        }
                    }

                    override fun onFailed() {
                        super.onFailed()
                        ToastUtil.showBaseToast(mContext, "獲取訂閱條件失敗")
                    }
                })
        }
    }

    /**
     * Deletes a subscription on the server and then removes it locally at adapter position pos.
     * Like getSubCondition, it sends the request only from inside the FirebaseTokenUtil.getToken
     * callback, with user_id added only when a user is logged in.
     */
    private fun deleteSub(sub_id: String, pos: Int) {
        FirebaseTokenUtil.getToken { token ->
            val params: MutableMap<String, String> = HashMap()
            params["fcm_token"] = "" + token
            params["id"] = sub_id
            params["type"] = "" + type
            if (BaseApplication.getInstance().isHouseUserLogin()) {
                val userId = BaseApplication.getInstance().houseUserInfo.userId
                params["user_id"] = userId
            }
            HttpHelper.getUrlCommon(
                mContext,
                Urls.URL_DEL_SUBSCRIBE,
                params,
                object : CommonResultCallBack() {
                    override fun onSuccess(result: String) {
                        try {
                            val jsonObject = JSONAnalyze.getJSONObject(result)
                            val jsonValue = JSONAnalyze.getJSONValue(jsonObject, "status")
                            val jsonValueMsg = JSONAnalyze.getJSONValue(jsonObject, "msg")
                            if (jsonValue == "1") {
                                ToastUtil.showBaseToast(mContext, "已取消訂閱")
                                // The range check skips the removal if pos is no longer inside
                                // subList, for example after a reload shrank the list.
                                if (subList.size > pos) subList.removeAt(pos)
                                // The adapter receives a new ArrayList copied from subList, so
                                // later removals from subList do not change the adapter's data
                                // directly.
                                mySubscribeListAdapter?.setNewInstance(ArrayList(subList))
                                mySubscribeListAdapter?.notifyDataSetChanged()
                                // Removing the last row reloads page 1. That reload shows the
                                // empty view if the server returns nothing; otherwise the empty
                                // view stays hidden.
                                if (subList.size == 0) loadData(
                                    reset = true,
                                    isPullRefresh = false
                                ) else rl_empty?.visibility = View.GONE
                                // For the new-house category, the "newhouseList" cache entry is
                                // overwritten with an empty string after a successful delete.
                                if (type == 8) ACache.get(mContext).put(
                                    "newhouseList",
                                    ""
                                )
                            } else {
                                // On a status other than "1", the server's own msg field is shown
                                // as the toast text.
                                ToastUtil.showBaseToast(mContext, jsonValueMsg)
                            }
                        } catch (ignored: JSONException) {
                        }
                    }
                })
        }
    }

    /**
     * Keeps the attached context for the HTTP calls, intents, layout manager and screen-width
     * lookup used throughout the fragment.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    /**
     * Reuses a generic bottom action sheet as a delete confirmation. pos is passed through
     * unchanged to deleteSub.
     */
    private fun showCancelSubDialog(sub_id: String, pos: Int) {
        if (context == null) return
        val dialog = Dialog(context!!, R.style.ActionSheet)
        dialog.setContentView(R.layout.layout_dialog_note_action)
        val cancel = dialog.findViewById<TextView>(R.id.cancel)
        val title = dialog.findViewById<TextView>(R.id.title)
        val add = dialog.findViewById<TextView>(R.id.add)
        val importt = dialog.findViewById<TextView>(R.id.importt)
        val gap_line_1 = dialog.findViewById<View>(R.id.gap_1)
        val gap_line_2 = dialog.findViewById<View>(R.id.gap_2)

        // The add and import options and their divider lines are hidden, leaving only the title
        // and cancel views visible.
        add.visibility = View.GONE
        importt.visibility = View.GONE
        gap_line_1.visibility = View.GONE
        gap_line_2.visibility = View.GONE

        // The title view acts as the delete button: tapping it starts deleteSub and closes the
        // sheet.
        title.text = "刪除訂閱條件"
        title.setBackgroundResource(R.drawable.bg_conner_white)
        title.setTextColor(resources.getColor(R.color.item_newhouseprice_color))
        cancel.setTextColor(resources.getColor(R.color.color_4a90e2))
        title.setOnClickListener {
            deleteSub(sub_id, pos)
            dialog.dismiss()
        }
        cancel.setOnClickListener { dialog.dismiss() }

        val window = dialog.window
        val lp = window?.attributes
        // Anchors the sheet to the bottom of the screen with the dialog animation, and sets its
        // width to the screen width from ScreenSize.
        lp?.gravity = Gravity.BOTTOM
        lp?.windowAnimations = R.style.dialog_animation
        val width = ScreenSize.getScreenWidth(mContext)
        lp?.width = width
        // The sheet is shown only while the hosting activity exists and is not finishing.
        if (lifecycleActivity != null && !lifecycleActivity!!.isFinishing) dialog.show()
    }

    /**
     * Opens AddSubscribeActivity for a new subscription in the current category. It passes only
     * the type code and its display label, without isModify.
     */
    override fun onClick(v: View?) {
        if (v?.id == R.id.tv_add_subscribe) {
            val intent = Intent(mContext, AddSubscribeActivity::class.java)
            val bundle = Bundle()
            bundle.putString("type", "" + type)
            // The label follows the same mapping as initView: type 1 and type 2 each get their own
            // label, and anything else, including the default 8, gets the first one.
            var typeTxt = "新建案"
            if (type == 1) {
                typeTxt = "租屋"
            } else if (type == 2) {
                typeTxt = "中古屋"
            }
            bundle.putString("typeTxt", typeTxt)
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }

    /**
     * The layout must be set before init, because initView looks up views in it. Registration is
     * checked first because EventBus rejects registering the same subscriber twice.
     */
    override fun onCreateViewLazy(savedInstanceState: Bundle?) {
        super.onCreateViewLazy(savedInstanceState)
        setContentView(R.layout.fragment_my_subscribe)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        init()
    }

    /**
     * Unregisters when the lazy view is destroyed, so update events stop reaching a fragment whose
     * views are gone.
     */
    override fun onDestroyViewLazy() {
        super.onDestroyViewLazy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Delivered on the main thread. A reload runs only when the event's type text matches this
     * fragment's type, so fragments for other categories ignore it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: SubUpdateEvent) {
        if (event.type == "" + type) loadData(true, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
