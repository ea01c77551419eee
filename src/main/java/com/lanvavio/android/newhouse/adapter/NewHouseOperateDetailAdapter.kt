/*
 * Binds one building row of an operate detail list: text fields, a cover image, up to three
 * highlight tags and a favorite icon. The favorite state comes from a FavDbHelper that the adapter
 * creates on the first bind and reuses for later rows. All binding runs inside one try, so a
 * failure logs the item's hid and leaves the row's remaining views as they were.
 */
package com.lanvavio.android.newhouse.adapter

import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.favorite.FavDbHelper
import com.lanvavio.android.house591.util.GlideUtil
import com.lanvavio.android.newhouse.model.NewHouseOperateDetailBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Adapter over NewHouseOperateDetailBean.Item rows with load-more support.
 */
class NewHouseOperateDetailAdapter(layoutResId: Int, data: MutableList<NewHouseOperateDetailBean.Item>?) :
    BaseQuickAdapter<NewHouseOperateDetailBean.Item, BaseViewHolder>(layoutResId, data),
    LoadMoreModule {
    /**
     * Created lazily in convert from the adapter's context and then kept, so each later bind
     * reuses the same helper.
     */
    private var favDbHelper: FavDbHelper? = null
    override fun convert(holder: BaseViewHolder, item: NewHouseOperateDetailBean.Item) {
        // Any failure while binding is logged, leaving the rest of this row unbound.
        try {
            holder.setText(R.id.tv_build_status, item.build_type_name)
            GlideUtil.loadImage(context, item.cover, holder.getView<ImageView>(R.id.iv_build_img))
            holder.setText(R.id.tv_build_name, item.build_name)
            holder.setText(R.id.tv_build_purpose, item.purpose_name)
            holder.setText(R.id.tv_build_price, item.price)
            holder.setText(R.id.tv_build_price_unit, item.price_unit)
            holder.setText(R.id.tv_build_section, item.section_name)
            holder.setText(R.id.tv_build_address, item.address)
            // TextUtils.isEmpty treats null and "" alike, so a missing area shows as empty text.
            holder.setText(R.id.tv_build_area,
                if (TextUtils.isEmpty(item.area)) "" else item.area)
            val list = item.highlights
            // Highlights fill up to three slots, and each slot is shown only when its string is
            // non-empty. For ["A", "", "C"], slot 1 shows A, slot 2 is hidden and slot 3 shows C;
            // entries past the third are ignored.
            if (list != null && list.size > 0) {
                if (holder.getView<View>(R.id.rl_highlights) != null) {
                    holder.getView<RelativeLayout>(R.id.rl_highlights).visibility = View.VISIBLE
                }
                if (!TextUtils.isEmpty(list[0])) {
                    holder.setText(R.id.tv_highlights_1, list[0])
                    if (holder.getView<View>(R.id.ll_highlights_1) != null) {
                        holder.getView<LinearLayout>(R.id.ll_highlights_1).visibility = View.VISIBLE
                    }
                } else {
                    if (holder.getView<View>(R.id.ll_highlights_1) != null) {
                        holder.getView<LinearLayout>(R.id.ll_highlights_1).visibility = View.GONE
                    }
                }
                // A one-entry list skips the per-slot checks, and the else branch hides slots 2
                // and 3 outright.
                if (list.size > 1) {
                    if (!TextUtils.isEmpty(list[1])) {
                        holder.setText(R.id.tv_highlights_2, list[1])
                        if (holder.getView<View>(R.id.ll_highlights_2) != null) {
                            holder.getView<LinearLayout>(R.id.ll_highlights_2).visibility = View.VISIBLE
                        }
                    } else {
                        if (holder.getView<View>(R.id.ll_highlights_2) != null) {
                            holder.getView<LinearLayout>(R.id.ll_highlights_2).visibility = View.GONE
                        }
                    }
                    if (list.size > 2 && !TextUtils.isEmpty(list[2])) {
                        holder.setText(R.id.tv_highlights_3, list[2])
                        if (holder.getView<View>(R.id.ll_highlights_3) != null) {
                            holder.getView<LinearLayout>(R.id.ll_highlights_3).visibility = View.VISIBLE
                        }
                    } else {
                        if (holder.getView<View>(R.id.ll_highlights_3) != null) {
                            holder.getView<LinearLayout>(R.id.ll_highlights_3).visibility = View.GONE
                        }
                    }
                } else {
                    if (holder.getView<View>(R.id.ll_highlights_2) != null) {
                        holder.getView<LinearLayout>(R.id.ll_highlights_2).visibility = View.GONE
                    }
                    if (holder.getView<View>(R.id.ll_highlights_3) != null) {
                        holder.getView<LinearLayout>(R.id.ll_highlights_3).visibility = View.GONE
                    }
                }
            } else {
                // With no highlights the whole container is hidden; the inner slots keep their
                // visibility from the last binding but stay out of sight.
                if (holder.getView<View>(R.id.rl_highlights) != null) {
                    holder.getView<RelativeLayout>(R.id.rl_highlights).visibility = View.GONE
                }
            }
            if (favDbHelper == null) {
                favDbHelper = FavDbHelper(context)
            }
            if (favDbHelper != null) {
                // Favorites are keyed by "H" plus the item's hid, so hid 123 is looked up as
                // "H123". The background is set in both cases, so a recycled holder shows the
                // current state.
                if (favDbHelper!!.isFav("H" + item.hid)) {
                    if (holder.getView<View>(R.id.iv_build_collect) != null) {
                        holder.getView<ImageView>(R.id.iv_build_collect)
                            .setBackgroundResource(R.drawable.ic_favorite_ff8000)
                    }
                } else {
                    if (holder.getView<View>(R.id.iv_build_collect) != null) {
                        holder.getView<ImageView>(R.id.iv_build_collect)
                            .setBackgroundResource(R.drawable.ic_favorite_border_gray)
                    }
                }
            }
        } catch (e: Exception) {
            // The log line includes the hid so the failing row can be identified; the exception is
            // not rethrown.
            Log.e("NewHouseOperateDetailAdapter", "Failed to bind item " + item.hid, e)
        }
    }

}
