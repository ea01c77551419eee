/*
 * Resets the behavior request, then stamps the activity's startTime with the current wall-clock
 * milliseconds.
 */
package com.lanvavio.android.rent.detail

internal class BehaviorResetCallback(private val request: BehaviorRequest, private val activity: RentDetailActivity) : Function0<Unit> {
	override fun invoke() {
		request.reset()
		activity.startTime = System.currentTimeMillis()
	}

}
