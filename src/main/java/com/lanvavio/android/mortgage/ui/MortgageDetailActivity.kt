/*
 * Shows one mortgage plan on a long scrolling page. The plan id, loan amount and term come from
 * the launch intent, and two HTTP requests fetch the plan detail and the Q&A list. parseDeatilData
 * fills the header, feature cards, introduction rows and tables, required documents, remarks and
 * contact footer, and parseQuestionData appends the Q&A items. The interest segments parsed there
 * go to setMortgageModeData, which builds up to three trial tabs; each tab calls setPlanData to
 * run CalCulationUtil and pass its inputs on to MortgageCalculatorActivity. A scroll listener
 * fades the orange header in and moves the section TabLayout through refreshGuideTitle, while
 * selecting a tab smooth-scrolls to its section. The flags isScrollViewTag and isTabChangeLock
 * keep these two paths from repeatedly resetting each other.
 */
package com.lanvavio.android.mortgage.ui

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.interfaces.CommonResultCallBack
import com.lanvavio.android.house591.ui.HouseLoanHtmlActivity
import com.lanvavio.android.house591.ui.HtmlActivity
import com.lanvavio.android.house591.ui.MainActivity
import com.lanvavio.android.house591.util.GlideUtil
import com.lanvavio.android.house591.util.HttpHelper
import com.lanvavio.android.house591.util.NewGaUtils
import com.lanvavio.android.house591.util.PrefUtils
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.lanvavio.android.house591.view.HavaCloseDialogView
import com.lanvavio.android.house591.widget.ShareDialog
import com.lanvavio.android.mortgage.util.CalCulationUtil
import com.lanvavio.android.mortgage.util.MortgageUtil
import com.lanvavio.android.newhouse.model.JSONAnalyze
import com.lanvavio.android.newhouse.util.DialTelephone
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.android.util.MobileUtil
import com.android.util.ScreenSize
import com.android.util.TextUtil
import com.android.view.BorderScrollView
import com.google.android.material.tabs.TabLayout
import com.umeng.analytics.MobclickAgent
import java.util.ArrayList
import java.util.HashMap
import java.util.IdentityHashMap
import kotlin.jvm.JvmField
import org.json.JSONObject

/**
 * 房貸方案詳情
 */
@Route(path = "/mortgage/detail")
class MortgageDetailActivity : BaseActivity(), View.OnClickListener {

    /**
     * Plan id injected by ARouter under "id"; initData overwrites it from the intent extras, and
     * it is then used in both request URLs, the share statistics call and the apply keyword.
     */
    @Autowired(name = "id")
    @JvmField
    var id = ""

    /**
     * Loan amount in whole currency units; setPlanData divides by 10000 for the 萬 display, so the
     * default 8000000 shows as 800萬.
     */
    @Autowired(name = "price")
    @JvmField
    var cal_price = 8000000L

    /**
     * Trial term in months (default 360 = 30 years); it picks the shorter alternative terms in
     * single-mode trials and replaces a segment month_end of "0".
     */
    @Autowired(name = "month")
    @JvmField
    var cal_month = 360

    /**
     * When this equals "splash", leaving the page first opens MainActivity (see onKeyDown and the
     * back button).
     */
    @Autowired(name = "from")
    @JvmField
    var from = ""

    /**
     * Section index last pushed to the TabLayout by refreshGuideTitle; compared against the new
     * section to release isTabChangeLock.
     */
    private var lastGuideIndex = 0
    /**
     * Set false when a tab is selected and true on every scroll callback; refreshGuideTitle moves
     * the tab indicator only while it is true.
     */
    private var isScrollViewTag = false
    /**
     * Blocks repeated setScrollPosition calls while the scroll stays in the same section; cleared
     * whenever the section index changes.
     */
    private var isTabChangeLock = false
    /**
     * Dialable form of the first bank_tel entry, with "-" removed and "轉" turned into a comma;
     * stays empty when the plan lists no phone.
     */
    private var bank_phone = ""
    /**
     * Bank id and name from the plan, used to open the branch page and to title it.
     */
    private var bank_id = ""
    private var bank_name = ""
    /**
     * Landing page for the floating activity banner; the banner is shown only when this and
     * plan_act_pic are both non-empty.
     */
    private var act_url = ""
    /**
     * Apply button caption, apply page and booking page, all filled by parseDeatilData and read by
     * onClick.
     */
    var applyWords = ""
    var applyUrl = ""
    var bookingUrl = ""
    /**
     * Always this activity, set in onCreate before any request is made.
     */
    private var mContext: Context? = null
    /**
     * Share link from data.share.url, handed to ShareDialog; empty until the detail response
     * arrives.
     */
    private var shareUrl = ""
    /**
     * money_evaluate text; a non-empty value shows the quota button with this text.
     */
    private var money=""

    /**
     * Each of these three flags makes its section's analytics event fire at most once per activity
     * instance.
     */
    private var isGaIntroduce = false  //詳情區塊是否已上報
    private var isGaNotice = false  //須知區塊是否已上報
    private var isGaQuestion = false  //問答區塊是否已上報

    /**
     * setContentView must run before initView, because every lookup there uses findViewById;
     * initView runs before initData so the loading view and listeners exist before any response
     * can arrive.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_mortgage_detail)
        StatusBarSpecial.applyStatusBarStyle(this)
        StatusBarSpecial.applyViewTop(this)
        mContext = this
        initView()
        initData()
        // Counts a visit to this page under the "mortgageDetail" page key.
        MortgageUtil.countMortgagePageKeywords(this, "mortgageDetail")
    }

    /**
     * Reports a share of this plan (plan_id plus type "share"); the empty onSuccess means the
     * response is ignored.
     */
    private fun doStatistics() {
        val params = HashMap<String, String>()
        params["plan_id"] = id
        params["type"] = "share"
        HttpHelper.getUrlCommon(this, "https://api.homes.example/api/mortgage/plan/doStatistical", params, object : CommonResultCallBack() {
            override fun onSuccess(result: String?) {
            }
        })
    }

    /**
     * 初始化傳過來的資料
     */
    private fun initData() {
        // 接口id
        if (intent != null && intent.extras != null) {
            // Each extra is read only when its key is present; otherwise the field becomes an
            // empty string rather than keeping the injected value.
            id = if (intent?.extras?.containsKey("id") == true) {
                intent?.extras?.getString("id").toString()
            } else {
                ""
            }
            from = if (intent?.extras?.containsKey("from") == true) {
                intent?.extras?.getString("from").toString()
            } else {
                ""
            }

            // Missing extras fall back to the same defaults as the field initializers: 8000000 and
            // 360 months.
            cal_price = intent.getLongExtra("price", 8000000L)
            cal_month = intent.getIntExtra("month", 360)

        }
        // Detail request, with region_id taken from the last chosen city's "id"; the two requests
        // run independently and fill separate views, so their replies may arrive in either order.
        HttpHelper.getUrlCommon(mContext, "https://api.homes.example/api/mortgage/plan/detail?id=" + id + "&region_id=" + PrefUtils.getLastCity(mContext)["id"], null, object : CommonResultCallBack() {
            override fun onSuccess(result: String?) {
                parseDeatilData(result)
            }
        })
        // Q&A request; its reply only appends items under ll_question_other.
        HttpHelper.getUrlCommon(mContext, "https://api.homes.example/api/mortgage/plan/question?id=" + id, null, object : CommonResultCallBack() {
            override fun onSuccess(result: String) {
                parseQuestionData(result)
                JSONAnalyze.getJSONValue(JSONAnalyze.getJSONObject(result), "status")
            }
        })
    }

