package com.lanvavio.android.sale.ui;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.lanvavio.android.baselib.util.SharedPreferencesUtils;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.database.HistoryDBHelper;
import com.lanvavio.android.house591.database.HouseDetailSQLHelper;
import com.lanvavio.android.house591.interfaces.OnRequestListener;
import com.lanvavio.android.house591.tool.HouseHelper;
import com.lanvavio.android.house591.util.ACache;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.PrefUtils;
import com.lanvavio.android.house591.util.StatusBarSpecial;
import com.lanvavio.android.house591.widget.FilterPopwindow;
import com.lanvavio.android.house591.widget.HeadManage;
import com.lanvavio.android.house591.widget.LocationNearWidget;
import com.lanvavio.android.house591.widget.PullToRefreshListView;
import com.lanvavio.android.house591.widget.list_browser.ListBrowserWidget;
import com.lanvavio.android.sale.view.ThreeListFilterViewBySaleHouse;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.util.SharedPreferencesUtil;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 中古屋 列表
 *
 */

@Route(path = "/sale/list")
public class SaleHouseListActivity extends BaseActivity implements Animation.AnimationListener, View.OnClickListener, OnRequestListener {
    private ThreeListFilterViewBySaleHouse cityFilterView;
    private static ThreadPoolExecutor threadPool;
    private String tagPriceDingYue = "";
    private int fromSearch = 0;
    private String selectRegionName = "";
    private String selectAreaName = "";
    private int isGetHis = 0;
    private boolean isSearch = false;
    private int conditionSelect = 0;

    private LinearLayout ll_history;
    private LinearLayout ly_all;
    private TextView tv_history;
    private TextView tv_select_title;
    private TextView tv_subscribe;

    private int tag = 0;
    private int searchTagBySeeGoodHouse = 0;
    private int video_count_int = 0;
    private String good_house_switch = "";
    private boolean isFromSearch;

    private Context mContext;
    private HouseHelper mHouseHelper = null;
    private SharedPreferencesUtils mPrefs = null;
    private String mCurrentChannelId = null;
    private SharedPreferencesUtil spUtil1;
    private ExecutorService executorService;
    private HouseDetailSQLHelper sqlHelper;

    private View history_header_view;
    private View empty_header_View;
    private View must_see_good_house_header;
    private View vr_house_header;

    private TextView mTvMustHouse;
    private TextView mTvVrHouse;
    private TextView mTvVideoHouse;
    private TextView mTvSevenHouse;

    @Autowired(name = "type")
    String listType = "";

    @Autowired(name = "options")
    String filterOptions = "";

    private PullToRefreshListView mListView;
    private FilterPopwindow filterPopwindow;
    private ListBrowserWidget listBrowserWidget;
    private List<PageTask> taskList = new ArrayList<PageTask>();
    private SharedPreferencesUtil spLike = null;
    private HeadManage headManage;
    private SharedPreferencesUtil sharePrefUtil;
    private LocationNearWidget locationNearWidget;
    private boolean isArea = true;
    private boolean isRecommend = false;
    private String keyword = "";
    private int pageIndex = 1;
    private boolean isPerfer = false;
    private String from_where = "";

    //判斷是否在自己當前定位
    private boolean isNear = false;
    private boolean toMap = false;
    //顯示VR頭部的縣市
    private List<String> showVrList = new ArrayList<>();

    private String lastFilterParams = "";
    private String lastKind = "";

    private boolean isFirstOpera = false;
    private String regionId;
    private Trace mTrace;
    private boolean isFilterCheck = true;
    private long startTime;
    private String lastSublineValue = "";
    private boolean isFirstEnterForSale = true;
    private SmartRefreshLayout pullToRefreshView;

    private HistoryDBHelper historyDBHelper;

