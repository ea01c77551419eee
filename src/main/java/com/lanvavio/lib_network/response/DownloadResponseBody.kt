/*
 * ResponseBody that passes data through from a wrapped body, counting the bytes read and reporting
 * the fraction done to a DownloadListener. source() wraps the inner source once in a counting
 * ForwardingSource and caches the buffered result.
 */
package com.lanvavio.lib_network.response

import com.lanvavio.lib_network.common.DownloadListener
import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Okio
import okio.Source
import java.io.IOException

class DownloadResponseBody(private var responseBody: ResponseBody?, private var downloadListener: DownloadListener) : ResponseBody() {

    private var bufferedSource: BufferedSource? = null

    /**
     * This is 0 when there is no wrapped body, and the progress check then skips reporting.
     */
    override fun contentLength(): Long = responseBody?.contentLength() ?: 0L

    override fun contentType(): MediaType? = responseBody?.contentType()

    override fun source(): BufferedSource? {
        // Cached so every caller reads the same stream and counter; a second wrapper over the same
        // source would restart totalBytesRead at 0.
        if (bufferedSource == null) {
            responseBody?.source()?.let {
                bufferedSource = Okio.buffer(source(it))
            }
        }
        return bufferedSource
    }

    private fun source(source: Source): Source {
        return object : ForwardingSource(source) {
            var totalBytesRead: Long = 0
            @Throws(IOException::class)
            override fun read(sink: Buffer, byteCount: Long): Long {
                val bytesRead = super.read(sink, byteCount)
                totalBytesRead += if (bytesRead != -1L) bytesRead else 0L
                val contentLength = responseBody?.contentLength() ?: 0L
                // The listener is also called on end of stream. With an unknown or zero length no
                // fraction can be computed, so no progress is reported.
                if (contentLength > 0L) {
                    // Example: with a length of 1000, reads of 400 and then 600 report 0.4 and
                    // then 1.0, each with 1000.
                    downloadListener.inProgress((totalBytesRead * 1.0f / contentLength), contentLength)
                }
                return bytesRead
            }
        }
    }
}
