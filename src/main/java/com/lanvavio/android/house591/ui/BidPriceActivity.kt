/*
 * Shows the featured-recommendation bidding screen for one house, where the user enters separate
 * PC and mobile bid amounts and pays for them. getBidData loads the current round, minimum price,
 * existing bids, ranks and balance from the server and fills the two price fields. checkPrice
 * validates each field and asks getBidRange for a live rank. checkButtonStatus turns the results
 * into the bidTag gate that sengBid needs before it submits. All methods share the activity fields
 * set by the load, so the load must finish before validation and submission give meaningful
 * results, and onNewIntent resets that state and loads again.
 */
package com.lanvavio.android.house591.ui

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.base.BaseApplication
import com.lanvavio.android.house591.entity.House
import com.lanvavio.android.house591.interfaces.CommonResultCallBack
import com.lanvavio.android.house591.util.HttpHelper
import com.lanvavio.android.house591.util.KeyboardStateObserver
import com.lanvavio.android.house591.util.NewGaUtils
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.lanvavio.android.house591.util.UtilsBigDecimal
import com.lanvavio.android.house591.widget.HeadManage
import com.lanvavio.android.house591.widget.ToastUtil
import com.lanvavio.android.newhouse.model.JSONAnalyze
import com.lanvavio.log.ALog
import com.android.dialog.CustomDialog
import java.util.HashMap
import java.util.IdentityHashMap

/**
 * 精選推薦
 */
class BidPriceActivity : BaseActivity(), View.OnFocusChangeListener {
    /**
     * The house passed in the "house" extra; its post id goes into every request and its code
     * decides type.
     */
    private var house: House? = null                            //房源
    /**
     * Stays 0 until getBidData parses bid_min_price from the server, so before then checkPrice
     * accepts any non-negative multiple of 5.
     */
    private var bid_min_price = 0                               //最低出價
    /**
     * Taken from the current round in getBidData and shown only in the success dialog as the time
     * results are announced.
     */
    private var bid_end_time = ""                               //開標時間
    /**
     * Written only by checkButtonStatus and read only by sengBid, so the pay button does nothing
     * until a check has passed.
     */
    private var bidTag = 0                                      // 0 不可以繼續, 1 可以繼續
    /**
     * Becomes true when the server reports an existing PC or mobile bid, and switches
     * checkButtonStatus into the rules that block resubmitting an unchanged or partly cleared bid.
     */
    private var isModifyBid: Boolean = false
    /**
     * 0 means no earlier bid on that side; otherwise checkButtonStatus compares the field's
     * current integer value with it.
     */
    private var pcOldPrice = 0          //已出過價的原始pc價格
    private var mobileOldPrice = 0      //已出過價的原始手機價格


    /**
     * Id of the current bidding round from data.bid.now.id, sent with both the rank query and the
     * submission.
     */
    private var bid_id = ""
    /**
     * Request category sent to the server, "2" unless the house code selects another value.
     */
    private var type = "2"


