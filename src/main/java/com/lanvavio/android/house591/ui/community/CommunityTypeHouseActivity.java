/*
 * Shows a paged list of one community's houses of one type, rent or otherwise sale, fetched as
 * JSON over HTTP and narrowed by four filter buttons. onCreate reads the cid, type and title
 * extras and builds the adapter over houseList. loadPage then starts a HouseListTask, whose
 * handleResponse parses rows, feeds them to the adapter, and toggles the paging footer and the
 * empty view. Filter picks arrive in onFilterItemClick, or in showCustomRangeDialog for custom
 * ranges. They fill slots of filterParams, which are joined into filterQuery and start a clean
 * reload. pageNumber, totalRecords, loadFinished and runningTasks are shared between the UI
 * callbacks and the tasks.
 */
package com.lanvavio.android.house591.ui.community;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.adapter.CommunityTypeHouseAdapter;
import com.lanvavio.android.house591.config.ApiUrls;
import com.lanvavio.android.house591.config.Urls;
import com.lanvavio.android.house591.entity.CommunityTypeHouse;
import com.lanvavio.android.house591.util.HttpUtil;
import com.lanvavio.android.house591.widget.PullToRefreshListView;
import com.lanvavio.android.house591.widget.TitleBar;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.lanvavio.android.house591.widget.MessageDialog;
import com.lanvavio.android.rent.ui.RentHouseDetailActivity;
import com.lanvavio.android.sale.ui.SaleHouseDetailActivity;
import com.lanvavio.android.house591.widget.FilterPopup;
import com.android.util.DesEncryptUtil;
import com.android.util.ChatSession;
import com.android.util.NetworkUtil;
import com.android.util.StatusBarTint;
import com.android.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社區找房頁
 *
 */
