/*
 * Shows a paged, filterable list of communities (建案) loaded from a remote API. The region,
 * house-age, shape and unit-price dropdowns, the sort dialog and the keyword search screen each
 * write to one of the activity's filter fields and then call loadData(true). That call builds the
 * query from all filter fields together and starts again at page 1. Scrolling to the end calls
 * loadData(false) with pageIndex advanced, and the response callback either replaces or extends
 * the adapter's data. onCreate sets mContext and the adapter before any filter callback or load
 * can run.
 */
package com.lanvavio.android.community

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.adapter.CommunityAdapter
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.dialog.SortListDialog
import com.lanvavio.android.house591.entity.CommunityHouse
import com.lanvavio.android.house591.interfaces.CommonResultCallBack
import com.lanvavio.android.house591.ui.MainActivity
import com.lanvavio.android.house591.ui.price.PriceCommunityKeywordActivity
import com.lanvavio.android.house591.util.CityXmlPraser
import com.lanvavio.android.house591.util.HttpHelper
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.lanvavio.android.house591.view.expandtab.DoubleListFilterView
import com.lanvavio.android.house591.view.expandtab.ExpandTabView
import com.lanvavio.android.house591.view.expandtab.SingleListFilterView
import com.lanvavio.android.house591.widget.HeadManage
import com.lanvavio.android.house591.widget.ToastUtil
import com.lanvavio.android.newhouse.model.JSONAnalyze
import com.android.util.NetWorkType
import com.android.util.ScreenSize
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import kotlinx.android.synthetic.main.activity_price_query_list.*
import org.json.JSONObject
import java.net.URLEncoder

/**
 * 建案列表
 */
class CommunityListActivity : BaseActivity(), View.OnClickListener {

    /**
     * Each NAME array runs parallel to the KEY array below it: index i of the NAME array is the
     * label shown and index i of the KEY array is the value sent. Both must keep the same length
     * and order, and index 0 is always the unrestricted choice with key "0".
     */
    private val AGE_NAME_ARRAY =
        arrayOf<String>("不限", "5年以下", "5-10年", "10-20年", "20-30年", "30-40年", "40年以上")
    private val AGE_KEY_ARRAY = arrayOf<String>("0", "1", "2", "3", "4", "5", "6")

    private val SHAPE_NAME_ARRAY = arrayOf<String>("不限", "公寓", "電梯大樓", "別墅", "透天厝", "其他")
    private val SHAPE_KEY_ARRAY = arrayOf<String>("0", "1", "2", "3", "4", "99")

    private val PRICE_NAME_ARRAY =
        arrayOf<String>("不限", "20萬以下", "20-30萬", "30-50萬", "50-70萬", "70萬以上")
    private val PRICE_KEY_ARRAY = arrayOf<String>("0", "1", "2", "3", "4", "5")

    private val SORT_NAME_ARRAY =
        arrayOf<String>("預設排序", "單價從低到高", "單價從高到低", "漲幅從低到高", "漲幅從高到低", "完工日期從近到遠", "完工日期從遠到近")
    /**
     * Each sort key is a complete query fragment appended verbatim to the end of the request URL.
     * The default entry is empty, so no order parameters are sent.
     */
    private val SORT_KEY_ARRAY = arrayOf<String>(
        "",
        "&order=money&orderType=asc",
        "&order=money&orderType=desc",
        "&order=gains&orderType=asc",
        "&order=gains&orderType=desc",
        "&order=date&orderType=asc",
        "&order=date&orderType=desc"
    )

    /**
     * Set to the activity in onCreate before initView runs. The filter views, the network check
     * and the toasts all read it.
     */
    private var mContext:Context? = null
    private var headManage: HeadManage? = null
    private var adapter: CommunityAdapter? = null
    private var mCityFilterView: DoubleListFilterView? = null
    private var sortDialog: SortListDialog? = null

