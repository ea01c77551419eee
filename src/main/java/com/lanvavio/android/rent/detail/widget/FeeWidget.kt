/*
 * Builds fee rows inside a LinearLayout. createFeeLine inflates item_fee_detail and fills in a
 * cost's name and value, and createSeparatorLine makes a thin grey full-width rule. initFeeDetail
 * clears the parent and places a rule between each pair of fee lines. The root view comes from
 * com.lanvavio.im.R.id.root, looked up during construction, so the activity layout must already be
 * set.
 */
package com.lanvavio.android.rent.detail.widget

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.lanvavio.android.house591.R
import com.lanvavio.android.newhouse.view.dialog.PopUpWindow
import com.lanvavio.android.rent.detail.RentDetailBean
import com.android.util.ScreenSize

class FeeWidget(private val mActivity: Activity) {
    private lateinit var rootView: LinearLayout
    private var popUpWindow: PopUpWindow = PopUpWindow(mActivity)

    init {
        initView()
    }

    private fun createFeeLine(costData: RentDetailBean.Cost.CostData): View {
        // Inflating with a null parent drops the layout root's own layout params, so the defaults
        // of the LinearLayout it is added to apply.
        val view = LayoutInflater.from(mActivity).inflate(R.layout.item_fee_detail, null)
        val tvFeeName = view.findViewById<TextView>(R.id.item_fee_title)
        val tvFeeValue = view.findViewById<TextView>(R.id.item_fee_content)
        tvFeeName.text = costData.name
        tvFeeValue.text = costData.value
        return view
    }

    private fun createSeparatorLine(): View {
        val view = View(mActivity)
        // The colour comes from com.lanvavio.log.R, not from house591's R.
        val drawable = ColorDrawable(ContextCompat.getColor(mActivity, com.lanvavio.log.R.color.color_cccccc))
        view.background = drawable
        // Fills the parent's width; its height is 0.5 converted through ScreenSize.dipToPx.
        val lp = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenSize.dipToPx(mActivity, .5f))
        view.layoutParams = lp
        return view
    }

    private fun initFeeDetail(parent: LinearLayout, costDataList: List<RentDetailBean.Cost.CostData>) {
        // Clearing first means calling this again replaces the rows instead of appending more.
        parent.removeAllViews()
        var i = 0
        for (c in costDataList) {
            parent.addView(createFeeLine(c))
            // Example: 3 entries give line, rule, line, rule, line, so 5 children; 1 entry gets no
            // rule, and an empty list leaves the parent empty.
            if (i != costDataList.size - 1) {
                parent.addView(createSeparatorLine())
            }
            i++
        }
    }

    private fun initView() {
        rootView = mActivity.findViewById(com.lanvavio.im.R.id.root)
    }

    fun updateFeeWidget(cost: RentDetailBean.Cost, information: RentDetailBean.Information) {
    }
}
