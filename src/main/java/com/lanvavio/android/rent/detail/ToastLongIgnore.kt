/*
 * Takes a nullable Long value and does nothing with it.
 */
package com.lanvavio.android.rent.detail

internal object ToastLongIgnore: Function1<Long?, Unit> {
	override fun invoke(l: Long?) {

	}

}
