/*
 * Binds AI-selected building items to ranked card rows, with the adapter position alone choosing
 * the rank styling. Rows 0 to 2 show a badge container with a gold, silver or copper icon, and
 * later rows hide it and use a different background. The rest of convert copies the item's text
 * fields and hides optional views whose text is empty. String scores become a half-step rating and
 * six progress bars. Because holders are recycled, every view that changes per row is set on every
 * path, so a row never keeps a previous item's badge, font size or visibility.
 */
package com.lanvavio.android.newhouse.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.util.GlideUtil
import com.lanvavio.android.house591.view.ratingbar.CustomRatingBar
import com.lanvavio.android.newhouse.model.NewHouseAISelectBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class NewHouseAISelectAdapter(
    layoutResId: Int,
    datas: MutableList<NewHouseAISelectBean.Item>?
) :
    BaseQuickAdapter<NewHouseAISelectBean.Item, BaseViewHolder>(layoutResId, datas),
    LoadMoreModule {
    override fun convert(
        helper: BaseViewHolder, item: NewHouseAISelectBean.Item
    ) {
        // Any other exception in binding is swallowed, leaving the rest of this row's fields
        // as last bound.
        try {
            // The first three entries show a rank badge
            if (helper.layoutPosition == 0) {
                // The badge container is made visible in each ranked branch and GONE in the else
                // branch, so a holder recycled from a top row into a later one loses its badge.
                helper.getView<RelativeLayout>(R.id.rl_build_hot)?.visibility = View.VISIBLE
                GlideUtil.loadLocalImage(
                    context,
                    R.drawable.ic_newhouse_ai_rank_gold,
                    helper.getView<ImageView>(R.id.iv_build_rank)
                )
                // All three ranked rows use the same container background, and only the icon
                // loaded above tells them apart.
                helper.getView<RelativeLayout>(R.id.rl_rank)
                    ?.setBackgroundResource(R.drawable.bg_newhouse_ai_rank_gold)
            } else if (helper.layoutPosition == 1) {
                helper.getView<RelativeLayout>(R.id.rl_build_hot)?.visibility = View.VISIBLE
                GlideUtil.loadLocalImage(
                    context,
                    R.drawable.ic_newhouse_ai_rank_silver,
                    helper.getView<ImageView>(R.id.iv_build_rank)
                )
                helper.getView<RelativeLayout>(R.id.rl_rank)
                    ?.setBackgroundResource(R.drawable.bg_newhouse_ai_rank_gold)
            } else if (helper.layoutPosition == 2) {
                helper.getView<RelativeLayout>(R.id.rl_build_hot)?.visibility = View.VISIBLE
                GlideUtil.loadLocalImage(
                    context,
                    R.drawable.ic_newhouse_ai_rank_copper,
                    helper.getView<ImageView>(R.id.iv_build_rank)
                )
                helper.getView<RelativeLayout>(R.id.rl_rank)
                    ?.setBackgroundResource(R.drawable.bg_newhouse_ai_rank_gold)
            } else {
                // Later rows load no rank icon, because hiding the container already hides the
                // icon view inside it.
                helper.getView<RelativeLayout>(R.id.rl_build_hot)?.visibility = View.GONE
                helper.getView<RelativeLayout>(R.id.rl_rank)
                    ?.setBackgroundResource(R.drawable.bg_newhouse_ai_rank_silver)
            }
            // layoutPosition is zero-based, so position 0 shows "TOP 1" and position 9 shows "TOP
            // 10".
            helper.setText(R.id.tv_rank_num, "TOP " + (helper.layoutPosition + 1))
            helper.setText(R.id.tv_build_ask, item.dynamic)
            // Visibility follows the same text that was just set, so a null or empty dynamic
            // string removes the line from the card rather than leaving a blank gap.
            helper.getView<TextView>(R.id.tv_build_ask)?.visibility =
                if (TextUtils.isEmpty(item.dynamic)) View.GONE else View.VISIBLE
            // The label and browse_num are joined with no separator, so a browse_num of 120 shows
            // as "7日熱度120".
            helper.setText(R.id.tv_build_hot, "7日熱度" + item.browse_num)
            // The cover URL is handed to GlideUtil, which loads it into the image view
            // asynchronously.
            GlideUtil.loadImage(context, item.cover, helper.getView<ImageView>(R.id.iv_build_img))
            helper.setText(
                R.id.tv_build_name, item.build_name
            )
            helper.setText(R.id.tv_build_purpose, item.purpose_name)
            helper.setText(R.id.tv_build_price, item.price)
            helper.setText(R.id.tv_build_price_unit, item.price_unit)
            // A null price uses the regular size; prices longer than 8 characters drop to 16sp so
            // the text fits; both branches set a size so a recycled view never keeps the smaller one.
            if ((item.price?.length ?: 0) > 8) {
                helper.getView<TextView>(R.id.tv_build_price)?.textSize = 16f
            } else {
                helper.getView<TextView>(R.id.tv_build_price)?.textSize = 18f
            }
            helper.setText(R.id.tv_build_section, item.section_name)
            // TextUtils.isEmpty is true for null, so a missing area is shown as an empty string.
            helper.setText(
                R.id.tv_build_area,
                if (TextUtils.isEmpty(item.area)) "" else item.area
            )
            // The gap between area and section shows only when both texts are non-empty, so a row
            // with just one of them has no stray separator.
            helper.getView<View>(R.id.v_build_gap)?.visibility = if (TextUtils.isEmpty(
                    item.area
                ) || TextUtils.isEmpty(
                    item.section_name
                )
            ) {
                View.GONE
            } else {
                View.VISIBLE
            }
            helper.setText(R.id.tv_total_score, item.total_score)
            // Scores arrive as strings; empty or non-numeric text is shown as 0.
            helper.getView<CustomRatingBar>(R.id.rb_total_score)
                ?.setHalfRating(item.total_score.toFloatOrNull() ?: 0f)
            // Each sub-score is multiplied by 100 and truncated, so "0.856" gives progress 85 and
            // "1" gives 100.
            helper.getView<ProgressBar>(R.id.pb_traffic_score)?.progress =
                (100 * (item.traffic_score.toFloatOrNull() ?: 0f)).toInt()
            helper.getView<ProgressBar>(R.id.pb_commerce_score)?.progress =
                (100 * (item.commerce_score.toFloatOrNull() ?: 0f)).toInt()
            helper.getView<ProgressBar>(R.id.pb_school_score)?.progress =
                (100 * (item.school_score.toFloatOrNull() ?: 0f)).toInt()
            helper.getView<ProgressBar>(R.id.pb_life_score)?.progress =
                (100 * (item.life_score.toFloatOrNull() ?: 0f)).toInt()
            helper.getView<ProgressBar>(R.id.pb_community_score)?.progress =
                (100 * (item.community_score.toFloatOrNull() ?: 0f)).toInt()
            helper.getView<ProgressBar>(R.id.pb_room_score)?.progress =
                (100 * (item.room_score.toFloatOrNull() ?: 0f)).toInt()
            // The call button is shown only when the item has a phone number.
            helper.getView<TextView>(R.id.tv_build_call)?.visibility =
                if (TextUtils.isEmpty(item.phone)) View.GONE else View.VISIBLE
        } catch (ignored: Exception) {
        }
    }
}
