package com.lanvavio.android.newhouse.view;

import android.text.TextUtils;

import com.lanvavio.android.house591.interfaces.CommonResultCallBack;
import com.lanvavio.android.house591.util.GsonUtil;
import com.lanvavio.android.newhouse.model.JSONAnalyze;
import com.lanvavio.android.newhouse.model.NewHouseDetailMarketBean;

import org.json.JSONObject;

/**
 * 旧版详情页的实价登录行情结果: status 为 "1" 时把 data 转成 NewHouseDetailMarketBean 交给详情视图显示
 */
public class DetailRequestCallback extends CommonResultCallBack {
    private final DetailActivity activity;

    public DetailRequestCallback(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        if (activity == null || activity.isFinishing() || activity.detailView == null || TextUtils.isEmpty(result)) {
            return;
        }
        JSONObject root = JSONAnalyze.getJSONObject(result);
        if (root == null || !"1".equals(JSONAnalyze.getJSONValue(root, "status"))) {
            return;
        }
        String data = JSONAnalyze.getJSONValue(root, "data");
        if (TextUtils.isEmpty(data)) {
            return;
        }
        NewHouseDetailMarketBean market = GsonUtil.GsonToBean(data, NewHouseDetailMarketBean.class);
        if (market != null) {
            activity.detailView.showMarket(market);
        }
    }
}
