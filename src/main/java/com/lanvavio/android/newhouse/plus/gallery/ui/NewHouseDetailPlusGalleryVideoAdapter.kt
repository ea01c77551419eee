/*
 * Binds video gallery rows that show the note as the title and a thumbnail from small_img. Each
 * row also has a play icon that follows item.playing. Playing rows show the broad view and start a
 * Lottie animation loaded asynchronously; other rows hide it and show a static play drawable.
 */
package com.lanvavio.android.newhouse.plus.gallery.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.util.GlideUtil
import com.lanvavio.android.newhouse.plus.gallery.bean.GalleryItem
import com.lanvavio.lib_base.click
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class NewHouseDetailPlusGalleryVideoAdapter(layoutResId: Int) :
    BaseQuickAdapter<GalleryItem, BaseViewHolder>(layoutResId,null) {
    lateinit var onItemClick: (Int,View) -> Unit

    override fun convert(holder: BaseViewHolder, item: GalleryItem) {
        //照片加载
        val title = holder.getView<TextView>(R.id.title)
        val broad = holder.getView<View>(R.id.broad)
        title.text = item.note ?: ""
        val image = holder.getView<ImageView>(R.id.image)
        //加载图标
        GlideUtil.loadImage(context, item.small_img, image)
        val iconVideo = holder.getView<LottieAnimationView>(R.id.iconVideo)
        // The tag records which item this view currently shows, so the async load below can detect
        // a recycled view.
        iconVideo.tag = item
        if (item.playing) {
            //动画广播
            broad.visibility=View.VISIBLE
            // The composition arrives later, so the listener does nothing if the view was rebound
            // to another item or playback stopped in the meantime, which keeps the animation off
            // the wrong row.
            LottieCompositionFactory.fromAsset(context, "gif_player.json")
                .addListener { composition ->
                    if (iconVideo.tag !== item || !item.playing) return@addListener
                    iconVideo.progress = 0f
                    // Repeats the animation 100 times after its first run, rather than looping
                    // without end.
                    iconVideo.repeatCount = 100
                    iconVideo.setComposition(composition!!)
                    iconVideo.playAnimation()
                }
        } else {
            //停止播放
            broad.visibility=View.GONE
            // Shows the static play icon in place of any animation left from an earlier playing
            // bind of this view.
            iconVideo.setImageResource(R.drawable.ic_news_video_play)
        }
        holder.itemView.click {
            if (::onItemClick.isInitialized) {
                // Reports the holder's current position together with the thumbnail view; clicks
                // made before onItemClick is assigned do nothing.
                onItemClick(holder.adapterPosition,image)
            }
        }
    }
}
