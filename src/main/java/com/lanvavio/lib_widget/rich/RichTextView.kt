package com.lanvavio.lib_widget.rich

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.ReplacementSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

/**
 * 一段文字里拼接不同字号、颜色、粗细、可点击的文字、图片和带背景的标签：
 * clear() 后依次 addXxx()，每次添加后立即显示（build() 再次显示全部内容）
 */
class RichTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val builder = SpannableStringBuilder()

    fun clear(): RichTextView {
        builder.clear()
        text = ""
        return this
    }

    /**
     * @param size 字号（sp）
     * @param color 颜色资源
     * @param onClick 不为 null 时这段文字可点击
     */
    @JvmOverloads
    fun addText(
        text: String?,
        size: Float,
        @ColorRes color: Int,
        bold: Boolean = false,
        underline: Boolean = false,
        onClick: (() -> Unit)? = null
    ): RichTextView {
        val content = text ?: ""
        if (content.isEmpty()) {
            return this
        }
        val start = builder.length
        builder.append(content)
        val end = builder.length
        val textColor = ContextCompat.getColor(context, color)
        builder.setSpan(AbsoluteSizeSpan(size.toInt(), true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(ForegroundColorSpan(textColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        if (bold) {
            builder.setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        if (underline) {
            builder.setSpan(UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        if (onClick != null) {
            builder.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    onClick.invoke()
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = textColor
                    ds.isUnderlineText = underline
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            movementMethod = LinkMovementMethod.getInstance()
            highlightColor = 0
        }
        return build()
    }

    /**
     * 不带样式的文字（多用作间隔）
     */
    fun addEmptyText(text: String?): RichTextView {
        builder.append(text ?: "")
        return build()
    }

    /**
     * 图片，宽高单位 dp
     */
    fun addImage(@DrawableRes resId: Int, width: Float, height: Float): RichTextView {
        val drawable = ContextCompat.getDrawable(context, resId) ?: return this
        drawable.setBounds(0, 0, dp(width), dp(height))
        val start = builder.length
        builder.append(" ")
        builder.setSpan(ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return build()
    }

    /**
     * 带背景图的标签文字，如“熱門”
     */
    fun addTagText(text: String?, textSize: Float, @ColorRes textColor: Int, @DrawableRes background: Int): RichTextView {
        val content = text ?: ""
        if (content.isEmpty()) {
            return this
        }
        val start = builder.length
        builder.append(content)
        builder.setSpan(
            TagSpan(
                ContextCompat.getDrawable(context, background),
                ContextCompat.getColor(context, textColor),
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, resources.displayMetrics),
                dp(4f)
            ), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return build()
    }

    /**
     * 显示目前拼好的全部内容
     */
    fun build(): RichTextView {
        text = SpannableStringBuilder(builder)
        return this
    }

    private fun dp(value: Float): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics).toInt()
    }

    /**
     * 在背景图上绘制文字，左右留 padding
     */
    private class TagSpan(
        private val background: Drawable?,
        private val textColor: Int,
        private val textSize: Float,
        private val padding: Int
    ) : ReplacementSpan() {

        override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
            val tagPaint = Paint(paint)
            tagPaint.textSize = textSize
            return tagPaint.measureText(text, start, end).toInt() + padding * 2
        }

        override fun draw(
            canvas: Canvas, text: CharSequence, start: Int, end: Int,
            x: Float, top: Int, y: Int, bottom: Int, paint: Paint
        ) {
            val tagPaint = Paint(paint)
            tagPaint.textSize = textSize
            tagPaint.color = textColor
            val width = tagPaint.measureText(text, start, end).toInt() + padding * 2
            background?.let {
                it.setBounds(x.toInt(), top, x.toInt() + width, bottom)
                it.draw(canvas)
            }
            val metrics = tagPaint.fontMetrics
            val baseline = (top + bottom) / 2f - (metrics.ascent + metrics.descent) / 2f
            canvas.drawText(text, start, end, x + padding, baseline, tagPaint)
        }
    }
}
