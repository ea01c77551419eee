/*
 * Shows the list of communities the user follows, fetched from a web API keyed by the device ID,
 * and keeps a local favourites table in step with that list. onCreate builds the views, sets up
 * data and the adapter, wires listeners, then starts LoadAttentionTask if the network is up. Each
 * later onResume reloads the list. The task's result handler parses the JSON into CommunityHouse
 * items, fills the adapter, rewrites the local table and toggles the empty-state view. The title
 * bar's right button either opens a confirmation dialog or, with no items, clears the local table
 * at once; ClearAttentionTask handles the server's reply to a clear request.
 */
package com.lanvavio.android.house591.ui.community;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.adapter.CommunityHouseAdapter;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.config.ApiUrls;
import com.lanvavio.android.house591.database.CommunityCollectSQLHelper;
import com.lanvavio.android.house591.entity.CommunityHouse;
import com.lanvavio.android.house591.util.HttpUtil;
import com.lanvavio.android.house591.ui.MainActivity;
import com.lanvavio.android.house591.widget.MessageDialog;
import com.lanvavio.android.house591.widget.PullToRefreshListView;
import com.lanvavio.android.house591.widget.TitleBar;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.android.dialog.CustomDialog;
import com.android.util.DeviceInfo;
import com.android.util.NetworkUtil;
import com.android.util.StatusBarTint;
import com.android.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我關注的社區
 */
public class MyAttentionCommunityActivity extends BaseActivity implements OnClickListener, AnimationListener {

	/**
	 * Set to this activity in initData, so it is null until initData runs; checkNetworkAndLoad
	 * relies on that order.
	 */
	Context context;

	// 社区相关
	private String fromWhere = "";

	/**
	 * The same list object is handed to the adapter in initData, so clearing it here empties what
	 * the adapter was given.
	 */
	List<CommunityHouse> communityList;

	CommunityHouseAdapter adapter;

	// List Controll
	PullToRefreshListView attentionList;

	/**
	 * Inflated with its "refreshing" label and progress bar already visible.
	 */
	private RelativeLayout footerView;

	// child controls
	private TitleBar titleBar;
	private LinearLayout loadingLayout;
	private RelativeLayout emptyLayout;
	private Button emptyPostButton;
	int firstVisibleIndex;
	int lastVisibleIndex;

    protected int scrollPosition;
    /**
     * Cleared in onAnimationEnd.
     */
    protected boolean animating;
    LinearLayout container;

	/**
	 * Local table of favourited community IDs, rewritten after each successful load and cleared on
	 * a successful clear.
	 */
	private CommunityCollectSQLHelper favoriteDao;