    /**
     * 初始化view
     */
    private fun initView() {
        //loading
        val loadingLayout = findViewById(R.id.body_loading_layout) as LinearLayout?
        loadingLayout?.visibility = View.VISIBLE
        //立即申請
        val lyApplyNow = findViewById(R.id.ly_apply_now) as LinearLayout?
        lyApplyNow?.setOnClickListener(this)
        //預約諮詢
        val lyAppointment = findViewById(R.id.ly_appointment_consultation) as LinearLayout
        lyAppointment.setOnClickListener(this)
        //返回按鈕
        val imageBack = findViewById(R.id.ib_detail_back) as ImageButton?
        imageBack?.setOnClickListener(this)
        //分行
        val ivBranch = findViewById(R.id.iv_branch_bank) as ImageView?
        ivBranch?.setOnClickListener(this)
        //分享
        val imageShare = findViewById(R.id.ib_detail_share) as ImageButton?
        imageShare?.setOnClickListener(this)
        //電話洽詢
        val rlCall = findViewById(R.id.rl_call) as RelativeLayout?
        rlCall?.setOnClickListener(this)
        //立即洽詢
        val tvCallPhone = findViewById(R.id.tv_call_phone) as LinearLayout?
        tvCallPhone?.setOnClickListener(this)
        val tvAskNow = findViewById(R.id.tv_ask_now) as TextView?
        tvAskNow?.setOnClickListener(this)
        //建議收集
        val ivSuggestion = findViewById(R.id.iv_suggestion) as ImageView?
        ivSuggestion?.setOnClickListener(this)
        val tvEvalutionQuota = findViewById(R.id.tv_evaluation_quota) as TextView?
        tvEvalutionQuota?.setOnClickListener(this)
        val tvClose = findViewById(R.id.iv_act_close) as ImageView?
        tvClose?.setOnClickListener(this)
        val ivAct = findViewById(R.id.iv_act_pic) as ImageView?
        ivAct?.setOnClickListener(this)

        // The header starts fully transparent (alpha 0) over the orange 0xff8000 that the scroll
        // listener fades in.
        val llDetailHead: LinearLayout? = findViewById(R.id.ll_detail_head) as LinearLayout?
        llDetailHead?.setBackgroundColor(Color.argb(0, 0xff, 0x80, 0x00))

        // Scroll handler with two jobs: header styling based on the bank block height, then
        // section detection for the anchor tabs.
        val bswScrollView = findViewById(R.id.bsv_detail) as BorderScrollView?
        bswScrollView?.setOnScrollChanged(object : BorderScrollView.OnScrollChanged {
            override fun onScroll(scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                // The bank info block's height is the fade reference, so the header is fully
                // opaque once the page has scrolled three quarters of that height.
                val mMsgLayout = findViewById(R.id.rl_bank_msg) as RelativeLayout?
                val mGroupHeight = mMsgLayout?.height as Int
                // Before layout the height is 0, so header styling is skipped, but section
                // detection below still runs.
                if (mGroupHeight > 0) {
                    // Fade distance f; for example, a 400 px block gives f = 300.
                    val f = mGroupHeight.toFloat() * 0.75f
                    // At the very top the title text shows, the tabs hide and the header and
                    // button backgrounds are transparent.
                    if (scrollY <= 0) {
                        //标题文字、底色透明
                        val tvDetailTitleName = findViewById(R.id.tv_detail_title_name) as TextView?
                        tvDetailTitleName?.visibility = View.VISIBLE
                        val tlGuide = findViewById(R.id.tl_guide) as TabLayout?
                        tlGuide?.visibility = View.GONE
                        val llDetailHead: LinearLayout? = findViewById(R.id.ll_detail_head) as LinearLayout?
                        llDetailHead?.setBackgroundColor(Color.argb(0, 0xff, 0x80, 0x00))
                        val tvDetailTitle = findViewById(R.id.ib_detail_back) as ImageButton?
                        tvDetailTitle?.setBackgroundResource(R.drawable.drawable_head_back_bg_transparent)
                        val detailShare = findViewById(R.id.ib_detail_share) as ImageButton?
                        detailShare?.setBackgroundResource(R.drawable.drawable_head_back_bg_transparent)

                    } else if (scrollY.toFloat() >= f) {
                        //底色不透明
                        val tlGuide = findViewById(R.id.tl_guide) as TabLayout?
                        tlGuide?.visibility = View.VISIBLE
                        // Past f the tabs replace the title and the header and buttons use their
                        // solid backgrounds.
                        val tvDetailTitleName = findViewById(R.id.tv_detail_title_name) as TextView?
                        tvDetailTitleName?.visibility = View.GONE
                        val llDetailHead: LinearLayout? = findViewById(R.id.ll_detail_head) as LinearLayout?
                        llDetailHead?.setBackgroundColor(Color.argb(0xff, 0xff, 0x80, 0x00))
                        val tvDetailTitle = findViewById(R.id.ib_detail_back) as ImageButton?
                        tvDetailTitle?.setBackgroundResource(R.drawable.drawable_head_back_bg)
                        val detailShare = findViewById(R.id.ib_detail_share) as ImageButton?
                        detailShare?.setBackgroundResource(R.drawable.drawable_head_back_bg)
                    } else {
                        // Between the top and f the header alpha grows linearly while the tabs
                        // stay hidden.
                        val tlGuide = findViewById(R.id.tl_guide) as TabLayout?
                        tlGuide?.visibility = View.GONE
                        val tvDetailTitleName = findViewById(R.id.tv_detail_title_name) as TextView?
                        tvDetailTitleName?.visibility = View.VISIBLE
                        // Alpha = scrollY / f * 255, truncated; scrollY 150 with f 300 gives 0.5 *
                        // 255 = 127.5, which becomes 127.
                        val llDetailHead: LinearLayout? = findViewById(R.id.ll_detail_head) as LinearLayout?
                        llDetailHead?.setBackgroundColor(Color.argb((scrollY / f * 255).toInt(), 0xff, 0x80, 0x00))
                        val tvDetailTitle = findViewById(R.id.ib_detail_back) as ImageButton?
                        tvDetailTitle?.setBackgroundResource(R.drawable.drawable_head_back_bg_transparent)
                        val detailShare = findViewById(R.id.ib_detail_share) as ImageButton?
                        detailShare?.setBackgroundResource(R.drawable.drawable_head_back_bg_transparent)
                    }
                }
                // Marks this as scroll-driven so refreshGuideTitle may move the tab indicator.
                isScrollViewTag = true
                // Sections are tested from the lowest one upward, so the deepest section whose top
                // (less header height and 30 px of slack) has passed wins; with question top 2000
                // and header 150, index 2 starts when scrollY exceeds 1820.
                val bswScrollView = findViewById(R.id.bsv_detail) as BorderScrollView?
                if (bswScrollView!!.scrollY > (findViewById(R.id.ll_plan_question) as LinearLayout).top - (findViewById(R.id.ll_detail_head) as LinearLayout).height - 30) {
                    //                            滾動到問答部分的邏輯
                    refreshGuideTitle(2)
                    // Each section's analytics event is sent only the first time the scroll
                    // reaches that section.
                    if (!isGaQuestion) {
                        MobclickAgent.onEvent(mContext, "daikuanxiangqing", "erjidaohang_wenda")
                        NewGaUtils.doSendEvent(mContext, "貸款詳情", "二級導航", "問答")
                        isGaQuestion = true
                    }
                } else if (bswScrollView.scrollY > (findViewById(R.id.ll_plan_remark) as LinearLayout).top - (findViewById(R.id.ll_detail_head) as LinearLayout).height - 30) {
                    //                        滾動到注意事項部分的邏輯
                    refreshGuideTitle(1)
                    if (!isGaNotice) {
                        MobclickAgent.onEvent(mContext, "daikuanxiangqing", "erjidaohang_xuzhi")
                        NewGaUtils.doSendEvent(mContext, "貸款詳情", "二級導航", "須知")
                        isGaNotice = true
                    }
                } else if (bswScrollView.getScrollY() > (findViewById(R.id.ll_loan_plan) as RelativeLayout).top - (findViewById(R.id.ll_detail_head) as LinearLayout).height - 30) {
                    //                            滾動到方案部分的邏輯
                    refreshGuideTitle(0)
                    if (!isGaIntroduce) {
                        MobclickAgent.onEvent(mContext, "daikuanxiangqing", "erjidaohang_xiangqing")
                        NewGaUtils.doSendEvent(mContext, "貸款詳情", "二級導航", "詳情")
                        isGaIntroduce = true
                    }
                } else {
                    // Above the plan section the first tab stays selected, but no analytics event
                    // is sent.
                    refreshGuideTitle(0)
                }
            }
        })

        // Selecting a tab scrolls the page to the matching section: 0 is the plan, 1 the remarks,
        // 2 the Q&A.
        val tabLayout = findViewById(R.id.tl_guide) as TabLayout?
        tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Clearing the flag stops refreshGuideTitle from acting until the next scroll
                // callback sets it again.
                isScrollViewTag = false
                when (tab?.position) {
                    0 -> {
                        // The target puts the section top just below the header, 30 px past the
                        // threshold the scroll listener uses, so the resulting scroll events
                        // report the same section.
                        val scrollView = findViewById(R.id.bsv_detail) as BorderScrollView?
                        scrollView?.smoothScrollTo(0, ((findViewById(R.id.ll_loan_plan) as RelativeLayout).top - (findViewById(R.id.ll_detail_head) as LinearLayout).height))
                    }

                    1 -> {
                        val scrollView = findViewById(R.id.bsv_detail) as BorderScrollView?
                        scrollView?.smoothScrollTo(0, ((findViewById(R.id.ll_plan_remark) as LinearLayout).top - (findViewById(R.id.ll_detail_head) as LinearLayout).height))
                    }
                    2 -> {
                        val scrollView = findViewById(R.id.bsv_detail) as BorderScrollView?
                        scrollView?.smoothScrollTo(0, ((findViewById(R.id.ll_plan_question) as LinearLayout).top - (findViewById(R.id.ll_detail_head) as LinearLayout).height))
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

        })
    }

