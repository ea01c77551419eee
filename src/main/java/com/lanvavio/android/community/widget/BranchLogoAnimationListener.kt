/*
 * Makes the given image visible once the animation it listens to ends; start and repeat events are
 * ignored, and a null view turns it into a no-op.
 */
package com.lanvavio.android.community.widget

import android.view.View
import android.view.animation.Animation
import android.widget.ImageView

class BranchLogoAnimationListener(private val view: ImageView?) : Animation.AnimationListener {
    override fun onAnimationRepeat(animation: Animation?) {}

    override fun onAnimationEnd(animation: Animation?) {
        view?.visibility = View.VISIBLE
    }

    override fun onAnimationStart(animation: Animation?) {}
}
