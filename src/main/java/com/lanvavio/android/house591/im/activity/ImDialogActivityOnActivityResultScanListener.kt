/*
 * A field-less object, so the same listener instance can serve repeated scans without carrying
 * state.
 */
package com.lanvavio.android.house591.im.activity

import com.zhihu.matisse.internal.utils.SingleMediaScanner

/**
 * 媒體掃描完成後不做任何處理
 */
internal object ImDialogActivityOnActivityResultScanListener : SingleMediaScanner.ScanListener {
    override fun onScanFinish() {}
}
