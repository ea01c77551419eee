/*
 * Receives tag clicks while FlowTagLayout is in its no-check mode.
 */
package com.lanvavio.android.community.tag;

import android.view.View;

public interface OnTagClickListener {
    void onItemClick(FlowTagLayout parent, View view, int position);
}
