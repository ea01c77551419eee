package com.lanvavio.android.house591.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvavio.android.baselib.util.JsonUtils;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.adapter.HouseListAdapter2;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.interfaces.CommonResultCallBack;

import java.util.HashMap;
import java.util.List;

/**
 * 出售詳情的同區推薦（saleDetailRecommend）：把推薦物件列在詳情頁下方，點一項打開其詳情，
 * 「更多」打開推薦列表頁。
 */
public class RecommendCallback extends CommonResultCallBack {
    private final HouseDetailNewActivity activity;
    private final String region;
    private final String regionId;
    private final String sectionId;
    private final String section;

    public RecommendCallback(HouseDetailNewActivity activity, String region, String regionId,
                             String sectionId, String section) {
        this.activity = activity;
        this.region = region;
        this.regionId = regionId;
        this.sectionId = sectionId;
        this.section = section;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(String result) {
        if (activity.isFinishing()) {
            return;
        }
        View layout = activity.findViewById(R.id.ll_detail_recommend);
        ListView listView = (ListView) activity.findViewById(R.id.lv_detail_recommend);
        if (layout == null || listView == null) {
            return;
        }
        List<House> houses = null;
        try {
            HashMap<String, Object> json = JsonUtils.mapperJson(result);
            if (json != null && "1".equals(json.get("status"))) {
                HashMap<String, Object> data = (HashMap<String, Object>) json.get("data");
                HouseListAdapter2 adapter = new HouseListAdapter2(BaseApplication.getInstance(), "2");
                houses = adapter.parseHouses((List) data.get("items"));
                if (houses != null && houses.size() > 0) {
                    adapter.setListView(listView);
                    listView.setAdapter(adapter);
                    adapter.addItems(houses);
                }
            }
        } catch (Exception ignored) {
        }
        if (houses == null || houses.isEmpty()) {
            layout.setVisibility(View.GONE);
            return;
        }
        layout.setVisibility(View.VISIBLE);
        TextView title = (TextView) activity.findViewById(R.id.tv_detail_recommend_title);
        if (title != null) {
            title.setText((region == null ? "" : region) + (section == null ? "" : section) + " 推薦物件");
        }
        HouseDetailNewActivity.setListViewHeightBasedOnChildren(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getItemAtPosition(position);
                if (item instanceof House) {
                    Intent intent = new Intent(activity, HouseDetailNewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("detail_from", "recommend");
                    bundle.putString("type", "sale");
                    bundle.putSerializable("house", (House) item);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }
            }
        });
        View more = activity.findViewById(R.id.tv_detail_recommend_more);
        if (more != null) {
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, HouseRecommendActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("houseId", activity.house == null ? "S0000" : activity.house.getHouseCode());
                    bundle.putString("regionId", regionId);
                    bundle.putString("sectionId", sectionId);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }
            });
        }
    }

    @Override
    public void onFailed() {
    }
}
