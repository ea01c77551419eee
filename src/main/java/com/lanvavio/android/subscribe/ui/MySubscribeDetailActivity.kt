/*
 * Shows the listings that match one saved subscription, as rent, sale or new-house items chosen by
 * the "type" extra, and pages through them from one endpoint. onCreate reads the extras, builds
 * the one adapter that fits the type, then asks for page 1; each load-more callback bumps the
 * shared page counter and asks for the next page through the same loadData path. Every response
 * fills the header with the region, section and condition text and turns the "items" array into
 * House or NewHouseList rows. The collapsing app bar drives the toolbar's alpha and the visibility
 * of the title.
 */
package com.lanvavio.android.subscribe.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.config.Urls
import com.lanvavio.android.house591.entity.House
import com.lanvavio.android.house591.interfaces.AppBarStateChangeListener
import com.lanvavio.android.house591.interfaces.CommonResultCallBack
import com.lanvavio.android.house591.util.HttpHelper
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.lanvavio.android.house591.view.RecycleViewDivider
import com.lanvavio.android.newhouse.model.JSONAnalyze.getJSONArray
import com.lanvavio.android.newhouse.model.JSONAnalyze.getJSONObject
import com.lanvavio.android.newhouse.model.JSONAnalyze.getJSONValue
import com.lanvavio.android.newhouse.model.NewHouseList
import com.lanvavio.android.newhouse.plus.detail.NewHouseDetailPlusActivity
import com.lanvavio.android.newhouse.util.BannerTracking
import com.lanvavio.android.rent.detail.RentDetailActivity
import com.lanvavio.android.sale.ui.SaleHouseDetailActivity
import com.lanvavio.android.subscribe.adapter.MySubscribeListNewhouseAdapter
import com.lanvavio.android.subscribe.adapter.MySubscribeListRentAdapter
import com.lanvavio.android.subscribe.adapter.MySubscribeListSaleAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.google.android.material.appbar.AppBarLayout

/**
 * Only one of the three adapter fields is ever set, picked by type, so every use of them goes
 * through ?. and the other two calls do nothing.
 */
class MySubscribeDetailActivity : BaseActivity() {

    /**
     * Set in onCreate before any other method runs; it is used as the context for the layout
     * manager, the divider, intents and the HTTP call.
     */
    private var mContext: Context? = null

    /**
     * Subscription id and list type from the launching intent; both stay empty when the extra is
     * absent, and both are sent as request parameters on every page.
     */
    private var sid: String = ""
    private var type: String = ""
    /**
     * One-based page number shared by loadData and the load-more listeners: a first load resets it
     * to 1, and each load-more adds one before the request is sent.
     */
    private var pageIndex: Int = 1