    /**
     * The house and type are set before initView and getBidData because the load request needs the
     * post id and type.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE) //無title
        setContentView(R.layout.activity_bid_price)
        StatusBarSpecial.applyStatusBarStyle(this)
        StatusBarSpecial.applyViewTop(this)

        if (null != intent && null != intent.extras) {
            val bundle = intent.extras
            house = bundle!!.getSerializable("house") as House
        }
        // Letters are tested in the order R, S, D, H and the first match wins, so a code
        // containing both S and H gets "2"; a code with none of them keeps the default "2".
        house?.let {
            if(it.houseCode.contains("R")){
                type = "1"
            }else if(it.houseCode.contains("S")){
                type = "2"
            }else if(it.houseCode.contains("D")){
                type = "6"
            }else if(it.houseCode.contains("H")){
                type = "8"
            }
        }
        initView()
        getBidData()

        // Both fields are still empty here because the load answers later, so the reference lines
        // start at the zero-per-day text.
        val et_pc_price: EditText? = findViewById(R.id.et_pc_price)
        if (null != et_pc_price && et_pc_price.length() == 0) {
            findViewById<TextView>(R.id.tv_pc_reference_price)?.let {
                it.text = "0.00元/天，提升3~9倍瀏覽數"
            }
        }

        val et_mobile_price: EditText? = findViewById(R.id.et_mobile_price)
        if (null != et_mobile_price && et_mobile_price.length() == 0) {
            findViewById<TextView>(R.id.tv_mobile_reference_price)?.let {
                it.text = "0.00元/天，提升3~9倍瀏覽數"
            }
        }


        // This watcher only restores the placeholder when the field is emptied; for non-empty
        // edits the reference text changes only when checkPrice runs on focus loss or keyboard
        // hide.
        findViewById<EditText>(R.id.et_mobile_price)?.let {
            it.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    val et_mobile_price: EditText? = findViewById(R.id.et_mobile_price)
                    if (null != et_mobile_price && et_mobile_price.length() == 0) {
                        findViewById<TextView>(R.id.tv_mobile_reference_price)?.let {
                            it.text = "0.00元/天，提升3~9倍瀏覽數"
                        }
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
            })
        }
        findViewById<EditText>(R.id.et_pc_price)?.let {
            it.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    val et_pc_price: EditText? = findViewById(R.id.et_pc_price)
                    if (null != et_pc_price && et_pc_price.length() == 0) {
                        findViewById<TextView>(R.id.tv_pc_reference_price)?.let {
                            it.text = "0.00元/天，提升3~9倍瀏覽數"
                        }
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
        }

    }

    //獲取精選推薦
    private var price_str_pc = ""
    private var price_str_mobile = ""
    /**
     * The guide-price strings are reset before appending, so a reload through onNewIntent does not
     * add to the previous round's list.
     */
    private fun getBidData() {
        house?.let {
            price_str_pc = ""
            price_str_mobile = ""
            val map = HashMap<String, String>()
            map["post_id"] = it.housePostId.toString()
            map["access_token"] = BaseApplication.getInstance()?.houseUserInfo?.accessToken.toString()
            map["type"] = type
            HttpHelper.getUrlCommon(
                this@BidPriceActivity,
                "https://www.listing-site.example/home/bid/getHouseBidData",
                map,
                object : CommonResultCallBack() {
                    override fun onSuccess(result: String) {
                        try {
                            val jsonObject = JSONAnalyze.getJSONObject(result)
                            val status = JSONAnalyze.getJSONValue(jsonObject, "status")
                            // Only status "1" fills the screen; any other status shows the
                            // server's msg as a toast and leaves the fields as they are.
                            if (!TextUtils.isEmpty(status) && status == "1") {
                                // 成功
                                val dataobj = JSONAnalyze.getJSONObject(jsonObject, "data")
                                val bid = JSONAnalyze.getJSONObject(dataobj, "bid")
                                //最大曝光天数
                                val max_expo_day = JSONAnalyze.getJSONValue(dataobj, "bid_max_expo_day")
                                //最低出價
                                val min_price = JSONAnalyze.getJSONValue(dataobj, "bid_min_price")
                                ALog.e("=====bid_min_price","======="+min_price)
                                // A missing or non-numeric minimum leaves bid_min_price at its
                                // previous value instead of aborting the rest of the parse.
                                try{
                                    bid_min_price = min_price.toInt()
                                }catch (e: Exception){
                                }

                                //當期資訊
                                val now = JSONAnalyze.getJSONObject(bid, "now")
                                val expo_start_time_en = JSONAnalyze.getJSONValue(now, "expo_start_time_en")
                                val expo_end_time_en = JSONAnalyze.getJSONValue(now, "expo_end_time_en")
                                bid_end_time = JSONAnalyze.getJSONValue(now, "bid_end_time")

                                findViewById<TextView>(R.id.tv_bid_time)?.let {
                                    // With max_expo_day "7" and start and end texts A and B, the
                                    // label reads "7天( A~B )".
                                    it.text = max_expo_day + "天( " + expo_start_time_en + "~" + expo_end_time_en + " )"
                                }
                                //綁定物件
                                findViewById<TextView>(R.id.tv_bid_house)?.let {
                                    it.text = JSONAnalyze.getJSONValue(dataobj,"house_bind")
                                }
                                //綁定地區
                                findViewById<TextView>(R.id.tv_bid_region)?.let {
                                    it.text = JSONAnalyze.getJSONValue(dataobj,"house_bind_new") + ",您的物件在符合匹配條件的列表頁,始終優先曝光"
                                }

                                bid_id = JSONAnalyze.getJSONValue(now, "id")

                                val bid_rem_money_pc = JSONAnalyze.getJSONObject(dataobj, "bid_rem_money_pc")
                                val guide_price = JSONAnalyze.getJSONArray(bid_rem_money_pc, "guide_price")
                                // Guide prices are joined with a leading comma that is then cut
                                // off; moneys 300 and 500 build ",300,500" and end as "300,500".
                                // An empty array leaves the string empty.
                                if (guide_price.length() > 0) {
                                    for (i in 0 until guide_price.length()) {
                                        val item = JSONAnalyze.getJSONObject(guide_price, i)
                                        val money = JSONAnalyze.getJSONValue(item, "money")
                                        price_str_pc += "," + money
                                    }
                                    price_str_pc = price_str_pc.substring(1, price_str_pc.length)
                                }
                                val bid_rem_money_mobile = JSONAnalyze.getJSONObject(dataobj, "bid_rem_money_mobile")
                                val mobile_price = JSONAnalyze.getJSONArray(bid_rem_money_mobile, "guide_price")
                                if (mobile_price.length() > 0) {
                                    for (i in 0 until mobile_price.length()) {
                                        val item = JSONAnalyze.getJSONObject(mobile_price, i)
                                        val money = JSONAnalyze.getJSONValue(item, "money")
                                        price_str_mobile += "," + money
                                    }
                                    price_str_mobile = price_str_mobile.substring(1, price_str_mobile.length)
                                }


                                val bid_data_pc = JSONAnalyze.getJSONObject(dataobj, "bid_data_pc")
                                val pc = JSONAnalyze.getJSONObject(bid_data_pc, "now")
                                val pc_money = JSONAnalyze.getJSONValue(pc, "bid_money")
                                val pc_rank = JSONAnalyze.getJSONValue(pc, "rank")
                                val pc_bid_times = JSONAnalyze.getJSONValue(pc, "bid_times")
                                // A bid_times of "0" disables the PC field and greys it, so the
                                // user cannot enter a PC bid this round.
                                if (pc_bid_times == "0") {
                                    findViewById<EditText>(R.id.et_pc_price).isEnabled = false
                                    findViewById<EditText>(R.id.et_pc_price).setBackgroundResource(R.drawable.bg_conner_f5f5f5)
                                }

                                // A non-"0" bid_money means a PC bid already exists. It is put in
                                // the field with the cursor at the end and remembered as
                                // pcOldPrice, and the daily reference is the money divided by 7,
                                // so 700 shows 100 per day.
                                if (pc_money != "0") {
                                    findViewById<EditText>(R.id.et_pc_price)?.setText(pc_money)
                                    findViewById<EditText>(R.id.et_pc_price)?.setSelection(findViewById<EditText>(R.id.et_pc_price)?.text.toString().length)
                                    // toInt throws on a non-numeric money, which jumps to the
                                    // outer catch and skips every later step of this parse,
                                    // including the mobile side and checkButtonStatus.
                                    pcOldPrice = pc_money.toInt()
                                    isModifyBid = true

                                    val examp = UtilsBigDecimal.div(pc_money.toDouble(), 7.toDouble())
                                    findViewById<TextView>(R.id.tv_pc_reference_price)?.let {
                                        it.text = examp.toString() + "元/天，提升3~9倍瀏覽數"
                                    }

                                    // checkPrice here shows the validation state for the loaded
                                    // value and also sends a rank request for it.
                                    if (findViewById<EditText>(R.id.et_pc_price).length() > 0) {
                                        checkPrice(
                                            "1",
                                            findViewById(R.id.et_pc_price),
                                            findViewById(R.id.ll_pc_msg),
                                            findViewById(R.id.tv_pc_error),
                                            findViewById(R.id.tv_pc_range)
                                        )
                                    }
                                }
                                // The rank from the load is shown first; a later getBidRange
                                // answer for the same side overwrites it.
                                if (pc_rank != "0") {
                                    findViewById<TextView>(R.id.tv_pc_range)?.let {
                                        it.text = "當前排名：${pc_rank}位"
                                    }
                                }


                                val bid_data_mobile = JSONAnalyze.getJSONObject(dataobj, "bid_data_mobile")
                                val mobile = JSONAnalyze.getJSONObject(bid_data_mobile, "now")
                                val mobile_money = JSONAnalyze.getJSONValue(mobile, "bid_money")
                                val mobile_rank = JSONAnalyze.getJSONValue(mobile, "rank")
                                val mobile_bid_times = JSONAnalyze.getJSONValue(mobile, "bid_times")
                                if (mobile_bid_times == "0") {
                                    findViewById<EditText>(R.id.et_mobile_price).isEnabled = false
                                    findViewById<EditText>(R.id.et_mobile_price).setBackgroundResource(R.drawable.bg_conner_f5f5f5)
                                }

                                // Mobile side, same steps as the PC block: fill the field,
                                // remember mobileOldPrice, show money divided by 7 and validate.
                                if (mobile_money != "0") {
                                    findViewById<EditText>(R.id.et_mobile_price)?.setText(mobile_money)
                                    findViewById<EditText>(R.id.et_mobile_price)?.setSelection(findViewById<EditText>(R.id.et_mobile_price)?.text.toString().length)
                                    mobileOldPrice = mobile_money.toString().toInt()
                                    isModifyBid = true
                                    val examp = UtilsBigDecimal.div(mobile_money.toDouble(), 7.toDouble())
                                    findViewById<TextView>(R.id.tv_mobile_reference_price)?.let {
                                        it.text = examp.toString() + "元/天，提升3~9倍瀏覽數"
                                    }

                                    if (findViewById<EditText>(R.id.et_mobile_price).length() > 0) {
                                        checkPrice(
                                            "2",
                                            findViewById(R.id.et_mobile_price),
                                            findViewById(R.id.ll_mobile_msg),
                                            findViewById(R.id.tv_mobile_error),
                                            findViewById(R.id.tv_mobile_range)
                                        )
                                    }
                                }
                                if (mobile_rank != "0") {
                                    findViewById<TextView>(R.id.tv_mobile_range)?.let {
                                        it.text = "當前排名：${mobile_rank}位"
                                    }
                                }


                                val user_balance = JSONAnalyze.getJSONObject(dataobj, "user_balance")
                                val account = JSONAnalyze.getJSONValue(user_balance, "account")
                                val bid_send = JSONAnalyze.getJSONValue(user_balance, "bid_send")
                                // The gift-point part is added only when bid_send is non-empty and
                                // not "0"; otherwise only the account balance is shown.
                                if (null != bid_send && bid_send.isNotEmpty() && bid_send != "0")
                                    findViewById<TextView>(R.id.tv_user_money)?.text = "賬戶餘額：${account}元  贈送點數：${bid_send}元"
                                else
                                    findViewById<TextView>(R.id.tv_user_money)?.text = "賬戶餘額：${account}元"


                                // Runs after both fields and both old prices are set, so the
                                // button state reflects what the server returned.
                                checkButtonStatus()

                                // A rank is requested only for a side that already holds a bid,
                                // using the guide-price string built above for that side.
                                if ("0" != pc_money) {
                                    if(pc_money.toInt() >= bid_min_price){
                                        getBidRange("1", pc_money, findViewById(R.id.tv_pc_range), price_str_pc)
                                    }
                                }

                                if ("0" != mobile_money) {
                                    if(mobile_money.toInt() >= bid_min_price){
                                        getBidRange("2", mobile_money, findViewById(R.id.tv_mobile_range), price_str_mobile)
                                    }
                                }


                            } else {
                                // 失敗
                                val msg = JSONAnalyze.getJSONValue(jsonObject, "msg")
                                ToastUtil.showBaseToast(this@BidPriceActivity, msg)
                            }

                        } catch (e: Exception) {
                        }

                    }
                })
        }
    }

