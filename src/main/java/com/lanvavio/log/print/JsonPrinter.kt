/*
 * Re-indents JSON text with four spaces per level using org.json before logging it, choosing
 * object or array parsing from the first character.
 */
package com.lanvavio.log.print

import com.lanvavio.log.core.LogLevel
import com.lanvavio.log.core.LogTool
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal class JsonPrinter : Printer() {
    override fun printConsole(
        @LogLevel level: String,
        tag: String,
        prefix: String?,
        obj: Any,
        element: StackTraceElement?
    ) {
        var s: String = obj as String
        // s is replaced only after a successful parse, so when JSONException is thrown the
        // original text is logged as given.
        try {
            // Text starting with any other character, leading whitespace included, is logged
            // unchanged.
            when {
                s.startsWith("{") -> {
                    val jsonObject: JSONObject = JSONObject(s)
                    s = jsonObject.toString(4)
                }

                s.startsWith("[") -> {
                    val jsonArray: JSONArray = JSONArray(s)
                    s = jsonArray.toString(4)
                }
            }
        } catch (e: JSONException) {
        }
        LogTool.log(level, tag, LogTool.parseMessage(s, element))
    }
}
