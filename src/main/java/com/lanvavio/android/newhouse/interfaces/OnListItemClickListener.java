/*
 * Callback reporting which sort item, by index, the user picked.
 */
package com.lanvavio.android.newhouse.interfaces;

public interface OnListItemClickListener {
    void onSortItemClickListener(int itemNum);
}
