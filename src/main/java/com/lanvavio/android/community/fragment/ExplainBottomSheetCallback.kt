/*
 * Closes the explain bottom-sheet dialog once its sheet reaches the collapsed or hidden state;
 * slide progress is ignored, and a null dialog is skipped.
 */
package com.lanvavio.android.community.fragment

import android.view.View
import com.lanvavio.android.house591.widget.StrongBottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetBehavior

class ExplainBottomSheetCallback(private val dialog: StrongBottomSheetDialog?) :
    BottomSheetBehavior.BottomSheetCallback() {

    override fun onSlide(bottomSheet: View, slideOffset: Float) {

    }

    override fun onStateChanged(bottomSheet: View, newState: Int) {
        if (newState == BottomSheetBehavior.STATE_COLLAPSED || newState == BottomSheetBehavior.STATE_HIDDEN) {
            dialog?.dismiss()
        }
    }
}
