/*
 * Shows the signed-in user's private messages as a paged list fetched from the server. onCreate
 * builds the views and starts a PageTask for the first page. Scrolling to the end starts further
 * PageTasks, and the header refresh button clears everything and starts over. Each PageTask
 * fetches and parses JSON off the main thread, then on the main thread appends rows to the
 * adapter, records the server's total count and switches between the list, loading and empty
 * layouts. mPageIndex, mItemTotal and mLoadGeneration are shared by the scroll listener, the
 * refresh button and the tasks, and are only changed on the main thread.
 */
package com.lanvavio.android.house591.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvavio.android.baselib.base.BaseBaseAdapter;
import com.lanvavio.android.baselib.util.JsonUtils;
import com.lanvavio.android.baselib.util.NetworkUtils;
import com.lanvavio.android.baselib.util.SharedPreferencesUtils;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.adapter.UserPmsAdapter;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.config.Constants;
import com.lanvavio.android.house591.config.Urls;
import com.lanvavio.android.house591.entity.UserPms;
import com.lanvavio.android.house591.util.HttpUtils;
import com.lanvavio.android.house591.widget.PageListView;
import com.android.dialog.MyToast;
import com.android.util.LogUtil;
import com.android.util.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用戶私訊列表頁
 */
public class UserPmsActivity extends BaseActivity{

	static final String TAG = "UserPmsActivity";
	private Context mContext;
	private BaseApplication mApp;
	private SharedPreferencesUtils mPrefs = null;
	private ImageButton headLeftBtn;
	private ImageButton headRightBtn;

	private LinearLayout listListViewLayout;
	private View listEmptyLayout;
	private LinearLayout listLoadingLayout;
	
	private PageListView mListView;
	private BaseBaseAdapter<UserPms> mAdapter;
	
	/**
	 * Index of the last row on screen as computed in onScroll; it is compared with the adapter
	 * count to tell that the end of the list is showing.
	 */
	private int mVisibleLast = 0;
	private int mVisibleCount = 0;
	/**
	 * Page number of the latest page requested by scrolling; it goes back by one in onPostExecute
	 * when that page fails, and a refresh resets it to 1.
	 */
	private int mPageIndex = 1;
	/**
	 * Total record count reported by the server; once the adapter holds at least this many rows,
	 * the load-more footer is removed.
	 */
	private int mItemTotal = 0;
	/**
	 * Bumped on each refresh; every PageTask copies it when created and drops its result if the
	 * two no longer match.
	 */
	private int mLoadGeneration = 0;
	
	public List<UserPms> mListData = new ArrayList<UserPms>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setContentView(R.layout.activity_user_pms);
		
