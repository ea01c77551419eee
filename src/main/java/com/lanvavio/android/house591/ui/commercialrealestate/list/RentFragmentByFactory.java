/*
 * Shows a paged, filterable list of factory rentals and lets the user subscribe to the current
 * search or rate the list. Filter tabs for region, rent, area, more options and sort write their
 * choices into shared fields; each choice then calls loadData(true), which builds the query from
 * those fields and fills the adapter with page 1. onLoadMore raises pageIndex and appends further
 * pages. loadDataSubscribe and feedback reuse the same filter state. Scroll callbacks gather the
 * ids of rows that have been on screen and send them in batches through listRecordBrowse.
 * onCreateViewLazy must run initView, initExpandTabView, clearCache and initCityData in that
 * order, because each step uses views the earlier ones create.
 */
package com.lanvavio.android.house591.ui.commercialrealestate.list;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.base.BaseFragment;
import com.lanvavio.android.house591.config.Urls;
import com.lanvavio.android.house591.entity.FeedBackBean;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.entity.NameValueBean;
import com.lanvavio.android.house591.event.CityEvent;
import com.lanvavio.android.house591.interfaces.CommonResultCallBack;
import com.lanvavio.android.house591.ui.commercialrealestate.XLinearLayoutManager;
import com.lanvavio.android.house591.ui.commercialrealestate.adapter.RealEstateListPageOtherAdapter;
import com.lanvavio.android.house591.ui.commercialrealestate.bean.ListBean;
import com.lanvavio.android.house591.ui.commercialrealestate.lister.ScrollListener;
import com.lanvavio.android.house591.ui.commercialrealestate.model.MockCommercialData;
import com.lanvavio.android.house591.ui.commercialrealestate.view.ExpandTabViewOtherByBusiness;
import com.lanvavio.android.house591.ui.commercialrealestate.view.SingleGridViewListMultiFilterByBusinessOtherView;
import com.lanvavio.android.house591.ui.commercialrealestate.view.SingleGridViewListMultiFilterByBusinessView;
import com.lanvavio.android.house591.ui.commercialrealestate.view.SingleGridViewMoreFilterByRentFactoryView;
import com.lanvavio.android.house591.util.ACache;
import com.lanvavio.android.house591.util.FirebaseTokenUtil;
import com.lanvavio.android.house591.util.HttpHelper;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.NewhouseXMLPraser;
import com.lanvavio.android.house591.util.PrefUtils;
import com.lanvavio.android.house591.view.expandtab.FirstEntity;
import com.lanvavio.android.house591.view.expandtab.SingleListFilterSortView;
import com.lanvavio.android.house591.view.expandtab.ThreeListFilterViewByBusiness;
import com.lanvavio.android.house591.view.expandtab.TopEntity;
import com.lanvavio.android.house591.widget.LocationNearWidget;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.lanvavio.android.newhouse.model.JSONAnalyze;
import com.lanvavio.android.newhouse.util.GtmUtils;
import com.lanvavio.android.news.util.FeedbackUtilOther;
import com.lanvavio.android.rent.detail.RentDetailActivity;
import com.lanvavio.log.ALog;
import com.android.util.MobileUtil;
import com.android.util.NetWorkType;
import com.android.util.SharedPreferencesUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnLoadMoreListener so that the adapter's load-more module can call onLoadMore when
 * the user reaches the end of the loaded rows.
 */
public class RentFragmentByFactory extends BaseFragment implements OnLoadMoreListener {
    private LinearLayout loading;
    private RealEstateListPageOtherAdapter realEstateHomePageAdapter;
    private RecyclerView house_list;
    private SmartRefreshLayout refreshLayout;
    /**
     * Region tree parsed from XML by mockCitys. saveLastCity reads only element 0 as the list of
     * cities; the list is null when parsing fails.
     */
    private List<TopEntity> allCitys;
    /**
     * Region id sent as region_id once the user has picked a region (selectCityTag == 1).
     * saveLastCity treats "0" as the whole-country entry, and loadData treats "0" as the case that
     * shows no subscribe header or footer.
     */
    private String cityValue;
    private ThreeListFilterViewByBusiness.OnSelectListener mOnSelectListener;
    private ExpandTabViewOtherByBusiness mEtvRent;
    /**
     * Tab titles from a string array. They pair by index with mViewArray, which is filled as
     * region, rent, area, more, sort, so tab positions 0 to 4 in setExpandTitle and setExpandBk
     * refer to those views.
     */
    private ArrayList<String> mTextArray;
    private ArrayList<View> mViewArray;
    private SingleGridViewMoreFilterByRentFactoryView moreListFilterMoreView;
    private SingleGridViewListMultiFilterByBusinessOtherView rentListFilterView;
    private SingleGridViewListMultiFilterByBusinessView areaListFilterView;
    private SingleListFilterSortView sortSingleListFilterView;
    private ImageView mFyTop;
    private LinearLayout lv_null;
    private LinearLayout lv_null_all_taiwan;
    private TextView tv_reset;
    private TextView tv_condition;
    private TextView bt_subscribe;
    private Button bt_head_subscribe, bt_foot_subscribe;
    private SharedPreferencesUtil sp, spUtil, spLatlng, sputil;
    /**
     * subscribeTag 0 lets a subscribe button send a request and 1 blocks it; a successful
     * subscribe sets it to 1 and each successful list load sets it back to 0. selectyIsCity is 1
     * for MRT or nearby searches, which get the all-Taiwan empty view and no subscribe header or
     * footer.
     */
    private int subscribeTag = 0, selectyIsCity = 0;
    private ThreeListFilterViewByBusiness cityFilterView;
    private String cityName = "", cityId = "", homeOrList = "", selectCityNames = "", selectRentNames = "", selectAreaNames = "";
    String areaValue = "";
    /**
     * records holds the total hit count from the page-1 response as a string and is parsed with
     * Integer.parseInt, so a non-numeric value throws inside the load callback's try block.
     */
    private String totalPrice = "0", records = "";
    /**
     * addHeadTag 1 allows the next page-1 result to add a header or footer, and 2 blocks that
     * until a filter change or refresh. conditionSelect 1 makes the next onScrolled run
     * slidingStatistics once. backTag 1 means the gathered ids were sent and stops onDestroy from
     * sending them again. recordbrowseTag 0 makes every scroll run the statistics until the first
     * idle. mItemLength is the exclusive end of the visible window.
     */
    private int addHeadTag = 1, conditionSelect = 0, backTag = 0, recordbrowseTag = 0, visibleCount = 0, mItemLength = 0, mFirstVisibleItem = 0;
    /**
     * idByPostId keeps gathered ids with a leading comma, e.g. ",12,34"; idByPostIdNoS is the same
     * text without it ("12,34"), which is the form that gets sent and counted.
     */
    private String idByPostIdNoS = "", idByPostId = "";
    /**
     * Set while a listRecordBrowse request is in flight, so that overlapping calls return early
     * instead of sending the same ids twice.
     */
    private boolean isRecordBrowsing = false;
    /**
     * true when the rent tab holds a custom min/max range; the query then carries custom_price
     * built from selectDiyPrice and leaves out price.
     */
    private boolean isDiyPrice = false;
    private String selectDiyPrice = "";
    /**
     * 0 sends region, town and MRT parameters; 1 sends lat and lng from the nearby search instead.
     */
    private int tagIsFuJIN = 0;
    private String lat = "", lng = "";
    /**
     * Stays 0 until the region listener first runs. While 0, region_id comes from the
     * "business_city" preferences under "cityId" rather than from cityValue.
     */
    private int selectCityTag = 0;
    private String resultKind = "";
    private String keyWord = "";
    private String nearby = "";
    private String selectOrdel = "";
    /**
     * Indexed by the sort view's position: position 0 maps to "" (no order parameter value),
     * position 2 to "perprice_asc", and so on.
     */
    private String[] order = new String[]{"", "posttime_desc", "perprice_asc", "perprice_desc", "area_asc", "area_desc"};
    private String mrt_station = "", selectType = "", selectArea = "", selectSource = "", m_recom = "", selectFloor1 = "";
    private String tagParking = "", tagBalcony = "", tagPet = "", tagCook = "";
    private String name_region = "", name_area = "", subway_line = "", townValue = "", selectPrice = "";
    /**
     * 1-based page number. A refresh sets it to 1, onLoadMore raises it by one, and a failed or
     * offline load-more lowers it again.
     */
    private int pageIndex = 1;
    /**
     * This field is read by loadDataSubscribe and set by refresh and onLoadMore. loadData has a
     * parameter with the same name that shadows it, and its callbacks use the parameter.
     */
    boolean isRefresh = true;
    /**
     * Raw list handed to the adapter at construction; setNewData calls later give the adapter
     * other lists.
     */
    private List list = new ArrayList();
    private boolean show_feedback;
    private XLinearLayoutManager layoutManage;
    /**
     * Bundle of tracking dimensions: screen_name is set at creation and the region labels are set
     * on each region choice before GtmUtils sends them.
     */
    private Bundle mParams = new Bundle();
    private LocationNearWidget locationNearWidget;
    /**
     * Both start at -100, which never equals -99 or 1, so the first checkAndUpdateFilterData call
     * loads both option lists.
     */
    private Integer mLastPriceType, mLastAreaType;
    /**
     * Region ids mapped to price type 1; ids not in the map count as type -99. landAreaMap plays
     * the same part for area options.
     */
    private Map<String, Integer> landPriceMap = new HashMap<>();
    private Map<String, Integer> landAreaMap = new HashMap<>();

    {
        // Runs before the constructor body, so both type maps are filled before any filter
        // callback can reach checkAndUpdateFilterData.
        mLastAreaType = mLastPriceType = -100;
        initPriceMap();
        initAreaMap();
    }

