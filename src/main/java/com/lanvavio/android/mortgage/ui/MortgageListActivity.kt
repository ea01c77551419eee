/*
 * Shows a paged list of mortgage plans with four filter tabs, a sort dialog, an ad header and a
 * strip of recommended loan advisers. Every filter or sort change writes into the activity's
 * condition fields and calls loadData. loadData builds the query from those fields, caches five of
 * them in ACache, and either replaces the list (refresh) or appends a page (load more). onCreate
 * must run initView, then initExpandTabView, then showPriceDialog, because the price setup reads
 * the cache and fills filter views the earlier steps created. Ad results arrive through
 * onRequestOver and become an adapter header; adviser data is fetched separately and only fills
 * views in the collapsing area.
 */
package com.lanvavio.android.mortgage.ui

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.config.Urls
import com.lanvavio.android.house591.dialog.SortListDialog
import com.lanvavio.android.house591.entity.BannerImgInfo
import com.lanvavio.android.house591.interfaces.CommonResultCallBack
import com.lanvavio.android.house591.interfaces.OnRequestListener
import com.lanvavio.android.house591.ui.HouseLoanHtmlActivity
import com.lanvavio.android.house591.ui.HtmlActivity
import com.lanvavio.android.house591.ui.MainActivity
import com.lanvavio.android.house591.util.ACache
import com.lanvavio.android.house591.util.AdUtil
import com.lanvavio.android.house591.util.AdvertisementHelper
import com.lanvavio.android.house591.util.GlideUtil
import com.lanvavio.android.house591.util.HttpHelper
import com.lanvavio.android.house591.util.NewGaUtils
import com.lanvavio.android.house591.util.PinYinUtil
import com.lanvavio.android.house591.util.PrefUtils
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.lanvavio.android.house591.view.expandtab.ExpandTabView
import com.lanvavio.android.house591.view.expandtab.ExpandTabViewOther
import com.lanvavio.android.house591.view.expandtab.SingleListFilterView
import com.lanvavio.android.house591.widget.ToastUtil
import com.lanvavio.android.mortgage.adapter.MortgageListAdapter
import com.lanvavio.android.mortgage.entity.MortgageBean
import com.lanvavio.android.mortgage.ui.salesman.MortgageSalesmanListActivity
import com.lanvavio.android.mortgage.util.MortgageUtil
import com.lanvavio.android.mortgage.view.MoreMortgageFilterView
import com.lanvavio.android.mortgage.view.PriceMortgageFilterView
import com.lanvavio.android.newhouse.model.JSONAnalyze
import com.lanvavio.android.newhouse.util.DialTelephone
import com.lanvavio.lib_widget.refresh.HouseConditionLoadMoreView
import com.lanvavio.lib_widget.rich.RichTextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.android.dialog.CustomDialog
import com.android.util.NetWorkType
import com.android.util.SharedPreferencesUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.umeng.analytics.MobclickAgent

import java.util.Calendar
import java.util.Date

import kotlin.jvm.JvmField

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 貸款列表
 */
@Route(path = "/mortgage/list")
class MortgageListActivity : BaseActivity(), View.OnClickListener, OnRequestListener {

    /**
     * Route argument set by the router, then overwritten in onCreate from the intent extras. When
     * it equals "splash", both the back button and the back key open MainActivity before
     * finishing; any other value only finishes.
     */
    @Autowired(name = "from")
    @JvmField
    var from = ""
    /**
     * Tab 0 filter. It is built in initExpandTabView, and showPriceDialog later uses it to turn a
     * cached purchase key back into display text for the tab title.
     */
    private var purchaseListFilterView: SingleListFilterView? = null
    /**
     * Tab 2 filter for the loan term; its selected value is written into year.
     */
    private var yearListFilterView: SingleListFilterView? = null
    private var mContext: Context? = null
    /**
     * Tab 1 filter. It reports total price, down payment and ratio together, plus a flag saying
     * whether they are the default values.
     */
    private var priceMortgageFilterView: PriceMortgageFilterView? = null
    /**
     * Created empty in initView. loadData replaces its data on refresh and appends items on load
     * more, and onRequestOver may give it a header view.
     */
    private var mortgageListAdapter: MortgageListAdapter? = null
    /**
     * Tab 3 filter. Its cache is cleared when it is built and again in onDestroy, so choices in
     * this tab do not carry over between visits.
     */
    private var moreMortgageFilterView: MoreMortgageFilterView? = null

    /**
     * Built in initView from mContext, so onCreate must set mContext first. requestAd starts a
     * request with it, and onRequestOver reads the results back using the same tag.
     */
    private var adHelper: AdvertisementHelper? = null
    /**
     * Built in initExpandTabView and shown when the sort row is tapped.
     */
    private var sortDialog: SortListDialog? = null

    /**
     * Rebuilt from every ad map on each ad callback, although only the first entry is loaded into
     * the header image.
     */
    private var imglist = ArrayList<BannerImgInfo>()
    /**
     * Ad maps returned by the helper. Element 0 also supplies the click target and the click-count
     * event for the header image.
     */
    private var bannerListMap = ArrayList<HashMap<String, String>>()

    /**
     * Holds the last used purchase, total price, ratio, down payment and year under mortgage_*
     * keys. loadData writes them on every call, and showPriceDialog reads them back so a returning
     * user starts from the previous conditions.
     */
    private var aCache: ACache? = null

    //個人首購貸款列表
    private val PURCHASE_NAME_ARRAY = arrayOf("首購", "非首購")
    /**
     * Each key array lines up by index with its name array. The building loops run over the name
     * array's indices, so a key array shorter than its name array would throw.
     */
    private val PURCHASE_KEY_ARRAY = arrayOf("1", "0")

    //房貸期限
    private val YEAR_NAME_ARRAY = arrayOf("40年", "30年", "25年", "20年", "15年", "10年", "10年以下")
    /**
     * Keys are sent unchanged as mortgage_time; "0_10" pairs with the last name entry.
     */
    private val YEAR_KEY_ARRAY = arrayOf("40", "30", "25", "20", "15", "10", "0_10")

    //排序方式
    private val SORT_NAME_ARRAY = arrayOf("預設排序", "首期利率從低到高", "APR從低到高")
    /**
     * The empty first key means order_field is sent empty for the default order.
     */
    private val SORT_KEY_ARRAY = arrayOf("", "seg_min", "apr_min")

