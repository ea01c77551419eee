/*
 * Binds mortgage adviser entries to list rows. Each row shows a name, a company, a joined service
 * area list, then either a consult count or a joined business area list, plus a verified badge and
 * a round avatar. Rows come from the list passed to the constructor, and convert fills one row
 * holder per entry.
 */
package com.lanvavio.android.mortgage.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.util.GlideUtil
import com.lanvavio.android.mortgage.entity.MortgageAdviserBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 房貸顧問
 */
class MortgageAdviserListAdapter : BaseQuickAdapter<MortgageAdviserBean, BaseViewHolder>,
    LoadMoreModule {
    /**
     * The adapter displays the given mutable list with the given row layout; LoadMoreModule adds
     * the library's load-more support.
     */
    constructor(layoutResId: Int, data: MutableList<MortgageAdviserBean>) : super(
        layoutResId,
        data
    )

    override fun convert(
        holder: BaseViewHolder,
        bean: MortgageAdviserBean
    ) {
        holder?.setText(R.id.tv_adviser_name, bean?.realname)
        holder?.setText(R.id.tv_adviser_company, bean?.company)
        var name = ""
        // Region names are joined with a full-width comma, e.g. ["A","B","C"] gives "A，B，C"; with
        // no regions the area text is cleared.
        if (null != bean?.regionNameArr && bean?.regionNameArr?.size!! > 0) {
            var size =  bean?.regionNameArr?.size!!
            for (i in 0 until size) {
                if (i != bean?.regionNameArr?.size!! - 1) {
                    name = name + bean?.regionNameArr!![i] + "，"
                } else {
                    name = name + bean?.regionNameArr!![i]
                }
            }
            holder?.setText(R.id.tv_adviser_area, "服務區域：${name}")
        } else {
            holder?.setText(R.id.tv_adviser_area, "")
        }

        // A consult count other than empty or "0" wins; otherwise the business areas are joined
        // the same way, and if those are empty too the field is cleared.
        if (!TextUtils.isEmpty(bean?.ask_num) && bean?.ask_num != "0") {
            holder?.setText(R.id.tv_adviser_responsibility, "${bean?.ask_num}人咨詢過他")
        } else {
            // This is a fresh local that shadows the region text, so the business names start
            // empty and are never appended to the region names.
            var name = ""
            if (null != bean?.busniessNameArr && bean?.busniessNameArr?.size!! > 0) {
                var size =  bean?.busniessNameArr?.size!!
                for (i in 0 until size) {
                    if (i != bean?.busniessNameArr?.size!! - 1) {
                        name = name + bean?.busniessNameArr!![i] + "，"
                    } else {
                        name = name + bean?.busniessNameArr!![i]
                    }
                }
                holder?.setText(R.id.tv_adviser_responsibility, "業務範圍：${name}")
            } else {
                holder?.setText(R.id.tv_adviser_responsibility, "")
            }
        }

        // The badge shows only when is_check_sf is exactly "1"; null or any other value hides it.
        holder?.getView<ImageView>(R.id.iv_adviser_rz)
            ?.setVisibility(if ("1" == bean?.is_check_sf) View.VISIBLE else View.GONE)
        // The avatar goes into iv_adviser as a circle, with icon_user_avatar passed as the default
        // image.
        GlideUtil.loadCircleImage(
            context,
            bean.headimg_url,
            R.drawable.icon_user_avatar,
            holder.getView<ImageView>(R.id.iv_adviser)
        )
    }

}
