/*
 * Serves the new-house list screens: opening a listing's detail screen, recording ad clicks and
 * impressions while the list scrolls, and running the "subscribe to this search" controls. The
 * subscribe controls are a header shown with the no-result hint, a footer for short result lists
 * and an icon in the activity's own layout. All three read and update the shared isSubscribe and
 * subscribeId pair. The caller seeds that pair through addRecommendHead, setLessSubscribe or
 * setSubscribe, and the add and delete network callbacks change it later. Impression hids are
 * batched in exposureList until send720Count flushes them. The activity must have its content view
 * set before construction and should call onDestroy to close the read-history database.
 */
package com.lanvavio.android.newhouse.view.manager

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.lanvavio.android.baselib.util.StatisticsDeviceUtils
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseApplication
import com.lanvavio.android.house591.config.Urls
import com.lanvavio.android.house591.interfaces.CommonResultCallBack
import com.lanvavio.android.house591.tool.HouseAreaHelper
import com.lanvavio.android.house591.tool.HouseHelper
import com.lanvavio.android.house591.util.AdUtil
import com.lanvavio.android.house591.util.FirebaseTokenUtil
import com.lanvavio.android.house591.util.HighScoreProvider
import com.lanvavio.android.house591.util.HttpHelper
import com.lanvavio.android.house591.util.NewGaUtils
import com.lanvavio.android.house591.util.PrefUtils
import com.lanvavio.android.house591.view.expandtab.TopEntity
import com.lanvavio.android.house591.widget.ToastUtil
import com.lanvavio.android.newhouse.adapter.NewHouseNewListAdapter
import com.lanvavio.android.newhouse.database.DetailDbHelper
import com.lanvavio.android.newhouse.database.HaveReadDbHelper
import com.lanvavio.android.newhouse.model.JSONAnalyze
import com.lanvavio.android.newhouse.model.NewHouseNewListBean
import com.lanvavio.android.newhouse.plus.detail.NewHouseDetailPlusActivity
import com.lanvavio.android.newhouse.util.BannerTracking
import com.lanvavio.android.newhouse.util.DialTelephone
import com.lanvavio.android.newhouse.util.GtmUtils
import com.lanvavio.android.newhouse.util.NewHouseCountUtil
import com.lanvavio.android.newhouse.view.NewHouseHomeListActivity
import com.lanvavio.android.newhouse.view.NewHouseListActivity
import com.lanvavio.android.newhouse.view.NewHouseSecondListActivity
import com.lanvavio.android.news.util.NewsUtil
import com.lanvavio.lib_base.util.ScreenUtil
import com.android.dialog.CustomDialog
import com.android.util.SharedPreferencesUtil
import com.android.util.TextUtil
import com.google.firebase.analytics.FirebaseAnalytics
import com.umeng.analytics.MobclickAgent

import org.json.JSONException
import org.json.JSONObject

/**
 * Holds one instance per list activity. Filter lookups, condition resets and the isRent preference
 * only happen when that activity is a NewHouseListActivity, NewHouseHomeListActivity or
 * NewHouseSecondListActivity; any other Activity gets only the shared behaviour.
 */
class NewHouseListWidget(activity: Activity) {
    /**
     * Opened in init and closed in onDestroy; jumpToDetailActivity uses it to mark a hid as read
     * after the detail screen is started.
     */
    private var readDbHelper: HaveReadDbHelper? = null

    /**
     * One-shot switch: setIsSendGa(true) arms it and sendGa clears it on first use, so several
     * taps after one arming send the dimension event once.
     */
    private var isSendGa = false
    private var mActivity: Activity = activity
    /**
     * Inflated once and reused as the adapter header; addRecommendHead removes it before adding so
     * it never appears twice.
     */
    private var mHintRecommendView: View? = null
    /**
     * Looked up in the activity's layout rather than inflated, so it is null when that layout has
     * no view with this id, and every use is null-safe.
     */
    private var iv_subscribe: ImageView? = null
    /**
     * Footer shown by setLessSubscribe when the result total is under 20; it is inflated once and
     * re-added rather than recreated.
     */
    private var mFootView: View? = null
    /**
     * Subscription state shared by the header, footer and icon; the caller overwrites it with
     * server values and the add/delete callbacks update it after a successful request.
     */
    private var isSubscribe = false
    /**
     * Id of the current subscription, sent as "id" when deleting; it is cleared to empty after a
     * successful delete.
     */
    private var subscribeId = ""
    /**
     * Hids of rows already seen in the current batch; duplicates are rejected, and the list is
     * cleared after each send720Count flush.
     */
    private var exposureList: ArrayList<String> = ArrayList()
    /**
     * Copied from the launching intent and forwarded to the detail screen, unless the tapped item
     * is a VIP item.
     */
    private var where_from = ""
    private var ga_action_name = ""
    /**
     * Label bundle for the GTM dimension event; getGaBundle exposes this same object, and sendGa
     * adds screen_name to it before sending.
     */
    private var mParams: Bundle = Bundle()

    init {
        // The header and footer are inflated with a null parent, so the layout attributes on their
        // XML roots are not applied until the adapter attaches them.
        val inflate =
            mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        mHintRecommendView = inflate.inflate(R.layout.item_newhouse_hint_no_result, null, false)
        mFootView = inflate.inflate(R.layout.layout_newhouse_subscribe, null, false)
        // Uses the constructor argument and not mActivity, though both refer to the same activity;
        // the activity's content view must already be set, otherwise this returns null.
        iv_subscribe = activity.findViewById(R.id.iv_subscribe)
        readDbHelper = HaveReadDbHelper(mActivity)

        // Every label starts at the same default text except label_area_city. This class never
        // changes these labels, so any real values must be written by a caller through
        // getGaBundle.
        mParams = Bundle()
        mParams.putString("label_area", "不限")
        mParams.putString("label_area_city", "area_")
        mParams.putString("label_unit_price", "不限")
        mParams.putString("label_total_price", "不限")
        mParams.putString("label_more_build_status", "不限")
        mParams.putString("label_more_pattern", "不限")
        mParams.putString("label_more_form", "不限")
        mParams.putString("label_more_purpose", "不限")
        mParams.putString("label_more_tag", "不限")
        mParams.putString("label_more_time", "不限")

        // Only two keys are read from the extras, and each field stays empty when its key is
        // missing.
        if (mActivity.intent != null) {
            val intent = mActivity.intent
            val bundle = intent?.extras
            if (bundle != null) {
                if (bundle.containsKey("where_from")) {
                    // A key that exists with a null or non-string value becomes the literal text
                    // "null" through the string template, because containsKey is true.
                    where_from = "${bundle.getString("where_from")}"
                }
                if (bundle.containsKey("ga_action_name")) {
                    ga_action_name = "${bundle.getString("ga_action_name")}"
                }
            }
        }
    }

    /**
     * Returns the live bundle, not a copy, so a caller's edits are sent with the next sendGa.
     */
    fun getGaBundle(): Bundle {
        return mParams
    }

    /**
     * Normalises the ad's phone number before showing the dialog. Dashes are dropped and 轉 becomes
     * a comma, for example "02-1234-5678轉99" becomes "0212345678,99". The ad click count and GA
     * event are sent right after the dialog opens, whether or not the user then dials.
     */
    fun callPhone(adBean: NewHouseNewListBean.ClueAd) {
        var careltel: String =
            adBean.call
        careltel =
            careltel.replace("-", "").replace("轉", ",")
        showPhoneDialog(
            adBean.hid,
            careltel,
            adBean.service_time,
            adBean.region_id
        )
        AdUtil.addAdCount(mActivity, adBean.event_click)
        NewGaUtils.doSendEvent(
            mActivity,
            "廣告點擊-Union",
            "${adBean.region_name}-${adBean.position_name}",
            adBean.order_number
        )
    }

    /**
     * tel arrives in the comma form made by callPhone; houseId and region_id are only used for the
     * count sent when the number is tapped.
     */
    private fun showPhoneDialog(
        houseId: String?,
        tel: String,
        time: String,
        region_id: String?
    ) {
        val dialog =
            Dialog(mActivity, R.style.ActionSheet)
        val inflate =
            mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout: LinearLayout =
            inflate.inflate(R.layout.layout_dialog_note_action, null) as LinearLayout
        // A minimum width far larger than any screen makes the sheet's content stretch across the
        // whole dialog window.
        layout.minimumWidth = 10000
        // The title and add views come from a different R class than import and cancel; they are
        // looked up here only to be hidden, which leaves just the number row and cancel.
        val title =
            layout.findViewById<TextView>(com.lihang.R.id.title)
        val import =
            layout.findViewById<TextView>(com.lanvavio.android.house591.R.id.importt)
        val cancel =
            layout.findViewById<TextView>(com.lanvavio.android.house591.R.id.cancel)
        val btn_add = layout.findViewById<TextView>(com.lihang.R.id.add)
        // The visible number turns the commas back into 轉, while the tap handler dials tel in its
        // comma form; for example "0212345678,99" is shown as "0212345678轉99".
        title?.visibility = View.GONE
        btn_add?.visibility = View.GONE

        import?.text = tel.replace(",", "轉")
        import?.setOnClickListener {
            // The tap sends the count first, then dials, then logs GA, then dismisses the sheet;
            // missing ids are sent as empty strings.
            NewHouseCountUtil.sendCount(
                mActivity,
                "3",
                region_id ?: "",
                houseId ?: ""
            )
            DialTelephone.doDialBuildTelephone(
                mActivity,
                tel,
                "建案電話",
                time
            )
            NewGaUtils.doSendEvent(
                mActivity,
                "新建案詳情頁",
                "諮詢案場",
                "轉接電話點擊"
            )
            dialog.dismiss()
        }
        // Cancelling only logs a GA event; nothing is counted as a call.
        cancel.setOnClickListener {
            NewGaUtils.doSendEvent(
                mActivity,
                "新建案詳情頁",
                "諮詢案場",
                "取消"
            )
            dialog.dismiss()
        }
        val win =
            dialog.window
        // Placement is applied through the window attributes before the content is set and the
        // dialog shown; the `!!` throws if the dialog has no window.
        val lp = win!!.attributes
        lp.apply {
            x = 0
            y = -1000
            gravity = Gravity.BOTTOM
        }
        dialog.onWindowAttributesChanged(lp)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setContentView(layout)
        dialog.show()
    }

