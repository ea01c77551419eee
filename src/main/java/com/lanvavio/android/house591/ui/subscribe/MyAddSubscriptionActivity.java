/*
 * Lets the user pick a listing channel with four radio buttons, shows that channel's filter rows,
 * and sends the chosen filters to the server as a push-subscription rule. Checking a radio button
 * rebuilds the shared `filters` list through loadFilters. Tapping a row opens a picker activity,
 * and onActivityResult writes the picked text and value back into the matching row; onResume does
 * the same for row 0 from stored `HouseFilterSection` values. Submitting turns the rows into
 * min/max request fields and posts them on a `SubscribeTask`. On code 200 the list is saved at the
 * front of the stored subscriptions and the page closes, and the `canSubmit` flag shared with the
 * task blocks duplicate posts while a request is pending.
 */
package com.lanvavio.android.house591.ui.subscribe;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.ui.HouseFilterRegionActivity;
import com.lanvavio.android.house591.widget.TitleBar;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.config.ApiUrls;
import com.lanvavio.android.house591.config.ChannelConfig;
import com.lanvavio.android.house591.util.EventTracker;
import com.lanvavio.android.house591.util.HttpUtil;
import com.lanvavio.android.house591.util.SubscribeStore;
import com.android.util.ChatSession;
import com.android.util.DeviceInfo;
import com.android.util.NetworkUtil;
import com.android.util.ScreenUtil;
import com.android.util.StatusBarTint;
import com.android.util.StringUtil;
import com.android.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The activity is its own listener for the done and back clicks, for row taps in the list, and for
 * radio-group changes.
 */
