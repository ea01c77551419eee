/*
 * Runs the second-hand-house search results screen, from the filter bar through paged loading to
 * the tracking of what the user sees. The four filter tabs (area, type, price, more) and the
 * filter popup store choices in HouseHelper, HistoryDBHelper and SharedPreferences. PageTask turns
 * those choices into a request URL on a shared thread pool, and parseData turns each JSON page
 * into House rows for SaleHouseListAdapter. History lookups run on a plain thread and return
 * through mHandler, keyed by message codes 100 to 400. Many mutable fields, such as pageIndex,
 * isLoadOver, isMore, isArea, isNear, isFromSearch and isPerfer, are read and written both by UI
 * callbacks and by PageTask. Page 0 or 1 replaces the list, -1 inserts rows and higher pages
 * append, while pageCode records which page each row came from so detail screens can be told.
 */
package com.lanvavio.android.sale.ui;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import com.lanvavio.android.baselib.util.InfoUtils;
import com.lanvavio.android.baselib.util.JsonUtils;
import com.lanvavio.android.baselib.util.SharedPreferencesUtils;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.config.Urls;
import com.lanvavio.android.house591.database.HistoryDBHelper;
import com.lanvavio.android.house591.database.HouseDetailSQLHelper;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.event.CityEvent;
import com.lanvavio.android.house591.event.FinishEvent;
import com.lanvavio.android.house591.interfaces.CommonResultCallBack;
import com.lanvavio.android.house591.interfaces.OnRequestListener;
import com.lanvavio.android.house591.tool.HouseHelper;
import com.lanvavio.android.house591.ui.MainActivity;
import com.lanvavio.android.house591.ui.commercialrealestate.view.ExpandTabViewOtherByBusiness;
import com.lanvavio.android.house591.util.ACache;
import com.lanvavio.android.house591.util.AdUtil;
import com.lanvavio.android.house591.util.AdvertisementHelper;
import com.lanvavio.android.house591.util.CheckDoubleClick;
import com.lanvavio.android.house591.util.FirebaseTokenUtil;
import com.lanvavio.android.house591.util.GlideUtil;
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
import com.lanvavio.android.newhouse.plus.detail.NewHouseDetailPlusActivity;
import com.lanvavio.android.newhouse.util.BannerTracking;
import com.lanvavio.android.news.entity.NewsBean;
import com.lanvavio.android.news.util.NewsUtil;
import com.lanvavio.android.rent.detail.RentDetailActivity;
import com.lanvavio.android.rent.ui.RentHouseListNewKeywordSearchActivity;
import com.lanvavio.android.sale.adapter.SaleHouseListAdapter;
import com.lanvavio.android.sale.view.SingleGridViewMoreFilterBySaleHouseView;
import com.lanvavio.android.sale.view.SingleListFilterBySaleHouseView;
import com.lanvavio.android.sale.view.SingleListFilterViewBySaleHouse;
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
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 中古屋页面 - 中古屋搜寻结果Activity
 */
@Route(path = "/sale/list")
public class SaleHouseListActivity extends BaseActivity implements Animation.AnimationListener, View.OnClickListener,OnRequestListener {

