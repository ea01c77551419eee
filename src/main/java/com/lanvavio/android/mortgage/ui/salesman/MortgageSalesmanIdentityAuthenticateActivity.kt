/*
 * Collects a salesperson's real name, ID-card number and the card's issue date, issuing place and
 * issue kind. It then either hands them to MortgageSalesmanJobAuthenticateActivity or, when
 * started with the extra "from" equal to "modify", posts them together with profile fields fetched
 * from the server. The three picker dialogs built in initData write the shared fields idcardDate,
 * idcardAddress and idcardType, while the name and number stay in their EditTexts.
 * checkButtonStatus, checkAll and both submit paths read these values. In new-entry mode a draft
 * is restored from ACache under keys prefixed with the user id, and finishBySave writes or clears
 * those same keys when the user leaves.
 */
package com.lanvavio.android.mortgage.ui.salesman

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import android.text.method.ReplacementTransformationMethod
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.lanvavio.android.baselib.util.StringUtils
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.base.BaseApplication
import com.lanvavio.android.house591.config.Urls
import com.lanvavio.android.house591.dialog.LoadingDialog
import com.lanvavio.android.house591.interfaces.CommonResultCallBack
import com.lanvavio.android.house591.ui.MainActivity
import com.lanvavio.android.house591.util.ACache
import com.lanvavio.android.house591.util.CityXmlPraser
import com.lanvavio.android.house591.util.HttpHelper
import com.lanvavio.android.house591.util.KeyboardStateObserver
import com.lanvavio.android.house591.util.NewGaUtils
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.lanvavio.android.house591.widget.HeadManage
import com.lanvavio.android.house591.widget.ToastUtil
import com.lanvavio.android.mortgage.entity.MortgageWheelBean
import com.lanvavio.android.mortgage.view.MortgageCalendarSelectDialog
import com.lanvavio.android.mortgage.view.MortgageSalesmanSelectDialog
import com.lanvavio.android.newhouse.model.JSONAnalyze
import com.android.dialog.CustomDialog
import com.android.util.NetWorkType

import java.util.ArrayList
import java.util.HashMap

import org.json.JSONObject

/**
 * Acts as its own click listener for the header buttons, pickers and submit button. It is also the
 * focus listener for the two text fields, so each is checked when it loses focus.
 */
