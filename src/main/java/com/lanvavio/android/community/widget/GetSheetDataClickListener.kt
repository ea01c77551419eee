package com.lanvavio.android.community.widget

import android.view.View

/**
 * Shared singleton listener; every view given it gets a click that is consumed with no effect.
 */
object GetSheetDataClickListener : View.OnClickListener {
    // Consumes the click without any action
    override fun onClick(view: View) {
    }
}
