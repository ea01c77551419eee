package com.lanvavio.android.rent.housenew.view

import android.content.Context
import android.util.AttributeSet
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout

/**
 * 物件標籤列：自動換行的 FlexboxLayout，最多顯示一行（佈局沒有給 app:maxLine 時），放不下的標籤不顯示。
 */
class FlexBoxLayoutMaxLines @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FlexboxLayout(context, attrs, defStyleAttr) {

    init {
        flexWrap = FlexWrap.WRAP
        // -1 為 FlexboxLayout 的「未設定」
        if (maxLine == -1) {
            maxLine = 1
        }
    }
}