    /**
     * 資料層
     *
     * @param result 資料
     */
    private fun parseDeatilData(result: String?) {
        // Hidden before the status check, so a failed response leaves the page without the loading
        // overlay but with nothing filled in.
        val loadingLayout = findViewById(R.id.body_loading_layout) as LinearLayout?
        loadingLayout?.visibility = View.GONE
        val jsonObj = JSONAnalyze.getJSONObject(result)
        val jsonStatus = JSONAnalyze.getJSONValue(jsonObj, "status")
        // Only status "1" is handled; any other reply leaves every section as the layout defines
        // it.
        if (!jsonStatus.isNullOrEmpty() && jsonStatus == "1") {
            val dataObj = JSONAnalyze.getJSONObject(jsonObj, "data")
            //評估額度
            money=JSONAnalyze.getJSONValue(dataObj, "money_evaluate")
            // The quota button appears only when money_evaluate is non-empty, and it shows that
            // text.
            if(money.length>0){
                val tv_evaluateQuota = findViewById(R.id.tv_evaluation_quota) as TextView
                tv_evaluateQuota.setVisibility(View.VISIBLE)
                tv_evaluateQuota.text = money.toString()
            }else{
                val tv_evaluateQuota = findViewById(R.id.tv_evaluation_quota) as TextView
                tv_evaluateQuota.setVisibility(View.GONE)
            }

            // share and plan are objects inside data; missing keys come back through JSONAnalyze
            // and are then used as values.
            val shareObj = JSONAnalyze.getJSONObject(dataObj, "share")
            shareUrl = JSONAnalyze.getJSONValue(shareObj, "url")
            val planObj = JSONAnalyze.getJSONObject(dataObj, "plan")
            bank_id = JSONAnalyze.getJSONValue(planObj, "bank_id")
            bank_name = JSONAnalyze.getJSONValue(planObj, "bank_name")
            act_url = JSONAnalyze.getJSONValue(planObj, "plan_act_url")
            val act_pic = JSONAnalyze.getJSONValue(planObj, "plan_act_pic")
            // The floating banner needs both a link and a picture; the isDestroyed check keeps
            // Glide from loading into an activity that has already been destroyed.
            if (act_url.isNotEmpty() && act_pic.isNotEmpty()) {
                if (!isDestroyed) {
                    val ivAct = findViewById(R.id.iv_act_pic) as ImageView
                    GlideUtil.loadImage(this, act_pic, ivAct)
                }
                val bankAct = findViewById(R.id.rl_act) as RelativeLayout?
                bankAct?.setVisibility(View.VISIBLE)
            } else {
                val bankAct = findViewById(R.id.rl_act) as RelativeLayout?
                bankAct?.setVisibility(View.GONE)
            }

            // footer_layout "1" shows the default footer and "2" the phone/apply/consult footer;
            // any other value leaves both as in the layout.
            val footerLayout = JSONAnalyze.getJSONValue(planObj, "footer_layout")
            if (footerLayout.equals("1")) {//普通
                val rlDefault = findViewById(R.id.rl_default) as RelativeLayout
                rlDefault.visibility = View.VISIBLE
                val lyPhoneApplicationConsultation = findViewById(R.id.ly_phone_application_consultation) as LinearLayout
                lyPhoneApplicationConsultation.visibility = View.GONE
            } else if (footerLayout.equals("2")) {//精選
                val rlDefault = findViewById(R.id.rl_default) as RelativeLayout
                rlDefault.visibility = View.GONE
                val lyPhoneApplicationConsultation = findViewById(R.id.ly_phone_application_consultation) as LinearLayout
                lyPhoneApplicationConsultation.visibility = View.VISIBLE
            }

            // This local view shadows the bank_name field, which was already set from the same
            // JSON key above.
            val bank_name = findViewById(R.id.tv_bank_name) as TextView?
            bank_name?.setText(JSONAnalyze.getJSONValue(planObj, "bank_name"))
            val bank_title = findViewById(R.id.tv_bank_title) as TextView?
            bank_title?.setText(JSONAnalyze.getJSONValue(planObj, "title"))
            // Stored for onClick: the apply caption and page, and the booking page.
            applyWords = JSONAnalyze.getJSONValue(planObj, "apply_words")
            applyUrl = JSONAnalyze.getJSONValue(planObj, "apply_url")
            bookingUrl = JSONAnalyze.getJSONValue(planObj, "booking_url")
            val applyNames = JSONAnalyze.getJSONValue(planObj, "apply_user_names")
            if (applyNames.length > 20) {
                val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
                params.setMargins(0, 15, 0, 0)
                val bank_role = findViewById(R.id.tv_bank_role) as TextView?
                bank_role?.layoutParams
                val bank_role1 = findViewById(R.id.tv_bank_role) as TextView?
                bank_role1?.text = getString(R.string.mortgage_bank_role, JSONAnalyze.getJSONValue(planObj, "apply_user_names"))
            }
            // Role text is always set from apply_user_names through the mortgage_bank_role format
            // string.
            val bank_role = findViewById(R.id.tv_bank_role) as TextView?
            bank_role?.text = getString(R.string.mortgage_bank_role, JSONAnalyze.getJSONValue(planObj, "apply_user_names"))
            // A remote picture_url becomes the bank block background through Glide; otherwise
            // picture_id selects one of the bundled backgrounds.
            val picture_url = JSONAnalyze.getJSONValue(planObj, "picture_url")
            if (TextUtil.isNotNull(picture_url) && mContext != null) {
                val msgLayout = findViewById(R.id.rl_bank_msg) as RelativeLayout
                GlideUtil.loadImageToOtherView(mContext!!, picture_url, msgLayout)
            } else {
                val picture_id = JSONAnalyze.getJSONValue(planObj, "picture_id") //顯示底圖
                setBackgroundImg(picture_id)
            }
            val bank_rate = findViewById(R.id.tv_bank_rate) as TextView?
            bank_rate?.setText(JSONAnalyze.getJSONValue(planObj, "rate") + "%")
            // Amount display priority is ratio, then price, then "待定": ratio "8" shows "8成"; ratio
            // "0" with price "500" shows "500萬"; both "0" shows "待定".
            val price = JSONAnalyze.getJSONValue(planObj, "mortgage_price")
            val ratio = JSONAnalyze.getJSONValue(planObj, "mortgage_ratio")
            var isRatio = false
            try {
                if (!ratio.isNullOrEmpty() && ratio.toFloat() > 0) {
                    val amount = findViewById(R.id.tv_bank_amount) as TextView?
                    amount?.setText(ratio + "成")
                    isRatio = true
                }
            } catch (e: Exception) {
                // A ratio that cannot be parsed also marks the amount as handled, so no fallback
                // runs and tv_bank_amount keeps its previous text.
                isRatio = true
            }

            if (!isRatio) {
                try {
                    if (!price.isNullOrEmpty() && price.toInt() > 0) {
                        val amount = findViewById(R.id.tv_bank_amount) as TextView?
                        amount?.setText(price + "萬")
                        isRatio = true
                    }
                } catch (e: Exception) {
                    // Likewise, a price that cannot be parsed as an Int leaves the amount text
                    // unchanged, with no "待定".
                    isRatio = true
                }

            }
            if (!isRatio) {
                try {
                    val amount = findViewById(R.id.tv_bank_amount) as TextView?
                    amount?.setText("待定")
                } catch (e: Exception) {

                }

            }
            // mortgage_time is shown in years with 年 appended.
            val time = findViewById(R.id.tv_bank_time) as TextView?
            time?.setText(JSONAnalyze.getJSONValue(planObj, "mortgage_time") + "年")
            // Each interest entry is one repayment mode, and the loop builds three parallel lists
            // for it: introduceList holds display text for the tables, modeList the numeric
            // segments for the trial, and modeTitleList the tab titles.
            val modeArray = JSONAnalyze.getJSONArray(planObj, "interest")
            if (modeArray != null && modeArray.length() > 0) {
                // The six summary maps are filled only from the first mode (i == 0) and feed the
                // introduction rows after the loop.
                val introduceList = ArrayList<HashMap<String, ArrayList<String>>>()
                val apr = HashMap<String, String>()
                val price = HashMap<String, String>()
                val ratio = HashMap<String, String>()
                val time = HashMap<String, String>()
                val grace = HashMap<String, String>()
                val bid = HashMap<String, String>()
                val modeLength = modeArray.length()
                val modeList=ArrayList<ArrayList<HashMap<String,Double>>>()
                val modeTitleList=ArrayList<String>()
                // Interest text of the first segment of the first mode, shown in the 貸款利率 row.
                var rate=""
                for (i in 0 until modeLength) {
                    val map = HashMap<String, ArrayList<String>>()
                    val mode = ArrayList<String>()
                    val rateList = ArrayList<String>()
                    val aprList = ArrayList<String>()
                    val modeObj = JSONAnalyze.getJSONObject(modeArray, i)
                    mode.add(JSONAnalyze.getJSONValue(modeObj, "title"))
                    modeTitleList.add(JSONAnalyze.getJSONValue(modeObj, "title"))
                    map["mode"] = mode
                    val rateArray = JSONAnalyze.getJSONArray(modeObj, "segment")
                    val rateMapList = ArrayList<HashMap<String, Double>>()
                    if (rateArray != null && rateArray.length() > 0) {
                        val rateLength = rateArray.length()
                        for (j in 0 until rateLength) {
                            val rateMap = HashMap<String, Double>()
                            val rateObj = JSONAnalyze.getJSONObject(rateArray, j)
                            // Captured once only, for the very first segment of the first mode.
                            if(i==0&&j==0){
                                rate=JSONAnalyze.getJSONValue(rateObj,"interest_str")
                            }
                            // Table text per segment is time_str followed directly by
                            // interest_str, with no separator.
                            rateList.add(JSONAnalyze.getJSONValue(rateObj, "time_str") + JSONAnalyze.getJSONValue(rateObj, "interest_str"))

                            // If any numeric field fails to parse, that segment is dropped from
                            // the trial list but its text row has already been added.
                            try {
                                rateMap["start"] = JSONAnalyze.getJSONValue(rateObj,"month_start").toDouble()
                                rateMap["end"] = JSONAnalyze.getJSONValue(rateObj,"month_end").toDouble()
                                rateMap["rate"] = JSONAnalyze.getJSONValue(rateObj,"min").toDouble()
                                val monthStart = JSONAnalyze.getJSONValue(rateObj, "month_start")
                                // For example, month_start "0" becomes 1.0 so that the segment
                                // starts at month 1.
                                if (monthStart == "0") { //開始月份為0時從第1個月開始
                                    rateMap["start"] = 1.0
                                }
                                val monthEnd = JSONAnalyze.getJSONValue(rateObj, "month_end")
                                // For example, month_end "0" with cal_month 360 becomes 360.0, so
                                // the segment runs to the end of the trial term.
                                if (monthEnd == "0") { //結束月份為0時以試算月數為結束
                                    rateMap["end"] = cal_month.toDouble()
                                }
                                rateMapList.add(rateMap)
                            } catch (e: Exception) {

                            }


                        }
                        // The "rate" key is set only when the mode has segments; setTableData
                        // handles a missing key.
                        map["rate"] = rateList
                    }
                    // Every mode gets a one-item APR list and its segment list, even an empty one,
                    // so modeList and modeTitleList keep the same indexes as the interest array.
                    aprList.add(JSONAnalyze.getJSONValue(modeObj, "apr"))
                    map["apr"] = aprList
                    introduceList.add(map)
                    modeList.add(rateMapList)
                    // Summary rows describe the first mode only.
                    if (i == 0) {
                        apr["name"] = JSONAnalyze.getJSONValue(modeObj, "apr")
                        apr["remark"] = JSONAnalyze.getJSONValue(modeObj, "apr_remark")

                        val times: String
                        // "0" means no limit; otherwise the text reads 最長N年, e.g. "30" becomes
                        // 最長30年.
                        if (JSONAnalyze.getJSONValue(modeObj, "mortgage_time") == "0") {
                            times = getString(R.string.mortgage_no_limit)
                        } else {
                            times = "最長" + JSONAnalyze.getJSONValue(modeObj, "mortgage_time") + "年"
                        }
                        time["name"] = times
                        time["remark"] = JSONAnalyze.getJSONValue(modeObj, "mortgage_time_remark")
                        val prices: String
                        if (JSONAnalyze.getJSONValue(modeObj, "mortgage_price") == "0") {
                            prices = getString(R.string.mortgage_no_limit)
                        } else {
                            prices = "最高" + JSONAnalyze.getJSONValue(modeObj, "mortgage_price") + "萬"
                        }
                        price["name"] = prices
                        price["remark"] = JSONAnalyze.getJSONValue(modeObj, "mortgage_price_remark")

                        var ratios: String
                        if (JSONAnalyze.getJSONValue(modeObj, "mortgage_ratio") == "0") {
                            ratios = getString(R.string.mortgage_no_limit)
                        } else {
                            ratios = "最高" + JSONAnalyze.getJSONValue(modeObj, "mortgage_ratio") + "成"
                        }
                        ratio["name"] = ratios
                        ratio["remark"] = JSONAnalyze.getJSONValue(modeObj, "mortgage_ratio_remark")

                        var graces: String
                        if (JSONAnalyze.getJSONValue(modeObj, "grace_time") == "0") {
                            graces = getString(R.string.mortgage_no_limit)
                        } else {
                            graces = "最長" + JSONAnalyze.getJSONValue(modeObj, "grace_time") + "年"
                        }
                        grace["name"] = graces
                        grace["remark"] = JSONAnalyze.getJSONValue(modeObj, "grace_time_remark")

                        var bids: String
                        // Unlike the other fields, the fee falls back to the no-limit text only
                        // when the value is empty, not when it is "0".
                        if (JSONAnalyze.getJSONValue(modeObj, "bid_fee").isNullOrEmpty()) {
                            bids = getString(R.string.mortgage_no_limit)
                        } else {
                            bids = JSONAnalyze.getJSONValue(modeObj, "bid_fee")
                        }
                        bid["name"] = bids
                        bid["remark"] = JSONAnalyze.getJSONValue(modeObj, "bid_fee_remark")
                    }

                }
                // Runs before the introduction rows are built; modeList has at least one entry
                // here because modeLength > 0.
                setMortgageModeData(modeLength,modeList,modeTitleList)
                // One try covers all the rows, so an exception in any row stops the rows after it.
                try {
                    val introduceLayout = findViewById(R.id.ll_introduce) as LinearLayout?
                    val restriction = JSONAnalyze.getJSONValue(planObj, "restriction")
                    // Rows are appended in this order: applicant role with restriction, interest
                    // rate with one table per mode, APR, ratio, amount, term, grace period, fees,
                    // then early-repayment note.
                    setIntroduceData(introduceLayout, getString(R.string.mortgage_bank_role, JSONAnalyze.getJSONValue(planObj, "apply_user_names")), restriction, null)//貸款銀行放第一行
                    setIntroduceData(findViewById(R.id.ll_introduce) as LinearLayout?, "貸款利率："+rate, "", introduceList)//放在第一個表格前面
                    setIntroduceData(findViewById(R.id.ll_introduce) as LinearLayout?, "總費用年百分率(APR）：" + apr["name"], apr["remark"].toString() + "", null)
                    setIntroduceData(findViewById(R.id.ll_introduce) as LinearLayout?, "貸款成數：" + ratio["name"], ratio["remark"].toString() + "", null)
                    // The amount row is left out when the first mode's mortgage_price is "0" (no
                    // limit).
                    if (price["name"] != getString(R.string.mortgage_no_limit)) {//有貸款額度才顯示
                        setIntroduceData(findViewById(R.id.ll_introduce) as LinearLayout?, "貸款額度：" + price["name"], price["remark"].toString() + "", null)
                    }
                    setIntroduceData(findViewById(R.id.ll_introduce) as LinearLayout?, "貸款年限：" + time["name"], time["remark"].toString() + "", null)
                    setIntroduceData(findViewById(R.id.ll_introduce) as LinearLayout?, "寬限期：" + grace["name"], grace["remark"].toString() + "", null)
                    setIntroduceData(findViewById(R.id.ll_introduce) as LinearLayout?, "相關費用總金額：" + bid["name"], bid["remark"].toString() + "", null)
                    val introduceLayout3 = findViewById(R.id.ll_introduce) as LinearLayout?
                    val repaymentString = JSONAnalyze.getJSONValue(planObj, "repayment_remark")
                    // When the repayment remark is empty, setIntroduceData adds nothing for this
                    // title.
                    setIntroduceData(introduceLayout3, "提前清償說明", repaymentString, null)
                } catch (e: Exception) {
                }

            }
            val features = JSONAnalyze.getJSONArray(planObj, "product_features")
            // Feature cards are shown only when exactly three features are given; any other count
            // hides the whole strip.
            if (features != null && features.length() == 3) {
                val featureLayout = findViewById(R.id.ll_plan_feature) as LinearLayout?
                featureLayout?.visibility = View.VISIBLE
                val ivFeature1 = findViewById(R.id.iv_feature_1) as ImageView?
                val tvFeatureName1 = findViewById(R.id.tv_feature_name_1) as TextView?
                val tvFeatureValue1 = findViewById(R.id.tv_feature_value_1) as TextView?
                val feature1Obj = JSONAnalyze.getJSONObject(features, 0)
                // Each card takes its icon, label and unit from the feature's "name" (see
                // setFeatureData).
                setFeatureData(ivFeature1, tvFeatureName1, tvFeatureValue1, feature1Obj!!)
                val ivFeature2 = findViewById(R.id.iv_feature_2) as ImageView?
                val tvFeatureName2 = findViewById(R.id.tv_feature_name_2) as TextView?
                val tvFeatureValue2 = findViewById(R.id.tv_feature_value_2) as TextView?
                val feature2Obj = JSONAnalyze.getJSONObject(features, 1)
                setFeatureData(ivFeature2, tvFeatureName2, tvFeatureValue2, feature2Obj!!)
                val ivFeature3 = findViewById(R.id.iv_feature_3) as ImageView?
                val tvFeatureName3 = findViewById(R.id.tv_feature_name_3) as TextView?
                val tvFeatureValue3 = findViewById(R.id.tv_feature_value_3) as TextView?
                val feature3Obj = JSONAnalyze.getJSONObject(features, 2)
                setFeatureData(ivFeature3, tvFeatureName3, tvFeatureValue3, feature3Obj!!)
            } else {
                val featureLayout = findViewById(R.id.ll_plan_feature) as LinearLayout?
                featureLayout?.visibility = View.GONE
            }
            // Browse count is shown through the mortgage_browse_num format string.
            val browse_num = findViewById(R.id.tv_browse_num) as TextView?
            browse_num?.text = getString(R.string.mortgage_browse_num, JSONAnalyze.getJSONValue(planObj, "browse_num"))
            // The document section is visible only when material_require is non-empty, while its
            // items come from the separate material_require_arr array.
            val planFile = findViewById(R.id.ll_plan_file) as LinearLayout?
            planFile?.visibility = if (JSONAnalyze.getJSONValue(planObj, "material_require").isNullOrEmpty()) View.GONE else View.VISIBLE

            val materials = JSONAnalyze.getJSONArray(planObj, "material_require_arr")
            if (materials != null && materials.length() > 0) {
                val mateLength = materials.length()
                for (i in 0 until mateLength) {
                    // Each non-empty material string becomes one checked row appended to ll_file.
                    val llFile = findViewById(R.id.ll_file) as LinearLayout?
                    setFileData(llFile, JSONAnalyze.getJSONValue(materials, i))
                }

            }
            // Plain remark text for the notice section, which is the target of tab 1.
            val plan_remark = findViewById(R.id.tv_plan_remark) as TextView?
            plan_remark?.text = JSONAnalyze.getJSONValue(planObj, "remark")

            // Only the first phone number is used; "02-000-111轉22" becomes "02000111,22", where
            // the comma acts as a dial pause before the extension.
            val bankTel = JSONAnalyze.getJSONArray(planObj, "bank_tel")
            if (bankTel != null && bankTel.length() > 0) {
                val rlCall = findViewById(R.id.rl_call) as RelativeLayout?
                rlCall?.visibility = View.VISIBLE
                val tel = JSONAnalyze.getJSONValue(bankTel, 0)
                bank_phone = tel.replace("-", "").replace("轉", ",")
            } else {
                val rlCall = findViewById(R.id.rl_call) as RelativeLayout?
                rlCall?.visibility = View.GONE
            }
            val endTime = JSONAnalyze.getJSONValue(planObj, "end_time")
            // No end date, or the text "暫無限制", hides the deadline line; otherwise it is prefixed
            // with 方案截止日期：.
            if (endTime.isNullOrEmpty() || endTime == "暫無限制") {
                val tvEndTime = findViewById(R.id.tv_end_time) as TextView?
                tvEndTime?.visibility = View.GONE
            } else {
                val tvEndTime = findViewById(R.id.tv_end_time) as TextView?
                tvEndTime?.text = "方案截止日期：" + endTime
            }

        }

    }

