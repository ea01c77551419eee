/*
 * Chooses the Printer for a log call: JSON goes to the JSON printer, OBJ dispatches on the
 * message's runtime type, and any other level gets the default string printer.
 */
package com.lanvavio.log.print

import com.lanvavio.log.core.JSON
import com.lanvavio.log.core.LogLevel
import com.lanvavio.log.core.OBJ

internal class PrinterManager private constructor() {
    private val defaultPrinter = DefaultPrinter()
    private val arrayPrinter = ArrayPrinter()
    private val collectionPrinter = CollectionPrinter()
    private val jsonPrinter = JsonPrinter()
    private val mapPrinter = MapPrinter()
    private val objPrinter = ObjPrinter()

    fun getPrinter(@LogLevel level: String, message: Any?): Printer {
        return when (level) {
            JSON -> jsonPrinter

            OBJ -> {
                // Tried in order; null and anything else, including primitive arrays like
                // IntArray, fall to objPrinter.
                when (message) {
                    is Collection<*> -> collectionPrinter
                    is Map<*, *> -> mapPrinter
                    is Array<*> -> arrayPrinter
                    else -> objPrinter
                }
            }

            else -> defaultPrinter
        }
    }

    companion object {
        /**
         * Built once on first access under a lock, so all callers share these printers.
         */
        val instance: PrinterManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { PrinterManager() }
    }
}
