/*
 * Lets the user pick a street in a chosen county or city and district, then sends the full address
 * choice back by broadcast. onCreate reads the extras and sets up the views with the loading
 * layout visible. It then starts PageTask, which downloads the street list in the background. On
 * the main thread, PageTask fills mList, attaches the adapter and swaps in the list layout. The
 * click listener reads the same mList, so rows become tappable only after the task has filled it.
 */
package com.lanvavio.android.house591.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.lanvavio.android.baselib.util.JsonUtils;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.config.Urls;
import com.lanvavio.android.house591.util.HttpUtils;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.StatusBarSpecial;
import com.lanvavio.android.house591.widget.HeadManage;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.android.util.MemoryUtil;
import com.android.util.NetWorkType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 刊登地址街道層
 * 功能: 從網路讀取街道列表，選擇後以廣播回傳
 */
public class HousePostStreetActivity extends BaseActivity {
    // TitleBar---------------------------------------------------------------
    private HeadManage headManage;
    // View-------------------------------------------------------------------
    private List<Map<String,String>> mList = new ArrayList<>();
    /**
     * These two layouts take turns on screen: the loading layout shows while PageTask runs, and
     * the list layout shows once it has finished.
     */
    private LinearLayout listListViewLayout;
    private LinearLayout listLoadingLayout;
    private ListView mListView = null;
    private SimpleAdapter mAdapter = null;
    // Data-------------------------------------------------------------------
    private String mCallBackAction = "";
    private String mPostKey = "";
    private int mPostTvId;
    private String mRegionId = "";
    private String mRegionName = "";
    private String mSectionId = "";
    private String mSectionName = "";
    // Data-------------------------------------------------------------------
    private Context mContext;
    private BaseApplication mApp;