    /**
     * 解析提問答部分
     */
    private fun parseQuestionData(result: String) {
        // Answers are read from data.data; each pair is appended to ll_question_other in array
        // order, and pairs with an empty question or answer are skipped.
        val jsonObj = JSONAnalyze.getJSONObject(result)
        val jsonStatus = JSONAnalyze.getJSONValue(jsonObj, "status")
        if (!jsonStatus.isNullOrEmpty() && jsonStatus == "1") {
            val data = JSONAnalyze.getJSONObject(jsonObj, "data")
            val list = JSONAnalyze.getJSONArray(data, "data")

            if (list != null && list.length() > 0) {
                val mateLength = list.length()
                for (i in 0 until mateLength) {
                    val question = JSONAnalyze.getJSONObject(list, i)
                    val layout = findViewById(R.id.ll_question_other) as LinearLayout?
                    setQuestionData(layout, JSONAnalyze.getJSONValue(question, "question"), JSONAnalyze.getJSONValue(question, "answer"))
                }
            }

        }

    }

    /**
     * Pushes a section index to the tabs once per section change: entering section 1 from 0
     * unlocks, locks, moves the indicator and stores 1, and later scrolls within section 1 do
     * nothing.
     */
    private fun refreshGuideTitle(position: Int) {

        if (lastGuideIndex != position) {
            isTabChangeLock = false
        }
        if (!isTabChangeLock) {
            isTabChangeLock = true
            // setScrollPosition only moves the indicator and does not select a tab, so
            // onTabSelected and its smooth scroll are not triggered from here.
            if (isScrollViewTag) {
                val tabLayout = findViewById(R.id.tl_guide) as TabLayout?
                tabLayout?.setScrollPosition(position, 0f, true)
                lastGuideIndex = position
            }
        }
    }