    //獲取當前排名
    private fun getBidRange(tag: String, money: String, b: TextView?, price_str: String) {
        // Sends one amount for one side (tag "1" PC, "2" mobile) together with that side's guide
        // prices and writes the returned rank into b. Nothing happens without a house. Answers
        // arrive asynchronously, so when several requests run, the last one to answer decides the
        // text.
        house?.let {
            val map = HashMap<String, String>()
            map["bid_id"] = bid_id
            map["type"] = type
            map["bid_money"] = money
            map["bid_type"] = tag
            map["post_id"] = it.housePostId.toString()
            map["access_token"] = BaseApplication.getInstance()?.houseUserInfo?.accessToken.toString()
            map["price_str"] = price_str
            HttpHelper.postUrlCommon(
                this@BidPriceActivity,
                "https://www.listing-site.example/home/bid/getBidPriceRank",
                map,
                object : CommonResultCallBack() {
                    override fun onSuccess(result: String) {
                        try {
                            val jsonObject = JSONAnalyze.getJSONObject(result)
                            val status = JSONAnalyze.getJSONValue(jsonObject, "status")
                            // On failure the server message is toasted and the rank text keeps its
                            // previous value.
                            if (!TextUtils.isEmpty(status) && status == "1") {
                                // 成功
                                val rank = JSONAnalyze.getJSONValue(jsonObject, "rank")
                                b?.let {
                                    it.text = "當前排名：${rank}位"
                                }
                            } else {
                                // 失敗
                                val msg = JSONAnalyze.getJSONValue(jsonObject, "msg")
                                ToastUtil.showBaseToast(this@BidPriceActivity, msg)
                            }
                        } catch (e: Exception) {
                        }
                    }
                })
        }
    }

