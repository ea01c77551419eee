package com.lanvavio.plugin.share

/**
 * 讓 plugin 做回傳結果
 *
 * json map structure
 * {
 *     "type": ["share_fb", "share_instagram"],
 *     "result": ["error", "success", "cancel"]
 * }
 */
interface TWShareServiceDelegate {
    /**
     * Receives the JSON string from commDelegateCallback; type and result each take one of the
     * listed values.
     */
    fun callbackResult(json: String)
}
