package com.lanvavio.android.newhouse.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.util.GlideUtil
import com.lanvavio.android.newhouse.model.NewHouseListBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 標籤建案列表的 Adapter: 圖片、名稱、地區與地址、格局、坪數、價格、標籤
 */
class NewHouseTagListAdapter(layoutResId: Int, data: MutableList<NewHouseListBean>?) :
    BaseQuickAdapter<NewHouseListBean, BaseViewHolder>(layoutResId, data), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: NewHouseListBean) {
        GlideUtil.loadImage(context, item.photo_src, holder.getView(R.id.iv_image))
        holder.setText(R.id.tv_title, item.build_name)
        holder.setText(R.id.tv_address, if (TextUtils.isEmpty(item.region)) item.address else item.region + " " + item.address)
        holder.setText(R.id.tv_room, item.room + " " + item.area)
        holder.setText(R.id.tv_price, item.price)
        holder.setText(R.id.tv_price_unit, item.price_unit)
        // 只有 "1" 時顯示對應的標記 (is_full 存的是 is_full_720)
        showTag(holder.getView(R.id.iv_video), item.is_video, R.drawable.icon_video)
        showTag(holder.getView(R.id.iv_sky), item.is_full_sky, R.drawable.icon_sky)
        showTag(holder.getView(R.id.iv_720), item.is_full, R.drawable.icon_720)
        val llTag = holder.getView<LinearLayout>(R.id.ll_tag)
        llTag.removeAllViews()
        for (tag in item.tag) {
            val tagView = LayoutInflater.from(context).inflate(R.layout.item_newhouse_tag_text, llTag, false) as TextView
            tagView.text = tag
            llTag.addView(tagView)
        }
    }

    private fun showTag(imageView: ImageView, flag: String, resId: Int) {
        if (flag == "1") {
            imageView.visibility = View.VISIBLE
            GlideUtil.loadLocalImage(context, resId, imageView)
        } else {
            imageView.visibility = View.GONE
        }
    }
}
