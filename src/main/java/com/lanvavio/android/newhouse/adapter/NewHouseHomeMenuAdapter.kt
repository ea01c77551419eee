/*
 * Binds menu entries with a name and an icon whose source depends on img. An img of -1 plays a
 * Lottie asset named by img_lottie at 57 by 34dp with a 17dp left margin. An img of 1 loads
 * img_url through GlideUtil.loadImage at 35dp square. Any other value goes to
 * GlideUtil.loadLocalImage at 35dp. The bean is tagged on the icon view before branching, so every
 * bind invalidates animation results still pending from the holder's earlier item.
 */
package com.lanvavio.android.newhouse.adapter

import android.util.Log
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

class NewHouseHomeMenuAdapter(layoutResId: Int, data: MutableList<NewHouseHomeMenuBean>) :
    BaseQuickAdapter<NewHouseHomeMenuBean, BaseViewHolder>(layoutResId, data), LoadMoreModule {

    /**
     * 初始化数据
     *
     * @param holder
     * @param marketBean
     */
    override fun convert(holder: BaseViewHolder, marketBean: NewHouseHomeMenuBean) {
        holder.setText(R.id.tv_menu_name, marketBean.name)
        // The tag is set in all three branches, which makes the identity check in onResult reject
        // stale loads even after the holder switches to a static image.
        holder.getView<LottieAnimationView>(R.id.iv_menu)?.setTag(R.id.iv_menu, marketBean)
        if (marketBean.img == -1) {
            // The asynchronous result is applied to the holder when it arrives, only if the holder
            // is still bound to this item.
            LottieCompositionFactory.fromAsset(context, marketBean.img_lottie)
                .addListener(object : LottieListener<LottieComposition?> {
                    override fun onResult(result: LottieComposition?) {
                        // The check uses reference identity, so a different bean instance with
                        // equal contents is also rejected.
                        if (holder.getView<LottieAnimationView>(R.id.iv_menu)?.getTag(R.id.iv_menu) !== marketBean) return
                        holder.getView<LottieAnimationView>(R.id.iv_menu)?.progress = 0F
                        holder.getView<LottieAnimationView>(R.id.iv_menu)?.repeatCount = 100
                        // The !! throws if the composition arrives as null.
                        holder.getView<LottieAnimationView>(R.id.iv_menu)?.setComposition(result!!)
                        // Logs img each time an animation result is applied to a holder.
                        Log.d("convert", "convert" + marketBean.img)
                        holder.getView<LottieAnimationView>(R.id.iv_menu)?.playAnimation()
                    }
                })

            // The cast requires iv_menu to have RelativeLayout parameters.
            val menuParams: RelativeLayout.LayoutParams =
                holder.getView<LottieAnimationView>(R.id.iv_menu)?.layoutParams as RelativeLayout.LayoutParams
            menuParams.width = ScreenUtil.dpToPx(context, 57f)
            menuParams.height = ScreenUtil.dpToPx(context, 34f)
            menuParams.leftMargin = ScreenUtil.dpToPx(context, 17f)
            holder.getView<LottieAnimationView>(R.id.iv_menu)?.layoutParams = menuParams
        } else {
            // An img of 1 means the icon is fetched from img_url instead of a local resource.
            if (marketBean.img == 1) {
                val menuParams: RelativeLayout.LayoutParams =
                    holder.getView<LottieAnimationView>(R.id.iv_menu)?.layoutParams as RelativeLayout.LayoutParams
                menuParams.width = ScreenUtil.dpToPx(context, 35f)
                menuParams.height = ScreenUtil.dpToPx(context, 35f)
                // The margin is reset because a recycled view may still carry the 17dp margin from
                // an animated item.
                menuParams.leftMargin = 0
                holder.getView<LottieAnimationView>(R.id.iv_menu)?.layoutParams = menuParams
                GlideUtil.loadImage(context, marketBean.img_url, holder.getView(R.id.iv_menu))
            } else {
                val menuParams: RelativeLayout.LayoutParams =
                    holder.getView<LottieAnimationView>(R.id.iv_menu)?.layoutParams as RelativeLayout.LayoutParams
                menuParams.width = ScreenUtil.dpToPx(context, 35f)
                menuParams.height = ScreenUtil.dpToPx(context, 35f)
                menuParams.leftMargin = 0
                holder.getView<LottieAnimationView>(R.id.iv_menu)?.layoutParams = menuParams

                // img itself is passed on here as the local image to load.
                GlideUtil.loadLocalImage(context, marketBean.img, holder.getView(R.id.iv_menu))
            }
        }
    }


}
