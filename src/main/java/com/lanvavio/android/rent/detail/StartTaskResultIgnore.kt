/*
 * Takes a nullable string result and does nothing with it.
 */
package com.lanvavio.android.rent.detail

internal object StartTaskResultIgnore: Function1<String?, Unit> {
	override fun invoke(result: String?) {

	}

}