	/**
	 * Set true in initData so the onResume that follows onCreate does not load the list a second
	 * time.
	 */
	private boolean skipNextResume;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);// Android 4.4 , Translucent
        }
		setContentView(R.layout.activity_my_attention_community);
		
		// On KitKat and later the status bar was made translucent above, so a tint view supplies
		// its colour.
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT){
		    StatusBarTint sty = new StatusBarTint(this);
		    sty.setStatusBarTintEnabled(true);
		    sty.setNavigationBarTintEnabled(false);
		    sty.setStatusBarTintColor(getResources().getColor(R.color.head_layout_bg));
		    sty.setNavigationBarTintColor(getResources().getColor(R.color.bottom_layout_bg));
		}

		// Order matters: initData attaches the adapter to the list view found by initViews,
		// initListeners uses the title bar and button built there, and checkNetworkAndLoad needs
		// the context set by initData.
		initViews();

		initData();

		initListeners();

		checkNetworkAndLoad();

	}

	/**
	 * Shows a network-error toast when offline; otherwise loads with replaceData true, which
	 * clears the current items and shows the loading layout.
	 */
	private void checkNetworkAndLoad() {
		if (!NetworkUtil.isNetworkAvailable(context)) {
			ToastUtil.show(context, getString(R.string.sys_network_error));
		} else {
			loadList(true);
		}
	}

	// set Views
	private void initViews() {
		titleBar = new TitleBar(this);
		titleBar.setTitle("我關注的社區");
		titleBar.setRightText("清空");

		container = (LinearLayout) findViewById(R.id.ll_container);
		attentionList = (PullToRefreshListView) findViewById(R.id.atten_community_list);

        loadingLayout = (LinearLayout) findViewById(R.id.body_loading_layout);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        footerView = (RelativeLayout) inflater.inflate(R.layout.pull_to_refresh_footer, null, false);
        TextView tvFooterMore = (TextView) footerView.findViewById(R.id.tvFooterMore);
        tvFooterMore.setText(R.string.pull_to_refresh_refreshing_label);
        tvFooterMore.setVisibility(View.VISIBLE);
        ProgressBar pbProgressBarLoadMore = (ProgressBar) footerView.findViewById(R.id.list_footer_progress);
        pbProgressBarLoadMore.setVisibility(View.VISIBLE);

		emptyLayout = (RelativeLayout) findViewById(R.id.body_empty_layout);
		ImageView ivEmptyHolder = (ImageView) findViewById(R.id.iv_empty_holder);
		ivEmptyHolder.setImageResource(R.drawable.ic_empty_favorite);
		TextView tvEmptyHolder = (TextView) findViewById(R.id.tv_empty_holder);
		tvEmptyHolder.setText(getText(R.string.empty_message_favorite));
		emptyPostButton = (Button) findViewById(R.id.btn_empty_post);
		emptyPostButton.setText(getText(R.string.btn_find_favorite));
		emptyPostButton.setVisibility(View.VISIBLE);
	}

	// set Data
	private void initData() {
		context = this;
		skipNextResume = true;
		Intent intent = this.getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				fromWhere = bundle.containsKey("fromWhere") ? bundle.getString("fromWhere") : "";
				if (fromWhere.equals("push_message")) {
					MobclickAgent.onEvent(context, "Attention_Community", "push_message");
				}
			}
		}
		
		favoriteDao = new CommunityCollectSQLHelper(this);
		communityList = new ArrayList<CommunityHouse>();

		adapter = new CommunityHouseAdapter(this, communityList, false, 1);
		if(attentionList != null) {
			attentionList.setAdapter(adapter);
		}
		MobclickAgent.onEvent(context, "Attention_Community", "user_count");
	}

	// set Listeners
	private void initListeners() {
		emptyPostButton.setOnClickListener(this);
		titleBar.leftButton.setOnClickListener(this);
		titleBar.rightButton.setOnClickListener(this);

		setScrollAndRefreshListeners();
		setLayoutListener();
	}

	private void setScrollAndRefreshListeners() {
		// The listener objects each receive this activity.
		attentionList.setOnRefreshListener(new RefreshListener(this));

		attentionList.setOnScrollListener(new ScrollListener(this));

		attentionList.setOnItemClickListener(new ItemClickListener(this));
	}

	private void setLayoutListener() {
		container.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this));
	}

	// Load favorite area List data from Web
	private void loadList(boolean replaceData) {

		if (!NetworkUtil.isNetworkAvailable(context)) {
			ToastUtil.show(context, getString(R.string.sys_network_error));
		} else {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				new LoadAttentionTask(replaceData).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				new LoadAttentionTask(replaceData).execute();
			}
		}
	}

	private String getDeviceId3() {
		String imei = "";
		imei = DeviceInfo.getDeviceId(this);
		return imei;
	}

	/**
	 * A null array gives an empty list. A null JSON field becomes "", and an element that fails to
	 * read is logged and skipped, so the result can be shorter than the array.
	 */
	private List<CommunityHouse> parseCommunities(JSONArray array) {
		List<CommunityHouse> list = new ArrayList<CommunityHouse>();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				try {
					JSONObject obj = array.getJSONObject(i);
					CommunityHouse item = new CommunityHouse();
					item.setCid(obj.isNull("cid") ? "" : obj.getString("cid"));// 社區ID>>
					item.setAddress(obj.isNull("address") ? "" : obj.getString("address"));// 位址>>
					item.setName(obj.isNull("name") ? "" : obj.getString("name"));// 建案名稱>>
					item.setPrice(obj.isNull("price") ? "" : obj.getString("price"));// 目前均價>>
					item.setPrice_rate(obj.isNull("price_rate") ? "" : obj.getString("price_rate"));// 均價幅度>>
					item.setCover_img(obj.isNull("cover_img") ? "" : obj.getString("cover_img"));// 建案圖片>>
					item.setFinish_year(obj.isNull("finish_year") ? "" : obj.getString("finish_year"));// 完工民國年>>
					item.setHas_new_housing(obj.isNull("has_new_housing") ? "" : obj.getString("has_new_housing"));// 是否是新案>>
					item.setPrice_amplitude(obj.isNull("price_amplitude") ? "" : obj.getString("price_amplitude"));// 價格漲跌幅度
					// Every community from this endpoint is already favorited (收藏社區); the
					// adapter's fromWhere 1 shows the favourite badges.
					item.setFrom("favorite_community");
					list.add(item);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}

	/**
	 * Estimates the list's scroll offset in pixels, treating every row as the height of the first
	 * visible child. Example: first visible position 3, child height 100, child top -40 gives 40 +
	 * 3 × 100 = 340; with no children it returns 0.
	 */
	final int getScrollY() {
		View c = attentionList.getChildAt(0);
		if (c == null) {
			return 0;
		}

		int firstVisiblePosition = attentionList.getFirstVisiblePosition();
		int top = c.getTop();

		return -top + firstVisiblePosition * c.getHeight();
	}

	/**
	 * Handle on click event for canonical views.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			// Same navigation as onBackPressed: go back to the caller when launched from
			// IHouseActivity, otherwise open MainActivity and finish.
			if (StringUtil.isNotEmpty(fromWhere) && fromWhere.equals("IHouseActivity")) {
				this.finish();
			} else
			{
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
				finish();
			}
			break;
		case R.id.bt_right:
			// With items present, the clear goes through the confirmation dialog's listeners; with
			// none, the local table is cleared directly and the empty view shown.
			if(communityList.size() > 0){
				// 采用自定义提示对话框
				final CustomDialog dialog = new CustomDialog(this, R.style.wyq_dialog_style, R.layout.custom_dialog);
				// Not cancelable, so the dialog is closed only through its own buttons.
				dialog.setCancelable(false);
				dialog.show();
				// 重新覆盖一下大小
				dialog.getTitleTv().setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.margin_size14dp));
				dialog.getMessageTv().setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.margin_size14dp));
				dialog.getCancelBtn().setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.margin_size14dp));
				dialog.getConfirmBtn().setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.margin_size14dp));

				dialog.getTitleTv().setText("溫馨提示");
				dialog.getMessageTv().setText("您確定要清空社區收藏記錄嗎？");
				dialog.getCancelBtn().setText(R.string.sys_btn_text_cancel);
				dialog.getConfirmBtn().setText(R.string.sys_btn_text_ok);

				OnClickListener cancelListener = new CancelClickListener(this, dialog);
				// 取消
				dialog.getCancelBtn().setOnClickListener(cancelListener);
				// 确定
				OnClickListener confirmListener = new ConfirmClickListener(this, dialog);
				dialog.getConfirmBtn().setOnClickListener(confirmListener);
			}
			else
			{
				favoriteDao.clearAllData(favoriteDao);
				emptyLayout.setVisibility(View.VISIBLE);
				ToastUtil.show(context, "收藏列表暫無數據！");
			}
			
			break;
		case R.id.btn_empty_post:
			// 前往收藏社区 View
			Intent intent = new Intent();
			intent.setClass(this, CommunityHouseActivity.class);
			startActivity(intent);
			break;
		}

	}

	/**
	 * Fetches the followed communities on a background thread and applies them on the UI thread.
	 * showLoading both shows the loading layout and marks the load as a full replacement of the
	 * current items.
	 */
	public class LoadAttentionTask extends AsyncTask<String, Integer, String> {

		private boolean showLoading;

		public LoadAttentionTask(boolean showLoading) {
			this.showLoading = showLoading;
		}

		@Override
		protected void onPreExecute() {
			if (showLoading) {
				if (loadingLayout != null) {
					loadingLayout.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		protected String doInBackground(String... params) {
			return requestList(params);
		}

		@Override
		protected void onPostExecute(String result) {
			handleResult(result);
		}

		/**
		 * The device ID is appended straight to the list URL, so the server returns the list tied
		 * to this device.
		 */
		protected String requestList(String... params) {
			String url = ApiUrls.attentionListUrl + getDeviceId3();
			String ret = HttpUtil.get(url);
			return ret;
		}

		protected void handleResult(String result) {
			// Hidden on every result, even an empty one; an empty result changes nothing else, not
			// even the empty view.
			if (loadingLayout != null) {
				loadingLayout.setVisibility(View.GONE);
			}
			// Items are cleared only when a non-empty reply arrived, so a failed request keeps the
			// old list on screen.
			if (showLoading && !StringUtil.isEmpty(result)) {
				communityList.clear();
				adapter.notifyDataSetInvalidated();
			}

			if (!StringUtil.isEmpty(result)) {
				try {
					JSONObject ret = new JSONObject(result);
					String status = ret.isNull("status") ? "" : ret.getString("status");
					// Status "1" means success; any other status shows the server's "msg" as a
					// toast if it has one.
					if (status.equals("1")) {
						try {
							JSONArray jsonArray = ret.isNull("data") ? null : ret.getJSONArray("data");
							List<CommunityHouse> list = parseCommunities(jsonArray);
							adapter.addCommunityHouseList(list, showLoading);
							
							if (showLoading) {
								// The message's count comes from the parsed list, so elements
								// skipped during parsing are not counted.
								MessageDialog.create(context, getString(R.string.houselist_result_text, list.size())).show();
							}
							
							// The local table is wiped, then every returned cid is stored with
							// flag "1", so it mirrors the server list. An exception earlier in
							// this block skips the rewrite.
							favoriteDao.clearAllData(favoriteDao);
							if(list != null){
								for (int i = 0; i < list.size(); i++) {
									CommunityHouse comm = list.get(i);
									favoriteDao.updateCommunityFav(favoriteDao, comm.getCid(), "1");
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						String msg = ret.isNull("msg") ? "" : ret.getString("msg");
						if (StringUtil.isNotEmpty(msg)) {
							ToastUtil.show(context, msg);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				// Decided from the shared communityList after the adapter has been given the new
				// items.
				if (communityList.size() <= 0) {
					emptyLayout.setVisibility(View.VISIBLE);
				} else {
					emptyLayout.setVisibility(View.GONE);
				}
			}
		}

	}

	/**
	 * Handles the server's reply to a request to clear every followed community, using the same
	 * device-ID URL pattern as the load.
	 */
	public class ClearAttentionTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			return requestClear(params);
		}

		@Override
		protected void onPostExecute(String result) {
			handleClearResult(result);
		}

		protected String requestClear(String... params) {
			String url = ApiUrls.clearAttentionUrl + getDeviceId3();
			String ret = HttpUtil.get(url);
			return ret;
		}

		protected void handleClearResult(String result) {
			// Stays "" when the reply is empty or unparsable; only the empty case shows a toast,
			// and an unparsable reply shows nothing.
			String status = "";
			if (StringUtil.isEmpty(result)) {
				ToastUtil.show(context, "清空列表數據失败!");
			} else {
				try {
					JSONObject ret = new JSONObject(result);
					status = ret.isNull("status") ? "" : ret.getString("status");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (StringUtil.isNotEmpty(status)) {
				if (status.equals("1")) {
					communityList.clear();
					adapter.notifyDataSetChanged();
					favoriteDao.clearAllData(favoriteDao);
					emptyLayout.setVisibility(View.VISIBLE);
					ToastUtil.show(context, "清空收藏列表數據成功！");
				} else {
					// With a non-"1" status, a list that is already empty still reports success,
					// since there was nothing left to clear.
					if (communityList.size() > 0) {
						ToastUtil.show(context, "清空收藏列表數據失敗！");
					} else {
						ToastUtil.show(context, "清空收藏列表數據成功！");
					}
				}
			}
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		animating = false;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	/**
	 * If a view has focus, the touch is used to hide the soft keyboard, and the return value is
	 * whether it was hidden; without focus the default handling applies.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager hideKeyboard = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = this.getCurrentFocus();
		if (focus == null) {
			return super.onTouchEvent(event);
		}
		return hideKeyboard.hideSoftInputFromWindow(focus.getWindowToken(), 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Skips only the first resume after onCreate; every later return to this screen reloads
		// the list.
		if (skipNextResume) {
			skipNextResume = false;
		} else {
			checkNetworkAndLoad();
		}
	}
	
	@Override
	public void onBackPressed() {
		if (StringUtil.isNotEmpty(fromWhere) && fromWhere.equals("IHouseActivity")) {
			this.finish();
		} else
		{
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// The title bar is released before super.onDestroy; the null check covers a destroy that
		// happens before initViews has run.
		if(titleBar != null){
			titleBar.release();
		}
		super.onDestroy();
		
	}

}
