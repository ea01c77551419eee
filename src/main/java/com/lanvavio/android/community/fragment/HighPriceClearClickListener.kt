/*
 * The click handler writes through the Ref boxes it is given, so the caller's own text and list
 * are reset rather than copies of them.
 */
package com.lanvavio.android.community.fragment

import android.view.View
import androidx.appcompat.app.AlertDialog
import kotlin.jvm.internal.Ref

// Resets the entered text and selections, then closes the dialog
class HighPriceClearClickListener(
    private val textRef: Ref.ObjectRef<String>,
    private val selectedRef: Ref.ObjectRef<out ArrayList<*>>,
    private val dialog: AlertDialog
) : View.OnClickListener {
    override fun onClick(view: View?) {
        textRef.element = ""
        // The list is emptied in place, so it stays the same object.
        selectedRef.element.clear()
        dialog.dismiss()
    }
}
