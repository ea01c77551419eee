/*
 * Shows a loan's repayment schedule: amount, total interest, term, average monthly payment, and a
 * month-by-month list split into yearly sections. initView reads amount, term, grace months, rate,
 * repayment mode and an optional rate segment list from the arguments and passes them to setData,
 * which picks a CalCulationUtil calculation and fills the views. A MortgageDetailResultEvent from
 * EventBus reruns setData in multi-rate mode with the event's term and segments, keeping amount,
 * grace months and mode from the arguments. The fragment registers with EventBus when its view is
 * built and unregisters in onDestroy.
 */
package com.lanvavio.android.mortgage.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.BaseAdapter
import android.widget.TextView

import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseFragment
import com.lanvavio.android.house591.event.MortgageDetailResultEvent
import com.lanvavio.android.house591.widget.PinnedSectionListView
import com.lanvavio.android.mortgage.adapter.MortgageResultDetailAdapter
import com.lanvavio.android.mortgage.util.CalCulationUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MortgageResultDetailFragment: BaseFragment(){
    private var price: Long = 0
    private var graceMonth = 0
    private var rate: Double = 0.toDouble()
    private  var isInterestMode = true
    private var mContext: Context? = null


    private fun initView() {
        if (arguments != null) {
            // Interest mode only when "init_index" prints as "0"; a missing key gives the text
            // "null" and so selects capital mode.
            isInterestMode = arguments?.get("init_index").toString() == "0"
            price = arguments?.getLong("price", 0) ?: 0
            val month = arguments?.getInt("month", 0) ?: 0
            graceMonth = arguments?.getInt("graceMonth", 0) ?: 0
            rate = arguments?.getDouble("rate") ?: 0.toDouble()
            if(arguments?.getBoolean("isMultiRateMode", false) == true){
                // The "segment" list is read only when "isMultiRateMode" is true; single-rate mode
                // gets an empty list.
                val segmentList = arguments?.getSerializable("segment") as ArrayList<HashMap<String, Double>>?
                setData(true, month, segmentList!!)
            }else{
                setData(false, month, arrayListOf())
            }

        }
    }

    private fun setData(isMultiRateMode: Boolean, month: Int,
                        segmentList: ArrayList<HashMap<String, Double>>) {
        var perMonthMap = HashMap<String, Double>()
        val perMonthList = ArrayList<HashMap<String, Int>>()
        // The amount is shown in 萬, so every calculation receives price * 10000, e.g. 500 becomes
        // 5,000,000.
        if(isMultiRateMode){
            if (isInterestMode) {
                perMonthList.addAll(
                    CalCulationUtil.calculateMultiIntersetList(price * 10000, month, graceMonth, segmentList))
                perMonthMap = CalCulationUtil.calculateMultiIntersetRate(price * 10000, month, graceMonth, segmentList)
            } else {
                perMonthList.addAll(
                    CalCulationUtil.calculateMultiCapitalList(price * 10000, month, graceMonth, segmentList))
                perMonthMap = CalCulationUtil.calculateMultiCapitalRate(price * 10000, month, graceMonth, segmentList)
            }
        }else{
            // calculateSingleRate takes 0 for interest mode and 1 otherwise.
            perMonthMap = CalCulationUtil.calculateSingleRate(
                    if (isInterestMode) 0 else 1, price * 10000, month, graceMonth, rate)
            if (isInterestMode) {
                perMonthList.addAll(CalCulationUtil.calculateSingleRateInterestList(price * 10000, month, graceMonth, rate))
            } else {
                perMonthList.addAll(CalCulationUtil.calculateSingleRateCapitalList(price * 10000, month, graceMonth, rate))
            }
        }

        // The summary map must hold "totalInerestPrice" under that exact spelling; the value is
        // rounded, so 12.6 shows as 13.
        val totalInterest = Math.round(perMonthMap["totalInerestPrice"]!!).toInt()

        requireView().findViewById<View>(R.id.tv_loan_price)?.let { (it as TextView).text = "$price" + "萬" }
        requireView().findViewById<View>(R.id.tv_interest_price)?.let { (it as TextView).text = "$totalInterest" + "萬" }
        // A 240-month term shows as 240（20年）; the year count uses integer division, so 30 months
        // shows 2年.
        requireView().findViewById<View>(R.id.tv_loan_month)?.let { (it as TextView).text = month.toString() + "（" + month / 12 + "年" + "）"}


        // The list always opens with a header row for year 1, marked by "is_year".
        val newList = ArrayList<HashMap<String, Int>>()
        var map: HashMap<String, Int> = HashMap()
        map["is_year"] = 1
        map["year"] = 1
        newList.add(map)
        val size = perMonthList.size
        var totalPrice = 0
        for (i in 0 until size) {
            val itemMap = perMonthList[i]
            // curMonth keeps the running month number, because the next line overwrites the map's
            // "month" with the month within its year, e.g. 13 becomes 1 and 24 becomes 12.
            val curMonth = itemMap["month"]!!
            itemMap["month"] = if (curMonth % 12 == 0) 12 else curMonth % 12
            newList.add(itemMap)
            totalPrice += itemMap["total"]!!
            // a year header row follows every twelfth month except the last one
            if (curMonth % 12 == 0 && curMonth != month) {
                map = HashMap()
                map["is_year"] = 1
                // With a 36-month term, headers for years 2 and 3 follow months 12 and 24, and
                // none follows month 36.
                map["year"] = curMonth / 12 + 1
                newList.add(map)
            }
        }
        // Average of the per-month "total" values by integer division, e.g. a sum of 1,000,005
        // over 240 months shows 4166.
        requireView().findViewById<View>(R.id.tv_pay_permonrth)?.let { (it as TextView).text = "${totalPrice / month}" }

        val adapter: BaseAdapter = MortgageResultDetailAdapter(mContext!!, newList)
        requireView().findViewById<View>(R.id.plv_detail)?.let { (it as PinnedSectionListView).adapter = adapter }

        adapter.notifyDataSetChanged()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateViewLazy(savedInstanceState: Bundle?) {
        super.onCreateViewLazy(savedInstanceState)
        setContentView(R.layout.fragment_mortgage_result_detail)
        // Both onCreateViewLazy and onViewCreated register and build the view; the isRegistered
        // check stops the second from registering the same subscriber again, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        initView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        initView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(mortEvent: MortgageDetailResultEvent) {
        val month = mortEvent.calMonth
        val segmentList = mortEvent.calList
        // Only the term and segments come from the event; price, graceMonth and isInterestMode
        // stay as read from the arguments.
        setData(true, month, segmentList)
    }
}