class MortgageSalesmanIdentityAuthenticateActivity : BaseActivity(), View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Created afresh by each showIdcardExampleDialog call; the field holds the latest one so
     * onDestroy can dismiss it.
     */
    private var mShowExampledialog: Dialog? = null
    private var mContext: Context? = null
    private var headManage: HeadManage? = null
    private var typeSelectDialog: MortgageSalesmanSelectDialog? = null
    private var addressSelectDialog: MortgageSalesmanSelectDialog? = null
    private var dateSelectDialog: MortgageCalendarSelectDialog? = null

    /**
     * Set to 1 when checkButtonStatus found all five inputs non-empty, otherwise 0; onClick
     * ignores the submit button while it is 0.
     */
    private var nextTag: Int = 0

    /**
     * The calendar choice as numbers, where 0 means nothing is chosen; onClick preselects the
     * calendar only when all three are non-zero.
     */
    private var selectYear: Int = 0
    private var selectMonth: Int = 0
    private var selectDay: Int = 0
    /**
     * The first two hold the value2 returned by the address and type pickers, and the third holds
     * the built date string; the readable text for each lives only in its TextView.
     */
    private var idcardAddress = ""
    private var idcardType = ""
    private var idcardDate = ""
    /**
     * Filled only by getData in modify mode and posted back unchanged by commitModifyData; in
     * new-entry mode they stay empty.
     */
    private var bankId = ""
    private var company = ""
    private var cityId = ""
    private var rangeId = ""
    private var jobPhotoId = ""
    private var portraitPhotoId = ""
    private var mobile = ""
    /**
     * "modify" selects edit mode; any other value, or no extra at all, means new entry.
     */
    private var from = ""

    /**
     * Routes back through finishBySave so a new-entry user is asked whether to keep the draft
     * before leaving.
     */
    override fun onBackPressed() {
        finishBySave()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Android requires window features to be requested before setContentView adds content, so
        // these two calls cannot swap places.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_mortgage_salesman_identity_authenticate)
        StatusBarSpecial.applyStatusBarStyle(this)
        StatusBarSpecial.applyViewTop(this)

        // The light status bar flag exists only from API 23, hence the version check; the layout
        // flag lets content extend beneath the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val window = window
            window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }

        if (intent != null && intent.extras != null) {
            val extras = intent.extras!!
            // getString can return null, and Kotlin's toString on null gives the text "null". That
            // text matches no mode check, so the page behaves as new entry.
            from = if (extras.containsKey("from")) extras.getString("from").toString() else ""
        }
        // Set before initView and initData, which pass it to the city parser and to toasts.
        mContext = this

        // Order matters here. initView needs `from` to label the button, initData restores the
        // draft only in new-entry mode, and getData then overwrites the widgets with server values
        // in modify mode.
        initView()
        initData()
        if (from == "modify") {
            getData()
        } else {
            NewGaUtils.doSendEvent(this, "房貸", "實名認證頁面", "瀏覽量")
        }
    }

    private fun initView() {
        headManage = HeadManage(this)
        headManage?.setTitle("實名認證")
        headManage?.tv_title?.setTextColor(Color.parseColor("#333333"))
        headManage?.rl_head?.setBackgroundColor(Color.parseColor("#ffffff"))
        findViewById<View>(R.id.view_top)?.setBackgroundColor(Color.parseColor("#ffffff"))
        headManage?.ib_back?.setImageResource(R.drawable.ic_arrow_back_gray)
        headManage?.ib_back?.setBackgroundResource(com.lanvavio.im.R.drawable.drawable_head_back_bg_transparent)
        headManage?.setRightImg(R.drawable.ic_help_outline_gray, 0)
        headManage?.ib_right?.setBackgroundResource(com.lanvavio.im.R.drawable.drawable_head_back_bg_transparent)

        headManage?.ib_back?.setOnClickListener(this)
        headManage?.ib_right?.setOnClickListener(this)

        // Losing focus calls onFocusChange, which checks the field with a toast and refreshes the
        // submit button.
        findViewById<EditText>(R.id.et_name)?.onFocusChangeListener = this@MortgageSalesmanIdentityAuthenticateActivity
        findViewById<EditText>(R.id.et_idcard)?.onFocusChangeListener = this@MortgageSalesmanIdentityAuthenticateActivity

        // Returning null keeps the typed text unchanged, while returning other text replaces it,
        // so any input containing spaces goes in with them removed.
        val nameInputFilter = object : InputFilter {
            override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
                // Drop whitespace typed into the name field
                return if (source != null && source.toString().contains(" ")) source.toString().replace(" ", "") else null
            }
        }
        // Filters run in array order, so spaces are removed before LengthFilter caps the name at 5
        // characters. For example, pasting "ab cd ef" becomes "abcdef" and is then kept as
        // "abcde".
        findViewById<EditText>(R.id.et_name)?.filters = arrayOf(nameInputFilter, InputFilter.LengthFilter(5))
        // Only the displayed characters become upper case; the stored text keeps what was typed,
        // so checkIdCard and the values sent or cached see the original case.
        findViewById<EditText>(R.id.et_idcard)?.transformationMethod = UpperCaseTransform()

        // Hiding the keyboard does not move focus, so onFocusChange would not fire. This listener
        // rechecks the ID number when that field still has focus, and refreshes the button after
        // any hide.
        KeyboardStateObserver.getKeyboardStateObserver(this)
                .setKeyboardVisibilityListener(object : KeyboardStateObserver.OnKeyboardVisibilityListener {
                    override fun onKeyboardShow() {}
                    override fun onKeyboardHide() {
                        if (findViewById<EditText>(R.id.et_idcard) != null && findViewById<EditText>(R.id.et_idcard).hasFocus()) {
                            checkIdCard(true)
                        }
                        checkButtonStatus()
                    }
                })
        // Each label and the arrow beside it share one click branch in onClick.
        findViewById<TextView>(R.id.tv_idcard_day)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_day_right)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_idcard_address)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_address_right)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_idcard_type)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_type_right)?.setOnClickListener(this)
        findViewById<Button>(R.id.bt_next)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_look_example)?.setOnClickListener(this)

        // Modify mode relabels the submit button, and onClick then sends it to commitModifyData
        // instead of the next screen.
        if (from == "modify") {
            findViewById<Button>(R.id.bt_next)?.setText("確認修改")
        }
    }

    private fun initData() {
        // Regions parsed from the city XML feed the address picker.
        val cityXmlPraser = CityXmlPraser()
        val reginList = cityXmlPraser.parserCityLocation(mContext)
        addressSelectDialog = MortgageSalesmanSelectDialog(this, R.style.wyq_dialog_style, reginList)
        if (addressSelectDialog != null) {
            addressSelectDialog!!.setOnSelectListener(object : MortgageSalesmanSelectDialog.OnSelectListener {
                // value1 is shown in the label and value2 is kept in idcardAddress.
                // setSelectedItemPositionByValue receives value2 when the picker reopens.
                override fun getValue(id: Int, value1: String, value2: String) {
                    idcardAddress = value2
                    findViewById<TextView>(R.id.tv_idcard_address)?.setText(value1)
                    findViewById<TextView>(R.id.tv_idcard_address)?.setTextColor(Color.parseColor("#222222"))
                    checkButtonStatus()
                }
            })
        }
        // Three fixed issue kinds. Their values "1", "2" and "3" become idcardType, which is what
        // gets sent, cached and matched when the picker reopens.
        val typeList = ArrayList<MortgageWheelBean>()
        val initialIssue = MortgageWheelBean()
        initialIssue.name = "初發"
        initialIssue.value = "1"
        typeList.add(initialIssue)
        val reissue = MortgageWheelBean()
        reissue.name = "補發"
        reissue.value = "2"
        typeList.add(reissue)
        val renewal = MortgageWheelBean()
        renewal.name = "換發"
        renewal.value = "3"
        typeList.add(renewal)
        typeSelectDialog = MortgageSalesmanSelectDialog(this, R.style.wyq_dialog_style, typeList)
        if (typeSelectDialog != null) {
            typeSelectDialog!!.setOnSelectListener(object : MortgageSalesmanSelectDialog.OnSelectListener {
                override fun getValue(id: Int, value1: String, value2: String) {
                    idcardType = value2
                    findViewById<TextView>(R.id.tv_idcard_type)?.setText(value1)
                    findViewById<TextView>(R.id.tv_idcard_type)?.setTextColor(Color.parseColor("#222222"))
                    checkButtonStatus()
                }
            })
        }
        dateSelectDialog = MortgageCalendarSelectDialog(this, R.style.wyq_dialog_style)
        if (dateSelectDialog != null) {
            dateSelectDialog!!.setOnSelectListener(object : MortgageCalendarSelectDialog.OnSelectListener {
                override fun getValue(showText: String, year: Int, month: Int, day: Int) {
                    // Built without zero padding: year 2015, month 3, day 7 gives "2015-3-7".
                    // getData's split accepts padded and unpadded parts alike.
                    idcardDate = "$year-$month-$day"

                    // Kept separately so onClick can preselect the calendar and finishBySave can
                    // cache them as numbers.
                    selectYear = year
                    selectMonth = month
                    selectDay = day
                    findViewById<TextView>(R.id.tv_idcard_day)?.setText(showText)
                    findViewById<TextView>(R.id.tv_idcard_day)?.setTextColor(Color.parseColor("#222222"))
                    checkButtonStatus()
                }
            })
        }
        if (!(from == "modify")) {
            // Restore the values saved for this user when the page was last left
            val user = BaseApplication.getInstance().getHouseUserInfo()
            val uid = user.getUserId()
            val aCache = ACache.get(this)
            // getAsString returns null for a missing key, and that falls back to an empty string,
            // the same state a cleared draft leaves.
            idcardAddress = if (aCache.getAsString(uid + "_card_city").isNullOrEmpty()) "" else aCache.getAsString(uid + "_card_city")
            idcardType = if (aCache.getAsString(uid + "_card_type").isNullOrEmpty()) "" else aCache.getAsString(uid + "_card_type")

            // A missing key gives null and so 0. The cancel branch of finishBySave stores 0, so
            // both cases read as unset here.
            selectYear = aCache.getAsObject(uid + "_card_year") as Int? ?: 0
            selectMonth = aCache.getAsObject(uid + "_card_month") as Int? ?: 0
            selectDay = aCache.getAsObject(uid + "_card_day") as Int? ?: 0
            // The date string is rebuilt only when all three parts are set. A cached day of 0, for
            // example, leaves idcardDate empty and the date counted as missing.
            if (selectYear != 0 && selectMonth != 0 && selectDay != 0) {
                idcardDate = selectYear.toString() + "-" + selectMonth + "-" + selectDay
            }
            if (null != findViewById<EditText>(R.id.et_name)) {
                findViewById<EditText>(R.id.et_name)?.setText(if (aCache.getAsString(uid + "_card_name").isNullOrEmpty()) ""
                else aCache.getAsString(uid + "_card_name"))
            }
            if (null != findViewById<EditText>(R.id.et_name)) {
                // Moves the cursor to the end of the restored name.
                findViewById<EditText>(R.id.et_name)?.setSelection(findViewById<EditText>(R.id.et_name)?.text.toString().length)
            }
            if (null != findViewById<EditText>(R.id.et_idcard)) {
                findViewById<EditText>(R.id.et_idcard)?.setText(if (aCache.getAsString(uid + "_card_num").isNullOrEmpty()) ""
                else aCache.getAsString(uid + "_card_num"))
            }
            if (null != findViewById<TextView>(R.id.tv_idcard_day)) {
                val tv = findViewById<TextView>(R.id.tv_idcard_day)
                // With no cached display text the label shows a placeholder in #cccccc. Cached
                // text gets #222222, the same colour the pickers set after a choice.
                tv.setText(if (aCache.getAsString(uid + "_card_date_name").isNullOrEmpty()) "請選擇"
                else aCache.getAsString(uid + "_card_date_name"))
            }
            if (null != findViewById<TextView>(R.id.tv_idcard_day)) {
                val tv = findViewById<TextView>(R.id.tv_idcard_day)

                tv.setTextColor(
                        if (aCache.getAsString(uid + "_card_date_name").isNullOrEmpty()) {
                            Color.parseColor("#cccccc")
                        } else {
                            Color.parseColor("#222222")
                        }
                )
            }
            if (null != findViewById<TextView>(R.id.tv_idcard_type)) {
                val tv = findViewById<TextView>(R.id.tv_idcard_type)
                tv.setText(if (aCache.getAsString(uid + "_card_type_name").isNullOrEmpty()) "請選擇"
                else aCache.getAsString(uid + "_card_type_name"))
            }
            if (null != findViewById<TextView>(R.id.tv_idcard_type)) {
                val tv = findViewById<TextView>(R.id.tv_idcard_type)

                tv.setTextColor(
                        if (aCache.getAsString(uid + "_card_type_name").isNullOrEmpty()) {
                            Color.parseColor("#cccccc")
                        } else {
                            Color.parseColor("#222222")
                        }
                )
            }
            if (null != findViewById<TextView>(R.id.tv_idcard_address)) {
                val tv = findViewById<TextView>(R.id.tv_idcard_address)
                tv.setText(if (aCache.getAsString(uid + "_card_city_name").isNullOrEmpty()) "請選擇"
                else aCache.getAsString(uid + "_card_city_name")) }
            if (null != findViewById<TextView>(R.id.tv_idcard_address)) {
                val tv = findViewById<TextView>(R.id.tv_idcard_address)

                tv.setTextColor(
                        if (aCache.getAsString(uid + "_card_city_name").isNullOrEmpty()) {
                            Color.parseColor("#cccccc")
                        } else {
                            Color.parseColor("#222222")
                        }
                )
            }
            // Turns the submit button on straight away when the restored draft is complete.
            checkButtonStatus()
        }
    }

    /**
     * Fetches the saved authentication record for modify mode. Besides the five fields on this
     * page, it keeps the bank, company, regions, business, photo ids and phone, because
     * commitModifyData posts them all back. A status other than "1" leaves the page as initView
     * set it, with no message.
     */
    private fun getData() {
        val params = HashMap<String, String>()
        params["access_token"] = BaseApplication.getInstance()?.getHouseUserInfo()?.getAccessToken().toString()
        HttpHelper.getUrlCommon(mContext, Urls.URL_GET_MORTGAGE_REALNAME_INFO, params, object : CommonResultCallBack() {

            override fun onFailed() {
                ToastUtil.showBaseToast(mContext, "獲取認證信息失敗，請稍後重試")
            }

            override fun onSuccess(result: String) {
                try {
                    val json = JSONAnalyze.getJSONObject(result)
                    val status = JSONAnalyze.getJSONValue(json, "status")
                    if (status == "1") {
                        val listValue = JSONAnalyze.getJSONObject(json, "data")
                        idcardAddress = JSONAnalyze.getJSONValue(listValue, "regionid")
                        idcardType = JSONAnalyze.getJSONValue(listValue, "id_card_type")
                        idcardDate = JSONAnalyze.getJSONValue(listValue, "id_card_date")

                        bankId = JSONAnalyze.getJSONValue(listValue, "bank_id")
                        company = JSONAnalyze.getJSONValue(listValue, "company")
                        // Keys such as "myregionIds" and "moblie" are read exactly as spelled
                        // here.
                        cityId = JSONAnalyze.getJSONValue(listValue, "myregionIds")
                        rangeId = JSONAnalyze.getJSONValue(listValue, "mybusiness")
                        jobPhotoId = JSONAnalyze.getJSONValue(listValue, "identity_img")
                        portraitPhotoId = JSONAnalyze.getJSONValue(listValue, "headimg_id")
                        mobile = JSONAnalyze.getJSONValue(listValue, "moblie")

                        // A stored "2015-03-07" splits into 2015, 3 and 7 for the calendar
                        // preselection, and a date that is not in three parts leaves the numbers
                        // at 0. A non-numeric part throws, the catch below takes it, and the
                        // widgets after this point are not filled.
                        val dates = idcardDate.split("-")
                        if (dates.size == 3) {
                            selectYear = dates[0].toInt()
                            selectMonth = dates[1].toInt()
                            selectDay = dates[2].toInt()
                        }
                        if (null != findViewById<EditText>(R.id.et_name)) {
                            findViewById<EditText>(R.id.et_name)?.setText(JSONAnalyze.getJSONValue(listValue, "realname"))
                        }
                        if (null != findViewById<EditText>(R.id.et_name)) {
                            findViewById<EditText>(R.id.et_name)?.setSelection(findViewById<EditText>(R.id.et_name)?.text.toString().length)
                        }
                        if (null != findViewById<EditText>(R.id.et_idcard)) {
                            findViewById<EditText>(R.id.et_idcard)?.setText(JSONAnalyze.getJSONValue(listValue, "id_card_num"))
                        }
                        if (null != findViewById<TextView>(R.id.tv_idcard_day)) {
                            // The labels use the server's display names, not text produced by the
                            // pickers.
                            findViewById<TextView>(R.id.tv_idcard_day)?.setText(JSONAnalyze.getJSONValue(listValue, "id_card_date_str"))
                        }
                        if (null != findViewById<TextView>(R.id.tv_idcard_day)) {
                            findViewById<TextView>(R.id.tv_idcard_day)?.setTextColor(Color.parseColor("#222222"))
                        }
                        if (null != findViewById<TextView>(R.id.tv_idcard_type)) {
                            findViewById<TextView>(R.id.tv_idcard_type)?.setText(JSONAnalyze.getJSONValue(listValue, "idcard_type_name"))
                        }
                        if (null != findViewById<TextView>(R.id.tv_idcard_type)) {
                            findViewById<TextView>(R.id.tv_idcard_type)?.setTextColor(Color.parseColor("#222222"))
                        }
                        if (null != findViewById<TextView>(R.id.tv_idcard_address)) {
                            findViewById<TextView>(R.id.tv_idcard_address)?.setText(JSONAnalyze.getJSONValue(listValue, "region_name"))
                        }
                        if (null != findViewById<TextView>(R.id.tv_idcard_address)) {
                            findViewById<TextView>(R.id.tv_idcard_address)?.setTextColor(Color.parseColor("#222222"))
                        }
                        checkButtonStatus()
                    }
                } catch (e: Exception) {

                }
            }
        })
    }

    override fun onClick(v: View?) {
        // A null view maps to 0, which matches no branch.
        when (if (v == null) 0 else v.id) {
            R.id.ib_back -> finishBySave()
            R.id.ib_right ->
                startActivity(Intent(mContext, MortgageSalesmanAuthenticateProcessActivity::class.java))
            R.id.tv_idcard_day, R.id.iv_day_right -> {
                // The keyboard is hidden first so it does not cover the picker.
                hideSoftInput()
                dateSelectDialog?.showDialog()
                // Preselection needs all three numbers, which only a calendar choice, the restored
                // draft or getData sets.
                if (0 != selectYear && 0 != selectMonth && 0 != selectDay) {
                    dateSelectDialog?.setSelectedItemPosition(selectYear, selectMonth, selectDay)
                }
            }
            R.id.tv_idcard_address, R.id.iv_address_right -> {
                hideSoftInput()
                addressSelectDialog?.showDialog()
                addressSelectDialog?.setSelectedItemPositionByValue(idcardAddress)
            }
            R.id.tv_idcard_type, R.id.iv_type_right -> {
                hideSoftInput()
                typeSelectDialog?.showDialog()
                typeSelectDialog?.setSelectedItemPositionByValue(idcardType)
            }
            R.id.tv_look_example -> showIdcardExampleDialog()
            // nextTag records only that the fields are non-empty; checkAll then runs the full
            // checks and shows a toast for the first failure.
            R.id.bt_next -> if (nextTag == 1) {
                if (checkAll(true)) {
                    if (from == "modify") {
                        commitModifyData()
                        NewGaUtils.doSendEvent(this, "房貸", "實名認證頁面", "確認修改（身分認證）")
                    } else {
                        toJobAuthenticate()
                        NewGaUtils.doSendEvent(this, "房貸", "實名認證頁面", "下一步")
                    }
                }
            }
        }
    }

    /**
     * Posts the edited identity fields together with the profile values that getData stored.
     * Without a network connection, a toast is the only result. The loading dialog is not
     * cancelable, so it stays until the request answers. On status "1" the method opens
     * MortgageSalesmanResultActivity with type "authenticate_success" and finishes this page; any
     * other status just closes the dialog.
     */
    private fun commitModifyData() {
        if (NetWorkType.isNetworkConnected(mContext)) {
            if (checkAll(true)) {
                val loadingDialog = LoadingDialog(this, "正在提交")
                loadingDialog.setCancelable(false)
                loadingDialog.showDialog()

                val params = HashMap<String, String>()
                params["bank_id"] = bankId
                params["company"] = company
                params["headImgId"] = portraitPhotoId
                // Keys such as "worderImgId" and "moblie" are sent exactly as spelled.
                params["worderImgId"] = jobPhotoId
                params["moblie"] = mobile
                params["myBusiness"] = rangeId
                params["myRegionIds"] = cityId

                params["idCardDate"] = idcardDate
                // The number is sent as typed, since UpperCaseTransform changed only its display.
                params["idCardNum"] = findViewById<EditText>(R.id.et_idcard)?.text.toString()
                params["idCardRegionId"] = idcardAddress
                params["idCardType"] = idcardType
                params["realname"] = findViewById<EditText>(R.id.et_name)?.text.toString()
                params["access_token"] = BaseApplication.getInstance()?.getHouseUserInfo()?.getAccessToken().toString()

                HttpHelper.postUrlCommon(mContext, Urls.URL_GET_MORTGAGE_REALNAME_CHECK, params,
                        object : CommonResultCallBack() {

                            override fun onFailed() {
                                loadingDialog.cancel()
                                ToastUtil.showBaseToast(mContext, "認證失敗，請稍後重試")
                            }

                            override fun onSuccess(result: String) {
                                try {
                                    loadingDialog.cancel()
                                    val json = JSONObject(result)
                                    // getString throws when "status" is missing, as does the
                                    // JSONObject constructor when the result is not JSON; in
                                    // either case the catch just closes the dialog.
                                    val status = json.getString("status")
                                    if (!TextUtils.isEmpty(status) && status == "1") {
                                        val intent = Intent(mContext, MortgageSalesmanResultActivity::class.java)
                                        val bundle = Bundle()
                                        bundle.putString("type", "authenticate_success")
                                        intent.putExtras(bundle)
                                        startActivity(intent)
                                        finish()
                                    } else {
                                        val msg = json.optString("msg")
                                        ToastUtil.showBaseToast(mContext, if (msg.isNotEmpty()) msg else "認證失敗，請稍後重試")
                                    }
                                } catch (e: Exception) {
                                    loadingDialog.cancel()
                                }
                            }
                        })
            }
        } else {
            ToastUtil.showBaseToast(mContext, getString(com.lanvavio.android.house591.R.string.sys_network_error))
        }
    }

    /**
     * Passes the five values to the next screen under the "card_" keys. This activity is not
     * finished, so it stays beneath that screen.
     */
    private fun toJobAuthenticate() {
        val intent = Intent()
        val bundle = Bundle()
        intent.setClass(this, MortgageSalesmanJobAuthenticateActivity::class.java)
        bundle.putString("card_name", findViewById<EditText>(R.id.et_name)?.text.toString())
        bundle.putString("card_num", findViewById<EditText>(R.id.et_idcard)?.text.toString())
        bundle.putString("card_date", idcardDate)
        bundle.putString("card_address", idcardAddress)
        bundle.putString("card_type", idcardType)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    private fun hideSoftInput() {
        try {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // With nothing focused, currentFocus is null, the !! throws, and the catch ends the
            // call without hiding anything.
            imm.hideSoftInputFromWindow(this.currentFocus!!.windowToken, 0)
        } catch (e: Exception) {
        }

    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        // Only losing focus triggers a check, and that check shows a toast on failure.
        if (!hasFocus) {
            when (v?.id) {
                R.id.et_name -> {
                    checkName(true)
                    checkButtonStatus()
                }
                R.id.et_idcard -> {
                    checkIdCard(true)
                    checkButtonStatus()
                }
            }
        }
    }

    /**
     * Checks run in this order: empty, Chinese-only per StringUtils.checkNameChese, then at least
     * 2 characters. The input filter already caps the name at 5, so an accepted name is 2 to 5
     * characters after trimming. The first failure returns false, with a toast when isShowToast is
     * true.
     */
    private fun checkName(isShowToast: Boolean): Boolean {
        val name = findViewById<EditText>(R.id.et_name)?.text.toString().trim()
        if (name.isEmpty()) {
            if (isShowToast) {
                ToastUtil.showBaseToast(mContext, "請輸入真實姓名")
            }
            return false
        } else if (!StringUtils.checkNameChese(name)) {
            if (isShowToast) {
                ToastUtil.showBaseToast(mContext, "聯絡人姓名僅限使用中文")
            }
            return false
        } else if (name.length < 2) {
            if (isShowToast) {
                ToastUtil.showBaseToast(mContext, "聯絡人姓名格式錯誤")
            }
            return false
        }
        return true
    }

    /**
     * Empty trimmed text fails first; otherwise StringUtils.isIdCardFilter decides whether the
     * format is accepted.
     */
    private fun checkIdCard(isShowToast: Boolean): Boolean {
        val id = findViewById<EditText>(R.id.et_idcard)?.text.toString().trim()
        if (id.isEmpty()) {
            if (isShowToast) {
                ToastUtil.showBaseToast(mContext, "請輸入身分證字號")
            }
            return false
        } else if (!StringUtils.isIdCardFilter(id)) {
            if (isShowToast) {
                ToastUtil.showBaseToast(mContext, "身分證字號格式錯誤")
            }
            return false
        }
        return true
    }

    /**
     * Short-circuits, so a bad name stops before the ID number is checked and at most one toast
     * shows. The three picker fields only need to be non-empty, and they give no toast.
     */
    private fun checkAll(isShowToast: Boolean): Boolean {
        return checkName(isShowToast) && checkIdCard(isShowToast) && idcardDate.isNotEmpty() && idcardAddress.isNotEmpty() && idcardType.isNotEmpty()
    }

    /**
     * Looser than checkAll: it only tests that all five inputs are non-empty, then sets the button
     * background and nextTag. Every picker choice, field blur, keyboard hide and draft restore
     * calls it, so the button tracks the current state.
     */
    private fun checkButtonStatus() {

        if (findViewById<EditText>(R.id.et_name)?.text.toString().trim().length > 0

                && findViewById<EditText>(R.id.et_idcard)?.text.toString().trim().length > 0
                && idcardDate.isNotEmpty()
                && idcardAddress.isNotEmpty()
                && idcardType.isNotEmpty()) {
            findViewById<Button>(R.id.bt_next)?.setBackgroundResource(R.drawable.ripple_bg_base)
            nextTag = 1
        } else {
            findViewById<Button>(R.id.bt_next)?.setBackgroundResource(R.drawable.bg_conner_ffbc75)
            nextTag = 0
        }
    }

    /**
     * Maps each character in getOriginal to the one at the same index in getReplacement, so both
     * arrays must keep the same length and order. Characters outside a to z pass through
     * unchanged.
     */
    private inner class UpperCaseTransform : ReplacementTransformationMethod() {
        override fun getOriginal(): CharArray {
            return charArrayOf('a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z' )
        }

        override fun getReplacement(): CharArray {
            return charArrayOf('A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z' )
        }
    }

    private fun showIdcardExampleDialog() {
        // A new Dialog replaces the field on each call; the close icon and the back key
        // (setCancelable(true)) both dismiss it.
        mShowExampledialog = Dialog(this, R.style.Action_dialog)
        mShowExampledialog?.setContentView(R.layout.dialog_mortgage_idcard_example)
        val closeView = mShowExampledialog?.findViewById<View>(R.id.iv_close) as ImageView
        closeView.setOnClickListener { if (mShowExampledialog != null) mShowExampledialog!!.dismiss() }
        mShowExampledialog?.setCancelable(true)
        val window = mShowExampledialog?.window
        val lp = window?.attributes
        if (lp != null) {
            lp.gravity = Gravity.CENTER
        }
        mShowExampledialog?.show()
    }

    /**
     * Dismisses any dialog still showing so none outlives this activity's window, which Android
     * would report as a leaked window.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (typeSelectDialog != null && typeSelectDialog!!.isShowing) {
            typeSelectDialog!!.dismiss()
        }
        if (addressSelectDialog != null && addressSelectDialog!!.isShowing) {
            addressSelectDialog!!.dismiss()
        }
        if (dateSelectDialog != null && dateSelectDialog!!.isShowing) {
            dateSelectDialog!!.dismiss()
        }
        if (mShowExampledialog != null && mShowExampledialog!!.isShowing) {
            mShowExampledialog!!.dismiss()
        }
    }

    /**
     * In modify mode it just finishes; otherwise it asks whether to keep the draft. Both answers
     * open MainActivity with "entrance" set to "mine" and finish this page.
     */
    private fun finishBySave() {
        if (from == "modify") {
            finish()
        } else {
            val alertDialog = CustomDialog(this, R.style.wyq_dialog_style, com.lanvavio.im.R.layout.custom_dialog)
            alertDialog.setCancelable(true)
            alertDialog.showDialog()
            val titleTv = alertDialog.getTitleTv()
            titleTv.text = "溫馨提示"
            val messageTv = alertDialog.getMessageTv()
            messageTv.text = "是否保存您已輸入的信息？"
            val cancelBtn = alertDialog.getCancelBtn()
            cancelBtn.text = "不保存"
            val confirmBtn = alertDialog.getConfirmBtn()
            confirmBtn.text = "保存"

            // Picker values and their label texts are written only when chosen, so an unchosen
            // picker leaves its earlier keys as they were. Name and number are always written,
            // even when empty. initData reads back these same keys, and idcardDate itself is not
            // stored but rebuilt there from the three numbers.
            alertDialog.getConfirmBtn().setOnClickListener {
                val userInfo = BaseApplication.getInstance().getHouseUserInfo()
                val userId = userInfo.getUserId()
                val aCache = ACache.get(this@MortgageSalesmanIdentityAuthenticateActivity)
                if (idcardAddress.isNotEmpty()) {
                    aCache.put(userId + "_card_city", idcardAddress)
                    aCache.put(userId + "_card_city_name", findViewById<TextView>(R.id.tv_idcard_address)?.text.toString())
                }
                if (idcardType.isNotEmpty()) {
                    aCache.put(userId + "_card_type", idcardType)
                    aCache.put(userId + "_card_type_name", findViewById<TextView>(R.id.tv_idcard_type)?.text.toString())
                }
                if (idcardDate.isNotEmpty()) {
                    aCache.put(userId + "_card_year", selectYear)
                    aCache.put(userId + "_card_month", selectMonth)
                    aCache.put(userId + "_card_day", selectDay)
                    aCache.put(userId + "_card_date_name", findViewById<TextView>(R.id.tv_idcard_day)?.text.toString())
                }
                aCache.put(userId + "_card_name", findViewById<EditText>(R.id.et_name)?.text.toString())
                aCache.put(userId + "_card_num", findViewById<EditText>(R.id.et_idcard)?.text.toString())
                alertDialog.cancel()
                val intent = Intent()
                val bundle = Bundle()
                intent.setClass(this@MortgageSalesmanIdentityAuthenticateActivity, MainActivity::class.java)
                bundle.putString("entrance", "mine")
                intent.putExtras(bundle)
                startActivity(intent)
                finish()
            }
            // Overwrites every draft key with "" or 0, which initData treats as unset.
            alertDialog.getCancelBtn().setOnClickListener {
                val userInfo = BaseApplication.getInstance().getHouseUserInfo()
                val userId = userInfo.getUserId()
                val aCache = ACache.get(this@MortgageSalesmanIdentityAuthenticateActivity)
                aCache.put(userId + "_card_city", "")
                aCache.put(userId + "_card_city_name", "")
                aCache.put(userId + "_card_type", "")
                aCache.put(userId + "_card_type_name", "")
                aCache.put(userId + "_card_year", 0)
                aCache.put(userId + "_card_month", 0)
                aCache.put(userId + "_card_day", 0)
                aCache.put(userId + "_card_date_name", "")
                aCache.put(userId + "_card_name", "")
                aCache.put(userId + "_card_num", "")
                alertDialog.cancel()
                val intent = Intent()
                val bundle = Bundle()
                intent.setClass(this@MortgageSalesmanIdentityAuthenticateActivity, MainActivity::class.java)
                bundle.putString("entrance", "mine")
                intent.putExtras(bundle)
                startActivity(intent)
                finish()
            }
        }
    }
}
