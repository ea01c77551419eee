/*
 * Runs the home screen: a search bar, the current city, an ad banner, a two-page swipeable menu
 * grid, a new-house grid and a house list inside one scroll view. onCreate binds every view in
 * bindViews before setupContent reads those fields, then builds the menus, adapters and pager and
 * asks for text banners. Each onResume reloads the index stats and the home list over HTTP, and
 * the response handlers receive this activity. Taps on the rent and sale tiles save the chosen
 * region and kind to a filter helper, a preference store and the search history before opening a
 * list screen. The search bar background fades in as the scroll view moves down.
 */
package com.lanvavio.android.house591.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvavio.android.baselib.widget.ScrollViewExtend;
import com.lanvavio.android.baselib.util.InfoUtils;
import com.lanvavio.android.baselib.util.JsonUtils;
import com.lanvavio.android.baselib.util.PrefStore;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.adapter.HomeGridAdapter;
import com.lanvavio.android.house591.adapter.HouseListAdapter2;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.config.ApiUrls;
import com.lanvavio.android.house591.database.HistoryDBHelper;
import com.lanvavio.android.house591.database.HouseDetailSQLHelper;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.event.RegionChangeEvent;
import com.lanvavio.android.house591.tool.HomeHelper;
import com.lanvavio.android.house591.tool.HouseHelper;
import com.lanvavio.android.house591.listener.AdLoadListener;
import com.lanvavio.android.house591.util.EventTracker;
import com.lanvavio.android.house591.tracking.HomeAdHelper;
import com.lanvavio.android.house591.util.HttpClient;
import com.lanvavio.android.house591.util.SubscribeStore;
import com.lanvavio.android.house591.ui.community.CommunityHouseActivity;
import com.lanvavio.android.house591.view.FixedGridView;
import com.lanvavio.android.house591.view.HackyViewPager;
import com.lanvavio.android.house591.view.VerticalTextview;
import com.lanvavio.android.house591.widget.AdvertisementView;
import com.lanvavio.android.house591.widget.HomeListView;
import com.lanvavio.android.newhouse.view.DetailActivity;
import com.android.dialog.CustomDialog;
import com.android.util.ChatSession;
import com.android.util.StringUtil;
import com.umeng.analytics.MobclickAgent;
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
 * The activity is its own click listener for the header and tile views, the scroll listener for
 * scrollView, and the ad-load listener handed to homeHelper.requestAd.
 */
public class  HomeActivity extends BaseActivity implements View.OnClickListener, ScrollViewExtend.ScrollViewListener, AdLoadListener{
	/**
	 * Set to this activity in onCreate and used for HTTP calls, preferences and the tracking
	 * calls.
	 */
	Context context;
	private HouseListAdapter2 listAdapter = null;
	private  HomeListView homeListView;
	int pageIndex;
	/**
	 * Replaced, not appended to, when a page-0 or page-1 response arrives in handleListResponse.
	 */
	public List<House> houseItems = new ArrayList<House>();
	BaseApplication application;
	private TextView cityText;
	/**
	 * Always holds at least one entry: if the ad helper returns nothing, one empty map is added so
	 * the advertisement view gets a non-empty list.
	 */
	List<Map<String, String>> adItems;
	AdvertisementView advertisementView;
	private ExecutorService executor;
	VerticalTextview verticalTextView;

	LinearLayout nhAdLayout;
	/**
	 * Built at field initialisation, before onCreate runs, and handed this activity.
	 */
	Handler handler = new HomeHandler(this);
	/**
	 * Page number sent as the "p" query value. It is 1 after onCreate. handleListResponse picks
	 * its branch from it: -1 prepends, 0 rebuilds the adapter, 1 replaces the items, and any other
	 * value appends.
	 */
	private int  pageNumber;
	Map<String,String> requestParams;
	/**
	 * Takes the channel and filter choices made by the section tiles in onClick and in
	 * saveRegionSection.
	 */
	private HouseHelper statsTracker = null;
	ChatSession isRentPrefs = null;
	/**
	 * "sale" adds type=sale to list requests, and any other value adds type=rent.
	 */
	String dealType="rent";
	/**
	 * Counts list responses handled while the "list_request" preference is "1". When it passes 10,
	 * the executor is replaced and the count goes back to 0.
	 */
	private int requestCount = 0;
	/**
	 * Maps a running item index, as a string, to the page that delivered that item. Example: page
	 * 1 returns 3 items, giving "0","1","2" mapped to 1; page 2 then returns 2 items, giving
	 * "3","4" mapped to 2. Pages 0 and -1 are recorded as 1.
	 */
	private HashMap<String, Integer> positionChannels = new HashMap<>();
	/**
	 * Next key for positionChannels. It grows by one for each parsed house across all pages.
	 */
	private int itemCounter = 0;

	String pendingKeyword="";
	/**
	 * Preference store shared with the static setNearMode (same file name). It holds the near-mode
	 * value and the "list_request" switch.
	 */
	private PrefStore prefs;

	private RelativeLayout searchBarLayout;
	private EditText searchEditText;
	ScrollViewExtend scrollView;
	/**
	 * Scroll distance over which the search bar goes from transparent to opaque. It stays 0 until
	 * the first layout pass in observeAdLayout.
	 */
	int scrollThreshold;
	ImageView adImage;
	private ImageView overlayImage;
	HouseDetailSQLHelper regionStore;
    /**
     * Only the first entry is read, by the ad image click in onClick.
     */
    List<Map<String, String>> bannerItems;
	/**
	 * Search history store. The rent and sale tile clicks add a search entry to it.
	 */
	HistoryDBHelper filterStore;

	private HackyViewPager bannerPager;
	/**
	 * Indicator that slides under the page dots as the menu pager is dragged.
	 */
	ImageView redDotView;
	LinearLayout dotLayout;
	/**
	 * "HouseFilterSection" store. The tile clicks write the current region and a "0"/"不限" section
	 * into it.
	 */
	private ChatSession filterSectionPrefs;
	/**
	 * "HomeIcon" store. When its "icon_name" value is "new_year", the menu builders use the
	 * alternate drawables.
	 */
	private ChatSession homeIconPrefs;
	private FixedGridView newHouseGrid;

