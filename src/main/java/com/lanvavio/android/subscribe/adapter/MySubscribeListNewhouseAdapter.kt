/*
 * Binds one NewHouseList per row of a BaseQuickAdapter list that also mixes in LoadMoreModule.
 * convert runs for every recycled row and writes each view it touches on both branches, so no
 * state carries over from the previous item bound to that holder. The item's `from` value picks
 * between two size presets ("sub_list" and "sub_detail"). That value is also passed into
 * setTagText, which styles the up to four tag chips filled from item.tags.
 */
package com.lanvavio.android.subscribe.adapter

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.LinearLayout.LayoutParams
import android.widget.TextView

import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.util.GlideUtil
import com.lanvavio.android.newhouse.model.NewHouseList
import com.android.util.ScreenSize
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class MySubscribeListNewhouseAdapter(
    layoutResId: Int, data: MutableList<NewHouseList>
) : BaseQuickAdapter<NewHouseList, BaseViewHolder>(layoutResId, data), LoadMoreModule {

    /**
     * Runs once per bind. item is declared non-null, so the `?.` checks below always take the
     * non-null path, and `equals` on a null field simply yields false.
     */
    override fun convert(helper: BaseViewHolder, item: NewHouseList) {
        item?.let { helper.setText(R.id.commAndAddress, it.build_name) }
        item?.let { helper.setTextColor(R.id.commAndAddress, context.resources.getColor(R.color.color_title)) }
        item?.let {
            // A `from` other than "sub_list" or "sub_detail" changes neither text size nor
            // maxWidth, so the row keeps whatever its last binding or the layout set. Example:
            // "sub_list" gives a 15sp title capped at 83dp, converted to pixels for the current
            // screen.
            if (it.from.equals("sub_list")){
                helper.getView<TextView>(R.id.commAndAddress)?.textSize = 15f
                helper.getView<TextView>(R.id.tv_tab1)?.textSize=11f
                helper.getView<TextView>(R.id.commAndAddress)?.maxWidth = ScreenSize.dipToPx(context, 83f)
            }else if (it.from.equals("sub_detail")){
                helper.getView<TextView>(R.id.commAndAddress)?.textSize = 16f
                helper.getView<TextView>(R.id.tv_tab1)?.textSize=12f
                helper.getView<TextView>(R.id.commAndAddress)?.maxWidth = ScreenSize.dipToPx(context, 117f)
            }
        }
        GlideUtil.loadImage(context, item.photo_src, helper.getView(R.id.img))

        // The VIP badge needs isVip to be exactly "1"; any other value, including empty, hides it.
        if (!TextUtils.isEmpty(item?.isVip) && item?.isVip == "1") {
            helper.getView<ImageView>(R.id.iv_houselist_vip).visibility = View.VISIBLE
            GlideUtil.loadLocalGifImage(
                context,
                R.drawable.icon_newhouse_vip,
                R.drawable.no_photo_80x60,
                helper.getView(R.id.iv_houselist_vip)
            )
        } else {
            helper.getView<ImageView>(R.id.iv_houselist_vip).visibility = View.GONE
        }

        helper.setText(R.id.tv_tab, item?.room)
        helper.setText(R.id.tv_area, item?.area)

        // The fl container shows only when both room and area are non-empty. For example, room "3"
        // with area "" hides it even though tv_tab still received "3".
        if (!item?.room.isNullOrEmpty() && !item?.area.isNullOrEmpty()) {
            helper.getView<View>(R.id.fl).visibility = View.VISIBLE
        } else {
            helper.getView<View>(R.id.fl).visibility = View.GONE
        }

        helper.setText(R.id.addressNew, item?.addressNew)
        helper.setText(R.id.tv_tab1, item?.build_type_name)

        // Writing the literal first lets a null status compare as false and hide the completed
        // badge.
        if ("3".equals(item?.status)) {
            helper.getView<ImageView>(R.id.iv_completed).visibility = View.VISIBLE
            GlideUtil.loadLocalImage(
                context,
                R.drawable.ic_newhouse_deal,
                helper.getView(R.id.iv_completed)
            )
        } else {
            helper.getView<ImageView>(R.id.iv_completed).visibility = View.GONE
        }

        // With an empty price, tv_price and tv_price_unit are cleared, so a recycled row does not
        // show the previous item's price.
        if (!item?.price.isNullOrEmpty()) {
            helper.setText(R.id.tv_price, item?.price)
            helper.setText(R.id.tv_price_unit, "")
            if (!item?.price_unit.isNullOrEmpty()) {
                helper.setText(R.id.tv_price_unit, item?.price_unit)
            }
        } else {
            helper.setText(R.id.tv_price, "")
            helper.setText(R.id.tv_price_unit, "")
        }


        // A tel_num of "0" is treated the same as none. For example, "12" shows ll_sale with "12"
        // followed by the fixed suffix character.
        if (!item?.tel_num.isNullOrEmpty() && item?.tel_num != "0") {
            helper.getView<LinearLayout>(R.id.ll_sale).visibility = View.VISIBLE
            helper.setText(R.id.sale_tel, item?.tel_num + "通")
        } else {
            helper.getView<LinearLayout>(R.id.ll_sale).visibility = View.GONE
        }


        if (!item?.is_video.isNullOrEmpty() && item?.is_video == "1") {
            helper.getView<ImageView>(R.id.iv_video).visibility = View.VISIBLE
            GlideUtil.loadLocalImage(
                context,
                R.drawable.icon_video,
                helper.getView(R.id.iv_video)
            )
        } else {
            helper.getView<ImageView>(R.id.iv_video).visibility = View.GONE
        }

        // is_full_sky drives iv_720 using icon_sky, while is_full below drives iv_vr720 using
        // icon_720; each is shown only for "1".
        if (!item?.is_full_sky.isNullOrEmpty() && item?.is_full_sky == "1") {
            helper.getView<ImageView>(R.id.iv_720).visibility = View.VISIBLE
            GlideUtil.loadLocalImage(
                context,
                R.drawable.icon_sky,
                helper.getView(R.id.iv_720)
            )
        } else {
            helper.getView<ImageView>(R.id.iv_720).visibility = View.GONE
        }

        if (!item?.is_full.isNullOrEmpty() && item?.is_full == "1") {
            helper.getView<ImageView>(R.id.iv_vr720).visibility = View.VISIBLE
            GlideUtil.loadLocalImage(
                context,
                R.drawable.icon_720,
                helper.getView(R.id.iv_vr720)
            )
        } else {
            helper.getView<ImageView>(R.id.iv_vr720).visibility = View.GONE
        }
        /**
         * 文章標籤和最新標籤的顯示和隱藏處理：
         * 1.文章標籤和最新標籤都存在的話====》顯示最新標籤
         * 2.最新標籤不存在，文章標籤存在的話====》顯示文章標籤
         * 3.最新標籤存在，文章標籤不存在的話====》顯示最新標籤
         * 4.只顯示其中一個標籤
         * */

        if (item?.isNew.equals("1")) {
            helper.getView<LinearLayout>(R.id.ll_article).visibility = View.GONE
            helper.getView<ImageView>(R.id.iv_sub_new).visibility = View.VISIBLE
        } else {
            helper.getView<ImageView>(R.id.iv_sub_new).visibility = View.GONE
            if (!item?.is_article.isNullOrEmpty() && item?.is_article == "1") {
                helper.getView<LinearLayout>(R.id.ll_article).visibility = View.VISIBLE
            } else {
                helper.getView<LinearLayout>(R.id.ll_article).visibility = View.GONE
            }
        }




        // The four fixed slots tv_tag1..tv_tag4 map to tags[0..3], and entries past the fourth are
        // ignored. A null or empty list hides all four chips.
        var tags: List<String>? = item?.tags
        if (tags != null && tags.size > 0) {
            for (i in 0..3) {
                when (i) {
                    0 -> {
                        // Each size check comes before get(i), so a short list never indexes past
                        // its end. For example, tags ["a", ""] shows tv_tag1 "a" and hides tv_tag2
                        // (empty entry) and tv_tag3/4 (size too small).
                        if (tags.size > 0 && !tags.get(i)
                                .isNullOrEmpty()
                        ) setTagText(helper.getView(R.id.tv_tag1), tags.get(i), item) else helper.getView<TextView>(
                            R.id.tv_tag1
                        ).visibility = View.GONE
                    }
                    1 -> {
                        if (tags.size > 1 && !tags.get(i)
                                .isNullOrEmpty()
                        ) setTagText(helper.getView(R.id.tv_tag2), tags.get(i), item) else helper.getView<TextView>(
                            R.id.tv_tag2
                        ).visibility = View.GONE
                    }
                    2 -> {
                        if (tags.size > 2 && !tags.get(i)
                                .isNullOrEmpty()
                        ) setTagText(helper.getView(R.id.tv_tag3), tags.get(i), item) else helper.getView<TextView>(
                            R.id.tv_tag3
                        ).visibility = View.GONE
                    }
                    3 -> {
                        if (tags.size > 3 && !tags.get(i)
                                .isNullOrEmpty()
                        ) setTagText(helper.getView(R.id.tv_tag4), tags.get(i), item) else helper.getView<TextView>(
                            R.id.tv_tag4
                        ).visibility = View.GONE
                    }
                }
            }
        } else {
            helper.getView<TextView>(R.id.tv_tag1).visibility = View.GONE
            helper.getView<TextView>(R.id.tv_tag2).visibility = View.GONE
            helper.getView<TextView>(R.id.tv_tag3).visibility = View.GONE
            helper.getView<TextView>(R.id.tv_tag4).visibility = View.GONE
        }


        // Layout params are reset on every bind: tv_price_unit gets zero margins and tv_tag1 a 5dp
        // right margin, both wrap_content. The cast requires each view's parent to be a
        // LinearLayout, or it throws ClassCastException.
        var textAD: TextView = helper.getView(R.id.tv_price_unit)
        var layoutParams = textAD.layoutParams as LayoutParams
        layoutParams.setMargins(0, 0, 0, 0)
        layoutParams.height = LayoutParams.WRAP_CONTENT
        layoutParams.width = LayoutParams.WRAP_CONTENT
        textAD.layoutParams = layoutParams
        var textTag1: TextView = helper.getView(R.id.tv_tag1)
        layoutParams = textTag1.layoutParams as LayoutParams
        layoutParams.setMargins(0, 0, ScreenSize.dipToPx(context, 5f), 0)
        layoutParams.height = LayoutParams.WRAP_CONTENT
        layoutParams.width = LayoutParams.WRAP_CONTENT
        textTag1.layoutParams = layoutParams

        // These two views get the same state for every item, whatever its data.
        helper.getView<TextView>(R.id.tv_tab).visibility = View.VISIBLE
        helper.getView<View>(R.id.v_house_tage_symbol).visibility=View.GONE
    }

    /**
     * Makes one tag chip visible with the given text and fixed colors. Text size is 9sp only when
     * bean.from is "sub_list"; "sub_detail" and any other value give 10sp.
     */
    private fun setTagText(tv_tag: TextView, tag: String, bean: NewHouseList) {
        tv_tag.text = tag
        tv_tag.visibility = View.VISIBLE

        tv_tag.textSize =if (bean.from.equals("sub_list"))9f  else 10f
        tv_tag.setTextColor(Color.parseColor("#95abc2"))
        tv_tag.setBackgroundColor(Color.parseColor("#f2f6fa"))

    }
}
