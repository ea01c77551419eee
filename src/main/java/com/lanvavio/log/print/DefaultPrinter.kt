/*
 * Logs a message that is already a String, passing it with the caller's stack element through
 * LogTool.parseMessage without further formatting.
 */
package com.lanvavio.log.print

import com.lanvavio.log.core.LogLevel
import com.lanvavio.log.core.LogTool

internal class DefaultPrinter : Printer() {
    override fun printConsole(@LogLevel level: String, tag: String, prefix: String?, obj: Any, element: StackTraceElement?) {
        LogTool.log(level, tag, LogTool.parseMessage(obj as String, element))
    }
}