    //控制"立即支付"按鍵狀態
    private fun checkButtonStatus() {
        // When editing an existing bid, each block below can end the method early with the button
        // greyed and bidTag 0; only when none matches does the general check further down run.
        if (isModifyBid) {
            // Clearing a side that already had a bid blocks payment, so an existing bid cannot be
            // removed by emptying its field.
            if (pcOldPrice != 0) {
                val pcPrice = findViewById<EditText>(R.id.et_pc_price)?.text.toString().trim()
                if (pcPrice.isEmpty()) {
                    findViewById<TextView>(R.id.tv_pay)?.let {
                        it.setBackgroundResource(R.drawable.bg_conner_ffbc75)
                    }
                    bidTag = 0
                    return
                }
            }

            if (mobileOldPrice != 0) {
                val mobilePrice = findViewById<EditText>(R.id.et_mobile_price)?.text.toString().trim()
                if (mobilePrice.isEmpty()) {
                    findViewById<TextView>(R.id.tv_pay)?.let {
                        it.setBackgroundResource(R.drawable.bg_conner_ffbc75)
                    }
                    bidTag = 0
                    return
                }
            }

            // Only a PC bid existed: if the mobile field is empty and the PC value still equals
            // the old one, e.g. old 700 and field "700", there is nothing new to pay for.
            if (pcOldPrice != 0 && mobileOldPrice == 0) {
                val mobilePrice = findViewById<EditText>(R.id.et_mobile_price)?.text.toString().trim()
                val pcPrice = findViewById<EditText>(R.id.et_pc_price)?.text.toString().trim()
                if (mobilePrice.isEmpty() && pcPrice.isNotEmpty() && pcOldPrice == findViewById<EditText>(R.id.et_pc_price)?.text.toString().toIntOrNull()) {
                    findViewById<TextView>(R.id.tv_pay)?.let {
                        it.setBackgroundResource(R.drawable.bg_conner_ffbc75)
                    }
                    bidTag = 0
                    return
                }
            }

            // Mirror case for an earlier mobile-only bid with the PC field empty and the mobile
            // value unchanged.
            if (pcOldPrice == 0 && mobileOldPrice != 0) {
                val pcPrice = findViewById<EditText>(R.id.et_pc_price)?.text.toString().trim()
                val mobilePrice = findViewById<EditText>(R.id.et_mobile_price)?.text.toString().trim()
                if (pcPrice.isEmpty() && mobilePrice.isNotEmpty() && mobileOldPrice == findViewById<EditText>(R.id.et_mobile_price)?.text.toString().toIntOrNull()) {
                    findViewById<TextView>(R.id.tv_pay)?.let {
                        it.setBackgroundResource(R.drawable.bg_conner_ffbc75)
                    }
                    bidTag = 0
                    return
                }
            }

            // Both sides had bids and both fields still hold their old values, so payment stays
            // blocked.
            if (pcOldPrice != 0 && mobileOldPrice != 0) {
                val pcPrice = findViewById<EditText>(R.id.et_pc_price)?.text.toString().trim()
                if (pcPrice.isNotEmpty() && pcOldPrice == findViewById<EditText>(R.id.et_pc_price)?.text.toString().toIntOrNull()) {
                    val mobilePrice = findViewById<EditText>(R.id.et_mobile_price)?.text.toString().trim()
                    if (mobilePrice.isNotEmpty() && mobileOldPrice == findViewById<EditText>(R.id.et_mobile_price)?.text.toString().toIntOrNull()) {
                        findViewById<TextView>(R.id.tv_pay)?.let {
                            it.setBackgroundResource(R.drawable.bg_conner_ffbc75)
                        }
                        bidTag = 0
                        return
                    }
                }

            }
        }

        // General rule: at least one field must be non-empty and both fields must pass checkPrice;
        // an empty field passes, so PC "700" with mobile empty enables the button when 700 is
        // valid.
        val pcPrice = findViewById<EditText>(R.id.et_pc_price)?.text.toString().trim()
        val mobilePrice = findViewById<EditText>(R.id.et_mobile_price)?.text.toString().trim()

        if (pcPrice.isNotEmpty() || mobilePrice.isNotEmpty()) {
            // Both checks also redraw their error or message rows and send a rank request for each
            // valid non-empty field, so this call has network side effects.
            if (checkPrice(
                    "1",
                    findViewById(R.id.et_pc_price),
                    findViewById(R.id.ll_pc_msg),
                    findViewById(R.id.tv_pc_error),
                    findViewById(R.id.tv_pc_range)
                )
                && checkPrice(
                    "2",
                    findViewById(R.id.et_mobile_price),
                    findViewById(R.id.ll_mobile_msg),
                    findViewById(R.id.tv_mobile_error),
                    findViewById(R.id.tv_mobile_range)
                )
            ) {
                findViewById<TextView>(R.id.tv_pay)?.let {
                    it.setBackgroundResource(R.drawable.ripple_bg_base)
                }
                bidTag = 1
                return
            }
        }

        // Reached when both fields are empty or either check fails.
        findViewById<TextView>(R.id.tv_pay)?.let {
            it.setBackgroundResource(R.drawable.bg_conner_ffbc75)
        }
        bidTag = 0

    }

