/*
 * Shows the counties and cities in a configured order and, when one is tapped, opens
 * HousePostSectionActivity for that region and closes itself. onCreate copies the incoming extras
 * into fields. It then calls initViews, which builds the rows through getList and binds them to
 * the ListView. The click handler passes the same extras on unchanged, together with the chosen
 * region's id and name.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HousePostRegionActivity extends BaseActivity{
    // TitleBar---------------------------------------------------------------
    private HeadManage headManage;
    // View-------------------------------------------------------------------
    private List<Map<String, String>> mList = null;
    private ListView mListView = null;
    private SimpleAdapter mAdapter = null;
    // Data-------------------------------------------------------------------
    private String mPostKey = "";
    private int mPostTvId;
    private String mCallBackAction = "";
    private String tag = "";

    /**
     * 依照排序建立縣市列表
     * @return
     */
    private ArrayList<Map<String, String>> getList() {
        // A helper is fetched on every call, so the list always reflects the helper's current
        // region and order data.
        HouseAreaHelper areaHelper = HouseAreaHelper.getHouseAreaHelper(this);
        Map<String,String> regionMap = areaHelper.getRegionData();
        // 讀取地區排序資料
        Map<String,String> thisOrder = areaHelper.getOrderData().get("0");
        // 建立列表
        ArrayList<Map<String,String>> list = new ArrayList<>();
        // The row count comes from the number of regions. The order map stored under key "0" must
        // therefore hold 1-based positions "1" through that count.
        int len = regionMap.size();
        for(int i = 0; i < len; i++) {
            // 依照排序設定來產生列表
            Map<String,String> region = new HashMap<>();
            // Positions are 1-based, hence i+1. For example, if the order map is
            // {"1":"3","2":"1"}, row 0 gets region id "3" and row 1 gets region id "1".
            String tag = thisOrder.get(String.valueOf(i+1));
            String name = regionMap.get(tag);
            // filter_name is the text the adapter shows, and filter_val is passed on as regionId
            // when the row is tapped.
            region.put("filter_val", tag);
            region.put("filter_name", name);
            list.add(region);
        }
        return list;
    }

    /**
     * Must run after setContentView and after headManage is created, because it looks up the list
     * view and uses the title bar.
     */
    private void initViews() {
        headManage.ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewGaUtils.doSendEvent(v);
                HousePostRegionActivity.this.finish();
            }
        });
        headManage.setTitle("選擇縣市");
        // 取得元件
        mListView = (ListView) findViewById(R.id.list_view);
        // 取得列表
        mList = getList();
        // 設定與綁定資料
        mAdapter = new SimpleAdapter(this.getApplicationContext(), mList, R.layout.item_house_filter_region,
                new String[] { "filter_name" }, new int[] { R.id.filter_item_text });
        // The adapter's rows are the maps in mList in the same order, so a click position indexes
        // mList directly.
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NewGaUtils.doSendEvent(parent);
                Intent intent = new Intent();
                intent.setClass(HousePostRegionActivity.this, HousePostSectionActivity.class);
                Bundle bun = new Bundle();
                bun.putString("postKey", mPostKey);
                bun.putInt("postTvId", mPostTvId);
                bun.putString("callBackAction", mCallBackAction);
                // For example, tapping the first row sends the region id held at order position
                // "1".
                bun.putString("regionId", mList.get(position).get("filter_val"));
                bun.putString("regionName", mList.get(position).get("filter_name"));
                bun.putString("tag", tag);
                intent.putExtras(bun);
                HousePostRegionActivity.this.startActivity(intent);
                // Finishing here takes the region list off the back stack, so pressing back on the
                // section screen does not return to it.
                HousePostRegionActivity.this.finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //狀態列變色
        StatusBarSpecial.applyStatusBarStyle(this);
        setContentView(R.layout.activity_house_post_type);
        StatusBarSpecial.applyViewTop(this);
        // 取得TitleBar
        this.headManage = new HeadManage(HousePostRegionActivity.this);
        // 取得傳遞資料
        Bundle bun = this.getIntent().getExtras();
        // Without extras the fields keep their defaults, and the list is still built and shown.
        if(bun != null) {
            this.mPostKey = bun.getString("postKey");
            this.mPostTvId = bun.getInt("postTvId");
            this.mCallBackAction = bun.getString("callBackAction");
            this.tag = bun.getString("tag");
        }
        // 設定內容項目
        this.initViews();
    }

    @Override
    protected void onDestroy() {
        // Releases the title bar and empties the list before the base class tears the activity
        // down.
        if(headManage!=null)
            headManage.destroyResource();
        if(mList!=null)
            mList.clear();
        MemoryUtil.releaseViewGroup(mListView);
        super.onDestroy();
    }
}
