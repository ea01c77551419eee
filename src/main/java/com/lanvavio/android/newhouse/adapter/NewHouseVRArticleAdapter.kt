/*
 * Binds two kinds of new-house cards in one list: type 1 items go to initVR with the VR layout,
 * and type 2 items go to initArticle with the article layout. Both binders fill shared view ids,
 * such as name, purpose, price and section, from the item. They hide optional blocks when the
 * lists or strings behind them are empty, so recycled rows do not keep earlier content. Each
 * binder wraps its body in a try block with an empty catch, so a throw ends binding at that point
 * without reaching the caller. Rich text views are filled by clearing them, appending styled
 * pieces, and then calling build.
 */
package com.lanvavio.android.newhouse.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.util.GlideUtil
import com.lanvavio.android.newhouse.model.NewHouseVRArticleBean
import com.lanvavio.lib_widget.rich.RichTextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * VR item & 新案例 item
 *
 */
class NewHouseVRArticleAdapter(data: MutableList<NewHouseVRArticleBean.Item>?) :
    BaseMultiItemQuickAdapter<NewHouseVRArticleBean.Item, BaseViewHolder>(data),
    LoadMoreModule {
    init {
        addItemType(1, R.layout.layout_vr_house_build)
        addItemType(2, R.layout.layout_article_build)
    }




    /**
     * Types other than 1 and 2 bind nothing.
     */
    override fun convert(holder: BaseViewHolder, item: NewHouseVRArticleBean.Item) {
        when (holder.itemViewType) {
            1 -> initVR(holder, item)
            2 -> initArticle(holder, item)

        }
    }

    /**
     * 新案例
     */
    fun initArticle(helper: BaseViewHolder, bean: NewHouseVRArticleBean.Item) {
        try {

            helper.setText(R.id.tv_build_status, bean.build_type_name)
            GlideUtil.loadImage(context,bean.cover,helper.getView(R.id.iv_build_img))
            helper.setText(R.id.tv_build_name, bean.build_name)
            helper.setText(R.id.tv_build_purpose, bean.purpose_name)
            helper.setText(R.id.tv_build_price, bean.price)
            helper.setText(R.id.tv_build_price_unit, bean.price_unit)
            helper.setText(R.id.tv_build_section, bean.section_name)
            helper.setText(R.id.tv_build_address, bean.address_new)
            // A null or empty area is shown as an empty string.
            helper.setText(R.id.tv_build_area, if (TextUtils.isEmpty(bean.area)) "" else bean.area)

            // Only the first two describe entries are shown. A single entry hides the second line,
            // and entries after the second are not displayed.
            if (bean.describe != null && bean.describe!!.size > 0) {
                helper.getView<RelativeLayout>(R.id.rl_advantage)?.visibility = View.VISIBLE
                helper.setText(R.id.tv_advantage_1, bean.describe!![0])
                if (bean.describe!!.size > 1) {
                    helper.setText(R.id.tv_advantage_2, bean.describe!![1])
                    helper.getView<LinearLayout>(R.id.ll_advantage_2)?.visibility = View.VISIBLE
                } else {
                    helper.getView<LinearLayout>(R.id.ll_advantage_2)?.visibility = View.GONE
                }
            } else {
                helper.getView<RelativeLayout>(R.id.rl_advantage)?.visibility = View.GONE
            }

            // Only the first disadvantage entry is displayed.
            if (bean.disadvantage != null && bean.disadvantage!!.size > 0) {
                helper.getView<RelativeLayout>(R.id.rl_disadvantage)?.visibility = View.VISIBLE
                helper.setText(R.id.tv_disadvantage_1, bean.disadvantage!![0])
            } else {
                helper.getView<RelativeLayout>(R.id.rl_disadvantage)?.visibility = View.GONE
            }

            // A more_num that is null, empty or "0" hides the line. Otherwise the line is built
            // from three pieces, with the count in a different colour; for example, "5" reads
            // 還有5條實測解析.
            if (!TextUtils.isEmpty(bean.more_num) && bean.more_num != "0") {
                // apply returns the RichTextView itself, so the trailing visibility is set on the
                // view even though the chained addText calls use safe calls.
                helper.getView<RichTextView>(R.id.rtv_more_describe)?.apply {
                    clear()
                        .addText("還有", 12f, com.lanvavio.log.R.color.color_4a4a4a)
                        ?.addText(bean.more_num, 12f, com.lanvavio.log.R.color.color_126aff)
                        ?.addText("條實測解析", 12f, com.lanvavio.log.R.color.color_4a4a4a)
                        ?.build()
                }?.visibility = View.VISIBLE
            } else {
                helper.getView<RichTextView>(R.id.rtv_more_describe)?.visibility = View.GONE
            }
        } catch (e: Exception) {
        }

    }

    /**
     * VR
     */
    fun initVR(helper: BaseViewHolder, bean: NewHouseVRArticleBean.Item) {
        try {
            helper.setText(R.id.tv_build_status, bean.build_type_name)
            helper.setText(R.id.tv_build_browse_num, bean?.browse_num + "人看過")
            GlideUtil.loadImage(context,bean.cover,helper.getView(R.id.iv_vr_img))
            helper.setText(R.id.tv_build_name, bean.build_name)
            helper.setText(R.id.tv_build_purpose, bean.purpose_name)
            helper.setText(R.id.tv_build_price, bean.price)
            helper.setText(R.id.tv_build_price_unit, bean.price_unit)
            // A null price uses the regular size; prices longer than 8 characters use the smaller
            // size.
            if ((bean.price?.length ?: 0) > 8) {
                helper.getView<TextView>(R.id.tv_build_price)?.textSize = 16f
            } else {
                helper.getView<TextView>(R.id.tv_build_price)?.textSize = 18f
            }
            helper.setText(R.id.tv_build_section, bean.section_name)
            helper.setText(R.id.tv_build_area, if (TextUtils.isEmpty(bean.area)) "" else bean.area)
            // The gap between section and area shows only when both are non-empty.
            helper.getView<View>(R.id.v_build_gap)?.visibility =
                    if (TextUtils.isEmpty(bean.area) || TextUtils.isEmpty(bean.section_name)) View.GONE else View.VISIBLE


            // Any non-empty list shows the block. Its text is cleared and rebuilt from scratch, so
            // a recycled row never keeps the previous item's shapes.
            if (bean.shape_desc != null && bean.shape_desc!!.size > 0) {
                helper.getView<RelativeLayout>(R.id.rl_build_shape)?.visibility = View.VISIBLE
                helper.getView<RichTextView>(R.id.rtv_build_shape)?.clear()
                // For each entry, "shape：area" is added only when both are set, then " direction"
                // and " 約total_price" when each is present, then "；" when any of shape, area or
                // direction is set. For example, shape A, area B, an empty direction and
                // total_price C give A：B 約C；. An entry with only total_price gets no trailing
                // separator.
                bean.shape_desc?.forEachIndexed { index, shapeDescBean ->
                    if (!TextUtils.isEmpty(shapeDescBean.shape) && !TextUtils.isEmpty(
                            shapeDescBean.area
                        )
                    )
                        helper.getView<RichTextView>(R.id.rtv_build_shape)
                            ?.addText(
                                "${shapeDescBean.shape}：${shapeDescBean.area}", 11f,
                                com.lanvavio.log.R.color.color_4a4a4a
                            )
                    if (!TextUtils.isEmpty(shapeDescBean.direction)) {
                        helper.getView<RichTextView>(R.id.rtv_build_shape)
                            ?.addText(" ${shapeDescBean.direction}", 11f, com.lanvavio.log.R.color.color_4a4a4a)
                    }
                    if (!TextUtils.isEmpty(shapeDescBean.total_price)) {
                        helper.getView<RichTextView>(R.id.rtv_build_shape)
                            ?.addText(" 約${shapeDescBean.total_price}", 11f, com.lanvavio.log.R.color.color_ff4400)
                    }
                    if (!TextUtils.isEmpty(shapeDescBean.shape) || !TextUtils.isEmpty(
                            shapeDescBean.area
                        )
                        || !TextUtils.isEmpty(shapeDescBean.direction)
                    ) {
                        helper.getView<RichTextView>(R.id.rtv_build_shape)
                            ?.addText("；", 11f, com.lanvavio.log.R.color.color_4a4a4a)
                    }
                }
                // build runs once, after every entry has been appended, following the same clear,
                // add, build order used for rtv_more_describe.
                helper.getView<RichTextView>(R.id.rtv_build_shape)?.build()
            } else {
                helper.getView<RelativeLayout>(R.id.rl_build_shape)?.visibility = View.GONE
            }
            // The call button is shown only when phone is non-empty, and its text is not set here.
            helper.getView<TextView>(R.id.tv_build_call)?.apply {
                visibility = if (!TextUtils.isEmpty(bean.phone)) View.VISIBLE else View.GONE


            }

        } catch (e: Exception) {
        }
    }

}
