/*
 * Binds each NewsBean of the recommended-video list to a row with its title, view-count and
 * share-count text, and the img_url0 picture. LoadMoreModule adds the base adapter's load-more
 * support.
 */
package com.lanvavio.android.news.adapter

import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.util.GlideUtil
import com.lanvavio.android.news.entity.NewsBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class NewsVideoRecomAdapter(layoutResId: Int, data: MutableList<NewsBean>) :
    BaseQuickAdapter<NewsBean, BaseViewHolder>(layoutResId, data), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, bean: NewsBean) {
        holder.setText(R.id.tv_news_title, bean.title)
        holder.setText(R.id.tv_video_readnum, bean.video_num_txt)
        holder.setText(R.id.tv_video_share, bean.share_num_txt)
        // There is no empty-string check or placeholder branch here, so img_url0 always goes
        // straight to GlideUtil.loadImage.
        GlideUtil.loadImage(context, bean.img_url0, holder.getView(R.id.iv_image))
    }
}
