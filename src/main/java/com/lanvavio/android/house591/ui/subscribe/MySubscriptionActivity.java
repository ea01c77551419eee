/*
 * Shows the device's saved push subscriptions in a list, keeping a local copy in SubscribeStore
 * and refreshing it from the server. onCreate fills the list from the store, then each onResume
 * either starts LoadSubscriptionsTask or, when offline, reloads the store alone.
 * LoadSubscriptionsTask fetches the device's rules, rebuilds each one as a list of filter-row maps
 * and writes them back to the store. Deleting goes through a confirmation dialog and
 * DeleteSubscriptionTask, which posts the rule id and removes the row locally only on a 200 reply.
 * Loads and deletes end with reloadSubscriptions, which refills the shared list in place and
 * notifies the adapter. Afterwards the empty-state views and the title bar's add button are
 * toggled by whether any subscription remains.
 */
package com.lanvavio.android.house591.ui.subscribe;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.adapter.SubscriptionAdapter;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.config.ApiUrls;
import com.lanvavio.android.house591.tool.HouseHelper;
import com.lanvavio.android.house591.util.CityXmlPraser;
import com.lanvavio.android.house591.util.HttpUtil;
import com.lanvavio.android.house591.util.SubscribeStore;
import com.lanvavio.android.house591.ui.MainActivity;
import com.lanvavio.android.house591.widget.TitleBar;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.android.dialog.CustomDialog;
import com.android.util.DeviceInfo;
import com.android.util.NetworkUtil;
import com.android.util.StatusBarTint;
import com.android.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 我的訂閱頁
 *
 */
