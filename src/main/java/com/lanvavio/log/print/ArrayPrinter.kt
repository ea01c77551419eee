/*
 * Formats an object array as a header with its class's simple name and length, then one indexed
 * line per element rendered by objectToString, and logs the text through LogTool.
 */
package com.lanvavio.log.print

import com.lanvavio.log.core.LogLevel
import com.lanvavio.log.core.LogTool
import java.util.Locale

internal class ArrayPrinter : Printer() {
    override fun printConsole(
        @LogLevel level: String,
        tag: String,
        prefix: String?,
        obj: Any,
        element: StackTraceElement?
    ) {
        val simpleName: String = obj.javaClass.simpleName
        val os: Array<*> = obj as Array<*>
        val sb = StringBuffer(String.format(Locale.ENGLISH, "%s size = %d [\n", simpleName, os.size))
        // Every element line ends in " ,\n", the last one included; e.g. ["a","b"] gives "String[]
        // size = 2 [\n\t[0] : a ,\n\t[1] : b ,\n]".
        for (i in os.indices) {
            sb.append(
                "\t["
                        + i
                        + "] : "
                        + objectToString(prefix, os[i])
                        + " ,\n")
        }
        LogTool.log(level, tag, LogTool.parseMessage("$sb]", element))
    }
}
