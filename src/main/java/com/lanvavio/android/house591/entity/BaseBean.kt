/*
 * Base reply model whose success() is true only when status equals 1.
 */
package com.lanvavio.android.house591.entity

open class BaseBean(
    open val msg: String,
    open val status: Int
) {
    /**
     * Any status other than 1, including 0 or negative codes, counts as failure.
     */
    fun success(): Boolean {
        return status == 1
    }
}
