/*
 * Formats a collection as a header with its class's simple name and size, then one indexed line
 * per element in iteration order, and logs it through LogTool.
 */
package com.lanvavio.log.print

import com.lanvavio.log.core.LogLevel
import com.lanvavio.log.core.LogTool
import java.util.Locale

internal class CollectionPrinter : Printer() {
    override fun printConsole(
        @LogLevel level: String,
        tag: String,
        prefix: String?,
        obj: Any,
        element: StackTraceElement?
    ) {
        val simpleName: String = obj.javaClass.simpleName
        val collection: Collection<*> = obj as Collection<*>
        var msg = String.format(Locale.ENGLISH, "%s size = %d [\n", simpleName, collection.size)
        if (!collection.isEmpty()) {
            // i is counted by hand because a Collection has no index; it also picks the separator,
            // so only the last element lacks a comma, e.g. "\t[0]:a,\n\t[1]:b\n".
            var i = 0
            for (o in collection) {
                msg += String.format(
                    Locale.ENGLISH, "\t[%d]:%s%s", i, objectToString(prefix, o),
                    if (i < collection.size - 1) ",\n" else "\n"
                )
                i++
            }
        }
        LogTool.log(level, tag, LogTool.parseMessage("$msg]", element))
    }
}
