/*
 * Binds each CommunityPhotoBean to an album tile in a paging list. The tile shows the photo count
 * in parentheses with a count suffix, the album's img_type as its title, and its img, turned into
 * a string, as the cover loaded through GlideUtil.
 */
package com.lanvavio.android.house591.adapter

import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.entity.CommunityPhotoBean
import com.lanvavio.android.house591.util.GlideUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class CommunityPhotoAdapter(layoutResId: Int, data: MutableList<CommunityPhotoBean>) : BaseQuickAdapter<CommunityPhotoBean, BaseViewHolder>(layoutResId, data), LoadMoreModule {


    override fun convert(holder: BaseViewHolder, bean: CommunityPhotoBean) {
        holder.setText(R.id.item_photo_album_num, "(${bean.num}張)")
        holder.setText(R.id.item_photo_album_type, bean.img_type)
        GlideUtil.loadImage(context,bean.img.toString(),holder.getView(R.id.item_photo_album_icon))
    }
}
