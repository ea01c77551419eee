/*
 * Collects mortgage inputs, checks them and opens MortgageCalculatorActivity with a result bundle.
 * It works in one of two modes, chosen by the "init_index" argument: a normal mode that allows a
 * single or segmented rate, and a mode that always uses up to three rate segments. onAttach stores
 * the context, then onActivityCreated runs init, which wires the views, builds five selection
 * dialogs, links the segment fields with text watchers, requests bank and preferential rates over
 * HTTP and finally applies values passed in the arguments. Shared flags and loan_time are written
 * by dialog callbacks, the network callback, the arguments and the bank-rate activity result, and
 * onClick and checkInput read them when the calculate button is pressed.
 */
package com.lanvavio.android.mortgage.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.interfaces.CommonResultCallBack
import com.lanvavio.android.house591.util.HttpHelper
import com.lanvavio.android.house591.util.NewGaUtils
import com.lanvavio.android.house591.util.ViewUtil
import com.lanvavio.android.house591.widget.ToastUtil
import com.lanvavio.android.mortgage.entity.MortgageRateBean
import com.lanvavio.android.mortgage.view.MortgageSelectDialog
import com.lanvavio.android.newhouse.model.JSONAnalyze
import com.lanvavio.android.newhouse.view.dialog.DetailPayInfoDialog
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.fragment_mortgage_calculator.*
import java.util.ArrayList
import java.util.HashMap

/**
 * Holds all form state in fields and reads the rest back from the views' text at click time, so a
 * field's displayed text must stay parseable wherever onClick converts it to a number.
 */
class MortgageCalculatorFragment : Fragment(), View.OnClickListener {
    private var mContext: Context? = null

