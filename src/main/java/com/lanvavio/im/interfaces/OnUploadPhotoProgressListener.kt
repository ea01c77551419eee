/*
 * Progress and result callbacks with the same shape as OnProgressListener, declared as a separate
 * type.
 */
package com.lanvavio.im.interfaces

interface OnUploadPhotoProgressListener {
    fun onProgress(current: Long, total: Long, done: Boolean)
    fun onResult(result: String)
}
