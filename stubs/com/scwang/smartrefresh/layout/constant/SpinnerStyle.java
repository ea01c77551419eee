/*
 * Stand-in for SmartRefreshLayout 1.x's SpinnerStyle (not served by any registry): how a header moves; Translate
 * slides it in with the content.
 */
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate
}
