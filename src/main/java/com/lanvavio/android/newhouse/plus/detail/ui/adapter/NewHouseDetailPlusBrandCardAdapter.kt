/*
 * Binds each Intro to one card: an image loaded through GlideUtil with a loading placeholder, a
 * video badge, and title and description labels that hide when their text is null or empty. Taps
 * on the whole card are forwarded by adapter position to onItemClick, which callers assign after
 * constructing the adapter.
 */
package com.lanvavio.android.newhouse.plus.detail.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.util.GlideUtil
import com.lanvavio.android.newhouse.plus.detail.bean.Intro
import com.lanvavio.lib_base.click
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class NewHouseDetailPlusBrandCardAdapter(layoutResId: Int, data: MutableList<Intro>) :
    BaseQuickAdapter<Intro, BaseViewHolder>(layoutResId, data),
    LoadMoreModule {

        /**
         * Optional to set; until it is assigned, card taps do nothing, because the click handler
         * checks isInitialized first.
         */
        lateinit var onItemClick: (position: Int) -> Unit

        override fun convert(b: BaseViewHolder, intro: Intro) {
            val imageView = b.getView<ImageView>(R.id.image)
            val videoTag = b.getView<ImageView>(R.id.video_bg)
            // The badge shows only when is_video_logo is exactly 1; 0 or any other value hides it.
            videoTag.visibility = if (intro.is_video_logo == 1) View.VISIBLE else View.GONE
            GlideUtil.loadImage(context, intro.image, R.drawable.detail_loading, imageView)
            val textView = b.getView<TextView>(R.id.tag)
            textView.visibility = if (intro.title.isNullOrEmpty()) View.GONE else View.VISIBLE
            textView.text = intro.title ?: ""
            b.itemView.click {
                if (::onItemClick.isInitialized) {
                    // The position is read when the tap happens, not when the card was bound, so
                    // it matches the card's current place in the list.
                    onItemClick.invoke(b.adapterPosition)
                }
            }
            val desc = b.getView<TextView>(R.id.title)
            desc.visibility = if (intro.desc.isNullOrEmpty()) View.GONE else View.VISIBLE
            desc.text = intro.desc ?: ""
        }
    }
