/*
 * Click listener that dismisses the dialog it was given, doing nothing when that dialog is null.
 */
package com.lanvavio.android.mortgage.ui

import android.app.Dialog
import android.view.View

internal class DismissDialogClickListener //声明一个属性对象dialog
    (private val dialog: Dialog?) : View.OnClickListener {

    override fun onClick(v: View) {
        dialog?.dismiss()
    }
}
