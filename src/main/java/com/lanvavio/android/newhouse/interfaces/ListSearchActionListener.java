/*
 * Callbacks for picking a search filter item and closing the popup.
 */
package com.lanvavio.android.newhouse.interfaces;

public interface ListSearchActionListener {

    void onItemClickListener(int itemClickType, String[] keys, String[] values, String typeName, boolean isAllType);


    void closePopwindow();
}
