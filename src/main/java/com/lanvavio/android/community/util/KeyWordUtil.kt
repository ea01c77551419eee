package com.lanvavio.android.community.util

import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan

/**
 * 搜索关键字高亮
 */
object KeyWordUtil {

    /**
     * 将text中出现的keyword（不分大小写）标成color色，例如"信義區"中的"信義"
     */
    @JvmStatic
    fun matcherSearchTitle(color: Int, text: String?, keyword: String?): SpannableString {
        val spannable = SpannableString(text ?: "")
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) {
            return spannable
        }
        val source = text!!.lowercase()
        val key = keyword!!.lowercase()
        var start = source.indexOf(key)
        while (start >= 0) {
            val end = start + key.length
            spannable.setSpan(ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            start = source.indexOf(key, end)
        }
        return spannable
    }
}