    /**
     * Builds the title bar and attaches the focus, keyboard and pay listeners; it runs before
     * getBidData fills the fields.
     */
    private fun initView() {
        val headManage = HeadManage(this@BidPriceActivity)
        headManage.setTitle("精選推薦")

        // The title-bar back button logs the same analytics event as the hardware back key in
        // onKeyDown before closing.
        headManage.ib_back?.setOnClickListener {
            NewGaUtils.doSendEvent(this@BidPriceActivity, "個人中心", "競價精選推薦", "返回")
            finish()
        }

        findViewById<EditText>(R.id.et_pc_price)?.let {
            it.onFocusChangeListener = this
        }
        findViewById<EditText>(R.id.et_mobile_price)?.let {
            it.onFocusChangeListener = this
        }
        // Dismissing the keyboard does not move focus, so onFocusChange would not run; this
        // listener validates whichever price field still has focus and then updates the button.
        KeyboardStateObserver.getKeyboardStateObserver(this).setKeyboardVisibilityListener(object : KeyboardStateObserver.OnKeyboardVisibilityListener {
            override fun onKeyboardShow() {

            }

            override fun onKeyboardHide() {
                if (null != findViewById<EditText>(R.id.et_pc_price) && findViewById<EditText>(R.id.et_pc_price).hasFocus() == true) {
                    checkPrice(
                        "1",
                        findViewById(R.id.et_pc_price),
                        findViewById(R.id.ll_pc_msg),
                        findViewById(R.id.tv_pc_error),
                        findViewById(R.id.tv_pc_range)
                    )
                }
                if (null != findViewById<EditText>(R.id.et_mobile_price) && findViewById<EditText>(R.id.et_mobile_price).hasFocus() == true) {
                    checkPrice(
                        "2",
                        findViewById(R.id.et_mobile_price),
                        findViewById(R.id.ll_mobile_msg),
                        findViewById(R.id.tv_mobile_error),
                        findViewById(R.id.tv_mobile_range)
                    )
                }
                checkButtonStatus()
            }
        })

        // The button is always clickable; whether anything is sent is decided inside sengBid by
        // bidTag.
        findViewById<TextView>(R.id.tv_pay)?.let {
            it.setOnClickListener {
                sengBid()
            }
        }
    }