    /**
     * One-based page number sent as page. Load more increments it before calling loadData, a
     * refresh resets it to 1, and the no-network path decrements it.
     */
    private var pageIndex = 1
    /**
     * Condition fields are kept as strings because they are pasted straight into the URL. Prices
     * are in units of 萬, since tab titles append 萬 to total_price minus first_pay.
     */
    private var purchase = "1" //默認首購

    /**
     * The defaults agree with each other: a total of 1000 at a ratio of 20 gives a down payment of
     * 1000 × 20 / 100 = 200.
     */
    private var total_price = "1000" //默認一千萬

    private var pay_rate = "20" //默認20%

    private var first_pay = "200" //默認200萬

    private var year = "30" //默認30年

    /**
     * Comma-separated bank ids from the More tab. An empty value means no bank_id[] parameters are
     * sent.
     */
    private var bank_id = "" //默認為空

    /**
     * Identity value chosen in the More tab, sent as target_user.
     */
    private var target_user = "0"

    /**
     * Holds one of the SORT_KEY_ARRAY values, sent as order_field.
     */
    private var sort = "" //默認預設排序

    /**
     * Stores closeTime and closeTimeNight in seconds. Both are written when the quota strip is
     * closed and read back in loadData.
     */
    private var sharedPreferencesUtil: SharedPreferencesUtil? = null

    /**
     * Set only in loadData, from its default argument, after a response with results. It is
     * cleared, with a one-time hint toast, when the price popup or tab popup is cancelled while it
     * is true, or when the reminder dialog's cancel button is pressed.
     */
    private var isDefault: Boolean = false

    /**
     * A new header is inflated each time ads arrive with at least one entry.
     */
    private var headerview: View? = null

    /**
     * Requests the adviser list for the last chosen city and fills the adviser block. One adviser
     * gets a detail card with a call button; two or more get stacked avatars and a link to the
     * full list. Nothing is shown when the status is not "1" or the list is empty. Any parsing
     * exception is swallowed, so views filled before the failure stay as they are.
     */
    private fun getAdviserData() {
        val map = HashMap<String, String>()
        // A fixed origin value goes with every adviser request; regionId comes from the last city
        // stored in preferences.
        map["origin"] = "3"
        map["regionId"] = PrefUtils.getLastCity(this)["id"].toString()
        HttpHelper.getUrlCommon(mContext, Urls.URL_GET_MORTGAGE_REGISTER_LIST, map, object : CommonResultCallBack() {
            override fun onSuccess(result: String) {
                try {
                    val json = JSONAnalyze.getJSONObject(result)
                    val status = JSONAnalyze.getJSONValue(json, "status")
                    if (!TextUtils.isEmpty(status) && status == "1") {
                        var data = JSONAnalyze.getJSONObject(json, "data")
                        val list = JSONAnalyze.getJSONArray(data, "list")
                        if (list != null && list.length() > 0) {
                            // The block header becomes visible only when at least one adviser is
                            // returned.
                            findViewById<View>(R.id.ll_adviser_head)?.visibility = View.VISIBLE
                            var length = list.length()
                            // Exactly one adviser shows the detail card and hides the avatar
                            // stack; any larger count takes the else branch.
                            if (length == 1) {
                                val firstSalesman = JSONAnalyze.getJSONObject(list, 0)
                                findViewById<RelativeLayout>(R.id.rl_one_salesman)?.visibility = View.VISIBLE
                                findViewById<RelativeLayout>(R.id.rl_more_salesman)?.visibility = View.GONE
                                findViewById<TextView>(R.id.tv_name)?.text =
                                    JSONAnalyze.getJSONValue(firstSalesman, "realname")
                                findViewById<TextView>(R.id.tv_bank)?.text =
                                    JSONAnalyze.getJSONValue(firstSalesman, "company")
                                findViewById<ImageView>(R.id.iv_bank)?.visibility =
                                    if (JSONAnalyze.getJSONValue(firstSalesman, "company") == "1") View.VISIBLE else View.GONE
                                val regionArray = JSONAnalyze.getJSONArray(firstSalesman, "regionNameArr")
                                var regionStr = ""
                                // Joins the region names with a full-width comma and no separator
                                // after the last one, so ["A","B","C"] gives "A，B，C". An empty
                                // array leaves only the prefix.
                                for (j in 0 until regionArray.length()) {
                                    regionStr = if (j != regionArray.length() - 1) {
                                        regionStr + JSONAnalyze.getJSONValue(regionArray, j) + "，"
                                    } else {
                                        regionStr + JSONAnalyze.getJSONValue(regionArray, j)
                                    }
                                }
                                findViewById<TextView>(R.id.tv_service_region)?.text = "服務區域：$regionStr"
                                val askNum = JSONAnalyze.getJSONValue(firstSalesman, "ask_num")
                                // A non-empty, non-zero ask count replaces the business-range
                                // line. Otherwise the business names are joined the same way as
                                // the regions.
                                if (!TextUtils.isEmpty(askNum) && askNum != "0") {
                                    findViewById<TextView>(R.id.tv_service_range)?.text = "$askNum" + "人咨詢過他"
                                } else {
                                    val rangeArray = JSONAnalyze.getJSONArray(firstSalesman, "busniessNameArr")
                                    var rangeStr = ""
                                    for (k in 0 until rangeArray.length()) {
                                        rangeStr = if (k != rangeArray.length() - 1) {
                                            rangeStr + JSONAnalyze.getJSONValue(rangeArray, k) + "，"
                                        } else {
                                            rangeStr + JSONAnalyze.getJSONValue(rangeArray, k)
                                        }
                                    }
                                    findViewById<TextView>(R.id.tv_service_range)?.text = "業務範圍：$rangeStr"
                                }
                                val avatar = JSONAnalyze.getJSONValue(firstSalesman, "headimg_url")
                                GlideUtil.loadCircleImage(
                                    this@MortgageListActivity,
                                    avatar,
                                    R.drawable.icon_user_avatar,
                                    findViewById<ImageView>(R.id.iv_adviser)!!
                                )
                                //撥打電話
                                val phone = JSONAnalyze.getJSONValue(firstSalesman, "moblie")
                                // The listener captures this adviser's phone and JSON, so the
                                // count and the dial refer to this entry. An empty phone makes the
                                // tap do nothing.
                                findViewById<ImageView>(R.id.iv_call)?.setOnClickListener(object :
                                    View.OnClickListener {
                                    override fun onClick(v: View?) {
                                        if (!TextUtils.isEmpty(phone)) {
                                            //计数-房贷顾问联系电话。
                                            val id = JSONAnalyze.getJSONValue(firstSalesman, "id")
                                            // The call is counted for this adviser id before the
                                            // dialer opens.
                                            MortgageUtil.countSalesmanMobile(this@MortgageListActivity, id)
                                            DialTelephone.doDialTelephone(this@MortgageListActivity, phone, "聯絡電話")
                                            NewGaUtils.doSendEvent(mContext, "房貸", "貸款列表頁面", "撥打電話")
                                        }
                                    }
                                })
                            } else {
                                findViewById<RelativeLayout>(R.id.rl_one_salesman)?.visibility = View.GONE
                                findViewById<RelativeLayout>(R.id.rl_more_salesman)?.visibility = View.VISIBLE
                                // The count comes from data's totalNum rather than from the list
                                // length, so the label can exceed the number of avatars shown.
                                findViewById<TextView>(R.id.tv_recommend_salesman)?.text =
                                    "推薦房貸顧問，共${JSONAnalyze.getJSONValue(data, "totalNum")}位"
                                val first = JSONAnalyze.getJSONObject(list, 0)
                                val second = JSONAnalyze.getJSONObject(list, 1)
                                // With exactly two advisers, entry 0 goes to iv_image_2, entry 1
                                // to iv_image_1, and iv_image_3 is hidden. With three or more,
                                // entries 0, 1 and 2 go to iv_image_3, iv_image_2 and iv_image_1,
                                // and entries past index 2 are not shown.
                                if (list.length() == 2) {
                                    val avatarSecond = JSONAnalyze.getJSONValue(first, "headimg_url")
                                    GlideUtil.loadCircleImage(
                                        this@MortgageListActivity,
                                        avatarSecond,
                                        R.drawable.icon_user_avatar,
                                        findViewById<ImageView>(R.id.iv_image_2)!!
                                    )
                                    val avatarFirst = JSONAnalyze.getJSONValue(second, "headimg_url")
                                    GlideUtil.loadCircleImage(
                                        this@MortgageListActivity,
                                        avatarFirst,
                                        R.drawable.icon_user_avatar,
                                        findViewById<ImageView>(R.id.iv_image_1)!!
                                    )
                                    findViewById<ImageView>(R.id.iv_image_3)?.visibility = View.GONE
                                } else {
                                    val third = JSONAnalyze.getJSONObject(list, 2)
                                    val avatarThird = JSONAnalyze.getJSONValue(first, "headimg_url")
                                    GlideUtil.loadCircleImage(
                                        this@MortgageListActivity,
                                        avatarThird,
                                        R.drawable.icon_user_avatar,
                                        findViewById<ImageView>(R.id.iv_image_3)!!
                                    )
                                    val avatarSecond = JSONAnalyze.getJSONValue(second, "headimg_url")
                                    GlideUtil.loadCircleImage(
                                        this@MortgageListActivity,
                                        avatarSecond,
                                        R.drawable.icon_user_avatar,
                                        findViewById<ImageView>(R.id.iv_image_2)!!
                                    )
                                    val avatarFirst = JSONAnalyze.getJSONValue(third, "headimg_url")
                                    GlideUtil.loadCircleImage(
                                        this@MortgageListActivity,
                                        avatarFirst,
                                        R.drawable.icon_user_avatar,
                                        findViewById<ImageView>(R.id.iv_image_1)!!
                                    )
                                }
                                //點擊查看更多
                                findViewById<RelativeLayout>(R.id.rl_more_salesman)?.setOnClickListener(object :
                                    View.OnClickListener {
                                    // Opens the full adviser list and passes from =
                                    // "mortgage_list".
                                    override fun onClick(v: View?) {
                                        val intent = Intent()
                                        intent.setClass(
                                            this@MortgageListActivity,
                                            MortgageSalesmanListActivity::class.java
                                        )
                                        val bundle = Bundle()
                                        bundle.putString("from", "mortgage_list")
                                        intent.putExtras(bundle)
                                        startActivity(intent)
                                        NewGaUtils.doSendEvent(mContext, "房貸", "貸款列表頁面", "房貸顧問列表")

                                    }
                                })
                            }
                        }
                    }
                } catch (e: Exception) {

                }
            }
        })
    }

