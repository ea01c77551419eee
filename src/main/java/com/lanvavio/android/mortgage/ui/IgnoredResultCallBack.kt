/*
 * Result callback whose success handler ignores the returned string.
 */
package com.lanvavio.android.mortgage.ui

import com.lanvavio.android.house591.interfaces.CommonResultCallBack

class IgnoredResultCallBack : CommonResultCallBack() {
    override fun onSuccess(result: String?) {
    }
}