    //出價
    private fun sengBid() {
        // Does nothing unless the last checkButtonStatus enabled payment.
        if (bidTag == 1) {
            NewGaUtils.doSendEvent(this@BidPriceActivity, "個人中心", "競價精選推薦", "立即支付")
            // IdentityHashMap compares keys by reference, not equals; every key written here is a
            // different literal, so each parameter appears once.
            val map = IdentityHashMap<String, String>()
            map["bid_id"] = bid_id
            map["type"] = type
            map["post_id"] = house?.housePostId.toString()
            map["access_token"] = BaseApplication.getInstance()?.houseUserInfo?.accessToken.toString()

            // Only non-empty fields are sent, PC under index 0 with bid_type "1" and mobile under
            // index 1 with bid_type "2"; a PC-only bid sends just the two bid_data[0] entries.
            if (findViewById<EditText>(R.id.et_pc_price)?.text.toString().length > 0) {
                map["bid_data[0][bid_money]"] = findViewById<EditText>(R.id.et_pc_price)?.text.toString()
                map["bid_data[0][bid_type]"] = "1"
            }

            if (findViewById<EditText>(R.id.et_mobile_price)?.text.toString().length > 0) {
                map["bid_data[1][bid_money]"] = findViewById<EditText>(R.id.et_mobile_price)?.text.toString()
                map["bid_data[1][bid_type]"] = "2"
            }

            HttpHelper.postUrlCommon(this@BidPriceActivity, "https://www.listing-site.example/home/bid/setBid", map, object : CommonResultCallBack() {
                override fun onSuccess(result: String) {
                    try {
                        val jsonObject = JSONAnalyze.getJSONObject(result)
                        val status = JSONAnalyze.getJSONValue(jsonObject, "status")
                        // On success the dialog is shown and the same screen is launched again
                        // with the same house, so the data is loaded fresh for the updated bid.
                        if (!TextUtils.isEmpty(status) && status == "1") {
                            // 成功

                            showBidSuccessDialog()

                            val intent = Intent(this@BidPriceActivity, BidPriceActivity::class.java)
                            val bundle = Bundle()
                            bundle.putSerializable("house", house)
                            intent.putExtras(bundle)
                            startActivity(intent)
                        } else {
                            // 失敗
                            val err_code = JSONAnalyze.getJSONValue(jsonObject, "err_code")
                            // err_code "2" gets a message that the current round has ended and the
                            // page should be reopened; every other failure gets a generic failure
                            // toast.
                            if (err_code.isNotEmpty() && err_code == "2") {
                                ToastUtil.showBaseToast(this@BidPriceActivity, "本期競價已結束，請重開頁面，參與最新一期")
                            } else {
                                ToastUtil.showBaseToast(this@BidPriceActivity, "競價失敗")
                            }

                        }
                    } catch (e: Exception) {
                    }

                }
            })
        }
    }

