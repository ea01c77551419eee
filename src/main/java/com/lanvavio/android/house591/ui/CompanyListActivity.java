/*
 * Shows a paged list of design companies fetched in the background, with pull-to-refresh, pull-up
 * loading and a tap-through to a detail page. onCreate wires the views and starts the first load.
 * Every fetch, whether it comes from onCreate, onRefresh or onLoadMore, runs through DoHttpTask,
 * whose onPostExecute parses the JSON reply, merges companies into the adapter by company id and
 * resets the list and loading panel. The counter currentPage is shared by the activity and all
 * tasks: load-more fetches send it as the start value and advance it on success, while refresh
 * fetches send 0 and leave it alone.
 */
package com.lanvavio.android.house591.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvavio.android.baselib.base.BaseBaseAdapter;
import com.lanvavio.android.baselib.util.JsonUtils;
import com.lanvavio.android.baselib.util.NetworkUtils;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.adapter.CompanyAdapter;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.config.Constants;
import com.lanvavio.android.house591.config.Urls;
import com.lanvavio.android.house591.entity.Company;
import com.lanvavio.android.house591.tool.DesignHelper;
import com.lanvavio.android.house591.widget.BaseToast;
import com.android.dialog.MyToast;
import com.android.util.SystemBarTintManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.maxwin.view.XListView;
import me.maxwin.view.XListView.IXListViewListener;

/**
 * Implements the XListView listener so that pull-down and pull-up gestures call onRefresh and
 * onLoadMore.
 */
