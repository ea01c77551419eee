/*
 * Binds each tag bean to a RichTextView chip and styles it by two things: whether the tag is
 * selected (isClick) and whether its id is "99". A selected "99" tag gets the green background and
 * text. Any other selected tag gets the orange style. Unselected tags get a grey rounded
 * background with dark text.
 */
package com.lanvavio.android.rent.adapter

import androidx.core.content.ContextCompat
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.entity.NameValueBean
import com.lanvavio.lib_widget.rich.RichTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class RentListTagAdapter(layoutResId: Int, data: MutableList<NameValueBean>) :
    BaseQuickAdapter<NameValueBean, BaseViewHolder>(layoutResId, data), LoadMoreModule {
    /**
     * Every branch sets both the background and the text color, so a recycled holder never keeps
     * the styling of the item it showed before.
     */
    override fun convert(holder: BaseViewHolder, item: NameValueBean) {
        if (item.isClick) {
            if (item.id == "99") {
                holder.getView<RichTextView>(R.id.rtv_title)
                    .setBackgroundResource(R.drawable.bg_conner_e7fff0)
                holder.setTextColor(
                    R.id.rtv_title,
                    ContextCompat.getColor(context, com.lanvavio.log.R.color.color_26AE90)
                )
            } else {
                holder.getView<RichTextView>(R.id.rtv_title)
                    .setBackgroundResource(R.drawable.bg_conner_ffa244_fff9f1)
                holder.setTextColor(
                    R.id.rtv_title,
                    ContextCompat.getColor(context, com.lanvavio.log.R.color.color_ff8000)
                )
            }

        } else {
            // Unselected tags share one background, and both id branches below apply the same text
            // color, so the id does not change how they look.
            holder.getView<RichTextView>(R.id.rtv_title)
                .setBackgroundResource(R.drawable.bg_conner_f5_4dp)

            if (item.id == "99") {
                holder.setTextColor(
                    R.id.rtv_title,
                    ContextCompat.getColor(context, com.lanvavio.log.R.color.color_222222)
                )
            } else {
                holder.setTextColor(
                    R.id.rtv_title,
                    ContextCompat.getColor(context, com.lanvavio.log.R.color.color_222222)
                )
            }
        }
        // The name is set for every item, whatever its selected state.
        holder.setText(R.id.rtv_title, item.name)
    }
}