    //出價成功對話框
    private fun showBidSuccessDialog() {
        // Builds a one-button dialog: the cancel button is hidden and the confirm button only
        // closes it.
        var dialog: CustomDialog? = null
        dialog = CustomDialog(this@BidPriceActivity, R.style.wyq_dialog_style, R.layout.custom_dialog)
        dialog.setCancelable(true)
        dialog.showDialog()
        dialog.titleTv?.let {
            it.text = "出價成功"
        }

        dialog.messageTv?.let {
            // bid_end_time comes from the latest getBidData, so it is empty if that load never
            // succeeded.
            it.text = "競價結果將在$bid_end_time" + "公佈。\n結果公佈之前，您可以自由調整出價！"
        }

        dialog.cancelBtn?.let {
            it.visibility = View.GONE
        }
        dialog.confirmBtn?.let {
            it.text = "確定"
        }
        dialog.confirmBtn?.setOnClickListener {
            dialog?.cancel()
        }
    }

    //檢查輸入金額
    private fun checkPrice(tag: String, et_price: EditText?, ll_msg: LinearLayout?, tv_error: TextView?, tv_range: TextView?): Boolean {
        // Returns whether the field may be submitted and redraws its message row, error text and
        // rank. Empty passes; a value below bid_min_price or not a multiple of 5 fails with an
        // error. With a minimum of 300, "250" gets the minimum error, and "302" passes the minimum
        // but gets the multiple-of-5 error because 302 % 5 = 2.
        try {
            val price = et_price?.text.toString()
            if (price.isNotEmpty()) {
                // The minimum is checked before divisibility, so a value failing both shows only
                // the minimum error.
                if (price.toInt() < bid_min_price) {
                    ll_msg?.visibility = View.GONE
                    tv_error?.visibility = View.VISIBLE
                    tv_error?.text = "出價不能低於" + bid_min_price + "元"
                    tv_range?.text = ""
                    return false
                } else if (price.toInt() % 5 != 0) {
                    ll_msg?.visibility = View.GONE
                    tv_error?.visibility = View.VISIBLE
                    tv_error?.text = "出價金額需為5的倍數"
                    tv_range?.text = ""
                    return false
                } else {
                    // tag picks which reference line to update and which guide-price string to
                    // send; for a valid value it starts a rank request before returning.
                    if (tag == "1") {
                        val examp = UtilsBigDecimal.div(price.toDouble(), 7.toDouble())
                        findViewById<TextView>(R.id.tv_pc_reference_price)?.text = examp.toString() + "元/天，提升3~9倍瀏覽數"
                        getBidRange(tag, price, tv_range, price_str_pc)
                    } else if (tag == "2") {
                        val examp = UtilsBigDecimal.div(price.toDouble(), 7.toDouble())
                        findViewById<TextView>(R.id.tv_mobile_reference_price)?.text = examp.toString() + "元/天，提升3~9倍瀏覽數"
                        getBidRange(tag, price, tv_range, price_str_mobile)
                    }
                    ll_msg?.visibility = View.VISIBLE
                    tv_error?.visibility = View.GONE
                    return true
                }
            } else {
                ll_msg?.visibility = View.VISIBLE
                tv_error?.visibility = View.GONE
                tv_range?.text = ""
                return true
            }
        } catch (e: Exception) {
            ToastUtil.showBaseToast(this@BidPriceActivity, "您輸入的價格不合法")
            return false
        }
    }

