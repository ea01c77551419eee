/*
 * Shows a paged, filterable list of rental listings and keeps the filter tabs, sort choice, search
 * history header and subscription entry in step with the filter state that HouseHelper stores
 * under mCurrentChannelId. Filter callbacks and the sort dialog change that state, reset pageIndex
 * and start a PageTask. The task builds a request URL from isNear, isRecommend, isFromSearch,
 * isArea and isPerfer, and hands the response string to parseData. parseData turns each item into
 * a House row, drops repeated house codes, records which page each row came from in pageCode, and
 * then replaces or extends the adapter. Scrolling near the end loads the next page while
 * isLoadOver and isMore allow it, and each scroll also counts exposures and batches viewed listing
 * ids for a browse report. Flags such as isFilterCheck, lastFilterParams, isGetHis and toMap are
 * shared across these paths, so the order in which they are set before a load matters.
 */
package com.lanvavio.android.rent.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvavio.android.baselib.util.InfoUtils;
import com.lanvavio.android.baselib.util.JsonUtils;
import com.lanvavio.android.baselib.util.SharedPreferencesUtils;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.config.Urls;
import com.lanvavio.android.house591.database.HistoryDBHelper;
import com.lanvavio.android.house591.database.HouseDetailSQLHelper;
import com.lanvavio.android.house591.entity.AdBean;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.event.CityEvent;
import com.lanvavio.android.house591.event.FinishEvent;
import com.lanvavio.android.house591.interfaces.CommonResultCallBack;
import com.lanvavio.android.house591.tool.HouseHelper;
import com.lanvavio.android.house591.ui.HtmlActivity;
import com.lanvavio.android.house591.ui.MainActivity;
import com.lanvavio.android.house591.ui.commercialrealestate.view.ExpandTabViewOtherByBusiness;
import com.lanvavio.android.house591.util.ACache;
import com.lanvavio.android.house591.util.AdUtil;
import com.lanvavio.android.house591.util.CheckDoubleClick;
import com.lanvavio.android.house591.util.FirebaseTokenUtil;
import com.lanvavio.android.house591.util.HighScoreProvider;
import com.lanvavio.android.house591.util.HttpHelper;
import com.lanvavio.android.house591.util.KeywordsCountUtil;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.NewhouseXMLPraser;
import com.lanvavio.android.house591.util.PrefUtils;
import com.lanvavio.android.house591.util.StatusBarSpecial;
import com.lanvavio.android.house591.util.ViewUtil;
import com.lanvavio.android.house591.util.WeakHttpAsyncTask;
import com.lanvavio.android.house591.view.expandtab.FirstEntity;
import com.lanvavio.android.house591.view.expandtab.TopEntity;
import com.lanvavio.android.house591.widget.FilterPopwindow;
import com.lanvavio.android.house591.widget.HeadManage;
import com.lanvavio.android.house591.widget.LocationNearWidget;
import com.lanvavio.android.house591.widget.LocationRemarkWidget;
import com.lanvavio.android.house591.widget.PullToRefreshListView;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.lanvavio.android.house591.widget.list_browser.ListBrowserWidget;
import com.lanvavio.android.newhouse.model.JSONAnalyze;
import com.lanvavio.android.news.entity.NewsBean;
import com.lanvavio.android.news.util.NewsUtil;
import com.lanvavio.android.rent.adapter.RentHouseListAdapter;
import com.lanvavio.android.rent.detail.RentDetailActivity;
import com.lanvavio.android.rent.view.SingleGridViewMoreFilterByRentHouseView;
import com.lanvavio.android.rent.view.SingleListFilterViewByRentHouse;
import com.lanvavio.android.sale.ui.SaleHouseDetailActivity;
import com.lanvavio.android.sale.view.SingleListFilterBySaleHouseView;
import com.lanvavio.android.sale.view.ThreeListFilterViewBySaleHouse;
import com.lanvavio.android.subscribe.ui.MySubscribeDetailActivity;
import com.lanvavio.log.ALog;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.util.MemoryUtil;
import com.android.util.MobileUtil;
import com.android.util.NetWorkType;
import com.android.util.ScreenSize;
import com.android.util.SharedPreferencesUtil;
import com.android.util.TextUtil;
import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routed under "/rentsale/list"; the activity is its own click listener for the sort bar and
 * search box, and implements the animation listener only so that the sort-bar show animation can
 * report to it.
 */
@Route(path = "/rentsale/list")
public class RentHouseListActivity extends BaseActivity implements View.OnClickListener, Animation.AnimationListener {

    /**
     * Bar holding the sort control; the sort dialog makes it visible again with a show animation
     * when it is GONE.
     */
    private LinearLayout llContainer;
    /**
     * Set to true when a sort choice starts the show animation on llContainer; the animation
     * callbacks in this class do not change it.
     */
    protected boolean isContainerAnimating;

    /**
     * Listing-detail cache that the background prefetch in parseData checks and fills, keyed by
     * house code.
     */
    private HouseDetailSQLHelper sqlHelper;

    /**
     * Time taken in onCreate; parseData subtracts it from the current time to report first-list
     * load speed on mTrace.
     */
    private long startTime;

    private HistoryDBHelper historyDBHelper;
    private String tagPriceDingYue = ""; //解析是否是从订阅进来price
    /**
     * Preferences group "HouseFilterSection": holds "regionId", "select_search_subway",
     * "ishomeList" and "stationName", which onCreate and resetGuideColor read or write.
     */
    private SharedPreferencesUtil spUtil1;
    /**
     * Preferences group "latlng"; the nearby branch reads its "latlng" entry as a comma-separated
     * string.
     */
    private SharedPreferencesUtil spLatlng;
    /**
     * 1 when the launching extras carried a region name longer than one character; resetGuideColor
     * uses it once to build the area title from selectRegionName and selectAreaName, then sets it
     * back to 0.
     */
    private int fromSearch = 0;
    private String selectRegionName = "";
    private String selectAreaName = "";
    /**
     * Held at 1 only while search or history state is replayed into the tabs; onPopClick starts a
     * page load only when this is 0, so a pop click fired during that replay does not queue a
     * second load.
     */
    private int isGetHis = 0;
    private NetworkStateListenerReceiver networkReceiver;
    private ExpandTabViewOtherByBusiness mEtvRent;
    /**
     * Tab titles from the rent_house array; their order matches mViewArray, so index 0 is area, 1
     * type, 2 rent and 3 more, the same indexes setExpandTitle takes.
     */
    private ArrayList<String> mTextArray;
    /**
     * Filter views attached to the expand tab bar, in the same order as mTextArray.
     */
    private ArrayList<View> mViewArray;
    private HeadManage headManage;
    private SingleListFilterViewByRentHouse rentListFilterView;
    private ThreeListFilterViewBySaleHouse cityFilterView;
    private ExecutorService executorService;
    private SingleListFilterBySaleHouseView typeSingleListFilterView;
    private SingleGridViewMoreFilterByRentHouseView moreListFilterMoreView;
    private FilterPopwindow filterPopwindow;
    private View empty_header_View, history_header_view;
    /**
     * Stays 0 until the first area or metro choice; until then a non-zero choice does not push its
     * districts or lines into filterPopwindow.
     */
    private int selectCityinit = 0;//判断行政区是否进行过选择
    private String nearby = ""; //附近位置
    private LocationNearWidget locationNearWidget;
    private LocationRemarkWidget locationRemarkWidget;
    private LinearLayout ll_history, ll_sort;
    private RelativeLayout rl_root;
    private TextView tv_history, tv_subscribe;
    private String selectPattern = "", selectArea = "";
    private String selectSource = "", m_recom = "";
    private String selectShape = "", selectFloor = "";
    private String tagParking = "", tagBalcony = "";
    private String tagCook = "", tagPet = "";
    private String name_region = "", name_area = ""; //区域多选，上传后的地区名字和板块名字
    /**
     * Set to 1 by filter and sort changes; the next onScroll then runs slidingStatistics once and
     * sets it back to 0.
     */
    private int conditionSelect = 0;
    private int backTag = 0;
    /**
     * While 0, every scroll event runs slidingStatistics; it becomes 1 when scrolling comes to
     * rest or after a browse report succeeds.
     */
    private int recordbrowseTag = 0;
    /**
     * Exclusive end of the visible range in list positions, set in onScroll as first visible plus
     * visible count; first visible 3 with 5 rows shown gives 8.
     */
    private int mItemLength = 0;
    /**
     * First visible list position; because list position 0 is the header, adapter index i sits at
     * list position i + 1.
     */
    private int mFirstVisibleItem = 0;
    /**
     * Pool shared by every instance for page and history-save tasks: 5 core threads, up to 128,
     * and a SynchronousQueue that buffers nothing, so each submission needs a free or new thread.
     * Once 128 are busy, DiscardPolicy drops the task silently and none of its callbacks run.
     */
    private static ThreadPoolExecutor threadPool = new ThreadPoolExecutor(5, 128, Long.MAX_VALUE, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>(), new ThreadPoolExecutor.DiscardPolicy());
    /**
     * idByPostId keeps viewed ids with a leading comma, such as ",12,34"; idByPostIdNoS is the
     * same list without it, "12,34", and is what listRecordBrowse sends.
     */
    private String idByPostIdNoS = "", idByPostId = "";
    /**
     * True while a browse report is in flight; listRecordBrowse returns at once while it is set,
     * so only one report runs at a time.
     */
    private boolean isRecordBrowsing = false;
    private SharedPreferencesUtils mPrefs = null;
    private HouseHelper mHouseHelper = null;
    /**
     * Key under which HouseHelper keeps filters, keyword and sort order; onCreate ends up setting
     * it to "1".
     */
    private String mCurrentChannelId = null;
    private PullToRefreshListView mListView;
    private RentHouseListAdapter mAdapter;
    /**
     * Last page requested; reset to 1 for a fresh list, raised by one before each load-more, and
     * lowered again by handleResult when that load-more comes back empty.
     */
    private int pageIndex = 1;
    /**
     * Maps an adapter row index, as a string, to the page number that row arrived on; opening a
     * listing passes that page to the detail screen.
     */
    private HashMap<String, Integer> pageCode = new HashMap<String, Integer>();

    /**
     * Total record count reported by the server for the current filters; the footer stays while
     * loaded rows are fewer than this.
     */
    private int mItemTotal = 0;
    public List<House> mListData = new ArrayList<House>();
    private ArrayList<HashMap<String, Object>> pagerAdapterData = new ArrayList<HashMap<String, Object>>();
    private Context mContext = null;
    /**
     * Filled from the "type" route argument; onCreate overwrites it with "rent" whenever the
     * intent carries extras.
     */
    @Autowired(name = "type")
    String houseType = "";// 交易类型 sale / rent
    /**
     * Filled from the "options" route argument; onCreate replaces it with the "options" extra when
     * extras exist.
     */
    @Autowired(name = "options")
    String searchOptions = "";
    /**
     * Cleared as soon as a PageTask is constructed and set again in handleResult; load-more is
     * started only while it is true.
     */
    private boolean isLoadOver = true;// 是否完成异步请求
    /**
     * False after a page with no items or a response whose status is not "1"; load-more stops
     * until a later response sets it back to true.
     */
    private boolean isMore = true; // 是否还有下一頁
    private SmartRefreshLayout pullToRefreshView;
    /**
     * Loading footer; parseData adds it while more records remain and removes it once loaded rows
     * reach mItemTotal.
     */
    private RelativeLayout pullToRefreshFooter = null;
    private TextView pullToRefreshFooterText = null;
    /**
     * Counts prefetch rounds in parseData; on the eleventh round it is reset and the prefetch
     * executor is replaced.
     */
    private int count = 0;
    /**
     * Page tasks that refresh, sort and finish may cancel; always accessed inside a block
     * synchronized on the list itself.
     */
    private List<PageTask> taskList = new ArrayList<PageTask>();
    /**
     * True selects the area filters and URLs, false the metro (subway) ones; isNear takes
     * precedence over both when building a request.
     */
    private boolean isArea = true;//区域
    private boolean isRecommend = false;// 推荐
    /**
     * When true, requests use the filter-based URL builders; when false, the "Normal" builders are
     * used and a first page may be cached.
     */
    private boolean isFromSearch;
    /**
     * Label of the chosen sort; the sort dialog preselects the row whose text equals it.
     */
    private String sortText = "預設排序";        //自定义拍序方式
    private String keyword = "";    // 搜索关键词
    private SharedPreferencesUtil spLike = null;
    /**
     * True while the list shows the fallback "similar results" set that parseData switches to
     * after an empty first page; it is passed to every URL builder.
     */
    private boolean isPerfer = false;
    /**
     * Entry point taken from the "from" extra; "home" enables the cached first page, while
     * "push_detail" and "applink_detail" make back navigation open MainActivity.
     */
    private String from_where = "";
    private boolean isNear = false; //附近位置
    /**
     * Set when the map screen is opened; the next onResume resets filters, reloads page 0 and
     * clears it.
     */
    private boolean toMap = false;
    /**
     * False on first start and after opening the map or keyword search; onResume sends the page
     * show count only when true, so those returns are not counted twice.
     */
    private boolean isResume = false;

    /**
     * Performance trace started in onCreate and stopped by the first parseData call that is given
     * cached-data status.
     */
    private Trace mTrace;

    /**
     * Filter URL from the previous checkFilterParams call, seeded at the end of onCreate.
     */
    private String lastFilterParams = "";

    /**
     * Kind value for the current type choice, looked up by position in filter_type_rent_num;
     * becomes lastKind after a browse report.
     */
    private String currentKind = "0";
    private String lastKind = "";
    /**
     * True only for the first report after arriving from home; sent as "1" with the list-browse
     * report and then cleared.
     */
    private boolean isFirstOpera = false;
    /**
     * When true, requestData skips the list-browse report; filter callbacks set it false and
     * scroll or refresh set it true.
     */
    private boolean isFilterCheck = true;
    /**
     * Metro line id from the last metro choice; a different line makes the next load send a browse
     * report.
     */
    private String lastSublineValue = "";
    /**
     * Preferences group "listselect"; holds the label of the chosen type under "sale_type".
     */
    private SharedPreferencesUtil sharePrefUtil;
    /**
     * Region id used in ad show counts and passed to the social-housing page; updated from the
     * filters on each first-page request.
     */
    private String regionId;
    private ListBrowserWidget listBrowserWidget;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before setContentView, because Android rejects window
        // features once content has been added.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarSpecial.applyStatusBarStyle(this);
        setContentView(R.layout.activity_house_list_new_rent_house);
        StatusBarSpecial.applyViewTop(this);
        sharePrefUtil = new SharedPreferencesUtil("listselect", BaseApplication.getInstance().getApplicationContext());
        locationNearWidget = new LocationNearWidget(this);
        // Must run before initExpandTabView and initMarkWidget, which use the mEtvRent tab bar it
        // looks up.
        initView();
        startTime = System.currentTimeMillis();
        // mContext has to be set before initViews, which inflates the footer through mContext.
        mContext = this;
        headManage = new HeadManage(this);
        mPrefs = new SharedPreferencesUtils(this.mContext, "house591");
        mHouseHelper = new HouseHelper(this);
        historyDBHelper = HistoryDBHelper.getInstance(mContext);
        spLike = new SharedPreferencesUtil("isRent", this);
        spUtil1 = new SharedPreferencesUtil("HouseFilterSection", mContext);
        // When the "ishomeList" flag is 1, the stored region id is reset to "-1" before any filter
        // is built.
        if (spUtil1.getInt("ishomeList") == 1) {//清除地区
            spUtil1.setString("regionId", "-1");
        }
        spUtil1.setInt("select_search_subway", 0);

        final Bundle bundle = getIntent().getExtras();
        // Launch options are read only when the intent has extras; without them houseType, keyword
        // and flags keep their field defaults.
        if (bundle != null) {
            tagPriceDingYue = (bundle.containsKey("tagPriceDingYue") ? bundle.getString("tagPriceDingYue") : "");
            selectRegionName = bundle.containsKey("selectRegionName") ? bundle.getString("selectRegionName") : "";
            selectAreaName = bundle.containsKey("selectAreaName") ? bundle.getString("selectAreaName") : "";
            // A region name of two or more characters marks a search arrival; for example "台北"
            // sets fromSearch to 1.
            if (selectRegionName.length() > 1) {
                fromSearch = 1;
            } else {
                fromSearch = 0;
            }
            this.houseType = "rent";
            // Resolves the channel with "1" as the fallback and resets its order to "90", the same
            // code the "預設排序" sort option writes.
            mCurrentChannelId = mHouseHelper.getCurrentChannelId("1");
            mHouseHelper.setOrderBy(mCurrentChannelId, "90");
            isFromSearch = bundle.containsKey("is_from_search") ? bundle.getBoolean("is_from_search") : false;
            // "is_subway" true means metro mode, so isArea is its negation; a missing key leaves
            // area mode.
            isArea = bundle.containsKey("is_subway") ? !bundle.getBoolean("is_subway") : true;//区域搜索
            isRecommend = getIntent().getBooleanExtra("isRecommend", false);
            from_where = bundle.containsKey("from") ? bundle.getString("from") : "";//如果是从home来的
            // Arriving from home primes the browse-report state so the first report carries kind
            // "0" and the first-visit flag.
            if ("home".equals(from_where)) {
                isFirstOpera = true;
                lastKind = "0";
                lastSublineValue = "0";
            }
            keyword = bundle.containsKey("keyword") ? bundle.getString("keyword") : "";
            searchOptions = bundle.containsKey("options") ? bundle.getString("options") : "";
            // A non-empty options string forces search mode; setOption stores it and returns a map
            // whose "area" "0" means metro, "recommend" "1" means recommended, and a non-empty
            // "keyword" replaces the keyword.
            if (!TextUtils.isEmpty(searchOptions)) {
                isFromSearch = true;
                Map<String, String> optionsMap = mHouseHelper.setOption(this.houseType, searchOptions);
                if (optionsMap.get("area") != null && optionsMap.get("area").equals("0")) {
                    isArea = false;//区域搜索
                }
                if (optionsMap.get("recommend") != null && optionsMap.get("recommend").equals("1")) {
                    isRecommend = true;// 推荐
                }
                if (optionsMap.get("keyword") != null && !optionsMap.get("keyword").equals("")) {
                    keyword = optionsMap.get("keyword");
                }
            }
        }
        // EventBus rejects a second registration of the same subscriber, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // initViews needs headManage and mContext, both set above.
        initViews();
        addNetworkListener();
        // Single worker with an unbounded queue for the detail prefetch; DiscardPolicy only
        // matters after shutdown, because an unbounded queue never rejects while running.
        executorService = new ThreadPoolExecutor(
                1,
                1,
                0L,
                TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new ThreadPoolExecutor.DiscardPolicy());
        sqlHelper = HouseDetailSQLHelper.getInstance(mContext);

