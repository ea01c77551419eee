/*
 * Hosts a mortgage screen that runs in one of three modes, calculator, result or detail, chosen
 * from the launching intent's "mode" extra. A two-page ViewPager paired with the stl_guide tab
 * strip shows one fragment class per mode, and each fragment receives the intent extras plus its
 * own page index. In detail mode the activity also builds a bar of up to three plan buttons from
 * intent extras and posts a MortgageDetailResultEvent on the default EventBus whenever a plan is
 * selected. onCreate must assign mode before initView, because the tab titles, the header title
 * and the adapter's fragment choice all read it.
 */
package com.lanvavio.android.mortgage.ui

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.base.BaseApplication
import com.lanvavio.android.house591.event.MortgageDetailResultEvent
import com.lanvavio.android.house591.util.HighScoreProvider
import com.lanvavio.android.house591.util.NewGaUtils
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.lanvavio.android.house591.widget.HeadManage
import com.lanvavio.android.newhouse.util.GtmUtils
import com.google.firebase.analytics.FirebaseAnalytics
import com.umeng.analytics.MobclickAgent

import kotlinx.android.synthetic.main.activity_mortgage_calculator.*

import org.greenrobot.eventbus.EventBus

class MortgageCalculatorActivity : BaseActivity() {
    /**
     * Created in initView; its back button only finishes the activity.
     */
    private var headManage: HeadManage? = null