public class CommunityTypeHouseActivity extends BaseActivity implements
		OnClickListener, AnimationListener, FilterPopup.OnFilterItemClickListener {

	// 類別標籤
	private final String SETUP_LABEL = "room";
	/**
	 * Together with "rent_price" and "sale_price", these are the tags passed to FilterPopup.show
	 * and read back through getTag in onFilterItemClick to choose which filterParams slot to fill.
	 */
	private final String AREA_LABEL = "area";
	private final String ORDER_LABEL = "order";

	/**
	 * Set to this activity in readIntent and cleared in onDestroy.
	 */
	public static CommunityTypeHouseActivity instance = null;
	/** 頁面標題Bar */
	private TitleBar headerBar;
	private View emptyView;
	
	PullToRefreshListView houseListView;
	CommunityTypeHouseAdapter listAdapter;
	/**
	 * Given to the adapter in readIntent; its size is compared with totalRecords to decide whether
	 * more pages or the footer are needed.
	 */
	List<CommunityTypeHouse> houseList;
	private RelativeLayout footerView;
	private LinearLayout loadingLayout;
	LinearLayout containerLayout;
	/** 頁面Filter Bar */
	private LinearLayout filterBar;
	private Button priceButton;
	private Button setupButton;
	private Button areaButton;
	private Button orderButton;
	protected boolean animating;
	protected int pageSize;

	int scrollStep;
	int visibleCount;
	/**
	 * Set false when a HouseListTask is constructed, and true again in handleResponse, in
	 * onCancelled or when loadPage finds no network; the scroll listener only pages on while it is
	 * true.
	 */
	boolean loadFinished;

	FilterPopup filterPopup;
	Context context;
	/**
	 * The four filterParams slots joined in order; it is appended as-is to the request URL after
	 * the cid.
	 */
	String filterQuery = "";
	String houseType = "";
	String title = "";
	/**
	 * Reset to 1 on a clean load and incremented for each next-page load before the request runs;
	 * restorePage rolls it back when that request fails.
	 */
	private int pageNumber = 1;
	/**
	 * Taken from the "records" field of the last successful response; 0 when absent.
	 */
	private int totalRecords = 0;
	String communityId = "";

	/**
	 * Slot 0 holds price, 1 room, 2 area and 3 order, each a query fragment; readIntent fills all
	 * four with empty strings.
	 */
	String[] filterParams = null;
	/**
	 * Maps each filter tag to the last row chosen in the popup, so selectFilter can reopen the
	 * popup at that row; -1 is used for a tag never chosen.
	 */
	private Map<String, Integer> filterPositions = null;
	/**
	 * All reads and writes happen under a lock on this list; a clean load and finish cancel every
	 * running task in it.
	 */
	private List<HouseListTask> runningTasks = new ArrayList<CommunityTypeHouseActivity.HouseListTask>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A window feature must be requested before setContentView adds content, so this step has
		// to come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// The translucent status bar on KitKat and later lets the StatusBarTint below draw its
		// colour behind it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}

		setContentView(R.layout.activity_community_type_house);

		/**
		 * 根據版本決定使否初始化狀態列
		 */
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			StatusBarTint tintManager = new StatusBarTint(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setNavigationBarTintEnabled(false);

			tintManager.setStatusBarTintColor(getResources().getColor(
					R.color.head_layout_bg));
			tintManager.setNavigationBarTintColor(getResources().getColor(
					R.color.bottom_layout_bg));
		}

		// The order matters. readIntent uses headerBar, priceButton and houseListView from
		// initViews. bindListeners needs the filterPopup built in readIntent. loadPage and
		// logVisitOncePerDay use the context field that readIntent sets.
		initViews();
		readIntent();
		bindListeners();
		loadPage(true, filterQuery);
		logVisitOncePerDay(houseType);
	}

	/**
	 * 設置該頁面每天第一次進入時呼叫Ainaly紀錄
	 * 
	 * @param houseType
	 */
	private void logVisitOncePerDay(String houseType) {
		// Stores, per house type, the time in milliseconds of the last logged visit.
		ChatSession chat = new ChatSession("house591", this);
		long lastTime = chat.getLong(houseType);

		// 86400000 ms is 24 hours, so this is a rolling 24-hour window. A visit logged at 09:00 is
		// not logged again at 08:00 the next day, because only 23 hours have passed.
		if (System.currentTimeMillis() - lastTime > 86400000) {
			MobclickAgent.onEvent(context, "CommunityTypeHouse",
					"社区找房列表" + houseType);
			chat.putLong(houseType, System.currentTimeMillis());
		}
	}

	/**
	 * View初始化
	 */
	private void initViews() {
		headerBar = new TitleBar(this);
		emptyView = findViewById(R.id.body_empty_layout);
		ImageView tipIcon = (ImageView) emptyView
				.findViewById(R.id.iv_empty_holder);
		TextView tipText = (TextView) emptyView
				.findViewById(R.id.tv_empty_holder);
		tipIcon.setImageResource(R.drawable.ic_empty_search);
		tipText.setText(getText(R.string.empty_message_no_search_result));

		containerLayout = (LinearLayout) findViewById(R.id.ll_container);
		filterBar = (LinearLayout) findViewById(R.id.ll_bar);
		priceButton = (Button) findViewById(R.id.type_house_price_btn);
		setupButton = (Button) findViewById(R.id.type_house_setup_btn);
		areaButton = (Button) findViewById(R.id.type_house_area_btn);
		orderButton = (Button) findViewById(R.id.type_house_order_btn);
		// A tag of "false" means that button's popup is closed; onClick passes show = tag equals
		// "false", so a second tap on an open button closes it.
		priceButton.setTag("false");
		setupButton.setTag("false");
		areaButton.setTag("false");
		orderButton.setTag("false");
		houseListView = (PullToRefreshListView) findViewById(R.id.community_type_house_list);
		loadingLayout = (LinearLayout) findViewById(R.id.body_loading_layout);

		// 分頁Footer View
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated here but not attached; handleResponse adds it while fewer houses are loaded
		// than totalRecords.
		footerView = (RelativeLayout) inflater.inflate(
				R.layout.pull_to_refresh_footer, null, false);
		TextView tvFooterMore = (TextView) footerView
				.findViewById(R.id.tvFooterMore);
		tvFooterMore.setText(R.string.pull_to_refresh_refreshing_label);
		tvFooterMore.setVisibility(View.VISIBLE);
		ProgressBar progressBar = (ProgressBar) footerView
				.findViewById(R.id.list_footer_progress);
		progressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * 讀取Intent參數
	 */
	private void readIntent() {
		instance = this;
		loadFinished = true;
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// A missing key gives "" for each of cid, type and title. Without any extras, the
				// fields keep their "" defaults and the price button keeps its layout text.
				communityId = bundle.containsKey("cid") ? bundle
						.getString("cid") : "";
				houseType = bundle.containsKey("type") ? bundle
						.getString("type") : "";
				title = bundle.containsKey("title") ? bundle.getString("title")
						: "";
				headerBar.setTitle(title);
				// Any type other than "rent", including "", is labelled as a sale price.
				priceButton.setText(houseType.equals("rent") ? "租金" : "售金");
			}
		}

		context = this;
		houseList = new ArrayList<CommunityTypeHouse>();
		listAdapter = new CommunityTypeHouseAdapter(context, houseList);
		if (houseListView != null)
			houseListView.setAdapter(listAdapter);

		// If the filter resource cannot be read, filterPopup stays null; every later use of it is
		// null-checked.
		try {
			filterPopup = new FilterPopup(this, DesEncryptUtil
					.getTextContent(this, R.raw.community_filter), this);
		} catch (Exception ex) {
		}
		filterParams = new String[] { "", "", "", "" };
		filterPositions = new HashMap<String, Integer>();
	}

	/**
	 * 綁定點擊事件
	 */
	private void bindListeners() {
		// The back button is routed through onClick, and leftContainer finishes directly; both end
		// in finish(), which also cancels running tasks.
		headerBar.backButton.setOnClickListener(this);
		priceButton.setOnClickListener(this);
		setupButton.setOnClickListener(this);
		areaButton.setOnClickListener(this);
		orderButton.setOnClickListener(this);

		bindListViewListeners();
		bindLayoutListener();

		if (filterPopup != null) {
			filterPopup.getContentView().setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Closes the popup and resets all four buttons to their unselected look and
					// "false" tag.
					selectFilter(null, 0, false, null);
				}
			});
		}
		
		headerBar.leftContainer.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * 綁定自訂範圍選單清單事件
	 * 
	 * @param initValue
	 * @param minName
	 * @param maxName
	 * @param title
	 * @param unit
	 * @param position
	 */
	private void showCustomRangeDialog(final String initValue,
			final String minName, final String maxName, String title,
			String unit, final int position) {
		// Inflates the two number fields; on OK it validates them and writes a range fragment into
		// filterParams[position], then reloads from page 1.
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		final View view = layoutInflater.inflate(
				R.layout.dialog_house_filter_custom, null);
		TextView tv = (TextView) view.findViewById(R.id.unit_tv);
		tv.setText(unit);
		final EditText fromEditText = (EditText) view
				.findViewById(R.id.from_val_et);
		final EditText toEditText = (EditText) view
				.findViewById(R.id.to_val_et);
		AlertDialog customRangeDialog = new AlertDialog.Builder(context)
				.setTitle(title)
				.setView(view)
				.setPositiveButton("確定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								String fromVal = fromEditText.getText()
										.toString().trim();
								String toVal = toEditText.getText().toString()
										.trim();
								// These checks run in order: both fields filled, both numeric,
								// neither zero, max above min. Returning only skips the reload;
								// the standard AlertDialog button still dismisses the dialog.
								if ("".equals(fromVal)) {
									ToastUtil.showBaseToast(context, "請輸入最小值");
									return;
								}

								if ("".equals(toVal)) {
									ToastUtil.showBaseToast(context, "請輸入最大值");
									return;
								}

								int from = 0;
								int to = 0;
								// Non-numeric input or a number beyond the int range throws
								// NumberFormatException, and both fields are cleared.
								try {
									from = Integer.parseInt(fromVal);
									to = Integer.parseInt(toVal);
								} catch (Exception ex) {
									ToastUtil.showBaseToast(context,
											"請輸入正確的範圍");

									fromEditText.setText("");
									toEditText.setText("");
									return;
								}

								if (from == 0) {
									ToastUtil.showBaseToast(context, "最小值不可為0");
									return;
								}

								if (to == 0) {
									ToastUtil.showBaseToast(context, "最大值不可為0");
									return;
								}

								// Example: from 500 and to 1000 on the price slot give
								// "&price=99&minprice=500&maxprice=1000". Equal values, such as
								// 500 and 500, are rejected.
								if (to <= from) {
									ToastUtil.showBaseToast(context,
											"最大值不可小於或等於最小值");
									return;
								}

								// Only the price slot 0 and the area slot 2 are written; any other
								// position leaves filterParams unchanged but still reloads.
								switch (position) {
								case 0:
									filterParams[position] = initValue
											+ minName + from + maxName
											+ to;
									break;
								case 2:
									filterParams[position] = initValue
											+ minName + from + maxName
											+ to;
									break;
								}

								StringBuffer sb = new StringBuffer();
								for (int i = 0; i < filterParams.length; i++)
									sb.append(filterParams[i]);
								filterQuery = sb.toString();
								loadPage(true, filterQuery);
							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).create();
		// Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog's EditTexts receive the soft keyboard,
		// and the next call shows it as soon as the dialog opens.
		customRangeDialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		customRangeDialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		customRangeDialog.show();
	}

	/**
	 * 綁定頁面列表事件
	 */
	private void bindListViewListeners() {
		houseListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A pull refresh restarts from page 1 with the current filters.
				loadPage(true, filterQuery);
			}
		});

		houseListView.setOnScrollListener(new OnScrollListener() {
			// This flag is local to the listener and is reset on every onScroll. One idle event at
			// the bottom therefore starts at most one load until the list moves again.
			Boolean loading = false;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Triggers when scrolling stops with the last row, footer included, in view.
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() >= houseListView
								.getCount() - 1) {
					if (!loading && loadFinished) {
						loading = true;
						// A next page is requested only while fewer houses are held than the
						// server reported.
						if (houseList.size() < totalRecords) {
							loadPage(false, filterQuery);
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, final int firstVisibleItem,
					final int visibleItemCount, int totalItemCount) {
				loading = false;
				if (firstVisibleItem + visibleItemCount >= totalItemCount) {
					// The footer is dropped once the row count reaches totalRecords + 1; with 20
					// records, that happens at 21 rows.
					if (totalItemCount >= totalRecords + 1) {
						if (houseListView.getFooterViewsCount() > 0) {
							houseListView.removeFooterView(footerView);
						}
					}
				}
			}
		});
		houseListView
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> adapter, View view,
							int position, long id) {
						CommunityTypeHouse item = (CommunityTypeHouse) adapter
								.getItemAtPosition(position);
						if (item != null) {
							Bundle bundle = new Bundle();
							// The detail screens read "post_id" without its R/S prefix and add it back.
							bundle.putString("post_id", item.getId().replaceFirst("^[RS]", ""));
							bundle.putString("type", item.getType());
							Intent intent = null;
							// Any type other than "rent" opens the sale detail screen.
							if (houseType.equals("rent"))
								intent = new Intent(context,
										RentHouseDetailActivity.class);
							else
								intent = new Intent(context,
										SaleHouseDetailActivity.class);
							if (intent != null) {
								intent.putExtras(bundle);
								startActivity(intent);
							}
						}
					}
				});
	}

	/**
	 * 綁定錨點偵測事件
	 */
	private void bindLayoutListener() {
		// Runs on every layout pass; the filter bar is shown only once the list has scrolled at
		// least the bar's own height.
		containerLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						int currentPosition = getScrollPosition();
						if (currentPosition >= filterBar.getHeight()) {
							filterBar.setVisibility(View.VISIBLE);
						} else
							filterBar.setVisibility(View.GONE);
					}
				});
	}

	/**
	 * Estimates the scroll offset assuming every row is as tall as the first visible one. First
	 * visible position 3, row height 100 and top -40 give 3 * 100 + 40 = 340.
	 */
	final int getScrollPosition() {
		View c = houseListView.getChildAt(0);
		if (c == null) {
			return 0;
		}
		int firstVisiblePosition = houseListView.getFirstVisiblePosition();
		int top = -c.getTop();
		return firstVisiblePosition * c.getHeight() + top;
	}

	/**
	 * 載入房屋列表
	 * 
	 * @param clean
	 * @param params
	 */
	final void loadPage(boolean clean, String params) {
		// When offline, pageNumber is left unchanged and loadFinished is set true, so a later
		// scroll can try again.
		if (!NetworkUtil.isConnected(context)) {
			loadFinished = true;
			ToastUtil.showBaseToast(context,
					getString(R.string.sys_network_error));
			return;
		}

		// The page number is advanced before the request; restorePage in the task undoes this if
		// the response fails.
		if (!clean)
			pageNumber++;
		else
			pageNumber = 1;

		if (runningTasks != null) {
			synchronized (runningTasks) {
				// A clean load cancels every running task. With cancel(true), AsyncTask calls
				// onCancelled instead of onPostExecute, so an older page cannot land after the
				// refresh.
				if (clean) {
					for (int i = 0; i < runningTasks.size(); i++) {
						HouseListTask task = runningTasks.get(i);
						if (task != null
								&& task.getStatus() == Status.RUNNING)
							task.cancel(true);
					}

					runningTasks.clear();
				}

				HouseListTask task = new HouseListTask(pageNumber, clean,
						params);
				// On Honeycomb and later, the pool executor lets tasks run in parallel instead of
				// on AsyncTask's default serial executor.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				else
					task.execute();
				// Finished tasks stay in the list until the next clean load or finish clears it.
				runningTasks.add(task);
			}
		}
	}

	/**
	 * 解析房屋結果
	 */
	private List<CommunityTypeHouse> parseHouses(JSONArray data) {
		List<CommunityTypeHouse> list = new ArrayList<CommunityTypeHouse>();
		for (int i = 0; i < data.length(); i++) {
			try {
				JSONArray row = data.getJSONArray(i);
				CommunityTypeHouse item = new CommunityTypeHouse();
				// Each row is a positional JSON array. A null entry becomes "". A row that is not
				// an array is skipped and does not stop the loop.
				// Positions 0 to 7: id, price, setup, address, name, img, mvip, is_online.
				item.setId(row.isNull(0) ? "" : row.getString(0));
				item.setPrice(row.isNull(1) ? "" : row.getString(1));
				item.setSetup(row.isNull(2) ? "" : row.getString(2));
				item.setAddress(row.isNull(3) ? "" : row.getString(3));
				item.setName(row.isNull(4) ? "" : row.getString(4));
				item.setImg(row.isNull(5) ? "" : row.getString(5));
				item.setMvip(row.isNull(6) ? "" : row.getString(6));
				item.setIs_online(row.isNull(7) ? "" : row.getString(7));
				// The type comes from this page's houseType, not from the row; the item click
				// passes it to the detail screen.
				item.setType(houseType);
				list.add(item);
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * 房屋列表工作執行緒
	 */
	private class HouseListTask extends AsyncTask<String, Void, String> {

		private int page;
		private boolean isRefresh;
		private String params;

		public HouseListTask(int page, boolean isRefresh, String params) {
			this.page = page;
			this.isRefresh = isRefresh;
			this.params = params;
			// The constructor runs on the UI thread inside loadPage, so the scroll listener is
			// blocked from paging before the task even starts.
			loadFinished = false;
		}

		@Override
		protected void onPreExecute() {
			// The full loading overlay is shown only for a first page or a refresh; next pages
			// show the list footer instead.
			if (page == 1 || isRefresh) {
				if (loadingLayout != null)
					loadingLayout.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected String doInBackground(String... params) {
			// execute() passes no arguments, so the varargs are empty; the URL is built from the
			// task's fields.
			return fetchHouseJson(params);
		}

		protected String fetchHouseJson(String... params) {
			StringBuffer buffer = new StringBuffer();
			// Example: page 2, type "rent", cid "123" and params "&price=3" append
			// "2&type=rent&cid=123&price=3" to the base URL.
			buffer.append(Urls.URL_COMMUNITY_TYPE_HOUSE_DETAIL + page + "&type=" + houseType + "&cid="
					+ communityId + this.params);
			return HttpUtil.get(buffer.toString());
		}

		@Override
		protected void onPostExecute(String response) {
			handleResponse(response);
		}

		private void restorePage() {
			// Rolls back only if this task is still the latest next-page request. If page 3 fails
			// while pageNumber is 3, it becomes 2. If a refresh has since reset pageNumber to 1,
			// the value is left alone.
			if (!isRefresh && page > 1 && page == pageNumber)
				pageNumber = page - 1;
		}

		protected void handleResponse(String response) {
			// Runs on the UI thread after the request; the loading overlay is hidden whatever the
			// outcome.
			loadFinished = true;

			if (loadingLayout != null)
				loadingLayout.setVisibility(View.GONE);

			// An empty response rolls back the page number and leaves the list as it was.
			if (StringUtil.isEmpty(response))
				restorePage();

			if (!StringUtil.isEmpty(response)) {

				try {
					JSONObject result = new JSONObject(response);
					String status = result.isNull("status") ? "" : result
							.getString("status");

					if (status.equals("1")) {
						String records = result.isNull("records") ? ""
								: result.getString("records");
						// A missing "records" gives 0. A non-numeric value throws, and the outer
						// catch leaves the list and footer untouched.
						totalRecords = (TextUtils.isEmpty(records) || records
								.equals("")) ? 0 : Integer.parseInt(records);

						// A first page or refresh empties the adapter before adding rows, and pops
						// up a dialog with the total count.
						if (page == 1 || isRefresh) {
							listAdapter.clearCommunityTypeHouseList();
							MessageDialog.create(
											context,
											getString(
													R.string.houselist_result_text,
													"" + totalRecords)).show();
						}

						// A bad "data" field is ignored so that the footer and empty view below
						// are still updated.
						try {
							JSONArray houseDatas = result.isNull("data") ? null
									: result.getJSONArray("data");
							if (houseDatas != null)
								listAdapter.addCommunityTypeHouseList(parseHouses(houseDatas),
										isRefresh);
						} catch (Exception ex) {
						}

						// The footer stays while more records remain, and goes once the list holds
						// totalRecords or more.
						if (houseList.size() < totalRecords
								&& houseListView.getFooterViewsCount() == 0) {
							houseListView.addFooterView(footerView);
						} else if (houseList.size() >= totalRecords
								&& houseListView.getFooterViewsCount() > 0) {
							houseListView.removeFooterView(footerView);
						}

						if (houseList.size() <= 0) {
							emptyView.setVisibility(View.VISIBLE);
						} else {
							emptyView.setVisibility(View.GONE);
						}
					} else {
						// A status other than "1" counts as a failure: the page is rolled back and
						// any server message is shown as a toast.
						restorePage();
						String msg = result.isNull("msg") ? ""
								: result.getString("msg");
						if (StringUtil.isNotEmpty(msg))
							ToastUtil.showBaseToast(context, msg);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();

			// Without this, a task cancelled by a refresh would leave loadFinished false, and
			// scrolling would never page again.
			loadFinished = true;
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.type_house_price_btn:
			// The price tag depends on houseType; anything but "rent" opens the sale price list.
			if (StringUtil.isNotEmpty(houseType) && houseType.equals("rent"))
				selectFilter(priceButton, 0, priceButton.getTag().equals(
						"false"), "rent_price");
			else
				selectFilter(priceButton, 0, priceButton.getTag().equals(
						"false"), "sale_price");
			break;
		case R.id.type_house_setup_btn:
			selectFilter(setupButton, 0, setupButton.getTag().equals("false"),
					SETUP_LABEL);
			break;
		case R.id.type_house_area_btn:
			selectFilter(areaButton, 0, areaButton.getTag().equals("false"),
					AREA_LABEL);
			break;
		case R.id.type_house_order_btn:
			// Align 1 gives the order button the right-side background, matching its right-edge
			// "down" drawable.
			selectFilter(orderButton, 1, orderButton.getTag().equals("false"),
					ORDER_LABEL);
			break;
		}
	}

	/**
	 * 選單顯示控制
	 * 
	 * @param base
	 * @param align
	 * @param show
	 * @param tag
	 */
	final void selectFilter(Button base, int align, boolean show, String tag) {
		// Every call first resets all four buttons to closed, black and unselected; only then is
		// the tapped one highlighted.
		priceButton.setTag("false");
		setupButton.setTag("false");
		areaButton.setTag("false");
		orderButton.setTag("false");

		priceButton.setTextColor(Color.BLACK);
		setupButton.setTextColor(Color.BLACK);
		areaButton.setTextColor(Color.BLACK);
		orderButton.setTextColor(Color.BLACK);

		priceButton.setBackgroundResource(R.drawable.item_left_down);
		setupButton.setBackgroundResource(R.drawable.item_left_down);
		areaButton.setBackgroundResource(R.drawable.item_left_down);
		orderButton.setBackgroundResource(R.drawable.item_right_down);

		if (show) {
			if (base != null) {
				// A null button or empty tag leaves everything reset and shows no popup.
				if (StringUtil.isNotEmpty(tag)) {
					if (align == 0)
						base.setBackgroundResource(R.drawable.item_left_up);
					else
						base.setBackgroundResource(R.drawable.item_right_up);

					base.setTextColor(getResources().getColor(
							R.color.head_layout_bg));

					int position = -1;
					if (filterPositions != null
							&& filterPositions.containsKey(tag))
						position = filterPositions.get(tag);

					if (filterPopup != null)
						filterPopup.show(filterBar, tag, position);

					base.setTag("true");
				}
			}
		} else {
			if (filterPopup != null && filterPopup.isShowing())
				filterPopup.dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (headerBar != null)
			headerBar.release();
		super.onDestroy();
		// Cleared after super.onDestroy so the static field no longer points at the destroyed
		// activity.
		instance = null;
	}

	/**
	 * Filter選單項目點選事件
	 */
	@Override
	public void onFilterItemClick(int position) {
		if (filterPopup != null) {
			ArrayList<Map<String, String>> data = filterPopup.getData();
			if (data != null) {
				// Rows are used only when the position lies inside the popup's data list.
				if (position < data.size()) {
					if (data.size() > 0) {
						Map<String, String> map = data.get(position);
						String tag = filterPopup.getTag();

						if (filterPositions != null)
							filterPositions.put(tag, position);

						String value = map.containsKey("value") ? map
								.get("value") : "";

						if (tag.equals("rent_price")
								|| tag.equals("sale_price")) {
							// A value of "99" opens the custom range dialog; that dialog writes
							// the slot and reloads when confirmed.
							if (value.equals("99")) {
								showCustomRangeDialog("&price=" + 99,
										"&minprice=", "&maxprice=",
										houseType.equals("rent") ? "自訂租金範圍"
												: "自訂售金範圍",
										tag.equals("rent_price") ? "元" : "萬",
										0);
							} else {
								filterParams[0] = "&price=" + value;
							}
						} else if (tag.equals(SETUP_LABEL)) {
							filterParams[1] = "&room=" + value;
						} else if (tag.equals(AREA_LABEL)) {
							if (value.equals("99")) {
								showCustomRangeDialog("&area=" + 99, "&minarea=",
										"&maxarea=", "自訂坪數範圍", "坪", 2);
							} else {
								filterParams[2] = "&area=" + value;
							}
						} else if (tag.equals(ORDER_LABEL)) {
							// Underscores in the order value become "&", and the whole value is
							// used as the fragment; "a_b" becomes "a&b".
							value = value.replace("_", "&");
							filterParams[3] = value;
						}

						// A value of "99" from any filter skips the reload here; every other pick
						// rebuilds filterQuery and reloads from page 1.
						if (!value.equals("99")) {
							StringBuffer sb = new StringBuffer();
							for (int i = 0; i < filterParams.length; i++)
								sb.append(filterParams[i]);
							filterQuery = sb.toString();
							loadPage(true, filterQuery);
						}
					}
				}
			}

			// After any item click, the popup closes and all buttons return to their unselected
			// state.
			if (filterPopup != null && filterPopup.isShowing())
				filterPopup.dismiss();
			selectFilter(null, 0, false, null);
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Running tasks are cancelled once the activity finishes, so no response updates its
		// views; any error during cancelling is ignored.
		try {
			if (runningTasks != null) {
				synchronized (runningTasks) {
					for (int i = 0; i < runningTasks.size(); i++) {
						HouseListTask task = runningTasks.get(i);
						if (task != null && task.getStatus() == Status.RUNNING)
							task.cancel(true);
					}

					runningTasks.clear();
				}
			}
		} catch (Exception ex) {
		}
	}
}