    /**
     * 篩選框數組填充，點擊事件處理
     */
    private fun initExpandTabView() {
        // Builds the tab views in a fixed order: 0 purchase, 1 price, 2 term, 3 more. The
        // positions given to setExpandTitle and the selectPosition check below depend on this
        // order.
        val mViewArray = ArrayList<View>()
        val mTextArray = ArrayList<String>()

        //貸款類型
        val arrayList1 = ArrayList<Map<String, String>>()
        // Each item map holds the text shown under name and the value sent under value.
        for (i in PURCHASE_NAME_ARRAY.indices) {
            val item = HashMap<String, String>()
            item["name"] = PURCHASE_NAME_ARRAY[i]
            item["value"] = PURCHASE_KEY_ARRAY[i]
            arrayList1.add(item)
        }
        // The initial title "首購" matches the purchase default "1".
        purchaseListFilterView = SingleListFilterView(this, arrayList1, "首購")
        mViewArray.add(purchaseListFilterView!!)
        mTextArray.add("首購")

        //貸款金額
        priceMortgageFilterView = PriceMortgageFilterView(this, "價格")
        mViewArray.add(priceMortgageFilterView!!)
        mTextArray.add("價格")
        //貸款年限
        val arrayList3 = ArrayList<Map<String, String>>()
        for (i in YEAR_NAME_ARRAY.indices) {
            val item = HashMap<String, String>()
            item["name"] = YEAR_NAME_ARRAY[i]
            item["value"] = YEAR_KEY_ARRAY[i]
            arrayList3.add(item)
        }

        // The initial title "30年" matches the year default "30", and that item is also marked
        // selected just after the tabs are set.
        yearListFilterView = SingleListFilterView(this, arrayList3, "30年")
        mViewArray.add(yearListFilterView!!)
        mTextArray.add("30年")

        //更多
        moreMortgageFilterView = MoreMortgageFilterView(this, "更多")
        //清除上层更多缓存
        moreMortgageFilterView?.clearCache()
        mViewArray.add(moreMortgageFilterView!!)
        mTextArray.add("更多")

        val mExpandTabView = findViewById<ExpandTabView>(R.id.etv_expand)
        // The title list and the view list are passed as parallel lists, one title per tab view.
        mExpandTabView?.setValue(mTextArray, mViewArray)
        findViewById<ExpandTabView>(R.id.etv_expand)?.setIconDrawable(R.drawable.arrow_down_presssed)

        // Titles set with default false are drawn in base_color.
        setExpandTitle(0, "首購", false)
        setExpandTitle(2, "30年", false)
        yearListFilterView?.setHistoryValueSelected("30")

        findViewById<ExpandTabView>(R.id.etv_expand)?.setOnButtonClickListener(object :
            ExpandTabViewOther.OnButtonClickListener {
            override fun onClick(selectPosition: Int) {
                // Only position 1, the price tab, turns popup focus on; every other tab turns it
                // off.
                when (selectPosition) {
                    1 -> {
                        findViewById<ExpandTabView>(R.id.etv_expand)?.setPopupWindowFocus(true)
                    }
                    else -> {
                        findViewById<ExpandTabView>(R.id.etv_expand)?.setPopupWindowFocus(false)
                    }
                }
            }

            override fun onCancel(selectPosition: Int) {
                // Waits 200 ms on a background pool, then reads the popup status. If isDefault is
                // set and the popup is closed, it clears the flag and posts the hint toast to the
                // UI thread, so the hint appears only once.
                GlobalScope.launch(Dispatchers.Main) {
                    delay(200)
                    if (isDefault) {
                        val popupWindowStatus =
                            findViewById<ExpandTabView>(R.id.etv_expand)?.getPopupWindowStatus() as Boolean
                        if (!popupWindowStatus){
                            isDefault = false
                            runOnUiThread(object : Runnable {
                                override fun run() {
                                    ToastUtil.showBaseToast(mContext, getString(R.string.mortgage_default_text))
                                }
                            })
                        }
                    }
                }
            }

        })

        purchaseListFilterView?.setOnSelectListener(object : SingleListFilterView.OnSelectListener {

            override fun getValue(showText: String, position: Int, value: String) {
                // Each selection stores its value, updates the tab title and reloads from page 1.
                purchase = value
                setExpandTitle(0, showText, false)
                loadData(true, false)
            }
        })

        priceMortgageFilterView?.setOnSelectListener(object : PriceMortgageFilterView.OnSelectListener {

            // Closes the popup, stores the three price values and reloads. The default flag is
            // passed to loadData and becomes isDefault if the results are not empty.
            override fun getValue(showText: String, totalPrice: String, firstPay: String, payRate: String, default: Boolean) {
                findViewById<ExpandTabView>(R.id.etv_expand)?.closeView()
                total_price = totalPrice
                pay_rate = payRate
                first_pay = firstPay
                setExpandTitle(1, showText, false)
                loadData(true, default)
            }

            // Cancelling the price popup shows the default-values hint once, if the last load used
            // defaults.
            override fun onCancel() {
                if (isDefault){
                    isDefault = false
                    ToastUtil.showBaseToast(mContext, getString(R.string.mortgage_default_text))
                }
                findViewById<ExpandTabView>(R.id.etv_expand)?.closeView()
            }

            override fun onClick() {
                findViewById<ExpandTabView>(R.id.etv_expand)?.setPopupWindowFocus(true)
            }
        })

        yearListFilterView?.setOnSelectListener(object : SingleListFilterView.OnSelectListener {

            override fun getValue(showText: String, position: Int, value: String) {
                setExpandTitle(2, showText, false)
                year = value
                loadData(true, false)
            }
        })

        moreMortgageFilterView?.setOnSelectListener(object : MoreMortgageFilterView.OnSelectListener {

            override fun getValue(
                showText: String,
                default: Boolean,
                identity: String,
                bankId: String
            ) {
                // The More tab's default flag colors its title with dialog_message_text instead of
                // base_color.
                findViewById<ExpandTabView>(R.id.etv_expand)?.closeView()
                bank_id = bankId
                target_user = identity
                setExpandTitle(3, showText, default)
                loadData(true, false)
            }
        })

        //排序
        val arrayList0 = ArrayList<Map<String, String>>()
        for (i in SORT_NAME_ARRAY.indices) {
            val item = HashMap<String, String>()
            item["name"] = SORT_NAME_ARRAY[i]
            item["value"] = SORT_KEY_ARRAY[i]
            arrayList0.add(item)
        }
        sortDialog = SortListDialog(this, R.style.wyq_dialog_style, arrayList0)
        sortDialog?.setOnSelectListener(object : SortListDialog.OnSelectListener {

            override fun getValue(name: String, position: Int, value: String) {
                // The analytics event name is built from the pinyin of the chosen sort name.
                MobclickAgent.onEvent(mContext, "daikuanliebiao", "paixu_" + PinYinUtil.getPingYin(name))
                NewGaUtils.doSendEvent(mContext, "貸款列表", "排序", name)
                // Only non-default sorts get a toast, such as "APR從低到高排序".
                if (name != "預設排序") {
                    ToastUtil.showBaseToast(mContext, "${name}排序")
                }
                sort = value
                loadData(true, false)
            }
        })
    }

