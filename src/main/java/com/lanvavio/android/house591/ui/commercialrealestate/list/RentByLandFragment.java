/*
 * Shows a paged, filterable list of land-for-rent listings and keeps every filter choice in fields
 * of this fragment. The region, MRT or nearby, rent, area, more and sort popups each write those
 * fields and then call loadData(true). Pull-to-refresh and load-more call loadData with the page
 * counter. loadDataSubscribe sends the same filter parameters to create a subscription. Listing
 * ids seen while scrolling are gathered into a comma string that listRecordBrowse posts in
 * batches, also on item click, filter change and destroy. Feedback rows inserted into the list
 * post a rating and are then removed.
 */
package com.lanvavio.android.house591.ui.commercialrealestate.list;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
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
import com.lanvavio.android.house591.ui.commercialrealestate.view.SingleGridViewMoreFilterByRentLandView;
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

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONObject;

public class RentByLandFragment extends BaseFragment implements View.OnClickListener, OnLoadMoreListener {

    private ExpandTabViewOtherByBusiness mEtvRent;
    private ImageView mFyTop;
    private RecyclerView house_list;
    private TextView bt_subscribe;
    /**
     * 0 lets the header, footer and empty-state subscribe buttons send a request. A successful
     * subscription sets it to 1, and each successful list load sets it back to 0.
     */
    private int subscribeTag = 0;

    private XLinearLayoutManager layoutManage;
    private LinearLayout loading;
    private LinearLayout lv_null;
    private LinearLayout lv_null_all_taiwan;
    private Button bt_head_subscribe;
    private Button bt_foot_subscribe;
    private TextView tv_condition;
    private TextView tv_reset;
    private RealEstateListPageOtherAdapter realEstateHomePageAdapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * selectyIsCity is 1 for MRT or nearby searches and 0 for region searches. Together with
     * cityValue "0" it decides whether a header, footer and feedback row are placed. selectCityTag
     * becomes 1 once the region filter fires; until then region_id is read from the
     * "business_select_city" preferences.
     */
    private int selectyIsCity = 0, selectCityTag = 0;

    private String cityValue;
    private String cityName = "";
    private String cityId = "";
    private String homeOrList = "";
    private String selectCityNames = "";
    private String selectRentNames = "";
    private String selectAreaNames = "";

    private SingleGridViewListMultiFilterByBusinessOtherView rentListFilterView;
    private SingleGridViewListMultiFilterByBusinessView areaListFilterView;
    private SingleGridViewMoreFilterByRentLandView moreListFilterMoreView;
    private SingleListFilterSortView sortSingleListFilterView;
    private ThreeListFilterViewByBusiness cityFilterView;

    /**
     * records holds the total count string from the first page. It is parsed with Integer.parseInt
     * to choose between header and footer and to decide whether paging has ended.
     */
    private String totalPrice = "0", records = "";

    /**
     * spLatlng reads the "latlng" entry, stored as "lat,lng", when a nearby search is chosen.
     */
    private SharedPreferencesUtil sp, sputil, spLatlng;
    private SharedPreferencesUtil spUtil;
    private LocationNearWidget locationNearWidget;

    /**
     * addHeadTag 1 lets the next first page add a header or footer, and 2 blocks repeats on later
     * pages. Every filter change resets it to 1. conditionSelect 1 makes the next scroll collect
     * ids. backTag 1 means the ids were just posted, so onDestroy skips posting. While
     * recordbrowseTag is 0, every onScrolled call collects ids.
     */
    private int addHeadTag = 1, conditionSelect = 0, backTag = 0, recordbrowseTag = 0;
    /**
     * mItemLength is the first visible position plus the visible child count, the exclusive end of
     * the range slidingStatistics scans.
     */
    private int mItemLength = 0, mFirstVisibleItem = 0;
    /**
     * idByPostId keeps a leading comma, for example ",12,34". idByPostIdNoS is the same list
     * without it, "12,34", and is the value posted as post_id.
     */
    private String idByPostIdNoS = "", idByPostId = "";
    /**
     * Stops a second browse post from starting while one is in flight, so the same ids are not
     * sent twice.
     */
    private boolean isRecordBrowsing = false;
    private boolean isDiyPrice = false;//是否使用自定义价格
    /**
     * Holds the custom rent range as "start_end" and is sent only while isDiyPrice is true.
     */
    private String selectDiyPrice = "";


    /**
     * Read from the arguments. When false, no feedback rows are inserted between listings.
     */
    private boolean show_feedback;

    /*******定的接口设置请求数据******/
    //位置搜索
    private int tagIsFuJIN = 0;
    /**
     * Sent only when tagIsFuJIN is 1. They are filled from the "latlng" preference when a nearby
     * search succeeds.
     */
    private String lat = "", lng = "";
    //关键字
    private String resultKind = "", keyWord = "";
    /**
     * Distance of the nearby search with "米" removed, so "500米" becomes "500".
     */
    private String nearby = "";
    //区域
    private String name_region = "", name_area = "", subway_line = "", townValue = "";
    //价格
    private String selectPrice = "";
    //排序
    private String selectOrdel = "";
    /**
     * Indexed by the sort popup position, so position 2 sends "perprice_asc". Position 0 sends an
     * empty order. Positions above 5 would be out of range.
     */
    private String[] order = {"", "posttime_desc", "perprice_asc", "perprice_desc", "area_asc", "area_desc"};
    private String mrt_station = "";
    private String selectType = "";
    private String selectSource = "";
    /**
     * Either a comma list of preset area keys, a custom "start_end" range, or "0" after the area
     * list is reset.
     */
    String selectAreaValue = "";
    private String m_recom = "";
    private String selectUser = "";
    private String tagParking = "", tagBalcony = "", tagPet = "", tagCook = "";

    /*******定的接口设置请求数据******/

    private int pageIndex = 1;
    /**
     * Tab titles. mViewArray holds the popup views in the same order, so index 0 is region, 1
     * rent, 2 area, 3 more and 4 sort. setExpandTitle and setExpandBk use these indexes.
     */
    private ArrayList<String> mTextArray;
    private ArrayList<View> mViewArray;
    /**
     * Backing list handed to the adapter when it is created.
     */
    private List list = new ArrayList<>();
    private List<TopEntity> allCitys;

    /**
     * onLoadMore sets it to false and only pull-to-refresh sets it back to true. loadDataSubscribe
     * reads this field, while loadData uses its own parameter of the same name.
     */
    private boolean isRefresh = true;

    /**
     * Analytics dimensions: screen_name set on creation, plus label_area and label_area_city set
     * when towns are chosen.
     */
    private Bundle mParams = new Bundle();

    /**
     * Region ids mapped to 1 select the ByTaiXin area list in checkAndUpdateFilterData. Unmapped
     * ids are treated as -99 and get the Other list.
     */
    private Map<String, Integer> landAreaMap = new HashMap<>(); // 区域id -> 坪数筛选数据类型
    /**
     * Starts at -100, a value no lookup can return (it yields only 1 or -99). The first
     * checkAndUpdateFilterData call therefore always loads an area list.
     */
    private Integer mLastAreaType = -100;