    	// With the status bar made translucent on API 19 and up, the tint manager paints the
    	// header colour behind it.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			SystemBarTintManager mTintManager = new SystemBarTintManager(this);
			mTintManager.setStatusBarTintEnabled(true);
			mTintManager.setNavigationBarTintEnabled(false);
			mTintManager.setStatusBarTintColor(getResources().getColor(R.color.head_layout_bg));
			mTintManager.setNavigationBarTintColor(getResources().getColor(R.color.bottom_layout_bg));
		}

		mContext = this;
		mApp = (BaseApplication) this.getApplication();
		mPrefs = new SharedPreferencesUtils(mContext, "house591");

		initViews();

		// The first request sends page 0, while mPageIndex starts at 1, so the first load
		// triggered by scrolling asks for page 2.
		new PageTask(0).execute();
	}
	
	private void initViews() {
		headLeftBtn = (ImageButton)findViewById(R.id.head_left_btn);
		headLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		headRightBtn = (ImageButton)findViewById(R.id.head_right_btn);
		headRightBtn.setOnClickListener(new UpdateListViewClickListener());
		
		//布局初始化
		listListViewLayout = (LinearLayout)findViewById(R.id.list_view_layout);
		listEmptyLayout = findViewById(R.id.body_empty_layout);
		listLoadingLayout = (LinearLayout)findViewById(R.id.body_loading_layout);
		
		// Start in the loading state; PageTask.onPostExecute later swaps to the list or the empty
		// layout.
		listListViewLayout.setVisibility(View.GONE);
		listEmptyLayout.setVisibility(View.GONE);
		listLoadingLayout.setVisibility(View.VISIBLE);
		
		setEmptyContent();
		
    	mListView = (PageListView)findViewById(R.id.listview);
    	mAdapter = new UserPmsAdapter(BaseApplication.getInstance());
    	mAdapter.setListView(mListView);
    	mListView.setAdapter(mAdapter);
    	
    	mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				TextView tv = (TextView)view.findViewById(R.id.title);
				if(tv != null){
					// A row is resolved through the UserPms stored as the tag of its title view; a
					// row without that view or tag does nothing on click.
					UserPms entity = (UserPms)tv.getTag();
					if(entity != null){
				 	   	Intent intent = new Intent();
			    	   	intent.setClass(mContext, BrowserActivity.class);
			    	   	Bundle bundle = new Bundle();
			    	   	// The detail opens in BrowserActivity with the access token and message id
			    	   	// in the query string; the logged URL leaves the token out.
			    	   	String url = Urls.URL_USER_PMS_DETAIL+"&access_token="+mApp.getHouseUserInfo().getAccessToken()+"&pmsId="+entity.getPmsId();
		    	   		LogUtil.E(mContext, Urls.URL_USER_PMS_DETAIL+"&pmsId="+entity.getPmsId());
			    	   	bundle.putString("url", url);
			    	   	bundle.putString("title", "詳細簡訊");
			    	   	bundle.putString("isHideToolBar", "1");
			    	   	bundle.putSerializable("pmsId", entity.getPmsId());
			    	   	intent.putExtras(bundle);
			    	    startActivity(intent);	
			    	    MobclickAgent.onEvent(mContext, "UserPms_Action_Click", "pmsView");
					}
				}
			}
		});
    	
    	mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// lastIndex equals the adapter count, so the load fires when scrolling comes to
				// rest with the row just past the last data row on screen. For example, with 20
				// items, rows 12 to 20 visible give mVisibleLast 20, which matches.
				int itemsLastIndex = mAdapter.getCount() - 1;
				int lastIndex = itemsLastIndex + 1;
				
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mVisibleLast == lastIndex) {
					// All records are already loaded, so the footer is dropped instead of another
					// page being requested.
					if(mAdapter.getCount() >= mItemTotal){
						mListView.removeFooterGetMoreView();
					}else{
						mPageIndex++;
						new PageTask(mPageIndex).execute();
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				mVisibleCount = visibleItemCount;
		        // Example: first visible row 12 and 9 rows visible give a last index of 20.
		        mVisibleLast = firstVisibleItem + visibleItemCount - 1;
			}
		});
	}

	private void setEmptyContent() {
		ImageView ivHolder = (ImageView)listEmptyLayout.findViewById(R.id.iv_empty_holder);
		TextView tvHolder = (TextView)listEmptyLayout.findViewById(R.id.tv_empty_holder);
		ivHolder.setImageResource(R.drawable.ic_empty_pms);
		tvHolder.setText(getText(R.string.empty_message_pms));
	}
	
	public class UpdateListViewClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			showRefreshAnimation();
			
			listListViewLayout.setVisibility(View.GONE);
			listEmptyLayout.setVisibility(View.GONE);
			listLoadingLayout.setVisibility(View.VISIBLE);
			
			// A refresh resets paging and drops all loaded rows before reloading from the start,
			// and results from tasks still running are discarded.
			mLoadGeneration++;
			mPageIndex = 1;
			mListData.clear();
			mAdapter.clearData();
			new PageTask(0).execute();
		}
	}

	/**
	 * Clearing first keeps a single animation on the button; the spin repeats until
	 * hideRefreshAnimation is called.
	 */
	public void showRefreshAnimation(){
		hideRefreshAnimation();
		Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.refresh);
		animation.setRepeatMode(Animation.RESTART);
		animation.setRepeatCount(Animation.INFINITE);
		headRightBtn.startAnimation(animation);
	}
	
	public void hideRefreshAnimation(){
		headRightBtn.clearAnimation();
	}
	
	
	
	/**
	 * Loads one page of messages. The generation field is copied from mLoadGeneration when the
	 * task is constructed, so a refresh that comes later makes this task's result stale.
	 */
	public class PageTask extends AsyncTask<String, Integer, Map<String, Object>> {
		
		int curPageIndex = 0;
		int generation = mLoadGeneration;
		
		public PageTask(int page) {
			curPageIndex = page;
		}
		
	    @Override
		protected void onPreExecute() {
			// The footer spinner shows while the request runs; onPostExecute switches it back to
			// the load-more footer.
			mListView.showFooterLoading();
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			boolean isNetworkAvailable = NetworkUtils.isNetworkConnected(mContext);
			Map<String, Object> rs = null;
			
			// No connection yields a null result, which onPostExecute treats like a failed page.
			if (!isNetworkAvailable) {
				rs = null;
			}else{
				String url = Urls.URL_USER_PMS_LIST+"&access_token="+mApp.getHouseUserInfo().getAccessToken()+"&p="+curPageIndex;
				LogUtil.E(mContext, Urls.URL_USER_PMS_LIST+"&p="+curPageIndex);
				String jsonStr = HttpUtils.GetContentFromUrl(mContext, url);
				rs = JsonUtils.mapperJson(jsonStr);
			}
			
			return rs;
		}
		
	    @Override
	    protected void onPostExecute(final Map<String, Object> content) {
	    	// Tasks started before a refresh return here, before touching any view, so only the
	    	// newest load updates the screen and stops the refresh animation.
	    	if (generation != mLoadGeneration) return;
	    	// A failed scroll load is rolled back so the next scroll retries the same page. If
	    	// page 3 fails while mPageIndex is 3, it drops to 2 and the next scroll asks for 3
	    	// again. Page 0 and 1 loads, and pages that are no longer the latest, leave mPageIndex
	    	// alone.
	    	if (content == null && curPageIndex > 1 && curPageIndex == mPageIndex) mPageIndex--;
	    	
	    	hideRefreshAnimation();
	    	listListViewLayout.setVisibility(View.VISIBLE);
			listEmptyLayout.setVisibility(View.GONE);
			listLoadingLayout.setVisibility(View.GONE);
			
			mListView.showFooterToGetMore();
			
			String status = null;
			boolean isNetworkAvailable = NetworkUtils.isNetworkConnected(mContext);
			
			// Connectivity is checked again here only to choose whether to show the network error
			// toast.
			if(!isNetworkAvailable){
	    		MyToast.showToastShort(mContext, getString(R.string.sys_network_error), Constants.TOAST_LOCATION);
	    	}
			
	    	if(content != null && !content.equals("null") && !content.equals("")){
	    		if(content.containsKey("status")){
	    			status = (String)content.get("status");
	    			if(status.equals("1")){
	    				// Status "1" carries data.items and data.records; a missing data map
	    				// becomes an empty one, which leaves items and records null.
	    				HashMap<String,Object> _data = content.containsKey("data") ? (HashMap<String, Object>)content.get("data") : new HashMap<String, Object>();
	    				List<HashMap<String, String>> items = (List<HashMap<String, String>>)_data.get("items");
	    				String rec = (String)_data.get("records");
	    				
	    				// records arrives as a string, so "35" gives 35, and null or empty counts
	    				// as 0. A non-numeric value makes parseInt throw.
	    				mItemTotal = (rec == null ? 0 : (rec.equals("") ? 0 : Integer.parseInt(rec)));
	    				mListView.setItemTotal(mItemTotal);
	    				
	    				// Parsed rows are appended after those already in the adapter; mListData
	    				// is not filled here.
	    				mAdapter.addList(((UserPmsAdapter)mAdapter).mapperItems(items));
	    			}else if(status.equals("0")){
	    				HashMap<String,Object> _data = content.containsKey("data") ? (HashMap<String, Object>)content.get("data") : new HashMap<String, Object>();
	    				String msg = null;
	    				String error_code = null;
	    				if(_data.containsKey("msg")){
	    					msg = (String)_data.get("msg");
	    				}
	    				if(_data.containsKey("error_code")){
	    					error_code = (String)_data.get("error_code");
	    				}
	    				// Status "0" with error_code "nologin" logs the user out of the app and
	    				// shows a toast; other error codes and statuses add no rows.
	    				if(error_code != null && error_code.equals("nologin")){
	    					mApp.doHouseUserLogout();
	    					MyToast.showToastShort(mContext, getString(R.string.sys_user_nologin), Constants.TOAST_LOCATION);
	    				}
	    			}
	    		}
	    	}
	    	
	    	// This also runs after a failure: with nothing loaded and mItemTotal still 0, the
	    	// footer is removed and the empty layout below is shown.
	    	if(mAdapter.getCount() >= mItemTotal){
				mListView.removeFooterGetMoreView();
			}
	    	
	    	if(mAdapter.getCount() == 0){
	    		listListViewLayout.setVisibility(View.GONE);
				listEmptyLayout.setVisibility(View.VISIBLE);
				listLoadingLayout.setVisibility(View.GONE);
			}
	    }
	}
	
	
}
