package com.lanvavio.log

import com.lanvavio.log.core.DEBUG
import com.lanvavio.log.core.ERROR
import com.lanvavio.log.core.LogLevel
import com.lanvavio.log.core.OBJ
import com.lanvavio.log.core.VERBOSE
import com.lanvavio.log.print.PrinterManager

/**
 * Log facade: plain messages go to logcat with the caller's file and line in front; obj() prints
 * objects, collections, maps and arrays field by field.
 */
object ALog {
    private const val DEFAULT_TAG = "ALog"

    /**
     * Switch for all output; the app may turn it off for release builds.
     */
    @JvmStatic
    var isDebug = true

    @JvmStatic
    fun v(msg: Any?) = print(VERBOSE, DEFAULT_TAG, null, msg.toString())

    @JvmStatic
    fun v(tag: String?, msg: Any?) = print(VERBOSE, tag, null, msg.toString())

    @JvmStatic
    fun d(msg: Any?) = print(DEBUG, DEFAULT_TAG, null, msg.toString())

    @JvmStatic
    fun d(tag: String?, msg: Any?) = print(DEBUG, tag, null, msg.toString())

    @JvmStatic
    fun e(msg: Any?) = print(ERROR, DEFAULT_TAG, null, msg.toString())

    @JvmStatic
    fun e(tag: String?, msg: Any?) = print(ERROR, tag, null, msg.toString())

    /**
     * Prints an object by its type: a collection, map or array element by element, any other
     * object field by field (or through its own toString when it has one).
     */
    @JvmStatic
    fun obj(obj: Any?) = print(OBJ, DEFAULT_TAG, null, obj)

    @JvmStatic
    fun obj(prefix: String?, obj: Any?) = print(OBJ, DEFAULT_TAG, prefix, obj)

    @JvmStatic
    fun obj(tag: String?, prefix: String?, obj: Any?) = print(OBJ, tag, prefix, obj)

    private fun print(@LogLevel level: String, tag: String?, prefix: String?, message: Any?) {
        if (!isDebug) {
            return
        }
        val realTag = if (tag.isNullOrEmpty()) DEFAULT_TAG else tag
        PrinterManager.instance.getPrinter(level, message)
            .printConsole(level, realTag, prefix, message ?: "null", callerElement())
    }

    /**
     * The first stack frame outside this class, i.e. the line that called ALog.
     */
    private fun callerElement(): StackTraceElement? {
        val trace = Throwable().stackTrace
        for (element in trace) {
            if (element.className != ALog::class.java.name) {
                return element
            }
        }
        return null
    }
}