public class CompanyListActivity extends BaseActivity implements IXListViewListener {
	final static String TAG = "DesignCompanyActivity";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			//透明狀態列
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		} 
		setContentView(R.layout.activity_company_list);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			SystemBarTintManager mTintManager = new SystemBarTintManager(this);
			//狀態列顯示
			mTintManager.setStatusBarTintEnabled(true);
			//導航列不著色
			mTintManager.setNavigationBarTintEnabled(false);
			//顯示顏色
			mTintManager.setStatusBarTintColor(getResources().getColor(R.color.head_layout_bg));
			//底層顏色
			mTintManager.setNavigationBarTintColor(getResources().getColor(R.color.bottom_layout_bg));
		}
		// mContext and mDesignHelper must be set before the first DoHttpTask is created below,
		// since the task reads both.
		mContext = this;
		mApp = (BaseApplication) getApplication();
		mDesignHelper = new DesignHelper(this);
		//Set Adpater
		initViews();
		boolean isNetworkAvailable = NetworkUtils.isNetworkConnected(mContext);
		// Without a network the loading panel is swapped for the still empty list at once and no
		// fetch is started; a later pull gesture retries.
		if (!isNetworkAvailable) {
			MyToast.showToastShort(getApplicationContext(), getString(R.string.sys_network_error),Constants.TOAST_LOCATION);
			mBodyLoadingLayout.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		} else {
			// The first load is a load-more fetch, so it sends start value 1 and, on success,
			// moves currentPage to 2, which triggers the record-count toast in onPostExecute.
			new DoHttpTask(false).execute();
		}
	}
	
	
	private void initViews(){
		//設定到左邊頁
		headLeftBtn = (ImageButton) findViewById(R.id.head_left_btn);
		headLeftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		headRightBtn = (ImageButton) findViewById(R.id.head_right_btn);
		headRightBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the filter screen with an empty bundle and finishes this list, so this
				// instance is not returned to.
				Intent intent = new Intent();
				intent.setClass(CompanyListActivity.this, CompanyFilterActivity.class);
				Bundle bundle = new Bundle();
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
		});
		
		mBodyLoadingLayout = (LinearLayout) findViewById(R.id.body_loading_layout);
		mListView = (XListView) findViewById(R.id.xListView);
		// The list stays hidden behind the loading panel until the first task's onPostExecute, or
		// the no-network branch in onCreate, swaps them.
		mBodyLoadingLayout.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		mAdapter = new CompanyAdapter(this);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setCanRefresh(true);
		mListView.setAdapter(mAdapter);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener( new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The Company is read from the tag of the row's title view, not from position, so
				// a row whose title view carries no Company does nothing on tap.
				TextView tv = (TextView)view.findViewById(R.id.title_tv);
				if(tv != null){
					Company entity = (Company)tv.getTag();
					if(entity != null){
						// Example: company id 42 appends "&company_id=42" to the detail URL, which
						// BrowserActivity receives with a fixed title and isHideToolBar set to
						// "1".
						String url = Urls.URL_DESIGN_COMPANY_DETAIL+"&company_id="+entity.getCompanyId();
						Intent intent = new Intent();
						intent.setClass(CompanyListActivity.this, BrowserActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("url",url);
						bundle.putString("title","公司詳情");
						bundle.putString("isHideToolBar","1");
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			}
		});
	}
	
	/**
	 * 下拉更新
	 */
	@Override
	public void onRefresh() {
		// Refresh fetches send start value 0 and leave currentPage unchanged.
		new DoHttpTask(true).execute();
	}
	/**
	 * 上拉加載更多
	 */
	@Override
	public void onLoadMore() {
		// Load-more fetches send currentPage and advance it after a successful reply.
		new DoHttpTask(false).execute();
	}

	private LinearLayout mBodyLoadingLayout;
	private XListView mListView;
	private BaseBaseAdapter<Company> mAdapter;
	private Context mContext;
	private BaseApplication mApp ;
	private DesignHelper mDesignHelper;
	
	/**
	 * Next page to request on load-more; starts at 1 and only increases in onPostExecute after a
	 * status "1" reply, even when that reply has no items.
	 */
	int currentPage = 1 ;
	private ImageButton headLeftBtn,headRightBtn;
	/**
	 * @describe 異步请求数据
	 */
	public class DoHttpTask extends AsyncTask<String, Integer, String>{
		
		boolean isRefresh = true;
		public DoHttpTask(boolean refresh){
			isRefresh = refresh;
			// Clamps the shared counter to at least 1 before any request is built.
			currentPage = currentPage>1?currentPage:1;
		}
		@Override
		protected String doInBackground(String... arg0) {
			boolean isNetworkAvailable = NetworkUtils.isNetworkConnected(mContext);
			if(!isNetworkAvailable){ 
				return null;
			}else{
				int startCount = 0;
				// Example: with currentPage 3 a load-more sends "3", while a refresh always sends
				// "0".
				if(!isRefresh){
	    			startCount = currentPage;
	    		}
				// The returned string goes to onPostExecute; it is null when there was no network.
				String tac = mDesignHelper.httpFilter(R.raw.company_filter,String.valueOf(startCount));
				return tac;
			}
		}
		
		@Override
		protected void onPostExecute(String response) {
			// The network is checked again, so the null reply of an offline doInBackground ends in
			// the network toast instead of being parsed.
			boolean isNetworkAvailable = NetworkUtils.isNetworkConnected(mContext);
			// The panel and both pull indicators are reset first, so every outcome, failures
			// included, leaves the list visible and the gestures usable again.
			mBodyLoadingLayout.setVisibility(View.GONE);
			mListView.stopRefresh();
			mListView.stopLoadMore();
			mListView.setVisibility(View.VISIBLE);
			if (!isNetworkAvailable) {
				MyToast.showToastShort(mContext, getString(R.string.sys_network_error),Constants.TOAST_LOCATION);
			} else {
				HashMap<String, Object> content = JsonUtils.mapperJson(response);
				if (content == null || content.equals("null") || content.equals("")) {
					MyToast.showToastShort(mContext, "獲取資訊失敗！",Constants.TOAST_LOCATION);
				}else{
					// A reply without a status key, or with a status other than "1" or "0",
					// changes nothing beyond the reset above.
					if(content.containsKey("status")){
						String status = (String)content.get("status");
						// A missing data object becomes an empty map, so the lookups below return
						// null instead of throwing.
						HashMap<String, Object> data = content.containsKey("data")?(HashMap<String, Object>)content.get("data"):new HashMap<String, Object>();
						if (status.equals("1")) {
							// Advanced before the items are read, so an empty page still moves the
							// counter.
							if(!isRefresh){
								currentPage++;
							}
							List<HashMap<String, String>> items = (List<HashMap<String, String>>)data.get("items"); 
							String records = (String) data.get("records");
							List<Company> listtemp = new ArrayList<Company>();
							if(items != null && items.size() >0){
								List<Company> currentList = mAdapter.getList();
								for (int i = 0; i < items.size(); i++) {
									HashMap<String, String> item = items.get(i);
									Company entity = new Company();
									entity.setCompanyId(item.get("company_id"));
									entity.setTitle(item.get("company_name"));
									entity.setGebotSum(item.get("gebot_sum"));
									entity.setWorksNum(item.get("works_num"));
									entity.setBrowseNum(item.get("browse_num"));
									entity.setAddress(item.get("address"));
									entity.setPhotoSrc(item.get("photo_src"));
									// Each new company is matched by id against the adapter's
									// rows: a match replaces that row in place and stops the scan
									// with isExist true, otherwise isExist ends false and the
									// company is queued in listtemp. An empty id never matches.
									boolean isExist = false;
									for (int j = 0; j < currentList.size(); j++) {
										Company currentItem = currentList.get(j);
										if(!entity.getCompanyId().equals("") && currentItem.getCompanyId().equals(entity.getCompanyId())){
											isExist = true;
										}else{
											isExist = false;
										}
										if(isExist){
											mAdapter.setList(j, entity);
											break;
										}
									}
									if(!isExist){
										listtemp.add(entity);
									}
								}
								// Example: a refresh returning 10 items, 8 of them already shown,
								// updates those 8 rows and toasts that 2 were added.
								if(isRefresh){
									if (listtemp.size() > 0) {
										MyToast.showToastShort(mContext, "新增" + listtemp.size() + "筆資訊" ,Constants.TOAST_LOCATION);
									} else {
										MyToast.showToastShort(mContext, "沒有新資訊" ,Constants.TOAST_LOCATION);
									}
								}else{
									// currentPage is 2 only right after the first successful
									// load-more, so the total record count is announced once, for
									// the initial page.
									if(currentPage == 2){
										BaseToast.makeText(mContext, getString(R.string.houselist_result_text,records)).show();
									}
								}
								// Refresh results go through insertList and load-more results
								// through addList; rows that only replaced existing ones are not
								// added again.
								if (listtemp.size() > 0) {
									if(isRefresh){
										mAdapter.insertList(listtemp);									
									}else{
										mAdapter.addList(listtemp);
									}
								}
							}
							mListView.stopRefresh();
							mListView.stopLoadMore();
							mListView.setRefreshTime("剛剛");
							// The footer is hidden once the server reports no records or the
							// adapter holds at least the reported total; e.g. records "25" with 25
							// rows loaded hides it.
							if( Integer.parseInt(records) == 0 || mAdapter.getCount() >= Integer.parseInt(records) ){
								mListView.setVisibilityFooterView(false);
							} 
							mBodyLoadingLayout.setVisibility(View.GONE);
							mListView.setVisibility(View.VISIBLE);
						}else{
							if (status.equals("0")) {
								// Uses the server's msg from data when present, else a generic
								// failure text.
								String msg = data.containsKey("msg")?(String)data.get("msg"):"獲取資訊失敗！";
								MyToast.showToastShort(mContext, msg ,Constants.TOAST_LOCATION);
								mListView.stopRefresh();
								mListView.stopLoadMore();
								mListView.setRefreshTime("剛剛");
								mBodyLoadingLayout.setVisibility(View.GONE);
								mListView.setVisibility(View.VISIBLE);
							}
						}
					}
				}
			}
		}
		
		@Override
		protected void onPreExecute() {
			// The loading panel comes back only when the list reports no rows, so refreshing a
			// filled list keeps its content visible.
			if (mListView.getCount() == 0) {
				mBodyLoadingLayout.setVisibility(View.VISIBLE);
			}
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
}
