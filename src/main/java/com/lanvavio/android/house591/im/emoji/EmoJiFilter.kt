/*
 * Reports a string as containing emoji when any UTF-16 char falls outside an allowed set of
 * ranges. Surrogate halves (U+D800–U+DFFF) are outside that set, so any supplementary-plane
 * character makes the string match.
 */
package com.lanvavio.android.house591.im.emoji

object EmoJiFilter {
    private fun isEmoJiCharacter(codePoint: Char): Boolean {
        return if (codePoint == '\u0000' || codePoint == '\u0009' || codePoint == '\n' || codePoint == '\r') {
            true
        } else {
            ' ' <= codePoint && '\uD7FF' >= codePoint || '\uE000' <= codePoint && '\uFFFD' >= codePoint || 65536 <= codePoint.toInt() && 1114111 >= codePoint.toInt()
        }
    }

    fun containsEmoJi(source: String): Boolean {
        val len = source.length
        for (i in 0 until len) {
            if (!isEmoJiCharacter(source[i])) {
                return true
            }
        }
        return false
    }
}
