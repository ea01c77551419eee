/*
 * Ignores the incoming name: each output is named by current epoch milliseconds plus ".jpg".
 */
package com.lanvavio.android.house591.im.activity

import top.zibin.luban.OnRenameListener

internal object ChatActivityCompressRename : OnRenameListener {
    override fun rename(s: String?): String {
        return System.currentTimeMillis().toString() + ".jpg"
    }
}
