/*
 * Lists the districts of one county or city, whose id and name arrive in the extras, ordered by
 * that region's entry in the area order data. Tapping a row takes one of two paths, chosen by the
 * incoming tag. When tag is "1", the region and district are broadcast back to the caller and the
 * screen closes. Otherwise HousePostStreetActivity opens with the region and district so the user
 * can pick a street. onCreate must fill mRegionId before initViews runs, because getList reads it.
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

/**
 * 鄉鎮市區選擇
 */
public class HousePostSectionActivity  extends BaseActivity {
    // TitleBar---------------------------------------------------------------
    private HeadManage headManage;
    // View-------------------------------------------------------------------
    private List<Map<String,String>> mList = null;
    private ListView mListView = null;
    private SimpleAdapter mAdapter = null;
    // Data-------------------------------------------------------------------
    private String mCallBackAction = "";
    private String mPostKey = "";
    private int mPostTvId;
    private String mRegionId = "";
    private String mRegionName = "";
    private String tag = "";

    /**
     * 建立列表
     * @return
     */
    private ArrayList<Map<String, String>> getList() {
        // 建立列表
        ArrayList<Map<String,String>> list = new ArrayList<>();
        //讀取區域資料
        HouseAreaHelper areaHelper = HouseAreaHelper.getHouseAreaHelper(this);
        // Both the district names and their order are looked up by the region id received from the
        // previous screen.
        Map<String,String> sectionMap = areaHelper.getSectionData(mRegionId);
        // 讀取地區排序資料
        Map<String,String> thisOrder = areaHelper.getOrderData().get(mRegionId);//此縣市之鄉鎮市區排序
        // 建立列表
        int len = thisOrder.size();
        // The row count here comes from the order map, so every ordered entry becomes a row. For
        // example, an order map {"1":"105","2":"103"} yields rows 105 then 103, and their names
        // come from sectionMap.
        for(int i = 0; i < len; i++){
            // 依照排序設定來產生列表
            Map<String, String> section = new HashMap<>();
            // Positions in the order map are 1-based, so row i reads key i+1.
            String tag = thisOrder.get(String.valueOf(i+1));
            String name = sectionMap.get(tag);
            section.put("filter_val", tag);
            section.put("filter_name", name);
            list.add(section);
        }
        return list;
    }

    /**
     * Called once from onCreate after the extras are read, because the title and the list both
     * depend on them.
     */
    private void initViews(){
        // 主標題
        headManage.ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewGaUtils.doSendEvent(v);
                HousePostSectionActivity.this.finish();
            }
        });
        // The title shows the region name passed in, which is null if the extra was absent.
        headManage.setTitle(mRegionName);

        //取得元件
        mListView = (ListView) findViewById(R.id.list_view);
        //取得列表
        mList = getList();
        //設定與綁定資料
        mAdapter = new SimpleAdapter(this.getApplicationContext(),
                mList,
                R.layout.item_house_filter_region,
                new String[] { "filter_name" },
                new int[] { R.id.filter_item_text });
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // "1".equals(tag) does not throw when tag is null; a null or any other value takes
                // the street path.
                if("1".equals(tag)) {
                    //以廣播回傳地址
                    Intent intent = new Intent("com.lanvavio.android.house591.ui.updateLoanAddress");
                    // The intent created just above is always replaced. The caller's action is
                    // used when it is non-null and non-empty; otherwise the default loan-address
                    // action is used.
                    if(mCallBackAction != null && !mCallBackAction.equals("")){
                        // 呼叫者指定行為
                        intent = new Intent(mCallBackAction);
                    }
                    else{
                        // 呼叫者未指定，使用預設廣播
                        intent = new Intent("com.lanvavio.android.house591.ui.updateLoanAddress");
                    }
                    // 回傳資料
                    Bundle bun = new Bundle();
                    // The display name joins region and district with a hyphen, so region "X" and
                    // district "Y" give "X-Y".
                    String postKeyName = mRegionName + "-" +
                            mList.get(position).get("filter_name");
                    bun.putString("postKey", mPostKey);
                    bun.putInt("postTvId", mPostTvId);
                    bun.putString("postKeyName", postKeyName);
                    bun.putString("regionId", mRegionId);
                    bun.putString("regionName", mRegionName);
                    bun.putString("sectionId", mList.get(position).get("filter_val"));
                    bun.putString("sectionName", mList.get(position).get("filter_name"));

                    intent.putExtras(bun);
                    // The result goes back by broadcast rather than an activity result, so only
                    // receivers registered for that action get it.
                    HousePostSectionActivity.this.sendBroadcast(intent);  //轉傳回呼叫頁面
                    HousePostSectionActivity.this.finish();
                }else {
                    //一般刊登
                    Intent intent = new Intent();
                    // This path forwards callBackAction but not tag, and the street screen always
                    // replies by broadcast.
                    intent.setClass(HousePostSectionActivity.this, HousePostStreetActivity.class);
                    Bundle bun = new Bundle();
                    bun.putString("postKey", mPostKey);
                    bun.putInt("postTvId", mPostTvId);
                    bun.putString("regionId", mRegionId);
                    bun.putString("regionName", mRegionName);
                    bun.putString("callBackAction", mCallBackAction);
                    bun.putString("sectionId", mList.get(position).get("filter_val"));
                    bun.putString("sectionName", mList.get(position).get("filter_name"));
                    intent.putExtras(bun);
                    HousePostSectionActivity.this.startActivity(intent);
                    // Finishing keeps this district list off the back stack once the street screen
                    // is open.
                    HousePostSectionActivity.this.finish();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //狀態列變色
        StatusBarSpecial.applyStatusBarStyle(this);
        setContentView(R.layout.activity_house_post_type);
        StatusBarSpecial.applyViewTop(this);
        // 取得TitleBar
        this.headManage = new HeadManage(HousePostSectionActivity.this);
        // 取得傳遞資料
        Bundle bun = this.getIntent().getExtras();
        // Without extras, mRegionId stays "", and getList then looks up the order data under an
        // empty id.
        if(bun != null){
            this.mPostKey = bun.getString("postKey");
            this.mPostTvId = bun.getInt("postTvId");
            this.mRegionId = bun.getString("regionId");
            this.mRegionName = bun.getString("regionName");
            this.mCallBackAction = bun.getString("callBackAction");
            this.tag = bun.getString("tag");
        }
        //設定內容項目
        this.initViews();
    }


    @Override
    protected void onDestroy() {
        // Cleans up in the same order as the other picker screens: title bar, list data, then the
        // list view.
        if (headManage != null)
            headManage.destroyResource();
        if (mList != null)
            mList.clear();
        MemoryUtil.releaseViewGroup(mListView);
        super.onDestroy();
    }
}
