/*
 * Zero-argument callback that resets the given behavior request, then records the current
 * wall-clock milliseconds as the activity's new start time.
 */
package com.lanvavio.android.newhouse.plus.detail

import com.lanvavio.android.rent.detail.BehaviorRequest
import kotlin.jvm.internal.Lambda

/**
 * 重置行为请求并重新记录开始时间
 */
internal class BehaviorResetCallback(
        private val request: BehaviorRequest,
        private val activity: NewHouseDetailPlusActivity
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        invoke2()
    }

    fun invoke2() {
        request.reset()
        activity.startTime = System.currentTimeMillis()
    }

}
