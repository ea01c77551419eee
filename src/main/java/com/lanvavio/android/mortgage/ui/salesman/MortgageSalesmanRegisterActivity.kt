/*
 * Runs the registration screen for mortgage advisers: phone number, SMS verification code, Chinese
 * name, salutation, password and its confirmation, plus a rotating list of recent sign-ups and a
 * list of advisers already registered. onCreate wires the views, then two GET requests fill the
 * rotating tips and the adviser list. Each field is validated with a toast when it loses focus or
 * when the keyboard hides, and checkButtonStatus recomputes registerTag after every such check.
 * The register button acts only when registerTag is 1; checkAll then runs the full chain, posts
 * the form and, on success, calls userLogin, which opens the result screen and finishes this one.
 */
package com.lanvavio.android.mortgage.ui.salesman

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.lanvavio.android.baselib.util.CommonUtils
import com.lanvavio.android.baselib.util.InfoUtils
import com.lanvavio.android.baselib.util.JsonUtils
import com.lanvavio.android.baselib.util.StringUtils
import com.lanvavio.android.baselib.widget.ScrollViewExtend
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.base.BaseApplication
import com.lanvavio.android.house591.config.Urls
import com.lanvavio.android.house591.dialog.LoadingDialog
import com.lanvavio.android.house591.im.TwImClient
import com.lanvavio.android.house591.interfaces.CommonResultCallBack
import com.lanvavio.android.house591.tool.UserHelper
import com.lanvavio.android.house591.ui.HtmlNoCacheActivity
import com.lanvavio.android.house591.ui.MainActivity
import com.lanvavio.android.house591.ui.UserLoginActivity
import com.lanvavio.android.house591.util.EncodeUtils
import com.lanvavio.android.house591.util.HttpHelper
import com.lanvavio.android.house591.util.KeyboardStateObserver
import com.lanvavio.android.house591.util.NewGaUtils
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.lanvavio.android.house591.widget.ToastUtil
import com.lanvavio.android.mortgage.adapter.MortgageAdviserListAdapter
import com.lanvavio.android.mortgage.entity.MortgageAdviserBean
import com.lanvavio.android.mortgage.entity.MortgageWheelBean
import com.lanvavio.android.mortgage.util.MortgageUtil
import com.lanvavio.android.mortgage.view.MortgageSalesmanSelectDialog
import com.lanvavio.android.newhouse.model.JSONAnalyze
import com.lanvavio.android.newhouse.util.DialTelephone
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.android.util.MobileUtil
import com.android.util.NetWorkType
import com.android.util.SharedPreferencesUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import java.util.ArrayList
import java.util.HashMap

import kotlin.jvm.JvmField

import kotlinx.android.synthetic.main.activity_mortgage_salesman_register.*

import org.json.JSONObject

