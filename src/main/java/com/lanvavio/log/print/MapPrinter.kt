/*
 * Formats a map as a header with its class's simple name and size, then one "[key -> value]" line
 * per entry in key-set order, and logs it through LogTool.
 */
package com.lanvavio.log.print

import com.lanvavio.log.core.LogLevel
import com.lanvavio.log.core.LogTool
import java.util.Locale

internal class MapPrinter : Printer() {
    override fun printConsole(
        @LogLevel level: String,
        tag: String,
        prefix: String?,
        obj: Any,
        element: StackTraceElement?
    ) {
        val simpleName: String = obj.javaClass.simpleName
        // Only the size is left as a format argument here, giving e.g. "HashMap size = 2{\n".
        val msg = "$simpleName size = %d{\n"
        val map: Map<*, *> = obj as Map<*, *>
        val keys: Set<*> = map.keys
        var logStrings = String.format(Locale.ENGLISH, msg, map.size)
        // Any exception while rendering entries ends the loop early; the lines built so far are
        // still logged, closed with "}".
        try {
            for (key in keys) {
                // Null keys or values are shown as "Object{object is null}" by objectToString.
                val value: Any? = map[key]
                logStrings += String.format(
                    "\t[%s -> %s]\n",
                    objectToString(prefix, key),
                    objectToString(prefix, value)
                )
            }
        } catch (e: Exception) {
        }
        LogTool.log(level, tag, LogTool.parseMessage("$logStrings}", element))
    }
}
