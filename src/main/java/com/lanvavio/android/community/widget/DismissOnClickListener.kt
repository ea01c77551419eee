/*
 * A click listener dismisses the dialog it holds, which must be non-null by the time a click
 * arrives.
 */
package com.lanvavio.android.community.widget

import android.app.Dialog
import android.view.View

/**
 * dismiss onclick listener
 */
internal class DismissOnClickListener : View.OnClickListener {

    var dialog: Dialog? = null

    constructor(dialog: Dialog?) {
        this.dialog = dialog
    }

    override fun onClick(v: View) {
        dialog!!.dismiss()
    }
}
