package com.lanvavio.lib_network.utils

/**
 * 日志里的 JSON：还原 \uXXXX 转义，并按层级缩进
 */
object JsonPrintUtil {

    /**
     * 把 \uXXXX 转义还原成字符
     */
    @JvmStatic
    fun decodeUnicode(text: String): String {
        val sb = StringBuilder(text.length)
        var i = 0
        while (i < text.length) {
            val c = text[i]
            if (c == '\\' && i + 5 < text.length && text[i + 1] == 'u') {
                val hex = text.substring(i + 2, i + 6)
                val code = hex.toIntOrNull(16)
                if (code != null) {
                    sb.append(code.toChar())
                    i += 6
                    continue
                }
            }
            sb.append(c)
            i++
        }
        return sb.toString()
    }

    /**
     * 每个 { [ 后换行并增加一级缩进（4 个空格），, 后换行，} ] 前减少缩进；引号内的字符不处理
     */
    @JvmStatic
    fun formatJson(json: String): String {
        val sb = StringBuilder()
        var indent = 0
        var inString = false
        var i = 0
        while (i < json.length) {
            val c = json[i]
            if (inString) {
                sb.append(c)
                if (c == '\\' && i + 1 < json.length) {
                    sb.append(json[i + 1])
                    i++
                } else if (c == '"') {
                    inString = false
                }
            } else {
                when (c) {
                    '"' -> {
                        inString = true
                        sb.append(c)
                    }
                    '{', '[' -> {
                        sb.append(c).append('\n')
                        indent++
                        appendIndent(sb, indent)
                    }
                    '}', ']' -> {
                        sb.append('\n')
                        indent--
                        appendIndent(sb, indent)
                        sb.append(c)
                    }
                    ',' -> {
                        sb.append(c).append('\n')
                        appendIndent(sb, indent)
                    }
                    else -> sb.append(c)
                }
            }
            i++
        }
        return sb.toString()
    }

    private fun appendIndent(sb: StringBuilder, indent: Int) {
        for (i in 0 until indent) {
            sb.append("    ")
        }
    }
}
