/*
 * Shows a paged, pull-to-refresh list of knowledge articles loaded as JSON from the server, and
 * opens an article in BrowserActivity when its row is tapped. onCreate checks the network and
 * starts a DoHttpTask. onRefresh and onLoadMore each start a new task. Each task fetches one page
 * in the background. On the UI thread it parses the items, merges them into the shared adapter by
 * knowledge id and advances currentPage. Both refresh and load-more tasks read and write the same
 * adapter and the currentPage field.
 */
package com.lanvavio.android.house591.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvavio.android.baselib.base.BaseBaseAdapter;
import com.lanvavio.android.baselib.util.JsonUtils;
import com.lanvavio.android.baselib.util.NetworkUtils;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.adapter.KnowledgeAdapter;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.config.Constants;
import com.lanvavio.android.house591.config.Urls;
import com.lanvavio.android.house591.entity.Knowledge;
import com.lanvavio.android.house591.util.HttpUtils;
import com.lanvavio.android.house591.widget.BaseToast;
import com.android.dialog.MyToast;
import com.android.util.LogUtil;
import com.android.util.SystemBarTintManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.maxwin.view.XListView;

/**
 * 
 * 裝潢知識
 */
public class KnowledgeListActivity extends BaseActivity implements XListView.IXListViewListener{
	
	/**TAG*/
	static final String TAG = "DesignKnowledgeActivity";
	/**Context*/
	private Context mContext;
	/**
	 * Used as the toast context when onPostExecute finds the network down.
	 */
	private BaseApplication mApp;	
	
	private BaseBaseAdapter<Knowledge> mAdapter;
	
