/*
 * Receives ascending selected positions after each click in single or multi mode.
 */
package com.lanvavio.android.community.tag;

import java.util.List;

public interface OnTagSelectListener {
    void onItemSelect(FlowTagLayout parent, List<Integer> selectedList);
}
