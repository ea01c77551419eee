/*
 * A TextView that re-processes every non-empty text it is given. The text is copied into a
 * SpannableStringBuilder, existing drawable spans are stripped, and an ImageSpan is laid over each
 * code point above 255 that has a positive drawable id in EmoJiItem's emoJiArray. Each constructor
 * runs the current text back through setText so it gets the same treatment.
 */
package com.lanvavio.android.house591.im.emoji

import android.annotation.SuppressLint
import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.util.AttributeSet
import android.widget.TextView

@SuppressLint("AppCompatCustomView")
class EmoJiTextView : TextView {
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        init()
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        init()
    }

    constructor(context: Context) : super(context) {
        init()
    }

    private fun init() {
        // Sends the text already held after construction through the overridden setText so it also
        // gets image spans.
        setText(text)
    }

    private fun replaceEmoJi(context: Context, text: Spannable) {
        val length = text.length
        // Clears old drawable spans first so re-processing does not stack images. ImageSpan is a
        // DynamicDrawableSpan, so earlier emoji images are removed too.
        val dsArray = text.getSpans(0, length, DynamicDrawableSpan::class.java)
        for (an in dsArray) {
            text.removeSpan(an)
        }
        var i = 0
        while (i < length) {
            // Walks by code point. For a surrogate pair, charSize is 2, so the span covers both
            // chars and i skips past them.
            val codePoint = Character.codePointAt(text, i)
            val charSize = Character.charCount(codePoint)
            // The table is indexed directly by code point. Code points of 255 or lower skip the
            // lookup and get no image.
            val resImg: Int = if (codePoint > 255) {
                EmoJiItem.getInstance().emoJiArray[codePoint]
            } else 0
            if (resImg > 0) {
                val an = ImageSpan(context, resImg)
                text.setSpan(an, i, i + charSize, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            i += charSize
        }
    }

    override fun setText(text: CharSequence?, type: BufferType) {
        if (!TextUtils.isEmpty(text)) {
            val spannable = SpannableStringBuilder(text)
            replaceEmoJi(context, spannable)
            super.setText(spannable, type)
        } else {
            // Null or empty text is passed through untouched.
            super.setText(text, type)
        }
    }
}