    /**
     * Acts only when a price field loses focus: validate that field, then recompute the pay
     * button.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (!hasFocus) {
            when (v?.id) {
                R.id.et_pc_price -> {
                    checkPrice(
                        "1",
                        findViewById(R.id.et_pc_price),
                        findViewById(R.id.ll_pc_msg),
                        findViewById(R.id.tv_pc_error),
                        findViewById(R.id.tv_pc_range)
                    )
                    checkButtonStatus()
                }
                R.id.et_mobile_price -> {
                    checkPrice(
                        "2",
                        findViewById(R.id.et_mobile_price),
                        findViewById(R.id.ll_mobile_msg),
                        findViewById(R.id.tv_mobile_error),
                        findViewById(R.id.tv_mobile_range)
                    )
                    checkButtonStatus()
                }
            }
        }
    }

    /**
     * The hardware back key logs the same analytics event as the title-bar back button and closes
     * the screen, consuming the key.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            NewGaUtils.doSendEvent(this@BidPriceActivity, "個人中心", "競價精選推薦", "返回")
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Replaces the house and recomputes type the way onCreate does, except a code with none of the
     * letters keeps the previous type instead of returning to "2".
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (null != intent) {
            if (null != intent.extras) {
                val bundle = intent.extras
                house = bundle!!.getSerializable("house") as House
            }
        }
        house?.let {
            if(it.houseCode.contains("R")){
                type = "1"
            }else if(it.houseCode.contains("S")){
                type = "2"
            }else if(it.houseCode.contains("D")){
                type = "6"
            }else if(it.houseCode.contains("H")){
                type = "8"
            }
        }
        // The old prices, the modify flag and the payment gate are cleared before reloading, so
        // checkButtonStatus cannot compare against the previous round's bids; getBidData sets them
        // again from the server.
        pcOldPrice = 0
        mobileOldPrice = 0
        bidTag = 0
        isModifyBid = false
        getBidData()
    }
}
