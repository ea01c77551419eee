/*
 * Shows the recommendations list for one house id and lets the user reload it. onCreate reads the
 * id from the intent extras, then initViews builds the title bar and the paged list, and a
 * LoadRecommendTask then fetches page 0. The task downloads and parses JSON off the UI thread. On
 * the UI thread it switches from the loading layout to the list or empty layout and appends the
 * parsed houses to the adapter. A refresh clears the adapter and increments refreshCount, so tasks
 * started before it throw their results away.
 */
package com.lanvavio.android.house591.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.config.ApiUrls;
import com.lanvavio.android.house591.config.ChannelConfig;
import com.lanvavio.android.house591.adapter.HouseListAdapter2;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.util.HttpUtil;
import com.lanvavio.android.house591.widget.PageListView;
import com.lanvavio.android.house591.widget.TitleBar;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.lanvavio.android.baselib.base.BaseListAdapter;
import com.lanvavio.android.baselib.util.JsonUtils;
import com.android.util.NetworkUtil;
import com.android.util.StatusBarTint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 物件推荐更多
 */
public class HouseRecommendActivity extends BaseActivity{

	/**
	 * Set to this activity in onCreate; the task uses it for connectivity checks and toasts.
	 */
	Context context;
	PageListView listView;
	BaseListAdapter<House> adapter;
	/**
	 * Inside LoadRecommendTask this field is shadowed by the task's own page field, which is what
	 * goes into the request URL.
	 */
	int page = 0;
	int pagesize = 1;
	/**
	 * Record count from the last successful response. It stays 0 until one arrives, and
	 * handleResult compares it with the adapter size to decide whether the load-more footer stays.
	 */
	int totalCount = 0;
	/**
	 * Incremented on refresh. A task started before the latest refresh drops its result.
	 */
	int refreshCount = 0;
	/**
	 * Emptied on every refresh together with the adapter.
	 */
	public List<House> houseList = new ArrayList<House>();
	private TitleBar titleBar;
    private LinearLayout listViewLayout,emptyLayout,loadingLayout;//body布局
    /**
     * Comes from the "houseId" extra. If extras exist but lack that key it becomes "R0000". It is
     * sent as the houseId query parameter, and its first character picks the adapter channel.
     */
    private String houseId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// 透明状态栏
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_house_recommend);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			StatusBarTint tint = new StatusBarTint(this);
			// 激活状态栏
			tint.setStatusBarTintEnabled(true);
			// 激活导航栏
			tint.setNavigationBarTintEnabled(false);
			tint.setStatusBarTintColor(getResources().getColor(R.color.head_layout_bg));
	        tint.setNavigationBarTintColor(getResources().getColor(R.color.bottom_layout_bg));
		}
		context = this;
		titleBar = new TitleBar(this);
		Bundle bundle = getIntent().getExtras();
		// When the intent carries no extras, houseId stays null.
		if (bundle != null) {
			if(bundle.containsKey("houseId"))
				houseId = bundle.getString("houseId");
			else
				houseId = "R0000";
		}
		// The views must exist before the task starts, because onPreExecute already touches
		// listView.
		initViews();
		// From Honeycomb on, execute() runs tasks one at a time on a shared serial executor, so
		// the thread pool is named explicitly to let this load run in parallel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			(new LoadRecommendTask(0)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		else {
			(new LoadRecommendTask(0)).execute();
		}
	}

	private void initViews() {
		//返回
		titleBar.backButton.setOnClickListener(new BackClickListener(this));
		titleBar.setTitle("更多推薦");
		titleBar.setRightIcon(R.drawable.reloading_icon, 0);
		titleBar.refreshButton.setOnClickListener(new RefreshClickListener());
		listViewLayout = (LinearLayout) findViewById(R.id.list_view_layout);
		emptyLayout = (LinearLayout) findViewById(R.id.body_empty_layout);
		loadingLayout = (LinearLayout) findViewById(R.id.body_loading_layout);
		//默认
		listViewLayout.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);
		//HouseList
		listView = (PageListView) findViewById(R.id.listview);
		// The lookup key is only the first character, e.g. "R0000" gives the key "R".
		String channel = ChannelConfig.CHANNEL_BY_PREFIX.get(houseId.substring(0,1));
		adapter = new HouseListAdapter2(BaseApplication.getInstance(), channel);
		adapter.bindListView(listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new RecommendItemClickListener(this));
		listView.setOnScrollListener(new RecommendScrollListener(this));
	}
	
	/**
	 * Loads one page of recommendations. generation is captured from refreshCount when the task is
	 * constructed on the UI thread, and compared again in onPostExecute.
	 */
	public class LoadRecommendTask extends AsyncTask<String, Object, Object> {
		int page = 0;
		int generation = refreshCount;
		public LoadRecommendTask(int page_num) {
			page = page_num;
		}
		
		@Override
		protected Object doInBackground(String... arg0) {
			return requestData(arg0);
		}
	
		/**
		 * Returns null when the device is offline, without any request. Otherwise it does a GET on
		 * HOUSE_RECOMMEND plus houseId and p=page and returns the parsed JSON map.
		 */
		protected Map<String, Object> requestData(String... params) {
			//没網時
			boolean is =  NetworkUtil.isConnected(context);
			if(!is) return null;
			String url = ApiUrls.HOUSE_RECOMMEND + "&houseId=" + houseId + "&p=" + page;
			String response = HttpUtil.get(url);
			Map<String, Object> data = JsonUtils.mapperJson(response);
			return data;
		}
	
		@Override
		protected void onPreExecute() {
			listView.showFooterLoading();
		}
	
		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Object result) {
			// Example: the first task is built with generation 0. The user refreshes, so
			// refreshCount becomes 1 and a new task gets 1. When the first task finishes, 0 != 1
			// and its result is dropped.
			if (generation != refreshCount) return;
			handleResult((Map<String, Object>) result);
		}
	
		@SuppressWarnings("unchecked")
		protected void handleResult(Map<String, Object> result) {
			// Always switches to the list layout first; the empty layout is chosen only at the
			// end, once the item count is known.
			hideLoading();
			listViewLayout.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.GONE);
			listView.showFooterToGetMore();
			//没網提示
			boolean is =  NetworkUtil.isConnected(context);
			if(!is) {
				String error_msg = getString(R.string.sys_network_error);
				ToastUtil.showMessage(context, error_msg);
			}
			
			// Only a non-null map with a "status" key is read. Any other result leaves the adapter
			// unchanged and goes straight to the footer and empty checks.
			if(null != result && !result.equals("null") && !result.equals("") && result.containsKey("status")) {
				String status = (String) result.get("status");
				HashMap<String, Object> data = new HashMap<String, Object>();
				if(result.containsKey("data"))
					data = (HashMap<String, Object>) result.get("data");
				// Status "1" carries "items" and "records". A missing or empty records string
				// counts as 0, and "37" becomes 37.
				if(status.equals("1")){
					List<House> temp = (List<House>) data.get("items");
					String records = (String) data.get("records"); 
					totalCount = (null == records || records.equals(""))?0:Integer.parseInt(records);
					listView.setItemTotal(totalCount);
					adapter.addItems(((HouseListAdapter2)adapter).parseHouses(temp));
				}else if(status.equals("0")){
					String error_code = null;
					if(data.containsKey("msg")) {
						String msg = (String) data.get("msg");
						ToastUtil.showMessage(context, msg);
					}
					if(data.containsKey("error_code"))
						error_code = (String) data.get("error_code");
					if(null != error_code && error_code.equals("nologin")){
					}
				}
			}
			// Example: with 20 items in the adapter and totalCount 20, the footer goes. With a
			// null result on the first load, 0 >= 0 also removes it.
			if(adapter.getCount() >= totalCount){
				listView.removeFooterGetMoreView();
			}
			// With nothing loaded, the empty layout replaces the list.
			if(adapter.getCount() == 0) {
				listViewLayout.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.VISIBLE);
				loadingLayout.setVisibility(View.GONE);
			}
		}
	}
	
    /**
     * Resets the screen to its loading state and starts page 0 again.
     */
    private class RefreshClickListener implements View.OnClickListener {
        public void onClick(View v) {
        	showLoading();
        	listViewLayout.setVisibility(View.GONE);
        	emptyLayout.setVisibility(View.GONE);
        	loadingLayout.setVisibility(View.VISIBLE);
        	pagesize = 1;
    		houseList.clear();
    		// Incremented before the new task is built, so the new task captures the new value
    		// while every earlier task now mismatches.
    		refreshCount++;
    		adapter.clear();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				(new LoadRecommendTask(0)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			else {
				(new LoadRecommendTask(0)).execute();
			}
        }
    }
	
    //开启刷新动画
    public void showLoading(){
        // Clears any running animation first, so repeated refresh taps restart it instead of
        // layering a new one.
        hideLoading();
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.refresh);
        anim.setRepeatMode(Animation.RESTART);
        anim.setRepeatCount(Animation.INFINITE);
        titleBar.refreshButton.startAnimation(anim);
    }
    //关闭刷新动画
    public void hideLoading(){
        titleBar.refreshButton.clearAnimation();
    }
}