    /**
     * Page requested next. loadData resets it to 1 on a refresh and lowers it by one when a
     * load-more is skipped offline or fails; the load-more listener raises it by one.
     */
    private var pageIndex = 1
    /**
     * Filter state sent with every request. "0" means no restriction for region, section, age,
     * shape and price, and keyword and sort start empty. Each selector callback overwrites one of
     * these before reloading.
     */
    private var regionId = "0"
    private var sectionId = "0"
    private var houseAge = "0"
    private var shape = "0"
    private var price = "0"
    private var keyword = ""
    private var sort = ""


    /**
     * The order in which views are added to viewArray and mTextArray fixes the tab index that
     * setExpandTitle uses: 0 region, 1 age, 2 shape, 3 price.
     */
    private fun initExpandTabView() {
        val viewArray = ArrayList<View>()
        val mTextArray = ArrayList<String>()

        //区域列表
        val citys = CityXmlPraser().parserLocation(mContext)
        // The region view reports both a region id and a section id, so it fills two filter fields
        // at once.
        mCityFilterView = DoubleListFilterView(mContext, "區域", citys, 0, 0)
        viewArray.add(mCityFilterView!!)
        mTextArray.add("區域")

        //屋龄列表
        val ageData = ArrayList<Map<String, String>>()
        // Each option is a map with a "name" label and a "value" key, and getValue hands the value
        // back on selection.
        for (i in AGE_NAME_ARRAY.indices) {
            val item = HashMap<String, String>()
            item["name"] = AGE_NAME_ARRAY[i]
            item["value"] = AGE_KEY_ARRAY[i]
            ageData.add(item)
        }
        val mAgeFilterView = SingleListFilterView(this, ageData, "屋齡")
        viewArray.add(mAgeFilterView)
        mTextArray.add("屋齡")

        //型态列表
        val shapeData = ArrayList<Map<String, String>>()
        for (i in SHAPE_NAME_ARRAY.indices) {
            val item = HashMap<String, String>()
            item["name"] = SHAPE_NAME_ARRAY[i]
            item["value"] = SHAPE_KEY_ARRAY[i]
            shapeData.add(item)
        }
        val mShapeFilterView = SingleListFilterView(this, shapeData, "型態")
        viewArray.add(mShapeFilterView)
        mTextArray.add("型態")

        //单价列表
        val priceData = ArrayList<Map<String, String>>()
        for (i in PRICE_NAME_ARRAY.indices) {
            val item = HashMap<String, String>()
            item["name"] = PRICE_NAME_ARRAY[i]
            item["value"] = PRICE_KEY_ARRAY[i]
            priceData.add(item)
        }
        val mPriceFilterView = SingleListFilterView(this, priceData, "單價")
        viewArray.add(mPriceFilterView)
        mTextArray.add("單價")

        // 自定义筛选项
        mPriceFilterView.setSelfDialogShow(
            resources.getColor(R.color.base_color),
            R.drawable.btn_report_pressed,
            "萬"
        )

        // 添加顶部导航
        if (etv_expand != null)
            // Tabs and their dropdown views are registered together, and mTextArray supplies the
            // initial titles.
            etv_expand.setValue(mTextArray, viewArray)

        // 修改顶部导航icon
        if (etv_expand != null)
            etv_expand.setIconDrawable(R.drawable.arrow_down_presssed)

        // 区域选择器事件回调
        mCityFilterView?.setOnSelectListener(object : DoubleListFilterView.OnSelectListener {
            // An id of "0" is treated as the unrestricted region, so the title keeps the default
            // color. Region and section are both replaced before reloading from page 1.
            override fun getValue(showText: String, id: String, gid: String) {
                regionId = id
                sectionId = gid
                setExpandTitle(0, showText, id == "0")
                loadData(true)
            }

        })

        // 屋龄选择器事件回调
        mAgeFilterView.setOnSelectListener(object : SingleListFilterView.OnSelectListener {
            override fun getValue(showText: String, position: Int, value: String) {
                // Position 0 is "不限", so the title goes back to the tab name in the default color
                // instead of showing "不限".
                setExpandTitle(1, if (position == 0) "屋齡" else showText, position == 0)
                houseAge = value
                loadData(true)
            }
        })

        // 型态选择器事件回调
        mShapeFilterView.setOnSelectListener(object : SingleListFilterView.OnSelectListener {
            override fun getValue(showText: String, position: Int, value: String) {
                setExpandTitle(2, if (position == 0) "型態" else showText, position == 0)
                shape = value
                loadData(true)
            }
        })

        // 单价选择器事件回调
        mPriceFilterView.setOnSelectListener(object : SingleListFilterView.OnSelectListener {
            override fun getValue(showText: String, position: Int, value: String) {
                // Position 100 is outside the option list and is used only to close the dropdown,
                // so price and the list stay unchanged.
                if (position == 100) { // 只关闭顶部导航
                    if (etv_expand != null)
                        etv_expand.closeView()
                } else {
                    setExpandTitle(3, if (position == 0) "單價" else showText, position == 0)
                    // The value may contain "~", and loadData then treats it as a min~max range
                    // instead of a list key.
                    price = value
                    loadData(true)
                }
            }
        })

        val sortData = ArrayList<Map<String, String>>()
        for (i in SORT_NAME_ARRAY.indices) {
            val item = HashMap<String, String>()
            item["name"] = SORT_NAME_ARRAY[i]
            item["value"] = SORT_KEY_ARRAY[i]
            sortData.add(item)
        }
        // The sort options use the same name/value maps as the filters, and the dialog is shown
        // only when ll_sort is clicked.
        sortDialog = SortListDialog(this, R.style.wyq_dialog_style, sortData)
        if (sortDialog != null)
            sortDialog!!.setOnSelectListener(object : SortListDialog.OnSelectListener {
                override fun getValue(text: String?, type: Int, sort: String) {
                    // Every choice except the default shows the chosen order in a toast. The
                    // assignment uses this@ because the callback parameter has the same name as
                    // the field.
                    if (text != "預設排序") {
                        ToastUtil.showBaseToast(mContext, "${text}排序")
                    }
                    this@CommunityListActivity.sort = sort
                    loadData(true)
                }
            })
    }

