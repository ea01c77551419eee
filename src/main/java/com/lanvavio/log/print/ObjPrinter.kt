/*
 * Logs a single object as the text objectToString makes, which expands objects still using the
 * default toString into their declared fields.
 */
package com.lanvavio.log.print

import com.lanvavio.log.core.LogLevel
import com.lanvavio.log.core.LogTool

internal class ObjPrinter : Printer() {
    override fun printConsole(
        @LogLevel level: String,
        tag: String,
        prefix: String?,
        obj: Any,
        element: StackTraceElement?
    ) {
        LogTool.log(level, tag, LogTool.parseMessage(objectToString(prefix, obj), element))
    }
}