public class MyAddSubscriptionActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener,
        RadioGroup.OnCheckedChangeListener {

    private Button btnSubscribeDone;
    private RadioGroup rdSubscribe;
    private ListView lvSubscribeAdd;

    private RadioButton rdSubscribeRent;

    /**
     * Overwritten by loadFilters on every radio change; it is copied into row 0 when rows are
     * built and passed to each picker as channel_id.
     */
    private String channelId = "1"; // 預設租屋
    /**
     * Copied into row 0 as section_id each time the rows are rebuilt.
     */
    private String sectionId = "0"; // 預設不限
    /**
     * Backing list of the SimpleAdapter, so it is mutated in place and the adapter is notified.
     * Row 0 carries region, section and channel; each later row is one filter keyed by filter_key.
     */
    private ArrayList<Map<String, String>> filters = new ArrayList<Map<String, String>>();
    private SimpleAdapter adapter;
    /**
     * Saved subscriptions from SubscribeStore, each being a whole filter-row list; a successful
     * submit prepends the current `filters` and saves them again.
     */
    private List<List<Map<String, String>>> subscriptions;
    /**
     * Session store named "HouseFilterSection", read in onResume to restore the last chosen region
     * into row 0.
     */
    private ChatSession filterSection;
    /**
     * Kept as a string because it is sent directly as the region_list_position request field.
     */
    private String regionPosition = "0"; // 從哪一個item進來的

    /**
     * Cleared when a submit starts and set back when the task posts its result, is cancelled, or
     * building the request throws, so a second tap is ignored meanwhile.
     */
    private boolean canSubmit = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(R.layout.activity_my_subscription_add);

        // 状态栏与导航栏着色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarTint mTintManager = new StatusBarTint(this);
            mTintManager.setStatusBarTintEnabled(true);
            mTintManager.setNavigationBarTintEnabled(false);
            mTintManager.setStatusBarTintColor(getResources().getColor(R.color.head_layout_bg)); // 状态栏颜色
            mTintManager.setNavigationBarTintColor(getResources().getColor(R.color.bottom_layout_bg)); // 导航栏颜色
        }

        // Both stores are set up before initViews, because checking the default radio button there
        // builds the rows that onResume and later callbacks depend on.
        subscriptions = SubscribeStore.load(MyAddSubscriptionActivity.this);
        filterSection = new ChatSession("HouseFilterSection", MyAddSubscriptionActivity.this);

        initViews();
    }

    private void initViews() {

        TitleBar titleBar = new TitleBar(MyAddSubscriptionActivity.this);
        titleBar.setTitle("選擇訂閱類別");
        btnSubscribeDone = (Button) findViewById(R.id.btn_subscribe_done);
        rdSubscribe = (RadioGroup) findViewById(R.id.radio_subscribe);
        rdSubscribeRent = (RadioButton) findViewById(R.id.rd_subscribe_rent);
        lvSubscribeAdd = (ListView) findViewById(R.id.lv_subscribe_add);

        RadioButton rdSubscribeSale = (RadioButton) findViewById(R.id.rd_subscribe_sale);
        RadioButton rdSubscribeHousing = (RadioButton) findViewById(R.id.rd_subscribe_housing);
        RadioButton rdSubscribeDing = (RadioButton) findViewById(R.id.rd_subscribe_ding);

        rdSubscribeSale.setGravity(Gravity.CENTER);
        rdSubscribeHousing.setGravity(Gravity.CENTER);
        rdSubscribeDing.setGravity(Gravity.CENTER);
        rdSubscribeRent.setGravity(Gravity.CENTER);

        // Each tab is a quarter of the screen width minus one pixel; for a 1080-pixel-wide screen
        // that gives 269 pixels.
        ViewUtil.setLayoutSize(rdSubscribeSale, (ScreenUtil.screenWidth / 4.0f - 1), ViewGroup.LayoutParams.MATCH_PARENT);
        ViewUtil.setLayoutSize(rdSubscribeHousing, (ScreenUtil.screenWidth / 4.0f - 1), ViewGroup.LayoutParams.MATCH_PARENT);
        ViewUtil.setLayoutSize(rdSubscribeDing, (ScreenUtil.screenWidth / 4.0f - 1), ViewGroup.LayoutParams.MATCH_PARENT);
        ViewUtil.setLayoutSize(rdSubscribeRent, (ScreenUtil.screenWidth / 4.0f - 1), ViewGroup.LayoutParams.MATCH_PARENT);

        btnSubscribeDone.setOnClickListener(this);
        titleBar.backButton.setOnClickListener(this);
        // The listener is attached before the rent button is checked, so that checking it calls
        // loadFilters and creates the rent rows and the adapter.
        rdSubscribe.setOnCheckedChangeListener(this);
        rdSubscribeRent.setChecked(true);

    }

    /**
     * `type` is the checked radio button id; an unknown id falls to the rent branch. The chosen
     * key and name arrays are read in parallel, so the key array must be at least as long as the
     * name array. Every rebuild resets each row to "不限" with value "0" and drops any region picked
     * earlier.
     */
    private void loadFilters(int type) {

        String[] listKey;
        String[] listTitle;

        filters.clear();
        switch (type) {
            case R.id.rd_subscribe_sale:
                channelId = "2";
                listKey = ChannelConfig.SALE_FILTER_KEYS;
                listTitle = ChannelConfig.SALE_FILTER_NAMES;
                break;
            case R.id.rd_subscribe_housing:
                channelId = "8";
                listKey = ChannelConfig.HOUSING_FILTER_KEYS;
                listTitle = ChannelConfig.HOUSING_FILTER_NAMES;
                break;
            case R.id.rd_subscribe_ding:
                channelId = "6";
                listKey = ChannelConfig.DING_FILTER_KEYS;
                listTitle = ChannelConfig.DING_FILTER_NAMES;
                break;
            case R.id.rd_subscribe_rent:
            default:
                channelId = "1";
                listKey = ChannelConfig.RENT_FILTER_KEYS;
                listTitle = ChannelConfig.RENT_FILTER_NAMES;
        }

        for (int i = 0; i < listTitle.length; i++) {

            Map<String, String> map = new HashMap<>();
            // Only row 0 holds section and channel, so submitSubscription and applyRegion read
            // region data from index 0. Because row 0 also gets a filter_key, tapping it passes
            // that key to the region picker.
            if (i == 0) { // 第一個存入region
                map.put("section_id", sectionId);
                map.put("channel_id", channelId);
            }
            map.put("filter_key", listKey[i]);
            map.put("filter_name", listTitle[i]);
            map.put("filter_text", "不限");
            map.put("filter_val", "0");
            filters.add(map);
        }

        // Creates a new adapter on each rebuild, showing filter_name and filter_text in the two
        // text views of each item.
        adapter = new SimpleAdapter(MyAddSubscriptionActivity.this, filters, R.layout.item_house_filter,
                new String[]{"filter_name", "filter_text"},
                new int[]{R.id.filter_item_key_text, R.id.filter_item_val_text});
        lvSubscribeAdd.setAdapter(adapter);
        lvSubscribeAdd.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Ends the page without sending anything.
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_subscribe_done:
                submitSubscription();
                break;
        }
    }

    /**
     * Refuses when offline, before touching the flag, so the user can retry once connected. Later
     * rows' displayed text is turned into numeric min/max fields, and the request is handed to a
     * background task.
     */
    private void submitSubscription() {
        if (!NetworkUtil.isConnected(MyAddSubscriptionActivity.this)) {
            ToastUtil.show(MyAddSubscriptionActivity.this, "訂閱失敗，請先檢查網絡！");
            return;
        }

        // Drops repeat taps while a request is pending.
        if (!canSubmit) return;
        canSubmit = false;

        String section_id = "";
        String region_id = "";
        String rule_type = ""; // 租售
        // Numeric fields default to "0", meaning no bound, when no row with that key exists; room
        // and kind default to empty.
        String price_min = "0";
        String price_max = "0";
        String room = ""; // 房數
        String kind = "";
        String area_min = "0";
        String area_max = "0";
        String storeprice_min = "0";
        String storeprice_max = "0";
        for (int i = 0; i < filters.size(); i++) {
            Map<String, String> item = filters.get(i);
            // Row 0 supplies section, region and rule type, falling back to "0", "0" and "1" when
            // a key was never set, for example when no region was picked.
            if (i == 0) { // 第一個存入region
                section_id = item.containsKey("section_id") ? item.get("section_id") : "0";
                region_id = item.containsKey("region_id") ? item.get("region_id") : "0";
                rule_type = item.containsKey("channel_id") ? item.get("channel_id") : "1";

            } else {
                // For each later row, this scans every row from index 1 again, so the same fields
                // are recomputed on each pass and end up with identical values.
                for (int j = 1; j < filters.size(); j++) {
                    Map<String, String> mapJ = filters.get(j);
                    if (mapJ.containsKey("filter_key")) {
                        String filterNmae = mapJ.get("filter_key");
                        if (filterNmae.equals("price")) {
                            String priceText = mapJ.containsKey("filter_text") ? mapJ.get("filter_text") : "0";
                            String[] array;
                            // Turns a label into "min,max": "5000-10000元" becomes "5000,10000";
                            // "5000元以下" becomes "5000以下" and then "0,5000"; "30萬以上" becomes
                            // "30,0". "不限" maps to "0,0".
                            priceText = priceText.replace("-", ",").replace("元", "").replace("萬", "");
                            if (priceText.equals("不限")) {
                                priceText = "0,0";
                            } else if (priceText.contains("以下")) {
                                priceText = "0," + priceText.substring(0, priceText.lastIndexOf("以下"));
                            } else if (priceText.contains("以上")) {
                                priceText = priceText.substring(0, priceText.lastIndexOf("以上")) + ",0";
                            }
                            // The first part becomes the minimum and any later part the maximum; a
                            // label with no comma leaves price_max at its previous value.
                            array = priceText.split(",");
                            for (int j1 = 0; j1 < array.length; j1++) {
                                if (j1 == 0) {
                                    price_min = array[j1];
                                } else {
                                    price_max = array[j1];
                                }
                            }


                        } else if (filterNmae.equals("room")) {
                            // Room and kind send the picker's stored value as is, not the
                            // displayed text.
                            String filterVal = mapJ.containsKey("filter_val") ? mapJ.get("filter_val") : "0";
                            room = filterVal;
                        } else if (filterNmae.equals("kind")) {
                            String filterVal = mapJ.containsKey("filter_val") ? mapJ.get("filter_val") : "0";
                            kind = filterVal;
                            //kind=0不限
                        } else if (filterNmae.equals("area")) {
                            String filterText = mapJ.containsKey("filter_text") ? mapJ.get("filter_text") : "0";
                            String[] array;
                            // Same parsing as price but stripping the area unit, so "10-20坪" gives
                            // area_min 10 and area_max 20.
                            filterText = filterText.replace("-", ",").replace("坪", "");
                            if (filterText.equals("不限")) {
                                filterText = "0,0";
                            } else if (filterText.contains("以下")) {
                                filterText = "0," + filterText.substring(0, filterText.lastIndexOf("以下"));
                            } else if (filterText.contains("以上")) {
                                filterText = filterText.substring(0, filterText.lastIndexOf("以上")) + ",0";
                            }
                            array = filterText.split(",");
                            for (int ja = 0; ja < array.length; ja++) {
                                if (ja == 0) {
                                    area_min = array[ja];
                                } else {
                                    area_max = array[ja];
                                }
                            }

                        } else if (filterNmae.equals("storeprice")) {
                            // Same label parsing as price, applied to the store-price row.
                            String filterText = item.containsKey("filter_text") ? mapJ.get("filter_text") : "0";
                            String[] array;
                            filterText = filterText.replace("-", ",").replace("元", "").replace("萬", "");
                            if (filterText.equals("不限")) {
                                filterText = "0,0";
                            } else if (filterText.contains("以下")) {
                                filterText = "0," + filterText.substring(0, filterText.lastIndexOf("以下"));
                            } else if (filterText.contains("以上")) {
                                filterText = filterText.substring(0, filterText.lastIndexOf("以上")) + ",0";
                            }
                            array = filterText.split(",");
                            for (int jd = 0; jd < array.length; jd++) {
                                if (jd == 0) {
                                    storeprice_min = array[jd];
                                } else {
                                    storeprice_max = array[jd];
                                }
                            }
                        }
                    }
                }
            }
        }
        try {

            // Request body for the server's pushMsg/setPushRule action; every value is a string.
            Map<String, String> subMap = new HashMap<>();
            // Device identifier sent as the imei field, alongside region, section and price
            // fields.
            String imei = DeviceInfo.getDeviceId(MyAddSubscriptionActivity.this);
            //type表示新增或修改從來新增都是0
            subMap.put("type", "0");
            subMap.put("regionid", region_id);
            subMap.put("sectionid", section_id);

            subMap.put("price_min", price_min);
            subMap.put("price_max", price_max);

            subMap.put("storeprice_min", storeprice_min);
            subMap.put("storeprice_max", storeprice_max);

            subMap.put("area_min", area_min);
            subMap.put("area_max", area_max);
            subMap.put("room", room);
            subMap.put("kind", kind);
            subMap.put("region_list_position", regionPosition);

            subMap.put("module", "pushMsg");
            subMap.put("action", "setPushRule");
            subMap.put("device_type", "1");
            subMap.put("module", "pushMsg");
            //rule_type=1 租屋
            // rule_type=2 中古屋
            // rule_type=8 新房屋
            // rule_type=6 頂讓
            subMap.put("rule_type", rule_type);
            //imei 手機的imei碼
            subMap.put("imei", imei);

            // The parameters reach the task through its constructor, not through execute
            // arguments.
            SubscribeTask subscribeTask = new SubscribeTask(subMap, rule_type);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // On Honeycomb and later, the thread-pool executor lets this post run in parallel
                // with other AsyncTasks rather than waiting on the default serial executor.
                subscribeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                subscribeTask.execute();
            }

        } catch (Exception ignored) {
            // Any exception while building or starting the task re-enables submission, since no
            // result callback will come.
            canSubmit = true;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent activityIntent;
        // Row 0 opens the region picker and every other row opens the generic condition picker.
        // Both use request code 9090, which onActivityResult checks.
        if (position == 0) {
            activityIntent = new Intent(getApplicationContext(), HouseFilterRegionActivity.class);
        } else {
            activityIntent = new Intent(getApplicationContext(), CommonConditionActivity.class);
        }

        Bundle mBundle = new Bundle();
        // The picker receives the row's key and title plus the current channel, and returns the
        // key so the result can be matched to its row.
        mBundle.putString("filter_key", filters.get(position).get("filter_key"));
        mBundle.putString("filter_name", filters.get(position).get("filter_name"));
        mBundle.putString("channel_id", channelId);
        activityIntent.putExtras(mBundle);
        startActivityForResult(activityIntent, 9090);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        loadFilters(checkedId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only results from this page's pickers that were confirmed and carry data.
        if (requestCode == 9090 && resultCode == Activity.RESULT_OK && data != null) {
            Bundle mBundle = data.getExtras();
            if (mBundle != null) {
                String region_text, region_id, section_text, section_id;
                String filterText = mBundle.getString("filter_text");
                String filterVal = mBundle.getString("filter_val");
                String filterKey = mBundle.getString("filter_key");
                // A returned filter_key marks a condition result, and every row from index 1 with
                // that key takes the new text and value. A result without it is treated as a
                // region result for row 0.
                if (filterKey != null) {
                    for (int index = 1; index < filters.size(); index++) {
                        Map<String, String> item = filters.get(index);
                        if (filterKey.equals(item.get("filter_key"))) {
                            item.put("filter_text", filterText);
                            item.put("filter_val", filterVal);
                            filters.get(index).put("filter_text", filterText);
                            filters.get(index).put("filter_val", filterVal);
                        }
                    }
                } else {
                    region_id = mBundle.getString("regionId");
                    region_text = mBundle.getString("regionName");
                    section_id = mBundle.getString("sectionId");
                    section_text = mBundle.getString("sectionName");
                    // Read as an int defaulting to 0 and stored as text for the request.
                    regionPosition = "" + mBundle.getInt("region_list_position", 0);
                    this.applyRegion(region_id, region_text, section_id, section_text);
                }
                // Refreshes the list so the updated labels show.
                adapter.notifyDataSetInvalidated();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Android delivers onActivityResult before onResume, so when the session holds a complete
        // region it is applied afterwards and takes precedence. regionPosition is overwritten even
        // if applyRegion then skips.
        if (filterSection != null) {
            regionPosition = "" + filterSection.getInt("region_list_position");
            this.applyRegion(filterSection.getString("regionId"), filterSection.getString("regionName"), filterSection.getString("sectionId"), filterSection.getString("sectionName"));
        }
    }

    /**
     * Changes nothing unless region id, region text and section id are all non-empty. Any
     * exception, such as an empty row list, is swallowed.
     */
    private void applyRegion(String region_id, String region_text, String section_id, String section_text) {
        try {
            if (!StringUtil.isEmpty(region_id)
                    && !StringUtil.isEmpty(region_text)
                    && !StringUtil.isEmpty(section_id)) {
                filters.get(0).put("region_id", region_id);
                filters.get(0).put("section_id", section_id);
                // Region "0" shows only the region name and does not update the page's sectionId
                // field.
                if ("0".equals(region_id)) {
                    filters.get(0).put("filter_text", region_text);
                    filters.get(0).put("filter_val", region_id);
                } else {
                    String text;
                    if ("不限".equals(section_text) || section_text.equals("")) {
                        text = region_text;
                    } else {
                        text = region_text + "-" + section_text;
                    }
                    // The section is kept on row 0 only, since reloading filters for another
                    // channel clears the region.
                    filters.get(0).put("section_id", section_id);
                    filters.get(0).put("filter_text", text);
                    filters.get(0).put("filter_val", region_id);
                }
                adapter.notifyDataSetInvalidated();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Posts one subscription request off the main thread and handles the reply on the main thread,
     * using the enclosing activity's `filters`, `subscriptions` and `canSubmit`.
     */
    private class SubscribeTask extends AsyncTask<String, Void, String> {

        private Map<String, String> params;
        private String ruleType;

        public SubscribeTask(Map<String, String> params, String ruleType) {
            this.params = params;
            this.ruleType = ruleType;
        }

        /**
         * The varargs are unused; the request always uses the map given to the constructor.
         */
        @Override
        protected String doInBackground(String... params) {
            return requestSubscription(params);
        }

        @Override
        protected void onPostExecute(String resultStr) {
            handleResponse(resultStr);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Re-enables submission because onPostExecute is not called for a cancelled task.
            canSubmit = true;
        }

        protected String requestSubscription(String... param) {
            // Blocking network call, run only from doInBackground.
            return HttpUtil.post(ApiUrls.API_URL, this.params);
        }

        protected void handleResponse(String response) {
            // The flag is reset before any checks, so an empty or failed reply still allows
            // another submit.
            canSubmit = true;
            if (StringUtil.isEmpty(response)) {
                return;
            }

            try {
                JSONObject res = new JSONObject(response.toString());

                if (!res.isNull("code")) {
                    // Only code 200 changes state; other codes skip straight to showing the server
                    // message.
                    switch (res.getInt("code")) {
                        case 200:
                            // The new rule's id comes from data, and 0 is used when data is null.
                            int id = !res.isNull("data") ? res.getInt("data") : 0;
                            Map<String, String> idMap = new HashMap<>();
                            idMap.put("id", "" + id);
                            // The id row and a new_row marker are appended to `filters` itself, so
                            // the saved entry holds both the filter rows and this metadata.
                            filters.add(filters.size(), idMap);

                            Map<String, String> newRowMap = new HashMap<>();
                            newRowMap.put("new_row", "0");
                            filters.add(filters.size(), newRowMap);

                            // List equality compares the row maps by content, so an identical
                            // list, including the same id, is not stored twice.
                            if (!subscriptions.contains(filters)) {
                                subscriptions.add(0, filters);
                                SubscribeStore.save(MyAddSubscriptionActivity.this, subscriptions);
                            }

                            // 訂閱成功後關閉頁面
                            if (!isFinishing()) {
                                finish();
                            }

                            // Logs one event per rule type; other rule types are not tracked.
                            if (ruleType.equals("1")) {
                                EventTracker.trackEvent(MyAddSubscriptionActivity.this, "我的", "我的订阅->租屋");
                            } else if (ruleType.equals("2")) {
                                EventTracker.trackEvent(MyAddSubscriptionActivity.this, "我的", "我的订阅->中古屋");
                            } else if (ruleType.equals("6")) {
                                EventTracker.trackEvent(MyAddSubscriptionActivity.this, "我的", "我的订阅->顶让");
                            } else if (ruleType.equals("8")) {
                                EventTracker.trackEvent(MyAddSubscriptionActivity.this, "我的", "我的订阅->新房屋");
                            }

                            break;
                    }
                }

                // Shown for every code, including 200, whenever the server sends a non-empty
                // message.
                if (!res.isNull("message")) {
                    String msg = res.getString("message");
                    if (StringUtil.isNotEmpty(msg)) {
                        ToastUtil.show(MyAddSubscriptionActivity.this, msg);
                    }
                }

            } catch (Exception ignored) {
            }
        }
    }
}
