package com.lanvavio.android.house591.ui;

import com.google.gson.Gson;
import com.lanvavio.android.house591.entity.LoanBean;
import com.lanvavio.android.house591.interfaces.CommonResultCallBack;
import com.lanvavio.android.house591.widget.ToastUtil;

import org.json.JSONObject;

/**
 * 房貸試算（loanCompute）的回應：status 為 1 時把 data 轉成 LoanBean 交給 paserJson() 顯示，否則提示 msg。
 */
public class LoanComputeCallback extends CommonResultCallBack {
    private final CalcLoanActivity activity;

    public LoanComputeCallback(CalcLoanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        if (activity.isFinishing()) {
            return;
        }
        try {
            JSONObject json = new JSONObject(result);
            if ("1".equals(json.optString("status"))) {
                JSONObject data = json.optJSONObject("data");
                LoanBean bean = new Gson().fromJson(data == null ? "{}" : data.toString(), LoanBean.class);
                activity.paserJson(bean);
            } else {
                String msg = json.optString("msg");
                ToastUtil.show(activity, msg.isEmpty() ? "試算失敗，請稍後再試" : msg);
            }
        } catch (Exception e) {
            ToastUtil.show(activity, "試算失敗，請稍後再試");
        }
    }

    @Override
    public void onFailed() {
        if (!activity.isFinishing()) {
            ToastUtil.show(activity, "試算失敗，請稍後再試");
        }
    }
}
