/*
 * Base for the printers PrinterManager hands out: each subclass implements printConsole for one
 * message kind, and objectToString gives the shared rendering of single values, using reflection
 * when a class has no toString of its own.
 */
package com.lanvavio.log.print

import com.lanvavio.log.core.LogLevel
import java.lang.reflect.Field

internal abstract class Printer {
    /**
     * Compared case-insensitively with the field's type name, so primitives and String print their
     * values while boxed types such as java.lang.Integer print as "Object".
     */
    private val PRINTER_TYPES = arrayOf("int", "java.lang.String", "boolean", "char", "float", "double", "long", "short", "byte")

    abstract fun printConsole(@LogLevel level: String, tag: String, prefix: String?, obj: Any, element: StackTraceElement?)

    /**
     * Objects still using the default toString() are rendered field by field;
     * only simple-typed field values are shown, others appear as "Object".
     */
    fun objectToString(prefix: String?, obj: Any?): String {
        if (obj != null) {
            var result: String = obj.toString()
            // The inherited Object.toString yields the class name, "@" and a hash, so this prefix
            // marks objects lacking their own toString.
            if (result.startsWith(obj.javaClass.name + "@")) {
                val stringBuilder: StringBuilder = StringBuilder(prefix + obj.javaClass.simpleName + "{")
                // declaredFields holds only this class's own fields; e.g. x: Int = 1, name:
                // String? = null, list: List give "x=1, name=null, list=Object, " before closing.
                for (field: Field in obj.javaClass.declaredFields) {
                    // Lets private fields be read; if access still fails, the catch below logs the
                    // exception text as the value.
                    field.isAccessible = true
                    var isPrimitiveType = false
                    for (type: String in PRINTER_TYPES) {
                        if (field.type.name.equals(type, ignoreCase = true)) {
                            isPrimitiveType = true
                            var valueString = "null"
                            try {
                                if (field.get(obj) != null) {
                                    valueString = field.get(obj).toString()
                                }
                            } catch (e: IllegalAccessException) {
                                valueString = e.toString()
                            }
                            stringBuilder.append(String.format("%s=%s, ", field.name, valueString))
                        }
                    }
                    if (!isPrimitiveType) {
                        stringBuilder.append(String.format("%s=%s, ", field.name, "Object"))
                    }
                }
                // Swaps the last ", " comma for "}" and leaves a trailing space, giving "A{x=1,
                // y=2} ". With no fields the "{" is closed, giving "A{} ".
                result = if (stringBuilder.endsWith("{")) {
                    stringBuilder.replace(stringBuilder.length - 1, stringBuilder.length, "} ").toString()
                } else {
                    stringBuilder.replace(stringBuilder.length - 2, stringBuilder.length - 1, "}").toString()
                }
            }
            return result
        }
        return "Object{object is null}"
    }
}
