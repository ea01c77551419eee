/*
 * Marks a path for compression only when it is non-empty and, once lowercased, does not end in
 * gif, e.g. "x.Gif" is excluded.
 */
package com.lanvavio.android.house591.im.activity

import android.text.TextUtils
import top.zibin.luban.CompressionPredicate

internal object ImDialogActivityCompressPredicate : CompressionPredicate {
    override fun apply(s: String?): Boolean {
        return s != null && !TextUtils.isEmpty(s) && !s.toLowerCase().endsWith(".gif")
    }
}
