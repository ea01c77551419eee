/*
 * Binds one row per comparison candidate: a tag and community name, a cover image, a price or
 * placeholder, region and section, and an add-to-comparison button. The button's "added" look
 * comes from idList when isFromTable is true, and from pkdbHelper.isCommunityPK otherwise. Rows
 * whose online_status is "0" are drawn as delisted: gray colors, a delisted tag in place of the
 * build type, and the button hidden. Every view is set again on each bind because BaseQuickAdapter
 * recycles rows. LoadMoreModule lets the base adapter page in more data.
 */
package com.lanvavio.android.community.adapter

import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lanvavio.android.community.db.CommunityPKDBHelper
import com.lanvavio.android.community.entity.MarketPKListBean
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.util.GlideUtil
import com.lanvavio.lib_widget.rich.RichTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * pkdbHelper, isFromTable and idList are public vars. A new value only shows on rows as they are
 * next bound, so rows already on screen need the adapter to be notified.
 */
class CommunityMarketPKAddListAdapter(
    layoutResId: Int,
    data: MutableList<MarketPKListBean.PkData>,
    var pkdbHelper: CommunityPKDBHelper?,
    var isFromTable: Boolean,
    var idList: List<String>
) : BaseQuickAdapter<MarketPKListBean.PkData, BaseViewHolder>(layoutResId, data), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: MarketPKListBean.PkData) {
        val typeface =
            Typeface.createFromAsset(
                context.assets,
                "fonts/bebas_regular.otf"
            )
        holder.getView<TextView>(R.id.tv_pk_price).typeface = typeface

        // These default tag colors are kept for any build_type other than "1" or "2", including
        // null.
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
        // This runs after the build-type choice, so an offline row always gets the gray tag and
        // name whatever its build_type.
        if (item.online_status == "0") {
            name_color_redid = com.lanvavio.log.R.color.color_f5f5f5
            b_color_resid = com.lanvavio.log.R.color.color_666666
            b_type_resid = com.lanvavio.lib_widget.R.drawable.bg_conner_f5
        }

        // clear() empties the spans left from a recycled row before the tag, a space and the name
        // are appended. If build_type_str or community_name is null, toString() puts the text
        // "null" on screen.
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
        // A price counts as present only when it is non-null, non-empty and not exactly "0.0".
        // Values such as "0" or "0.00" pass and are shown as prices. The same test drives the
        // unit's visibility and the text size below, so all three stay in step.
        holder.setText(
            R.id.tv_pk_price,
            if (!item.price.isNullOrEmpty() && item.price != "0.0") item.price else "單價待定"
        )
        holder.getView<TextView>(R.id.tv_pk_price_unit)?.visibility =
            if (!item.price.isNullOrEmpty() && item.price != "0.0") View.VISIBLE else View.GONE
        // Sizes are in sp: 22 for a real price and 14 for the placeholder text.
        holder.getView<TextView>(R.id.tv_pk_price)?.textSize =
            if (!item.price.isNullOrEmpty() && item.price != "0.0") 22f else 14f
        // A null region_name or section_name is joined in as the text "null".
        holder.setText(R.id.tv_pk_build_section, item.region_name + " " + item.section_name)

        // Table mode reads the caller's idList. Otherwise membership is looked up in the database
        // helper on every bind.
        if (isFromTable) {
            // This is an exact string match on community_id. Both branches set the background,
            // icon, text and text color, so a recycled row never keeps the other state.
            if (idList.contains(item.community_id)) {
                holder.getView<RelativeLayout>(R.id.rl_add_pk)
                    ?.setBackgroundResource(com.lanvavio.lib_widget.R.drawable.bg_conner_f5)
                holder.getView<ImageView>(R.id.iv_add_pk)
                    ?.setBackgroundResource(R.drawable.ic_market_pk_added)
                holder.getView<TextView>(R.id.tv_add_pk)?.text = "已加"
                holder.setTextColor(
                    R.id.tv_add_pk,
                    ContextCompat.getColor(context, com.lanvavio.log.R.color.color_666666)
                )
            } else {
                holder.getView<RelativeLayout>(R.id.rl_add_pk)
                    ?.setBackgroundResource(R.drawable.bg_conner_126aff)
                holder.getView<ImageView>(R.id.iv_add_pk)
                    ?.setBackgroundResource(R.drawable.ic_market_pk_add)
                holder.getView<TextView>(R.id.tv_add_pk)?.text = "比價"
                holder.setTextColor(
                    R.id.tv_add_pk,
                    ContextCompat.getColor(context, com.lanvavio.log.R.color.color_ffffff)
                )
            }
        } else {
            // With no helper outside table mode, none of the button's views are restyled on this
            // bind.
            if (pkdbHelper != null) {
                if (pkdbHelper!!.isCommunityPK(item.community_id)) {
                    holder.getView<RelativeLayout>(R.id.rl_add_pk)
                        ?.setBackgroundResource(com.lanvavio.lib_widget.R.drawable.bg_conner_f5)
                    holder.getView<ImageView>(R.id.iv_add_pk)
                        ?.setBackgroundResource(R.drawable.ic_market_pk_added)
                    holder.getView<TextView>(R.id.tv_add_pk)?.text = "已加"
                    holder.setTextColor(
                        R.id.tv_add_pk,
                        ContextCompat.getColor(context, com.lanvavio.log.R.color.color_666666)
                    )
                } else {
                    holder.getView<RelativeLayout>(R.id.rl_add_pk)
                        ?.setBackgroundResource(R.drawable.bg_conner_126aff)
                    holder.getView<ImageView>(R.id.iv_add_pk)
                        ?.setBackgroundResource(R.drawable.ic_market_pk_add)
                    holder.getView<TextView>(R.id.tv_add_pk)?.text = "比價"
                    holder.setTextColor(
                        R.id.tv_add_pk,
                        ContextCompat.getColor(context, com.lanvavio.log.R.color.color_ffffff)
                    )
                }
            }
        }

        // Text colors depend only on online status, independent of the price test above.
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
        // INVISIBLE rather than GONE keeps the button's space, so the row's layout does not shift.
        // The added state set above still applies but cannot be seen.
        holder.getView<RelativeLayout>(R.id.rl_add_pk)?.visibility =
            if (item.online_status == "0") View.INVISIBLE else View.VISIBLE
    }

}