    static {
        // Shared by every instance: 5 core threads kept alive forever, up to 128 threads, and no
        // queue. A SynchronousQueue hands each task straight to a free or new thread. Once 128
        // threads are busy, DiscardOldestPolicy can only try to hand the new task over again, so a
        // task may be dropped without any error.
        threadPool = new ThreadPoolExecutor(5, 128, Long.MAX_VALUE, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(), new ThreadPoolExecutor.DiscardOldestPolicy());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarSpecial.applyStatusBarStyle(this);
        setContentView(R.layout.activity_house_list_new_sale_house);
        StatusBarSpecial.applyViewTop(this);

        locationNearWidget = new LocationNearWidget(this);
        showVrList.add("8");
        showVrList.add("1");
        showVrList.add("3");
        showVrList.add("6");
        showVrList.add("4");
        showVrList.add("17");
        showVrList.add("15");
        showVrList.add("5");
        sharePrefUtil = new SharedPreferencesUtil("listselect",
                BaseApplication.getInstance().getApplicationContext());
        initView();


        startTime = System.currentTimeMillis();

        mContext = SaleHouseListActivity.this;
        headManage = new HeadManage(SaleHouseListActivity.this);
        mPrefs = new SharedPreferencesUtils(mContext,
                "house591");
        mHouseHelper = new HouseHelper(SaleHouseListActivity.this);
        historyDBHelper = HistoryDBHelper.getInstance(SaleHouseListActivity.this);

        spLike = new SharedPreferencesUtil("isRent", SaleHouseListActivity.this);
        spUtil1 = new SharedPreferencesUtil("HouseFilterSection", mContext);
        // Resets the four quick filters stored in "HouseFilterSection" on every entry, so a video,
        // full, seven-day or good-house flag left by an earlier screen does not filter this list.
        spUtil1.setString("is_good_house", "0");
        spUtil1.setString("is_full", "0");
        spUtil1.setString("is_seven_day", "0");
        spUtil1.setString("is_video", "0");
        // When "ishomeList" is 1 the stored regionId is cleared to "-1" and the list is not
        // treated as a search; any other value makes it a search.
        if (spUtil1.getInt("ishomeList") == 1) {
            spUtil1.setString("regionId", "-1");
            isSearch = false;
        } else {
            isSearch = true;
        }

        spUtil1.setInt("select_search_subway", 0);

        Bundle bundle = this.getIntent().getExtras();

        ACache aCache = ACache.get(mContext);
        good_house_switch = aCache.getAsString("good_house_switch");
        if (bundle != null) {

            tagPriceDingYue = bundle.containsKey("tagPriceDingYue") ? bundle.getString("tagPriceDingYue") : "";
            selectRegionName = bundle.containsKey("selectRegionName") ? bundle.getString("selectRegionName") : "";
            selectAreaName = bundle.containsKey("selectAreaName") ? bundle.getString("selectAreaName") : "";

            // A region name of two or more characters counts as arriving from search. An empty
            // name, or a one-character name, leaves fromSearch at 0.
            if (selectRegionName.length() > 1) {
                fromSearch = 1;
            } else {
                fromSearch = 0;
            }

            listType = "sale";

            // The channel id read here is only used to set the order to "90" and to clear the
            // keyword further down. It is overwritten with "2" after the trace is created.
            mCurrentChannelId = mHouseHelper.getCurrentChannelId("2");
            mHouseHelper.setOrderBy(mCurrentChannelId, "90");

            isFromSearch = (bundle.containsKey("is_from_search") && bundle.getBoolean("is_from_search"));

            isArea = (bundle.containsKey("is_subway") && bundle.getBoolean("is_subway")) ? false : true; //是否是區域搜尋

            isRecommend = getIntent().getBooleanExtra("isRecommend", false); //是否是 必看好屋

            from_where = bundle.containsKey("from") ? bundle.getString("from") : "";

            // Entering from home marks the first operation and seeds lastKind and lastSublineValue
            // with "0". This lets later comparisons against those values detect a change.
            if ("home".equals(from_where)) {
                isFirstOpera = true;
                lastKind = "0";
                lastSublineValue = "0";
                isFirstEnterForSale = false;
            }

            keyword = bundle.containsKey("keyword") ? bundle.getString("keyword") : "";//來自哪個關鍵字

            filterOptions = bundle.containsKey("options") ? bundle.getString("options") : "";

            // A non-empty options string always forces search mode. Its "area" value of "0"
            // switches to subway search, "recommend" of "1" turns on must-see, and a non-empty
            // "keyword" replaces the bundle keyword.
            if (!TextUtils.isEmpty(filterOptions)) {
                isFromSearch = true;
                Map<String, String> filterMap = mHouseHelper.setOption(listType, filterOptions);
                if (filterMap.get("area") != null) {
                    if (filterMap.get("area").equals("0")) {
                        isArea = false;
                    }
                }

                if (filterMap.get("recommend") != null) {
                    if (filterMap.get("recommend").equals("1")) {
                        isRecommend = true;
                    }
                }

                if (filterMap.get("keyword") != null) {
                    if (!filterMap.get("keyword").equals("")) {
                        keyword = filterMap.get("keyword");
                    }
                }
            }
        }


        initViews();
        addNetworkListener(); //網路改變listner
        // Single worker with an unbounded queue, so tasks submitted here run one at a time in
        // order. DiscardPolicy only applies after shutdown, when new tasks are dropped silently.
        executorService = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadPoolExecutor.DiscardPolicy());
        sqlHelper = HouseDetailSQLHelper.getInstance(mContext);
        if (keyword != null && !keyword.equals("")) {
            headManage.setEdittext(keyword, false);
        } else {
            headManage.setEdittext("請輸入社區、街道、商圈、編號", true);
            mHouseHelper.setFilterKeyword(mCurrentChannelId, "");
        }
        isPerfer = false;

