/*
 * Logs a Throwable's message at verbose level, with fallback text when it is null.
 */
package com.lanvavio.android.rent.detail

import com.lanvavio.log.ALog

internal object LogErrorHandler: Function1<Throwable, Unit>  {
	override fun invoke(e: Throwable) {
		ALog.v("snamon", e.message ?: "throwable is null ." )
	}

}
