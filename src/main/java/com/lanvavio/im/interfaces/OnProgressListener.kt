/*
 * UploadImage passes the reply text, or an empty string on error, to onResult.
 */
package com.lanvavio.im.interfaces

interface OnProgressListener {
    fun onProgress(current: Long, total: Long, done: Boolean)
    fun onResult(result: String)
}