        mTrace = FirebasePerformance.getInstance().newTrace("HouseListNewActivity_sale");
        mCurrentChannelId = "2";


        // Needs mListView from initViews(), so it must stay after that call.
        listBrowserWidget = new ListBrowserWidget(mListView, mLiftcycle);
        String aCacheSaleList = aCache.getAsString("saleList");


        if (mTrace != null) {
            mTrace.start();
        }

        // Cached list data is shown straight away only when coming from home. Otherwise a first
        // page is loaded only when this is not a search, because the search branch below starts
        // its own PageTask.
        if (!TextUtils.isEmpty(aCacheSaleList) && (!TextUtils.isEmpty(from_where) && from_where.equals("home"))) {
            parseData(aCacheSaleList, 0, false, false, true);
            searchParams();
        } else {
            if (!isFromSearch) {
                PageTask task = new PageTask(SaleHouseListActivity.this, 0, true, false, true);
                task.executeOnExecutor(threadPool);
                if (taskList != null) {
                    // taskList is guarded by its own monitor, and the null check is only reached
                    // while it is still set.
                    synchronized (taskList) {
                        taskList.add(task);
                    }
                }
            }
        }

        empty_header_View = LayoutInflater.from(mContext).inflate(
                R.layout.layout_empty_list_header, null);
        history_header_view = LayoutInflater.from(mContext).inflate(
                R.layout.layout_history_list_header, null);
        must_see_good_house_header = LayoutInflater.from(mContext).inflate(
                R.layout.layout_must_see_good_house_header, null);

        vr_house_header = LayoutInflater.from(mContext).inflate(
                R.layout.layout_vr_house_header, null);

        mTvMustHouse = vr_house_header.findViewById(R.id.must_see_house);
        mTvVrHouse = vr_house_header.findViewById(R.id.vr_house);
        mTvVideoHouse = vr_house_header.findViewById(R.id.video_house);
        mTvSevenHouse = vr_house_header.findViewById(R.id.seven_house);

        mTvMustHouse.setOnClickListener(this);
        mTvVrHouse.setOnClickListener(this);
        mTvVideoHouse.setOnClickListener(this);
        mTvSevenHouse.setOnClickListener(this);

        String regionIdWhere = (String) PrefUtils.getLastCity(SaleHouseListActivity.this)
                .get("id");
        // The VR header is shown only for area search in a city whose id is in showVrList.
        // video_count_int and searchTagBySeeGoodHouse are still 0 at this point, so the must-see
        // branch cannot run from onCreate. All branches set tag to 1.
        if (!"".equals(regionIdWhere) && isArea && showVrList.contains(regionIdWhere)) {
            mListView.add(vr_house_header);
            tag = 1;
        } else if (video_count_int > 0 && searchTagBySeeGoodHouse == 0) {
            mListView.add(must_see_good_house_header);
            tag = 1;
        } else {
            tag = 1;
            mListView.remove(must_see_good_house_header);
        }

        tv_history = (TextView) history_header_view.findViewById(R.id.tv_history);
        ll_history = (LinearLayout) history_header_view.findViewById(R.id.tv_history_search);
        ly_all = (LinearLayout) must_see_good_house_header.findViewById(com.lanvavio.lib_widget.R.id.ly_all);
        tv_select_title = (TextView) must_see_good_house_header.findViewById(R.id.tv_select_title);
        tv_subscribe = (TextView) history_header_view.findViewById(R.id.tv_subscribe);

        // 300 selects the initial history load. The history and subscribe clicks below pass 200
        // and 400.
        loadHistory(300);

