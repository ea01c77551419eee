package com.lanvavio.android.house591.ui;

import android.view.View;

import com.lanvavio.android.house591.interfaces.CommonResultCallBack;
import com.lanvavio.android.house591.widget.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 實價列表一頁的回應：data 每筆是依位置排列的陣列（0 地址、1 總價、2 單價、3 成交時間、4 用途、
 * 5 面積、6 格局、7 型態、8 屋齡…，與實價地圖相同）或欄位物件。載下一頁時接在後面，否則取代列表。
 */
public class LoadCallback extends CommonResultCallBack {
    private final QueryPriceActivity activity;
    private final boolean loadNext;
    private final boolean showLoading;

    public LoadCallback(QueryPriceActivity activity, boolean loadNext, boolean showLoading) {
        this.activity = activity;
        this.loadNext = loadNext;
        this.showLoading = showLoading;
    }

    @Override
    public void onSuccess(String result) {
        if (activity.isFinishing()) {
            return;
        }
        List<Map<String, String>> rows = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(result);
            if ("1".equals(json.optString("status"))) {
                JSONArray items = json.optJSONArray("data");
                if (items == null && json.optJSONObject("data") != null) {
                    items = json.optJSONObject("data").optJSONArray("items");
                }
                for (int i = 0; items != null && i < items.length(); i++) {
                    Map<String, String> row = new HashMap<>();
                    JSONArray array = items.optJSONArray(i);
                    if (array != null) {
                        String[] keys = {"addr", "totalPrice", "unitPrice", "dealTime", "usage", "area",
                                "layout", "type", "age"};
                        for (int k = 0; k < keys.length && k < array.length(); k++) {
                            row.put(keys[k], array.optString(k));
                        }
                    } else {
                        JSONObject object = items.optJSONObject(i);
                        if (object == null) {
                            continue;
                        }
                        Iterator<String> names = object.keys();
                        while (names.hasNext()) {
                            String name = names.next();
                            row.put(name, object.optString(name));
                        }
                    }
                    rows.add(row);
                }
            }
        } catch (Exception e) {
            onFailed();
            return;
        }
        if (!loadNext) {
            activity.mDataList.clear();
        }
        activity.mDataList.addAll(rows);
        activity.adapter.notifyDataSetChanged();
        activity.canLoadMore = !rows.isEmpty();
        activity.isPreFinished = true;
        finishLoading();
    }

    @Override
    public void onFailed() {
        if (activity.isFinishing()) {
            return;
        }
        if (loadNext) {
            activity.mPageIndex--;
        }
        activity.isPreFinished = true;
        ToastUtil.showToast(activity, "網絡請求失敗！");
        finishLoading();
    }

    private void finishLoading() {
        if (showLoading) {
            activity.loadingLayout.setVisibility(View.GONE);
        }
        activity.emptyLayout.setVisibility(activity.mDataList.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
