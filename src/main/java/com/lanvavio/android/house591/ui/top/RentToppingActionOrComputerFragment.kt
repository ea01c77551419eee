/*
 * Runs one purchase page for a listing's paid add-on plans. It shows a horizontal list of plan
 * items, a description block built in code, an auto-renew toggle and a submit button, all filled
 * from the PlanItemWrap kept in the fragment arguments. Tapping a plan stores it as
 * mCurrentPlanItem, resets isAutoPurchase, and then redraws the toggle and the button, which also
 * sets mPayType. The submit click reads mPayType to either post a purchase request or open the
 * top-up store. When the wrap's buy_status is 3, isEnable is false: clicks on the terms row and
 * the button are ignored, and the page shows the already-active state.
 */
package com.lanvavio.android.house591.ui.top

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.adapter.RentToppingFragmentAdapter
import com.lanvavio.android.house591.base.BaseApplication
import com.lanvavio.android.house591.config.Urls
import com.lanvavio.android.house591.entity.PlanItemWrap
import com.lanvavio.android.house591.entity.RentPlusBuyEntity
import com.lanvavio.android.house591.entity.RentPlusEntity
import com.lanvavio.android.house591.interfaces.CommonResultCallBack
import com.lanvavio.android.house591.util.GsonUtil
import com.lanvavio.android.house591.util.HttpHelper
import com.lanvavio.android.house591.util.NewGaUtils
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.lanvavio.android.house591.widget.ToastUtil
import com.lanvavio.android.store.ui.StoreWayActivity
import com.android.util.ScreenSize

/**
 * Acts as its own adapter listener, so a plan tap comes back through OnItemChildClickListener
 * below.
 */
