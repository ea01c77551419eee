/*
 * Cancels the given dialog whenever the view it is attached to is clicked.
 */
package com.lanvavio.android.video

import android.view.View
import com.android.dialog.CustomDialog

internal class CancelClickListener(private val dialog: CustomDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.cancel()
    }
}
