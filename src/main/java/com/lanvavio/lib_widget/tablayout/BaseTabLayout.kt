package com.lanvavio.lib_widget.tablayout

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Tab 栏的共用部分：一排等宽的文字 Tab，当前 Tab 文字用选中色，底部画指示线
 */
abstract class BaseTabLayout(context: Context, attrs: AttributeSet?) : HorizontalScrollView(context, attrs) {

    protected val tabsContainer = LinearLayout(context)
    private val indicatorPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var indicatorHeight = dp(2f)
    /** 0: 不加粗, 1: 選中的 Tab 加粗, 2: 全部加粗 */
    private var textBold = 0
    protected var selectedTextColor = Color.parseColor("#FF8000")
    protected var unselectedTextColor = Color.parseColor("#666666")
    protected var currentPosition = 0

    init {
        isFillViewport = true
        isHorizontalScrollBarEnabled = false
        setWillNotDraw(false)
        addView(tabsContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        indicatorPaint.color = selectedTextColor
    }

    protected fun addTab(position: Int, title: String): TextView {
        val tv = TextView(context)
        tv.text = title
        tv.gravity = Gravity.CENTER
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        tv.setOnClickListener { onTabClick(position) }
        tabsContainer.addView(tv, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f))
        return tv
    }

    protected abstract fun onTabClick(position: Int)

    protected open fun updateTabStyles() {
        for (i in 0 until tabsContainer.childCount) {
            val tv = tabsContainer.getChildAt(i) as? TextView ?: continue
            tv.setTextColor(if (i == currentPosition) selectedTextColor else unselectedTextColor)
            tv.paint.isFakeBoldText = textBold == 2 || (textBold == 1 && i == currentPosition)
        }
        invalidate()
    }

    fun setIndicatorColor(color: Int) {
        indicatorPaint.color = color
        invalidate()
    }

    /** 指示線高度, 單位 dp; 0 不畫 */
    fun setIndicatorHeight(heightDp: Float) {
        indicatorHeight = dp(heightDp)
        invalidate()
    }

    fun setTextBold(textBold: Int) {
        this.textBold = textBold
        updateTabStyles()
    }

    fun setTextSelectColor(color: Int) {
        selectedTextColor = color
        updateTabStyles()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val tab = tabsContainer.getChildAt(currentPosition) ?: return
        canvas.drawRect(
            tab.left.toFloat(), (height - indicatorHeight).toFloat(),
            tab.right.toFloat(), height.toFloat(), indicatorPaint
        )
    }

    protected fun dp(value: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics).toInt()
}
