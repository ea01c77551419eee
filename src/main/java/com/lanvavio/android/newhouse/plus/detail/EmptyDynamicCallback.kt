/*
 * Shared no-op zero-argument callback; calling it has no effect and returns Unit.
 */
package com.lanvavio.android.newhouse.plus.detail

import kotlin.jvm.internal.Lambda

/**
 * 空回调
 */
internal object EmptyDynamicCallback : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        invoke2()
    }

    fun invoke2() {
    }

}