    /**
     * Sends the same ad count and GA event as callPhone, but opens the detail screen with show_tel
     * "1", from "ad" and where_from "clue_ad" instead of showing the phone sheet.
     */
    fun jumpDetailToCallPhone(adBean: NewHouseNewListBean.ClueAd) {
        AdUtil.addAdCount(mActivity, adBean.event_click)
        NewGaUtils.doSendEvent(
            mActivity,
            "廣告點擊-Union",
            "${adBean.region_name}-${adBean.position_name}",
            adBean.order_number
        )
        val intent = Intent(mActivity, NewHouseDetailPlusActivity::class.java)
        val bd = Bundle()
        bd.putString("post_id", adBean.hid)
        bd.putString("show_tel", "1")
        bd.putString("from", "ad")
        bd.putString("where_from", "clue_ad")
        intent.putExtras(bd)
        mActivity.startActivity(intent)
    }

    /**
     * Does nothing at all when data is null. Otherwise the steps run in order: save the isRent
     * flag, the recent ids and the filters, send pending GA and the ad click events, send the
     * detail_click count and set the banner id. Only then is the detail screen started and the hid
     * marked read, and these two steps are skipped when hid is empty.
     */
    fun jumpToDetailActivity(
        data: NewHouseNewListBean.Data?,
        position: Int
    ) {
        data?.run {
            when (mActivity) {
                is NewHouseListActivity -> {
                    // The isRent preference is set to "housing" only when the screen has an active
                    // filter; nothing here ever clears or resets it.
                    if ((mActivity as NewHouseListActivity).haveFilterCondition()) {
                        val prefs = SharedPreferencesUtil(
                            "isRent",
                            mActivity
                        )
                        prefs.setString("isRent", "housing")
                    }
                }
                is NewHouseHomeListActivity -> {
                    if ((mActivity as NewHouseHomeListActivity).haveFilterCondition()) {
                        val prefs = SharedPreferencesUtil(
                            "isRent",
                            mActivity
                        )
                        prefs.setString("isRent", "housing")
                    }
                }
                is NewHouseSecondListActivity -> {
                    if ((mActivity as NewHouseSecondListActivity).haveFilterCondition()) {
                        val prefs = SharedPreferencesUtil(
                            "isRent",
                            mActivity
                        )
                        prefs.setString("isRent", "housing")
                    }
                }
            }
            // These three calls run before the hid check below, so they also run for items with an
            // empty hid; saveBuildId returns early for that case.
            saveBuildId(data)
            saveRaceParameter()
            sendGa()
            // Each ad kind is checked on its own, so an item with several valid flags sends one GA
            // event per flag. For example, is_vip "1" and is_plus "1", with both order numbers and
            // a region present, sends two events.
            val isVipVaild = data.is_vip == "1" && !data.native_orderno.isNullOrEmpty()
            if (isVipVaild) {
                NewGaUtils.doSendEvent(
                    mActivity,
                    "廣告點擊-Union",
                    "${data.region}-列表頁VIP置頂",
                    data.native_orderno
                )
            }
            val isPackageVaild = data.is_package == "1" && !data.hid.isNullOrEmpty()
            if (isPackageVaild) {
                NewGaUtils.doSendEvent(
                    mActivity,
                    "廣告點擊-Union",
                    "${data.region}-列表頁更新包",
                    data.hid
                )
            }
            val isBidVaild =
                data.is_bid == "1" && !data.hid.isNullOrEmpty() && !data.region.isNullOrEmpty() && !data.bid_position.isNullOrEmpty()
            if (isBidVaild) {
                NewGaUtils.doSendEvent(
                    mActivity,
                    "廣告點擊-Union",
                    "${data.region}-位置${data.bid_position}",
                    "H-${data.hid}"
                )
            }
            val isPlusVaild =
                data.is_plus == "1" && !data.plus_orderno.isNullOrEmpty() && !data.region.isNullOrEmpty()
            if (isPlusVaild) {
                NewGaUtils.doSendEvent(
                    mActivity,
                    "廣告點擊-Union",
                    "${data.region}-列表plus",
                    data.plus_orderno
                )
            }
            // The click count is sent at most once per tap and needs only a non-empty event_click
            // plus one raised flag, not the stricter checks above. For example, is_bid "1" with an
            // empty bid_position sends no GA event but still sends the count.
            if (!data.event_click.isNullOrEmpty()) {
                if (data.is_vip == "1" || data.is_package == "1" || data.is_bid == "1" || data.is_plus == "1") {
                    AdUtil.addAdCount(
                        mActivity,
                        data.event_click
                    )
                }
            }
            // A null hid reaches the count as the text "null" through the template.
            NewHouseCountUtil.send720Count(
                mActivity,
                "detail_click",
                "$hid"
            )
            BannerTracking.setBannerId(mActivity, "3235")
            if (!TextUtils.isEmpty(hid)) {
                val intent = Intent(mActivity, NewHouseDetailPlusActivity::class.java)
                val bd = Bundle()
                bd.putString("post_id", "$hid")
                // For VIP items, where_from and ga_action_name are replaced for this intent only.
                var itemWhereFrom = where_from
                var itemGaActionName = ga_action_name
                if (data.is_vip == "1") {
                    // The city is the address up to and including its first 市: "XX市YY區" gives
                    // "XX市", so ga_action_name becomes "XX市-H" plus the hid. An address without 市
                    // leaves city empty, giving "-H" plus the hid.
                    var city = ""
                    if (!TextUtils.isEmpty(data.address)) {
                        if (data.address.contains("市")) {
                            city = data.address.substring(0, data.address.indexOf("市")) + "市"
                        }
                    }
                    itemWhereFrom = "new_house_list_vip"
                    itemGaActionName = "$city-H${data.hid}"
                }
                // Empty values are left out of the bundle, so the detail screen finds no key at
                // all rather than an empty string.
                if (!TextUtils.isEmpty(itemWhereFrom)) {
                    bd.putString("where_from", itemWhereFrom)
                }
                if (!TextUtils.isEmpty(itemGaActionName)) {
                    bd.putString("ga_action_name", itemGaActionName)
                }
                bd.putString("from", "hHousingList")
                intent.putExtras(bd)
                mActivity.startActivity(intent)
                // The read mark is written after startActivity returns and only on the
                // non-empty-hid path.
                if (readDbHelper != null) {
                    readDbHelper!!.addHaveRead(data.hid)
                }
            }
        }
    }

    /**
     * Sends a delete request for subscribeId once the FCM token arrives. The request adds user_id
     * only for a logged-in user. b and c are not sent; they are only passed on to redraw the
     * footer and header after a success. A status other than "1", or a parse exception, leaves the
     * state unchanged and shows no message.
     */
    private fun deleteSubscribe(
        b: Map<String, String>?,
        c: MutableList<String>
    ) {
        FirebaseTokenUtil.getToken { token ->
            val map: MutableMap<String, String> = HashMap()
            // Prefixing with "" turns a null token into the text "null", so the key is always
            // present.
            val fcm_token = "" + token
            map["fcm_token"] = fcm_token
            val status = "8"
            map["id"] = subscribeId
            map["type"] = status
            if (BaseApplication.getInstance().isHouseUserLogin()) {
                val userId = BaseApplication.getInstance().houseUserInfo.userId
                map["user_id"] = userId
            }
            HttpHelper.getUrlCommon(
                mActivity,
                Urls.URL_DEL_SUBSCRIBE,
                map,
                object : CommonResultCallBack() {
                    override fun onSuccess(result: String) {
                        try {
                            val jsonObject = JSONObject(result)
                            val status =
                                JSONAnalyze.getJSONValue(jsonObject, "status")
                            if ("1" == status) {
                                ToastUtil.showBaseToast(
                                    mActivity,
                                    "已取消訂閱"
                                )
                                // The state is reset before the three views are redrawn, so all of
                                // them show the unsubscribed look.
                                isSubscribe = false
                                subscribeId = ""
                                updateLessSubacribe(
                                    mFootView,
                                    b,
                                    c
                                )
                                updateEmptySubacribe(
                                    mHintRecommendView,
                                    b,
                                    c
                                )
                                iv_subscribe?.setBackgroundResource(
                                    if (isSubscribe) R.drawable.ic_newhouse_subed else R.drawable.ic_newhouse_sub
                                )
                            }
                        } catch (e: Exception) {}
                    }
                })
        }
    }