	/**
	 * First menu page. Each entry names its target activity under "view" and its string extras
	 * under "bundle".
	 */
	List<Map<String, Object>> firstPageItems;
	/**
	 * Second menu page. Each entry names its target under "class". List order fixes grid
	 * positions, and secondGridClickListener depends on that.
	 */
	List<Map<String , Object>> secondPageItems;
	private List<Map<String, Object>> newHouseItems;

	private View firstPageView;
	private View secondPageView;
    HomeGridAdapter menuAdapter;
    HomeGridAdapter newHouseAdapter;

	/**
	 * Ad helper. It supplies the cached ads for slot 3 and requests ads for slots 3 and 4 with
	 * this activity as listener.
	 */
	HomeAdHelper homeHelper;
	TextView avePriceTitle, avePrice, avePriceUnit, saleTitle, saleNum, saleUnit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView; Android rejects window features
        // once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_home);
		context = this;
		pageNumber = 1;
		statsTracker = new HouseHelper(this);
		filterSectionPrefs = new ChatSession("HouseFilterSection",this);
		homeIconPrefs = new ChatSession("HomeIcon", this);
		homeHelper = new HomeAdHelper(this);
		// Must precede setupContent, which dereferences overlayImage, cityText, dotLayout,
		// bannerPager and the other bound views.
		bindViews();
		setupContent();
		// Text banners are requested only once per activity creation. The list and stats requests
		// run on every onResume instead.
		requestBanners();
    }

	/**
	 * GETs the home list for the current region. It sends the app version, "android" and the
	 * region id from SubscribeStore, and the response goes to a HomeListResponseHandler that holds
	 * this activity.
	 */
	private void requestHomeList() {
		requestParams = new HashMap<>();
		Map<String, String> _params = new HashMap<>();
		_params.put("version", InfoUtils.getInstance().getVersion());
		_params.put("device", "android");
		_params.put("regionid", SubscribeStore.getRegion(context).get("id"));
		HttpClient.get(context, ApiUrls.HOME_LIST_URL, _params, new HomeListResponseHandler(this));
	}

	/**
	 * Sends the same three parameters as requestHomeList but as a POST to the index-stat endpoint.
	 * It runs on every onResume.
	 */
	private void requestIndexStats() {
		requestParams = new HashMap<>();
		Map<String, String> _params = new HashMap<>();
		_params.put("version", InfoUtils.getInstance().getVersion());
		_params.put("device", "android");
		_params.put("regionid", SubscribeStore.getRegion(context).get("id"));
		HttpClient.post(context, "https://api.rental-portal.example/api/app/getIndexStat", _params, new IndexStatResponseHandler(this));
	}

	/**
	 * Asks for position "0" banners of type "textBanner", with the same version and device
	 * parameters as the other requests.
	 */
	private void requestBanners() {
		Map<String, String> _params = new HashMap<>();
		_params.put("version", InfoUtils.getInstance().getVersion());
		_params.put("device", "android");
		_params.put("position","0");
		_params.put("type","textBanner");
		HttpClient.get(context, "https://api.rental-portal.example/api/app/appBanner/?", _params, new BannerResponseHandler(this));
	}

	/**
	 * Order matters here. The ad list, menu lists and new-house list are built before the adapters
	 * that read them, and listAdapter must exist before onResume calls notifyDataSetChanged on it.
	 */
	private void setupContent() {
		isRentPrefs = new ChatSession("isRent", this);
		filterStore = HistoryDBHelper.getInstance(this);
		// greenrobot EventBus throws if the same subscriber registers twice, so registration is
		// guarded. It is undone in onDestroy.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		application = (BaseApplication) getApplication();
		prefs = new PrefStore(context, "house591");
		adItems = new ArrayList<>();
		List<Map<String, String>> tmpAdItems = homeHelper.getAds(3);
		if (tmpAdItems != null && tmpAdItems.size() > 0) {
			adItems.addAll(tmpAdItems);
		} else {
			adItems.add(new HashMap<String, String>());
		}
		// The overlay image is shown only when the slot-3 ad request returns true.
		if(homeHelper.requestAd(3, this))
		{
			overlayImage.setVisibility(View.VISIBLE);
		}else
		{
			overlayImage.setVisibility(View.GONE);
		}
		Map<String, String> regionItem = SubscribeStore.getRegion(context);
		cityText.setText(regionItem.get("name"));
		initMenuItems();
		initCalcItems();
		initNewHouseItems();
		advertisementView.setAdItems(adItems);
		observeAdLayout();
		// Single-thread executor for the list-request tasks queued in handleListResponse.
		// handleListResponse may replace it, and onDestroy shuts it down.
		executor = Executors.newSingleThreadExecutor();
		regionStore = HouseDetailSQLHelper.getInstance(context);
		listAdapter = new HouseListAdapter2(BaseApplication.getInstance(), "1");
		// The adapter knows its list view here, but it is set as the list's adapter only in
		// handleListResponse, for pages 0 and 1.
		listAdapter.setListView(homeListView);
		homeListView.setOnItemClickListener(new HouseItemClickListener(this));
		startBackgroundTask();

		List<View> temp = new ArrayList<>();
		LayoutInflater inflater = getLayoutInflater();
		// Both pages inflate the same item_home layout, and each gets its own grid_home grid and
		// adapter.
		firstPageView = inflater.inflate(R.layout.item_home,null);
		secondPageView = inflater.inflate(R.layout.item_home,null);
		temp.add(firstPageView);
		temp.add(secondPageView);

		FixedGridView firstPage = (FixedGridView) firstPageView.findViewById(R.id.grid_home);
		FixedGridView secondPage = (FixedGridView) secondPageView.findViewById(R.id.grid_home);
		menuAdapter = new HomeGridAdapter(this, firstPageItems);
		firstPage.setAdapter(menuAdapter);
		// The second page's adapter is not kept in a field, so only the first page's adapter is
		// reachable later through menuAdapter.
		secondPage.setAdapter(new HomeGridAdapter(this, secondPageItems));
		firstPage.setOnItemClickListener(firstGridClickListener);
		secondPage.setOnItemClickListener(secondGridClickListener);

		// One square dot per page, each side margin_size9dp in pixels. Every dot after the first
		// is pushed right by the same size. Example: at 27 px, dots start at 0 and 54 px.
		int margin = getResources().getDimensionPixelSize(R.dimen.margin_size9dp);
		for(int i=0; i<temp.size(); i++)
		{
			ImageView iv = new ImageView(this);
			iv.setImageResource(R.drawable.banner_other);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(margin, margin);
			if(i!=0)
			{
				params.leftMargin = margin;
			}
			iv.setLayoutParams(params);
			dotLayout.addView(iv);
			if(dotLayout.getChildCount()==2)
			{
				dotLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
					}
				});
			}
		}
		bannerPager.setAdapter(new HomePagerAdapter(temp));
		// The red dot follows the drag at half the pixel offset, shifted by its own width on page
		// 1. Example: from page 0 with a 301 px offset, integer division puts it at x = 150.
		bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if(position == 1){
                    redDotView.setX(redDotView.getWidth() + positionOffsetPixels/2);
                }else{
                    redDotView.setX(positionOffsetPixels/2);
                }
			}

			@Override
			public void onPageSelected(int position) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		newHouseAdapter = new HomeGridAdapter(context, newHouseItems);
		newHouseGrid.setAdapter(newHouseAdapter);
		// Requests the slot-4 ad with this activity as listener. The boolean result is not used
		// here.
		homeHelper.requestAd(4, this);
    }

	private void bindViews()
	{
		advertisementView = (AdvertisementView) findViewById(R.id.home_advertisementView);
		homeListView = (com.lanvavio.android.house591.widget.HomeListView) findViewById(R.id.lv_listview);
		scrollView = (ScrollViewExtend) findViewById(R.id.scroll_view);
		scrollView.setScrollViewListener(this);
		searchEditText = (EditText) findViewById(R.id.et_edittext);
		searchBarLayout = (RelativeLayout) findViewById(R.id.rl_serach);
		cityText = (TextView) findViewById(R.id.tv_chooseCity);
		overlayImage = (ImageView) findViewById(R.id.iv_home_zhezhao);
		// Removing the key listener stops the field from taking typed text, so a tap goes to
		// onClick, which opens keyword search.
		searchEditText.setKeyListener(null);
		searchEditText.setOnClickListener(this);
		cityText.setOnClickListener(this);

		bannerPager = (HackyViewPager) findViewById(R.id.hvp_pager);
		dotLayout = (LinearLayout) findViewById(R.id.ll_dot);
		redDotView = (ImageView)findViewById(R.id.iv_red);
		bannerPager.setCanScroll(true);

		newHouseGrid = (FixedGridView) findViewById(R.id.grid_newhouse);

		TextView rentTv = (TextView) findViewById(R.id.tv_rent);
		TextView saleTv = (TextView) findViewById(R.id.tv_sale);

		avePriceTitle = (TextView) findViewById(R.id.tv_ave_price_title);
		avePrice = (TextView) findViewById(R.id.tv_ave_price);
		avePriceUnit = (TextView) findViewById(R.id.tv_ave_price_unit);
		saleTitle = (TextView) findViewById(R.id.tv_sale_title);
		saleNum = (TextView) findViewById(R.id.tv_sale_num);
		saleUnit = (TextView) findViewById(R.id.tv_sale_unit);

		ImageView subwayIv = (ImageView) findViewById(R.id.iv_nh_subway);
		ImageView schoolIv = (ImageView) findViewById(R.id.iv_nh_school);
		ImageView saleRoomIv = (ImageView) findViewById(R.id.iv_sale_room);
		ImageView saleShopIv = (ImageView) findViewById(R.id.iv_sale_shop);
		ImageView saleHourseIv = (ImageView) findViewById(R.id.iv_sale_house);
		ImageView rentHourseIv = (ImageView) findViewById(R.id.iv_rent_house);
		ImageView rentRoomIv = (ImageView) findViewById(R.id.iv_rent_room);
		ImageView rentShareIv = (ImageView) findViewById(R.id.iv_rent_sublet);
		adImage = (ImageView) findViewById(R.id.iv_home_ad);
		verticalTextView = (VerticalTextview) findViewById(R.id.vt_nhad);
		nhAdLayout = (LinearLayout) findViewById(R.id.ll_nhad);
		rentTv.setOnClickListener(this);
		saleTv.setOnClickListener(this);
		subwayIv.setOnClickListener(this);
		schoolIv.setOnClickListener(this);
		saleRoomIv.setOnClickListener(this);
		saleShopIv.setOnClickListener(this);
		saleHourseIv.setOnClickListener(this);
		rentHourseIv.setOnClickListener(this);
		rentRoomIv.setOnClickListener(this);
		rentShareIv.setOnClickListener(this);
		adImage.setOnClickListener(this);
	}

	/**
	 * Works out the scroll distance over which the search bar fades in. It is the ad height minus
	 * the search bar height; for example, 400 - 100 gives 300 px. The listener stays attached, so
	 * the value is recomputed and the bar redrawn for the current scroll position on every layout pass.
	 */
	private void observeAdLayout() {
		advertisementView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				int height = advertisementView.getMeasuredHeight();
				scrollThreshold = height - searchBarLayout.getMeasuredHeight();
				onScrollChanged(scrollView, 0, scrollView.getScrollY(), 0, 0);
			}
		});
	}

	private void startBackgroundTask() {
		new ThreadHandler(this).start();
	}

	/**
	 * Builds the list URL as base + "&p=" + pageNumber + parms + the type flag, so parms must be
	 * empty or start with "&". Example: page 2, parms "&kind=1", dealType "sale" gives
	 * …&p=2&kind=1&type=sale. All query data is in the URL, so the parameter map is null.
	 */
	final void requestListPage(String parms) {
		String url_info =  ApiUrls.HOUSE_LIST_URL+"&p="+pageNumber+parms;
		if(dealType.equals("sale")){
			url_info+= "&type=sale";
		}else{
			url_info+= "&type=rent";
		}
		HttpClient.get(context,url_info, null, new ListPageResponseHandler(this));
	}

	/**
	 * Parses a list response and applies it to the adapter according to pageNumber. It does
	 * nothing unless the body is non-empty, parses as JSON, and has status "1". The houses come
	 * from data.items through the adapter's parser.
	 */
	protected void handleListResponse(String resp) {
		if (!StringUtil.isEmpty(resp))
		{
			HashMap<String, Object> data = null;
			try {
				// A parse failure leaves data null, and the method then returns without touching
				// the list.
				data = JsonUtils.mapperJson(resp);
			}catch (Exception exc)
			{

			}
			if (data != null && !data.equals("null")
					&& !data.equals("")) {
				if (data.containsKey("status")
						&& ((String) data.get("status"))
						.equals("1")) {
					HashMap<String, Object> tempMap = (HashMap<String, Object>) data
							.get("data");
					List tempData = (List) tempMap
							.get("items");
					List<House> houseList = listAdapter.parseHouses(tempData);

					String gaCounter = prefs.getString("list_request", "0");

					// The tracking task runs only when the "list_request" preference is "1". On
					// the 11th such response the count resets and the executor is swapped.
					// shutdown lets already-queued tasks finish; it does not cancel them.
					if (gaCounter.equals("1")) {
						requestCount++;
						if (requestCount > 10) {
							requestCount = 0;
							if (executor != null) {
								if (!executor.isShutdown()) {
									executor.shutdown();
								}
							}
							executor = Executors.newSingleThreadExecutor();
						}
						if (!executor.isShutdown()) {
							executor.execute(new ListRequestTask(this, houseList));
						}
					}
					// Records the page for every parsed house before the empty check, so an empty
					// page adds no keys.
					for(int i = 0 ; i < houseList.size(); i++)
					{

						if(pageNumber <= 0)
						{
							positionChannels.put(itemCounter+"", 1);
						}else
						{
							positionChannels.put(itemCounter + "", pageNumber);
						}

						itemCounter++;
					}
					int dataSize = houseList.size();
					// An empty page only ends the loading state and leaves the current items in
					// place.
					if (houseList == null || dataSize == 0) {
						homeListView.finishLoading();
						return;
					} else {
						homeListView.setVisibility(View.VISIBLE);
						homeListView.finishLoading();

						// -1 adds the items above the current list.
						if(pageNumber == -1) {
							listAdapter.prependItems(houseList);
						}
						else if (pageNumber == 0) {
							// Page 0 discards the previous adapter and binds a new one holding
							// only this page.
							houseItems = houseList;
							listAdapter = new HouseListAdapter2(BaseApplication.getInstance(), "1");
							listAdapter.setListView(homeListView);
							homeListView.setAdapter(listAdapter);
							listAdapter.addItems(houseItems);
						} else if (pageNumber == 1) {
							try {
								if(houseList!=null)
								{
									houseItems = houseList;
								}
								if (listAdapter == null || listAdapter.getItems() == null)
								{
                                    if(houseList != null)
                                    {
                                        listAdapter = new HouseListAdapter2(BaseApplication.getInstance(), "1");
                                        listAdapter.setListView(homeListView);
                                        homeListView.setAdapter(listAdapter);
                                        listAdapter.addItems(houseItems);
                                    }

								}else
								{
									// Page 1 reuses the adapter when it already has an item list,
									// clearing it first so this page replaces the old contents.
									listAdapter.clearItems();
									listAdapter.addItems(houseItems);
									homeListView.setAdapter(listAdapter);
								}
							}catch(Exception exc)
							{

							}
						}else{
							// Pages above 1 append to whatever the adapter already shows.
							listAdapter.addItems(houseList);

						}
					}
				}
			}
		}
	}

	/**
	 * First-page entries open the activity stored under "view". The "bundle" map in each entry is
	 * copied into the intent as string extras.
	 */
	private AdapterView.OnItemClickListener firstGridClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Class<?> clazz = (Class<?>)firstPageItems.get(position).get("view");
			Intent i = new Intent(HomeActivity.this, clazz);
			Map<String, String> extras = (Map<String, String>) firstPageItems.get(position).get("bundle");
			Bundle b = new Bundle();
			// Tiles whose "bundle" map is empty start their activity with no extras.
			for (Map.Entry<String, String> e : extras.entrySet()) {
				b.putString(e.getKey(), e.getValue());
			}
			i.putExtras(b);
			startActivity(i);
		}
	};

	/**
	 * Positions follow the order of secondPageItems. Position 3 is the tile whose "class" is
	 * Object.class; it opens the install dialog, so it never reaches the Intent path. Other tiles
	 * start their "class" with an empty extras bundle.
	 */
	private AdapterView.OnItemClickListener secondGridClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			switch(position)
			{
				case 3:
					showInstallDialog(HomeActivity.this);
					break;
				default:
					Class<?> clazz = (Class<?>)secondPageItems.get(position).get("class");
					Intent i = new Intent(HomeActivity.this, clazz);
					i.putExtras(new Bundle());
					startActivity(i);
					break;
			}
		}
	};

	/**
	 * Three new-house tiles for newHouseGrid, each with a title, an icon, a tag and a target class
	 * under "class".
	 */
	private void initNewHouseItems(){
		newHouseItems = new ArrayList<>();
		Map<String, Object> item1 = new HashMap<>();
		item1.put("title", "全部建案");
		item1.put("photoSrc", R.drawable.ic_nh_all);
		item1.put("tag", "all");
		item1.put("class", CalcLoanActivity.class);
		newHouseItems.add(item1);

		Map<String, Object> item2 = new HashMap<>();
		item2.put("title", "熱銷建案");
		item2.put("photoSrc", R.drawable.ic_nh_hot);
		item2.put("tag", "hot");
		item2.put("class", QueryPriceActivity.class);
		newHouseItems.add(item2);

		Map<String, Object> item3 = new HashMap<>();
		item3.put("title", "超值建案");
		item3.put("tag", "value");
		item3.put("photoSrc", R.drawable.ic_nh_value);
		item3.put("class", UserHouseActivity.class);
		newHouseItems.add(item3);
	}

	/**
	 * Builds the four second-page tiles. Their order sets the grid positions used by
	 * secondGridClickListener, so inserting or moving a tile changes which one opens the dialog.
	 */
	private void initCalcItems(){
		String icon = homeIconPrefs.getValue("icon_name");
		secondPageItems = new ArrayList<>();
		Map<String , Object> item1 = new HashMap<>();
		item1.put("title", "房貸試算");
		item1.put("gaEvent", "房贷试算");
		item1.put("photoSrc", icon.equals("new_year") ? R.drawable.gong :R.drawable.selector_home_cal);
		item1.put("tag", "calcloan");
		item1.put("class", CalcLoanActivity.class);
		secondPageItems.add(item1);

		Map<String , Object> item2 = new HashMap<>();
		item2.put("title", "實價查詢");
		item2.put("gaEvent", "实价查询");
		item2.put("photoSrc", icon.equals("new_year") ? R.drawable.xi :R.drawable.selector_home_price);
		item2.put("tag", "priceInquiry");
		item2.put("class", QueryPriceActivity.class);
		secondPageItems.add(item2);

		Map<String , Object> item3 = new HashMap<>();
		item3.put("title", "我的最愛");
		item3.put("gaEvent", "我的最爱");
		item3.put("tag", "mylove");
		item3.put("photoSrc", icon.equals("new_year") ? R.drawable.fa :R.drawable.selector_home_love);
		item3.put("class", UserHouseActivity.class);
		secondPageItems.add(item3);

		Map<String , Object> item4 = new HashMap<>();
		item4.put("title", "裝潢圖庫");
		item4.put("gaEvent", "装潢图库");
		item4.put("tag", "design");
		item4.put("photoSrc", icon.equals("new_year") ? R.drawable.cai :R.drawable.selector_home_dec);
		item4.put("class", Object.class);
		secondPageItems.add(item4);

	}

	/**
	 * Builds the eight first-page tiles, read by firstGridClickListener by position. The list
	 * tiles pass channelId 1, 2, 8 or 6, and the map tile passes isHomeNearby "1".
	 */
	private void initMenuItems() {
		String icon = homeIconPrefs.getValue("icon_name");
		firstPageItems = new ArrayList<>();//連接導航圖的數據
		HashMap<String, Object> menuItem1 = new HashMap<String, Object>();
		menuItem1.put("title", "租屋");
		menuItem1.put("gaEvent", "租屋");
		menuItem1.put("photoSrc", icon.equals("new_year") ? R.drawable.ji :R.drawable.selector_home_rent);
		menuItem1.put("tag", "rent");
		menuItem1.put("view", HouseListNewActivity.class);
		Map<String , String> tempBundle = new HashMap<>();
		tempBundle.put("channelId", "1");
		menuItem1.put("bundle", tempBundle);
		firstPageItems.add(menuItem1);

		HashMap<String, Object> menuItem2 = new HashMap<String, Object>();
		menuItem2.put("title", "中古屋");
		menuItem2.put("gaEvent", "中古屋");
		menuItem2.put("photoSrc", icon.equals("new_year") ? R.drawable.bianpao :R.drawable.selector_home_sale);
		menuItem2.put("tag", "sale");
		menuItem2.put("view", HouseListNewActivity.class);
		Map<String , String> tempBundle2 = new HashMap<>();
		tempBundle2.put("channelId", "2");
		menuItem2.put("bundle", tempBundle2);
		firstPageItems.add(menuItem2);

		HashMap<String, Object> menuItem3 = new HashMap<String, Object>();
		menuItem3.put("title", "新建案");
		menuItem3.put("gaEvent", "新房屋");
		menuItem3.put("photoSrc", icon.equals("new_year") ? R.drawable.yuanbao :R.drawable.selector_home_newhouse);
		menuItem3.put("tag", "housing");
		menuItem3.put("view", com.lanvavio.android.newhouse.view.HouseListActivity.class);
		Map<String , String> tempBundle3 = new HashMap<>();
		tempBundle3.put("channelId", "8");
		menuItem3.put("bundle", tempBundle3);
		firstPageItems.add(menuItem3);

		HashMap<String, Object> menuItem4 = new HashMap<String, Object>();
		menuItem4.put("title", "頂讓");
		menuItem4.put("gaEvent", "顶让");
		menuItem4.put("photoSrc", icon.equals("new_year") ? R.drawable.denglong :R.drawable.selector_home_ding);
		menuItem4.put("tag", "ding");
		menuItem4.put("view", HouseListActivity.class);
		Map<String , String> tempBundle4 = new HashMap<>();
		tempBundle4.put("channelId", "6");
		menuItem4.put("bundle", tempBundle4);
		firstPageItems.add(menuItem4);

		HashMap<String, Object> menuItem5 = new HashMap<String, Object>();
		menuItem5.put("title", "社區找房");
		menuItem5.put("gaEvent", "社区找房");
		menuItem5.put("photoSrc", icon.equals("new_year") ? R.drawable.xin :R.drawable.selector_home_com);
		menuItem5.put("tag", "community");
		menuItem5.put("view", CommunityHouseActivity.class);
		menuItem5.put("bundle", new HashMap<String, String>());
		firstPageItems.add(menuItem5);

		HashMap<String, Object> menuItem6 = new HashMap<String, Object>();
		menuItem6.put("title", "地圖找房");
		menuItem6.put("gaEvent", "地图找房");
		menuItem6.put("photoSrc", icon.equals("new_year") ? R.drawable.nian :R.drawable.selector_home_map);
		menuItem6.put("tag", "near");
		menuItem6.put("view", HouseMapActivity.class);
		Map<String , String> tempBundle5 = new HashMap<>();
		tempBundle5.put("isHomeNearby", "1");
		menuItem6.put("bundle", tempBundle5);
		firstPageItems.add(menuItem6);

		HashMap<String, Object> menuItem7 = new HashMap<String, Object>();
		menuItem7.put("title", "我要出租");
		menuItem7.put("gaEvent", "我要出租");
		menuItem7.put("tag", "post_rent");
		menuItem7.put("photoSrc", icon.equals("new_year") ? R.drawable.da :R.drawable.selector_home_postrent);
		menuItem7.put("view", HousePostKindActivity.class);
		menuItem7.put("bundle", new HashMap<String, String>());
		firstPageItems.add(menuItem7);

		HashMap<String, Object> menuItem8 = new HashMap<String, Object>();
		menuItem8.put("title", "我要出售");
		menuItem8.put("gaEvent", "我要出售");
		menuItem8.put("tag", "post_sale");
		menuItem8.put("photoSrc", icon.equals("new_year") ? R.drawable.jili :R.drawable.selector_home_postsale);
		menuItem8.put("view", HousePostKindActivity.class);
		menuItem8.put("bundle", new HashMap<String, String>());
		firstPageItems.add(menuItem8);

	}

	/**
	 * show() runs first so the dialog's title, message and button views exist before their texts
	 * and sizes are set. Sizes use margin_size14dp as raw pixels, because getDimension already
	 * converts to px.
	 */
	private void showInstallDialog(Context context) {

		final CustomDialog dialog = new CustomDialog(this, R.style.wyq_dialog_style, R.layout.custom_dialog);
		dialog.setCancelable(true);
		dialog.show();
		dialog.getTitleTv().setTextSize(TypedValue.COMPLEX_UNIT_PX, this.context.getResources().getDimension(R.dimen.margin_size14dp));
		dialog.getMessageTv().setTextSize(TypedValue.COMPLEX_UNIT_PX, this.context.getResources().getDimension(R.dimen.margin_size14dp));
		dialog.getCancelBtn().setTextSize(TypedValue.COMPLEX_UNIT_PX, this.context.getResources().getDimension(R.dimen.margin_size14dp));
		dialog.getConfirmBtn().setTextSize(TypedValue.COMPLEX_UNIT_PX, this.context.getResources().getDimension(R.dimen.margin_size14dp));
		dialog.getTitleTv().setText("溫馨提示");
		dialog.getMessageTv().setText("檢測到您的设备沒有安裝裝潢圖庫APP，是否下載安裝?");
		dialog.getCancelBtn().setText("免流量安裝");
		dialog.getConfirmBtn().setText("立即去下載");
		dialog.getCancelBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.getConfirmBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Joins event and label with "->". Example: ("click", "Home", "rent") tracks "Home->rent"
	 * under action "click".
	 */
	final void logEvent(String action, String event, String label) {
		EventTracker.trackEvent(context, action, event + "->" + label);
	}

	/**
	 * Delivered on the main thread by EventBus, so the city label can be updated directly. Events
	 * arrive only between registration in setupContent and onDestroy.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(RegionChangeEvent event) {
		cityText.setText(event.getName());
	}

	/**
	 * The HomeHelper that owns the home banner and tiles (DesignHomeActivity builds it), for
	 * adapter/BannerAdapter, which stops and restarts its pager scheduler.
	 */
	public static HomeHelper getHomeHelper() {
		return DesignHomeActivity.getHomeHelper();
	}

	/**
	 * Static form of saveNearMode for callers without a HomeActivity (adapter/HomeItemListener,
	 * adapter/BannerAdapter): same prefs file "house591", same key, same rule for null/empty.
	 */
	public static void setNearMode(String mode) {
		if (mode == null || mode.equals(""))
			return;
		PrefStore store = new PrefStore(BaseApplication.getInstance(), "house591");
		store.putString("current_is_near_mode", mode);
		store.commit();
	}

	/**
	 * Instance form of setNearMode. It does nothing before setupContent has created prefs, or when
	 * mode is null or empty.
	 */
	final void saveNearMode(String mode) {
		if (prefs == null)
			return;
		if (mode == null)
			return;
		if (mode.equals(""))
			return;
		prefs.putString("current_is_near_mode", mode);
		prefs.commit();

	}

	/**
	 * runOnUiThread runs the runnable at once when already on the UI thread, and otherwise posts
	 * it there.
	 */
	@Override
	public void onAdLoaded() {
		runOnUiThread(new AdLoadedRunnable(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The region may have changed while another screen was in front, so the label is refreshed
		// here as well as through RegionChangeEvent.
		Map<String, String> region = SubscribeStore.getRegion(context);
		cityText.setText(region.get("name"));
		listAdapter.notifyDataSetChanged();
		requestIndexStats();
		requestHomeList();
		// Auto-scroll of the vertical text runs only while its container is visible. It is started
		// here and stopped in onPause.
		if (verticalTextView != null && nhAdLayout != null) {
			if (nhAdLayout.getVisibility() == View.VISIBLE) {
				verticalTextView.startAutoScroll();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (verticalTextView != null && nhAdLayout != null) {
			if (nhAdLayout.getVisibility() == View.VISIBLE) {
				verticalTextView.stopAutoScroll();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Cleanup runs before super.onDestroy: the ad view is released, the executor stops
		// accepting tasks, and the EventBus registration from setupContent is removed.
		advertisementView.release();
		if (executor != null) {
			executor.shutdown();
		}
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// The current region is read once per click and used by every tile case that saves a
		// filter.
		Map<String,String> rMap = SubscribeStore.getRegion(context);
		Intent intent;
		Bundle bundle;
		switch (v.getId()) {
		case R.id.tv_chooseCity:
			MobclickAgent.onEvent(context,"Home_Click", "choose_city");
			EventTracker.trackClick(context, "首页（点击事件）", "首页-顶部", "顶部-城市选择");
			startActivity(new Intent(context, ChooseCityActivity.class));
			break;
		case R.id.et_edittext:
			MobclickAgent.onEvent(context,"Home_Click", "search");
			EventTracker.trackClick(context, "首页（点击事件）", "首页-顶部", "顶部-搜寻框");
			startActivity(new Intent(context, HomeKeywordSearchActivity.class));
			break;
		/* -------------主要内容区   start--------------*/
		/*---------------租屋   start-------------*/
		case R.id.tv_rent:
			EventTracker.trackClick(context, "首页（点击事件）", "首页-专区入口", "专区-租屋-更多");
			intent = new Intent(context, HouseListNewActivity.class);
			bundle = new Bundle();
			bundle.putString("type", "rent");
			bundle.putString("channelId", "1");
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		// Each rent and sale kind tile follows the same steps: set channel and kind in
		// statsTracker, save the region with an unlimited section, mirror that in
		// filterSectionPrefs, add a history entry, then open the list with is_from_search. The
		// history name field is id#name#0#不限#1, e.g. region "1" named "A" gives "1#A#0#不限#1". Rent
		// tiles pass true as the last addNewSearch argument, and sale tiles pass false.
		case R.id.iv_rent_house:
			EventTracker.trackClick(context, "首页（点击事件）", "首页-专区入口", "专区-租屋-整层住家");
			intent = new Intent(context, HouseListNewActivity.class);
			bundle = new Bundle();
			bundle.putString("type", "rent");
			bundle.putString("channelId", "1");
			bundle.putBoolean("is_from_search", true);
			intent.putExtras(bundle);
			statsTracker.setChannelId("1");
			statsTracker.setFilter("kind", "1", "整層住家");
			saveRegionSection(rMap.get("id"), rMap.get("name"), "0", "不限");
			filterSectionPrefs.putValue("regionId", rMap.get("id"));
			filterSectionPrefs.putValue("regionName", rMap.get("name"));
			filterSectionPrefs.putValue("sectionId", "0");
			filterSectionPrefs.putValue("sectionName", "不限");
			filterStore.addNewSearch(new String[]{"issubway", "name", "region", "kind"},
					new String[]{"0", rMap.get("id") + "#" + rMap.get("name") + "#0#不限#1", rMap.get("name"), "整層住家"}, true);
			startActivity(intent);
			break;
		case R.id.iv_rent_room:
			EventTracker.trackClick(context, "首页（点击事件）", "首页-专区入口", "专区-租屋-独立套房");
			intent = new Intent(context, HouseListNewActivity.class);
			bundle = new Bundle();
			bundle.putString("type", "rent");
			bundle.putString("channelId", "1");
			bundle.putBoolean("is_from_search", true);
			intent.putExtras(bundle);
			statsTracker.setChannelId("1");
			statsTracker.setFilter("kind", "2", "獨立套房");
			saveRegionSection(rMap.get("id"), rMap.get("name"), "0", "不限");
			filterSectionPrefs.putValue("regionId", rMap.get("id"));
			filterSectionPrefs.putValue("regionName", rMap.get("name"));
			filterSectionPrefs.putValue("sectionId", "0");
			filterSectionPrefs.putValue("sectionName", "不限");
			filterStore.addNewSearch(new String[]{"issubway", "name", "region", "kind"},
					new String[]{"0", rMap.get("id") + "#" + rMap.get("name") + "#0#不限#1", rMap.get("name"), "獨立套房"}, true);
			startActivity(intent);
			break;
		case R.id.iv_rent_sublet:
			EventTracker.trackClick(context, "首页（点击事件）", "首页-专区入口", "专区-租屋-分租套房");
			intent = new Intent(context, HouseListNewActivity.class);
			bundle = new Bundle();
			bundle.putString("type", "rent");
			bundle.putString("channelId", "1");
			bundle.putBoolean("is_from_search", true);
			intent.putExtras(bundle);
			statsTracker.setChannelId("1");
			statsTracker.setFilter("kind", "3", "分租套房");
			saveRegionSection(rMap.get("id"), rMap.get("name"), "0", "不限");
			filterSectionPrefs.putValue("regionId", rMap.get("id"));
			filterSectionPrefs.putValue("regionName", rMap.get("name"));
			filterSectionPrefs.putValue("sectionId", "0");
			filterSectionPrefs.putValue("sectionName", "不限");
			filterStore.addNewSearch(new String[]{"issubway", "name", "region", "kind"},
					new String[]{"0", rMap.get("id") + "#" + rMap.get("name") + "#0#不限#1", rMap.get("name"), "分租套房"}, true);
			startActivity(intent);
			break;
		/*---------------租屋   end-------------*/
		/*---------------中古屋   start-------------*/
		case R.id.tv_sale:
			EventTracker.trackClick(context, "首页（点击事件）", "首页-专区入口", "专区-中古屋-更多");
			intent = new Intent(context, HouseListNewActivity.class);
			bundle = new Bundle();
			bundle.putString("type", "sale");
			bundle.putString("channelId", "2");
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.iv_sale_house:
			EventTracker.trackClick(context, "首页（点击事件）", "首页-专区入口", "专区-中古屋-住宅");
			intent = new Intent(context, HouseListNewActivity.class);
			bundle = new Bundle();
			bundle.putString("type", "sale");
			bundle.putString("channelId", "2");
			bundle.putBoolean("is_from_search", true);
			intent.putExtras(bundle);
			statsTracker.setChannelId("2");
			statsTracker.setFilter("kind", "9", "住宅");
			saveRegionSection(rMap.get("id"), rMap.get("name"), "0", "不限");
			filterSectionPrefs.putValue("regionId", rMap.get("id"));
			filterSectionPrefs.putValue("regionName", rMap.get("name"));
			filterSectionPrefs.putValue("sectionId", "0");
			filterSectionPrefs.putValue("sectionName", "不限");
			filterStore.addNewSearch(new String[]{"issubway", "name", "region", "kind"},
					new String[]{"0", rMap.get("id") + "#" + rMap.get("name") + "#0#不限#1", rMap.get("name"), "住宅"}, false);
			startActivity(intent);
			break;
		case R.id.iv_sale_room:
			EventTracker.trackClick(context, "首页（点击事件）", "首页-专区入口", "专区-中古屋-套房");
			intent = new Intent(context, HouseListNewActivity.class);
			bundle = new Bundle();
			bundle.putString("type", "sale");
			bundle.putString("channelId", "2");
			bundle.putBoolean("is_from_search", true);
			intent.putExtras(bundle);
			statsTracker.setChannelId("2");
			statsTracker.setFilter("kind", "10", "套房");
			saveRegionSection(rMap.get("id"), rMap.get("name"), "0", "不限");
			filterSectionPrefs.putValue("regionId", rMap.get("id"));
			filterSectionPrefs.putValue("regionName", rMap.get("name"));
			filterSectionPrefs.putValue("sectionId", "0");
			filterSectionPrefs.putValue("sectionName", "不限");
			filterStore.addNewSearch(new String[]{"issubway", "name", "region", "kind"},
					new String[]{"0", rMap.get("id") + "#" + rMap.get("name") + "#0#不限#1", rMap.get("name"), "套房"}, false);
			startActivity(intent);
			break;
		case R.id.iv_sale_shop:
			EventTracker.trackClick(context, "首页（点击事件）", "首页-专区入口", "专区-中古屋-店面");
			intent = new Intent(context, HouseListNewActivity.class);
			bundle = new Bundle();
			bundle.putString("type", "sale");
			bundle.putString("channelId", "2");
			bundle.putBoolean("is_from_search", true);
			intent.putExtras(bundle);
			statsTracker.setChannelId("2");
			statsTracker.setFilter("kind", "5", "店面");
			saveRegionSection(rMap.get("id"), rMap.get("name"), "0", "不限");
			filterSectionPrefs.putValue("regionId", rMap.get("id"));
			filterSectionPrefs.putValue("regionName", rMap.get("name"));
			filterSectionPrefs.putValue("sectionId", "0");
			filterSectionPrefs.putValue("sectionName", "不限");
			filterStore.addNewSearch(new String[]{"issubway", "name", "region", "kind"},
					new String[]{"0", rMap.get("id") + "#" + rMap.get("name") + "#0#不限#1", rMap.get("name"), "店面"}, false);
			startActivity(intent);
			break;
		/*---------------中古屋   end-------------*/
		/*---------------banner广告位   start-------------*/
		case R.id.iv_home_ad:
			EventTracker.trackClick(context, "首页（点击事件）", "首页-广告", "广告-专题广告位");
			// Only the first banner entry is used. "browser" needs a non-empty jump_url, and
			// "new_house_detail" needs a non-empty house id.
			if (bannerItems != null && bannerItems.size() > 0) {
				String actionType = bannerItems.get(0).get("action");
				intent = new Intent();
				if (actionType.equals("browser")) {
					String title;
					String jumpUrl;
					if (bannerItems.get(0).containsKey("title")) {
						title = bannerItems.get(0).get("title");
					} else {
						title = "";
					}
					if (bannerItems.get(0).containsKey("jump_url")) {
						jumpUrl = bannerItems.get(0).get("jump_url");
					} else {
						jumpUrl = "";
					}
					if (StringUtil.isNotEmpty(jumpUrl)) {
						bundle = new Bundle();
						bundle.putString("title", title);
						bundle.putString("jump_url", jumpUrl);
						intent.setClass(context, HtmlActivity.class);
						intent.putExtras(bundle);
					}
				} else if (actionType.equals("new_house_detail")) {
					String houseId;
					if (bannerItems.get(0).containsKey("house_id")) {
						houseId = bannerItems.get(0).get("house_id");
					} else {
						houseId = "";
					}
					// Ids get an "H" prefix unless they already start with one in either case.
					// Example: "123" becomes "H123", while "h45" stays as it is.
					if (!TextUtils.isEmpty(houseId)
							&& !houseId.substring(0, 1).equalsIgnoreCase("H")) {
						houseId = "H" + houseId;
					}
					if (StringUtil.isNotEmpty(houseId)) {
						intent.setClass(context, DetailActivity.class);
						bundle = new Bundle();
						bundle.putString("house_id", houseId);
						bundle.putString("backUrl", "backUrl");
						intent.putExtras(bundle);
					}
				}
				// 只有设置了目标页面才跳转
				if (intent.getComponent() != null) {
					context.startActivity(intent);
				}
			}
			break;
		/*---------------banner广告位   end-------------*/
		/*---------------新建案   start-------------*/
		case R.id.iv_nh_subway:
			EventTracker.trackClick(context, "首页（点击事件）", "首页-专区入口", "专区-新建案-捷运宅");
			intent = new Intent(context, com.lanvavio.android.newhouse.view.HouseListActivity.class);
			bundle = new Bundle();
			bundle.putBoolean("is_select_subway_residence",true);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.iv_nh_school:
			EventTracker.trackClick(context, "首页（点击事件）", "首页-专区入口", "专区-新建案-明星学区");
			intent = new Intent(context, com.lanvavio.android.newhouse.view.HouseListActivity.class);
			bundle = new Bundle();
			bundle.putBoolean("is_select_star_school",true);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		/*---------------新建案   end-------------*/
		/* -------------主要内容区   end--------------*/
		default:
			break;
		}
	}

	/**
	 * Pushes the section and region choices into statsTracker. Each pair is applied only when both
	 * its id and name are non-empty. Example: sectionId "0" with "不限" still sets the section_id
	 * filter.
	 */
	private void saveRegionSection(String regionId, String regionName,
			String sectionId, String sectionName) {
		if (StringUtil.isNotEmpty(sectionId) && StringUtil.isNotEmpty(sectionName)) {
			statsTracker.setFilter("section_id", sectionId, sectionName);
		}
		if (StringUtil.isNotEmpty(regionId) && StringUtil.isNotEmpty(regionName)) {
			statsTracker.setFilter("region_id", regionId, regionName);
			Map<String ,String > region = new HashMap<String,String>();
			if ("不限".equals(regionName)) {
				regionName = "全台灣";
			}
			region.put("id",regionId);
			region.put("name",regionName);
		}
	}

	/**
	 * Only the alpha of the bar background changes; the RGB values stay fixed. y ≤ 0 gives
	 * transparent and y above scrollThreshold gives opaque. In between, alpha = 255·y/threshold,
	 * e.g. threshold 300 and y 150 give 127. When the threshold is still 0, the middle branch
	 * cannot match, so any y > 0 is opaque and no division by zero occurs.
	 */
	@Override
	public void onScrollChanged(ScrollViewExtend scrollView, int x, int y, int oldX,
						   int oldY) {

		if (y <= 0) {
			searchBarLayout.setBackgroundColor(Color.argb(0, 255, 128, 0));
		} else if (y > 0 && y <= scrollThreshold) {
			float scale = (float) y / scrollThreshold;
			float alpha = (255 * scale);
			// 只是layout背景透明
			searchBarLayout.setBackgroundColor(Color.argb((int) alpha, 255, 128, 0));
		} else {
			searchBarLayout.setBackgroundColor(Color.argb(255, 255, 128, 0));
		}
	}

	@Override
	public void onScrolledToTop() {

	}

	@Override
	public void onScrollFinish() {

	}

	@Override
	public void onScrolledToBottom() {

	}

	/**
	 * Pages over a fixed list of views inflated up front. Each view is its own page key, so
	 * isViewFromObject can compare by identity.
	 */
	private class HomePagerAdapter extends PagerAdapter{
		private List<View> views;

		private HomePagerAdapter(List<View> views){
			this.views = views;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view is detached from the container but kept in the list, so instantiateItem can
			// add the same instance again later.
			container.removeView(views.get(position));
		}



		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(views.get(position));
			return views.get(position);
		}
	}
}