public class MySubscriptionActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Tappable empty-state prompt that opens the add page. It is shown, together with
	 * emptyHolderView, only while the list is empty, and the title bar's right button is hidden at
	 * those times.
	 */
	private View addSubscribeLayout;//新增訂閱頁
    private View emptyHolderView;//空白的列表 顯示一個view置於下方
	private TitleBar titleBar;//標題
	private SubscriptionAdapter mSubscriptionAdapter;
	/**
	 * Supplies the per-channel filter tables that resolveFilterValue uses to turn display text
	 * back into filter values.
	 */
	private HouseHelper mFilterHelper;
	private LinearLayout body_loading_layout;
	/**
	 * Each element is one subscription, stored as a list of single-purpose maps: the filter rows
	 * built for its rule type, then an "id" row and a "new_row" row. The list is passed to
	 * SubscriptionAdapter and refreshed with notifyDataSetChanged, so it is cleared and refilled
	 * in place rather than replaced.
	 */
	private List<List<Map<String, String>>> list_subscriptions = new ArrayList<List<Map<String, String>>>();
	
	/**
	 * Set from the "fromWhere" extra. A missing intent, missing extras or a missing key all leave
	 * it as the empty string; exitPage only checks it for "IHouseActivity".
	 */
	private String mFromWhere = "";//紀錄進入此頁是從那個頁面進來
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On KitKat and later the window draws under a translucent status bar, which StatusBarTint
		// then colours with head_layout_bg after the layout is set.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
		this.setContentView(R.layout.activity_my_subscription);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			StatusBarTint sBarTint = new StatusBarTint(this);
			sBarTint.setStatusBarTintEnabled(true);
			sBarTint.setNavigationBarTintEnabled(false);
			sBarTint.setStatusBarTintColor(getResources().getColor(
					R.color.head_layout_bg));
			sBarTint.setNavigationBarTintColor(getResources().getColor(
					R.color.bottom_layout_bg));
		}
		
		Intent mIntent = this.getIntent();
		if (mIntent != null) {
			Bundle mBundle = mIntent.getExtras();
			if (mBundle != null) {
				mFromWhere = mBundle.containsKey("fromWhere") ? mBundle.getString("fromWhere") : "";
			}
		}
		
		mFilterHelper = new HouseHelper(this);
		// initViews must run before reloadSubscriptions, because reloadSubscriptions calls
		// notifyDataSetChanged on the adapter that initViews creates.
		initViews();
		//先做存储的加载
		reloadSubscriptions();
		// The loading indicator is shown only when the store had nothing to display. It is hidden
		// again either by handleSubscriptionsResponse or by the offline branch of onResume, both
		// of which follow this from onResume.
		if (list_subscriptions.size() == 0) {
            if (body_loading_layout != null) {
                body_loading_layout.setVisibility(View.VISIBLE);
            }
        }	
	}
	
	/**
	 * 初始化view
	 */
	private void initViews() {
		
		// The right button area is pinned to the right edge of its RelativeLayout parent at full
		// height, then labelled and wired to onClick.
		titleBar = new TitleBar(this);
		titleBar.setTitle("我的訂閱");
		RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		titleBar.rightLayout.setLayoutParams(mLayoutParams);
		titleBar.setRightButtonText("添加訂閱");
		// Both the add button and the whole right layout use this activity as listener, so a tap
		// on either area reaches onClick.
		titleBar.addButton.setOnClickListener(this);
		
		body_loading_layout = (LinearLayout)this.findViewById(R.id.body_loading_layout);//讀取中的layout
		addSubscribeLayout = this.findViewById(R.id.ll_subscribe_add);
		emptyHolderView = this.findViewById(R.id.ll_subscribe_empty_holder);
		
		titleBar.rightLayout.setOnClickListener(this);
		addSubscribeLayout.setOnClickListener(this);
		
		// The adapter receives the list_subscriptions field and a DeleteClickListener bound to
		// this activity, and row taps go to an ItemClickListener bound to it too.
		ListView list_subscribes = (ListView)this.findViewById(R.id.list_subscribes);
		mSubscriptionAdapter = new SubscriptionAdapter(this, list_subscriptions 
	                ,new DeleteClickListener(this));
		list_subscribes.setAdapter(mSubscriptionAdapter);
		list_subscribes.setOnItemClickListener(new ItemClickListener(this));
	}

	@Override
	public void onClick(View v) {
		// The title bar's right button and the empty-state prompt both open the add page. The back
		// id leads to the same exitPage as the hardware back key.
		switch (v.getId()) {
		case R.id.bt_right://添加訂閱
		case R.id.ll_subscribe_add:
			openAddSubscription();
			break;
		case R.id.ib_back://返回鍵
			exitPage();
			break;
		}
	}
	
	/**
	 * 新增訂閱提醒
	 */
	private void openAddSubscription(){
		// Nothing is returned from the add page. A new subscription appears because onResume
		// reloads the list when this activity comes back to the front.
		Intent mIntent = new Intent(this, MyAddSubscriptionActivity.class);
		this.startActivity(mIntent);
	}

	/**
	 * 建立篩選條件Map
	 * @return
	 */
	private ArrayList<Map<String, String>> buildFilterList(){
		// Builds the region choices so that index n of the result lines up with index n of the
		// regions parsed from R.raw.location. handleSubscriptionsResponse uses the server's
		// region_list_position as that index.
		ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
		// The regions of R.raw.location in their order there; its first entry is "不限"/"0".
		List<Map<String, String>> regions = new CityXmlPraser().parserCityMapLocation(this);
		Map<String, Map<String, String>> mTextMap = new HashMap<String, Map<String, String>>();
		
		// Index 0 is always written here as 不限 with value 0, and the loop below starts at 1 to
		// skip the parsed first entry, so the indices stay aligned. If regions is empty, the
		// result holds just this entry.
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("filter_val", "0");
		dataMap.put("filter_name", "不限");
		list.add(dataMap);
		for(int i=1;i < regions.size();i++){
			dataMap = new HashMap<String, String>();
			String postionIndex = regions.get(i).get("value");
			String filter_name = regions.get(i).get("name");

			dataMap.put("filter_val", postionIndex);
			dataMap.put("filter_name", filter_name);
			list.add(dataMap);
		}
		return list;
	}
	
	/**
	 * 把position轉換為filter_val
	 * @param positionList
	 * @param position
	 * @return
	 */
	private String getFilterValue(ArrayList<Map<String, String>> positionList, int position){
		// Falls back to "0", the value of the 不限 entry at index 0, for a negative or too-large
		// position or for a row without filter_val. For example, with a list of 3 entries,
		// position 2 returns the third entry's filter_val, while 3 or -1 returns "0".
		String filter_val = "0";//搜尋值
		if(positionList.size() > position && position >= 0){//position必須小於列表大小，並且不小於0
			Map<String, String> mPostionMap = positionList.get(position);
			if(mPostionMap.containsKey("filter_val")){
				filter_val = mPostionMap.get("filter_val");
			}
		}
		return filter_val;
	}
	
	/**
	 * 依顯示文字取得篩選值
	 * @param channelId
	 * @param subBeanName
	 * @param subBeanValue
	 * @return
	 */
	private String resolveFilterValue(String channelId, String subBeanName, String subBeanValue){
		Map<String,String> textValMap;
		Map<String, String> subBeanPositionMap;
		// The result is "" when any argument is null or empty, and also "" when either table for
		// subBeanName is missing for this channel. It is otherwise the filter value of the option
		// whose display text equals subBeanValue.
		String index = "";
		if(TextUtils.isEmpty(channelId) || TextUtils.isEmpty(subBeanName) || TextUtils.isEmpty(subBeanValue)
				|| channelId.equals("") || subBeanName.equals("") || subBeanValue.equals("")){
			return index;
		}else{
			index = "";
		}
		// textValMap maps a filter value to its display text, and subBeanPositionMap maps the
		// 1-based order "1", "2", ... to a filter value. Both come from HouseHelper for the given
		// channel and key.
		textValMap = mFilterHelper.buildHouseFilterData(channelId).containsKey(subBeanName) 
		? mFilterHelper.buildHouseFilterData(channelId).get(subBeanName) : null;
		subBeanPositionMap = mFilterHelper.getHouseOrderData(channelId).containsKey(subBeanName)
		? mFilterHelper.getHouseOrderData(channelId).get(subBeanName) : null;
		
		if(textValMap != null && subBeanPositionMap != null){
			index = "0";//找不到時為0
			// Walks the options in order 1..size and keeps the first whose text matches. For
			// example, with order {"1":"a","2":"b"} and texts {"a":"X","b":"Y"}, subBeanValue "Y"
			// misses at i=0, then at i=1 finds "b" and returns it. A missing key yields "", which
			// never equals the non-empty subBeanValue.
			for(int i=0;i < textValMap.size();i++){
				String findIndex = subBeanPositionMap.containsKey(String.valueOf(i + 1)) ? subBeanPositionMap.get(String.valueOf(i + 1)) : "";
				String findText = textValMap.containsKey(findIndex) ? textValMap.get(findIndex) : "";
				
				if(subBeanValue.equals(findText)){
					//目前關鍵字 和 對應 RulesBean(底層Json的屬性)的 key textMap 儲存關鍵字相吻合
					index = findIndex;
					// Setting i to the size ends the loop, so the first match wins.
					i = textValMap.size();//跳出回圈
				}
			}
		}
		return index;
	}
	
	/**
	 * 載入資料
	 */
	private void reloadSubscriptions() {
		// Refills the shared list in place from SubscribeStore, so the adapter and both tasks keep
		// working on the same object. This is the only place where stored data is copied into the
		// field.
		list_subscriptions.clear();
        list_subscriptions.addAll(SubscribeStore.load(this));

		mSubscriptionAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 顯示刪除的dialog
	 */
    final void showDeleteDialog(final int position) {
        final CustomDialog customDialog = new CustomDialog(this, R.style.wyq_dialog_style,
                R.layout.custom_dialog);
        customDialog.setCancelable(false);
        customDialog.show();
        // Texts and sizes are applied after show(). getDimension already returns pixels, so
        // COMPLEX_UNIT_PX keeps the 14dp value from being scaled a second time.
        customDialog.getTitleTv().setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.margin_size14dp));
        customDialog.getMessageTv().setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.margin_size14dp));
        customDialog.getCancelBtn().setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.margin_size14dp));
        customDialog.getConfirmBtn().setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.margin_size14dp));

        customDialog.getTitleTv().setText("溫馨提示");
        customDialog.getMessageTv().setText("你確定要刪除此訂閱條件嗎？");
        customDialog.getCancelBtn().setText(R.string.sys_btn_text_cancel);
        customDialog.getConfirmBtn().setText(R.string.sys_btn_text_ok);
        
        customDialog.getCancelBtn().setOnClickListener(new  View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	customDialog.dismiss();
            }
        });
        customDialog.getConfirmBtn().setOnClickListener(new  View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// On Honeycomb and later the task runs on the shared thread pool rather than the
            	// serial default of execute on those versions. Earlier versions use plain execute.
            	DeleteSubscriptionTask mDeleteSubscriptionTask = new DeleteSubscriptionTask(position);
        		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                	mDeleteSubscriptionTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                else
                	mDeleteSubscriptionTask.execute("");
                
                // The dialog closes at once. The list changes only when the task's response
                // arrives.
                customDialog.dismiss();
            }
        });
    }
	
	/**
	 * 移除的非同步工作
	 *
	 */
	class DeleteSubscriptionTask extends AsyncTask<String, Void, String>{
		int position = 0;
		List<Map<String, String>> subscription;
		
		public DeleteSubscriptionTask(int position) {
			this.position = position;
			// An out-of-range position leaves subscription null. requestDelete then sends nothing
			// and returns "", and handleDeleteResponse leaves the list and the views as they were.
			if(list_subscriptions.size() > position && position >= 0){
				this.subscription = list_subscriptions.get(position);
			}
		}

		@Override
		protected String doInBackground(String... params) {
			return requestDelete(params);
		}

		@Override
	    protected void onPostExecute(String result) {
	    	// onPostExecute runs on the UI thread, so handleDeleteResponse may touch views and
	    	// list_subscriptions directly.
	    	handleDeleteResponse(result); 
	    }
		
		/**
		 * 刪除請求
		 * @param params
		 * @return
		 */
		protected String requestDelete(String... params) {
			String response = "";
			if(subscription != null){
				String id = "";
				// Uses the id of the first map that has an "id" key. Rows built by
				// handleSubscriptionsResponse carry it in the map after the filter rows. If no map
				// has one, id stays "" and is still sent.
				for (int i = 0; i < subscription.size(); i++) {
					Map<String, String> item = subscription.get(i);
					if (item.containsKey("id")) {
                        id = item.get("id");
                        i = subscription.size();
                    }
				}
				Map<String, String> mParam = new HashMap<String, String>();
				try {
					mParam.put("module", "pushMsg");
		            mParam.put("action", "delRule");
		            mParam.put("id", id);
       			} catch (Exception e) {	
       	    	}
				// HttpUtil.post runs here on the background thread, and its result string goes
				// unchanged to onPostExecute.
				response = HttpUtil.post(ApiUrls.PUSH_MSG_URL, mParam);
			}
			return response;
		}
		
		/**
		 * 显示刷新数据
		 * @param response
		 */
		protected void handleDeleteResponse(String response) {
			// An empty response skips all handling, including the visibility update in the finally
			// block below.
			if(!StringUtil.isEmpty(response)){
	    		try {
	    			JSONObject jsObject = new JSONObject(response.toString());
	    			if(!jsObject.isNull("code")){
	    				// Only code 200 changes the list. Any other code falls through to the
	    				// message toast.
	    				switch (jsObject.getInt("code")) {
						case 200:
							// The row was captured when the dialog was confirmed; it is removed
							// only after the server answers with code 200, and the store is
							// rewritten so an offline reload does not bring it back.
							list_subscriptions.remove(subscription);
							SubscribeStore.save(getApplicationContext(), list_subscriptions);
							// reloadSubscriptions reads the just-saved store back into the field
							// and notifies the adapter, so the list shown matches what was
							// persisted.
							reloadSubscriptions();
							break;
						}
	    			}
	    			// The server message is shown whatever the code was, as long as it is not
	    			// empty.
	    			if(!jsObject.isNull("message")){//显示提示消息
	    				String showMessage = jsObject.getString("message");
	    				if(StringUtil.isNotEmpty(showMessage)){
	    					ToastUtil.showToast(MySubscriptionActivity.this, showMessage);
	    				}
	    			}
    			} catch (JSONException e) {
   				} catch (Exception e) {
   				}finally{
   					// Runs after success, a non-200 code or a parse failure alike, so in each case
   					// the prompt, the holder and the add button match the number of subscriptions
   					// left.
   					if(list_subscriptions.size() > 0){
						//隐藏新增訂閱
						addSubscribeLayout.setVisibility(View.GONE);
						emptyHolderView.setVisibility(View.GONE);
						titleBar.rightLayout.setVisibility(View.VISIBLE);
					}else{
						//显示新增訂閱
						addSubscribeLayout.setVisibility(View.VISIBLE);
						emptyHolderView.setVisibility(View.VISIBLE);
						titleBar.rightLayout.setVisibility(View.GONE);
					}
	    		}
			}
		}
	}
	
	/**
	 * 訂閱列表
	 *
	 */
	private class LoadSubscriptionsTask extends AsyncTask<String, Void, String> {
	    @Override
	    protected String doInBackground(String... params) {
	        // Same threading split as the delete task: the fetch runs in the background, while
	        // parsing and view updates run on the UI thread in onPostExecute.
	        return requestSubscriptions(params);
	    }

	    @Override
	    protected void onPostExecute(String result) {
	    	handleSubscriptionsResponse(result); 
	    }

        protected String requestSubscriptions(String... params) {
            // The list is keyed by device: DeviceInfo's id is appended to SUBSCRIBE_LIST_URL as
            // is, with no separator or encoding added here.
            String imeiCode = DeviceInfo.getDeviceId(MySubscriptionActivity.this);
            String url = ApiUrls.SUBSCRIBE_LIST_URL + imeiCode;
            return HttpUtil.get(url);
        }

        /**
         * 显示刷新数据
         * @param response
         */

        protected void handleSubscriptionsResponse(String response) {
            // The loading indicator is hidden first, so it disappears whatever the outcome.
            if (body_loading_layout != null){
                body_loading_layout.setVisibility(View.GONE);
            }
            //發生錯誤 api傳回的對應網路訊息資料為空
            if(StringUtil.isEmpty(response)){
                if (list_subscriptions.size() > 0) {
                    //隱藏新增訂閱
                    addSubscribeLayout.setVisibility(View.GONE);
                    emptyHolderView.setVisibility(View.GONE);
                    titleBar.rightLayout.setVisibility(View.VISIBLE);
                } else {
                    //顯示新增訂閱
                    addSubscribeLayout.setVisibility(View.VISIBLE);
                    emptyHolderView.setVisibility(View.VISIBLE);
                    titleBar.rightLayout.setVisibility(View.GONE);
                }
            }else{
                try {
                    // A reply that is not a JSON object throws here and goes straight to the
                    // finally block.
                    JSONObject jsObject = new JSONObject(response.toString());
                    if(!jsObject.isNull("code")){
                        // Only code 200 with a data string other than null, "" and "null" is
                        // parsed. Other replies reach finally and change only the views.
                        switch (jsObject.getInt("code")) {
                            case 200:
                                if (!jsObject.isNull("data")) {
                                    String subscriptions = jsObject.getString("data");
										if(subscriptions != null && !subscriptions.equals("") && !subscriptions.equals("null")){
											//有資料
                                        ArrayList<Map<String, String>> positionList = buildFilterList();
                                        // This local list shadows the field of the same name. The
                                        // field is refilled only through the store by
                                        // reloadSubscriptions below, and the finally block refers
                                        // to the field.
                                        List<List<Map<String, String>>> list_subscriptions = new ArrayList<List<Map<String, String>>>();
                                        // data is read as a string and parsed again as an array. A
                                        // string that is not an array throws and ends the whole
                                        // parse, leaving store and field as they were.
                                        JSONArray parseObjArr = new JSONArray(subscriptions);
                                        for (int i = 0; i < parseObjArr.length(); i++) {
                                            JSONObject jsonObj = parseObjArr.getJSONObject(i);
                                            if (jsonObj != null) {
                                                List<Map<String, String>> subscription = new ArrayList<Map<String, String>>();
                                                String postion = "0";//0為不限
                                                // region_list_position is parsed into an index for
                                                // positionList. A missing or non-numeric value
                                                // leaves 0, which getFilterValue maps to "0" (不限).
                                                int position = 0;
                                                String sectionid = "";
                                                String regionid = "";
                                                String price = "";
                                                String ding_price = "";
                                                String area = "";
                                                String room = "";
                                                String kind = "";
                                                String price_text = "";
                                                String storeprice_text = "";
                                                String area_text = "";
                                                String room_text = "";
                                                String kind_text = "";
                                                String addr_text = "";
                                                String rule_type="";

                                                //0表示不限
                                                if (!jsonObj.isNull("region_list_position")) {
                                                    postion = jsonObj.getString("region_list_position");
                                                }

                                                try {
                                                    position = Integer.parseInt(postion);
                                                } catch (Exception e1) {

                                                }
                                                //section id
                                                if (!jsonObj.isNull("sectionid")) {
                                                    sectionid = jsonObj.getString("sectionid");
                                                }
                                                //region id
                                                if (!jsonObj.isNull("regionid")) {
                                                    regionid = jsonObj.getString("regionid");
                                                }
                                                if (!jsonObj.isNull("price")) {
                                                    price = jsonObj.getString("price");
                                                }
                                                if (!jsonObj.isNull("ding_price")) {
                                                    ding_price = jsonObj.getString("ding_price");
                                                }
                                                //坪數
                                                if (!jsonObj.isNull("area")) {
                                                    area = jsonObj.getString("area");
                                                }
                                                //格局
                                                if (!jsonObj.isNull("room")) {
                                                    room = jsonObj.getString("room");
                                                }
                                                //用途
                                                if (!jsonObj.isNull("kind")) {
                                                    kind = jsonObj.getString("kind");
                                                }
                                                //價格 顯示文字
                                                if (!jsonObj.isNull("price_text")) {
                                                    price_text = jsonObj.getString("price_text");
                                                }
                                                //頂讓金 顯示文字
                                                if (!jsonObj.isNull("storeprice_text")) {
                                                    storeprice_text = jsonObj.getString("storeprice_text");
                                                }
                                                //坪數 顯示文字
                                                if (!jsonObj.isNull("area_text")) {
                                                    area_text = jsonObj.getString("area_text");
                                                }
                                                //格局 顯示文字
                                                if (!jsonObj.isNull("room_text")) {
                                                    room_text = jsonObj.getString("room_text");
                                                }
                                                //用途 顯示文字
                                                if (!jsonObj.isNull("kind_text")) {
                                                    kind_text = jsonObj.getString("kind_text");
                                                }
                                                //縣市 顯示文字
                                                if (!jsonObj.isNull("addr_text")) {
                                                    addr_text = jsonObj.getString("addr_text");
                                                    // 不限 is shown as 全台灣. Any other text loses one
                                                    // trailing "-", so "A-" becomes "A", and the length
                                                    // check keeps an empty string as it is.
                                                    if(addr_text.equals("不限")){
                                                        addr_text = "全台灣";
                                                    }else{
                                                        if(addr_text.length() > 0 &&
                                                            addr_text.startsWith("-", addr_text.length()-1)){
                                                            addr_text = addr_text.substring(0, addr_text.length()-1);
                                                        }
                                                    }
                                                }

                                                // rule_type
                                                if (!jsonObj.isNull("rule_type")) {
                                                    rule_type = jsonObj.getString("rule_type");
                                                } else {
                                                    rule_type = "";
                                                }
                                                if (rule_type.equals("1")) {

                                                    Map<String, String> dataMap = new HashMap<String, String>();
                                                    dataMap.put("region_id", regionid);
                                                    // The region row's filter_val comes from the region
                                                    // list index, not from text matching. Every other
                                                    // row recovers its filter_val by matching its
                                                    // display text against the channel's tables in
                                                    // resolveFilterValue.
                                                    dataMap.put("filter_val", getFilterValue(positionList, position));
                                                    dataMap.put("filter_text", addr_text);
                                                    dataMap.put("section_id", sectionid);
                                                    dataMap.put("filter_name", "地區");
                                                    dataMap.put("channel_id", rule_type);
                                                    dataMap.put("filter_key", "region_id");
                                                    subscription.add(dataMap);
                                                    //租金
                                                    Map<String, String> dataMap1 = new HashMap<String, String>();
                                                    // Type 1 adds price (租金), room and kind. Each of
                                                    // these rows keeps the server's label as filter_text
                                                    // and stores "", "0" or the matched value as
                                                    // filter_val.
                                                    dataMap1.put("filter_val", resolveFilterValue(rule_type, "price", price_text));
                                                    dataMap1.put("filter_text", price_text);
                                                    dataMap1.put("filter_name", "租金");
                                                    dataMap1.put("filter_key", "price");
                                                    subscription.add(dataMap1);

                                                    //格局
                                                    Map<String, String> dataMap2 = new HashMap<String, String>();
                                                    dataMap2.put("filter_val", resolveFilterValue(rule_type, "room", room_text));
                                                    dataMap2.put("filter_text", room_text);
                                                    dataMap2.put("filter_name", "格局");
                                                    dataMap2.put("filter_key", "room");
                                                    subscription.add(dataMap2);

                                                    //用途
                                                    Map<String, String> dataMap3 = new HashMap<String, String>();
                                                    dataMap3.put("filter_val", resolveFilterValue(rule_type, "kind", kind_text));
                                                    dataMap3.put("filter_text", kind_text);
                                                    dataMap3.put("filter_name", "用途");
                                                    dataMap3.put("filter_key", "kind");
                                                    subscription.add(dataMap3);

                                                }else if(rule_type.equals("2")){

                                                    Map<String, String> dataMap = new HashMap<String, String>();
                                                    dataMap.put("region_id", regionid);
                                                    dataMap.put("filter_val", getFilterValue(positionList, position));
                                                    dataMap.put("filter_text", addr_text);
                                                    dataMap.put("section_id", sectionid);
                                                    dataMap.put("filter_name", "地區");
                                                    dataMap.put("channel_id", rule_type);
                                                    dataMap.put("filter_key", "region_id");
                                                    subscription.add(dataMap);

                                                    //售金
                                                    Map<String, String> dataMap1 = new HashMap<String, String>();
                                                    // Type 2 has the same rows as type 1 but labels
                                                    // price 售金, and it adds an area row between room and
                                                    // kind.
                                                    dataMap1.put("filter_val", resolveFilterValue(rule_type, "price", price_text));
                                                    dataMap1.put("filter_text", price_text);
                                                    dataMap1.put("filter_name", "售金");
                                                    dataMap1.put("filter_key", "price");
                                                    subscription.add(dataMap1);

                                                    //格局
                                                    Map<String, String> dataMap2 = new HashMap<String, String>();
                                                    dataMap2.put("filter_val", resolveFilterValue(rule_type, "room", room_text));
                                                    dataMap2.put("filter_text", room_text);
                                                    dataMap2.put("filter_name", "格局");
                                                    dataMap2.put("filter_key", "room");
                                                    subscription.add(dataMap2);

                                                    //坪數
                                                    Map<String, String> dataMap3 = new HashMap<String, String>();
                                                    dataMap3.put("filter_val", resolveFilterValue(rule_type, "area", area_text));
                                                    dataMap3.put("filter_text", area_text);
                                                    dataMap3.put("filter_name", "坪數");
                                                    dataMap3.put("filter_key", "area");
                                                    subscription.add(dataMap3);

                                                    //用途
                                                    Map<String, String> dataMap4 = new HashMap<String, String>();
                                                    dataMap4.put("filter_val", resolveFilterValue(rule_type, "kind", kind_text));
                                                    dataMap4.put("filter_text", kind_text);
                                                    dataMap4.put("filter_name", "用途");
                                                    dataMap4.put("filter_key", "kind");
                                                    subscription.add(dataMap4);

                                                }else if(rule_type.equals("6")){

                                                    Map<String, String> dataMap = new HashMap<String, String>();
                                                    dataMap.put("region_id", regionid);
                                                    dataMap.put("filter_val", getFilterValue(positionList, position));
                                                    dataMap.put("filter_text", addr_text);
                                                    dataMap.put("section_id", sectionid);
                                                    dataMap.put("filter_name", "地區");
                                                    dataMap.put("channel_id", rule_type);
                                                    dataMap.put("filter_key", "region_id");
                                                    subscription.add(dataMap);

                                                    //頂讓金
                                                    Map<String, String> dataMap1 = new HashMap<String, String>();
                                                    // Type 6 is the only type that reads
                                                    // storeprice_text, resolved under the storeprice
                                                    // key. Its storeprice row comes before price (租金),
                                                    // area and kind.
                                                    dataMap1.put("filter_val", resolveFilterValue(rule_type, "storeprice", storeprice_text));
                                                    dataMap1.put("filter_text", storeprice_text);
                                                    dataMap1.put("filter_name", "頂讓金");
                                                    dataMap1.put("filter_key", "storeprice");
                                                    subscription.add(dataMap1);

                                                    //租金
                                                    Map<String, String> dataMap2 = new HashMap<String, String>();
                                                    dataMap2.put("filter_val", resolveFilterValue(rule_type, "price", price_text));
                                                    dataMap2.put("filter_text", price_text);
                                                    dataMap2.put("filter_name", "租金");
                                                    dataMap2.put("filter_key", "price");
                                                    subscription.add(dataMap2);

                                                    //坪數
                                                    Map<String, String> dataMap3 = new HashMap<String, String>();
                                                    dataMap3.put("filter_val", resolveFilterValue(rule_type, "area", area_text));
                                                    dataMap3.put("filter_text", area_text);
                                                    dataMap3.put("filter_name", "坪數");
                                                    dataMap3.put("filter_key", "area");
                                                    subscription.add(dataMap3);

                                                    //用途
                                                    Map<String, String> dataMap4 = new HashMap<String, String>();
                                                    dataMap4.put("filter_val", resolveFilterValue(rule_type, "kind", kind_text));
                                                    dataMap4.put("filter_text", kind_text);
                                                    dataMap4.put("filter_name", "用途");
                                                    dataMap4.put("filter_key", "kind");
                                                    subscription.add(dataMap4);

                                                }else if(rule_type.equals("8")){

                                                    Map<String, String> dataMap = new HashMap<String, String>();
                                                    dataMap.put("region_id", regionid);
                                                    dataMap.put("filter_val", getFilterValue(positionList, position));
                                                    dataMap.put("filter_text", addr_text);
                                                    dataMap.put("section_id", sectionid);
                                                    dataMap.put("filter_name", "地區");
                                                    dataMap.put("channel_id", rule_type);
                                                    dataMap.put("filter_key", "region_id");
                                                    subscription.add(dataMap);

                                                    //單價
                                                    Map<String, String> dataMap1 = new HashMap<String, String>();
                                                    // Type 8 has only the region row and a price row
                                                    // labelled 單價.
                                                    dataMap1.put("filter_val", resolveFilterValue(rule_type, "price", price_text));
                                                    dataMap1.put("filter_text", price_text);
                                                    dataMap1.put("filter_name", "單價");
                                                    dataMap1.put("filter_key", "price");
                                                    subscription.add(dataMap1);

                                                }

                                                //id
                                                Map<String, String> dataMap7 = new HashMap<String, String>();
                                                String _id = "";
                                                if (!jsonObj.isNull("id")) {
                                                    _id = jsonObj.getString("id");
                                                }
                                                dataMap7.put("id", _id);
                                                subscription.add(dataMap7);
                                                //new row
                                                Map<String, String> dataMap8 = new HashMap<String, String>();
                                                String new_row = "";
                                                if (!jsonObj.isNull("new_row")) {
                                                    new_row = jsonObj.getString("new_row");
                                                }
                                                dataMap8.put("new_row", new_row);
                                                subscription.add(dataMap8);
                                                list_subscriptions.add(subscription);
                                            }
                                        }
                                        // Only a non-empty parse replaces the store: it is
                                        // cleared, saved from the local list and read back into
                                        // the field.
                                        if(list_subscriptions.size()>0){

                                            SubscribeStore.clear(MySubscriptionActivity.this);
                                            SubscribeStore.save(MySubscriptionActivity.this, list_subscriptions);
                                            reloadSubscriptions();

											}
										}
                                    }
								break;
                        }
                    }
                } catch (JSONException e) {
	    			} catch (Exception e) {
	    			}finally{
	    				// The field, not the local list, decides the views. They reflect what
	    				// reloadSubscriptions put there or, if the parse failed, what was there
	    				// before.
	    				if(list_subscriptions.size() > 0){
							//隱藏新增訂閱
							addSubscribeLayout.setVisibility(View.GONE);
							emptyHolderView.setVisibility(View.GONE);
							titleBar.rightLayout.setVisibility(View.VISIBLE);
						}else{
							//顯示新增訂閱
							addSubscribeLayout.setVisibility(View.VISIBLE);
							emptyHolderView.setVisibility(View.VISIBLE);
							titleBar.rightLayout.setVisibility(View.GONE);
						}
	    			}
	    		}
	    
	    }
	}
	@Override
	protected void onResume() {
		super.onResume();
        // onResume runs after onCreate and on every return to this page, for example from the add
        // page, so the list is refreshed each time the page comes to the front.
        if(NetworkUtil.isNetworkAvailable(MySubscriptionActivity.this)){
        	/**
        	 * 有网络
        	 */
        	LoadSubscriptionsTask mLoadSubscriptionsTask = new LoadSubscriptionsTask();
        	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        		mLoadSubscriptionsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            else
            	mLoadSubscriptionsTask.execute(new String[0]);
        }else{
        	/**
        	 * 沒網路
        	 */
            reloadSubscriptions();
            // When offline, the stored copy is shown, and the loading indicator from onCreate is
            // hidden here because no task will hide it.
            if (body_loading_layout != null) {
                body_loading_layout.setVisibility(View.GONE);
            }
            // Same visibility rule as after a load or delete: the prompt and holder show for an
            // empty list, and the add button shows otherwise.
            boolean hasSubscriptions = list_subscriptions.size() > 0;
            addSubscribeLayout.setVisibility(hasSubscriptions ? View.GONE : View.VISIBLE);
            emptyHolderView.setVisibility(hasSubscriptions ? View.GONE : View.VISIBLE);
            titleBar.rightLayout.setVisibility(hasSubscriptions ? View.VISIBLE : View.GONE);
        }
	}
	
	/**
	 * 離開此頁
	 */
	private void exitPage(){
		// Coming from "IHouseActivity" only finishes this page. Any other or empty origin starts
		// MainActivity before finishing.
		if(StringUtil.isNotEmpty(mFromWhere) && mFromWhere.equals("IHouseActivity")){
			this.finish();
		}else{
			Intent mIntent = new Intent(MySubscriptionActivity.this, MainActivity.class);
			this.startActivity(mIntent);
			this.finish();
		}
	}
	
	@Override
	public void onBackPressed() {
		// The back key takes the same route as the title bar's back id.
		exitPage();
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();

        // titleBar is created in initViews, and the null check covers a destroy that happens
        // before initViews ran.
        if(titleBar != null){
        	titleBar.release();
        }
    }
}
