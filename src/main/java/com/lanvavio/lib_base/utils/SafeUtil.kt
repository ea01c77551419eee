/*
 * Turns strings into numbers and runs blocks so that no Exception escapes, using fixed fallbacks
 * instead.
 */
package com.lanvavio.lib_base.utils

object SafeUtil {

    fun stringToDouble(str: String?): Double {
        return try {
            return if (str.isNullOrEmpty()) {
                0.0
            } else {
                str.toDouble()
            }
        } catch (e: Exception) {
            0.0
        }
    }


    fun stringToInt(str: String?): Int {
        return try {
            // Null, empty or unparsable input such as "12.5" gives -1, the same as a parsed -1.
            return if (str.isNullOrEmpty()) {
                -1
            } else {
                str.toInt()
            }
        } catch (e: Exception) {
            -1
        }
    }


    fun safeForTry(function: () -> Unit) {
        try {
            // Any Exception is dropped silently; Errors still propagate.
            function.invoke()
        } catch (e: Exception) {
        }
    }

}
