/*
 * Runs view animations. Expand and collapse drive a ValueAnimator that rewrites the view's layout
 * height or width on every frame. The move helpers build TranslateAnimation or AnimationSet
 * objects, measured in fractions of the view's own size, and start them on the view. scaleToBig
 * only builds a press effect and leaves starting it to the caller. Null views pass through safe
 * calls, so the animators still run but change nothing.
 */
package com.lanvavio.lib_base.util

import android.animation.ValueAnimator
import android.content.Context
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation

/**
 * Description View动画效果下列表项
 * 1.展开和收起
 * 2.水平移动/垂直移动
 * 3.缩放尺寸
 * 4.透明度
 */
object AnimationUtil {
    /**
     * 改变动画布局效果
     * @param view 目标View
     * @param vertical 改变高度
     */
    @JvmStatic
    fun expand(context: Context, view: View?, vertical: Boolean, length: Float, duration: Long = 500) {
        // length is in dp; the result is a whole pixel count, since ofInt takes an Int, and
        // becomes the final height or width.
        val targetHeight = ScreenUtil.dpToPx(context, length)
        val valueAnimator = ValueAnimator.ofInt(targetHeight).setDuration(duration)
        // Each frame makes the view visible and writes the animated size into its existing layout
        // params, and requestLayout applies it; a view without layout params is left unchanged.
        valueAnimator.addUpdateListener { animation: ValueAnimator ->
            view?.visibility = View.VISIBLE
            val value = animation.animatedValue as Int
            if(vertical){
                view?.layoutParams?.height = value
            }else{
                view?.layoutParams?.width=value
            }
            view?.requestLayout()
            if (value == targetHeight) view?.visibility = View.VISIBLE
        }
        valueAnimator.start()
    }

    /**
     *
     * @param view 目标View
     * @param vertical 改变高度
     */
    @JvmStatic
    fun collapse(context: Context, view: View?, vertical: Boolean, length: Float, duration: Long = 500) {
        val targetHeight = ScreenUtil.dpToPx(context, length)
        // Runs from the pixel size down to 0 over duration, 500 ms unless given.
        val valueAnimator = ValueAnimator.ofInt(targetHeight, 0).setDuration(duration)
        valueAnimator.addUpdateListener { animation: ValueAnimator ->
            val value = animation.animatedValue as Int
            if(vertical){
                view?.layoutParams?.height = value
            }else{
                view?.layoutParams?.width=value
            }
            view?.requestLayout()
            // The last frame delivers exactly 0, so the view is then set GONE and stops taking
            // layout space.
            if (value == 0) view?.visibility = View.GONE
        }
        valueAnimator.start()
    }

    /**
     * 平移动画
     *
     * @param view 目标View
     */
    @JvmStatic
    fun moveViewHorizontal(view: View?, fromYValue: Float, toYValue: Float, duration: Long) {
        // Only the Y values move, in multiples of the view's own height; 1f to 0f slides it up
        // into place from one height below, and without fillAfter it snaps back when done.
        val translateAnimation = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, fromYValue, Animation.RELATIVE_TO_SELF, toYValue)
        translateAnimation.duration = duration
        view?.startAnimation(translateAnimation)
    }


    /**
     * Pairs the same vertical slide with a fade; both children share the set's interpolator and
     * duration, and the set is returned so callers can attach listeners.
     */
    @JvmStatic
    fun moveViewHorizontalWithAlpha(view: View?, fromYValue: Float, toYValue: Float, fromAlpha: Float, toAlpha: Float, duration: Long): AnimationSet {
        val animationSet = AnimationSet(true)
        //平移动画
        val translateAnimation = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, fromYValue, Animation.RELATIVE_TO_SELF, toYValue)
        //渐变动画
        val alphaAnimation = AlphaAnimation(fromAlpha, toAlpha)
        animationSet.addAnimation(translateAnimation)
        animationSet.addAnimation(alphaAnimation)
        animationSet.duration = duration
        animationSet.start()
        view?.startAnimation(animationSet)
        return animationSet
    }

    /**
     * 平移动画
     *
     * @param view 目标View
     */
    @JvmStatic
    fun moveViewVertical(view: View?, fromXValue: Float, toXValue: Float, duration: Long) {
        // Moves only along X, in multiples of the view's own width; 0f to -1f slides it left by
        // its full width.
        val translateAnimation = TranslateAnimation(Animation.RELATIVE_TO_SELF, fromXValue, Animation.RELATIVE_TO_SELF, toXValue, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f)
        translateAnimation.duration = duration
        view?.startAnimation(translateAnimation)
    }

    /**
     * 平移渐变动画
     *
     * @param view 目标View
     */
    @JvmStatic
    fun moveViewVerticalWithAlpha(view: View?, fromXValue: Float, toXValue: Float, fromAlpha: Float, toAlpha: Float, duration: Long) {
        // Same slide-and-fade pairing as the Y version but along X, and nothing is returned.
        val animationSet = AnimationSet(true)
        //平移动画
        val translateAnimation = TranslateAnimation(Animation.RELATIVE_TO_SELF, fromXValue, Animation.RELATIVE_TO_SELF, toXValue, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f)
        //渐变动画
        val alphaAnimation = AlphaAnimation(fromAlpha, toAlpha)
        animationSet.addAnimation(translateAnimation)
        animationSet.addAnimation(alphaAnimation)
        animationSet.duration = duration
        animationSet.start()
        view?.startAnimation(animationSet)
    }

    /**
     * 缩放一个点击动画
     *
     * @return 返回动画
     */
    @JvmStatic
    fun scaleToBig(): AnimationSet {
        //缩放动画 1.0-1.5
        val scaleAnimation = ScaleAnimation(1f, 1.5f, 1f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        // With REVERSE and one repeat, the scale goes 1 to 1.5 about the centre in 100 ms and back
        // to 1, 200 ms in all; fillAfter keeps the end state.
        scaleAnimation.duration = 100
        scaleAnimation.fillAfter = true
        scaleAnimation.repeatMode = Animation.REVERSE
        scaleAnimation.repeatCount = 1
        //渐变动画
        val alphaAnimation = AlphaAnimation(1f, 0.8f)
        // The fade mirrors it, 1 to 0.8 and back, on the same timing.
        alphaAnimation.duration = 100
        alphaAnimation.repeatCount = 1
        alphaAnimation.repeatMode = Animation.REVERSE
        alphaAnimation.fillAfter = true
        // The set is returned unstarted; the caller applies it with startAnimation.
        val animationSet = AnimationSet(true)
        animationSet.addAnimation(scaleAnimation)
        animationSet.addAnimation(alphaAnimation)
        return animationSet
    }
}
