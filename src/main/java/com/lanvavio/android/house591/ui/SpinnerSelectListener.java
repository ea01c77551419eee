package com.lanvavio.android.house591.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * 檢舉頁的公司下拉選單：記下選中的序號；選「其它公司」（最後一項）時顯示公司名稱輸入框。
 */
public class SpinnerSelectListener implements AdapterView.OnItemSelectedListener {
    private final ReportAgentActivity activity;

    public SpinnerSelectListener(ReportAgentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.companyIndex = position;
        activity.isCompanyOther = position == parent.getCount() - 1;
        activity.companyEdit.setVisibility(activity.isCompanyOther ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