    /**
     * 統計預約關鍵字
     */
    private fun request() {
        // IdentityHashMap compares keys by reference, so separate String copies of "keywords[]"
        // can each hold one entry.
        val params = IdentityHashMap<String, String>()
        params["device"] = "android"
        params["mobile_id"] = MobileUtil.getSoleId(mContext)
        val key = StringBuilder("keywords[]")
        val keywords = ArrayList<String>()
        // The single keyword identifies a booking from this detail page for the current plan id.
        keywords.add("booking-mortgageDetail,plan-" + id)
        if (keywords.size > 0) {
            for (i in 0 until keywords.size) {
                // IdentityHashMap 以新字串物件作 key，允許重複的 keywords[]
                params[String(key)] = "" + keywords[i]
            }
        }
        // Sent with no callback; the result is not used.
        HttpHelper.postUrlCommon(mContext, "https://api.homes.example/home/mortgage/data/keywordsCount", params, null)
    }

    /**
     * 根據id來設置詳情底部圖片
     * @param picture_id 圖片id
     */
    private fun setBackgroundImg(picture_id: String) {
        // picture_id "1" to "6" selects the bundled bank block background; any other value leaves
        // the layout background in place.
        when (picture_id) {
            "1" -> {
                val BackResourceId = R.drawable.bg_mortgage_detail_1
                val msgLayout = findViewById(R.id.rl_bank_msg) as RelativeLayout?
                msgLayout?.setBackgroundResource(BackResourceId)
            }
            "2" -> {
                val BackResourceId = R.drawable.bg_mortgage_detail_2
                val msgLayout = findViewById(R.id.rl_bank_msg) as RelativeLayout?
                msgLayout?.setBackgroundResource(BackResourceId)
            }
            "3" -> {
                val BackResourceId = R.drawable.bg_mortgage_detail_3
                val msgLayout = findViewById(R.id.rl_bank_msg) as RelativeLayout?
                msgLayout?.setBackgroundResource(BackResourceId)
            }
            "4" -> {
                val BackResourceId = R.drawable.bg_mortgage_detail_4
                val msgLayout = findViewById(R.id.rl_bank_msg) as RelativeLayout?
                msgLayout?.setBackgroundResource(BackResourceId)
            }
            "5" -> {
                val BackResourceId = R.drawable.bg_mortgage_detail_5
                val msgLayout = findViewById(R.id.rl_bank_msg) as RelativeLayout?
                msgLayout?.setBackgroundResource(BackResourceId)
            }
            "6" -> {
                val BackResourceId = R.drawable.bg_mortgage_detail_6
                val msgLayout = findViewById(R.id.rl_bank_msg) as RelativeLayout?
                msgLayout?.setBackgroundResource(BackResourceId)
            }
        }
    }

    /**
     * 特色方案設置
     * @param iv_image 圖片view
     * @param tv_name  name
     * @param tv_value value
     * @param json     數據
     */
    private fun setFeatureData(iv_image: ImageView?, tv_name: TextView?, tv_value: TextView?, json: JSONObject) {
        // The feature "name" picks the icon, the label string and the unit added to value (% for
        // APR and rate, 年 for term and grace, 成 for ratio, 元 for fee); an unknown name leaves the
        // card as in the layout.
        val name = JSONAnalyze.getJSONValue(json, "name")
        val value = JSONAnalyze.getJSONValue(json, "value")
        when (name) {
            "interest_apr_min" -> {//低總費用年百分率
                iv_image?.setBackgroundResource(R.drawable.ic_mortgage_low_apr)
                tv_name?.text = getString(R.string.mortgage_feature_apr)
                tv_value?.text = value + "%"
            }

            "interest_seg_min" -> {//低利率
                iv_image?.setBackgroundResource(R.drawable.ic_mortgage_low_rate)
                tv_name?.text = getString(R.string.mortgage_feature_rate)
                tv_value?.text = value + "%"
            }

            "mortgage_time" -> {//長年限
                iv_image?.setBackgroundResource(R.drawable.ic_mortgage_time)
                tv_name?.text = getString(R.string.mortgage_feature_time)
                tv_value?.text = value + "年"
            }

            "mortgage_ratio" -> {//高成數
                iv_image?.setBackgroundResource(R.drawable.ic_mortgage_high_money)
                tv_name?.text = getString(R.string.mortgage_feature_money)
                tv_value?.text = value + "成"
            }

            "bid_fee" -> {//低費用
                iv_image?.setBackgroundResource(R.drawable.ic_mortgage_low_fee)
                tv_name?.text = getString(R.string.mortgage_feature_fee)
                tv_value?.text = value + "元"
            }

            "grace_time" -> {//寬限期
                iv_image?.setBackgroundResource(R.drawable.ic_mortgage_grace)
                tv_name?.text = getString(R.string.mortgage_feature_grace)
                tv_value?.text = value + "年"
            }
        }

    }

