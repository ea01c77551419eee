/*
 * Shows a paged, filterable list of rent or sale house listings, with a photo slider header,
 * favourites and a sort sheet. The filter popup, sort dialog, history header and keyword search
 * screen change the filters saved in HouseHelper, then start a HouseListLoadTask. That task picks
 * an endpoint from the mode flags on a background thread, and its onPageLoaded parses the JSON
 * into the adapter, footer, empty view and slider. The tasks and UI share pageIndex, totalCount,
 * houses, recommendFallback and the loading flag. The task constructor clears loading and
 * completion or cancellation sets it again, so scroll paging runs one request at a time.
 */
package com.lanvavio.android.house591.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanvavio.android.baselib.util.AutoScroller;
import com.lanvavio.android.baselib.util.DensityUtil;
import com.lanvavio.android.baselib.util.JsonUtils;
import com.lanvavio.android.baselib.util.PrefStore;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.adapter.HouseListAdapter2;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.config.ApiUrls;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.event.FinishActivityEvent;
import com.lanvavio.android.house591.database.HistoryDBHelper;
import com.lanvavio.android.house591.database.HouseDbHelper;
import com.lanvavio.android.house591.database.HouseDetailSQLHelper;
import com.lanvavio.android.house591.tool.HouseHelper;
import com.lanvavio.android.house591.util.EventTracker;
import com.lanvavio.android.house591.util.HttpUtil;
import com.lanvavio.android.house591.widget.FilterPopup;
import com.lanvavio.android.house591.widget.MessageDialog;
import com.lanvavio.android.house591.widget.PullToRefreshListView;
import com.lanvavio.android.house591.widget.PullToRefreshView;
import com.lanvavio.android.house591.widget.TitleBar;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.android.util.ChatSession;
import com.android.util.NetworkUtil;
import com.android.util.StatusBarTint;
import com.android.util.StringUtil;
import com.android.util.ViewRecycler;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implements OnClickListener for the filter tabs, the sort tab and the search box, and
 * AnimationListener only so that onAnimationEnd can clear the animating flag.
 */
public class HouseListNewActivity extends BaseActivity implements View.OnClickListener, Animation.AnimationListener {
	private PullToRefreshView pullRefresh;
	private TextView moreText;
	private TextView typeText;
	private TextView regionText;
	private TextView rentText;
	private LinearLayout moreLayout;
	private LinearLayout rentLayout;
	private LinearLayout sortLayout;
	private LinearLayout regionLayout;
	private ImageView moreIcon;
	private LinearLayout typeLayout;
	private ImageView regionIcon;
	private ImageView typeIcon;
	private ImageView rentIcon;
	private TextView footerMoreText;
	/**
	 * Registered by registerNetworkReceiver in onCreate and unregistered in onDestroy; the two
	 * calls must stay paired.
	 */
	private NetworkChangeReceiver networkReceiver;

	/**
	 * Inflated once in initViews without a parent, and added as a list header only when a page
	 * response carries a non-empty items1 array.
	 */
	private ScrollView headerScroll;
	private ImageView favIcon;
	private TextView priceText;
	private ViewPager photoPager;
	/**
	 * One indicator view per slider photo, in the same order as photoItems, so pager positions
	 * index both lists.
	 */
	private List<View> dotViews;
	/**
	 * Created each time the slider is built, then given the page count and photoIntervalMs.
	 */
	AutoScroller photoAutoScroller;

	private PrefStore prefs = null;
	/**
	 * Holds the stored "region" value, read in onCreate as "id#name".
	 */
	private ChatSession regionPref;
	HouseHelper houseApi = null;

	Context context;
	private TitleBar searchBar;
	private View emptyLayout;
	LinearLayout containerLayout;

	/**
	 * Set in onCreate before the first load, so logLoadTime measures from creation to the first
	 * parsed response.
	 */
	private long startTime;
	/**
	 * True when the list shows a keyword search result; fetchPage uses it to pick the search
	 * endpoints, and it is passed to the filter popup and the detail screen.
	 */
	boolean fromSearch;

	HouseListAdapter2 houseAdapter;
	PullToRefreshListView houseListView;
	HistoryDBHelper filterManager;
	/**
	 * Read from the intent through HouseHelper, then overwritten with "1" for rent or "2" for sale
	 * in onCreate; onResume reads it from the intent again.
	 */
	String channelId = null;
	/**
	 * One-based page of the latest request; the scroll listener increments it before asking for
	 * the next page and every reload sets it back to 1.
	 */
	int pageIndex = 1;
	/**
	 * Maps a row index, as a string, to the page number it was loaded with; access is synchronized
	 * on the map itself.
	 */
	HashMap<String, Integer> pagePositions = new HashMap<String, Integer>();
	/**
	 * Taken from the response's "records" value, 0 when that is missing or empty; compared with
	 * houses.size() to decide paging and the footer.
	 */
	int totalCount = 0;
	/**
	 * Replaced by the parsed list on mode 0 and mode 1 loads; pages appended later are passed to
	 * the adapter, not to this list.
	 */
	public List<House> houses = new ArrayList<House>();
	LinearLayout loadingLayout;
	RelativeLayout footerLayout;

	private int photoIndex = 0;
	int photoIntervalMs = 5000;
	private ArrayList<HashMap<String, Object>> photoItems = new ArrayList<HashMap<String, Object>>();
	private HouseDbHelper favoriteManager = null;

	private BaseApplication app;
	/**
	 * Ensures the load time is reported once per activity.
	 */
	private boolean firstLoad = true;
	/**
	 * "rent", "sale", or "" when the intent has no "type" extra; most label, sort and analytics
	 * branches handle only the first two values.
	 */
	String listType = "";
	/**
	 * True when no HouseListLoadTask is pending: each task constructor sets it false and
	 * completion, cancellation or a reconnect sets it true. The scroll listener requests a next
	 * page only while it is true.
	 */
	boolean loading = true;
	/**
	 * Set true by fetchPage before every request and false when a status-1 response has no items.
	 */
	boolean hasMoreData = true;
	/**
	 * Counts loaded pages while the "list_request" preference is "1"; once it passes 10 the single
	 * executor is replaced. Both refresh listeners reset it.
	 */
	private int refreshCount = 0;
	/**
	 * Holds the tasks started by onCreate and reloadList so reloadList and finish can cancel them;
	 * every access synchronizes on the list.
	 */
	List<HouseListLoadTask> runningTasks = new ArrayList<HouseListLoadTask>();
	/**
	 * Replaced on each pull-to-refresh and inside onPageLoaded, and stopped with shutdownNow in
	 * onDestroy.
	 */
	private ExecutorService singleExecutor;
	HouseDetailSQLHelper searchHistory;
	/**
	 * Header placed above recommended listings after a filtered load returned nothing.
	 */
	private View emptyHeader;

	/**
	 * Shows historyKeyword; tapping its layout applies that text as the filter keyword and
	 * reloads.
	 */
	View historyHeader;
	TextView historyText;
	private LinearLayout historyLayout;

	Dialog sortDialog;
	/**
	 * Inverse of the stored "isSubway" flag: false selects the subway filter data in
	 * updateFilterLabels and the subway endpoints in fetchPage.
	 */
	boolean subwayMode = true;
	/**
	 * Set from the "isRecommend" extra; true makes fetchPage use the Sift endpoints.
	 */
	boolean recommendMode = false;
	/**
	 * Text of the chosen sort row, used by showSortDialog to highlight the matching option.
	 */
	String sortOption = "默認排序";

