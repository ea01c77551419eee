/*
 * Binds market comparison cards for communities, each showing a cover, price, build type chip,
 * layout, area, deal count, tag and an add-to-compare button. A price of "0.0" is treated as
 * undetermined, so it gets placeholder text, a hidden unit and a smaller font. Empty layout and
 * area content also fall back to placeholders. When a CommunityPKDBHelper is present, each bind
 * looks up community_id to style the button as already added or addable.
 */
package com.lanvavio.android.newhouse.adapter

import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lanvavio.android.community.db.CommunityPKDBHelper
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.util.GlideUtil
import com.lanvavio.android.newhouse.model.NewHouseMarketPKBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class NewHouseDetailMarketPKAdapter(
    layoutResId: Int,
    datas: MutableList<NewHouseMarketPKBean.Data>,
    pkdbHelper: CommunityPKDBHelper?
) : BaseQuickAdapter<NewHouseMarketPKBean.Data, BaseViewHolder>(
    layoutResId,
    datas
), LoadMoreModule {
    /**
     * This is public and mutable, and convert reads it on every bind, so replacing it affects only
     * rows bound afterward.
     */
    var pkdbHelper: CommunityPKDBHelper?

    init {
        this.pkdbHelper = pkdbHelper
    }

    override fun convert(helper: BaseViewHolder, data: NewHouseMarketPKBean.Data) {
        // The typeface is created from the asset file on each bind rather than held across rows.
        helper.getView<TextView>(R.id.tv_pk_price).typeface = Typeface.createFromAsset(
            context.assets, "fonts/bebas_regular.otf"
        )
        GlideUtil.loadImage(context, data.community_image, helper.getView<ImageView>(R.id.iv_pk_cover))
        helper.setText(R.id.tv_pk_build_name, data.community_name)
        // Only the exact string "0.0" counts as undetermined, so "0" or "0.00" still display as
        // prices.
        helper.setText(R.id.tv_pk_price, if (data.price == "0.0") "單價待定" else data.price)
        helper.getView<TextView>(R.id.tv_pk_price_unit)?.visibility =
            if (data.price == "0.0") View.GONE else View.VISIBLE
        // Length is checked first, so "12.5" (4 chars) gets 22sp, "123.45" gets 20sp and "0.0"
        // gets 14sp next to its placeholder.
        helper.getView<TextView>(R.id.tv_pk_price)?.textSize =
            if (data.price.length > 4) 20f else if (data.price == "0.0") 14f else 22f
        helper.setText(R.id.tv_pk_build_type, data.build_type_str)
        helper.setText(R.id.tv_pk_build_purpose, data.build_purpose)
        // A null layout makes both the content and the unit empty, so the placeholder is shown
        // with no unit.
        helper.setText(
            R.id.tv_pk_build_room,
            if (TextUtils.isEmpty(
                    data.layout?.content
                )
            ) "格局待定" else data.layout?.content
        )
        helper.setText(
            R.id.tv_pk_build_room_unit,
            if (TextUtils.isEmpty(data.layout?.unit)) "" else data.layout?.unit
        )
        // Area follows the same rule as layout, with its own placeholder for missing content and
        // an empty unit.
        helper.setText(
            R.id.tv_pk_build_area,
            if (TextUtils.isEmpty(data.area?.content)) "坪數待定" else data.area?.content
        )
        helper.setText(
            R.id.tv_pk_build_area_unit,
            if (TextUtils.isEmpty(data.area?.unit)) "" else data.area?.unit
        )
        helper.setText(R.id.tv_pk_build_deal, data.deal_count)
        // Only a count of exactly "0" drops the trailing "》". Any other value, including an empty
        // one, keeps it.
        helper.setText(
            R.id.tv_pk_build_deal_txt,
            if (data.deal_count == "0") "筆成交" else "筆成交》"
        )
        helper.setText(R.id.tv_pk_tag, data.tag)
        helper.getView<TextView>(R.id.tv_pk_tag)?.visibility =
            if (TextUtils.isEmpty(data.tag)) View.GONE else View.VISIBLE
        // Build types other than "1", "2", "0" and "4" set no chip style, so a recycled view keeps
        // the style of the last item it showed.
        when (data.build_type) {
            "1" -> {
                helper.getView<TextView>(R.id.tv_pk_build_type)
                    ?.setBackgroundResource(R.drawable.bg_conner_f0f6ff)
                helper.getView<TextView>(R.id.tv_pk_build_type)
                    ?.setTextColor(ContextCompat.getColor(context, com.lanvavio.log.R.color.color_126aff))
            }
            "2" -> {
                helper.getView<TextView>(R.id.tv_pk_build_type)
                    ?.setBackgroundResource(R.drawable.bg_conner_67cddb)
                helper.getView<TextView>(R.id.tv_pk_build_type)
                    ?.setTextColor(ContextCompat.getColor(context, com.lanvavio.log.R.color.color_09b47c))
            }
            "0", "4" -> {
                helper.getView<TextView>(R.id.tv_pk_build_type)
                    ?.setBackgroundResource(R.drawable.bg_conner_fff7e6_2dp)
                helper.getView<TextView>(R.id.tv_pk_build_type)
                    ?.setTextColor(ContextCompat.getColor(context, com.lanvavio.log.R.color.color_ff8000))
            }
        }
        // Without a helper the button views are never touched, so they keep the layout default or
        // a recycled row's state.
        if (pkdbHelper != null) {
            // This is queried once per bind, so after an item is added to or removed from
            // comparison its row must be rebound to show the new state.
            val isCommunityPK = pkdbHelper!!.isCommunityPK(data.community_id)
            if (isCommunityPK) {
                helper.getView<RelativeLayout>(R.id.rl_add_pk)
                    ?.setBackgroundResource(com.lanvavio.lib_widget.R.drawable.bg_conner_f5)
                helper.getView<ImageView>(R.id.iv_add_pk)
                    ?.setBackgroundResource(R.drawable.ic_market_pk_added)
                helper.getView<TextView>(R.id.tv_add_pk)?.text = "已加"
                helper.setTextColor(
                    R.id.tv_add_pk,
                    ContextCompat.getColor(context, com.lanvavio.log.R.color.color_666666)
                )
            } else {
                helper.getView<RelativeLayout>(R.id.rl_add_pk)
                    ?.setBackgroundResource(R.drawable.bg_conner_126aff)
                helper.getView<ImageView>(R.id.iv_add_pk)
                    ?.setBackgroundResource(R.drawable.ic_market_pk_add)
                helper.getView<TextView>(R.id.tv_add_pk)?.text = "比價"
                helper.setTextColor(
                    R.id.tv_add_pk,
                    ContextCompat.getColor(context, com.lanvavio.log.R.color.color_ffffff)
                )
            }
        }
    }
}
