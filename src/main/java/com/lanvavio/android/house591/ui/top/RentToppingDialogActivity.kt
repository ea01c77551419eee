/*
 * Shows a full-screen dialog where the user picks a paid promotion plan for one rental post.
 * onCreate reads the purchase type and post id from the intent extras. initView then sizes the
 * tap-to-close area, sets the title and wires the close and tab listeners, and loadData requests
 * the plans for that post. On success, each plan is wrapped with the post, purchase type, tab
 * label, buy status, voucher and a fixed description picked by position. The wraps feed a pager
 * adapter that makes one fragment per plan, and setTab binds the tabs to that pager.
 */
package com.lanvavio.android.house591.ui.top

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.config.Urls
import com.lanvavio.android.house591.entity.PlanItemWrap
import com.lanvavio.android.house591.entity.RentPlusEntity
import com.lanvavio.android.house591.interfaces.CommonResultCallBack
import com.lanvavio.android.house591.util.GsonUtil
import com.lanvavio.android.house591.util.HttpHelper
import com.lanvavio.android.house591.util.NewGaUtils
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.lanvavio.android.house591.view.NoScrollViewPager
import com.lanvavio.android.house591.widget.ToastUtil
import com.lanvavio.log.ALog
import com.google.android.material.tabs.TabLayout
import com.google.gson.reflect.TypeToken

class RentToppingDialogActivity : BaseActivity() {

    /**
     * Stays null until a response reports success; each success replaces it with a new adapter.
     */
    private var mPagerAdapter: RentToppingViewPagerAdapter? = null
    private var selectedTabIndex = 0
    private var tabLayoutListener: TabLayout.OnTabSelectedListener? = null
    /**
     * Passed unchanged into every PlanItemWrap; only the value "1" is tested here, choosing the
     * first-purchase title over the renewal title.
     */
    private var mPurchaseType = ""

    private var mPostId = ""
    /**
     * Set at the start of initView, before any listener that reads it is registered, so clicks and
     * tab events never see it uninitialised.
     */
    private lateinit var mContext: Context
    /**
     * Every close path ends here, so the close animation plays whichever button or area dismissed
     * the dialog.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.activity_close, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView adds content, so this order
        // cannot be swapped.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_rent_topping_dialog)

        // Stretches the window to the whole screen so the layout, including its blank tap-to-close
        // area, covers the display.
        window.setLayout(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        StatusBarSpecial.applyStatusBarStyle(this)
        StatusBarSpecial.applyViewTop(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility = 0x00002000 or 0x00000400
        }
        // Missing extras fall back to empty strings, which are then sent as an empty post_id and
        // treated as a renewal.
        mPurchaseType = intent?.extras?.getString("purchase_type", "") ?: ""
        mPostId = intent?.extras?.getString("post_id", "") ?: ""

        // initView must run first: the network callback selects tabs, which fires the listener
        // that initView registers.
        initView()
        loadData()
    }

    /**
     * Logs the close as an analytics event before finishing.
     */
    private fun closeDialog() {
        NewGaUtils.doSendEvent(mContext, "租屋加值活動", "購買加值彈窗", "關閉")
        finish()
    }


