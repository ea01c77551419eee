package com.lanvavio.lib_base.util

import android.content.Context
import android.content.res.Resources

/**
 * 屏幕尺寸与 dp 换算
 */
object ScreenUtil {

    /**
     * context 为 null 时（如 Fragment 未 attach）用系统的屏幕密度
     */
    @JvmStatic
    fun dpToPx(context: Context?, dp: Float): Int {
        val resources = context?.resources ?: Resources.getSystem()
        return (dp * resources.displayMetrics.density + 0.5f).toInt()
    }

    @JvmStatic
    fun getScreenWidth(context: Context): Int {
        return context.resources.displayMetrics.widthPixels
    }

    @JvmStatic
    fun getScreenHeight(context: Context): Int {
        return context.resources.displayMetrics.heightPixels
    }

    /**
     * 屏幕宽度（不需要 Context）
     */
    @JvmStatic
    fun getWidth(): Int {
        return Resources.getSystem().displayMetrics.widthPixels
    }

    /**
     * 屏幕实际高度：可用高度加上显示中的虚拟导航栏高度
     */
    @JvmStatic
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
