/*
 * Sends a token and one file as a multipart/form-data POST on a new thread, then reports the reply
 * body through OnProgressListener.onResult. The public uploadImage builds the field and file maps
 * for the private overload. That overload writes all text parts, then each file part, then the
 * closing delimiter, and reads the reply only on HTTP 200. One random boundary is picked when the
 * object is first used and is shared by every upload.
 */
package com.lanvavio.im.request

import com.lanvavio.im.interfaces.OnProgressListener
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileInputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID

object UploadImage {
    private val BOUNDARY = UUID.randomUUID().toString()// 边界标识 随机生成

    fun uploadImage(url: String, token: String, file: File, resultListener: OnProgressListener?) {
        val params = HashMap<String, String>()
        params["token"] = token
        // The file path also goes out as a text field named picture, next to the file part of the
        // same name.
        params["picture"] = file.path

        val files = HashMap<String, File?>()
        files["picture"] = file

        uploadImage(url, params, files, resultListener)
    }

    private fun uploadImage(url: String, params: Map<String, String>,
                                files: Map<String, File?>?, resultListener: OnProgressListener?) {
        // onResult runs on this thread, not the main thread, so a listener that touches views must
        // post back to the main thread.
        Thread(Runnable {
            val PREFIX = "--"
            val LINE_END = "\r\n"
            val CONTENT_TYPE = "multipart/form-data" // 内容类型
            var result = ""
            var openConn: HttpURLConnection? = null
            var openStream: DataOutputStream? = null
            try {
                val headerTrue = "--$BOUNDARY\r\n"
                /**
                 * 建立一个新的连线
                 */
                val conn = URL(url).openConnection() as HttpURLConnection
                openConn = conn

                /**
                 * 配置参数
                 */
                conn.connectTimeout = 300 * 1000// 连接超时
                conn.readTimeout = 300 * 1000// 读取超时
                conn.doInput = true// 允许输入
                conn.doOutput = true// 允许输出
                conn.useCaches = false // 不使用Cache
                conn.requestMethod = "POST"
                conn.setRequestProperty("Charset", "UTF-8")
                conn.setRequestProperty("connection", "keep-alive")
                conn.setRequestProperty("Content-Type", "$CONTENT_TYPE;boundary=$BOUNDARY")

                val sb = StringBuilder()
                // Each text part is written as the delimiter, three header lines, a blank line,
                // the value and CRLF.
                for ((inputName, inputValue) in params) {
                    sb.append(PREFIX)
                    sb.append(BOUNDARY)
                    sb.append(LINE_END)
                    sb.append("Content-Disposition: form-data; name=\"$inputName\"" + LINE_END)
                    sb.append("Content-Type: text/plain; charset=UTF-8" + LINE_END)
                    sb.append("Content-Transfer-Encoding: 8bit" + LINE_END)
                    sb.append(LINE_END)
                    sb.append(inputValue)
                    sb.append(LINE_END)
                }
                // Opening the output stream starts the request, so every connection setting must
                // already be set above.
                val outputStream = DataOutputStream(conn.outputStream)
                openStream = outputStream
                outputStream.write(sb.toString().toByteArray(charset("UTF-8")))

                if (files != null)
                    // Map keys are ignored, so every file part is named picture. A null file
                    // writes filename "null", then FileInputStream throws and the catch path takes
                    // over.
                    for ((_, value) in files) {
                        var sb1 = headerTrue
                        sb1 += "Content-Disposition: form-data; name=\"picture\"; filename=\"" + value?.name + "\"" + LINE_END
                        sb1 += "Content-Type: application/octet-stream; charset=UTF-8" + LINE_END + LINE_END
                        outputStream.write(sb1.toByteArray(charset("UTF-8")))
                        // 必須開啟一個輸入流來從指定文件中讀取數據。
                        val fis = FileInputStream(value)
                        try {
                        val bufferOut = ByteArray(1024)
                        while (true) {
                            val bytes = fis.read(bufferOut)
                            if (bytes != -1) {
                                outputStream.write(bufferOut, 0, bytes)
                            } else {
                                break
                            }
                        }
                        } finally {
                            fis.close()
                        }
                        // The CRLF after the file bytes puts the next delimiter on its own line.
                        outputStream.write(LINE_END.toByteArray(charset("UTF-8")))
                    }
                // The delimiter with a trailing "--" ends the multipart body.
                outputStream.write(("$PREFIX$BOUNDARY$PREFIX$LINE_END").toByteArray(charset("UTF-8")))

                /**
                 * 获取响应码 200=成功
                 * 当响应成功时 获取响应流
                 */
                outputStream.flush()
                // Reading responseCode completes the request and waits for the status line.
                val res = conn.responseCode
                result = StringBuilder().let {
                    // Any status other than 200 yields an empty result, the same as a thrown
                    // exception.
                    if (res == 200) {
                        var ch: Int
                        val `is` = conn.inputStream
                        val buf = ByteArrayOutputStream()
                        do {
                            ch = `is`.read()
                            if (ch != -1) {
                                // Bytes are collected and decoded as UTF-8 once the reply ends.
                                buf.write(ch)
                            }
                        } while (ch != -1)
                        it.append(buf.toString("UTF-8"))
                        `is`.close()
                    }
                    // These lines close the stream and connection on the normal path, and the
                    // catch does the same when a step throws.
                    outputStream.close()
                    conn.disconnect()
                    it.toString()
                }
            } catch (e: Exception) {
                result = ""
                try {
                    openStream?.close()
                } catch (ignored: Exception) {
                }
                openConn?.disconnect()
            }
            // Reached after both the normal path and the exception path.
            resultListener?.onResult(result)
        }).start()
    }
}
