/*
 * Click listener that dismisses the dialog it was built with, whatever view was clicked.
 */
package com.lanvavio.android.rent.housenew.house

import android.app.Dialog
import android.view.View

internal class NewRentHouseActivitySubDialogDismissListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }

}
