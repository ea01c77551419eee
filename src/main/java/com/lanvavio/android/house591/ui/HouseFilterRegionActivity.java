/*
 * Lists regions for the user to pick, then either returns the pick at once or hands off to the
 * section list. getListData puts a "不限" row first, followed by the HouseAreaHelper regions in the
 * order given by its order map under "0". Tapping "不限" saves a cleared region and section to the
 * "HouseFilterSection" preferences and returns RESULT_OK. Tapping a region opens
 * HouseFilterSectionActivity with the result forwarded, so that screen answers this activity's
 * caller.
 */
package com.lanvavio.android.house591.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.tool.HouseAreaHelper;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.StatusBarSpecial;
import com.lanvavio.android.house591.widget.HeadManage;
import com.android.util.MemoryUtil;
import com.android.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HouseFilterRegionActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {
    /** 1.listView 物件 */
    // ListView Object
    private ListView mListView = null;
    // ListView設定層 adapter
    private SimpleAdapter mAdapter = null;
    // Layout 結構資料
    private List<Map<String, String>> mList = null;
    // 引入對像
    private HeadManage headManage;

    private SharedPreferencesUtil spUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarSpecial.applyStatusBarStyle(this);
        setContentView(R.layout.activity_house_filter_region);
        StatusBarSpecial.applyViewTop(this);
        // headManage must exist before initViews sets up the back button, and initViews must find
        // the list view before fillData sets its adapter.
        headManage = new HeadManage(this);
        // 設定 UI
        initViews();
        // 填充列表资料
        fillData();
    }

    private void fillData() {
        // The preferences are opened here, so onItemClick can write to them only after fillData
        // has run.
        spUtil = new SharedPreferencesUtil("HouseFilterSection", this);
        // List Layout 結構資料(Title、Desc)
        mList = getListData();
        // 設定 adapter
        mAdapter = new SimpleAdapter(getApplicationContext(), mList,
                R.layout.item_house_filter_region, new String[] { "filter_name" },
                new int[] { R.id.filter_item_text });
        // 將 adapter 設定到 mListView 中
        mListView.setAdapter(mAdapter);
        // 設置listview中項目的事件
        mListView.setOnItemClickListener(this);

        getIntent().getExtras();

    }

    /**
     * Rows are read in rank order: for each i from 0, rank i + 1 in the order map gives the region
     * id and the region map gives its name. With 5 regions the ranks "1" to "5" are read, giving 6
     * rows including "不限".
     */
    private ArrayList<Map<String, String>> getListData() {

        ArrayList<Map<String, String>> listData = new ArrayList<Map<String, String>>();
        Map<String, String> itemListData;

        HouseAreaHelper houseAreaHelper = HouseAreaHelper.getHouseAreaHelper(this);
        Map<String, String> regionData = houseAreaHelper.getRegionData();
        Map<String, String> displayOrderData = houseAreaHelper.getOrderData().get("0");

        itemListData = new HashMap<String, String>();
        itemListData.put("filter_val", "0");
        itemListData.put("filter_name", "不限");
        listData.add(itemListData);

        int size = regionData.size();
        for (int i = 0; i < size; i++) {
            itemListData = new HashMap<String, String>();
            String filterVal = displayOrderData.get(String.valueOf(i + 1));
            String filterName = regionData.get(filterVal);

            itemListData.put("filter_val", filterVal);
            itemListData.put("filter_name", filterName);
            listData.add(itemListData);
        }

        return listData;
    }

    private void initViews() {
        // Back closes the screen without setting a result.
        headManage.ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewGaUtils.doSendEvent(v);
                finish();
            }
        });

        headManage.setTitle("地區");

        mListView = (ListView) findViewById(R.id.list_view);
    }

    @Override
    protected void onDestroy() {
        // Releases the header, empties mList and releases the list view before the base class
        // teardown.
        if (headManage != null) {
            headManage.destroyResource();
        }
        if (mList != null) {
            mList.clear();
        }

        // 释放listview资源
        MemoryUtil.releaseViewGroup(mListView);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NewGaUtils.doSendEvent(parent);
        // Row 0 is the "不限" row: it returns region "0" with section "0"/"不限", saves the same
        // values to preferences, and sets select_search_regionid to 1.
        if (position == 0) {
            // 如果不是点选行政区，就照原本流程
            spUtil.setInt("select_search_regionid", 1);
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("regionId", mList.get(position).get("filter_val"));
            bundle.putString("regionName", mList.get(position).get("filter_name"));
            bundle.putString("sectionId", "0");
            bundle.putString("sectionName", "不限");
            bundle.putInt("region_list_position", position);
            intent.putExtras(bundle);
            spUtil.setString("regionId", mList.get(position).get("filter_val"));
            spUtil.setString("regionName", mList.get(position).get("filter_name"));
            spUtil.setString("sectionId", "0");
            spUtil.setString("sectionName", "不限");
            spUtil.setInt("region_list_position", position);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // Any other row passes its region to the section screen; FLAG_ACTIVITY_FORWARD_RESULT
            // plus finish lets that screen's setResult reach this activity's caller directly.
            Intent intent = new Intent();
            intent.setClass(HouseFilterRegionActivity.this, HouseFilterSectionActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("regionId", mList.get(position).get("filter_val"));
            bundle.putString("regionName", mList.get(position).get("filter_name"));
            bundle.putInt("region_list_position", position);
            bundle.putString("sectionId", "0");
            bundle.putString("sectionName", "不限");
            intent.putExtras(bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            // Sets the transition animations used for the switch to the section screen.
            overridePendingTransition(R.anim.remain, R.anim.push_left_out);
            startActivity(intent);
            finish();
        }
    }
}