        ly_all.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isFilterCheck = false;
                // Toggles "is_video" between "0" and "1". Any other stored value changes nothing
                // but still refreshes and reloads page 0.
                if (spUtil1.getString("is_video").equals("0")) {
                    tv_select_title.setText("取消已選");
                    ly_all.setBackground(getResources().getDrawable(R.drawable.button_shape_onclick));
                    spUtil1.setString("is_video", "1");
                    NewGaUtils.doSendEvent(SaleHouseListActivity.this, "中古屋列表頁", "搜尋", "篩選視頻看房");
                } else if (spUtil1.getString("is_video").equals("1")) {
                    tv_select_title.setText("點擊筛選");
                    ly_all.setBackground(getResources().getDrawable(R.drawable.button_shape));
                    spUtil1.setString("is_video", "0");
                    NewGaUtils.doSendEvent(SaleHouseListActivity.this, "中古屋列表頁", "搜尋", "取消篩選視頻看房");
                }
                notifyUpdatVrHouseWidget();
                pullToRefreshView.autoRefreshAnimationOnly();
                new PageTask(SaleHouseListActivity.this, 0, true, false, false).executeOnExecutor(threadPool);
            }
        });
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

        filterPopwindow = new FilterPopwindow(mContext, listType);
        initExpandTabView();

        filterPopwindow.setOnPopClickListener(new FilterPopwindow.OnPopClickListener() {

            @Override
            public void onPopDismiss() {

            }

            @Override
            public void onPopClick(boolean isRecommend) {
                // Scrolls to the top 20 ms later, which lets the list take the new data before the
                // selection is applied.
                mListView.postDelayed(() -> {
                    mListView.requestFocusFromTouch();
                    mListView.setSelection(0);
                }, 20);
                pullToRefreshView.autoRefreshAnimationOnly();
                conditionSelect = 1;
                //取得下方的區域條件做儲存
                new AddSearchTask().executeOnExecutor(threadPool, mCurrentChannelId);
                isFromSearch = true;
                SaleHouseListActivity.this.isRecommend = isRecommend;
                pageIndex = 1;
                isPerfer = false;
                // While the search branch below holds isGetHis at 1, or when heading to the map,
                // this click saves the search but does not reload.
                if (isGetHis == 0) {
                    if (toMap == false) {
                        new PageTask(SaleHouseListActivity.this, 0, true, false, false).executeOnExecutor(threadPool);
                    }
                }
                hideKeyboard();
            }

            @Override
            public void onAreaselect(String areaselect) {
                // "2" only sets isNear and keeps the current isArea. "1" means subway and "0"
                // means area. Null or any other value leaves both flags unchanged.
                if (areaselect != null) {
                    if (areaselect.equals("2")) {
                        isNear = true;
                    } else if (areaselect.equals("1")) {
                        isNear = false;
                        isArea = false;
                    } else if (areaselect.equals("0")) {
                        isNear = false;
                        isArea = true;
                    }
                }
            }
        });

        initCityData();

        if (isFromSearch) {
            // isGetHis is 1 only for the synchronous span around this PageTask start and is reset
            // right after. Any check of it from a background thread may therefore already see 0.
            isGetHis = 1;
            resetGuideColor();
            new PageTask(SaleHouseListActivity.this, 0, true, false, false).executeOnExecutor(threadPool);

            isGetHis = 0;
        } else {
            cityFilterView.setHistoryNameSelected(0, selectRegionName, "不限");
        }
        historyDBHelper.setOnHistoryClickListener(new HistoryDBHelper.OnHistoryClickListener() {
            @Override
            public void onAreaselect(boolean isArea) {
                SaleHouseListActivity.this.isArea = isArea;
            }
        });
        if (!isFromSearch) {
            String cityName = (String) PrefUtils.getLastCity(SaleHouseListActivity.this).get("name");
            String cityId = (String) PrefUtils.getLastCity(SaleHouseListActivity.this).get("id");
            mHouseHelper.setFilter("region_id", cityId, cityName);
            mHouseHelper.setFilter("section_id", "0", "不限");
            // Writes a default history record for the last city with every filter "不限". The name
            // field has the format cityId#cityName#0#不限#0.
            historyDBHelper.addNewSearch(new String[]{"region", "name", "kind", "price", "room", "area", "shape", "role",
                            "houseage", "cartplace", "balcony", "pet", "cook", "floor", "issubway"},
                    new String[]{cityName, cityId + "#" + cityName + "#0#不限#0", "不限", "不限", "不限", "不限", "不限", "不限", "不限", "不限", "不限", "不限", "不限", "不限", "0"}, false);
        }
        regionId = (String) PrefUtils.getLastCity(mContext)
                .get("id");


        initMarkWidget();

        // Snapshot of the filter URL after all filters above are set. Later filter changes are
        // compared against it.
        lastFilterParams = mHouseHelper._buildFilterUrl(mCurrentChannelId);

    }


    //把當前的搜尋條件存入資料庫
    private class AddSearchTask extends
            AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            String mCurrentChannelId = params[0];
            // Reads isArea from the background thread at the moment the task runs, not at the
            // moment it was submitted.
            mHouseHelper.search2db(mCurrentChannelId, !isArea);
            return null;
        }

        @Override
        protected void onPostExecute(String resultStr) {

        }
    }

}
