/*
 * On each animation frame, shrinks the banner to the animated height and moves the mark image
 * along with it. The mark's left margin shrinks in proportion to the height, and its bottom margin
 * grows as the banner closes.
 */
package com.lanvavio.android.community.widget

import android.animation.ValueAnimator
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.stx.xhb.androidx.XBanner

class HideBannerMarkUpdateListener(
    private val banner: XBanner?,
    private val bannerHeight: Int,
    private val markLeftMargin: Int,
    private val imageView: ImageView,
    private val markBottomMargin: Int
) :
    ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animator: ValueAnimator) {
        val animatedValue = animator.animatedValue
        val intValue = animatedValue as Int
        banner?.layoutParams?.height = intValue
        if (animator.animatedValue == 0) {
            banner?.visibility = View.GONE
        }
        banner?.requestLayout()
        // The left margin is proportional to the height. For example, height 100 of 200 with
        // markLeftMargin 40 gives 20. A negative result is clamped to 0.
        var leftMargin = (1f * intValue / bannerHeight * markLeftMargin).toInt()
        if (leftMargin < 0) {
            leftMargin = 0
        }
        (imageView.layoutParams as LinearLayout.LayoutParams).leftMargin = leftMargin
        imageView.requestLayout()
        // The bottom margin grows as the height falls. For example, height 50 of 200 with
        // markBottomMargin 40 gives 150/200*40 = 30, and the result never exceeds
        // markBottomMargin.
        var bottomMargin = ((bannerHeight - intValue) * 1f / bannerHeight * markBottomMargin).toInt()
        if (bottomMargin > markBottomMargin) {
            bottomMargin = markBottomMargin
        }
        (imageView.layoutParams as LinearLayout.LayoutParams).bottomMargin = bottomMargin
    }
}
