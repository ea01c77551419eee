/*
 * Binds one row of an operate list and switches the layout and content on the bean's type. Type
 * "1" shows a logo over a background drawable plus two images from img2 and img3, while every
 * other type hides the logo and background and draws up to two cover images. Each branch sets the
 * visibility, font and margin it touches, so a recycled holder does not keep the look of the other
 * type. A row whose data is null is blanked instead. Any exception during binding is caught inside
 * convert and not rethrown, so the row keeps whatever was bound before the failure.
 */
package com.lanvavio.android.newhouse.adapter

import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.util.GlideUtil
import com.lanvavio.android.newhouse.model.NewHouseOperateListBean
import com.lanvavio.lib_base.util.ScreenUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Adapter over NewHouseOperateListBean rows with load-more support; BaseQuickAdapter calls convert
 * for each row it binds, with a holder inflated from layoutResId.
 */
class NewHouseHomeOperateAdapter(layoutResId: Int, data: MutableList<NewHouseOperateListBean>) :
    BaseQuickAdapter<NewHouseOperateListBean, BaseViewHolder>(layoutResId, data),
    LoadMoreModule {
    override fun convert(holder: BaseViewHolder, bean: NewHouseOperateListBean) {
        try {
            if (bean.data != null) {
                // Type is compared as a string, so only exactly "1" takes this branch; null or any
                // other value falls to the cover-image layout.
                if (bean.type == "1") {
                    if (holder.getView<View>(R.id.iv_operate_logo) != null) {
                        // Made visible again because the other branch and the null-data branch set
                        // this view to GONE, and a holder may be reused between those kinds of
                        // rows.
                        holder.getView<ImageView>(R.id.iv_operate_logo)!!.visibility = View.VISIBLE
                    }
                    if (holder.getView<View>(R.id.iv_operate_bg) != null) {
                        holder.getView<ImageView>(R.id.iv_operate_bg)!!.visibility = View.VISIBLE
                    }
                    GlideUtil.loadImage(context,
                        bean.data!!.img.toString(),
                        holder.getView<ImageView>(R.id.iv_operate_logo))
                    val bgResource: Int
                    // The background depends on where the row sits, not on its data: the row at
                    // layout position 0 gets bg_operate_brand, and every later row, such as
                    // position 1 or 2, gets bg_operate_quality.
                    bgResource = if (holder.getLayoutPosition() == 0) {
                        R.drawable.bg_operate_brand
                    } else {
                        R.drawable.bg_operate_quality
                    }
                    GlideUtil.loadLocalImage(context,
                        bgResource,
                        holder.getView<ImageView>(R.id.iv_operate_bg))
                    GlideUtil.loadImage(context,
                        bean.data!!.img2.toString(),
                        holder.getView<ImageView>(R.id.iv_operate_img1))
                    GlideUtil.loadImage(context,
                        bean.data!!.img3.toString(),
                        holder.getView<ImageView>(R.id.iv_operate_img2))
                    // Type "1" titles use normal weight at 14sp, against bold 16sp in the other
                    // branch; both are set on each bind because holders are shared between types.
                    if (holder.getView<View>(R.id.tv_operate_title) != null) {
                        holder.getView<TextView>(R.id.tv_operate_title)!!
                            .setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                    }
                    if (holder.getView<View>(R.id.tv_operate_title) != null) {
                        holder.getView<TextView>(R.id.tv_operate_title)!!.textSize = 14f
                    }
                    // The cast expects rl_operate_title to sit inside a LinearLayout; if it does
                    // not, the exception ends binding here and the catch below absorbs it.
                    val params: LinearLayout.LayoutParams = holder.getView<RelativeLayout>(
                        R.id.rl_operate_title)!!.layoutParams as LinearLayout.LayoutParams
                    // Type "1" gets an 8dp top margin, converted to pixels for the current screen,
                    // against 5.5dp in the other branch.
                    params.setMargins(0, ScreenUtil.dpToPx(context, 8f), 0, 0)
                    if (holder.getView<View>(R.id.rl_operate_title) != null) {
                        holder.getView<RelativeLayout>(R.id.rl_operate_title)!!.layoutParams = params
                    }
                } else {
                    if (holder.getView<View>(R.id.iv_operate_logo) != null) {
                        holder.getView<ImageView>(R.id.iv_operate_logo).visibility = View.GONE
                    }
                    if (holder.getView<View>(R.id.iv_operate_bg) != null) {
                        holder.getView<ImageView>(R.id.iv_operate_bg).visibility = View.GONE
                    }
                    // The covers pick the images. With two or more covers only the first two are
                    // shown, so three covers fill img1 and img2 from indexes 0 and 1 and drop the
                    // third. With one cover, img2 gets an empty path, and with null or no covers
                    // both images do.
                    if (bean.data!!.covers != null
                        && bean.data!!.covers!!.size > 1
                    ) {
                        GlideUtil.loadImage(context,
                            bean.data!!.covers!![0].toString(),
                            holder.getView<ImageView>(R.id.iv_operate_img1))
                        GlideUtil.loadImage(context,
                            bean.data!!.covers!![1].toString(),
                            holder.getView<ImageView>(R.id.iv_operate_img2))
                    } else if (bean.data!!.covers != null
                        && bean.data!!.covers!!.size == 1
                    ) {
                        GlideUtil.loadImage(context,
                            bean.data!!.covers!![0].toString(),
                            holder.getView<ImageView>(R.id.iv_operate_img1))
                        GlideUtil.loadImage(context,
                            "",
                            holder.getView<ImageView>(R.id.iv_operate_img2))
                    } else {
                        GlideUtil.loadImage(context,
                            "",
                            holder.getView<ImageView>(R.id.iv_operate_img1))
                        GlideUtil.loadImage(context,
                            "",
                            holder.getView<ImageView>(R.id.iv_operate_img2))
                    }
                    if (holder.getView<View>(R.id.tv_operate_title) != null) {
                        holder.getView<TextView>(R.id.tv_operate_title)!!
                            .setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                    }
                    if (holder.getView<View>(R.id.tv_operate_title) != null) {
                        holder.getView<TextView>(R.id.tv_operate_title)!!.textSize = 16f
                    }
                    val params: LinearLayout.LayoutParams = holder.getView<RelativeLayout>(
                        R.id.rl_operate_title)!!.layoutParams as LinearLayout.LayoutParams
                    params.setMargins(0, ScreenUtil.dpToPx(context, 5.5f), 0, 0)
                    if (holder.getView<View>(R.id.rl_operate_title) != null) {
                        holder.getView<RelativeLayout>(R.id.rl_operate_title)!!.layoutParams = params
                    }
                }
                // Title and message are set after styling; a row with null data has its texts and
                // images cleared below so it does not keep what a recycled holder showed.
                holder.setText(R.id.tv_operate_title,
                    if (bean.type == "1") bean.data!!.txt else bean.data!!
                        .title)
                // Type "1" reads the message from txt2 and other types from subtitle, matching the
                // title's choice of txt or title just above.
                holder.setText(R.id.tv_operate_msg,
                    if (bean.type == "1") bean.data!!.txt2 else bean.data!!
                        .subtitle)
            } else {
                // Hides the logo and background as the non-"1" branch does; the title's typeface,
                // size and margin are left as the last binding set them.
                if (holder.getView<View>(R.id.iv_operate_logo) != null) {
                    holder.getView<ImageView>(R.id.iv_operate_logo).visibility = View.GONE
                }
                if (holder.getView<View>(R.id.iv_operate_bg) != null) {
                    holder.getView<ImageView>(R.id.iv_operate_bg).visibility = View.GONE
                }
                GlideUtil.loadImage(context,
                    "",
                    holder.getView<ImageView>(R.id.iv_operate_img1))
                GlideUtil.loadImage(context,
                    "",
                    holder.getView<ImageView>(R.id.iv_operate_img2))
                holder.setText(R.id.tv_operate_title, "")
                holder.setText(R.id.tv_operate_msg, "")
            }
        } catch (e: Exception) {
        }
    }
}