    /**
     * Sends the header buttons, sort row, suggestion icon and quota strip clicks to onClick. Sets
     * up the list with paging, item clicks and pull-to-refresh, creates the ad helper, and pushes
     * the middle block below the toolbar once the toolbar is laid out.
     */
    private fun initView() {
        findViewById<ImageButton>(R.id.ib_back)?.setOnClickListener(this)
        findViewById<ImageButton>(R.id.ib_right)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_sort)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_suggestion)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ly_housing_loan_quota)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_close)?.setOnClickListener(this)
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.rv_mortgage)?.layoutManager = linearLayoutManager
        val list = ArrayList<MortgageBean>()
        mortgageListAdapter = MortgageListAdapter(R.layout.item_mortgage_list, list)
        findViewById<RecyclerView>(R.id.rv_mortgage)?.adapter = mortgageListAdapter
        mortgageListAdapter?.loadMoreModule?.loadMoreView = HouseConditionLoadMoreView()
        mortgageListAdapter?.loadMoreModule?.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                // Increments first because loadData reads pageIndex when it builds the URL.
                pageIndex++
                loadData(false, false)
            }
        })
        mortgageListAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>, view: View,
                position: Int
            ) {
                MobclickAgent.onEvent(mContext, "daikuanliebiao", "daikuanxiangqing_dianjiliang")
                NewGaUtils.doSendEvent(mContext, "貸款列表", "貸款詳情", "點擊量")
                // position indexes the adapter data, which is where loadData puts the parsed
                // beans.
                val bean = adapter.data[position] as MortgageBean
                // A favour value of "1" sends an extra analytics event before the detail screen
                // opens.
                if (bean.favour.isNotEmpty() && bean.favour == "1") {
                    NewGaUtils.doSendEvent(mContext, "房貸列表頁", "一銀優惠", "一銀優惠")
                }
                val intent = Intent(this@MortgageListActivity, MortgageDetailActivity::class.java)
                val bundle = Bundle()
                bundle.putString("id", bean.id)
                try {
                    // The detail screen gets the loan amount in whole units. Total and down
                    // payment are in 萬, so 1000 and 200 give (1000 − 200) × 10000 = 8,000,000. An
                    // empty field falls back to the same 8,000,000.
                    if (!total_price.isNullOrEmpty()) {
                        if (!first_pay.isNullOrEmpty()) {
                            bundle.putLong(
                                "price",
                                (total_price.toLong() - first_pay.toLong()) * 10000
                            )
                        } else {
                            bundle.putLong("price", 8000000.toLong())
                        }
                    } else {
                        bundle.putLong("price", 8000000.toLong())
                    }
                    // The term is passed in months, so 30 years becomes 360. A non-numeric price
                    // or term throws into the empty catch; price or month may then be missing from
                    // the bundle, but the detail screen still opens.
                    bundle.putInt("month", bean.mortgage_time.toInt() * 12)
                } catch (e: Exception) {

                }

                intent.putExtras(bundle)
                startActivity(intent)
            }
        })

        // Pull-to-refresh reloads page 1 with the current conditions.
        findViewById<SmartRefreshLayout>(R.id.prv_refresh)?.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                runOnUiThread(object : Runnable {
                    override fun run() {
                        loadData(true, false)
                    }
                })
            }
        })

        // Needs mContext, so onCreate sets mContext before calling initView.
        adHelper = AdvertisementHelper(mContext)
        //ll_middle 的上邊距設為 toolbar 高度
        val toolbar = findViewById<Toolbar>(R.id.toobar)
        // Posting defers the margin until the toolbar has been laid out; before layout its height
        // reads as 0.
        toolbar?.post(object : Runnable {

            override fun run() {
                val llMiddle = findViewById<LinearLayout>(R.id.ll_middle)
                val layoutParams = llMiddle?.layoutParams
                (layoutParams as CollapsingToolbarLayout.LayoutParams).setMargins(0,
                    findViewById<Toolbar>(R.id.toobar)!!.height, 0, 0)
                llMiddle?.layoutParams = layoutParams
            }
        })
    }

    /**
     * Shows the term-explanation dialog sized to the display. The rich text is the rule message
     * followed by an underlined, tappable phone number that dials customer service, and the close
     * area dismisses the dialog.
     */
    private fun introduceDialog() {
        val dialog = Dialog(this, R.style.Action_dialog)
        dialog.setContentView(R.layout.dialog_mortgage_rule)
        val rl_close = dialog.findViewById<RelativeLayout>(R.id.rl_close)

        val richTextView = dialog.findViewById<RichTextView>(R.id.rtv_msg)
        val hintMsg1 = getString(R.string.mortgage_rule_msg_1)
        // addText chains the message and the clickable number segments, and build renders them
        // into the view.
        richTextView?.let {
            val richSpec = it.addText(hintMsg1, 14f, R.color.color_222222)?.addText(
                "02-12345678",
                14f,
                R.color.color_ff8000,
                underline = true) {
                // 這裡寫控件被點击的處理邏輯
                DialTelephone.doDialTelephone(this@MortgageListActivity, "0212345678", "客服電話")
            }
            richSpec?.build()
        }

        rl_close!!.setOnClickListener { dialog.dismiss() }
        dialog.setCancelable(true)

        // Width and height are read from the display each time the dialog opens.
        val windowManager = windowManager
        val display = windowManager?.defaultDisplay
        val lp = dialog.window?.attributes
        lp?.height = display!!.height
        lp?.width = display!!.width
        dialog.show()
    }

    /**
     * 加載數據
     *
     */
    private fun loadData(isRefresh: Boolean, default: Boolean) {
        // Without a network it shows the no-network layout, undoes the page increment and returns
        // without a request. Otherwise it builds the search URL from the condition fields. A
        // refresh replaces the list; a non-refresh appends the page that pageIndex points to.
        if (!NetWorkType.isNetworkConnected(mContext)) {
            ToastUtil.showBaseToast(mContext, getString(R.string.sys_network_error))
            showNetLayView(
                findViewById<SmartRefreshLayout>(R.id.prv_refresh),
                R.string.empty_message_no_network,
                R.drawable.ic_empty_no_network
            )
            // Load more has already incremented pageIndex, so decrementing here keeps it on the
            // last page that was actually loaded.
            if (!isRefresh) {
                pageIndex--
            }
            return
        }
        hideNetLayView()
        if (isRefresh) {
            showLoading(findViewById<SmartRefreshLayout>(R.id.prv_refresh))
            // A refresh always starts again from page 1 and shows the loading overlay.
            pageIndex = 1
        }
        //緩存查詢條件
        aCache?.put("mortgage_purchase", purchase)
        // Only these five conditions are cached. Bank, target user and sort are not, so
        // showPriceDialog can restore only these five.
        aCache?.put("mortgage_totalPrice", total_price)
        aCache?.put("mortgage_payRate", pay_rate)
        aCache?.put("mortgage_firstPay", first_pay)
        aCache?.put("mortgage_year", year)
        // With the defaults and bank_id "3,7", this gives
        // "&first_purchase=1&price=1000&mortgage_ratio=20&mortgage_time=30&target_user=0&bank_id[]=3&bank_id[]=7".
        val sb1 = StringBuilder()
        sb1.append("&first_purchase=" + purchase)
            .append("&price=" + total_price)
            .append("&mortgage_ratio=" + pay_rate)
            .append("&mortgage_time=" + year)
            .append("&target_user=" + target_user)
        if (bank_id.isNotEmpty()) {
            val bankArray = bank_id.split(",")
            for (i in bankArray.indices) {
                sb1.append("&bank_id[]=${bankArray[i]}")
            }
        }
        // Search keywords are counted only for page 1, so load-more pages are not counted as new
        // searches.
        if (pageIndex == 1) {
            val params = HashMap<String, String>()
            params["first_purchase"] = purchase
            params["price"] = total_price
            params["mortgage_ratio"] = pay_rate
            params["mortgage_time"] = year
            params["target_user"] = target_user
            params["bank_id"] = bank_id
            params["order_field"] = sort
            MortgageUtil.countMortgagSearchKeywords(this, "mortgageList", params)
        }
        // The query is the page number, then the condition string, then order_field, then the id
        // of the last city from preferences.
        val url =
            "https://api.house.example/api/mortgage/search?page=${pageIndex}${sb1}&order_field=$sort&region_id=${PrefUtils.getLastCity(
                mContext
            )["id"]}"
        HttpHelper.getUrlCommon(mContext, url, null, object : CommonResultCallBack() {
            override fun onSuccess(result: String?) {
                try {
                    // Stops the refresh indicator, load-more state and loading overlay before
                    // parsing, so they stop even when the status is not "1".
                    findViewById<SmartRefreshLayout>(R.id.prv_refresh)?.finishRefresh()
                    if (!isRefresh) {
                        mortgageListAdapter?.loadMoreModule?.loadMoreComplete()
                    }
                    dismissLoading()
                    val dataJson = JSONAnalyze.getJSONObject(result)
                    val jsonSuccess = JSONAnalyze.getJSONValue(dataJson, "status")
                    // A status other than "1" returns without changing the rows already shown.
                    if (jsonSuccess.isNullOrEmpty() || jsonSuccess != "1") {
                        // 狀態不為 1 時返回
                        return
                    }
                    val obj = JSONAnalyze.getJSONObject(dataJson, "data")
                    val total = JSONAnalyze.getJSONValue(obj, "total")
                    val bankTotal = JSONAnalyze.getJSONValue(obj, "bank_total")
                    //無結果時返回
                    if (total.isNullOrEmpty() || total == "0") {
                        //刷新且結果為空
                        if (isRefresh) {
                            // A refresh with no results covers the list with the empty view; a
                            // load more with no results marks the end of loading.
                            showEmptyLayView(
                                findViewById<SmartRefreshLayout>(R.id.prv_refresh),
                                R.string.empty_message_no_search_result,
                                R.drawable.ic_empty_search
                            )
                        } else {
                            mortgageListAdapter?.loadMoreModule?.loadMoreEnd(false)
                        }
                        return
                    }
                    // isDefault is set only here, after a response with results.
                    isDefault = default

                    // The summary toast appears only on a refresh with non-default values, for
                    // example "共找到5家銀行的12個房貸方案".
                    if (isRefresh && !isDefault) {
                        ToastUtil.showBaseToast(mContext, "共找到${bankTotal}家銀行的$total" + "個房貸方案")
                    }
                    hideEmptyLayView()
                    val list = JSONAnalyze.getJSONArray(obj, "data")
                    val arrayList = ArrayList<MortgageBean>()
                    if (list != null && list.length() > 0) {
                        // Parses one bean per entry. money_evaluate and money_evaluate_sub are
                        // read from the outer data object, so every row carries the same pair.
                        for (i in 0..(list.length() - 1)) {
                            val mortgage = list.getJSONObject(i)
                            val mortgageBean = MortgageBean()
                            val id = JSONAnalyze.getJSONValue(mortgage, "id")
                            mortgageBean.id = id!!
                            val bank_id = JSONAnalyze.getJSONValue(mortgage, "bank_id")
                            mortgageBean.bank_id = bank_id
                            val seg_min = JSONAnalyze.getJSONValue(mortgage, "seg_min")
                            mortgageBean.seg_min = seg_min
                            val apr_min = JSONAnalyze.getJSONValue(mortgage, "apr_min")
                            mortgageBean.apr_min = apr_min
                            val mortgage_time = JSONAnalyze.getJSONValue(mortgage, "mortgage_time")
                            mortgageBean.mortgage_time = mortgage_time
                            val per_pay = JSONAnalyze.getJSONValue(mortgage, "per_pay")
                            mortgageBean.per_pay = per_pay
                            val bank_img = JSONAnalyze.getJSONValue(mortgage, "bank_img")
                            mortgageBean.bank_img = bank_img!!
                            val title = JSONAnalyze.getJSONValue(mortgage, "title")
                            mortgageBean.title = title
                            val bank_name = JSONAnalyze.getJSONValue(mortgage, "bank_name")
                            mortgageBean.bank_name = bank_name
                            val favour = JSONAnalyze.getJSONValue(mortgage, "favour")
                            mortgageBean.favour = favour
                            val moneyEvaluate = JSONAnalyze.getJSONValue(obj, "money_evaluate")
                            mortgageBean.money_evaluate = moneyEvaluate
                            val moneyEvaluateSub = JSONAnalyze.getJSONValue(obj, "money_evaluate_sub")
                            mortgageBean.money_evaluate_sub = moneyEvaluateSub
                            // When money_evaluate is present, the strip shows the plain part
                            // followed by the sub part in orange, and the strip is made visible.
                            // If both close times are stored, it stays hidden until the current
                            // time in seconds passes closeTimeNight, the end of the day iv_close
                            // was tapped.
                            if (mortgageBean.money_evaluate.isNotEmpty()) {
                                val setText =
                                    mortgageBean.money_evaluate + "<font color='#ff8000'>" + mortgageBean.money_evaluate_sub + "</font>"
                                findViewById<TextView>(R.id.tv_detail_panel_linkman)?.textSize = 14f
                                findViewById<TextView>(R.id.tv_detail_panel_linkman)?.text =
                                    Html.fromHtml(setText)
                                findViewById<LinearLayout>(R.id.ly_housing_loan_quota)!!.visibility =
                                    View.VISIBLE

                                val closeTime = sharedPreferencesUtil?.getLong("closeTime")
                                val closeTimeNight = sharedPreferencesUtil?.getLong("closeTimeNight")
                                if (closeTime != null && closeTimeNight != null) {
                                    val time = System.currentTimeMillis() / 1000
                                    if (time - closeTimeNight > 0) {
                                        findViewById<LinearLayout>(R.id.ly_housing_loan_quota)!!.visibility =
                                            View.VISIBLE
                                    } else {
                                        findViewById<LinearLayout>(R.id.ly_housing_loan_quota)!!.visibility =
                                            View.GONE
                                    }
                                }
                            }
                            arrayList.add(mortgageBean)
                            // Each bean is appended as it is parsed. On a refresh, setNewData then
                            // replaces the whole list with just this page, and the list scrolls to
                            // the top.
                            mortgageListAdapter?.addData(mortgageBean)
                        }
                        if (isRefresh) {
                            findViewById<RecyclerView>(R.id.rv_mortgage)?.scrollToPosition(0)
                            mortgageListAdapter?.setNewData(arrayList)
                        }
                    } else {
                        // An empty data array ends loading: loadMoreEnd(false) when the adapter
                        // holds more than eight items, loadMoreEnd(true) otherwise.
                        if (mortgageListAdapter!!.itemCount > 8) {
                            mortgageListAdapter?.loadMoreModule?.loadMoreEnd(false)
                        } else {
                            mortgageListAdapter?.loadMoreModule?.loadMoreEnd(true)
                        }
                    }
                } catch (e: Throwable) {
                    throw e
                }
            }

            // Stops the refresh indicator and loading overlay and shows a request-error toast;
            // rows already shown stay.
            override fun onFailed() {
                findViewById<SmartRefreshLayout>(R.id.prv_refresh)?.finishRefresh()
                if (!isRefresh) {
                    pageIndex--
                    mortgageListAdapter?.loadMoreModule?.loadMoreFail()
                }
                dismissLoading()
                ToastUtil.showBaseToast(mContext, R.string.sys_request_error)
            }

        })
    }

    /**
     * The result comes back through onRequestOver with AD_MORTGAGELIST_TAG.
     */
    private fun requestAd() {
        adHelper?.requestAdvertising(adHelper!!.AD_MORTGAGELIST_TAG, this)
    }

    private fun setExpandTitle(position: Int, showText: String, default: Boolean) {
        // default true colors the tab with dialog_message_text, otherwise base_color. The title is
        // then set and any open popup closed. Positions follow the order in initExpandTabView.
        if (default) {
            findViewById<ExpandTabView>(R.id.etv_expand)?.setselectedTextColor(
                position,
                resources.getColor(R.color.dialog_message_text)
            )
        } else {
            findViewById<ExpandTabView>(R.id.etv_expand)?.setselectedTextColor(
                position,
                resources.getColor(R.color.base_color)
            )
        }
        findViewById<ExpandTabView>(R.id.etv_expand)?.setTitle(showText, position)
        findViewById<ExpandTabView>(R.id.etv_expand)?.closeView()
    }

    private fun showPriceDialog() {
        // Picks the starting price conditions in this order: a calculate_price extra, then cached
        // conditions from an earlier search, then defaults with a reminder dialog. The first two
        // paths call loadData at once; the default path does not call loadData itself.
        val house_price = intent?.extras?.getString("calculate_price")
        if (house_price.isNullOrEmpty()) {
            // Any cached total price shows that an earlier search stored conditions.
            val house_price = aCache?.getAsString("mortgage_totalPrice")
            if (house_price.isNullOrEmpty()) {
                total_price = "1000"
                first_pay = "200"
                pay_rate = "20"
                // Puts the price filter back to its defaults, matching the three fields just
                // reset.
                priceMortgageFilterView?.setDefaultValue()
                val alertDialog = CustomDialog(
                    this,
                    R.style.wyq_dialog_style,
                    R.layout.custom_dialog
                )
                alertDialog.setCancelable(true)
                alertDialog.showDialog()
                alertDialog.titleTv.text = "溫馨提示"
                alertDialog.messageTv.text = "請先簡單設定您的貸款條件，即可查看最適合您的利率方案噢"
                alertDialog.cancelBtn.text = "取消"
                alertDialog.confirmBtn.text = "確定"
                alertDialog.cancelBtn.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Cancel keeps the defaults, clears isDefault and shows the default-values
                        // hint.
                        priceMortgageFilterView?.setDefaultValue()
                        isDefault = false
                        ToastUtil.showBaseToast(mContext, getString(R.string.mortgage_default_text))
                        alertDialog.cancel()
                    }
                })
                alertDialog.confirmBtn.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Confirm opens the price popup, tab position 1, so the user can enter
                        // conditions.
                        findViewById<ExpandTabView>(R.id.etv_expand)?.showPopupwindow(1)
                        alertDialog.cancel()
                    }
                })
            } else {
                // Restores all five cached conditions into the fields that loadData reads.
                purchase = aCache?.getAsString("mortgage_purchase").toString()
                total_price = aCache?.getAsString("mortgage_totalPrice").toString()
                pay_rate = aCache?.getAsString("mortgage_payRate").toString()
                first_pay = aCache?.getAsString("mortgage_firstPay").toString()
                year = aCache?.getAsString("mortgage_year").toString()

                // The value returned by the filter view is used as the tab title.
                setExpandTitle(0, purchaseListFilterView?.setHistoryValueNoSelected(purchase).toString(), false)
                try {
                    priceMortgageFilterView?.setValue(total_price, pay_rate, first_pay)
                    // The price title shows the loan amount, so a total of 1000 and a down payment
                    // of 200 give "800萬". Non-numeric cached values throw into the empty catch and
                    // leave the price tab unchanged.
                    setExpandTitle(1, (total_price.toInt() - first_pay.toInt()).toString() + "萬", false)
                } catch (e: Exception) {

                }
                setExpandTitle(2, yearListFilterView?.setHistoryValueNoSelected(year).toString(), false)
                loadData(true, false)

            }
        } else {
            try {
                // With a rate extra, the price extra is the total and the down payment is derived
                // with integer math: a total of 1000 at rate 30 gives 1000 × 30 / 100 = 300.
                val rate = intent?.extras?.getString("calculate_rate")
                if (!rate.isNullOrEmpty()) {
                    pay_rate = rate.toString()
                    total_price = house_price.toString()
                    first_pay = (total_price.toInt() * pay_rate.toInt() / 100).toString()
                } else {
                    pay_rate = "20"
                    // Without a rate, the price extra is the loan amount and a ratio of 20 is
                    // assumed: 800 / (1 − 0.2) = 1000 total and 1000 − 800 = 200 down. The total
                    // is truncated, so 750 gives 937 and 187.
                    total_price = ((house_price.toString().toDouble() / (1 - (pay_rate.toDouble() / 100))).toInt()).toString()
                    first_pay = (total_price.toInt() - house_price.toString().toInt()).toString()
                }
                priceMortgageFilterView?.setValue(total_price, pay_rate, first_pay)
                setExpandTitle(1, (total_price.toInt() - first_pay.toInt()).toString() + "萬", false)
            } catch (e: Exception) {
            }
            // Runs even if parsing failed, using whatever fields were set before the exception.
            loadData(true, false)
        }
    }

    override fun onClick(v: View?) {
        // Handles taps for the views registered in initView.
        when (v?.id) {
            R.id.ib_back -> {
                // Same navigation as the back key: "splash" opens MainActivity before finishing.
                if (from.isNotEmpty() && from == "splash") {
                    startActivity(Intent(this, MainActivity::class.java))
                    finish()
                } else {
                    finish()
                }
            }
            R.id.ll_sort -> {
                sortDialog?.showDialog()
            }
            R.id.ib_right -> {
                MobclickAgent.onEvent(mContext, "daikuanliebiao", "mingcijieshi_dianjiliang")
                NewGaUtils.doSendEvent(mContext, "貸款列表", "名詞解釋", "點擊量")
                // Opens the term-explanation dialog after sending the analytics events.
                introduceDialog()
            }
            R.id.iv_suggestion -> {
                MobclickAgent.onEvent(mContext, "daikuanliebiao", "jianyishouji_dianjiliang")
                NewGaUtils.doSendEvent(mContext, "貸款列表", "建議收集", "點擊量")
                // Opens the suggestion page in HtmlActivity with a fixed title.
                val intent = Intent(this, HtmlActivity::class.java)
                val bundle = Bundle()
                bundle.putString("title", "房貸搜尋優化")
                bundle.putString("url", "https://m.house.example/v2/mortgage/suggest?page=list")
                intent.putExtras(bundle)
                startActivity(intent)
            }
            R.id.ly_housing_loan_quota -> {
                NewGaUtils.doSendEvent(mContext, "房貸列表頁", "額度試算", "中國信託")
                val intent = Intent(mContext, HouseLoanHtmlActivity::class.java)
                val bundle = Bundle()
                bundle.putString("url", "https://m.house.example/v2/mortgage/evaluate")
                intent.putExtras(bundle)
                startActivityForResult(intent, 591)
            }
            R.id.iv_close -> {
                try {
                    // Hides the strip and stores the current time and 23:59:59 of today, both in
                    // seconds. loadData keeps the strip hidden until closeTimeNight has passed, so
                    // closing it lasts for the rest of the day.
                    findViewById<LinearLayout>(R.id.ly_housing_loan_quota)!!.visibility = View.GONE
                    val time = System.currentTimeMillis() / 1000
                    sharedPreferencesUtil?.setLong("closeTime", time)
                    val calendar = Calendar.getInstance()
                    // Keeps today's date and sets the time to 23:59:59 in the default time zone.
                    calendar.set(
                        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH), 23, 59, 59
                    )
                    val date: Date = calendar.getTime()
                    sharedPreferencesUtil?.setLong("closeTimeNight", date.time / 1000)
                } catch (e: Exception) {

                }

            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The window title feature is requested before setContentView.
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_mortgage_list)
        StatusBarSpecial.applyStatusBarStyle(this)
        StatusBarSpecial.applyViewTop(this)
        sharedPreferencesUtil = SharedPreferencesUtil("mortgageTime", this)
        // mContext and aCache are set before initView and showPriceDialog, which use them.
        mContext = this
        aCache = ACache.get(this)
        if (intent != null && intent.extras != null) {
            // from becomes "" when the extras lack the key. With no extras at all, it keeps the
            // router value.
            from = if (intent.extras!!.containsKey("from"))
                intent.extras!!.getString("from").toString() else ""
        }
        // initView creates the adapter and the ad helper before requestAd; initExpandTabView
        // creates the filter views before showPriceDialog fills them.
        initView()
        requestAd()
        initExpandTabView()
        showPriceDialog()
        //计数-房贷搜索默认页面展示数
        MortgageUtil.countMortgagePageKeywords(this, "mortgageList")
        // Independent of the list request; it only fills the adviser block.
        getAdviserData()
    }

    override fun onDestroy() {
        // Clears the More filter cache and closes any open popup, so later visits start clean.
        super.onDestroy()
        moreMortgageFilterView?.clearCache()
        findViewById<ExpandTabView>(R.id.etv_expand)?.closeView()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Other keys are passed on unchanged. Back is consumed and mirrors the ib_back button.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event)
        }
        if (from.isNotEmpty() && from == "splash") {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        } else {
            finish()
        }
        return true
    }

    override fun onRequestOver(tag: Int) {
        // Posts to the UI thread. For the list ad tag with at least one ad, it inflates a new
        // header, sets it on the adapter and loads the first ad's image into it. Tapping that
        // image sends analytics, counts the ad's event_click and jumps through AdUtil.
        runOnUiThread(object : Runnable {
            override fun run() {
                if (adHelper != null && tag == adHelper!!.AD_MORTGAGELIST_TAG) {
                    bannerListMap = adHelper?.getAdvertising(adHelper!!.AD_MORTGAGELIST_TAG) as ArrayList<HashMap<String, String>>
                    imglist.clear()
                    if (bannerListMap.size > 0) {
                        headerview = LayoutInflater.from(mContext).inflate(R.layout.item_first_bank, null)
                        if (headerview != null && mortgageListAdapter != null) {
                            mortgageListAdapter!!.setHeaderView(headerview!!)
                        }
                        // Collects an image entry for every ad, but only index 0 is loaded.
                        for (i in bannerListMap.indices) {
                            val bannerItemInfo: HashMap<String, String> = bannerListMap[i]
                            val img = bannerItemInfo["img"]
                            val bannerImgInfo = BannerImgInfo(img)
                            imglist.add(bannerImgInfo)
                        }
                        var ivIconBanner: ImageView? = null
                        if (headerview != null) {
                            ivIconBanner = headerview!!.findViewById(R.id.iv_first_bank_imgeview) as ImageView
                        }
                        // The header always links to the first ad, whatever the number of ads
                        // returned.
                        val bannerItemInfo: HashMap<String, String> = bannerListMap[0]
                        ivIconBanner?.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                NewGaUtils.doSendEvent(mContext, "銀行房貸合作案", "房貸列表頁", "置頂廣告位")
                                //新增置頂廣告计数
                                AdUtil.addAdCount(mContext, bannerItemInfo["event_click"])
                                AdUtil.jumpToActivity(mContext, bannerItemInfo)
                            }
                        })
                        val context = mContext
                        // The image loads only when both the context and the header image view
                        // exist.
                        if (context != null && ivIconBanner != null) {
                            GlideUtil.loadImage(context, imglist[0].xBannerUrl, ivIconBanner)
                        }
                    }
                }
            }
        })
    }
}
