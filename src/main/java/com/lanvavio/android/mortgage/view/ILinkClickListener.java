/*
 * Callback for a link tap; returning true skips the link's own click.
 */
package com.lanvavio.android.mortgage.view;

public interface ILinkClickListener {
    boolean onLinkClick(String url);
}
