/*
 * Lists the chosen communities with the same row rendering as the add list, plus a checkbox for
 * multi-select keyed by community_id. selectNames holds the selected ids, and isSelectAll records
 * whether every online row is selected. convert, setSelectPosition and delSelect change that flag
 * and report it through listener's selectAll or cancleSelectAll. The bulk actions selectAll and
 * cancleAll change the set and rebind every row without calling the listener. Rows with
 * online_status "0" cannot be selected: their checkbox is hidden, and they are skipped when
 * selecting all or counting.
 */
package com.lanvavio.android.community.adapter

import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lanvavio.android.community.entity.MarketPKListBean
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.util.GlideUtil
import com.lanvavio.lib_widget.rich.RichTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class CommunityMarketPKListAdapter(layoutResId: Int, data: MutableList<MarketPKListBean.PkData>) :
    BaseQuickAdapter<MarketPKListBean.PkData, BaseViewHolder>(layoutResId, data), LoadMoreModule {

    /**
     * Set to true by selectAll() or by a toggle that completes the selection. Cleared by
     * cancleAll, by deselecting, and by binding any online row that is unchecked.
     */
    private var isSelectAll: Boolean = false
    /**
     * Holds the selected community_id values in the order they were added. Every add checks
     * contains first, so there are no duplicates.
     */
    private val selectNames = ArrayList<String>()
    /**
     * Can be set directly or through setSelectListener. Every call site null-checks it.
     */
    var listener: onSelectAllListener? = null

    /**
     * Restores the checkbox from selectNames, since the view may be recycled. Each online row that
     * binds unchecked clears isSelectAll and calls cancleSelectAll again, even when the flag was
     * already false, so the listener can get repeated calls while scrolling.
     */
    override fun convert(holder: BaseViewHolder, item: MarketPKListBean.PkData) {
        setData(holder, item)
        if (item.online_status != "0") {
            var isChecked = selectNames.contains(item.community_id)
            holder.getView<CheckBox>(R.id.rb_select)?.isChecked = isChecked
            if (!isChecked) {
                isSelectAll = false
                if (listener != null) {
                    listener?.cancleSelectAll()
                }
            }
        }
    }


    /**
     * Renders the same way as CommunityMarketPKAddListAdapter.convert, except that it ends by
     * hiding the checkbox, not an add button, for offline rows.
     */
    private fun setData(holder: BaseViewHolder, item: MarketPKListBean.PkData) {
        val typeface =
            Typeface.createFromAsset(
                context.assets,
                "fonts/bebas_regular.otf"
            )
        holder.getView<TextView>(R.id.tv_pk_price).typeface = typeface
        var b_type_resid: Int = R.drawable.bg_conner_fff7e6_2dp
        var b_color_resid: Int = com.lanvavio.log.R.color.color_ff8000
        when (item.build_type) {
            "1" -> {
                b_type_resid = R.drawable.bg_conner_f0f6ff
                b_color_resid = com.lanvavio.log.R.color.color_126aff
            }
            "2" -> {
                b_type_resid = R.drawable.bg_conner_67cddb
                b_color_resid = com.lanvavio.log.R.color.color_09b47c
            }
        }

        var name_color_redid = com.lanvavio.log.R.color.color_222222
        if (item.online_status == "0") {
            name_color_redid = com.lanvavio.log.R.color.color_f5f5f5
            b_color_resid = com.lanvavio.log.R.color.color_666666
            b_type_resid = com.lanvavio.lib_widget.R.drawable.bg_conner_f5
        }

        val mrichBuild =
            holder.getView<RichTextView>(R.id.tv_pk_build_name).clear().addTagText(
                if (item.online_status == "0") "已下架" else item.build_type_str.toString(),
                14f,
                b_color_resid,
                b_type_resid
            ).addEmptyText(" ").addText(item.community_name.toString(), 16f, name_color_redid, true)
        mrichBuild.build()


        GlideUtil.loadImage(
            context,
            item.community_image,
            holder.getView<ImageView>(R.id.iv_pk_cover)
        )
        holder.setText(
            R.id.tv_pk_price,
            if (!item.price.isNullOrEmpty() && item.price != "0.0") item.price else "單價待定"
        )
        holder.getView<TextView>(R.id.tv_pk_price_unit)?.visibility =
            if (!item.price.isNullOrEmpty() && item.price != "0.0") View.VISIBLE else View.GONE
        holder.getView<TextView>(R.id.tv_pk_price)?.textSize =
            if (!item.price.isNullOrEmpty() && item.price != "0.0") 22f else 14f
        holder.setText(R.id.tv_pk_build_section, item.region_name + " " + item.section_name)
        holder.setTextColor(
            R.id.tv_pk_price, if (item.online_status == "0") ContextCompat.getColor(
                context,
                com.lanvavio.log.R.color.color_f5f5f5
            ) else ContextCompat.getColor(context, com.lanvavio.log.R.color.color_ff4400)
        )
        holder.setTextColor(
            R.id.tv_pk_price_unit, if (item.online_status == "0") ContextCompat.getColor(
                context,
                com.lanvavio.log.R.color.color_f5f5f5
            ) else ContextCompat.getColor(context, com.lanvavio.log.R.color.color_ff4400)
        )
        holder.setTextColor(
            R.id.tv_pk_build_section, if (item.online_status == "0") ContextCompat.getColor(
                context,
                com.lanvavio.log.R.color.color_f5f5f5
            ) else ContextCompat.getColor(context, com.lanvavio.log.R.color.color_222222)
        )
        holder.getView<CheckBox>(R.id.rb_select)?.visibility =
            if (item.online_status == "0") View.INVISIBLE else View.VISIBLE
    }

    /**
     * Clears the selection and rebinds all rows. The listener is not called.
     */
    fun cancleAll() {
        selectNames.clear()
        notifyDataSetChanged()
        isSelectAll = false
    }

    /**
     * Drops community_id from the selection and calls cancleSelectAll only if all rows were
     * selected, then removes the row at selectPosition from the data. The row is removed even when
     * the id is empty or was never selected.
     */
    fun delSelect(selectPosition: Int, community_id: String) {
        if (!TextUtils.isEmpty(community_id) && selectNames.contains(community_id)) {
            selectNames.remove(community_id)
            if (isSelectAll) {
                isSelectAll = false
                if (listener != null) {
                    listener?.cancleSelectAll()
                }
            }
        }
        this.remove(selectPosition)
    }

    fun getAllSelectCount(): Int {
        return selectNames.size
    }

    /**
     * Joins the ids with commas in selection order. For example, ["12", "34"] gives "12,34", and
     * an empty selection gives "".
     */
    fun getAllSelectIds(): String {
        if (selectNames.size == 0) {
            return ""
        } else {
            val buffer = StringBuffer()
            for (i in selectNames.indices) {
                val housecode = selectNames[i]
                buffer.append(housecode)
                if (i < selectNames.size - 1) {
                    buffer.append(",")
                }
            }
            return buffer.toString()
        }
    }

    /**
     * Compares counts only: the number of online rows in data against the selection size. With 3
     * online rows and 3 ids selected it returns true. With no data and nothing selected it also
     * returns true.
     */
    fun isSelectAllData(): Boolean {
        var num = 0
        for (i in 0 until this.data.size) {
            if (data[i].online_status != "0") {
                num += 1
            }
        }
        if (num == selectNames.size) {
            return true
        }
        return false
    }

    /**
     * Adds every online id not yet selected. The flag is set after notifyDataSetChanged, but rows
     * rebind on a later layout pass, when every online row binds checked, so convert does not
     * clear it. The listener is not called.
     */
    fun selectAll() {
        for (i in 0 until this.data.size) {
            if (data[i].online_status != "0" && !selectNames.contains(data[i].community_id)) {
                selectNames.add(data[i].community_id)
            }
        }
        notifyDataSetChanged()
        isSelectAll = true
    }

    fun setSelectListener(listener: onSelectAllListener) {
        this.listener = listener
    }

    /**
     * Toggles one id; a null position or an empty id does nothing. Deselecting while all rows are
     * selected clears the flag and calls cancleSelectAll. Only the row at selectPosition is
     * rebound.
     */
    fun setSelectPosition(selectPosition: Int?, housecode: String) {
        if (selectPosition != null && !TextUtils.isEmpty(housecode)) {
            if (selectNames.contains(housecode)) {
                selectNames.remove(housecode)
                if (isSelectAll) {
                    isSelectAll = false
                    if (listener != null) {
                        listener?.cancleSelectAll()
                    }
                }
            } else {
                selectNames.add(housecode)
                // This is checked after the add. For example, with 4 online rows and 3 already
                // selected, adding the fourth gives 4 == 4, so the flag is set and
                // listener.selectAll fires once.
                if (!isSelectAll && isSelectAllData()) {
                    isSelectAll = true
                    if (listener != null) {
                        listener?.selectAll()
                    }
                }
            }
            notifyItemChanged(selectPosition)
        }
    }

    /**
     * Receives changes in the all-selected state from the adapter.
     */
    interface onSelectAllListener {
        fun selectAll()
        fun cancleSelectAll()
    }


}
