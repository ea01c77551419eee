package com.lanvavio.android.community.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * 可展开的文字：文字超过setTextMaxLine行时只显示前几行，下方显示展开图标；
 * 点击后展开全部文字并隐藏图标，再次点击收起。
 */
class ExpandTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val mTextView = TextView(context)
    private val mIconView = ImageView(context)
    private var mMaxLine = Int.MAX_VALUE
    private var mExpanded = false

    init {
        orientation = VERTICAL
        addView(mTextView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        val iconParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        iconParams.gravity = Gravity.CENTER_HORIZONTAL
        addView(mIconView, iconParams)
        mIconView.visibility = GONE
        setOnClickListener {
            mExpanded = !mExpanded
            updateState()
        }
    }

    /**
     * 行间距（像素）
     */
    fun setTextLineSpacingExtra(spacing: Int) {
        mTextView.setLineSpacing(spacing.toFloat(), 1f)
    }

    /**
     * 收起时最多显示的行数
     */
    fun setTextMaxLine(maxLine: Int) {
        mMaxLine = maxLine
        updateState()
    }

    /**
     * 文字大小（sp）
     */
    fun setTextSize(size: Int) {
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size.toFloat())
    }

    /**
     * 展开图标
     */
    fun setIconDrawable(drawable: Drawable?) {
        mIconView.setImageDrawable(drawable)
    }

    fun setText(text: String?) {
        mTextView.text = text ?: ""
        mExpanded = false
        updateState()
    }

    private fun updateState() {
        mTextView.maxLines = if (mExpanded) Int.MAX_VALUE else mMaxLine
        // 行数要在排版后才知道，排版后再决定是否显示展开图标
        mTextView.post {
            mIconView.visibility = if (!mExpanded && mTextView.lineCount > mMaxLine) VISIBLE else GONE
        }
    }
}
