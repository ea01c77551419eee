/*
 * Binds one House per row of a sale subscription list, with load-more support from the adapter
 * library. goodeHouse == "1" drives three things: a start image in the title, the ly_must_see
 * block, and the gold rather than white VR animation. isNew adds an end image to the title. The
 * rest of convert writes address, area, price, layout and badge views, so each recycled row is
 * fully overwritten.
 */
package com.lanvavio.android.subscribe.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.lanvavio.android.house591.entity.House
import com.lanvavio.android.house591.util.GlideUtil
import com.lanvavio.android.house591.view.TagTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lihang.R

class MySubscribeListSaleAdapter(
    layoutResId: Int, data: MutableList<House>
) : BaseQuickAdapter<House, BaseViewHolder>(layoutResId, data), LoadMoreModule {

    /**
     * The start-image variants put a leading space before the title, and the end-image variants
     * add two trailing spaces. Plain text is used only when goodeHouse and isNew are both not "1".
     */
    override fun convert(helper: BaseViewHolder, item: House) {
        if (!item!!.goodeHouse.equals("1")) {
            if (item.isNew.equals("1")) {
                helper.getView<TagTextView>(R.id.title)?.setTagEndImage("${item.title}  ")
            } else {
                helper.setText(R.id.title, item.title)
            }
        } else {
            //好物件
            if (item.isNew.equals("1")) {
                helper.getView<TagTextView>(R.id.title)
                    ?.setTagStartImageEndImage(" ${item.title}  ")
            } else {
                helper.getView<TagTextView>(R.id.title)?.setTagStartImage(" ${item.title}")
            }
        }
        // An empty or null communityAddr leaves only houseSection. Otherwise the two are joined
        // with an em dash, so section "A" and address "B" give "A—B".
        if (TextUtils.isEmpty(
                item.communityAddr
            )
        ) helper.setText(
            com.lanvavio.android.house591.R.id.commAndAddress, item.houseSection.toString()
        ) else helper.setText(
            com.lanvavio.android.house591.R.id.commAndAddress, item.houseSection + "—" + item.communityAddr
        )
        helper.setText(com.lanvavio.android.house591.R.id.view_list_view_item, item.houseAreaPrice)
        helper.setText(com.lanvavio.android.house591.R.id.tv_area, item.houseAreaStr)
        helper.setText(com.lanvavio.android.house591.R.id.price, item.totalprice)
        helper.setText(com.lanvavio.android.house591.R.id.tv_price_unit, item.totalpriceUnit)
        helper.setText(com.lanvavio.android.house591.R.id.items, item.houseLayoutStr)

        // isMvip "1" shows only is_mvip, "2" shows only is_sift, and anything else hides both.
        if (item.isMvip == "1") {
            helper.getView<ImageView>(com.lanvavio.android.house591.R.id.is_mvip).visibility = View.VISIBLE
            helper.getView<ImageView>(com.lanvavio.android.house591.R.id.is_sift).visibility = View.GONE
        } else if (item!!.isMvip == "2") {
            helper.getView<ImageView>(com.lanvavio.android.house591.R.id.is_mvip).visibility = View.GONE
            helper.getView<ImageView>(com.lanvavio.android.house591.R.id.is_sift).visibility = View.VISIBLE
        } else {
            helper.getView<ImageView>(com.lanvavio.android.house591.R.id.is_mvip).visibility = View.GONE
            helper.getView<ImageView>(com.lanvavio.android.house591.R.id.is_sift).visibility = View.GONE
        }
        GlideUtil.loadImage(
            context,
            item.photoSrc,
            com.lanvavio.android.house591.R.drawable.no_photo_80x60,
            helper.getView(R.id.image)
        )

        // img_online shows only for im_online "1". ly_must_see follows goodeHouse "1", the same
        // flag that adds the title's start image.
        helper.getView<ImageView>(com.lanvavio.android.house591.R.id.img_online).visibility =
            if (item.im_online == "1") View.VISIBLE else View.GONE
        helper.getView<LinearLayout>(com.lanvavio.android.house591.R.id.ly_must_see).visibility =
            if (item.goodeHouse == "1") View.VISIBLE else View.GONE

        // VR看屋：好物件顯示金色動畫，其餘顯示普通動畫
        if (item.is_full == "1") {
            // iv_vr720 is made visible before the GIF is chosen. Both branches pass no_photo_80x60
            // as the second drawable.
            helper.getView<ImageView>(com.lanvavio.android.house591.R.id.iv_vr720).visibility = View.VISIBLE
            if (item.goodeHouse == "1") {
                GlideUtil.loadLocalGifImage(
                    context,
                    com.lanvavio.android.house591.R.drawable.icon_newhouse_vr_gold,
                    com.lanvavio.android.house591.R.drawable.no_photo_80x60,
                    helper.getView(com.lanvavio.android.house591.R.id.iv_vr720)
                )
            } else {
                GlideUtil.loadLocalGifImage(
                    context,
                    com.lanvavio.android.house591.R.drawable.icon_newhouse_vr_white,
                    com.lanvavio.android.house591.R.drawable.no_photo_80x60,
                    helper.getView(com.lanvavio.android.house591.R.id.iv_vr720)
                )
            }
        } else {
            // Any is_full value other than "1", including null, hides the VR icon.
            helper.getView<ImageView>(com.lanvavio.android.house591.R.id.iv_vr720).visibility = View.GONE
        }
    }

}