    /**
     * 文件設置
     * @param ll_container 容器
     * @param title        層題
     */
    private fun setFileData(ll_container: LinearLayout?, title: String?) {
        // Reuses the Q&A item layout with its arrow hidden and the bg_mortgage_yes image as a
        // check mark; empty or null titles add nothing.
        if (!title.isNullOrEmpty()) {
            val questionView = LayoutInflater.from(this).inflate(R.layout.item_mortgage_question, null)
            val questionTitle = questionView.findViewById(R.id.tv_question_title) as TextView?
            val questionImg = questionView.findViewById(R.id.iv_title_img) as ImageView?
            val questionRl = questionView.findViewById(R.id.rl_arrow) as RelativeLayout?
            questionRl?.visibility = View.GONE
            questionTitle?.text = title
            questionImg?.setBackgroundResource(R.drawable.bg_mortgage_yes)
            ll_container?.addView(questionView)
        }

    }

    /**
     * 特色方案設置
     * @param ll_introduce 容器
     * @param title        題目
     * @param content      内容
     * @param rateMapList  附帶
     */
    private fun setIntroduceData(ll_introduce: LinearLayout?, title: String, content: String?, rateMapList: ArrayList<HashMap<String, ArrayList<String>>>?) {
        // Chooses between three row kinds: with tables, the content text is hidden and one table
        // per mode goes into ll_content; with content, a title-and-text row is used; with a title
        // only, a single-line row is used.
        if (rateMapList != null && rateMapList.size > 0) { //有圖表
            val planView = LayoutInflater.from(this).inflate(R.layout.item_mortgage_introduce, null)
            val tvTitle = planView.findViewById(R.id.tv_title) as TextView?
            val tvContent = planView.findViewById(R.id.tv_content) as TextView?
            val lyContent = planView.findViewById(R.id.ll_content) as LinearLayout?
            tvContent?.visibility = View.GONE
            lyContent?.visibility = View.VISIBLE
            // Each entry is one mode's map with "mode", "rate" and "apr" lists, rendered by
            // setTableData.
            for (i in 0 until rateMapList.size) {
                val rateMap = rateMapList[i]
                setTableData(lyContent, rateMap)
            }

            tvTitle?.text = title
            tvContent?.text = content
            ll_introduce?.addView(planView)

        } else if (title.isNotEmpty() && !content.isNullOrEmpty()) { //沒有圖表
            // Text row: both the title and the content are non-empty.
            val planView = LayoutInflater.from(this).inflate(R.layout.item_mortgage_introduce, null)
            val tvTitle = planView.findViewById(R.id.tv_title) as TextView?
            val tvContent = planView.findViewById(R.id.tv_content) as TextView?
            tvTitle?.text = title
            tvContent?.text = content
            ll_introduce?.addView(planView)
        }else if(title.isNotEmpty()&&content.isNullOrEmpty()&&title!="提前清償說明"){
            // A title with no content gets the plain title layout, except 提前清償說明, which is left
            // out entirely when it has no text.
            val planView = LayoutInflater.from(this).inflate(R.layout.item_mortgage_detail_introduce, null)
            val tvTitle = planView.findViewById(R.id.tv_title) as TextView?
            tvTitle?.text = title
            ll_introduce?.addView(planView)
        }
    }

