package com.lanvavio.android.house591.view.calendar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 日期選擇器的基類: 選擇結果通過 OnDateSelectedListener 回調.
 */
public abstract class BaseDatePickerView extends PickerStyle {
    protected OnDateSelectedListener mOnDateSelectedListener;

    public BaseDatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        mOnDateSelectedListener = listener;
    }
}
