/*
 * Binds one House per row of a rent subscription list, with load-more support from the adapter
 * library. The title goes through TagTextView, combining an optional leading tag for socialHouse
 * and a trailing image for isNew. The remaining views are plain text, two mutually exclusive
 * badges chosen by isMvip, a photo with a fallback drawable, and an online indicator.
 */
package com.lanvavio.android.subscribe.adapter

import android.view.View
import android.widget.ImageView

import com.lanvavio.android.house591.entity.House
import com.lanvavio.android.house591.util.GlideUtil
import com.lanvavio.android.house591.view.TagTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lihang.R

class MySubscribeListRentAdapter(
    layoutResId: Int, data: MutableList<House>
) : BaseQuickAdapter<House, BaseViewHolder>(layoutResId, data), LoadMoreModule {

    /**
     * Four title forms: socialHouse "1" adds the fixed leading tag text, and isNew "1" adds an end
     * image after two padding spaces. Only when neither flag is "1" is the title set as plain
     * text.
     */
    override fun convert(helper: BaseViewHolder, item: House) {
        if (item?.socialHouse == "1") {
            if (item?.isNew == "1") {
                helper.getView<TagTextView>(R.id.title)
                    ?.setTagStartTagEndImage("社會住宅", "${item.title}  ")
            } else {
                helper.getView<TagTextView>(R.id.title)?.setSingleTagAndContent("社會住宅", item.title)
            }
        } else {
            if (item?.isNew == "1") {
                helper.getView<TagTextView>(R.id.title)?.setTagEndImage("${item.title}  ")
            } else {
                helper.setText(R.id.title, item?.title)
            }
        }

        // title and image ids come from the imported com.lihang.R; the other ids are qualified
        // with the house591 R.
        helper.setText(com.lanvavio.android.house591.R.id.commAndAddress, item!!.address)
        helper.setText(com.lanvavio.android.house591.R.id.view_list_view_item, item.area)
        helper.setText(com.lanvavio.android.house591.R.id.price, item.price)

        // isMvip "1" shows only is_mvip, "2" shows only is_sift, and any other value hides both,
        // so at most one badge is visible.
        if (item.isMvip == "1") {
            helper.getView<ImageView>(com.lanvavio.android.house591.R.id.is_mvip).visibility = View.VISIBLE
            helper.getView<ImageView>(com.lanvavio.android.house591.R.id.is_sift).visibility = View.GONE
        } else if (item.isMvip == "2") {
            helper.getView<ImageView>(com.lanvavio.android.house591.R.id.is_mvip).visibility = View.GONE
            helper.getView<ImageView>(com.lanvavio.android.house591.R.id.is_sift).visibility = View.VISIBLE
        } else {
            helper.getView<ImageView>(com.lanvavio.android.house591.R.id.is_mvip).visibility = View.GONE
            helper.getView<ImageView>(com.lanvavio.android.house591.R.id.is_sift).visibility = View.GONE
        }

        GlideUtil.loadImage(
            context, item.photoSrc, com.lanvavio.android.house591.R.drawable.no_photo_80x60, helper.getView(R.id.image)
        )

        helper.getView<ImageView>(com.lanvavio.android.house591.R.id.img_online).visibility = if (item.im_online == "1") View.VISIBLE else View.GONE
    }
}
