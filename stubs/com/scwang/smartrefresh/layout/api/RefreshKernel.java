/*
 * Stand-in for SmartRefreshLayout 1.x's RefreshKernel (not served by any registry): the layout's side handed to a
 * header when it is set up.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
    RefreshLayout getRefreshLayout();
}