    /**
     * Closes the database but keeps the reference, so readDbHelper is not null after this call;
     * call it from the activity's onDestroy.
     */
    fun onDestroy() {
        if (readDbHelper != null) {
            readDbHelper!!.closeDB()
        }
    }

    /**
     * Does nothing when b is null. Otherwise it maps the current filters into request parameters
     * once the FCM token arrives, logs Umeng and GA click events before the request, and on
     * success stores the returned id as the subscription and redraws every subscribe control.
     */
    private fun doSubscribe(
        b: Map<String, String>?,
        c: MutableList<String>
    ) {
        if (b != null) {
            FirebaseTokenUtil.getToken { token ->
                val map: MutableMap<String, String> = HashMap()
                // Missing keys become empty strings, so each check below treats an absent filter
                // and an empty filter alike.
                var regionid = b["regionid"].orEmpty()
                var sectionid = b["sectionid"].orEmpty()
                var price = b["price"].orEmpty()
                var unitprice = b["unitprice"].orEmpty()
                var shape = b["shape"].orEmpty()
                var purpose = b["purpose"].orEmpty()
                var buildstatus = b["buildstatus"].orEmpty()
                if (!TextUtils.isEmpty(regionid)) {
                    // A region of "0" or an empty region is sent as "1". For example "" becomes
                    // "1", "0" becomes "1" and "5" stays "5".
                    map["regionid"] = if (regionid == "0") ("1") else regionid
                } else {
                    map["regionid"] = "1"
                }
                // An empty section is always sent as "0", so the request always carries both
                // regionid and sectionid.
                if (!TextUtils.isEmpty(sectionid)) {
                    map["sectionid"] = sectionid
                } else {
                    map["sectionid"] = "0"
                }
                if (!TextUtils.isEmpty(shape)) {
                    // A shape of "9" is left out of the request entirely, like an empty shape.
                    if (shape != "9") {
                        map["shape"] = shape
                    }
                }
                if (!TextUtils.isEmpty(purpose)) {
                    map["purpose"] = purpose
                }
                if (!TextUtils.isEmpty(buildstatus)) {
                    map["buildstatus"] = buildstatus
                }
                if (!TextUtils.isEmpty(price)) {
                    // Only the value "99" also sends explicit bounds, copied from maxprice and
                    // minprice. A missing bound is sent as the text "null" because of the
                    // template.
                    if (price == "99") {
                        map["price"] = "99"
                        map["maxprice"] = "${b["maxprice"]}"
                        map["minprice"] = "${b["minprice"]}"
                    } else {
                        map["price"] = price
                    }
                }
                if (!TextUtils.isEmpty(unitprice)) {
                    // Same rule as the total price: "99" adds unitmaxprice and unitminprice, and
                    // any other value is sent alone.
                    if (unitprice == "99") {
                        map["unitprice"] = "99"
                        map["unitmaxprice"] = "${b["unitmaxprice"]}"
                        map["unitminprice"] = "${b["unitminprice"]}"
                    } else {
                        map["unitprice"] = unitprice
                    }
                }
                map["type"] = "housing"
                map["fcm_token"] = "" + token
                // The fixed type, token and source parameters are added last, after all filter
                // values.
                map["source"] = "3"
                MobclickAgent.onEvent(
                    mActivity,
                    "xinjiananliebiaoye",
                    "dingyue_dianjiliang"
                )
                NewGaUtils.doSendEvent(
                    mActivity,
                    "新建案列表頁",
                    "訂閱",
                    "點擊量"
                )
                HttpHelper.getUrlCommon(
                    mActivity,
                    Urls.URL_ADD_SUBSCRIBE,
                    map,
                    object : CommonResultCallBack() {
                        override fun onSuccess(result: String) {
                            try {
                                val jsonObject = JSONObject(result)
                                val status =
                                    JSONAnalyze.getJSONValue(jsonObject, "status")
                                val msg =
                                    JSONAnalyze.getJSONValue(jsonObject, "msg")
                                if ("1" == status) {
                                    val dataOjb =
                                        JSONAnalyze.getJSONObject(jsonObject, "data")
                                    // A "1" status without a data object or without a non-empty id
                                    // changes nothing and shows no toast.
                                    if (dataOjb != null) {
                                        val id =
                                            JSONAnalyze.getJSONValue(dataOjb, "id")
                                        if (!TextUtils.isEmpty(id)) {
                                            isSubscribe = true
                                            subscribeId = id
                                            ToastUtil.showBaseToast(
                                                mActivity,
                                                "訂閱成功",
                                                R.drawable.ic_toast_yes
                                            )
                                            updateLessSubacribe(mFootView, b, c)
                                            updateEmptySubacribe(mHintRecommendView, b, c)
                                            iv_subscribe?.setBackgroundResource(
                                                if (isSubscribe) R.drawable.ic_newhouse_subed else R.drawable.ic_newhouse_sub
                                            )
                                        }
                                    }
                                } else if (msg != null && "" != msg) {
                                    // The server message may hold a literal backslash followed by
                                    // n; for example, the five characters a, \, n, b are shown as
                                    // "a", a line break and "b".
                                    val message = msg.replace("\\n", "\n")
                                    ToastUtil.showBaseToast(mActivity, message)
                                } else {
                                    ToastUtil.showBaseToast(
                                        mActivity,
                                        "訂閱失敗"
                                    )
                                }
                            } catch (e: JSONException) {}
                        }
                    })
            }
        }
    }

    /**
     * Builds the ordered city list. orderData["0"] maps position "1".."n", where n is the size of
     * regionData, to a region id, and regionData maps that id to a name. For example
     * {"1":"1","2":"3"} gives the entries (1, name of 1) and (3, name of 3). A missing position or
     * name becomes the text "null". The cast throws if the "0" entry is not a map of strings.
     */
    private fun getCityListData(): ArrayList<Map<String, String?>> {
        val list = ArrayList<Map<String, String?>>()
        val mHouseAreaHelper =
            HouseAreaHelper.getHouseAreaHelper(mActivity)
        val regionData =
            mHouseAreaHelper.regionData
        val orderData =
            mHouseAreaHelper.orderData["0"] as Map<String, String>
        var map: MutableMap<String, String?> = HashMap()
        val regionDataSize = regionData.size
        for (i in 0 until regionDataSize) {
            map = HashMap()
            val value = orderData.get("${i + 1}")
            val filter_name = regionData.get(value)
            map["filter_val"] = "$value"
            map["filter_name"] = "$filter_name"
            list.add(map)
        }
        return list
    }

    /**
     * Builds the ordered section list for filterDataMap["regionId"] the same way. There is no
     * order map for that region, the loop does not run and the result is empty.
     */
    private fun getSectionListData(filterDataMap: HashMap<String, String>): ArrayList<Map<String, String?>> {
        val list = ArrayList<Map<String, String?>>()
        var map: MutableMap<String, String?> = HashMap()
        val mHouseAreaHelper =
            HouseAreaHelper.getHouseAreaHelper(mActivity)
        val sectionData =
            mHouseAreaHelper.getSectionData(filterDataMap["regionId"])
        val orderData =
            mHouseAreaHelper.orderData[filterDataMap["regionId"]]
        var i = 0
        val sizeO = orderData?.size ?: 0
        val houseHelper =
            HouseHelper(mActivity)
        while (i < sizeO) {
            map = HashMap()
            // A missing position gives an empty sectionId, and an id with no name gives an empty
            // name, so the list keeps one entry per position either way.
            val sectionId = if (orderData?.containsKey("${i + 1}") == true) orderData["${i + 1}"] else ""
            val value = if (sectionData.containsKey(sectionId)) sectionData[sectionId] else ""
            map["filter_val"] = "$sectionId"
            map["filter_name"] = "$value"
            list.add(map)
            i++
        }
        return list
    }

    /**
     * Prefetches a detail page only when DetailDbHelper has no cache for this hid. _isPreLoad
     * marks the request, and DetailCacheCallback receives the same helper and hid to handle the
     * response.
     */
    fun getDetailCache(hid: String) {
        val readDbCache = DetailDbHelper(mActivity)
        if (!readDbCache.isHaveCache(hid, false)) {
            val p: MutableMap<String, String> = HashMap()
            p["fromtype"] = "housing"
            p["hid"] = hid
            p["_isPreLoad"] = "1"
            HttpHelper.postUrlCommon(
                mActivity,
                com.lanvavio.android.newhouse.model.Urls.URL_NEW_HOUSE_DETAIL_DATA,
                p,
                DetailCacheCallback(readDbCache, hid)
            )
        }
    }

