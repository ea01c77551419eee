/*
 * Provides a media-scanner listener whose scan-finished callback does nothing.
 */
package com.lanvavio.android.mortgage.ui.salesman

import com.zhihu.matisse.internal.utils.SingleMediaScanner

internal object ScanFinishListener : SingleMediaScanner.ScanListener {
    override fun onScanFinish() {
    }
}
