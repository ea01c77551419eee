/*
 * Shrinks ViewPager pages vertically by their distance from the center: position 0 keeps full
 * height, ±0.5 gives 0.95, and ±1 or beyond stays at 0.9; width is untouched.
 */
package com.lanvavio.android.house591.view

import android.view.View
import androidx.viewpager.widget.ViewPager

class ScalePageTransformer : ViewPager.PageTransformer {
    private val minScale = 0.9f

    override fun transformPage(page: View, position: Float) {
        val scale: Float
        if (position < -1) {
            scale = minScale
        } else if (position >= -1 && position < 0) {
            scale = minScale + (1 - minScale) * (1 + position)
        } else if (position < 1) {
            scale = minScale + (1 - minScale) * (1 - position)
        } else {
            scale = minScale
        }
        page.scaleY = scale
    }
}
