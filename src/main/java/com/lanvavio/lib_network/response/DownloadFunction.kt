/*
 * Rx mapping step that writes a downloaded ResponseBody to a given file and emits that file. If
 * writing does not succeed, it fails the stream instead.
 */
package com.lanvavio.lib_network.response

import android.os.SystemClock
import io.reactivex.functions.Function
import okhttp3.ResponseBody
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

class DownloadFunction(private val file: File) : Function<ResponseBody, File> {

    /**
     * @param body       下载的文件
     * @param outputFile 文件的路径+文件名 new File(pathName, fileName)
     * @return 写入的状态
     */
    private fun writeResponseBodyToDisk(body: ResponseBody?, outputFile: File): Boolean {
        // A body with unknown length, where contentLength is -1, is still written if it
        // has data.
        if (body == null) {
            return false
        }
        SystemClock.sleep((5 * 1000).toLong())
        var inputStream: InputStream? = null
        var outputStream: OutputStream? = null
        return try {
            inputStream = body.byteStream()
            // FileOutputStream truncates any existing file at this path and throws
            // FileNotFoundException when the file can't be created, e.g. when the directory is
            // missing.
            outputStream = FileOutputStream(outputFile)
            // Copies in 2 KB chunks. read returns -1 at end of stream, and each write uses count,
            // so a short last read writes only its own bytes; e.g. a 5000-byte body is written as
            // 2048, 2048 and 904.
            val data = ByteArray(1024 * 2)
            var count = -1
            while ((inputStream!!.read(data).also { count = it }) != -1) {
                outputStream!!.write(data, 0, count)
            }
            outputStream!!.flush()
            true
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            false
        } catch (e: IOException) {
            e.printStackTrace()
            false
        } finally {
            try {
                inputStream?.close()
                outputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
    }

    override fun apply(responseBody: ResponseBody): File {
        val result = writeResponseBodyToDisk(responseBody, file)
        if (!result) {
            // Throwing here ends the Rx stream with onError instead of emitting a half-written
            // file.
            throw IllegalArgumentException("Save file to `" + file.absolutePath + "`failed")
        }
        return file
    }

}