    /**
     * Row adapters for type "2", "1" and "8"; each one starts with an empty list and is filled by
     * loadData.
     */
    private var subscribeSaleAdapter: MySubscribeListSaleAdapter? = null
    private var subscribeRentAdapter: MySubscribeListRentAdapter? = null
    private var subscribeNewhouseAdapter: MySubscribeListNewhouseAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The no-title feature is requested before setContentView, because window features must be
        // set before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_my_subscribe_detail)
        StatusBarSpecial.applyStatusBarStyle(this)
        StatusBarSpecial.applyViewTop(this)
        mContext = this@MySubscribeDetailActivity
        // The order matters: initView switches on type, which initData sets, and loadData(true)
        // needs the adapter that initView creates.
        initData()
        initView()
        loadData(true)
    }

    private fun initData() {
        intent?.let { mIntent ->
            mIntent.extras?.let { mBundle ->
                mBundle.run {
                    // The value goes through a string template, so a key that is present with a
                    // null value becomes the text "null" rather than the empty string.
                    sid = if (containsKey("post_id")) "${getString("post_id")}" else ""
                    type = if (containsKey("type")) "${getString("type")}" else ""
                }

            }
        }
        // The header image depends only on type; any type other than "1", "2" or "8" keeps the
        // layout's default background.
        when (type) {
            "1", "2" -> {
                findViewById<ImageView>(R.id.iv_head)?.setBackgroundResource(R.drawable.bg_sub_detail_rentsale)
            }

            "8" -> {
                findViewById<ImageView>(R.id.iv_head)?.setBackgroundResource(R.drawable.bg_sub_detail_newhouse)
            }

            else -> {}
        }
    }

    private fun initView() {
        findViewById<ImageButton>(R.id.ib_back)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }
        })

        // A vertical list is set on the RecyclerView before any adapter exists, so rows can lay
        // out as soon as data arrives.
        var linearLayoutManager: LinearLayoutManager? = LinearLayoutManager(mContext)
        linearLayoutManager?.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.rv_subscribe)?.layoutManager = linearLayoutManager
        // Each known type builds its adapter on an empty list, attaches it, and wires load-more
        // and row clicks; an unknown type gets no adapter, so pages load but only the header text
        // changes.
        when (type) {
            "1" -> {
                val mHouseList = ArrayList<House>()
                subscribeRentAdapter = MySubscribeListRentAdapter(R.layout.item_house_list, mHouseList)
                findViewById<RecyclerView>(R.id.rv_subscribe)?.adapter = subscribeRentAdapter
                // Load-more advances pageIndex before the request, so the second call asks for
                // page 2; the matching loadMoreComplete or loadMoreEnd comes from loadData's
                // success path.
                subscribeRentAdapter?.loadMoreModule?.setOnLoadMoreListener(object : OnLoadMoreListener{
                    override fun onLoadMore() {
                        pageIndex ++
                        loadData(false)
                    }
                })
                subscribeRentAdapter?.setOnItemClickListener(object : OnItemClickListener {
                    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                        // Rows are cast back to House because this adapter is filled only with
                        // House objects built in loadData.
                        val house = adapter.data[position] as House
                        val i = Intent(mContext, RentDetailActivity::class.java)
                        val bundle = Bundle()
                        bundle.putSerializable("house", house)
                        // The rent detail screen gets the post id and the resource value as plain
                        // extras, with the whole House object in a bundle next to them.
                        i.putExtra("post_id", house.housePostId)
                        i.putExtra("resource", 22)
                        i.putExtras(bundle)
                        startActivity(i)
                    }
                })
            }

            "2" -> {
                val mHouseList = ArrayList<House>()
                subscribeSaleAdapter = MySubscribeListSaleAdapter(R.layout.item_house_list_by_sale, mHouseList)
                findViewById<RecyclerView>(R.id.rv_subscribe)?.adapter = subscribeSaleAdapter
                subscribeSaleAdapter?.loadMoreModule?.setOnLoadMoreListener(object : OnLoadMoreListener{
                    override fun onLoadMore() {
                        pageIndex ++
                        loadData(false)
                    }
                })
                subscribeSaleAdapter?.setOnItemClickListener(object : OnItemClickListener{
                    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                        val house = adapter.data[position] as House
                        val i = Intent(mContext, SaleHouseDetailActivity::class.java)
                        val bundle = Bundle()
                        bundle.putSerializable("house", house)
                        // Unlike the rent branch, the sale branch puts resource into the bundle
                        // and sends no separate post_id; the detail screen gets only the House
                        // object.
                        bundle.putInt("resource", 22)
                        i.putExtras(bundle)
                        startActivity(i)
                    }

                })

            }

            "8" -> {
                val mNewhouseList = ArrayList<NewHouseList>()
                subscribeNewhouseAdapter = MySubscribeListNewhouseAdapter(
                    R.layout.item_newhouse_list_new,
                    mNewhouseList
                )
                findViewById<RecyclerView>(R.id.rv_subscribe)?.adapter = subscribeNewhouseAdapter
                subscribeNewhouseAdapter?.loadMoreModule?.setOnLoadMoreListener(object : OnLoadMoreListener{
                    override fun onLoadMore() {
                        pageIndex ++
                        loadData(false)
                    }
                })
                subscribeNewhouseAdapter?.setOnItemClickListener(object: com.chad.library.adapter.base.listener.OnItemClickListener{
                    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                        // The tracking id is recorded before the detail screen starts, so it is
                        // already set when that screen opens.
                        BannerTracking.setBannerId(this@MySubscribeDetailActivity, "3236")
                        val mHouseBean = adapter.data[position] as NewHouseList
                        val i = Intent(mContext, NewHouseDetailPlusActivity::class.java)
                        val bundle = Bundle()
                        // The new-house detail screen gets only the house id as post_id, not the
                        // whole row object.
                        bundle.putString("post_id", mHouseBean.getHouseid())
                        i.putExtras(bundle)
                        startActivity(i)
                    }

                })
            }
        }

        // A one-pixel vertical divider in the divider colour goes between rows, whatever the type.
        findViewById<RecyclerView>(R.id.rv_subscribe)?.addItemDecoration(
            RecycleViewDivider(
                mContext,
                LinearLayoutManager.VERTICAL,
                1,
                R.color.color_divider
            )
        )
        findViewById<AppBarLayout>(R.id.abl_appbar)?.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout?, state: Int) {
                // State 1 hides the small title, states 2 and 3 show it, and any other value
                // leaves it as it is.
                when (state) {
                    1 -> {
                        findViewById<TextView>(R.id.tv_head_title)?.visibility = View.GONE
                    }

                    2 -> {
                        findViewById<TextView>(R.id.tv_head_title)?.visibility = View.VISIBLE
                    }

                    3 -> {
                        findViewById<TextView>(R.id.tv_head_title)?.visibility = View.VISIBLE
                    }

                    else -> {}
                }

            }

            override fun onHeightChanged(height: Int) {
                // The offset is divided by the app bar's full scroll range to give a fraction:
                // with a range of 300 and an offset of -150, the fraction is 0.5.
                val mDistance: Float = findViewById<AppBarLayout>(R.id.abl_appbar).totalScrollRange.toFloat()
                val currentPercentage = Math.abs(height * (1.0f)) / mDistance

                // New-house lists tint the toolbar with the new-house primary colour and the other
                // types use the shared primary colour; in both cases changeAlpha scales that
                // colour's alpha by the fraction.
                if (type == "8") {
                    val mChildColor = changeAlpha(resources.getColor(R.color.color_primary_newhouse), currentPercentage)
                    findViewById<Toolbar>(R.id.tb_toolbar)?.setBackgroundColor(mChildColor)
                } else {
                    val mChildColor = changeAlpha(resources.getColor(com.lanvavio.im.R.color.colorPrimary), currentPercentage)
                    findViewById<Toolbar>(R.id.tb_toolbar)?.setBackgroundColor(mChildColor)
                }
            }

        })

    }

    /**
     * Pass true for the first page or a reload and false for load-more; the flag decides whether
     * the page counter resets, whether list data is replaced or appended, and what an empty result
     * shows.
     */
    private fun loadData(isFirst: Boolean) {
        if (isFirst) {
            // Only the first load shows the loading view and resets pageIndex to 1; a load-more
            // keeps the counter that its listener has already raised.
            showLoading(findViewById<CoordinatorLayout>(R.id.cl_coordinatorlayout))
            pageIndex = 1
        }
        // Any network-error layout is hidden before the request so that a new attempt starts from
        // a clean view.
        hideNetLayView()
        val params = HashMap<String, String>()
        params["sid"] = sid
        params["type"] = type
        params["page"] = pageIndex.toString()
        HttpHelper.getUrlCommon(
            mContext,
            Urls.URL_GET_MY_SUBSCRIBE_DETAIL,
            params,
            object : CommonResultCallBack() {
                // On failure the loading view is dismissed; a failed load-more steps the page
                // counter back and marks the footer as failed so the same page can be asked again.
                override fun onFailed() {
                    dismissLoading()
                    if (!isFirst) {
                        pageIndex--
                        subscribeNewhouseAdapter?.loadMoreModule?.loadMoreFail()
                        subscribeRentAdapter?.loadMoreModule?.loadMoreFail()
                        subscribeSaleAdapter?.loadMoreModule?.loadMoreFail()
                    }
                }

                override fun onSuccess(result: String?) {
                    dismissLoading()
                    // For load-more, the loading footer of whichever adapter exists is closed
                    // before parsing, even if the response later turns out to hold no items.
                    if (!isFirst) {
                        subscribeNewhouseAdapter?.loadMoreModule?.loadMoreComplete()
                        subscribeRentAdapter?.loadMoreModule?.loadMoreComplete()
                        subscribeSaleAdapter?.loadMoreModule?.loadMoreComplete()
                    }
                    val obj = getJSONObject(result)
                    val status = getJSONValue(obj, "status")
                    // Nothing below runs unless status is exactly "1"; an empty or different
                    // status leaves the header and list unchanged.
                    if (!TextUtils.isEmpty(status)) {
                        if (status == "1") {
                            val data = getJSONObject(obj, "data")
                            val regionName = getJSONValue(data, "regionName")
                            var sectionName = ""
                            val sectionArr = getJSONArray(data, "sectionName")
                            // At most two section names are shown, joined with "/", and a third
                            // one adds an ellipsis and stops the loop: ["A","B","C","D"] gives
                            // "A/B…", and ["A"] gives "A".
                            if (sectionArr != null&& sectionArr.length() > 0) {
                                for (index in 0 until sectionArr.length()) {
                                    val section = getJSONValue(sectionArr, index)
                                    when (index) {
                                        0 -> {
                                            sectionName = section
                                        }

                                        1 -> {
                                            sectionName = "$sectionName/$section"
                                        }

                                        2 -> {
                                            sectionName = "$sectionName…"
                                            break
                                        }

                                        else -> {}
                                    }
                                }
                            }

                            // All conditions are joined with single spaces in array order, for
                            // example ["x","y","z"] gives "x y z"; an absent or empty array leaves
                            // the text empty.
                            var conditionStr = ""
                            val conditionArr = getJSONArray(data, "conditionArr")
                            if (conditionArr != null && conditionArr.length() > 0) {
                                for (index in 0 until conditionArr.length()) {
                                    val condition = getJSONValue(conditionArr, index)
                                    conditionStr = if (index == 0) {
                                        condition
                                    } else {
                                        "$conditionStr $condition"
                                    }
                                }
                            }

                            // The region and section are joined with a space, so an empty section
                            // list still leaves a trailing space after the region name.
                            findViewById<TextView>(R.id.tv_region_name)?.text = "$regionName $sectionName"
                            findViewById<TextView>(R.id.tv_sub_condition)?.text = conditionStr

                            val jsonArray = getJSONArray(data, "items")
                            // Both lists collect this page's rows; they are used only on a first
                            // load, to replace the adapter's data with exactly this page.
                            val mHouseList = ArrayList<NewHouseList>()
                            val mSaleHouseLinkedList = ArrayList<House>()
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (index in 0 until jsonArray.length()) {
                                    val item = getJSONObject(jsonArray, index)
                                    // Type "8" rows become NewHouseList objects, and every other
                                    // type parses into House; only types "1" and "2" then add the
                                    // House to an adapter.
                                    if (type == "8") {
                                        val mHouseBean = NewHouseList()
                                        mHouseBean.setHouseid(getJSONValue(item, "hid"))
                                        mHouseBean.setAddress(getJSONValue(item, "address"))
                                        mHouseBean.setAddressNew(getJSONValue(item, "address_new"))
                                        mHouseBean.setArea(getJSONValue(item, "area"))
                                        mHouseBean.setBuild_type_name(getJSONValue(item, "build_type"))
                                        mHouseBean.setPhoto_src(getJSONValue(item, "photo_src"))
                                        mHouseBean.setIs_article(getJSONValue(item, "is_article"))
                                        mHouseBean.setPrice(getJSONValue(item, "price"))
                                        mHouseBean.setPrice_unit(getJSONValue(item, "price_unit"))
                                        mHouseBean.setIs_video(getJSONValue(item, "is_video"))
                                        mHouseBean.setRoom(getJSONValue(item, "room"))
                                        mHouseBean.setBuild_name(getJSONValue(item, "build_name"))
                                        mHouseBean.setRoom(getJSONValue(item, "room"))
                                        mHouseBean.setStatus(getJSONValue(item, "status"))
                                        mHouseBean.setTel_num(getJSONValue(item, "tel_num"))
                                        mHouseBean.setIsVip(getJSONValue(item, "is_vip"))
                                        mHouseBean.setIs_full(getJSONValue(item, "is_full_720"))
                                        mHouseBean.setIs_full_sky(getJSONValue(item, "is_full_sky"))
                                        mHouseBean.setIsNew(getJSONValue(item, "isNew"))
                                        // Each row is marked with the origin "sub_detail"; the
                                        // value is set by this screen and does not come from the
                                        // response.
                                        mHouseBean.setFrom("sub_detail")
                                        val mTags = ArrayList<String>()
                                        val tagJSONArray = getJSONArray(item, "tag")
                                        if (tagJSONArray != null && tagJSONArray.length() > 0) {
                                            for (num in 0 until tagJSONArray.length()) {
                                                val itemTag = getJSONValue(tagJSONArray, num)
                                                // Duplicate tags are skipped, so ["a","b","a"] is
                                                // stored as ["a","b"] in first-seen order.
                                                if (!mTags.contains(itemTag)) mTags.add(itemTag)
                                            }
                                        }
                                        mHouseBean.setTags(mTags)
                                        mHouseList.add(mHouseBean)
                                        // Each row is appended to the adapter as soon as it is
                                        // parsed; on a first load, setNewInstance below then
                                        // replaces the adapter data with just this page's list.
                                        subscribeNewhouseAdapter?.addData(mHouseBean)
                                        subscribeNewhouseAdapter?.loadMoreModule?.loadMoreComplete()
                                    } else {
                                        val newSaleHouse = House()
                                        newSaleHouse.houseCode = getJSONValue(item,"houseid")
                                        newSaleHouse.price = getJSONValue(item,"price")
                                        newSaleHouse.area = getJSONValue(item,"area")
                                        newSaleHouse.address = getJSONValue(item,"address")
                                        newSaleHouse.title = getJSONValue(item,"title")
                                        // An empty is_mvip defaults to "0" and an empty ownerid
                                        // defaults to "-1", so these fields are never left empty.
                                        newSaleHouse.isMvip = if(TextUtils.isEmpty(getJSONValue(item,"is_mvip"))) "0" else getJSONValue(item,"is_mvip")
                                        newSaleHouse.ownerid = if(TextUtils.isEmpty(getJSONValue(item,"ownerid"))) "-1" else getJSONValue(item,"ownerid")
                                        newSaleHouse.setSocialHouse(getJSONValue(item,"social_house"))
                                        newSaleHouse.setSocialHouseEntrance(getJSONValue(item,"social_house_entrance"))
                                        newSaleHouse.setPhotoSrc(getJSONValue(item,"photo_src"))
                                        newSaleHouse.setIm_online(getJSONValue(item,"im_online"))
                                        // The total price and its unit come from the nested
                                        // price_arr object rather than from the item itself.
                                        val priceArr = getJSONObject(item,"price_arr")
                                        newSaleHouse.totalprice = getJSONValue(priceArr,"price")
                                        newSaleHouse.setTotalpriceUnit(getJSONValue(priceArr,"unit"))
                                        newSaleHouse.setHouseAreaPrice(getJSONValue(item,"area_price"))
                                        newSaleHouse.setGoodeHouse(getJSONValue(item,"good_house"))
                                        newSaleHouse.setHouseLayoutStr(getJSONValue(item,"layout_str"))
                                        newSaleHouse.setHouseAreaStr(getJSONValue(item,"area_str"))
                                        newSaleHouse.setHouseSection(getJSONValue(item,"section"))
                                        newSaleHouse.setCommunityAddr(getJSONValue(item,"community_addr"))
                                        newSaleHouse.setIs_full(getJSONValue(item,"is_full"))
                                        newSaleHouse.isNew = getJSONValue(item,"isNew")
                                        mSaleHouseLinkedList.add(newSaleHouse)
                                        if (type == "1") {
                                            subscribeRentAdapter?.addData(newSaleHouse)
                                            subscribeRentAdapter?.loadMoreModule?.loadMoreComplete()
                                        } else if (type == "2") {
                                            subscribeSaleAdapter?.addData(newSaleHouse)
                                            subscribeSaleAdapter?.loadMoreModule?.loadMoreComplete()
                                        }
                                    }
                                }
                                // A first load scrolls back to the top and swaps in the fresh
                                // list, so a reload with a second page already showing ends up
                                // with only page 1: rows appended above are dropped together with
                                // the old ones.
                                if (isFirst) {
                                    findViewById<RecyclerView>(R.id.rv_subscribe)?.scrollToPosition(0)
                                    if (type == "8") {
                                        subscribeNewhouseAdapter?.setNewInstance(mHouseList)
                                    } else if (type == "1") {
                                        subscribeRentAdapter?.setNewInstance(mSaleHouseLinkedList)
                                    } else if (type == "2") {
                                        subscribeSaleAdapter?.setNewInstance(mSaleHouseLinkedList)
                                    }
                                }
                            } else {
                                // An empty first page shows the no-result view over the list,
                                // while an empty later page ends load-more with loadMoreEnd(true)
                                // on the active adapter.
                                if(isFirst){
                                    showEmptyLayNewView(findViewById<RecyclerView>(R.id.rv_subscribe),R.string.empty_message_no_sub_result,R.drawable.bg_no_data)
                                }else{
                                    when(type){
                                        "1" ->{
                                            subscribeRentAdapter?.loadMoreModule?.loadMoreEnd(true)
                                        }
                                        "2"->{
                                            subscribeSaleAdapter?.loadMoreModule?.loadMoreEnd(true)
                                        }
                                        "8"->{
                                            subscribeNewhouseAdapter?.loadMoreModule?.loadMoreEnd(true)
                                        }
                                    }

                                }
                            }
                        }
                    }
                }
            })
    }

    /**
     * change alpha of color
     */
    fun changeAlpha(color: Int, fraction: Float): Int {
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)
        val alpha = (Color.alpha(color) * fraction).toInt()
        return Color.argb(alpha, red, green, blue)
    }
}
