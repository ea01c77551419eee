/*
 * Binds each News item into a row with a cover image, a tag for non-zero author_type, the
 * description and a rich title. The title is built as an optional colored label plus the title
 * text. A row click passes the current adapter position to onItemClick once the host has assigned
 * it.
 */
package com.lanvavio.android.newhouse.plus.detail.ui.adapter

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.util.GlideUtil
import com.lanvavio.android.newhouse.plus.detail.bean.News
import com.lanvavio.lib_base.click
import com.lanvavio.lib_widget.rich.RichTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class NewHouseDetailPlusDynamicRecommendAdapter(layoutResId: Int, data: MutableList<News>) : BaseQuickAdapter<News, BaseViewHolder>(layoutResId, data),
    LoadMoreModule {
    var whereFrom = "build_detail"//页面来源

    lateinit var onItemClick: (pos: Int) -> Unit

    override fun convert(helper: BaseViewHolder, item: News) {
        GlideUtil.loadImage(context, item.cover, R.drawable.no_photo_80x60, helper.getView(R.id.img))
        val tagView = helper.getView<TextView>(R.id.tag)
        tagView.visibility = if (item.author_type != 0) View.VISIBLE else View.GONE
        val contentView = helper.getView<TextView>(com.lihang.R.id.content)
        contentView.text = item.desc ?: ""
        val titleView = helper.getView<RichTextView>(com.lihang.R.id.title)
        titleView?.typeface = Typeface.createFromAsset(context.assets, "fonts/bebas_regular.otf")
        // Runs before any part is added, so each bind starts the title over rather than adding to
        // parts left by a recycled row.
        titleView?.clear()
        // Only "news" and "article" get a leading label; any other type, including null, shows
        // just the title text.
        if (item.type == "news") {
            titleView?.addTagText(
                "新聞",
                10f,
                R.color.color_ff4400,
                R.drawable.bg_conner_line_ff4400
            )
        } else if (item.type == "article") {
            titleView?.addTagText(
                "開箱",
                10f,
                R.color.color_126AFF,
                R.drawable.bg_conner_line_126aff
            )
        }
        // The leading space separates the label from the title, so a null title leaves only the
        // space. build() comes last, after every part is added.
        titleView?.addText(" " + (item.title ?: ""), 16f, R.color.color_222222, false)?.build()
        helper.itemView.click {
            // onItemClick is lateinit, so this check avoids an exception when no listener was set.
            // The position is read at click time, not captured at bind.
            if (::onItemClick.isInitialized) {
                onItemClick(helper.adapterPosition)
            }
        }
    }
}