class RentToppingActionOrComputerFragment() : LazyLoadFragment(),
    RentToppingFragmentAdapter.OnItemChildClickListener {
    /**
     * Kept in the arguments, so the fragment the system re-creates after a rotation or process
     * death shows the same plan.
     */
    private val planItemWrap: PlanItemWrap
        get() = requireArguments().getSerializable(PLAN_ITEM_WRAP) as PlanItemWrap

    /**
     * Puts the wrap into the arguments bundle rather than a field. The system re-creates the
     * fragment through the no-argument constructor, and the planItemWrap getter then reads the
     * bundle back.
     */
    constructor(planItemWrap: PlanItemWrap) : this() {
        arguments = Bundle().apply { putSerializable(PLAN_ITEM_WRAP, planItemWrap) }
    }

    /**
     * Assigned in onAttach; every later use of the Android context (colors, drawables, dp
     * conversion, HTTP, analytics) relies on attach having already run.
     */
    private lateinit var mContext: Context
    private var adapter: RentToppingFragmentAdapter? = null
    /**
     * Stays null until the user taps a plan. While it is null, updatePayStatus returns early, so
     * mPayType keeps its starting value and the submit button does nothing.
     */
    private var mCurrentPlanItem: RentPlusEntity.RentPlusBean.Plan.PlanItem? = null
    /**
     * Holds NO (0) or OK (1) and is sent as the "auto_repost" value, so the server receives "0" or
     * "1".
     */
    private var isAutoPurchase = OK
    /**
     * Always one of PAY, RECHARGE or ACTIVE. Starting at ACTIVE makes both the terms row and the
     * submit button inert until a plan has been priced.
     */
    private var mPayType = ACTIVE
    private var tvIntroduce: TextView? = null
    private var tvSubmitOther: TextView? = null
    private var tvSubmit: TextView? = null
    private var btCheckTopTreaty: Button? = null
    private var btSubmit: LinearLayout? = null
    private var isEnable = true

    override fun getLayoutId(): Int {
        return R.layout.fragment_rent_topping
    }

    override fun setupContent() {
        // 设置状态栏样式
        StatusBarSpecial.applyStatusBarStyle(lifecycleActivity)
        StatusBarSpecial.applyViewTop(lifecycleActivity)
        initView()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context

    }

    /**
     * 初始化视图控件
     */
    private fun initView() {
        val rvRecyclerView = findViewById<RecyclerView>(R.id.rv_recyclerView)
        val descTitle = findViewById<TextView>(R.id.desc_title)
        val descSubTitle = findViewById<TextView>(R.id.desc_sub_title)
        val descRoot = findViewById<LinearLayout>(R.id.desc_root)
        val lyChoice = findViewById<LinearLayout>(R.id.ly_choice_of_terms)
        btSubmit = findViewById<LinearLayout>(R.id.bt_submit)
        tvSubmit = findViewById<TextView>(R.id.tv_submit)
        btCheckTopTreaty = findViewById<Button>(R.id.bt_check_top_treaty)
        tvIntroduce = findViewById<TextView>(R.id.tv_introduce)
        tvSubmitOther = findViewById<TextView>(R.id.tv_submit_other)

        //设置adapter   plan item
        val linearLayoutManager = LinearLayoutManager(lifecycleActivity)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rvRecyclerView?.layoutManager = linearLayoutManager
        // A buy_status of 3 disables the page; the same flag is passed to the adapter.
        isEnable = planItemWrap.buy_status != 3
        adapter = RentToppingFragmentAdapter(planItemWrap.planItemAndDesc.planItem as MutableList<RentPlusEntity.RentPlusBean.Plan.PlanItem>, isEnable)
        adapter?.setOnItemChildClickListener(this)
        rvRecyclerView?.adapter = adapter

        //设置desc
        val desc = planItemWrap.planItemAndDesc.desc
        // The title is parsed as HTML, while the subtitle below is set as plain text.
        descTitle.text = Html.fromHtml(desc.title)
        // A null or empty subtitle hides its view, so no blank line is left in the layout.
        if (TextUtils.isEmpty(desc.subTitle)) {
            descSubTitle.visibility = View.GONE
        } else {
            descSubTitle.visibility = View.VISIBLE
            descSubTitle.text = desc.subTitle
        }
        loadDescView(descRoot, desc)

        //设置 选购条款listener
        lyChoice?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The toggle only responds on an enabled page after a plan has made mPayType PAY
                // or RECHARGE; clickAutoPurchase then also refuses 30-day plans.
                if (!isEnable) {
                    return
                }
                if (mPayType != ACTIVE) {
                    clickAutoPurchase()
                }
            }
        })
        btSubmit?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!isEnable) {
                    return
                }
                // PAY sends an analytics event and posts the purchase. RECHARGE sends a different
                // event and opens the store screen to add balance. ACTIVE does nothing.
                when (mPayType) {
                    PAY -> {
                        NewGaUtils.doSendEvent(mContext, "租屋加值活動", "購買加值彈窗", "立即支付")
                        doPaySubmit()
                    }
                    RECHARGE -> {
                        NewGaUtils.doSendEvent(mContext, "租屋加值活動", "購買加值彈窗", "餘額不足")
                        val intent = Intent(lifecycleActivity, StoreWayActivity::class.java)
                        startActivity(intent)
                    }
                    ACTIVE -> {}
                    else -> {}
                }
            }
        })
        // On a disabled page, no plan tap is needed to show the final state, so the unchecked
        // toggle and the "active, no purchase needed" button are drawn right away.
        if (!isEnable) {
            updateAutoPurchase()
            updatePayStatus()
        }
    }

    /**
     * 初始化desc
     */
    private fun loadDescView(descView: LinearLayout, desc: PlanItemWrap.Desc) {
        // Every row and label is created with the activity as its context, so nothing is built
        // once the fragment has lost its activity.
        if (lifecycleActivity == null) {
            return
        }
        // Clears earlier children so that a repeated call rebuilds the rows instead of appending a
        // second copy.
        descView.removeAllViews()
        val bothMarginDp = 8
        val bothPaddingDp = 4
        val bothMarginDp2 = 6
        val bothMarginDp3 = 12
        // Converts each dp value to pixels once. The 12 dp value is also used as a pixel text
        // size, so label text scales with screen density the same way the margins do.
        val bothMarginPx = ScreenSize.dipToPx(mContext, bothMarginDp.toFloat())
        val bothPaddingPx = ScreenSize.dipToPx(mContext, bothPaddingDp.toFloat())
        val bothMarginPx2 = ScreenSize.dipToPx(mContext, bothMarginDp2.toFloat())
        val bothMarginPx3 = ScreenSize.dipToPx(mContext, bothMarginDp3.toFloat())
        /**
         * 循环Label
         */
        for (label in desc.descLabelList) {
            // Each label becomes one row, horizontal by LinearLayout's default orientation. The
            // row holds an icon, the label title, and then one colored tag for each string in
            // labelList.
            val labelIndex = LinearLayout(lifecycleActivity)
            val childViewParam = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            childViewParam.gravity = Gravity.CENTER_VERTICAL
            labelIndex.gravity = Gravity.CENTER_VERTICAL
            // Puts 6 dp above each row, the first row included.
            childViewParam.topMargin = bothMarginPx2
            labelIndex.layoutParams = childViewParam

            descView.addView(labelIndex)

            val ivIcon = ImageView(lifecycleActivity)
            val ivParam = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            ivParam.rightMargin = bothMarginPx
            ivIcon.layoutParams = ivParam
            ivIcon.setImageDrawable(ContextCompat.getDrawable(lifecycleActivity!!, R.drawable.bg_shape))
            labelIndex.addView(ivIcon)

            val tvLabel = TextView(lifecycleActivity)
            tvLabel.text = label.labelTitle
            tvLabel.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            tvLabel.setTextColor(ContextCompat.getColor(lifecycleActivity!!, R.color.color_666666))
            tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, bothMarginPx3.toFloat())
            labelIndex.addView(tvLabel)

            for (topDesc in label.labelList) {
                val tvTopDesc = TextView(lifecycleActivity)
                tvTopDesc.text = topDesc
                val childViewParam = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                // Puts 4 dp between tags; every tag uses the same desc.colorResId background with
                // white text.
                childViewParam.leftMargin = bothPaddingPx
                tvTopDesc.layoutParams = childViewParam
                tvTopDesc.background = ContextCompat.getDrawable(lifecycleActivity!!, desc.colorResId)
                tvTopDesc.setTextColor(ContextCompat.getColor(lifecycleActivity!!, R.color.white))
                tvTopDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, bothMarginPx3.toFloat())
                labelIndex.addView(tvTopDesc)
            }
        }
    }

    /**
     * Flips auto-renew for any plan except a 30-day one, and also when no plan is chosen. For
     * example, on a 90-day plan OK becomes NO, while a 30-day plan stays at the NO that
     * OnItemChildClickListener set.
     */
    private fun clickAutoPurchase() {
        if (mCurrentPlanItem == null || mCurrentPlanItem?.day != 30){
            isAutoPurchase = if (isAutoPurchase == NO) OK else NO
            updateAutoPurchase()
        }
    }

    /**更新自动消费样式*/
    private fun updateAutoPurchase() {
        // A disabled page always shows the unchecked icon and the generic text, whatever
        // isAutoPurchase holds.
        if (!isEnable){
            btCheckTopTreaty?.background = ContextCompat.getDrawable(mContext, R.drawable.icon_no_check_top)
            tvIntroduce?.text = "開通自動續購，續費成功後服務將繼續生效，可隨時取消"
            return
        }
        if (isAutoPurchase == OK) {
            btCheckTopTreaty?.background = ContextCompat.getDrawable(mContext, R.drawable.icon_check_top)
            // Builds the renewal price from the chosen plan; price 100 and day 60 give
            // "…按100元/60天續費…". With no plan, both numbers are left blank.
            tvIntroduce?.text = "開通自動續購，服務到期後將按" + (mCurrentPlanItem?.price ?: "") +
                    "元/" + (mCurrentPlanItem?.day ?: "") + "天續費，可隨時取消"
        } else {
            btCheckTopTreaty?.background = ContextCompat.getDrawable(mContext, R.drawable.icon_no_check_top)
            tvIntroduce?.text = "開通自動續購，續費成功後服務將繼續生效，可隨時取消"
        }
    }

    private fun updatePayStatus() {
        if (!isEnable){
            btSubmit?.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_ffbc75))
            tvSubmit?.setTextColor(ContextCompat.getColor(mContext, R.color.color_ffe4c7))
            tvSubmit?.text = "生效中，無需購買"
            mPayType = ACTIVE
            tvSubmitOther?.visibility = View.GONE
            return
        }
        // Returns without touching the button or mPayType when no plan has been tapped yet.
        val currentPlanItem = mCurrentPlanItem ?: return
        val houseUserInfo = BaseApplication.getInstance().houseUserInfo
        val userCoinStr = houseUserInfo.userCoin
        // The balance arrives as a string and is parsed with toInt, which throws
        // NumberFormatException for text that isn't an integer.
        val userCoin = userCoinStr.toInt()
        // Only buy == 1 counts as purchasable. Any other value is shown with the same active style
        // used for a disabled page.
        if (currentPlanItem.buy == 1) {
            //可购买
            btSubmit?.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_ff8000))
            tvSubmit?.setTextColor(ContextCompat.getColor(mContext, R.color.white))
            // Compares the full plan price, not the price minus the voucher, against the balance.
            // With a balance of 100 and a price of 100 the result is PAY; with a balance of 80 it
            // is RECHARGE and the hint "(您的賬戶只剩80元)".
            if (userCoin >= currentPlanItem.price) {
                tvSubmit?.text = "立即支付"
                mPayType = PAY
                // With no voucher, tvSubmitOther is hidden, so a low-balance hint shown for an
                // earlier plan does not stay visible after switching to an affordable one.
                val voucher = planItemWrap.voucher
                if (voucher != null) {
                    if (voucher.money > 0) {
                        tvSubmitOther?.visibility = View.VISIBLE
                        tvSubmitOther?.text = "(優惠券抵扣" + voucher.money + "元)"
                    } else {
                        tvSubmitOther?.visibility = View.GONE
                    }
                } else {
                    tvSubmitOther?.visibility = View.GONE
                }
            } else {
                tvSubmit?.text = "餘額不足，去儲值"
                mPayType = RECHARGE
                tvSubmitOther?.visibility = View.VISIBLE
                tvSubmitOther?.text = "(您的賬戶只剩" + userCoin + "元)"
            }
        }else{
            //正在用
            btSubmit?.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_ffbc75))
            tvSubmit?.setTextColor(ContextCompat.getColor(mContext, R.color.color_ffe4c7))
            tvSubmit?.text = "生效中，無需購買"
            mPayType = ACTIVE
            tvSubmitOther?.visibility = View.GONE
        }
    }

    /**立即购买*/
    private fun doPaySubmit() {
        // Sends the auto-renew flag, the chosen plan's postType (an empty string when none is
        // chosen), and the post id from the wrap.
        val params: MutableMap<String, String> = HashMap()
        params["auto_repost"] = isAutoPurchase.toString()
        params["plan"] = mCurrentPlanItem?.postType ?:""
        params["post_id"] = planItemWrap.postId
        // Only the success callback is overridden, so any other outcome of the request produces no
        // message on this page.
        HttpHelper.postUrlCommon(mContext, Urls.URL_GET_PAY_RENT_BUY, params, object : CommonResultCallBack() {
            override fun onSuccess(response: String?) {
                // Parse errors and any exception in the success path show a generic failure
                // toast.
                try {
                    if (response != null) {
                        val entity = GsonUtil.GsonToBean(response, RentPlusBuyEntity::class.java)
                        val status = entity.status
                        // Server status 1, the same value as OK, means the purchase went through.
                        // Any other status shows the server's msg, or "未知原因" when that is null.
                        when (status) {
                            OK -> {
                                //购买成功
                                val lifecycleActivity = lifecycleActivity
                                lifecycleActivity?.let {
                                    // The price shown on the result screen is the plan price minus
                                    // the voucher money; 100 with a 20 voucher gives "80". With no
                                    // plan, the value stays null and is passed on as the string
                                    // "null".
                                    val intPrice =if (mCurrentPlanItem != null) mCurrentPlanItem?.price else null
                                    var price = intPrice
                                    if (planItemWrap.voucher != null && price != null) {
                                        price = price - planItemWrap.voucher!!.money
                                    }
                                    val intent = Intent()
                                    intent.setClass(it, RentToppingDialogResultActivity::class.java)
                                    val bundle = Bundle()
                                    bundle.putString("purchase_type", planItemWrap.purchaseType)
                                    bundle.putString("price", price.toString())
                                    bundle.putString("name", planItemWrap.title)
                                    if (entity.data != null) {
                                        bundle.putSerializable("data", entity.data)
                                    }
                                    intent.putExtras(bundle)
                                    startActivity(intent)
                                    // Ends the hosting activity after the result screen starts, so
                                    // the back button does not return to the purchase page.
                                    it.finish()
                                }
                            }
                            else -> {
                                //购买失败
                                ToastUtil.showBaseToast(lifecycleActivity, entity.msg ?: "未知原因")
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Any exception while parsing or building the result screen ends up as the
                    // same generic toast.
                    ToastUtil.showBaseToast(lifecycleActivity, "未知原因")
                }
            }
        })
    }

    /**
     * Selecting a plan resets auto-renew: off for 30-day plans, which clickAutoPurchase then keeps
     * locked, and on for every other length. It then redraws both the toggle text and the pay
     * button for the new plan.
     */
    override fun OnItemChildClickListener(planItem: RentPlusEntity.RentPlusBean.Plan.PlanItem) {
        mCurrentPlanItem = planItem
        isAutoPurchase = if (planItem.day == 30) NO else OK
        updateAutoPurchase()
        updatePayStatus()
    }



    /**
     * NO and OK act both as auto-renew flags and as the purchase status code; PAY, RECHARGE and
     * ACTIVE are the only values mPayType takes.
     */
    companion object {
        private const val PLAN_ITEM_WRAP = "planItemWrap"

        private const val NO = 0
        const val OK = 1
        private const val PAY = 0
        private const val RECHARGE = 1
        private const val ACTIVE = 2
    }
}
