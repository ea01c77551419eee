/*
 * Binds one news row of a school list: title, first cover image, type name, read and share counts,
 * an author badge and a divider. The counts use color_ff4400 when the item's isRed flag is set and
 * color_999999 otherwise. The badge and divider visibilities are set both ways, so a recycled
 * holder shows the current item's state.
 */
package com.lanvavio.android.newhouse.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.util.GlideUtil
import com.lanvavio.android.newhouse.model.NewHouseHouseSchoolBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * List adapter with load-more support that accepts a nullable list at construction.
 */
class NewHouseHouseSchoolListAdapter(layoutResId: Int, data: MutableList<NewHouseHouseSchoolBean.News>?) :
    BaseQuickAdapter<NewHouseHouseSchoolBean.News, BaseViewHolder>(layoutResId, data),
    LoadMoreModule {
    override fun convert(holder: BaseViewHolder, news: NewHouseHouseSchoolBean.News) {
        holder.setText(R.id.tv_news_title, news.title)
        // Only the first cover is used; a null or empty cover list passes an empty path instead.
        GlideUtil.loadImage(context,
            if (news.cover != null && news.cover.size > 0) news.cover[0] else "",
            holder.getView<ImageView>(R.id.iv_news))
        holder.setText(R.id.tv_type_name, news.type_name)
        // Both counts are shown as the received text with a fixed suffix appended.
        holder.setText(R.id.tv_readnum, news.browse_num_txt + "閱讀")
        holder.setText(R.id.tv_share, news.share_num + "分享")
        if (news.isRed) {
            holder.setTextColor(R.id.tv_readnum,
                ContextCompat.getColor(context, com.lanvavio.log.R.color.color_ff4400))
            holder.setTextColor(R.id.tv_share, ContextCompat.getColor(context, com.lanvavio.log.R.color.color_ff4400))
        } else {
            holder.setTextColor(R.id.tv_readnum,
                ContextCompat.getColor(context, com.lanvavio.log.R.color.color_999999))
            holder.setTextColor(R.id.tv_share, ContextCompat.getColor(context, com.lanvavio.log.R.color.color_999999))
        }
        // The badge appears only when author_type is exactly "1".
        if (news.author_type == "1") {
            if (holder.getView<View>(R.id.tv_special) != null) {
                holder.getView<TextView>(R.id.tv_special).visibility = View.VISIBLE
            }
        } else {
            if (holder.getView<View>(R.id.tv_special) != null) {
                holder.getView<TextView>(R.id.tv_special).visibility = View.GONE
            }
        }
        // The divider is hidden on the last row only: with five items, the row at layout position
        // 4 hides it and positions 0 to 3 show it.
        if (holder.layoutPosition == data.size - 1) {
            if (holder.getView<View>(R.id.view_line) != null) {
                holder.getView<View>(R.id.view_line).visibility = View.GONE
            }
        } else {
            if (holder.getView<View>(R.id.view_line) != null) {
                holder.getView<View>(R.id.view_line).visibility = View.VISIBLE
            }
        }
    }
}
