/*
 * Wraps the platform date picker dialog with the same two constructors, changing only the window
 * setup on creation.
 */
package com.lanvavio.android.house591.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

/**
 * 日期选择对话框
 */
public class DatePickerDialog extends android.app.DatePickerDialog {

    public DatePickerDialog(Context context, OnDateSetListener listener,
                            int year, int monthOfYear, int dayOfMonth) {
        super(context, listener, year, monthOfYear, dayOfMonth);
    }

    public DatePickerDialog(Context context, int themeResId,
                            OnDateSetListener listener, int year, int monthOfYear,
                            int dayOfMonth) {
        super(context, themeResId, listener, year, monthOfYear, dayOfMonth);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the dialog window first appears; it is set after
        // super.onCreate has built the window.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }
}
