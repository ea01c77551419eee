/*
 * Binds favorite House entries into list rows and runs a multi-select mode for removing them.
 * convert fills each row through setData, sets the card margins by position, and in select mode
 * shows a checkbox and slides the card aside with a ConstraintSet transition. The selection is a
 * list of houseCode strings in selectNames, shared by selectAll, cancleAll, setSelectPosition,
 * getAllSelectIds, delSelect and isSelectAllData. The listener hears when the whole list becomes
 * selected or stops being selected, and setShowSelectBtn switches the mode by rebinding every row.
 */
package com.lanvavio.android.rent.adapter

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.transition.TransitionManager
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.entity.House
import com.lanvavio.android.house591.favorite.FavDbHelper
import com.lanvavio.android.house591.util.GlideUtil
import com.lanvavio.android.rent.housenew.view.FlexBoxLayoutMaxLines
import com.lanvavio.lib_base.util.ScreenUtil
import com.lanvavio.lib_widget.rich.RichTextView
import com.android.util.ScreenSize
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

@SuppressLint("SetTextI18n")
class RentFavListAdapter(layoutResId: Int, data: MutableList<House>, favDbHelper: FavDbHelper) : BaseQuickAdapter<House, BaseViewHolder>(layoutResId, data), LoadMoreModule {
    /**
     * When true, convert shows the row checkbox and shifts the card; it changes only through
     * setShowSelectBtn.
     */
    private var isShowSelectBtn = false
    /**
     * Lets setSelectPosition fire the listener only when the all-selected state flips; convert
     * also clears it whenever it binds an unselected row in select mode.
     */
    private var isSelectAll = false
    var listener: onSelectAllListener? = null
    /**
     * Selected rows by houseCode, in the order they were picked; the contains checks in selectAll
     * and setSelectPosition keep duplicates out.
     */
    private val selectNames = java.util.ArrayList<String>()
    /**
     * Read in setData on every bind to choose the filled or empty favorite icon.
     */
    var favDbHelper: FavDbHelper = favDbHelper
    /**
     * A full rebind is needed because every visible row must switch checkbox visibility and card
     * offset together.
     */
    fun setShowSelectBtn(showSelectBtn: Boolean) {
        isShowSelectBtn = showSelectBtn
        notifyDataSetChanged()
    }

