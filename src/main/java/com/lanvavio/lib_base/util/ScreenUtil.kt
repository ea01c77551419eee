package com.lanvavio.lib_base.util

import android.content.Context
import android.content.res.Resources

/**
 * 屏幕尺寸与 dp 换算
 */
object ScreenUtil {

    fun dpToPx(context: Context, dp: Float): Int {
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    fun getScreenWidth(context: Context): Int {
        return context.resources.displayMetrics.widthPixels
    }

    fun getScreenHeight(context: Context): Int {
        return context.resources.displayMetrics.heightPixels
    }

    /**
     * 屏幕宽度（不需要 Context）
     */
    fun getWidth(): Int {
        return Resources.getSystem().displayMetrics.widthPixels
    }

    /**
     * 屏幕实际高度：可用高度加上显示中的虚拟导航栏高度
     */
    fun getRealHeight(): Float {
        val resources = Resources.getSystem()
        var height = resources.displayMetrics.heightPixels
        val showNavId = resources.getIdentifier("config_showNavigationBar", "bool", "android")
        if (showNavId > 0 && resources.getBoolean(showNavId)) {
            val navId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
            if (navId > 0) {
                height += resources.getDimensionPixelSize(navId)
            }
        }
        return height.toFloat()
    }
}
