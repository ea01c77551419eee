/*
 * Callbacks reporting image loading, load outcome, and share-screen opening outcome.
 */
package com.lanvavio.plugin.share.instagram

interface ImageLoadStatus {

    fun openShareResult(result: Boolean)

    fun loadResult(result: Boolean)

    fun loading()
}
