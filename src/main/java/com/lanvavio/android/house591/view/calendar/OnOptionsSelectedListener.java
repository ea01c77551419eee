package com.lanvavio.android.house591.view.calendar;

/**
 * 聯動選擇器的選擇結果: 每一列的位置和數據 (沒有的列為 -1 和 null).
 */
public interface OnOptionsSelectedListener<T> {
    void onOptionsSelected(int options1, T opt1Data, int options2, T opt2Data, int options3, T opt3Data);
}
