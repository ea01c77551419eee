package com.lanvavio.android.house591.ui;

import android.view.View;
import android.widget.TextView;

/**
 * 房貸試算選項列表的一行：把選中的文字寫進目標 TextView，並關閉對話框。
 * 選的是貸款年限時，同時更新總月數（多段利率的上限）。
 */
public class OptionClickListener implements View.OnClickListener {
    private final CalcLoanActivity.OptionAdapter adapter;

    public OptionClickListener(CalcLoanActivity.OptionAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        String text = ((TextView) v).getText().toString().trim();
        adapter.target.setText(text);
        CalcLoanActivity activity = (CalcLoanActivity) adapter.target.getContext();
        if (adapter.target == activity.tv_loan_year && text.endsWith("年")) {
            try {
                activity.totalMonth = Integer.parseInt(text.replace("年", "")) * 12;
            } catch (NumberFormatException ignored) {
            }
        }
        if (adapter.dialog != null && adapter.dialog.isShowing()) {
            adapter.dialog.dismiss();
        }
    }
}