    /**
     * Sets up the header search box, the click handlers and the list with its load-more and
     * item-click listeners. The search box is made non-focusable and has no key listener, so a tap
     * goes through onClick and opens the keyword screen instead of accepting typing here.
     */
    private fun initView() {
        headManage = HeadManage(this)
        if (headManage != null)
            headManage!!.setEdittext(resources.getString(R.string.price_edit), true)

        // 搜索框布局设置
        val sp = RelativeLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            ScreenSize.dipToPx(this@CommunityListActivity, 28f)
        )
        // Sizes are converted from dp: a 28dp-high box with 4dp on the left and 12dp on the right,
        // centred vertically to the right of the back button.
        sp.setMargins(
            ScreenSize.dipToPx(this@CommunityListActivity, 4f),
            0,
            ScreenSize.dipToPx(this@CommunityListActivity, 12f),
            0
        )
        sp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
        sp.addRule(RelativeLayout.RIGHT_OF, R.id.ib_back)
        if (headManage != null && headManage!!.et_search != null)
            headManage!!.et_search.layoutParams = sp

        if (headManage != null && headManage!!.ib_back != null)
            headManage!!.ib_back.setOnClickListener(this)
        if (headManage != null && headManage!!.et_search != null)
            headManage!!.et_search.setOnClickListener(this)
        if (headManage != null && headManage!!.et_search != null)
            headManage!!.et_search.setOnKeyListener(null)
        if (headManage != null && headManage!!.et_search != null)
            headManage!!.et_search.isFocusable = false

        if (ll_sort != null)
            ll_sort.setOnClickListener(this)

        val layoutManage = LinearLayoutManager(this)
        layoutManage.orientation = LinearLayoutManager.VERTICAL
        if (rv_price != null)
            rv_price.layoutManager = layoutManage

        val list = ArrayList<CommunityHouse>()
        // The adapter starts empty, and loadData fills it.
        adapter = CommunityAdapter(R.layout.item_community_house, list)

        if (rv_price != null)
            rv_price.adapter = adapter

