/*
 * Click listener that cancels the given dialog when its bound view is tapped.
 */
package com.lanvavio.android.video

import android.view.View
import com.android.dialog.CustomDialog

internal class ComitDeleteClickListener(private val mDialog: CustomDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        mDialog.cancel()
    }
}