    /**
     * The caller empties the container first. Each tag gets its own inflated label. Three exact
     * tag texts each get their own icon, background and text color, and any other text gets the
     * color_ff8000 style with no icon.
     */
    private fun initLabels(labelContainer: FlexBoxLayoutMaxLines, rentTag: ArrayList<String>) {
        labelContainer.visibility=View.VISIBLE
        for ((i, e) in rentTag.withIndex()) {
            // Tags at index 5 and above are skipped, so a list of seven tags shows five labels.
            if ((i) < 5) {
                // Inflated without a parent, so layout params are set by hand below, with a 4dp
                // right margin between labels.
                val view = LayoutInflater.from(context).inflate(R.layout.item_detail_label1, null)
                val params = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                )
                params.rightMargin = ScreenSize.dipToPx(context, 4f)
                view.layoutParams = params
                val ivLabelIcon = view.findViewById<ImageView>(R.id.label_icon)
                val tvLabelText = view.findViewById<TextView>(R.id.label_txt)
                tvLabelText.text = rentTag[i].toString()
                // Only an exact match of the whole text picks a special style.
                if (tvLabelText.text.equals("社会住宅")) {
                    ivLabelIcon.visibility = View.GONE
                    tvLabelText.setTextColor(ContextCompat.getColor(context,com.lanvavio.log.R.color.color_ffffff))
                    tvLabelText.background = ContextCompat.getDrawable(context, R.drawable.bg_conner_06aebb)
                }else if (tvLabelText.text.equals("安選")){
                    ivLabelIcon.visibility = View.VISIBLE
                    view.background = ContextCompat.getDrawable(context,R.drawable.bg_conner_d6fed9)
                    ivLabelIcon.background = ContextCompat.getDrawable(
                            context,
                            R.drawable.icon_rent_list_select_house
                    )
                    tvLabelText.setTextColor(ContextCompat.getColor(context,com.lanvavio.log.R.color.color_FF389B6E))
                }else if (tvLabelText.text.equals("屋主直租")) {
                    ivLabelIcon.visibility = View.VISIBLE
                    view.background = ContextCompat.getDrawable(context,R.drawable.bg_conner_fff0b45e)
                    ivLabelIcon.background = ContextCompat.getDrawable(
                            context,
                            R.drawable.icon_rent_house_direct
                    )
                    tvLabelText.setTextColor(ContextCompat.getColor(context,com.lanvavio.log.R.color.color_9b5b1a))
                }else {
                    ivLabelIcon.visibility = View.GONE
                    view.background = ContextCompat.getDrawable(context,R.drawable.bg_conner_ffffb056)
                    tvLabelText.setTextColor(ContextCompat.getColor(context,com.lanvavio.log.R.color.color_ff8000))
                }
                labelContainer.addView(view)
            }
        }
    }

    /**
     * Adds each houseCode in data that is not yet present, so calling it twice adds nothing new.
     * The rows are then rebound so their checkboxes show checked. The listener is not called here.
     */
    fun selectAll() {
        for (item in data) {
            if (!selectNames.contains(item.houseCode)) {
                selectNames.add(item.houseCode)
            }
        }
        notifyDataSetChanged()
        isSelectAll = true
    }

    /**
     * Empties the selection and rebinds so every checkbox shows unchecked; the listener is not
     * called.
     */
    fun cancleAll() {
        selectNames.clear()
        notifyDataSetChanged()
        isSelectAll = false
    }

    /**
     * Both sets are cloned once from a bound row's ConstraintLayout in convert. applyConstraintSet
     * also carries a 45dp x translation of cv_fav, while resetConstraintSet keeps the cloned
     * state, so applying it puts cv_fav back in place.
     */
    private val applyConstraintSet: ConstraintSet = ConstraintSet()
    private val resetConstraintSet:ConstraintSet= ConstraintSet()
    private fun onApplyClick(cl_rent_fav :ConstraintLayout?) {
        cl_rent_fav?.let {
            // Starting the delayed transition before applyTo makes the constraint change animate
            // instead of jumping.
            TransitionManager.beginDelayedTransition(it)
            val offset = ScreenSize.dipToPx(context, 45F)
            applyConstraintSet.setTranslation(R.id.cv_fav, offset.toFloat(), 0.0f)
            applyConstraintSet.applyTo(it)
        }
    }

    private fun onResetClick(cl_rent_fav :ConstraintLayout?) {
        cl_rent_fav?.let {
            TransitionManager.beginDelayedTransition(it)
            resetConstraintSet.applyTo(it)
        }
    }
    /**
     * Makes the constraint sets clone only once, from the first row that convert binds.
     */
    private var isFirst = true
    @SuppressLint("ResourceAsColor")
    override fun convert(holder: BaseViewHolder, house: House) {
        setData(holder, house)
        var cl_rent_fav = holder.getView<ConstraintLayout>(R.id.cl_rent_fav)
        if (isFirst) {
            // The clone copies the layout's constraints before any translation is applied, since
            // onApplyClick runs later in this call.
            applyConstraintSet?.clone(cl_rent_fav)
            resetConstraintSet?.clone(cl_rent_fav)
            isFirst = false
        }
        // Assumes the card's parent is a RelativeLayout; any other parent type makes this cast
        // throw.
        var params = cl_rent_fav.layoutParams as RelativeLayout.LayoutParams
        if (holder.layoutPosition == 0) { // 防止第一个Item上方空白过大而加上如下判断
            // With these values, neighboring middle cards sit 5dp + 5dp = 10dp apart, and the list
            // has 10dp of padding at both ends. A list with one item takes this branch, so its
            // bottom margin is 5dp.
            params.setMargins(
                    ScreenUtil.dpToPx(context, 10F),
                    ScreenUtil.dpToPx(context, 10F),
                    ScreenUtil.dpToPx(context, 10F),
                    ScreenUtil.dpToPx(context, 5F)
            )
        } else if (holder.layoutPosition == data.size - 1) {
            params.setMargins(
                    ScreenUtil.dpToPx(context, 10F),
                    ScreenUtil.dpToPx(context, 5F),
                    ScreenUtil.dpToPx(context, 10F),
                    ScreenUtil.dpToPx(context, 10F)
            )
        } else {
            params.setMargins(
                    ScreenUtil.dpToPx(context, 10F),
                    ScreenUtil.dpToPx(context, 5F),
                    ScreenUtil.dpToPx(context, 10F),
                    ScreenUtil.dpToPx(context, 5F)
            )
        }

        // In select mode the right margin is 0 and the card moves 45dp; otherwise the margin is
        // 10dp and the card is reset.
        if (isShowSelectBtn) {
            holder.getView<CheckBox>(R.id.rb_select)?.visibility = View.VISIBLE
            val isSelect = selectNames.contains(house.houseCode)
            holder.getView<CheckBox>(R.id.rb_select)?.isChecked = isSelect
            val params =  cl_rent_fav.layoutParams as RelativeLayout.LayoutParams
            params.rightMargin =  0
            // Binding any unselected row clears isSelectAll and calls cancleSelectAll even when it
            // was already false, so a full rebind can call the listener once per unselected row.
            if (!isSelect) {
                isSelectAll = false
                listener?.cancleSelectAll()
            }
            onApplyClick(cl_rent_fav)
        } else {
            holder.getView<CheckBox>(R.id.rb_select)?.visibility = View.GONE
            val params =  cl_rent_fav.layoutParams as RelativeLayout.LayoutParams
            params.rightMargin =  ScreenSize.dipToPx(context, 10f)
            onResetClick(cl_rent_fav)
        }
    }


    /**
     * Fills the title, size, address, extra info, price, top tag, labels, photo and favorite icon.
     * When is_expired is "1", the texts switch to color_999999.
     */
    private fun setData(helper: BaseViewHolder, houseBean: House) {
        // When preferred is "1", an image goes before the title; otherwise the title parts are the
        // same.
        if (houseBean.preferred.equals("1")) {
            // 優選物件：標題前加圖示
            helper.getView<RichTextView>(R.id.rtv_title)?.clear()
                    ?.addImage(R.drawable.icon_rent_house_good_select, 34f, 18f)
                    ?.addEmptyText(" ")
                    ?.addText(if (houseBean.is_expired == "1")"（已過期）" else "", 16f, com.lanvavio.log.R.color.color_999999, true)
                    ?.addText(houseBean.kindStr, 16f, if (houseBean.is_expired == "1") com.lanvavio.log.R.color.color_999999 else com.lanvavio.log.R.color.color_222222, true)
                    ?.addEmptyText(" ")
                    ?.addImage(R.drawable.icon_diving_line, 2f, 14f)
                    ?.addEmptyText(" ")
                    ?.addText(houseBean.title, 16f, if (houseBean.is_expired == "1") com.lanvavio.log.R.color.color_999999 else com.lanvavio.log.R.color.color_222222, true)
                    ?.build()
        } else {
            helper.getView<RichTextView>(R.id.rtv_title)?.clear()
                    ?.addText(if (houseBean.is_expired == "1") "（已過期）" else "", 16f, com.lanvavio.log.R.color.color_999999, true)
                    ?.addText(houseBean.kindStr, 16f, if (houseBean.is_expired == "1") com.lanvavio.log.R.color.color_999999 else com.lanvavio.log.R.color.color_222222, true)
                    ?.addEmptyText(" ")
                    ?.addImage(R.drawable.icon_diving_line, 2f, 14f)
                    ?.addEmptyText(" ")
                    ?.addText(houseBean.title, 16f, if (houseBean.is_expired == "1") com.lanvavio.log.R.color.color_999999 else com.lanvavio.log.R.color.color_222222, true)
                    ?.build()
        }

        // For example, layoutStr "A" and area_str "B" give "A/B", and an empty layoutStr shows
        // area_str alone.
        if (houseBean.layoutStr.isNotEmpty()) {
            helper.setText(R.id.tv_size_and_number, houseBean.layoutStr + "/" + houseBean.area_str)
        } else {
            helper.setText(R.id.tv_size_and_number, houseBean.area_str)
        }
        // The visibility check reads the view's text after setText, so both branches above are
        // covered.
        if (TextUtils.isEmpty(helper.getView<TextView>(R.id.tv_size_and_number).text)) {
            helper.getView<TextView>(R.id.tv_size_and_number)?.visibility = View.GONE
        } else {
            helper.getView<TextView>(R.id.tv_size_and_number)?.visibility = View.VISIBLE
        }
        helper.setTextColor(R.id.tv_size_and_number, if (houseBean.is_expired == "1") ContextCompat.getColor(context,com.lanvavio.log.R.color.color_999999) else ContextCompat.getColor(context,com.lanvavio.log.R.color.color_4a4a4a))
        helper.setText(R.id.tv_address, houseBean.address)
        helper.setTextColor(R.id.tv_address, if (houseBean.is_expired == "1") ContextCompat.getColor(context,com.lanvavio.log.R.color.color_999999) else ContextCompat.getColor(context,com.lanvavio.log.R.color.color_4a4a4a))
        // Exactly one of the three extra-info views is shown. Any other_icon value besides "cheap"
        // and "publish" falls through to the subway view.
        when (houseBean.other_icon) {
            "cheap" -> {
                helper.setText(R.id.tv_other_cheap, houseBean.other_desc)
                helper.getView<TextView>(R.id.tv_other_cheap)?.visibility = View.VISIBLE
                helper.getView<TextView>(R.id.tv_other_subway)?.visibility = View.GONE
                helper.getView<TextView>(R.id.tv_other_publish)?.visibility = View.GONE
            }
            "publish" -> {
                helper.setText(R.id.tv_other_publish, houseBean.other_desc)
                helper.getView<TextView>(R.id.tv_other_publish)?.visibility = View.VISIBLE
                helper.getView<TextView>(R.id.tv_other_subway)?.visibility = View.GONE
                helper.getView<TextView>(R.id.tv_other_cheap)?.visibility = View.GONE
            }
            else -> {
                helper.setText(R.id.tv_other_subway, houseBean.other_desc)
                helper.getView<TextView>(R.id.tv_other_subway)?.visibility = View.VISIBLE
                helper.getView<TextView>(R.id.tv_other_cheap)?.visibility = View.GONE
                helper.getView<TextView>(R.id.tv_other_publish)?.visibility = View.GONE
            }
        }
        helper.setTextColor(R.id.tv_other_cheap, if (houseBean.is_expired == "1") ContextCompat.getColor(context,com.lanvavio.log.R.color.color_999999) else ContextCompat.getColor(context,com.lanvavio.log.R.color.color_4a4a4a))
        helper.setTextColor(R.id.tv_other_subway, if (houseBean.is_expired == "1") ContextCompat.getColor(context,com.lanvavio.log.R.color.color_999999) else ContextCompat.getColor(context,com.lanvavio.log.R.color.color_4a4a4a))
        helper.setTextColor(R.id.tv_other_publish, if (houseBean.is_expired == "1") ContextCompat.getColor(context,com.lanvavio.log.R.color.color_999999) else ContextCompat.getColor(context,com.lanvavio.log.R.color.color_4a4a4a))
        helper.setText(R.id.tv_price, houseBean.priceUnit_price)
        helper.setText(R.id.tv_price_before, houseBean.priceUnit_unit)
        helper.setTextColor(R.id.tv_price, if (houseBean.is_expired == "1") ContextCompat.getColor(context,com.lanvavio.log.R.color.color_999999) else ContextCompat.getColor(context,com.lanvavio.log.R.color.color_ff4400))
        helper.setTextColor(R.id.tv_price_before, if (houseBean.is_expired == "1") ContextCompat.getColor(context,com.lanvavio.log.R.color.color_999999) else ContextCompat.getColor(context,com.lanvavio.log.R.color.color_ff4400))
        // For isMvip values other than "0", "1" and "2", iv_tag_top keeps whatever state the
        // recycled view last had.
        when (houseBean.isMvip) {
            "0" -> {
                helper.getView<ImageView>(R.id.iv_tag_top)?.visibility = View.GONE
            }
            "1" -> {
                GlideUtil.loadLocalImage(context, R.drawable.icon_rent_list_top, helper.getView<ImageView>(R.id.iv_tag_top))
                helper.getView<ImageView>(R.id.iv_tag_top)?.visibility = View.VISIBLE
            }
            "2" -> {
                GlideUtil.loadLocalImage(context, R.drawable.icon_rent_list_select, helper.getView<ImageView>(R.id.iv_tag_top))
                helper.getView<ImageView>(R.id.iv_tag_top)?.visibility = View.VISIBLE
            }
        }
        // Recycled rows still hold labels from their last bind; without this clear, labels would
        // pile up.
        helper.getView<FlexBoxLayoutMaxLines>(R.id.ll_detail_label)?.removeAllViews()
        // Changes the House's own rentTag list, putting the tag first; the contains check stops
        // rebinds from adding it again.
        if (houseBean.socialHouse=="1" && !houseBean.rentTag.contains("社会住宅")) {
            houseBean.rentTag.add(0, "社会住宅")
        }
        if (houseBean.rentTag.size > 0) {
            helper.getView<FlexBoxLayoutMaxLines>(R.id.ll_detail_label)?.let { initLabels(it, houseBean.rentTag) }
        }
        GlideUtil.loadImage(context, houseBean.photoSrc, helper.getView(R.id.iv_left))
        // Favorite state is read from favDbHelper on each bind, not cached in the adapter.
        if (favDbHelper.isFav(houseBean.houseCode)) {
            GlideUtil.loadLocalImage(context, R.drawable.ic_favorite_red, helper.getView<ImageView>(R.id.iv_collect_select))
        } else {
            GlideUtil.loadLocalImage(context, R.drawable.icon_rent_no_collected_list, helper.getView<ImageView>(R.id.iv_collect_select))
        }
    }

    /**
     * selectAll fires when setSelectPosition makes the selection count equal the data count.
     * cancleSelectAll fires when a selection is dropped while isSelectAll is true, and when
     * convert binds an unselected row in select mode.
     */
    interface onSelectAllListener {
        fun selectAll()
        fun cancleSelectAll()
    }

    fun setSelectListener(listener: onSelectAllListener) {
        this.listener = listener
    }

    /**
     * Joins the selected codes with commas in selection order, for example ["a","b","c"] gives
     * "a,b,c"; an empty selection gives "".
     */
    fun getAllSelectIds(): String {
        if (selectNames.size == 0) return ""
        val buffer = StringBuffer()
        for (i in selectNames.indices) {
            buffer.append(selectNames[i])
            if (i < selectNames.size - 1) buffer.append(",")
        }
        return buffer.toString()
    }

    /**
     * For each selected code, scans data from the start and removes the first row with that
     * houseCode. The scan starts over for each code, so index shifts from earlier removals do no
     * harm. Codes with no matching row are skipped, and the selection is emptied at the end.
     */
    fun delSelect() {
        for (selectName in selectNames) {
            for (i in data.indices) {
                if (data[i].houseCode == selectName) {
                    remove(i)
                    break
                }
            }
        }
        selectNames.clear()
    }

    /**
     * Removes one code from the selection without touching data or redrawing any row.
     */
    fun delSelectFromOverdue(house_code: String){
        if (selectNames.contains(house_code)) {
            selectNames.remove(house_code)
        }
    }


    /**
     * Compares only the sizes, not the codes themselves.
     */
    fun isSelectAllData(): Boolean {
        return data.size == selectNames.size
    }

    /**
     * Toggles one row's selection; a null position or an empty code is ignored. For example, with
     * 3 rows and 2 already selected, picking the third makes both sizes 3, which sets isSelectAll
     * and calls listener.selectAll. Only that row is then rebound.
     */
    fun setSelectPosition(selectPosition: Int?, housecode: String) {
        if (selectPosition == null || TextUtils.isEmpty(housecode)) return
        if (selectNames.contains(housecode)) {
            selectNames.remove(housecode)
            if (isSelectAll) {
                isSelectAll = false
                listener?.cancleSelectAll()
            }
        } else {
            selectNames.add(housecode)
            if (!isSelectAll && isSelectAllData()) {
                isSelectAll = true
                listener?.selectAll()
            }
        }
        notifyItemChanged(selectPosition)
    }
}