        adapter?.loadMoreModule?.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                // The page is advanced before the request so that loadData(false) fetches the next
                // page. If there is no network, loadData steps it back.
                pageIndex++
                loadData(false)
            }
        })

        if (adapter != null)
            adapter!!.setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    // position indexes the adapter's current data, which holds CommunityHouse
                    // items. The item's cid and name are passed to the detail screen as "cid" and
                    // "title".
                    val house = adapter.data[position] as CommunityHouse
                    val intent =
                        Intent(this@CommunityListActivity, CommunityDetailActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("cid", house.cid)
                    bundle.putString("title", house.name)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
            })
    }

    /**
     * A refresh shows the loading view and restarts at page 1, and a load-more fetches the current
     * pageIndex. Without a network connection the offline view is shown, and for a load-more
     * pageIndex is stepped back so the next load-more asks for the same page again.
     */
    private fun loadData(isRefresh: Boolean) {

        if (!NetWorkType.isNetworkConnected(mContext)) {
            ToastUtil.showBaseToast(
                mContext,
                getString(R.string.sys_network_error)
            )
            showNetLayView(
                rv_price,
                R.string.empty_message_no_network,
                R.drawable.ic_empty_no_network
            )
            if (!isRefresh) pageIndex--
            return
        } else {
            hideNetLayView()
            if (isRefresh) {
                showLoading(rv_price)
                pageIndex = 1
            }
        }

        val sb = StringBuilder()
        // With every filter at its default, the fragment is
        // "&region=0&section=0&houseage=0&shape=0&price=0".
        sb.append("&region=$regionId&section=$sectionId&houseage=$houseAge&shape=$shape")
        // A price of "20~40" becomes "&price=99&minprice=20&maxprice=40". Any other price is sent
        // as its list key.
        if (price.contains("~")) {
            sb.append("&price=99")
            val price = price.split("~")
            if (price.size == 2) {
                sb.append("&minprice=" + price[0] + "&maxprice=" + price[1])
            } else if (price.size == 1) {
                sb.append("&minprice=" + price[0])
            }
        } else {
            sb.append("&price=$price")
        }
        // Parameters come in a fixed order: page, the filter fragment, keywords, and then the sort
        // fragment, which must stay last because it carries its own leading "&".
        val url =
            "https://www.api-host.example/api.php?module=community&action=apiCommuList&p=$pageIndex" + sb.toString() + "&keywords=" + URLEncoder.encode(keyword, "UTF-8") + sort
        HttpHelper.getUrlCommon(mContext, url, null, object : CommonResultCallBack() {
            override fun onFailed() {
                if (!isRefresh) {
                    pageIndex--
                    adapter?.loadMoreModule?.loadMoreFail()
                }
                dismissLoading()
                ToastUtil.showBaseToast(mContext, R.string.sys_request_error)
            }

            override fun onSuccess(result: String?) {
                // For a load-more, the loading footer is released before parsing so the adapter
                // can request another page.
                if (!isRefresh) adapter?.loadMoreModule?.loadMoreComplete()
                dismissLoading()
                val jsonObject = JSONAnalyze.getJSONObject(result)
                val status = JSONAnalyze.getJSONValue(jsonObject, "status")
                // Any status other than "1" ends the callback and leaves the list as it was.
                if (status.isNullOrEmpty() || status != "1") return
                val dataObj = JSONAnalyze.getJSONObject(jsonObject, "data")
                val records = JSONAnalyze.getJSONValue(dataObj, "records")
                // records is the total match count. If it is missing or "0", a refresh shows the
                // no-results view and a load-more marks the end so no more pages are requested.
                if (records.isNullOrEmpty() || records == "0") {
                    if (isRefresh) {
                        showEmptyLayView(
                            rv_price,
                            R.string.empty_message_no_search_result,
                            R.drawable.ic_empty_search
                        )
                    } else {
                        adapter?.loadMoreModule?.loadMoreEnd()
                    }
                    return
                }

                // Only a refresh shows the total count, formatted with houselist_result_text.
                if (isRefresh) {
                    ToastUtil.showBaseToast(
                        mContext,
                        getString(R.string.houselist_result_text, records)
                    )
                }

                hideEmptyLayView()
                val items = JSONAnalyze.getJSONArray(dataObj, "items")
                val list = ArrayList<CommunityHouse>()
                if (items.length() > 0) {
                    var obj: JSONObject
                    val length = items.length()
                    // Each item's string fields are copied into a CommunityHouse, and "from" marks
                    // it as coming from this list.
                    for (i in 0 until length) {
                        obj = items.getJSONObject(i)
                        val house = CommunityHouse()
                        house.cid = JSONAnalyze.getJSONValue(obj, "cid")
                        house.address = JSONAnalyze.getJSONValue(obj, "address")
                        house.name = JSONAnalyze.getJSONValue(obj, "name")
                        house.price = JSONAnalyze.getJSONValue(obj, "price")
                        house.salenum = JSONAnalyze.getJSONValue(obj, "sale_num")
                        house.rentnum = JSONAnalyze.getJSONValue(obj, "rent_num")
                        house.price_rate = JSONAnalyze.getJSONValue(obj, "price_rate")
                        house.cover_img = JSONAnalyze.getJSONValue(obj, "cover_img")
                        house.finish_year = JSONAnalyze.getJSONValue(obj, "finish_year")
                        house.from = "community_list"
                        list.add(house)
                        adapter?.addData(house)
                    }
                    // setNewData replaces whatever the adapter held with this page's items, so a
                    // refresh starts the list over. A load-more keeps the items appended by
                    // addData.
                    if (isRefresh) adapter?.setNewData(list)
                } else {
                    // An empty items array ends paging even when records is non-zero.
                    adapter?.loadMoreModule?.loadMoreEnd()
                }
            }
        })
    }

    /**
     * 顶部导航显示
     */
    private fun setExpandTitle(viewPosition: Int, showText: String, isDefault: Boolean) {
        // isDefault picks the grey text color for an unrestricted filter and the base color for an
        // active one. The method then sets the title and closes the dropdown.
        if (isDefault) {
            if (etv_expand != null)
                etv_expand.setselectedTextColor(
                    viewPosition,
                    resources.getColor(R.color.dialog_message_text)
                )
        } else {
            if (etv_expand != null)
                etv_expand.setselectedTextColor(
                    viewPosition,
                    resources.getColor(R.color.base_color)
                )
        }
        if (etv_expand != null)
            etv_expand.setTitle(showText, viewPosition)
        if (etv_expand != null)
            etv_expand.closeView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK reply with extras from the keyword screen is handled, identified by
        // request code 100, which matches onClick. A missing "keyword" key clears the keyword. The
        // header then shows the keyword and the list reloads from page 1.
        if (data != null && resultCode == Activity.RESULT_OK) {
            val extras = data.extras
            if (extras != null) {
                if (requestCode == 100) {
                    keyword =
                        if (extras.containsKey("keyword")) extras.getString("keyword").toString() else ""
                    if (headManage != null && headManage!!.et_search != null)
                        headManage!!.et_search.setText(keyword)
                    loadData(true)
                }
            }
        }
    }

    override fun onClick(v: View?) {

        when (v?.id) {
            R.id.ib_back -> {
                // Back opens MainActivity explicitly and finishes this activity.
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            }

            R.id.et_search -> {
                val intent = Intent(this, PriceCommunityKeywordActivity::class.java)
                intent.putExtra("keyword", keyword)
                intent.putExtra("from", "community_list")
                // The current keyword and a source tag are passed along, and the reply arrives in
                // onActivityResult under request code 100.
                startActivityForResult(intent, 100)
            }

            R.id.ll_sort -> {
                if (sortDialog != null) sortDialog!!.showDialog()
            }

            else -> {}
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature has to be called before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_price_query_list)

        StatusBarSpecial.applyStatusBarStyle(this)
        StatusBarSpecial.applyViewTop(this)

        mContext  = this
        initView()
        initExpandTabView()
        // The first load uses every filter at its default value.
        loadData(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the header's resources and closes any dropdown that is still open.
        if (headManage != null) headManage!!.destroyResource()
        if (etv_expand != null) etv_expand.closeView()
    }


}
