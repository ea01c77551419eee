/*
 * Edits one stored subscription. It loads the condition rows saved at a given index and shows the
 * editable ones. Each row can be changed in a picker activity, and the result is sent to the
 * push-message API as an updateRule request. Rows carrying an id or new_row key are set aside in
 * newRows at load time, so only filter rows reach the adapter; after a successful update they are
 * appended again and the list is written back to SubscribeStore. Row 0 is treated as the region
 * row throughout. Picker results return under request code 9090, and canSubmit keeps a second
 * submission from starting while one is in flight.
 */
package com.lanvavio.android.house591.ui.subscribe;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.util.HttpUtil;
import com.lanvavio.android.house591.util.SubscribeStore;
import com.lanvavio.android.house591.config.ApiUrls;
import com.lanvavio.android.house591.event.FinishEvent;
import com.lanvavio.android.house591.ui.HouseFilterRegionActivity;
import com.lanvavio.android.house591.widget.TitleBar;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.android.util.NetworkUtil;
import com.android.util.StatusBarTint;
import com.android.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Acts as the click listener for the back and done buttons and as the item listener for the
 * condition list.
 */
public class ModifySubscribeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	// 订阅条件布局
	private ListView listView;
	
	// 订阅条件（保存订阅存储的条件）
	private List<Map<String, String>> conditions;
	
	// 存储订阅条件（《判断传递参数》）
	private List<Map<String, String>> newRows;
	
	// Adapter
	private SimpleAdapter adapter;
	
	// 订阅
	private List<List<Map<String, String>>> subscriptions;

	/** 存储位置 */
	private int selectedPosition = -1;

	// 选单-通道ID，默认为1
	private String channelId = "1"; 
	
	// 选单-section
	private String sectionId = "0"; 
	
	// 选单-区段区域列表位置
	private String regionListPosition = "0";
	
	//修改订阅是否可提交
    private boolean canSubmit = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 透明状态栏
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_modify_subscribe);
		// 透明状态栏
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			StatusBarTint tintManager = new StatusBarTint(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setNavigationBarTintEnabled(false);
			tintManager.setStatusBarTintColor(getResources().getColor(R.color.head_layout_bg));
			tintManager.setNavigationBarTintColor(getResources().getColor(R.color.bottom_layout_bg));
		}

        // 获取到点击时候的位置（这里的position，是订阅列表对应的位置）
        Intent intent = getIntent();
        if (intent != null) {
            // The extra's default is 0, not -1, so a missing position opens the first stored
            // subscription.
            selectedPosition = intent.getIntExtra("position", 0);
        }

        // 得到存储的订阅
        if (selectedPosition != -1) {
            // subscriptions holds every stored subscription, and conditions is the entry at
            // selectedPosition. Edits made to conditions are saved later by setting it back into
            // this list.
            subscriptions = SubscribeStore.getSubscriptions(this);
            conditions = subscriptions.get(selectedPosition);
            newRows = new ArrayList<>();
            for (int i = 0; i < conditions.size(); i++) {
                Map<String, String> subscriptionItem = conditions.get(i);
                // Rows with id or new_row are kept aside; the id later supplies the rule id for
                // the update request.
                if (subscriptionItem.containsKey("id") || subscriptionItem.containsKey("new_row")) {
                    newRows.add(subscriptionItem);
                }
                // Determine channel ID
                if (subscriptionItem.containsKey("channel_id")) {
                    // When several rows carry channel_id, the last one wins; the value is passed
                    // on to the picker screens.
                    channelId = subscriptionItem.get("channel_id");
                }
            }
            if(conditions.containsAll(newRows)){
                // Removing the set-aside rows leaves only filter rows, so list positions line up
                // with editable conditions. onPostExecute appends them back before saving.
                conditions.removeAll(newRows);
            }
            setupViews();
        }
    }

    private void setupViews() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("修改訂閱");
        titleBar.backButton.setOnClickListener(this);

        findViewById(R.id.btn_subscribe_done).setOnClickListener(this);

        listView = (ListView) findViewById(R.id.lv_subscribe_add);
        // The adapter is bound to the conditions list itself, so the in-place edits from
        // onActivityResult appear after notifyDataSetInvalidated. Each row shows filter_name as
        // its label and filter_text as its current value.
        adapter = new SimpleAdapter(this, conditions,
                R.layout.item_house_filter,
                new String[]{"filter_name", "filter_text"},
                new int[]{R.id.filter_item_key_text, R.id.filter_item_val_text});
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Only the two ids below are handled; a click from any other view does nothing.
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_subscribe_done:
                submit();
                break;
        }
    }

    /**
     * 修改订阅上传
     */
    private void submit() {
        // Covers a screen that never loaded a subscription; conditions and subscriptions are not
        // set in that case.
        if (selectedPosition == -1) {
            finish();
            ToastUtil.show(getApplicationContext(), "修改訂閱失敗！");
            return;
        }

        if (!NetworkUtil.isConnected(this)) {
            ToastUtil.show(getApplicationContext(), "修改訂閱失敗，請先檢查網絡！");
        } else {
            // canSubmit blocks repeat taps while a request runs. It is reset in onPostExecute and
            // onCancelled.
            if (canSubmit) {
                canSubmit = false;
                UpdateRuleTask addRuleTask = new UpdateRuleTask();
                // From Honeycomb on, execute() queues tasks on a shared serial executor, so the
                // thread pool is used to avoid waiting behind other tasks.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    addRuleTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    addRuleTask.execute();
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent;
        // Row 0 opens the region picker. Every other row opens the generic value list, which sends
        // filter_key back.
        if (position == 0) {
             intent = new Intent(getApplicationContext(), HouseFilterRegionActivity.class);
        } else {
            intent = new Intent(getApplicationContext(), CommonConditionActivity.class);
        }
        Bundle bundle = new Bundle();
        bundle.putString("filter_key", conditions.get(position).get("filter_key"));
        bundle.putString("filter_name", conditions.get(position).get("filter_name"));
        // filter_key and filter_name come from the tapped row, and channelId is the value found at
        // load time.
        bundle.putString("channel_id", channelId);
        intent.putExtras(bundle);
        // Both pickers answer under 9090, and onActivityResult tells them apart by whether
        // filter_key is present.
        startActivityForResult(intent, 9090);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 9090) {
            if (resultCode == RESULT_OK && data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {

                    String filterText = bundle.getString("filter_text");
                    String filterVal = bundle.getString("filter_val");
                    String filterKey = bundle.getString("filter_key");

                    // A result with filter_key came from the value list, and every row with that
                    // key gets the new text and value. A result without it is handled as a region
                    // choice.
                    if (filterKey != null) {
                        for (int i = 0; i < conditions.size(); i++) {
                            Map<String, String> condition = conditions.get(i);
                            if (filterKey.equals(condition.get("filter_key"))) {
                                condition.put("filter_text", filterText);
                                condition.put("filter_val", filterVal);
                            }
                        }
                    } else {
                        String regionId = bundle.getString("regionId");
                        String regionName = bundle.getString("regionName");
                        String sectionId = bundle.getString("sectionId");
                        String sectionName = bundle.getString("sectionName");
                        // Kept as a string because it is sent later as a request parameter; it
                        // defaults to "0" when the extra is absent.
                        regionListPosition = bundle.getInt("region_list_position", 0) + "";
                        applyRegionSelection(regionId, regionName, sectionId, sectionName);
                    }
                    // Makes the list redraw from the edited row maps.
                    adapter.notifyDataSetInvalidated();
                }
            }
        }
    }

    private void applyRegionSelection(String regionId, String regionName, String sectionId, String sectionName) {

        try {
            // An empty region id, section id or region name leaves row 0 unchanged; sectionName is
            // not checked here.
            if (StringUtil.isEmpty(regionId)
                    || StringUtil.isEmpty(sectionId)
                    || StringUtil.isEmpty(regionName)) {
                return;
            }

            // The ids are written before the regionId "0" check, so both paths store them.
            conditions.get(0).put("region_id", regionId);
            conditions.get(0).put("section_id", sectionId);
            // Region "0" uses the region name alone as its text and sets filter_val to "0"; no
            // section label is built.
            if("0".equals(regionId)){
                conditions.get(0).put("filter_text", regionName);
                conditions.get(0).put("filter_val", regionId);
                return;
            }
            // Example: regionName "A" with sectionName "B" gives "A-B", while a section of "不限" or
            // "" gives just "A". A null sectionName throws at equals, and the catch ends the
            // method with the ids written but the text unchanged.
            String label = "不限".equals(sectionName) || sectionName.equals("") ? regionName : regionName + "-" + sectionName;
            // Stored in the field as well as in row 0; only row 0 is read when the request is
            // built.
            this.sectionId = sectionId;

            conditions.get(0).put("section_id", this.sectionId);
            conditions.get(0).put("filter_text", label);
            conditions.get(0).put("region_id", regionId);
        } catch (Exception e) {
        }
    }

    /**
     * "修改儲存"请求发送
     */
    private class UpdateRuleTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {

            // The last newRows entry with an id supplies the rule id. If there is none, the
            // request sends an empty id.
            String ruleId = "";
            if (newRows != null) {
                for (int i = 0; i < newRows.size(); i++) {
                    Map<String, String> newCondition = newRows.get(i);
                    if (newCondition.containsKey("id")) {
                        ruleId = newCondition.get("id");
                    }
                }
            }

            Map<String, String> hashMap = new HashMap<>();
            String regionID = "";
            String sectionID = "" ;
            // Numeric bounds default to "0", which is also how an open end is encoded below. room
            // and kind default to empty.
            String priceMin = "0";
            String priceMax = "0";
            String room = "" ;
            String kind = "" ;
            String areaMin = "0";
            String areaMax = "0" ;
            String storepriceMin = "0" ;
            String storepriceMax = "0" ;
            String rule_type = "";
            for (int i = 0; i < conditions.size(); i++) {
                Map<String, String> condition = conditions.get(i);
                // 区域
                if (i == 0) {
                    sectionID = condition.containsKey("section_id") ? condition.get("section_id") : "0";
                    regionID = condition.containsKey("region_id") ? condition.get("region_id") : "0";
                    rule_type = condition.containsKey("channel_id") ? condition.get("channel_id") : "1";
                } else {
                    // For each later row this rescans every row from 1, so each setting ends up
                    // with the value from the last row that holds its key.
                    for (int j = 1; j < conditions.size(); j++) {
                        Map<String, String> item = conditions.get(j);
                        if (item.containsKey("filter_key")) {
                            String key = item.get("filter_key");
                            // 价格
                            if (key.equals("price")) {
                                String price;
                                if (item.containsKey("filter_text")) {
                                    // The range text becomes "min,max": "-" turns into "," and the
                                    // units are dropped. Example: "5000-10000元" becomes
                                    // "5000,10000", giving min 5000 and max 10000.
                                    price = item.get("filter_text").replace("-", ",").replace("元", "").replace("萬", "");
                                } else {
                                    price = "0";
                                }
                                // The "不限" label sends 0 for both ends. A row without filter_text
                                // becomes "0", which sets only the minimum to 0.
                                if (price.equals("不限")) {
                                    priceMin = "0";
                                    priceMax = "0";
                                } else {
                                    // An upper-only range gets a 0 lower bound: "5000元以下" becomes
                                    // "5000以下" and then "0,5000". A lower-only range gets a 0
                                    // upper bound: "3萬以上" becomes "3,0".
                                    if (price.contains("以下")) {
                                        price = "0," + price.substring(0, price.lastIndexOf("以下"));
                                    } else if (price.contains("以上")) {
                                        price = price.substring(0, price.lastIndexOf("以上")) + ",0";
                                    }
                                    String[] prices = price.split(",");
                                    // The first part is the minimum and each later part overwrites
                                    // the maximum, so "1,2,3" gives min 1 and max 3. A single part
                                    // sets only the minimum.
                                    for (int k = 0; k < prices.length; k++) {
                                        if (k == 0) {
                                            priceMin = prices[k];
                                        } else {
                                            priceMax = prices[k];
                                        }
                                    }
                                }
                            }
                            // 房间
                            else if (key.equals("room")) {
                                // Room and kind send the stored filter value as it is, or "0" when
                                // the row has none.
                                room = item.containsKey("filter_val") ? item.get("filter_val") : "0";
                            }
                            // 样式
                            else if (key.equals("kind")) {
                                kind = item.containsKey("filter_val") ? item.get("filter_val") : "0";
                            }
                            // 面积 ( 面积区间：10,20 & 10以下 & 100以上 )
                            else if (key.equals("area")) {
                                String area;
                                if (item.containsKey("filter_text")) {
                                    // Uses the same encoding as price with the 坪 unit removed.
                                    // "10-20坪" gives min 10 and max 20, and "100坪以上" gives min 100
                                    // and max 0.
                                    area = item.get("filter_text").replace("-", ",").replace("坪", "");
                                } else {
                                    area = "0";
                                }
                                if (area.equals("不限")) {
                                    areaMin = "0";
                                    areaMax = "0";
                                } else {
                                    if (area.contains("以下")) {
                                        area = "0," + area.substring(0, area.lastIndexOf("以下"));
                                    } else if (area.contains("以上")) {
                                        area = area.substring(0, area.lastIndexOf("以上")) + ",0";
                                    }
                                    String[] areas = area.split(",");
                                    for (int k = 0; k < areas.length; k++) {
                                        if (k == 0) {
                                            areaMin =  areas[k];;
                                        } else {
                                            areaMax = areas[k];
                                        }
                                    }
                                }
                            }
                            // 租金 ( 租金区间：30,50 & 30以下 & 100以上 )
                            else if (key.equals("storeprice")) {
                                String storeprice;
                                // This checks and reads filter_text from the inner row.
                                if (item.containsKey("filter_text")) {
                                    // Follows the price rules and units: "30萬以下" becomes "30以下",
                                    // then "0,30", giving min 0 and max 30.
                                    storeprice = item.get("filter_text").replace("-", ",").replace("元", "").replace("萬", "");
                                } else {
                                    storeprice = "0";
                                }
                                if (storeprice.equals("不限")) {
                                    storepriceMin = "0";
                                    storepriceMax = "0";
                                } else {
                                    if (storeprice.contains("以下")) {
                                        storeprice = "0," + storeprice.substring(0, storeprice.lastIndexOf("以下"));
                                    } else if (storeprice.contains("以上")) {
                                        storeprice = storeprice.substring(0, storeprice.lastIndexOf("以上")) + ",0";
                                    }
                                    String[] storeprices = storeprice.split(",");
                                    for (int k = 0; k < storeprices.length; k++) {
                                        if (k == 0) {
                                            storepriceMin = storeprices[k];
                                        } else {
                                            storepriceMax = storeprices[k];
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Every parameter is a string. Region, bounds, room, kind and rule_type come from the
            // loop above, and region_list_position comes from the last region pick or stays "0".
            hashMap.put("regionid", regionID);
            hashMap.put("sectionid", sectionID);
            hashMap.put("price_min", priceMin);
            hashMap.put("price_max", priceMax);
            hashMap.put("storeprice_min", storepriceMin);
            hashMap.put("storeprice_max", storepriceMax);
            hashMap.put("area_min", areaMin);
            hashMap.put("area_max", areaMax);
            hashMap.put("room", room);
            hashMap.put("kind", kind);
            hashMap.put("rule_type", rule_type);
            hashMap.put("region_list_position", regionListPosition);
            // module and action select the updateRule operation on the push-message endpoint, and
            // id names the stored rule to change.
            hashMap.put("module", "pushMsg");
            hashMap.put("action", "updateRule");
            hashMap.put("device_type", "1");
            hashMap.put("id", ruleId);

            // The blocking HTTP call runs on the background thread, and the raw response text is
            // handed to onPostExecute.
            String value = HttpUtil.request(ApiUrls.PUSH_MSG_URL, hashMap);
            return value;
        }

        @Override
        protected void onPostExecute(String value) {
        	// Reset first, so the user can submit again whatever the outcome, including a response
        	// that fails to parse.
        	canSubmit = true;
            if (!StringUtil.isEmpty(value)) {
                try {
                    JSONObject jsonObject = new JSONObject(value.toString());
                    // Only code 200 saves. Other codes leave the stored subscription as it was but
                    // still show any message below.
                    if (!jsonObject.isNull("code")) {
                        int code = jsonObject.getInt("code");
                        switch (code) {
                            case 200:
                                if (!conditions.contains(newRows)) {
                                    // Appends the set-aside id and new_row rows to the end, so the
                                    // saved record keeps the rule id for the next edit.
                                    conditions.addAll(conditions.size(), newRows);
                                }
                                // Writes the edited list back into the full set and persists it
                                // before the screen finishes.
                                subscriptions.set(selectedPosition, conditions);
                                SubscribeStore.saveSubscriptions(ModifySubscribeActivity.this, subscriptions);
                                // Posts FinishEvent with this activity's class, so the subscription
                                // list that opened it closes too.
                                EventBus.getDefault().post(new FinishEvent(ModifySubscribeActivity.class));
                                finish();
                                break;
                        }
                    }
                    // Runs after the code check even on success, so a server message is shown as a
                    // toast while the screen closes.
                    if (!jsonObject.isNull("message")) {
                        String message = jsonObject.getString("message");
                        if (!StringUtil.isBlank(message)) {
                            ToastUtil.show(getApplicationContext(), message);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // A cancelled task never reaches onPostExecute, so the submit flag is released here.
            canSubmit = true;
        }


	}

}
