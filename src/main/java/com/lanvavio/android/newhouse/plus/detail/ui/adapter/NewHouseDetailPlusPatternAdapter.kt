/*
 * Binds each LayoutItem row: thumbnail, layout name, optional area and direction, a total price or
 * fixed fallback text, and a sale-status label whose background follows sell_status. Two lateinit
 * callbacks run only once the host assigns them. The button reports the clicked position. The
 * whole row reports the position, the thumbnail view and a copy of the current list.
 */
package com.lanvavio.android.newhouse.plus.detail.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.util.GlideUtil
import com.lanvavio.android.newhouse.plus.detail.bean.LayoutItem
import com.lanvavio.lib_base.click
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class NewHouseDetailPlusPatternAdapter(
    layoutResId: Int,
    data: MutableList<LayoutItem>,
    var hideBtn: Boolean
) : BaseQuickAdapter<LayoutItem, BaseViewHolder>(layoutResId, data), LoadMoreModule {


    lateinit var onItemBtnClick: (pos: Int) -> Unit

    lateinit var onItemIconClick: (pos: Int, view: View?, data: ArrayList<LayoutItem>) -> Unit

    override fun convert(helper: BaseViewHolder, item: LayoutItem) {
        val icon = helper.getView<ImageView>(R.id.icon)
        GlideUtil.loadImage(
            context,
            item?.small_img ?: "",
            R.drawable.detail_loading,
            icon
        )
        val title = helper.getView<TextView>(R.id.title)
        title.text = item?.layout ?: ""

        val spaceSize = helper.getView<TextView>(R.id.spaceSize)
        val direction = helper.getView<TextView>(R.id.direction)
        val line = helper.getView<View>(R.id.line)

        // Area shows only when its nested value is non-empty, and its text is the value and unit
        // joined with no separator.
        if (item.area != null && !item.area.area.isNullOrEmpty()){
            spaceSize.visibility = View.VISIBLE
            spaceSize.text = item.area.area+item.area.unit

        }else{
            spaceSize.visibility = View.GONE
        }

        direction.visibility = if (!item.direction.isNullOrEmpty()) View.VISIBLE else View.GONE
        direction.text = item.direction ?: ""

        // Must come after both visibilities above are set; the divider shows only when both area
        // and direction are visible.
        line.visibility = if (spaceSize.visibility == View.VISIBLE&&direction.visibility == View.VISIBLE) View.VISIBLE else View.GONE

        val num = helper.getView<TextView>(R.id.num)

        // The fallback text replaces the price when price_total is null, its price is empty, or
        // pending is 1. The view is visible in both branches.
        if (item.price_total == null || item.price_total.price.isNullOrEmpty()||item.price_total.pending==1){
            num.visibility =  View.VISIBLE
            num.text = "價格待定"
        }else{
            num.visibility =  View.VISIBLE
            num.text = item.price_total.price+item.price_total.unit

        }

        val state = helper.getView<TextView>(R.id.state)
        state.visibility = if (!item.sell_status_txt.isNullOrEmpty()) View.VISIBLE else View.GONE
        state.text = item.sell_status_txt ?: ""

        // Values other than 1, 2 or 3 leave the label's current background unchanged.
        when(item.sell_status){
            1 ->{
                state.setBackgroundResource(R.drawable.bg_conner_126aff_to_358fff_2dp)
            }
            2 ->{
                state.setBackgroundResource(R.drawable.bg_conner_ff8000_to_ffa244_2dp)
            }
            3 ->{
                state.setBackgroundResource(R.drawable.bg_conner_8094a7_to_9fb4c8_2dp)
            }
        }

        // hideBtn is read again on every bind, so changing it affects rows only as they are
        // rebound.
        helper.getView<View>(R.id.btn).visibility = if (!hideBtn) View.VISIBLE else View.GONE
        helper.getView<View>(R.id.btn).click {
            if (::onItemBtnClick.isInitialized) {
                onItemBtnClick(helper.adapterPosition)
            }
        }
        helper.itemView.click {
            if (::onItemIconClick.isInitialized) {
                // The receiver gets a new list holding the same item objects, so changes to that
                // list do not alter the adapter's data.
                val l=ArrayList<LayoutItem>().apply {
                    addAll(data)
                }
                onItemIconClick(helper.adapterPosition,icon,l)
            }

        }

    }
}