    public RentFragmentByFactory() {
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        // Fragment arguments: "data" becomes the keyword, defaulting to "" when missing; "kind",
        // "cityName", "cityId" and "homeOrList" are stored as given and may be null when absent.
        super.onCreateViewLazy(savedInstanceState);
        setContentView(com.lanvavio.android.house591.R.layout.fragment_sell_commercial_real);
        Bundle bundle = getArguments();
        if (bundle != null) {
            keyWord = bundle.getString("data");
            if (keyWord == null) keyWord = "";
            resultKind = bundle.getString("kind");
            cityName = bundle.getString("cityName");
            cityId = bundle.getString("cityId");
            homeOrList = bundle.getString("homeOrList");
            show_feedback = bundle.getBoolean("show_feedback");
        }
        // Records the host activity's class name as screen_name for later GtmUtils calls.
        if (mParams != null && getLifecycleActivity() != null) {
            mParams.putString("screen_name", getLifecycleActivity().getClass().toString());
        }
        // Preferences file whose "cityId" entry serves as region_id until the user picks a region.
        spUtil = new SharedPreferencesUtil("business_city", getLifecycleActivity());
        // Handles location permission and lookup for the nearby option, and is released in
        // onDestroy.
        locationNearWidget = new LocationNearWidget(getLifecycleActivity());
        initView();
        initExpandTabView();
        clearCache();
        initCityData();
    }


