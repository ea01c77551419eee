/*
 * Dismisses the given explain dialog on click, doing nothing when the dialog is null.
 */
package com.lanvavio.android.community.fragment

import android.view.View
import com.lanvavio.android.house591.widget.StrongBottomSheetDialog

class ExplainDialogClickListener(private var dialog: StrongBottomSheetDialog?) :
    View.OnClickListener {

    override fun onClick(v: View) {
        if (dialog != null) dialog!!.dismiss()
    }
}