        // A keyword is shown as text in the search box; otherwise the hint text is shown and the
        // stored filter keyword is cleared.
        if (keyword != null && !keyword.equals("")) {
            headManage.setEdittext(keyword, false);
        } else {
            headManage.setEdittext("請輸入社區、街道、商圈、編號", true);
            mHouseHelper.setFilterKeyword(mCurrentChannelId, "");//清除关键词
        }
        isPerfer = false;//重置相似結果參數

        ACache cache = ACache.get(this.mContext);
        mTrace = FirebasePerformance.getInstance().newTrace("HouseListNewActivity_rent");

        // The channel is fixed to "1" here whatever getCurrentChannelId returned earlier.
        final String CITY_ID = "1";

        mCurrentChannelId = CITY_ID;
        // Created only after initViews, because it needs mListView.
        listBrowserWidget = new ListBrowserWidget(mListView, mLiftcycle);
        String output = cache.getAsString("rentList");
        if (mTrace != null) {
            mTrace.start();
        }
        // With a cached "rentList" response and a home arrival, the cached page is parsed at once
        // as page 0 with cached-data status and the search parameters are posted; no network load
        // is started here.
        if (!TextUtils.isEmpty(output) && !TextUtils.isEmpty(from_where) && from_where.equals("home")) {

            parseData(output, 0, false, false, true);
            searchParams();
        } else {
            // Plain entry: load page 0 with caching enabled. Search arrivals skip this because
            // they load further down, after the filters have been replayed into the tabs.
            if (!isFromSearch) {
                PageTask task = new PageTask(RentHouseListActivity.this, 0, true, false, true);
                task.executeOnExecutor(threadPool, "");
                if (taskList != null) {
                    synchronized (taskList) {
                        taskList.add(task);
                    }
                }
            }
        }
        // Header views are inflated once; parseData and the history handler swap them in and out
        // of the list banner.
        this.empty_header_View = LayoutInflater.from(RentHouseListActivity.this.mContext).inflate(
                R.layout.layout_empty_list_header, null);
        this.history_header_view = LayoutInflater.from(RentHouseListActivity.this.mContext).inflate(
                R.layout.layout_history_list_header, null);
        tv_history = (TextView) history_header_view.findViewById(R.id.tv_history);
        ll_history = (LinearLayout) history_header_view.findViewById(R.id.ll_history);
        tv_subscribe = (TextView) history_header_view.findViewById(R.id.tv_subscribe);
        // Code 300 reads saved searches and shows the summary header; tapping the header sends 200
        // to reapply it, and tapping subscribe sends 400.
        loadHistory(300);
        ll_history.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadHistory(200);
            }
        });
        tv_subscribe.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadHistory(400);
            }
        });
        // Has to exist before initExpandTabView, whose select listeners write into it.
        filterPopwindow = new FilterPopwindow(RentHouseListActivity.this.mContext, houseType);
        initExpandTabView();
        filterPopwindow.setOnPopClickListener(new FilterPopwindow.OnPopClickListener() {

            // Applies the popup filters: scrolls to the top after a 20 ms delay, shows the refresh
            // animation, saves the search, resets paging and the fallback flag, and loads page 0
            // unless a replay is running or the map is open.
            @Override
            public void onPopClick(final boolean isRecommend) {
                mListView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mListView.requestFocusFromTouch();
                        mListView.setSelection(0);
                    }
                }, 20);

                pullToRefreshView.autoRefreshAnimationOnly();

                // Saves the search in the background on the shared pool; it reads isArea when it
                // runs, not when it is queued.
                new AddSearchTask().executeOnExecutor(threadPool, mCurrentChannelId);

                isFromSearch = true;
                RentHouseListActivity.this.isRecommend = isRecommend;
                pageIndex = 1;
                isPerfer = false;
                if (isGetHis == 0) {
                    // While the map is open, onResume does the reload on return, so none is
                    // started here.
                    if (!toMap) {
                        new PageTask(RentHouseListActivity.this, 0, true, false, false).executeOnExecutor(threadPool,
                                "");
                    }
                }
                conditionSelect = 1;
                hideKeyboard();
            }

            @Override
            public void onAreaselect(String page) {
                if (page != null) {
                    if (page.equals("2")) {
                        isNear = true;
                    } else if (page.equals("1")) {
                        isNear = false;
                        isArea = false;
                    } else if (page.equals("0")) {
                        isNear = false;
                        isArea = true;
                    }
                }
            }

            @Override
            public void onPopDismiss() {

            }
        });
        // Preselects the last city in the area tab before any replay of search filters.
        initCityData();//区域历史展示
        // A search arrival replays the stored filters into the tabs with isGetHis held at 1, then
        // loads page 0.
        if (isFromSearch) {//判断是否是搜索刷新数据
            isGetHis = 1;//起到防止刷新的功能
            resetGuideColor();
            PageTask task = new PageTask(RentHouseListActivity.this, 0, true, false, false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                //noinspection unchecked
                task.executeOnExecutor(threadPool, "");
            } else {
                task.execute("");
            }
            isGetHis = 0;
        } else {
            // Otherwise the region named in the extras is preselected with the district left
            // unrestricted.
            cityFilterView.setHistoryNameSelected(0, selectRegionName, "不限");
        }
        // A history entry being applied reports whether it is an area search, and that sets the
        // mode here.
        historyDBHelper.setOnHistoryClickListener(new HistoryDBHelper.OnHistoryClickListener() {

            @Override
            public void onAreaselect(boolean isArea) {
                RentHouseListActivity.this.isArea = isArea;
            }
        });

        // A plain entry resets the region filter to the last city with an unrestricted section and
        // writes a default history row; a city with id "5" and name "N" gives the name value
        // "5#N#0#不限#0".
        if (!isFromSearch) {
            String lnmeID = PrefUtils.getLastCity(RentHouseListActivity.this).get("name");
            String idID = PrefUtils.getLastCity(RentHouseListActivity.this).get("id");
            mHouseHelper.setFilter("region_id", idID, lnmeID);
            mHouseHelper.setFilter("section_id", "0", "不限");
            historyDBHelper.addNewSearch(
                    new String[]{"region", "name", "kind", "price", "room", "area",
                            "shape", "role", "houseage", "cartplace", "balcony",
                            "pet", "cook", "floor", "issubway"},
                    new String[]{lnmeID, idID + "#" + lnmeID + "#0#不限#0", "不限", "不限", "不限", "不限",
                            "不限", "不限", "不限", "不限", "不限",
                            "不限", "不限", "不限", "0"}, true);
        }

        regionId = PrefUtils.getLastCity(mContext).get("id");

        // Needs rl_root from initViews and mEtvRent from initView.
        initMarkWidget();
        // Baseline for checkFilterParams, so a first load with unchanged filters counts as
        // unchanged.
        lastFilterParams = mHouseHelper._buildFilterUrl(mCurrentChannelId);
    }

    /**
     * Listens for connectivity broadcasts so a load left pending offline can be retried once the
     * network returns; onDestroy unregisters it.
     */
    private void addNetworkListener() {
        networkReceiver = new NetworkStateListenerReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(networkReceiver, filter);
    }

    /**
     * Builds the URL for the current mode (nearby first, then area, else metro), stores it as
     * lastFilterParams and returns true only if it equals the previous one; it updates the stored
     * URL on every call, so a second call with the same filters also returns true.
     */
    private boolean checkFilterParams() {

        String url;

        if (isNear) {
            url = mHouseHelper.buildNearUrl(mCurrentChannelId);
        } else if (isArea) {
            url = mHouseHelper._buildFilterUrl(mCurrentChannelId);
        } else {
            url = mHouseHelper.buildSubwayUrl(mCurrentChannelId);
        }

        if (lastFilterParams.equals(url)) {
            ALog.v("snamon", "条件相同");
            lastFilterParams = url;
            return true;
        } else {
            ALog.v("snamon", "条件不相同");
            lastFilterParams = url;
            return false;
        }
    }

    /**
     * 清除vipcount
     */
    private void clearVipCount() {
        // Clears is_Visible on the rows currently on screen so they are counted again the next
        // time they appear; rows start one before mFirstVisibleItem because list position i holds
        // adapter index i - 1, and nothing is cleared once the first visible position reaches 60.
        if (mAdapter != null && mAdapter.getList() != null && mAdapter.getList().size() > 0) {
            if (mFirstVisibleItem > 0 && mFirstVisibleItem < 60) {
                for (int i = mFirstVisibleItem - 1; i < mItemLength; i++) {
                    if (mAdapter.getList().size() > i) {
                        mAdapter.getList().get(i).setIs_Visible(false);
                    }
                }
            } else if (mFirstVisibleItem == 0) {
                for (int i = mFirstVisibleItem; i < mItemLength; i++) {
                    if (mAdapter.getList().size() > i) {
                        mAdapter.getList().get(i).setIs_Visible(false);
                    }
                }
            }
        }
    }

    /**
     * Preselects the stored last city in the area tab with no district text.
     */
    private void initCityData() {
        String cityName = PrefUtils.getLastCity(this).get("name");
        cityFilterView.setHistoryNameSelected(0, cityName, "");
    }

    /**
     * Builds the four filter tabs (area, type, rent, more), wires each select callback to
     * filterPopwindow and the tab titles, and hands titles and views to mEtvRent.
     */
    private void initExpandTabView() {
        final String[] houseListSort = getResources().getStringArray(R.array.sort_rent_by_business);
        String[] priceStr = getResources().getStringArray(R.array.totalprice_key);
        String[] houseType = getResources().getStringArray(R.array.type_rent_by_house);
        String[] houseTypeValue = getResources().getStringArray(R.array.type_rent_by_house_key);

        final String[] houseRentMoney = getResources().getStringArray(R.array.topletting_rent_money);
        String[] houseRentMoneyValue = getResources().getStringArray(R.array.totalprice_key);
        final List<Map<String, String>> houseRentMoneys = new ArrayList<Map<String, String>>();
        // The rent options pair a label with a value by index, so topletting_rent_money needs at
        // least as many entries as totalprice_key.
        for (int i = 0; i < houseRentMoneyValue.length; i++) {
            Map<String, String> charMap = new HashMap<String, String>();
            charMap.put("name", houseRentMoney[i]);
            charMap.put("value", houseRentMoneyValue[i]);
            houseRentMoneys.add(charMap);
        }
        mViewArray = new ArrayList<View>();
        String[] RentHouse = getResources().getStringArray(R.array.rent_house);
        mTextArray = new ArrayList<String>(Arrays.asList(RentHouse));
        // Area data comes from the bundled XML; when parsing fails the list is null and no area
        // view is built.
        allCitys = mockCitys();
        if (allCitys != null && allCitys.size() > 0) {
            cityFilterView = new ThreeListFilterViewBySaleHouse(RentHouseListActivity.this, "區域",
                    allCitys, 1, 0, 0);
        }
        if (cityFilterView != null) {
            mViewArray.add(cityFilterView);
        }
        cityFilterView.setOnSelectListener(new ThreeListFilterViewBySaleHouse.OnSelectListener() {

            // regionName carries the mode of the choice: "1" area, "2" metro, "3" nearby; idID "0"
            // means the unrestricted city.
            @Override
            public void getValue(String areaName, String regionName, String idID, String areaIDList, int mItemLength,
                                 String mSubwayName) {
                isFilterCheck = false;
                if (!TextUtils.isEmpty(idID) && "1".equals(regionName)) {//行政区或不限选中
                    // Stores the chosen city as the last city before reading its name back below.
                    saveLastCity(idID);
                    name_area = cityFilterView.getTownName(areaIDList);//这里返回多个名字（1,2,3）
                    name_region = cityFilterView.getCityName(idID);//这里如果不限选择也要返回它上级的名字
                    String firstTitle = areaName;
                    String cityName = PrefUtils.getLastCity(mContext).get("name");
                    // The unrestricted city inside a specific city resets the district filter and
                    // shows the plain "區域" title.
                    if (idID.equals("0") && !cityName.equals("全台灣")) {
                        filterPopwindow.setIsQuYuBy0(0, mCurrentChannelId, true, "0");
                        firstTitle = "區域";
                    } else {
                        if (selectCityinit == 1) {
                            // Turns a district id list into names: "3,5" becomes the names of 3
                            // and 5 joined by a comma, with no trailing comma.
                            String[] areaIDIds = areaIDList.split(",");
                            String SubwayNames = "";
                            if (cityFilterView != null && areaIDIds != null && areaIDIds.length > 0) {
                                for (int i = 0; i < areaIDIds.length; i++) {
                                    String mSubwayName1 = cityFilterView.getTownName(areaIDIds[i]);
                                    SubwayNames += mSubwayName1 + (i == areaIDIds.length - 1 ? "" : ",");
                                }
                            }
                            // A district list of exactly "0" is sent as mode 0 (whole city), any
                            // other list as mode 1.
                            if (areaIDList.equals("0") && !areaIDList.contains(",")) {
                                filterPopwindow.setIsArea(0, mCurrentChannelId, areaIDList, idID, cityFilterView.getCityName(idID), areaName,
                                        SubwayNames, mItemLength, true);
                            } else {
                                filterPopwindow.setIsArea(1, mCurrentChannelId, areaIDList, idID, cityFilterView.getCityName(idID), areaName,
                                        SubwayNames, mItemLength, true);
                            }
                        }
                    }
                    // Title rule: 全台灣 with 不限 shows "區域", a metro choice with 不限 shows the city
                    // name, otherwise the chosen name; the last argument is true only for area
                    // mode with city "0", which gives the default title colour.
                    if (cityName.equals("全台灣") && firstTitle.equals("不限") && !regionName.equals("2")) {//表示点选全台湾不限显示区域
                        setExpandTitle(0, "區域", regionName.equals("1") && idID.equals("0"));
                    } else if (regionName.equals("2") && firstTitle.equals("不限")) {//捷运只有城市和不限
                        setExpandTitle(0, cityFilterView.getCityName(idID), regionName.equals("1") && idID.equals("0"));
                    } else {
                        setExpandTitle(0, firstTitle, regionName.equals("1") && idID.equals("0"));
                    }
                    conditionSelect = 1;
                    selectCityinit = 1;
                } else if (!TextUtils.isEmpty(idID) && "2".equals(regionName)) {
                    // Changing to a different line allows a browse report: with the last line "3",
                    // choosing "4" gives false and "3" gives true; before any line is stored it
                    // stays true.
                    isFilterCheck = !"".equals(lastSublineValue) && !lastSublineValue.equals(idID) ? false : true;
                    name_area = cityFilterView.getTownName(areaIDList);//这里返回多个名字（1,2,3）
                    name_region = cityFilterView.getCityName(idID);//这里如果不限选择也要返回它上级的名字
                    if (idID.equals("0")) {
                        filterPopwindow.setIsQuYuBy0(0, mCurrentChannelId, true, "1");
                    } else {
                        if (selectCityinit == 1) {
                            if (!idID.equals("0") && !areaIDList.contains(",")) {
                                filterPopwindow.setJieYunByRent(areaIDList, mCurrentChannelId, areaName, idID,
                                        name_region, true, mSubwayName);
                            } else {
                                filterPopwindow.setJieYunByRent(areaIDList, mCurrentChannelId, areaName, idID,
                                        name_region, true, mSubwayName);
                            }
                        }
                    }
                    String cityName = PrefUtils.getLastCity(mContext).get("name");
                    if (cityName.equals("全台灣") && areaName.equals("不限") && !regionName.equals("2")) {//表示点选全台湾不限显示区域
                        setExpandTitle(0, "區域", regionName.equals("1") && idID.equals("0"));
                    } else if (regionName.equals("2") && areaName.equals("不限")) {//捷运只有城市和不限
                        setExpandTitle(0, cityFilterView.getCityName(idID), regionName.equals("1") && idID.equals("0"));
                    } else {
                        setExpandTitle(0, areaName, regionName.equals("1") && idID.equals("0"));
                    }
                    conditionSelect = 1;
                    selectCityinit = 1;
                    lastSublineValue = idID;
                } else if (!TextUtils.isEmpty(idID) && "3".equals(regionName)) {
                    // Nearby needs a location: the tab closes first and the rest runs in the
                    // callback once a location is known.
                    mEtvRent.closeView();
                    locationNearWidget.handleLocation(new Function1<Boolean, Unit>() {
                        @Override
                        public Unit invoke(Boolean isLocationed) {
                            if (isLocationed) {
                                ALog.v("snamon", "定位成功了~~ 去做下面的逻辑了~~");
                                //附近name值
                                if (areaName.length() > 0) {
                                    // The label without "米" gives the radius; "1000", "1500" and
                                    // "2000" map to nearby levels 1, 2 and 3, and any other value
                                    // sets no level.
                                    nearby = areaName.replace("米", "");
                                }
                                String strlatLon = spLatlng.getString("latlng");
                                String[] strLatlngArray = strlatLon.split(",");
                                if (nearby.equals("1000")) {
                                    filterPopwindow.setNear(1, mCurrentChannelId, true);
                                } else if (nearby.equals("1500")) {
                                    filterPopwindow.setNear(2, mCurrentChannelId, true);
                                } else if (nearby.equals("2000")) {
                                    filterPopwindow.setNear(3, mCurrentChannelId, true);
                                }
                                String cityName = PrefUtils.getLastCity(mContext).get("name");
                                if (cityName.equals("全台灣") && areaName.equals("不限") && !regionName.equals("2")) {//表示点选全台湾不限显示区域
                                    setExpandTitle(0, "區域", regionName.equals("1") && idID.equals("0"));
                                } else if (regionName.equals("2") && areaName.equals("不限")) {//捷运只有城市和不限
                                    setExpandTitle(0, cityFilterView.getCityName(idID), regionName.equals("1") && idID.equals("0"));
                                } else {
                                    setExpandTitle(0, areaName, regionName.equals("1") && idID.equals("0"));
                                }
                                conditionSelect = 1;
                                selectCityinit = 1;
                            } else {
                                // Without a location the area tab is reopened with 全台灣 preselected
                                // and any refresh animation is stopped.
                                ALog.v("snamon", "没定位数据 -  展开县市筛选");
                                mEtvRent.showPopupwindow(0);
                                cityFilterView.setHistoryNameSelectedNoClick(0, "全台灣", "");
                                if (pullToRefreshView != null) {
                                    pullToRefreshView.finishRefresh();
                                }
                            }
                            return null;
                        }
                    });
                }
            }
        });
        ArrayList<Map<String, String>> areas = new ArrayList<Map<String, String>>();
        // The type options pair names and values by index from type_rent_by_house and
        // type_rent_by_house_key.
        typeSingleListFilterView = new SingleListFilterBySaleHouseView(RentHouseListActivity.this, areas, "类型");
        for (int i = 0; i < houseTypeValue.length; i++) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("name", houseType[i]);
            map.put("value", houseTypeValue[i]);
            areas.add(map);
        }
        // The stored type label starts as unrestricted each time the tabs are built.
        sharePrefUtil.setString("sale_type", "不限");
        if (typeSingleListFilterView != null) {
            mViewArray.add(typeSingleListFilterView);
        }
        typeSingleListFilterView.setOnSelectListener(new SingleListFilterBySaleHouseView.OnSelectListener() {

            // Position 0 is unrestricted and restores the default "類型" title; other positions show
            // their label in the active colour.
            @Override
            public void getValue(String areaName, int position, String mSubwayName) {
                isFilterCheck = false;
                if (position == 0) {
                    setExpandTitle(1, "類型", true);
                } else {
                    setExpandTitle(1, areaName, false);
                }
                conditionSelect = 1;
                sharePrefUtil.setString("sale_type", areaName);
                filterPopwindow.setType(areaName, RentHouseListActivity.this, mCurrentChannelId, true);

                String[] typeValues = mContext.getResources().getStringArray(R.array.filter_type_rent_num);
                // currentKind is taken from filter_type_rent_num at the same position; a position
                // past its end keeps the previous kind.
                if (position < typeValues.length) {
                    currentKind = typeValues[position];
                }

                // A browse report is allowed only when the kind changes: with lastKind "2",
                // choosing kind "5" gives false and kind "2" gives true; an empty lastKind always
                // gives true.
                isFilterCheck = "".equals(lastKind) || currentKind.equals(lastKind) ? true : false;
            }
        });

        rentListFilterView = new SingleListFilterViewByRentHouse(RentHouseListActivity.this, houseRentMoneys, "租金", false, true);
        if (rentListFilterView != null) {
            mViewArray.add(rentListFilterView);
            rentListFilterView.setSelfDialogShow(getResources().getColor(com.lanvavio.im.R.color.colorPrimary),
                    com.lanvavio.lib_widget.R.drawable.bg_conner_ff8000_other, " ");
        }
        moreListFilterMoreView = new SingleGridViewMoreFilterByRentHouseView(RentHouseListActivity.this);
        if (moreListFilterMoreView != null) {
            mViewArray.add(moreListFilterMoreView);
        }
        moreListFilterMoreView.setOnSelectListener(new SingleGridViewMoreFilterByRentHouseView.OnSelectListener() {

            // Position 100 only closes the tab. Otherwise mSubwayName is a comma list of at least
            // 11 fields, where field 0 is skipped and fields 1 to 10 become pattern, area, source,
            // recommend, shape, floor, parking, balcony, pet and cook.
            @Override
            public void getValue(String areaName, int mSubwayPosition, String mSubwayName) {
                isFilterCheck = false;
                if (mSubwayPosition == 100) {
                    mEtvRent.closeView();
                } else {
                    String[] strList = mSubwayName.split(",");
                    if (strList.length > 10) {
                        selectPattern = strList[1];
                        selectArea = strList[2];
                        selectSource = strList[3];
                        m_recom = strList[4];
                        selectShape = strList[5];
                        selectFloor = strList[6];
                        tagParking = strList[7];
                        tagBalcony = strList[8];
                        tagPet = strList[9];
                        tagCook = strList[10];
                    }
                    // When all ten values are "0" the default colour is used only for position 0;
                    // when any is set the default colour is used for every position other than 0.
                    if (selectPattern.equals("0") && selectArea.equals("0") && selectSource.equals("0")
                            && m_recom.equals("0") && selectShape.equals("0") && selectFloor.equals("0")
                            && tagParking.equals("0") && tagBalcony.equals("0") && tagPet.equals("0") && tagCook.equals("0")) {
                        setExpandTitle(3, "更多", mSubwayPosition == 0 ? true : false);
                    } else {
                        setExpandTitle(3, "更多", mSubwayPosition != 0 ? true : false);
                    }
                }
                // Any value that is not an integer, such as the initial empty strings, makes
                // parseInt throw; the exception is ignored, so setRentMore is skipped and
                // conditionSelect stays unchanged.
                try {
                    int mselectPattern = Integer.parseInt(selectPattern);
                    int mselectArea = Integer.parseInt(selectArea);
                    int mselectSource = Integer.parseInt(selectSource);
                    int mm_recom = Integer.parseInt(m_recom);
                    int mselectShape = Integer.parseInt(selectShape);
                    int mselectFloor = Integer.parseInt(selectFloor);
                    int mtagParking = Integer.parseInt(tagParking);
                    int mtagBalcony = Integer.parseInt(tagBalcony);
                    int mtagPet = Integer.parseInt(tagPet);
                    int mtagCook = Integer.parseInt(tagCook);
                    filterPopwindow.setRentMore(mselectPattern, mselectArea, mselectSource, mm_recom, mselectShape, mselectFloor, mtagParking, mtagBalcony,
                            mtagPet, mtagCook);
                    conditionSelect = 1;
                } catch (Exception e) {

                }
            }
        });
        ArrayList<View> views = new ArrayList<View>();
        // Titles and views are handed over together, so both lists must keep the same order.
        mEtvRent.setValue(mTextArray, mViewArray, true, false);

        rentListFilterView.setOnSelectListener(new SingleListFilterViewByRentHouse.OnSelectListener() {

            // Rent labels replace "-" with "_": "5000-10000元" becomes "5000_10000元". Position 0
            // restores "租金", 100 closes the tab, and 99 is a custom range whose text, such as
            // "3000元~8000元", becomes "3000_8000" before it is stored.
            @Override
            public void getValue(String areaName, int position, final String mSubwayName) {
                isFilterCheck = false;
                String mareaName = areaName.trim().replace("-", "_");
                if (position == 100) {
                    mEtvRent.closeView();
                } else {
                    if (position == 0) {
                        mareaName = "租金";
                    } else if (position == 99) {
                        String customPrice = mSubwayName.replace("元", "").replace("~", "_");
                        filterPopwindow.setPriceRentMoney(position, customPrice, mCurrentChannelId);
                        setExpandTitle(2, mareaName + "元", position == 0 ? true : false);
                        return;
                    }
                    setExpandTitle(2, mareaName, position == 0 ? true : false);
                    filterPopwindow.setPriceRentMoney(position, areaName, mCurrentChannelId);
                }
            }
        });
    }

    /**
     * 从外部入口进入时处理定位提示
     */
    private void initMarkWidget() {

        // Only entries from app links, ads, push messages or the splash screen show the location
        // remark; any touch on the root closes it, and returning false leaves the touch
        // unconsumed.
        if ("applink_detail".equals(from_where) || "ad".equals(from_where)
                || from_where.contains("push") || "splash".equals(from_where)) {

            //表示从子页面跳转出来
            locationRemarkWidget = new LocationRemarkWidget(this, mEtvRent);
            ALog.v("snamon", "从子页面进入到了行情页，调用locationRemarkWidget 逻辑.");
            rl_root.setOnTouchListener((v, event) -> {
                locationRemarkWidget.closeRemarkDialog();
                return false;
            });
            locationRemarkWidget.handleLocationRemark();
        }
    }

    /**
     * 保存搜索历史
     */
    private class AddSearchTask extends AsyncTask<String, Integer, String> {

        /**
         * Runs on the shared pool and writes the current filters of the given channel to search
         * history, flagged as metro when isArea is false at run time.
         */
        @Override
        protected String doInBackground(String... params) {
            String channelId_x = params[0];
            mHouseHelper.search2db(channelId_x, !isArea);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }

    /**
     * Looks up the views and preferences that later setup depends on.
     */
    private void initView() {
        spLatlng = new SharedPreferencesUtil("latlng", this);
        mEtvRent = findViewById(R.id.etv_rent);
    }

    /**
     * Area hierarchy parsed from XML; saveLastCity looks cities up in its first entry.
     */
    private List<TopEntity> allCitys;

    /**
     * 返回大的数据源
     */
    private List<TopEntity> mockCitys() {
        // Returns the parsed hierarchy, or null when parsing throws.
        NewhouseXMLPraser property = new NewhouseXMLPraser();
        List<TopEntity> dataList = null;
        try {
            dataList = property.parser2(this);

            return dataList;
        } catch (Exception e) {
            e.printStackTrace();

        }
        return null;
    }

    /**
     * Binds the header, list, footer, scroll, item-click and pull-to-refresh handlers; the list
     * adapter is created here but attached only later by parseData.
     */
    private void initViews() {
        pullToRefreshView = findViewById(R.id.common_coordinator);
        rl_root = findViewById(com.lanvavio.im.R.id.container);
        ll_sort = findViewById(R.id.ll_sort);
        ll_sort.setOnClickListener(this);
        // With no key listener the search box cannot be typed into, so a tap opens the keyword
        // search screen through onClick.
        headManage.et_search.setKeyListener(null);
        headManage.et_search.setOnClickListener(this);
        llContainer = findViewById(R.id.ll_container);

        // One-shot layout listener: it removes itself on the first layout, using the method name
        // of the running platform version.
        llContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            @SuppressLint("NewApi")
            public void onGlobalLayout() {
                // 移除监听
                ViewTreeObserver obs = llContainer.getViewTreeObserver();
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    //noinspection deprecation
                    obs.removeOnGlobalLayoutListener(this);
                } else {
                    //noinspection deprecation
                    obs.removeGlobalOnLayoutListener(this);
                }
            }
        });

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mListView = findViewById(R.id.house_list);
        mAdapter = new RentHouseListAdapter(this);
        mAdapter.setListView(mListView);
        pullToRefreshFooter = (RelativeLayout) inflater.inflate(R.layout.pull_to_refresh_footer, null, false);

        showLoading(pullToRefreshView);

        // Back from the header behaves like onBackPressed, but also dismisses the filter popup
        // first.
        headManage.ib_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NewGaUtils.doSendEvent(v);
                if (filterPopwindow != null) {
                    filterPopwindow.dismissPopwindow();
                }
                if (from_where != null && from_where.equals("push_detail")) {
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                    finish();
                    resetFilterData();
                } else {
                    if (from_where != null && from_where.equals("applink_detail")) {
                        startActivity(new Intent(getApplicationContext(), MainActivity.class));
                        finish();
                        resetFilterData();
                    } else {
                        finish();
                        resetFilterData();
                    }
                }
            }

        });
        headManage.setRightText("地圖");
        // Opens the map with the current mode and search flag; toMap makes the next onResume reset
        // filters and reload.
        headManage.bt_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (filterPopwindow != null) {
                    filterPopwindow.dismissPopwindow();
                }
                Intent intent = new Intent();
                intent.setClass(RentHouseListActivity.this, RentHouseMapActivity.class);
                Bundle b = new Bundle();
                b.putString("type", houseType);
                b.putBoolean("is_subway", !isArea);
                b.putBoolean("is_from_search", isFromSearch);
                intent.putExtras(b);
                startActivity(intent);
                toMap = true;
                isResume = false;
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                mFirstVisibleItem = firstVisibleItem;
                mItemLength = mFirstVisibleItem + visibleItemCount;
                // With 23 positions, a last visible position of 20 passes (20 > 19); no load
                // starts while one is pending or after an empty page.
                if (mListView.getLastVisiblePosition() > mListView.getCount() - 4) {
                    if (isLoadOver && isMore) {
                        // Load-more keeps the same filters, so the browse report is suppressed for
                        // it.
                        isFilterCheck = true;
                        pageIndex += 1;
                        PageTask pageTask = new PageTask(RentHouseListActivity.this, pageIndex, false, true, false);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            pageTask.executeOnExecutor(threadPool, "");
                        } else {
                            pageTask.execute("");
                        }
                        if (taskList != null) {
                            synchronized (taskList) {
                                taskList.add(pageTask);
                            }
                        }
                    }
                }
                // Counters run on every scroll event; each keeps per-row flags so a row is counted
                // only once per appearance.
                sendAdCount();
                sendPVUVCount();
                if (recordbrowseTag == 0) {
                    slidingStatistics();
                }
                if (conditionSelect == 1) {
                    slidingStatistics();
                    conditionSelect = 0;
                    backTag = 0;//滑动记录后可以再次记录数据
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // Image loading pauses while a finger drags the list and resumes when
                    // scrolling stops.
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        // 手指接触屏幕并滑动时暂停图片加载
                        Glide.with(getApplicationContext()).pauseRequests();
                        break;
                    // When scrolling stops, filter dimensions are sent and viewed ids collected;
                    // recordbrowseTag 1 stops the per-scroll collection until a filter change sets
                    // conditionSelect again.
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // 滚动停止时执行
                        Glide.with(getApplicationContext()).resumeRequests();
                        if (filterPopwindow != null) {
                            filterPopwindow.sendGaDimension();
                        }
                        slidingStatistics();
                        recordbrowseTag = 1;//滑动停止，重新获取记录数据
                        backTag = 0;
                        break;
                    default:
                        break;
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header and the footer row does nothing; every other position p
                // maps to adapter index p - 1.
                NewGaUtils.doSendEvent(parent);
                // 头部和底部加载条不响应点击
                if (position == 0 || view == pullToRefreshFooter) {
                    return;
                }
                final int realPosition = position - 1;
                final House bean = mAdapter.getList().get(realPosition);
                if (bean == null) {
                    return;
                }

                // The first rows are reported as clicks: with headers present, positions below 7
                // report their adapter index (position 3 sends 2); without headers, positions
                // below 6 report the raw position.
                int count = mListView.getHeaderViewsCount();

                if (position < (count > 0 ? 7 : 6)) {
                    KeywordsCountUtil.INSTANCE.addkeywordsCount(mContext, mCurrentChannelId,
                            "click",
                            (count > 0 ? realPosition : position));
                }

                // View type "2" is the social-housing entry, which opens only when its entrance
                // flag is "1"; type "3" is a backup ad; every other row is a listing.
                if (bean.getViewType().equals("2")) {
                    if (bean.getSocialHouseEntrance().equals("1")) {
                        NewGaUtils.doSendEvent(mContext, "租屋列表頁", "社會住宅", "入口");
                        Intent intent = new Intent(mContext, HtmlActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", "https://m.rental-site.example/v2/social");
                        bundle.putString("regionid", regionId);
                        bundle.putString("title", "社會住宅專區");
                        String mCityId = ACache.get(mContext).getAsString("market_cityid");
                        bundle.putString("appDeviceRegionId", mCityId == null ? "0" : mCityId);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                } else if (bean.getViewType().equals("3") && bean.getBackupAd() != null) {
                    NewGaUtils.doSendEvent(mContext, "廣告點擊-Union",
                            bean.getBackupAd().getRegion_name() + "-" + bean.getBackupAd().getPosition_name(),
                            bean.getBackupAd().getOrder_number());
                    AdUtil.addAdCount(mContext, bean.getBackupAd().getEvent_click());
                    HashMap<String, String> urlMap = new HashMap<String, String>();
                    urlMap.put("app_open_url", bean.getBackupAd().getApp_open_url());
                    urlMap.put("from", "ad");
                    AdUtil.jumpToActivity(mContext, urlMap);
                } else {
                    // The detail screen gets the page the row arrived on, falling back to
                    // pageIndex when the row was never recorded.
                    int pageNo = pageIndex;
                    if (pageCode.containsKey("" + realPosition)) {
                        pageNo = pageCode.get("" + realPosition);
                    }
                    toDetailActivity(view, bean, isFromSearch, !isArea, mCurrentChannelId, pageNo, realPosition);
                    if (filterPopwindow != null) {
                        filterPopwindow.sendGaDimension();
                    }

                    NewGaUtils.doSendEvent(mContext, "租屋列表頁", "租屋詳情頁", "點擊量");
                    MobclickAgent.onEvent(mContext, "zuwuliebiaoye","zuwuxiangqingye_dianjiliang");
                }
            }
        });
        pullToRefreshView.setOnRefreshListener(new OnRefreshListener() {
            // Refresh cancels running page tasks, clears the list and paging, and starts page 0;
            // the work is posted to the main thread, where AsyncTask execution belongs.
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (taskList != null) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            synchronized (taskList) {
                                PageTask task;
                                for (int i = 0; i < taskList.size(); i++) {
                                    task = taskList.get(i);
                                    if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
                                        task.cancel(true);
                                    }
                                }
                                taskList.clear();
                                PageTask task2 = new PageTask(RentHouseListActivity.this, 0, true, false, false);
                                mItemTotal = 0;
                                pageIndex = 1;
                                isFilterCheck = true;
                                mListData.clear();
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                    task2.executeOnExecutor(threadPool, "");
                                } else {
                                    task2.execute("");
                                }
                                taskList.add(task2);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 获取历史搜索
     */
    private void loadHistory(final int msgNo) {
        // Queries history off the main thread and posts the result with msgNo as the message code:
        // 100 reads the new-search table, 200, 300 and 400 the old one, and any other code posts
        // null.
        new Thread() {
            @Override
            public void run() {
                List<String> result = null;
                if (msgNo == 100) {
                    result = historyDBHelper.queryNewSearch(true);
                } else if (msgNo == 200 || msgNo == 300 || msgNo == 400) {
                    result = historyDBHelper.queryOldSearch(true);
                }
                Message msg = mHandler.obtainMessage();
                msg.what = msgNo;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Holds the single text view of a sort-dialog row.
     */
    class ViewHolder {
        TextView tvItem;
    }

    /**
     * Adapter for the sort dialog's text rows; the row at selectedPosition is drawn in the base
     * colour and the rest in black.
     */
    private class DialogAdapter extends BaseAdapter {

        private String[] data;
        private Context context;
        private String tag;
        protected LayoutInflater inflater;
        /**
         * -1 means no row is highlighted.
         */
        private int selectedPosition = -1;

        private DialogAdapter(Context context, String[] data, String tag) {

            this.context = context;
            this.data = data;
            this.tag = tag;
            inflater = (LayoutInflater) RentHouseListActivity.this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return data.length;
        }

        @Override
        public Object getItem(int position) {
            return data[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder = null;

            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.item_dialog_listview, parent, false);
                holder.tvItem = (TextView) view.findViewById(R.id.tv_item);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Views are reused, so the colour is set on every bind, not only when a view is
            // created.
            if (selectedPosition == position) {
                // 被选中的位置使用主题色
                holder.tvItem.setTextColor(getResources().getColor(R.color.base_color));
            } else {
                holder.tvItem.setTextColor(getResources().getColor(R.color.black));
            }
            holder.tvItem.setText(data[position]);
            holder.tvItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String postTypeStr = ((TextView) v).getText().toString().trim();
                    // Only the "sort" tag reacts to taps. Each label maps to an order code: rent
                    // or price ascending 11, descending 12, size ascending 21, descending 22,
                    // newest 32, default 90; an unknown label leaves the order unchanged.
                    if (tag != null && tag.equals("sort")) {
                        conditionSelect = 1;
                        if (postTypeStr != null && postTypeStr.equals("租金從低到高")) {
                            mHouseHelper.setOrderBy(mCurrentChannelId, "11");
                            {
                                ToastUtil.showBaseToast(mContext, "租金從低到高排序");
                            }
                        } else if (postTypeStr.equals("租金從高到低")) {
                            mHouseHelper.setOrderBy(mCurrentChannelId, "12");
                            {
                                ToastUtil.showBaseToast(mContext, "租金從高到低排序");
                            }
                        } else if (postTypeStr.equals("坪數從小到大")) {
                            mHouseHelper.setOrderBy(mCurrentChannelId, "21");
                            {
                                ToastUtil.showBaseToast(mContext, "坪數從小到大排序");
                            }
                        } else if (postTypeStr.equals("坪數從大到小")) {
                            mHouseHelper.setOrderBy(mCurrentChannelId, "22");
                            {
                                ToastUtil.showBaseToast(mContext, "坪數從大到小排序");
                            }
                        } else if (postTypeStr.equals("刊登時間優先")) {
                            mHouseHelper.setOrderBy(mCurrentChannelId, "32");
                            {
                                ToastUtil.showBaseToast(mContext, "刊登時間從新到舊排序");
                            }
                        } else if (postTypeStr.equals("價格從低到高")) {
                            mHouseHelper.setOrderBy(mCurrentChannelId, "11");
                            {
                                ToastUtil.showBaseToast(mContext, "價格從低到高排序");
                            }
                        } else if (postTypeStr.equals("價格從高到低")) {
                            mHouseHelper.setOrderBy(mCurrentChannelId, "12");
                            {
                                ToastUtil.showBaseToast(mContext, "價格從高到低排序");
                            }
                        } else if (postTypeStr.equals("預設排序")) {
                            mHouseHelper.setOrderBy(mCurrentChannelId, "90");
                        }
                        // The sort bar is shown again with an animation if it was hidden.
                        if (llContainer.getVisibility() == View.GONE) {
                            Animation showAnim = AnimationUtils.loadAnimation(RentHouseListActivity.this, R.anim.floating_action_button_show);
                            showAnim.setAnimationListener(RentHouseListActivity.this);
                            llContainer.setVisibility(View.VISIBLE);
                            llContainer.startAnimation(showAnim);
                            isContainerAnimating = true;
                        }
                        sortText = postTypeStr;
                        // Clearing the data and showing the spinner before the reload keeps rows
                        // of the old order from showing.
                        if (mAdapter != null) {
                            mListData.clear();
                            mAdapter.clearData();
                            showLoading(pullToRefreshView);
                        }
                        // A sort change allows a browse report if the filter URL has changed.
                        isFilterCheck = false;
                        // Running tasks are cancelled before the new first page starts, so a late
                        // result from the old order cannot reach the list.
                        synchronized (taskList) {
                            for (PageTask running : taskList) {
                                if (running != null && running.getStatus() == AsyncTask.Status.RUNNING) {
                                    running.cancel(true);
                                }
                            }
                            taskList.clear();
                        }
                        PageTask task = new PageTask(RentHouseListActivity.this, 0, true, false, false);
                        mItemTotal = 0;
                        pageIndex = 1;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            task.executeOnExecutor(threadPool, "");
                        } else {
                            task.execute("");
                        }
                        taskList.add(task);
                        if (sortDialog != null) {
                            sortDialog.dismiss();
                        }
                    }
                }
            });
            return view;
        }

        public void setSelectedPosition(int position) {
            this.selectedPosition = position;
        }
    }

    /**
     * Loads one page of listings. pageNo 0 loads the first page and replaces the list, 1 replaces
     * the list, -1 inserts rows at the top, and higher numbers append; the remaining flags mark
     * load-more and first-page caching.
     */
    private class PageTask extends WeakHttpAsyncTask<String, Integer, String, Activity> {

        int pageNo = 0;
        boolean showRefresh = true;
        boolean fromSearchPage = false;
        boolean cacheResult = false;

        public PageTask(Activity activity, int pageNo, boolean showRefresh, boolean fromSearch, boolean cacheResult) {
            super(activity, pageNo, showRefresh, fromSearch, cacheResult);
            // isLoadOver is cleared at construction, on the calling thread, so no second load-more
            // can start before this task reports back.
            isLoadOver = false;
            this.pageNo = pageNo;
            this.showRefresh = showRefresh;
            this.fromSearchPage = fromSearch;
            this.cacheResult = cacheResult;
        }

        /**
         * Returns null when offline and an empty string when cancelled; otherwise it returns the
         * URL for the current mode. The base task is given this string, and its response comes
         * back through handleResult.
         */
        @Override
        protected String requestData(Activity context, String... params) {
            String url = null;

            if (!NetWorkType.isNetworkConnected(context)) {
                return null;
            }
            // Page numbers of 0 or below are sent as page 1.
            int page = pageNo;
            if (page <= 0) {
                page = 1;
            }
            //检查是否发送浏览的类型
            if (page == 1) {
                KeywordsCountUtil.INSTANCE.sendKeywordsCount(context);
            }

            // On the first page, ad show counts are sent: metro mode uses the fixed "page--1" tag,
            // and area mode takes the region id from the filters or from the last city.
            String region_id = "";
            if (page == 1) {
                if (!isArea) {//捷运
                    if (!isPerfer)
                        AdUtil.sendShowCount(context, "page-4",
                                "page-android", "page--1", null);
                } else {
                    if (isFromSearch) {
                        Map<String, Object> filter = mHouseHelper.getFilterListDataNew(mCurrentChannelId);
                        String[] keys = (String[]) filter.get("filterKeyArray");
                        if (keys != null) {
                            for (int i = 0, len = keys.length; i < len; i++) {
                                String key = keys[i];
                                String idStr = mHouseHelper.getChannelIdFilter(mCurrentChannelId, key);
                                if (key.equals("region_id")) {
                                    region_id = idStr;
                                    regionId = region_id;
                                }
                            }
                        }
                    } else {
                        region_id = PrefUtils.getLastCity(context).get("id");
                        regionId = region_id;
                    }
                    if (!isPerfer)
                        AdUtil.sendShowCount(mContext, "page-4",
                                "page-android", "page-" + regionId, null);
                }
            }


            // checkFilterParams runs first on every request, so lastFilterParams is kept current
            // even when isFilterCheck alone would suppress the report.
            if (checkFilterParams() || isFilterCheck) {
                ALog.v("snamon", "不发送...");
            } else {
                ALog.v("snamon", "发送...");
                // The report carries the previous kind and the first-visit flag; the kind that was
                // just applied becomes lastKind for the next comparison.
                listBrowserWidget.requestListBrowser("1", lastKind, isFirstOpera ? "1" : "0");
                mListView.resetRecordForPage();
                lastKind = currentKind;
                isFirstOpera = false;
            }

            // Reset before each request; parseData sets it false again when a page is empty.
            isMore = true; // 是否還有下一頁
            // URL choice: nearby first, then recommended or plain, each split by search (metro or
            // area) versus the "Normal" builders; isPerfer is passed to every builder.
            if (isNear) {
                url = mHouseHelper.httpHouseNearFilter(mCurrentChannelId, String.valueOf(page), isPerfer);
            } else if (isRecommend) {
                if (isFromSearch) {
                    if (!isArea) {
                        url = mHouseHelper.httpHouseSiftSuwayFilter(mCurrentChannelId, String.valueOf(page), isPerfer);
                    } else {
                        url = mHouseHelper.httpHouseSiftListFilter(mCurrentChannelId, String.valueOf(page), isPerfer);
                    }
                } else {
                    url = mHouseHelper.httpHouseSiftListFilterNormal(mCurrentChannelId, String.valueOf(page), isPerfer);
                }
            } else {
                if (isFromSearch) {
                    if (!isArea) {
                        url = mHouseHelper.httpHouseSuwayFilter(mCurrentChannelId, String.valueOf(page), isPerfer);
                    } else {
                        url = mHouseHelper.httpHouseListFilter(mCurrentChannelId, String.valueOf(page), isPerfer);
                    }
                } else {
                    url = mHouseHelper.httpHouseListFilterNormal(mCurrentChannelId, String.valueOf(page), isPerfer);

                }
            }
            if (isCancelled()) {
                url = "";
            }
            return url;
        }

        @Override
        protected void handleResult(Activity context, String responseString) {

            // Connectivity is read first, so that an empty response can be shown as offline rather
            // than as no results.
            boolean isNetWorkConnected = NetWorkType.isNetworkConnected(context);
            if (pullToRefreshView != null) {
                pullToRefreshView.finishRefresh();
            }
            // Reopens load-more before parsing, so a parse that fails still does not block the
            // next load.
            isLoadOver = true;
            if (!TextUtil.isNull(responseString)) {
                // Only a first plain-entry page fetched with caching is stored under "rentList"
                // with the value 120, and it is parsed with cached-data status so the load trace
                // is stopped.
                if (cacheResult && !isFromSearch && pageIndex == 1) {//处理缓存
                    ACache.get(context).put("rentList", responseString, 120);
                    parseData(responseString, pageNo, fromSearchPage, showRefresh, true);
                } else {
                    parseData(responseString, pageNo, fromSearchPage, showRefresh, false);
                }
            } else {
                // A failed load-more gives its page number back so the next scroll asks for it again.
                if (!showRefresh && pageIndex == pageNo) {
                    pageIndex = pageNo - 1;
                }
                // Offline replaces the list with the no-network view; online with an empty list
                // shows no results; otherwise the loading view is shown over the rows already
                // loaded.
                if (!isNetWorkConnected) {
                    dismissLoading();
                    hideEmptyLayView();
                    mListView.setVisibility(View.GONE);
                    showNetLayView(pullToRefreshView, R.string.empty_message_no_network, R.drawable.ic_empty_no_network);
                    ToastUtil.showBaseToast(context, getString(R.string.sys_network_error));
                } else {
                    if (mListView.getCount() == 0) {
                        dismissLoading();
                        hideNetLayView();
                        showEmptyLayView(pullToRefreshView, R.string.empty_message_no_search_result, R.drawable.bg_list_no_house);
                        mListView.setVisibility(View.GONE);
                    } else {
                        showLoading(pullToRefreshView);
                    }
                }
            }
        }

        /**
         * A spinner is shown only while the list is empty; a load-more shows the footer text and
         * progress, and a footer that is not present is ignored.
         */
        @Override
        protected void showPreLoading(Activity context) {
            if (mListView.getCount() == 0) {
                showLoading(pullToRefreshView);
            }
            if (!showRefresh) {
                try {
                    pullToRefreshFooterText = (TextView) findViewById(R.id.tvFooterMore);
                    pullToRefreshFooterText.setText(R.string.pull_to_refresh_refreshing_label);
                    pullToRefreshFooterText.setVisibility(View.VISIBLE);
                    ProgressBar pullToRefreshFooterProgress = (ProgressBar) findViewById(R.id.list_footer_progress);
                    pullToRefreshFooterProgress.setVisibility(View.VISIBLE);
                } catch (Exception e) {

                }
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * When the network comes back while a load is marked pending, load-more is reopened so the
     * next scroll can retry.
     */
    private class NetworkStateListenerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                boolean isNetworkConnected = NetWorkType.isNetworkConnected(mContext);
                if (isNetworkConnected && !isLoadOver) {
                    isLoadOver = true;
                }
            }
        }
    }

    /**
     * After the normal finish, running page tasks are cancelled and the list emptied, so none of
     * them delivers results to a finishing screen.
     */
    @Override
    public void finish() {
        super.finish();
        try {
            if (taskList != null) {
                synchronized (taskList) {
                    PageTask task;
                    for (int i = 0; i < taskList.size(); i++) {
                        task = taskList.get(i);
                        if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
                            task.cancel(true);
                        }
                    }
                    taskList.clear();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * getCurrentFocus can be null when nothing has focus; the resulting exception is caught and
     * the keyboard is left as it is.
     */
    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            try {
                imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Result code 0 from keyword search reloads the list with the returned keyword and search
     * flag; request 100 rechecks location and shows the loading view once a location is available.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 0 && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                isFromSearch = bundle.containsKey("is_from_search") ? bundle.getBoolean("is_from_search") : false;
                keyword = bundle.containsKey("keyword") ? bundle.getString("keyword") : "";
                if (keyword != null && !keyword.equals("")) {
                    headManage.setEdittext(keyword, false);
                } else {
                    headManage.setEdittext("請輸入社區、街道、商圈、編號", true);
                }
                isResume = false;
                pageIndex = 1;
                isPerfer = false;
                // Comparing filters decides the browse report, so it is not suppressed here.
                isFilterCheck = false;//过滤掉重复请求的问题
                PageTask task = new PageTask(RentHouseListActivity.this, 0, true, false, false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    task.executeOnExecutor(threadPool, "");
                } else {
                    task.execute("");
                }
            }
        }
        if (requestCode == 100) {
            locationNearWidget.checkLocation(() -> {
                mEtvRent.closeView();
                showLoading(pullToRefreshView);
                return null;
            });
        }
    }

    /**
     * 返回键处理
     */
    @Override
    public void onBackPressed() {
        // Push and app-link arrivals open MainActivity before finishing; every path clears the
        // stored filters after finish.
        if (from_where != null && from_where.equals("push_detail")) {
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
            resetFilterData();
        } else if (from_where != null && from_where.equals("applink_detail")) {
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
            resetFilterData();
        } else {
            finish();
            resetFilterData();
        }
    }

    /**
     * 重置筛选状态
     */
    private void resetFilterData() {
        // Clears the area and metro filters of the channel and writes an empty default history
        // row; after a trip to the map it also puts the type, rent and more tabs back to their
        // defaults.
        if (mHouseHelper != null) {
            mHouseHelper.cleanSelectSubwayFilter(mCurrentChannelId);
            mHouseHelper.cleanSelectFilter(mCurrentChannelId);
        }
        historyDBHelper.addNewSearch(
                new String[]{"region", "name", "kind", "price", "room", "area",
                        "shape", "role", "houseage", "cartplace", "balcony",
                        "pet", "cook", "floor", "issubway"},
                new String[]{"", "0#不限#0#不限#0", "不限", "不限", "不限", "不限",
                        "不限", "不限", "不限", "不限", "不限",
                        "不限", "不限", "不限", "0"}, true);
        if (toMap) {
            initCityData();
            setExpandTitle(1, "類型", true);
            setExpandTitle(2, "租金", true);
            setExpandTitle(3, "更多", true);
            typeSingleListFilterView.setDefSortSelected();
            moreListFilterMoreView.setDefSortSelected();
            moreListFilterMoreView.setReset();
            rentListFilterView.setDefSortSelected();
        }
    }

    /**
     * Stores the chosen city's name, id and coordinates as the last city. Id "0" stores 全台灣 with
     * fixed coordinates; an id not found in the first area entry stores nothing.
     */
    private void saveLastCity(String cityId) {
        Map<String, String> mapresult = new HashMap<String, String>();
        if (!"0".equals(cityId)) {
            List<FirstEntity> list = allCitys.get(0).getFirstEntity();
            for (FirstEntity firstEntity : list) {
                if (cityId.equals(firstEntity.getValue())) {
                    mapresult.put("name", firstEntity.getName());
                    mapresult.put("id", firstEntity.getValue());

                    mapresult.put("lat", firstEntity.getLat());
                    mapresult.put("lng", firstEntity.getLng());
                    PrefUtils.saveLastCity(this, mapresult);
                    return;
                }
            }
        } else {
            mapresult.put("name", "全台灣");
            mapresult.put("id", "0");

            mapresult.put("lat", "25.0910750");
            mapresult.put("lng", "121.5598345");
            PrefUtils.saveLastCity(this, mapresult);
            return;
        }
    }

    private Dialog sortDialog;

    /**
     * 排序
     */
    private void sortDialog() {
        // Bottom-sheet sort dialog, 240dp high, with the current sortText row highlighted and
        // scrolled into view.
        sortDialog = new Dialog(mContext, R.style.ActionSheet);
        sortDialog.setContentView(R.layout.dialog_sort_select);
        ListView lv_sort = (ListView) sortDialog.findViewById(R.id.lv_sort);
        LinearLayout llGuide = (LinearLayout) sortDialog.findViewById(R.id.ll_popup_guide);
        llGuide.setVisibility(View.GONE);
        String[] sort = getResources().getStringArray(R.array.sort_rent);
        if (sort != null) {
            DialogAdapter adapter = new DialogAdapter(mContext, sort, "sort");
            lv_sort.setAdapter(adapter);
            for (int i = 0; i < sort.length; i++) {
                if (sortText.equals(sort[i])) {
                    lv_sort.setAdapter(adapter);
                    lv_sort.setSelection(i);
                    adapter.setSelectedPosition(i);
                    adapter.notifyDataSetChanged();
                }
            }
        }
        Window window = sortDialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, ScreenSize.dipToPx(mContext, 240f));
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.windowAnimations = com.lanvavio.log.R.style.dialog_animation;
        sortDialog.show();
    }

    /**
     * Ignores fast double taps. Rent kinds empty, 1, 2, 3, 4, 8 and 24 open RentDetailActivity
     * with post_id; other rent kinds open RentHouseDetailActivity, and "sale" opens
     * SaleHouseDetailActivity.
     */
    private void toDetailActivity(View view, House bean, boolean isFromSearch, boolean isSubwayMode,
                                  String mCurrentChannelId, int pageIndex, int position) {
        if (CheckDoubleClick.isFastDoubleClick()) {
            return;
        }
        int RESOURCE = 19;
        Intent intent = new Intent();
        if (houseType.equals("rent")) {
            if (TextUtils.isEmpty(bean.getKind()) || "1".equals(bean.getKind()) || "2".equals(bean.getKind())
                    || "3".equals(bean.getKind()) || "4".equals(bean.getKind()) || "8".equals(bean.getKind())
                    || "24".equals(bean.getKind())) {
                intent.setClass(mContext, RentDetailActivity.class);
                intent.putExtra("post_id", bean.getHousePostId());
            } else {
                intent.setClass(mContext, RentHouseDetailActivity.class);
            }
        } else if (houseType.equals("sale")) {
            intent.setClass(mContext, SaleHouseDetailActivity.class);
        }
        Bundle bundle = new Bundle();
        bundle.putInt("resource", RESOURCE);
        bundle.putBoolean("isFromSearch", isFromSearch);
        bundle.putBoolean("isSubwayMode", isSubwayMode);
        bundle.putString("detail_from", "list");
        bundle.putString("mCurrentChannelId", mCurrentChannelId);
        bundle.putInt("pageIndex", pageIndex);
        bundle.putInt("position", position);
        if (houseType.equals("rent") || houseType.equals("sale")) {
            bundle.putBoolean("is_community", true);
            bundle.putString("type", houseType);
            bundle.putString("title", bean.getTitle());
        }
        bundle.putSerializable("house", bean);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
        // After opening a listing from a search outside fallback mode, the history header is
        // refreshed through code 100.
        if (!isPerfer) {
            if (isFromSearch) {
                loadHistory(100);
            }
        }
    }

    /**
     * 搜索按钮
     */
    private void toFilter() {
        // Opens keyword search with request code 0; its result comes back through
        // onActivityResult.
        if (filterPopwindow != null) {
            filterPopwindow.dismissPopwindow();
        }
        Intent intent = new Intent(RentHouseListActivity.this.mContext, RentHouseListNewKeywordSearchActivity.class);
        intent.putExtra("id", mCurrentChannelId);
        intent.putExtra("isSubway", !isArea);//捷运
        intent.putExtra("type", houseType);
        if (keyword != null && !keyword.equals("")) {
            intent.putExtra("keyword", keyword);
        }
        startActivityForResult(intent, 0);
        isResume = false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_sort:
                sortDialog();
                break;
            case R.id.et_search:
                toFilter();
                break;
            default:
                break;
        }
    }

    /**
     * ischeck true gives the default title colour (unset filter), false the primary colour (active
     * filter); the tab is closed in both cases.
     */
    private void setExpandTitle(int type, String title, Boolean ischeck) {
        if (ischeck) {
            mEtvRent.setselectedTextColor(type, getResources().getColor(R.color.color_title));
        } else {
            mEtvRent.setselectedTextColor(type, getResources().getColor(com.lanvavio.im.R.color.colorPrimary));
        }
        mEtvRent.setTitle(title, type);
        mEtvRent.closeView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Class.toString is never empty, so logging depends only on mCurrentChannelId; the name
        // becomes the class string with "592" and "593" replaced by "591", plus "_rent".
        if (!TextUtils.isEmpty(RentHouseListActivity.class.toString())
                && !TextUtils.isEmpty(mCurrentChannelId)) {
            Bundle screenName = new Bundle();
            screenName.putString("screen_name",
                    RentHouseListActivity.class.toString().replace("592", "591").replace("593", "591")
                    + "_rent");
            FirebaseAnalytics.getInstance(RentHouseListActivity.this).logEvent("screenName", screenName);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen clears exposure flags and sends any pending viewed ids.
        clearVipCount();
        if (idByPostIdNoS.length() > 0) {
            listRecordBrowse();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The channel is resolved again, since other screens may have changed it.
        mCurrentChannelId = mHouseHelper.getCurrentChannelId(mCurrentChannelId);
        mPrefs.set("current_list_mode", "list_mode");
        mPrefs.save();
        mAdapter.notifyDataSetChanged();
        // Returning from the map resets filters and keyword, forces search mode and reloads page
        // 0.
        if (toMap) {
            resetFilterData();
            isFromSearch = true;
            pageIndex = 1;
            keyword = "";
            mHouseHelper.setFilterKeyword(mCurrentChannelId, "");//清除关键词
            headManage.et_search.setText("");
            isPerfer = false;
            PageTask task = new PageTask(this, 0, true, false, false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                //noinspection unchecked
                task.executeOnExecutor(threadPool, "");
            } else {
                task.execute("");
            }
            toMap = false;
        }

        // The show count is sent only when resuming from screens other than map or keyword search,
        // which clear isResume.
        if (isResume) {
            AdUtil.sendShowCount(mContext, "page-4",
                    "page-android", "page-" + regionId, null);
        }
        isResume = true;
    }


    /**
     * Releases receivers, widgets, caches and views, tells subscribers the last city, and sends a
     * final browse report through a new widget with no lifecycle owner.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
        if (historyDBHelper != null) {
            historyDBHelper.onRelease();
        }
        if (mAdapter != null) {
            mAdapter.clearMemoryCache();
        }
        if (executorService != null) {
            if (!executorService.isShutdown()) {
                executorService.shutdownNow();
            }
        }
        if (filterPopwindow != null) {
            filterPopwindow.dismissPopwindow();
        }
        if (pagerAdapterData != null) {
            pagerAdapterData.clear();
        }
        if (pageCode != null) {
            pageCode.clear();
        }
        if (mListData != null) {
            mListData.clear();
        }
        if (taskList != null) {
            taskList.clear();
        }

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (headManage != null) {
            headManage.destroyResource();
        }
        if (empty_header_View != null) {
            empty_header_View.destroyDrawingCache();
        }
        if (history_header_view != null) {
            history_header_view.destroyDrawingCache();
        }
        MemoryUtil.releaseTextView(pullToRefreshFooterText);
        MemoryUtil.releaseTextView(tv_history);
        MemoryUtil.releaseTextView(tv_subscribe);
        MemoryUtil.releaseViewGroup(llContainer);
        MemoryUtil.releaseViewGroup(ll_history);
        MemoryUtil.releaseViewGroup(ll_sort);
        MemoryUtil.releaseViewGroup(mListView);
        MemoryUtil.releaseViewGroup(pullToRefreshFooter);
        MemoryUtil.releaseViewGroup(pullToRefreshView);

        if (locationNearWidget != null) {
            locationNearWidget.onRelease();
        }

        if (locationRemarkWidget != null) {
            locationRemarkWidget.onRelease();
        }

        Map<String, String> hm = PrefUtils.getLastCity(this);
        CityEvent event = new CityEvent(hm.get("name"), hm.get("id"), 0);
        EventBus.getDefault().post(event);

        listBrowserWidget = new ListBrowserWidget(mListView, null);
        listBrowserWidget.requestListBrowser("1", currentKind, isFirstOpera ? "1" : "0");
        lastKind = currentKind;

    }

    /**
     * A FinishEvent closes this screen unless it is already finishing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FinishEvent event) {
        if (!isFinishing()) {
            finish();
        }
    }

    /**
     * Only updates the stored intent; launch extras are read just in onCreate.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * Created on the main thread, so history results posted from loadHistory run here on the UI
     * thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100: {
                    final List<String> historyList = (List<String>) msg.obj;
                    //历史订阅相关

                    StringBuffer buffer = new StringBuffer();
                    // The summary skips the first two entries and joins the remaining non-empty,
                    // non-"不限" values with commas: ["r", "n", "套房", "不限", "2房"] gives "套房,2房".
                    if (historyList != null && historyList.size() > 0) {
                        Map<String, String> maps = historyDBHelper.querySubscribeCon(historyList, houseType);
                        if (!maps.containsKey("regionid")) {
                            tv_subscribe.setVisibility(View.GONE);
                        } else {
                            tv_subscribe.setVisibility(View.VISIBLE);
                        }
                        for (int i = 2; i < historyList.size(); i++) {
                            if (!historyList.get(i).equals("不限") && !historyList.get(i).equals("")) {
                                if (buffer.toString().trim().equals("")) {
                                    buffer.append(historyList.get(i));
                                } else {
                                    buffer.append("," + historyList.get(i));
                                }
                            }
                        }
                        history = buffer.toString().trim();
                        // "20以下" gains its unit and "diy" is removed before the summary is shown.
                        history = history.replace("20以下", "20坪以下");
                        history = history.replace("diy", "");
                        // A summary that is empty or "不限" leaves the header off the list.
                        if (!history.equals("不限") && !history.equals("")) {
                            mListView.removeBanner();
                            mListView.addBanner(history_header_view);
                            tv_history.setText(history);
                            spLike.setString("isRent", houseType);
                        }
                    }
                    break;
                }
                case 200: {//刷新列表
                    // Reapplies a saved search: the more filters are reset, the price label is
                    // taken from entry 4, and the old history rows are migrated.
                    moreListFilterMoreView.setReset();

                    List<String> historyList2 = (List<String>) msg.obj;
                    tagPriceDingYue = historyList2.get(4);//用来解析房源帖里自动调整price的值
                    // Anything other than "sale" counts as rent mode.
                    boolean isCurrentRentMode = houseType.equals("rent") || !houseType.equals("sale");
                    //更新历史tab旧的key，数据迁移
                    historyDBHelper.queryOldSearchToNew(isCurrentRentMode);

                    // Only when the history is applied successfully are the mode and paging reset,
                    // the tabs replayed with isGetHis held at 1, and page 0 loaded.
                    if (historyDBHelper.queryHistoryByRent(historyList2, houseType)) {
                        isNear = false;
                        isFromSearch = true;

                        pageIndex = 1;
                        isPerfer = false;//历史回填重置相似结果标识
                        isGetHis = 1;//起到控制刷新的作用，如果是历史刷新数据，条件直接刷新，不用再取一次
                        resetGuideColor();//重置导航颜色
                        isGetHis = 0;
                        pullToRefreshView.autoRefreshAnimationOnly();
                        PageTask task = new PageTask(RentHouseListActivity.this, 0, true, false, false);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            //noinspection unchecked
                            task.executeOnExecutor(threadPool, "");
                        } else {
                            task.execute("");
                        }
                    }

                    break;
                }
                case 400: {
                    final List<String> historyList3 = (List<String>) msg.obj;
                    // Subscription needs the messaging token first; the request is sent only when
                    // the saved search yields subscription fields.
                    FirebaseTokenUtil.INSTANCE.getToken(new Function1<String, Unit>() {
                        @Override
                        public Unit invoke(String token) {

                            final Map<String, String> mapSubscribe = historyDBHelper.querySubscribeCon(historyList3, houseType);

                            if (mapSubscribe != null && mapSubscribe.size() > 0) {
                                mapSubscribe.put("device", "android");
                                mapSubscribe.put("type", houseType);
                                mapSubscribe.put("fcm_token", "" + token);
                                mapSubscribe.put("source", "1");
                                NewGaUtils.doSendEvent(mContext, "租屋列表頁", "訂閱", "點擊量");
                                MobclickAgent.onEvent(mContext, "zuwuliebiaoye", "dingyue_dianjiliang");
                                HttpHelper.getUrlCommon(mContext, Urls.URL_ADD_SUBSCRIBE, mapSubscribe, new CommonResultCallBack() {

                                    @Override
                                    public void onSuccess(String response) {
                                        try {
                                            JSONObject json = new JSONObject(response);
                                            Integer result = (Integer) json.get("status");
                                            String msg = json.isNull("msg") ? null : json.getString("msg");
                                            // Status 1 with a data id opens the new subscription;
                                            // other statuses show the server message, with literal
                                            // "\n" sequences turned into line breaks, or a generic
                                            // failure text.
                                            if (result == 1) {
                                                String mJsonData = json.isNull("data") ? null : json.getString("data");
                                                if (TextUtil.isNotNull(mJsonData)) {
                                                    JSONObject jsonData = new JSONObject(mJsonData);
                                                    String postId = JSONAnalyze.getJSONValue(jsonData, "id");
                                                    if (!TextUtils.isEmpty(postId)) {
                                                        ToastUtil.showBaseToast(mContext, "訂閱成功", R.drawable.ic_toast_yes);
                                                        Intent intent = new Intent(mContext, MySubscribeDetailActivity.class);
                                                        Bundle bundle = new Bundle();
                                                        bundle.putString("post_id", postId);
                                                        bundle.putString("type", "1");//1表示租
                                                        intent.putExtras(bundle);
                                                        mContext.startActivity(intent);
                                                    }
                                                }
                                            } else if (msg == null || "".equals(msg)) {
                                                ToastUtil.showBaseToast(mContext, "訂閱失敗");
                                            } else {
                                                msg = msg.replace("\\n", "\n");
                                                ToastUtil.showBaseToast(mContext, "" + msg);
                                            }
                                        } catch (JSONException e) {
                                        }
                                    }

                                });
                            }
                            return null;
                        }
                    });

                    break;
                }
                // Same summary as code 100 but requires more than one entry and does not store
                // houseType.
                case 300: {
                    List<String> historyList4 = (List<String>) msg.obj;
                    StringBuffer buffer = new StringBuffer();
                    if (historyList4 != null && historyList4.size() > 1) {
                        Map<String, String> maps = historyDBHelper.querySubscribeCon(historyList4, houseType);
                        if (!maps.containsKey("regionid")) {
                            tv_subscribe.setVisibility(View.GONE);
                        } else {
                            tv_subscribe.setVisibility(View.VISIBLE);
                        }
                        for (int i = 2; i < historyList4.size(); i++) {
                            if (!historyList4.get(i).equals("不限") && !historyList4.get(i).equals("")) {
                                if (buffer.toString().trim().equals("")) {
                                    buffer.append(historyList4.get(i));
                                } else {
                                    buffer.append("," + historyList4.get(i));
                                }
                            }
                        }
                        history = buffer.toString().trim();
                        history = history.replace("20以下", "20坪以下");
                        history = history.replace("diy", "");
                        if (!history.equals("不限") && !history.equals("")) {
                            mListView.removeBanner();
                            mListView.addBanner(history_header_view);
                            tv_history.setText(history);
                        }
                    }
                    break;
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Last search summary; parseData shows it again after a normal first page.
     */
    private String history;

    /**
     * 解析列表数据
     */
    private void parseData(String responseText, int index, boolean fromSearchPage, boolean showRefresh, boolean isCacheData) {
        // First-page responses also carry "bluekai_data", whose key/value pairs are handed to
        // HighScoreProvider followed by an analytics event.
        if (index == 0) {
            JSONObject jsonObject = JSONAnalyze.getJSONObject(responseText);
            if (jsonObject != null) {
                JSONObject bluekai_data = JSONAnalyze.getJSONObject(jsonObject, "bluekai_data");
                if (bluekai_data != null) {
                    try {
                        Map<String, String> resultMap = new HashMap<>();
                        for (Iterator iterator = bluekai_data.keys(); iterator.hasNext(); ) {
                            String key = String.valueOf(iterator.next());
                            String value = bluekai_data.optString(key);
                            resultMap.put(key, value);
                        }
                        HighScoreProvider.setDataList(resultMap);
                        Bundle data = new Bundle();
                        data.putString("device", "android");
                        FirebaseAnalytics.getInstance(this).logEvent("gtm_event_onclick", data);
                    } catch (Exception e) {
                    }
                }
            }
        }
        // Loading is dismissed before parsing, so a response that fails to parse still hides the
        // spinner.
        dismissLoading();
        if (isCacheData) {
            if (mTrace != null) {
                // Load time in seconds to two decimals: 1234 ms gives 1.234, which rounds to 123
                // hundredths and is stored as "1.23秒".
                long mTime = System.currentTimeMillis() - startTime;
                float var = Math.round((float) (mTime / 1000.0) * 100) / 100f;
                mTrace.putAttribute("speed", var + "秒");
                mTrace.stop();
            }
        }
        try {
            JSONObject json = new JSONObject(responseText);
            // A status other than "1" stops load-more and shows the no-result view; a body that is
            // not JSON is swallowed by the outer catch and leaves the list unchanged.
            String result = json.isNull("status") ? "" : json.getString("status");
            if (result.equals("1")) {
                String jsonData = json.isNull("data") ? null : json.getString("data");
                if (TextUtil.isNotNull(jsonData)) {
                    JSONObject data = new JSONObject(jsonData);
                    if (!data.isNull("items")) {
                        String totalRecords = data.getString("records");
                        // An empty "records" string counts as 0 records.
                        mItemTotal = (totalRecords != null && !totalRecords.equals("")) ? Integer.parseInt(totalRecords) : 0;
                        String jsonItems = data.getString("items");
                        JSONArray items = new JSONArray(jsonItems);
                        if (items.length() > 0) {
                            isMore = true; // 是否還有下一頁
                        } else {
                            isMore = false;
                        }
                        // Pages 0 and 1 start a new list, so the set of seen house codes is
                        // cleared.
                        if (index == 0 || index == 1) {
                            mAdapter.getStrList().clear();
                        }
                        List<House> list = new ArrayList<House>();
                        for (int i = 0; i < items.length(); i++) {
                            House house;
                            JSONObject house_json = items.getJSONObject(i);
                            // Row kinds: news_list gives view type "1", a social-housing entrance
                            // "2", a backup ad "3", and a listing takes its is_ads value (default
                            // "0").
                            if (!house_json.isNull("news_list")) {
                                JSONObject newsListjson = JSONAnalyze.getJSONObject(house_json, "news_list");
                                String newsTitle = JSONAnalyze.getJSONValue(newsListjson, "title");
                                JSONArray items_array_first = JSONAnalyze.getJSONArray(newsListjson, "item");
                                List<NewsBean> newsList = new ArrayList<NewsBean>();
                                if (items_array_first != null) {
                                    for (int f = 0; f < items_array_first.length(); f++) {
                                        JSONObject adObjectNews = JSONAnalyze.getJSONObject(items_array_first, f);
                                        NewsBean newsBean = new NewsBean(adObjectNews.getInt("show_type"));
                                        newsBean.setJump_id(JSONAnalyze.getJSONValue(adObjectNews, "jump_id"));
                                        newsBean.setType(adObjectNews.getInt("type"));
                                        newsBean.setType_name(JSONAnalyze.getJSONValue(adObjectNews, "type_name"));
                                        JSONArray coverArray = JSONAnalyze.getJSONArray(adObjectNews, "cover");
                                        if (coverArray != null && coverArray.length() > 0) {
                                            // One or two covers fill that many image slots; three
                                            // or more fill the first three.
                                            switch (coverArray.length()) {
                                                case 1: {
                                                    newsBean.setImg_url0("" + coverArray.getString(0));
                                                    break;
                                                }
                                                case 2: {
                                                    newsBean.setImg_url0("" + coverArray.getString(0));
                                                    newsBean.setImg_url1("" + coverArray.getString(1));
                                                    break;
                                                }
                                                default:
                                                case 3: {
                                                    newsBean.setImg_url0("" + coverArray.getString(0));
                                                    newsBean.setImg_url1("" + coverArray.getString(1));
                                                    newsBean.setImg_url2("" + coverArray.getString(2));
                                                    break;
                                                }
                                            }
                                        }
                                        newsBean.setTitle(JSONAnalyze.getJSONValue(adObjectNews, "title"));
                                        newsBean.setJump_url(JSONAnalyze.getJSONValue(adObjectNews, "jump_url"));
                                        newsBean.setSummary(JSONAnalyze.getJSONValue(adObjectNews, "summary"));
                                        newsBean.setTag(JSONAnalyze.getJSONValue(adObjectNews, "tag"));
                                        newsBean.setFirst_tag(JSONAnalyze.getJSONValue(adObjectNews, "first_tag"));
                                        newsBean.setBrowse_num(adObjectNews.getInt("browse_num"));
                                        newsBean.setPraise_num(adObjectNews.getInt("praise_num"));
                                        newsBean.setShare_num(adObjectNews.getInt("share_num"));
                                        newsBean.setShow_type(adObjectNews.getInt("show_type"));
                                        newsList.add(newsBean);
                                    }
                                }
                                house = new House();
                                house.setViewType("1");
                                house.setTitle(newsTitle);
                                house.setNewsList(newsList);
                            } else {
                                if (JSONAnalyze.getJSONValue(house_json, "social_house_entrance").equals("1")) {//社会住宅入口
                                    house = new House();
                                    String social_house_entrance = JSONAnalyze.getJSONValue(house_json, "social_house_entrance");
                                    String poster = JSONAnalyze.getJSONValue(house_json, "image");
                                    house.setSocialHouseEntrance(social_house_entrance);
                                    house.setImage(poster);
                                    if (social_house_entrance.equals("1")) {
                                        house.setViewType("2");
                                    }
                                } else {
                                    if (!house_json.isNull("backup")) {
                                        house = new House();
                                        //如果包含backup则显示的是组合广告（数据拉取到本地，客户端自行解析展示）
                                        JSONObject jsonAdObject = JSONAnalyze.getJSONObject(house_json, "backup");
                                        AdBean adBean = new AdBean();
                                        adBean.setDid(JSONAnalyze.getJSONValue(jsonAdObject, "did"));
                                        adBean.setAid(JSONAnalyze.getJSONValue(jsonAdObject, "aid"));
                                        adBean.setPd_id(JSONAnalyze.getJSONValue(jsonAdObject, "pd_id"));
                                        adBean.setPd_type(JSONAnalyze.getJSONValue(jsonAdObject, "pd_type"));
                                        adBean.setOrder_number(JSONAnalyze.getJSONValue(jsonAdObject, "order_number"));
                                        adBean.setOrder_type(JSONAnalyze.getJSONValue(jsonAdObject, "order_type"));
                                        adBean.setPosition_name(JSONAnalyze.getJSONValue(jsonAdObject, "position_name"));
                                        adBean.setAdvert_name(JSONAnalyze.getJSONValue(jsonAdObject, "advert_name"));
                                        adBean.setRow(JSONAnalyze.getJSONValue(jsonAdObject, "row"));
                                        adBean.setImg(JSONAnalyze.getJSONValue(jsonAdObject, "img"));
                                        adBean.setTxt(JSONAnalyze.getJSONValue(jsonAdObject, "txt"));
                                        adBean.setUrl(JSONAnalyze.getJSONValue(jsonAdObject, "url"));
                                        adBean.setApp_open_url(JSONAnalyze.getJSONValue(jsonAdObject, "app_open_url"));
                                        adBean.setRegion_name(JSONAnalyze.getJSONValue(jsonAdObject, "region_name"));
                                        adBean.setEvent_show(JSONAnalyze.getJSONValue(jsonAdObject, "event_show"));
                                        adBean.setEvent_click(JSONAnalyze.getJSONValue(jsonAdObject, "event_click"));
                                        house.setBackupAd(adBean);
                                        house.setViewType("3");
                                    } else {
                                        house = new House();
                                        house.setSocialHouse(JSONAnalyze.getJSONValue(house_json, "social_house"));
                                        house.setSocialHouseEntrance(JSONAnalyze.getJSONValue(house_json, "social_house_entrance"));
                                        house.setHouseCode(JSONAnalyze.getJSONValue(house_json, "houseid"));
                                        house.setTitle(JSONAnalyze.getJSONValue(house_json, "title"));
                                        house.setKind(JSONAnalyze.getJSONValue(house_json, "kind"));
                                        house.setPrice(JSONAnalyze.getJSONValue(house_json, "price"));
                                        house.setArea(JSONAnalyze.getJSONValue(house_json, "area"));
                                        house.setAddress(JSONAnalyze.getJSONValue(house_json, "address"));
                                        String isMvip = house_json.isNull("is_mvip") ? "0" : JSONAnalyze.getJSONValue(house_json, "is_mvip");
                                        String ownerId = house_json.isNull("ownerid") ? "-1" : JSONAnalyze.getJSONValue(house_json, "ownerid");
                                        house.setIsMvip(isMvip);
                                        house.setOwnerid(ownerId);
                                        house.setPhotoSrc(JSONAnalyze.getJSONValue(house_json, "photo_src"));//房源图片
                                        house.setIm_online(JSONAnalyze.getJSONValue(house_json, "im_online"));
                                        house.setIsShowBuild(JSONAnalyze.getJSONValue(house_json, "is_show_close"));
                                        house.setRefresh(true);
                                        house.setBuild_type_name(JSONAnalyze.getJSONValue(house_json, "build_type"));//建物型态名称;
                                        house.setPrice_unit(JSONAnalyze.getJSONValue(house_json, "price_unit"));//价格单位
                                        String isAds = house_json.isNull("is_ads") ? "0" : JSONAnalyze.getJSONValue(house_json, "is_ads");
                                        house.setViewType(isAds);
                                        house.setRoom(JSONAnalyze.getJSONValue(house_json, "room"));
                                        house.setBid(JSONAnalyze.getJSONValue(house_json, "bid"));//bid
                                        house.setIs_native(JSONAnalyze.getJSONValue(house_json, "is_native"));//是否原生广告1是0否
                                        house.setNative_orderno(JSONAnalyze.getJSONValue(house_json, "native_orderno"));//原生订单编号
                                        house.setEvent_show(JSONAnalyze.getJSONValue(house_json, "event_show"));   //曝光上报
                                        house.setEvent_click(JSONAnalyze.getJSONValue(house_json, "event_click"));  //点击上报
                                        house.setPosition_name(JSONAnalyze.getJSONValue(house_json, "position_name"));
                                        JSONArray buildTags = JSONAnalyze.getJSONArray(house_json, "tag");
                                        List<String> buildTags1 = new ArrayList<>();
                                        if (buildTags != null) {
                                            for (int j = 0; j < buildTags.length(); j++) {
                                                String value1 = JSONAnalyze.getJSONValue(buildTags, j);
                                                // Tags are kept in order with repeats dropped.
                                                if (!buildTags1.contains(value1)) {
                                                    buildTags1.add(value1);
                                                }
                                            }
                                        }
                                        house.setBuild_tags(buildTags1);
                                    }
                                }
                            }

                            // Rows with no house code or no mvip flag are always kept. Others are
                            // kept only if their code is not yet seen, and the code is remembered
                            // unless is_mvip is "2", so such rows can appear more than once.
                            if (TextUtils.isEmpty(house.getHouseCode())
                                    || TextUtils.isEmpty(house.getIsMvip())) {
                                list.add(house);
                            } else {
                                if (!mAdapter.getStrList().contains(house.getHouseCode())) {
                                    if (!house.getIsMvip().equals("2")) {
                                        mAdapter.getStrList().add(house.getHouseCode());
                                    }
                                    list.add(house);
                                }
                            }
                        }
                        // Detail prefetch runs only when the "list_request" preference is "1".
                        if (mPrefs.get("list_request", "0").equals("1")) {
                            // 增加缓存房源详情接口
                            ++count;
                            // On the eleventh round the executor is shut down and replaced;
                            // shutdown still lets tasks already queued on the old executor run.
                            if (count > 10) {
                                count = 0;
                                if (executorService != null && !executorService.isShutdown()) {
                                    //停止接受新任务
                                    executorService.shutdown();
                                }
                                executorService = new ThreadPoolExecutor(
                                        1,
                                        1,
                                        0L,
                                        TimeUnit.MILLISECONDS,
                                        new LinkedBlockingQueue<Runnable>(),
                                        new ThreadPoolExecutor.DiscardPolicy());
                            }

                            if (!executorService.isShutdown()) {
                                executorService.execute(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (list != null && list.size() > 0) {
                                            try {
                                                String houseIdS;
                                                StringBuffer sbHoustInfo = new StringBuffer();
                                                int mCount = 0;
                                                // Sends at most 8 uncached codes that do not contain
                                                // "H", joined as "101,102" with the trailing comma
                                                // removed.
                                                for (int i = 0; i < list.size(); i++) {
                                                    House info = list.get(i);
                                                    if (!sqlHelper.isHaveCache(sqlHelper, info.getHouseCode())) {
                                                        if (!TextUtils.isEmpty(info.getHouseCode()) && !info.getHouseCode().contains("H")
                                                                && mCount < 8) {
                                                            mCount++;
                                                            sbHoustInfo.append(info.getHouseCode() + ",");
                                                        }
                                                    }
                                                }

                                                // 去掉最后的逗号
                                                houseIdS = sbHoustInfo.toString();
                                                if (houseIdS.endsWith(",")) {
                                                    houseIdS = houseIdS.substring(0, houseIdS.length() - 1);
                                                }

                                                String housesUrl = Urls.URL_HOUSE_DETAILS_ACTION + houseIdS;
                                                Map<String, String> map = new HashMap<String, String>();
                                                map.put("version", InfoUtils.getInstance().getVersion());
                                                HttpHelper.getUrlCommon(RentHouseListActivity.this, housesUrl, map, new CommonResultCallBack() {

                                                    @Override
                                                    public void onSuccess(String response) {

                                                        try {
                                                            Map<String, Object> json = JsonUtils.mapperBigJson(response);
                                                            if (json != null && !json.equals("null") && !json.equals("")) {
                                                                if (json.containsKey("status")) {
                                                                    if (((String) json.get("status")).equals("1")) {
                                                                        HashMap<String, Object> data = (HashMap<String, Object>) json.get("data");
                                                                        List<HashMap<String, Object>> items = (List<HashMap<String, Object>>) data.get("items");
                                                                        if (items != null && items.size() > 0) {
                                                                            for (int i = 0; i < items.size(); i++) {
                                                                                HashMap<String, Object> item = items.get(i);
                                                                                String houseid = item.containsKey("houseid") ? (String) item.get("houseid") : "";
                                                                                Object details = item.containsKey("details") ? item.get("details") : null;
                                                                                // Each returned detail is written to the cache on
                                                                                // its own thread, keyed by houseid.
                                                                                if (details != null) {
                                                                                    Thread thread = new Thread(new Runnable() {

                                                                                        @Override
                                                                                        public void run() {
                                                                                            sqlHelper.setHouseDetailJson(sqlHelper, houseid, details.toString());
                                                                                        }
                                                                                    });
                                                                                    thread.start();
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        } catch (Exception e) {
                                                        }
                                                    }
                                                });
                                            } catch (Exception e) {
                                            }
                                        }
                                    }
                                });
                            }
                        } // 增加缓存房源详情接口end

                        // Keys are string row indexes, so appending a page only adds or overwrites
                        // entries from the current list length onward.
                        if (pageCode != null) {
                            synchronized (pageCode) {
                                if (pageCode != null) {
                                    int position = index > 1 ? mListData.size() : 0;
                                    for (int i = 0; i < list.size(); i++) {
                                        // Appended pages continue after the rows already loaded,
                                        // so positions index the whole list; index 0 or below is
                                        // recorded as page 1.
                                        if (index <= 0) {
                                            pageCode.put("" + position, 1);
                                        } else {
                                            pageCode.put("" + position, index);
                                        }
                                        position++;
                                    }
                                }
                            }
                        }
                        // The footer stays while more records remain: 30 loaded plus 30 new
                        // against 95 total keeps it, and 95 or more removes it.
                        if (mListData.size() + list.size() < mItemTotal) {
                            if (mListView.getFooterViewsCount() == 0) {
                                mListView.addFooterView(pullToRefreshFooter);
                            }
                        } else if (mListData.size() + list.size() >= mItemTotal) {
                            if (mListView.getFooterViewsCount() > 0) {
                                mListView.removeFooterView(pullToRefreshFooter);
                            }
                        }
                        if (list.size() == 0) {
                            // An empty first page switches to the fallback once: isPerfer is set
                            // and page 0 reloads. A second empty first page shows the no-result
                            // view and hides the sort bar.
                            if (index == 0) {
                                ToastUtil.showBaseToast(mContext, mContext.getResources().getString(R.string.sys_empty_house));
                                if (isPerfer) {
                                    mListView.removeBanner();
                                    if (isFromSearch) {
                                        hideNetLayView();
                                        showEmptyLayView(pullToRefreshView, R.string.empty_message_no_search_result, R.drawable.bg_list_no_house);
                                        mListView.setVisibility(View.GONE);
                                    } else {
                                        hideNetLayView();
                                        showEmptyLayView(pullToRefreshView, R.string.empty_message_no_result, R.drawable.bg_list_no_house);
                                        mListView.setVisibility(View.GONE);
                                    }
                                    ll_sort.setVisibility(View.GONE);
                                    isPerfer = false;
                                } else {
                                    mListView.removeBanner();
                                    isPerfer = true;
                                    pageIndex = 1;
                                    PageTask task = new PageTask(this, 0, true, false, false);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                        //noinspection unchecked
                                        task.executeOnExecutor(threadPool, "");
                                    } else {
                                        task.execute("");
                                    }
                                }
                            }
                            mListView.onRefreshComplete();
                        } else {
                            mListView.setVisibility(View.VISIBLE);
                            hideNetLayView();
                            hideEmptyLayView();
                            mListView.onRefreshComplete();
                            // Fresh loads (not load-more) update the banner: fallback results show
                            // the empty-result header, and normal results show the count toast
                            // and, if present, the history summary.
                            if (!fromSearchPage) {
                                if (isPerfer) {
                                    mListView.addBanner(empty_header_View);
                                    ll_sort.setVisibility(View.GONE);
                                    isPerfer = true;
                                } else {
                                    mListView.removeBanner();
                                    ll_sort.setVisibility(View.VISIBLE);
                                    isPerfer = false;
                                    ToastUtil.showBaseToast(mContext, getString(R.string.houselist_result_text, mItemTotal + ""));
                                    if (!TextUtils.isEmpty(history) && !history.equals("不限") && !history.equals("")) {
                                        mListView.removeBanner();
                                        mListView.addBanner(history_header_view);
                                        tv_history.setText(history);
                                    }
                                }
                            }
                            // -1 inserts at the top, 0 attaches a new adapter, 1 replaces the
                            // adapter data, and any other page appends.
                            if (index == -1) {
                                mAdapter.insertList(list);
                            } else if (index == 0) {
                                mListData = list;
                                mAdapter = new RentHouseListAdapter(this);
                                mAdapter.setListView(mListView);
                                mListView.setAdapter(mAdapter);
                                mAdapter.addList(mListData);
                            } else if (index == 1) {
                                try {
                                    mListData = list;
                                    if (mAdapter != null && mAdapter.getList() != null) {
                                        mAdapter.clearData();
                                        mAdapter.addList(mListData);
                                    } else {
                                        mAdapter = new RentHouseListAdapter(this);
                                        mAdapter.setListView(mListView);
                                        mListView.setAdapter(mAdapter);
                                        mAdapter.addList(mListData);
                                    }
                                } catch (Exception e) {
                                }
                            } else {
                                mAdapter.addList(list);
                                // Appending builds a new list, so the list handed to the adapter
                                // earlier is not modified here.
                                mListData = new ArrayList<>(mListData);
                                mListData.addAll(list);
                            }
                            if (showRefresh) {
                                mListView.onRefreshComplete();
                            }
                        }
                    }
                }
            } else {
                isMore = false; // 是否還有下一頁
                showEmptyLayView(pullToRefreshView, R.string.empty_message_no_result, R.drawable.bg_list_no_house);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 统计前几条可见房源的浏览埋点
     */
    private void sendPVUVCount() {
        // Counts a "browse" for rows among the first six adapter indexes whose top is below 110dp
        // and above the screen bottom; is_PVUV_Count keeps each row to one count.
        if (mAdapter != null && mAdapter.getList() != null && mAdapter.getList().size() > 0) {
            if (mFirstVisibleItem > 0 && mFirstVisibleItem < 6) {
                for (int i = mFirstVisibleItem - 1; i < mItemLength; i++) {
                    if (mAdapter.getList().size() > i + 1 && i < 6) {
                        House house = mAdapter.getList().get(i);
                        View countview = ViewUtil.getViewByPosition(i + 1, mListView);
                        int[] location = new int[2];
                        countview.getLocationOnScreen(location);
                        DisplayMetrics dm2 = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(dm2);
                        int screenHeight = dm2.heightPixels;
                        int NavHeight = ScreenSize.dipToPx(mContext, 110);
                        if (location[1] > NavHeight && location[1] < screenHeight) {
                            if (!house.is_PVUV_Count()) {
                                KeywordsCountUtil.INSTANCE.addkeywordsCount(mContext, mCurrentChannelId,
                                        "browse",
                                        i);
                                house.setIs_PVUV_Count(true);
                            }
                        }
                    }
                }
            } else if (mFirstVisibleItem == 0) {
                for (int i = mFirstVisibleItem; i < mItemLength; i++) {
                    if (mAdapter.getList().size() > i && mAdapter.getList().size() > i && i < 6) {
                        House house = mAdapter.getList().get(i);
                        View countview = ViewUtil.getViewByPosition(i + 1, mListView);
                        int[] location = new int[2];
                        countview.getLocationOnScreen(location);
                        DisplayMetrics dm2 = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(dm2);
                        int screenHeight = dm2.heightPixels;
                        int NavHeight = ScreenSize.dipToPx(mContext, 110);
                        if (location[1] > NavHeight && location[1] < screenHeight) {
                            if (!house.is_PVUV_Count()) {
                                KeywordsCountUtil.INSTANCE.addkeywordsCount(mContext, mCurrentChannelId,
                                        "browse",
                                        i);
                                house.setIs_PVUV_Count(true);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * While the first visible position is below 20, news rows are counted on entering the band
     * between 150dp and the screen bottom, and backup ads on entering the band from 110dp; a row
     * leaving its band is cleared so it counts again on return.
     */
    private void sendAdCount() {
        if (mAdapter != null && mAdapter.getList() != null && mAdapter.getList().size() > 0) {
            if (mFirstVisibleItem < 20) {
                for (int i = Math.max(mFirstVisibleItem - 1, 0); i < mItemLength; i++) {
                    if (mAdapter.getList().size() > i + 1) {
                        House house = mAdapter.getList().get(i);
                        if (house.getViewType().equals("1")) {
                            View countview = ViewUtil.getViewByPosition(i + 1, mListView);
                            int[] location = new int[2];
                            countview.getLocationOnScreen(location);
                            DisplayMetrics dm2 = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(dm2);
                            int screenHeight = dm2.heightPixels;
                            int NavHeight = ScreenSize.dipToPx(mContext, 150);
                            if (location[1] > NavHeight && location[1] < screenHeight) {
                                if (!house.is_Visible()) {
                                    house.setIs_Visible(true);
                                    try {
                                        NewsUtil.INSTANCE.sendNewsEntranceCount(mContext, houseType.equals("rent") ? "rent_list-news" : "sale_list-news", "_exposure");
                                    } catch (Exception e) {
                                    }
                                }
                            } else {
                                house.setIs_Visible(false);
                            }
                        }
                        if (house.getViewType().equals("3")) {
                            if (house.getBackupAd() != null) {
                                View countview = ViewUtil.getViewByPosition(i + 1, mListView);
                                int[] location = new int[2];
                                countview.getLocationOnScreen(location);
                                DisplayMetrics dm2 = new DisplayMetrics();
                                getWindowManager().getDefaultDisplay().getMetrics(dm2);
                                int screenHeight = dm2.heightPixels;
                                int NavHeight = ScreenSize.dipToPx(mContext, 110);
                                if (location[1] > NavHeight && location[1] < screenHeight) {
                                    if (!house.is_Visible()) {
                                        house.setIs_Visible(true);
                                        NewGaUtils.doSendEvent(mContext, "廣告瀏覽-Union",
                                                house.getBackupAd().getRegion_name() + "-" + house.getBackupAd().getPosition_name(),
                                                house.getBackupAd().getOrder_number());
                                        AdUtil.addAdCount(mContext, house.getBackupAd().getEvent_show());
                                    }
                                } else {
                                    house.setIs_Visible(false);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    //收集可见房源编号，超过30条时上报浏览记录
    private void slidingStatistics() {
        // Only codes containing "R" count, and only rows whose top is between 55dp (half of 110dp)
        // and 55dp above the screen bottom.
        if (mAdapter != null && mAdapter.getList() != null && mAdapter.getList().size() > 0) {
            int FirstVisibleItem = mFirstVisibleItem;
            if (FirstVisibleItem > 0) {
                for (int i = FirstVisibleItem; i <= mItemLength; i++) {
                    if (mAdapter.getList().size() > i) {
                        House house = mAdapter.getList().get(i);
                        if (house.getHouseCode() != null && house.getHouseCode().contains("R")) {
                            View countview = ViewUtil.getViewByPosition(i + 1, mListView);
                            int[] location = new int[2];
                            countview.getLocationOnScreen(location);
                            DisplayMetrics dm2 = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(dm2);
                            int screenHeight = dm2.heightPixels;
                            int NavHeight = ScreenSize.dipToPx(mContext, 110);
                            if (location[1] > NavHeight / 2 && location[1] < (screenHeight - (NavHeight / 2))) {
                                // The first character of the code is dropped, and ids are joined
                                // with a leading comma, e.g. ",12,34", which the code after the loop
                                // turns into "12,34".
                                String subStr = house.getHouseCode().substring(1, house.getHouseCode().length());
                                // Appending a trailing comma before the test matches whole ids
                                // only: with ",12,34", id "3" is added while "34" is not.
                                if (!(idByPostId + ",").contains("," + subStr + ",")) {
                                    idByPostId = idByPostId + "," + subStr;
                                }
                            }
                        }
                    }
                }
                if (idByPostId.equals("")) {
                    idByPostIdNoS = "";
                } else {
                    idByPostIdNoS = idByPostId.substring(1, idByPostId.length());
                }
                List<String> idByPostIdList = new ArrayList<String>();
                String[] postIdArr = idByPostIdNoS.split(",");
                for (String aPostIdArr : postIdArr) {
                    idByPostIdList.add(aPostIdArr);
                }
                int postCount = idByPostIdList.size();
                // With 31 or more collected ids a report is sent.
                if (postCount > 30) {//当list的size大于30限制调接口请求
                    listRecordBrowse();
                }
            } else if (FirstVisibleItem == 0) {
                for (int j = FirstVisibleItem; j < mItemLength - 1; j++) {
                    if (mAdapter.getList().size() > j && mAdapter.getList().size() > j) {
                        if (mAdapter.getList().get(j).getHouseCode() != null && mAdapter.getList().get(j).getHouseCode().contains("R")) {
                            House house = mAdapter.getList().get(j);
                            View countview = ViewUtil.getViewByPosition(j + 1, mListView);
                            int[] location = new int[2];
                            countview.getLocationOnScreen(location);
                            DisplayMetrics dm2 = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(dm2);
                            int screenHeight = dm2.heightPixels;
                            int NavHeight = ScreenSize.dipToPx(mContext, 110);
                            if (location[1] > NavHeight / 2 && location[1] < (screenHeight - (NavHeight / 2))) {
                                String subStr = house.getHouseCode().substring(1, house.getHouseCode().length());
                                if ((idByPostId + ",").contains("," + subStr + ",")) {
                                    idByPostIdNoS = "";
                                } else {
                                    idByPostId = idByPostId + "," + subStr;
                                }
                            }
                        }
                    }
                }
                if (!idByPostId.equals("")) {
                    idByPostIdNoS = idByPostId.substring(1, idByPostId.length());
                }
                List<String> idByPostIdList = new ArrayList<String>();
                String[] postIdArr = idByPostIdNoS.split(",");
                for (String aPostIdArr : postIdArr) {
                    idByPostIdList.add(aPostIdArr);
                }
                int postCount = idByPostIdList.size();
                if (postCount > 30) {
                    listRecordBrowse();
                }
            }
        }
    }

    /*
     *根据检测后的id获取最后的数据并发送接口请求
     */
    public void listRecordBrowse() {
        // Sends a snapshot of the collected ids; later ids may be appended while the request runs.
        if (isRecordBrowsing) {
            return;
        }
        isRecordBrowsing = true;
        final String sentIds = idByPostIdNoS;

        Map<String, String> values = new HashMap<String, String>();
        values.put("device", "android");
        values.put("mobil_id", MobileUtil.getSoleId(this));
        values.put("type", "1");//租
        values.put("post_id", sentIds);
        HttpHelper.postUrlCommon(mContext, "https://statis.rental-site.example/data/listRecordBrowse", values, new CommonResultCallBack() {

            @Override
            public void onSuccess(String json) {
                // The sent ids are removed only on success, so a failed send keeps them for the
                // next attempt.
                isRecordBrowsing = false;
                // The sent prefix is removed and later ids are kept: with ",1,2,3" collected after
                // "1,2" was sent, dropping 4 characters leaves ",3" and idByPostIdNoS becomes "3".
                idByPostId = sentIds.isEmpty() ? idByPostId : idByPostId.substring(sentIds.length() + 1);
                idByPostIdNoS = idByPostId.isEmpty() ? "" : idByPostId.substring(1);
                recordbrowseTag = 1;
                backTag = 1;//滑动发送后清除数据，防止重复上传
            }

            @Override
            public void onFailed() {
                super.onFailed();
                isRecordBrowsing = false;
            }
        });
    }

    /**
     * Posts fixed first-page search parameters for the last city's region id; the response is
     * ignored.
     */
    public void searchParams() { //上传搜索的数据
        Map<String, String> values = new HashMap<String, String>();
        String params = "p=1&type=sale&newlist=1&news=3&regionid=" + PrefUtils.getLastCity(mContext).get("id");
        values.put("mobile_id", MobileUtil.getSoleId(mContext));
        values.put("params", params);
        HttpHelper.postUrlCommon(mContext, Urls.URL_POST_DATA_SEARCHPARAMS, values, new CommonResultCallBack() {

            @Override
            public void onSuccess(String response) {
            }
        });
    }

    /**
     * Replays the stored filters of the current mode into tab titles and filter views, and sets
     * lastKind from the type, so the tabs match a search or history load.
     */
    public void resetGuideColor() { // 依据条件选择導航顏色
        if (isArea) {  //区域
            Map<String, Object> filter = mHouseHelper.getFilterListDataNew(mCurrentChannelId);
            String[] keys = (String[]) filter.get("filterKeyArray");
            Map<String, String> filterTextMap = mHouseHelper.getFilterTextMapNew(mCurrentChannelId);
            if (!isNear) {//不是附近的数据
                // The area title is stored as "city-district"; "A-B,C" shows "多選", "A-B" shows B,
                // and a single value selects the city with 不限.
                String Guide_first = keys.length >= 1 ? filterTextMap.get(keys[0]) : "";//区域
                String strCrmCityName = PrefUtils.getLastCity(mContext).get("name");
                // For the first plain load into 全台灣 after a search arrival, the title is built
                // from the launch names instead of the filter.
                if (!isFromSearch && strCrmCityName.equals("全台灣") && fromSearch == 1) {
                    Guide_first = selectRegionName + "-" + selectAreaName;
                    fromSearch = 0;
                }
                String[] region = Guide_first.split("-");
                if (region.length == 2) { //多选的情况//如果是不限当区域选择
                    if (region[1].contains(",")) {
                        cityFilterView.setSureSelectStringOne(0);
                        cityFilterView.setSureSelectStringTwo(region[0]);
                        cityFilterView.setSureSelectStringThree(region[1]);
                        setExpandTitle(0, "多選", false);
                        cityFilterView.setHistoryNameSelectedDuoXuanByQuYu(0, region[0], region[1]);
                    } else {
                        setExpandTitle(0, region[1], false);
                        cityFilterView.setHistoryNameSelected(0, region[0], region[1]);
                        cityFilterView.setSureSelectStringOne(0);
                        cityFilterView.setSureSelectStringTwo(region[0]);
                        cityFilterView.setSureSelectStringThree(region[1]);
                    }
                } else if (region.length == 1 && !Guide_first.equals("不限")) { //当点击不限的情况
                    setExpandTitle(0, "區域", true);
                    cityFilterView.setHistoryNameSelected(0, Guide_first, "不限");
                    cityFilterView.setSureSelectStringOne(0);
                    cityFilterView.setSureSelectStringTwo(Guide_first);
                    cityFilterView.setSureSelectStringThree("不限");
                } else if (region.length == 1 && Guide_first.equals("不限")) { //当点击不限的情况
                    setExpandTitle(0, "區域", true);
                    cityFilterView.setHistoryNameSelected(0, "不限", "不限");
                    cityFilterView.setSureSelectStringOne(0);
                    cityFilterView.setSureSelectStringTwo("不限");
                    cityFilterView.setSureSelectStringThree("不限");
                } else {//区域
                    // A title with no dash and not 不限 marks a station; an empty title marks nearby
                    // with -1.
                    if (Guide_first.length() > 0) {//附近name值
                        spUtil1.setInt("stationName", 1);
                        String regionId = PrefUtils.getLastCity(mContext).get("id");
                        spUtil1.setString("regionId", regionId);
                    } else {//附近
                        spUtil1.setInt("stationName", -1);//点击附近是这个值跳-1，防止地区的问题
                    }
                    setExpandTitle(0, Guide_first, false);
                }
            }
            //类型
            String Guide_second = !filterTextMap.containsKey("saletype") || !filterTextMap.get("saletype").equals("法拍屋") ? (keys.length >= 2 ? filterTextMap.get(keys[1]) : "") : "法拍屋";
            if (Guide_second != null && Guide_second.equals("不限")) {
                setExpandTitle(1, "類型", true);
                typeSingleListFilterView.setDefSortSelected();
            } else {
                setExpandTitle(1, Guide_second, false);
                typeSingleListFilterView.setHistoryValueSelected(Guide_second);
                String[] typeNames = mContext.getResources().getStringArray(R.array.filter_type_rent);
                String[] typeValues = mContext.getResources().getStringArray(R.array.filter_type_rent_num);
                for (int i = 0; i < typeNames.length; i++) {
                    if (Guide_second != null && Guide_second.equals(typeNames[i])) {
                        if (Guide_second.equals("法拍屋")) {
                            lastKind = "0";
                        } else {
                            lastKind = typeValues[i];
                        }
                    }
                }
            }
            // The rent title is the price label from a subscription or history, used only when at
            // least three filter keys exist.
            String Guide_third = keys.length >= 3 ? tagPriceDingYue : "";
            if (Guide_third != null && Guide_third.equals("不限")) {
                setExpandTitle(2, "租金", true);
                rentListFilterView.setHistoryValueSelected("租金");
            } else {
                if (Guide_third.equals("40000以上")) {
                    Guide_third = "40000元以上";
                }
                if (Guide_third.equals("5000以下")) {
                    Guide_third = "5000元以下";
                }
                setExpandTitle(2, Guide_third, false);
                rentListFilterView.setHistoryValueSelected(Guide_third);
                if (Guide_third.equals("5000元以下")
                        || Guide_third.equals("5000-10000元")
                        || Guide_third.equals("10000-15000元")
                        || Guide_third.equals("15000-20000元")
                        || Guide_third.equals("20000-40000元")
                        || Guide_third.equals("40000以上")) {

                } else {
                    // Custom ranges load the min and max boxes: "3000—8000元" gives 3000 and 8000,
                    // dash or tilde forms drop "萬", and "5000以下" gives 0 and 5000.
                    if (Guide_third.contains("—")) {
                        rentListFilterView.setDefSortSelectedOther();
                        String[] DefaultPrice_Mix_Max = Guide_third.split("—");
                        rentListFilterView.setMixPrice(DefaultPrice_Mix_Max[0]);
                        String MaxS = DefaultPrice_Mix_Max[1].replace("元", "");
                        rentListFilterView.setMaxPrice(MaxS);
                    } else if (Guide_third.contains("-")) {
                        rentListFilterView.setDefSortSelectedOther();
                        String[] DefaultPrice_Mix_Max = Guide_third.split("-");
                        rentListFilterView.setMixPrice(DefaultPrice_Mix_Max[0]);
                        String MaxS = DefaultPrice_Mix_Max[1].replace("萬", "");
                        rentListFilterView.setMaxPrice(MaxS);
                    } else if (Guide_third.contains("~")) {
                        rentListFilterView.setDefSortSelectedOther();
                        String[] DefaultPrice_Mix_Max = Guide_third.split("~");
                        rentListFilterView.setMixPrice(DefaultPrice_Mix_Max[0]);
                        String MaxS = DefaultPrice_Mix_Max[1].replace("萬", "");
                        rentListFilterView.setMaxPrice(MaxS);
                    } else if (Guide_third.contains("以下")) {
                        rentListFilterView.setDefSortSelectedOther();
                        rentListFilterView.setMixPrice("0");        //给予最小值为0
                        rentListFilterView.setMaxPrice(Guide_third.replace("以下", ""));
                    }
                }
            }
            //更多设置
            String selectPattern1 = "";
            String selectArea1 = "";
            String selectShape1 = "";
            String selectSource1 = "";
            String tagParking1 = "";
            String tagBalcony1 = "";
            String tagPet1 = "";
            String tagCook1 = "";
            String selectFloor1 = "";
            // Keys 3 to 8 fill pattern, area, shape, source, parking and balcony when at least 9
            // keys exist; keys 9 to 11 fill pet, cook and floor when at least 12 exist.
            if (keys.length >= 9) {
                selectPattern1 = filterTextMap.get(keys[3]);
                selectArea1 = filterTextMap.get(keys[4]);
                selectShape1 = filterTextMap.get(keys[5]);
                selectSource1 = filterTextMap.get(keys[6]);
                tagParking1 = filterTextMap.get(keys[7]);
                tagBalcony1 = filterTextMap.get(keys[8]);
            }
            if (keys.length >= 12) {
                tagPet1 = filterTextMap.get(keys[9]);
                tagCook1 = filterTextMap.get(keys[10]);
                selectFloor1 = filterTextMap.get(keys[11]);
            }
            if (selectPattern1 != null && selectPattern1.equals("不限") && selectArea1 != null && selectArea1.equals("不限")
                    && selectSource1 != null && selectSource1.equals("不限") && selectShape1 != null && selectShape1.equals("不限")
                    && tagParking1 != null && tagParking1.equals("不限") && tagBalcony1 != null && tagBalcony1.equals("不限")
                    && tagPet1 != null && tagPet1.equals("不限") && tagCook1 != null && tagCook1.equals("不限")
                    && selectFloor1 != null && selectFloor1.equals("不限")) {
                setExpandTitle(3, "更多", true);
            } else {
                setExpandTitle(3, "更多", false);
                moreListFilterMoreView.setPatterPostion(selectPattern1); //首次进入更多默认选项
                moreListFilterMoreView.setHouseSizePostion(selectArea1);//首次进入更多默认选项
                moreListFilterMoreView.setHouseSourcePostion(selectSource1);//首次进入更多默认选项
                moreListFilterMoreView.setHouseShapePostion(selectShape1);  //首次进入更多默认选项
                moreListFilterMoreView.setSelectFloor(selectFloor1); //楼层
                // "不限" is two characters, so only longer labels turn a toggle on.
                if (tagParking1.length() > 2) {
                    moreListFilterMoreView.setCartplaceSelect();//车位
                }
                if (tagBalcony1.length() > 2) {
                    moreListFilterMoreView.setbalconySelect(); //阳台
                }
                if (tagCook1.length() > 2) {
                    moreListFilterMoreView.setCookSelect();//开伙
                }
                if (tagPet1.length() > 2) {
                    moreListFilterMoreView.setPetSelect();//宠物
                }
            }

        } else {//捷运
            // Metro mode reads the subway filter set; titles follow the same rules as area mode.
            Map<String, Object> filter = mHouseHelper.getFilterSubwayListDataNew(mCurrentChannelId);
            String[] keys = (String[]) filter.get("filterKeyArray");
            Map<String, String> filterTextMap = mHouseHelper.getFilterSubwayTextMapNew(mCurrentChannelId);
            if (!isNear) {//不是附近的数据
                String Guide_first = keys.length >= 1 ? filterTextMap.get(keys[0]) : ""; //捷运区域
                String[] region = Guide_first.split("-");
                if (region.length == 2) {//多选
                    if (region[1].contains(",")) {
                        setExpandTitle(0, "多選", false);
                        cityFilterView.setHistoryNameSelectedDuoXuanByJieYun(1, region[0], region[1]);
                        cityFilterView.setSureSelectStringOne(1);
                        cityFilterView.setSureSelectStringTwo(region[0]);
                        cityFilterView.setSureSelectStringThree(region[1]);
                    } else if (region.length == 2) {//点城市
                        setExpandTitle(0, region[1], false);
                        // A "線" value is a line name and goes first, so "A-X線" preselects line X
                        // before A.
                        if (region[1].contains("線")) { //捷运第一次搜索是单选，搜索展开列表
                            cityFilterView.setHistoryNameSelectedByjieyun(1, region[1], region[0]);
                            cityFilterView.setSureSelectStringOne(1);
                            cityFilterView.setSureSelectStringTwo(region[1]);
                            cityFilterView.setSureSelectStringThree(region[0]);
                        } else {
                            cityFilterView.setHistoryNameSelectedByjieyun(1, region[0], region[1]);
                            cityFilterView.setSureSelectStringOne(1);
                            cityFilterView.setSureSelectStringTwo(region[0]);
                            cityFilterView.setSureSelectStringThree(region[1]);
                        }
                    }
                } else if (region.length == 1 && Guide_first.equals("不限")) { //当点击不限的情况
                    setExpandTitle(0, "區域", true);
                    cityFilterView.setHistoryNameSelected(0, "不限", "不限");
                } else {//捷运
                    setExpandTitle(0, Guide_first, false);
                }
            }
            String Guide_second = !filterTextMap.containsKey("saletype") || !filterTextMap.get("saletype").equals("法拍屋") ? (keys.length >= 2 ? filterTextMap.get(keys[1]) : "") : "法拍屋";
            if (Guide_second != null && Guide_second.equals("不限")) {
                setExpandTitle(1, "類型", true);
                typeSingleListFilterView.setDefSortSelected();
            } else {
                setExpandTitle(1, Guide_second, false);
                typeSingleListFilterView.setHistoryValueSelected(Guide_second);
                String[] typeNames = mContext.getResources().getStringArray(R.array.filter_type_rent);
                String[] typeValues = mContext.getResources().getStringArray(R.array.filter_type_rent_num);
                for (int i = 0; i < typeNames.length; i++) {
                    if (Guide_second != null && Guide_second.equals(typeNames[i])) {
                        if (Guide_second.equals("法拍屋")) {
                            lastKind = "0";
                        } else {
                            lastKind = typeValues[i];
                        }
                    }
                }
            }
            String Guide_third = keys.length >= 3 ? tagPriceDingYue : "";
            if (Guide_third != null && Guide_third.equals("不限")) {
                setExpandTitle(2, "租金", true);
                rentListFilterView.setHistoryValueSelected("租金");
            } else {
                if (Guide_third.equals("40000以上")) {
                    Guide_third = "40000元以上";
                }
                if (Guide_third.equals("5000以下")) {
                    Guide_third = "5000元以下";
                }
                setExpandTitle(2, Guide_third, false);
                rentListFilterView.setHistoryValueSelected(Guide_third);
                if (Guide_third.equals("5000元以下")
                        || Guide_third.equals("5000-10000元")
                        || Guide_third.equals("10000-15000元")
                        || Guide_third.equals("15000-20000元")
                        || Guide_third.equals("20000-40000元")
                        || Guide_third.equals("40000以上")) {

                } else {
                    // Besides the min and max boxes, the range is also offered in dash and tilde
                    // forms so either stored label can match; here underscores separate custom
                    // ranges.
                    if (Guide_third.contains("—")) {
                        rentListFilterView.setDefSortSelectedOther();
                        String[] DefaultPrice_Mix_Max = Guide_third.split("—");
                        rentListFilterView.setMixPrice(DefaultPrice_Mix_Max[0]);
                        String MaxS = DefaultPrice_Mix_Max[1].replace("元", "");
                        rentListFilterView.setMaxPrice(MaxS);
                        String MixMaxPrice1 = DefaultPrice_Mix_Max[0] + "-" + MaxS;
                        String MixMaxPrice2 = DefaultPrice_Mix_Max[0] + "~" + MaxS;
                        rentListFilterView.setHistoryValueSelectedOther(MixMaxPrice1, MixMaxPrice2);
                    } else if (Guide_third.contains("-")) {
                        rentListFilterView.setDefSortSelectedOther();
                        String[] DefaultPrice_Mix_Max = Guide_third.split("-");
                        rentListFilterView.setMixPrice(DefaultPrice_Mix_Max[0]);
                        String MaxS = DefaultPrice_Mix_Max[1].replace("萬", "");
                        rentListFilterView.setMaxPrice(MaxS);
                        String MixMaxPrice1 = DefaultPrice_Mix_Max[0] + "-" + MaxS;
                        String MixMaxPrice2 = DefaultPrice_Mix_Max[0] + "~" + MaxS;
                        rentListFilterView.setHistoryValueSelectedOther(MixMaxPrice1, MixMaxPrice2);
                    } else if (Guide_third.contains("_")) {
                        rentListFilterView.setDefSortSelectedOther();
                        String[] DefaultPrice_Mix_Max = Guide_third.split("_");
                        rentListFilterView.setMixPrice(DefaultPrice_Mix_Max[0]);
                        String MaxS = DefaultPrice_Mix_Max[1].replace("萬", "");
                        rentListFilterView.setMaxPrice(MaxS);
                        String MixMaxPrice1 = DefaultPrice_Mix_Max[0] + "-" + MaxS;
                        String MixMaxPrice2 = DefaultPrice_Mix_Max[0] + "~" + MaxS;
                        rentListFilterView.setHistoryValueSelectedOther(MixMaxPrice1, MixMaxPrice2);
                    }
                }
            }
            //更多默认为不限
            String selectPattern1 = "";
            String selectArea1 = "";
            String selectShape1 = "";
            String selectSource1 = "";
            String tagParking1 = "";
            String tagBalcony1 = "";
            String tagPet1 = "";
            String tagCook1 = "";
            String selectFloor1 = "";
            if (keys.length >= 9) {
                selectPattern1 = filterTextMap.get(keys[3]);
                selectArea1 = filterTextMap.get(keys[4]);
                selectShape1 = filterTextMap.get(keys[5]);
                selectSource1 = filterTextMap.get(keys[6]);
                tagParking1 = filterTextMap.get(keys[7]);
                tagBalcony1 = filterTextMap.get(keys[8]);
            }
            if (keys.length >= 12) {
                tagPet1 = filterTextMap.get(keys[9]);
                tagCook1 = filterTextMap.get(keys[10]);
                selectFloor1 = filterTextMap.get(keys[11]);
            }
            // The more tab shows the default title only when all nine values are "不限".
            if (selectPattern1.equals("不限") && selectArea1.equals("不限")
                    && selectSource1.equals("不限") && selectShape1.equals("不限")
                    && tagParking1.equals("不限") && tagBalcony1.equals("不限")
                    && tagPet1.equals("不限") && tagCook1.equals("不限")
                    && selectFloor1.equals("不限")) {
                setExpandTitle(3, "更多", true);
            } else {
                setExpandTitle(3, "更多", false);
                moreListFilterMoreView.setPatterPostion(selectPattern1); //首次进入更多默认选项
                moreListFilterMoreView.setHouseSizePostion(selectArea1);//首次进入更多默认选项
                moreListFilterMoreView.setHouseSourcePostion(selectSource1);//首次进入更多默认选项
                moreListFilterMoreView.setHouseShapePostion(selectShape1);  //首次进入更多默认选项
                moreListFilterMoreView.setSelectFloor(selectFloor1); //楼层
                if (tagParking1.length() > 2) {
                    moreListFilterMoreView.setCartplaceSelect();//车位
                }
                if (tagBalcony1.length() > 2) {
                    moreListFilterMoreView.setbalconySelect(); //阳台
                }
                if (tagCook1.length() > 2) {
                    moreListFilterMoreView.setCookSelect();//开伙
                }
                if (tagPet1.length() > 2) {
                    moreListFilterMoreView.setPetSelect();//宠物
                }
            }
        }
    }
}