@Route(path = "/mortgage/register")
class MortgageSalesmanRegisterActivity : BaseActivity(), View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Message codes for mHandler: WHAT_UPDATE_TIME redraws the countdown each second, and
     * WHAT_AGAIN_GET_CODE restores the clickable "獲取驗證碼" button once the countdown ends.
     */
    private val WHAT_UPDATE_TIME = 1 //验证码倒计时刷新
    private val WHAT_AGAIN_GET_CODE = 2 //设置重新发送样式

    /**
     * Seconds still shown on the code button; getCode sets it to 60 and mHandler counts it down.
     */
    private var code_time = 0 //验证码倒计时
    private var mContext: Context? = null
    /**
     * Written only by checkButtonStatus; registSalesman ignores taps unless it is 1.
     */
    private var registerTag = 0 //注册可否点击 0不可 1可点击
    /**
     * Filled by ARouter from the route's "from" extra, and then overwritten in onCreate from the
     * launching intent; backMain compares it with "splash".
     */
    @Autowired(name = "from")
    @JvmField
    var from: String = ""
    private var adviserListAdapter: MortgageAdviserListAdapter? = null
    private var sexSelectDialog: MortgageSalesmanSelectDialog? = null
    /**
     * Index of the chosen salutation in the sex dialog's list (0 先生, 1 女士); registSalesman sends
     * it as sexTag + 1, so "1" or "2".
     */
    private var sexTag = 0// 0 先生 1女士
    /**
     * Mirrors cb_agree through its change listener; checkAll refuses to submit while it is false.
     */
    private var isChecked = false //同意服务条款 false 没有同意

    /**
     * Handler for the main looper that drives the code countdown by posting messages to itself;
     * onDestroy clears its queue so no tick touches views after the activity is gone.
     */
    @SuppressLint("HandlerLeak")
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            val what = msg.what
            if (what == WHAT_UPDATE_TIME) {
//改变按钮显示文字,倒计时
                tv_getcode?.text = "(" + code_time + ")重新發送"
                tv_getcode?.setTextColor(Color.parseColor("#98CAFF"))
                // With code_time = 60 the button shows "(60)重新發送" and then counts down once per
                // second to "(1)重新發送"; at 1 no further decrement happens, and the reset message
                // fires one second later, so the button stays disabled for about 60 seconds.
                if (code_time > 1) {
                    code_time--
                    sendEmptyMessageDelayed(WHAT_UPDATE_TIME, 1000)
                } else {
                    sendEmptyMessageDelayed(WHAT_AGAIN_GET_CODE, 1000)
                }
            } else if (what == WHAT_AGAIN_GET_CODE) {
                tv_getcode?.isClickable = true
                tv_getcode?.text = "獲取驗證碼"
                tv_getcode?.setTextColor(Color.parseColor("#2478D2"))
            }
        }
    }

    /**
     * Sends the hardware back key through backMain, so a screen opened from the splash still lands
     * on MainActivity instead of closing the task.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backMain()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * When opened from the splash, no MainActivity exists below this screen, so one is started
     * before finishing; every other caller simply finishes.
     */
    private fun backMain() {
        if (from.isNotEmpty() && from == "splash") {
            startActivity(Intent(this,MainActivity::class.java))
            finish()
        } else {
            finish()
        }

    }

    /**
     * Views are wired before the two requests start, because their callbacks write into
     * rv_adviser's adapter and vvp_register.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_mortgage_salesman_register)
        StatusBarSpecial.applyStatusBarStyle(this)
        StatusBarSpecial.applyViewTop(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        mContext = this
        initView()
        // Reads the extra with toString(), so a missing extra becomes the text "null" rather than
        // an empty string; either way backMain only reacts to "splash".
        from = intent?.getStringExtra("from").toString()
        getRegisterData() //获取注册入驻的提示信息
        getAdviserData() //获取已入驻顾问
        NewGaUtils.doSendEvent(this, "註冊會員（房貸）", "註冊頁面", "瀏覽量")
    }

    /**
     * setIntent makes later getIntent calls see the new intent, but from is not read again here,
     * so backMain keeps the value from onCreate.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        nsv_detail?.scrollTo(0, 0) //重启之后，滑动到第一个
    }

    /**
     * vvp_register only becomes visible after getRegisterData has supplied views, so flipping is
     * resumed only when there is something to flip.
     */
    override fun onResume() {
        super.onResume()
        if (vvp_register?.visibility == View.VISIBLE) {
            vvp_register?.startViewFlipping()
        }
    }

    /**
     * Pauses the flipper while the screen is hidden; onResume restarts it under the same
     * visibility check.
     */
    override fun onStop() {
        super.onStop()
        if (vvp_register?.visibility == View.VISIBLE) {
            vvp_register?.stopViewFlipping()
        }
    }

    /**
     * Clears pending countdown messages and closes the sex dialog if it is showing, so neither
     * outlives the window.
     */
    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeCallbacksAndMessages(null)
        if (vvp_register?.visibility == View.VISIBLE) {
            vvp_register?.stopViewFlipping()
        }
        if (sexSelectDialog != null && sexSelectDialog?.isShowing!!) {
            sexSelectDialog?.dismiss()
        }
    }

    /**
     * Sets up the adviser list with tap-to-call, the click and focus listeners, the scroll-driven
     * title bar, the name input filters, the keyboard-hide validation and the two-item salutation
     * dialog.
     */
    @SuppressLint("WrongConstant")
    private fun initView() {
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        rv_adviser?.layoutManager = layoutManager
        adviserListAdapter = MortgageAdviserListAdapter(R.layout.item_mortgage_adviser_list, ArrayList())
        rv_adviser?.adapter = adviserListAdapter
        adviserListAdapter?.addChildClickViewIds(R.id.iv_phone)
        // Only the phone icon is registered as a child click view, so this listener fires for
        // iv_phone alone. A call is made only when the adviser has a number: the id is passed to
        // MortgageUtil.countSalesmanMobile, the dialer opens, and a GA event is sent.
        adviserListAdapter?.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                if (view.id == R.id.iv_phone) {
                    // The adapter is untyped here, so the row is cast back to the
                    // MortgageAdviserBean that getAdviserData added.
                    val item: MortgageAdviserBean = adapter.data[position] as MortgageAdviserBean
                    val moblie = item.moblie
                    if (!TextUtils.isEmpty(moblie)) {
                        MortgageUtil.countSalesmanMobile(this@MortgageSalesmanRegisterActivity, item.id)
                        DialTelephone.doDialTelephone(this@MortgageSalesmanRegisterActivity, moblie, "聯絡電話")
                        NewGaUtils.doSendEvent(this@MortgageSalesmanRegisterActivity, "房貸", "顧問入駐介紹頁", "撥打電話")
                    }
                }
            }
        })
        ib_detail_back?.setOnClickListener(this)
        tv_getcode?.setOnClickListener(this)
        tv_terms?.setOnClickListener(this)
        tv_exemption?.setOnClickListener(this)
        tv_intimity?.setOnClickListener(this)
        tv_have_register?.setOnClickListener(this)
        bt_regist?.setOnClickListener(this)
        tv_sex?.setOnClickListener(this)
        iv_right?.setOnClickListener(this)
        tv_look_all?.setOnClickListener(this)
        //初始化顶部标题
        ll_detail_head?.setBackgroundColor(Color.argb(0, 255, 128, 0))
        //详情滚动监听
        nsv_detail?.setScrollViewListener(object : ScrollViewExtend.ScrollViewListener {
            // Fades the title bar from transparent with white icons to opaque white with gray
            // icons over the first 100 px of scroll, and shows the shadow line only once it is
            // fully opaque.
            override fun onScrollChanged(scrollView: ScrollViewExtend?, scrollX: Int, scrollY: Int, oldx: Int, oldy: Int) {
                val banner = findViewById<ImageView>(R.id.iv_salesman_banner)
                //根据滚动距离来设置标题栏透明度
                if ((banner?.height as Int) > 0) {
                    if (scrollY <= 0) {
                        v_shadow?.visibility = View.GONE
                        ll_detail_head?.setBackgroundColor(Color.argb(0, 255, 255, 255))
                        ib_detail_back?.setImageResource(R.drawable.selector_head_back_white)
                        tv_detail_title_name?.setTextColor(Color.parseColor("#ffffff"))
                    } else if (scrollY.toFloat() >= 100f) {
                        v_shadow?.visibility = View.VISIBLE
                        ll_detail_head?.setBackgroundColor(Color.argb(255, 255, 255, 255))
                        ib_detail_back?.setImageResource(R.drawable.ic_arrow_back_gray)
                        tv_detail_title_name?.setTextColor(Color.parseColor("#333333"))
                    } else {
                        v_shadow?.visibility = View.GONE
                        // Linear ramp over 1 to 99 px: scrollY 50 gives 50 / 100 * 255 = 127.5,
                        // which toInt truncates to alpha 127.
                        val alpha = scrollY.toFloat() / 100 * 255 //0~255
                        ll_detail_head?.setBackgroundColor(Color.argb(alpha.toInt(), 255, 255, 255))
                        ib_detail_back?.setImageResource(R.drawable.ic_arrow_back_gray)
                        tv_detail_title_name?.setTextColor(Color.parseColor("#333333"))
                    }
                }
            }

            override fun onScrolledToTop() {}
            override fun onScrolledToBottom() {}
            override fun onScrollFinish() {}
        })
        et_phone_num?.onFocusChangeListener = this
        et_code?.onFocusChangeListener = this
        et_name?.onFocusChangeListener = this
        et_password?.onFocusChangeListener = this
        et_password_again?.onFocusChangeListener = this
        // The phone field takes focus first; later blurs of each field run its validation through
        // onFocusChange.
        et_phone_num?.requestFocus()
        //过滤姓名中的空格
        val nameInputFilter = object : InputFilter {
            // Returning null keeps the typed text unchanged; only input that contains spaces is
            // replaced, by the same text with every space removed.
            override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
                return if (source.toString().contains(" ")) source.toString().replace(" ", "") else null
            }
        }
        // The space filter runs first, then LengthFilter caps the name at 5 characters; checkName
        // separately requires at least 2.
        et_name?.filters = arrayOf<InputFilter>(nameInputFilter, InputFilter.LengthFilter(5))
        // The lambda's isChecked shadows the field, hence the qualified this to store it.
        cb_agree?.setOnCheckedChangeListener { buttonView, isChecked ->
            this@MortgageSalesmanRegisterActivity.isChecked = isChecked
            checkButtonStatus()
        }
        // Hiding the keyboard does not move focus, so onFocusChange would not fire. This repeats
        // the same per-field checks for whichever field still holds focus, and then refreshes the
        // button state.
        KeyboardStateObserver.getKeyboardStateObserver(this).setKeyboardVisibilityListener(object : KeyboardStateObserver.OnKeyboardVisibilityListener {
            override fun onKeyboardShow() {}
            override fun onKeyboardHide() {
                // The server check for the code runs only after the local 6-character check
                // passes, which avoids a request for input that is clearly invalid.
                if (et_code != null && et_code?.hasFocus()!! && checkCode(true)) {
                    checkCodeRight()
                }
                if (et_name != null && et_name?.hasFocus()!!) {
                    checkName(true)
                }
                if (et_password != null && et_password?.hasFocus()!!) {
                    checkPassword(true)
                }
                if (et_password_again != null && et_password_again?.hasFocus()!!) {
                    checkPasswordAgain(true)
                }
                checkButtonStatus()
            }
        })

        // Option values "0" and "1" match sexTag's encoding, and the dialog reports the chosen
        // index back through getValue.
        val sexArrayList = ArrayList<MortgageWheelBean>()
        val bean = MortgageWheelBean()
        bean.name = "先生"
        bean.value = "0"
        sexArrayList.add(bean)
        val bean1 = MortgageWheelBean()
        bean1.name = "女士"
        bean1.value = "1"
        sexArrayList.add(bean1)
        sexSelectDialog = MortgageSalesmanSelectDialog(this, R.style.wyq_dialog_style, sexArrayList)
        // Stores the chosen index and shows its label; nothing is sent until registSalesman.
        sexSelectDialog?.setOnSelectListener(object : MortgageSalesmanSelectDialog.OnSelectListener {
            override fun getValue(value: Int, name: String, key: String) {
                sexTag = value
                tv_sex?.text = name
            }
        })
    }

    /**
     * Routes every click registered in initView; any other id falls through to the empty else
     * branch.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ib_detail_back -> backMain()
            R.id.tv_getcode -> { //获取验证码
                if (checkPhoneNumber(true)) {
                    getCode()
                }
            }
            // The dialog is preselected with the current sexTag so it reopens on the last choice,
            // and the keyboard is hidden so it does not cover the dialog.
            R.id.iv_right, R.id.tv_sex -> { //性别选择
                if (sexSelectDialog != null) {
                    sexSelectDialog?.setSelectedItemPosition(sexTag)
                    sexSelectDialog?.showDialog()
                }
                hideSoftInput()
            }
            R.id.tv_terms -> {
                val intent = Intent()
                intent.setClass(this@MortgageSalesmanRegisterActivity, HtmlNoCacheActivity::class.java)
                intent.putExtra("title", "服務條款")
                intent.putExtra("jump_url", "https://m.househub.example/v2/terms/service")
                startActivity(intent)
            }
            R.id.tv_exemption -> {
                val intent = Intent()
                intent.setClass(this@MortgageSalesmanRegisterActivity, HtmlNoCacheActivity::class.java)
                intent.putExtra("title", "免責聲明")
                intent.putExtra("jump_url", "https://m.househub.example/v2/terms/disclaimer")
                startActivity(intent)
            }
            R.id.tv_intimity -> {
                val intent = Intent()
                intent.setClass(this@MortgageSalesmanRegisterActivity, HtmlNoCacheActivity::class.java)
                intent.putExtra("title", "隱私權聲明")
                intent.putExtra("jump_url", "https://m.househub.example/v2/terms/privacy")
                startActivity(intent)
            }
            // The GA event is sent on every tap, even when registSalesman returns early because
            // the form is incomplete.
            R.id.bt_regist -> { //注册
                registSalesman()
                NewGaUtils.doSendEvent(this, "房貸", "顧問入駐介紹頁", "註冊HouseHub會員")
            }
            // Jumps to MainActivity with entrance "mine" and closes this screen instead of
            // registering.
            R.id.tv_have_register -> { //我已注册
                val intent = Intent()
                val bundle = Bundle()
                intent.setClass(this@MortgageSalesmanRegisterActivity, MainActivity::class.java)
                bundle.putString("entrance", "mine")
                intent.putExtras(bundle)
                startActivity(intent)
                finish()
                NewGaUtils.doSendEvent(this, "房貸", "顧問入駐介紹頁", "我已註冊")
            }
            // Opens the full adviser list and tags it with from "register".
            R.id.tv_look_all -> { //查看全部
                val intent = Intent()
                intent.setClass(this@MortgageSalesmanRegisterActivity, MortgageSalesmanListActivity::class.java)
                val bundle = Bundle()
                bundle.putString("from", "register")
                intent.putExtras(bundle)
                startActivity(intent)
                NewGaUtils.doSendEvent(this, "房貸", "顧問入駐介紹頁", "查看全部")
            }
            else -> {
            }
        }
    }

    //获取注册入驻的提示信息
    private fun getRegisterData() {
        // No params are sent; failures and bad JSON are ignored, so the tips flipper just stays
        // hidden.
        HttpHelper.getUrlCommon(mContext, Urls.URL_GET_MORTGAGE_REGISTER_DATA, null, object : CommonResultCallBack() {
            override fun onSuccess(result: String) {
                try {
                    val jsonObject = JSONAnalyze.getJSONObject(result)
                    val status = JSONAnalyze.getJSONValue(jsonObject, "status")
                    // Only status "1" is treated as success; any other status leaves the screen
                    // unchanged.
                    if (!TextUtils.isEmpty(status) && status == "1") {
                        val jsonArray = JSONAnalyze.getJSONArray(jsonObject, "data")
                        if (jsonArray != null && jsonArray.length() > 0) {
                            val viewList = ArrayList<View>()
                            for (i in 0 until jsonArray.length()) {
                                // Empty entries are skipped, so viewList can be shorter than the
                                // array, or even empty.
                                if (!TextUtils.isEmpty(JSONAnalyze.getJSONValue(jsonArray, i))) {
                                    val tips = JSONAnalyze.getJSONValue(jsonArray, i)
                                    val view: View = layoutInflater.inflate(R.layout.layout_mortgage_view_register, null)
                                    val textView = view.findViewById<TextView>(com.lanvavio.lib_widget.R.id.tv_msg)
                                    textView.text = tips + " 剛剛入駐了HouseHub"
                                    viewList.add(view)
                                }
                            }
                            // Starts rotating every 3000 ms as soon as the data arrives; onResume
                            // and onStop later pause and resume it based on this visibility.
                            vvp_register?.visibility = View.VISIBLE
                            vvp_register?.setViews(viewList)
                            vvp_register?.startViewInterval(3000)
                        }
                    }
                } catch (e: Exception) {
                }
            }
        })
    }

    //获取已入驻顾问
    private fun getAdviserData() {
        val params = HashMap<String, String>(2)
        params.put("origin", "1")
        // Fetches the advisers with origin "1"; rl_adviser stays hidden unless at least one entry
        // comes back.
        HttpHelper.getUrlCommon(mContext, Urls.URL_GET_MORTGAGE_REGISTER_LIST, params, object : CommonResultCallBack() {
            override fun onSuccess(result: String) {
                try {
                    val jsonObject = JSONAnalyze.getJSONObject(result)
                    val status = JSONAnalyze.getJSONValue(jsonObject, "status")
                    if (!TextUtils.isEmpty(status) && status == "1") {
                        val dataObj = JSONAnalyze.getJSONObject(jsonObject, "data")
                        val listArr = JSONAnalyze.getJSONArray(dataObj, "list")
                        // The title shows totalNum from the server, which can differ from the
                        // number of rows actually added below.
                        val totalNum = JSONAnalyze.getJSONValue(dataObj, "totalNum")
                        if (listArr != null && listArr.length() > 0) {
                            tv_adviser_title?.text = "已入駐的房貸顧問 (" + totalNum + ")"
                            rl_adviser?.visibility = View.VISIBLE
                            // Each adviser is appended to the adapter as it is parsed. An
                            // exception while parsing any entry, such as a missing region array,
                            // ends the loop through the catch and keeps the rows already added.
                            for (i in 0 until listArr.length()) {
                                val adviserObj = JSONAnalyze.getJSONObject(listArr, i)
                                val adviser = MortgageAdviserBean()
                                adviser.id = JSONAnalyze.getJSONValue(adviserObj, "id")
                                adviser.realname = JSONAnalyze.getJSONValue(adviserObj, "realname")
                                adviser.moblie = JSONAnalyze.getJSONValue(adviserObj, "moblie")
                                adviser.company = JSONAnalyze.getJSONValue(adviserObj, "company")
                                adviser.ask_num = JSONAnalyze.getJSONValue(adviserObj, "ask_num")
                                adviser.headimg_url = JSONAnalyze.getJSONValue(adviserObj, "headimg_url")
                                adviser.is_check_sf = JSONAnalyze.getJSONValue(adviserObj, "is_check_sf")
                                // The JSON keys are read exactly as spelled, including
                                // "busniessNameArr", and the bean fields reuse those spellings.
                                val reginoNameArr = JSONAnalyze.getJSONArray(adviserObj, "regionNameArr")
                                val reginoNameArrList = ArrayList<String>()
                                val regionLength = reginoNameArr.length()
                                for (j in 0 until regionLength) {
                                    reginoNameArrList.add(JSONAnalyze.getJSONValue(reginoNameArr, j))
                                }
                                adviser.regionNameArr = reginoNameArrList
                                val businessNameArr = JSONAnalyze.getJSONArray(adviserObj, "busniessNameArr")
                                val businessNameArrList = ArrayList<String>()
                                val businessLength = businessNameArr.length()
                                for (j in 0 until businessLength) {
                                    businessNameArrList.add(JSONAnalyze.getJSONValue(businessNameArr, j))
                                }
                                adviser.busniessNameArr = businessNameArrList
                                adviserListAdapter?.addData(adviser)
                            }
                        }
                    }
                } catch (e: Exception) {
                }
            }
        })
    }

    //检查验证码是否正确
    private fun checkCodeRight() {
        // Only asks the server about the code; the result is not stored, and nothing blocks
        // registration when the server rejects it.
        val params = HashMap<String, String>(2)
        params.put("type", "8")
        params["mobile"] = et_phone_num?.text.toString()
        params["code"] = et_code?.text.toString()
        // Uses JSONObject.getString directly, so a reply without "status" or "msg" throws and is
        // swallowed with no toast.
        HttpHelper.postUrlCommon(mContext, Urls.URL_CHECK_MORTGAGE_REGISTER_CODE, params, object : CommonResultCallBack() {
            override fun onSuccess(result: String) {
                try {
                    val jsonObject = JSONObject(result)
                    val status = jsonObject.getString("status")
                    val msg = jsonObject.getString("msg")
                    // Only status "0" produces a toast with the server's message; a correct code
                    // stays silent.
                    if (!TextUtils.isEmpty(status) && status == "0") {
                        ToastUtil.showBaseToast(mContext, "" + msg)
                    }
                } catch (e: Exception) {
                }
            }
        })
    }

    /**
     * Called only after checkPhoneNumber passes; the trimmed number is sent with type "8".
     */
    private fun getCode() {
        if (NetWorkType.isNetworkConnected(mContext)) {
            val mobile = et_phone_num?.text.toString().trim()
            val params = HashMap<String, String>(2)
            params.put("mobile", mobile)
            params["type"] = "8"
            HttpHelper.postUrlCommon(mContext, Urls.URL_GET_MORTGAGE_REGISTER_CODE, params, object : CommonResultCallBack() {
                override fun onSuccess(result: String) {
                    try {
                        val jsonObject = JSONAnalyze.getJSONObject(result)
                        val status = JSONAnalyze.getJSONValue(jsonObject, "status")
                        val msg = JSONAnalyze.getJSONValue(jsonObject, "msg")
                        val msgOther = JSONAnalyze.getJSONValue(jsonObject, "other_msg")
                        if (!TextUtils.isEmpty(status) && status == "1") {
                            // The countdown and the disabled button start only on status "1", and
                            // mHandler's first tick runs immediately.
                            code_time = 60
                            mHandler.sendEmptyMessage(WHAT_UPDATE_TIME)
                            tv_getcode?.isClickable = false
                        }
                        // Shows the server's message whatever the status, preferring other_msg
                        // when it is present.
                        ToastUtil.showBaseToast(mContext, if (msgOther.isNullOrEmpty()) msg else msgOther)
                    } catch (e: Exception) {
                    }
                }
            })
        } else {
            ToastUtil.showBaseToast(mContext, getString(R.string.sys_network_error))
        }
    }

    /**
     * Turns the button active only when the phone, code, password and password confirmation fields
     * all contain non-blank text; et_name is not read here. Any blank field resets registerTag to
     * 0 and applies the inactive background.
     */
    private fun checkButtonStatus() {
        val phone = et_phone_num?.text.toString()
        if (phone.trim().isNotEmpty()) {
            val code = et_code?.text.toString()
            if (code.trim().isNotEmpty()) {
                // Despite its name, this local holds the password field's text.
                val name = et_password?.text.toString()
                if (name.trim().isNotEmpty()) {
                    val password = et_password_again?.text.toString()
                    if (password.trim().isNotEmpty()) {
                        bt_regist?.setBackgroundResource(R.drawable.ripple_bg_base)
                        registerTag = 1
                        return
                    }
                }
            }
        }
        bt_regist?.setBackgroundResource(R.drawable.bg_conner_ffbc75)
        registerTag = 0
    }

    //注册
    private fun registSalesman() {
        // A tap while registerTag is 0 does nothing at all, with no toast.
        checkButtonStatus()
        if (registerTag == 1) {
            if (NetWorkType.isNetworkConnected(mContext)) {
                if (checkAll(true)) {
                    // The dialog cannot be cancelled by the user; it closes only in the callback's
                    // onSuccess or onFailed.
                    val dialog = LoadingDialog(this, "註冊中，請稍後")
                    dialog.setCancelable(false)
                    dialog.showDialog()
                    val params = HashMap<String, String>(2)
                    params.put("action", "register")
                    params.put("module", "user")
                    params.put("user_identity", "10")
                    params.put("mobile", et_phone_num?.text.toString().trim())
                    params.put("user_pwd", et_password?.text.toString())
                    params.put("user_realname", et_name?.text.toString())
                    params.put("user_repwd", et_password_again?.text.toString())
                    // Turns the 0/1 index into the "1"/"2" value sent to the server.
                    params.put("user_sex", (sexTag + 1).toString())
                    params.put("code", et_code?.text.toString())
                    val soleId = MobileUtil.getSoleId(mContext)
                    params.put("appId", soleId)
                    HttpHelper.postUrlCommon(mContext, "https://www.househub.example/api.php", params, object : CommonResultCallBack() {
                        override fun onSuccess(result: String) {
                            try {
                                // The dialog is closed first, so a parse exception below still
                                // leaves the screen usable.
                                dialog.cancel()
                                val jsonObject = JSONObject(result)
                                val status = jsonObject.getString("status")
                                val msg = jsonObject.getString("msg")
                                // On status "1" automatic login starts; the server message below
                                // is shown whether or not registration succeeded.
                                if (!TextUtils.isEmpty(status) && status == "1") {
                                    // 自动登录
                                    userLogin()
                                }
                                // The "" + prefix turns the message into a String for the toast.
                                ToastUtil.showBaseToast(mContext, "" + msg)
                            } catch (e: Exception) {
                            }
                        }

                        override fun onFailed() {
                            dialog.cancel()
                            ToastUtil.showBaseToast(mContext, "註冊失敗，請稍後重試")
                        }
                    })
                }
            } else {
                ToastUtil.showBaseToast(mContext, getString(R.string.sys_network_error))
            }
        }
    }

    /**
     * Checks run in form order (phone, code, name, password, confirmation, then the terms box) and
     * stop at the first failure, so at most one toast appears per submit.
     */
    private fun checkAll(isShowToast: Boolean): Boolean {
        return if (checkPhoneNumber(isShowToast)) {
            if (checkCode(isShowToast)) {
                if (checkName(isShowToast)) {
                    if (checkPassword(isShowToast)) {
                        if (checkPasswordAgain(isShowToast)) {
                            if (isChecked) {
                                true
                            } else {
                                ToastUtil.showBaseToast(mContext, "請勾選同意服務條款後再提交")
                                false
                            }
                        } else {
                            false
                        }
                    } else {
                        false
                    }
                } else {
                    false
                }
            } else {
                false
            }
        } else {
            false
        }
    }

    /**
     * Accepts a trimmed number only if it starts with "0", is exactly 10 characters long and does
     * not start with "0940"; "0123456789" passes, while "123456789" and "01234" get "該行動電話不存在".
     */
    private fun checkPhoneNumber(isShowToast: Boolean): Boolean {
        val mobile = et_phone_num?.text.toString().trim()
        return if (mobile.isEmpty()) {
            if (isShowToast) {
                ToastUtil.showBaseToast(mContext, "請輸入行動電話")
            }
            false
        } else if (mobile.startsWith("0") && mobile.length == 10 && !mobile.startsWith("0940")) {
            true
        } else {
            if (isShowToast) {
                ToastUtil.showBaseToast(mContext, "該行動電話不存在")
            }
            false
        }
    }

    /**
     * Purely local: the trimmed code must be exactly 6 characters long, whatever those characters
     * are; checkCodeRight does the server check.
     */
    private fun checkCode(isShowToast: Boolean): Boolean {
        val code = et_code?.text.toString().trim()
        return if (code.isEmpty()) {
            if (isShowToast) {
                ToastUtil.showBaseToast(mContext, "請輸入驗證碼")
            }
            false
        } else if (code.length != 6) {
            if (isShowToast) {
                ToastUtil.showBaseToast(mContext, "驗證碼格式錯誤")
            }
            false
        } else {
            true
        }
    }

    /**
     * The trimmed name must be non-empty, must pass StringUtils.checkNameChese, and must be at
     * least 2 characters long; together with the input filter this means 2 to 5 characters.
     */
    private fun checkName(isShowToast: Boolean): Boolean {
        val name = et_name?.text.toString().trim()
        return if (name.isEmpty()) {
            if (isShowToast) {
                ToastUtil.showBaseToast(mContext, "請輸入姓名")
            }
            false
        } else if (!StringUtils.checkNameChese(name)) {
            if (isShowToast) {
                ToastUtil.showBaseToast(mContext, "聯絡人姓名僅限使用中文")
            }
            false
        } else if (name.length < 2) {
            if (isShowToast) {
                ToastUtil.showBaseToast(mContext, "聯絡人姓名格式錯誤")
            }
            false
        } else {
            true
        }
    }

    /**
     * Only a minimum of 6 trimmed characters is enforced here; a password shorter than that gets
     * the "密碼在6～20位字元內" toast.
     */
    private fun checkPassword(isShowToast: Boolean): Boolean {
        val password = et_password?.text.toString().trim()
        return if (password.isEmpty()) {
            if (isShowToast) {
                ToastUtil.showBaseToast(mContext, "請輸入密碼")
            }
            false
        } else if (password.length < 6) {
            if (isShowToast) {
                ToastUtil.showBaseToast(mContext, "密碼在6～20位字元內")
            }
            false
        } else {
            true
        }
    }

    /**
     * Compares trimmed texts, so "abc123 " and "abc123" count as a match; if either field is empty
     * the toast asks for a password.
     */
    private fun checkPasswordAgain(isShowToast: Boolean): Boolean {
        val password = et_password?.text.toString().trim()
        val passwordAgain = et_password_again?.text.toString().trim()
        // An empty confirmation is reported as a missing password, not as a mismatch.
        return if (password.isEmpty() || passwordAgain.isEmpty()) {
            if (isShowToast) {
                ToastUtil.showBaseToast(mContext, "請輸入密碼")
            }
            false
        } else if (password != passwordAgain) {
            if (isShowToast) {
                ToastUtil.showBaseToast(mContext, "兩次輸入的密碼不一致")
            }
            false
        } else {
            true
        }
    }

    /**
     * Validation runs only when a field loses focus, and each branch then recomputes the button
     * state. Gaining focus does nothing.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (!hasFocus) {
            when (v?.id) {
                R.id.et_phone_num -> {
                    checkPhoneNumber(true)
                    checkButtonStatus()
                }
                R.id.et_code -> {
                    if (checkCode(true)) {
                        checkCodeRight()
                    }
                    checkButtonStatus()
                }
                R.id.et_name -> {
                    checkName(true)
                    checkButtonStatus()
                }
                R.id.et_password -> {
                    checkPassword(true)
                    checkButtonStatus()
                }
                R.id.et_password_again -> {
                    checkPasswordAgain(true)
                    checkButtonStatus()
                }
            }
        }
    }

    /**
     * currentFocus!! throws when no view has focus; the catch turns that into a no-op.
     */
    private fun hideSoftInput() { //隐藏键盘
        try {
            val mInputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            mInputMethodManager.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
        } catch (e: Exception) {
        }
    }

    /**
     * Logs in with the phone number and password just registered. Without a network connection it
     * returns silently, leaving the user on this screen after the success toast.
     */
    private fun userLogin() {
        if (NetWorkType.isNetworkConnected(this)) {
            // Slashes in the user agent are replaced with "@" before the bytes are Base64-encoded
            // for the userAgent parameter.
            val agentStr = InfoUtils.getInstance().userAgent.replace("/", "@").toByteArray()
            val userAgent: String? = EncodeUtils.base64Encode2String(agentStr)
            val queryParams = CommonUtils.getPostParams("https://www.househub.example/api.php", Urls.DO_USER_LOGIN_ACTION)
            queryParams["ajax"] = "1"
            queryParams["userAgent"] = userAgent
            queryParams["username"] = et_phone_num?.text.toString().trim()
            queryParams["password"] = et_password?.text.toString()
            queryParams["isPassWordRemeber"] = "1"// 记住密码
            queryParams["access_token"] = BaseApplication.getInstance().houseUserInfo.accessToken
            // Only a JSON reply whose "status" is the string "1" counts as a successful login; any
            // other result leaves the user on this screen.
            UserHelper.getInstance(mContext).doUserLogin(queryParams, object : UserHelper.UserHelperCallback {
                override fun onPostExecute(result: String) {
                    if (result.isNotEmpty()) {
                        val maps = JsonUtils.mapperJson(result)
                        // The stored user name is saved under the preferences file named after
                        // UserLoginActivity, and the IM token is then requested again.
                        if (maps != null && maps.containsKey("status") && maps.get("status") as String? == "1") {
                            // 保存登录用户名
                            val sp = SharedPreferencesUtil(
                                    UserLoginActivity::class.java.simpleName,
                                    this@MortgageSalesmanRegisterActivity)
                            sp.setString("user_name", et_phone_num?.text.toString())
                            //更新IM
                            TwImClient.getInstance(mContext).requestTokenIm(false)
                            //跳转注册成功页面
                            val intent = Intent(mContext, MortgageSalesmanResultActivity::class.java)
                            // The result screen is told the outcome through type "regist_success".
                            val bundle = Bundle()
                            bundle.putString("type", "regist_success")
                            intent.putExtras(bundle)
                            startActivity(intent)
                            // Finishing here makes the back key from the result screen skip this
                            // form.
                            finish()
                        }
                    }
                }
            })
        }

    }
}