    /**
     * 房貸試算設置
     */
    private fun setMortgageModeData(modeLength:Int,modeList:ArrayList<ArrayList<HashMap<String,Double>>>,modeTItleList:ArrayList<String>) {
        // Sets up the trial tabs in two ways. One mode gives three terms over the same segments:
        // 360 months shows 30/20/10 years, and a term not in the table (e.g. 200) shows the same
        // term on all three tabs. Two or three modes show one tab per mode title, each tab using
        // its own segments at cal_month.
        var cal_month2 = cal_month
        var cal_month3 = cal_month
        var isMultiRate = false
        // Shared by the click listeners below: in single mode it stays modeList[0]; in multi mode
        // each tab swaps in its own mode's segments.
        var segmentArray=modeList[0]
        when (modeLength){
            1->{
                isMultiRate = false
                // Alternative terms per full term: 120→60/36, 180→120/60, 240→120/60, 300→240/120,
                // 360→240/120, 480→360/240 months.
                when (cal_month) {
                    120 -> {
                        cal_month2 = 5 * 12
                        cal_month3 = 3 * 12
                    }
                    180 -> {
                        cal_month2 = 10 * 12
                        cal_month3 = 5 * 12
                    }
                    240 -> {
                        cal_month2 = 10 * 12
                        cal_month3 = 5 * 12
                    }
                    300 -> {
                        cal_month2 = 20 * 12
                        cal_month3 = 10 * 12
                    }
                    360 -> {
                        cal_month2 = 20 * 12
                        cal_month3 = 10 * 12
                    }
                    480 -> {
                        cal_month2 = 30 * 12
                        cal_month3 = 20 * 12
                    }
                }
                // Terms under ten years hide the tab row, so only the full-term result from tab 0
                // remains.
                if (cal_month < 120) {//少於10年時隱藏方案選項
                    val planView = findViewById(R.id.ll_plan) as LinearLayout?
                    planView?.visibility = View.GONE
                }
                (findViewById(R.id.bt_plan1) as TextView?)?.text = (cal_month / 12).toString() + "年"
                (findViewById(R.id.bt_plan2) as TextView?)?.text = (cal_month2 / 12).toString() + "年"
                (findViewById(R.id.bt_plan3) as TextView?)?.text = (cal_month3 / 12).toString() + "年"

                // The first result always uses tab 0: the full term and the first mode's segments.
                setPlanData(cal_price, cal_month,segmentArray, isMultiRate,modeLength,modeList,modeTItleList,0)


            }
            // In multi mode cal_month2 and cal_month3 keep their starting value cal_month, so
            // every tab uses the full term.
            2 , 3 -> {
                isMultiRate = true
                (findViewById(R.id.bt_plan1) as TextView?)?.text = modeTItleList[0]
                (findViewById(R.id.bt_plan2) as TextView?)?.text = modeTItleList[1]
                if(modeLength==3){
                    (findViewById(R.id.bt_plan3) as TextView).text = modeTItleList[2]
                }else{
                    // With two modes the third tab, its gap and its underline are hidden.
                    val planV3 = findViewById(R.id.v_plan_line3) as View?
                    planV3?.visibility=View.GONE
                    (findViewById(R.id.rl_gap3) as RelativeLayout?)?.visibility=View.GONE
                    (findViewById(R.id.ll_plan3) as LinearLayout?)?.visibility=View.GONE
                }
                setPlanData(cal_price, cal_month,segmentArray, isMultiRate,modeLength,modeList,modeTItleList,0)
            }
        }
        // Each listener highlights its own tab, picks its segments (multi mode only) and
        // recomputes with that tab's term and index; with more than three modes no branch above
        // runs, so no result is shown until a tab is clicked.
        val plan1 = findViewById(R.id.bt_plan1) as TextView?
        plan1?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                setPlanButton(findViewById(R.id.bt_plan1) as TextView?, findViewById(R.id.bt_plan2) as TextView?, findViewById(R.id.bt_plan3) as TextView?,
                        findViewById(R.id.v_plan_line1), findViewById(R.id.v_plan_line2), findViewById(R.id.v_plan_line3))
                if(isMultiRate){
                    segmentArray=modeList[0]
                }
                setPlanData(cal_price, cal_month,segmentArray , isMultiRate,modeLength,modeList,modeTItleList,0)
            }
        })
        val plan2 = findViewById(R.id.bt_plan2) as TextView?
        plan2?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                setPlanButton(findViewById(R.id.bt_plan2) as TextView?, findViewById(R.id.bt_plan1) as TextView?, findViewById(R.id.bt_plan3) as TextView?,
                        findViewById(R.id.v_plan_line2), findViewById(R.id.v_plan_line1), findViewById(R.id.v_plan_line3))
                if(isMultiRate){
                    segmentArray=modeList[1]
                }
                setPlanData(cal_price, cal_month2, segmentArray, isMultiRate,modeLength,modeList,modeTItleList,1)
            }
        })
        val plan3 = findViewById(R.id.bt_plan3) as TextView?
        plan3?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                setPlanButton(findViewById(R.id.bt_plan3) as TextView?, findViewById(R.id.bt_plan2) as TextView?, findViewById(R.id.bt_plan1) as TextView?,
                        findViewById(R.id.v_plan_line3), findViewById(R.id.v_plan_line2), findViewById(R.id.v_plan_line1))
                if(isMultiRate){
                    segmentArray=modeList[2]
                }
                setPlanData(cal_price, cal_month3, segmentArray, isMultiRate,modeLength,modeList,modeTItleList,2)
            }
        })
    }

    /**
     * 特色方案设置
     * @param bt_plan1 方案1
     * @param bt_plan2 方案2
     * @param bt_plan3 方案3
     * @param v_line1  線1
     * @param v_line2  線2
     * @param v_line3  線3
     */
    private fun setPlanButton(bt_plan1: TextView?, bt_plan2: TextView?, bt_plan3: TextView?, v_line1: View?, v_line2: View?, v_line3: View?) {
        // The first argument is the selected tab: white top background, bold, main text color and
        // visible underline; the other two get the grey background, normal weight, secondary color
        // and a hidden underline.
        bt_plan1?.setBackgroundResource(R.drawable.bg_conner_white_top)
        bt_plan2?.setBackgroundResource(R.drawable.bg_conner_f2f6fa)
        bt_plan3?.setBackgroundResource(R.drawable.bg_conner_f2f6fa)
        bt_plan1?.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
        bt_plan2?.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
        bt_plan3?.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
        // Text colors are applied only when resources are available; backgrounds, typefaces and
        // underlines are set either way.
        if (this.resources != null) {
            bt_plan1?.setTextColor(this.resources.getColor(R.color.color_main_text))
            bt_plan2?.setTextColor(this.resources.getColor(R.color.color_second_title))
            bt_plan3?.setTextColor(this.resources.getColor(R.color.color_second_title))
        }

        v_line1?.visibility = View.VISIBLE
        v_line2?.visibility = View.INVISIBLE
        v_line3?.visibility = View.INVISIBLE
    }

    /**
     * 房貸試算方案數據加載
     * @param price
     * @param month
     * @param segmentArray 利率分段
     * @param isStageMode 是否多方案模式
     * @param modeLength 試算數量
     * @param modeList 試算部分的方案
     * @param modeTitleList 試算標題部分
     */
    private fun setPlanData(price: Long, month: Int,segmentArray: ArrayList<HashMap<String, Double>>, isStageMode: Boolean,modeLength:Int,modeList:ArrayList<ArrayList<HashMap<String,Double>>>,modeTitleList: ArrayList<String>,index:Int) {
        // iniSegment is the same list object as segmentArray, which is the list stored in
        // modeList; in single mode the first segment's end is overwritten with the tab's term,
        // e.g. 240 after picking a 20-year tab, and that change stays in modeList.
        val iniSegment=segmentArray
        if(!isStageMode && iniSegment.isNotEmpty()){
            iniSegment[0]["end"]=month.toDouble()
        }

        // Runs the trial with zero grace months; the returned map must hold perMonthPrice and
        // totalInerestPrice, and both are rounded to Int.
        val resultMap = CalCulationUtil.calculateMultiIntersetRate(price,month,0,segmentArray)
        val mPerMonthPrice = Math.round(resultMap["perMonthPrice"]!!).toInt()
        val mTotalInerestPrice = Math.round(resultMap["totalInerestPrice"]!!).toInt()
        val plan_layout = findViewById(R.id.ll_plan_result) as LinearLayout?
        plan_layout?.removeAllViews()
        // Integer division: 8000000 gives "800萬", and 8005000 also gives 800.
        setResultData((findViewById(R.id.ll_plan_result) as LinearLayout?), getString(R.string.mortgage_total_loan), (price / 10000).toString() + "萬")
        setResultData((findViewById(R.id.ll_plan_result) as LinearLayout?), getString(R.string.mortgage_pay_interest), mTotalInerestPrice.toString() + "萬")
        // Term in whole years: 240 months gives "20年".
        setResultData((findViewById(R.id.ll_plan_result) as LinearLayout?), getString(R.string.mortgage_plan_time), (month / 12).toString() + "年")
        // Grace period is always shown as 0年, matching the zero grace passed to the calculation.
        setResultData((findViewById(R.id.ll_plan_result) as LinearLayout?), getString(R.string.mortgage_plan_grace), 0.toString() + "年")
        try {
            // Shows the first segment's rate with a 起 suffix when there are several segments, e.g.
            // 1.31 becomes "1.31%起"; an empty segment list throws and is caught, so this row is
            // skipped.
            val firstMonthRate = iniSegment[0]["rate"]
            setResultData((findViewById(R.id.ll_plan_result) as LinearLayout?), getString(R.string.mortgage_loan_rate), if (iniSegment.size > 1) "${firstMonthRate}%起" else "$firstMonthRate%")
        } catch (e: Exception) {
        }
        setResultData((findViewById(R.id.ll_plan_result) as LinearLayout?), getString(R.string.mortgage_plan_repayment), "本息平均")

        (findViewById(R.id.tv_bank_month_pay) as TextView?)?.text = "${mPerMonthPrice}元/月"//本息平均攤還
        // The monthly payment is shown both in the header summary and in the plan block.
        val planPrice = findViewById(R.id.tv_plan_price) as TextView?
        planPrice?.text = "${mPerMonthPrice}元/月"

        // The listener is registered again on every call so that it captures the current tab's
        // price, term and segments; the price is passed in 萬 and grace as 0.
        val reCal = findViewById(R.id.tv_calculate_again) as TextView?
        reCal?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View) {
                MobclickAgent.onEvent(mContext, "daikuanxiangqing", "chongxinjisuan_dianjiliang")
                NewGaUtils.doSendEvent(mContext, "貸款詳情", "重新計算", "點擊量")
                val intent = Intent(mContext, MortgageCalculatorActivity::class.java)
                val bundle = Bundle()
                bundle.putString("mode", "calculator")
                bundle.putLong("price", price / 10000)
                bundle.putInt("month", month)
                bundle.putInt("graceMonth", 0)
                bundle.putBoolean("isMultiRateMode",true)
                bundle.putSerializable("segment",segmentArray)
                intent.putExtras(bundle)
                startActivity(intent)
            }
        })

        // The detail view also receives the total interest, the original cal_month, the selected
        // tab index and the full mode and title lists, so MortgageCalculatorActivity can rebuild
        // the same tabs; ArrayList and HashMap are Serializable, which putSerializable needs.
        val seeDetail = findViewById(R.id.tv_see_detail) as TextView?
        seeDetail?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View) {
                MobclickAgent.onEvent(mContext, "daikuanxiangqing", "chakanmingxi_dianjiliang")
                NewGaUtils.doSendEvent(mContext, "貸款詳情", "查看明細", "點擊量")
                val intent = Intent(mContext, MortgageCalculatorActivity::class.java)
                val bundle = Bundle()
                bundle.putString("mode", "detail")
                bundle.putLong("price", price / 10000)
                bundle.putInt("interest", mTotalInerestPrice)
                bundle.putInt("month", month)
                bundle.putInt("graceMonth", 0)
                bundle.putSerializable("segment",segmentArray)
                bundle.putBoolean("isMultiRateMode",true)
                bundle.putInt("tab_month",cal_month)
                bundle.putInt("tab_position",index)
                bundle.putInt("modeLength",modeLength)
                bundle.putSerializable("modeList",modeList)
                bundle.putSerializable("titleList",modeTitleList)
                intent.putExtras(bundle)
                startActivity(intent)
            }
        })

    }

    /**
     * 问答部分填充
     * @param ll_container 容器
     * @param title        題目
     * @param content      内容
     */
    private fun setQuestionData(ll_container: LinearLayout?, title: String?, content: String?) {
        // Adds a Q&A item only when both the question and the answer are non-empty.
        if (!title.isNullOrEmpty() && !content.isNullOrEmpty()) {
            val questionView = LayoutInflater.from(this).inflate(R.layout.item_mortgage_question, null)
            val questionTitle = questionView.findViewById(R.id.tv_question_title) as TextView?
            val questionContent = questionView.findViewById(R.id.tv_question_content) as TextView?
            questionTitle?.text = title
            questionContent?.text = content
            ll_container?.addView(questionView)
        }

    }

    /**
     * 方案详情组件
     * @param ll_container 容器
     * @param name 名称
     * @param value 内容
     */
    private fun setResultData(ll_container: LinearLayout?, name: String?, value: String?) {
        // Each result row is a fixed 32 dp high and is added only when both the name and the value
        // are non-empty.
        if (!name.isNullOrEmpty() && !value.isNullOrEmpty()) {
            val resultView = LayoutInflater.from(this).inflate(R.layout.item_mortgage_detail_plan, null)
            val tvName = resultView.findViewById(R.id.tv_result_name) as TextView?
            val tvValue = resultView.findViewById(R.id.tv_result_value) as TextView?
            tvName?.text = name
            tvValue?.text = value
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ScreenSize.dipToPx(this, 32f))
            resultView.layoutParams = params
            ll_container?.addView(resultView)
        }

    }

    /**
     * 结息方案解析
     * @param ll_introduce 容器
     * @param map 表格部分
     */
    private fun setTableData(ll_introduce: LinearLayout?, map: HashMap<String, ArrayList<String>>) {

        // One table row per mode: the title comes from mode[0], the first column lists the segment
        // texts and the second the APR.
        val planView = LayoutInflater.from(this).inflate(R.layout.item_mortgage_plan, null)
        val tvTitle = planView.findViewById(R.id.tv_title) as TextView?
        val tvContent1 = planView.findViewById(R.id.tv_first) as TextView?
        val tvContent2 = planView.findViewById(R.id.tv_second) as TextView?
        val modeList = map["mode"]
        if (modeList != null) {
            if (modeList.size > 0) {
                tvTitle?.text = modeList[0]
            }
        }
        val rateList = map["rate"]
        if (rateList != null && rateList.size > 0 ) {
            for (i in 0 until rateList.size) {
                // setTableValue writes the whole list into the view on each call, so the final
                // text is the same however often it runs.
                setTableValue(tvContent1, rateList)
            }
        }
        val aprList = map["apr"]
        if (aprList != null && aprList.size > 0) {
            for (i in 0 until aprList.size) {
                setTableValue(tvContent2, aprList)
            }
        }
        // Row height is 40 dp times the larger of the segment count and APR count, at least 1;
        // three segments give 120 dp.
        var count=1
        val rateLists = map["rate"]
        if (rateLists != null && rateLists.size > 1) {
            count=rateLists.size
        }
        val aprLists = map["apr"]
        if (aprLists != null && aprLists.size > count) {
            count=aprLists.size
        }
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenSize.dipToPx(this, 40f)*count)
        planView.layoutParams = params
        ll_introduce?.addView(planView)
    }

    /**
     * 表格填充
     * @param tv_textview
     * @param data 内容
     */
    private fun setTableValue(tv_textview: TextView?, data: ArrayList<String>) {
        // One item is shown as is; two or three are joined with a blank line between them, e.g.
        // ["a","b"] becomes "a\n\nb"; an empty list or more than three items leaves the text
        // unchanged.
        when (data.size) {
            1 -> tv_textview?.text = data[0]
            2, 3 -> {
                val first = if (data.size > 1) data[0] else ""
                val second = if (data.size > 1) data[1] else ""
                val third = if (data.size == 3) data[2] else ""
                tv_textview?.text = if (data.size == 3) first + "\n\n" + second + "\n\n" + third else first + "\n\n" + second
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 591 is the request code used when opening the quota page; a result code of 100 from it
        // shows the HavaCloseDialogView quota dialog.
        if (requestCode == 591 && resultCode == 100) {
            val alert = HavaCloseDialogView(mContext)
            alert.showDialogByQuota(mContext)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * 返回键處理
     * @param keyCode 鍵碼
     * @param event   事件
     * @return
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Only the back key is handled here; other keys go to the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event)
        }
        // A page opened from "splash" opens MainActivity before finishing, so the user lands on
        // the main screen instead of leaving the app.
        if (from.isNotEmpty() && from == "splash") {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        } else {
            finish()
        }
        // Returning true consumes the back key, so the default back handling does not also run.
        return true
    }

    // 點擊事件的處理
    override fun onClick(tv: View?) {

        // Handles every view registered in initView; the listeners set in setMortgageModeData and
        // setPlanData handle the plan tabs and trial links themselves.
        when (tv?.id) {


            // The ask-now, phone-apply and call views all dial bank_phone; it is empty when the
            // plan has no phone, and rl_call is hidden in that case.
            R.id.tv_ask_now -> {//立即諮詢
                NewGaUtils.doSendEvent(mContext, "貸款詳情", "立即諮詢A", "點擊量")

                DialTelephone.doDialTelephone(this, bank_phone, "聯絡電話")

            }

            R.id.tv_call_phone -> {//電話申請諮詢
                NewGaUtils.doSendEvent(mContext, "銀行房貸合作案", "專屬房貸詳情頁", "服务专线")
                DialTelephone.doDialTelephone(this, bank_phone, "聯絡電話")
            }

            // Hides the floating banner for the rest of this page's life; nothing brings it back.
            R.id.iv_act_close -> {
                val bankAct = findViewById(R.id.rl_act) as RelativeLayout?
                bankAct?.setVisibility(View.GONE)
                NewGaUtils.doSendEvent(this, "銀行房貸合作案", "普通房貸詳情頁", "關閉懸浮圖標")
            }

            // Opens the banner's act_url in HtmlActivity, marked with from "mortgage_act".
            R.id.iv_act_pic ->{
                NewGaUtils.doSendEvent(this, "銀行房貸合作案", "普通房貸詳情頁", "懸浮圖標")
                val htmlIntent = Intent(this, HtmlActivity::class.java)
                val bundle = Bundle()
                bundle.putString("title", "範例房屋網 x 範例金融優惠房貸")
                bundle.putString("url", act_url)
                bundle.putString("from", "mortgage_act")
                htmlIntent.putExtras(bundle)
                startActivity(htmlIntent)
            }

            // Opens the branch page for bank_id, titled with the bank name from the detail
            // response.
            R.id.iv_branch_bank -> {//分行資訊
                NewGaUtils.doSendEvent(mContext, "貸款詳情", "分行", "點擊量")
                val htmlIntent = Intent(mContext, HtmlActivity::class.java)
                val bundle1 = Bundle()
                bundle1.putString("title", bank_name)
                bundle1.putString("url", "https://m.homes.example/v2/mortgage/branch/" + bank_id)
                htmlIntent.putExtras(bundle1)
                startActivity(htmlIntent)
            }

            // Started with request code 591 so that onActivityResult can show the quota dialog
            // when the page returns.
            R.id.tv_evaluation_quota ->{
                NewGaUtils.doSendEvent(mContext, "房貸詳情頁", "額度試算", "範例合作行")
                val intent = Intent(mContext, HouseLoanHtmlActivity::class.java)
                val bundle = Bundle()
                bundle.putString("url", "https://m.homes.example/v2/mortgage/evaluate")
                intent.putExtras(bundle)
                startActivityForResult(intent, 591)
            }

            // Records the share, sends the plan statistics, then opens ShareDialog with shareUrl;
            // mContext is this activity, so the Activity cast holds.
            R.id.ib_detail_share -> {//分享
                NewGaUtils.doSendEvent(mContext, "貸款詳情", "分享", "點擊量")
                doStatistics()
                val share = ShareDialog(mContext as Activity, "mortgage", shareUrl, "", "", "")
                share.showDialog()

            }

            // Same exit rule as the back key in onKeyDown.
            R.id.ib_detail_back -> {
                if (from.isNotEmpty() && from == "splash") {
                    startActivity(Intent(this, MainActivity::class.java))
                    finish()
                } else {
                    finish()
                }
            }

            // Records the apply keyword, shows a cancelable progress dialog, then a worker thread
            // waits 3 seconds and, unless the dialog was cancelled or the page is finishing,
            // dismisses the dialog and opens applyUrl with applyWords as its title.
            R.id.ly_apply_now -> {//立即申請
                val context = mContext
                NewGaUtils.doSendEvent(mContext, "銀行房貸合作案", "專屬房貸詳情頁", "立即申請")
                request()
                val progress = ProgressDialog.show(mContext, "", "即將跳轉範例金融", true, true)
                val htmlIntent = Intent(context, HtmlActivity::class.java)
                val bundle = Bundle()
                // The bundle is filled only after the wait, so it picks up the applyUrl and
                // applyWords values current at that moment.
                val runnableAddDate = Runnable {
                    try {
                        Thread.sleep(3000)
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }

                    runOnUiThread {
                        if (progress.isShowing && !isFinishing && !isDestroyed) {
                            progress.dismiss()
                            bundle.putString("url", applyUrl)
                            bundle.putString("title", applyWords)
                            htmlIntent.putExtras(bundle)
                            startActivity(htmlIntent)
                        }
                    }
                }
                Thread(runnableAddDate).start()
            }

            // Opens the feedback page for the detail screen in HtmlActivity.
            R.id.iv_suggestion -> {
                MobclickAgent.onEvent(mContext, "daikuanxiangqing", "jianyishouji_dianjiliang")
                NewGaUtils.doSendEvent(mContext, "貸款詳情", "建議收集", "點擊量")
                val htmlIntent = Intent(this, HtmlActivity::class.java)
                val bundle1 = Bundle()
                bundle1.putString("title", "房貸詳情優化")
                bundle1.putString("url", "https://m.homes.example/v2/mortgage/suggest?page=detail")
                htmlIntent.putExtras(bundle1)
                startActivity(htmlIntent)
            }
            // Opens bookingUrl in HtmlActivity with no title, then records the event.
            R.id.ly_appointment_consultation -> {//預約諮詢
                val context1 = mContext
                val htmlIntent = Intent(context1, HtmlActivity::class.java)
                val bundle = Bundle()
                bundle.putString("url", bookingUrl)
                htmlIntent.putExtras(bundle)
                startActivity(htmlIntent)
                NewGaUtils.doSendEvent(mContext, "銀行房貸合作案", "預約諮詢", "立即咨詢")
            }

            // Bank phone row: dials bank_phone; the row is visible only when bank_tel had at least
            // one entry.
            R.id.rl_call->{
                NewGaUtils.doSendEvent(mContext, "銀行房貸合作案", "普通房貸詳情頁", "立即咨詢")
                DialTelephone.doDialTelephone(this, bank_phone, "聯絡電話")
            }
        }
    }

}
