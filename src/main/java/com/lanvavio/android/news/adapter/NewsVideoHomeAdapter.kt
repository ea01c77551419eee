/*
 * Binds each NewsBean of the home video list to a row showing its duration and play-count text
 * plus one picture in iv_photo. The first row shows img_gif when that is non-empty. Other rows
 * show img_url0, and the placeholder drawable is used last. LoadMoreModule adds the base adapter's
 * load-more support.
 */
package com.lanvavio.android.news.adapter

import android.text.TextUtils

import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.util.GlideUtil
import com.lanvavio.android.news.entity.NewsBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class NewsVideoHomeAdapter(layoutResId: Int, data: MutableList<NewsBean>) :
    BaseQuickAdapter<NewsBean, BaseViewHolder>(layoutResId, data), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, bean: NewsBean) {
        holder.setText(R.id.tv_time, bean.video_time)
        holder.setText(R.id.tv_video_play_num, bean.video_num_txt)
        //设置头部的GIF
        if (holder.layoutPosition == 0 && !TextUtils.isEmpty(bean.img_gif)) {
            GlideUtil.loadImage(context, bean.img_gif, holder.getView(R.id.iv_photo))
        } else if (!TextUtils.isEmpty(bean.img_url0)) {
            GlideUtil.loadImage(context, bean.img_url0, holder.getView(R.id.iv_photo))
        } else {
            // A row with no usable image still loads the placeholder, so a recycled view holder
            // cannot keep an earlier row's picture.
            GlideUtil.loadLocalImage(
                context,
                R.drawable.ic_591_load,
                holder.getView(R.id.iv_photo)
            )
        }
    }
}