    /**
     * Fills landAreaMap before any region selection can look it up.
     */
    public RentByLandFragment() {
        initAreaMap();
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        // The steps run in a fixed order. initView creates the adapter and views, and
        // initExpandTabView creates the filter popups. Only after both can clearCache and
        // initCityData call into those popups.
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_sell_commercial_real);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing keyword becomes "" so the keywords parameter is always sent as a string.
            keyWord = bundle.getString("data");
            if (keyWord == null) {
                keyWord = "";
            }
            resultKind = bundle.getString("kind");
            cityName = bundle.getString("cityName");
            cityId = bundle.getString("cityId");
            homeOrList = bundle.getString("homeOrList");
            show_feedback = bundle.getBoolean("show_feedback");
        }

        if (mParams != null && getLifecycleActivity() != null) {
            // The activity class string is recorded as screen_name in the dimensions later sent
            // through GtmUtils.
            mParams.putString("screen_name", getLifecycleActivity().getClass().toString());
        }

        // Supplies region_id for requests until the user picks a region, because selectCityTag
        // stays 0 until then.
        spUtil = new SharedPreferencesUtil("business_select_city", getLifecycleActivity());
        locationNearWidget = new LocationNearWidget(getLifecycleActivity());
        initView();
        initExpandTabView();
        clearCache();
        initCityData();
    }

    private void initCityData() {
        // Marks the region passed in the arguments as selected in the region popup. name_area is
        // still empty at this point.
        name_region = cityName;
        cityFilterView.setHistoryNameSelected(0, name_region, name_area);
    }

    private void initView() {
        // Back-to-top button. It shows after scrolling stops away from the first item and while
        // pages after the first are loading.
        mFyTop = (ImageView) findViewById(R.id.bt_sort);
        spLatlng = new SharedPreferencesUtil("latlng", getLifecycleActivity());
        sp = new SharedPreferencesUtil("saveLocation", getLifecycleActivity());
        house_list = (RecyclerView) findViewById(R.id.rlv_rent);
        mEtvRent = (ExpandTabViewOtherByBusiness) findViewById(R.id.etv_rent);
        layoutManage = new XLinearLayoutManager(getLifecycleActivity());
        layoutManage.setOrientation(OrientationHelper.VERTICAL);
        house_list.setLayoutManager(layoutManage);
        loading = (LinearLayout) findViewById(R.id.ll_first_load);
        lv_null = (LinearLayout) findViewById(R.id.ll_null);
        lv_null_all_taiwan = (LinearLayout) findViewById(R.id.ll_null_all_taiwan);
        tv_condition = (TextView) findViewById(R.id.tv_condition);
        bt_subscribe = (TextView) findViewById(R.id.bt_subscribe);
        tv_reset = (TextView) findViewById(R.id.tv_reset);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);

        realEstateHomePageAdapter = new RealEstateListPageOtherAdapter(list, getLifecycleActivity());
        house_list.setAdapter(realEstateHomePageAdapter);
        // Feedback rows carry two buttons. bt_left sends helpful "1" with positive reasons and
        // bt_right sends "0" with negative reasons.
        realEstateHomePageAdapter.addChildClickViewIds(R.id.bt_left);
        realEstateHomePageAdapter.addChildClickViewIds(R.id.bt_right);
        realEstateHomePageAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                if (view.getId() == R.id.bt_left) {
                    ArrayList<FeedBackBean> feedBackList = new ArrayList<>();
                    feedBackList.add(new FeedBackBean("設計新穎、品牌感强", 0));
                    feedBackList.add(new FeedBackBean("使用流暢、操作簡捷", 1));
                    feedBackList.add(new FeedBackBean("查找方便推送準確", 2));
                    feedBackList.add(new FeedBackBean("其他", 3));
                    FeedbackUtilOther feedbackUtilOther = new FeedbackUtilOther();
                    feedbackUtilOther.showFeedbackDialog(getLifecycleActivity(), "感謝您的支持與肯定!"
                            , "如有相關建議與反饋，請填寫在這裡唷~", "請輸入您反饋的內容"
                            , 50, feedBackList, true, true);
                    feedbackUtilOther.setOnFeedbackClickListener(new FeedbackUtilOther.OnFeebackClickListener() {
                        @Override
                        public void onFeedbackClick(@NotNull ArrayList<String> selectList, @NotNull String etValue, boolean isSelectAndEtNull) {
                            // The row is looked up by the position captured at click time, when
                            // the user submits the dialog.
                            ListBean listBean = (ListBean) adapter.getData().get(position);
                            feedback(etValue, selectList, "1", listBean, position);
                        }
                    });
                } else if (view.getId() == R.id.bt_right) {
                    ArrayList<FeedBackBean> feedBackList = new ArrayList<>();
                    feedBackList.add(new FeedBackBean("操作繁瑣，體驗差", 0));
                    feedBackList.add(new FeedBackBean("物件分類混亂", 1));
                    feedBackList.add(new FeedBackBean("篩選條件不符合", 2));
                    feedBackList.add(new FeedBackBean("物件少，更新慢", 3));
                    FeedbackUtilOther feedbackUtilOther = new FeedbackUtilOther();
                    feedbackUtilOther.showFeedbackDialog(getLifecycleActivity(), "您覺得沒有幫助的原因是？"
                            , "您有任何意見或建議，歡迎留言反饋", "請選擇或輸入您反饋的內容"
                            , 50, feedBackList, true, false);
                    feedbackUtilOther.setOnFeedbackClickListener(new FeedbackUtilOther.OnFeebackClickListener() {
                        @Override
                        public void onFeedbackClick(@NotNull ArrayList<String> selectList, @NotNull String etValue, boolean isSelectAndEtNull) {
                            ListBean listBean = (ListBean) adapter.getData().get(position);
                            feedback(etValue, selectList, "0", listBean, position);
                        }
                    });
                }
            }
        });

        // Load-more events come back to onLoadMore in this fragment.
        realEstateHomePageAdapter.getLoadMoreModule().setOnLoadMoreListener(this);
        //下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@androidx.annotation.NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh restarts at page 1 and sets isRefresh back to true, so later
                // subscribe requests use the first page again.
                addHeadTag = 1;
                isRefresh = true;
                pageIndex = 1;
                loadData(true);
            }
        });


        realEstateHomePageAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Item click logs an analytics event and marks the house id as seen in ACache with
                // "1". It posts any pending browse ids, then opens RentDetailActivity. The House
                // passed to it carries only the house code and is flagged with isbuness 1.
                NewGaUtils.doSendEvent(getLifecycleActivity(), "租土地列表頁", "租土地面物件", "點擊量");

                ListBean listBean = (ListBean) adapter.getData().get(position);
                ACache aCache = ACache.get(getLifecycleActivity());
                if (aCache != null) {
                    aCache.put(listBean.getHouseid() + "", "1");
                }
                if (idByPostIdNoS.length() > 0) {
                    listRecordBrowse();
                }
                Intent detailIntent = new Intent(getLifecycleActivity(), RentDetailActivity.class);
                Bundle topTabBundle = new Bundle();
                House house = new House();
                house.setHouseCode(listBean.getHouseid());
                topTabBundle.putSerializable("house", house);
                topTabBundle.putInt("isbuness", 1);
                detailIntent.putExtras(topTabBundle);
                detailIntent.putExtra("post_id", house.getHousePostId());
                getLifecycleActivity().startActivity(detailIntent);
            }
        });

        house_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Recomputes the visible range on every scroll movement. Ids are collected
                // continuously until the first idle state, and once more after each filter change.
                LinearLayoutManager layoutManager = (LinearLayoutManager) house_list.getLayoutManager();
                int visibleItemCount = layoutManager.getChildCount();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();//不完整的也算第一个item位置
                mFirstVisibleItem = firstVisibleItem;
                mItemLength = mFirstVisibleItem + visibleItemCount;

                if (recordbrowseTag == 0) {
                    slidingStatistics();
                }
                //点击筛选条件之后 滑动一下就请求一次浏览记录
                if (conditionSelect == 1) {
                    conditionSelect = 0;
                    backTag = 0;
                    slidingStatistics();
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // At idle, the ids on screen are collected and recordbrowseTag becomes 1, so plain
                // scrolling no longer collects until a filter change sets conditionSelect. backTag
                // is cleared because new ids may be pending.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    slidingStatistics();

                    recordbrowseTag = 1;
                    backTag = 0;

                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();
                    // The back-to-top button is hidden at position 0. Otherwise a click tells a
                    // ScrollListener host activity, jumps to the first row and hides the button.
                    if (firstVisiblePosition == 0) {
                        mFyTop.setVisibility(View.GONE);
                    } else {
                        mFyTop.setVisibility(View.VISIBLE);
                        mFyTop.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (getLifecycleActivity() instanceof ScrollListener) {
                                    ((ScrollListener) getLifecycleActivity()).scroll();
                                }
                                house_list.scrollToPosition(0);
                                mFyTop.setVisibility(View.GONE);
                            }
                        });
                    }
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    private void loadData(boolean isRefresh) {
        // A refresh empties the adapter at once, so old rows are gone before the response arrives.
        if (isRefresh) {
            addHeadTag = 1;
            realEstateHomePageAdapter.setNewData(new ArrayList<>());
        }
        // When offline, load-more steps the page back so a retry asks for the same page. A refresh
        // instead shows the all-Taiwan empty layout and stops the refresh animation.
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
                if (loading != null) {
                    loading.setVisibility(View.VISIBLE);
                }
                pageIndex = 1;
            }
            // The back-to-top button stays visible while a later page loads and is hidden for page
            // 1.
            if (pageIndex > 1) {
                mFyTop.setVisibility(View.VISIBLE);
            } else {
                mFyTop.setVisibility(View.GONE);
            }

            // Every filter field is sent on each request, empty strings included. The request
            // carries the full current state rather than only what changed.
            Map<String, String> params = new HashMap<>();
            params.put("module", "iphone");
            params.put("action", "businessList");
            params.put("kind", resultKind);
            params.put("type", "1");
            params.put("page", pageIndex + "");
            params.put("land_shape", selectType);
            params.put("area", selectAreaValue);
            params.put("source", selectSource);
            params.put("m_recom", m_recom);
            params.put("purpose", selectUser);
            params.put("parking", tagParking);
            params.put("pet", tagPet);
            params.put("balcony", tagBalcony);
            params.put("cook", tagCook);

            //位置搜索端口特殊处理
            if (tagIsFuJIN == 0) {
                params.put("section_id", townValue);
                params.put("mrt_station", mrt_station);
                params.put("mrt_line", subway_line);
                // Once the user has picked a region the filter value is used. Before that, the
                // stored city id is used.
                if (selectCityTag == 1) {
                    params.put("region_id", cityValue);
                } else {
                    params.put("region_id", spUtil.getString("cityId"));
                }
            } else if (tagIsFuJIN == 1) {
                params.put("lat", lat);
                params.put("lng", lng);
            }
            // Exactly one of price and custom_price is sent. The other field is cleared, so it
            // cannot reach a later subscribe request.
            if (isDiyPrice) {//自定义参数，price参数丢弃
                selectPrice = "";
                params.put("custom_price", selectDiyPrice);
            } else {
                selectDiyPrice = "";
                params.put("price", selectPrice);
            }
            params.put("order", selectOrdel);
            params.put("nearby", nearby);
            params.put("keywords", keyWord);
            HttpHelper.getUrlCommon(getLifecycleActivity(), Urls.URL_BASE_ADDR, params, new CommonResultCallBack() {
                @Override
                public void onFailed() {
                    // A failed load-more steps the page back. For example, when page 3 fails
                    // pageIndex returns to 2, and the next onLoadMore asks for page 3 again.
                    super.onFailed();
                    if (loading != null) {
                        loading.setVisibility(View.GONE);
                    }
                    refreshLayout.finishRefresh();
                    if (!isRefresh) {
                        pageIndex--;
                        realEstateHomePageAdapter.getLoadMoreModule().loadMoreFail();
                    }
                }

                @Override
                public void onSuccess(String string) {
                    super.onSuccess(string);
                    try {
                        // A new result gets working subscribe buttons again.
                        subscribeTag = 0;
                        if (!isRefresh) {
                            realEstateHomePageAdapter.getLoadMoreModule().loadMoreComplete();
                        }

                        if (loading != null) {
                            loading.setVisibility(View.GONE);
                            lv_null_all_taiwan.setVisibility(View.GONE);
                            lv_null.setVisibility(View.GONE);
                            house_list.setVisibility(View.VISIBLE);
                            refreshLayout.setVisibility(View.VISIBLE);
                        }

                        JSONObject jsonObject = JSONAnalyze.getJSONObject(string);
                        String status = JSONAnalyze.getJSONValue(jsonObject, "status");
                        // An empty status returns without changing the list. A status other than
                        // "1" also leaves the list unchanged.
                        if (status.isEmpty()) {
                            return;
                        } else {
                            // 1、成功 0、失败
                            if (status.equals("1")) {
                                refreshLayout.setVisibility(View.VISIBLE);
                                lv_null.setVisibility(View.GONE);

                                JSONObject data = JSONAnalyze.getJSONObject(jsonObject, "data");
                                JSONArray array = JSONAnalyze.getJSONArray(data, "items");
                                if (array != null && array.length() > 0) {
                                    if (pageIndex == 1) {
                                        // The total comes only from the first page and is shown in
                                        // a toast with the count colored through HTML.
                                        records = JSONAnalyze.getJSONValue(data, "records");
                                        String sss = "共<font color='#FFA244'>" + records + "</font>個物件";
                                        ToastUtil.showBaseToast(getLifecycleActivity(), Html.fromHtml(sss));
                                        // A header or footer is added once per query. More than 9
                                        // records shows the header with the count, for example
                                        // "25". 1 to 9 records, for example "4", shows the footer.
                                        // Both appear only for a single city in region mode. A
                                        // non-numeric total throws into the surrounding catch, and
                                        // the rest of the response is then skipped.
                                        if (addHeadTag == 1) {
                                            if (Integer.parseInt(records) > 9) {
                                                NewGaUtils.doSendEvent(getLifecycleActivity(), "租土地列表頁", "篩選結果", "物件數大於等於10件");
                                                realEstateHomePageAdapter.removeAllHeaderView();
                                                realEstateHomePageAdapter.removeAllFooterView();
                                                if (!cityValue.equals("0") && selectyIsCity == 0) {
                                                    addHeadView(records);
                                                }
                                            } else if (Integer.parseInt(records) < 10) {
                                                mFyTop.setVisibility(View.GONE);
                                                NewGaUtils.doSendEvent(getLifecycleActivity(), "租土地列表頁", "篩選結果", "物件數1到9筆");
                                                realEstateHomePageAdapter.removeAllHeaderView();
                                                realEstateHomePageAdapter.removeAllFooterView();
                                                if (!cityValue.equals("0") && selectyIsCity == 0) {
                                                    addFootView();
                                                }
                                            }
                                            addHeadTag = 2;
                                        }
                                    }
                                    // Collects this page's rows, feedback rows included, for
                                    // setNewData when page 1 is handled below.
                                    List<ListBean> list1 = new ArrayList<>();
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject object = JSONAnalyze.getJSONObject(array, i);
                                        ListBean listBean;
                                        // Inserts one feedback row, marked by a special
                                        // business_address, when the adapter reaches a set count:
                                        // 11 items for all Taiwan, MRT or nearby, 12 otherwise.
                                        // The header added for a single city counts too, which is
                                        // why the limit differs. The JSON item at that index is
                                        // added right after the feedback row.
                                        if (show_feedback) {//传参控制 是否显示反馈项
                                            if (cityValue.equals("0") || selectyIsCity == 1) {
                                                if (realEstateHomePageAdapter.getItemCount() == 11) {
                                                    // Feedback rows are built with constructor argument
                                                    // 2, listing rows with 1.
                                                    listBean = new ListBean(2);
                                                    listBean.setBusiness_address("999999999");  //反馈项标记
                                                    realEstateHomePageAdapter.addData(listBean);
                                                    list1.add(listBean);
                                                    i--;
                                                    continue;
                                                }
                                            } else {
                                                if (realEstateHomePageAdapter.getItemCount() == 12) {
                                                    listBean = new ListBean(2);
                                                    listBean.setBusiness_address("999999999");  //反馈项标记
                                                    realEstateHomePageAdapter.addData(listBean);
                                                    list1.add(listBean);
                                                    i--;
                                                    continue;
                                                }
                                            }
                                        }
                                        listBean = new ListBean(1);
                                        listBean.setBusiness_address(JSONAnalyze.getJSONValue(object, "business_address"));
                                        listBean.setBusiness_price(JSONAnalyze.getJSONValue(object, "business_price"));
                                        listBean.setBusiness_per_price(JSONAnalyze.getJSONValue(object, "business_per_price"));
                                        listBean.setAddress(JSONAnalyze.getJSONValue(object, "address"));
                                        listBean.setTitle(JSONAnalyze.getJSONValue(object, "title"));
                                        // Only the first label of each listing is kept.
                                        JSONArray labels = JSONAnalyze.getJSONArray(object, "labels");
                                        if (labels.length() > 0) {
                                            listBean.setLabels(labels.getString(0));
                                        }
                                        listBean.setPhoto_src(JSONAnalyze.getJSONValue(object, "photo_src"));
                                        listBean.setIs_mvip(JSONAnalyze.getJSONValue(object, "is_mvip"));
                                        listBean.setOwnerid(JSONAnalyze.getJSONValue(object, "ownerid"));
                                        listBean.setIm_online(JSONAnalyze.getJSONValue(object, "im_online"));
                                        listBean.setCommu_recom(JSONAnalyze.getJSONValue(object, "commu_recom"));
                                        listBean.setSocial_house(JSONAnalyze.getJSONValue(object, "social_house"));
                                        listBean.setHouseid(JSONAnalyze.getJSONValue(object, "houseid"));
                                        listBean.setArea_str(JSONAnalyze.getJSONValue(object, "area_str"));
                                        listBean.setPrice(JSONAnalyze.getJSONValue(object, "price"));
                                        // Each row goes into the adapter as it is parsed, so the
                                        // getItemCount checks above see the running count,
                                        // including any header.
                                        realEstateHomePageAdapter.addData(listBean);
                                        list1.add(listBean);
                                    }
                                    if (pageIndex == 1) {
                                        // On page 1, setNewData replaces the adapter data with
                                        // list1. If the page holds every record, loading more
                                        // ends. Fewer than 7 rows calls loadMoreEnd() and 7 or
                                        // more calls loadMoreEnd(true), the library's flag that
                                        // hides the end view. If more records remain, loading more
                                        // stays open and the list jumps to the top.
                                        if (array.length() == Integer.parseInt(records)) {
                                            if (isRefresh) {
                                                refreshLayout.finishRefresh();
                                                realEstateHomePageAdapter.setNewData(list1);
                                                if (array.length() < 7) {
                                                    realEstateHomePageAdapter.getLoadMoreModule().loadMoreEnd();
                                                } else {
                                                    realEstateHomePageAdapter.getLoadMoreModule().loadMoreEnd(true);
                                                }

                                            }
                                        } else if (array.length() < Integer.parseInt(records)) {
                                            if (isRefresh) {
                                                refreshLayout.finishRefresh();
                                                realEstateHomePageAdapter.setNewData(list1);
                                                realEstateHomePageAdapter.getLoadMoreModule().loadMoreComplete();
                                                if (pageIndex == 1) {
                                                    house_list.scrollToPosition(0);
                                                }
                                            }
                                        } else {
                                            if (isRefresh) {
                                                refreshLayout.finishRefresh();
                                                realEstateHomePageAdapter.setNewData(list1);
                                                realEstateHomePageAdapter.getLoadMoreModule().loadMoreComplete();
                                                if (pageIndex == 1) {
                                                    house_list.scrollToPosition(0);
                                                }
                                            }
                                        }
                                    } else {
                                        // Later pages only mark load-more as complete, since their
                                        // rows were already appended above.
                                        realEstateHomePageAdapter.getLoadMoreModule().loadMoreComplete();
                                    }
                                } else {//无结果
                                    // An empty first page logs analytics chosen by homeOrList ("1"
                                    // or "2") and shows one of two empty layouts. It fills the
                                    // condition summary and wires the empty-state subscribe button
                                    // with tag 3 and the reset link.
                                    if (pageIndex == 1) {
                                        mFyTop.setVisibility(View.GONE);
                                        if (homeOrList.equals("1")) {
                                            NewGaUtils.doSendEvent(getLifecycleActivity(), "商用首頁", "頂部搜尋框", "無結果");
                                        } else if (homeOrList.equals("2")) {
                                            NewGaUtils.doSendEvent(getLifecycleActivity(), "租土地列表頁", "搜尋框", "搜尋無結果");
                                        }
                                        NewGaUtils.doSendEvent(getLifecycleActivity(), "租土地列表頁", "篩選結果", "篩選無結果");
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
                                        // The summary drops an area of "/不限" and any rent
                                        // containing "/0-0萬". For example, city "台北市" with rent
                                        // "/1-3萬" reads "已選：台北市/土地/1-3萬".
                                        if (selectAreaNames.equals("/不限")) {
                                            selectAreaNames = "";
                                        }
                                        if (selectRentNames.contains("/0-0萬")) {
                                            selectRentNames = "";
                                        }
                                        tv_condition.setText("已選：" + selectCityNames + "/土地" + selectRentNames + selectAreaNames);
                                        NewGaUtils.doSendEvent(getLifecycleActivity(), "租土地列表頁", "訂閱", "訂閱出現次數");
                                        bt_subscribe.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (subscribeTag == 0) {
                                                    NewGaUtils.doSendEvent(getLifecycleActivity(), "租土地列表頁", "訂閱", "訂閱點擊");
                                                    loadDataSubscribe(3);
                                                }
                                            }
                                        });
                                        tv_reset.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                resetCondition();
                                            }
                                        });
                                        realEstateHomePageAdapter.removeAllHeaderView();
                                        realEstateHomePageAdapter.removeAllFooterView();
                                    }
                                    // Any empty page, first or later, ends load-more so no further
                                    // page is requested.
                                    realEstateHomePageAdapter.getLoadMoreModule().loadMoreEnd(true);//展示已经到底部view
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }
    }


    //新增footView
    public void addFootView() {
        // Runs only while addHeadTag is 1. It inflates the footer with the condition summary and a
        // subscribe button that sends tag 2. The caller removes old headers and footers first.
        if (addHeadTag == 1) {
            NewGaUtils.doSendEvent(getLifecycleActivity(), "租土地列表頁", "訂閱", "訂閱出現次數");
            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.item_foot_list, null);
            TextView tv_condition = (TextView) view.findViewById(R.id.tv_condition);
            bt_foot_subscribe = (Button) view.findViewById(R.id.bt_subscribe);
            if (selectAreaNames.equals("/不限")) {
                selectAreaNames = "";
            }
            if (selectRentNames.contains("/0-0萬")) {
                selectRentNames = "";
            }
            tv_condition.setText("已選：" + selectCityNames + "/土地" + selectRentNames + selectAreaNames);
            bt_foot_subscribe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (subscribeTag == 0) {
                        NewGaUtils.doSendEvent(getLifecycleActivity(), "租土地列表頁", "訂閱", "訂閱點擊");
                        loadDataSubscribe(2);
                    }
                }
            });
            realEstateHomePageAdapter.addFooterView(view);
        }
    }

    public void addHeadView(String records) {
        // Runs only while addHeadTag is 1. It inflates the header showing the record count and a
        // subscribe button that sends tag 1.
        if (addHeadTag == 1) {
            NewGaUtils.doSendEvent(getLifecycleActivity(), "租土地列表頁", "訂閱", "訂閱出現次數");
            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.item_head, null);
            TextView tv_title1 = (TextView) view.findViewById(R.id.tv_title1);
            TextView tv_title2 = (TextView) view.findViewById(R.id.tv_title2);
            TextView tv_title3 = (TextView) view.findViewById(R.id.tv_title3);
            bt_head_subscribe = (Button) view.findViewById(R.id.bt_subscribe);
            tv_title1.setText("爲您找到");
            tv_title2.setText(records);
            tv_title3.setText("筆在租土地");
            bt_head_subscribe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (subscribeTag == 0) {
                        NewGaUtils.doSendEvent(getLifecycleActivity(), "租土地列表頁", "訂閱", "訂閱點擊");
                        loadDataSubscribe(1);
                    }
                }
            });
            realEstateHomePageAdapter.addHeaderView(view);
        }
    }

    //解析城市数据
    private List<TopEntity> mockCitys() {
        // Parses the city tree with parser2. An exception leaves the result null, and no region
        // popup is then created.
        NewhouseXMLPraser praser = new NewhouseXMLPraser();
        List<TopEntity> datas = null;
        try {
            datas = praser.parser2(getLifecycleActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return datas;
    }

    private void initExpandTabView() {
        // The popups are built and added in tab order: region, rent, area, more, sort. The
        // position of each in mViewArray must match its title in mTextArray.
        mViewArray = new ArrayList<>();
        String[] items_rent = getResources().getStringArray(R.array.sort_rent_by_business);//添加items显示文本
        String[] item_rent_value = getResources().getStringArray(R.array.sort_rent_by_business_key);//添加items的value（条件搜索寄对应的key值）
        String[] totalprice_other = getResources().getStringArray(R.array.business_rent_money);//添加items显示文本
        String[] totalprice_other_key = getResources().getStringArray(R.array.totalprice_other_key);//添加items的value

        List<HashMap<String, String>> list_price = new ArrayList<>();

        String[] business_rent = getResources().getStringArray(R.array.business_rent);

        mTextArray = new ArrayList<String>(Arrays.asList(business_rent));

        allCitys = mockCitys();

        if (allCitys != null && allCitys.size() > 0) {
            cityFilterView = new ThreeListFilterViewByBusiness(getLifecycleActivity(), "區域", allCitys, 1, 0, 0);
        }
        if (cityFilterView != null) {
            mViewArray.add(cityFilterView);
        }
        cityFilterView.setOnSelectListener(new ThreeListFilterViewByBusiness.OnSelectListener() {
            @Override
            public void getValue(String condition1, String condition2, String condition3, String condition4, int city_num, String buss_id, String buss_name) {
                selectCityTag = 1;
                addHeadTag = 1;
                selectCityNames = "";
                realEstateHomePageAdapter.removeAllHeaderView();
                if (!TextUtils.isEmpty(condition3) && "1".equals(condition2)) {//true点击的全台、区域、路段
                    // Persists the chosen region for onDestroy's CityEvent.
                    // checkAndUpdateFilterData may swap the area list and reset the area filter.
                    saveLastCity(condition3);
                    selectyIsCity = 0;
                    tagIsFuJIN = 0;
                    checkAndUpdateFilterData(condition3);

                    selectCityNames = buss_name;
                    name_area = cityFilterView.getTownName(condition4);
                    name_region = cityFilterView.getCityName(condition3);

                    cityValue = condition3;
                    townValue = condition4;
                    subway_line = "";
                    mrt_station = "";
                    lat = "";
                    lng = "";

                    // The region tab uses the default color for "全台灣" or "區域". The later
                    // setExpandTitle call replaces this title with condition1, keeping the default
                    // color only when the region is "0".
                    if (name_region.equals("全台灣") || name_region.equals("區域")) {
                        setExpandTitle(0, name_region, true);
                    } else {
                        setExpandTitle(0, name_region, false);
                    }

                    if (!TextUtils.isEmpty(condition4)) {
                        // Town ids are comma separated and their names are joined with commas for
                        // the analytics dimension. For example, two ids give "nameA,nameB".
                        String[] split = condition4.split(",");
                        int length = split.length;
                        String townNames = "";
                        if (cityFilterView != null) {
                            if (split != null && length > 0) {
                                for (int i = 0; i < length; i++) {
                                    String town_name = cityFilterView.getTownName(split[i]);
                                    townNames = townNames + town_name + (i == length - 1 ? "" : ",");
                                }
                            }
                        }
                        mParams.putString("label_area", townNames);
                        mParams.putString("label_area_city", name_region);

                        GtmUtils.doSendDimension(getLifecycleActivity(), mParams, "GaDingSearch");
                    }

                    setExpandTitle(0, condition1, condition2.equals("1") && condition3.equals("0"));
                    loadData(true);
                    if (idByPostIdNoS.length() > 0) {
                        listRecordBrowse();
                    }
                    conditionSelect = 1;
                } else if (!TextUtils.isEmpty(condition3) && "2".equals(condition2)) {//捷运线筛选
                    selectyIsCity = 1;
                    checkAndUpdateFilterData(condition3);
                    name_area = cityFilterView.getTownName(condition4);
                    name_region = cityFilterView.getCityName(condition3);

                    // For an MRT search, condition3 is the line and condition4 the station. City
                    // and town are cleared, so region_id and section_id go out empty.
                    subway_line = condition3;
                    mrt_station = condition4;

                    cityValue = "";
                    townValue = "";
                    lat = "";
                    lng = "";

                    setExpandTitle(0, condition1, condition2.equals("1") && condition3.equals("0"));
                    loadData(true);
                    if (idByPostIdNoS.length() > 0) {
                        listRecordBrowse();
                    }
                    conditionSelect = 1;
                } else if (!TextUtils.isEmpty(condition3) && "3".equals(condition2)) {//附近搜索
                    mEtvRent.closeView();
                    // Closes the popup and checks location first. On success it reads "lat,lng"
                    // from preferences. Only a two-part value replaces lat and lng; otherwise the
                    // previous values stay.
                    locationNearWidget.handleLocation(isLocated -> {
                        if (isLocated) {
                            selectyIsCity = 1;
                            tagIsFuJIN = 1;
                            if (condition1.length() > 0) {
                                nearby = condition1.replace("米", "");
                            }
                            String[] split = spLatlng.getString("latlng").split(",");
                            if (split.length == 2) {
                                lat = split[0];
                                lng = split[1];
                            }

                            setExpandTitle(0, condition1, condition2.equals("1") && condition3.equals("0"));
                            loadData(true);
                            if (idByPostIdNoS.length() > 0) {
                                listRecordBrowse();
                            }
                            conditionSelect = 1;
                        } else {
                            ALog.v("snamon", "没定位数据 -  展开县市筛选");
                            // Without a location, the region popup reopens with "全台灣" marked but
                            // not fired, and the loading view is hidden.
                            mEtvRent.showPopupwindow(0);
                            cityFilterView.setHistoryNameSelectedNoClick(0, "全台灣", "");
                            if (loading != null) {
                                loading.setVisibility(View.GONE);
                            }
                        }
                        // The location callback type needs a return value, and nothing uses it, so
                        // null is returned.
                        return null;
                    });
                }
            }
        });

        for (int i = 0; i < totalprice_other_key.length; i++) {
            HashMap<String, String> totalprice = new HashMap<String, String>();
            totalprice.put("name", totalprice_other[i]);
            totalprice.put("value", totalprice_other_key[i]);
            list_price.add(totalprice);
        }
        // The rent popup uses preset rent data with the unit "元". The area popup below starts with
        // the Other area list.
        rentListFilterView = new SingleGridViewListMultiFilterByBusinessOtherView(getLifecycleActivity(), MockCommercialData.INSTANCE.mockRentLandPriceData(), "租金", true, "元",
                R.drawable.bg_conner_ff8000, Color.parseColor("#ff8000"), R.drawable.bg_conner_ff8000_other);
        if (rentListFilterView != null) {
            mViewArray.add(rentListFilterView);
        }

        areaListFilterView = new SingleGridViewListMultiFilterByBusinessView(getLifecycleActivity(), MockCommercialData.INSTANCE.mockRentLandAreaOrFactDataOther(), "坪數", true, "坪",
                R.drawable.bg_conner_ff8000, Color.parseColor("#ff8000"), R.drawable.bg_conner_ff8000_other);
        if (areaListFilterView != null) {
            mViewArray.add(areaListFilterView);
        }

        moreListFilterMoreView = new SingleGridViewMoreFilterByRentLandView(getLifecycleActivity());
        if (moreListFilterMoreView != null) {
            mViewArray.add(moreListFilterMoreView);
        }

        moreListFilterMoreView.setOnSelectListener(new SingleGridViewMoreFilterByRentLandView.OnSelectListener() {
            @Override
            public void getValue(final String num, int more_num, String select_more, int more_confirm) {
                addHeadTag = 1;
                realEstateHomePageAdapter.removeAllHeaderView();
                if (more_num == 100) {
                    mEtvRent.closeView();
                } else {
                    // select_more splits on "-" into land shape, source, m_recom and purpose. Any
                    // non-"0" part loses its last character, so "3,-0-1-0" gives selectType "3",
                    // selectSource "0", m_recom "1" and selectUser "0". With fewer than four
                    // parts, the fields keep their previous values.
                    String[] more_str = select_more.split("-");//分割字符串
                    if (more_str.length > 3) {
                        if (more_str[0].equals("0")) {
                            selectType = more_str[0];
                        } else {
                            more_str[0] = more_str[0].substring(0, more_str[0].length() - 1);
                            selectType = more_str[0];
                        }
                        if (more_str[1].equals("0")) {
                            selectSource = more_str[1];
                        } else {
                            more_str[1] = more_str[1].substring(0, more_str[1].length() - 1);
                            selectSource = more_str[1];
                        }
                        m_recom = more_str[2];
                        if (more_str[3].equals("0")) {
                            selectUser = more_str[3];
                        } else {
                            more_str[3] = more_str[3].substring(0, more_str[3].length() - 1);
                            selectUser = more_str[3];
                        }
                    }
                    // With every part "0" the tab reads "更多". Otherwise it shows the confirmed
                    // count, for example "更多(2)", colored by more_num.
                    if (selectType.equals("0") && selectSource.equals("0") && m_recom.equals("0") && selectUser.equals("0")) {
                        setExpandTitle(3, "更多", more_num == 0);
                    } else {
                        if (more_confirm > 0) {
                            setExpandTitle(3, "更多(" + more_confirm + ")", more_num != 0);
                        } else {
                            setExpandTitle(3, "更多", more_num != 0);
                        }
                    }
                }
                loadData(true);
                if (idByPostIdNoS.length() > 0) {
                    listRecordBrowse();
                }
                conditionSelect = 1;
            }
        });
        List<Map<String, String>> sort = new ArrayList<>();
        sortSingleListFilterView = new SingleListFilterSortView(getLifecycleActivity(), sort, "");

        // Sort options pair display names with keys by index, so both arrays must have the same
        // length.
        for (int i = 0; i < item_rent_value.length; i++) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("name", items_rent[i]);
            map.put("value", item_rent_value[i]);
            sort.add(map);
        }

        if (sortSingleListFilterView != null) {
            mViewArray.add(sortSingleListFilterView);
        }

        // Binds the titles to the popups in the order they were added.
        mEtvRent.setValue(mTextArray, mViewArray, false, false);

        mEtvRent.setOnButtonClickListener(new ExpandTabViewOtherByBusiness.OnButtonClickListener() {
            @Override
            public void onClick(final int id) {
                // Opening the rent tab (1) or the area tab (2) reselects the values stored in the
                // fields, so the popup matches the current query.
                if (selectPrice.equals("") && selectDiyPrice.length() < 0) {
                    selectPrice = "0";
                }

                if (id == 1 && !TextUtils.isEmpty(selectPrice)) {
                    rentListFilterView.setHistoryValueSelected(selectPrice);
                }

                if (id == 2 && !TextUtils.isEmpty(selectAreaValue)) {
                    areaListFilterView.setHistoryValueSelected(selectAreaValue);
                }

            }

            @Override
            public void onCancel(int id) {

            }

        });

        rentListFilterView.setOnSelectListener(new SingleGridViewListMultiFilterByBusinessOtherView.OnSelectListener() {
            @Override
            public void getValue(@Nullable String showText, @NotNull ArrayList<String> values, ArrayList<String> rent_names, ArrayList<String> low_price, ArrayList<String> hign_price, int price_start, int price_end) {
                // Names are prepended in turn, so the summary lists them in reverse. For example,
                // ["1-2萬","2-3萬"] becomes "2-3萬/1-2萬/". The trailing slash is then cut and a
                // leading one added, giving "/2-3萬/1-2萬".
                selectRentNames = "";
                addHeadTag = 1;
                for (int i = 0; i < rent_names.size(); i++) {
                    selectRentNames = rent_names.get(i) + "/" + selectRentNames;
                }
                if (selectRentNames.length() > 2)
                    selectRentNames = "/" + selectRentNames.substring(0, selectRentNames.length() - 1);

                if (!selectRentNames.equals("")) {
                    // A choice that includes "/6萬以上" along with others reads "/租金不限". Any other
                    // mix becomes a single range from the lowest low to the highest high. The
                    // lists are sorted as strings, so low ["1","2"] with high ["2","3"] gives
                    // "/1-3萬".
                    if (selectRentNames.contains("/6萬以上") && selectRentNames.length() > 5) {
                        selectRentNames = "/租金不限";
                    } else if (selectRentNames.equals("/6萬以上")) {
                        if (selectRentNames.equals("/6萬以上") && selectRentNames.length() == 5) {
                            selectRentNames = "/6萬以上";
                        }
                    } else if (selectRentNames.equals("/1萬以下")) {
                        selectRentNames = "/1萬以下";
                    } else {
                        Comparator<String> comp = new Comparator<String>() {
                            @Override
                            public int compare(String price_start, String price_end) {
                                return price_start.compareTo(price_end);
                            }
                        };
                        Collections.sort(low_price, comp);
                        Collections.sort(hign_price, comp);
                        selectRentNames = "/" + low_price.get(0) + "-" + hign_price.get(hign_price.size() - 1) + "萬";
                    }
                }


                if (values != null) {
                    // "不限" resets the tab title to "價格", and two or more picks show a count such
                    // as "價格(2)". Preset picks are sent as a comma list, "[a, b]" becoming "a,b".
                    // A custom range is sent as "start_end", so 5000 and 8000 give "5000_8000".
                    String showTv = "不限".equals(showText) ? "價格" : showText;
                    if (values.size() >= 2) {
                        showTv = "價格" + "(" + values.size() + ")";
                    }

                    if (price_start == 0 && price_end == 0) {//点击的不是自定义
                        isDiyPrice = false;
                        selectPrice = values.toString().replaceAll("\\[", "").replaceAll("]", "").replaceAll(" ", "");
                    } else {
                        isDiyPrice = true;
                        selectDiyPrice = price_start + "_" + price_end;
                    }
                    setExpandTitle(1, showTv, "不限".equals(showText));
                }

                loadData(true);
            }

            @Override
            public void onClick() {
                mEtvRent.setPopupWindowFocus(true);
            }
        });
        areaListFilterView.setOnSelectListener(new SingleGridViewListMultiFilterByBusinessView.OnSelectListener() {
            @Override
            public void getValue(@Nullable String showText, @NotNull ArrayList<String> values, ArrayList<String> fact_names, int fact_start, int fact_end) {
                // The area summary is built the same way as the rent summary, then collapsed in
                // order. Any "50坪以下" or "100坪以下" gives "/坪数不限", and exactly "/500坪以上" or
                // "/1000坪以上" gives the same. Any listed range gives "/50坪以上", and because this
                // check runs last it overrides the earlier ones.
                selectAreaNames = "";
                addHeadTag = 1;
                for (int i = 0; i < fact_names.size(); i++) {
                    selectAreaNames = fact_names.get(i) + "/" + selectAreaNames;
                }
                if (selectAreaNames.length() > 2)
                    selectAreaNames = "/" + selectAreaNames.substring(0, selectAreaNames.length() - 1);
                if (selectAreaNames.contains("50坪以下") || selectAreaNames.contains("100坪以下")) {
                    selectAreaNames = "/坪数不限";
                }
                if (selectAreaNames.equals("/500坪以上") || selectAreaNames.equals("/1000坪以上")) {
                    selectAreaNames = "/坪数不限";
                }
                if (selectAreaNames.contains("50-100坪") || selectAreaNames.contains("100-200坪") || selectAreaNames.contains("200-300坪") || selectAreaNames.contains("300-500坪")
                        || selectAreaNames.contains("100-200坪") || selectAreaNames.contains("200-400坪") || selectAreaNames.contains("400-700坪") || selectAreaNames.contains("700-1000坪")) {
                    selectAreaNames = "/50坪以上";
                }

                if (values != null) {
                    String showTv = "不限".equals(showText) ? "坪數" : showText;
                    if (values.size() >= 2) {
                        showTv = "坪數" + "(" + values.size() + ")";
                    }

                    // Preset areas are sent as a comma list. A custom area is sent as "start_end",
                    // for example 100 and 300 giving "100_300".
                    if (fact_start == 0 && fact_end == 0) {//点击的不是自定义
                        selectAreaValue = values.toString().replaceAll("\\[", "").replaceAll("]", "").replaceAll(" ", "");
                    } else {
                        selectAreaValue = fact_start + "_" + fact_end;
                    }
                    setExpandTitle(2, showTv, "不限".equals(showText));
                }

                loadData(true);
            }

            @Override
            public void onClick() {
                mEtvRent.setPopupWindowFocus(true);
            }
        });

        sortSingleListFilterView.setOnSelectListener(new SingleListFilterSortView.OnSelectListener() {
            @Override
            public void getValue(String showText, int position, String value) {
                addHeadTag = 1;
                // The sort position indexes the order array. The sort tab keeps its normal icon
                // only for position 0, and any other position shows the selected icon.
                selectOrdel = order[position];
                setExpandBk(4, position == 0);

                loadData(true);
                if (idByPostIdNoS.length() > 0) {
                    listRecordBrowse();
                }
                conditionSelect = 1;
            }
        });

    }

    /*设置坪数筛选数据*/
    private void setFilterAreaData(ArrayList<NameValueBean> data) {
        // A null list is ignored. Otherwise the area popup gets the new list and the area value
        // falls back to "0" with the default selection and title.
        if (data == null) return;
        areaListFilterView.setListData(data);
        selectAreaValue = "0";
        areaListFilterView.setDefSortSelected();
        setExpandTitle(2, "坪數", true);
    }

    // 检查并更新筛选数据
    private void checkAndUpdateFilterData(String currentKey) {
        // 获取原始数据
        ArrayList<NameValueBean> newData1 = MockCommercialData.INSTANCE.mockRentLandAreaOrFactDataByTaiXin();
        ArrayList<NameValueBean> newData2 = MockCommercialData.INSTANCE.mockRentLandAreaOrFactDataOther();

        // Region "3" maps to type 1 and uses the ByTaiXin list. An unmapped region such as "5"
        // gives -99 and the Other list. The list and the area selection are replaced only when the
        // type changes, so moving between "1" and "3" keeps the chosen area.
        Integer currentAreaType = landAreaMap.containsKey(currentKey)
                ? landAreaMap.get(currentKey) : -99;

        // 检查是否需要更新数据
        if (!Objects.equals(currentAreaType, mLastAreaType)) {
            // 清空旧数据
            selectAreaNames = "";
            // 更新数据
            if (currentAreaType == 1) {
                setFilterAreaData(newData1);
            } else {
                setFilterAreaData(newData2);
            }
        }

        // 更新最后一次的区域类型
        mLastAreaType = currentAreaType;
    }

    private void saveLastCity(@NonNull String id) {
        Map<String, String> cityMap = new HashMap<>();
        // Region "0" saves a fixed all-Taiwan entry. Any other id is looked up among the first
        // city group's entries. With no match, nothing is saved and the previous city stays.
        boolean isAll = "0".equals(id);
        if (!isAll) {
            for (FirstEntity firstEntity : allCitys.get(0).getFirstEntity()) {
                if (id.equals(firstEntity.getValue())) {
                    cityMap.put("name", firstEntity.getName());
                    cityMap.put("id", firstEntity.getValue());
                    cityMap.put("lat", firstEntity.getLat());
                    cityMap.put("lng", firstEntity.getLng());
                    PrefUtils.saveLastCity(getApplicationContext(), cityMap);
                    break;
                }
            }
        } else {
            cityMap.put("name", "全台灣");
            cityMap.put("id", "0");
            cityMap.put("lat", "25.0910750");
            cityMap.put("lng", "121.5598345");
            PrefUtils.saveLastCity(getApplicationContext(), cityMap);
        }
    }


    private void initAreaMap() {
        // These region ids share area type 1. Every other id falls to the default type in
        // checkAndUpdateFilterData.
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

    private void setExpandBk(int id, Boolean type) {
        // true shows the normal sort icon and false the selected one. Either way the open popup is
        // closed.
        if (type) {
            mEtvRent.setBackRes(id, R.drawable.icon_commercial_real_sort_normal);
        } else {
            mEtvRent.setBackRes(id, R.drawable.icon_commercial_real_pass);
        }
        mEtvRent.closeView();
    }


    private void setExpandTitle(int id, String values, Boolean type) {
        // true paints the tab title in the default title color and false in the primary color,
        // marking an active filter. The popup is closed afterwards.
        if (type) {
            mEtvRent.setselectedTextColor(id, getResources().getColor(R.color.color_title));
        } else {
            mEtvRent.setselectedTextColor(id, getResources().getColor(R.color.colorPrimary));
        }

        mEtvRent.setTitle(values, id);
        mEtvRent.closeView();
    }


    public void updataUI(String values, String kind) {
        // Applies an external keyword search and reloads the first page, keeping every other
        // filter.
        keyWord = values;
        resultKind = kind;
        loadData(true);
    }


    // 订阅
    private void loadDataSubscribe(int tag) {
        // The push token is fetched first, and the request is built only in its callback. The
        // parameters repeat loadData's filters plus fcm_token, is_business and type "rent". tag
        // says which button to update: 1 header, 2 footer, 3 empty state.
        FirebaseTokenUtil.INSTANCE.getToken(token -> {
            if (!NetWorkType.isNetworkConnected(getLifecycleActivity())) {
                ToastUtil.showBaseToast(getLifecycleActivity(), getString(R.string.sys_network_error));
                pageIndex = 1;
                lv_null.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
            } else {
                // Uses the isRefresh field, so after a load-more the current pageIndex is sent
                // rather than 1.
                if (isRefresh) {
                    loading.setVisibility(View.VISIBLE);
                    pageIndex = 1;
                }

                Map<String, String> params = new HashMap<>();
                params.put("fcm_token", token + "");
                params.put("is_business", "1");
                params.put("type", "rent");
                params.put("module", "iphone");
                params.put("kind", resultKind);
                params.put("page", pageIndex + "");
                params.put("land_shape", selectType);
                params.put("area", selectAreaValue);
                params.put("source", selectSource);
                params.put("m_recom", m_recom);
                params.put("purpose", selectUser);
                params.put("parking", tagParking);
                params.put("pet", tagPet);
                params.put("balcony", tagBalcony);
                params.put("cook", tagCook);

                //位置搜索端口特殊处理
                if (tagIsFuJIN == 0) {
                    params.put("section_id", townValue);
                    params.put("mrt_station", mrt_station);
                    params.put("mrt_line", subway_line);
                    if (selectCityTag == 1) {
                        params.put("region_id", cityValue);
                    } else {
                        params.put("region_id", spUtil.getString("cityId"));
                    }
                } else if (tagIsFuJIN == 1) {
                    params.put("lat", lat);
                    params.put("lng", lng);
                }
                if (isDiyPrice) {//自定义参数，price参数丢弃
                    selectPrice = "";
                    params.put("custom_price", selectDiyPrice);
                } else {
                    selectDiyPrice = "";
                    params.put("price", selectPrice);
                }
                params.put("order", selectOrdel);
                params.put("nearby", nearby);
                params.put("keywords", keyWord);

                HttpHelper.getUrlCommon(getLifecycleActivity(), Urls.URL_ADD_SUBSCRIBE, params, new CommonResultCallBack() {
                    @Override
                    public void onFailed() {
                        super.onFailed();
                    }

                    @Override
                    public void onSuccess(String string) {
                        super.onSuccess(string);
                        try {
                            // The button shows as subscribed only when the status is "1".
                            JSONObject jsonObject = JSONAnalyze.getJSONObject(string);
                            String status = JSONAnalyze.getJSONValue(jsonObject, "status");
                            if (status.equals("1") && tag == 1) {
                                subscribeTag = 1;
                                bt_head_subscribe.setBackgroundResource(R.drawable.bg_conner_f5f5f5);
                                bt_head_subscribe.setTextColor(getLifecycleActivity().getResources().getColor(R.color.c));
                                bt_head_subscribe.setText("已訂閱");
                            } else if (status.equals("1") && tag == 2) {
                                subscribeTag = 1;
                                bt_foot_subscribe.setBackgroundResource(R.drawable.bg_conner_f5f5f5);
                                bt_foot_subscribe.setTextColor(getLifecycleActivity().getResources().getColor(R.color.c));
                                bt_foot_subscribe.setText("已訂閱");
                            } else if (status.equals("1") && tag == 3) {
                                subscribeTag = 1;
                                bt_subscribe.setText("已訂閱");
                                bt_subscribe.setBackgroundResource(R.drawable.bg_conner_f5f5f5_business);
                                bt_subscribe.setTextColor(getLifecycleActivity().getResources().getColor(R.color.c));
                            }

                            // Any parsed response hides the loading view. A failed status shows
                            // the server message with literal "\n" sequences turned into line
                            // breaks, rendered as HTML.
                            loading.setVisibility(View.GONE);

                            String msg = JSONAnalyze.getJSONValue(jsonObject, "msg");
                            if (status.equals("1")) {
                                ToastUtil.showBaseToast(getLifecycleActivity(), "訂閲成功");
                            } else {
                                msg = msg.replace("\\n", "\n");
                                ToastUtil.showBaseToast(getLifecycleActivity(), Html.fromHtml(msg));
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }

            return null;
        });


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @androidx.annotation.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On request code 100, the location is rechecked. Its callback closes the popup and shows
        // the loading view.
        if (requestCode == 100) {
            locationNearWidget.checkLocation(() -> {
                mEtvRent.closeView();
                if (loading != null) {
                    loading.setVisibility(View.VISIBLE);
                }
                return null;
            });
        }
    }

    /**
     * Restores the region given in the arguments, resets every tab title and popup and clears all
     * filter fields, then reloads. The host activity must be
     * CommercialRealEstateByLandListActivity because of the cast. The fields are cleared before
     * loadData so the request carries no filters.
     */
    public void resetCondition() {//重置筛选条件
        moreListFilterMoreView.clearReset();
        if (cityFilterView != null) {
            String tempId = cityId;
            String tempName = cityName;
            cityValue = tempId;
            selectCityNames = cityName;
            selectRentNames = "";
            selectAreaNames = "";
            cityFilterView.setHistoryNameSelectedReset(0, tempName, "不限");
            keyWord = "";
            ((CommercialRealEstateByLandListActivity) getLifecycleActivity()).resetUi();

            // Resetting to the original region can swap the area list back and clear its summary.
            checkAndUpdateFilterData(tempId);

            if (tempName.equals("全台灣")) {
                setExpandTitle(0, "區域", true);
            } else {
                setExpandTitle(0, tempName, false);
            }

            setExpandTitle(1, "租金", true);
            setExpandTitle(2, "坪數", true);
            setExpandTitle(3, "更多", true);
            setExpandBk(4, true);
            clearCache();//重置单页面的选项

            addHeadTag = 1;

            selectAreaValue = "";
            selectDiyPrice = "";
            selectPrice = "";
            selectOrdel = "";
            m_recom = "";
            townValue = "";
            selectType = "";
            selectSource = "";
            selectUser = "";
            tagParking = "";
            tagPet = "";
            tagBalcony = "";
            tagCook = "";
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

    @Override
    public void onLoadMore() {
        //加载更多
        isRefresh = false;
        // The page advances before the request. loadData steps it back if the request fails or the
        // device is offline.
        pageIndex++;
        loadData(false);
    }

    @Override
    protected void onPageVisible() {
        super.onPageVisible();
        // Rebinds every row when the page becomes visible again.
        if (realEstateHomePageAdapter != null) {
            realEstateHomePageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending ids are posted unless the last post just succeeded, which sets backTag to 1. The
        // saved last city is then broadcast as a CityEvent for other subscribers.
        if (idByPostIdNoS.length() > 0 && backTag == 0) {
            listRecordBrowse();
        }
        if (mEtvRent != null) {
            mEtvRent.closeView();
        }
        if (locationNearWidget != null) {
            locationNearWidget.onRelease();
        }

        Map<String, String> saveCity = PrefUtils.getLastCity(getApplicationContext());
        EventBus.getDefault().post(new CityEvent(saveCity.get("name"), saveCity.get("id"), 0));
    }

    //滑动浏览上报
    private void slidingStatistics() {
        // With a first visible position above 0, the scan covers [first, first + count). At 0 it
        // stops one row earlier, at [0, count - 1). House ids containing "R" lose their first
        // character, so "R123" adds "123".
        if (realEstateHomePageAdapter != null && realEstateHomePageAdapter.getData() != null && realEstateHomePageAdapter.getData().size() > 0) {
            if (mFirstVisibleItem > 0) {
                for (int i = mFirstVisibleItem; i < mItemLength; i++) {
                    if (realEstateHomePageAdapter.getData().size() > i) {
                        ListBean business = realEstateHomePageAdapter.getData().get(i);
                        if (business.getHouseid() != null) {
                            if (business.getHouseid().contains("R")) {
                                String postId = business.getHouseid().substring(1, business.getHouseid().length());
                                // Each id is matched whole between commas, so "12" is not taken
                                // for part of "123".
                                if (!(idByPostId + ",").contains("," + postId + ",")) {
                                    idByPostId = idByPostId + "," + postId;
                                }
                            }
                        }
                    }
                }
                // When nothing has been collected, idByPostIdNoS keeps its previous value.
                // Otherwise it is rebuilt without the leading comma.
                if (idByPostId.equals("")) {
                    idByPostId = "";
                } else {
                    idByPostIdNoS = idByPostId.substring(1, idByPostId.length());
                }
                List glist = new ArrayList<>();
                String[] listTop = idByPostIdNoS.split(",");
                for (String str : listTop) {
                    glist.add(str);
                }
                // The ids are counted by splitting on commas, and more than 30 triggers a post.
                // For example, the 31st distinct id sends the batch.
                if (glist.size() > 30) {
                    listRecordBrowse();
                }
            } else if (mFirstVisibleItem == 0) {
                for (int i = mFirstVisibleItem; i < mItemLength - 1; i++) {
                    if (realEstateHomePageAdapter.getData().size() > i) {
                        ListBean business = realEstateHomePageAdapter.getData().get(i);
                        if (business.getHouseid() != null) {
                            if (business.getHouseid().contains("R")) {
                                String postId = business.getHouseid().substring(1, business.getHouseid().length());
                                if (!(idByPostId + ",").contains("," + postId + ",")) {
                                    idByPostId = idByPostId + "," + postId;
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
                List glistTopZero = new ArrayList<>();
                String[] listTopZero = idByPostIdNoS.split(",");
                for (String str : listTopZero) {
                    glistTopZero.add(str);
                }
                if (glistTopZero.size() > 30) {
                    listRecordBrowse();
                }
            } else if (mFirstVisibleItem == -1) {
                conditionSelect = 1;
            }
        }
    }

    /**
     * Posts the batched post ids as browse records; on success the sent ids are removed and backTag
     * set so onDestroy does not send it again.
     */
    public void listRecordBrowse() {
        if (isRecordBrowsing) {
            return;
        }
        isRecordBrowsing = true;
        // The snapshot lets ids added while the request is in flight survive. On success, only the
        // sent prefix is cut away.
        final String sentIds = idByPostIdNoS;
        Map<String, String> header = new HashMap<>();
        header.put("device", "android");
        header.put("mobil_id", MobileUtil.getSoleId(getLifecycleActivity()));  //设备ID
        header.put("type", "1");  //1.列表浏览2.single浏览
        header.put("post_id", sentIds);
        HttpHelper.postUrlCommon(getLifecycleActivity(), "https://statis.rentals.example/data/listRecordBrowse", header, new CommonResultCallBack() {
            @Override
            public void onSuccess(String response) {
                // 浏览记录
                isRecordBrowsing = false;
                // For example, with idByPostId ",1,2,3" and sentIds "1,2" (length 3), substring(4)
                // leaves ",3" and idByPostIdNoS becomes "3".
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
        });
    }

    public void closeView() {
        // Lets the host close any open filter popup.
        mEtvRent.closeView();
    }

    /*****反饋*****/
    private void feedback(String etValue, ArrayList<String> selectList, String type, ListBean listBeans, int position) {
        ProgressDialog progressDialog = new ProgressDialog(getLifecycleActivity());
        progressDialog.setTitle("");
        progressDialog.setMessage("正在提交...");
        progressDialog.show();
        Map<String, String> params = new HashMap<>();
        String _feedback = "";
        // Selected reasons are prepended, so ["a","b"] becomes "b,a,". The trailing comma is then
        // cut, giving "b,a". With no selection, feedback is sent empty.
        for (int i = 0; i < selectList.size(); i++) {
            String temp = selectList.get(i);
            _feedback = temp + "," + _feedback;
        }

        if (_feedback.length() > 0) {
            _feedback = _feedback.substring(0, _feedback.length() - 1);
        }

        params.put("kind", resultKind);
        params.put("helpful", type);
        params.put("feedback", _feedback);
        params.put("remark", etValue);
        params.put("type", "1");
        HttpHelper.postUrlCommon(getLifecycleActivity(), Urls.URL_POST_LIST_FEEDBACK, params, new CommonResultCallBack() {
            @Override
            public void onFailed() {
                super.onFailed();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(String string) {
                super.onSuccess(string);
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    JSONObject jsonObject = JSONAnalyze.getJSONObject(string);
                    String status = JSONAnalyze.getJSONValue(jsonObject, "status");
                    String msg = JSONAnalyze.getJSONValue(jsonObject, "msg");
                    if (status.equals("1")) {
                        ToastUtil.showBaseToast(BaseApplication.getInstance().getApplicationContext(), "已提交");
                        // The removal runs through the adapter's current data, matching the row
                        // object rather than its position, since positions may shift during the
                        // delay.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // After 6 seconds the row the feedback was given on is removed,
                                // if it is still in the list.
                                realEstateHomePageAdapter.getData().remove(listBeans);
                                realEstateHomePageAdapter.notifyDataSetChanged();
                                ToastUtil.showBaseToast(BaseApplication.getInstance().getApplicationContext(), "感謝您的反饋");
                            }
                        }, 6 * 1000);
                    } else if (status.equals("0")) {
                        // Only status "0" shows the server message. Other statuses show nothing.
                        ToastUtil.showBaseToast(getLifecycleActivity(), msg);
                    }
                } catch (Exception e) {
                }
            }
        });
    }


    private String getNewhousePriceTag(String type) {
        // Logs the input, then maps the listed region ids to "1" and "316" to "3". Any other value
        // gives "99".
        ALog.e("----", type);
        String result = "";
        switch (type) {
            case "100":
            case "125":
            case "148":
            case "162":
            case "168":
            case "192":
            case "195":
                result = "1";
                break;
            case "316":
                result = "3";
                break;
            default:
                result = "99";
                break;
        }
        return result;
    }

    private void clearCache() {
        // Puts every popup back to its default selection, rent and area at "0". It needs the
        // popups from initExpandTabView to exist.
        rentListFilterView.setDefSortSelected();
        areaListFilterView.setDefSortSelected();
        areaListFilterView.setHistoryValueSelected("0");
        rentListFilterView.setHistoryValueSelected("0");
        moreListFilterMoreView.setDefSortSelected(getLifecycleActivity());
        sortSingleListFilterView.setDefSortSelected();
    }
}
