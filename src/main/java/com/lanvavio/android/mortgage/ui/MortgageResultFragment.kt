/*
 * Shows the results of a loan calculation: it reads the loan parameters from the fragment
 * arguments, computes repayment figures with CalCulationUtil, and fills two row containers, a
 * price label and a two-slice pie chart. Both onCreateViewLazy and onViewCreated run initView and
 * then getBankData, so the rows are cleared before they are rebuilt. setResultData adds one
 * inflated row per figure. Each time, a request fills in the bank count. Two click handlers pass
 * the same parameters on to MortgageListActivity or MortgageCalculatorActivity.
 */
package com.lanvavio.android.mortgage.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseFragment
import com.lanvavio.android.house591.interfaces.CommonResultCallBack
import com.lanvavio.android.house591.util.HttpHelper
import com.lanvavio.android.house591.util.NewGaUtils
import com.lanvavio.android.house591.view.CirclePoint
import com.lanvavio.android.house591.widget.PieChart
import com.lanvavio.android.mortgage.util.CalCulationUtil
import com.lanvavio.android.newhouse.model.JSONAnalyze
import com.android.util.ScreenSize
import com.umeng.analytics.MobclickAgent

class MortgageResultFragment : BaseFragment() {
    /**
     * Set by initView from the "init_index" argument and read again by the detail click handler,
     * so both use the same mode.
     */
    private var isInterestMode = true
    /**
     * Set in onAttach and null before then; used for the HTTP call, inflating rows, colours and dp
     * conversion.
     */
    private var mContext:Context? = null