    private void initViews(){
        //標題列
        headManage.ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewGaUtils.doSendEvent(v);
                HousePostStreetActivity.this.finish();
            }
        });
        //捲軸資訊
        listListViewLayout = (LinearLayout) findViewById(R.id.list_view_layout);
        listLoadingLayout = (LinearLayout) findViewById(R.id.list_loading_layout);
        // The list starts hidden, and onPostExecute reverses both visibilities whatever the
        // download's outcome.
        listListViewLayout.setVisibility(View.GONE);//資料內容(ListView)
        listLoadingLayout.setVisibility(View.VISIBLE);//讀取提示(LoadingView)
        //設定標題
        headManage.setTitle(mRegionName +"-"+ mSectionName);
        //取得元件
        mListView = (ListView)findViewById(R.id.list_view);
        //設定與綁定資料
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row exists only after onPostExecute has added it, so position always indexes a
                // filled mList entry.
                NewGaUtils.doSendEvent(parent);
                // This intent is always replaced. The caller's action is used when it is non-null
                // and non-empty; otherwise the default house-address action is used.
                Intent intent = new Intent("com.lanvavio.android.house591.ui.updateHouseAddress");
                if(mCallBackAction != null && !mCallBackAction.equals("")){
                    // 呼叫者指定行為
                    intent = new Intent(mCallBackAction);
                }
                else{
                    // 呼叫者未指定，使用預設廣播
                    intent = new Intent("com.lanvavio.android.house591.ui.updateHouseAddress");
                }
                // 回傳資料
                Bundle bun = new Bundle();
                // The names are joined with no separator, so "X", "Y" and street "Z" give "XYZ",
                // unlike the hyphenated name the district screen sends.
                String postKeyName = mRegionName+mSectionName+mList.get(position).get("filter_name");
                bun.putString("postKey", mPostKey);
                bun.putInt("postTvId", mPostTvId);
                // postKeyId is always sent as an empty string.
                bun.putString("postKeyId", "");
                bun.putString("postKeyName", postKeyName);
                bun.putString("regionId", mRegionId);
                bun.putString("regionName", mRegionName);
                bun.putString("sectionId", mSectionId);
                bun.putString("sectionName", mSectionName);
                // The street id and name come from the downloaded item's "id" and "name" fields.
                bun.putString("streetId", mList.get(position).get("filter_val"));
                bun.putString("streetName", mList.get(position).get("filter_name"));
                intent.putExtras(bun);
                // The broadcast reaches only receivers registered for the chosen action, and the
                // screen then closes.
                HousePostStreetActivity.this.sendBroadcast(intent);//轉傳回呼叫頁面
                HousePostStreetActivity.this.finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //狀態列變色
        StatusBarSpecial.applyStatusBarStyle(this);
        setContentView(R.layout.activity_house_post_type);
        StatusBarSpecial.applyViewTop(this);
        // Context內容
        mContext = this;
        // 應用程式資源
        mApp = (BaseApplication)getApplication();
        // 取得TitleBar
        headManage = new HeadManage(HousePostStreetActivity.this);
        // 取得傳遞資料
        Bundle bun = this.getIntent().getExtras();
        // All ids and names used in the request URL and the title come from these extras; without
        // extras they stay "".
        if(bun != null){
            mPostKey = bun.getString("postKey");
            mPostTvId = bun.getInt("postTvId");
            mRegionId = bun.getString("regionId");
            mRegionName = bun.getString("regionName");
            mSectionId = bun.getString("sectionId");
            mSectionName = bun.getString("sectionName");
            mCallBackAction = bun.getString("callBackAction");
        }
        //初始化介面
        initViews();
        //執行AysncTask
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            // On API 11 and above, execute would use the serial executor, so the thread pool is
            // named explicitly to let this task run in parallel. Older versions fall back to plain
            // execute.
            new PageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }else{
            new PageTask().execute();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the title bar, empties the street list and frees the three view groups before
        // the base teardown.
        if (headManage != null)
            headManage.destroyResource();
        if (mList != null)
            mList.clear();
        MemoryUtil.releaseViewGroup(mListView);
        MemoryUtil.releaseViewGroup(listLoadingLayout);
        MemoryUtil.releaseViewGroup(listListViewLayout);
        super.onDestroy();
    }

    /**
     * 網路下載部分
     */
    public class PageTask extends AsyncTask<String, Integer, Map<String,Object>> {

        /**
         * Runs off the main thread and returns the parsed JSON map, or null when there is no
         * network connection.
         */
        @Override
        protected Map<String, Object> doInBackground(String... arg0) {
            // Returning null skips the request entirely; onPostExecute then checks connectivity
            // again to decide whether to show an error.
            if (!NetWorkType.isNetworkConnected(mContext)){
                return null;
            }
            // The request adds the user's access token, region id and district id as query
            // parameters to the configured street URL.
            String urlS = Urls.URL_ADDRESS_STREET_ACTION + "&access_token=" + mApp.getHouseUserInfo().getAccessToken();
            urlS += "&regionid=" + mRegionId;
            urlS += "&sectionid=" + mSectionId;
            String jsonResult = HttpUtils.GetContentFromUrl(mContext, urlS);
            // The whole response body is parsed into a map, and its expected shape is read in
            // onPostExecute.
            return JsonUtils.mapperJson(jsonResult);
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            HashMap data;
            // Visibility is switched before any check, so the loading view disappears even when
            // the request failed or returned nothing.
            listListViewLayout.setVisibility(View.VISIBLE);
            listLoadingLayout.setVisibility(View.GONE);
            // Connectivity is checked again on the main thread; when offline, a network-error
            // toast is shown and the list stays empty.
            if (!NetWorkType.isNetworkConnected(mContext)){
                ToastUtil.showBaseToast(mContext,getString(R.string.sys_network_error));
                return;
            }else{
                // A null result, such as from the offline case in doInBackground, leaves the empty
                // list on screen with no message.
                if(null!=result && !result.equals("null") && !result.equals("")) { //網路有資料回傳
                    // The expected reply is {"status":..., "data":{"items":[{"id","name"},...],
                    // "msg":...}}; a missing "data" is treated as an empty map.
                    if (result.containsKey("status")) {
                        String status = (String) result.get("status");
                        if(result.containsKey("data")){
                            data = (HashMap)result.get("data");
                        }else{
                            data = new HashMap();
                        }
                        // For status "1", a missing "items" gives an empty list, which produces an
                        // empty but visible list.
                        if(status.equals("1")){ //status=1: 成功
                            ArrayList<HashMap> list;
                            if(data.containsKey("items")){
                                list = (ArrayList<HashMap>)data.get("items");
                            }else {
                                list = new ArrayList<HashMap>();
                            }
                            //建立列表
                            int len = list.size();
                            // Each item is turned into a row with the same filter_val and
                            // filter_name keys the click listener reads.
                            for(int i=0;i<len;i++) {
                                //建立街道項目
                                Map region = new HashMap();
                                region.put("filter_val", list.get(i).get("id"));
                                region.put("filter_name", list.get(i).get("name"));
                                mList.add(region);
                            }
                            //設定與綁定資料
                            mAdapter = new SimpleAdapter(HousePostStreetActivity.this.getApplicationContext(),
                                    mList,
                                    R.layout.item_house_filter_region_no_icon,
                                    new String[] { "filter_name" },
                                    new int[] { R.id.filter_item_text });
                            // The adapter is created only after mList is filled and uses the item
                            // layout without an icon.
                            mListView.setAdapter(mAdapter);
                            mAdapter.notifyDataSetChanged();
                        }else if(status.equals("0")){ //status=0: 失敗
                            String msg = "獲取資訊失敗！";
                            if(data.containsKey("msg")){
                                msg = (String) data.get("msg");
                            }
                            ToastUtil.showBaseToast(mContext,msg);
                        }
                    }
                }
            }
        } // end onPostExecute
    } // end PageTask
}
