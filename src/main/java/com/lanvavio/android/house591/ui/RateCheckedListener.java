package com.lanvavio.android.house591.ui;

import android.view.View;
import android.widget.RadioGroup;

/**
 * 利率模式切換：第一項是單一利率，第二項是多段利率。
 * 多段利率加本金平均時不顯示寬限期（與 bt_benjin 的處理相同）。
 */
public class RateCheckedListener implements RadioGroup.OnCheckedChangeListener {
    private final CalcLoanActivity activity;

    public RateCheckedListener(CalcLoanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        View checked = group.findViewById(checkedId);
        boolean isNormal = group.indexOfChild(checked) <= 0;
        activity.isNormalRate = isNormal;
        activity.ll_one_rate.setVisibility(isNormal ? View.VISIBLE : View.GONE);
        activity.ll_muti_rate.setVisibility(isNormal ? View.GONE : View.VISIBLE);
        if (!isNormal && !activity.isBenxi) {
            activity.ll_loan_month.setVisibility(View.GONE);
            activity.v_line_loan.setVisibility(View.GONE);
            activity.ll_fill.setVisibility(View.VISIBLE);
        } else {
            activity.ll_loan_month.setVisibility(View.VISIBLE);
            activity.v_line_loan.setVisibility(View.VISIBLE);
            activity.ll_fill.setVisibility(View.GONE);
        }
    }
}
