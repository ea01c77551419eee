package com.lanvavio.android.house591.view.calendar;

import java.util.Date;

/**
 * 日期選擇器的選擇結果; 民國年模式時 year 為民國年.
 */
public interface OnDateSelectedListener {
    void onDateSelected(BaseDatePickerView datePicker, int year, int month, int day, Date date);
}
