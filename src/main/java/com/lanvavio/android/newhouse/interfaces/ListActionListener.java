/*
 * Single no-argument callback signalling that a list has scrolled to its bottom.
 */
package com.lanvavio.android.newhouse.interfaces;

public interface ListActionListener {
    public void onListScrollToBottom();
}
