/*
 * Binds menu entries, each with a name, a message and an icon in iv_menu. An img of -1 selects a
 * Lottie animation from a fixed asset at 18dp square. Any other img is loaded as a local image at
 * 20 by 16dp. An item-view tag records the bean each holder currently shows, so animation loads
 * that finish after the holder has been reused are dropped.
 */
package com.lanvavio.android.newhouse.adapter

import android.widget.RelativeLayout

import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.util.GlideUtil
import com.lanvavio.android.newhouse.model.NewHouseHomeMenuBean
import com.lanvavio.lib_base.util.ScreenUtil
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class NewHouseHomeFunMenuAdapter(layoutResId: Int, data: MutableList<NewHouseHomeMenuBean>) :
    BaseQuickAdapter<NewHouseHomeMenuBean, BaseViewHolder>(layoutResId, data), LoadMoreModule {

    /**
     * 初始化数据
     *
     * @param holder
     * @param marketBean
     */
    override fun convert(holder: BaseViewHolder, marketBean: NewHouseHomeMenuBean) {
        holder.setText(R.id.tv_menu_name, marketBean.name)
        holder.setText(R.id.tv_menu_msg, marketBean.msg)
        // -1 marks an animated icon; every other value is passed on as a local image.
        if (marketBean.img == -1) {
            // The composition loads asynchronously; the listener skips the update if this holder
            // has since been rebound to another item.
            holder.itemView.setTag(R.id.iv_menu, marketBean)
            LottieCompositionFactory.fromAsset(context, "newhouse_menu_ai.json")
                .addListener(object : LottieListener<LottieComposition?> {
                    override fun onResult(result: LottieComposition?) {
                        if (holder.itemView.getTag(R.id.iv_menu) !== marketBean) return
                        holder.getView<LottieAnimationView>(R.id.iv_menu)?.progress = 0F
                        holder.getView<LottieAnimationView>(R.id.iv_menu)?.repeatCount = 100
                        // The !! throws if the listener receives a null composition.
                        holder.getView<LottieAnimationView>(R.id.iv_menu)?.setComposition(result!!)
                        holder.getView<LottieAnimationView>(R.id.iv_menu)?.playAnimation()
                    }
                })

            // The cast requires iv_menu to sit in a RelativeLayout. The size is set in both
            // branches because a recycled holder may carry the other branch's dimensions.
            val menuParams: RelativeLayout.LayoutParams =
                holder.getView<LottieAnimationView>(R.id.iv_menu)?.layoutParams as RelativeLayout.LayoutParams
            menuParams.width = ScreenUtil.dpToPx(context, 18f)
            menuParams.height = ScreenUtil.dpToPx(context, 18f)
            holder.getView<LottieAnimationView>(R.id.iv_menu)?.layoutParams = menuParams
        } else {
            // Clearing the tag makes any pending animation load from this holder's earlier item
            // fail the identity check in onResult.
            holder.itemView.setTag(R.id.iv_menu, null)
            // The static image is loaded into the same view that hosts the animation.
            GlideUtil.loadLocalImage(context, marketBean.img, holder.getView(R.id.iv_menu))
            val menuParams: RelativeLayout.LayoutParams =
                holder.getView<LottieAnimationView>(R.id.iv_menu)?.layoutParams as RelativeLayout.LayoutParams
            menuParams.width = ScreenUtil.dpToPx(context, 20f)
            menuParams.height = ScreenUtil.dpToPx(context, 16f)
            holder.getView<LottieAnimationView>(R.id.iv_menu)?.layoutParams = menuParams
        }
    }


}