    override fun onCreateViewLazy(savedInstanceState: Bundle?) {
        super.onCreateViewLazy(savedInstanceState)
        setContentView(R.layout.fragment_mortgage_result)
        initView()
        getBankData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        getBankData()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    /**
     * Fetches the bank total and writes it into tv_bank_num through the mortgage_pk_rate string;
     * the response is used only when "status" is exactly "1".
     */
    private fun getBankData(){
        HttpHelper.getUrlCommon(mContext, "https://api.house-portal.example/api/mortgage/total",
                null, object : CommonResultCallBack() {
            override fun onSuccess(result: String?) {
                val reJsonObject = JSONAnalyze.getJSONObject(result)
                val status = JSONAnalyze.getJSONValue(reJsonObject, "status")

                if (!status.isNullOrEmpty() && status == "1") {
                    val dataObject = JSONAnalyze.getJSONObject(reJsonObject, "data")
                    val totalBankNum = JSONAnalyze.getJSONValue(dataObject, "banks_total")
                    // The text is only updated while the fragment is attached and its view
                    // still exists.
                    val tvBankNum: TextView? = view?.findViewById(R.id.tv_bank_num)
                    if (tvBankNum != null && isAdded) {
                        tvBankNum.text = getString(R.string.mortgage_pk_rate, totalBankNum)
                    }
                }
            }
        })
    }


    private fun initView() {
        val arguments = arguments ?: return
        // initView runs from both creation callbacks, so the old rows are removed first; without
        // this every figure would appear twice.
        view?.findViewById<LinearLayout>(R.id.ll_msg_1)?.removeAllViews()
        view?.findViewById<LinearLayout>(R.id.ll_msg_2)?.removeAllViews()
        // The argument is turned into text, so a missing key becomes "null" and selects the other
        // mode; only "0" selects interest mode.
        isInterestMode = "${arguments["init_index"]}" == "0"
        val price = arguments.getLong("price", 0)
        // the price argument is given in units of 10,000
        val wPrice = price * 10000
        val month = arguments.getInt("month", 0)
        val graceMonth = arguments.getInt("graceMonth", 0)
        val rate = arguments.getDouble("rate")
        val isMultiRateMode = arguments.getBoolean("isMultiRateMode", false)
        var reduce = 0
        var monthlyList: ArrayList<HashMap<String, Int>> = ArrayList()

        var segmentList: ArrayList<HashMap<String, Double>> = ArrayList()
        val resultHashMap: HashMap<String, Double>
        // Multi-rate mode reads the serialized "segment" list and ignores "rate". Single-rate mode
        // passes 0 for interest mode and 1 otherwise to calculateSingleRate. Only interest mode
        // builds monthlyList, and only the other mode computes reduce.
        if (isMultiRateMode) {
            segmentList = arguments.getSerializable("segment") as ArrayList<HashMap<String, Double>>
            if (isInterestMode) {
                resultHashMap = CalCulationUtil.calculateMultiIntersetRate(wPrice, month, graceMonth, segmentList)
                monthlyList = CalCulationUtil.calculateMultiIntersetList(wPrice, month, graceMonth, segmentList)
            } else {
                resultHashMap = CalCulationUtil.calculateMultiCapitalRate(wPrice, month, graceMonth, segmentList)
                reduce = CalCulationUtil.calculateMultiCapitalReduce(wPrice, month, graceMonth, segmentList)
            }
        } else {
            resultHashMap = CalCulationUtil.calculateSingleRate((if (isInterestMode) 0 else 1), wPrice, month, graceMonth, rate)
            if (isInterestMode) {
                monthlyList = CalCulationUtil.calculateSingleRateInterestList(wPrice, month, graceMonth, rate)
                reduce = 0
            } else {
                reduce = CalCulationUtil.calculateSingleRateCapitalReduce(wPrice, month, graceMonth, rate)
            }
        }

        // Both keys must be present in resultHashMap, or the !! throws; values are rounded to the
        // nearest whole number.
        val monthPrice = Math.round(resultHashMap["perMonthPrice"]!!).toInt()
        val totalPrice = Math.round(resultHashMap["totalInerestPrice"]!!).toInt()
        // This divides the scaling back out, so 8,000,000 gives 800 again; totalPaid adds it to
        // the rounded interest figure.
        val interestToWan = wPrice / 10000
        val totalPaid = totalPrice + interestToWan

        // ll_msg_1 gets three rows in 萬 units: price, interest and the paid total; only the first
        // two show a coloured point.
        setResultData(view!!.findViewById(R.id.ll_msg_1), true, mContext?.resources?.getColor(R.color.color_purple), getString(R.string.mortgage_detail_price), "${interestToWan}萬")
        setResultData(view!!.findViewById(R.id.ll_msg_1), true, mContext?.resources?.getColor(R.color.color_yellow), getString(R.string.mortgage_detail_interest), "${totalPrice}萬")
        setResultData(view!!.findViewById(R.id.ll_msg_1), false, mContext?.resources?.getColor(R.color.color_purple), getString(R.string.mortgage_detail_pay), "${totalPaid}萬")

        if (isInterestMode){
            var totalAll = 0
            // The loop variable hides the month count only inside the loop. Each entry's month is
            // folded into 1–12, so 13 becomes 1 and 24 becomes 12. Each total is summed along the
            // way.
            for (month in monthlyList) {
                month["month"] = if (month["month"]!! % 12 == 0) 12 else month["month"]!! % 12
                totalAll += month["total"]!!
            }
            // Integer average over the full term; for example, totalAll 360000 over 240 months
            // gives 1500元.
            setResultData(view!!.findViewById(R.id.ll_msg_2), false, mContext?.resources?.getColor(R.color.color_purple), getString(R.string.mortgage_average_pay), "${totalAll / (month)}元")
            view!!.findViewById<TextView>(R.id.tv_price)?.text = "${(totalAll / (month)).toString()}"
        }else{
            // In the other mode the rows show the first month's payment and the monthly reduction,
            // and tv_price shows that first payment.
            setResultData(view!!.findViewById(R.id.ll_msg_2), false, mContext?.resources?.getColor(R.color.color_purple), getString(R.string.mortgage_first_month), "${monthPrice}元")
            setResultData(view!!.findViewById(R.id.ll_msg_2), false, mContext?.resources?.getColor(R.color.color_purple), getString(R.string.mortgage_month_reduce), "${reduce}元")
            view!!.findViewById<TextView>(R.id.tv_price)?.text = "${monthPrice}"
        }
        // For example, 240 months shows as "240個月(20年)"; the year count is an integer division.
        setResultData(view!!.findViewById(R.id.ll_msg_2), false, mContext?.resources?.getColor(R.color.color_purple), getString(R.string.mortgage_detail_month), "${month}個月(${month / 12}年)")

        // The slice values and colour strings are matched by index: price first, interest second.
        // notifyDraw is called after radius, items and colours are set.
        val dataList = floatArrayOf(interestToWan.toFloat(), totalPrice.toFloat())
        val color = arrayOf("#484f6b", "#f2b441")
        view!!.findViewById<PieChart>(R.id.pc_chart)?.setRadius(ScreenSize.dipToPx(mContext, 70f))
        view!!.findViewById<PieChart>(R.id.pc_chart)?.setItem(dataList)
        view!!.findViewById<PieChart>(R.id.pc_chart)?.setColors(color)
        view!!.findViewById<PieChart>(R.id.pc_chart)?.notifyDraw()

        view!!.findViewById<RelativeLayout>(R.id.rl_to_list)?.setOnClickListener {
            MobclickAgent.onEvent(mContext, "fangdaijisuanqi", "shisuanjieguo_duibiyinhanglilü")
            NewGaUtils.doSendEvent(mContext, "房貸計算器","試算結果","對比銀行利率")
            val intent = Intent(mContext, MortgageListActivity::class.java)
            val bundle = Bundle()
            // The price is passed back in 萬 units as a string.
            bundle.putString("calculate_price", "${wPrice / 10000}")
            intent.putExtras(bundle)
            startActivity(intent)
        }

        view!!.findViewById<TextView>(R.id.tv_see_detail)?.setOnClickListener {
            MobclickAgent.onEvent(mContext, "fangdaijisuanqi", "shisuanjieguo_chakanmingxi")
            NewGaUtils.doSendEvent(mContext, "房貸計算器","試算結果","查看明細")
            val intent = Intent(mContext, MortgageCalculatorActivity::class.java)
            val bundle = Bundle()
            // Passes either the segment list or the single rate, chosen by isMultiRateMode, along
            // with the flags that tell the receiver which one to read.
            bundle.putString("mode", "detail")
            bundle.putLong("price", wPrice / 10000)
            bundle.putInt("interest", totalPrice)
            bundle.putInt("month", month)
            bundle.putInt("graceMonth", graceMonth)
            if (isMultiRateMode) {
                bundle.putSerializable("segment", segmentList)
            } else {
                bundle.putDouble("rate", rate)
            }
            bundle.putBoolean("isMultiRateMode", isMultiRateMode)
            bundle.putBoolean("isInterest", isInterestMode)
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }

    /**
     * Rows with a null or empty name or value are skipped, so nothing is added to the container.
     */
    private fun setResultData(llContainer: LinearLayout?, isPointShow: Boolean, pointColor: Int?, name: String?, value: String?) {
        if (name.isNullOrEmpty() || value.isNullOrEmpty()) return
        // The row is inflated without a parent, so its layout params are set below: full width and
        // 32dp high.
        val itemView: View = LayoutInflater.from(mContext).inflate(R.layout.item_mortgage_result, null)
        val cpPoint: CirclePoint? = itemView.findViewById(R.id.cp_point)
        val tvName: TextView? = itemView.findViewById(R.id.tv_result_name)
        val tvValue: TextView? = itemView.findViewById(R.id.tv_result_value)

        // INVISIBLE keeps the point's space, so rows with and without a point stay aligned.
        cpPoint?.visibility = if (isPointShow) View.VISIBLE else View.INVISIBLE
        if (isPointShow && pointColor != null && cpPoint != null) {
            cpPoint.setCircleColor(pointColor)
        }
        tvName?.text = name
        tvValue?.text = value
        val m = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, ScreenSize.dipToPx(mContext, 32f)
        )
        itemView.layoutParams = m
        // A null container means the row is built but never shown.
        llContainer?.addView(itemView)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
