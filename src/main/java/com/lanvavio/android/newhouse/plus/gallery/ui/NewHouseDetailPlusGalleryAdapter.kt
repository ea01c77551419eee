/*
 * Shows a gallery grid whose items are bound by view type: types 0 and 1 are image tiles, and type
 * 2 is a load-more tile. Image tiles load their picture through GlideUtil, show a badge for the
 * "sky" and "fullhousing" categories, and report clicks with a copy of the list. The load-more
 * tile reads moreNum and cateName when it is bound, so set both before the adapter binds.
 */
package com.lanvavio.android.newhouse.plus.gallery.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.util.GlideUtil
import com.lanvavio.android.newhouse.plus.gallery.bean.GalleryItem
import com.lanvavio.lib_base.click
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class NewHouseDetailPlusGalleryAdapter :
    BaseMultiItemQuickAdapter<GalleryItem, BaseViewHolder>(null) {
    /**
     * Assigned by the host; clicks that happen before it is assigned are ignored by the
     * isInitialized check.
     */
    lateinit var onItemClick: (Int, View, ArrayList<GalleryItem>) -> Unit
    lateinit var onLoadMoreClick: (Boolean) -> Unit
    /**
     * Count shown in the collapsed load-more title; it is read only during binding, so a change
     * needs a rebind to appear.
     */
    var moreNum = 0
    var cateName: String = ""

    /**
     * These type ids must match the type each GalleryItem reports and the cases in convert and the
     * span lookup below.
     */
    init {
        addItemType(0, R.layout.item_newhouse_detail_plus_gallery_wrap_single)
        addItemType(1, R.layout.item_newhouse_detail_plus_gallery_wrap_divide_equally)
        addItemType(2, R.layout.item_newhouse_detail_plus_gallery_wrap_loadmore)
    }

    override fun convert(holder: BaseViewHolder, item: GalleryItem) {
        when (holder.itemViewType) {
            0, 1 -> initImage(holder, item)
            2 -> initLoadMore(holder, item)
        }
    }

    private fun initImage(holder: BaseViewHolder, photoItem: GalleryItem) {
        //照片加载
        val image = holder.getView<ImageView>(R.id.image)
        holder.itemView.click {
            if (::onItemClick.isInitialized) {
                // Copies the adapter list into a new one, so the receiver keeps its own snapshot
                // even if the adapter's data is later changed.
                val data = arrayListOf<GalleryItem>()
                data.addAll(this.data)
                onItemClick(holder.adapterPosition, image, data)
            }
        }
        val vrFullIcon = holder.getView<ImageView>(R.id.VRFull)
        // Visibility is set on every bind because recycled views keep the previous item's badge
        // state.
        vrFullIcon.visibility = if (photoItem.cate == "sky"||photoItem.cate=="fullhousing") View.VISIBLE else View.GONE
        when(photoItem.cate){
            "sky"->vrFullIcon.setImageResource(R.drawable.icon_detail_sky)
            "fullhousing"->vrFullIcon.setImageResource(R.drawable.icon_detail_pan)
        }
        GlideUtil.loadImage(context, photoItem.src_img, image)
    }

    private fun initLoadMore(helper: BaseViewHolder, photoItem: GalleryItem) {
        val loadMoreTitle: TextView = helper.getView(R.id.loadMoreTitle)
        val loadMoreControlSign: ImageView = helper.getView(R.id.loadMoreControlSign)
        // With more than 7 items the list counts as expanded and the tile shows the put-away icon;
        // with 7 or fewer it shows the title with cateName and moreNum.
        if (data.size > 7) {
            loadMoreTitle.text = "收起"
            loadMoreControlSign.setImageResource(R.drawable.icon_put_away)
        } else {
            loadMoreTitle.text = "更多${cateName}($moreNum)"
            loadMoreControlSign.setImageResource(R.drawable.icon_unfold)
        }
        helper.itemView.click {
            if (::onLoadMoreClick.isInitialized) {
                // Passes true when more than 7 items are present, so the host can tell which way
                // to toggle.
                onLoadMoreClick(data.size > 7)
            }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is GridLayoutManager) {
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // With spanCount 4, type 0 spans all 4 cells, and types 1 and 2 span 2, so two
                    // fit per row; with an odd spanCount such as 3, the half case gets 1.
                    return when (getItemViewType(position)) {
                        0 -> layoutManager.spanCount
                        else -> layoutManager.spanCount / 2
                    }
                }
            }
        }
    }
}
