package com.lanvavio.android.house591.ui;

import com.lanvavio.android.house591.interfaces.CommonResultCallBack;
import com.lanvavio.android.house591.widget.ToastUtil;

import org.json.JSONObject;

/**
 * 物件詳情（HOUSE_DETAIL）的回應：把最新資料套到詳情頁。
 */
public class HouseDetailCallback extends CommonResultCallBack {
    private final HouseDetailNewActivity activity;

    public HouseDetailCallback(HouseDetailNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        if (activity.isFinishing()) {
            return;
        }
        try {
            HouseDetailNewActivity.applyDetailFor(activity, new JSONObject(result));
        } catch (Exception e) {
            ToastUtil.show(activity, "獲取物件資料失敗！");
        }
    }

    @Override
    public void onFailed() {
        if (!activity.isFinishing()) {
            ToastUtil.show(activity, "獲取物件資料失敗！");
        }
    }
}
