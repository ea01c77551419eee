/*
 * Slides a view out downward or in upward by its own height, using view animations that last 1000
 * ms unless a duration is given.
 */
package com.lanvavio.android.baselib.util

import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation

object AnimationUtils {
    //View向下移动消失的动画
    fun dismissViewDown(view: View, duration: Long = 1000,) {
        val animation = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
            0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1.0f)
        animation.duration = duration //动画时间，毫秒为单位
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation) {}
            //动画开始
            override fun onAnimationStart(animation: Animation) {}
            //动画结束
            override fun onAnimationEnd(animation: Animation) {
                // A view animation does not keep its translation after it ends, so the view is
                // hidden here instead of jumping back into place.
                view.visibility = View.GONE
            }
        })
        view.startAnimation(animation)
    }

    //View向上显示的动画
    fun showViewUp(view: View, duration: Long = 1000,) {
        // The view is made visible first so the slide is drawn. It starts one full height below,
        // for example 200 px for a 200 px view, and ends in place.
        view.visibility = View.VISIBLE
        val animation = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation
            .RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0f)
        animation.duration = duration //动画时间，毫秒为单位
        view.startAnimation(animation)
    }
}
