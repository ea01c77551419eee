/*
 * Lets an adapter tell FlowTagLayout which positions start out selected.
 */
package com.lanvavio.android.community.tag;

public interface OnInitSelectedPosition {
    boolean isSelectedPosition(int position);
}
