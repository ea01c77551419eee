/*
 * Dismisses the held dialog, rather than cancelling it, each time the attached view is clicked.
 */
package com.lanvavio.android.newhouse.view.manager

import android.app.Dialog
import android.view.View

class SubDialogClickListener(private val dialog: Dialog) : View.OnClickListener {

    override fun onClick(view: View?) {
        dialog.dismiss()
    }

}