    /**
     * A cityValue of "0" saves a fixed whole-country entry. Any other value is searched for in
     * allCitys[0].firstEntity, and only the first match is saved. No match saves nothing, and an
     * empty allCitys throws, so the list must hold at least one element when the value is not "0".
     */
    fun saveLastCity(allCitys: List<TopEntity>, cityValue: String) {
        val map =
            HashMap<String, String>()
        if (cityValue != "0") {
            var name: String
            var value: String
            var lat: String
            var lng: String
            for (entity in allCitys[0].firstEntity) {
                if (cityValue == entity.value) {
                    name = entity.name
                    map["name"] = name
                    value = entity.value
                    map["id"] = value
                    lat = entity.lat
                    map["lat"] = lat
                    lng = entity.lng
                    map["lng"] = lng
                    PrefUtils.saveLastCity(mActivity, map)
                    break
                }
            }
        } else {
            // A fixed name and fixed coordinates are saved under id "0", so this branch never
            // reads allCitys.
            val name = "全台灣"
            map["name"] = name
            val value = "0"
            map["id"] = value
            val lat = "25.0910750"
            map["lat"] = lat
            val lng = "121.5598345"
            map["lng"] = lng
            PrefUtils.saveLastCity(mActivity, map)
        }
    }

    /**
     * Shows a confirm dialog for unsubscribing. Confirm starts the asynchronous delete and closes
     * the dialog at once, so the dialog is already gone when the server answers.
     */
    private fun showCancelSubDialog(
        b: Map<String, String>?,
        c: MutableList<String>
    ) {
        val dialog =
            CustomDialog(
                mActivity,
                R.style.wyq_dialog_style,
                com.lanvavio.im.R.layout.custom_dialog
            )
        dialog.setCancelable(true)
        dialog.showDialog()
        dialog.getTitleTv()?.text = "確認不再訂閱？"
        dialog.getMessageTv()?.text = "取消訂閱後將無法收到最新通知"
        dialog.getCancelBtn()?.text = "取消"
        dialog.getConfirmBtn()?.text = "確認"
        dialog.getCancelBtn()?.setOnClickListener(CancelSubDialogClickListener(dialog))
        dialog.getConfirmBtn()?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                deleteSubscribe(b, c)
                dialog.cancel()
            }
        })
    }

    /**
     * Shows the pre-subscribe dialog with the chosen conditions. Only its own buttons close it,
     * because it is not cancelable, and it is not shown while the activity is finishing.
     */
    private fun showSubDialog(
        b: Map<String, String>?,
        c: MutableList<String>
    ) {
        var mDialog =
            Dialog(
                mActivity,
                R.style.Action_dialog
            )
        mDialog.setContentView(R.layout.dialog_newhouse_subscribe)
        var tv_condition =
            mDialog.findViewById<TextView>(R.id.tv_condition)
        var tv_do_subscribe =
            mDialog.findViewById<TextView>(R.id.tv_do_subscribe)
        var iv_close =
            mDialog.findViewById<ImageView>(R.id.iv_close)
        // Brackets are removed, commas become slashes and all spaces are dropped: ["XX市", "YY區"]
        // prints as "[XX市, YY區]" and ends up as "XX市/YY區". Spaces inside a name are removed too.
        val selectStr =
            c.toString().replace("[", "").replace("]", "").replace(",", "/", false)
                .replace(
                    " ",
                    ""
                )
        tv_condition?.text = "已選：$selectStr"
        tv_do_subscribe?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                doSubscribe(b, c)
                mDialog?.dismiss()
            }
        })
        iv_close?.setOnClickListener(SubDialogClickListener(mDialog))
        mDialog.setCancelable(false)
        var mWindow =
            mDialog.window
        if (mWindow != null) {
            // Gravity is set directly on the window's existing attributes object.
            mWindow.attributes?.gravity = Gravity.CENTER
        }
        if (!mActivity.isFinishing) {
            mDialog.show()
        }
    }

    /**
     * Turns a filter map into display labels in a fixed order: city, sections, build status, unit
     * price, total price, shape, purpose. An empty region or region "0" returns a fresh empty
     * list, which drops the city name the first loop may have added. Callers treat an empty result
     * as "no subscribe control".
     */
    private fun subscribeFilter(mapUrl: HashMap<String, String>): ArrayList<String> {
        val nameList = ArrayList<String>()
        val regionid =
            if (TextUtils.isEmpty(mapUrl["regionid"])) ("") else mapUrl["regionid"] ?: ""
        val sectionid =
            if (TextUtils.isEmpty(mapUrl["sectionid"])) ("") else mapUrl["sectionid"] ?: ""
        val cityList = getCityListData()
        for (i in cityList.indices) {
            if (regionid == cityList[i]["filter_val"]) {
                nameList.add(cityList[i]["filter_name"] ?: "")
            }
        }
        if (!TextUtils.isEmpty(regionid) && regionid != "0") {
            if (!TextUtils.isEmpty(regionid) && regionid != "0") {
                val filterDataMap =
                    HashMap<String, String>()
                filterDataMap["regionId"] = regionid
                for (i in cityList.indices) {
                    if (regionid == cityList[i]["filter_val"]) {
                        filterDataMap["regionName"] = cityList[i]["filter_name"] ?: ""
                    }
                }
                val sectionList =
                    getSectionListData(filterDataMap)
                // The section ids are comma separated: "12,15" is checked as "12" and then "15"
                // against the section list. An empty sectionid splits into one empty entry.
                val sectionArr =
                    sectionid.split(",".toRegex())
                        .toTypedArray().asList()
                if (sectionArr?.isNotEmpty() == true) {
                    for (k in sectionArr.indices) {
                        val section = sectionArr[k]
                        for (j in sectionList.indices) {
                            if (section == sectionList[j]["filter_val"]) {
                                nameList.add(sectionList[j]["filter_name"] ?: "")
                            }
                        }
                    }
                } else {
                    for (j in sectionList.indices) {
                        if (sectionid == sectionList[j]["filter_val"]) {
                            nameList.add(sectionList[j]["filter_name"] ?: "")
                        }
                    }
                }
            }
            // Only the three listed build-status values add a label; any other value adds nothing.
            val buildstatus =
                if (TextUtils.isEmpty(mapUrl["buildstatus"])) "" else mapUrl["buildstatus"]
                    ?: ""
            if (!TextUtils.isEmpty(buildstatus)) {
                if (buildstatus == "1") {
                    nameList.add("預售屋")
                } else if (buildstatus == "2") {
                    nameList.add("新成屋")
                } else if ("4" == buildstatus) {
                    nameList.add("預推案")
                }
            }
            // Price labels come from per-region arrays: regions "1" and "3" have their own, and
            // every other region uses the default arrays.
            var unitpricekey_list: Array<String> =
                mActivity.resources.getStringArray(R.array.unitprice_value)
            var pricekey_list: Array<String> =
                mActivity.resources.getStringArray(R.array.totalprice_value)
            when (regionid) {
                "0", "1" -> {
                    unitpricekey_list =
                        mActivity.resources.getStringArray(R.array.unitprice_taipei_value)
                    pricekey_list =
                        mActivity.resources.getStringArray(R.array.totalprice_taipei_value)
                }
                "3" -> {
                    unitpricekey_list =
                        mActivity.resources.getStringArray(R.array.unitprice_xinbei_value)
                    pricekey_list =
                        mActivity.resources.getStringArray(R.array.totalprice_xinbei_value)
                }
            }
            // The unit price is treated as an index into the label array, so "2" adds
            // unitpricekey_list[2]. "99" adds a "min-max萬/坪" label built from the bounds instead,
            // and a missing bound prints as "null". A non-numeric or out-of-range value adds
            // nothing, because the exception is caught.
            val unitprice =
                if (TextUtils.isEmpty(mapUrl["unitprice"])) "" else mapUrl["unitprice"]
                    ?: ""
            if (!TextUtils.isEmpty(unitprice) && unitprice != "0" && unitprice != "99") {
                try {
                    val unitprice_index =
                        Integer.valueOf(unitprice)
                    nameList.add(unitpricekey_list[unitprice_index.toInt()])
                } catch (e: Exception) {}
            } else if (!TextUtils.isEmpty(unitprice) && unitprice == "99") {
                val unitmaxprice = mapUrl["unitmaxprice"]
                val unitminprice = mapUrl["unitminprice"]
                nameList.add("$unitminprice-${unitmaxprice}萬/坪")
            }
            // The total price follows the same index rule, with "99" producing a "min-max萬" label.
            val price =
                if (TextUtils.isEmpty(mapUrl["price"])) "" else mapUrl["price"] ?: ""
            if (!TextUtils.isEmpty(price) && price != "0" && price != "99") {
                try {
                    val price_index =
                        Integer.valueOf(price)
                    nameList.add(pricekey_list[price_index.toInt()])
                } catch (e: Exception) {}
            } else if (!TextUtils.isEmpty(price) && price == "99") {
                val pricemax = mapUrl["maxprice"]
                val pricemin = mapUrl["minprice"]
                nameList.add("$pricemin-${pricemax}萬")
            }
            val shape =
                if (TextUtils.isEmpty(mapUrl["shape"])) "" else mapUrl["shape"] ?: ""
            val shapekey_list = mActivity.resources
                .getStringArray(R.array.filter_type_newhouse)
            val shapevalue_list = mActivity.resources
                .getStringArray(R.array.filter_type_newhouse_num)
            // The shape is matched by value in one array and labelled from the same index in a
            // parallel array, so both arrays must stay the same length and order.
            if (!TextUtils.isEmpty(shape) && shape != "0" && shape != "9") {
                try {
                    for (i in shapevalue_list.indices) {
                        if (shape == shapevalue_list[i]) {
                            nameList.add(shapekey_list[i])
                        }
                    }
                } catch (e: Exception) {}
            }
            val purposetemps =
                if (TextUtils.isEmpty(mapUrl["purpose"])) "" else mapUrl["purpose"]
                    ?: ""
            val useType = mActivity.resources
                .getStringArray(R.array.filter_use_newhouse)
            // The purpose is an index into the use-type array; "0" and values that fail to parse
            // or index add nothing.
            if (!TextUtils.isEmpty(purposetemps) && purposetemps != "0") {
                try {
                    val index = Integer.valueOf(purposetemps)
                    nameList.add(useType[index.toInt()])
                } catch (e: Exception) {}
            }
        } else {
            return ArrayList()
        }
        return nameList
    }

    /**
     * Redraws the no-result header. Its reset button calls resetCondition(true, true) on the three
     * known list activities. Its subscribe button only ever subscribes and does nothing once
     * subscribed. The listeners are replaced on each call, so they always use the latest b and c.
     */
    private fun updateEmptySubacribe(
        layout: View?,
        b: Map<String, String>?,
        c: MutableList<String>
    ) {
        if (c != null && layout != null) {
            val tv_condition =
                layout.findViewById<TextView>(R.id.tv_condition)
            val selectStr =
                c.toString().replace("[", "").replace("]", "").replace(",", "/", false)
                    .replace(
                        " ",
                        ""
                    )
            tv_condition?.text = "已選：$selectStr"
            val tv_reset_condition =
                layout.findViewById<TextView>(R.id.tv_reset_condition)
            tv_reset_condition?.setOnClickListener {
                when (mActivity) {
                    is NewHouseListActivity -> {
                        (mActivity as NewHouseListActivity).resetCondition(true, true)
                    }
                    is NewHouseHomeListActivity -> {
                        (mActivity as NewHouseHomeListActivity).resetCondition(true, true)
                    }
                    is NewHouseSecondListActivity -> {
                        (mActivity as NewHouseSecondListActivity).resetCondition(true, true)
                    }
                }
            }
            val tv_do_subscribe =
                layout.findViewById<TextView>(R.id.tv_do_subscribe)
            // The text and colour follow isSubscribe as it is at the moment this runs; a later
            // state change needs another call to redraw.
            tv_do_subscribe?.text = if (isSubscribe) "已訂閱" else "免費訂閱通知"
            tv_do_subscribe?.setTextColor(
                if (isSubscribe) mActivity.resources.getColor(com.lanvavio.log.R.color.color_83bfff) else mActivity.resources.getColor(
                    R.color.new_house_theme_color
                )
            )
            tv_do_subscribe?.setOnClickListener {
                if (!isSubscribe) {
                    doSubscribe(b, c)
                }
            }
        }
    }

    /**
     * Redraws the footer. Unlike the header, tapping toggles: when subscribed it asks to cancel,
     * and otherwise it subscribes at once without the dialog that the icon shows first.
     */
    private fun updateLessSubacribe(
        layout: View?,
        b: Map<String, String>?,
        c: MutableList<String>
    ) {
        if (c != null && layout != null) {
            val tv_condition =
                layout.findViewById<TextView>(R.id.tv_condition)
            val selectStr =
                c.toString().replace("[", "").replace("]", "").replace(",", "/", false)
                    .replace(
                        " ",
                        ""
                    )
            tv_condition?.text = "已選：$selectStr"
            val tv_do_subscribe =
                layout.findViewById<TextView>(R.id.tv_do_subscribe)
            tv_do_subscribe?.text = if (isSubscribe) "已訂閱" else "訂閱"
            tv_do_subscribe?.setOnClickListener {
                if (isSubscribe) {
                    showCancelSubDialog(b, c)
                } else {
                    doSubscribe(b, c)
                }
            }
        }
    }

    /**
     * A keyword search counts "7" once. A non-keyword search counts "6", plus "7" when the keyword
     * is non-empty. For example, (false, "abc") sends 6 then 7, and (false, "") sends only 6.
     */
    fun addNewHouseCount(isKeyword: Boolean, keyword: String) {
        if (isKeyword) {
            NewHouseCountUtil.addNewHouseCount(
                mActivity,
                "7",
                "",
                ""
            )
        } else {
            NewHouseCountUtil.addNewHouseCount(
                mActivity,
                "6",
                "",
                ""
            )
            if (!TextUtils.isEmpty(keyword)) {
                NewHouseCountUtil.addNewHouseCount(
                    mActivity,
                    "7",
                    "",
                    ""
                )
            }
        }
    }

    /**
     * Detaches both the header and the footer; a null adapter leaves both attached.
     */
    fun removeAllView(listAdapter: NewHouseNewListAdapter?) {
        if (mHintRecommendView != null && listAdapter != null) {
            listAdapter.removeHeaderView(mHintRecommendView!!)
        }
        if (mFootView != null && listAdapter != null) {
            listAdapter.removeFooterView(mFootView!!)
        }
    }

    fun removeRecommendHead(listAdapter: NewHouseNewListAdapter?) {
        if (mHintRecommendView != null && listAdapter != null) {
            listAdapter.removeHeaderView(mHintRecommendView!!)
        }
    }

    /**
     * Removes and then re-adds the header so it is attached exactly once. It stores the caller's
     * subscription state, then shows the subscribe box with labels only if the screen's filters
     * produce any. An empty filter map, or an activity of another type, leaves the box's
     * visibility unchanged.
     */
    fun addRecommendHead(
        listAdapter: NewHouseNewListAdapter?,
        isSubscribe: Boolean,
        subscribeId: String
    ) {
        if (mHintRecommendView != null) {
            if (listAdapter != null) {
                listAdapter.removeHeaderView(mHintRecommendView!!)
            }
            if (listAdapter != null) {
                listAdapter.addHeaderView(mHintRecommendView!!)
            }
            this.isSubscribe = isSubscribe
            this.subscribeId = subscribeId
            var filterMap: HashMap<String, String>? = HashMap()
            when (mActivity) {
                is NewHouseListActivity -> {
                    filterMap = (mActivity as NewHouseListActivity).getFilterMap()
                }
                is NewHouseHomeListActivity -> {
                    filterMap = (mActivity as NewHouseHomeListActivity).getFilterMap()
                }
                is NewHouseSecondListActivity -> {
                    filterMap = (mActivity as NewHouseSecondListActivity).filterMap
                }
            }
            if (filterMap?.isNotEmpty() == true) {
                val d = subscribeFilter(filterMap)
                val rl_subscribe =
                    mHintRecommendView!!.findViewById<RelativeLayout>(R.id.rl_subscribe)
                if (d.size > 0) {
                    rl_subscribe?.visibility = View.VISIBLE
                    updateEmptySubacribe(mHintRecommendView, filterMap, d)
                } else {
                    rl_subscribe?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Only a total under 20 does anything; 19 attaches the footer, while 20 or more neither adds
     * nor removes it. The footer is attached only when the filters produce at least one label.
     */
    fun setLessSubscribe(
        listAdapter: NewHouseNewListAdapter?,
        isSubscribe: Boolean,
        subscribeId: String,
        total: Int
    ) {
        if (total < 20) {
            this.isSubscribe = isSubscribe
            this.subscribeId = subscribeId
            var filterMap: HashMap<String, String>? = HashMap()
            when (mActivity) {
                is NewHouseListActivity -> {
                    filterMap = (mActivity as NewHouseListActivity).getFilterMap()
                }
                is NewHouseHomeListActivity -> {
                    filterMap = (mActivity as NewHouseHomeListActivity).getFilterMap()
                }
                is NewHouseSecondListActivity -> {
                    filterMap = (mActivity as NewHouseSecondListActivity).filterMap
                }
            }
            if (filterMap?.isNotEmpty() == true) {
                val b = subscribeFilter(filterMap)
                if (b.size > 0 && mFootView != null) {
                    if (listAdapter != null) {
                        listAdapter.removeFooterView(mFootView!!)
                    }
                    if (listAdapter != null) {
                        listAdapter.addFooterView(mFootView!!)
                    }
                    updateLessSubacribe(mFootView, filterMap, b)
                }
            }
        }
    }

    /**
     * Shows the icon only for a total over 20. A total of exactly 20 falls into the else branch
     * and hides the icon, and it gets no footer from setLessSubscribe either. An empty filter map
     * leaves the icon as it was.
     */
    fun setSubscribe(
        b: Boolean,
        subscribeId: String,
        total: Int
    ) {
        if (total > 20) {
            this.isSubscribe = b
            this.subscribeId = subscribeId
            var filterMap: HashMap<String, String>? = HashMap()
            when (mActivity) {
                is NewHouseListActivity -> {
                    filterMap = (mActivity as NewHouseListActivity).getFilterMap()
                }
                is NewHouseHomeListActivity -> {
                    filterMap = (mActivity as NewHouseHomeListActivity).getFilterMap()
                }
                is NewHouseSecondListActivity -> {
                    filterMap = (mActivity as NewHouseSecondListActivity).filterMap
                }
            }
            if (filterMap?.isNotEmpty() == true) {
                val d = subscribeFilter(filterMap)
                if (d.size > 0) {
                    iv_subscribe?.visibility = View.VISIBLE
                    iv_subscribe?.setBackgroundResource(
                        if (b) R.drawable.ic_newhouse_subed else R.drawable.ic_newhouse_sub
                    )
                    iv_subscribe?.setOnClickListener {
                        // The listener captures d at the time of the call and reads the current
                        // subscription state on each tap.
                        if (isSubscribe) {
                            showCancelSubDialog(filterMap, d)
                        } else {
                            showSubDialog(filterMap, d)
                        }
                    }
                } else {
                    iv_subscribe?.visibility = View.GONE
                }
            }
        } else {
            iv_subscribe?.visibility = View.GONE
        }
    }

    /**
     * Adds the hid of each row from the first visible position up to, but not including, the last
     * one; for example, first 3 and last 8 covers 3 to 7. The batch is flushed as soon as it grows
     * past 30 ids, that is on the 31st new id.
     */
    fun collect720Count(
        listAdapter: NewHouseNewListAdapter?,
        layoutManage: LinearLayoutManager?
    ) {
        if (exposureList == null) {
            exposureList = java.util.ArrayList()
        }
        if (listAdapter != null && listAdapter.data != null && layoutManage != null) {
            val firstPosition = layoutManage.findFirstVisibleItemPosition()
            val endPosition = layoutManage.findLastVisibleItemPosition()
            for (i in firstPosition until endPosition) {
                if (i >= 0 && listAdapter.data.size > i) {
                    // The cast throws if the adapter holds any element that is not a Data item
                    // within the scanned range.
                    val item = listAdapter.data[i] as NewHouseNewListBean.Data
                    if (!TextUtils.isEmpty(item.hid)) {
                        val hid = item.hid
                        if (!exposureList!!.contains(hid)) {
                            exposureList!!.add(hid)
                            if (exposureList!!.size > 30) {
                                send720Count()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends the batch as one comma-separated string, for example [a, b] becomes "a,b", then clears
     * it. A hid can therefore be reported again in a later batch.
     */
    fun send720Count() {
        if (exposureList != null && exposureList!!.size > 0) {
            var exposureStr = exposureList.toString()
            exposureStr =
                exposureStr.replace("[", "").replace("]", "").replace(" ", "")
            NewHouseCountUtil.send720Count(
                mActivity,
                "list_exposure",
                exposureStr
            )
            exposureList!!.clear()
        }
    }

    /**
     * Copies the profile fields into a map, sends them with the "list" tag and hands the same map
     * to HighScoreProvider. The Firebase click event below is logged even when bluekai_data is
     * null.
     */
    fun sendBluekaiData(bluekai_data: NewHouseNewListBean.BluekaiData?) {
        if (bluekai_data != null) {
            val map =
                HashMap<String, String>()
            map["region_id"] = bluekai_data.region_id
            map["section_id"] = bluekai_data.section_id
            map["sale_price"] = bluekai_data.sale_price
            map["rental_price"] = bluekai_data.rental_price
            map["unit_price_per_ping"] = bluekai_data.unit_price_per_ping
            map["room"] = bluekai_data.room
            map["shape"] = bluekai_data.shape
            map["mrt_city"] = bluekai_data.mrt_city
            map["mrt_line"] = bluekai_data.mrt_line
            map["tag"] = bluekai_data.tag
            map["type"] = bluekai_data.type
            map["kind"] = bluekai_data.kind
            map["page"] = bluekai_data.page
            NewHouseCountUtil.sendXinbeiGaCount(
                mActivity,
                "list",
                map
            )
            HighScoreProvider.setDataList(map)
        }
        val bundle = Bundle()
        bundle.putString("device", "android")
        FirebaseAnalytics.getInstance(mActivity).logEvent("gtm_event_onclick", bundle)
    }

    /**
     * The screen name uses Class.toString, which adds a "class " prefix: it yields "class "
     * followed by the activity's full name and then ".ConditionSearch".
     */
    fun sendGa() {
        if (isSendGa) {
            val className =
                mActivity.javaClass.toString()
            isSendGa = false
            mParams.putString(
                "screen_name",
                "$className.ConditionSearch"
            )
            GtmUtils.doSendDimension(
                mActivity,
                mParams,
                "EventMarket"
            )
        }
    }

    // Keeps at most five recently opened build ids, comma separated
    private fun saveBuildId(data: NewHouseNewListBean.Data) {
        // Under five stored ids, the new id is appended unless it is already there. At five or
        // more, the first id is dropped and the new one appended, so "a,b,c,d,e" plus f gives
        // "b,c,d,e,f". An id already present keeps its place and nothing is written. Any exception
        // is swallowed, leaving the stored value unchanged.
        try {
            val prefs = SharedPreferencesUtil(
                "BuildCache",
                mActivity
            )
            val id = data.hid
            if (TextUtils.isEmpty(id)) {
                return
            }
            val old_build_id =
                prefs.getString("build_id")
            if (TextUtils.isEmpty(old_build_id)) {
                prefs.setString("build_id", id)
            } else {
                val build_ids = old_build_id.split(",".toRegex())
                    .toTypedArray()
                if (build_ids.size < 5) {
                    var f = false
                    for (i in build_ids.indices) {
                        if (build_ids[i] == id) {
                            f = true
                            break
                        }
                    }
                    if (!f) {
                        prefs.setString("build_id", "$old_build_id,$id")
                    }
                } else {
                    var f = false
                    // Starts copying from index 1, which drops the oldest id; the break leaves the
                    // list unwritten as soon as the new id is found.
                    val sb = StringBuffer()
                    for (i in build_ids.indices) {
                        if (build_ids[i] == id) {
                            f = true
                            break
                        }
                        if (i > 0) {
                            if (i == 1) {
                                sb.append(build_ids[i])
                            } else {
                                sb.append(",${build_ids[i]}")
                            }
                        }
                    }
                    if (!f) {
                        prefs.setString("build_id", "$sb,$id")
                    }
                }
            }
        } catch (e: Exception) {}
    }

    /**
     * Runs only for the three list activities and only while a filter is active; any other
     * activity returns at once. It copies a fixed set of filter keys into the BuildCache
     * preferences, which saveBuildId also uses under its own build_id key.
     */
    private fun saveRaceParameter() {
        when (mActivity) {
            is NewHouseListActivity -> {
                if (!(mActivity as NewHouseListActivity).haveFilterCondition()) {
                    return
                }
            }
            is NewHouseHomeListActivity -> {
                if (!(mActivity as NewHouseHomeListActivity).haveFilterCondition()) {
                    return
                }
            }
            is NewHouseSecondListActivity -> {
                if (!(mActivity as NewHouseSecondListActivity).haveFilterCondition()) {
                    return
                }
            }
            else -> return
        }
        val prefs = SharedPreferencesUtil(
            "BuildCache",
            mActivity
        )
        var filterMap = HashMap<String, String>()
        when (mActivity) {
            is NewHouseListActivity -> {
                filterMap = (mActivity as NewHouseListActivity).getAllFilterMap()
            }
            is NewHouseHomeListActivity -> {
                filterMap = (mActivity as NewHouseHomeListActivity).getAllFilterMap()
            }
            is NewHouseSecondListActivity -> {
                filterMap = (mActivity as NewHouseSecondListActivity).allFilterMap
            }
        }
        // Absent keys are written as empty strings rather than skipped, so no value from an
        // earlier search survives in the preferences.
        prefs.setString(
            "regionid",
            if (filterMap.containsKey("regionid")) filterMap["regionid"] else ""
        )
        prefs.setString(
            "sectionid",
            if (filterMap.containsKey("sectionid")) filterMap["sectionid"] else ""
        )
        prefs.setString(
            "subway_id",
            if (filterMap.containsKey("subway_id")) filterMap["subway_id"] else ""
        )
        prefs.setString(
            "subway_line",
            if (filterMap.containsKey("subway_line")) filterMap["subway_line"] else ""
        )
        prefs.setString(
            "price",
            if (filterMap.containsKey("price")) filterMap["price"] else ""
        )
        prefs.setString(
            "minprice",
            if (filterMap.containsKey("minprice")) filterMap["minprice"] else ""
        )
        prefs.setString(
            "maxprice",
            if (filterMap.containsKey("maxprice")) filterMap["maxprice"] else ""
        )
        prefs.setString(
            "unitmaxprice",
            if (filterMap.containsKey("unitmaxprice")) filterMap["unitmaxprice"] else ""
        )
        prefs.setString(
            "unitminprice",
            if (filterMap.containsKey("unitminprice")) filterMap["unitminprice"] else ""
        )
        prefs.setString(
            "unitprice",
            if (filterMap.containsKey("unitprice")) filterMap["unitprice"] else ""
        )
        prefs.setString(
            "purpose",
            if (filterMap.containsKey("purpose")) filterMap["purpose"] else ""
        )
        prefs.setString(
            "room",
            if (filterMap.containsKey("room")) filterMap["room"] else ""
        )
        prefs.setString(
            "searchtype",
            if (filterMap.containsKey("searchtype")) filterMap["searchtype"] else ""
        )
        prefs.setString(
            "shape",
            if (filterMap.containsKey("shape")) filterMap["shape"] else ""
        )
        prefs.setString(
            "tag",
            if (filterMap.containsKey("tag")) filterMap["tag"] else ""
        )
        prefs.setString(
            "keywords",
            if (filterMap.containsKey("keywords")) filterMap["keywords"] else ""
        )
        prefs.setString(
            "buildstatus",
            if (filterMap.containsKey("buildstatus")) filterMap["buildstatus"] else ""
        )
    }

    /**
     * Counts ad impressions for rows while the first visible position is under 60. It scans from
     * one before the first visible position to one before the last, and looks up the view at i + 1
     * for data index i. A row counts only when that view's top y lies inside a band that trims
     * half an assumed item height from the top and bottom of the screen. Rows leaving the band are
     * reset so they count again on return. The branches share one isVisible flag, and isPlusNext
     * stops the fallback below from sending the plus event a second time.
     */
    fun sendVipCount(
        listAdapter: NewHouseNewListAdapter?,
        layoutManage: LinearLayoutManager?
    ) {
        if (listAdapter != null && listAdapter.data != null && layoutManage != null) {
            val firstPosition = layoutManage.findFirstVisibleItemPosition()
            val endPosition = layoutManage.findLastVisibleItemPosition()
            if (firstPosition < 60) {
                for (i in firstPosition - 1 until endPosition) {
                    if (i >= 0 && listAdapter.data.size > i) {
                        val item = listAdapter.data[i] as NewHouseNewListBean.Data
                        var isPlusNext = false
                        if (item.is_vip == "1" && !item.native_orderno.isNullOrEmpty()) {
                            val view = layoutManage.findViewByPosition(i + 1)
                            val rect = IntArray(2)
                            // When the view is not laid out, rect stays [0, 0], which fails the
                            // band test and marks the item not visible.
                            view?.getLocationOnScreen(rect)
                            val metrics = DisplayMetrics()
                            mActivity.windowManager?.defaultDisplay?.getMetrics(metrics)
                            val height = metrics.heightPixels
                            // At 3 px per dp, 110 dp is 330 px; with a 2000 px screen a row counts
                            // when 165 < y < 1835.
                            val dp110 = ScreenUtil.dpToPx(mActivity, 110.0f)
                            if (rect[1] > dp110 / 2 && rect[1] < height - dp110 / 2) {
                                if (!item.isVisible) {
                                    item.isVisible = true
                                    item.event_show?.let {
                                        if (!it.isNullOrEmpty()) AdUtil.addAdCount(
                                            mActivity,
                                            item.event_show
                                        )
                                    }
                                    NewGaUtils.doSendEvent(
                                        mActivity,
                                        "廣告瀏覽-Union",
                                        "${item.region}-列表頁VIP置頂",
                                        item.native_orderno
                                    )

                                    if (item.is_plus == "1" && !item.plus_orderno.isNullOrEmpty()) {
                                        NewGaUtils.doSendEvent(
                                            mActivity,
                                            "廣告瀏覽-Union",
                                            "${item.region}-列表plus",
                                            item.plus_orderno
                                        )
                                        isPlusNext = true
                                    }
                                }
                            } else {
                                item.isVisible = false
                            }
                        }
                        if (item.is_package == "1") {
                            val view = layoutManage.findViewByPosition(i + 1)
                            val rect = IntArray(2)
                            view?.getLocationOnScreen(rect)
                            val metrics = DisplayMetrics()
                            mActivity.windowManager?.defaultDisplay?.getMetrics(metrics)
                            val height = metrics.heightPixels
                            val dp110 = ScreenUtil.dpToPx(mActivity, 110.0f)
                            if (rect[1] > dp110 / 2 && rect[1] < height - dp110 / 2) {
                                if (!item.isVisible) {
                                    item.isVisible = true

                                    item.event_show?.let {
                                        if (!it.isNullOrEmpty()) AdUtil.addAdCount(
                                            mActivity,
                                            item.event_show
                                        )
                                    }
                                    NewGaUtils.doSendEvent(
                                        mActivity,
                                        "廣告瀏覽-Union",
                                        "${item.region}-列表頁更新包",
                                        item.hid
                                    )

                                    if (item.is_plus == "1" && !item.plus_orderno.isNullOrEmpty()) {
                                        NewGaUtils.doSendEvent(
                                            mActivity,
                                            "廣告瀏覽-Union",
                                            "${item.region}-列表plus",
                                            item.plus_orderno
                                        )
                                        isPlusNext = true
                                    }
                                }
                            } else {
                                item.isVisible = false
                            }
                        }
                        if (item.is_bid == "1") {
                            val view = layoutManage.findViewByPosition(i + 1)
                            val rect = IntArray(2)
                            view?.getLocationOnScreen(rect)
                            val metrics = DisplayMetrics()
                            mActivity.windowManager?.defaultDisplay?.getMetrics(metrics)
                            val height = metrics.heightPixels
                            val dp110 = ScreenUtil.dpToPx(mActivity, 110.0f)
                            if (rect[1] > dp110 / 2 && rect[1] < height - dp110 / 2) {
                                if (!item.isVisible) {
                                    item.isVisible = true

                                    item.event_show?.let {
                                        if (!it.isNullOrEmpty()) AdUtil.addAdCount(
                                            mActivity,
                                            item.event_show
                                        )
                                    }
                                    NewGaUtils.doSendEvent(
                                        mActivity,
                                        "廣告瀏覽-Union",
                                        "${item.region}-位置${item.bid_position}",
                                        "H-${item.hid}"
                                    )

                                    if (item.is_plus == "1" && !item.plus_orderno.isNullOrEmpty()) {
                                        NewGaUtils.doSendEvent(
                                            mActivity,
                                            "廣告瀏覽-Union",
                                            "${item.region}-列表plus",
                                            item.plus_orderno
                                        )
                                        isPlusNext = true
                                    }
                                }
                            } else {
                                item.isVisible = false
                            }
                        }
                        if (!item.lovely?.items.isNullOrEmpty()) {
                            val view = layoutManage.findViewByPosition(i + 1)
                            val rect = IntArray(2)
                            view?.getLocationOnScreen(rect)
                            val metrics = DisplayMetrics()
                            mActivity.windowManager?.defaultDisplay?.getMetrics(metrics)
                            val height = metrics.heightPixels
                            val dp110 = ScreenUtil.dpToPx(mActivity, 110.0f)
                            if (rect[1] > dp110 / 2 && rect[1] < height - dp110 / 2) {
                                if (!item.isVisible) {
                                    item.isVisible = true

                                    // The house position comes from the adapter's housePosition
                                    // map keyed by the data index as text, defaulting to 0; the
                                    // adapter then sends its own per-house counts.
                                    val pos =
                                        if (listAdapter.housePosition?.containsKey("$i") == true) listAdapter.housePosition["$i"] as Int else 0
                                    listAdapter.sendHouseCount(pos, item.lovely.items)

                                    if (item.is_plus == "1" && !item.plus_orderno.isNullOrEmpty()) {
                                        NewGaUtils.doSendEvent(
                                            mActivity,
                                            "廣告瀏覽-Union",
                                            "${item.region}-列表plus",
                                            item.plus_orderno
                                        )
                                        isPlusNext = true
                                    }
                                }
                            } else {
                                item.isVisible = false
                            }
                        }
                        if (!item.list_ad.isNullOrEmpty()) {
                            val view = layoutManage.findViewByPosition(i + 1)
                            val rect = IntArray(2)
                            view?.getLocationOnScreen(rect)
                            val metrics = DisplayMetrics()
                            mActivity.windowManager?.defaultDisplay?.getMetrics(metrics)
                            val height = metrics.heightPixels
                            var dp = ScreenUtil.dpToPx(mActivity, 110.0f)
                            // A single list ad uses a taller 175 dp band than the default 110 dp.
                            if (item.list_ad.size == 1) {
                                dp = ScreenUtil.dpToPx(mActivity, 175.0f)
                            }
                            val ad = item.list_ad[0]
                            if (rect[1] > dp / 2 && rect[1] < height - dp / 2) {
                                if (!item.isVisible) {
                                    item.isVisible = true

                                    item.event_show?.let {
                                        if (!it.isNullOrEmpty()) AdUtil.addAdCount(
                                            mActivity,
                                            item.event_show
                                        )
                                    }
                                    NewGaUtils.doSendEvent(
                                        mActivity,
                                        "廣告瀏覽-Union",
                                        "${ad.region_name}-${ad.position_name}",
                                        ad.order_number
                                    )

                                    if (item.is_plus == "1" && !item.plus_orderno.isNullOrEmpty()) {
                                        NewGaUtils.doSendEvent(
                                            mActivity,
                                            "廣告瀏覽-Union",
                                            "${item.region}-列表plus",
                                            item.plus_orderno
                                        )
                                        isPlusNext = true
                                    }
                                }
                            } else {
                                item.isVisible = false
                            }
                        }
                        if (!item.clue_ad.isNullOrEmpty()) {
                            val view = layoutManage.findViewByPosition(i + 1)
                            val rect = IntArray(2)
                            view?.getLocationOnScreen(rect)
                            val metrics = DisplayMetrics()
                            mActivity.windowManager?.defaultDisplay?.getMetrics(metrics)
                            val height = metrics.heightPixels
                            // Clue ads use 180 dp, or 260 dp when the first ad's region_id is "8"
                            // and its type is "1"; only the first clue ad is reported.
                            var dp = ScreenUtil.dpToPx(mActivity, 180.0f)
                            if (item.clue_ad[0].region_id == "8" && item.clue_ad[0].type == "1") {
                                dp = ScreenUtil.dpToPx(mActivity, 260.0f)
                            }
                            val ad = item.clue_ad[0]
                            if (rect[1] > dp / 2 && rect[1] < height - dp / 2) {
                                if (!item.isVisible) {
                                    item.isVisible = true

                                    item.event_show?.let {
                                        if (!it.isNullOrEmpty()) AdUtil.addAdCount(
                                            mActivity,
                                            item.event_show
                                        )
                                    }
                                    NewGaUtils.doSendEvent(
                                        mActivity,
                                        "廣告瀏覽-Union",
                                        "${ad.region_name}-${ad.position_name}",
                                        ad.order_number
                                    )

                                    if (item.is_plus == "1" && !item.plus_orderno.isNullOrEmpty()) {
                                        NewGaUtils.doSendEvent(
                                            mActivity,
                                            "廣告瀏覽-Union",
                                            "${item.region}-列表plus",
                                            item.plus_orderno
                                        )
                                        isPlusNext = true
                                    }
                                }
                            } else {
                                item.isVisible = false
                            }
                        }
                        // Sends the plus event on its own only when no branch above already sent
                        // it in this pass.
                        if (!isPlusNext && item.is_plus == "1") {
                            val view = layoutManage.findViewByPosition(i + 1)
                            val rect = IntArray(2)
                            view?.getLocationOnScreen(rect)
                            val metrics = DisplayMetrics()
                            mActivity.windowManager?.defaultDisplay?.getMetrics(metrics)
                            val height = metrics.heightPixels
                            val dp110 = ScreenUtil.dpToPx(mActivity, 110.0f)
                            if (rect[1] > dp110 / 2 && rect[1] < height - dp110 / 2) {
                                if (!item.isVisible) {
                                    item.isVisible = true

                                    item.event_show?.let {
                                        if (!it.isNullOrEmpty()) AdUtil.addAdCount(
                                            mActivity,
                                            item.event_show
                                        )
                                    }

                                    if (!item.plus_orderno.isNullOrEmpty()) {
                                        NewGaUtils.doSendEvent(
                                            mActivity,
                                            "廣告瀏覽-Union",
                                            "${item.region}-列表plus",
                                            item.plus_orderno
                                        )
                                    }
                                }
                            } else {
                                item.isVisible = false
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Counts the news entry rows while the first visible position is under 30. It uses the full
     * 150 dp as the top margin and the full screen height as the bottom limit, not half-heights,
     * so at 3 px per dp and 2000 px tall a row counts when 450 < y < 2000.
     */
    fun sendNewsCount(
        listAdapter: NewHouseNewListAdapter?,
        layoutManage: LinearLayoutManager?
    ) {
        if (listAdapter != null && listAdapter.data != null && layoutManage != null) {
            val firstPosition = layoutManage.findFirstVisibleItemPosition()
            val endPosition = layoutManage.findLastVisibleItemPosition()
            if (firstPosition < 30) {
                for (i in firstPosition - 1 until endPosition) {
                    if (i >= 0 && listAdapter.data.size > i) {
                        val item = listAdapter.data[i] as NewHouseNewListBean.Data
                        if (item.news_list != null && item.news_list.item != null && item.news_list.item
                            .size > 0
                        ) {
                            val view = layoutManage.findViewByPosition(i + 1)
                            val rect = IntArray(2)
                            view?.getLocationOnScreen(rect)
                            val metrics = DisplayMetrics()
                            mActivity.windowManager?.defaultDisplay?.getMetrics(metrics)
                            val height = metrics.heightPixels
                            val dp = ScreenUtil.dpToPx(mActivity, 150.0f)
                            if (rect[1] > dp && rect[1] < height) {
                                if (!item.isVisible) {
                                    item.isVisible = true
                                    NewsUtil.sendNewsEntranceCount(
                                        mActivity,
                                        "build_list-news",
                                        "_exposure"
                                    )
                                }
                            } else {
                                item.isVisible = false
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Arms the one-shot flag that sendGa checks and clears.
     */
    fun setIsSendGa(isSendGa: Boolean) {
        this.isSendGa = isSendGa
    }

    /**
     * Only the first matching source branch sends, so whereFrom "splash" wins over any fromWhere
     * value. fromWhere "splash" is checked last. The action type and category are sent separately
     * as "type_category" whenever both are set.
     */
    fun sendStatisticsBehavior(
        fromWhere: String,
        whereFrom: String,
        act_device_type: String,
        act_device_category: String
    ) {
        if (TextUtil.isNotNull(whereFrom) && whereFrom == "splash") {
            StatisticsDeviceUtils.statisticsDevice(mActivity, "housing_hOpenScreen")
        } else if (TextUtil.isNotNull(fromWhere) && fromWhere == "home") {
            StatisticsDeviceUtils.statisticsDevice(mActivity, "housing_hHousingList")
        } else if (TextUtil.isNotNull(fromWhere) && fromWhere == "hMapLookRoom") {
            StatisticsDeviceUtils.statisticsDevice(mActivity, "housing_hMapLookRoom")
        } else if (TextUtil.isNotNull(whereFrom) && whereFrom == "prefecture") {
            StatisticsDeviceUtils.statisticsDevice(mActivity, "housing_hHousingPrefecture")
        } else if (TextUtil.isNotNull(whereFrom) && whereFrom == "hNewsPrefecture") {
            StatisticsDeviceUtils.statisticsDevice(mActivity, "housing_hNewsPrefecture")
        } else if (TextUtil.isNotNull(fromWhere) && fromWhere == "hGuessingInterest") {
            StatisticsDeviceUtils.statisticsDevice(mActivity, "housing_hGuessingInterest")
        } else if (TextUtil.isNotNull(whereFrom) && "sale_list" == whereFrom) {
            StatisticsDeviceUtils.statisticsDevice(mActivity, "housing_hSaleList")
        } else if (TextUtil.isNotNull(whereFrom) && "sale_detail" == whereFrom) {
            StatisticsDeviceUtils.statisticsDevice(mActivity, "housing_hSaleDetails")
        } else if (TextUtil.isNotNull(whereFrom) && whereFrom == "hBrowseNews") {
            StatisticsDeviceUtils.statisticsDevice(mActivity, "housing_hBrowseNews")
        } else if (TextUtil.isNotNull(whereFrom) && whereFrom == "hNewsOther") {
            StatisticsDeviceUtils.statisticsDevice(mActivity, "housing_hNewsOther")
        } else if (TextUtil.isNotNull(fromWhere) && fromWhere == "splash") {
            StatisticsDeviceUtils.statisticsDevice(mActivity, "housing_hOpenScreen")
        }
        if (TextUtil.isNotNull(act_device_type) && TextUtil.isNotNull(act_device_category)) {
            StatisticsDeviceUtils.statisticsDevice(mActivity, "${act_device_type}_$act_device_category")
        }
    }

    /**
     * Resets isVisible for the rows from the first visible position up to, but not including, the
     * last, so the next sendVipCount or sendNewsCount counts them again. The same 60 cutoff
     * applies, but unlike sendVipCount it starts at the first visible position, not one before it.
     */
    fun clearVipCount(
        listAdapter: NewHouseNewListAdapter?,
        layoutManage: LinearLayoutManager?
    ) {
        if (listAdapter != null && listAdapter.data != null && layoutManage != null) {
            val firstPosition = layoutManage.findFirstVisibleItemPosition()
            val endPosition = layoutManage.findLastVisibleItemPosition()
            if (firstPosition < 60) {
                for (i in firstPosition until endPosition) {
                    if (i >= 0 && listAdapter.data.size > i) {
                        (listAdapter.data[i] as NewHouseNewListBean.Data).isVisible = false
                    }
                }
            }
        }
    }

}
