/*
 * Hooks a filter panel gets when its menu is shown or hidden.
 */
package com.lanvavio.android.house591.view.expandtab;

public interface ViewBaseAction {

    void showMenu();

    void hideMenu();
}
