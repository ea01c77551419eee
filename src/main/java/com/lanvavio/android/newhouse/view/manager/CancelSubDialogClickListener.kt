/*
 * Closes the given dialog through its cancel() call whenever the attached view is clicked.
 */
package com.lanvavio.android.newhouse.view.manager

import android.view.View
import com.android.dialog.CustomDialog

class CancelSubDialogClickListener(private val dialog: CustomDialog) : View.OnClickListener {

    override fun onClick(view: View?) {
        dialog.cancel()
    }

}
