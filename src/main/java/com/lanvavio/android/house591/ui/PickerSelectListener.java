package com.lanvavio.android.house591.ui;

import com.lanvavio.android.house591.widget.PickerView;

/**
 * 利率階段時長滾輪：記下選中的時長（如「2月」），完成時由 ModifyFinishListener 使用。
 */
public class PickerSelectListener implements PickerView.onSelectListener {
    private final CalcLoanActivity activity;

    public PickerSelectListener(CalcLoanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(String text) {
        activity.pickMonth = text;
    }
}