	private ImageButton headLeftBtn;
	private XListView mListView;
	private LinearLayout mBodyLoadingLayout;
	/**
	 * This is the page that the next load-more will request. It starts at 1 and grows by one after
	 * each successful load-more. Refreshes always ask for page 0 and leave it unchanged.
	 */
	int currentPage = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);   //去掉標題欄 
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {  
		    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);  
		}  
		setContentView(R.layout.activity_knowledge_list);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			SystemBarTintManager mTintManager = new SystemBarTintManager(this);  
		    mTintManager.setStatusBarTintEnabled(true);  
		    mTintManager.setNavigationBarTintEnabled(false);
		    mTintManager.setStatusBarTintColor(getResources().getColor(R.color.head_layout_bg)); 
		    mTintManager.setNavigationBarTintColor(getResources().getColor(R.color.bottom_layout_bg));  
		}

		mContext = this;
		mApp = (BaseApplication) getApplication();

		// initViews must run first, because both branches below use mBodyLoadingLayout and
		// mListView, which it binds.
		initViews();
		//是否開啟網路
		boolean isNetworkAvailable = NetworkUtils.isNetworkConnected(mContext);
		if (!isNetworkAvailable) {
			MyToast.showToastShort(mContext,
					getString(R.string.sys_network_error), Constants.TOAST_LOCATION);
			// When offline, the loader is hidden and the empty list is shown so the user can pull
			// to try again.
			mBodyLoadingLayout.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		} else {
			// The first load runs as a load-more, so it requests page 1 and moves currentPage to 2
			// on success.
			new DoHttpTask(false).execute();
		}
	}
	/**
	 * 初始化UI
	 */
	private void initViews(){
		headLeftBtn = (ImageButton) this.findViewById(R.id.head_left_btn);
		headLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KnowledgeListActivity.this.finish();
			}
		});
		mBodyLoadingLayout = (LinearLayout) this.findViewById(R.id.body_loading_layout);
		mListView = (XListView) this.findViewById(R.id.xListView);
		mBodyLoadingLayout.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		mAdapter = new KnowledgeAdapter(this);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setCanRefresh(true);
		mListView.setAdapter(mAdapter);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The entity is read from the tag of the row's title TextView. Rows without that
				// view or tag do nothing when tapped.
				TextView tv = (TextView) view.findViewById(R.id.title_tv);
				if(tv != null){
					Knowledge entity = (Knowledge) tv.getTag();
					if(entity != null){
						// The article id is appended to the detail base URL. For example, id "12"
						// gives the base URL plus "&knowledge_id=12".
						String url = Urls.URL_DESIGN_KNOWLEDGE_DETAIL + "&knowledge_id=" + entity.getKnowledgeId();
						Intent intent = new Intent();
						intent.setClass(KnowledgeListActivity.this, BrowserActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("url", url);
						bundle.putString("title", "裝潢知識");
						bundle.putString("isHideToolBar", "1");
						intent.putExtras(bundle);
						KnowledgeListActivity.this.startActivity(intent);
					}
				}
			}
		});
		
	}
	@Override
	public void onRefresh() {
		new DoHttpTask(true).execute();
	}
	@Override
	public void onLoadMore() {
		new DoHttpTask(false).execute();
	}
	public class DoHttpTask extends AsyncTask< String , Integer , String >{
		/**
		 * true requests page 0, merges new items through insertList and shows a "new items" toast.
		 * false requests currentPage and merges through addList.
		 */
		boolean isRefresh = true;
		public DoHttpTask(boolean refresh) {
			this.isRefresh = refresh;
			// Keeps currentPage at least 1; for example, a value of 0 or -3 becomes 1.
			currentPage = currentPage > 1 ? currentPage : 1;
		}

		@Override
		protected String doInBackground(String... paramsDoIn) {		
			//判斷網路是否連線
			String jsonData = null;
			boolean isNetworkAvailable = NetworkUtils.isNetworkConnected(mContext);
			// Returns null when offline. onPostExecute checks the network again and shows a toast
			// instead of parsing.
			if (!isNetworkAvailable) {
				return jsonData;
			} else {
				// For example, with currentPage 3 a refresh requests "&p=0" and a load-more
				// requests "&p=3".
				int p = isRefresh ? 0 : currentPage;
				String url = Urls.URL_DESIGN_KNOWLEDGE_LIST + "&p=" + p;
				LogUtil.E(mContext, url);
				jsonData = HttpUtils.GetContentFromUrl(mContext, url);
			}
			return jsonData;
		}

		// 解析json
		@Override
		protected void onPostExecute(String result) {
			//是否開啟網路
			boolean isNetworkAvailable = NetworkUtils.isNetworkConnected(mContext);
			// Every outcome hides the loader, stops both pull indicators and shows the list.
			mBodyLoadingLayout.setVisibility(View.GONE);
			mListView.stopRefresh();
			mListView.stopLoadMore();
			mListView.setVisibility(View.VISIBLE);
			if (!isNetworkAvailable) {
				MyToast.showToastShort(mApp, getString(R.string.sys_network_error), Constants.TOAST_LOCATION);
			} else {
				// json解析
				HashMap<String, Object> returnMap = JsonUtils.mapperJson(result);
				// A null map from the parser gives the generic failure toast.
				if (returnMap == null || returnMap.equals("null")
						|| returnMap.equals("")) {
					MyToast.showToastShort(mContext, "獲取資訊失敗！",Constants.TOAST_LOCATION);
				}else{
					if(returnMap.containsKey("status")){
						String statusStr = (String) returnMap.get("status");
						HashMap<String, Object> returnData = null;
						if(returnMap.containsKey("data")){
							// When "data" is missing an empty map is used, so the later lookups
							// return null instead of failing on the map.
							returnData = (HashMap<String, Object>) returnMap.get("data");
						}else{
							returnData = new HashMap<String, Object>();
						}
						if(statusStr.equals("1")){
							// The page only advances after a load-more with status "1". A failed
							// load-more asks for the same page next time.
							if(!isRefresh){currentPage += 1;}
							List<HashMap<String,String>> returnList = (List<HashMap<String,String>>) returnData.get("items");
							String records = (String) returnData.get("records");
							List<Knowledge> listtemp = new ArrayList<Knowledge>();
							if(returnList != null && returnList.size() > 0){
								List<Knowledge> lts = mAdapter.getList();
								for(int i = 0 ; i < returnList.size() ; i++){
									HashMap<String,String> item = returnList.get(i);
									Knowledge entity = new Knowledge();
									entity.setKnowledgeId(item.get("knowledge_id"));
									entity.setTitle(item.get("title"));
									entity.setDescription(item.get("description"));
									entity.setTags(item.get("tags"));
									entity.setBrowseNum(item.get("browse_num"));
									entity.setPhotoSrc(item.get("photo_src"));
									
									// An incoming item whose non-empty id matches an existing row
									// replaces that row in place through setList. Only unmatched
									// items go to listtemp. For example, with rows 5 and 6 and a
									// response of 6 and 7, row 6 is replaced and only 7 is added.
									boolean isExist = false;
									for(int m = 0 ; m < lts.size() ; m++){
										Knowledge lt = lts.get(m);
										if(!entity.getKnowledgeId().equals("") && lt.getKnowledgeId().equals(entity.getKnowledgeId())){
											isExist = true;
										}else{
											isExist = false;
										}
										if(isExist){
											mAdapter.setList(m, entity);
											break;
										}
									}
									if(!isExist){
										listtemp.add(entity);
									}
								}
								if(isRefresh){
									if(listtemp.size() > 0){
										MyToast.showToastShort(
												mContext,
												"新增" + String.valueOf(listtemp.size()) + "筆資訊",
												Constants.TOAST_LOCATION);
									}else{
										MyToast.showToastShort(
												mContext,
												"沒有新資訊",
												Constants.TOAST_LOCATION);
									}
								}else{
									// A currentPage of 2 right after the increment means the first
									// page has just loaded, so the total record count is shown
									// only once.
									if (currentPage == 2) {
			                            BaseToast.makeText(mContext, getString(R.string.houselist_result_text, records)).show();
			                        }
								}
								if(listtemp.size() > 0){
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
							// The load-more footer is hidden when records is 0 or the adapter
							// already holds at least that many rows. For example, with records
							// "25" it hides once 25 rows are loaded.
							if(Integer.parseInt(records) == 0 || (mAdapter.getCount() >= Integer.parseInt(records))){
								mListView.setVisibilityFooterView(false);
							}	
							mBodyLoadingLayout.setVisibility(View.GONE);
							mListView.setVisibility(View.VISIBLE);
							
						}else if(statusStr.equals("0")){
							// For status "0", the server's "msg" from data is shown if there is
							// one, otherwise the generic failure text.
							String msg = "獲取資訊失敗！";
							if(returnData.containsKey("msg")){
								msg = (String) returnData.get("msg");
							}
							MyToast.showToastShort(mContext, msg, Constants.TOAST_LOCATION);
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

		/**
		 * Runs on the UI thread before {@link #doInBackground}.
		 * 
		 * @see #onPostExecute
		 * @see #doInBackground
		 */
		@Override
		protected void onPreExecute() {
			// The full-screen loader appears only when the list view reports no items, so a
			// refresh over existing rows keeps them visible.
			if (mListView.getCount() == 0) {
				mBodyLoadingLayout.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * Runs on the UI thread after {@link #cancel(boolean)} is invoked and
		 * {@link #doInBackground(Object[])} has finished.
		 * 
		 * @see #cancel(boolean)
		 * @see #isCancelled()
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
}