    private fun initView() {
        mContext = this;
        val windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.getDefaultDisplay()
        // Heights are raw pixels, not dp: a display reporting 1920 px gets a 340 px blank area,
        // and one reporting 2340 px gets 600 px.
        if (display.height < 2000) {
            val layoutParams = findViewById<FrameLayout?>(R.id.ly_null_price)?.getLayoutParams()
            layoutParams?.height = 340
            findViewById<FrameLayout?>(R.id.ly_null_price)?.setLayoutParams(layoutParams)
        } else {
            val layoutParams = findViewById<FrameLayout?>(R.id.ly_null_price)?.getLayoutParams()
            layoutParams?.height = 600
            findViewById<FrameLayout?>(R.id.ly_null_price)?.setLayoutParams(layoutParams)
        }

        if ("1" == mPurchaseType) {
            findViewById<TextView>(R.id.tv_title_topping)?.setText("購買加值")
        } else {
            findViewById<TextView>(R.id.tv_title_topping)?.setText("續購加值")
        }
        // Tapping the blank area outside the panel dismisses the dialog like the close icon.
        findViewById<FrameLayout>(R.id.ly_null_price).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                closeDialog()
            }
        })
        findViewById<ImageView>(R.id.top_close_iv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                closeDialog()
            }
        })
        findViewById<TabLayout>(R.id.tb_tablyout).addOnTabSelectedListener(
            object : TabLayout.OnTabSelectedListener {
                // Marks both texts of the chosen tab's custom view as selected so their styles
                // switch, and logs the title as the analytics label. When fired before the tab has
                // a custom view, as during setTab, nothing is marked or logged.
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    val tabTextView =
                        tab?.customView?.findViewById<TextView>(R.id.tab_title_text)
                    if (tabTextView != null) {
                        tabTextView.isSelected = true
                        ALog.v("snamon", tabTextView.text?.toString() ?: "is null")
                        NewGaUtils.doSendEvent(mContext, "租屋加值活動", "購買加值彈窗", tabTextView.text?.toString() ?: "切卡")
                    }
                    tab?.customView?.findViewById<TextView>(R.id.tab_sub_title_text)?.isSelected = true
                }

                // Clears the selected state so only one tab's texts look active.
                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    tab?.customView?.findViewById<TextView>(R.id.tab_title_text)?.isSelected = false
                    tab?.customView?.findViewById<TextView>(R.id.tab_sub_title_text)?.isSelected = false
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {
                }
            })
    }

    /**
     * Picks fixed copy by the plan's position in the server list, not by any plan field, so it is
     * only correct if the server keeps that order. Index 0 gets the red label drawable and three
     * points, 1 to 3 the orange drawable, and any index from 4 on an empty description. The
     * headlines wrap their figures in HTML bold and big tags.
     */
    private fun getDescByIndex(index: Int): PlanItemWrap.Desc {
        return when (index) {
            0 -> {
                val descList = arrayListOf<PlanItemWrap.DescLabel>()
                descList.add(PlanItemWrap.DescLabel("手機 + 電腦端列表最優先排序，排在最前"))
                descList.add(PlanItemWrap.DescLabel("加強曝光：591首頁、列表頁精選推薦"))
                descList.add(PlanItemWrap.DescLabel("擁有醒目標識", arrayListOf("黃金曝光", "精選")))
                return PlanItemWrap.Desc(
                    "平均 <b><big>3</big></b>天成交，平均點閱提升 <b><big>4</b></big>倍以上",
                    "（80%房客用手機找房）",
                    descList,
                    R.drawable.shape_label_e7473c
                )
            }
            1 -> {
                val descList = arrayListOf<PlanItemWrap.DescLabel>()
                descList.add(PlanItemWrap.DescLabel("手機 + 電腦端列表優先排序，排在普通廣告前"))
                descList.add(PlanItemWrap.DescLabel("擁有醒目標識", arrayListOf("置頂", "VIP")))
                return PlanItemWrap.Desc(
                    "平均 <b><big>7</b></big>天成交，平均點閱提升 <b><big>2</b></big>倍",
                    "（80%房客用手機找房）",
                    descList,
                    R.drawable.shape_label_ff8000
                )
            }
            2 -> {
                val descList = arrayListOf<PlanItemWrap.DescLabel>()
                descList.add(PlanItemWrap.DescLabel("手機端列表優先排序，排在普通廣告前"))
                descList.add(PlanItemWrap.DescLabel("擁有醒目標識", arrayListOf("置頂")))
                return PlanItemWrap.Desc(
                    "平均 <b><big>10</b></big>天成交，平均點閱提升 <b><big>1.5</b></big>倍",
                    "（80%房客用手機找房）",
                    descList,
                    R.drawable.shape_label_ff8000
                )
            }
            3 -> {
                val descList = arrayListOf<PlanItemWrap.DescLabel>()
                descList.add(PlanItemWrap.DescLabel("電腦端列表優先排序，排在普通方案前"))
                descList.add(PlanItemWrap.DescLabel("擁有醒目標識", arrayListOf("VIP")))
                return PlanItemWrap.Desc(
                    "平均 <b><big>15</b></big>天成交，平均點閱提升 <b><big>0.5</b></big>倍",
                    "",
                    descList,
                    R.drawable.shape_label_ff8000
                )
            }
            else -> PlanItemWrap.Desc("", "", arrayListOf(), R.drawable.shape_label_ff8000)
        }
    }

    /**
     * Sends the post id with fixed values type 18 and buy choice. The pager is built only when the
     * parsed entity reports success; otherwise the server message, or a fallback text when it is
     * null, is toasted.
     */
    private fun loadData() {
        val map = hashMapOf<String, String>()
        map["post_id"] = mPostId
        map["type"] = "18"
        map["buy"] = "choice"

        HttpHelper.getUrlCommon(this, Urls.URL_GET_PAY_RENT_PLAN, map, object : CommonResultCallBack() {
            override fun onSuccess(result: String) {
                super.onSuccess(result)
                try {
                    val type = object : TypeToken<RentPlusEntity>() {}.type
                    val rentPlusEntity =
                        GsonUtil.GsonToBean<RentPlusEntity>(result, type) as RentPlusEntity
                    if (rentPlusEntity.success()) {
                        val planList = rentPlusEntity.data.plan
                        val planItemAndDescList = arrayListOf<PlanItemWrap>()
                        // Position drives description, page and tab alike. For example, a plan
                        // named A with remarks B is labelled A(B), while empty remarks leave just
                        // A.
                        planList.forEachIndexed { index, planData ->
                            val planItemAndDescBean =
                                PlanItemWrap.PlanItemAndDesc(planData.data, getDescByIndex(index))
                            planItemAndDescList.add(
                                PlanItemWrap(
                                    planItemAndDescBean,
                                    mPostId,
                                    mPurchaseType,
                                    "${planData.name}${if (TextUtils.isEmpty(planData.remarks)) "" else "(" + planData.remarks + ")"}",
                                    rentPlusEntity.data.buy_status,
                                    rentPlusEntity.data.voucher
                                )
                            )
                        }
                        mPagerAdapter = RentToppingViewPagerAdapter(supportFragmentManager, planItemAndDescList)
                        findViewById<NoScrollViewPager?>(R.id.vp_page)?.adapter = mPagerAdapter
                        mPagerAdapter?.notifyDataSetChanged()
                        // Runs after the adapter is attached so that setupWithViewPager creates
                        // one tab per page.
                        setTab(planList)
                    } else {
                        ToastUtil.showBaseToast(this@RentToppingDialogActivity, rentPlusEntity.msg ?: "未知原因")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtil.showBaseToast(this@RentToppingDialogActivity, "未知原因")
                }
            }
        })
    }

    private fun setTab(planList: List<RentPlusEntity.RentPlusBean.Plan>) {
        // Recreates the tabs from the adapter's page count, so tab i matches page i and plan i.
        findViewById<TabLayout?>(R.id.tb_tablyout)?.setupWithViewPager(findViewById<NoScrollViewPager>(R.id.vp_page))
        planList.forEachIndexed { index, planData ->
            val tabLayout =
                layoutInflater.inflate(R.layout.tab_title_view, null)
            val tab_title_text = tabLayout.findViewById<TextView>(R.id.tab_title_text)
            val subTitleText = tabLayout.findViewById<TextView>(R.id.tab_sub_title_text)
            tab_title_text.text = planData.name
            if (TextUtils.isEmpty(planData.remarks)) {
                subTitleText.visibility = View.GONE
            } else {
                subTitleText.visibility = View.VISIBLE
                subTitleText.text = planData.remarks
            }
            // selectedTabIndex is 0, so the first tab starts styled as selected, matching the page
            // the pager initially shows.
            if (index == selectedTabIndex) {
                tab_title_text.isSelected = true
                subTitleText.isSelected = true
            }
            // A plan flagged selected 1 becomes the current tab and page. Because this runs before
            // setCustomView, the listener finds no custom view for that tab.
            if (planData.selected == 1) {
                findViewById<TabLayout>(R.id.tb_tablyout).getTabAt(index)?.select()
            }
            findViewById<TabLayout>(R.id.tb_tablyout).getTabAt(index)?.setCustomView(tabLayout)
        }

    }

    /**
     * FragmentPagerAdapter keeps the fragments it creates in the fragment manager, so getItem is
     * called only for positions without one.
     */
    class RentToppingViewPagerAdapter(
        fragmentManager: FragmentManager,
        private var planItemWrapList: List<PlanItemWrap>,
    ) :
        FragmentPagerAdapter(fragmentManager) {
        override fun getCount(): Int {
            return planItemWrapList.size
        }

        override fun getItem(position: Int): Fragment {
            return RentToppingActionOrComputerFragment(planItemWrapList[position])
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        tabLayoutListener?.let { findViewById<TabLayout>(R.id.tb_tablyout).removeOnTabSelectedListener(it) }
    }
}
