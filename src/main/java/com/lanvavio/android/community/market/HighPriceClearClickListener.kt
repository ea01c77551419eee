/*
 * On click, empties the text and list held in the shared mutable references and closes the dialog;
 * list.element must be non-null or the !! throws.
 */
package com.lanvavio.android.community.market

import android.view.View

import androidx.appcompat.app.AlertDialog

import kotlin.jvm.internal.Ref

internal class HighPriceClearClickListener(
    private val text: Ref.ObjectRef<String>,
    private val list: Ref.ObjectRef<ArrayList<Any>>,
    private val dialog: AlertDialog
) : View.OnClickListener {
    override fun onClick(v: View) {
        text.element = ""
        list.element!!.clear()
        dialog.dismiss()
    }

}