    /**
     * True only when "init_index" is "0"; it decides which rate fields are visible, whether
     * initData runs and how checkInput validates the rates.
     */
    private var isNormalMode = false
    /**
     * Only meaningful in normal mode; in the other mode the segmented path is always taken
     * regardless of this flag.
     */
    private var isMultiRateMode = false
    /**
     * True means the price field holds the loan amount; false means it holds the total house
     * price, and the loan is derived from it with the down-payment percentage.
     */
    private var isTotalLoan = true
    /**
     * Loan term in whole years; every month boundary is compared against loan_time * 12, e.g. 30
     * gives 360.
     */
    private var loan_time = 30
    /**
     * Index of the bank rate last picked in MortgageBankRateActivity, passed back to it when it is
     * reopened.
     */
    private var ratePosition = 0
    /**
     * Set when the user typed a rate or one came in through the arguments; it stops the bank-rate
     * response from overwriting tv_year_rate.
     */
    private var isSelfInputRate = false
    /**
     * Filled from the "bank_rate" array; while it stays empty, tapping the year-rate row does
     * nothing.
     */
    private var rateList: ArrayList<MortgageRateBean> = ArrayList()
    private var calculateModeDialog: MortgageSelectDialog? = null
    private var payRateDialog: MortgageSelectDialog? = null
    private var loanTimeDialog: MortgageSelectDialog? = null
    private var graceTimeDialog: MortgageSelectDialog? = null
    private var rateModeDialog: MortgageSelectDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_mortgage_calculator, null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        init()
    }

    private fun init() {
        // A missing argument makes get return null, whose toString is "null", so the fragment then
        // starts in segmented mode.
        isNormalMode = arguments?.get("init_index").toString() == "0"
        initView()
        initDialogData()
        initRateLogic()
        initBankRate()
        // initData runs after the rate request is issued; if the response arrives later,
        // isSelfInputRate set by initData keeps a passed-in single rate from being replaced.
        initData()
    }

    private fun initView() {   //初始化視圖
        if (isNormalMode) {  //一般貸款
            ll_multi_rate?.visibility = View.GONE
            rl_year_rate?.visibility = View.VISIBLE  //输入利率
            rl_rate_mode?.visibility = View.VISIBLE  //利率輸入方式
        } else {  //青安貸款
            ll_multi_rate?.visibility = View.VISIBLE
            rl_year_rate?.visibility = View.GONE
            rl_rate_mode?.visibility = View.GONE
        }
        // Hidden at first because isTotalLoan starts true; the calculate-mode callback and
        // initData show it when the user enters a total price.
        rl_par_rate?.visibility = View.GONE
        ll_calculate_mode?.setOnClickListener(this) //計算方式
        ll_pay_rate?.setOnClickListener(this)  //自備成数
        ll_loan_time?.setOnClickListener(this)  //貸款年限
        ll_grace_time?.setOnClickListener(this)  //緩繳期
        ll_mode_rate?.setOnClickListener(this) // 利率方式
        ll_year_rate?.setOnClickListener(this)   //輸入利率
        tv_look_rate?.setOnClickListener(this)
        bt_calculate?.setOnClickListener(this)
        iv_grace_introduce?.setOnClickListener(this)  //緩繳期介绍
        iv_rate_introduce?.setOnClickListener(this)  //青安貸分段利率介绍
    }

    private fun initDialogData() {
        val groupData = ArrayList<Map<String, String>>()
        val itemData = HashMap<String, String>()
        itemData["name"] = getString(R.string.mortgage_mode_loan)
        itemData["value"] = "0"
        groupData.add(itemData)
        val itemData1 = HashMap<String, String>()
        itemData1["name"] = getString(R.string.mortgage_mode_price)
        itemData1["value"] = "1"
        groupData.add(itemData1)
        // Each dialog receives a list of maps with "name" as display text and "value" as the raw
        // value; the cast needs mContext, which onAttach has set before onActivityCreated.
        calculateModeDialog = MortgageSelectDialog(mContext as Activity, R.style.wyq_dialog_style, getString(R.string.mortgage_calculate_mode), groupData)

        val groupData2 = ArrayList<Map<String, String>>()
        // 10..90 is inclusive, giving 81 choices; the bare number, not the "%" label, is what the
        // callback shows and onClick later divides by 100.
        for (i in 10..90) {
            val itemData2 = HashMap<String, String>()
            itemData2["name"] = "$i%"
            itemData2["value"] = i.toString()
            groupData2.add(itemData2)
        }
        payRateDialog = MortgageSelectDialog(mContext as Activity, R.style.wyq_dialog_style, getString(R.string.mortgage_pay_rate), groupData2)

        val groupData3 = ArrayList<Map<String, String>>()
        // Listed longest first; e.g. i = 30 gives the label "30年(360個月)" and value "30".
        for (i in 40 downTo 1) {
            val itemData3 = HashMap<String, String>()
            itemData3["name"] = "${i}年(${i * 12}個月)"
            itemData3["value"] = i.toString()
            groupData3.add(itemData3)
        }
        loanTimeDialog = MortgageSelectDialog(mContext as Activity, R.style.wyq_dialog_style, getString(R.string.mortgage_loan_time), groupData3)

        val groupData4 = ArrayList<Map<String, String>>()
        // Grace period of 0 to 5 years; onClick multiplies the chosen number by 12 to send it in
        // months.
        for (i in 0 until 6) {
            val itemData4 = HashMap<String, String>()
            itemData4["name"] = "${i}年"
            itemData4["value"] = i.toString()
            groupData4.add(itemData4)
        }
        graceTimeDialog = MortgageSelectDialog(mContext as Activity, R.style.wyq_dialog_style, getString(R.string.mortgage_plan_grace), groupData4)

        val groupData5 = ArrayList<Map<String, String>>()
        val itemData5 = HashMap<String, String>()
        itemData5["name"] = getString(R.string.mortgage_single_rate)
        itemData5["value"] = "0"
        groupData5.add(itemData5)
        val itemData6 = HashMap<String, String>()
        itemData6["name"] = getString(R.string.mortgage_multi_rate)
        itemData6["value"] = "1"
        groupData5.add(itemData6)
        rateModeDialog = MortgageSelectDialog(mContext as Activity, R.style.wyq_dialog_style, getString(R.string.mortgage_mode_rate), groupData5)

        calculateModeDialog?.setOnSelectListener(object : MortgageSelectDialog.OnSelectListener {
            override fun getValue(itemName: String?, position: Int, value: String?) {
                tv_calculate_mode?.text = itemName
                // Position 0 is the loan-amount entry added first above; any other position
                // switches the price field to a total price.
                isTotalLoan = position == 0
                rl_par_rate?.visibility = if (isTotalLoan) View.GONE else View.VISIBLE
                tv_price_title?.text = getString(if (isTotalLoan) R.string.mortgage_total_loan else R.string.mortgage_total_price)
            }
        })

        payRateDialog?.setOnSelectListener(object : MortgageSelectDialog.OnSelectListener {
            override fun getValue(itemName: String?, position: Int, value: String?) {
                // Shows the value rather than the label so onClick can parse it directly as a
                // percentage.
                tv_pay_rate?.text = value.toString()
            }
        })

        loanTimeDialog?.setOnSelectListener(object : MortgageSelectDialog.OnSelectListener {
            override fun getValue(itemName: String?, position: Int, value: String?) {
                tv_loan_time?.text = itemName
                // Segment boundaries depend on the total months, so a changed term clears
                // et_end_1. That watcher then clears tv_start_2, et_end_2 and et_rate_1, and
                // clearing et_end_2 in turn clears the third segment and rates two and three.
                if (loan_time != value!!.toInt()) {
                    loan_time = value.toInt()
                    et_end_1.setText("")
                }
            }
        })

        graceTimeDialog?.setOnSelectListener(object : MortgageSelectDialog.OnSelectListener {
            override fun getValue(itemName: String?, position: Int, value: String?) {
                tv_grace_time?.text = value.toString()
            }
        })

        rateModeDialog?.setOnSelectListener(object : MortgageSelectDialog.OnSelectListener {
            override fun getValue(itemName: String?, position: Int, value: String?) {
                tv_mode_rate?.text = itemName
                // Position 1 is the multi-rate entry; the dialog swaps the segment block and the
                // single year-rate row.
                isMultiRateMode = position == 1
                ll_multi_rate?.visibility = if (isMultiRateMode) View.VISIBLE else View.GONE  //分段利率
                rl_year_rate?.visibility = if (isMultiRateMode) View.GONE else View.VISIBLE  //輸入利率
            }
        })
    }

    private fun initRateLogic() {
        // Derives the second segment's start from the first segment's end. With a 30-year term
        // (360 months), an end of 24 gives a start of 25. An end of 360 or more means one segment
        // covers the whole term, so segment two is blanked.
        et_end_1?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (!s.isNullOrEmpty() && s.length > 0) {
                    if (s.toString().toInt() < loan_time * 12) {
                        tv_start_2?.text = (s.toString().toInt() + 1).toString()
                    } else {
                        tv_start_2?.text = ""
                        et_end_2?.setText("")
                    }
                } else {
                    tv_start_2?.text = ""
                    et_end_2?.setText("")
                    et_rate_1?.setText("")
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }
        })

        // Requires a second-segment start, then needs the end to be below the total and strictly
        // above that start. E.g. start 25, end 120, term 360 gives a third segment from 121 to
        // 360. An end equal to 360 blanks segment three, leaving two segments.
        et_end_2?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (!s.isNullOrEmpty() && tv_start_2.length() > 0) {
                    if (s.toString().toInt() < loan_time * 12 && s.toString().toInt() > tv_start_2.text.toString().toInt()) {
                        tv_start_3?.text = (s.toString().toInt() + 1).toString()
                        et_end_3?.setText((loan_time * 12).toString())
                    } else {
                        tv_start_3?.text = ""
                        et_end_3?.setText("")
                    }
                } else {
                    tv_start_3?.text = ""
                    et_end_3?.setText("")
                    et_rate_2?.setText("")
                    et_rate_3?.setText("")
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }
        })

        // The three rate fields are handled the same way: after every edit, their text goes
        // through ViewUtil.judgeNumber with the same arguments.
        et_rate_1?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                ViewUtil.judgeNumber(s, et_rate_1, 2, 3)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        et_rate_2?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                ViewUtil.judgeNumber(s, et_rate_2, 2, 3)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        et_rate_3?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                ViewUtil.judgeNumber(s, et_rate_3, 2, 3)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }

    /**
     * Acts only when "status" is "1". A non-empty "bank_rate" array replaces rateList, and in
     * normal mode its first entry's rate is shown unless the user already chose a rate.
     */
    private fun initBankRate() {
        HttpHelper.getUrlCommon(mContext, "https://api.mortgage-portal.example/api/mortgage/calculatorRate", null, object : CommonResultCallBack() {
            override fun onSuccess(result: String?) {
                val jsonObject = JSONAnalyze.getJSONObject(result)
                val resCode = JSONAnalyze.getJSONValue(jsonObject, "status")
                if (resCode != null && resCode.isNotEmpty() && resCode == "1") {
                    val dataObject = JSONAnalyze.getJSONObject(jsonObject, "data")
                    val rateArray = JSONAnalyze.getJSONArray(dataObject, "bank_rate")   //行庫利率
                    if (rateArray != null && rateArray.length() > 0) {
                        rateList = ArrayList()
                        for (i in 0 until rateArray.length()) {
                            val rateObject = JSONAnalyze.getJSONObject(rateArray, i)
                            if (i == 0 && isNormalMode && !isSelfInputRate) {
                                tv_year_rate?.text = JSONAnalyze.getJSONValue(rateObject, "rate")
                            }
                            val bankRateBean = MortgageRateBean()
                            bankRateBean.name = JSONAnalyze.getJSONValue(rateObject, "name")
                            bankRateBean.rate = JSONAnalyze.getJSONValue(rateObject, "rate")
                            bankRateBean.id = JSONAnalyze.getJSONValue(rateObject, "id")
                            rateList.add(bankRateBean)
                        }
                    }
                    // In segmented mode, entries 0 and 1 of "preferential_rate" fill segment one's
                    // end and rate and segment two's rate, and segment two's end is set to the
                    // total months. et_end_1 is set first, so its watcher fills tv_start_2 before
                    // et_end_2 is set. An end equal to the total then sends et_end_2's watcher
                    // down its else branch, which leaves segment three blank.
                    if (!isNormalMode) {  //青安貸款優惠利率
                        val preferentialArray = JSONAnalyze.getJSONArray(dataObject, "preferential_rate")  //優惠利率
                        if (preferentialArray != null && preferentialArray.length() > 0) {
                            et_end_1?.setText(JSONAnalyze.getJSONValue(JSONAnalyze.getJSONObject(preferentialArray, 0), "end"))
                            et_rate_1?.setText(JSONAnalyze.getJSONValue(JSONAnalyze.getJSONObject(preferentialArray, 0), "rate"))
                            et_end_2?.setText((loan_time * 12).toString())
                            et_rate_2?.setText(JSONAnalyze.getJSONValue(JSONAnalyze.getJSONObject(preferentialArray, 1), "rate"))
                        }
                    }
                }
            }
        })
    }

    /**
     * Applies values passed in the arguments, but only in normal mode and only when "price" is
     * above zero; otherwise the arguments are ignored and the defaults stay.
     */
    private fun initData() {  //從第一頁傳值回來的
        arguments?.let {
            if (isNormalMode) {
                val price = it.getLong("price", 0)  //借款金额
                if (price > 0) {
                    et_price_value?.setText(price.toString())
                    isTotalLoan = it.getBoolean("isTotalLoan", true)
                    tv_calculate_mode?.text = getString(if (isTotalLoan) R.string.mortgage_mode_loan else R.string.mortgage_mode_price)
                    tv_price_title?.text = getString(if (isTotalLoan) R.string.mortgage_total_loan else R.string.mortgage_total_price)
                    rl_par_rate?.visibility = if (isTotalLoan) View.GONE else View.VISIBLE

                    val payRate = it.getDouble("mortgage_ratio", 0.0)   //自備成数
                    if (payRate > 0) {
                        tv_pay_rate?.text = payRate.toString()
                    }
                    // Defaults to 360 months. Years come from integer division, so 240 gives 20
                    // years; 250 also gives 20 years, while the label still says 250 months.
                    val month = it.getInt("month", 30 * 12)  //月数
                    tv_loan_time?.text = "${month / 12}年(${month}個月)"
                    // loan_time is updated before the segment ends are written below, so the
                    // watchers compare those ends against the passed term.
                    loan_time = month / 12
                    // Each segment map carries "end" and "rate" as Doubles. A single entry is
                    // treated as a fixed rate and marked as self-input so the bank-rate response
                    // leaves it alone.
                    val rateList = if (it.containsKey("segment")) {
                        it.getSerializable("segment") as ArrayList<HashMap<String, Double>>
                    } else arrayListOf()  //利率
                    if (rateList.size > 0) {
                        if (rateList.size == 1) {  //单一利率
                            isSelfInputRate = true
                            isMultiRateMode = false
                            tv_year_rate?.text = rateList[0]["rate"].toString()
                        } else {  //多段利率
                            isMultiRateMode = true
                            for (i in 0 until rateList.size) {
                                when (i) {
                                    0 -> {
                                        et_end_1?.setText(rateList[0]["end"]!!.toInt().toString())
                                        et_rate_1?.setText(rateList[0]["rate"].toString())
                                    }
                                    1 -> {
                                        et_end_2?.setText(rateList[1]["end"]!!.toInt().toString())
                                        et_rate_2?.setText(rateList[1]["rate"].toString())
                                    }
                                    2 -> {
                                        et_end_3?.setText(rateList[2]["end"]!!.toInt().toString())
                                        et_rate_3?.setText(rateList[2]["rate"].toString())
                                    }
                                }
                            }
                        }
                        tv_mode_rate?.text = getString(if (isMultiRateMode) R.string.mortgage_multi_rate else R.string.mortgage_single_rate)
                        ll_multi_rate?.visibility = if (isMultiRateMode) View.VISIBLE else View.GONE  //分段利率
                        rl_year_rate?.visibility = if (isMultiRateMode) View.GONE else View.VISIBLE  //輸入利率
                    }
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_calculate_mode -> { //選擇計算方式
                calculateModeDialog?.showDialog()
            }
            R.id.ll_pay_rate -> { //選擇自備成数
                payRateDialog?.showDialog()
            }
            R.id.ll_loan_time -> { //選擇貸款年限
                loanTimeDialog?.showDialog()
            }
            R.id.ll_grace_time -> { //選擇緩繳期0~5年
                graceTimeDialog?.showDialog()
            }
            R.id.ll_mode_rate -> {  //選擇利率輸入方式
                rateModeDialog?.showDialog()
            }
            R.id.ll_year_rate -> {  //輸入利率
                // Opens the bank-rate picker only after a rate list has loaded; request code 100
                // is the one onActivityResult checks.
                if (rateList.size > 0) {
                    val jumpIntent = Intent(mContext, MortgageBankRateActivity::class.java)
                    val jumpBundle = Bundle()
                    jumpBundle.putSerializable("data", rateList)
                    jumpBundle.putInt("position", ratePosition)
                    jumpBundle.putBoolean("isSelfInput", isSelfInputRate)
                    jumpBundle.putString("rate", tv_year_rate?.text.toString())
                    jumpIntent.putExtras(jumpBundle)
                    startActivityForResult(jumpIntent, 100)
                }
            }
            R.id.tv_look_rate -> { //查看最新利率
                MobclickAgent.onEvent(mContext, "fangdaijisuanqi", "chakanzuixinlilü_dianjiliang")
                NewGaUtils.doSendEvent(mContext, "房貸計算器", "查看最新利率", "點擊量")
                val jumpIntent = Intent(mContext, MortgageListActivity::class.java)
                val jumpBundle = Bundle()
                jumpBundle.putString("calculate_price", et_price_value?.text.toString())
                // The down-payment percentage is passed only when the price field holds a total
                // house price.
                if (!isTotalLoan) {
                    jumpBundle.putString("calculate_rate", tv_pay_rate?.text.toString())
                }
                jumpIntent.putExtras(jumpBundle)
                startActivity(jumpIntent)
            }
            R.id.bt_calculate -> { //開始計算
                // Analytics events and navigation happen only after checkInput accepts the form.
                if (checkInput()) {
                    MobclickAgent.onEvent(mContext, "fangdaijisuanqi", "kaishijisuan_dianjiliang")
                    NewGaUtils.doSendEvent(mContext, "房貸計算器", "開始計算", "點擊量")
                    MobclickAgent.onEvent(mContext, "fangdaijisuanqi", if (isNormalMode) "daikuanleixing_yibandaikuan" else "daikuanleixing_qingandaikuan")
                    NewGaUtils.doSendEvent(mContext, "房貸計算器", "貸款類型", getString(if (isNormalMode) R.string.mortgage_normal_loan else R.string.mortgage_youth_loan))
                    val jumpIntent = Intent(mContext, MortgageCalculatorActivity::class.java)
                    val jumpBundle = Bundle()
                    jumpBundle.putString("mode", "result")
                    if (isTotalLoan) { //貸款金額
                        jumpBundle.putLong("price", et_price_value?.text.toString().toLong())
                    } else {
                        // Loan amount = total price × (1 − percentage / 100), rounded to a Long.
                        // E.g. 10000000 with 20 gives 8000000.
                        jumpBundle.putLong("price", Math.round(et_price_value?.text.toString().toDouble() * (1 - (tv_pay_rate?.text.toString().toDouble()) / 100)))
                    }
                    jumpBundle.putInt("month", loan_time * 12)   //月數
                    // The grace period is shown in years and sent in months, e.g. "2" becomes 24.
                    jumpBundle.putInt("graceMonth", tv_grace_time?.text.toString().toInt() * 12) //緩繳期
                    // A single rate is sent only in normal mode with single-rate entry. If the
                    // year-rate text is empty, the literal 1.44 is sent instead.
                    if (isNormalMode && !isMultiRateMode) {
                        if (tv_year_rate?.text.toString().isNotEmpty()) {
                            jumpBundle.putDouble("rate", tv_year_rate?.text.toString().toDouble())
                        } else {
                            jumpBundle.putDouble("rate", 1.44)
                        }
                        jumpBundle.putBoolean("isMultiRateMode", false)  //多段利率模式
                    } else {
                        jumpBundle.putBoolean("isMultiRateMode", true)
                        // Segment one is always added. Segments two and three are added only when
                        // their start, end and rate all have text; every value is sent as a
                        // Double.
                        val rateList = ArrayList<HashMap<String, Double>>()
                        val rateMap1 = HashMap<String, Double>()
                        rateMap1["start"] = tv_start_1?.text.toString().toDouble()
                        rateMap1["end"] = et_end_1?.text.toString().toDouble()
                        rateMap1["rate"] = et_rate_1?.text.toString().toDouble()
                        rateList.add(rateMap1)
                        if (tv_start_2?.text.toString().isNotEmpty()) {
                            if (et_end_2?.text.toString().isNotEmpty()) {
                                if (et_rate_2?.text.toString().isNotEmpty()) {
                                    val rateMap2 = HashMap<String, Double>()
                                    rateMap2["start"] = tv_start_2?.text.toString().toDouble()
                                    rateMap2["end"] = et_end_2?.text.toString().toDouble()
                                    rateMap2["rate"] = et_rate_2?.text.toString().toDouble()
                                    rateList.add(rateMap2)
                                }
                            }
                        }
                        if (tv_start_3?.text.toString().isNotEmpty()) {
                            if (et_end_3?.text.toString().isNotEmpty()) {
                                if (et_rate_3?.text.toString().isNotEmpty()) {
                                    val rateMap3 = HashMap<String, Double>()
                                    rateMap3["start"] = tv_start_3?.text.toString().toDouble()
                                    rateMap3["end"] = et_end_3?.text.toString().toDouble()
                                    rateMap3["rate"] = et_rate_3?.text.toString().toDouble()
                                    rateList.add(rateMap3)
                                }
                            }
                        }
                        jumpBundle.putSerializable("segment", rateList)
                    }
                    jumpIntent.putExtras(jumpBundle)
                    startActivity(jumpIntent)
                }
            }
            R.id.iv_rate_introduce -> {//青安分段利率说明
                // Only the view's on-screen x position is used to place the explanation popup; the
                // y offset passed is 0.
                val location = IntArray(2)
                v?.getLocationOnScreen(location)
                val rateIntroduceDialog = DetailPayInfoDialog(mContext as Activity)
                rateIntroduceDialog.showPopupWindowY(v, getString(R.string.mortgage_rate_intrdduce), location[0], 0)
            }
            R.id.iv_grace_introduce -> { //緩繳期说明
                val location = IntArray(2)
                v?.getLocationOnScreen(location)
                val graceIntroduceDialog = DetailPayInfoDialog(mContext as Activity)
                graceIntroduceDialog.showPopupWindowY(v, getString(R.string.mortgage_grace_intrdduce), location[0], 0)
            }
        }
    }

    /**
     * Handles the reply from the bank-rate picker. A non-empty "rate" replaces the shown rate. The
     * position is kept only for a bank choice, so a typed rate leaves the previous bank position
     * for the next time the picker opens.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null) {
            try {
                data.extras?.let {
                    isSelfInputRate = it.getBoolean("isSelfInput", false)
                    if (!it.getString("rate").isNullOrEmpty()) {
                        tv_year_rate?.text = it.getString("rate")
                    }
                    if (!isSelfInputRate) {
                        ratePosition = it.getInt("position", 0)
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    //检查输入
    private fun checkInput(): Boolean {
        // The price must be non-empty and must not start with "0". Every failing case shows a
        // toast and falls through to return false.
        if (et_price_value?.text.toString().isEmpty() || et_price_value?.text.toString().startsWith("0")) {
            ToastUtil.showBaseToast(mContext, if (isTotalLoan) "請輸入貸款金額" else "請輸入房屋總價")
        } else if (isMultiRateMode || !isNormalMode) {  //分段利率模式
            // Example with a 30-year term: et_end_1 = "360" means one segment. It then needs rate
            // one, and both the ends and the rates of segments two and three must be blank.
            if (et_end_1?.text.toString() == (loan_time * 12).toString()) {  //只有第一段有值
                if (et_rate_1?.text.toString().isEmpty()) {
                    ToastUtil.showBaseToast(mContext, "請輸入對應利率")
                } else if (et_end_2?.text.toString().isEmpty() && et_end_3?.text.toString().isEmpty()) {
                    if (et_rate_2?.text.toString().isEmpty() && et_rate_3?.text.toString().isEmpty()) {
                        return true
                    } else {
                        ToastUtil.showBaseToast(mContext, "利率輸入錯誤，請重新輸入")
                    }
                } else {
                    ToastUtil.showBaseToast(mContext, "分段利率月份數輸入錯誤，請重新輸入")
                }
            } else if (et_end_2?.text.toString() == (loan_time * 12).toString()) {  //有第一段和第二段的值
                if (et_end_1?.text.toString().isNotEmpty() && tv_start_2?.text.toString().isNotEmpty()) {
                    if (et_rate_1?.text.toString().isNotEmpty() && et_rate_2?.text.toString().isNotEmpty()) {
                        if (et_end_3?.text.toString().isNotEmpty()) {
                            ToastUtil.showBaseToast(mContext, "分段利率月份數輸入錯誤，請重新輸入")
                        } else if (et_rate_3?.text.toString().isNotEmpty()) {
                            ToastUtil.showBaseToast(mContext, "利率輸入錯誤，請重新輸入")
                        } else {
                            return true
                        }
                    } else {
                        ToastUtil.showBaseToast(mContext, "請輸入對應利率")
                    }
                } else {
                    ToastUtil.showBaseToast(mContext, "分段利率月份數輸入錯誤，請重新輸入")
                }
            } else if (et_end_3?.text.toString() == (loan_time * 12).toString()) {  //三段都有值
                if (et_end_1?.text.toString().isNotEmpty() && et_end_2?.text.toString().isNotEmpty() && tv_start_2?.text.toString().isNotEmpty() && tv_start_3?.text.toString().isNotEmpty()) {
                    if (et_rate_1?.text.toString().isEmpty() || et_rate_2?.text.toString().isEmpty() || et_rate_3?.text.toString().isEmpty()) {
                        ToastUtil.showBaseToast(mContext, "請輸入對應利率")
                    } else {
                        return true
                    }
                } else {
                    ToastUtil.showBaseToast(mContext, "分段利率月份數輸入錯誤，請重新輸入")
                }
            } else {
                ToastUtil.showBaseToast(mContext, "分段利率月份數輸入錯誤，請重新輸入")
            }
        } else {
            // "null" is rejected as well as empty, because text built from a missing value, such
            // as a map lookup's toString, reads "null".
            if (tv_year_rate?.text.toString().isEmpty() || tv_year_rate?.text.toString() == "null") {
                ToastUtil.showBaseToast(mContext, "年利率輸入錯誤，請重新輸入")
            } else {
                return true
            }
        }
        return false
    }

    /**
     * Stores the context before onActivityCreated runs, which the dialog construction and the rate
     * request depend on.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }
}
