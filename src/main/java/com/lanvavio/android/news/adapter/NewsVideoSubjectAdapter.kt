/*
 * Binds each NewsBean of the subject video list to a row holding only its title and img_url0
 * picture. The image is passed to GlideUtil.loadImage unchecked, and LoadMoreModule adds the base
 * adapter's load-more support.
 */
package com.lanvavio.android.news.adapter

import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.util.GlideUtil
import com.lanvavio.android.news.entity.NewsBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class NewsVideoSubjectAdapter(layoutResId: Int, data: MutableList<NewsBean>) :
    BaseQuickAdapter<NewsBean, BaseViewHolder>(layoutResId, data), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, bean: NewsBean) {
        holder.setText(R.id.tv_news_title, bean.title)
        GlideUtil.loadImage(context, bean.img_url0, holder.getView(R.id.iv_image))
    }
}