    /**
     * 定义引导页的内容
     */
    private val MORTGAGE_CALCULATE_GUIDE = arrayOf("一般貸款", "青安貸款")
    /**
     * Tab titles for result and detail modes: index 0 is equal principal-and-interest repayment,
     * index 1 is equal principal repayment, matching the isInterest mapping in detail mode.
     */
    private val MORTGAGE_RESULT_GUIDE = arrayOf("本息平均攤還", "本金平均攤還")
    /**
     * Set by the adapter to whichever page the pager last made primary.
     */
    private var currentFragment: Fragment? = null
    /**
     * Defaults to "calculator"; any value other than "result" or "detail" gets the same titles and
     * fragment as calculator mode.
     */
    private var mode: String =  "calculator"
    private fun initView() {
        headManage = HeadManage(this)
        headManage?.ib_back?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@MortgageCalculatorActivity.finish()
            }
        })

        // Page count is fixed at 2, one page per tab title; an offscreen limit of 2 keeps both
        // fragments alive while switching.
        val adapter = MyViewPagerAdapter(getSupportFragmentManager(), 2)
        vp_calculator?.setAdapter(adapter)
        vp_calculator?.addOnPageChangeListener(adapter)
        vp_calculator?.setOffscreenPageLimit(2)

        // Result and detail share the repayment-method tabs and differ only in header title and
        // fragment class.
        if (mode.isNotEmpty() && mode == "result") {
            stl_guide?.setViewPager(vp_calculator, MORTGAGE_RESULT_GUIDE)
            headManage?.setTitle(resources.getString(R.string.mortgage_calculate_result))

        } else if (mode.isNotEmpty() && mode == "detail") {
            stl_guide?.setViewPager(vp_calculator, MORTGAGE_RESULT_GUIDE)
            headManage?.setTitle(resources.getString(R.string.mortgage_result_detail))
        } else {

            stl_guide?.setViewPager(vp_calculator, MORTGAGE_CALCULATE_GUIDE)
            headManage?.setTitle(resources.getString(R.string.mortgage_calculate_tool))
        }

        // Start on the first tab; detail mode may move it to the second tab below.
        stl_guide?.currentTab = 0
        vp_calculator?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // Analytics fire only in result mode: position 0 reports the principal-and-interest
            // tab, anything else the principal tab.
            override fun onPageSelected(position: Int) {
                when (mode) {
                    "result" -> {
                        MobclickAgent.onEvent(this@MortgageCalculatorActivity, "fangdaijisuanqi", if (position == 0) "shisuanjieguo_benxipingjuntanhuan" else "shisuanjieguo_benjinpingjuntanhuan")
                        NewGaUtils.doSendEvent(this@MortgageCalculatorActivity, "房貸計算器", "試算結果", if (position == 0) "本息平均攤還" else "本金平均攤還")
                    }
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        when (mode) {
            "detail" -> {
                val intent = intent
                if (intent != null) {
                    val bundle = intent.extras
                    if (bundle != null) {
                        // The tab is only moved when the extra is present: true selects tab 0,
                        // false tab 1; without it the tab stays at 0.
                        if (bundle.containsKey("isInterest")) {
                            val isInterest = bundle.getBoolean("isInterest")
                            stl_guide?.currentTab = if (isInterest) 0 else 1
                        }
                    }
                }
                intent?.let {
                    // Any failure here, such as a missing or wrongly typed list extra or an index
                    // error inside setDetailTabData, is swallowed, leaving the plan bar in
                    // whatever state it had reached.
                    try {
                        val modeLength = intent.getIntExtra("modeLength", 0)
                        val cal_month = intent.getIntExtra("tab_month", 0)
                        val position = intent.getIntExtra("tab_position", 0)
                        val modeList = intent.getSerializableExtra("modeList") as ArrayList<ArrayList<HashMap<String, Double>>>
                        val titleList = intent.getSerializableExtra("titleList") as ArrayList<String>
                        // The plan bar is shown only when at least one plan and one schedule list
                        // exist; otherwise it is hidden and no event is posted.
                        if (modeLength > 0 && modeList.size > 0) {
                            ll_plan?.visibility = View.VISIBLE
                            setDetailTabData(cal_month, modeLength, modeList, titleList, position)
                        } else {
                            ll_plan?.visibility = View.GONE
                        }
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }

    /*
         * ViewPager的适配器
         */
    private inner class MyViewPagerAdapter(fm: FragmentManager, private val size: Int) : FragmentPagerAdapter(fm), ViewPager.OnPageChangeListener {




        override fun getCount(): Int {
            return size
        }

        /**
         * Every page gets the same fragment class for the current mode; the "init_index" argument
         * tells it which tab it serves, for example 1 for the equal-principal tab.
         */
        override fun getItem(position: Int): Fragment {

            val bundle = getIntent()?.extras ?: Bundle()
            val fragment = when (mode) {
                "calculator" -> MortgageCalculatorFragment()
                "result" -> MortgageResultFragment()
                "detail" -> MortgageResultDetailFragment()
                else -> {
                    MortgageCalculatorFragment()
                }
            }
            bundle.putInt("init_index", position)
            fragment.setArguments(bundle)
            return fragment
        }

        /**
         * Records the primary page before delegating so the base adapter still does its own
         * bookkeeping.
         */
        override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
            currentFragment = `object` as Fragment
            super.setPrimaryItem(container, position, `object`)
        }

        override fun onPageSelected(position: Int) {
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }

        override fun onPageScrollStateChanged(state: Int) {

        }


    }

    /**
     * Sends the screen's analytics at creation: a dimension bundle with the class name and a
     * mortgage label, a page-name map to HighScoreProvider, and a Firebase "gtm_event_onclick"
     * event.
     */
    private fun sendBlueKai() {
        val bundle = Bundle()
        bundle.putString("screen_name", MortgageCalculatorActivity::class.java.toString())
        bundle.putString("label_mortgage", "mortgage_calculator_505")
        val application = BaseApplication.getInstance()
        GtmUtils.doSendDimension(application.getApplicationContext(), bundle, "GaMortgage")
        val map = HashMap<String, String>()
        map["page_name"] = "mortgage_calculator"
        HighScoreProvider.setDataList(map)
        val bundle1 = Bundle()
        bundle1.putString("page_name", "mortgage_calculator")
        FirebaseAnalytics.getInstance(this).logEvent("gtm_event_onclick", bundle1)
    }

    /**
     * Builds the plan bar and posts the initial event. With modeLength 1 the three buttons compare
     * the chosen term against two shorter terms over one shared schedule; with 2 or 3 each button
     * maps to its own schedule list and title. position selects the initial plan; a value outside
     * 0 to 2 highlights nothing and posts nothing until a button is tapped.
     */
    private fun setDetailTabData(cal_month: Int, modeLength: Int, modeList: ArrayList<ArrayList<HashMap<String, Double>>>, titleList: ArrayList<String>, position: Int) {

        var hasPlanLists = false
        var plan1Moth = cal_month
        var plan2Moth = cal_month
        var plan3Moth = cal_month
        // Any other modeLength leaves all three terms equal to cal_month, sets no button text and
        // keeps hasPlanLists false.
        when (modeLength) {
            1 -> {
                hasPlanLists = false
                // Terms are in months. For example cal_month 240 gives 120 and 60, labelled "20年",
                // "10年", "5年"; 120 gives 60 and 36. Terms not listed keep all three equal to
                // cal_month.
                when (plan1Moth) {
                    120 -> {
                        plan2Moth = 60
                        plan3Moth = 36
                    }
                    180, 240 -> {
                        plan2Moth = 120
                        plan3Moth = 60
                    }
                    300, 360 -> {
                        plan2Moth = 240
                        plan3Moth = 120
                    }
                    480 -> {
                        plan2Moth = 360
                        plan3Moth = 240
                    }
                }
                // Terms under ten years have no shorter comparison plans, so the bar is hidden.
                if (plan1Moth < 120) {
                    ll_plan?.visibility = View.GONE
                }
                bt_plan1?.text = (cal_month / 12).toString() + "年"
                bt_plan2?.text = (plan2Moth / 12).toString() + "年"
                bt_plan3?.text = (plan3Moth / 12).toString() + "年"

            }
            // titleList must hold at least modeLength entries; with two plans the third button,
            // its underline and its gap are removed from the layout.
            2,3 -> {
                hasPlanLists = true
                bt_plan1?.text = titleList[0]
                bt_plan2?.text = titleList[1]
                if (modeLength == 3) {
                    bt_plan3?.text = titleList[2]
                } else {
                    v_plan_line3?.visibility = View.GONE
                    rl_gap3?.visibility = View.GONE
                    ll_plan3?.visibility = View.GONE
                }
            }
        }
        // Single-schedule mode reuses modeList[0]; the selected term is written into the first
        // entry's "end" key, overwriting the shared map on every selection.
        var modeSingleList: ArrayList<HashMap<String, Double>> = modeList[0]
        when (position) {
            0 -> {

                if (hasPlanLists) {
                    modeSingleList = modeList[0]
                } else {
                    modeSingleList[0]["end"] = plan1Moth.toDouble()
                }

                val resultEvent = MortgageDetailResultEvent(plan1Moth, modeSingleList)
                EventBus.getDefault().post(resultEvent)

                // The first argument is always the selected button and line; the other two are
                // drawn as unselected.
                setPlanButton(bt_plan1, bt_plan2, bt_plan3, v_plan_line1, v_plan_line2, v_plan_line3)
            }
            1 -> {
                if (hasPlanLists) {
                    modeSingleList = modeList[1]
                } else {
                    modeSingleList[0]["end"] = plan2Moth.toDouble()
                }
                val resultEvent = MortgageDetailResultEvent(plan2Moth, modeSingleList)
                EventBus.getDefault().post(resultEvent)
                setPlanButton(bt_plan2, bt_plan1, bt_plan3, v_plan_line2, v_plan_line1, v_plan_line3)
            }
            2 -> {
                if (hasPlanLists) {
                    modeSingleList = modeList[2]
                } else {
                    modeSingleList[0]["end"] = plan3Moth.toDouble()
                }
                val resultEvent = MortgageDetailResultEvent(plan3Moth, modeSingleList)
                EventBus.getDefault().post(resultEvent)
                setPlanButton(bt_plan3, bt_plan2, bt_plan1, v_plan_line3, v_plan_line2, v_plan_line1)
            }
        }
        // The listeners repeat the initial-selection logic, so a tap restyles the bar and posts a
        // new event for that plan. modeSingleList is captured by all three and reassigned on each
        // tap.
        bt_plan1?.setOnClickListener {
            setPlanButton(bt_plan1, bt_plan2, bt_plan3, v_plan_line1, v_plan_line2, v_plan_line3)

            if (hasPlanLists) {
                modeSingleList = modeList[0]
            } else {
                modeSingleList[0]["end"] = plan1Moth.toDouble()
            }
            val resultEvent = MortgageDetailResultEvent(plan1Moth, modeSingleList)
            EventBus.getDefault().post(resultEvent)
        }

        bt_plan2?.setOnClickListener {
            setPlanButton(bt_plan2, bt_plan1, bt_plan3, v_plan_line2, v_plan_line1, v_plan_line3)

            if (hasPlanLists) {
                modeSingleList = modeList[1]
            } else {
                modeSingleList[0]["end"] = plan2Moth.toDouble()
            }
            val resultEvent = MortgageDetailResultEvent(plan2Moth, modeSingleList)
            EventBus.getDefault().post(resultEvent)

        }

        bt_plan3?.setOnClickListener {
            setPlanButton(bt_plan3, bt_plan2, bt_plan1, v_plan_line3, v_plan_line2, v_plan_line1)

            if (hasPlanLists) {
                modeSingleList = modeList[2]
            } else {
                modeSingleList[0]["end"] = plan3Moth.toDouble()
            }
            val resultEvent = MortgageDetailResultEvent(plan3Moth, modeSingleList)
            EventBus.getDefault().post(resultEvent)
        }
    }

    /**
     * Styles bt_button1 and v_line1 as selected (white rounded top, bold, main text colour,
     * visible underline) and the other two as unselected. INVISIBLE rather than GONE keeps the
     * underline space, so the buttons do not shift.
     */
    private fun setPlanButton(bt_button1: TextView?, bt_button2: TextView?, bt_button3: TextView?, v_line1: View?, v_line2: View?, v_line3: View?) {
        bt_button1?.setBackgroundResource(R.drawable.bg_conner_white_top)
        bt_button2?.setBackgroundResource(R.drawable.bg_conner_f2f6fa)
        bt_button3?.setBackgroundResource(R.drawable.bg_conner_f2f6fa)

        bt_button1?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        bt_button2?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        bt_button3?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        if (resources != null) {
            bt_button1?.setTextColor(resources.getColor(R.color.color_main_text))
            bt_button2?.setTextColor(resources.getColor(R.color.color_second_title))
            bt_button3?.setTextColor(resources.getColor(R.color.color_second_title))
        }
        v_line1?.visibility = View.VISIBLE
        v_line2?.visibility = View.INVISIBLE
        v_line3?.visibility = View.INVISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView, and the content must be set
        // before initView reads the synthetic view references.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_mortgage_calculator)


        StatusBarSpecial.applyStatusBarStyle(this)
        StatusBarSpecial.applyViewTop(this)
        val intent = getIntent()
        mode = intent?.getStringExtra("mode").toString()
        // An empty "mode" extra falls back to calculator mode.
        if (mode.length == 0) {
            mode = "calculator"
        }

        // Runs only after mode is known, since initView and the adapter branch on it.
        initView()
        sendBlueKai()
    }
}