    /**
     * 網絡恢復時重置載入狀態
     */
    private class NetworkStateListenerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // This fires only for a connectivity broadcast that arrives while a PageTask is still
            // pending (isLoadOver false) and the network is up again. Setting isLoadOver back to
            // true lets the scroll listener's load-more check pass, so paging can restart without
            // waiting for the stalled task's handleResult.
            if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")
                    && NetWorkType.isNetworkConnected(mContext)
                    && !isLoadOver) {
                isLoadOver = true;
            }
        }
    }

    /**
     * Shared by every instance of this screen. A SynchronousQueue holds no backlog, so each
     * submitted task needs a free thread; up to 128 run at once. Once all 128 are busy,
     * DiscardPolicy drops the new task instead of throwing, so a burst of page requests
     * never raises RejectedExecutionException. Idle threads above the core five are kept for
     * Long.MAX_VALUE seconds, so in practice they are never reclaimed.
     */
    private static ThreadPoolExecutor threadPool = new ThreadPoolExecutor(5, 128, Long.MAX_VALUE, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>(), new ThreadPoolExecutor.DiscardPolicy());
    /**
     * Matches an optional minus sign, one or more digits, and an optional fraction that needs at
     * least one digit after the dot. "-12.5" and "300" match. "1E3", "+5" and ".5" do not, though
     * BigDecimal would accept the first two.
     */
    private static Pattern NUMBER_PATTERN = Pattern.compile("-?[0-9]+(\\.[0-9]+)?");
    private LinearLayout ly_all;
    private Context mContext;
    private LinearLayout llContainer;
    private RelativeLayout rl_root;
    protected boolean isContainerAnimating;
    private ExpandTabViewOtherByBusiness mEtvRent;
    private SingleListFilterBySaleHouseView typeSingleListFilterView;
    private ArrayList<Map<String, String>> residenceSuiteToalPriceOne;
    private ArrayList<Map<String, String>> residenceSuiteToalPriceTwo;
    private ArrayList<Map<String, String>> residenceSuiteToalPriceThree;
    private SharedPreferencesUtil spUtil1;
    private SingleListFilterViewBySaleHouse rentListFilterView;
    private ArrayList<String> mTextArray;
    private ArrayList<View> mViewArray;
    private ThreeListFilterViewBySaleHouse cityFilterView;
    private PullToRefreshListView mListView;
    private SaleHouseListAdapter mAdapter;
    private SharedPreferencesUtil sharePrefUtil;
    private String history;
    private HouseDetailSQLHelper sqlHelper;
    private Trace mTrace;
    private List<TopEntity> allCitys;
    private int selectParentcity = 0;
    private ArrayList<Map<String, String>> normalTotalPriceList;
    private ArrayList<Map<String, String>> normalTotalPriceListCarPrice;
    private ArrayList<Map<String, String>> normalTotalPriceListOther;
    /**
     * This value is sent to the detail screen as the "resource" extra, and each quick-filter click
     * in onClick sets it back to 19.
     */
    private int resource = 19;
    private SharedPreferencesUtil spLatlng;
    private HistoryDBHelper historyDBHelper;
    /**
     * This is the price label that resetGuideColor restores into the price tab. It comes from the
     * "tagPriceDingYue" intent extra, or from element 4 of a history row when message 200 is
     * handled.
     */
    private String tagPriceDingYue = "";
    private TextView mTvVrHouse;
    private TextView mTvVideoHouse;
    private TextView mTvSevenHouse;
    private TextView mTvMustHouse;
    private boolean isFromSearch;
    /**
     * Message 200 sets this to 1 just before resetGuideColor. The area branch of resetGuideColor
     * then picks the price list from the restored label, once, and sets it back to 0.
     */
    private int fromSearchByPrice = 0;
    /**
     * This is 1 when the intent's selectRegionName is longer than one character. resetGuideColor
     * then rebuilds the area label from selectRegionName and selectAreaName once, and only while
     * the saved city is "全台灣".
     */
    private int fromSearch = 0;
    private String selectRegionName = "";
    private String selectAreaName = "";
    /**
     * onPopClick skips its own PageTask while this is 1. The flag is raised only around
     * resetGuideColor calls, and each of those calls is followed by an explicit page-0 PageTask.
     */
    private int isGetHis = 0;
    private boolean isSearch = false;
    /**
     * This stays 0 until the first area, line or nearby selection completes. While it is 0, the
     * region listener uses the first-entry price-list chain, which is keyed on the saved city id
     * rather than on the previous selection.
     */
    private int tagFirstGO = 0;
    /**
     * Holds the previous subFirstName from the region path, or "1" after the setJieYunBySale path.
     * The region and type listeners compare it with the new choice to pick a price list, and
     * requestAd compares it to decide whether an ad request is needed.
     */
    private String lastSelectCityPostion = "";
    /**
     * Becomes 1 after the first filter-tab selection and is reset to 0 when the map opens.
     * filterPopwindow.setIsArea and setJieYunBySale run only while it is 1, so the first,
     * programmatic selection does not push an area into the popup.
     */
    private int selectCityinit = 0;
    /**
     * Index of the last choice in the type tab. Indexes 0, 1, 2, 9 and 10 form one group that uses
     * the residenceSuite price lists, and index 7 uses the car price list. The listeners compare
     * old and new values, so it is updated only after a listener has made its choice.
     */
    private int lastSelectType = 0;
    private String nearby = "";
    private String selectPattern = "";
    private String selectHouseAge = "";
    private String selectArea = "";
    private String selectSource = "";
    private String m_recom = "";
    private String selectShape = "";
    private String selectFloor = "";
    private String tagParking = "";
    private String tagBalcony = "";
    private String name_region = "";
    private String name_area = "";
    private String is_full = "";
    /**
     * Filter changes set this to 1. The next onScroll runs slidingStatistics once and clears it,
     * so a fresh result set is counted even without an idle scroll.
     */
    private int conditionSelect = 0;
    private int backTag = 0;
    /**
     * Stays 0 until the first idle scroll. While it is 0, every onScroll callback runs
     * slidingStatistics. A successful listRecordBrowse also sets it to 1.
     */
    private int recordbrowseTag = 0;
    /**
     * Exclusive end of the visible range, computed in onScroll as first visible item plus visible
     * count. For example, first 3 and count 5 give 8, so the exposure loops stop before index 8.
     */
    private int mItemLength = 0;
    private int mFirstVisibleItem = 0;
    /**
     * The same ids as idByPostId without the leading comma, such as "123,456". It is empty when
     * nothing has been seen, and it is what listRecordBrowse sends.
     */
    private String idByPostIdNoS = "";
    /**
     * Comma-prefixed list of seen house ids with their first character removed, such as
     * ",123,456". The leading comma lets slidingStatistics match whole ids with ",id,".
     */
    private String idByPostId = "";
    /**
     * Set while a listRecordBrowse post is in flight, so a second call made during scrolling or
     * pause returns at once instead of sending the same ids twice.
     */
    private boolean isRecordBrowsing = false;
    /**
     * A single-thread pool with an unbounded queue that runs the detail-prefetch jobs started in
     * parseData. parseData replaces it after every eleventh prefetch-enabled page, and onDestroy
     * stops it with shutdownNow.
     */
    private ExecutorService executorService;
    /**
     * Set to 1 on every path of onCreate's header setup. Before that, parseData only removes the
     * banner (tag 0). That is the case for the cached first page parsed earlier in onCreate.
     */
    private int tag = 0;
    /**
     * This is 1 when the keyword returned from search looks like an "S" or "s" followed by digits.
     * While it is 1, the must-see header is not added even when video_count_int is positive.
     */
    private int searchTagBySeeGoodHouse = 0;
    private View must_see_good_house_header;
    /**
     * Parsed from "video_count" of each page-0 response. An empty value gives 0. When it is
     * positive and no VR header applies, the must-see header is shown.
     */
    private int video_count_int = 0;
    private String video_count = "";
    private View vr_house_header;
    private View history_header_view;
    private String good_house_switch = "";
    private ImageView iv_ad_entrance;
    private RelativeLayout rl_ad_entrance;
    private ImageView iv_ad_close;
    private FilterPopwindow filterPopwindow;
    private SharedPreferencesUtils mPrefs = null;
    private HeadManage headManage;
    private HouseHelper mHouseHelper = null;
    private String mCurrentChannelId = null;
    /**
     * The next page to request. The load-more check increments it before starting PageTask. A
     * failed load-more in handleResult steps it back, and refresh, sort, filters and map return
     * reset it to 1.
     */
    private int pageIndex = 1;
    /**
     * Maps an adapter row index, stored as a string, to the page that row came from. The row-click
     * handler reads it to pass pageIndex to the detail screen, and onDestroy clears it.
     */
    private HashMap<String, Integer> pageCode = new HashMap<String, Integer>();
    /**
     * Total match count from the response's "records" field. parseData compares it with the loaded
     * row count to add or remove the load-more footer. Refresh and sort reset it to 0.
     */
    private int mItemTotal = 0;
    /**
     * 列表数据
     */
    public List<House> mListData = new ArrayList<House>();
    private ArrayList<HashMap<String, Object>> pagerAdapterData = new ArrayList<HashMap<String, Object>>();
    private String curCity = "";
    @Autowired(name = "type")
    String listType = "";
    @Autowired(name = "options")
    String filterOptions = "";
    /**
     * PageTask's constructor clears this and handleResult sets it again. The scroll listener
     * starts a load-more only while it is true, so at most one load-more is pending at a time,
     * though filter reloads can overlap.
     */
    private boolean isLoadOver = true;
    /**
     * Cleared when a page's items array is empty or the status is not "1", which stops further
     * load-more requests until a later page succeeds.
     */
    private boolean isMore = true;
    /**
     * Counts prefetch-enabled pages parsed. After the eleventh, parseData resets it and replaces
     * executorService.
     */
    private int count = 0;
    /**
     * pulltorefresh的footerview
     */
    private RelativeLayout pullToRefreshFooter;
    private TextView pullToRefreshFooterText;

    /**
     * Holds the PageTasks that refresh, sort and finish may cancel: the first load in onCreate,
     * load-more, pull-to-refresh and sort tasks. Tasks started by filter toggles, history, search
     * results and onResume are not recorded.
     */
    private List<PageTask> taskList = new ArrayList<PageTask>();

    /**
     * True for area search and false for line (subway) search. It selects the URL builder in
     * PageTask and checkFilterParams, the filter-map source in resetGuideColor, and whether the VR
     * header can appear.
     */
    private boolean isArea = true;
    private boolean isRecommend = false;
    private String sortText = "預設排序";
    private String keyword = "";
    private SharedPreferencesUtil spLike = null;
    /**
     * The empty-result fallback. When page 0 comes back empty and this is false, parseData sets it
     * and requests page 0 again. Every URL builder receives it, the empty header is shown while it
     * is true, and a second empty page ends with the empty layout.
     */
    private boolean isPerfer = false;
    private String from_where = "";
    /**
     * Set by onAreaselect("2"). While it is true, PageTask and checkFilterParams use the nearby
     * URL builders, and resetGuideColor leaves the area tab title alone.
     */
    private boolean isNear = false;
    /**
     * Set when the map button opens the map screen. The next onResume clears the keyword, resets
     * filters, reloads page 0 and clears the flag. onPopClick does not start a task while it is
     * set.
     */
    private boolean toMap = false;
    /**
     * Controls the page-view count in onResume. It is false on the first resume and after opening
     * search or the map, so the count is sent only when the user comes back from elsewhere, such
     * as a detail screen.
     */
    private boolean isResume = false;
    /**
     * True between onPause and onResume. onScroll skips sendVipCount while it is set, so ad
     * exposure is not counted for a hidden list.
     */
    private boolean isPause = false;
    private SingleGridViewMoreFilterBySaleHouseView moreListFilterMoreView;
    private SmartRefreshLayout pullToRefreshView;
    private View empty_header_View;
    private LinearLayout ll_history;
    private TextView tv_history;
    private ListBrowserWidget listBrowserWidget;
    private LinearLayout ll_sort;
    private TextView tv_select_title;
    private Dialog sortDialog;
    private TextView tv_subscribe;
    private LocationNearWidget locationNearWidget;
    private LocationRemarkWidget locationRemarkWidget;
    private String regionId;
    private long startTime;
    /**
     * City ids for which the VR quick-filter header is shown in area mode. onCreate fills it with
     * eight ids.
     */
    private List<String> showVrList = new ArrayList<String>();
    /**
     * The last filter signature built by checkFilterParams: the mode's filter URL plus the four
     * quick-filter flags. onCreate seeds it with the bare area filter URL.
     */
    private String lastFilterParams = "";
    /**
     * The kind number for the current type choice, taken from filter_type_sale_num. PageTask
     * copies it into lastKind after a list-browse report, and onDestroy sends it in the final
     * report.
     */
    private String currentKind = "0";
    private String lastKind = "";
    /**
     * True only when the screen is entered from home. The first list-browse report sends "1" for
     * it, and PageTask then clears it.
     */
    private boolean isFirstOpera = false;
    /**
     * When false and checkFilterParams sees a new signature, PageTask sends a list-browse report
     * and resets the list's record. Filter, sort and search changes set it to false. Load-more and
     * pull-to-refresh set it to true so they do not count as new searches.
     */
    private boolean isFilterCheck = true;
    /**
     * The previous subFirstName from the setJieYunBySale path. The next such selection keeps
     * isFilterCheck true only if it matches this value or no earlier value exists.
     */
    private String lastSublineValue = "";
    /**
     * The first price-tab callback leaves isFilterCheck as it is, and later callbacks clear it.
     * Entry from home sets this to false up front, so even the first price callback clears it.
     */
    private boolean isFirstEnterForSale = true;

    /**
     * Registered once in onCreate and unregistered in onDestroy through the networkReceiver field,
     * which must not be replaced in between or the first receiver would stay registered.
     */
    private void addNetworkListener() {
        networkReceiver = new NetworkStateListenerReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(networkReceiver, filter);
    }

    /**
     * Appends one row of view type "6" per JSON object in recommendSale, keeping the object and
     * adding an "index" field with its position as a string. An array of three gives indexes "0",
     * "1" and "2". The rows come after the page's own rows and the tag row.
     */
    private void addRecommendBuild(String recommendSale, List<House> mListData) {
        if (TextUtils.isEmpty(recommendSale)) {
            return;
        }

        if (mListData == null) {
            return;
        }

        // A malformed string leaves jsonArray null, so nothing is added, and any later failure
        // adding rows is swallowed. A parse error never aborts the page.
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(recommendSale);
        } catch (JSONException e) {
        }
        try {
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject commend = JSONAnalyze.getJSONObject(jsonArray, j);
                    if (commend != null) {
                        commend.put("index", j + "");
                        House house = null;
                        house = new House();
                        house.setViewType("6");
                        house.setJsonObject(commend);
                        mListData.add(house);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 主线程更新ui的hander
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Each code matches a loadHistory call. 100 follows opening a detail from a search,
            // 200 is a tap on the history banner, 300 runs once from onCreate and 400 is the
            // subscribe button. Because loadHistory posts to this handler, the header and filter
            // changes below run on the handler's own thread.
            switch (msg.what) {
                case 100:

                    // msg.obj is the row returned by queryNewSearch. Elements from index 2 on are
                    // joined with commas, skipping "不限" and empty values. For example
                    // ["a","b","台北市","不限","1000萬以下"] becomes "台北市,1000萬以下".
                    List<String> obj = (List<String>) msg.obj;
                    StringBuffer sb = new StringBuffer();
                    if (obj != null && obj.size() > 0) {
                        // The subscribe button is shown only when the history row maps to
                        // parameters that include a "regionid".
                        Map<String, String> historyParams = historyDBHelper.querySubscribeCon(obj, listType);
                        if (!historyParams.containsKey("regionid")) {
                            tv_subscribe.setVisibility(View.GONE);
                        } else {
                            tv_subscribe.setVisibility(View.VISIBLE);
                        }

                        for (int i = 2; i < obj.size(); i++) {
                            if ((!obj.get(i).equals("不限")) && !obj.get(i).equals("")) {
                                if (sb.toString().trim().equals("")) {
                                    sb.append(obj.get(i));
                                } else {
                                    sb.append("," + obj.get(i));
                                }
                            }
                        }
                        history = sb.toString().trim();

                        // Stored labels may carry a "diy" marker and the short form "20以下". The
                        // marker is removed and "20以下" is shown as "20坪以下" in the banner.
                        if (history.contains("diy")) {
                            history = history.replace("diy", "");
                        }

                        history = history.replace("20以下", "20坪以下");
                        if (!history.equals("不限") && !history.equals("")) {
                            // The history banner replaces the current banner, and then one
                            // quick-filter header is added: the VR header for a VR city in area
                            // mode, otherwise the must-see header when videos exist and no
                            // S-number keyword is active.
                            mListView.removeBanner();
                            mListView.addBanner(history_header_view);
                            if (isArea && showVrList.contains(regionId)) {
                                mListView.add(vr_house_header);
                            } else if (video_count_int > 0 && searchTagBySeeGoodHouse == 0) {
                                mListView.add(must_see_good_house_header);
                            }
                            tv_history.setText(history);
                            // Records the list type under "isRent" whenever a history banner is
                            // shown.
                            spLike.setString("isRent", listType);

                        }
                    }

                    break;
                case 200:
                    moreListFilterMoreView.setReset();
                    List<String> objCon = (List<String>) msg.obj;
                    // Element 4 of the old-search row is the price label, and resetGuideColor
                    // later reads it through tagPriceDingYue.
                    tagPriceDingYue = objCon.get(4);
                    // This evaluates to true exactly when listType is not "sale", and it is passed
                    // to queryOldSearchToNew.
                    boolean only = listType.equals("rent") || !listType.equals("sale");
                    historyDBHelper.queryOldSearchToNew(only);

                    // queryHistory restores the saved filters and returns true when it did. Only
                    // then are the search flags and paging reset, the filter bar redrawn from the
                    // restored data and page 0 requested.
                    if (historyDBHelper.queryHistory(objCon, listType)) {
                        isNear = false;
                        isFromSearch = true;
                        pageIndex = 1;
                        isPerfer = false;
                        // isGetHis is raised only across resetGuideColor, so popup callbacks
                        // triggered by restoring selections do not start a second PageTask.
                        isGetHis = 1;
                        fromSearchByPrice = 1;
                        resetGuideColor();
                        isGetHis = 0;
                        pullToRefreshView.autoRefreshAnimationOnly();
                        PageTask task = new PageTask(SaleHouseListActivity.this, 0, true, false, false);
                        // From API 11 the task runs on the shared threadPool rather than
                        // AsyncTask's default serial executor, so it does not wait behind other
                        // AsyncTasks in the app.
                        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
                            task.executeOnExecutor(threadPool, new String[0]);
                        }else{
                            task.execute(new String[0]);
                        }
                    }
                    break;
                case 300:

                    List<String> objSub = (List<String>) msg.obj;
                    StringBuffer sbsub = new StringBuffer();
                    // This needs at least two elements, where message 100 accepts one. The join
                    // rule that follows is the same.
                    if (objSub != null && objSub.size() > 1) {
                        Map<String, String> historyParams = historyDBHelper.querySubscribeCon(objSub, listType);
                        if (!historyParams.containsKey("regionid")) {
                            tv_subscribe.setVisibility(View.GONE);
                        } else {
                            tv_subscribe.setVisibility(View.VISIBLE);
                        }

                        for (int i = 2; i < objSub.size(); i++) {
                            if ((!objSub.get(i).equals("不限")) && !objSub.get(i).equals("")) {
                                if (sbsub.toString().trim().equals("")) {
                                    sbsub.append(objSub.get(i));
                                } else {
                                    sbsub.append("," + objSub.get(i));
                                }
                            }
                        }
                        history = sbsub.toString().trim();

                        // Here "20以下" is expanded before "diy" is removed, the reverse of message
                        // 100.
                        history = history.replace("20以下", "20坪以下");
                        history = history.replace("diy", "");
                        if (!history.equals("不限") && !history.equals("")) {
                            mListView.removeBanner();
                            mListView.addBanner(history_header_view);
                            if (isArea && showVrList.contains(regionId)) {//個別區增加VR參觀
                                mListView.add(vr_house_header);
                            } else if (video_count_int > 0 && searchTagBySeeGoodHouse == 0) {
                                mListView.add(must_see_good_house_header);
                            }
                            tv_history.setText(history);
                        }
                    }

                    break;
                case 400:

                    final List<String> subList = (List<String>) msg.obj;
                    // The messaging token arrives asynchronously. The subscribe request is built
                    // inside the callback, so it always carries the token as "fcm_token", made
                    // into a string even when it is null.
                    FirebaseTokenUtil.INSTANCE.getToken(new Function1<String, Unit>() {
                        @Override
                        public Unit invoke(String token) {
                            Map<String, String> historyParams = historyDBHelper.querySubscribeCon(subList, listType);
                            // When the history row yields no parameters, nothing is sent and no
                            // analytics event is logged.
                            if (historyParams != null && historyParams.size() > 0) {
                                historyParams.put("device", "android");
                                historyParams.put("type", listType);
                                historyParams.put("fcm_token",""+token);
                                historyParams.put("source", "2");
                                NewGaUtils.doSendEvent(mContext, "中古屋列表頁", "訂閱", "點擊量");
                                MobclickAgent.onEvent(mContext, "zhongguwuliebiaoye", "dingyue_dianjiliang");
                                HttpHelper.getUrlCommon(mContext, Urls.URL_ADD_SUBSCRIBE, historyParams, new CommonResultCallBack() {
                                    @Override
                                    public void onSuccess(String response) {

                                        JSONObject object = null;
                                        try {
                                            object = new JSONObject(response);

                                            // A status of 1 with a non-empty data.id opens the
                                            // subscription detail screen with that id and type
                                            // "2". Status 1 without an id ends silently.
                                            Integer status = (Integer) object.get("status");
                                            String msg = null;
                                            if (!object.isNull("msg")) {
                                                msg = object.getString("msg");
                                            }
                                            if (status == 1) {
                                                String json = null;
                                                if (!object.isNull("data")) {
                                                    json = object.getString("data");
                                                }
                                                if (TextUtil.isNotNull(json)) {
                                                    String attr = "id";
                                                    JSONObject jsonObject = new JSONObject(json);
                                                    String postId = JSONAnalyze.getJSONValue(jsonObject, attr);
                                                    if (TextUtils.isEmpty(postId))
                                                        return;
                                                    ToastUtil.showBaseToast(mContext, "訂閱成功", R.drawable.ic_toast_yes);
                                                    Intent intent = new Intent(mContext, MySubscribeDetailActivity.class);
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("post_id", postId);
                                                    bundle.putString("type", "2");
                                                    intent.putExtras(bundle);
                                                    mContext.startActivity(intent);

                                                }
                                            } else if (msg != null && !"".equals(msg)) {
                                                // Literal backslash-n sequences in the server
                                                // message are turned into real line breaks before
                                                // the toast. Without a message, a generic failure
                                                // toast is shown.
                                                msg = msg.replace("\\n", "\n");
                                                ToastUtil.showBaseToast(mContext, msg + "");
                                            } else {
                                                ToastUtil.showBaseToast(mContext, "訂閱失敗");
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
                default:
                    break;
            }
            // The base handler's handleMessage is called after each case, including codes this
            // switch does not handle.
            super.handleMessage(msg);
        }
    };

    private AdvertisementHelper adHelper;
    private NetworkStateListenerReceiver networkReceiver;

    // Appends a recommended-tags cell built from the "housing_tag" entry of the first JSON element
    private void addRecommendTag(String tagStr, List<House> list) {
        JSONArray tagJSONArray = null;
        if (TextUtils.isEmpty(tagStr) || list == null) {
            return;
        }
        try {
            tagJSONArray = new JSONArray(tagStr);
        } catch (JSONException e) {
            tagJSONArray = null;
        }
        try {
            if (tagJSONArray != null && tagJSONArray.length() > 0) {
                JSONObject firstObj = JSONAnalyze.getJSONObject(tagJSONArray, 0);
                JSONObject tagObj = JSONAnalyze.getJSONObject(firstObj, "housing_tag");
                String tagName = JSONAnalyze.getJSONValue(tagObj, "txt");
                JSONArray tagDataJSONArray = JSONAnalyze.getJSONArray(tagObj, "data");
                if (tagDataJSONArray != null) {
                    List<Map<String, String>> tmpList = new ArrayList<Map<String, String>>();
                    for (int i = 0; i < tagDataJSONArray.length(); i++) {
                        JSONObject dataJSONObject = JSONAnalyze.getJSONObject(tagDataJSONArray, i);
                        if (dataJSONObject != null) {
                            String key = JSONAnalyze.getJSONValue(dataJSONObject, "key");
                            String value = JSONAnalyze.getJSONValue(dataJSONObject, "value");
                            String field = JSONAnalyze.getJSONValue(dataJSONObject, "field");
                            String ga_name = JSONAnalyze.getJSONValue(dataJSONObject, "ga_name");
                            Map<String, String> tmpMap = new HashMap<String, String>();
                            tmpMap.put("key", key);
                            tmpMap.put("value", value);
                            tmpMap.put("field", field);
                            tmpMap.put("ga_name", ga_name);
                            tmpMap.put("tag_name", tagName);
                            tmpList.add(tmpMap);
                        }
                    }
                    House house = new House();
                    house.setViewType("5");
                    house.setHousing_tags(tmpList);
                    house.setTags_name(tagName);
                    // list_size holds the row count before this row is added. With 20 page rows
                    // the value is "20".
                    house.setList_size(list.size() + "");
                    list.add(house);
                }
            }
        } catch (Exception e) {
        }
    }

    //判断过滤的条件是否相同
    private boolean checkFilterParams() {
        // Each mode builds its own filter URL, so a change in region, type or price makes the
        // string differ as well.
        String url = "";
        // Each mode has its own URL builder, so switching between nearby, area and line with the
        // same other choices still gives a different signature.
        if (isNear) {// 附近
            url = mHouseHelper.buildNearUrl(mCurrentChannelId);
        } else if (isArea) {// 区域
            url = mHouseHelper._buildFilterUrl(mCurrentChannelId);
        } else {// 地铁
            url = mHouseHelper.buildSubwayUrl(mCurrentChannelId);
        }
        // The four quick-filter flags are appended because the filter URL does not carry them. For
        // example, turning on the VR filter changes only "is_full=0" to "is_full=1", and the
        // signatures then differ.
        String newUrl = url + "&is_good_house=" + spUtil1.getString("is_good_house") + "&is_full=" + spUtil1.getString("is_full") + "&is_seven_day=" + spUtil1.getString("is_seven_day") + "&is_video=" + spUtil1.getString("is_video");
        // lastFilterParams is overwritten in both branches, so every call compares against the
        // signature from the call before. Repeating an unchanged request returns true the second
        // time.
        if (lastFilterParams.equals(newUrl)) {
            ALog.v("snamon", "条件相同");
            lastFilterParams = newUrl;
            return true;
        }
        ALog.v("snamon", "条件不相同");
        lastFilterParams = newUrl;
        return false;
    }

    /**
     * 判断一个字符串是否是数字，包含小数和负数。
     */
    public static boolean checkStrIsNum02(String pNumber) {
        // BigDecimal rejects null and text that is not a number (the NullPointerException or
        // NumberFormatException is caught and false is returned). The regex then rejects forms
        // BigDecimal allows, so "1E3" returns false and "12.50" returns true.
        try {
            BigDecimal num = new BigDecimal(pNumber);
            num.toString();
        } catch (Exception e) {
            return false;
        }
        if (NUMBER_PATTERN.matcher(pNumber).matches()) {
            return true;
        }
        return false;
    }

    /**
     * Called from onPause. It clears is_Visible on the rows around the screen, so sendVipCount
     * counts those ads again when the user comes back.
     */
    private void clearVipCount() {
        if (mAdapter != null && mAdapter.getList() != null && mAdapter.getList().size() > 0) {
            int i = 0;
            // List position 0 is a header row, so adapter index = position − 1, which is why the
            // loop starts at mFirstVisibleItem − 1. When the first visible item is 60 or more,
            // nothing is cleared.
            if (mFirstVisibleItem > 0 && mFirstVisibleItem < 60) {
                for (i = mFirstVisibleItem - 1; i < mItemLength; i++) {
                    if (mAdapter.getList().size() > i) {
                        mAdapter.getList().get(i).setIs_Visible(false);
                    }
                }
            } else if (mFirstVisibleItem == 0) {
                for (i = mFirstVisibleItem; i < mItemLength; i++) {
                    if (mAdapter.getList().size() > i) {
                        mAdapter.getList().get(i).setIs_Visible(false);
                    }
                }
            }
        }
    }

    /**
     * Reselects the saved city name in the area tab, at level 0 and with an empty sub-selection.
     */
    private void initCityData() {
        String lastCityName = PrefUtils.getLastCity(this).get("name");
        cityFilterView.setHistoryNameSelected(0, lastCityName, "");
    }


    /**
     * Builds the six price lists from paired name and value string arrays, then creates the four
     * tab views in the order area (0), type (1), price (2) and more (3). That order must match the
     * positions used by setExpandTitle and mTextArray. The listeners set here route choices into
     * filterPopwindow, HouseHelper and HistoryDBHelper.
     */
    private void initExpandTabView() {
        String[] typelist = getResources().getStringArray(R.array.type_sale_by_house);
        String[] typeKeylist = getResources().getStringArray(R.array.type_sale_by_house_key);

        // 售价的数据
        String[] totalprice = getResources().getStringArray(R.array.sall_house_price);

        String[] totalPriceOtherValue = getResources().getStringArray(R.array.totalprice_other_key);
        normalTotalPriceList = new ArrayList<>();
        // Each entry maps "name" to the display label and "value" to the key at the same index.
        // The loop runs over the key array, so the name array must be at least as long.
        for (int i = 0; i < totalPriceOtherValue.length; i++) {
            HashMap<String, String> map = new HashMap<>();
            map.put("name", totalprice[i]);
            map.put("value", totalPriceOtherValue[i]);
            normalTotalPriceList.add(map);
        }

        // 其他售价
        String[] totalpriceOther = getResources().getStringArray(R.array.sall_house_price_other);
        String[] totalpriceOtherKey = getResources().getStringArray(R.array.totalprice_key);
        normalTotalPriceListOther = new ArrayList<>();
        for (int i = 0; i < totalpriceOtherKey.length; i++) {
            HashMap<String, String> map = new HashMap<>();
            map.put("name", totalpriceOther[i]);
            map.put("value", totalpriceOtherKey[i]);
            normalTotalPriceListOther.add(map);
        }
        //车位价格
        String[] totalpriceCar = getResources().getStringArray(R.array.sall_house_price_car);
        String[] totalpriceCarKey = getResources().getStringArray(R.array.sall_house_price_car_key);
        normalTotalPriceListCarPrice = new ArrayList<>();
        for (int i = 0; i < totalpriceCarKey.length; i++) {
            HashMap<String, String> map = new HashMap<>();
            map.put("name", totalpriceCar[i]);
            map.put("value", totalpriceCarKey[i]);
            normalTotalPriceListCarPrice.add(map);
        }
        String[] residenceSuiteOne = getResources().getStringArray(R.array.sall_house_suite_price_one);
        String[] residenceSuitekey = getResources().getStringArray(R.array.totalprice_other_key);
        residenceSuiteToalPriceOne = new ArrayList<>();
        // The bound here is totalPriceOtherValue, which is read from the same resource array as
        // residenceSuitekey, so the two have the same length.
        for (int i = 0; i < totalPriceOtherValue.length; i++) {
            HashMap<String, String> map = new HashMap<>();
            map.put("name", residenceSuiteOne[i]);
            map.put("value", residenceSuitekey[i]);
            residenceSuiteToalPriceOne.add(map);
        }
        String[] residenceSuiteTwo = getResources().getStringArray(R.array.sall_house_suite_price_two);
        String[] residenceSuitekeyTwo = getResources().getStringArray(R.array.totalprice_other_key);
        residenceSuiteToalPriceTwo = new ArrayList<>();
        for (int i = 0; i < residenceSuitekeyTwo.length; i++) {
            HashMap<String, String> map = new HashMap<>();
            map.put("name", residenceSuiteTwo[i]);
            map.put("value", residenceSuitekeyTwo[i]);
            residenceSuiteToalPriceTwo.add(map);
        }
        String[] residenceSuiteThree = getResources().getStringArray(R.array.sall_house_suite_price_three);
        String[] residenceSuitekeyThree = getResources().getStringArray(R.array.totalprice_other_key);
        residenceSuiteToalPriceThree = new ArrayList<>();
        for (int i = 0; i < residenceSuitekeyThree.length; i++) {
            HashMap<String, String> map = new HashMap<>();
            map.put("name", residenceSuiteThree[i]);
            map.put("value", residenceSuitekeyThree[i]);
            residenceSuiteToalPriceThree.add(map);
        }

        mViewArray = new ArrayList<>();
        String[] require_str = getResources().getStringArray(R.array.sale_house);

        mTextArray = new ArrayList<>(Arrays.asList(require_str));

        // The city tree is parsed from bundled XML. When parsing fails, mockCitys returns null and
        // no area view is created.
        allCitys = mockCitys();

        if (allCitys != null && allCitys.size() > 0) {
            cityFilterView = new ThreeListFilterViewBySaleHouse(this, "區域", allCitys, 1, 0, 0);
        }

        if (cityFilterView != null) {
            mViewArray.add(cityFilterView);
        }

        // fistLiKey selects the path. "1" saves the city and calls setIsArea. "2" calls
        // setJieYunBySale with the line name. "3" uses the device location with a distance. Each
        // path picks a price list, updates the tab titles and sets conditionSelect, selectCityinit
        // and tagFirstGO.
        cityFilterView.setOnSelectListener(new ThreeListFilterViewBySaleHouse.OnSelectListener() {
            @Override
            public void getValue(String fistLiViewValue, String fistLiKey, String subFirstName, String subFirstName1,
                                 int position, String SubLineName) {
                // Any area choice marks the next PageTask as a new search for the list-browse
                // report.
                isFilterCheck=false;
                // The region path picks one of six price lists (suite_one, suite_two, suite_three,
                // liudu, sale or car) from the new city, the previous city and lastSelectType. It
                // records the choice in "selectcar_or_liudu", and most branches also reset the
                // stored price to "不限".
                if (!TextUtils.isEmpty(subFirstName) && "1".equals(fistLiKey)) {
                    selectParentcity = 1;
                    // saveLastCity runs first, so lastCityId read from PrefUtils just below is
                    // normally the city just chosen. If the id is not in the city list, the
                    // previous city stays saved.
                    saveLastCity(subFirstName);
                    name_area = cityFilterView.getTownName(subFirstName1);
                    name_region = cityFilterView.getCityName(subFirstName);
                    String lastName = PrefUtils.getLastCity(mContext).get("name");
                    String lastCityId = PrefUtils.getLastCity(mContext).get("id");
                    // isSearch is false only when "ishomeList" was 1 at creation. In that case the
                    // price list is chosen here and isFromSearch is cleared, so the search-mode
                    // chain further down does not run as well.
                    if (!isSearch) {
                        if (tagFirstGO == 0) { // 第一次進來按區域，判斷房價列表
                            // First selection trace: saved city "0" with type index 0 takes this
                            // branch and sets the price tab to residenceSuiteToalPriceTwo
                            // ("suite_two").
                            if (lastCityId.equals("0")
                                    && (lastSelectType == 1 || lastSelectType == 2 || lastSelectType == 0 || lastSelectType == 9 || lastSelectType == 10)) {
                                setExpandTitle(2, "售價", true);
                                rentListFilterView.setListData(residenceSuiteToalPriceTwo);
                                rentListFilterView.setDefSortSelected();
                                sharePrefUtil.setString("selectcar_or_liudu", "suite_two");
                                historyDBHelper.addNewSearch(new String[]{"price"}, new String[]{"不限"}, false);
                                mHouseHelper.setFilter("price", "0", "2");
                            } else if (lastCityId.equals("1")
                                    && (lastSelectType == 1 || lastSelectType == 2 || lastSelectType == 0 || lastSelectType == 9 || lastSelectType == 10)) {
                                setExpandTitle(2, "售價", true);
                                rentListFilterView.setListData(residenceSuiteToalPriceOne);
                                rentListFilterView.setDefSortSelected();
                                sharePrefUtil.setString("selectcar_or_liudu", "suite_one");
                                historyDBHelper.addNewSearch(new String[]{"price"}, new String[]{"不限"}, false);
                                mHouseHelper.setFilter("price", "0", "2");
                            } else if (!lastCityId.equals("3") && !lastCityId.equals("4") && !lastCityId.equals("5") && !lastCityId.equals("6")
                                    && (!lastCityId.equals("8") || (lastSelectType != 1 && lastSelectType != 2 &&
                                    lastSelectType != 0 && lastSelectType != 9 && lastSelectType != 10))) {
                                if (!lastCityId.equals("3") && !lastCityId.equals("4") && !lastCityId.equals("5") && !lastCityId.equals("6") && !lastCityId.equals("8")
                                        && (!lastCityId.equals("8") || (lastSelectType != 1 && lastSelectType != 2 && lastSelectType != 0 && lastSelectType != 9 && lastSelectType != 10))) {
                                    setExpandTitle(2, "售價", true);
                                    rentListFilterView.setListData(residenceSuiteToalPriceThree);
                                    rentListFilterView.setDefSortSelected();
                                    sharePrefUtil.setString("selectcar_or_liudu", "suite_three");
                                    historyDBHelper.addNewSearch(new String[]{"price"}, new String[]{"不限"}, false);
                                    mHouseHelper.setFilter("price", "0", "2");
                                } else if ((!lastCityId.equals("1") && !lastCityId.equals("3") && !lastCityId.equals("6") && !lastCityId.equals("15") && !lastCityId.equals("8") && !lastCityId.equals("17"))
                                        || lastSelectType == 1 || lastSelectType == 2 || lastSelectType == 0 || lastSelectType == 9 || lastSelectType == 10) {
                                    if (!lastCityId.equals("1") || !lastCityId.equals("3") || !lastCityId.equals("6") || !lastCityId.equals("15") || lastCityId.equals("8")
                                            || (!lastCityId.equals("17") && lastSelectType != 1 && lastSelectType != 2 && lastSelectType != 0 && lastSelectType != 9 && lastSelectType != 10)) {
                                        //其他售价 特殊
                                        setExpandTitle(2, "售價", true);
                                        rentListFilterView.setListData(normalTotalPriceListOther);
                                        rentListFilterView.setDefSortSelected();
                                        sharePrefUtil.setString("selectcar_or_liudu", "sale");
                                    }
                                } else {
                                    //流度房價
                                    setExpandTitle(2, "售價", true);
                                    rentListFilterView.setListData(normalTotalPriceList);
                                    rentListFilterView.setDefSortSelected();
                                    sharePrefUtil.setString("selectcar_or_liudu", "liudu");
                                }
                            } else {
                                setExpandTitle(2, "售價", true);
                                rentListFilterView.setListData(residenceSuiteToalPriceTwo);
                                rentListFilterView.setDefSortSelected();
                                sharePrefUtil.setString("selectcar_or_liudu", "suite_two");
                                historyDBHelper.addNewSearch(new String[]{"price"}, new String[]{"不限"}, false);
                                mHouseHelper.setFilter("price", "0", "2");
                            }
                        } else {    //不是第一次进来
                            // After the first selection, the list depends on the previous city
                            // (lastSelectCityPostion), the new city (subFirstName) and
                            // lastSelectType, in the order of the tests below.
                            if (fistLiKey.equals("1")) {
                                if (lastSelectType == 7) {
                                    setExpandTitle(2, "售價", true);
                                    rentListFilterView.setListData(normalTotalPriceListCarPrice);
                                    rentListFilterView.setDefSortSelected();
                                    sharePrefUtil.setString("selectcar_or_liudu", "car");
                                    mHouseHelper.setFilter("price", "0", "2");
                                } else if (subFirstName.equals("0") && !lastSelectCityPostion.equals("0") && (lastSelectType == 1 || lastSelectType == 2 || lastSelectType == 0 || lastSelectType == 9 || lastSelectType == 10)) {
                                    setExpandTitle(2, "售價", true);
                                    rentListFilterView.setListData(residenceSuiteToalPriceTwo);
                                    rentListFilterView.setDefSortSelected();
                                    sharePrefUtil.setString("selectcar_or_liudu", "suite_two");
                                    historyDBHelper.addNewSearch(new String[]{"price"}, new String[]{"不限"}, false);
                                    mHouseHelper.setFilter("price", "0", "2");
                                } else if (!(lastSelectType == 1 || lastSelectType == 2 || lastSelectType == 0 || lastSelectType == 9 || lastSelectType == 10) || lastSelectCityPostion.equals("1") || !subFirstName.equals("1")) {
                                    // The else, which gives suite_two, covers a group type, a
                                    // previous city outside 3, 4, 5, 6 and 8, and a new city
                                    // inside that set. Type 0 moving from "2" to "4" ends there.
                                    if (!(lastSelectType == 1 || lastSelectType == 2 || lastSelectType == 0 || lastSelectType == 9 || lastSelectType == 10) || lastSelectCityPostion.equals("3") || lastSelectCityPostion.equals("4") || lastSelectCityPostion.equals("5") || lastSelectCityPostion.equals("6") || lastSelectCityPostion.equals("8") || (!subFirstName.equals("3") && !subFirstName.equals("4") && !subFirstName.equals("5") && !subFirstName.equals("6") && !subFirstName.equals("8"))) {
                                        // With a group type and a new city outside 1, 3, 4, 5, 6
                                        // and 8, the else-if below gives suite_three when the
                                        // previous city was in that set. Type 0 moving from "4" to
                                        // "2" takes it.
                                        if (!(lastSelectType == 1 || lastSelectType == 2 || lastSelectType == 0 || lastSelectType == 9 || lastSelectType == 10) || subFirstName.equals("3") || subFirstName.equals("4") || subFirstName.equals("5") || subFirstName.equals("6") || subFirstName.equals("8") || subFirstName.equals("1")) {
                                            // For types outside the group and other than 7, moving
                                            // from a city in {1, 3, 6, 15, 8, 17} to one outside
                                            // it gives the "sale" list, and the reverse gives
                                            // "liudu". Type 3 moving from "1" to "2" gets the sale
                                            // list. Any other move keeps the current list.
                                            if (!(lastSelectType == 7 || lastSelectType == 1 || lastSelectType == 2 || lastSelectType == 0 || lastSelectType == 9 || lastSelectType == 10) && (lastSelectCityPostion.equals("1") || lastSelectCityPostion.equals("3") || lastSelectCityPostion.equals("6") || lastSelectCityPostion.equals("15") || lastSelectCityPostion.equals("8") || lastSelectCityPostion.equals("17")) && (!subFirstName.equals("1") && !subFirstName.equals("3") && !subFirstName.equals("6") && !subFirstName.equals("15") && !subFirstName.equals("8") && !subFirstName.equals("17"))) {
                                                //其他售价
                                                setExpandTitle(2, "售價", true);
                                                rentListFilterView.setListData(normalTotalPriceListOther);
                                                rentListFilterView.setDefSortSelected();
                                                sharePrefUtil.setString("selectcar_or_liudu", "sale");
                                                historyDBHelper.addNewSearch(new String[]{"price"}, new String[]{"不限"}, false);
                                                mHouseHelper.setFilter("price", "0", "2");
                                            } else if (!(lastSelectType == 7 || lastSelectType == 1 || lastSelectType == 2 || lastSelectType == 0 || lastSelectType == 9 || lastSelectType == 10) && (!lastSelectCityPostion.equals("1") && !lastSelectCityPostion.equals("3") && !lastSelectCityPostion.equals("6") && !lastSelectCityPostion.equals("15") && !lastSelectCityPostion.equals("8") && !lastSelectCityPostion.equals("17")) && (subFirstName.equals("1") || subFirstName.equals("3") || subFirstName.equals("6") || subFirstName.equals("15") || subFirstName.equals("8") || subFirstName.equals("17"))) {
                                                //流度房價
                                                setExpandTitle(2, "售價", true);
                                                rentListFilterView.setListData(normalTotalPriceList);

                                                rentListFilterView.setDefSortSelected();
                                                sharePrefUtil.setString("selectcar_or_liudu", "liudu");
                                                historyDBHelper.addNewSearch(new String[]{"price"}, new String[]{"不限"}, false);
                                                mHouseHelper.setFilter("price", "0", "2");
                                            }
                                        } else if (lastSelectCityPostion.equals("3") || lastSelectCityPostion.equals("4") || lastSelectCityPostion.equals("5") || lastSelectCityPostion.equals("1") || lastSelectCityPostion.equals("6") || lastSelectCityPostion.equals("8")) {
                                            setExpandTitle(2, "售價", true);
                                            rentListFilterView.setListData(residenceSuiteToalPriceThree);
                                            rentListFilterView.setDefSortSelected();
                                            sharePrefUtil.setString("selectcar_or_liudu", "suite_three");
                                            historyDBHelper.addNewSearch(new String[]{"price"}, new String[]{"不限"}, false);
                                            mHouseHelper.setFilter("price", "0", "2");
                                        }
                                    } else {
                                        setExpandTitle(2, "售價", true);
                                        rentListFilterView.setListData(residenceSuiteToalPriceTwo);
                                        rentListFilterView.setDefSortSelected();
                                        sharePrefUtil.setString("selectcar_or_liudu", "suite_two");
                                        historyDBHelper.addNewSearch(new String[]{"price"}, new String[]{"不限"}, false);
                                        mHouseHelper.setFilter("price", "0", "2");
                                    }
                                } else {
                                    setExpandTitle(2, "售價", true);
                                    rentListFilterView.setListData(residenceSuiteToalPriceOne);
                                    rentListFilterView.setDefSortSelected();
                                    sharePrefUtil.setString("selectcar_or_liudu", "suite_one");
                                    historyDBHelper.addNewSearch(new String[]{"price"}, new String[]{"不限"}, false);
                                    mHouseHelper.setFilter("price", "0", "2");
                                }
                            }
                        }
                        isFromSearch = false;
                    }

                    // 台灣 - 区域
                    if (lastName.equals("全台灣") && (fistLiViewValue.equals("區域") && (lastSelectType != 0 && lastSelectType != 1 && lastSelectType != 2 && lastSelectType != 9 && lastSelectType != 10))) {
                        setExpandTitle(2, "售價", true);
                        rentListFilterView.setListData(normalTotalPriceListOther);
                        rentListFilterView.setDefSortSelected();
                        sharePrefUtil.setString("selectcar_or_liudu", "sale");
                        historyDBHelper.addNewSearch(new String[]{"price"}, new String[]{"不限"}, false);
                        mHouseHelper.setFilter("price", "0", "2");
                    }

                    // In search mode isFromSearch is still set here, and the list is chosen again
                    // from the saved city id, mirroring the first-entry chain with extra tests on
                    // the previous city.
                    if (isFromSearch && fistLiKey.equals("1")) {
                        if (lastSelectType == 7) {
                            setExpandTitle(2, "售價", true);
                            rentListFilterView.setListData(normalTotalPriceListCarPrice);
                            rentListFilterView.setDefSortSelected();
                            sharePrefUtil.setString("selectcar_or_liudu", "car");
                            historyDBHelper.addNewSearch(new String[]{"price"}, new String[]{"不限"}, false);
                            mHouseHelper.setFilter("price", "0", "2");
                        } else if (lastCityId.equals("0") && (lastSelectType == 1 || lastSelectType == 2 || lastSelectType == 0 || lastSelectType == 9 || lastSelectType == 10)) {
                            setExpandTitle(2, "售價", true);
                            rentListFilterView.setListData(residenceSuiteToalPriceTwo);
                            rentListFilterView.setDefSortSelected();
                            sharePrefUtil.setString("selectcar_or_liudu", "suite_two");
                            historyDBHelper.addNewSearch(new String[]{"price"}, new String[]{"不限"}, false);
                            mHouseHelper.setFilter("price", "0", "2");
                        } else if (lastCityId.equals("1") && (lastSelectType == 1 || lastSelectType == 2 || lastSelectType == 0 || lastSelectType == 9 || lastSelectType == 10)) {
                            setExpandTitle(2, "售價", true);
                            rentListFilterView.setListData(residenceSuiteToalPriceOne);
                            rentListFilterView.setDefSortSelected();
                            sharePrefUtil.setString("selectcar_or_liudu", "suite_one");
                            historyDBHelper.addNewSearch(new String[]{"price"}, new String[]{"不限"}, false);
                            mHouseHelper.setFilter("price", "0", "2");
                        } else if (!lastCityId.equals("3") && !lastCityId.equals("4") && !lastCityId.equals("5") && !lastCityId.equals("6")
                                && (!lastCityId.equals("8") || (lastSelectType != 1 && lastSelectType != 2 && lastSelectType != 0 && lastSelectType != 9 && lastSelectType != 10))) {
                            if (!lastCityId.equals("3") && !lastCityId.equals("4") && !lastCityId.equals("5") && !lastCityId.equals("6") && !lastCityId.equals("8")
                                    && (!lastCityId.equals("8") || (lastSelectType != 1 && lastSelectType != 2 && lastSelectType != 0 && lastSelectType != 9 && lastSelectType != 10))) {
                                setExpandTitle(2, "售價", true);
                                rentListFilterView.setListData(residenceSuiteToalPriceThree);
                                rentListFilterView.setDefSortSelected();
                                sharePrefUtil.setString("selectcar_or_liudu", "suite_three");
                                historyDBHelper.addNewSearch(new String[]{"price"}, new String[]{"不限"}, false);
                                mHouseHelper.setFilter("price", "0", "2");
                            } else if (lastSelectType != 7 && (lastSelectCityPostion.equals("1") || lastSelectCityPostion.equals("3") || lastSelectCityPostion.equals("6") || lastSelectCityPostion.equals("15") || lastSelectCityPostion.equals("8") || lastSelectCityPostion.equals("17"))
                                    && !subFirstName.equals("1") && !subFirstName.equals("3") && !subFirstName.equals("6") && !subFirstName.equals("15") && !subFirstName.equals("8") && !subFirstName.equals("17")) {
                                setExpandTitle(2, "售價", true);
                                rentListFilterView.setListData(normalTotalPriceListOther);
                                rentListFilterView.setDefSortSelected();
                                sharePrefUtil.setString("selectcar_or_liudu", "sale");
                                historyDBHelper.addNewSearch(new String[]{"price"}, new String[]{"不限"}, false);
                                mHouseHelper.setFilter("price", "0", "2");
                            } else if ((lastSelectType != 7 && !lastSelectCityPostion.equals("1") && !lastSelectCityPostion.equals("3") && !lastSelectCityPostion.equals("6") && !lastSelectCityPostion.equals("15") && !lastSelectCityPostion.equals("8") && !lastSelectCityPostion.equals("17") && subFirstName.equals("1"))
                                    || subFirstName.equals("3") || subFirstName.equals("6") || subFirstName.equals("15") || subFirstName.equals("8") || subFirstName.equals("17")) {
                                setExpandTitle(2, "售價", true);
                                rentListFilterView.setListData(normalTotalPriceList);
                                rentListFilterView.setDefSortSelected();
                                sharePrefUtil.setString("selectcar_or_liudu", "liudu");
                                historyDBHelper.addNewSearch(new String[]{"price"}, new String[]{"不限"}, false);
                                mHouseHelper.setFilter("price", "0", "2");
                            }
                        } else {
                            setExpandTitle(2, "售價", true);
                            rentListFilterView.setListData(residenceSuiteToalPriceTwo);
                            rentListFilterView.setDefSortSelected();
                            sharePrefUtil.setString("selectcar_or_liudu", "suite_two");
                            historyDBHelper.addNewSearch(new String[]{"price"}, new String[]{"不限"}, false);
                            mHouseHelper.setFilter("price", "0", "2");
                        }
                    }
                    // 區域欄顯示的文字
                    String titleText;
                    // When a specific city is saved but no city was chosen ("0"), the tab reads
                    // "區域" and the popup is told through setIsQuYuBy0. Otherwise the title is the
                    // value shown in the list.
                    if (subFirstName.equals("0") && !lastName.equals("全台灣")) {
                        filterPopwindow.setIsQuYuBy0(0, mCurrentChannelId, false, "0");
                        titleText = "區域";
                    } else {
                        String subValue = "";
                        // 取出所有的
                        String[] subLine = subFirstName1.split(",");
                        if (cityFilterView != null && subLine != null && subLine.length > 0) {
                            for (int i = 0; i < subLine.length; i++) {
                                String name = cityFilterView.getTownName(subLine[i]);
                                subValue += name + (i == subLine.length - 1 ? "" : ",");
                            }
                        }
                        if (selectCityinit == 1) {
                            // The flag passed to setIsArea is 0 for the single "0" town (no town
                            // chosen) and 1 for a specific town or several towns.
                            if (subFirstName1.equals("0") && !subFirstName1.contains(",")) {
                                filterPopwindow.setIsArea(0, mCurrentChannelId, subFirstName1, subFirstName, cityFilterView.getCityName(subFirstName), fistLiViewValue, subValue, position, false);
                            } else {
                                filterPopwindow.setIsArea(1, mCurrentChannelId, subFirstName1, subFirstName, cityFilterView.getCityName(subFirstName), fistLiViewValue, subValue, position, false);
                            }
                        }
                        titleText = fistLiViewValue;
                    }
                    // requestAd runs before lastSelectCityPostion is overwritten, so it compares
                    // the old city with the new one and asks for an ad only when the city changed.
                    requestAd(lastSelectCityPostion, subFirstName);
                    lastSelectCityPostion = subFirstName;
                    // 台灣 - 区域
                    if (lastName.equals("全台灣") && (titleText.equals("不限") && !fistLiKey.equals("2"))) {
                        setExpandTitle(0, "區域", (fistLiKey.equals("1") && subFirstName.equals("0")));
                    } else if (fistLiKey.equals("2") && titleText.equals("不限")) {
                        setExpandTitle(0, cityFilterView.getCityName(subFirstName), (fistLiKey.equals("1") && subFirstName.equals("0")));
                    } else {
                        setExpandTitle(0, titleText, (fistLiKey.equals("1") && subFirstName.equals("0")));
                    }
                    conditionSelect = 1;
                    selectCityinit = 1;
                    tagFirstGO = 1;
                } else if (!TextUtils.isEmpty(subFirstName) && "2".equals(fistLiKey)) {
                    selectParentcity = 2;
                    // The floating ad is hidden on the line path. isFilterCheck stays true only
                    // for the first line choice or a repeat of the previous one.
                    rl_ad_entrance.setVisibility(View.GONE);
                    isFilterCheck = "".equals(lastSublineValue) || lastSublineValue.equals(subFirstName);
                    name_area = cityFilterView.getTownName(subFirstName1);
                    name_region = cityFilterView.getCityName(subFirstName);
                    // When no line city is chosen ("0"), the sale list is shown without resetting
                    // the stored price. A type of 7 gives the car list, and anything else gives
                    // liudu.
                    if (subFirstName.equals("0")) {
                        rentListFilterView.setListData(normalTotalPriceListOther);
                        rentListFilterView.setDefSortSelected();
                        sharePrefUtil.setString("selectcar_or_liudu", "sale");
                    } else if (lastSelectType == 7) {
                        setExpandTitle(2, "售價", true);
                        rentListFilterView.setListData(normalTotalPriceListCarPrice);
                        rentListFilterView.setDefSortSelected();
                        sharePrefUtil.setString("selectcar_or_liudu", "car");
                        historyDBHelper.addNewSearch(new String[]{"price"}, new String[]{"不限"}, false);
                        mHouseHelper.setFilter("price", "0", "2");
                    } else {
                        setExpandTitle(2, "售價", true);
                        rentListFilterView.setListData(normalTotalPriceList);
                        rentListFilterView.setDefSortSelected();
                        sharePrefUtil.setString("selectcar_or_liudu", "liudu");
                        mHouseHelper.setFilter("price", "0", "2");
                        historyDBHelper.addNewSearch(new String[]{"price"}, new String[]{"不限"}, false);
                    }
                    if (subFirstName.equals("0")) {
                        filterPopwindow.setIsQuYuBy0(0, mCurrentChannelId, false, "1");
                    } else {
                        if (selectCityinit == 1) {
                            // The text passed to the popup is the raw id list when it contains
                            // commas, and otherwise the single town name.
                            if (subFirstName.equals("0") || subFirstName1.contains(",")) {
                                filterPopwindow.setJieYunBySale(subFirstName1, mCurrentChannelId, fistLiViewValue, subFirstName, name_region, false, SubLineName);
                            } else {
                                filterPopwindow.setJieYunBySale(name_area, mCurrentChannelId, fistLiViewValue, subFirstName, name_region, false, SubLineName);
                            }
                        }
                    }
                    // After a line choice the previous-city value becomes "1", so a later region
                    // choice is compared as if coming from city "1".
                    lastSelectCityPostion = "1";

                    // 台灣 - 区域
                    if (PrefUtils.getLastCity(mContext).get("name").equals("全台灣") && (fistLiViewValue.equals("不限") && !fistLiKey.equals("2"))) {
                        setExpandTitle(0, "區域", (fistLiKey.equals("1") && subFirstName.equals("0")));
                    } else if (fistLiKey.equals("2") && fistLiViewValue.equals("不限")) {
                        setExpandTitle(0, cityFilterView.getCityName(subFirstName), (fistLiKey.equals("1") && subFirstName.equals("0")));
                    } else {
                        setExpandTitle(0, fistLiViewValue, (fistLiKey.equals("1") && subFirstName.equals("0")));
                    }
                    conditionSelect = 1;
                    selectCityinit = 1;
                    tagFirstGO = 1;
                    lastSublineValue = subFirstName;
                } else if (!TextUtils.isEmpty(subFirstName) && "3".equals(fistLiKey)) {
                    selectParentcity = 3;
                    // The panel is closed before the location check, so the permission or settings
                    // prompt inside handleLocation is not covered by it.
                    mEtvRent.closeView();
                    locationNearWidget.handleLocation(hasLocation -> {
                        if (hasLocation) {
                            if (fistLiViewValue.length() > 0) {
                                // The distance label loses its "米" unit, and only "1000", "1500"
                                // and "2000" map to setNear levels 1, 2 and 3. Any other value
                                // leaves the popup unchanged.
                                nearby = fistLiViewValue.replace("米", "");
                            }
                            spLatlng.getString("latlng").split(",");

                            if (nearby.equals("1000")) {
                                filterPopwindow.setNear(1, mCurrentChannelId, true);
                            } else if (nearby.equals("1500")) {
                                filterPopwindow.setNear(2, mCurrentChannelId, true);
                            } else if (nearby.equals("2000")) {
                                filterPopwindow.setNear(3, mCurrentChannelId, true);
                            }
                            // 台灣 - 区域
                            if (PrefUtils.getLastCity(mContext).get("name").equals("全台灣") && (fistLiViewValue.equals("不限") && !fistLiKey.equals("2"))) {
                                setExpandTitle(0, "區域", (fistLiKey.equals("1") && subFirstName.equals("0")));
                            } else if (fistLiKey.equals("2") && fistLiViewValue.equals("不限")) {
                                setExpandTitle(0, cityFilterView.getCityName(subFirstName), (fistLiKey.equals("1") && subFirstName.equals("0")));
                            } else {
                                setExpandTitle(0, fistLiViewValue, (fistLiKey.equals("1") && subFirstName.equals("0")));
                            }
                            conditionSelect = 1;
                            selectCityinit = 1;
                            tagFirstGO = 1;
                        } else {
                            // Without a location, the area tab is opened on "全台灣" without firing a
                            // click, and any running refresh animation is stopped.
                            ALog.v("snamon", "没定位数据 -  展开县市筛选");
                            mEtvRent.showPopupwindow(0);
                            cityFilterView.setHistoryNameSelectedNoClick(0, "全台灣", "");
                            if (pullToRefreshView != null) {
                                pullToRefreshView.finishRefresh();
                            }
                        }
                        return null;
                    });
                }
            }
        });

        final ArrayList<Map<String, String>> singleListData = new ArrayList<>();
        // The view is created before singleListData is filled. The loop below adds one name and
        // value map per index of the type arrays.
        typeSingleListFilterView = new SingleListFilterBySaleHouseView(this, singleListData, "类型");
        for (int i = 0; i < typeKeylist.length; i++) {
            HashMap<String, String> map = new HashMap<>();
            map.put("name", typelist[i]);
            map.put("value", typeKeylist[i]);
            singleListData.add(map);
        }
        // The stored type label is reset to "不限" each time the tabs are built.
        sharePrefUtil.setString("sale_type", "不限");
        if (typeSingleListFilterView != null) {
            mViewArray.add(typeSingleListFilterView);
        }
        typeSingleListFilterView.setOnSelectListener(new SingleListFilterBySaleHouseView.OnSelectListener() {
            @Override
            public void getValue(String showText, int index, String nameValue) {
                isFilterCheck=false;
                if (showText.equals("不限")) {
                    setExpandTitle(1, "類型", true);
                } else {
                    setExpandTitle(1, showText, index == 0);
                }
                conditionSelect = 1;
                // This chain runs only when the last area choice was a region (selectParentcity
                // 1), or when switching into or out of type 7. Moving from type 3 to 0 with
                // previous city "1" gives suite_one, with city "4" suite_two, and with city "2"
                // suite_three.
                if (selectParentcity == 1 && lastSelectType != 1 && lastSelectType != 2 && lastSelectType != 0 && lastSelectType != 9 && lastSelectType != 10 && (index == 1 || index == 2 || index == 0 || index == 9 || index == 10)
                        && lastSelectCityPostion.equals("1")) {
                    setExpandTitle(2, "售價", true);
                    rentListFilterView.setListData(residenceSuiteToalPriceOne);
                    rentListFilterView.setDefSortSelected();
                    sharePrefUtil.setString("selectcar_or_liudu", "suite_one");
                    historyDBHelper.addNewSearch(new String[]{"price"}, new String[]{"不限"}, false);
                    mHouseHelper.setFilter("price", "0", "不限");
                } else if (selectParentcity == 1 && lastSelectType != 1 && lastSelectType != 2 && lastSelectType != 0 && lastSelectType != 9 && lastSelectType != 10 && (index == 1 || index == 2 || index == 0 || index == 9 || index == 10)
                        && (lastSelectCityPostion.equals("3") || lastSelectCityPostion.equals("6") || lastSelectCityPostion.equals("4") || lastSelectCityPostion.equals("0") || lastSelectCityPostion.equals("5") || lastSelectCityPostion.equals("8"))) {
                    setExpandTitle(2, "售價", true);
                    rentListFilterView.setListData(residenceSuiteToalPriceTwo);
                    rentListFilterView.setDefSortSelected();
                    sharePrefUtil.setString("selectcar_or_liudu", "suite_two");
                    historyDBHelper.addNewSearch(new String[]{"price"}, new String[]{"不限"}, false);
                    mHouseHelper.setFilter("price", "0", "不限");
                } else if (selectParentcity == 1 && lastSelectType != 1 && lastSelectType != 2 && lastSelectType != 0 && lastSelectType != 9 && lastSelectType != 10 && (index == 1 || index == 2 || index == 0 || index == 9 || index == 10)
                        && !(lastSelectCityPostion.equals("3") || lastSelectCityPostion.equals("6") || lastSelectCityPostion.equals("4") || lastSelectCityPostion.equals("5") || lastSelectCityPostion.equals("8") || lastSelectCityPostion.equals("1"))) {
                    setExpandTitle(2, "售價", true);
                    rentListFilterView.setListData(residenceSuiteToalPriceThree);
                    rentListFilterView.setDefSortSelected();
                    sharePrefUtil.setString("selectcar_or_liudu", "suite_three");
                    historyDBHelper.addNewSearch(new String[]{"price"}, new String[]{"不限"}, false);
                    mHouseHelper.setFilter("price", "0", "不限");
                } else if (selectParentcity == 1 && !(index == 1 || index == 2 || index == 0 || index == 9 || index == 10 || index == 7)
                        && (lastSelectCityPostion.equals("1") || lastSelectCityPostion.equals("3") || lastSelectCityPostion.equals("6") || lastSelectCityPostion.equals("15") || lastSelectCityPostion.equals("8") || lastSelectCityPostion.equals("17"))) {
                    setExpandTitle(2, "售價", true);
                    rentListFilterView.setListData(normalTotalPriceList);
                    rentListFilterView.setDefSortSelected();
                    sharePrefUtil.setString("selectcar_or_liudu", "liudu");
                    historyDBHelper.addNewSearch(new String[]{"price"}, new String[]{"不限"}, false);
                    mHouseHelper.setFilter("price", "0", "不限");
                } else if (selectParentcity == 1 && !(index == 1 || index == 2 || index == 0 || index == 9 || index == 10 || index == 7)
                        && !(lastSelectCityPostion.equals("1") || lastSelectCityPostion.equals("3") || lastSelectCityPostion.equals("6") || lastSelectCityPostion.equals("15") || lastSelectCityPostion.equals("8") || lastSelectCityPostion.equals("17"))) {
                    setExpandTitle(2, "售價", true);
                    rentListFilterView.setListData(normalTotalPriceListOther);
                    rentListFilterView.setDefSortSelected();
                    sharePrefUtil.setString("selectcar_or_liudu", "sale");
                    historyDBHelper.addNewSearch(new String[]{"price"}, new String[]{"不限"}, false);
                    mHouseHelper.setFilter("price", "0", "不限");
                } else if (lastSelectType == 7 && !(index == 7) && (lastSelectCityPostion.equals("1") || lastSelectCityPostion.equals("3") || lastSelectCityPostion.equals("6") || lastSelectCityPostion.equals("15") || lastSelectCityPostion.equals("8") || lastSelectCityPostion.equals("17"))) {
                    setExpandTitle(2, "售價", true);
                    rentListFilterView.setListData(normalTotalPriceList);
                    rentListFilterView.setDefSortSelected();
                    sharePrefUtil.setString("selectcar_or_liudu", "liudu");
                    historyDBHelper.addNewSearch(new String[]{"price"}, new String[]{"不限"}, false);
                    mHouseHelper.setFilter("price", "0", "不限");
                } else if (lastSelectType == 7 && !(index == 7) && !(lastSelectCityPostion.equals("1") || lastSelectCityPostion.equals("3") || lastSelectCityPostion.equals("6") || lastSelectCityPostion.equals("15") || lastSelectCityPostion.equals("8") || lastSelectCityPostion.equals("17"))) {
                    setExpandTitle(2, "售價", true);
                    rentListFilterView.setListData(normalTotalPriceListOther);
                    rentListFilterView.setDefSortSelected();
                    sharePrefUtil.setString("selectcar_or_liudu", "sale");
                    historyDBHelper.addNewSearch(new String[]{"price"}, new String[]{"不限"}, false);
                    mHouseHelper.setFilter("price", "0", "不限");
                } else if (lastSelectType != 7 && index == 7) {
                    setExpandTitle(2, "售價", true);
                    rentListFilterView.setListData(normalTotalPriceListCarPrice);
                    rentListFilterView.setDefSortSelected();
                    sharePrefUtil.setString("selectcar_or_liudu", "car");
                    historyDBHelper.addNewSearch(new String[]{"price"}, new String[]{"不限"}, false);
                    mHouseHelper.setFilter("price", "0", "不限");
                }
                // lastSelectType is updated only after the chain, because every test above
                // compares the previous type with the new index.
                lastSelectType = index;
                sharePrefUtil.setString("sale_type", showText);
                filterPopwindow.setType(showText, SaleHouseListActivity.this, mCurrentChannelId, false);

                // 記下所選類型對應的編號
                String [] kindsNum=mContext.getResources().getStringArray(R.array.filter_type_sale_num);
                // An index beyond filter_type_sale_num leaves currentKind unchanged. isFilterCheck
                // is true only when no kind has been recorded or the kind did not change.
                if(index<kindsNum.length){
                    currentKind =kindsNum[index];
                }
                isFilterCheck="".equals(lastKind)||currentKind.equals(lastKind) ;
            }
        });
        // 售价的数据
        rentListFilterView = new SingleListFilterViewBySaleHouse(this, normalTotalPriceList, "售金", false, false);
        if (rentListFilterView != null) {
            mViewArray.add(rentListFilterView);
            rentListFilterView.setSelfDialogShow(getResources().getColor(com.lanvavio.im.R.color.colorPrimary), com.lanvavio.lib_widget.R.drawable.bg_conner_ff8000_other, " ");
        }
        // In search mode, the price list last recorded in "selectcar_or_liudu" is put back. The
        // suite_* values keep the initial normalTotalPriceList.
        if (isSearch) {
            String type = sharePrefUtil.getString("selectcar_or_liudu");
            if (type.equals("liudu")) {
                rentListFilterView.setListData(normalTotalPriceList);
            } else if (type.equals("sale")) {
                rentListFilterView.setListData(normalTotalPriceListOther);
            } else if (type.equals("car")) {
                rentListFilterView.setListData(normalTotalPriceListCarPrice);
            }
        }

        moreListFilterMoreView = new SingleGridViewMoreFilterBySaleHouseView(this);
        if (moreListFilterMoreView != null) {
            mViewArray.add(moreListFilterMoreView);
        }
        moreListFilterMoreView.setOnSelectListener(new SingleGridViewMoreFilterBySaleHouseView.OnSelectListener() {
            @Override
            public void getValue(String showText, int index, String nameValue) {
                isFilterCheck=false;
                // Index 100 only closes the panel. Any other index carries a comma-separated
                // nameValue, and only values with ten or more entries update the nine fields from
                // positions 1 to 9. Position 0 is ignored.
                if (index == 100) {
                    mEtvRent.closeView();
                } else {
                    String[] value = nameValue.split(",");
                    if (value.length > 9) {
                        selectPattern = value[1];
                        selectHouseAge = value[2];
                        selectArea = value[3];
                        selectSource = value[4];
                        m_recom = value[5];
                        selectShape = value[6];
                        selectFloor = value[7];
                        tagParking = value[8];
                        tagBalcony = value[9];
                    }
                    // When all nine fields are "0", the title is normal for index 0 and
                    // highlighted otherwise. When any field is set, the reverse applies.
                    if (selectPattern.equals("0") && selectHouseAge.equals("0") && selectArea.equals("0") && selectSource.equals("0") && m_recom.equals("0") && selectShape.equals("0") && selectFloor.equals("0") && tagParking.equals("0") && tagBalcony.equals("0")) {
                        setExpandTitle(3, "更多", index == 0);
                    } else {
                        setExpandTitle(3, "更多", index != 0);
                    }
                }
                // The fields start as "", so parseInt fails until a full nameValue arrives. The
                // exception is swallowed, which skips setSaleMore and leaves conditionSelect
                // alone.
                try {
                    int Floor = Integer.parseInt(selectPattern);
                    int houseage = Integer.parseInt(selectHouseAge);
                    int area = Integer.parseInt(selectArea);
                    int source = Integer.parseInt(selectSource);
                    int mrecom = Integer.parseInt(m_recom);
                    int shape = Integer.parseInt(selectShape);
                    int floor = Integer.parseInt(selectFloor);
                    int parking = Integer.parseInt(tagParking);
                    int balcony = Integer.parseInt(tagBalcony);
                    filterPopwindow.setSaleMore(Floor, houseage, area, source, mrecom, shape, floor, parking, balcony);
                    conditionSelect = 1;
                } catch (Exception e) {
                }
            }
        });
        // The tab titles come from the sale_house array in mViewArray order. This call must come
        // after all four views have been added.
        mEtvRent.setValue(mTextArray, mViewArray, true, false);
        rentListFilterView.setOnSelectListener(new SingleListFilterViewBySaleHouse.OnSelectListener() {
            @Override
            public void getValue(String showText, int index, String nameValue) {
                NewGaUtils.doSendEvent(mContext, "中古屋列表頁", "售金", showText);
                // Except for the first price callback on a non-home entry, choosing a price marks
                // the next load as a new search.
                if (!isFirstEnterForSale){
                    isFilterCheck=false;
                }
                isFirstEnterForSale=false;
                // Dashes become underscores in the title, so "1000-1500萬" is shown as
                // "1000_1500萬".
                String titleText = showText.trim().replace("-", "_");
                if (index == 100) {
                    mEtvRent.closeView();
                } else {
                    if (index == 0) {
                        titleText = "售價";
                    } else if (index == 99) {
                        String price = nameValue.replace("~", "_");
                        filterPopwindow.setPriceSaleMoney(index, price, mCurrentChannelId, false);
                        setExpandTitle(2, titleText + "萬 ", index == 0);
                        return;
                    }
                    setExpandTitle(2, titleText, index == 0);
                    // Type 7 sets the last flag of setPriceSaleMoney to true, and every other type
                    // sets it to false.
                    if (lastSelectType == 7) {
                        filterPopwindow.setPriceSaleMoney(index, showText, mCurrentChannelId, true);
                    } else {
                        filterPopwindow.setPriceSaleMoney(index, showText, mCurrentChannelId, false);
                    }
                }
            }
        });
    }

    private void initMarkWidget() {

        // The remark widget is created only for entries from an applink detail, an ad, any "push"
        // source or the splash screen. A touch on the root closes its dialog and returns false, so
        // the touch still reaches the views below.
        if ("applink_detail".equals(from_where)
                || "ad".equals(from_where)
                || from_where.contains("push")
                || "splash".equals(from_where)) {
            locationRemarkWidget = new LocationRemarkWidget(SaleHouseListActivity.this, mEtvRent);
            ALog.v("snamon", "从子页面进入到了行情页，调用locationRemarkWidget 逻辑.");
            rl_root.setOnTouchListener((v, event) -> {
                locationRemarkWidget.closeRemarkDialog();
                return false;
            });
            locationRemarkWidget.handleLocationRemark();
        }
    }

    /**
     * This must run before initViews and initExpandTabView, which use mEtvRent, and before any
     * listener reads spLatlng.
     */
    private void initView() {
        spLatlng = new SharedPreferencesUtil("latlng", this);
        mEtvRent = (ExpandTabViewOtherByBusiness) findViewById(R.id.etv_rent);
    }

    /**
     * Depends on headManage and mContext, which onCreate sets between initView and this call.
     */
    private void initViews() {
        rl_ad_entrance = findViewById(R.id.rl_ad_entrance);
        iv_ad_close = findViewById(R.id.iv_ad_close);
        iv_ad_entrance = findViewById(R.id.iv_ad_entrance);

        pullToRefreshView = (SmartRefreshLayout) findViewById(R.id.pullToRefreshView);
        rl_root = (RelativeLayout) findViewById(com.lanvavio.im.R.id.container);
        ll_sort = (LinearLayout) findViewById(R.id.ll_sort);
        ll_sort.setOnClickListener(this);

        headManage.et_search.setKeyListener(null);
        headManage.et_search.setOnClickListener(this);

        llContainer = (LinearLayout) findViewById(R.id.ll_container);
        // The global-layout listener removes itself on the first layout pass and does nothing
        // else, using the older method name below API 16.
        llContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    @SuppressLint("NewApi")
                    public void onGlobalLayout() {
                        ViewTreeObserver viewTreeObserver = llContainer
                                .getViewTreeObserver();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            viewTreeObserver.removeOnGlobalLayoutListener(this);
                        } else {
                            viewTreeObserver.removeGlobalOnLayoutListener(this);
                        }
                    }
                });
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mListView = (PullToRefreshListView) findViewById(R.id.house_list);
        mAdapter = new SaleHouseListAdapter(this);
        mAdapter.setListView(mListView);
        // The footer is inflated here but added to the list only when parseData finds more rows
        // than are loaded.
        pullToRefreshFooter = (RelativeLayout) inflater.inflate(R.layout.pull_to_refresh_footer, null, false);
        showLoading(pullToRefreshView);
        // 返回按钮
        headManage.ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ga 返回按钮
                NewGaUtils.doSendEvent(v);
                if (filterPopwindow != null) {
                    filterPopwindow.dismissPopwindow();
                }
                // Entries from push_detail or applink_detail go back to MainActivity instead of
                // whatever lies below. In every case the filters are reset after finishing.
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
        });

        headManage.setRightText("地圖");
        headManage.bt_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ga 地圖按鈕
                String curCityId = PrefUtils.getLastCity(mContext).get("id");
                // The six city ids {1, 3, 6, 15, 8, 17} keep the liudu price list and any other
                // city uses the sale list. The map screen and the next onResume read this value.
                if (curCityId.equals("1") || curCityId.equals("3") || curCityId.equals("6") || curCityId.equals("15") || curCityId.equals("8") || curCityId.equals("17")) {
                    sharePrefUtil.setString("selectcar_or_liudu", "liudu");
                } else {
                    sharePrefUtil.setString("selectcar_or_liudu", "sale");
                }
                selectCityinit = 0;
                lastSelectType = 0;
                if (listType.equals("sale")) {
                    MobclickAgent.onEvent(mContext, "zhongguwuliebiaoye", "souxun_ditu");
                    NewGaUtils.doSendEvent(mContext, "中古屋列表頁", "搜尋", "地圖");
                }

                if (filterPopwindow != null) {
                    filterPopwindow.dismissPopwindow();
                }

                Intent intent = new Intent();
                intent.setClass(SaleHouseListActivity.this, SaleHouseMapActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", listType);
                bundle.putBoolean("is_subway", !isArea);
                bundle.putBoolean("is_from_search", isFromSearch);
                intent.putExtras(bundle);
                startActivity(intent);
                // toMap makes the next onResume reset the filters and reload page 0. isResume
                // false stops that resume from sending a page-view count.
                toMap = true;
                isResume = false;
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                mFirstVisibleItem = firstVisibleItem;
                // mItemLength is an exclusive end. First visible 10 with 6 visible gives 16.
                mItemLength = mFirstVisibleItem + visibleItemCount;

                // Load-more fires when the last visible position is within the final three rows.
                // With 20 rows it fires once position 17 is visible, and only while no load is
                // pending and the last page was not empty.
                if (mListView.getLastVisiblePosition() > mListView.getCount() - 4 && isLoadOver && isMore) {
                    // A plain page load is not a new search, so the list-browse report is not sent
                    // for it.
                    isFilterCheck = true;
                    pageIndex = pageIndex + 1;
                    PageTask task = new PageTask(SaleHouseListActivity.this, pageIndex, false, true, false);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        task.executeOnExecutor(threadPool);
                    } else {
                        task.execute();
                    }
                    if (taskList != null) {
                        synchronized (taskList) {
                            taskList.add(task);
                        }
                    }
                }
                if (!isPause) {
                    sendVipCount();
                }
                sendNewsCount();
                sendPVUVCount();
                // Until the first idle scroll, every scroll callback records the visible S-coded
                // houses.
                if (recordbrowseTag == 0) {
                    ALog.e("=====", "recordbrowseTag=0000");
                    slidingStatistics();
                }
                // After a filter change, the next scroll callback records once and clears the
                // flag, so the new results are counted right away.
                if (conditionSelect == 1) {
                    ALog.e("=====", "conditionSelect=1111");
                    slidingStatistics();
                    conditionSelect = 0;// 没有选择
                    backTag = 0;

                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // 当停止滚动并且手指离开的时候的状态
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // Image loading pauses while a finger drags the list and resumes when it
                        // goes idle. A fling changes nothing.
                        Glide.with(getApplicationContext()).resumeRequests();

                        if (filterPopwindow != null) {
                            filterPopwindow.sendGaDimension();
                        }
                        ALog.e("====", "aaaa");


                        slidingStatistics();
                        recordbrowseTag = 1;
                        backTag = 0;
                        break;
                    // 正在滚动
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        // 当正在滚动时，停止图片加载
                        Glide.with(getApplicationContext()).pauseRequests();
                        break;
                    // 当用户由于之前划动屏幕并抬起手指，屏幕仍在滑动的状态
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        break;
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // ga 房源
                NewGaUtils.doSendEvent(parent);

                // 如果是自己添加的itemview，return
                if (position == 0 || view == pullToRefreshFooter) {
                    return;
                }

                // Adapter index = list position − 1 because of that header.
                int pos = position - 1;
                final House house = mAdapter.getList().get(pos);
                if (house == null) {
                    return;
                }


                // Only the first rows count as keyword clicks: 7 positions with a header view and
                // 6 without. With a header, position 3 is reported as 2.
                int listviewLength = (mListView.getHeaderViewsCount() > 0) ? 7 : 6;

                if (position < listviewLength) {
                    // 点击事件统计
                    KeywordsCountUtil.INSTANCE.addkeywordsCount(mContext, mCurrentChannelId, "click", mListView.getHeaderViewsCount() > 0 ? pos : position);
                }

                // View type "1" opens the new-house detail screen. A native ad row also sends its
                // click event first.
                if (house.getViewType().equals("1")) {
                    try {
                        String strGaActionName = "";
                        if (house.getIs_native() != null && house.getIs_native().equals("1")) {
                            AdUtil.addAdCount(mContext, house.getEvent_click());
                            NewGaUtils.doSendEvent(mContext, "廣告點擊-Union", house.getPosition_name(), house.getNative_orderno());
                        }

                        if (house != null && house.getViewType().equals("1")) {
                            if (!house.getIsShowBuild().equals("1")) {
                                // Position 0 has already returned above, so only the "版位B-" label
                                // can be built here. The label is empty when is_show_close is "1".
                                if (position == 0) {
                                    strGaActionName = "版位A-" + curCity + "-H" + house.getHousePostId();
                                } else if (position > 0) {
                                    strGaActionName = "版位B-" + curCity + "-H" + house.getHousePostId();
                                }
                            }
                        }

                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setClass(mContext, NewHouseDetailPlusActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("where_from", "sale_list");
                        bundle.putString("ga_action_name", strGaActionName);
                        bundle.putString("backUrl", "backSale");
                        bundle.putSerializable("house", house);
                        bundle.putString("post_id", house.getHouseCode());
                        bundle.putString("detail_source", "sale");
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                        BannerTracking.setBannerId(mContext, "3194");
                    } catch (Exception e) {
                        // 跳转失败时忽略
                    }

                } else if (house.getViewType().equals("3")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(house.getAddress());
                        intent.setData(content_url);
                        startActivity(intent);
                    } catch (Exception e) {
                        // 跳转失败时忽略
                    }
                } else {
                    int tempPageNo = pageIndex;
                    // The row's page number comes from pageCode. If the row is not recorded, the
                    // current pageIndex is used.
                    if (pageCode.containsKey(pos + "")) {
                        tempPageNo = pageCode.get(pos + "");
                    }

                    toDetailActivity(view, house, isFromSearch, !isArea, mCurrentChannelId, tempPageNo, pos);

                    if (filterPopwindow != null) {
                        filterPopwindow.sendGaDimension();
                    }

                    // GA自訂義事件-中古屋
                    NewGaUtils.doSendEvent(mContext, "中古屋列表頁", "中古屋詳情頁", "點擊量");
                    MobclickAgent.onEvent(mContext, "zhongguwuliebiaoye", "zhongguwuxiangqingye_dianjiliang");
                }
            }
        });

        // 下拉刷新
        pullToRefreshView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull-to-refresh cancels every running task in taskList, clears the list data
                // and paging state, and starts one page-0 task that becomes the only tracked task.
                if (taskList != null) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            synchronized (taskList) {
                                for (int i = 0; i < taskList.size(); i++) {
                                    PageTask task = taskList.get(i);
                                    if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
                                        task.cancel(true);
                                    }
                                }
                                taskList.clear();
                                PageTask myTask = new PageTask(SaleHouseListActivity.this, 0, true, false, false);
                                mItemTotal = 0;
                                pageIndex = 1;
                                isFilterCheck = true;
                                mListData.clear();
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                    myTask.executeOnExecutor(threadPool);
                                } else {
                                    myTask.execute();
                                }
                                taskList.add(myTask);
                            }
                        }
                    });
                }
            }
        });
    }

    private void loadHistory(final int type) {
        new Thread() {
            @Override
            public void run() {
                List theSearchData = null;
                // Code 100 reads the newest search and codes 200, 300 and 400 read the previous
                // one. Any other code sends a null list, which the handler cases ignore.
                if (type == 100) {
                    theSearchData = historyDBHelper.queryNewSearch(false);
                } else if (type == 200 || type == 300 || type == 400) {
                    theSearchData = historyDBHelper.queryOldSearch(false);
                }

                Message msg = mHandler.obtainMessage();
                msg.what = type;
                msg.obj = theSearchData;
                mHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Returns the city tree parsed from bundled XML, or null when parsing throws.
     */
    private List<TopEntity> mockCitys() {
        NewhouseXMLPraser newhouseXMLPraser = new NewhouseXMLPraser();
        List<TopEntity> areaList = null;
        try {
            areaList = newhouseXMLPraser.parser2(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return areaList;
    }

    /**
     * Sets the must-see quick filter's colours from the "is_good_house" flag: the highlighted
     * style for "1" and grey otherwise.
     */
    private void notifyUpdatVrHouseWidget() {
        // 根据is_good_house更新文字颜色和背景
        if (spUtil1.getString("is_good_house").equals("1")) {
            mTvMustHouse.setTextColor(ContextCompat.getColor(this, com.lanvavio.log.R.color.color_654922));
            mTvMustHouse.setBackgroundResource(R.drawable.bg_conner_vr_dfbb80);
        } else {
            mTvMustHouse.setTextColor(ContextCompat.getColor(this, com.lanvavio.log.R.color.color_333333));
            mTvMustHouse.setBackgroundResource(R.drawable.bg_conner_vr_gray);
        }
    }

    /**
     * Sets the must-see header's button from "is_good_house": "取消已選" with the pressed shape for
     * "1", and "點擊篩選" otherwise.
     */
    private void notifyUpdateMustHouseWidget() {
        // 筛选按钮文字和背景改变
        if (spUtil1.getString("is_good_house").equals("1")) {
            tv_select_title.setText("取消已選");
            ly_all.setBackground(getResources().getDrawable(
                    R.drawable.button_shape_onclick));
        } else {
            tv_select_title.setText("點擊篩選");
            ly_all.setBackground(getResources().getDrawable(
                    R.drawable.button_shape));
        }
    }
    protected boolean flag;
    /**
     * page is the task's page number (0 or 1 replaces the list, -1 inserts, higher values append).
     * isDown is the task's clearList flag, true only for load-more. stopRefresh ends the list's
     * refresh state, and logRes stops the startup trace.
     */
    private void parseData(String result, int page, boolean isDown, boolean stopRefresh,boolean logRes) {
        // Only a page-0 response carries the extras used here: video_count for the header choice,
        // and a bluekai_data object copied key by key into HighScoreProvider, after which an
        // analytics event is logged.
        if (page == 0) {
            JSONObject data = JSONAnalyze.getJSONObject(result);
            if (data != null) {
                video_count = JSONAnalyze.getJSONValue(data, "video_count");
                // An empty video_count gives 0, so the must-see header is not chosen.
                if (!video_count.equals("") && null != video_count) {
                    video_count_int = Integer.parseInt(video_count);
                } else {
                    video_count_int = 0;
                }
                JSONObject bluekai_data = JSONAnalyze.getJSONObject(data, "bluekai_data");
                if (bluekai_data != null) {
                    try {
                        Map<String, String> order = new HashMap<String, String>();
                        Iterator<?> it = bluekai_data.keys();
                        while (it.hasNext()) {
                            String key = String.valueOf(it.next());
                            String value = bluekai_data.optString(key);
                            order.put(key, value);
                        }
                        HighScoreProvider.setDataList(order);
                        Bundle bundle = new Bundle();
                        bundle.putString("device", "android");
                        FirebaseAnalytics.getInstance(this).logEvent("gtm_event_onclick", bundle);
                    } catch (Exception e) {

                    }
                }
            }
        }
        dismissLoading();
        // The elapsed time is rounded to two decimals: 1234 ms gives 1.234, then 123.4, then 123
        // after rounding, then 1.23, stored as "1.23秒". The trace is stopped only for the cached
        // first page.
        if(logRes&&mTrace!=null){
            float speedTime=(float)((System.currentTimeMillis()-startTime)/1000.0);
            speedTime=Math.round(speedTime*100)/100f;
            mTrace.putAttribute("speed",String.valueOf(speedTime)+"秒");
            mTrace.stop();
        }

        try {
            JSONObject jsonObjectData = new JSONObject(result);
            String status = jsonObjectData.isNull("status") ? "" : jsonObjectData.getString("status");
             // Rows are read only when status is "1" and data has an "items" field. Any other
             // status ends paging and shows the empty layout. A parse exception is swallowed and
             // leaves the list as it was.
             if (status.equals("1")) {
                String serializeStr = jsonObjectData.isNull("data") ? null : jsonObjectData.getString("data");
                if (TextUtil.isNotNull(serializeStr)) {
                    jsonObjectData = new JSONObject(serializeStr);
                    if (!jsonObjectData.isNull("items")) {
                        String records = jsonObjectData.getString("records");
                        mItemTotal = (records != null && !records.equals("")) ? Integer.parseInt(records) : 0;
                        String dlist = jsonObjectData.getString("items");
                        String dtag = jsonObjectData.isNull("tag") ? "" : jsonObjectData.getString("tag");
                        String dbuild_recom = jsonObjectData.isNull("build_recom") ? "" : jsonObjectData.getString("build_recom");
                        JSONArray jarray = new JSONArray(dlist);
                        // An empty items array clears isMore, so scrolling asks for no more pages.
                        if (jarray.length() > 0) {
                            isMore = true;
                        } else {
                            isMore = false;
                        }
                        //如果请求第一页或者刷新，清空御用经纪人集合,重新添加新数据去重
                        if (page == 0 || page == 1) {
                            mAdapter.getStrList().clear();
                        }
                        List<House> tmpList = new ArrayList<House>();
                        for (int i = 0, len = jarray.length(); i < len; i++) {
                            JSONObject jobj = jarray.getJSONObject(i);
                            House item = null;
                            // Each item becomes one of three rows: housing_tag gives a tag row of
                            // type "4", news_list gives a news row of type "7", and anything else
                            // gives a house row whose type is its is_ads value, or "0".
                            if (!jobj.isNull("housing_tag")) {
                                JSONObject housing_tag = JSONAnalyze.getJSONObject(jobj, "housing_tag");
                                String tags_name = JSONAnalyze.getJSONValue(housing_tag, "txt");
                                JSONArray housing_tag_array = JSONAnalyze.getJSONArray(housing_tag, "data");
                                if (housing_tag_array != null) {
                                    List<Map<String, String>> items = new ArrayList<Map<String, String>>();
                                    for (int j = 0; j < housing_tag_array.length(); j++) {
                                        JSONObject housing_tag_obj = JSONAnalyze.getJSONObject(housing_tag_array, j);
                                        if (housing_tag_obj != null) {
                                            String key = JSONAnalyze.getJSONValue(housing_tag_obj, "key");
                                            String value = JSONAnalyze.getJSONValue(housing_tag_obj, "value");
                                            String field = JSONAnalyze.getJSONValue(housing_tag_obj, "field");
                                            String ga_name = JSONAnalyze.getJSONValue(housing_tag_obj, "ga_name");
                                            Map<String, String> list = new HashMap<String, String>();
                                            list.put("key", key);
                                            list.put("value", value);
                                            list.put("field", field);
                                            list.put("ga_name", ga_name);
                                            list.put("tag_name", tags_name);
                                            items.add(list);
                                        }
                                    }
                                    item = new House();
                                    item.setViewType("4");
                                    item.setHousing_tags(items);
                                    item.setTags_name(tags_name);
                                }
                            } else if (!jobj.isNull("news_list")) {
                                JSONObject news_list = JSONAnalyze.getJSONObject(jobj, "news_list");
                                String news_list_title = JSONAnalyze.getJSONValue(news_list, "title");
                                JSONArray news_list_array = JSONAnalyze.getJSONArray(news_list, "item");
                                List<NewsBean> news_item_list = new ArrayList<NewsBean>();
                                if (news_list_array != null) {
                                    for (int k= 0; k <news_list_array.length(); k++) {
                                        JSONObject news_item = JSONAnalyze.getJSONObject(news_list_array, k);
                                        // show_type, type, browse_num, praise_num and share_num
                                        // are read with getInt. If any is missing, JSONException
                                        // stops the rest of the page through the outer catch.
                                        NewsBean itemView=new NewsBean(news_item.getInt("show_type"));
                                        itemView.setJump_id(JSONAnalyze.getJSONValue(news_item, "jump_id"));
                                        itemView.setType(news_item.getInt("type"));
                                        itemView.setType_name(JSONAnalyze.getJSONValue(news_item, "type_name"));
                                        JSONArray ja=JSONAnalyze.getJSONArray(news_item,"cover");
                                        // Only the first 3 images of a cover array are mapped. A
                                        // longer array maps its first three.
                                        if(null!=ja&&ja.length()>0){
                                            switch (ja.length()){
                                                case 1:
                                                    itemView.setImg_url0(""+ja.getString(0));
                                                    break;
                                                case 2:
                                                    itemView.setImg_url0(""+ja.getString(0));
                                                    itemView.setImg_url1(""+ja.getString(1));
                                                    break;
                                                default:
                                                case 3:
                                                    itemView.setImg_url0(""+ja.getString(0));
                                                    itemView.setImg_url1(""+ja.getString(1));
                                                    itemView.setImg_url2(""+ja.getString(2));
                                                    break;
                                            }
                                        }
                                        itemView.setTitle(JSONAnalyze.getJSONValue(news_item, "title"));
                                        itemView.setJump_url(JSONAnalyze.getJSONValue(news_item, "jump_url"));
                                        itemView.setSummary(JSONAnalyze.getJSONValue(news_item, "summary"));
                                        itemView.setTag(JSONAnalyze.getJSONValue(news_item, "tag"));
                                        itemView.setFirst_tag(JSONAnalyze.getJSONValue(news_item, "first_tag"));
                                        itemView.setBrowse_num(news_item.getInt("browse_num"));
                                        itemView.setPraise_num(news_item.getInt("praise_num"));
                                        itemView.setShare_num(news_item.getInt("share_num"));
                                        itemView.setShow_type(news_item.getInt("show_type"));
                                        news_item_list.add(itemView);
                                    }
                                }
                                item = new House();
                                item.setViewType("7");
                                item.setTitle(news_list_title);
                                item.setNewsList(news_item_list);
                            } else {
                                item = new House();
                                //首个社宅标签
                                item.setSocialHouse(JSONAnalyze.getJSONValue(jobj, "social_house"));
                                //社宅入口
                                item.setSocialHouseEntrance(JSONAnalyze.getJSONValue(jobj, "social_house_entrance"));

                                item.setHouseCode(JSONAnalyze.getJSONValue(jobj, "houseid"));
                                item.setTitle((JSONAnalyze.getJSONValue(jobj, "title")));
                                item.setPrice((JSONAnalyze.getJSONValue(jobj, "price")));
                                item.setArea((JSONAnalyze.getJSONValue(jobj, "area")));
                                item.setHouseAreaPrice((JSONAnalyze.getJSONValue(jobj, "area_price")));
                                JSONObject pricedata = JSONAnalyze.getJSONObject(jobj, "price_arr");
                                item.setTotalprice(JSONAnalyze.getJSONValue(pricedata, "price"));
                                item.setTotalpriceUnit((JSONAnalyze.getJSONValue(pricedata, "unit")));
                                item.setGoodeHouse((JSONAnalyze.getJSONValue(jobj, "good_house")));
                                item.setHouseLayoutStr((JSONAnalyze.getJSONValue(jobj, "layout_str")));
                                item.setHouseAreaStr((JSONAnalyze.getJSONValue(jobj, "area_str")));
                                item.setHouseSection((JSONAnalyze.getJSONValue(jobj, "section")));
                                item.setCommunityAddr((JSONAnalyze.getJSONValue(jobj, "community_addr")));
                                item.setNewHouseRoom((JSONAnalyze.getJSONValue(jobj, "room")));
                                item.setNewHouseBuildType((JSONAnalyze.getJSONValue(jobj, "build_type")));
                                item.setAddressNew((JSONAnalyze.getJSONValue(jobj, "address_new")));
                                item.setAddress((JSONAnalyze.getJSONValue(jobj, "address")));
                                // A missing is_mvip is stored as "0" and a missing ownerid as
                                // "-1", so the duplicate check below always has a mvip value to
                                // read.
                                item.setIsMvip((jobj.isNull("is_mvip")) ? "0" : JSONAnalyze.getJSONValue(jobj, "is_mvip"));
                                item.setOwnerid((jobj.isNull("ownerid")) ? "-1" : JSONAnalyze.getJSONValue(jobj, "ownerid"));
                                item.setPhotoSrc((JSONAnalyze.getJSONValue(jobj, "photo_src")));
                                item.setIm_online((JSONAnalyze.getJSONValue(jobj, "im_online")));
                                item.setIs_full((JSONAnalyze.getJSONValue(jobj, "is_full")));
                                item.setIs_video((JSONAnalyze.getJSONValue(jobj, "is_video")));
                                item.setIsShowBuild((JSONAnalyze.getJSONValue(jobj, "is_show_close")));
                                item.setRefresh(true);
                                item.setBuild_type_name((JSONAnalyze.getJSONValue(jobj, "build_type")));
                                item.setPrice_unit((JSONAnalyze.getJSONValue(jobj, "price_unit")));
                                item.setViewType((jobj.isNull("is_ads")) ? "0" : JSONAnalyze.getJSONValue(jobj, "is_ads"));
                                item.setRoom((JSONAnalyze.getJSONValue(jobj, "room")));
                                item.setBid(JSONAnalyze.getJSONValue(jobj, "bid"));
                                item.setIs_native(JSONAnalyze.getJSONValue(jobj, "is_native"));
                                item.setNative_orderno(JSONAnalyze.getJSONValue(jobj, "native_orderno"));
                                item.setEvent_show(JSONAnalyze.getJSONValue(jobj, "event_show"));
                                item.setEvent_click(JSONAnalyze.getJSONValue(jobj, "event_click"));
                                item.setPosition_name(JSONAnalyze.getJSONValue(jobj, "position_name"));

                                // Tag strings are de-duplicated and keep their first-seen order,
                                // so ["a","b","a"] becomes ["a","b"].
                                JSONArray dharray = JSONAnalyze.getJSONArray(jobj, "tag");
                                List<String> build_tag = new ArrayList<String>();
                                if (dharray != null) {
                                    for (int j = 0; j < dharray.length(); j++) {
                                        String dh = JSONAnalyze.getJSONValue(dharray, j);
                                        if (!build_tag.contains(dh))
                                            build_tag.add(dh);
                                    }
                                }
                                item.setBuild_tags(build_tag);
                                }
                            if (item != null) {
                                // Rows with a house code and a mvip value are dropped when their
                                // code has been seen. A row whose mvip is "2" is kept but does not
                                // record its code, so a later copy of that house is still shown.
                                // Rows without a code are always kept.
                                if (!TextUtils.isEmpty(item.getHouseCode()) && !TextUtils.isEmpty(item.getIsMvip())) {
                                    if (!mAdapter.getStrList().contains(item.getHouseCode())){
                                        if (!item.getIsMvip().equals("2")){
                                            mAdapter.getStrList().add(item.getHouseCode());
                                        }
                                        tmpList.add(item);
                                    }
                                } else {
                                    tmpList.add(item);
                                }
                            }
                        }
                        // The recommended-tag row and then the recommended-building rows are added
                        // after the page's own rows, and pageCode entries are created for them
                        // too.
                        if (!TextUtils.isEmpty(dtag)) {
                            addRecommendTag(dtag, tmpList);
                        }
                        if (!TextUtils.isEmpty(dbuild_recom)) {
                            addRecommendBuild(dbuild_recom, tmpList);
                        }
                        // Detail prefetch runs only when the "list_request" preference is "1". On
                        // the eleventh such page the executor is shut down (queued jobs still
                        // finish) and replaced.
                        if (mPrefs.get("list_request", "0").equals("1")) {
                            count++;
                            if (count > 10){
                                count = 0;
                                if (executorService != null && !executorService.isShutdown()) {
                                    executorService.shutdown();
                                }
                                executorService = new ThreadPoolExecutor(1, 1, 0L,
                                        TimeUnit.MILLISECONDS,
                                        new LinkedBlockingQueue<Runnable>(),
                                        new ThreadPoolExecutor.DiscardPolicy());
                            }

                            if (!executorService.isShutdown()) {
                                // Prefetch and cache details of up to 8 uncached houses in the background
                                executorService.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Collects the codes of up to eight rows that are not
                                        // cached and contain no "H". With rows "1001", "H20" and
                                        // "1002" uncached, housecodes becomes "1001,1002".
                                        if (tmpList != null && tmpList.size() > 0) {
                                            try {
                                                StringBuffer sb = new StringBuffer();
                                                int count = 0;
                                                for (int i = 0; i < tmpList.size(); i++) {
                                                    House item = tmpList.get(i);
                                                    if (!sqlHelper.isHaveCache(sqlHelper, item.getHouseCode()) && !TextUtils.isEmpty(item.getHouseCode()) && item.getHouseCode().contains("H") == false){
                                                        if (count < 8){
                                                            count++;
                                                            sb.append(item.getHouseCode() + ",");
                                                        }
                                                    }
                                                }

                                                String housecodes = sb.toString();
                                                if (housecodes.endsWith(",")) { //去除多余的逗号
                                                    housecodes = housecodes.substring(0, housecodes.length() - 1);
                                                }
                                                // The codes are appended directly to the detail URL.
                                                // Each returned item that has "details" is written
                                                // to the cache on its own short thread.
                                                String detailUrl = Urls.URL_HOUSE_DETAILS_ACTION + housecodes;
                                                Map<String, String> params = new HashMap<String, String>();
                                                params.put("version", InfoUtils.getInstance().getVersion());
                                                HttpHelper.getUrlCommon(SaleHouseListActivity.this, detailUrl, params, new CommonResultCallBack() {
                                                    @Override
                                                    public void onSuccess(String results) {
                                                        try {
                                                            HashMap<String, Object> httpData = JsonUtils.mapperBigJson(results);
                                                            if (httpData != null && !httpData.equals("null") && !httpData.equals("") && httpData.containsKey("status") && ((String) httpData.get("status")).equals("1")) {
                                                                HashMap<String, Object> data = (HashMap<String, Object>) httpData.get("data");
                                                                List<HashMap<String, Object>> list = (List<HashMap<String, Object>>) data.get("items");
                                                                if (list != null && list.size() > 0) {
                                                                    for (int i = 0; i < list.size(); i++) {
                                                                        HashMap<String, Object> histData = list.get(i);
                                                                        final String houseCode = histData.containsKey("houseid") ? (String) histData.get("houseid") : "";
                                                                        final Object objectDetail = histData.containsKey("details") ? histData.get("details") : null;
                                                                        if (objectDetail != null) {
                                                                            new Thread(new Runnable() {
                                                                                @Override
                                                                                public void run() {
                                                                                    sqlHelper.setHouseDetailJson(sqlHelper, houseCode, objectDetail.toString());
                                                                                }
                                                                            }).start();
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

                        }

                        // pageCode maps a row position in the adapter list to its page number,
                        // with pages of 0 or below recorded as 1. Appended pages continue after
                        // the rows already shown.
                        if (pageCode != null) {
                            synchronized (pageCode) {
                                if (pageCode != null) {
                                    // For pages above 1, indexes continue after the rows already
                                    // in the adapter. With 30 rows loaded, page 2 with 30 rows
                                    // records indexes 30 to 59 as page 2. Pages 0 and 1 start at
                                    // 0, and pages 0 or below are recorded as 1.
                                    int tempIndex = (page > 1 && mAdapter.getList() != null) ? mAdapter.getList().size() : 0;
                                    for (int i = 0; i < tmpList.size(); i++) {
                                        if (page <= 0) {
                                            pageCode.put(tempIndex + "", 1);
                                        } else {
                                            pageCode.put(tempIndex + "", page);
                                        }
                                        tempIndex = tempIndex + 1;
                                    }
                                }
                            }
                        }
                        // mListData still holds the rows shown before this page. With a total of
                        // 50, 20 shown and 20 new, 40 is below 50, so the footer is added. It is
                        // removed only once the rows already shown reach the total.
                        if (mListData.size() + tmpList.size() < mItemTotal && mListView.getFooterViewsCount() == 0) {
                            mListView.addFooterView(pullToRefreshFooter);
                        } else if (mListData.size() >= mItemTotal && mListView.getFooterViewsCount() > 0) {
                            mListView.removeFooterView(pullToRefreshFooter);
                        }
                        // An empty page 0 shows a toast. On the first try it sets isPerfer and
                        // requests page 0 again. If that retry is empty too, the empty layout
                        // replaces the list and isPerfer is cleared.
                        if (tmpList.size() == 0) {
                            if (page == 0) {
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
                                        task.executeOnExecutor(threadPool, new String[]{});
                                    } else {
                                        task.execute();
                                    }
                                }
                            }
                            // An empty page returns here, so headers, adapter and footer text stay
                            // as they were.
                            mListView.onRefreshComplete();
                            return;
                        } else {
                            mListView.setVisibility(View.VISIBLE);
                            hideNetLayView();
                            hideEmptyLayView();
                        }

                        mListView.onRefreshComplete();

                        // Headers are rebuilt, and the total is shown in a toast, for every page
                        // except load-more pages.
                        if (!isDown) {
                            if (isPerfer) {
                                mListView.addBanner(empty_header_View);
                                ll_sort.setVisibility(View.GONE);
                                isPerfer = true;
                            } else {
                                // tag is 0 only for the cached page parsed in onCreate before the
                                // headers exist, so that page only removes the banner.
                                if (tag == 0) {
                                    mListView.removeBanner();
                                } else {
                                    ALog.v("snamon", "lastSelectCityPostion = " + lastSelectCityPostion + " , regionId = " + regionId);
                                    // regionId is read again from the saved city so the VR-header
                                    // test uses the city in effect now.
                                    regionId = PrefUtils.getLastCity(mContext).get("id");
                                    if (isArea && showVrList.contains(regionId)) {
                                        mListView.removeBanner();
                                        mListView.add(vr_house_header);
                                    } else if (video_count_int > 0 && searchTagBySeeGoodHouse == 0) {
                                        mListView.removeBanner();
                                        mListView.add(must_see_good_house_header);
                                    } else {
                                        mListView.removeBanner();
                                    }
                                }


                                ll_sort.setVisibility(View.VISIBLE);
                                isPerfer = false;

                                ToastUtil.showBaseToast(mContext, getString(R.string.houselist_result_text, mItemTotal + ""));
                                // A non-empty history label puts the history banner back above the
                                // quick-filter header, as the history messages do.
                                if (!TextUtils.isEmpty(history) && !history.equals("不限") && !history.equals("")) {
                                    mListView.removeBanner();
                                    mListView.addBanner(history_header_view);
                                    if (isArea && showVrList.contains(regionId)) {
                                        mListView.add(vr_house_header);
                                    } else if (video_count_int > 0 && searchTagBySeeGoodHouse == 0) {
                                        mListView.add(must_see_good_house_header);
                                    }
                                    tv_history.setText(history);
                                }
                            }
                        }

                         if (page == -1) {
                            mAdapter.insertList(tmpList);
                        } else if (page == 0) {
                            mListData = tmpList;
                            mAdapter = new SaleHouseListAdapter(this);
                            mAdapter.setListView(mListView);
                            mListView.setAdapter(mAdapter);
                            mAdapter.addList(mListData);
                        } else if (page == 1) {
                            try {
                                mListData = tmpList;
                                if (mAdapter == null || mAdapter.getList() == null) {
                                    mAdapter = new SaleHouseListAdapter(this);
                                    mAdapter.setListView(mListView);
                                    mListView.setAdapter(mAdapter);
                                    mAdapter.addList(mListData);
                                } else {
                                    mAdapter.clearData();
                                    mAdapter.addList(mListData);
                                }
                            } catch (Exception ignored) {
                            }

                        } else {
                            mAdapter.addList(tmpList);
                        }

                        // stopRefresh is the task's isRefresh flag, so refreshes end the list's
                        // refresh state here as well.
                        if (stopRefresh) {
                            mListView.onRefreshComplete();
                        }
                    }
                }
            } else {
                isMore = false;
                showEmptyLayView(pullToRefreshView, R.string.empty_message_no_result, R.drawable.bg_list_no_house);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Skipped while the "sale_list_ad" cache entry exists, which the ad's close button writes.
     * Otherwise an ad is requested with code 14 only when the city changed, and the result arrives
     * in onRequestOver.
     */
    private void requestAd(String region, String adRegionId) {
        if (TextUtils.isEmpty(ACache.get(mContext).getAsString("sale_list_ad"))) {
            if (!adRegionId.equals(region)) {
                adHelper = new AdvertisementHelper(mContext);
                adHelper.setAdRegionId(adRegionId);
                adHelper.requestAdvertising(14, this);
            }
        }
    }

    //重置过滤条件
    private void resetFilterData() {
        // Both the line and the area filters of the channel are cleared, and a history row of
        // defaults is written. The region is empty, and every other field is "不限", apart from the
        // name, "0#不限#0#不限#0", and issubway, "0".
        if (mHouseHelper != null) {
            mHouseHelper.cleanSelectSubwayFilter(mCurrentChannelId);
            mHouseHelper.cleanSelectFilter(mCurrentChannelId);
        }

        historyDBHelper.addNewSearch(new String[]{"region", "name", "kind", "price", "room",
                        "area", "shape", "role", "houseage", "cartplace", "balcony",
                        "pet", "cook", "floor", "issubway"},
                new String[]{"", "0#不限#0#不限#0", "不限", "不限", "不限", "不限",
                        "不限", "不限", "不限", "不限", "不限",
                        "不限", "不限", "不限", "0"}, false);

        // Only on return from the map are the tab titles, the type and more views, and the price
        // list reset. The price list follows the saved city, using liudu for {1, 3, 6, 15, 8, 17}
        // and the sale list for the others.
        if (toMap) {
            initCityData();
            setExpandTitle(1, "類型", true); // 類型
            setExpandTitle(2, "售價", true); // 價格
            setExpandTitle(3, "更多", true);  //更多
            typeSingleListFilterView.setDefSortSelected();
            moreListFilterMoreView.setDefSortSelected();
            String city_id = PrefUtils.getLastCity(mContext).get("id");
            if (city_id.equals("1")|| city_id.equals("3") ||city_id.equals("6") ||city_id.equals("15") ||city_id.equals("8") || city_id.equals("17") ) {
                rentListFilterView.setListData(normalTotalPriceList);
                sharePrefUtil.setString("selectcar_or_liudu","liudu");
            } else {
                rentListFilterView.setListData(normalTotalPriceListOther);
                sharePrefUtil.setString("selectcar_or_liudu","sale");
            }
            rentListFilterView.setDefSortSelected();
            moreListFilterMoreView.setReset();
        }
    }

    /**
     * City "0" saves a fixed "全台灣" entry with its own coordinates. Any other id is looked up in
     * the first TopEntity's entries, and nothing is saved when no entry matches.
     */
    private void saveLastCity(String city_id) {
        Map<String, String> cityMap = new HashMap<>();
        if (!"0".equals(city_id)) {
            for (FirstEntity en : allCitys.get(0).getFirstEntity()) {
                if (city_id.equals(en.getValue())) {
                    cityMap.put("name", en.getName());
                    cityMap.put("id", en.getValue());
                    cityMap.put("lat", en.getLat());
                    cityMap.put("lng", en.getLng());
                    PrefUtils.saveLastCity(this, cityMap);
                    break;
                }
            }
        } else {
            cityMap.put("name", "全台灣");
            cityMap.put("id", "0");
            cityMap.put("lat", "25.0910750");
            cityMap.put("lng", "121.5598345");
            PrefUtils.saveLastCity(this, cityMap);
        }
    }

    /**
     * Counts the exposure of news rows (type "7") while the first visible index is below 20. Each
     * row is counted once while it stays on screen, and its flag is cleared when it leaves, so it
     * counts again when it comes back.
     */
    @SuppressWarnings("unchecked")
    private void sendNewsCount() {    //资讯浏览量
        if (mAdapter != null && mAdapter.getList() != null && mAdapter.getList().size() > 0) {
            // News entry exposure is only tracked while the first visible row index is below 20.
            if (mFirstVisibleItem < 20) {
                // The scan starts at max(first − 1, 0), and list position i + 1 is used to find
                // the row's view because of the header.
                for (int i = Math.max(mFirstVisibleItem - 1, 0); i < mItemLength; i++) {
                    if (mAdapter.getList().size() > i + 1) {
                        House showList = mAdapter.getList().get(i);
                        if (showList.getViewType().equals("7")) {
                            View view = ViewUtil.getViewByPosition(i + 1, mListView);
                            int[] location = new int[2];
                            view.getLocationOnScreen(location);
                            DisplayMetrics dm2 = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(dm2);
                            int screenHeight2 = dm2.heightPixels;
                            int height2 = 150;
                            height2 = ScreenSize.dipToPx(mContext, height2);
                            // A row counts when its top is below 150 dp from the screen top and
                            // above the bottom edge.
                            if (location[1] > height2 && location[1] < screenHeight2) {
                                if (!showList.is_Visible()) {
                                    showList.setIs_Visible(true);
                                    try {
                                        if (listType.equals("rent")) {
                                            NewsUtil.INSTANCE.sendNewsEntranceCount(mContext, "rent_list-news", "_exposure");
                                        } else {
                                            NewsUtil.INSTANCE.sendNewsEntranceCount(mContext, "sale_list-news", "_exposure");
                                        }

                                    } catch (Exception ignored) {
                                    }
                                }
                            } else {
                                showList.setIs_Visible(false);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Counts keyword browse exposure for the first six adapter rows only. Each row is counted
     * once, because its is_PVUV_Count flag is never cleared here.
     */
    @SuppressWarnings("unchecked")
    private void sendPVUVCount() {
        if (mAdapter != null && mAdapter.getList() != null && mAdapter.getList().size() > 0) {
            if (mFirstVisibleItem > 0 && mFirstVisibleItem < 6) {
                for (int i = mFirstVisibleItem - 1; i < mItemLength; i++) {
                    if (mAdapter.getList().size() > i + 1) {
                        if (i < 6) {
                            House showList = mAdapter.getList().get(i);
                            View view = ViewUtil.getViewByPosition(i + 1, mListView);
                            int[] location = new int[2];
                            view.getLocationOnScreen(location);
                            DisplayMetrics dm2 = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(dm2);
                            int screenHeight2 = dm2.heightPixels;
                            int height2 = 110;
                            height2 = ScreenSize.dipToPx(mContext, height2);
                            // A row counts when its top lies below 110 dp and above the bottom of
                            // the screen. At density 2, 110 dp is 220 px, so a row at y = 300
                            // counts.
                            if (location[1] > height2 && location[1] < screenHeight2) {
                                long pvuv = showList.is_PVUV_Count() ? 1 : 0;
                                if (pvuv == 0) {
                                    KeywordsCountUtil.INSTANCE.addkeywordsCount(mContext, mCurrentChannelId, "browse", i);
                                    showList.setIs_PVUV_Count(true);
                                }
                            }
                        }
                    }
                }
            } else if (mFirstVisibleItem == 0) {
                for (int i = mFirstVisibleItem; i < mItemLength; i++) {
                    if (mAdapter.getList().size() > i) {
                        if (i < 6) {
                            House showList = mAdapter.getList().get(i);
                            View view = ViewUtil.getViewByPosition(i + 1, mListView);
                            int[] location = new int[2];
                            view.getLocationOnScreen(location);
                            DisplayMetrics dm2 = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(dm2);
                            int screenHeight2 = dm2.heightPixels;
                            int height2 = 110;
                            height2 = ScreenSize.dipToPx(mContext, height2);
                            if (location[1] > height2 && location[1] < screenHeight2) {
                                long pvuv = showList.is_PVUV_Count() ? 1 : 0;
                                if (pvuv == 0) {
                                    KeywordsCountUtil.INSTANCE.addkeywordsCount(mContext, mCurrentChannelId, "browse", i);
                                    showList.setIs_PVUV_Count(true);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Counts native-ad exposure (is_native "1") for rows among the first 60. An ad counts when its
     * top lies in the band between height2/2 and screen height − height2/2, and it counts again
     * only after leaving that band or after clearVipCount.
     */
    private synchronized void sendVipCount() {
        if (mAdapter != null && mAdapter.getList() != null && mAdapter.getList().size() > 0) {
            if (mFirstVisibleItem > 0 && mFirstVisibleItem < 60) {
                for (int i = mFirstVisibleItem - 1; i < mItemLength; i++) {
                    if (mAdapter.getList().size() > i + 1) {
                        House showList = mAdapter.getList().get(i);
                        if (showList.getIs_native() != null && showList.getIs_native().equals("1")) {
                            View view = ViewUtil.getViewByPosition(i + 1, mListView);
                            int[] location = new int[2];
                            view.getLocationOnScreen(location);
                            DisplayMetrics dm2 = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(dm2);
                            int screenHeight2 = dm2.heightPixels;
                            int height2 = 110;
                            height2 = ScreenSize.dipToPx(mContext, height2);
                            // At density 2, height2 is 220 px. On a 1920 px screen the band runs
                            // from 110 to 1810, so a top at y = 500 counts and one at y = 1850
                            // does not.
                            if (location[1] > height2 / 2 && location[1] < screenHeight2 - height2 / 2) {
                                if (showList.getIs_native() != null && showList.getIs_native().equals("1")) {
                                    if (!showList.is_Visible()) {
                                        showList.setIs_Visible(true);
                                        AdUtil.addAdCount(mContext, showList.getEvent_show());
                                        NewGaUtils.doSendEvent(mContext, "廣告瀏覽-Union", showList.getPosition_name(), showList.getNative_orderno());
                                    }
                                }
                            } else {
                                showList.setIs_Visible(false);
                            }
                        }
                    }
                }
            } else if (mFirstVisibleItem == 0) {
                for (int i = mFirstVisibleItem; i < mItemLength; i++) {
                    if (mAdapter.getList().size() > i) {
                        House showList = mAdapter.getList().get(i);
                        if (showList.getIs_native() != null && showList.getIs_native().equals("1")) {
                            View view = ViewUtil.getViewByPosition(i + 1, mListView);
                            int[] location = new int[2];
                            view.getLocationOnScreen(location);
                            DisplayMetrics dm2 = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(dm2);
                            int screenHeight2 = dm2.heightPixels;
                            int height2 = 110;
                            height2 = ScreenSize.dipToPx(mContext, height2);
                            if (location[1] > height2 / 2 && location[1] < screenHeight2 - height2 / 2) {
                                if (showList.getIs_native() != null && showList.getIs_native().equals("1")) {
                                    if (!showList.is_Visible()) {
                                        showList.setIs_Visible(true);
                                        AdUtil.addAdCount(mContext, showList.getEvent_show());
                                        NewGaUtils.doSendEvent(mContext, "廣告瀏覽-Union", showList.getPosition_name(), showList.getNative_orderno());
                                    }
                                }
                            } else {
                                showList.setIs_Visible(false);
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Records the ids of S-coded houses whose top lies in the middle band, dropping the first
     * character ("S123" gives "123"). When more than 30 distinct ids have collected, they are sent
     * through listRecordBrowse.
     */
    @SuppressWarnings("unchecked")
    private void slidingStatistics() {
        if (mAdapter != null && mAdapter.getList() != null && mAdapter.getList().size() > 0) {
            if (mFirstVisibleItem > 0) {
                for (int i = mFirstVisibleItem; i < mItemLength; i++) {
                    if (mAdapter.getList().size() > i + 1) {
                        House showList = mAdapter.getList().get(i);
                        if (showList.getHouseCode() != null && showList.getHouseCode().contains("S")) {
                            View view = ViewUtil.getViewByPosition(i + 1, mListView);
                            int[] location = new int[2];
                            view.getLocationOnScreen(location);
                            DisplayMetrics dm2 = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(dm2);
                            int screenHeight2 = dm2.heightPixels;
                            int height2 = 110;
                            height2 = ScreenSize.dipToPx(mContext, height2);
                            if (location[1] > height2 / 2 && location[1] < screenHeight2 - height2 / 2) {
                                if (showList.getHouseCode() != null && showList.getHouseCode().contains("S")) {
                                    String idByPostIdStr = showList.getHouseCode().substring(1, showList.getHouseCode().length());
                                    // Whole ids are matched, so "12" is not found inside ",123".
                                    Boolean hasidByPostId = (idByPostId + ",").contains("," + idByPostIdStr + ",");
                                    if (!hasidByPostId) {
                                        idByPostId = idByPostId + "," + idByPostIdStr;
                                    }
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

                List list = new ArrayList();
                String[] postIds = idByPostIdNoS.split(",");
                for (String postId : postIds) {
                    list.add(postId);
                }

                // Splitting an empty idByPostIdNoS gives one empty string, so the size is 1. The
                // report starts at 31 ids.
                if (list.size() > 30) {
                    listRecordBrowse();
                }

            } else if (mFirstVisibleItem == 0) {
                // With the list at the top, the scan stops one row before mItemLength.
                for (int i = mFirstVisibleItem; i < mItemLength - 1; i++) {
                    if (mAdapter.getList().size() > i && mAdapter.getList().get(i).getHouseCode() != null && mAdapter.getList().get(i).getHouseCode().contains("S")) {
                        House showList = mAdapter.getList().get(i);
                        View view = ViewUtil.getViewByPosition(i + 1, mListView);
                        int[] location = new int[2];
                        view.getLocationOnScreen(location);
                        DisplayMetrics dm2 = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(dm2);
                        int screenHeight2 = dm2.heightPixels;
                        int height2 = 110;
                        height2 = ScreenSize.dipToPx(mContext, height2);
                        if (location[1] > height2 / 2 && location[1] < screenHeight2 - height2 / 2) {
                            String idByPostIdStr = showList.getHouseCode().substring(1, showList.getHouseCode().length());
                            Boolean hasidByPostId = (idByPostId + ",").contains("," + idByPostIdStr + ",");
                            if (!hasidByPostId) {
                                idByPostId = idByPostId + "," + idByPostIdStr;
                            }
                        }
                    }
                }

                if (idByPostId.equals("")) {
                    idByPostIdNoS = "";
                } else {
                    idByPostIdNoS = idByPostId.substring(1, idByPostId.length());
                }

                List list = new ArrayList();
                String[] postIds = idByPostIdNoS.split(",");
                for (String postId : postIds) {
                    list.add(postId);
                }

                if (list.size() > 30) {
                    listRecordBrowse();
                }
            }
        }
        ALog.e("id===", idByPostIdNoS + "===");
    }

    /**
     * A new sheet is built on each tap. The option matching sortText is shown as selected, and the
     * window is 240 dp high at the bottom with the sheet animation.
     */
    private void sortDialog() {
        sortDialog = new Dialog(mContext, com.lanvavio.android.house591.R.style.ActionSheet);
        sortDialog.setContentView(com.lanvavio.android.house591.R.layout.dialog_sort_select);
        ListView sortLv = sortDialog.findViewById(com.lanvavio.android.house591.R.id.lv_sort);
        LinearLayout ll_popup_guide = sortDialog.findViewById(com.lanvavio.android.house591.R.id.ll_popup_guide);
        ll_popup_guide.setVisibility(View.GONE);
        String[] arrs = getResources().getStringArray(com.lanvavio.android.house591.R.array.sort_sale);
        if (arrs != null) {
            DialogAdapter dialogAdapter = new DialogAdapter(mContext, arrs, "sort");
            sortLv.setAdapter(dialogAdapter);
            for (int i = 0; i < arrs.length; i++) {
                if (sortText.equals(arrs[i])) {
                    sortLv.setAdapter(dialogAdapter);
                    sortLv.setSelection(i);
                    dialogAdapter.setSelectedPosition(i);
                    dialogAdapter.notifyDataSetChanged();
                }
            }
        }
        Window dialogWindow = sortDialog.getWindow();
        dialogWindow.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT, ScreenSize.dipToPx(mContext, 240));

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM; // 底部
        // 设置显示动画
        lp.windowAnimations = com.lanvavio.log.R.style.dialog_animation;
        sortDialog.show();
    }

    /**
     * isNormal true gives the normal title colour and false gives the highlight colour. Every call
     * also closes any open tab panel.
     */
    private void setExpandTitle(int position, String title, Boolean isNormal) {
        if (isNormal) {
            mEtvRent.setselectedTextColor(position, getResources().getColor(com.lanvavio.android.house591.R.color.color_title));
        } else {
            mEtvRent.setselectedTextColor(position, getResources().getColor(com.lanvavio.im.R.color.colorPrimary));
        }
        mEtvRent.setTitle(title, position);
        mEtvRent.closeView();
    }


    /**
     * The detail screen receives the search mode, the line mode, the channel, the page the row
     * came from and its adapter index. A fast second tap is ignored.
     */
    private void toDetailActivity(View view, House house, boolean isSearch, boolean isSubwayMode, String currentChannelId, int lastPageIndex, int position) {
        if (CheckDoubleClick.isFastDoubleClick()) {
            return;
        }
        Intent detailAvtivity = new Intent();
        if (listType.equals("rent")) {
            detailAvtivity.setClass(mContext, RentDetailActivity.class);
            detailAvtivity.putExtra("post_id", house.getHousePostId());
        } else if (listType.equals("sale")) {
            // is_full stores the row's value as a side effect. A value of "1" logs the 720-view
            // analytics event.
            if (!TextUtils.isEmpty(is_full = house.getIs_full()) && is_full.equals("1")) {
                NewGaUtils.doSendEvent(mContext, "中古屋列表頁", "中古屋列表頁", "720環景");
            }
            detailAvtivity.setClass(mContext, SaleHouseDetailActivity.class);
        }
        Bundle b = new Bundle();

        b.putInt("resource", resource);
        b.putBoolean("isFromSearch", isSearch);
        b.putBoolean("isSubwayMode", isSubwayMode);

        b.putString("detail_from", "list");
        b.putString("mCurrentChannelId", currentChannelId);
        b.putInt("pageIndex", lastPageIndex);
        b.putInt("position", position);
        if (listType.equals("rent") || listType.equals("sale")) {
            b.putBoolean("is_community", true);
            b.putString("type", listType);
            b.putString("title", house.getTitle());
            try {
                // The price text loses "萬", "元" and commas, so "1,280萬" is sent as "1280". A null
                // price is skipped.
                b.putString("sale_price", house.getPrice().replace("萬", "").replace("元", "").replace(",", ""));
            } catch (Exception ignore) {
            }
        }
        b.putSerializable("house", house);
        detailAvtivity.putExtras(b);
        mContext.startActivity(detailAvtivity);

        // After a search, opening a detail reloads the newest history into the banner through
        // message 100, unless the fallback results are being shown.
        if (!isPerfer) {
            if (isSearch) {
                loadHistory(100);
            }
        }
    }

    /**
     * Opens keyword search with request code 0 and the current keyword. isResume false stops the
     * return from sending a page-view count.
     */
    private void toFilter() {

        if (filterPopwindow != null) filterPopwindow.dismissPopwindow();
        Intent intent = new Intent(mContext, RentHouseListNewKeywordSearchActivity.class);
        intent.putExtra("id", mCurrentChannelId);
        intent.putExtra("isSubway", !isArea);
        intent.putExtra("type", listType);

        if (keyword != null && !keyword.equals(""))
            intent.putExtra("keyword", keyword);

        startActivityForResult(intent, 0);
        //重置
        isResume = false;
        if (listType.equals("sale")) {
            MobclickAgent.onEvent(mContext, "zhongguwuliebiaoye", "souxun_sousuo");
            NewGaUtils.doSendEvent(mContext, "中古屋列表頁", "搜尋", "搜索");
        }
    }


    // 更新新vr咨询等状态
    private void updateVrWidget(TextView tv, String type, String msgOne, String msgTwo) {
        // Flips the given quick-filter flag between "0" and "1", restyles its button, logs the
        // matching event and reloads page 0. That task is not added to taskList, so refresh and
        // sort do not cancel it.
        isFilterCheck = false;
        if (spUtil1.getString(type).equals("0")) {
            tv.setTextColor(ContextCompat.getColor(SaleHouseListActivity.this, com.lanvavio.log.R.color.color_654922));
            tv.setBackgroundResource(R.drawable.bg_conner_vr_dfbb80);
            spUtil1.setString(type, "1");
            NewGaUtils.doSendEvent(mContext, "中古屋列表頁", "搜尋", msgOne);
        } else {
            tv.setTextColor(ContextCompat.getColor(SaleHouseListActivity.this, com.lanvavio.log.R.color.color_333333));
            tv.setBackgroundResource(R.drawable.bg_conner_vr_gray);
            spUtil1.setString(type, "0");
            NewGaUtils.doSendEvent(mContext, "中古屋列表頁", "搜尋", msgTwo);
        }
        pullToRefreshView.autoRefreshAnimationOnly();
        new PageTask(SaleHouseListActivity.this, 0, true, false, false).executeOnExecutor(threadPool);
    }



    /**
     * When nothing has focus, getCurrentFocus returns null, and the resulting exception is
     * ignored.
     */
    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            try {
                imm.hideSoftInputFromWindow(getCurrentFocus()
                                .getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Tasks still running are cancelled after the base finish. Cancelled tasks may still reach
     * handleResult, depending on WeakHttpAsyncTask.
     */
    @Override
    public void finish() {
        super.finish();
        try {
            if (taskList != null) {
                synchronized (taskList) {
                    for (int i = 0; i < taskList.size(); i++) {
                        PageTask task = taskList.get(i);
                        if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
                            task.cancel(true);
                        }
                    }
                    taskList.clear();
                }
            }
        } catch (Exception ignore) {
        }
    }


    /**
     * Sends the current id list once. On success only the sent ids are removed. With idByPostId
     * ",1,2,3,4" and "1,2,3" sent, the substring from index 6 leaves ",4", so idByPostIdNoS
     * becomes "4".
     */
    public void listRecordBrowse() {
        if (isRecordBrowsing) {
            return;
        }
        isRecordBrowsing = true;
        final String sentIds = idByPostIdNoS;
        Map<String, String> params = new HashMap<>();
        params.put("device", "android");
        params.put("mobil_id", MobileUtil.getSoleId(SaleHouseListActivity.this));
        params.put("type", "2");
        params.put("post_id", sentIds);
        HttpHelper.postUrlCommon(mContext, "https://statis.example/data/listRecordBrowse", params,
                new CommonResultCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        // The sent record ids are removed and the tags reset only when the post
                        // succeeds. On failure, idByPostIdNoS keeps its value and is sent again on
                        // the next call.
                        isRecordBrowsing = false;
                        idByPostId = sentIds.isEmpty() ? idByPostId : idByPostId.substring(sentIds.length() + 1);
                        idByPostIdNoS = idByPostId.isEmpty() ? "" : idByPostId.substring(1);
                        recordbrowseTag = 1;
                        backTag = 1;
                    }

                    @Override
                    public void onFailed() {
                        super.onFailed();
                        isRecordBrowsing = false;
                    }
                }
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results delivered with code 0 (Activity.RESULT_CANCELED) and extras are read. The
        // keyword and search flag come from the search screen.
        if (resultCode == 0 && data != null) {
            Bundle b = data.getExtras();
            if (b != null) {
                // 重置
                isFromSearch = b.containsKey("is_from_search") && b.getBoolean("is_from_search");
                keyword = b.containsKey("keyword") ? b.getString("keyword") : "";
                if (keyword != null && !keyword.equals("")) {
                    // For keywords longer than five characters that start with "s" or "S", the
                    // text between the first and last character is checked. "S12345" checks
                    // "1234", which is numeric, so the must-see header is suppressed.
                    if (keyword.length() > 5) {
                        String firstString = keyword.substring(0, 1);
                        if (firstString.equals("s") || firstString.equals("S")) {
                            String lastString = keyword.substring(1, keyword.length() - 1);
                            searchTagBySeeGoodHouse = checkStrIsNum02(lastString) ? 1 : 0;
                        }
                    }
                    headManage.setEdittext(keyword, false);
                } else {
                    headManage.setEdittext("請輸入社區、街道、商圈、編號", true);
                    searchTagBySeeGoodHouse = 0;
                }
                isResume = false;
                pageIndex = 1;
                isPerfer = false;
                isFilterCheck = false;
                // A returned search always reloads page 0 and counts as a new search for the
                // list-browse report.
                AsyncTask<String, Integer, String> task = new PageTask(this, 0, true, false, false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    task.executeOnExecutor(threadPool);
                } else {
                    task.execute();
                }
            }
        }
        // Request code 100 belongs to the location check. When the location becomes available, the
        // panel closes and the loading view appears.
        if (requestCode == 100) {
            locationNearWidget.checkLocation(() -> {
                mEtvRent.closeView();
                showLoading(pullToRefreshView);
                return null;
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Behaves like the header's back button: push and applink entries return to MainActivity,
        // and the filters are reset in every case.
        if (from_where != null && from_where.equals("push_detail") || (from_where != null && from_where.equals("applink_detail"))) {
            Intent i = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(i);
            finish();

            resetFilterData();
        } else {
            finish();
            resetFilterData();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_search:
                toFilter();
                break;
            // Each quick filter sets resource to 19 and toggles its own flag through
            // updateVrWidget. The must-see filter also updates the must-see header's button.
            case R.id.must_see_house:
                resource = 19;
                updateVrWidget(mTvMustHouse, "is_good_house", "篩選必看好屋", "取消篩選必看好屋");
                notifyUpdateMustHouseWidget();
                break;
            case R.id.seven_house: {
                resource = 19;
                updateVrWidget(mTvSevenHouse, "is_seven_day", "篩選7日上新", "取消篩選7日上新");
            }
            break;
            case R.id.video_house: {
                resource = 19;
                NewGaUtils.doSendEvent(mContext, "中古屋列表頁", "線上賞屋", "入口");
                updateVrWidget(mTvVideoHouse, "is_video", "篩選視頻看房", "取消篩選視頻看房");
            }
            break;
            case R.id.vr_house:
                resource = 19;
                updateVrWidget(mTvVrHouse, "is_full", "篩選VR看房", "取消篩選VR看房");
                break;
            case R.id.tv_sort:
                sortDialog();
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title feature is requested before setContentView, which Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarSpecial.applyStatusBarStyle(this);
        setContentView(R.layout.activity_house_list_new_sale_house);
        StatusBarSpecial.applyViewTop(this);

        locationNearWidget = new LocationNearWidget(this);
        // These city ids get the VR quick-filter header in area mode.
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
        // The four quick-filter flags start at "0" on every creation, so the quick filters are off
        // when the screen opens.
        spUtil1.setString("is_good_house", "0");
        spUtil1.setString("is_full", "0");
        spUtil1.setString("is_seven_day", "0");
        spUtil1.setString("is_video", "0");
        // "ishomeList" equal to 1 selects the home path: the stored region id becomes "-1" and the
        // region listener's non-search price chain is used.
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

            if (selectRegionName.length() > 1) {
                fromSearch = 1;
            } else {
                fromSearch = 0;
            }

            // With extras present, the screen always runs as the sale list, with order code "90",
            // the same code the sort dialog uses for "預設排序".
            listType = "sale";

            mCurrentChannelId = mHouseHelper.getCurrentChannelId("2");
            mHouseHelper.setOrderBy(mCurrentChannelId, "90");

            isFromSearch = (bundle.containsKey("is_from_search") && bundle.getBoolean("is_from_search"));

            // Area mode unless the intent asks for is_subway. Options whose "area" is "0" switch
            // to line mode as well.
            isArea = (bundle.containsKey("is_subway") && bundle.getBoolean("is_subway")) ? false : true; //是否是區域搜尋

            isRecommend = getIntent().getBooleanExtra("isRecommend", false); //是否是 必看好屋

            from_where = bundle.containsKey("from") ? bundle.getString("from") : "";

            // A home entry seeds lastKind and lastSublineValue with "0", so the first change of
            // type or line is compared against "0".
            if ("home".equals(from_where)) {
                isFirstOpera = true;
                lastKind = "0";
                lastSublineValue = "0";
                isFirstEnterForSale = false;
            }

            keyword = bundle.containsKey("keyword") ? bundle.getString("keyword") : "";//來自哪個關鍵字

            filterOptions = bundle.containsKey("options") ? bundle.getString("options") : "";

            // Encoded filter options imply search mode. setOption parses them into the channel's
            // filters and returns the flags read below.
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


        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initViews();
        addNetworkListener(); //網路改變listner
        // This executor runs the detail-prefetch jobs that parseData submits.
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
        // Every later request, signature and filter read on this screen uses channel "2".
        mCurrentChannelId = "2";


        listBrowserWidget = new ListBrowserWidget(mListView, mLiftcycle);
        String aCacheSaleList = aCache.getAsString("saleList");


        if (mTrace != null) {
            mTrace.start();
        }

        // Only entries from home may show the cached first page, and searchParams is posted
        // afterwards. Other entries load page 0 from the network unless they come from search,
        // which loads after the filter bar is restored.
        if (!TextUtils.isEmpty(aCacheSaleList) && (!TextUtils.isEmpty(from_where) && from_where.equals("home"))) {
            parseData(aCacheSaleList, 0, false, false, true);
            searchParams();
        } else {
            if (!isFromSearch) {
                PageTask task = new PageTask(SaleHouseListActivity.this, 0, true, false, true);
                task.executeOnExecutor(threadPool);
                if (taskList != null) {
                    synchronized (taskList) {
                        taskList.add(task);
                    }
                }
            }
        }

        // The headers are inflated after the cached page is parsed, so that parse only removes the
        // banner (tag is still 0) and the choice below decides the first header.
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

        String regionIdWhere = PrefUtils.getLastCity(SaleHouseListActivity.this)
                .get("id");
        // The VR header is used for a VR city in area mode, otherwise the must-see header when
        // videos exist. In each case tag becomes 1, so later pages rebuild the header.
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

        // Loads the previous search into the history banner when the screen opens.
        loadHistory(300);

        // Toggles "is_video" between "0" and "1", updates the button text and shape, restyles the
        // must-see quick filter and reloads page 0.
        ly_all.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isFilterCheck = false;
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

        // filterPopwindow must exist before initExpandTabView, whose tab listeners call it.
        filterPopwindow = new FilterPopwindow(mContext, listType);
        initExpandTabView();

        filterPopwindow.setOnPopClickListener(new FilterPopwindow.OnPopClickListener() {

            @Override
            public void onPopDismiss() {

            }

            @Override
            public void onPopClick(boolean isRecommend) {
                // The list is scrolled to the top 20 ms later, after the popup has closed.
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
                if (isGetHis == 0) {
                    if (toMap == false) {
                        new PageTask(SaleHouseListActivity.this, 0, true, false, false).executeOnExecutor(threadPool);
                    }
                }
                hideKeyboard();
            }

            // "2" selects nearby mode, "1" line mode and "0" area mode. Other values change
            // nothing.
            @Override
            public void onAreaselect(String areaselect) {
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

        // In search mode the filter bar is restored from the saved filters before page 0 is
        // requested. Otherwise the area tab shows the intent's region name with "不限".
        if (isFromSearch) {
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
        // Outside search mode the saved city becomes the region filter with no section, and a
        // default history row for it is written.
        if (!isFromSearch) {
            String cityName = PrefUtils.getLastCity(SaleHouseListActivity.this).get("name");
            String cityId = PrefUtils.getLastCity(SaleHouseListActivity.this).get("id");
            mHouseHelper.setFilter("region_id", cityId, cityName);
            mHouseHelper.setFilter("section_id", "0", "不限");
            historyDBHelper.addNewSearch(new String[]{"region", "name", "kind", "price", "room", "area", "shape", "role",
                            "houseage", "cartplace", "balcony", "pet", "cook", "floor", "issubway"},
                    new String[]{cityName, cityId + "#" + cityName + "#0#不限#0", "不限", "不限", "不限", "不限", "不限", "不限", "不限", "不限", "不限", "不限", "不限", "不限", "0"}, false);
        }
        regionId = PrefUtils.getLastCity(mContext)
                .get("id");


        initMarkWidget();

        // The baseline has no quick-filter flags, so the first signature check after a filter
        // change always differs from it.
        lastFilterParams = mHouseHelper._buildFilterUrl(mCurrentChannelId);

    }


    //把當前的搜尋條件存入資料庫
    private class AddSearchTask extends
            AsyncTask<String, Integer, String> {

        /**
         * Saves the current filters to the search database off the UI thread. isArea is read when
         * the task runs, not when it was started.
         */
        @Override
        protected String doInBackground(String... params) {
            String mCurrentChannelId = params[0];
            mHouseHelper.search2db(mCurrentChannelId, !isArea);
            return null;
        }

        @Override
        protected void onPostExecute(String resultStr) {

        }
    }


    /**
     * Handles results for request code 14 on the UI thread. One ad is picked at random, its image
     * is shown and its exposure counted. Tapping counts a click and opens its target, and closing
     * hides it and writes "sale_list_ad" with a save time of 7200.
     */
    @Override
    public void onRequestOver(int requestCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adHelper != null) {
                    if (requestCode == 14) {
                        final List<HashMap<String, String>> listData = adHelper.getAdvertising(14);
                        if (listData != null && listData.size() > 0) {
                            rl_ad_entrance.setVisibility(View.VISIBLE);
                            final HashMap<String, String> map = listData.get(new Random().nextInt(listData.size()));
                            GlideUtil.INSTANCE.loadImage(mContext, "" + map.get("img"), iv_ad_entrance);
                            AdUtil.addAdCount(mContext, map.get("event_show"));
                            NewGaUtils.doSendEvent(mContext, "廣告瀏覽-Union", map.get("region_name") + "-" + map.get("position_name"), map.get("order_number"));
                            iv_ad_entrance.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AdUtil.addAdCount(mContext, map.get("event_click"));
                                    NewGaUtils.doSendEvent(mContext, "廣告點擊-Union", map.get("region_name") + "-" + map.get("position_name"), map.get("order_number"));
                                    AdUtil.jumpToActivity(mContext, map);
                                }
                            });
                            iv_ad_close.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    rl_ad_entrance.setVisibility(View.GONE);
                                    ACache.get(mContext).put("sale_list_ad", "sale_list_ad", 60 * 60 * 2);
                                    NewGaUtils.doSendEvent(mContext, "中古屋列表頁", "關閉右下懸浮入口", "關閉按鈕點擊");
                                }
                            });
                        } else {
                            rl_ad_entrance.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The channel id is looked up again on each resume, and the list mode is saved to
        // preferences.
        mCurrentChannelId = mHouseHelper.getCurrentChannelId(mCurrentChannelId) ;
        mPrefs.set("current_list_mode", "list_mode");
        mPrefs.save();
        mAdapter.notifyDataSetChanged();
        // A return from the map clears the keyword and filters and reloads page 0 in search mode.
        if (toMap) {
            keyword = "";
            mHouseHelper.setFilterKeyword(mCurrentChannelId, keyword);
            headManage.et_search.setText("");
            Map<String, String> map = PrefUtils.getLastCity(mContext);
            regionId = map.get("id");
            resetFilterData();
            isFromSearch = true;
            pageIndex = 1;
            isPerfer = false;
            PageTask task = new PageTask(SaleHouseListActivity.this, 0, true, false, false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                task.executeOnExecutor(threadPool);
            } else {
                task.execute();
            }
            toMap = false;
        }
        // The page-view count is sent on resumes after the first, unless search or the map cleared
        // isResume before leaving.
        if (isResume) {
            AdUtil.sendShowCount(mContext, "page-2", "page-android", "page-" + regionId, null);
        }
        isResume = true;
        isPause = false;
        sendVipCount();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The screen name is the class's string form with any "592" or "593" replaced by "591",
        // followed by "_sale".
        if (!TextUtils.isEmpty(SaleHouseListActivity.class.toString()) && !TextUtils.isEmpty(mCurrentChannelId)) {
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.SCREEN_NAME, SaleHouseListActivity.class.toString().replace("592", "591").replace("593", "591") + "_sale");
            FirebaseAnalytics.getInstance(this).logEvent("screenName", params);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // Unregisters the receiver that addNetworkListener registered. The reference is never
        // cleared, so this is the single matching unregister.
        if (null != networkReceiver)
            unregisterReceiver(networkReceiver);

        if (historyDBHelper != null) {
            historyDBHelper.onRelease();
        }
        if (mAdapter != null) {
            mAdapter.clearMemoryCache();
        }
        if (executorService != null && !executorService.isShutdown()) {
            executorService.shutdownNow();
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
        // The saved city is posted to EventBus listeners after teardown.
        Map<String, String> cityMap = PrefUtils.getLastCity(SaleHouseListActivity.this);
        EventBus.getDefault().post(new CityEvent(cityMap.get("name"), cityMap.get("id"), 0));

        // A final list-browse report is sent with the current kind, through a new widget built
        // without the lifecycle.
        listBrowserWidget = new ListBrowserWidget(mListView, null);
        listBrowserWidget.requestListBrowser("2", currentKind, isFirstOpera ? "1" : "0");
        lastKind = currentKind;

    }

    /**
     * Any FinishEvent closes this screen unless it is already finishing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FinishEvent event) {
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the old one for later getIntent calls. It does not reload the
        // list.
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Exposure flags are cleared so ads count again on return. Any collected ids are sent even
        // when there are fewer than 31.
        clearVipCount();

        isPause = true;

        if (idByPostIdNoS.length() > 0)
            listRecordBrowse();
    }

	/**
	 * Restores the saved filter selections (region or subway, type, price and more filters)
	 * into the filter bar titles and the filter views.
	 */
	public void resetGuideColor() {
		// In line mode the saved line filters are read. In area mode (the else branch) the region
		// filters are read. Each branch restores the area, type, price and more tabs in that
		// order, and the area tab is left alone in nearby mode.
		if(isArea == false) {
			String[] filterkeys =  (String[]) mHouseHelper.getFilterSubwayListDataNew(mCurrentChannelId).get("filterKeyArray");
			Map<String, String> mapSubway = mHouseHelper.getFilterSubwayTextMapNew(mCurrentChannelId);
			if(!isNear) {
				String citySubway = "";
				if(filterkeys.length >=1) {
					citySubway = mapSubway.get(filterkeys[0]);
				}
				// The stored value is split on "-". Two parts with commas in the first part mean
				// several stations. A second part containing "線" means the parts are station then
				// line, and otherwise they are line then station.
				String[] arr = citySubway.split("-");
				if(arr.length == 2) {
					if(arr[0].contains(",")){
						setExpandTitle(0, "多選", false);
				        cityFilterView.setHistoryNameSelectedDuoXuanByJieYun(1, arr[1], arr[0]);
				        cityFilterView.setSureSelectStringOne(1);
				        cityFilterView.setSureSelectStringTwo(arr[1]);
				        cityFilterView.setSureSelectStringThree(arr[0]);
					}else {
					    if(arr[1].contains("線")){
					        setExpandTitle(0, arr[0], false);
					        cityFilterView.setHistoryNameSelectedByjieyun(1, arr[1], arr[0]);
					        cityFilterView.setSureSelectStringOne(1);
					        cityFilterView.setSureSelectStringTwo(arr[0]);
					        cityFilterView.setSureSelectStringThree(arr[1]);
					    }else{
					        if(arr[1].equals("不限")){
					            setExpandTitle(0, arr[0], false);
					        }else{
					            setExpandTitle(0, arr[1], false);
					        }
					        cityFilterView.setHistoryNameSelectedByjieyun(1, arr[0], arr[1]);
					        cityFilterView.setSureSelectStringOne(1);
					        cityFilterView.setSureSelectStringTwo(arr[1]);
					        cityFilterView.setSureSelectStringThree(arr[0]);
					    }
					}
				}else {
					// A single "不限" resets the tab to "捷運" and switches the price list to the sale
					// list.
					if(arr.length == 1 && citySubway.equals("不限")) {
						setExpandTitle(0, "捷運", false);
						cityFilterView.setHistoryNameSelected(0, "不限", "0"); 
						rentListFilterView.setListData(normalTotalPriceListOther);
						rentListFilterView.setDefSortSelected();
						sharePrefUtil.setString("selectcar_or_liudu", "sale");
					}else {
						setExpandTitle(0, citySubway, false);
					}

				}
			}


			String typeStr = "";
			// The "法拍屋" sale type takes priority over the type key. A type found in
			// filter_type_sale sets lastKind from the matching number, except "法拍屋", which sets
			// "0".
			if(mapSubway.containsKey("saletype") && mapSubway.get("saletype").equals("法拍屋")) {
				typeStr = "法拍屋";
			}else {
				if(filterkeys.length >= 2) {
					typeStr = mapSubway.get(filterkeys[1]);
				}
			}
			if(typeStr!=null&&typeStr.equals("不限")){
				setExpandTitle(1, "類型", true);
				typeSingleListFilterView.setDefSortSelected();
			}else{
				setExpandTitle(1, typeStr, false);
				typeSingleListFilterView.setHistoryValueSelected(typeStr);
				String[] tmpSaleType = mContext.getResources().getStringArray(R.array.filter_type_sale);
				String[] tmpSaleTypeNum = mContext.getResources().getStringArray(R.array.filter_type_sale_num);
				for(int i=0;i<tmpSaleType.length;i++){
					if(typeStr!=null&&typeStr.equals(tmpSaleType[i])){
						if(typeStr.equals("法拍屋")){
							lastKind = "0";
						}else{
							lastKind = tmpSaleTypeNum[i];
						}

					}

				}
			}

			String tmpPrice = "";
			// The price is taken from tagPriceDingYue only when there are at least three filter
			// keys. A history label containing "1000萬以下" overrides it.
			if(filterkeys.length >= 3) {
				tmpPrice = tagPriceDingYue;
			}
			if(tmpPrice!=null&&tmpPrice.equals("不限")){
				setExpandTitle(2, "售價", true);
				rentListFilterView.setHistoryValueSelected("不限");
			}else{
				if(history!=null&&history.contains("1000萬以下")){
					tmpPrice = "1000萬以下";
				}
				setExpandTitle(2, tmpPrice, false);
				rentListFilterView.setHistoryValueSelected(tmpPrice);
				if(tmpPrice.equals("1000萬以下")||tmpPrice.equals("1000萬-1500萬")||tmpPrice.equals("1500萬-2000萬")||tmpPrice.equals("2000萬-2500萬")||tmpPrice.equals("2500萬-3000萬")
						||tmpPrice.equals("3000萬-400萬")||tmpPrice.equals("4000萬以上")||tmpPrice.equals("200萬以下")||tmpPrice.equals("200萬-400萬")||tmpPrice.equals("400萬-800萬")
						||tmpPrice.equals("800萬-1200萬")||tmpPrice.equals("1200萬-2000萬")||tmpPrice.equals("2000萬以上")||tmpPrice.equals("100萬-150萬")||tmpPrice.equals("150萬-200萬")
						||tmpPrice.equals("100-150萬")||tmpPrice.equals("150-200萬")||tmpPrice.equals("200萬以上")||tmpPrice.equals("2000萬-3000萬")||tmpPrice.equals("3000萬-4000萬")
						||tmpPrice.equals("4000萬-5000萬")||tmpPrice.equals("5000萬以上")){
				}else{
					// A custom price range: fill in the min and max price inputs
					if(tmpPrice.contains("-")){
						rentListFilterView.setDefSortSelectedOther();
						String[] tmpPriceMinMax = tmpPrice.split("-");
						rentListFilterView.setMixPrice(tmpPriceMinMax[0]);
						String tmp = tmpPriceMinMax[1].replace("萬", "");
						rentListFilterView.setMaxPrice(tmp);
						String tmpPrice522 = tmpPriceMinMax[0]+"-"+tmp;
						String tmpPrice577 =tmpPriceMinMax[0]+"~"+tmp;
						rentListFilterView.setHistoryValueSelectedOther(tmpPrice522, tmpPrice577);
					}else if(tmpPrice.contains("—")){
						rentListFilterView.setDefSortSelectedOther();
						String[] tmpPriceMinMax = tmpPrice.split("—");
						rentListFilterView.setMixPrice(tmpPriceMinMax[0]);
						String tmp = tmpPriceMinMax[1].replace("萬", "");
						rentListFilterView.setMaxPrice(tmp);
						String tmpPrice522 = tmpPriceMinMax[0]+"-"+tmp;
						String tmpPrice577 =tmpPriceMinMax[0]+"~"+tmp;
						rentListFilterView.setHistoryValueSelectedOther(tmpPrice522, tmpPrice577);
					}else if(tmpPrice.contains("_")){
						rentListFilterView.setDefSortSelectedOther();
						String[] tmpPriceMinMax = tmpPrice.split("_");
						rentListFilterView.setMixPrice(tmpPriceMinMax[0]);
						String tmp = tmpPriceMinMax[1].replace("萬", "");
						rentListFilterView.setMaxPrice(tmp);
						String tmpPrice522 = tmpPriceMinMax[0]+"-"+tmp;
						String tmpPrice577 =tmpPriceMinMax[0]+"~"+tmp;
						rentListFilterView.setHistoryValueSelectedOther(tmpPrice522, tmpPrice577);
					}
				}
			}

			String moreData_23 = "";
			String moreData_26 = "";
			String moreData_29 = "";
			String moreData_211 = "";
			String moreData_614 = "";
			String moreData_xxx = "";
			String moreData_20 = "";
			String moreData_21 = "";

			// Keys 3 to 8 hold the more-filter values, and keys 9 and 10 are read only when
			// present. The "更多" title is normal only when every one of them is "不限".
			if(filterkeys.length >= 9) {
				moreData_23 = mapSubway.get(filterkeys[3]);
				moreData_26 = mapSubway.get(filterkeys[4]);
				moreData_29 = mapSubway.get(filterkeys[5]);
				moreData_211 = mapSubway.get(filterkeys[6]);
				moreData_614 = mapSubway.get(filterkeys[7]);
				moreData_xxx = mapSubway.get(filterkeys[8]);
			}
			if(filterkeys.length >= 11) {
				moreData_20 = mapSubway.get(filterkeys[9]);
				moreData_21 = mapSubway.get(filterkeys[10]);
			}
			if (moreData_23.equals("不限")&&moreData_26.equals("不限")&&moreData_211.equals("不限")&&moreData_29.equals("不限")&&moreData_20.equals("不限")
					&&moreData_614.equals("不限")&&moreData_xxx.equals("不限")&&moreData_21.equals("不限")) {
				setExpandTitle(3, "更多", true);
			} else {
				setExpandTitle(3, "更多", false);

				moreListFilterMoreView.setPatterPostion(moreData_23);
				moreListFilterMoreView.setHouseAgePostion(moreData_20);
				moreListFilterMoreView.setHouseSizePostion(moreData_26);
				moreListFilterMoreView.setHouseSourcePostion(moreData_211);
				moreListFilterMoreView.setSelectFloor(moreData_21);
				moreListFilterMoreView.setHouseShapePostion(moreData_29);

				// Parking and balcony are marked as selected when their stored text is longer than
				// two characters.
				if(moreData_614.length()>2){
					moreListFilterMoreView.setCartplaceSelect();
				}
				if(moreData_xxx.length()>2){
					moreListFilterMoreView.setbalconySelect();
				}
			}
		}else {
			String[] filterkeys =  (String[]) mHouseHelper.getFilterListDataNew(mCurrentChannelId).get("filterKeyArray");
			Map<String, String> mapAll = mHouseHelper.getFilterTextMapNew(mCurrentChannelId);
			if(!isNear) {
				
				String strReion ="";
				if(filterkeys.length >=1) {
					strReion = mapAll.get(filterkeys[0]);
				}
				Map<?, ?> cityMap = PrefUtils.getLastCity(mContext);
				String cityNameCurrent = (String) cityMap.get("name");
				// When search started with "全台灣" saved, the region comes from the intent's names
				// once, as "region-area".
				if (cityNameCurrent.equals("全台灣")&&fromSearch==1) {	
					strReion = selectRegionName+"-"+selectAreaName;
					fromSearch=0;
				}
				String[] arr  = strReion.split("-");
				// Two parts mean city and town. A comma or "多選" in the town marks a multi-town
				// selection.
				if(arr.length == 2){
					if(arr[1].contains(",")||arr[1].equals("多選")){
						cityFilterView.setSureSelectStringOne(0);
						cityFilterView.setSureSelectStringTwo(arr[0]);
						cityFilterView.setSureSelectStringThree(arr[1]);
						setExpandTitle(0, "多選", false);
						cityFilterView.setHistoryNameSelectedDuoXuanByQuYu(0, arr[0], arr[1]);
					}else{
						setExpandTitle(0, arr[1], false);
						cityFilterView.setHistoryNameSelected(0, arr[0], arr[1]);
						cityFilterView.setSureSelectStringOne(0);
						cityFilterView.setSureSelectStringTwo(arr[0]);
						cityFilterView.setSureSelectStringThree(arr[1]);
					}

				}else{
					if(arr.length == 1&&!strReion.contains("不限")) {
						setExpandTitle(0, strReion, false);
						cityFilterView.setHistoryNameSelectedNoClick(0, strReion, "不限");
						cityFilterView.setSureSelectStringOne(0);
						cityFilterView.setSureSelectStringTwo(strReion);
						cityFilterView.setSureSelectStringThree("不限");
						// These city names use the liudu price list, and any other single city
						// uses the sale list.
						if(strReion.equals("台北市")||strReion.equals("新北市")||strReion.equals("桃園市")||strReion.equals("台南市")||strReion.equals("台中市")||strReion.equals("高雄市")){
							//六都各项
							cityFilterView.setHistoryNameSelected(0, strReion, "0");
							rentListFilterView.setListData(normalTotalPriceList);
							rentListFilterView.setDefSortSelected();
							sharePrefUtil.setString("selectcar_or_liudu", "liudu");
						}else{
							cityFilterView.setHistoryNameSelected(0, strReion, "0");
							rentListFilterView.setListData(normalTotalPriceListOther);
							rentListFilterView.setDefSortSelected();
							sharePrefUtil.setString("selectcar_or_liudu", "sale");
						}
					}else if(arr.length == 1&&strReion.contains("不限")) {
						// A "不限" region shows "區域" with the sale list on a normal entry and with
						// the suite_two list in search mode.
						if (!isFromSearch) {
							setExpandTitle(0, "區域", false);
							cityFilterView.setHistoryNameSelected(0, "不限", "0"); 
							rentListFilterView.setListData(normalTotalPriceListOther);
							rentListFilterView.setDefSortSelected();

							sharePrefUtil.setString("selectcar_or_liudu", "sale");
						} else {
							setExpandTitle(0, "區域", false);
							cityFilterView.setHistoryNameSelected(0, "不限", "0"); 
							rentListFilterView.setListData(residenceSuiteToalPriceTwo);
							rentListFilterView.setDefSortSelected();

							sharePrefUtil.setString("selectcar_or_liudu", "suite_two");
						}

					}else {

						// Any other non-empty value records stationName 1 and the saved city's id,
						// and an empty value records -1.
						if(strReion.length() > 0){
							spUtil1.setInt("stationName", 1);
							Map<?, ?> cityMap1 = PrefUtils.getLastCity(mContext);
							String cityIDCurrent = (String) cityMap1.get("id");
							spUtil1.setString("regionId", cityIDCurrent);
						}else{
							spUtil1.setInt("stationName", -1);
						}
						setExpandTitle(0, strReion, false);
					}
				}
			}

			String tmpType = "";
			if(mapAll.containsKey("saletype") && mapAll.get("saletype").equals("法拍屋")) {
				tmpType = "法拍屋";
			}else {
				if(filterkeys.length >= 2) {
					tmpType = mapAll.get(filterkeys[1]);
				}
			}
			if(tmpType!=null&&tmpType.equals("不限")){
				setExpandTitle(1, "類型", true);
				typeSingleListFilterView.setDefSortSelected();
			}else{
				setExpandTitle(1, tmpType, false);
				typeSingleListFilterView.setHistoryValueSelected(tmpType);
				String[] tmpSaleType = mContext.getResources().getStringArray(R.array.filter_type_sale);
				String[] tmpSaleTypeNum = mContext.getResources().getStringArray(R.array.filter_type_sale_num);
				for(int i=0;i<tmpSaleType.length;i++){
					if(tmpType!=null&&tmpType.equals(tmpSaleType[i])){
						if(tmpType.equals("法拍屋")){
							lastKind = "0";
						}else{
							lastKind = tmpSaleTypeNum[i];
						}

					}

				}
			}

			String tmpPrice = "";
			if(filterkeys.length >= 3) {
				tmpPrice = tagPriceDingYue;
			}
			if(tmpPrice!=null&&tmpPrice.equals("不限")){
				setExpandTitle(2, "售價", true);
				rentListFilterView.setHistoryValueSelected("不限");
			}else if(tmpPrice!=null&&!tmpPrice.equals("不限")){
				// A minimum without "萬" gets it added, so "500-800萬" becomes "500萬-800萬". An
				// underscore range "500_800" becomes "500-800".
				if(tmpPrice.contains("-")) {
					String[] arr = tmpPrice.split("-");
					if (arr[0].contains("萬")) {
						//说明已经保存了100萬字样
					} else {
						//没有保存就得加上了
						arr[0] = arr[0] + "萬";
						tmpPrice = arr[0] + "-" + arr[1];
					}
				}
				if(tmpPrice.contains("_")) {
					String[] arr = tmpPrice.split("_");
					if (arr[0].contains("萬")) {
						//说明已经保存了100萬字样
					} else {
						tmpPrice = arr[0] + "-" + arr[1];
					}
				}

				if("".equals(tmpPrice)) {
					setExpandTitle(2, "售價", true);
				}else {
					setExpandTitle(2, tmpPrice, false);
				}
				rentListFilterView.setHistoryValueSelected(tmpPrice);
				// After a history restore, the price list is picked by the label's group: the
				// 1000-and-up steps use liudu, the 200-to-2000 steps use sale, and the 100-to-200
				// steps use car. The flag is then cleared.
				if (fromSearchByPrice==1) {
					if(tmpPrice.equals("1000萬以下")||tmpPrice.equals("1000萬-1500萬")||tmpPrice.equals("1500萬-2000萬")
							||tmpPrice.equals("2000萬-2500萬")||tmpPrice.equals("2500萬-3000萬")||tmpPrice.equals("3000萬-4000萬")
							||tmpPrice.equals("4000萬以上")|| tmpPrice.equals("1000-1500萬") || tmpPrice.equals("1500-2000萬")
							|| tmpPrice.equals("2000-2500萬") || tmpPrice.equals("2500-3000萬") || tmpPrice.equals("3000-4000萬")){
						setExpandTitle(2, tmpPrice, false);
						sharePrefUtil.setString("selectcar_or_liudu", "liudu");
						rentListFilterView.setListData(normalTotalPriceList);
						rentListFilterView.setDefSortSelected();
						rentListFilterView.setHistoryValueSelected(tmpPrice);
					} else if (tmpPrice.equals("200萬以下")||tmpPrice.equals("200萬-400萬")||tmpPrice.equals("400萬-800萬")
							||tmpPrice.equals("800萬-1200萬")||tmpPrice.equals("1200萬-2000萬")
							||tmpPrice.equals("200-400萬") || tmpPrice.equals("400-800萬") || tmpPrice.equals("800-1200萬")
							|| tmpPrice.equals("1200-2000萬") || tmpPrice.equals("2000萬以上")) {
						setExpandTitle(2, tmpPrice, false);
						rentListFilterView.setListData(normalTotalPriceListOther);
						sharePrefUtil.setString("selectcar_or_liudu", "sale");
						rentListFilterView.setDefSortSelected();
						rentListFilterView.setHistoryValueSelected(tmpPrice);
					} else if(tmpPrice.equals("100萬以下")||tmpPrice.equals("100萬-150萬")||tmpPrice.equals("150萬-200萬")
							||tmpPrice.equals("100-150萬")||tmpPrice.equals("150-200萬")||tmpPrice.equals("200萬以上")){
						setExpandTitle(2, tmpPrice, false);
						rentListFilterView.setListData(normalTotalPriceListCarPrice);
						sharePrefUtil.setString("selectcar_or_liudu", "car");
						rentListFilterView.setDefSortSelected();
						rentListFilterView.setHistoryValueSelected(tmpPrice);
					}
					fromSearchByPrice =0;

				}
				if(tmpPrice.equals("1000萬以下")||tmpPrice.equals("1000萬-1500萬")||tmpPrice.equals("1500萬-2000萬")||tmpPrice.equals("2000萬-2500萬")
						||tmpPrice.equals("2500萬-3000萬")||tmpPrice.equals("3000萬-4000萬")||tmpPrice.equals("4000萬以上")
						|| tmpPrice.equals("200萬以下")||tmpPrice.equals("200萬-400萬")||tmpPrice.equals("400萬-800萬")
						||tmpPrice.equals("800萬-1200萬")||tmpPrice.equals("1200萬-2000萬")||tmpPrice.equals("1000-1500萬") || tmpPrice.equals("1500-2000萬")
						|| tmpPrice.equals("2000-2500萬") || tmpPrice.equals("2500-3000萬") || tmpPrice.equals("3000-4000萬")
						||tmpPrice.equals("200-400萬") || tmpPrice.equals("400-800萬") || tmpPrice.equals("800-1200萬")
						|| tmpPrice.equals("1200-2000萬") || tmpPrice.equals("2000萬以上")
						||tmpPrice.equals("100萬-150萬")||tmpPrice.equals("150萬-200萬")
						||tmpPrice.equals("100-150萬")||tmpPrice.equals("150-200萬")||tmpPrice.equals("200萬以上")){
				}else{
					// A custom price range: fill in the min and max price inputs
					if(tmpPrice.contains("-")){
						rentListFilterView.setDefSortSelectedOther();
						String[] tmpPriceMinMax = tmpPrice.split("-");
						rentListFilterView.setMixPrice(tmpPriceMinMax[0]);
						String tmp = tmpPriceMinMax[1].replace("萬", "");
						rentListFilterView.setMaxPrice(tmp);
						String tmpPrice522 = tmpPriceMinMax[0]+"-"+tmp;
						String tmpPrice577 =tmpPriceMinMax[0]+"~"+tmp;
						rentListFilterView.setHistoryValueSelectedOther(tmpPrice522, tmpPrice577);
					}else if(tmpPrice.contains("—")){
						rentListFilterView.setDefSortSelectedOther();
						String[] tmpPriceMinMax = tmpPrice.split("—");
						rentListFilterView.setMixPrice(tmpPriceMinMax[0]);
						String tmp = tmpPriceMinMax[1].replace("萬", "");
						rentListFilterView.setMaxPrice(tmp);
						String tmpPrice522 = tmpPriceMinMax[0]+"-"+tmp;
						String tmpPrice577 =tmpPriceMinMax[0]+"~"+tmp;
						rentListFilterView.setHistoryValueSelectedOther(tmpPrice522, tmpPrice577);
					}else if(tmpPrice.contains("_")){
						rentListFilterView.setDefSortSelectedOther();
						String[] tmpPriceMinMax = tmpPrice.split("_");
						rentListFilterView.setMixPrice(tmpPriceMinMax[0]);
						String tmp = tmpPriceMinMax[1].replace("萬", "");
						rentListFilterView.setMaxPrice(tmp);
						String tmpPrice522 = tmpPriceMinMax[0]+"-"+tmp;
						String tmpPrice577 =tmpPriceMinMax[0]+"~"+tmp;
						rentListFilterView.setHistoryValueSelectedOther(tmpPrice522, tmpPrice577);
					}
				}
			}

			String moreData_23 = "";
			String moreData_26 = "";
			String moreData_29 = "";
			String moreData_211 = "";
			String moreData_614 = "";
			String moreData_xxx = "";
			String moreData_20 = "";
			String moreData_241 = "";

			if(filterkeys.length >= 9) {
				moreData_23 = mapAll.get(filterkeys[3]);
				moreData_26 = mapAll.get(filterkeys[4]);
				moreData_29 = mapAll.get(filterkeys[5]);
				moreData_211 = mapAll.get(filterkeys[6]);
				moreData_614 = mapAll.get(filterkeys[7]);
				moreData_xxx = mapAll.get(filterkeys[8]);
			}
			if(filterkeys.length >= 11) {
				moreData_20 = mapAll.get(filterkeys[9]);
				moreData_241 = mapAll.get(filterkeys[10]);
			}

			if (moreData_23 != null && moreData_23.equals("不限") && moreData_26 != null && moreData_26.equals("不限")
					 && moreData_211 != null && moreData_211.equals("不限") && moreData_29 != null && moreData_29.equals("不限")
					 && moreData_20 != null && moreData_20.equals("不限") && moreData_614 != null && moreData_614.equals("不限") 
					 && moreData_xxx != null && moreData_xxx.equals("不限") && moreData_241 != null && moreData_241.equals("不限")) {
				setExpandTitle(3, "更多", true);
			} else {
				setExpandTitle(3, "更多", false);

				moreListFilterMoreView.setPatterPostion(moreData_23);
				moreListFilterMoreView.setHouseAgePostion(moreData_20);
				moreListFilterMoreView.setHouseSizePostion(moreData_26);
				moreListFilterMoreView.setHouseSourcePostion(moreData_211);
				moreListFilterMoreView.setHouseShapePostion(moreData_29);
				moreListFilterMoreView.setSelectFloor(moreData_241);
				if(moreData_614.length()>2){
					moreListFilterMoreView.setCartplaceSelect();
				}
				if(moreData_xxx.length()>2){
					moreListFilterMoreView.setbalconySelect();
				}
			}
		}
	}

    /**
     * Posts the first-page query for the saved city, for example
     * "p=1&type=sale&newlist=1&news=3&regionid=1", along with the device id. The response is not
     * used.
     */
    public void searchParams() {
        Map<String, String> reqParams = new HashMap<String, String>();
        Map cityMap = PrefUtils.getLastCity(mContext);
        String query = "p=1&type=sale&newlist=1&news=3&regionid=" + (String) cityMap.get("id");
        reqParams.put("mobile_id", MobileUtil.getSoleId(mContext));
        reqParams.put("params", query);
        HttpHelper.postUrlCommon(mContext, Urls.URL_POST_DATA_SEARCHPARAMS, reqParams, new CommonResultCallBack() {
            @Override
            public void onSuccess(String data) {

            }
        });
    }

    /**
     * 列表分页加載
     *
     */
    private class PageTask extends WeakHttpAsyncTask<String, Integer, String, Activity> {
        /**
         * Page number requested, where 0 means a first-page request that replaces the list.
         * isRefresh, clearList and isCacheable are passed on to handleResult and parseData.
         */
        int pageNum = 0;
        boolean isRefresh = true;
        boolean clearList = false;
        boolean isCacheable = false;

        /**
         * Creating a task clears isLoadOver at once, before it is executed, which blocks load-more
         * from the scroll listener.
         */
        public PageTask(Activity activity, int num, boolean isRefresh,
                        boolean clearList, boolean isCacheable) {
            super(activity, num, isRefresh, clearList, isCacheable);
            SaleHouseListActivity.this.isLoadOver = false;
            this.pageNum = num;
            this.isRefresh = isRefresh;
            this.clearList = clearList;
            this.isCacheable = isCacheable;
        }

        /**
         * Returns the request URL for this page, null when offline, or "" when cancelled. On the
         * first page it also sends keyword and page-view counts.
         */
        @Override
        protected String doInBackground2(Activity activtiy, String... params) {
            if (!NetWorkType.isNetworkConnected(activtiy)) {
                return null;
            }
            // Page 0 is requested as page 1.
            int currentPageNum = pageNum > 0 ? pageNum : 1;

            if (currentPageNum == 1) {
                KeywordsCountUtil.INSTANCE.sendKeywordsCount(activtiy);
            }
            if (currentPageNum == 1) {
                if (!isArea) {
                    if (!isPerfer) {
                        AdUtil.sendShowCount(activtiy, "page-2", "page-android", "page--1", null);
                    }
                } else {
                    // In area search the region id is taken from the "region_id" filter. Otherwise
                    // the saved city is used. The page-view count is skipped for fallback
                    // requests.
                    if (SaleHouseListActivity.this.isFromSearch) {
                        // 解析從搜索頁傳過來的搜索關鍵字數據
                        Map filterList = mHouseHelper.getFilterListDataNew(mCurrentChannelId);
                        String[] filterKeyArray = (String[]) filterList.get("filterKeyArray");
                        if (filterKeyArray != null) {
                            for (int i = 0; i < filterKeyArray.length; i++) {
                                String key = filterKeyArray[i];
                                String chid = mHouseHelper.getChannelIdFilter(mCurrentChannelId, key);
                                if (key.equals("region_id")) {
                                    regionId = chid;
                                }
                            }
                        }
                    } else {
                        Map cityMap = PrefUtils.getLastCity(activtiy);
                        regionId = (String) cityMap.get("id");
                    }
                    if (!isPerfer) {
                        AdUtil.sendShowCount(mContext, "page-2", "page-android", "page-" + regionId, null);
                    }
                }
            }
            String url = "";

            // A changed signature after a new search sends a list-browse report with the previous
            // kind and resets the list's record. lastKind then becomes the current kind.
            if (!isFilterCheck && !checkFilterParams()) {
                ALog.v("snamon", "发送..");
                listBrowserWidget.requestListBrowser("2", lastKind, isFirstOpera ? "1" : "0");
                SaleHouseListActivity.this.mListView.resetRecordForPage();
                lastKind = currentKind;
                isFirstOpera = false;
            } else {
                ALog.v("snamon", "不发送..");
            }

            isMore = true;
            // Nearby mode uses its own URL. Otherwise the URL depends on recommend mode, search
            // mode and area versus line, giving six builders.
            if (isNear) {
                url = mHouseHelper.httpHouseNearFilter(mCurrentChannelId, String.valueOf(currentPageNum), isPerfer);
            } else {
                if (!isRecommend) {
                    // 正常列表没有推荐
                    if (SaleHouseListActivity.this.isFromSearch) {
                        // 搜索列表
                        if (!isArea) {
                            url = mHouseHelper.httpHouseSuwayFilterBySale(mCurrentChannelId,
                                    String.valueOf(currentPageNum), isPerfer);
                        } else {
                            url = mHouseHelper.httpHouseListFilterBySale(mCurrentChannelId,
                                    String.valueOf(currentPageNum), isPerfer);
                        }
                    } else {
                        url = mHouseHelper.httpHouseListFilterNormalBySale(mCurrentChannelId,
                                String.valueOf(currentPageNum), isPerfer);
                    }
                } else {
                    // 推荐列表
                    if (SaleHouseListActivity.this.isFromSearch) {
                        if (!isArea) {
                            url = mHouseHelper.httpHouseSiftSuwayFilter(mCurrentChannelId,
                                    String.valueOf(currentPageNum), isPerfer);
                        } else {
                            url = mHouseHelper.httpHouseSiftListFilter(mCurrentChannelId,
                                    String.valueOf(currentPageNum), isPerfer);
                        }
                    } else {
                        url = mHouseHelper.httpHouseSiftListFilterNormal(mCurrentChannelId,
                                String.valueOf(currentPageNum), isPerfer);
                    }
                }
            }
            return isCancelled() ? "" : url;
        }

        @Override
        protected void handleResult(Activity activtiy, String result) {
            boolean isNetAvailable = NetWorkType.isNetworkConnected(activtiy);
            if (SaleHouseListActivity.this.pullToRefreshView != null) {
                SaleHouseListActivity.this.pullToRefreshView.finishRefresh();
            }
            isLoadOver = true;
            if (TextUtil.isNull(result)) {
                // A failed load-more gives its page number back so the next scroll asks for it again.
                if (!isRefresh && pageIndex == pageNum) {
                    pageIndex = pageNum - 1;
                }
                // Offline, the list is hidden behind the no-network layout and a toast. Online
                // with an empty result, the empty layout appears only when the list has no rows.
                if (!isNetAvailable) {
                    dismissLoading();
                    hideEmptyLayView();
                    mListView.setVisibility(View.GONE);
                    showNetLayView(
                            pullToRefreshView, R.string.empty_message_no_network,
                            R.drawable.ic_empty_no_network);
                    ToastUtil.showBaseToast(activtiy, getString(R.string.sys_network_error));
                    return;
                }
                if (mListView.getCount() == 0) {
                    dismissLoading();
                    hideNetLayView();
                    showEmptyLayView(pullToRefreshView, R.string.empty_message_no_search_result,
                            R.drawable.bg_list_no_house);
                    mListView.setVisibility(View.GONE);
                } else {
                    showLoading(SaleHouseListActivity.this.pullToRefreshView);
                }
                return;
            }

            // Only the first load from onCreate caches its raw response as "saleList" (save time
            // 120), and only outside search mode. A home entry can then show this cached page
            // first.
            if (isCacheable && !isFromSearch && pageIndex == 1) {
                ACache.get(activtiy).put("saleList", result, 2 * 60);
            }

            parseData(result, pageNum, clearList, isRefresh, isCacheable && !isFromSearch && pageIndex == 1);
        }

        @Override
        protected void onPageStart(Activity activtiy) {
            if (mListView.getCount() == 0) {
                showLoading(SaleHouseListActivity.this.pullToRefreshView);
            }
            if (!isRefresh) {
                try {
                    pullToRefreshFooterText = (TextView) findViewById(R.id.tvFooterMore);
                    pullToRefreshFooterText
                            .setText(R.string.pull_to_refresh_refreshing_label);
                    pullToRefreshFooterText.setVisibility(View.VISIBLE);
                    ProgressBar progressBar = (ProgressBar) findViewById(R.id.list_footer_progress);
                    progressBar.setVisibility(View.VISIBLE);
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
     * Caches the text view of a dialog row so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView textView;
    }

    /**
     * for dialog adapter
     *
     */
    private class DialogAdapter extends BaseAdapter {
        /**
         * Index of the highlighted option, or -1 for none. Only the sort dialog uses this adapter,
         * with tag "sort".
         */
        private int selectedPosition = -1;
        private String tag;
        private String[] data;
        private Context context;
        protected LayoutInflater inflater;

        private DialogAdapter(Context context, String[] data, String tag) {
            this.context = context;
            this.data = data;
            this.tag = tag;
            inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return data.length;
        }

        @Override
        public Object getItem(int arg0) {
            return data[arg0];
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        /**
         * The selected row is drawn in the base colour and the others in black. Each row's text
         * gets a click listener that applies the sort.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_dialog_listview, parent, false);
                holder.textView = (TextView) convertView.findViewById(R.id.tv_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (selectedPosition == position) {
                holder.textView.setTextColor(getResources().getColor(R.color.base_color));
            } else {
                holder.textView.setTextColor(getResources().getColor(R.color.black));
            }
            holder.textView.setText(data[position]);
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String value = ((TextView) v).getText().toString().trim();
                    if (tag != null) {
                    /*
                     * 排序
					 */
                        if (tag.equals("sort")) {
                            conditionSelect = 1;
                            if (value != null) {
                                // Each label maps to an order code: "11" low to high, "12" high to
                                // low, "21" and "22" by size, "32" newest first and "90" default.
                                // The rent and sale labels share codes 11 and 12.
                                if (value.equals("租金從低到高")) {
                                    mHouseHelper.setOrderBy(mCurrentChannelId, "11");
                                    ToastUtil.showBaseToast(mContext, "租金從低到高排序");
                                } else if (value.equals("租金從高到低")) {
                                    mHouseHelper.setOrderBy(mCurrentChannelId, "12");
                                    ToastUtil.showBaseToast(mContext, "租金從高到低排序");
                                } else if (value.equals("坪數從小到大")) {
                                    mHouseHelper.setOrderBy(mCurrentChannelId, "21");
                                    ToastUtil.showBaseToast(mContext, "坪數從小到大排序");
                                } else if (value.equals("坪數從大到小")) {
                                    mHouseHelper.setOrderBy(mCurrentChannelId, "22");
                                    ToastUtil.showBaseToast(mContext, "坪數從大到小排序");
                                } else if (value.equals("刊登時間優先")) {
                                    mHouseHelper.setOrderBy(mCurrentChannelId, "32");
                                    ToastUtil.showBaseToast(mContext, "刊登時間從新到舊排序");
                                } else if (value.equals("價格從低到高")) {
                                    mHouseHelper.setOrderBy(mCurrentChannelId, "11");
                                    ToastUtil.showBaseToast(mContext, "價格從低到高排序");
                                } else if (value.equals("價格從高到低")) {
                                    mHouseHelper.setOrderBy(mCurrentChannelId, "12");
                                    ToastUtil.showBaseToast(mContext, "價格從高到低排序");
                                } else if (value.equals("預設排序")) {
                                    mHouseHelper.setOrderBy(mCurrentChannelId, "90");
                                }
                            }
                            // Shows the floating container with its animation when it was hidden,
                            // and marks it as animating.
                            if (SaleHouseListActivity.this.llContainer.getVisibility() == View.GONE) {
                                final Animation animation = AnimationUtils
                                        .loadAnimation(SaleHouseListActivity.this,
                                                R.anim.floating_action_button_show);
                                animation.setAnimationListener(SaleHouseListActivity.this);
                                llContainer.setVisibility(View.VISIBLE);
                                llContainer.startAnimation(animation);
                                isContainerAnimating = true;
                            }
                            sortText = value;
                        /*
                         * clear list
						 */
                            if (mAdapter != null) {
                                mListData.clear();
                                mAdapter.clearData();
                                showLoading(SaleHouseListActivity.this.pullToRefreshView);
                            }
                            // A new sort clears the list, cancels every tracked task and starts
                            // one page-0 task, and it counts as a new search for the list-browse
                            // report.
                            isFilterCheck = false;
                            // request again
                            for (int i = 0; i < taskList.size(); i++) {
                                PageTask running = taskList.get(i);
                                if (running != null) {
                                    running.cancel(true);
                                }
                            }
                            taskList.clear();
                            PageTask task = new PageTask(SaleHouseListActivity.this, 0, true,
                                    false, false);
                            mItemTotal = 0;
                            pageIndex = 1;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                task.executeOnExecutor(threadPool);
                            } else {
                                task.execute();
                            }
                            taskList.add(task);
                            // dismiss
                            if (sortDialog != null) {
                                sortDialog.dismiss();
                            }
                        }
                    }
                }
            });
            return convertView;
        }

        /**
         * Takes effect at the next getView. sortDialog calls notifyDataSetChanged right after
         * setting it.
         */
        public void setSelectedPosition(int position) {
            this.selectedPosition = position;
        }

    }


    /**
     * The container's show animation needs no end, repeat or start handling.
     */
    @Override
    public void onAnimationEnd(Animation arg0) {

    }

    @Override
    public void onAnimationRepeat(Animation arg0) {

    }

    @Override
    public void onAnimationStart(Animation arg0) {

    }}
