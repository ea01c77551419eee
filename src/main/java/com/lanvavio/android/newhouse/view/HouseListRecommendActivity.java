/*
 * Shows a list from the recommendation endpoint for the house_id and type passed in the intent,
 * and counts the native ads in that list. onCreate styles the header, registers a connectivity
 * receiver, copies the type, house_id and isNewhouse extras into fields and calls loadData.
 * loadData posts these values with a device id through ApiRequest on the shared static pool. On
 * status "1" it hides the first-load view, builds a RecommendHouseAdapter from the "data" entries,
 * and for each entry flagged native it adds an ad count and sends an event. When the network state
 * changes to 2 or 3 and the bound list is empty, the receiver calls loadData again. onDestroy
 * unregisters the receiver.
 */
package com.lanvavio.android.newhouse.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.adapter.RecommendHouseAdapter;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.util.AdUtil;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.StatusBarSpecial;
import com.lanvavio.android.house591.widget.HeadManage;
import com.lanvavio.android.newhouse.model.JSONAnalyze;
import com.lanvavio.android.newhouse.model.Urls;
import com.lanvavio.android.newhouse.request.ApiRequest;
import com.android.dialog.MyToast;
import com.android.util.MemoryUtil;
import com.android.util.MobileUtil;
import com.android.util.NetWorkType;
import com.android.util.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class HouseListRecommendActivity extends BaseActivity {
    private HeadManage headManage;
    private ListView mListView;
    private Activity mActivity;

    /**
     * These fields default to empty and are overwritten from the extras. loadData reads them on
     * every run, including reloads started by the receiver.
     */
    private String type = "";
    private String houseId = "";
    private String isNewhouse = "";

    /**
     * This pool is static and shared by every instance. A SynchronousQueue keeps no backlog, so
     * each task needs a free thread, up to 128. The Long.MAX_VALUE keep-alive means idle threads
     * above 5 effectively never time out. Once all 128 are busy, overflow goes to
     * DiscardPolicy, which drops it.
     */
    private static ThreadPoolExecutor threadPool = new ThreadPoolExecutor(5, 128, Long.MAX_VALUE, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>(), new ThreadPoolExecutor.DiscardPolicy());
    private LinearLayout ll_first_load;
    private NetworkStateListenerReceiver networkReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarSpecial.applyStatusBarStyle(this);
        setContentView(R.layout.activity_newhouse_recommend);
        StatusBarSpecial.applyViewTop(this);
        mActivity = this;
        headManage = new HeadManage(this);
        mListView = (ListView) findViewById(R.id.lv_recommend);
        ll_first_load = (LinearLayout) findViewById(R.id.ll_first_load);
        ll_first_load.setVisibility(View.VISIBLE);
        headManage.tv_title.setTextColor(getResources().getColor(R.color.baise));
        headManage.rl_head.setBackgroundColor(getResources().getColor(R.color.new_house_theme_color));
        headManage.ib_back.setImageResource(com.lanvavio.im.R.drawable.ic_arrow_back_white);
        headManage.ib_back.setBackgroundResource(R.drawable.drawable_head_back_bg_newhouse);
        // The header title is fixed, because this screen reads no title extra.
        headManage.setTitle("更多建案");
        headManage.ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewGaUtils.doSendEvent(view);
                finish();
            }
        });
        // 监听网络变化
        networkReceiver = new NetworkStateListenerReceiver();
        // The receiver is registered before the extras are read. Its onReceive runs on the main
        // thread, so it cannot run before onCreate has set those fields. It must be unregistered
        // in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("type")) {
                type = bundle.getString("type");
            } else {
                type = "";
            }

            if (bundle.containsKey("house_id")) {
                houseId = bundle.getString("house_id");
            } else {
                houseId = "";
            }

            if (bundle.containsKey("isNewhouse")) {
                isNewhouse = bundle.getString("isNewhouse");
            } else {
                isNewhouse = "";
            }
        }
        // The first load runs without checking connectivity first.
        loadData();
    }

    private void loadData() {
        Map<String, String> map = new HashMap<>();
        map.put("is_list", "1");
        // String concatenation turns a null extra into the text "null" instead of dropping the
        // parameter.
        map.put("type", "" + type);
        map.put("house_id", "" + houseId);
        map.put("mobile_id", MobileUtil.getSoleId(this));
        // The request gets the static pool, so every instance of this screen shares the same
        // threads.
        new ApiRequest(mActivity, Urls.URL_NEW_HOUSE_RECOMMEND, map, new ApiRequest.OnResultListener() {

            @Override
            public void onResult(String result) {
                try {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject obj = JSONAnalyze.getJSONObject(result);
                        String status = JSONAnalyze.getJSONValue(obj, "status");
                        // Only status "1" binds an adapter. Any other status leaves mListView
                        // without one, and the first-load view keeps showing.
                        if (status.equals("1")) {
                            // The first-load view is hidden on status "1" or on an exception. A
                            // failed status leaves it showing.
                            if (ll_first_load != null) {
                                ll_first_load.setVisibility(View.GONE);
                            }
                            JSONArray array = JSONAnalyze.getJSONArray(obj, "data");
                            // Entries are keyed by their index as a string, so three entries give
                            // the keys "0", "1" and "2".
                            Map<String, JSONObject> jsonObj = new HashMap<>();
                            // If getJSONArray returns null, array.length() throws, and the outer
                            // catch hides the loader and shows the network-error toast.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject isJsonObj = JSONAnalyze.getJSONObject(array, i);
                                jsonObj.put("" + i, isJsonObj);
                            }
                            // 依是否为新建案选择列表样式
                            if (TextUtil.isNotNull(isNewhouse) && isNewhouse.equals("1")) {
                                // The adapter flag is true only when isNewhouse is exactly "1".
                                // Any other value, including empty, takes the false branch below.
                                mListView.setAdapter(new RecommendHouseAdapter(mActivity, jsonObj, true));
                            } else {
                                mListView.setAdapter(new RecommendHouseAdapter(mActivity, jsonObj, false));
                            }
                            // 统计广告数量
                            try {
                                // This try is nested, so a failure while counting ads is only
                                // logged. It does not trigger the outer error toast or undo the
                                // adapter that was just set. getListData reads the same "data"
                                // array again, as flat maps.
                                List<HashMap<String, String>> is_data_list = getListData(obj, "data");
                                if (is_data_list != null && is_data_list.size() > 0) {
                                    for (int i = 0; i < is_data_list.size(); i++) {
                                        String is_native = is_data_list.get(i).get("is_native");
                                        // A null is_native throws here. The inner catch absorbs
                                        // it, which skips the ad count for this entry and for
                                        // every entry after it.
                                        if (is_native.equals("1")) {
                                            AdUtil.addAdCount(mActivity, is_data_list.get(i).get("event_show"));
                                            // The event label joins region_name and position_name
                                            // with no separator, so "A" and "B" give "AB".
                                            NewGaUtils.doSendEvent(mActivity, "廣告瀏覽-Union", is_data_list.get(i).get("region_name")
                                                    + is_data_list.get(i).get("position_name"), is_data_list.get(i).get("native_orderno"));
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (ll_first_load != null) {
                        ll_first_load.setVisibility(View.GONE);
                    }
                    MyToast.showToastShort(mActivity, mActivity.getString(R.string.sys_network_error), 2);
                }
            }
        }).executeOnExecutor(threadPool);

    }

    /**
     * Returns a new list, which is empty when the array is null and is never null itself. Each
     * element maps the five ad keys to the values read from that entry.
     */
    @SuppressWarnings("unchecked")
    private List<HashMap<String, String>> getListData(JSONObject jobj, String is_data) {
        int len;
        List<HashMap<String, String>> list = new ArrayList<>();

        JSONArray array = JSONAnalyze.getJSONArray(jobj, is_data);

        if (array != null) {
            len = array.length();
            for (int i = 0; i < len; i++) {
                JSONObject tmp_obj = JSONAnalyze.getJSONObject(array, i);
                HashMap<String, String> map = new HashMap<String, String>();
                String is_native = JSONAnalyze.getJSONValue(tmp_obj, "is_native");
                String event_show = JSONAnalyze.getJSONValue(tmp_obj, "event_show");
                String region_name = JSONAnalyze.getJSONValue(tmp_obj, "region_name");
                String position_name = JSONAnalyze.getJSONValue(tmp_obj, "position_name");
                String native_orderno = JSONAnalyze.getJSONValue(tmp_obj, "native_orderno");
                map.put("is_native", is_native);
                map.put("event_show", event_show);
                map.put("region_name", region_name);
                map.put("position_name", position_name);
                map.put("native_orderno", native_orderno);
                list.add(map);
            }
        }

        return list;
    }

    /**
     * 网络变化监听类
     */
    private class NetworkStateListenerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The isFinishing check stops reloads and toasts once the activity is closing.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION) && !isFinishing()) {
                // This local int named type hides the String field type, so inside this method
                // type means the network state. loadData still reads the field.
                int type = NetWorkType.getNetworkState((ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE));
                // States 0 and 1 show the error toast, states 2 and 3 may reload, and any other
                // value does nothing.
                if (type != 0 && type != 1) {
                    if (type == 2 || type == 3) {
                        // An adapter is set only after a status "1" response. So a reload happens
                        // only when that response left the list with zero rows; before any
                        // successful response, getAdapter() is null and nothing reloads.
                        if (mListView != null && mListView.getAdapter() != null) {
                            if (mListView.getAdapter().getCount() <= 0) {
                                // 重新加载
                                loadData();
                            }

                        }
                    }
                } else {
                    MyToast.showToastShort(mActivity, mActivity.getString(R.string.sys_network_error), 2);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This call pairs with registerReceiver in onCreate.
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
        MemoryUtil.releaseViewGroup(ll_first_load);
        MemoryUtil.releaseViewGroup(mListView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The soft keyboard is forced hidden each time the screen resumes.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
}
