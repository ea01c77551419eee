/*
 * Shows the two post categories, whose display names come from Constants.CHANNEL_NAME_MAP for the
 * ids in postTypeIds. When one is tapped, it opens HousePostKindActivity with that category id and
 * closes itself. The row order matches postTypeIds, so a click position maps straight back to an
 * id.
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
import com.lanvavio.android.house591.config.Constants;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.StatusBarSpecial;
import com.lanvavio.android.house591.widget.HeadManage;
import com.android.util.MemoryUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HousePostTypeActivity extends BaseActivity{
    // TitleBar---------------------------------------------------------------
    private HeadManage headManage;
    // View-------------------------------------------------------------------
    private List<Map<String, String>> mList = null;
    private ListView mListView = null;
    private SimpleAdapter mAdapter = null;
    // Data-------------------------------------------------------------------
    String[] postTypeIds = { "1", "2" };

    /**
     * 取得列表內容
     * @return
     */
    private ArrayList<Map<String, String>> getList() {
        ArrayList<Map<String, String>> surveys = new ArrayList<>();
        // One row is built for each entry in postTypeIds, in array order.
        int len = postTypeIds.length;
        for (int i = 0; i < len; i++) {
            Map<String, String> item = new HashMap<>();
            // An id that is missing from the map leaves the row's text null.
            String itemText = Constants.CHANNEL_NAME_MAP.get(postTypeIds[i]);
            // "item_text" is the key the adapter binds to the row's text view.
            item.put("item_text", itemText);
            surveys.add(item);
        }
        return surveys;
    }

    private void initViews() {
        //TitleBar
        headManage.ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewGaUtils.doSendEvent(v);
                HousePostTypeActivity.this.finish();
            }
        });
        headManage.setTitle("選擇刊登類別");
        //取得元件
        mListView = (ListView) findViewById(R.id.list_view);
        //取得列表
        mList = getList();
        //設定與綁定資料
        mAdapter = new SimpleAdapter(this.getApplicationContext(),
                mList,
                R.layout.item_house_filter_region,
                new String[] { "item_text" },
                new int[] { R.id.filter_item_text });
        // Rows are the maps in mList, so the adapter's positions match postTypeIds indexes.
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NewGaUtils.doSendEvent(parent);
                Intent intent = new Intent();
                intent.setClass(HousePostTypeActivity.this, HousePostKindActivity.class);
                Bundle bun = new Bundle();
                // For example, tapping the second row sends postTypeId "2".
                bun.putString("postTypeId", postTypeIds[position]);
                intent.putExtras(bun);
                HousePostTypeActivity.this.startActivity(intent);
                // Finishing removes this screen from the back stack once the kind picker opens.
                HousePostTypeActivity.this.finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //狀態列變色
        StatusBarSpecial.applyStatusBarStyle(this);
        setContentView(R.layout.activity_house_post_type);
        StatusBarSpecial.applyViewTop(this);
        // 取得TitleBar
        headManage = new HeadManage(HousePostTypeActivity.this);
        // 設定內容項目
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Releases the title bar, empties the list and frees the list view before the base
        // teardown.
        if(headManage!=null)
            headManage.destroyResource();
        if(mList!=null)
            mList.clear();
        MemoryUtil.releaseViewGroup(mListView);
        super.onDestroy();
    }
}