	private String keyword = "";
	/**
	 * Which filter popup is open: 1 region, 2 type, 3 price, 4 more, -1 none; onPopupHide sets it
	 * back to -1.
	 */
	int filterTab = -1;
	FilterPopup filterPopup;
	/**
	 * Shown in historyHeader after a fresh load when it is not empty and not "不限".
	 */
	String historyKeyword;
	/**
	 * Value of the "from" extra; "push_detail" makes back open MainActivity.
	 */
	String fromPage;
	private ChatSession subwayPref = null;
	ChatSession rentPref = null;
	/**
	 * Set after an initial load returns no houses so the next request asks for recommended
	 * listings; every user-started reload clears it first.
	 */
	boolean recommendFallback = false;
	/**
	 * When true the region label is left alone and fetchPage calls httpHouseNearFilter whatever
	 * the other flags are.
	 */
	boolean skipRegionLabel = false;
	/**
	 * Checked in onResume; when set, page 1 is reloaded as a search result and the flag is
	 * cleared.
	 */
	boolean pendingReload = false;
	/**
	 * Created with the activity on the main thread, so it is bound to the main looper;
	 * runAfterDelay sends its messages here.
	 */
	Handler handler = new Handler();
	/**
	 * Cleared by onAnimationEnd.
	 */
	protected boolean animating;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// On KitKat and later the status bar is made translucent so the StatusBarTint view below
		// can colour the area behind it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_house_list_new);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			StatusBarTint statusBarTint = new StatusBarTint(this);
			statusBarTint.setStatusBarTintEnabled(true);
			statusBarTint.setNavigationBarTintEnabled(false);
			statusBarTint.setStatusBarTintColor(getResources().getColor(R.color.head_layout_bg));
			statusBarTint.setNavigationBarTintColor(getResources().getColor(R.color.bottom_layout_bg));
		}
		// Taken before any load starts; logLoadTime later subtracts it from the clock.
		startTime = System.currentTimeMillis();
		context = this;
		searchBar = new TitleBar(this);
		app = (BaseApplication) getApplication();
		prefs = new PrefStore(context, "house591");
		regionPref = new ChatSession("region", this);
		houseApi = new HouseHelper(this);
		favoriteManager = HouseDbHelper.getInstance(context);
		filterManager = HistoryDBHelper.getInstance(context);
		// This channel id only holds until the listType block below, which overrides it for rent
		// and sale.
		channelId = houseApi.getCurrentChannelId(getIntent().getExtras(), "channelId");
		// Each opening resets the order to "90", which matches the default sortOption label.
		houseApi.setOrderBy(channelId, "90");

		// 訂閱 EventBus
		EventBus.getDefault().register(this);

		// Both preferences are flags read back by their own key.
		subwayPref = new ChatSession("isSubway", this);
		rentPref = new ChatSession("isRent", this);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			listType = extras.containsKey("type") ? extras.getString("type") : "";
			fromSearch =
					extras.containsKey("is_from_search") ?
							extras.getBoolean("is_from_search") : false;
			// A stored "isSubway" of true gives subwayMode false. Without extras this block is
			// skipped and subwayMode keeps its default of true.
			if (subwayPref.getBoolean("isSubway")) {
				subwayMode = false;
			} else {
				subwayMode = true;
			}
			// recommendMode and fromPage default to false and "" when their extras are absent.
			recommendMode  = getIntent().getBooleanExtra("isRecommend", false);
			fromPage = extras.containsKey("from") ? extras.getString("from") : "";
		}
		// initViews must run before the listType block, which writes to rentText, and before the
		// first task, which needs the adapter and list view.
		initViews();
		registerNetworkReceiver();
		singleExecutor = Executors.newSingleThreadExecutor();
		searchHistory = HouseDetailSQLHelper.getInstance(context);

		String titleLabel = "出租";
		// Any listType other than rent or sale keeps the intent's channel id and the title "出租".
		if (listType.equals("rent")) {
			titleLabel = "出租";
			rentText.setText("租金");
			channelId = "1";
		} else if (listType.equals("sale")) {
			channelId = "2";
			titleLabel = "中古屋";
			rentText.setText("價格");
		}

		// The extra may be null. A null or empty keyword also clears the channel's stored filter
		// keyword, so an earlier search does not leak into this list.
		keyword = getIntent().getStringExtra("keyword");
		if (keyword != null && !keyword.equals("")) {
			searchBar.setSearchText(keyword, false);
		} else {
			searchBar.setSearchText("請輸入社區、街道、商圈、編號", true);
			houseApi.setFilterKeyword(channelId, "");
		}
		recommendFallback = false;
		// Initial load: mode 0 with progress. recommendFallback is cleared first so the first
		// request asks for the real filter results.
		HouseListLoadTask task = new HouseListLoadTask(0, true, false);
		// On Honeycomb and later execute runs AsyncTasks one after another, so the thread pool
		// executor lets this load run beside other tasks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});
		} else {
			task.execute(new String[]{});
		}
		// Tracked so reloadList and finish can cancel this load.
		if (runningTasks != null) {
			synchronized (runningTasks) {
				runningTasks.add(task);
			}
		}
		EventTracker.trackEvent(context, "物件列表页", "房屋列表->" + titleLabel);
		// Headers are inflated once and reused by onPageLoaded for every load.
		emptyHeader = LayoutInflater.from(context).inflate(R.layout.layout_empty_list_header, null);
		historyHeader = LayoutInflater.from(context).inflate(R.layout.layout_history_list_header, null);
		historyText = (TextView) historyHeader.findViewById(R.id.tv_history);
		historyLayout = (LinearLayout) historyHeader.findViewById(R.id.ll_history);
		// Sends message 0 to handler after 300 ms.
		runAfterDelay(300);
		historyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is closed before the history keyword is applied so it does not stay
				// over the reloaded list.
				filterPopup.dismiss();
				houseApi.setFilterKeyword(channelId, historyText.getText().toString());
				pageIndex = 1;
				recommendFallback = false;
				new HouseListLoadTask(0, true, false).execute(new String[]{});
			}
		});

		// Created after initViews and used by onClick and the history header listener.
		filterPopup = new FilterPopup(context);
		filterPopup.setOnPopupEventListener(new FilterPopup.OnPopupEventListener() {
			@Override
			public void onPopupHide() {
				// Clearing filterTab lets the next tap on any tab open its popup again.
				filterTab = -1;
			}

			// A pick in the popup changed the saved filters: reload from page 1.
			@Override
			public void onFilterChanged() {
				pageIndex = 1;
				recommendFallback = false;
				new HouseListLoadTask(0, true, false).execute(new String[]{});
			}
		});

		// Outside search mode, a stored "id#name" region is written into the channel's filter and
		// search history. For "5#Name": region_id is "5"/"Name", section is reset to "0"/"不限", and
		// the history name becomes "5#Name#0#不限#0".
		if (!fromSearch) {
			String[] region_name = regionPref.getString("region").split("#");
			// A stored value that does not split into exactly two parts is skipped. The last
			// addNewSearch argument is true for rent and false for sale.
			if (region_name.length == 2) {
				if (listType.equals("rent")) {
					houseApi.setFilter("region_id", region_name[0], region_name[1]);
					houseApi.setFilter("section_id", "0", "不限");
					filterManager.addNewSearch(new String[] {"region", "name", "kind", "price",
							"room", "area", "shape", "role", "houseage", "cartplace",
							"balcony", "pet", "cook", "floor", "issubway"}, new String[] {
							region_name[1], region_name[0] + "#" + region_name[1] + "#0#不限#0",
							"不限", "不限", "不限", "不限", "不限", "不限", "不限", "不限", "不限",
							"不限", "不限", "不限", "0"}, true);
				} else if (listType.equals("sale")) {
					houseApi.setFilter("region_id", region_name[0], region_name[1]);
					houseApi.setFilter("section_id", "0", "不限");
					filterManager.addNewSearch(new String[] {"region", "name", "kind", "price",
							"room", "area", "shape", "role", "houseage", "cartplace",
							"balcony", "pet", "cook", "floor", "issubway"}, new String[] {
							region_name[1], region_name[0] + "#" + region_name[1] + "#0#不限#0",
							"不限", "不限", "不限", "不限", "不限", "不限", "不限", "不限", "不限",
							"不限", "不限", "不限", "0"}, false);
				}
			}
		}
	}

	/**
	 * Listens for CONNECTIVITY_ACTION broadcasts; the receiver is unregistered in onDestroy.
	 */
	private void registerNetworkReceiver() {
		networkReceiver = new NetworkChangeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkReceiver, filter);
	}

	/**
	 * Binds the filter bar and list views and wires their listeners. It also builds the slider
	 * header, footer and first adapter, which onPageLoaded fills later.
	 */
	private void initViews() {
		pullRefresh = (PullToRefreshView) findViewById(R.id.refreshable_view);
		moreText = (TextView) findViewById(R.id.tv_more);
		typeText = (TextView) findViewById(R.id.tv_type);
		regionText = (TextView) findViewById(R.id.tv_region);
		rentText = (TextView) findViewById(R.id.tv_rent);
		moreLayout = (LinearLayout) findViewById(R.id.ll_more);
		regionLayout = (LinearLayout) findViewById(R.id.ll_region);
		rentLayout = (LinearLayout) findViewById(R.id.ll_rent);
		typeLayout = (LinearLayout) findViewById(R.id.ll_type);
		sortLayout = (LinearLayout) findViewById(R.id.ll_sort);
		moreIcon = (ImageView) findViewById(R.id.iv_more);
		regionIcon = (ImageView) findViewById(R.id.iv_region);
		typeIcon = (ImageView) findViewById(R.id.iv_type);
		rentIcon = (ImageView) findViewById(R.id.iv_rent);
		moreLayout.setOnClickListener(this);
		regionLayout.setOnClickListener(this);
		rentLayout.setOnClickListener(this);
		typeLayout.setOnClickListener(this);
		sortLayout.setOnClickListener(this);
		// With no key listener the search box cannot be typed into; a tap reaches onClick, which
		// opens the keyword search screen.
		searchBar.searchInput.setKeyListener(null);
		searchBar.searchInput.setOnClickListener(this);

		emptyLayout = findViewById(R.id.body_empty_layout);
		containerLayout = (LinearLayout) findViewById(R.id.ll_container);
		containerLayout.getViewTreeObserver().
				addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
					}
				});

		LayoutInflater lif = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The slider header is inflated here without a parent and added to the list only when a
		// response has slider items.
		headerScroll = (ScrollView)lif.inflate(R.layout.layout_focus_images, null);

		priceText = (TextView) headerScroll.findViewById(R.id.price_tv);
		favIcon = (ImageView) headerScroll.findViewById(R.id.fav_icon_iv);
		// This first listener looks up the current slider house by photoIndex, with a bounds check
		// against photoItems. updateFavIcon later replaces it with a listener tied to one house.
		favIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int index = photoIndex;
				if (index >= 0 && index < photoItems.size()) {
					House element = (House) photoItems.get(index).get("house");
					if (favoriteManager.isFav(element)) {
						new RemoveFavoriteTask().execute(element);
					} else {
						new AddFavoriteTask().execute(element);
					}
				}
			}
		});

		houseListView = (PullToRefreshListView)findViewById(R.id.house_list);

		// The adapter is built with the application context and the channel id known at this
		// point; mode 0 loads replace it.
		houseAdapter = new HouseListAdapter2(BaseApplication.getInstance().getApplicationContext(), channelId);
		houseAdapter.setListView(houseListView);

		// Inflated detached; onPageLoaded adds or removes it by comparing row counts with
		// totalCount.
		footerLayout = (RelativeLayout)lif.inflate(R.layout.pull_to_refresh_footer, null, false);
		loadingLayout = (LinearLayout)findViewById(R.id.body_loading_layout);
		// The loading overlay stays until the first response hides it.
		loadingLayout.setVisibility(View.VISIBLE);

		searchBar.backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				// Leaving through the back button also resets the saved filters, as onBackPressed
				// does.
				finish();
				resetFilters();
			}
		});
		searchBar.setRightText("地圖");
		searchBar.rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				// The map screen gets the same channel, type and keyword, so it shows the same
				// search.
				Intent intent = new Intent(context, HouseMapActivity.class);
				intent.putExtra("id", channelId);
				intent.putExtra("type", listType);
				intent.putExtra("keyword", keyword);
				startActivity(intent);
			}
		});

		houseListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A refresh resets the executor counter and swaps in a new single-thread executor.
				// shutdown on the old one still lets queued runnables finish. Page 1 is then
				// reloaded as mode 0 without the progress flag.
				refreshCount = 0;
				if (singleExecutor != null && !singleExecutor.isShutdown()) {
					singleExecutor.shutdown();
				}
				singleExecutor = Executors.newSingleThreadExecutor();
				pageIndex = 1;
				recommendFallback = false;
				new HouseListLoadTask(0, false, false).execute(new String[0]);
				EventTracker.trackEvent(context, "物件列表页", "重新整理->" + listType);
			}
		});

		houseListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Touch scrolling and flinging hide the soft keyboard; reaching idle may load the
				// next page.
				switch (scrollState) {
					case SCROLL_STATE_TOUCH_SCROLL:
					case SCROLL_STATE_FLING:
						hideKeyboard();
						break;
					case SCROLL_STATE_IDLE:
						// reached the last row: load the next page
						if (view.getLastVisiblePosition() == view.getCount() - 1 && loading && houses != null
								&& houses.size() > 0 && houses.size() < totalCount && hasMoreData) {
							// Example: 20 houses of totalCount 55, idle with the last row visible
							// and loading true. pageIndex goes to 2 and a mode-2 append task
							// starts. Its constructor sets loading false, so further idle events
							// do nothing until it finishes.
							pageIndex++;
							new HouseListLoadTask(pageIndex, false, true).execute(new String[0]);
						}
						break;
				}
			}
		});

		houseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions include header and footer rows, for which getItem does not return a
				// House; only House rows open details.
				Object item = parent.getAdapter().getItem(position);
				if (item instanceof House) {
					House house = (House) item;
					EventTracker.trackEvent(context, "物件列表页", "物件卡片->" + house.getTitle());
					openHouseDetail(view, house, fromSearch, subwayMode, channelId, pageIndex, position);
				}
			}
		});

		pullRefresh.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Same refresh sequence as the list view's own pull-to-refresh listener.
				refreshCount = 0;
				if (singleExecutor != null && !singleExecutor.isShutdown()) {
					singleExecutor.shutdown();
				}
				singleExecutor = Executors.newSingleThreadExecutor();
				pageIndex = 1;
				recommendFallback = false;
				new HouseListLoadTask(0, false, false).execute(new String[]{});
				EventTracker.trackEvent(context, "物件列表页", "重新整理->" + listType);
			}
		});
	}

	/**
	 * Cancels the tracked running loads, then reloads page 1 as mode 1, which refills the current
	 * adapter instead of building a new one. The sort dialog calls it. Any exception is swallowed.
	 */
	final void reloadList() {
		try {
			if (runningTasks != null) {
				synchronized (runningTasks) {
					for (int j = 0; j < runningTasks.size(); j++) {
						HouseListLoadTask task = runningTasks.get(j);
						// Only RUNNING tasks are cancelled; pending ones are just dropped from the
						// list when it is cleared.
						if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
							task.cancel(true);
						}
					}
					runningTasks.clear();
					pageIndex = 1;
					HouseListLoadTask task = new HouseListLoadTask(1, true, false);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});
					} else {
						task.execute(new String[]{});
					}
					runningTasks.add(task);
				}
			}
		} catch (Exception ignored) {
		}
	}

	/**
	 * Opens HouseDetailNewActivity with the list context. The type argument carries the channel
	 * id, and pageIndex and position tell the detail screen where the house came from.
	 */
	final void openHouseDetail(View view, House house, boolean fromSearch,
							   boolean subwayMode, String type, int pageIndex, int position) {
		Intent intent = new Intent();
		intent.setClass(context, HouseDetailNewActivity.class);

		Bundle bundle = new Bundle();
		bundle.putBoolean("isFromSearch", fromSearch);
		bundle.putBoolean("isSubwayMode", subwayMode);
		bundle.putString("detail_from", "list");
		bundle.putString("mCurrentChannelId", type);

		bundle.putInt("pageIndex", pageIndex);
		bundle.putInt("position", position);

		// Rent and sale lists also pass the community flag, list type and title; sale lists add a
		// numeric price.
		if (listType.equals("rent") || listType.equals("sale")) {
			bundle.putBoolean("is_community", true);
			bundle.putString("type", listType);
			bundle.putString("title", house.getTitle());
			if (listType.equals("sale")) {
				// Strips the unit characters and thousands separators, so "1,280萬" becomes "1280".
				String dc_house_price =
						house.getPrice().replace("萬", "")
								.replace("元", "").replace(",", "");
				bundle.putString("sale_price", dc_house_price);
			}
		}
		bundle.putSerializable("house", house);
		intent.putExtras(bundle);
		context.startActivity(intent);
		// Runs after the detail screen is started. Clicks on recommended fallback results go to
		// MobclickAgent, and clicks in search mode schedule runAfterDelay(100).
		if (recommendFallback) {
			if (listType.equals("rent")) {
				MobclickAgent.onEvent(context, "rent_filter", "recommend_click");
			} else if (listType.equals("sale")) {
				MobclickAgent.onEvent(context, "sale_filter", "recommend_click");
			}
		} else {
			if (fromSearch) {
				runAfterDelay(100);
			}
		}
	}

	/**
	 * Sleeps on a new thread, then sends empty message 0 to the main-thread handler. An interrupt
	 * only ends the sleep early; the message is still sent. onDestroy drops messages that are
	 * still queued.
	 */
	final void runAfterDelay(final int delay) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					sleep(delay);
				} catch (InterruptedException ignored) {
				}
				handler.sendEmptyMessage(0);
			}
		};
		thread.start();
	}

	/**
	 * Reports the milliseconds since startTime under the list page's load-time event.
	 */
	private void logLoadTime(long startTime) {
		long loadingTime = System.currentTimeMillis() - startTime;
		EventTracker.trackDuration(context, "列表页", loadingTime, "加载时间");
	}

	/**
	 * Builds the slider caption. With price "1200" (length 4), characters 0 to 4 are drawn at 20
	 * dp and the area, address and title after them at 14 dp. position must be a valid index into
	 * photoItems.
	 */
	public void showPrice(int position) {
		House element = (House) photoItems.get(position).get("house");
		int smallSize = DensityUtil.dip2px(context, 14);
		int bigSize = DensityUtil.dip2px(context, 20);
		String sText = element.getPrice() + "  " + element.getArea() + "\n" + element.getAddress() + "\n" + element.getTitle();
		Spannable ss = new SpannableString(sText);
		int bigLen = element.getPrice().length();
		int allLen = sText.length();
		ss.setSpan(new AbsoluteSizeSpan(bigSize), 0, bigLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new AbsoluteSizeSpan(smallSize), bigLen, allLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		priceText.setText(ss);
	}

	/**
	 * The icon shows unfav_icon when the house is already a favourite, and its new listener
	 * removes it. Otherwise fav_icon is shown and the listener adds it.
	 */
	private void updateFavIcon(int position) {
		if (favIcon != null) {
			final House house = (House) photoItems.get(position).get("house");
			if (favoriteManager.isFav(house)) {
				favIcon.setImageResource(R.drawable.unfav_icon);
				favIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						new RemoveFavoriteTask().execute(house);
					}
				});
			} else {
				favIcon.setImageResource(R.drawable.fav_icon);
				favIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						new AddFavoriteTask().execute(house);
					}
				});
			}
		}
	}

	@Override
	protected void onResume() {
		// updateFilterLabels runs on each resume so the bar reflects filters changed on other
		// screens.
		super.onResume();
		updateFilterLabels();
		channelId = houseApi.getCurrentChannelId(getIntent().getExtras(), "channelId");
		// Stores "list_mode" under "current_list_mode" and commits it at once.
		prefs.putString("current_list_mode", "list_mode");
		prefs.commit();
		houseAdapter.notifyDataSetChanged();
		// A pending reload is treated as a search result and restarts at page 1 as mode 0.
		if (pendingReload) {
			fromSearch = true;
			pageIndex = 1;
			recommendFallback = false;
			new HouseListLoadTask(0, true, false).execute(new String[]{});
			pendingReload = false;
		}
	}

	/**
	 * Reads the channel's saved filter keys and their texts, using the subway set when subwayMode
	 * is false. Each selected value is shown in base_color with the pressed arrow; "不限" shows the
	 * tab's placeholder in grey. Key order: 0 region, 1 type, 2 price, 3 to 8 shared extras, then
	 * 9 to 11 for rent or 9 to 10 for sale.
	 */
	final void updateFilterLabels() {
		if (!subwayMode) {
			String[] keys = (String[]) houseApi.getFilterSubwayListData(channelId).get("filterKeyArray");
			Map<String, String> values =
					houseApi.getFilterSubwayTextMap(channelId);
			if (!skipRegionLabel) {
				// 行政區
				String regionText = "";
				// Guards each index, because the key array can be shorter than the full layout.
				if (keys.length > 0) {
					regionText = values.get(keys[0]);
				}
				// "X-Y" shows "Y"; exactly "不限" shows the placeholder "區域"; any other value is
				// shown unchanged and highlighted.
				String[] regionInfo = regionText.split("-");
				if (regionInfo.length == 2) {
					this.regionText.setText(regionInfo[1]);
					this.regionText.setTextColor(getResources().getColor(R.color.base_color));
					regionIcon.setBackgroundResource(R.drawable.arrow_down_presssed);
				} else if (regionInfo.length == 1 && regionText.equals("不限")) {
					this.regionText.setText("區域");
					this.regionText.setTextColor(getResources().getColor(R.color.dialog_message_text));
					regionIcon.setBackgroundResource(R.drawable.arrow_down_normal);
				} else {
					this.regionText.setText(regionText);
					this.regionText.setTextColor(getResources().getColor(R.color.base_color));
					regionIcon.setBackgroundResource(R.drawable.arrow_down_presssed);
				}
			}

			// 類型
			String roleText = "";
			if (keys.length > 1) {
				roleText = values.get(keys[1]);
			}
			// Any value other than "不限", including null, is treated as a selection.
			if(roleText == null || !roleText.equals("不限")) {
				typeText.setText(roleText);
				typeText.setTextColor(getResources().getColor(R.color.base_color));
				typeIcon.setBackgroundResource(R.drawable.arrow_down_presssed);
			} else {
				typeText.setText("類型");
				typeText.setTextColor(getResources().getColor(R.color.dialog_message_text));
				typeIcon.setBackgroundResource(R.drawable.arrow_down_normal);
			}
			// 租金/價格
			String priceText = "";
			if (keys.length > 2) {
				priceText = values.get(keys[2]);
			}
			if(priceText== null || !priceText.equals("不限")) {
				this.rentText.setText(priceText);
				this.rentText.setTextColor(getResources().getColor(R.color.base_color));
				rentIcon.setBackgroundResource(R.drawable.arrow_down_presssed);
			}else{
				if(listType != null && listType.equals("rent")) {
					this.rentText.setText("租金");
					this.rentText.setTextColor(getResources().getColor(R.color.dialog_message_text));
					rentIcon.setBackgroundResource(R.drawable.arrow_down_normal);
				}else if(listType != null && listType.equals("sale")) {
					this.rentText.setText("價格");
					this.rentText.setTextColor(getResources().getColor(R.color.dialog_message_text));
					rentIcon.setBackgroundResource(R.drawable.arrow_down_normal);
				}
			}

			String shapeText="";
			String ageText="";
			String balconyText="";
			String roomText="";
			String petText="";
			String cookText="";

			// With fewer than 9 keys the extras stay "", which is not "不限". For example, three
			// keys leave "more" highlighted.
			if (keys.length >= 9) {
				shapeText = values.get(keys[3]);
				ageText = values.get(keys[4]);
				roomText = values.get(keys[5]);
				petText = values.get(keys[6]);
				cookText = values.get(keys[7]);
				balconyText = values.get(keys[8]);
			}

			// Rent needs 12 keys to read floor, parking and section; "more" goes grey only when
			// all nine extras are "不限".
			if(listType.equals("rent")) {
				String floorText="";
				String cartPlaceText="";
				String sectionText="";

				if (keys.length >= 12) {
					floorText = values.get(keys[9]);
					cartPlaceText = values.get(keys[10]);
					sectionText = values.get(keys[11]);
				}

				if(shapeText.equals("不限") && ageText.equals("不限") && petText.equals("不限")
						&& roomText.equals("不限") && cookText.equals("不限") && balconyText.equals("不限")
						&& floorText.equals("不限") && cartPlaceText.equals("不限") && sectionText.equals("不限")) {
					moreText.setTextColor(getResources().getColor(R.color.dialog_message_text));
					moreIcon.setBackgroundResource(R.drawable.arrow_down_normal);
				}else {
					moreText.setTextColor(getResources().getColor(R.color.base_color));
					moreIcon.setBackgroundResource(R.drawable.arrow_down_presssed);
				}
			} else if(listType.equals("sale")) {
				String sectionText="";
				String pingText="";

				// Sale needs 11 keys to read section and ping; "more" goes grey only when all
				// eight extras are "不限".
				if (keys.length >= 11) {
					sectionText = values.get(keys[9]);
					pingText = values.get(keys[10]);
				}

				if(shapeText.equals("不限") && ageText.equals("不限") && petText.equals("不限")
						&& roomText.equals("不限") && sectionText.equals("不限")
						&& cookText.equals("不限") && balconyText.equals("不限") && pingText.equals("不限")) {
					moreText.setTextColor(getResources().getColor(R.color.dialog_message_text));
					moreIcon.setBackgroundResource(R.drawable.arrow_down_normal);
				}else {
					moreText.setTextColor(getResources().getColor(R.color.base_color));
					moreIcon.setBackgroundResource(R.drawable.arrow_down_presssed);
				}
			}
		} else {
			// The normal filter set follows the same layout; only the region label handling
			// differs.
			String[] keys = (String[]) houseApi.getFilterListData(channelId).get("filterKeyArray");
			Map<String, String> values =
					houseApi.getFilterTextMap(channelId);
			if (!skipRegionLabel) {
				// 行政區
				String regionText = "";
				if (keys.length > 0) {
					regionText = values.get(keys[0]);
				}
				String[] infos = regionText.split("-");
				if (infos.length == 2) {
					// A second part with commas holds several sections, so the first part is shown
					// instead: "X-Y,Z" shows "X".
					if(infos[1].contains(",")) {
						this.regionText.setText(infos[0]);
						this.regionText.setTextColor(getResources().getColor(R.color.base_color));
						regionIcon.setBackgroundResource(R.drawable.arrow_down_presssed);
					} else {
						this.regionText.setText(infos[1]);
						this.regionText.setTextColor(getResources().getColor(R.color.base_color));
						regionIcon.setBackgroundResource(R.drawable.arrow_down_presssed);
					}
				} else if (infos.length == 1 && regionText.equals("不限")) {
					this.regionText.setText("區域");
					this.regionText.setTextColor(getResources().getColor(R.color.dialog_message_text));
					regionIcon.setBackgroundResource(R.drawable.arrow_down_normal);
				} else {
					this.regionText.setText(regionText);
					this.regionText.setTextColor(getResources().getColor(R.color.base_color));
					regionIcon.setBackgroundResource(R.drawable.arrow_down_presssed);
				}
			}

			// 類型
			String roleText = "";
			if (keys.length > 1) {
				roleText = values.get(keys[1]);
			}
			if(roleText == null || !roleText.equals("不限")) {
				typeText.setText(roleText);
				typeText.setTextColor(getResources().getColor(R.color.base_color));
				typeIcon.setBackgroundResource(R.drawable.arrow_down_presssed);
			} else {
				typeText.setText("類型");
				typeText.setTextColor(getResources().getColor(R.color.dialog_message_text));
				typeIcon.setBackgroundResource(R.drawable.arrow_down_normal);
			}

			// 租金/價格
			String priceText = "";
			if (keys.length > 2) {
				priceText = values.get(keys[2]);
			}
			if(priceText== null || !priceText.equals("不限")) {
				this.rentText.setText(priceText);
				this.rentText.setTextColor(getResources().getColor(R.color.base_color));
				rentIcon.setBackgroundResource(R.drawable.arrow_down_presssed);
			}else{
				if(listType != null && listType.equals("rent")) {
					this.rentText.setText("租金");
					this.rentText.setTextColor(getResources().getColor(R.color.dialog_message_text));
					rentIcon.setBackgroundResource(R.drawable.arrow_down_normal);
				}else if(listType != null && listType.equals("sale")) {
					this.rentText.setText("價格");
					this.rentText.setTextColor(getResources().getColor(R.color.dialog_message_text));
					rentIcon.setBackgroundResource(R.drawable.arrow_down_normal);
				}
			}

			String shapeText="";
			String ageText="";
			String balconyText="";
			String roomText="";
			String petText="";
			String cookText="";

			if (keys.length >= 9) {
				shapeText = values.get(keys[3]);
				ageText = values.get(keys[4]);
				roomText = values.get(keys[5]);
				petText = values.get(keys[6]);
				cookText = values.get(keys[7]);
				balconyText = values.get(keys[8]);
			}

			if(listType.equals("rent")) {
				String floorText="";
				String cartPlaceText="";
				String sectionText="";

				if (keys.length >= 12) {
					floorText = values.get(keys[9]);
					cartPlaceText = values.get(keys[10]);
					sectionText = values.get(keys[11]);
				}

				if(shapeText.equals("不限") && ageText.equals("不限") && petText.equals("不限")
						&& roomText.equals("不限") && cookText.equals("不限") && balconyText.equals("不限")
						&& floorText.equals("不限") && cartPlaceText.equals("不限") && sectionText.equals("不限")) {
					moreText.setTextColor(getResources().getColor(R.color.dialog_message_text));
					moreIcon.setBackgroundResource(R.drawable.arrow_down_normal);
				}else {
					moreText.setTextColor(getResources().getColor(R.color.base_color));
					moreIcon.setBackgroundResource(R.drawable.arrow_down_presssed);
				}
			} else if(listType.equals("sale")) {
				String sectionText="";
				String pingText="";

				if (keys.length >= 11) {
					sectionText = values.get(keys[9]);
					pingText = values.get(keys[10]);
				}

				if(shapeText.equals("不限") && ageText.equals("不限") && petText.equals("不限")
						&& roomText.equals("不限") && sectionText.equals("不限")
						&& cookText.equals("不限") && balconyText.equals("不限") && pingText.equals("不限")) {
					moreText.setTextColor(getResources().getColor(R.color.dialog_message_text));
					moreIcon.setBackgroundResource(R.drawable.arrow_down_normal);
				}else {
					moreText.setTextColor(getResources().getColor(R.color.base_color));
					moreIcon.setBackgroundResource(R.drawable.arrow_down_presssed);
				}
			}
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Set false once any animation this activity listens to finishes.
		animating = false;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void finish() {
		// super.finish runs first; the tracked loads are then cancelled so their results are not
		// applied to a closing screen. Exceptions here are ignored.
		super.finish();
		try {
			if(runningTasks != null) {
				synchronized (runningTasks) {
					for(int j=0; j<runningTasks.size(); j++) {
						HouseListLoadTask task = runningTasks.get(j);
						if(task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
							// cancel(true) may interrupt the worker thread, and onCancelled then
							// runs in place of onPostExecute.
							task.cancel(true);
						}
					}
					runningTasks.clear();
				}
			}
		} catch (Exception ignored) {
		}
	}

	/**
	 * Delivered on the main thread. The isFinishing check avoids calling finish twice when the
	 * activity is already closing.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(FinishActivityEvent event) {
		if (!this.isFinishing()) {
			this.finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls, such as the channel id read in onResume, see the
		// new extras.
		setIntent(intent);
	}

	/**
	 * Clears both the normal and the subway filter sets for the channel, then saves a default "不限"
	 * history record: flag true for rent, false for sale, and none for any other listType.
	 */
	final void resetFilters() {
		// 重設過濾條件
		if (houseApi != null) {
			houseApi.cleanSelectFilter(channelId);
			houseApi.cleanSelectSubwayFilter(channelId);
		}
		if (listType.equals("rent")) {
			filterManager.addNewSearch(new String[] {"region", "name", "kind", "price",
					"room", "area", "shape", "role", "houseage", "cartplace",
					"balcony", "pet", "cook", "floor", "issubway"}, new String[] {
					"", "0#不限#0#不限#0",
					"不限", "不限", "不限", "不限", "不限", "不限", "不限", "不限", "不限",
					"不限", "不限", "不限", "0"}, true);
		} else if (listType.equals("sale")) {
			filterManager.addNewSearch(new String[] {"region", "name", "kind", "price",
					"room", "area", "shape", "role", "houseage", "cartplace",
					"balcony", "pet", "cook", "floor", "issubway"}, new String[] {
					"", "0#不限#0#不限#0",
					"不限", "不限", "不限", "不限", "不限", "不限", "不限", "不限", "不限",
					"不限", "不限", "不限", "0"}, false);
		}
	}

	@Override
	public void onClick(View v) {

		// Each filter tab toggles its popup: a tap on the open tab closes it, any other tab first
		// closes the open popup, then sets up and shows its own and records its number in
		// filterTab.
		switch (v.getId()) {
		case R.id.ll_region:
		 if(filterTab == 1) {
		 	filterPopup.dismiss();
		 	return;
		 }
		 filterPopup.dismiss();
		 filterPopup.setup("region", regionLayout, subwayMode,
				 fromSearch, channelId, regionText, regionIcon, listType,
				 recommendMode, false, skipRegionLabel);
		 filterPopup.show();
		 filterTab = 1;
			break;
		case R.id.ll_type:
			if(filterTab == 2) {
				filterPopup.dismiss();
			 	return;
			}
		 filterPopup.dismiss();
		 filterPopup.setup("type", typeLayout, subwayMode,
				 fromSearch, channelId, typeText, typeIcon, listType,
				 recommendMode, false, skipRegionLabel);
		 filterPopup.show();
		    filterTab = 2;
			break;
		case R.id.ll_more:
			if(filterTab == 4) {
				filterPopup.dismiss();
				return;
			}
			filterPopup.dismiss();
			// The "more" popup is anchored on rentLayout, the same anchor as the price popup.
			filterPopup.setup("more", rentLayout, subwayMode,
					fromSearch, channelId, moreText, moreIcon, listType,
					recommendMode, false, skipRegionLabel);
			filterPopup.show();
			filterTab = 4;
			break;
		case R.id.ll_rent:
			if(filterTab == 3) {
				filterPopup.dismiss();
			 	return;
			}
		 filterPopup.dismiss();
		 filterPopup.setup("price", rentLayout, subwayMode,
				 fromSearch, channelId, rentText, rentIcon, listType,
				 recommendMode, false, skipRegionLabel);
		 filterPopup.show();
		    filterTab = 3;
			break;
		case R.id.et_search:
			// The search box has no key listener, so this tap is its only way to start a search.
			openKeywordSearch();
			break;
		case R.id.ll_sort:
			showSortDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a new bottom sheet on every call. Options come from sort_rent or sort_sale; any other
	 * listType shows an empty list.
	 */
	private void showSortDialog() {
		sortDialog = new Dialog(context, R.style.ActionSheet);
		sortDialog.setContentView(R.layout.dialog_sort_select);
		ListView sortOptions = (ListView)sortDialog.findViewById(R.id.lv_sort);
		LinearLayout guideTips = (LinearLayout) sortDialog.
				findViewById(R.id.ll_popup_guide);
		guideTips.setVisibility(View.GONE);

		String[] options = null;
		if(listType.equals("rent")) {
			options = getResources().getStringArray(R.array.sort_rent);
		}else if(listType.equals("sale")) {
			options = getResources().getStringArray(R.array.sort_sale);
		}

		if(options != null) {
			SortOptionAdapter adapter = new SortOptionAdapter(context, options, "sort");
			sortOptions.setAdapter(adapter);
			// The row whose text equals sortOption is scrolled to and highlighted; with no match
			// nothing is highlighted.
			for(int i=0; i < options.length; i++) {
				if(sortOption.equals(options[i])) {
					sortOptions.setAdapter(adapter);
					sortOptions.setSelection(i);
					adapter.setSelectedIndex(i);
					adapter.notifyDataSetChanged();
				}
			}
		}
		// The sheet fills the width at a fixed height and sits at the bottom with its own
		// animation; the attributes object is changed in place before show.
		Window win = sortDialog.getWindow();
		win.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				(int) getResources().getDimension(R.dimen.margin_sizey180dp));

		WindowManager.LayoutParams params = win.getAttributes();
		params.gravity = Gravity.BOTTOM;
		params.windowAnimations = R.style.dialog_animation;
		sortDialog.show();
	}

	/**
	 * Passes !subwayMode as "isSubway", which restores the stored preference's meaning. The
	 * current keyword is passed only when it is not empty. The reply is handled in
	 * onActivityResult.
	 */
	private void openKeywordSearch() {
		if (filterPopup != null) {
			filterPopup.dismiss();
		}
    	Intent intent = new Intent(context, HouseListNewKeywordSearchActivity.class);
    	intent.putExtra("id", channelId);
    	intent.putExtra("isSubway", !subwayMode);
    	intent.putExtra("type", listType);
    	if (keyword != null && !keyword.equals("")) {
    		intent.putExtra("keyword", keyword);
		}
		startActivityForResult(intent, 0);
    }

	/**
	 * getCurrentFocus can be null when no view has focus; the resulting exception is swallowed.
	 */
	protected void hideKeyboard() {
		InputMethodManager inputManager = (InputMethodManager)
			getSystemService(Context.INPUT_METHOD_SERVICE);
    	if (inputManager.isActive()) {
    		try {
				inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
    		} catch (Exception ignored) {
    		}
    	}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// This switches on resultCode, not requestCode. 0 equals Activity.RESULT_CANCELED, so the
		// search screen must finish with that code and extras for a reload to happen.
		switch (resultCode) {
		case 0:
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					fromSearch =
							extras.containsKey("is_from_search") ?
									extras.getBoolean("is_from_search") : false;
					// A missing keyword becomes "", which shows the hint text in the search bar.
					keyword = extras.containsKey("keyword") ? extras.getString("keyword") : "";
					if (keyword != null && !keyword.equals("")) {
						searchBar.setSearchText(keyword, false);
					} else {
						searchBar.setSearchText("請輸入社區、街道、商圈、編號", true);
					}
					// A new keyword restarts the list at page 1 with a fresh adapter.
					pageIndex = 1;
					recommendFallback = false;
					new HouseListLoadTask(0, true, false).execute(new String[]{});
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// When opened from a push detail, back starts MainActivity before closing, so the user
		// does not fall out of the app.
		if(fromPage != null && fromPage.equals("push_detail")) {
			Intent intent = new Intent(getApplicationContext(), MainActivity.class);
			startActivity(intent);
			finish();
			resetFilters();
		}else {
			finish();
			resetFilters();
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver, stops the executor with shutdownNow, drops handler messages
		// and leaves EventBus, matching the setup in onCreate.
		super.onDestroy();
		if(networkReceiver != null) {
			unregisterReceiver(networkReceiver);
		}
		if(houseAdapter != null) {
			houseAdapter.release();
		}
		if(singleExecutor != null && !singleExecutor.isShutdown()) {
			singleExecutor.shutdownNow();
		}
        if(filterPopup != null) {
        	filterPopup.dismiss();
        }
		if(photoItems != null) {
			photoItems.clear();
		}
		if(pagePositions != null) {
			pagePositions.clear();
		}
		if(houses != null) {
			houses.clear();
		}
		if(runningTasks != null) {
			runningTasks.clear();
		}
		if (handler != null) {
			// A null token removes every pending runAfterDelay message for this handler.
			handler.removeCallbacksAndMessages(null);
		}
		if (searchBar != null) {
			searchBar.release();
		}
		// 取消EventBus订阅
		EventBus.getDefault().unregister(this);
		// 回收View
		ViewRecycler.recycle(favIcon);
		ViewRecycler.recycle(moreIcon);
		ViewRecycler.recycle(regionIcon);
		ViewRecycler.recycle(rentIcon);
		ViewRecycler.recycle(typeIcon);

		ViewRecycler.recycle(priceText);

		ViewRecycler.recycle(footerMoreText);
		ViewRecycler.recycle(historyText);
		ViewRecycler.recycle(moreText);
		ViewRecycler.recycle(regionText);
		ViewRecycler.recycle(rentText);
		ViewRecycler.recycle(typeText);

		ViewRecycler.recycle(loadingLayout);
		ViewRecycler.recycle(headerScroll);
		ViewRecycler.recycle(containerLayout);
		ViewRecycler.recycle(historyLayout);

		ViewRecycler.recycle(moreLayout);
		ViewRecycler.recycle(regionLayout);
		ViewRecycler.recycle(rentLayout);
		ViewRecycler.recycle(sortLayout);
		ViewRecycler.recycle(typeLayout);

		ViewRecycler.recycle(houseListView);
		ViewRecycler.recycle(photoPager);
		ViewRecycler.recycle(footerLayout);
	}

	/**
	 * In the background, calls HouseHelper.search2db with the channel id passed as the first
	 * argument and the subway flag, !subwayMode. onFilterApplied is an empty hook that runs on the
	 * main thread afterwards.
	 */
	class RegionFilterTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... data) {

			return applyFilter(data);
		}

		@Override
		protected void onPostExecute(String result) {
			onFilterApplied(result);
		}

		protected String applyFilter(String... data) {
			// Callers must pass at least one argument, the channel id, or the array access throws.
			String _channelId = data[0];
			houseApi.search2db(_channelId, !subwayMode);

			return null;
		}

		protected void onFilterApplied(String result) {

		}
	}

	/**
	 * Cached in the row view's tag so getView finds the label without another findViewById.
	 */
	class SortItemViewHolder {
		TextView label;
	}

	/**
	 * Lists the sort options. The row at selectedIndex is drawn in the base colour. Tapping a
	 * label stores its text as the sort option, sets the request's order by its position and
	 * reloads the list.
	 */
	class SortOptionAdapter extends BaseAdapter {
		/**
		 * -1 means no row is drawn in the highlight colour.
		 */
		private int selectedIndex = -1;
		private Context context;
		private String[] options;
		String sortKey;
		protected LayoutInflater inflater;

		private SortOptionAdapter(Context context, String[] options, String sortKey) {
			this.context = context;
			this.options = options;
			this.sortKey = sortKey;
			// The inflater comes from the activity's context field, not from the context passed
			// in.
			inflater = (LayoutInflater)HouseListNewActivity.this.context.
					getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return options.length;
		}

		@Override
		public Object getItem(int position) {
			return options[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setSelectedIndex(int selectedIndex) {
			this.selectedIndex = selectedIndex;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			SortItemViewHolder holder;
			// Rows are recycled: a new row stores its holder in the tag, and a reused row reads it
			// back.
			if(convertView == null) {
				holder = new SortItemViewHolder();
				convertView = inflater.inflate(R.layout.item_dialog_listview, parent, false);

				holder.label = (TextView)convertView.findViewById(R.id.tv_item);

				convertView.setTag(holder);
			} else {
				holder = (SortItemViewHolder)convertView.getTag();
			}
			if(selectedIndex == position) {
				holder.label.setTextColor(HouseListNewActivity.this.getResources().
						getColor(R.color.base_color));
			}else {
				holder.label.setTextColor(HouseListNewActivity.this.getResources().
						getColor(R.color.black));
			}
			holder.label.setText(options[position]);
			// A new listener is bound on every getView so it captures this row's position, which
			// indexes the order-by table below.
			holder.label.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sortDialog.dismiss();
					sortOption = ((TextView) v).getText().toString();
					// sort_rent and sort_sale list their options in the same order: default (90),
					// newest (32), price up/down (11/12), size up/down (21/22).
					houseApi.setOrderBy(channelId, new String[]{"90", "32", "11", "12", "21", "22"}[position]);
					EventTracker.trackEvent(context, "物件列表页", "列表排序->" + sortOption);
					reloadList();
				}
			});
			return convertView;
		}
	}

	/**
	 * When connectivity returns while loading is false, for example after a load that never
	 * completed, it sets loading true so the scroll listener can request pages again.
	 */
	private class NetworkChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)
					&& NetworkUtil.isConnected(HouseListNewActivity.this.context) && !loading) {
				loading = true;
			}
		}
	}

    /**
     * Keeps the caption, favourite icon, photoIndex and dots in step with the visible slider page.
     */
    private class PhotoPageChangeListener implements ViewPager.OnPageChangeListener {
    	/**
    	 * Starts at 0 to match the dot that is focused when the slider is built.
    	 */
    	private int lastIndex = 0;

		@Override
		public void onPageSelected(int position) {
			showPrice(position);
			updateFavIcon(position);

			photoIndex = position;
			// The old dot is reset before the new one is focused, so exactly one dot is
			// highlighted even when both indexes are equal.
			dotViews.get(lastIndex).setBackgroundResource(R.drawable.dot_normal);
			dotViews.get(position).setBackgroundResource(R.drawable.dot_focused);
			lastIndex = position;
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
	}

	/**
	 * Sends a remove request in the background, then updates the local favourite state and the
	 * icon on the main thread.
	 */
	public class RemoveFavoriteTask extends AsyncTask<House, Void, String> {
		House house = null;

		@Override
		protected String doInBackground(House... data) {
			return removeFavorite(data);
		}

		@Override
		protected void onPostExecute(String result) {
			onFavoriteRemoved(result);
		}

		/**
		 * Returns "0" when offline, not logged in, when the response is empty or when its status
		 * is "0"; otherwise it returns the Unix seconds sent as the request timestamp. For
		 * example, 12345678 ms gives "12345".
		 */
		protected String removeFavorite(House... data) {
			house = data[0];
			String isSucc = "0";

			boolean isLogin = app.isHouseUserLogin();
			if (NetworkUtil.isConnected(context) && isLogin) {
				isSucc = "" + System.currentTimeMillis() / 1000;
				HashMap<String, Object> obtainFavoriteResult =
						JsonUtils.mapperJson(HttpUtil.doGet(ApiUrls.REMOVE_FAVORITE_URL + "&access_token=" +
								app.getHouseUserInfo().getAccessToken() + "&houseId=" +
								house.getHouseCode() + "&timestamp=" + isSucc));

				if (obtainFavoriteResult != null && !obtainFavoriteResult.equals("null")
						&& !obtainFavoriteResult.equals("")) {
					if (obtainFavoriteResult.containsKey("status")) {
						String status = (String) obtainFavoriteResult.get("status");
						if (!status.equals("1") && status.equals("0")) {
							isSucc = "0";
						}
					}
				}else{
					isSucc = "0";
				}
			}

			return isSucc;
		}

		/**
		 * The toast is shown whatever the result. The icon then follows the local favourite state
		 * kept by HouseDbHelper.
		 */
		protected void onFavoriteRemoved(String result) {
			favoriteManager.unFav(house, result);
			ToastUtil.showToast(context, "已取消收藏");
			if (favIcon != null) {
				if (favoriteManager.isFav(house)) {
					favIcon.setImageResource(R.drawable.unfav_icon);
				} else {
					favIcon.setImageResource(R.drawable.fav_icon);
				}
			}
		}
	}

	/**
	 * Sends an add request in the background, saves the local favourite there with addFav, and
	 * shows the outcome on the main thread.
	 */
	public class AddFavoriteTask extends AsyncTask<House, Void, String> {
		House house = null;

		@Override
		protected String doInBackground(House... data) {
			return addFavorite(data);
		}

		@Override
		protected void onPostExecute(String result) {
			onFavoriteAdded(result);
		}

		/**
		 * Uses the same success value as removeFavorite: "0" or the Unix seconds timestamp sent
		 * with the request.
		 */
		protected String addFavorite(House... data) {
			house = data[0];
			String isSucc = "0";
			boolean isLogin = app.isHouseUserLogin();
			if (NetworkUtil.isConnected(context) && isLogin) {
				isSucc = "" + System.currentTimeMillis() / 1000;
				HashMap<String, Object> obtainFavoriteResult =
						JsonUtils.mapperJson(HttpUtil.doGet(ApiUrls.ADD_FAVORITE_URL + "&access_token=" +
								app.getHouseUserInfo().getAccessToken() + "&houseId=" +
								house.getHouseCode() + "&timestamp=" + isSucc));

				if(obtainFavoriteResult != null && !obtainFavoriteResult.equals("null") &&
					!obtainFavoriteResult.equals("")) {
				    if (obtainFavoriteResult.containsKey("status")) {
						String status = (String) obtainFavoriteResult.get("status");
						if (!status.equals("1") && status.equals("0")) {
							isSucc = "0";
						}
				    }
				}else{
					isSucc = "0";
				}
			}
			// HouseDbHelper.addFav decides the final result code: "isSucc", "isExist", "isMaxNum", or
			// anything else for failure.
			return favoriteManager.addFav(house, isSucc);
		}

		/**
		 * Shows one toast per addFav result code, then sets the icon from the local favourite
		 * state, so a failed add keeps fav_icon.
		 */
		protected void onFavoriteAdded(String result) {
			if (result.equals("isSucc")) {
				ToastUtil.showMessage(context, "收藏成功");
			} else if (result.equals("isExist")) {
				ToastUtil.showMessage(context, "你已經收藏過");
			} else if (result.equals("isMaxNum")) {
				ToastUtil.showMessage(context, "收藏失敗，目前每頻道最多收藏250筆");
			} else {
				ToastUtil.showMessage(context, "收藏失敗");
			}
			if (favIcon != null) {
				if (favoriteManager.isFav(house)) {
					favIcon.setImageResource(R.drawable.unfav_icon);
				} else {
					favIcon.setImageResource(R.drawable.fav_icon);
				}
			}
		}
	}

	/**
	 * Pages are the ImageViews built in onPageLoaded and stored in each photoItems entry; the
	 * context argument is not kept.
	 */
	class HousePhotoPagerAdapter extends PagerAdapter {
		private ArrayList<HashMap<String, Object>> photos;

		public HousePhotoPagerAdapter(Context context, ArrayList<HashMap<String, Object>> photos) {
			this.photos = photos;
		}

		@Override
		public int getCount() {
			return photos != null ? photos.size() : 0;
		}

		/**
		 * Uses the View-based PagerAdapter callbacks; the container is cast to ViewPager to add
		 * and remove pages.
		 */
		@Override
		public Object instantiateItem(View view, int position) {
			HashMap<String, Object> photo = photos.get(position);

			final House house = (House) photo.get("house");
			ImageView image = (ImageView) photo.get("image");

	        String src = house.getPhotoSrc();
            if (!TextUtils.isEmpty(src)) {
                // A URL source is loaded with Glide into the stored view only while online.
                // Offline, the view keeps the photo_holder image set when the slider was built.
                if(src.indexOf("http://") != -1 || src.indexOf("https://") != -1) {
                    boolean isNetworkConnected = NetworkUtil.isConnected(context);
                    if(src != null && !src.equals("") && isNetworkConnected) {
                    	Glide.with(getApplicationContext())
                                .load(src)
                                .placeholder(R.drawable.no_photo_80x60)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(image);
                    }
                }else if(src.indexOf("/") == -1) {
                	// not a url: treat the value as a drawable resource id
                	try {
                		// A source without "/" that fails to parse, such as "12a", or that names
                		// no drawable, shows loading_error.
                		int resID = Integer.parseInt(src);
                		image.setImageDrawable(context.getResources().getDrawable(resID));
                	} catch (Exception e) {
                		image.setImageResource(R.drawable.loading_error);
                	}
            	}else{
                    image.setImageResource(R.drawable.loading_error);
                }
	        }else{
	        	image.setImageResource(R.drawable.loading_error);
	        }
            // Returning false leaves touch events to the click listener and the pager.
            image.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					return false;
				}
			});
            // Replaces the listener set when the slider was built, so slider clicks open details
            // with fromSearch false and position -1.
            image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					openHouseDetail(view, house, false, subwayMode, channelId, pageIndex, -1);
				}
			});
            ((ViewPager)view).removeView(image);
            ((ViewPager)view).addView(image);
	        return image;
		}

		/**
		 * Removes the page view when the pager drops it; instantiateItem can re-add the same
		 * stored view later.
		 */
		@Override
		public void destroyItem(View view, int position, Object object) {
			((ViewPager) view).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is its own view, as returned by instantiateItem.
			return (view == object);
		}

		/**
		 * The pager keeps no saved state, so nothing is restored.
		 */
		@Override public void restoreState(Parcelable arg0, ClassLoader arg1) { }
		@Override public Parcelable saveState() { return null; }
		@Override public void startUpdate(View container) { }
		@Override public void finishUpdate(View container) { }
	}

	/**
	 * Loads one list page. mode 0 replaces the list with a new adapter, 1 refills the current
	 * adapter, -1 prepends, and any other value is a page number appended to the list.
	 * showProgress false shows the footer spinner; appendMode true skips the header and dialog
	 * updates.
	 */
	class HouseListLoadTask extends AsyncTask<String, Integer, String> {
		int mode = 0;
		boolean showProgress = true;
		boolean appendMode = false;

		@Override
		protected String doInBackground(String... data) {
			return fetchPage(data);
		}

		@Override
		protected void onPostExecute(String result) {
			onPageLoaded(result);
		}

		/**
		 * Runs on the main thread when the task is created, so loading is false before the request
		 * even starts.
		 */
		public HouseListLoadTask(int mode, boolean showProgress, boolean appendMode) {
			loading = false;
			this.mode = mode;
			this.showProgress = showProgress;
			this.appendMode = appendMode;
		}

		/**
		 * Returns null when offline. Otherwise it picks the endpoint: httpHouseNearFilter when
		 * skipRegionLabel is set; else the Sift or plain family by recommendMode, then subway,
		 * list or Normal by fromSearch and subwayMode.
		 */
		protected String fetchPage(String... data) {
			String responseBody;
			if (!NetworkUtil.isConnected(context)) {
				responseBody = null;
			} else {
				int page = mode;
				// mode 0 and -1 request page 1, reloadList's mode 1 requests page 1, and a scroll
				// mode of 3 requests page 3.
				if (page <= 0) {
					page = 1;
				}
				hasMoreData = true;
				if (skipRegionLabel) {
					responseBody = houseApi.httpHouseNearFilter(channelId, String.valueOf(page), recommendFallback);
				} else if (!recommendMode) {
					if (fromSearch) {
						if (!subwayMode) {
							responseBody = houseApi.httpHouseSuwayFilter(channelId, String.valueOf(page), recommendFallback);
						} else {
							responseBody = houseApi.httpHouseListFilter(channelId, String.valueOf(page), recommendFallback);
						}
					} else {
						responseBody = houseApi.httpHouseListFilterNormal(channelId, String.valueOf(page), recommendFallback);
					}
				} else {
					if (fromSearch) {
						if (!subwayMode) {
							responseBody = houseApi.httpHouseSiftSuwayFilter(channelId, String.valueOf(page), recommendFallback);
						} else {
							responseBody = houseApi.httpHouseSiftListFilter(channelId, String.valueOf(page), recommendFallback);
						}
					} else {
						responseBody = houseApi.httpHouseSiftListFilterNormal(channelId, String.valueOf(page), recommendFallback);
					}
				}

				// A task cancelled during the request returns "" instead of the body.
				if (isCancelled()) {
					responseBody = "";
				}
			}
			return responseBody;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// onPostExecute does not run for a cancelled task, so loading has to be re-armed here.
			loading = true;
		}

		/**
		 * Runs on the main thread. It ends the refresh animation, re-arms loading, then handles
		 * three cases: a lost network, a parsed response, or an empty or null result.
		 */
		protected void onPageLoaded(String result) {
			if (pullRefresh != null) {
				pullRefresh.onRefreshComplete();
			}
			loading = true;
			if (!StringUtil.isEmpty(result)) {
				boolean isConnected = NetworkUtil.isConnected(context);
				if (loadingLayout != null) {
					loadingLayout.setVisibility(View.GONE);
				}
				// The network may drop during the request, so connectivity is checked again before
				// the body is used.
				if (!isConnected && emptyLayout != null) {
					ToastUtil.showMessage(context, getString(R.string.sys_network_error));
					emptyLayout.setVisibility(View.VISIBLE);
					ImageView mImage = (ImageView) emptyLayout.findViewById(R.id.iv_empty_holder);
					TextView mText = (TextView) emptyLayout.findViewById(R.id.tv_empty_holder);
					mImage.setImageResource(R.drawable.ic_empty_no_network);
					mText.setText(getText(R.string.empty_message_no_network));
				} else {
					HashMap<String, Object> obtainPageResult = null;
					try {
						obtainPageResult = JsonUtils.mapperJson(result);
					} catch (Exception ignored) {
					}
					// Parse failures leave the map null, which leads to the network error toast
					// below. A status of "0" changes nothing.
					if (obtainPageResult != null && !obtainPageResult.equals("null") &&
							!obtainPageResult.equals("") && obtainPageResult.containsKey("status")) {
						String status = (String) obtainPageResult.get("status");
						if (status.equals("1")) {
							HashMap<String, Object> data =
									(HashMap<String, Object>) obtainPageResult.get("data");
							List<HashMap<String, Object>> items =
									(List<HashMap<String, Object>>) data.get("items");

							if (items != null && items.size() > 0) {
								hasMoreData = true;
							}else{
								hasMoreData = false;
							}
							String recordsValue = (String)data.get("records");
							// "records" is the total match count across all pages, not the size of
							// this page.
							totalCount = recordsValue != null && !recordsValue.equals("") ? Integer.parseInt(recordsValue) : 0;
							final List<House> list = houseAdapter.parseHouses(items);

							// While the "list_request" preference is "1", each page is handed to
							// the single executor. On the 11th load the count resets and the
							// executor is replaced.
							if (prefs.getString("list_request", "0").equals("1")) {
								refreshCount++;
								if (refreshCount > 10) {
									refreshCount = 0;
									if (singleExecutor != null && !singleExecutor.isShutdown()) {
										singleExecutor.shutdown();
									}
									singleExecutor = Executors.newSingleThreadExecutor();
								}
								if (!singleExecutor.isShutdown()) {
									singleExecutor.execute(new Runnable() {
										@Override
										public void run() {
											Map<String, String> parameters = new HashMap<String, String>();
											for (House house : list) {
												String houseLabel = house.getTitle();
												if (houseLabel == null) {
													houseLabel = "null";
												}
												parameters.put("house_" + house.getHouseCode(), houseLabel);
											}
										}
									});
								}
							}
							// Stores this page's number for row keys "0" up to the page size minus
							// one. For 20 houses at mode 3, keys "0" to "19" map to 3; modes 0 and
							// -1 store 1.
							if (pagePositions != null) {
								synchronized (pagePositions) {
									if (pagePositions != null) {
										int i = 0;
										for (int j=0; j<list.size(); j++) {
											if (mode <= 0) {
												pagePositions.put("" + i, 1);
											} else {
												pagePositions.put("" + i, mode);
											}
											i++;
										}
									}
								}
							}
							// add or remove the "load more" footer
							if (houses.size() + list.size() < totalCount && houseListView.getFooterViewsCount() == 0) {
								// Example: 20 houses shown, 20 more loaded, totalCount 55: 40 is
								// less than 55, so the footer is added if absent. It is removed
								// once houses.size() reaches totalCount.
								houseListView.addFooterView(footerLayout);
							}else if (houses.size() >= totalCount && houseListView.getFooterViewsCount() > 0) {
								houseListView.removeFooterView(footerLayout);
							}

							int li_hsize = list.size();
							// Only an empty initial load (mode 0) is handled; an empty append or
							// refill just ends the refresh.
							if (list == null || li_hsize == 0) {
								switch (mode) {
									case 0: // 初始
										ToastUtil.showToast(context, context.getResources().getString(R.string.sys_empty_house));
										// Second empty result in a row, after the recommendation
										// request: show the empty view for search or filter, hide
										// the list and the sort tab, and clear the fallback.
										if (recommendFallback) {
											emptyLayout.setVisibility(View.VISIBLE);
											houseListView.removeCustomHeader();
											ImageView mImage = (ImageView) emptyLayout.findViewById(R.id.iv_empty_holder);
											TextView mText = (TextView) emptyLayout.findViewById(R.id.tv_empty_holder);
											if (fromSearch) {
												mImage.setImageResource(R.drawable.ic_empty_search);
												mText.setText(getText(R.string.empty_message_no_search_result));
												houseListView.setVisibility(View.GONE);
											} else {
												mImage.setImageResource(R.drawable.ic_empty_no_result);
												mText.setText(getText(R.string.empty_message_no_result));
												houseListView.setVisibility(View.GONE);
											}
											sortLayout.setVisibility(View.GONE);
											recommendFallback = false;
										} else {
											// First empty result: set the fallback and reload page
											// 1 as recommendations. If that also comes back empty,
											// the branch above shows the empty view.
											houseListView.removeCustomHeader();
											recommendFallback = true;
											pageIndex = 1;
											new HouseListLoadTask(0, true, false).execute(new String[0]);
											if (listType.equals("rent")) {
												MobclickAgent.onEvent(context, "rent_filter", "empty");
											} else if (listType.equals("sale")) {
												MobclickAgent.onEvent(context, "sale_filter", "empty");
											}
										}
										break;
									default:
										break;
								}
								houseListView.onRefreshComplete();
								return;
							}
							// A page with houses always brings the list back and hides any earlier
							// empty view.
							houseListView.setVisibility(View.VISIBLE);
							emptyLayout.setVisibility(View.GONE);
							houseListView.onRefreshComplete();

							// Only fresh loads change the header: recommendations get emptyHeader
							// and hide sort; real results show the sort tab, the match-count
							// dialog and, when set, the history header.
							if (!appendMode) {
								if (recommendFallback) {
									houseListView.addCustomHeader(emptyHeader);
									sortLayout.setVisibility(View.GONE);
									recommendFallback = true;
									if (listType.equals("rent")) {
										MobclickAgent.onEvent(context, "rent_filter", "empty_recommend ");
									} else if (listType.equals("sale")) {
										MobclickAgent.onEvent(context, "sale_filter", "empty_recommend ");
									}
								} else {
									houseListView.removeCustomHeader();
									sortLayout.setVisibility(View.VISIBLE);
									recommendFallback = false;
									MessageDialog.make(context,
											getString(R.string.houselist_result_text, ""+totalCount)).show();
									if (!TextUtils.isEmpty(historyKeyword) && !historyKeyword.equals("不限")
											&& !historyKeyword.equals("")) {
										houseListView.removeCustomHeader();
										houseListView.addCustomHeader(historyHeader);
										historyText.setText(historyKeyword);
									}
								}
							}

							if (mode == -1) {
								houseAdapter.prependItems(list);
							} else if (mode == 0) {
								// A new adapter is built, so rows and state from the previous
								// search are dropped.
								houses = list;
								houseAdapter = new HouseListAdapter2(BaseApplication.getInstance().getApplicationContext(), channelId);
								houseAdapter.setListView(houseListView);
								houseListView.setAdapter(houseAdapter);
								houseAdapter.addItems(houses);
							} else if (mode == 1) {
								// A refill reuses the adapter when it has items and builds one
								// otherwise; any exception is ignored.
								try {
									houses = list;
									if (houseAdapter != null && houseAdapter.getItems() != null) {
										houseAdapter.clear();
										houseAdapter.addItems(houses);
									} else if (list != null) {
										houseAdapter = new HouseListAdapter2(BaseApplication.getInstance().getApplicationContext(), channelId);
										houseAdapter.setListView(houseListView);
										houseListView.setAdapter(houseAdapter);
										houseAdapter.addItems(houses);
									}
								} catch (Exception e) {
								}
							} else {
								// Page numbers of 2 and above append to the adapter only; houses
								// keeps the first page.
								houseAdapter.addItems(list);
							}

							if (showProgress) {
								houseListView.onRefreshComplete();
							}

							// items1 holds the slider listings; a response without it gets an
							// empty list and no slider.
							List<HashMap<String, Object>> items1;
							if (data.containsKey("items1")) {
								items1 = (List<HashMap<String, Object>>) data.get("items1");
							} else {
								items1 = new ArrayList<>();
							}

							// Built only once per activity: on page 1 or 2, while photoItems is
							// empty, with at least one slider item. For example, a fresh load with
							// 5 items1 gives 5 pages and 5 dots, and later loads skip this because
							// photoItems is filled.
							if (pageIndex <= 2 && photoItems.size() <= 0 && items1 != null && items1.size() > 0) {
								houseListView.addCustomHeader(headerScroll);
								dotViews = new ArrayList<View>();
								LinearLayout photLayout =
										(LinearLayout) houseListView.getRefreshView().
												findViewById(R.id.dot_layout);
								photLayout.removeAllViews();
								LinearLayout.LayoutParams lp =
										new LinearLayout.LayoutParams(12, 12);
								lp.setMargins(0, 0, 12, 0);
								photoItems = new ArrayList<HashMap<String, Object>>();

								for (int i = 0; i < items1.size(); i++) {
									HashMap<String, Object> item = items1.get(i);
									House element = new House();
									element.setHouseCode((String) item.get("houseid"));
									element.setTitle((String) item.get("title"));
									element.setPrice((String) item.get("price"));
									element.setArea((String) item.get("area"));
									element.setAddress((String) item.get("address"));
									element.setIsMvip(item.containsKey("is_mvip") ? (String) item.get("is_mvip") : "0");
									element.setPhotoSrc((String) item.get("photo_src"));

									ImageView image = new ImageView(context);

									HashMap<String, Object> photoItem = new HashMap<String, Object>();
									photoItem.put("position", i);
									photoItem.put("house", element);
									photoItem.put("image", image);
									// The tag carries the whole map, so the click listener can
									// read the house and its position from the view.
									image.setTag(photoItem);

									photoItems.add(photoItem);

									image.setImageResource(R.drawable.photo_holder);
									image.setScaleType(ImageView.ScaleType.CENTER_CROP);
									image.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											HashMap<String, Object> tag = (HashMap<String, Object>) view.getTag();
											openHouseDetail(
													view,
													(House) tag.get("house"),
													false,
													subwayMode,
													channelId,
													pageIndex,
													(Integer) tag.get("position")
											);
										}
									});
									// dot view for the slider
									View viewDot = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
											? new View(context, null, 0, R.style.dot_style)
											: new View(context);
									// The first dot starts focused, matching photoIndex 0 and the
									// lastIndex in PhotoPageChangeListener.
									viewDot.setBackgroundResource(i == 0 ? R.drawable.dot_focused : R.drawable.dot_normal);
									viewDot.setId(i);
									viewDot.setLayoutParams(lp);
									photLayout.addView(viewDot);
									dotViews.add(viewDot);
								}
								// Caption and favourite icon are set for page 0 before the pager
								// is attached, because onPageSelected does not fire for the
								// initial page.
								showPrice(0);
								updateFavIcon(0);
								photoIndex = 0;
								photoIntervalMs = 5000;

								photoPager =
										(ViewPager) houseListView.getRefreshView().
												findViewById(R.id.photo_view_pager);
								HousePhotoPagerAdapter photoAdaprer =
										new HousePhotoPagerAdapter(context, photoItems);
								photoPager.setAdapter(photoAdaprer);
								photoPager.setOnPageChangeListener(new PhotoPageChangeListener());
								photoPager.setCurrentItem(photoIndex);
								// A new AutoScroller is made on each build and given the page
								// count and the 5000 ms interval.
								photoAutoScroller = new AutoScroller(photoPager);
								photoAutoScroller.reset();
								photoAutoScroller.setCount(photoAdaprer.getCount());
								photoAutoScroller.setInterval(photoIntervalMs);
							}
						} else if (status.equals("0")) {
						}
					} else {
						houseListView.onRefreshComplete();
						ToastUtil.showMessage(context, getString(R.string.sys_network_error));
					}
					// The first response that reaches here is timed, whatever its status; an early
					// return for an empty list skips it.
					if(firstLoad) {
						firstLoad = false;
						logLoadTime(startTime);
					}
				}
			} else {
				// An empty or null result hides the overlay and ends the refresh; the offline
				// empty view shows only when the device is still disconnected.
				if (loadingLayout != null) {
					loadingLayout.setVisibility(View.GONE);
				}
				houseListView.onRefreshComplete();
				if (!NetworkUtil.isConnected(context) && emptyLayout != null) {
					ToastUtil.showMessage(context, getString(R.string.sys_network_error));
					emptyLayout.setVisibility(View.VISIBLE);
					ImageView mImage = (ImageView) emptyLayout.findViewById(R.id.iv_empty_holder);
					TextView mText = (TextView) emptyLayout.findViewById(R.id.tv_empty_holder);
					mImage.setImageResource(R.drawable.ic_empty_no_network);
					mText.setText(getText(R.string.empty_message_no_network));
				}
			}
		}

		/**
		 * Runs on the main thread before the request. The loading overlay shows only while the
		 * list has no rows at all, headers and footers included.
		 */
		@Override
		protected void onPreExecute() {
			if(houseListView.getCount() == 0) {
				loadingLayout.setVisibility(View.VISIBLE);
			}
			if(!showProgress) {
				try {
					// findViewById returns null while the footer is not attached, and the
					// resulting exception is ignored, so the spinner shows only once the footer is
					// in the list.
					footerMoreText = (TextView) findViewById(R.id.tvFooterMore);
					footerMoreText.setText(R.string.pull_to_refresh_refreshing_label);
					footerMoreText.setVisibility(View.VISIBLE);
					ProgressBar spinner = (ProgressBar) findViewById(R.id.list_footer_progress);
					spinner.setVisibility(View.VISIBLE);
				}catch(Exception ignored) {
				}
			}
		}
	}
}
