/*
 * Binds one followed-community card per CommunityCollectBean. Each card shows its name, tag,
 * location, prices, a recent-activity block and a follow icon. The adapter also runs an edit mode.
 * setShowSelectBtn switches every card between a checkbox layout and a normal layout, and the
 * card's inner block is moved by ConstraintSet transitions. Selected rows are stored as positions
 * in selectArrays, which is kept sorted. The bulk methods (select all, cancel, delete, id export)
 * read that list, and the listener is told when the selection becomes full or stops being full.
 */
package com.lanvavio.android.community.adapter

import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.transition.TransitionManager

import com.lanvavio.android.community.entity.CommunityCollectBean
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.util.NewGaUtils
import com.android.util.ScreenSize
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import java.util.ArrayList

/**
 * 收藏社區列表Adapter
 */
class CommunityCollectAdapter(
    layoutResId: Int,
    data: MutableList<CommunityCollectBean>
) : BaseQuickAdapter<CommunityCollectBean, BaseViewHolder>(layoutResId, data), LoadMoreModule {

    /**
     * Adapter positions of the checked rows. This list is re-sorted ascending after every change
     * and holds no duplicates. Both delSelect and the id getters rely on that.
     */
    private val selectArrays = ArrayList<Int>()
    /**
     * Both sets are cloned from the first bound card's cl_market, and every later row reuses them.
     */
    private val applyConstraintSet: ConstraintSet = ConstraintSet()
    private val resetConstraintSet: ConstraintSet = ConstraintSet()
    private var isShowSelectBtn = false
    /**
     * Tracks whether the listener was last told "all selected". Callbacks fire only when this flag
     * changes.
     */
    private var isSelectAll = false
    var listener: onSelectAllListener? = null
    /**
     * Makes the constraint capture in convert happen once, on the first bind only.
     */
    private var isFirst = true

    /**
     * Maps housing_type to a tag label. Any other code gives an empty string, and convert then
     * hides the tag.
     */
    private fun getTagName(house_type: String): String {
        return when (house_type) {
            "1" -> {
                "預售屋"
            }
            "2" -> {
                "新成屋"
            }
            "4" -> {
                "預推案"
            }
            else -> {
                ""
            }
        }
    }

    /**
     * Animates the edit layout by shifting rl_market 45dp along x inside cl_market. The null check
     * skips cards without that view.
     */
    private fun onApplyClick(cl_market: ConstraintLayout?) {
        if (cl_market != null) {
            TransitionManager.beginDelayedTransition(cl_market)
            val distance: Float = ScreenSize.dipToPx(context, 45f).toFloat()
            applyConstraintSet.setTranslation(R.id.rl_market, distance, 0f)
            applyConstraintSet.applyTo(cl_market)
        }
    }

    /**
     * Restores the constraints captured on the first bind, which removes the 45dp shift.
     */
    private fun onResetClick(cl_market: ConstraintLayout?) {
        if (cl_market != null) {
            TransitionManager.beginDelayedTransition(cl_market)
            resetConstraintSet.applyTo(cl_market)
        }
    }

    override fun convert(helper: BaseViewHolder, item: CommunityCollectBean) {
        helper.setText(R.id.tv_community_name, item.name)
        //如果為新案，則顯示標籤
        val tagName = getTagName(item.housing_type)
        val tv_community_tag = helper.getView<TextView>(R.id.tv_community_tag)
        // Gone for codes without a label, so rows that are not new projects show no tag.
        if (TextUtils.isEmpty(tagName)) {
            tv_community_tag.visibility = View.GONE
        } else {
            tv_community_tag.visibility = View.VISIBLE
            tv_community_tag.text = tagName
        }

        helper.setText(R.id.tv_region, item.region)
        helper.setText(R.id.tv_section, item.section)
        val tv_address = helper.getView<TextView>(R.id.tv_address)
        // For build_type "2" the address is blanked rather than hidden.
        tv_address.text = if (item.build_type == "2") "" else item.address
        helper.setText(R.id.tv_house_status, item.build_purpose_simple)
        val tv_house_status = helper.getView<TextView>(R.id.tv_house_status)
        // The purpose text and its separator v_vap are shown or hidden together.
        tv_house_status?.visibility =
            if (TextUtils.isEmpty(item.build_purpose_simple)) View.GONE else View.VISIBLE
        val v_vap = helper.getView<View>(R.id.v_vap)
        v_vap?.visibility = if (TextUtils.isEmpty(item.build_purpose_simple)) View.GONE else
            View.VISIBLE
        helper.setText(R.id.tv_ages, item.age)
        helper.setText(R.id.tv_house_num, "${item.house_holds}戶")
        val tv_house_num = helper.getView<TextView>(R.id.tv_house_num)
        // The household count and its slash are hidden together when house_holds is null or empty.
        tv_house_num?.visibility =
            if (item.house_holds.isNullOrEmpty()) View.GONE else View.VISIBLE
        val v_slash = helper.getView<View>(R.id.v_slash)
        v_slash?.visibility =
            if (item.house_holds.isNullOrEmpty()) View.GONE else View.VISIBLE
        //實價第一级别字段
        //設置數據
        val mHasRealPriceData = item.deal_price.isNotEmpty() && item.deal_price != "0.00" &&
                item.deal_price != "0.0" //价格不为空，不为“0.0”或"0.00"
        // An empty price, "0.0" or "0.00" counts as missing. Then the row shows "-" in
        // color_cccccc with no unit. A value like "12.5" shows in color_ff8000 with
        // deal_price_unit.
        helper.setText(R.id.tv_deal_price, if (mHasRealPriceData) item.deal_price else "-")
        helper.getView<TextView>(R.id.tv_deal_price).typeface = Typeface.createFromAsset(
            context.assets, "fonts/bebas_regular.otf"
        )
        val resources = context.resources
        helper.setTextColor(
            R.id.tv_deal_price,
            if (mHasRealPriceData) resources.getColor(com.lanvavio.log.R.color.color_ff8000) else resources
                .getColor(com.lanvavio.log.R.color.color_cccccc)
        )
        helper.setText(
            R.id.tv_deal_price_unit,
            if (mHasRealPriceData) item.deal_price_unit else ""
        )
        helper.setText(R.id.tv_deal_price_msg, item.deal_price_str)

        // 代銷價
        val mHasShowPriceData = !TextUtils.isEmpty(item.show_sell_price) && item.show_sell_price != "0.00" &&
                item.show_sell_price != "0.0"
        // Uses the same missing-value rule as the deal price, but the present color is
        // color_222222.
        helper.setText(
            R.id.tv_sale_deal_price,
            if (mHasShowPriceData) item.show_sell_price else "-"
        )
        helper.getView<TextView>(R.id.tv_sale_deal_price).typeface = Typeface.createFromAsset(
            context.assets, "fonts/bebas_regular.otf"
        )
        val resources1 = context.resources
        helper.setTextColor(
            R.id.tv_sale_deal_price, if (mHasShowPriceData) resources1.getColor(com.lanvavio.log.R.color
                .color_222222) else resources1.getColor(com.lanvavio.log.R.color.color_cccccc)
        )
        helper.setText(
            R.id.tv_sale_deal_price_unit,
            if (mHasShowPriceData) item.show_sell_price_unit else ""
        )
        helper.setText(R.id.tv_sale_deal_price_msg, item.show_sell_price_title)

        // 實價/代銷
        helper.setText(R.id.tv_price_rate, item.show_sell_price_rate)
        helper.getView<TextView>(R.id.tv_price_rate).typeface = Typeface.createFromAsset(
            context.assets, "fonts/bebas_regular.otf"
        )
        // The rate arrives as preformatted text. Only the literal "-" is grayed.
        helper.setTextColor(
            R.id.tv_price_rate,
            if (item.show_sell_price_rate == "-") context.resources.getColor(com.lanvavio.log.R.color.color_cccccc)
            else context.resources.getColor(com.lanvavio.log.R.color.color_222222)
        )

        //设置感兴趣或者不感兴趣按钮
        val mIvLoveBtn = helper.getView<ImageView>(R.id.iv_collect)
        mIvLoveBtn?.setBackgroundResource(
            if (item.is_collect == "1")
                R.drawable.ic_market_new_collected
            else
                R.drawable.ic_market_new_collect
        )

        //动态处理
        if (item.dynamic_id.isNullOrEmpty() || item.housing_type != "0") {
            // The activity block appears only when dynamic_id is set and housing_type is "0".
            // Otherwise it stays gone and its fields are left as they are.
            helper.getView<RelativeLayout>(R.id.rl_dynamic)?.visibility = View.GONE
        } else {
            helper.getView<RelativeLayout>(R.id.rl_dynamic)?.visibility = View.VISIBLE
            helper.setText(R.id.tv_dynamic_time, item.dynamic_time)
            helper.setText(
                R.id.tv_dynamic_title, if (item.dynamic_type == "price")
                    "新增一筆實價登錄" else "新刊一筆在售物件"
            )
            val mIvNew = helper.getView<ImageView>(R.id.iv_new)
            mIvNew?.visibility = if (item.is_new == "1") View.VISIBLE else View.GONE
            helper.setText(R.id.tv_dynamic_layout, item.dynamic_layout)
            helper.setText(R.id.tv_dynamic_floor, item.dynamic_floor)
            helper.setText(
                R.id.tv_dynamic_area,
                "坪數" + item.dynamic_area + item
                    .dynamic_area_unit
            )
            helper.setText(
                R.id.tv_dynamic_total_price,
                "總價" + item
                    .dynamic_total_price + "萬"
            )
        }

        val mClMarket = helper.getView<ConstraintLayout>(R.id.cl_market)

        // 首次綁定時記錄初始約束
        if (isFirst) {
            // Constraints are captured here, before any translation is applied, so the reset set
            // holds the unshifted layout.
            applyConstraintSet?.clone(mClMarket)
            resetConstraintSet?.clone(mClMarket)
            isFirst = false
        }

        //编辑状态/非编辑状态
        if (isShowSelectBtn) { //编辑状态
            helper.getView<CheckBox>(R.id.rb_select)?.visibility = View.VISIBLE
            // The checkbox state comes from selectArrays rather than the view, so recycled holders
            // show the right check.
            val contains = selectArrays.contains(helper.layoutPosition)
            helper.getView<CheckBox>(R.id.rb_select)?.isChecked = contains
            val mLayoutParams: RelativeLayout.LayoutParams =
                mClMarket?.layoutParams as RelativeLayout.LayoutParams
            // Edit mode drops the right margin, while normal mode restores 15dp. The margin and
            // the ConstraintSet shift change together.
            mLayoutParams.rightMargin = 0
            onApplyClick(mClMarket)
        } else { //非编辑状态
            helper.getView<CheckBox>(R.id.rb_select)?.visibility = View.GONE
            val mLayoutParams: RelativeLayout.LayoutParams =
                mClMarket?.layoutParams as RelativeLayout.LayoutParams
            mLayoutParams.rightMargin = ScreenSize.dipToPx(context, 15f)
            onResetClick(mClMarket)
        }
    }

    /**
     * Clears every selection and rebinds all rows so the checkboxes uncheck. The listener is not
     * called here.
     */
    fun cancleAll() {
        selectArrays.clear()
        notifyDataSetChanged()
        isSelectAll = false
    }

    /**
     * Works only because selectArrays is sorted ascending. Each earlier removal shifts later rows
     * down by one, so subtracting i targets the right row. For example, [1,3,4] removes indexes 1,
     * 2 and 2.
     */
    fun delSelect() {
        for (i in 0 until selectArrays.size) {
            remove(selectArrays[i] - i)
        }
        selectArrays.clear()
    }

    /**
     * Joins each selected item's id with commas in position order. For example, positions [0,2]
     * give "id0,id2", and an empty selection gives "".
     */
    fun getAllSelectComIds(): String {
        if (selectArrays.size == 0) return ""

        val buffer = StringBuffer()
        for (i in 0 until selectArrays.size) {
            buffer.append(data[selectArrays[i]].id)
            if (i < selectArrays.size - 1) {
                buffer.append(",")
            }
        }
        return buffer.toString()
    }

    /**
     * Same join as getAllSelectComIds, but it uses fid instead of id.
     */
    fun getAllSelectIds(): String {
        if (selectArrays.size == 0) return ""

        val buffer = StringBuffer()
        for (i in 0 until selectArrays.size) {
            buffer.append(data[selectArrays[i]].fid)
            if (i < selectArrays.size - 1) {
                buffer.append(",")
            }
        }
        return buffer.toString()
    }

    /**
     * 判断是不是全部选择
     */
    fun isSelectAllData(): Boolean {
        // Compares counts, which is valid because selectArrays never holds duplicates. With no
        // data and no selection it returns true.
        return data.size == selectArrays.size
    }

    /**
     * 全选
     */
    fun selectAll() {
        // Adds only the positions that are missing, so earlier picks are not duplicated.
        for (i in 0 until data.size) {
            if (!selectArrays.contains(i)) {
                selectArrays.add(i)
            }
        }
        selectArrays.sort()

        notifyDataSetChanged()
        isSelectAll = true
    }

    /**
     * 全选监听
     */
    interface onSelectAllListener {
        /**
         * Fired from setSelectPosition only when the selection crosses into or out of the fully
         * selected state.
         */
        fun selectAll()
        fun cancleSelectAll()
    }

    fun setSelectListener(listener: onSelectAllListener) {
        this.listener = listener
    }

    /**
     * 单个列表选择
     */
    fun setSelectPosition(selectPosition: Int?) {
        // Toggles one row, and a null position is ignored.
        if (selectPosition != null) {
            // Unchecking while everything is selected clears isSelectAll and calls cancleSelectAll
            // once.
            if (selectArrays.contains(selectPosition)) {
                selectArrays.remove(selectPosition)
                if (isSelectAll) {
                    isSelectAll = false
                    listener?.let {
                        it.cancleSelectAll()
                    }
                }
            } else {
                //收藏功能-勾選社區
                NewGaUtils.doSendEvent(
                    context, "房價地圖", "關注功能", "關注列表-勾選社區"
                )
                // Checking sends the analytics event first. Then, if this pick completes the set,
                // selectAll is called once.
                selectArrays.add(selectPosition)
                if (!isSelectAll && isSelectAllData()) {
                    isSelectAll = true
                    listener?.let {
                        it.selectAll()
                    }
                }
            }
            selectArrays.sort()
            // Only the toggled row is rebound, and its checkbox re-reads selectArrays.
            notifyItemChanged(selectPosition)
        }
    }

    /**
     * Rebinds every row so each card applies or resets its edit layout.
     */
    fun setShowSelectBtn(showSelectBtn: Boolean) {
        isShowSelectBtn = showSelectBtn
        notifyDataSetChanged()
    }
}
