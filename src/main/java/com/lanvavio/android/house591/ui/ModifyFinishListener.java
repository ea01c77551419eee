package com.lanvavio.android.house591.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvavio.android.house591.widget.ToastUtil;

/**
 * 修改某一段利率的「完成」：利率寫回 rateText（加 %），依選中的時長算出該段的起訖月份寫回 timeText，
 * 並更新該段的結束月份（firstMonth / secondMonth / thirdMonth）。
 */
public class ModifyFinishListener implements View.OnClickListener {
    private final CalcLoanActivity activity;
    private final EditText etRate;
    private final TextView rateText;
    private final String unit;
    private final TextView timeText;
    private final Dialog dialog;

    public ModifyFinishListener(CalcLoanActivity activity, EditText etRate, TextView rateText, String unit,
                                TextView timeText, Dialog dialog) {
        this.activity = activity;
        this.etRate = etRate;
        this.rateText = rateText;
        this.unit = unit;
        this.timeText = timeText;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String rate = etRate.getText().toString().trim();
        if (TextUtils.isEmpty(rate) || rate.equals(".")) {
            ToastUtil.show(activity, "請輸入正確的利率!");
            return;
        }
        // 時長：「N月」或「N年」
        String pick = activity.pickMonth == null ? "" : activity.pickMonth.trim();
        int months;
        try {
            if (pick.endsWith("年")) {
                months = Integer.parseInt(pick.replace("年", "")) * 12;
            } else {
                months = Integer.parseInt(pick.replace("月", ""));
            }
        } catch (NumberFormatException e) {
            months = 12;
        }
        int start;
        if ("第二階段".equals(unit)) {
            start = activity.firstMonth + 1;
        } else if ("第三階段".equals(unit)) {
            start = activity.secondMonth + 1;
        } else {
            start = 1;
        }
        int end = Math.min(start + months - 1, activity.totalMonth);
        if (end < start) {
            ToastUtil.show(activity, "總時間和貸款年限相等，請修改！");
            return;
        }
        if ("第二階段".equals(unit)) {
            activity.secondMonth = end;
        } else if ("第三階段".equals(unit)) {
            activity.thirdMonth = end;
        } else {
            activity.firstMonth = end;
        }
        rateText.setText(rate + "%");
        timeText.setText(start + "月-" + end + "月(" + (end - start + 1) + "個月)");

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(etRate.getWindowToken(), 0);
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
