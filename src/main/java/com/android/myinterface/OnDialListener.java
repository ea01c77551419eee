/*
 * Callback that receives the phone number text the user tapped to dial.
 */
package com.android.myinterface;

/**
 * 打电话回调
 */
public interface OnDialListener {

    public void onDialClicked(String phone);

}