    /**
     * Looks up the views, sets up the list, and wires refresh, load-more, row taps, feedback
     * buttons and scroll tracking.
     */
    private void initView() {
        lv_null_all_taiwan = (LinearLayout) findViewById(com.lanvavio.android.house591.R.id.lv_null_all_taiwan);
        mFyTop = (ImageView) findViewById(com.lanvavio.android.house591.R.id.bt_sort);
        tv_reset = (TextView) findViewById(com.lanvavio.android.house591.R.id.tv_reset);
        tv_condition = (TextView) findViewById(com.lanvavio.android.house591.R.id.tv_condition);
        bt_subscribe = (TextView) findViewById(com.lanvavio.android.house591.R.id.bt_subscribe);
        spLatlng = new SharedPreferencesUtil("latlng", getLifecycleActivity());
        sp = new SharedPreferencesUtil("saveLocation", getLifecycleActivity());
        house_list = (RecyclerView) findViewById(com.lanvavio.android.house591.R.id.rlv_rent);
        mEtvRent = (ExpandTabViewOtherByBusiness) findViewById(com.lanvavio.android.house591.R.id.etv_rent);
        layoutManage = new XLinearLayoutManager(getLifecycleActivity());
        layoutManage.setOrientation(LinearLayoutManager.VERTICAL);
        house_list.setLayoutManager(layoutManage);
        loading = (LinearLayout) findViewById(com.lanvavio.android.house591.R.id.ll_first_load);
        lv_null = (LinearLayout) findViewById(com.lanvavio.android.house591.R.id.lv_null);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.sl_refresh);
        // The adapter is created before its listeners; loadData and the filter callbacks all work
        // through this single instance.
        realEstateHomePageAdapter = new RealEstateListPageOtherAdapter(list, getLifecycleActivity());
        house_list.setAdapter(realEstateHomePageAdapter);
        // Child views must be registered as clickable ids before the adapter reports their clicks
        // to the listener below.
        realEstateHomePageAdapter.addChildClickViewIds(R.id.bt_left);
        realEstateHomePageAdapter.addChildClickViewIds(R.id.bt_right);
        realEstateHomePageAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // The left button opens the positive feedback dialog and sends helpful "1"; the
                // right button opens the negative one and sends "0". The row is looked up from
                // adapter data when the user submits, using the position captured at the time of
                // the click.
                if (view.getId() == R.id.bt_left) {
                    ArrayList<FeedBackBean> feedBackBeans = new ArrayList<>();
                    feedBackBeans.add(new FeedBackBean("設計新穎、品牌感强", 0));
                    feedBackBeans.add(new FeedBackBean("使用流暢、操作簡捷", 1));
                    feedBackBeans.add(new FeedBackBean("查找方便推送準確", 2));
                    feedBackBeans.add(new FeedBackBean("其他", 3));
                    FeedbackUtilOther feedbackUtil = new FeedbackUtilOther();
                    feedbackUtil.showFeedbackDialog(getLifecycleActivity(), "感謝您的支持與肯定!"
                            , "如有相關建議與反饋，請填寫在這裡唷~", "請輸入您反饋的內容"
                            , 50, feedBackBeans, true, true);
                    feedbackUtil.setOnFeedbackClickListener((selected, feedback, isSub) -> {
                        feedback(feedback, selected, "1", (ListBean) adapter.getData().get(position), position);
                    });

                } else if (view.getId() == R.id.bt_right) {

                    ArrayList<FeedBackBean> feedBackBeans = new ArrayList<>();
                    feedBackBeans.add(new FeedBackBean("操作繁瑣，體驗差", 0));
                    feedBackBeans.add(new FeedBackBean("物件分類混亂", 1));
                    feedBackBeans.add(new FeedBackBean("篩選條件不符合", 2));
                    feedBackBeans.add(new FeedBackBean("物件少，更新慢", 3));
                    FeedbackUtilOther feedbackUtil = new FeedbackUtilOther();
                    feedbackUtil.showFeedbackDialog(getLifecycleActivity(), "您覺得沒有幫助的原因是？"
                            , "您有任何意見或建議，歡迎留言反饋", "請選擇或輸入您反饋的內容"
                            , 50, feedBackBeans, true, false);
                    feedbackUtil.setOnFeedbackClickListener((selected, feedback, isSub) -> {
                        feedback(feedback, selected, "0", (ListBean) adapter.getData().get(position), position);

                    });

                }
            }
        });

        realEstateHomePageAdapter.getLoadMoreModule().setOnLoadMoreListener(this);
        // Pull-to-refresh sets the field to refresh mode and reloads from page 1; the adapter is
        // cleared inside loadData(true).
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isRefresh = true;
                pageIndex = 1;
                loadData(true);
            }
        });

        realEstateHomePageAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a row logs an event, stores "1" in ACache under the house id, sends any
                // pending viewed ids, then opens the detail screen with a House that carries only
                // the house code and a business flag of 1.
                NewGaUtils.doSendEvent(getLifecycleActivity(), "租廠房列表頁", "租廠房物件", "點擊量");
                ListBean s = (ListBean) adapter.getData().get(position);
                ACache cache = ACache.get(getLifecycleActivity());
                if (cache != null) cache.put(s.getHouseid() + "", "1");
                // Pending ids are sent before the screen changes, since this fragment may stay
                // hidden for a while.
                if (idByPostIdNoS.length() > 0) listRecordBrowse();

                Intent intent = new Intent(getLifecycleActivity(), RentDetailActivity.class);
                Bundle bundle = new Bundle();
                House house = new House();
                house.setHouseCode(s.getHouseid());
                bundle.putSerializable("house", house);
                bundle.putInt("isbuness", 1);
                intent.putExtras(bundle);
                intent.putExtra("post_id", house.getHousePostId());
                getLifecycleActivity().startActivity(intent);
            }
        });
        house_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops, the visible rows are counted. recordbrowseTag 1 ends the
                // per-scroll counting, and backTag 0 marks the ids as unsent again so that
                // onDestroy will send them.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    slidingStatistics();
                    recordbrowseTag = 1;
                    backTag = 0;
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int itemId = linearLayoutManager.findFirstVisibleItemPosition();
                    // The back-to-top button shows only when the first visible position is past 0.
                    // Its click tells a host that implements ScrollListener, jumps to row 0 and
                    // hides the button again.
                    if (itemId == 0) {
                        mFyTop.setVisibility(View.GONE);
                    } else {
                        mFyTop.setVisibility(View.VISIBLE);
                        mFyTop.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (getLifecycleActivity() instanceof ScrollListener)
                                    ((ScrollListener) getLifecycleActivity()).scroll();
                                house_list.scrollToPosition(0);
                                mFyTop.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Works out the visible window: e.g. first visible 4 and 3 children give
                // mItemLength 7, so positions 4, 5 and 6 are counted.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) house_list.getLayoutManager();
                int visibleItemCount = linearLayoutManager.getChildCount();
                int totalItemCount = linearLayoutManager.getItemCount();
                mFirstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                mItemLength = mFirstVisibleItem + visibleItemCount;
                visibleCount = visibleItemCount;
                if (recordbrowseTag == 0) slidingStatistics();
                // After a filter change the next scroll event counts the new rows once and clears
                // backTag, so that the new ids are sent later.
                if (conditionSelect == 1) {
                    conditionSelect = 0;
                    backTag = 0;
                    slidingStatistics();
                }
            }
        });
    }

    /**
     * Adds the result-count header with a subscribe button, but only while addHeadTag is 1;
     * loadData sets it to 2 after the first page-1 result so that later pages add no second
     * header.
     */
    public void addHeadView(String value) {
        if (addHeadTag == 1) {
            NewGaUtils.doSendEvent(getLifecycleActivity(), "租廠房列表頁", "訂閱", "訂閱出現次數");
            View headView = getLayoutInflater().inflate(R.layout.item_head, null);
            TextView tv_title1 = (TextView) headView.findViewById(R.id.tv_title1);
            TextView tv_title2 = (TextView) headView.findViewById(R.id.tv_title2);
            TextView tv_title3 = (TextView) headView.findViewById(R.id.tv_title3);
            bt_head_subscribe = (Button) headView.findViewById(R.id.bt_subscribe);
            tv_title1.setText("爲您找到");
            tv_title2.setText(value);
            tv_title3.setText("筆在租廠房");

            // A click subscribes with kind 1 so that the success handler restyles this header
            // button; a subscribeTag of 1 ignores repeat clicks.
            bt_head_subscribe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (subscribeTag == 0) {
                        NewGaUtils.doSendEvent(getLifecycleActivity(), "租廠房列表頁", "訂閱", "訂閱點擊");
                        loadDataSubscribe(1);
                    }
                }
            });
            realEstateHomePageAdapter.addHeaderView(headView);
        }
    }

    /**
     * Adds the footer used for small result sets (fewer than 10). It shows the chosen region, rent
     * and area summary and its own subscribe button, which uses kind 2.
     */
    public void addFootView() {
        if (addHeadTag == 1) {
            NewGaUtils.doSendEvent(getLifecycleActivity(), "租廠房列表頁", "訂閱", "訂閱出現次數");
            View footerView = getLayoutInflater().inflate(R.layout.item_foot_list, null);
            TextView tv_condition = (TextView) footerView.findViewById(R.id.tv_condition);
            bt_foot_subscribe = (Button) footerView.findViewById(R.id.bt_subscribe);
            // Clears the summary parts that stand for no real limit, so that they are left out of
            // the "已選" line; the empty-result view does the same.
            if (selectAreaNames.equals("/不限")) selectAreaNames = "";
            if (selectRentNames.contains("/0-0萬")) selectRentNames = "";
            tv_condition.setText("已選：" + selectCityNames + "/廠房" + selectRentNames + selectAreaNames);
            bt_foot_subscribe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (subscribeTag == 0) {
                        NewGaUtils.doSendEvent(getLifecycleActivity(), "租廠房列表頁", "訂閱", "訂閱點擊");
                        loadDataSubscribe(2);
                    }

                }
            });
            realEstateHomePageAdapter.addFooterView(footerView);
        }
    }


    /**
     * Builds the five filter views in tab order, attaches their listeners, and hands titles and
     * views to the tab bar. Every listener writes shared fields, sets the tab title, and calls
     * loadData(true).
     */
    private void initExpandTabView() {
        mViewArray = new ArrayList<>();
        String[] stringArray = getResources().getStringArray(R.array.business_sale);
        mTextArray = new ArrayList<>(Arrays.asList(stringArray));

        // cityFilterView is built only when the XML parse gave a non-empty list; the listener is
        // attached to it right after.
        allCitys = mockCitys();
        if (allCitys != null && allCitys.size() > 0) {
            cityFilterView = new ThreeListFilterViewByBusiness(getLifecycleActivity(), "區域", allCitys, 1, 0, 0);
        }
        if (cityFilterView != null) mViewArray.add(cityFilterView);

        // diquType selects the search mode: "1" is a region with towns, "2" is an MRT line with
        // stations, "3" is nearby. Any other value, or an empty showDiquValue, leaves the state
        // unchanged, and the header has already been removed by then.
        cityFilterView.setOnSelectListener(new ThreeListFilterViewByBusiness.OnSelectListener() {
            @Override
            public void getValue(String diquName, String diquType, String showDiquValue, String diquIds, int xianggelou, String landIds, String hetype) {
                selectCityTag = 1;
                addHeadTag = 1;
                selectCityNames = "";
                realEstateHomePageAdapter.removeAllHeaderView();
                // Region mode saves the region as the last city, swaps the rent and area options
                // if its type differs, and clears MRT and coordinates, so that loadData sends
                // region_id and section_id.
                if (!TextUtils.isEmpty(showDiquValue) && "1".equals(diquType)) {
                    saveLastCity(showDiquValue);
                    selectyIsCity = 0;
                    checkAndUpdateFilterData(showDiquValue);
                    selectCityNames = hetype;
                    tagIsFuJIN = 0;
                    name_area = cityFilterView.getTownName(diquIds);
                    name_region = cityFilterView.getCityName(showDiquValue);
                    cityValue = showDiquValue;
                    townValue = diquIds;
                    subway_line = "";
                    mrt_station = "";
                    lat = "";
                    lng = "";
                    // The tab title keeps the default colour for the whole-country or placeholder
                    // label; the title and colour are then set again below from diquName.
                    if (name_region.equals("全台灣") || name_region.equals("區域")) {
                        setExpandTitle(0, name_region, true);
                    } else {
                        setExpandTitle(0, name_region, false);
                    }
                    // For tracking, the comma-separated town ids become a comma-separated list of
                    // town names: "5,7" gives getTownName("5") + "," + getTownName("7").
                    if (!TextUtils.isEmpty(diquIds)) {
                        String[] mString = diquIds.split(",");
                        String landValue = "";
                        if (cityFilterView != null && mString != null && mString.length > 0) {
                            for (int i = 0; i < mString.length; i++)
                                landValue = landValue + cityFilterView.getTownName(mString[i]) + (i == mString.length - 1 ? "" : ",");
                        }
                        mParams.putString("label_area", landValue);
                        mParams.putString("label_area_city", name_region);
                        GtmUtils.doSendDimension(getLifecycleActivity(), mParams, "GaDingSearch");
                    }
                    // This second title call wins. It uses diquName and the default colour only
                    // when a type-1 choice has showDiquValue "0".
                    setExpandTitle(0, diquName, diquType.equals("1") && showDiquValue.equals("0"));
                    loadData(true);
                    if (idByPostIdNoS.length() > 0) listRecordBrowse();
                    conditionSelect = 1;
                } else if (!TextUtils.isEmpty(showDiquValue) && "2".equals(diquType)) {
                    selectyIsCity = 1;
                    checkAndUpdateFilterData(showDiquValue);
                    name_area = cityFilterView.getTownName(diquIds);
                    name_region = cityFilterView.getCityName(showDiquValue);
                    subway_line = showDiquValue;
                    mrt_station = diquIds;
                    cityValue = "";
                    townValue = "";
                    lat = "";
                    lng = "";
                    setExpandTitle(0, diquName, diquType.equals("1") && showDiquValue.equals("0"));
                    loadData(true);
                    if (idByPostIdNoS.length() > 0) listRecordBrowse();
                    conditionSelect = 1;
                } else if (!TextUtils.isEmpty(showDiquValue) && "3".equals(diquType)) {
                    mEtvRent.closeView();
                    locationNearWidget.handleLocation(located -> {
                        if (located) {
                            selectyIsCity = 1;
                            tagIsFuJIN = 1;
                            // Every "米" character is removed from the option label; the rest is
                            // sent as nearby.
                            if (diquName.length() > 0) nearby = diquName.replace("米", "");
                            // The stored "latlng" preference is split at commas. With anything
                            // other than two parts, lat and lng keep their earlier values.
                            String[] latLng = spLatlng.getString("latlng").split(",");
                            if (latLng.length == 2) {
                                lat = latLng[0];
                                lng = latLng[1];
                            }
                            setExpandTitle(0, diquName, diquType.equals("1") && showDiquValue.equals("0"));
                            loadData(true);
                            if (idByPostIdNoS.length() > 0) listRecordBrowse();
                            conditionSelect = 1;
                        } else {
                            ALog.v("snamon", "没定位数据 -  展开县市筛选");
                            mEtvRent.showPopupwindow(0);
                            cityFilterView.setHistoryNameSelectedNoClick(0, "全台灣", "");
                            if (loading != null) loading.setVisibility(View.GONE);
                        }
                        // The lambda implements a Kotlin function type, so it must return a value,
                        // here null.
                        return null;
                    });
                }
            }
        });


        new SharedPreferencesUtil("newhouse_filter_cache", getLifecycleActivity());

        String[] rentSortNames = getResources().getStringArray(R.array.sort_rent_by_business);
        String[] rentSortValues = getResources().getStringArray(R.array.sort_rent_by_business_key);

        String[] totalPrices = getResources().getStringArray(R.array.business_rent_money);
        String[] totalPricesOthers = getResources().getStringArray(R.array.totalprice_other_key);
        ArrayList<HashMap<String, String>> sales = new ArrayList<>();
        for (int i = 0; i < totalPricesOthers.length; i++) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("name", totalPrices[i]);
            hashMap.put("value", totalPricesOthers[i]);
            sales.add(hashMap);
        }
        // Rent options start from the mock data set; checkAndUpdateFilterData may later replace
        // them through setFilterPriceData.
        rentListFilterView = new SingleGridViewListMultiFilterByBusinessOtherView(getLifecycleActivity(), MockCommercialData.INSTANCE.mockRentLandPriceData(), "租金", true, "元", R.drawable.bg_conner_ff8000, Color.parseColor("#ff8000"), R.drawable.bg_conner_ff8000_other);
        if (rentListFilterView != null) mViewArray.add(rentListFilterView);


        areaListFilterView = new SingleGridViewListMultiFilterByBusinessView(getLifecycleActivity(), MockCommercialData.INSTANCE.mockRentLandAreaOrFactDataOther(), "坪數", true, "坪", R.drawable.bg_conner_ff8000, Color.parseColor("#ff8000"), R.drawable.bg_conner_ff8000_other);
        if (areaListFilterView != null) mViewArray.add(areaListFilterView);
        moreListFilterMoreView = new SingleGridViewMoreFilterByRentFactoryView(getLifecycleActivity());
        if (moreListFilterMoreView != null) mViewArray.add(moreListFilterMoreView);


        // Handles the "more" panel. index 100 only closes the popup; otherwise ss holds
        // dash-separated fields in the order shape, source, recommended, floor, parking, balcony,
        // pet, cook.
        moreListFilterMoreView.setOnSelectListener(new SingleGridViewMoreFilterByRentFactoryView.OnSelectListener() {
            @Override
            public void getValue(String showMoreValue, int index, String ss, int index1) {
                addHeadTag = 1;
                realEstateHomePageAdapter.removeAllHeaderView();
                if (index == 100) {
                    mEtvRent.closeView();
                } else {
                    String[] val = ss.split("-");
                    // With fewer than eight parts, the earlier values of all eight fields stay in
                    // place.
                    if (val.length > 7) {
                        // When the first part is not "0", its last character is cut off, and the
                        // floor part is cut the same way: "1,2," becomes "1,2" and "5," becomes
                        // "5". The floor check tests the shape part after it has been trimmed.
                        if (val[0].equals("0")) {
                            selectType = val[0];
                        } else {
                            val[0] = val[0].substring(0, val[0].length() - 1);
                            selectType = val[0];
                        }
                        selectSource = val[1];
                        m_recom = val[2];
                        if (val[0].equals("0")) {
                            selectFloor1 = val[3];
                        } else {
                            val[3] = val[3].substring(0, val[3].length() - 1);
                            selectFloor1 = val[3];
                        }
                        tagParking = val[4];
                        tagBalcony = val[5];
                        tagPet = val[6];
                        tagCook = val[7];
                    }

                    // When all eight values are "0", the tab reads "更多". Otherwise index1 > 0 adds
                    // the count, e.g. 2 gives "更多(2)". index 0 picks the default colour only in
                    // the all-"0" case.
                    if (selectType.equals("0") && selectSource.equals("0") && m_recom.equals("0") && selectFloor1.equals("0") && tagParking.equals("0") && tagBalcony.equals("0") && tagPet.equals("0") && tagCook.equals("0")) {
                        setExpandTitle(3, "更多", index == 0 ? true : false);
                    } else {
                        if (index1 > 0) {
                            setExpandTitle(3, "更多" + "(" + index1 + ")", index == 0 ? false : true);
                        } else {
                            setExpandTitle(3, "更多", index == 0 ? false : true);
                        }
                    }
                    loadData(true);
                    if (idByPostIdNoS.length() > 0) listRecordBrowse();
                    conditionSelect = 1;
                }
            }
        });


        // Sort options pair rentSortNames[i] with rentSortValues[i]; names are read by the length
        // of the values array, so the names array needs at least that many entries.
        List<Map<String, String>> productTypes = new ArrayList<>();
        sortSingleListFilterView = new SingleListFilterSortView(getLifecycleActivity(), productTypes, "");
        for (int i = 0; i < rentSortValues.length; i++) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("name", rentSortNames[i]);
            hashMap.put("value", rentSortValues[i]);
            productTypes.add(hashMap);
        }

        if (sortSingleListFilterView != null) mViewArray.add(sortSingleListFilterView);
        // Hands the tab bar titles and views whose order must match; the false arguments are
        // passed through to ExpandTabViewOtherByBusiness.
        mEtvRent.setValue(mTextArray, mViewArray, false, false);
        mEtvRent.setOnButtonClickListener(new ExpandTabViewOtherByBusiness.OnButtonClickListener() {
            @Override
            public void onClick(int position) {
                if (selectPrice.equals("") && selectDiyPrice.length() < 0) {
                    selectPrice = "0";
                }
                // When the rent or area tab opens, the earlier selection is marked again in its
                // view; an empty value leaves the view's default.
                if (position == 1 && !TextUtils.isEmpty(selectPrice)) {
                    rentListFilterView.setHistoryValueSelected(selectPrice);
                }
                if (position == 2 && !TextUtils.isEmpty(areaValue)) {
                    areaListFilterView.setHistoryValueSelected(areaValue);
                }
            }

            @Override
            public void onCancel(int position) {
            }
        });


        // Handles the rent choice. It builds the summary text for the subscribe line, the tab
        // title, and either the preset price list or a custom range.
        rentListFilterView.setOnSelectListener(new SingleGridViewListMultiFilterByBusinessOtherView.OnSelectListener() {
            @Override
            public void getValue(@Nullable String lowPrice, @NonNull ArrayList<String> highPrices, ArrayList<String> showPrice, ArrayList<String> highPrice0Big7, ArrayList<String> highPrice0Big8,
                                 int xiaoxiao, int dadada) {
                selectRentNames = "";
                addHeadTag = 1;
                String chaoguo = lowPrice;
                // Each label is put in front of the ones before it: ["a","b"] gives "b/a/", then
                // the trailing slash is dropped and a leading one added, giving "/b/a".
                for (int i = 0; i < showPrice.size(); i++) {
                    selectRentNames = showPrice.get(i) + "/" + selectRentNames;
                }
                if (selectRentNames.length() > 2)
                    selectRentNames = "/" + selectRentNames.substring(0, selectRentNames.length() - 1);
                if (!selectRentNames.equals("")) {
                    // Summaries that hold an open-ended "以上" option together with others, and are
                    // longer than 5 characters, become "/租金不限". A single open-ended or "以下" option
                    // is kept as it is.
                    if (!selectRentNames.contains("/6萬以上") && !selectRentNames.contains("/20萬以上") && !selectRentNames.contains("/10萬以上") && !selectRentNames.contains("/8萬以上")
                            || selectRentNames.length() <= 5) {
                        if (selectRentNames.equals("/6萬以上") || selectRentNames.equals("/20萬以上") || selectRentNames.equals("/10萬以上") || selectRentNames.equals("/8萬以上")) {
                            if ((selectRentNames.contains("/6萬以上") || selectRentNames.contains("/20萬以上") || selectRentNames.contains("/10萬以上") || selectRentNames.contains("/8萬以上"))
                                    && selectRentNames.length() == 5) {
                                selectRentNames = selectRentNames;
                            }
                        } else {
                            if (selectRentNames.equals("/3萬以下")) {
                                selectRentNames = "/3萬以下";
                            } else if (selectRentNames.equals("/2萬以下")) {
                                selectRentNames = "/2萬以下";
                            } else {
                                // For other mixes, the summary runs from the smallest value in
                                // highPrice0Big7 to the largest in highPrice0Big8: ["3","1"] and
                                // ["2","6"] give "/1-6萬". An empty list there throws in get.
                                Collections.sort(highPrice0Big7, new Comparator<String>() {
                                    @Override
                                    public int compare(String s, String t1) {
                                        return (int) (Double.parseDouble(s) - Double.parseDouble(t1));
                                    }
                                });
                                Collections.sort(highPrice0Big8, new Comparator<String>() {
                                    @Override
                                    public int compare(String s, String t1) {
                                        return (int) (Double.parseDouble(s) - Double.parseDouble(t1));
                                    }
                                });
                                selectRentNames = "/" + highPrice0Big7.get(0) + "-" + highPrice0Big8.get(highPrice0Big8.size() - 1) + "萬";
                            }
                        }
                    } else {
                        selectRentNames = "/租金不限";
                    }
                }

                if (highPrices != null) {
                    // Title "不限" becomes "租金" in the default colour; two or more choices give
                    // "租金(n)". Preset choices are joined without brackets or spaces, so [1, 3]
                    // becomes "1,3"; a custom range of 2 to 5 becomes "2_5".
                    if ("不限".equals(lowPrice)) chaoguo = "租金";
                    if (highPrices.size() >= 2) chaoguo = "租金" + "(" + highPrices.size() + ")";
                    if (xiaoxiao == 0 && dadada == 0) {
                        isDiyPrice = false;
                        selectPrice = highPrices.toString().replaceAll("\\[", "").replaceAll("]", "").replaceAll(" ", "");
                    } else {
                        isDiyPrice = true;
                        selectDiyPrice = xiaoxiao + "_" + dadada;
                    }
                    setExpandTitle(1, chaoguo, "不限".equals(lowPrice));
                }
                // Reloads even when highPrices is null, and then the price fields keep their
                // earlier values.
                loadData(true);
            }

            @Override
            public void onClick() {
                mEtvRent.setPopupWindowFocus(true);
            }
        });


        // Same flow for area: the summary is built in reverse order, the title counts the choices,
        // and areaValue is either the joined list or "min_max".
        areaListFilterView.setOnSelectListener(new SingleGridViewListMultiFilterByBusinessView.OnSelectListener() {
            @Override
            public void getValue(@Nullable String showLand, @NonNull ArrayList<String> areaValues, ArrayList<String> showArea, int xiaoxiao, int dada) {
                addHeadTag = 1;
                selectAreaNames = "";
                String chaoguo = showLand;
                for (int i = 0; i < showArea.size(); i++) {
                    selectAreaNames = showArea.get(i) + "/" + selectAreaNames;
                }
                if (selectAreaNames.length() > 2)
                    selectAreaNames = "/" + selectAreaNames.substring(0, selectAreaNames.length() - 1);
                // Some area summaries are replaced by fixed text for the subscribe line: the "以下"
                // options and a single "以上" option become "/坪数不限", and the listed ranges become
                // "/50坪以上".
                if (selectAreaNames.contains("50坪以下") || selectAreaNames.contains("100坪以下")) {
                    selectAreaNames = "/坪数不限";
                } else if (selectAreaNames.equals("/500坪以上") || selectAreaNames.equals("/1000坪以上")) {
                    selectAreaNames = "/坪数不限";
                } else if (selectAreaNames.contains("50-100坪") || selectAreaNames.contains("100-200坪") || selectAreaNames.contains("200-300坪") || selectAreaNames.contains("300-500坪")
                        || selectAreaNames.contains("100-200坪") || selectAreaNames.contains("200-400坪") || selectAreaNames.contains("400-700坪") || selectAreaNames.contains("700-1000坪")) {
                    selectAreaNames = "/50坪以上";
                }

                if (areaValues != null) {
                    if ("不限".equals(showLand)) chaoguo = "坪數";
                    if (areaValues.size() >= 2) chaoguo = "坪數" + "(" + areaValues.size() + ")";
                    if (xiaoxiao == 0 && dada == 0) {
                        areaValue = areaValues.toString().replaceAll("\\[", "")
                                .replaceAll("]", "").replaceAll(" ", "");
                    } else {
                        areaValue = xiaoxiao + "_" + dada;
                    }
                    setExpandTitle(2, chaoguo, "不限".equals(showLand));
                }
                loadData(true);
            }

            @Override
            public void onClick() {
                mEtvRent.setPopupWindowFocus(true);
            }
        });


        // Maps the list position to the order key, marks tab 4 with the default icon only for
        // position 0, and reloads.
        sortSingleListFilterView.setOnSelectListener(new SingleListFilterSortView.OnSelectListener() {
            @Override
            public void getValue(String showText, int position, String orderValue) {
                addHeadTag = 1;
                selectOrdel = order[position];
                setExpandBk(4, position == 0 ? true : false);
                loadData(true);
                if (idByPostIdNoS.length() > 0) listRecordBrowse();
                conditionSelect = 1;
            }
        });

    }

    /**
     * Puts the rent, area, more and sort views back on their default choice and marks value "0" in
     * the rent and area grids; the matching fields are not changed here.
     */
    private void clearCache() {

        rentListFilterView.setDefSortSelected();
        areaListFilterView.setDefSortSelected();
        areaListFilterView.setHistoryValueSelected("0");
        rentListFilterView.setHistoryValueSelected("0");

        moreListFilterMoreView.setDefSortSelected(getLifecycleActivity());
        sortSingleListFilterView.setDefSortSelected();

    }


    /**
     * 關閉所有展開選單
     */
    public void closeView() {
        mEtvRent.closeView();
    }


    /**
     * Selects the region passed in the arguments as the initial choice, with name_area still "" at
     * this point.
     */
    private void initCityData() {
        name_region = cityName;
        cityFilterView.setHistoryNameSelected(0, name_region, name_area);
    }

    /**
     * Subscribes to the current search. It first gets a token asynchronously, then sends the same
     * filter parameters as loadData plus fcm_token, type "rent" and is_business "1". kind 1, 2 or
     * 3 picks which button (header, footer, empty view) changes to "已訂閱".
     */
    private void loadDataSubscribe(int kind) {
        FirebaseTokenUtil.INSTANCE.getToken(new Function1<String, Unit>() {
            @Override
            public Unit invoke(String token) {
                // Offline, this resets the page to 1 and shows lv_null in place of the list.
                if (!NetWorkType.isNetworkConnected(getLifecycleActivity())) {
                    ToastUtil.showBaseToast(getLifecycleActivity(), getString(R.string.sys_network_error));
                    pageIndex = 1;
                    lv_null.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    // Reads the field isRefresh, not a parameter, so a subscribe right after a
                    // load-more keeps the current pageIndex.
                    if (isRefresh) {
                        loading.setVisibility(View.VISIBLE);
                        pageIndex = 1;
                    }

                    Map<String, String> param = new HashMap<>();
                    param.put("fcm_token", token + "");
                    param.put("is_business", "1");
                    param.put("type", "rent");
                    param.put("module", "iphone");
                    param.put("kind", resultKind);
                    param.put("page", pageIndex + "");
                    param.put("shape", selectType);
                    param.put("area", areaValue);
                    param.put("source", selectSource);
                    param.put("m_recom", m_recom);
                    param.put("floor", selectFloor1);
                    param.put("parking", tagParking);
                    param.put("pet", tagPet);
                    param.put("balcony", tagBalcony);
                    param.put("cook", tagCook);

                    if (tagIsFuJIN == 0) {
                        param.put("section_id", townValue);
                        param.put("mrt_station", mrt_station);
                        param.put("mrt_line", subway_line);
                        if (selectCityTag == 1) {
                            param.put("region_id", cityValue);
                        } else {
                            param.put("region_id", spUtil.getString("cityId"));
                        }

                    } else if (tagIsFuJIN == 1) {
                        param.put("lat", lat);
                        param.put("lng", lng);
                    }
                    // Like loadData, this clears whichever price form is unused, so only one of
                    // price or custom_price carries a value.
                    if (isDiyPrice) {
                        selectPrice = "";
                        param.put("custom_price", selectDiyPrice);
                    } else {
                        selectDiyPrice = "";
                        param.put("price", selectPrice);
                    }
                    param.put("order", selectOrdel);
                    param.put("nearby", nearby);
                    param.put("keywords", keyWord);

                    HttpHelper.getUrlCommon(getLifecycleActivity(), Urls.URL_ADD_SUBSCRIBE, param, new CommonResultCallBack() {
                        @Override
                        public void onFailed() {
                            super.onFailed();
                        }

                        @Override
                        public void onSuccess(String result) {
                            super.onSuccess(result);
                            try {
                                // A status of "1" turns the chosen button grey and sets
                                // subscribeTag to 1, which blocks further subscribe clicks until
                                // the next successful list load.
                                boolean subscribed = "1".equals(JSONAnalyze.getJSONValue(JSONAnalyze.getJSONObject(result), "status"));
                                if (kind == 1 && subscribed) {
                                    subscribeTag = 1;
                                    bt_head_subscribe.setBackgroundResource(R.drawable.bg_conner_f5f5f5);
                                    bt_head_subscribe.setTextColor(getLifecycleActivity().getResources().getColor(R.color.c));
                                    bt_head_subscribe.setText("已訂閱");
                                } else if (kind == 2 && subscribed) {
                                    subscribeTag = 1;
                                    bt_foot_subscribe.setBackgroundResource(R.drawable.bg_conner_f5f5f5);
                                    bt_foot_subscribe.setTextColor(getLifecycleActivity().getResources().getColor(R.color.c));
                                    bt_foot_subscribe.setText("已訂閱");
                                } else if (kind == 3 && subscribed) {
                                    subscribeTag = 1;
                                    bt_subscribe.setText("已訂閱");
                                    bt_subscribe.setBackgroundResource(R.drawable.bg_conner_f5f5f5_business);
                                    bt_subscribe.setTextColor(getLifecycleActivity().getResources().getColor(R.color.c));
                                }
                                loading.setVisibility(View.GONE);
                                JSONObject obj = JSONAnalyze.getJSONObject(result);
                                String status = JSONAnalyze.getJSONValue(obj, "status");
                                String msg = JSONAnalyze.getJSONValue(obj, "msg");
                                if (status.equals("1")) {

                                    ToastUtil.showBaseToast(getLifecycleActivity(), "訂閲成功");
                                } else {
                                    // Literal backslash-n pairs in the server message become
                                    // newlines before the text is shown as HTML; any parse
                                    // exception is caught and dropped.
                                    msg = msg.replace("\\n", "\n");
                                    ToastUtil.showBaseToast(getLifecycleActivity(), Html.fromHtml(msg));
                                }
                            } catch (Exception e) {

                            }
                        }
                    });
                }
                return null;
            }
        });
    }


    /**
     * Sends list feedback. Selected reasons are joined in reverse order, so ["a","b"] becomes
     * "b,a"; the text goes as remark and the helpful flag as "1" or "0". A progress dialog shows
     * until a reply or failure arrives.
     */
    private void feedback(String values, ArrayList<String> feedback, String tag, ListBean homeBean, int position) {
        ProgressDialog pd = new ProgressDialog(getLifecycleActivity());
        pd.setTitle("");
        pd.setMessage("正在提交...");
        pd.show();


        Map<String, String> param = new HashMap<>();
        String feedbackStr = "";
        for (int i = 0; i < feedback.size(); i++) feedbackStr = feedback.get(i) + "," + feedbackStr;
        if (feedbackStr.length() > 0)
            feedbackStr = feedbackStr.substring(0, feedbackStr.length() - 1);

        param.put("kind", resultKind);
        param.put("helpful", tag);
        param.put("feedback", feedbackStr);
        param.put("remark", values);
        param.put("type", "1");

        HttpHelper.postUrlCommon(getLifecycleActivity(), Urls.URL_POST_LIST_FEEDBACK, param, new CommonResultCallBack() {
            @Override
            public void onFailed() {
                super.onFailed();
                if (pd != null && pd.isShowing()) pd.dismiss();
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    if (pd != null && pd.isShowing()) pd.dismiss();

                    JSONObject obj = JSONAnalyze.getJSONObject(result);
                    String status = JSONAnalyze.getJSONValue(obj, "status");
                    String msg = JSONAnalyze.getJSONValue(obj, "msg");
                    if (status.equals("1")) {
                        ToastUtil.showBaseToast(BaseApplication.getInstance().getApplicationContext(), "已提交");
                        // The item the feedback was given on is removed 600 ms after success, if it
                        // is still in the list; the list may have changed since the dialog
                        // opened.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                realEstateHomePageAdapter.getData().remove(homeBean);
                                realEstateHomePageAdapter.notifyDataSetChanged();
                                ToastUtil.showBaseToast(BaseApplication.getInstance().getApplicationContext(), "感謝您的反饋");
                            }
                        }, 600);
                    } else if (status.equals("0")) {
                        // Status "0" shows the server message; other statuses show nothing, and
                        // the dialog was already dismissed.
                        ToastUtil.showBaseToast(getLifecycleActivity(), msg);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Parses the region XML; any exception is printed and null is returned, and then no region
     * filter is built.
     */
    private List<TopEntity> mockCitys() {
        NewhouseXMLPraser mNewhouseXMLPraser = new NewhouseXMLPraser();
        List<TopEntity> list;
        try {
            list = mNewhouseXMLPraser.parser2(getLifecycleActivity());
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sets a tab's title and colour (title colour when isDef is true, primary colour otherwise)
     * and closes any open popup. Every filter callback ends this way.
     */
    private void setExpandTitle(int position, String value, Boolean isDef) {
        if (isDef) {
            mEtvRent.setselectedTextColor(position, getResources().getColor(R.color.color_title));
        } else {
            mEtvRent.setselectedTextColor(position, getResources().getColor(R.color.colorPrimary));
        }
        mEtvRent.setTitle(value, position);
        mEtvRent.closeView();
    }

    /**
     * Sort tab variant: switches the icon instead of the title and closes the popup.
     */
    private void setExpandBk(int position, Boolean isDef) {
        if (isDef) {
            mEtvRent.setBackRes(position, R.drawable.icon_commercial_real_sort_normal);
        } else {
            mEtvRent.setBackRes(position, R.drawable.icon_commercial_real_pass);
        }
        mEtvRent.closeView();
    }

    /**
     * Replaces the rent options and clears all price selection state, so that a choice from the
     * old list is not sent with the new one. A null list changes nothing.
     */
    private void setFilterPriceData(ArrayList<NameValueBean> filterData) {
        if (filterData == null) return;
        rentListFilterView.setListData(filterData);
        selectPrice = "";
        isDiyPrice = false;
        selectDiyPrice = "";
        rentListFilterView.setDefSortSelected();
        setExpandTitle(1, "租金", Boolean.TRUE);
    }

    /**
     * Replaces the area options, sets areaValue to "0" and resets the tab title; a null list
     * changes nothing.
     */
    private void setFilterAreaData(ArrayList<NameValueBean> filterData) {
        if (filterData == null) return;
        areaListFilterView.setListData(filterData);
        areaValue = "0";
        areaListFilterView.setDefSortSelected();
        setExpandTitle(2, "坪數", Boolean.TRUE);
    }

    /**
     * Restores the initial region from the arguments and clears every filter field before
     * reloading page 1. It casts the host to CommercialRealEstateByFactoryListActivity, so any
     * other host throws ClassCastException. Nothing happens when no region filter exists.
     */
    public void resetCondition() {
        moreListFilterMoreView.clearReset();
        if (cityFilterView != null) {
            String retCityId = cityId;
            String retCityName = cityName;
            selectRentNames = "";
            selectAreaNames = "";
            selectCityNames = retCityName;
            cityFilterView.setHistoryNameSelectedReset(0, retCityName, "不限");
            keyWord = "";
            CommercialRealEstateByFactoryListActivity listView = (CommercialRealEstateByFactoryListActivity) getLifecycleActivity();
            listView.resetUi();
            // Uses the initial region id so that the rent and area lists match that region again
            // before reloading.
            checkAndUpdateFilterData(retCityId);
            if (retCityName.equals("全台灣")) {
                setExpandTitle(0, "區域", Boolean.TRUE);
            } else {
                setExpandTitle(0, retCityName, Boolean.FALSE);
            }
            setExpandTitle(1, "租金", Boolean.TRUE);
            setExpandTitle(2, "坪數", Boolean.TRUE);
            setExpandTitle(3, "更多", Boolean.TRUE);
            setExpandBk(4, Boolean.TRUE);
            clearCache();
            addHeadTag = 1;
            selectDiyPrice = "";
            selectPrice = "";
            areaValue = "";
            selectOrdel = "";
            selectType = "";
            selectSource = "";
            m_recom = "0";
            selectFloor1 = "0";
            tagParking = "0";
            tagBalcony = "0";
            tagPet = "0";
            tagCook = "0";
            townValue = "";
            isDiyPrice = false;
            tagIsFuJIN = 0;
            selectyIsCity = 0;
            lat = "";
            lng = "";
            nearby = "";
            mrt_station = "";
            subway_line = "";
            loadData(true);
        }
    }


    public void setOnSelectListener(ThreeListFilterViewByBusiness.OnSelectListener listener) {
        mOnSelectListener = listener;
    }


    /**
     * Runs a new keyword search of the given kind from page 1 with the current filters kept.
     */
    public void updataUI(String mView, String kind) {
        keyWord = mView;
        resultKind = kind;
        loadData(true);
    }


    /**
     * Redraws the rows when the page comes back into view, e.g. after returning from a detail
     * screen.
     */
    @Override
    protected void onPageVisible() {
        super.onPageVisible();
        if (realEstateHomePageAdapter != null) realEstateHomePageAdapter.notifyDataSetChanged();
    }

    /**
     * Loads one page. The isRefresh parameter shadows the field. A refresh clears the adapter and
     * allows a new header or footer; a load-more appends rows. Offline, a load-more lowers
     * pageIndex and marks the load as failed, while a refresh shows the all-Taiwan empty view.
     */
    private void loadData(boolean isRefresh) {
        if (isRefresh) {
            addHeadTag = 1;
            realEstateHomePageAdapter.setNewData(new ArrayList<>());
        }
        if (!NetWorkType.isNetworkConnected(getLifecycleActivity())) {
            ToastUtil.showBaseToast(getLifecycleActivity(), getString(R.string.sys_network_error));
            if (!isRefresh) {
                pageIndex--;
                realEstateHomePageAdapter.getLoadMoreModule().loadMoreFail();
                return;
            }
            pageIndex = 1;
            lv_null_all_taiwan.setVisibility(View.VISIBLE);
            lv_null.setVisibility(View.GONE);
            house_list.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            refreshLayout.finishRefresh();
            mFyTop.setVisibility(View.GONE);
        } else {
            if (isRefresh) {
                loading.setVisibility(View.VISIBLE);
                pageIndex = 1;
            }

            // The back-to-top button is shown while later pages load and hidden on page 1.
            if (pageIndex > 1) {
                mFyTop.setVisibility(View.VISIBLE);
            } else {
                mFyTop.setVisibility(View.GONE);
            }
            Map<String, String> param = new HashMap<>();
            param.put("module", "iphone");
            param.put("action", "businessList");
            param.put("kind", resultKind);
            param.put("type", "1");
            param.put("page", pageIndex + "");
            param.put("shape", selectType);
            param.put("area", areaValue);
            param.put("source", selectSource);
            param.put("m_recom", m_recom);
            param.put("floor", selectFloor1);
            param.put("parking", tagParking);
            param.put("pet", tagPet);
            param.put("balcony", tagBalcony);
            param.put("cook", tagCook);

            // The query carries either region, town and MRT parameters or coordinates, never both;
            // region_id falls back to preferences until a region is chosen.
            if (tagIsFuJIN == 0) {
                param.put("section_id", townValue);
                param.put("mrt_station", mrt_station);
                param.put("mrt_line", subway_line);
                if (selectCityTag == 1) {
                    param.put("region_id", cityValue);
                } else {
                    param.put("region_id", spUtil.getString("cityId"));
                }

            } else if (tagIsFuJIN == 1) {
                param.put("lat", lat);
                param.put("lng", lng);
            }
            // Only one price form is sent, and the other field is cleared so that it cannot be
            // sent later.
            if (isDiyPrice) {
                selectPrice = "";
                param.put("custom_price", selectDiyPrice);
            } else {
                selectDiyPrice = "";
                param.put("price", selectPrice);
            }
            param.put("order", selectOrdel);
            param.put("nearby", nearby);
            param.put("keywords", keyWord);
            HttpHelper.getUrlCommon(getLifecycleActivity(), Urls.URL_BASE_ADDR, param, new CommonResultCallBack() {
                @Override
                public void onFailed() {
                    super.onFailed();
                    if (loading != null) loading.setVisibility(View.GONE);
                    refreshLayout.finishRefresh();
                    // A failed load-more lowers pageIndex so that the next attempt asks for the
                    // same page again.
                    if (!isRefresh) {
                        pageIndex--;
                        realEstateHomePageAdapter.getLoadMoreModule().loadMoreFail();
                    }
                }

                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    // Any successful response unlocks subscribing again, since the search may have
                    // changed.
                    subscribeTag = 0;
                    if (!isRefresh) realEstateHomePageAdapter.getLoadMoreModule().loadMoreComplete();
                    if (loading != null) {
                        loading.setVisibility(View.GONE);
                        lv_null_all_taiwan.setVisibility(View.GONE);
                        lv_null.setVisibility(View.GONE);
                        house_list.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.VISIBLE);
                    }
                    try {
                        loading.setVisibility(View.GONE);
                        JSONObject jsonObject = JSONAnalyze.getJSONObject(result);
                        String status = JSONAnalyze.getJSONValue(jsonObject, "status");
                        // A missing or non-"1" status stops here, after the views have been made
                        // visible; on a refresh the list stays empty.
                        if (status.isEmpty()) return;
                        if (!status.equals("1")) return;
                        refreshLayout.setVisibility(View.VISIBLE);
                        lv_null.setVisibility(View.GONE);
                        JSONObject dataObj = JSONAnalyze.getJSONObject(jsonObject, "data");
                        JSONArray jsonArray = JSONAnalyze.getJSONArray(dataObj, "items");

                        // An empty page-1 result logs search and filter events, shows one of two
                        // empty views, and wires its subscribe and reset buttons. A later empty
                        // page only ends paging. loadMoreEnd(true) ends paging with the end view
                        // hidden.
                        if (jsonArray == null || jsonArray.length() <= 0) {
                            if (pageIndex == 1) {
                                mFyTop.setVisibility(View.GONE);
                                if (homeOrList.equals("1")) {
                                    NewGaUtils.doSendEvent(getLifecycleActivity(), "商用首頁", "頂部搜尋框", "無結果");
                                } else if (homeOrList.equals("2")) {
                                    NewGaUtils.doSendEvent(getLifecycleActivity(), "租廠房列表頁", "搜尋框", "搜尋無結果");
                                }
                                NewGaUtils.doSendEvent(getLifecycleActivity(), "租廠房列表頁", "篩選結果", "篩選無結果");


                                // A whole-country region or an MRT or nearby search gets
                                // lv_null_all_taiwan; a specific city gets lv_null, which carries
                                // the condition summary and subscribe button.
                                if (cityValue.equals("0") || selectyIsCity == 1) {
                                    lv_null_all_taiwan.setVisibility(View.VISIBLE);
                                    lv_null.setVisibility(View.GONE);
                                    house_list.setVisibility(View.GONE);
                                    refreshLayout.setVisibility(View.VISIBLE);
                                    refreshLayout.finishRefresh();
                                } else {
                                    lv_null.setVisibility(View.VISIBLE);
                                    lv_null_all_taiwan.setVisibility(View.GONE);
                                    house_list.setVisibility(View.GONE);
                                    refreshLayout.setVisibility(View.VISIBLE);
                                    refreshLayout.finishRefresh();
                                }
                                if (selectAreaNames.equals("/不限")) selectAreaNames = "";
                                if (selectRentNames.contains("/0-0萬")) selectRentNames = "";
                                tv_condition.setText("已選：" + selectCityNames + "/廠房" + selectRentNames + selectAreaNames);
                                NewGaUtils.doSendEvent(getLifecycleActivity(), "租廠房列表頁", "訂閱", "訂閱出現次數");
                                bt_subscribe.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (subscribeTag == 0) {
                                            NewGaUtils.doSendEvent(getLifecycleActivity(), "租廠房列表頁", "訂閱", "訂閱點擊");
                                            // Kind 3 makes a successful subscribe restyle the
                                            // empty view's button.
                                            loadDataSubscribe(3);
                                        }
                                    }
                                });

                                tv_reset.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        resetCondition();
                                    }
                                });
                                realEstateHomePageAdapter.removeAllHeaderView();
                                realEstateHomePageAdapter.removeAllFooterView();
                            }
                            realEstateHomePageAdapter.getLoadMoreModule().loadMoreEnd(true);
                        } else {
                            // On page 1 the total count is shown as a toast. A count above 9 (e.g.
                            // "25") adds the header, and a count of 9 or less (e.g. "4") adds the
                            // footer. Either is added only for a specific city in region mode and
                            // while addHeadTag is 1.
                            if (pageIndex == 1) {
                                records = JSONAnalyze.getJSONValue(dataObj, "records");
                                String msg = "共<font color='#FFA244'>" + records + "</font>個物件";
                                ToastUtil.showBaseToast(getLifecycleActivity(), Html.fromHtml(msg));
                                if (addHeadTag == 1) {
                                    if (Integer.parseInt(records) > 9) {
                                        NewGaUtils.doSendEvent(getLifecycleActivity(), "租廠房列表頁", "篩選結果", "物件數大於等於10件");
                                        realEstateHomePageAdapter.removeAllHeaderView();
                                        realEstateHomePageAdapter.removeAllFooterView();
                                        if (!cityValue.equals("0") && selectyIsCity == 0) {
                                            addHeadView(records);
                                        }

                                    } else if (Integer.parseInt(records) < 10) {
                                        mFyTop.setVisibility(View.GONE);
                                        NewGaUtils.doSendEvent(getLifecycleActivity(), "租廠房列表頁", "篩選結果", "物件數1到9筆");
                                        realEstateHomePageAdapter.removeAllHeaderView();
                                        realEstateHomePageAdapter.removeAllFooterView();
                                        if (!cityValue.equals("0") && selectyIsCity == 0) {
                                            addFootView();
                                        }
                                    }
                                    // Blocks later pages from adding a second header or footer
                                    // until a refresh sets addHeadTag back to 1.
                                    addHeadTag = 2;
                                }
                            }
                            // Collects this page's rows, feedback row included, for the setNewData
                            // calls below; rows are also added to the adapter one by one as they
                            // are parsed.
                            List<ListBean> mLitsts = new ArrayList<ListBean>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject itemJson = JSONAnalyze.getJSONObject(jsonArray, i);
                                if (show_feedback) {
                                    if (cityValue.equals("0") || selectyIsCity == 1) {
                                        // When feedback is on, a feedback row (type 2) is inserted
                                        // at a fixed adapter count. The count is 11 when no header
                                        // is shown (all-Taiwan or non-city filters) and 12 when a
                                        // header is shown, so the row lands at the same data
                                        // position either way. The JSON item at that index is
                                        // still added as a listing row after the feedback row.
                                        if (realEstateHomePageAdapter.getItemCount() == 11) {
                                            // The feedback row is type 2 and is marked only by the
                                            // fixed address text; it carries no house id, so
                                            // slidingStatistics skips it.
                                            ListBean homeBean = new ListBean(2);
                                            homeBean.setBusiness_address("999999999");
                                            realEstateHomePageAdapter.addData(homeBean);
                                            mLitsts.add(homeBean);
                                        }
                                        {
                                            ListBean homeBean = new ListBean(1);
                                            homeBean.setBusiness_address(JSONAnalyze.getJSONValue(itemJson, "business_address"));
                                            homeBean.setBusiness_price(JSONAnalyze.getJSONValue(itemJson, "business_price"));
                                            homeBean.setBusiness_per_price(JSONAnalyze.getJSONValue(itemJson, "business_per_price"));
                                            homeBean.setAddress(JSONAnalyze.getJSONValue(itemJson, "address"));
                                            homeBean.setTitle(JSONAnalyze.getJSONValue(itemJson, "title"));
                                            JSONArray labels = JSONAnalyze.getJSONArray(itemJson, "labels");
                                            if (labels.length() > 0) homeBean.setLabels(labels.getString(0));
                                            homeBean.setPhoto_src(JSONAnalyze.getJSONValue(itemJson, "photo_src"));
                                            homeBean.setIs_mvip(JSONAnalyze.getJSONValue(itemJson, "is_mvip"));
                                            homeBean.setOwnerid(JSONAnalyze.getJSONValue(itemJson, "ownerid"));
                                            homeBean.setIm_online(JSONAnalyze.getJSONValue(itemJson, "im_online"));
                                            homeBean.setCommu_recom(JSONAnalyze.getJSONValue(itemJson, "commu_recom"));
                                            homeBean.setSocial_house(JSONAnalyze.getJSONValue(itemJson, "social_house"));
                                            homeBean.setHouseid(JSONAnalyze.getJSONValue(itemJson, "houseid"));
                                            homeBean.setArea_str(JSONAnalyze.getJSONValue(itemJson, "area_str"));
                                            homeBean.setPrice(JSONAnalyze.getJSONValue(itemJson, "price"));
                                            realEstateHomePageAdapter.addData(homeBean);
                                            mLitsts.add(homeBean);
                                        }
                                    } else {
                                        if (realEstateHomePageAdapter.getItemCount() == 12) {
                                            ListBean homeBean = new ListBean(2);
                                            homeBean.setBusiness_address("999999999");
                                            realEstateHomePageAdapter.addData(homeBean);
                                            mLitsts.add(homeBean);
                                        }
                                        {
                                            ListBean homeBean = new ListBean(1);
                                            homeBean.setBusiness_address(JSONAnalyze.getJSONValue(itemJson, "business_address"));
                                            homeBean.setBusiness_price(JSONAnalyze.getJSONValue(itemJson, "business_price"));
                                            homeBean.setBusiness_per_price(JSONAnalyze.getJSONValue(itemJson, "business_per_price"));
                                            homeBean.setAddress(JSONAnalyze.getJSONValue(itemJson, "address"));
                                            homeBean.setTitle(JSONAnalyze.getJSONValue(itemJson, "title"));
                                            JSONArray labels = JSONAnalyze.getJSONArray(itemJson, "labels");
                                            if (labels.length() > 0) homeBean.setLabels(labels.getString(0));
                                            homeBean.setPhoto_src(JSONAnalyze.getJSONValue(itemJson, "photo_src"));
                                            homeBean.setIs_mvip(JSONAnalyze.getJSONValue(itemJson, "is_mvip"));
                                            homeBean.setOwnerid(JSONAnalyze.getJSONValue(itemJson, "ownerid"));
                                            homeBean.setIm_online(JSONAnalyze.getJSONValue(itemJson, "im_online"));
                                            homeBean.setCommu_recom(JSONAnalyze.getJSONValue(itemJson, "commu_recom"));
                                            homeBean.setSocial_house(JSONAnalyze.getJSONValue(itemJson, "social_house"));
                                            homeBean.setHouseid(JSONAnalyze.getJSONValue(itemJson, "houseid"));
                                            homeBean.setArea_str(JSONAnalyze.getJSONValue(itemJson, "area_str"));
                                            homeBean.setPrice(JSONAnalyze.getJSONValue(itemJson, "price"));
                                            realEstateHomePageAdapter.addData(homeBean);
                                            mLitsts.add(homeBean);
                                        }
                                    }
                                } else {
                                    // Without feedback, every JSON item becomes one type-1 listing
                                    // row. Its labels field keeps only the first label.
                                    ListBean homeBean = new ListBean(1);
                                    homeBean.setBusiness_address(JSONAnalyze.getJSONValue(itemJson, "business_address"));
                                    homeBean.setBusiness_price(JSONAnalyze.getJSONValue(itemJson, "business_price"));
                                    homeBean.setBusiness_per_price(JSONAnalyze.getJSONValue(itemJson, "business_per_price"));
                                    homeBean.setAddress(JSONAnalyze.getJSONValue(itemJson, "address"));
                                    homeBean.setTitle(JSONAnalyze.getJSONValue(itemJson, "title"));
                                    JSONArray labels = JSONAnalyze.getJSONArray(itemJson, "labels");
                                    if (labels.length() > 0) homeBean.setLabels(labels.getString(0));
                                    homeBean.setPhoto_src(JSONAnalyze.getJSONValue(itemJson, "photo_src"));
                                    homeBean.setIs_mvip(JSONAnalyze.getJSONValue(itemJson, "is_mvip"));
                                    homeBean.setOwnerid(JSONAnalyze.getJSONValue(itemJson, "ownerid"));
                                    homeBean.setIm_online(JSONAnalyze.getJSONValue(itemJson, "im_online"));
                                    homeBean.setCommu_recom(JSONAnalyze.getJSONValue(itemJson, "commu_recom"));
                                    homeBean.setSocial_house(JSONAnalyze.getJSONValue(itemJson, "social_house"));
                                    homeBean.setHouseid(JSONAnalyze.getJSONValue(itemJson, "houseid"));
                                    homeBean.setArea_str(JSONAnalyze.getJSONValue(itemJson, "area_str"));
                                    homeBean.setPrice(JSONAnalyze.getJSONValue(itemJson, "price"));
                                    realEstateHomePageAdapter.addData(homeBean);
                                    mLitsts.add(homeBean);
                                }

                            }

                            // On page 1, setNewData replaces the rows added one by one with the
                            // same list. If all hits fit on this page, paging ends: with fewer
                            // than 7 rows the end view shows, otherwise it is hidden. If more hits
                            // remain, paging stays open and the list jumps to the top.
                            if (pageIndex == 1) {
                                if (jsonArray.length() == Integer.parseInt(records)) {
                                    if (isRefresh) {
                                        refreshLayout.finishRefresh();
                                        realEstateHomePageAdapter.setNewData(mLitsts);
                                        if (jsonArray.length() < 7) {
                                            realEstateHomePageAdapter.getLoadMoreModule().loadMoreEnd();
                                        } else {
                                            realEstateHomePageAdapter.getLoadMoreModule().loadMoreEnd(true);
                                        }
                                    }
                                } else if (jsonArray.length() < Integer.parseInt(records)) {
                                    if (isRefresh) {
                                        refreshLayout.finishRefresh();
                                        realEstateHomePageAdapter.setNewData(mLitsts);
                                        realEstateHomePageAdapter.getLoadMoreModule().loadMoreComplete();
                                        if (pageIndex == 1) {
                                            house_list.scrollToPosition(0);
                                        }
                                    }
                                } else {
                                    if (isRefresh) {
                                        refreshLayout.finishRefresh();
                                        realEstateHomePageAdapter.setNewData(mLitsts);
                                        realEstateHomePageAdapter.getLoadMoreModule().loadMoreComplete();
                                        if (pageIndex == 1) {
                                            house_list.scrollToPosition(0);
                                        }
                                    }
                                }
                            } else {
                                // Later pages were already added one by one; this only tells the
                                // load-more module that the page arrived.
                                realEstateHomePageAdapter.getLoadMoreModule().loadMoreComplete();
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    /**
     * Sets the field to load-more mode, moves to the next page, and appends it; loadData lowers
     * pageIndex again if the load fails.
     */
    @Override
    public void onLoadMore() {
        isRefresh = false;
        pageIndex++;
        loadData(false);
    }

    /**
     * Gathers ids of visible rows whose houseid contains "R", dropping its first character ("R123"
     * gives "123"), without duplicates. Once more than 30 ids are pending they are sent. With the
     * list at the top, the last visible position is left out of the window.
     */
    private void slidingStatistics() {
        if (realEstateHomePageAdapter != null && realEstateHomePageAdapter.getData() != null && realEstateHomePageAdapter.getData().size() > 0) {

            if (mFirstVisibleItem > 0) {
                for (int i = mFirstVisibleItem; i < mItemLength; i++) {
                    if (realEstateHomePageAdapter.getData().size() > i) {
                        ListBean s = realEstateHomePageAdapter.getData().get(i);
                        realEstateHomePageAdapter.getData().get(i);
                        if (s.getHouseid() != null && s.getHouseid().contains("R")) {
                            String pre_session = s.getHouseid().substring(1, s.getHouseid().length());
                            // The duplicate check matches whole comma-separated ids in the joined
                            // string, so "123" is not taken as seen because of "1234".
                            if (!(idByPostId + ",").contains("," + pre_session + ",")) {
                                String landValue = s.getHouseid().substring(1, s.getHouseid().length());
                                idByPostId = idByPostId + "," + landValue;
                            }
                        }
                    }
                }
                if (idByPostId.equals("")) {
                    idByPostId = "";
                } else {
                    // Keeps the comma-free copy in step; it stays as it was when nothing has been
                    // gathered.
                    idByPostIdNoS = idByPostId.substring(1, idByPostId.length());
                }
                List<String> tempList = new ArrayList(); //定义一个临时集合，存放处理后的数据
                String[] arrStr = idByPostIdNoS.split(",");
                for (String str : arrStr)
                    tempList.add(str);
                // Sends only when more than 30 ids are pending, e.g. at the 31st; smaller batches
                // wait for a tap, a filter change or onDestroy.
                if (tempList.size() > 30)
                    listRecordBrowse();

            } else if (mFirstVisibleItem == 0) {

                for (int i = mFirstVisibleItem; i < mItemLength - 1; i++) {
                    if (realEstateHomePageAdapter.getData().size() > i) {
                        if (realEstateHomePageAdapter.getData().size() > i) {
                            ListBean s = realEstateHomePageAdapter.getData().get(i);
                            if (s.getHouseid() != null && s.getHouseid().contains("R")) {
                                String pre_session = s.getHouseid().substring(1, s.getHouseid().length());
                                if (!(idByPostId + ",").contains("," + pre_session + ",")) {
                                    String landValue = s.getHouseid().substring(1, s.getHouseid().length());
                                    idByPostId = idByPostId + "," + landValue;
                                }
                            }
                        }
                    }
                }
                if (idByPostId.equals("")) {
                    idByPostId = "";
                } else {
                    idByPostIdNoS = idByPostId.substring(1, idByPostId.length());
                }
                List<String> tempList = new ArrayList(); //定义一个临时集合，存放处理后的数据
                String[] arrStr = idByPostIdNoS.split(",");
                for (String str : arrStr)
                    tempList.add(str);
                if (tempList.size() > 30)
                    listRecordBrowse();


            } else if (mFirstVisibleItem == -1) {
                // A first visible position of -1 means no row is laid out yet, so the next scroll
                // event is flagged to count again.
                conditionSelect = 1;
            }

        }
    }

    /**
     * Sends the pending ids as post_id with a device id. The snapshot sentIds lets a success
     * remove only what was sent: with idByPostId ",1,2,3" sent as "1,2,3" and ",4" added in
     * flight, substring(6) leaves ",4", and idByPostIdNoS becomes "4".
     */
    public void listRecordBrowse() {
        if (isRecordBrowsing) {
            return;
        }
        isRecordBrowsing = true;
        final String sentIds = idByPostIdNoS;
        Map<String, String> param = new HashMap<>();
        param.put("device", "android");
        param.put("mobil_id", MobileUtil.getSoleId(getLifecycleActivity()));
        param.put("type", "1");
        param.put("post_id", sentIds);
        HttpHelper.postUrlCommon(getLifecycleActivity(), "https://statis.listings.example/data/listRecordBrowse", param, new CommonResultCallBack() {
            @Override
            public void onSuccess(String result) {
                isRecordBrowsing = false;
                idByPostId = sentIds.isEmpty() ? idByPostId : idByPostId.substring(sentIds.length() + 1);
                idByPostIdNoS = idByPostId.isEmpty() ? "" : idByPostId.substring(1);
                recordbrowseTag = 1;
                backTag = 1;
            }

            @Override
            public void onFailed() {
                super.onFailed();
                // On failure the ids stay pending, so the next trigger sends them again along with
                // newer ones.
                isRecordBrowsing = false;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is handled as a return from location settings: the location is checked
        // again, and when the check's callback runs the popup closes and the loading view shows.
        if (requestCode == 100) {
            locationNearWidget.checkLocation(() -> {
                mEtvRent.closeView();
                if (loading != null) loading.setVisibility(View.VISIBLE);
                return null;
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sends ids still pending unless the last send succeeded after the last idle scroll, then
        // releases the location helper.
        if (idByPostIdNoS.length() > 0 && backTag == 0) listRecordBrowse();
        if (mEtvRent != null) mEtvRent.closeView();
        if (locationNearWidget != null) locationNearWidget.onRelease();
        // Posts the last saved city (written by saveLastCity) with 0 on the EventBus, so that
        // subscribers learn the region chosen here.
        Map<String, String> map = PrefUtils.getLastCity(getApplicationContext());
        EventBus.getDefault().post(new CityEvent(map.get("name"), map.get("id"), 0));
    }

    /**
     * Region ids whose rent options come from mockRentFactPrice; all other ids use
     * mockRentFactOtherPrice.
     */
    private void initPriceMap() {
        landPriceMap.put("1", 1);
        landPriceMap.put("3", 1);
        landPriceMap.put("6", 1);
        landPriceMap.put("100", 1);
        landPriceMap.put("125", 1);
        landPriceMap.put("148", 1);
        landPriceMap.put("162", 1);
        landPriceMap.put("168", 1);
        landPriceMap.put("192", 1);
        landPriceMap.put("195", 1);
        landPriceMap.put("278", 1);
        landPriceMap.put("316", 1);
    }

    private String getNewhousePriceTag(String tag) {
        ALog.e("----", tag);
        String ptag = "99";
        switch (tag){
            case "316" :
                ptag = "3";
                break;
            case "100" :
            case "125" :
            case "148" :
            case "162" :
            case "168" :
            case "192" :
            case "195" :
                ptag = "1";
                break;
            default:
                ptag = "99";
        }

        return ptag;
    }

    /**
     * Region ids whose area options come from the TaiXin area data. It matches the price map
     * except that "6" is missing, so region "6" gets price type 1 but area type -99.
     */
    private void initAreaMap() {
        landAreaMap.put("1", 1);
        landAreaMap.put("3", 1);
        landAreaMap.put("100", 1);
        landAreaMap.put("125", 1);
        landAreaMap.put("148", 1);
        landAreaMap.put("162", 1);
        landAreaMap.put("168", 1);
        landAreaMap.put("192", 1);
        landAreaMap.put("195", 1);
        landAreaMap.put("316", 1);
    }

    /**
     * Picks the rent and area option sets for a region and swaps a list only when its type changes
     * from the previous call. Moving from "3" to "100" swaps nothing, since both are type 1.
     * Moving from "3" to "6" swaps only the area options. Moving to "0" gives -99 for both types.
     */
    private void checkAndUpdateFilterData(String cityValue) {
        ArrayList<NameValueBean> filterData = MockCommercialData.INSTANCE.mockRentFactPrice();
        ArrayList<NameValueBean> filterDataOther = MockCommercialData.INSTANCE.mockRentFactOtherPrice();
        ArrayList<NameValueBean> filterAreaData = MockCommercialData.INSTANCE.mockRentLandAreaOrFactDataByTaiXin();
        ArrayList<NameValueBean> filterAreaDataOther = MockCommercialData.INSTANCE.mockRentLandAreaOrFactDataOther();

        int selectedPriceType = -99;
        // 查找landPriceMap中此cityValue对应的价格类型
        if (landPriceMap.containsKey(cityValue)) {
            Integer type = landPriceMap.get(cityValue);
            if (type != null) {
                selectedPriceType = type;
            }
        }
        ALog.v("snamon", "selectedPriceType : " + selectedPriceType + "mLastPriceType = " + mLastPriceType);
        if (!Objects.equals(selectedPriceType, mLastPriceType)) {
            // A price type change also clears the rent summary, because the old labels no longer
            // match the new options.
            selectRentNames = "";
            // 只有当新价格类型与上一次不同时，才更新数据源
            if (selectedPriceType == 1) {
                setFilterPriceData(filterData);
            } else {
                setFilterPriceData(filterDataOther);
            }
        } else {
            // 类型相同，不做任何操作
            ALog.v("snamon", "价格类型一致，不需要做任何操作。");
        }

        // 更新全局变量以备下次比较
        mLastPriceType = selectedPriceType;

        int selectedAreaType = -99;
        // 查找landAreaMap中此cityValue对应的面积类型
        if (landAreaMap.containsKey(cityValue)) {
            Integer type = landAreaMap.get(cityValue);
            if (type != null) {
                selectedAreaType = type;
            }
        }

        // Same rule for area. The starting -100 never matches -99 or 1, so the first call always
        // loads data. This branch clears selectAreaNames.
        if (!Objects.equals(selectedAreaType, mLastAreaType)) {
            selectAreaNames = "";
            // 只有当新面积类型与上一次不同时，才更新数据源
            if (selectedAreaType == 1) {
                setFilterAreaData(filterAreaData);
            } else {
                setFilterAreaData(filterAreaDataOther);
            }
        }

        // 更新全局面积类型变量
        mLastAreaType = selectedAreaType;
    }

    /**
     * Stores the chosen region as the last city. An id other than "0" is looked up among the first
     * top-level entry's cities, and nothing is saved when no entry matches. "0" saves a fixed
     * whole-country entry with its own coordinates.
     */
    private void saveLastCity(String ss) {

        Map<String, String> map = new HashMap<>();
        if (!"0".equals(ss)) {
            TopEntity mTopEntity = allCitys.get(0);
            List<FirstEntity> mEntity = mTopEntity.getFirstEntity();

            for (FirstEntity fe : mEntity) {

                if (ss.equals(fe.getValue())) {
                    map.put("name", fe.getName());
                    map.put("id", fe.getValue());
                    map.put("lat", fe.getLat());
                    map.put("lng", fe.getLng());
                    PrefUtils.saveLastCity(getApplicationContext(), map);
                    break;
                }
            }
        } else {
            map.put("name", "全台灣");
            map.put("id", "0");
            map.put("lat", "25.0910750");
            map.put("lng", "121.5598345");
            PrefUtils.saveLastCity(getApplicationContext(), map);
        }
    }


}
