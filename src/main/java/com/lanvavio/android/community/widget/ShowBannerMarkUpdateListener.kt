/*
 * On each animation frame, grows the banner to the animated height and slides the mark image right
 * in step with it.
 */
package com.lanvavio.android.community.widget

import android.animation.ValueAnimator
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.stx.xhb.androidx.XBanner
import kotlin.math.min

class ShowBannerMarkUpdateListener(
    private val banner: XBanner?,
    private val bannerHeight: Int,
    private val resetHeight: Int,
    private val imageView: ImageView?,
    private val markLeftMargin: Int
) :
    ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animator: ValueAnimator) {
        val animatedValue = animator.animatedValue
        val intValue = animatedValue as Int
        banner?.layoutParams?.height = intValue
        banner?.requestLayout()
        // The banner turns visible only on a frame whose value is exactly bannerHeight, so the
        // animation has to end on that value.
        if (intValue == bannerHeight) {
            banner?.visibility = View.VISIBLE
        }
        // Above resetHeight the bottom margin snaps to 0. The left margin scales with the height,
        // so 100 of 200 with markLeftMargin 40 gives 20, and it never exceeds markLeftMargin.
        if (intValue > resetHeight) {
            (imageView?.layoutParams as LinearLayout.LayoutParams).bottomMargin = 0
        }
        (imageView?.layoutParams as LinearLayout.LayoutParams).leftMargin =
            min((intValue * 1f / bannerHeight * markLeftMargin).toInt(), markLeftMargin)
        imageView?.requestLayout()
    }
}
