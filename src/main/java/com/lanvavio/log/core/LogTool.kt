package com.lanvavio.log.core

import android.util.Log

/**
 * Writes one formatted record to logcat at the Android level matching the ALog level.
 */
internal object LogTool {
    /**
     * logcat drops the rest of a line longer than about 4000 characters, so longer messages go out
     * in chunks of this size.
     */
    private const val MAX_LENGTH = 3000

    /**
     * Prefixes the message with where the log call was made, e.g. "(MainActivity.kt:42)#onCreate: msg",
     * which Android Studio turns into a link.
     */
    fun parseMessage(message: String, element: StackTraceElement?): String {
        if (element == null) {
            return message
        }
        return "(${element.fileName}:${element.lineNumber})#${element.methodName}: $message"
    }

    fun log(@LogLevel level: String, tag: String, message: String) {
        var index = 0
        do {
            val end = minOf(message.length, index + MAX_LENGTH)
            val part = message.substring(index, end)
            when (level) {
                VERBOSE -> Log.v(tag, part)
                DEBUG, JSON, OBJ -> Log.d(tag, part)
                INFO -> Log.i(tag, part)
                WARN -> Log.w(tag, part)
                ERROR -> Log.e(tag, part)
                else -> Log.d(tag, part)
            }
            index = end
        } while (index < message.length)
    }
}
