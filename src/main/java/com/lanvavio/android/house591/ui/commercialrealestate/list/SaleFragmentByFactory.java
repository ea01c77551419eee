/*
 * Shows a paged list of factories for sale, with five filter tabs (region, price, area, more,
 * sort) and subscribe, feedback and view-tracking requests. Each filter listener writes its choice
 * into shared fields such as cityValue, selectPrice and areaFilterValue, then calls
 * loadData(true); loadData builds one query from all of those fields and fills
 * RealEstateListPageOtherAdapter, and onLoadMore calls loadData(false) for the next page. Scroll
 * callbacks gather the ids of rows on screen into idByPostId, and listRecordBrowse posts them and
 * removes them. loadDataSubscribe sends the same filter fields along with a push token.
 * onCreateViewLazy must run initView and initExpandTabView before clearCache and initCityData,
 * because those two use the views the first two build.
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
import com.lanvavio.android.house591.ui.commercialrealestate.view.SingleGridViewMoreFilterBySellFactoryView;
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
import com.lanvavio.android.sale.ui.SaleHouseDetailActivity;
import com.lanvavio.log.ALog;
import com.android.util.MobileUtil;
import com.android.util.NetWorkType;
import com.android.util.SharedPreferencesUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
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

/**
 * The adapter's load-more module calls onLoadMore on this fragment; initView registers it. All
 * state lives in instance fields shared by the filter listeners, the list and subscribe requests
 * and the scroll tracking, so a value written by one listener is what the next request sends,
 * whichever code path makes that request.
 */
public class SaleFragmentByFactory extends BaseFragment implements View.OnClickListener, OnLoadMoreListener {
    private List<TopEntity> allCitys;
    private ExpandTabViewOtherByBusiness mEtvRent;
    private ThreeListFilterViewByBusiness cityFilterView;
    private SingleGridViewListMultiFilterByBusinessOtherView rentListFilterView;
    private SingleGridViewListMultiFilterByBusinessView areaListFilterView;
    private SingleGridViewMoreFilterBySellFactoryView moreListFilterMoreView;
    private SingleListFilterSortView sortSingleListFilterView;
    private ArrayList<String> mTextArray;
    private ArrayList<View> mViewArray;
    private SharedPreferencesUtil sp;
    private SharedPreferencesUtil sputil;
    private String cityValue;
    /**
     * 0 lets the header, footer and empty-view subscribe buttons send a request. It becomes 1 only
     * after the server confirms a subscription. Every successful list response sets it back to 0,
     * so a new search can be subscribed again.
     */
    private int subscribeTag = 0;
    /**
     * 1 after an MRT or nearby choice, 0 after a region choice or a reset. While it is 1, no
     * subscribe header or footer is added, the feedback row threshold is 11 instead of 12, and an
     * empty result shows lv_null_all_taiwan.
     */
    private int selectyIsCity = 0;
    private String cityName = "";
    private String cityId = "";
    private String homeOrList = "";
    private String selectCityNames = "";
    private String selectRentNames = "";
    private String selectAreaNames = "";
    private String records = "";
    String areaFilterValue = "";
    private String totalPrice = "0";
    private String totalPricetotalPrice = "";
    /**
     * 1 means the next first-page response may rebuild the subscribe header or footer. loadData
     * sets it to 2 once it has done so, which keeps later pages from adding them again. Every
     * filter change, refresh and reset sets it back to 1.
     */
    private int addHeadTag = 1;
    /**
     * Set to 1 after a filter change, and by slidingStatistics when no row is laid out. The next
     * onScrolled then clears it, clears backTag and gathers the visible ids once more.
     */
    private int conditionSelect = 0;
    /**
     * 0 means onDestroy should still post the gathered ids. listRecordBrowse sets it to 1 after a
     * successful post. Each idle scroll sets it back to 0, since that scroll may have gathered new
     * ids.
     */
    private int backTag = 0;
    /**
     * While 0, every onScrolled call gathers visible ids. The first idle scroll or successful post
     * sets it to 1; after that, gathering happens only on idle scrolls and after filter changes.
     */
    private int recordbrowseTag = 0;
    /**
     * visibleCount, mItemLength and mFirstVisibleItem are written by onScrolled and read by
     * slidingStatistics. mItemLength is the first visible position plus the visible child count,
     * so it is an exclusive end: first 4 with 5 children gives 9, so positions 4 to 8 are read.
     */
    private int visibleCount = 0;
    private int mItemLength = 0;
    private int mFirstVisibleItem = 0;
    /**
     * Two forms of the pending viewed ids. idByPostId keeps a leading comma (",12,34"), which lets
     * slidingStatistics test membership with ",id,". idByPostIdNoS holds the same list without it
     * ("12,34") and is what listRecordBrowse sends. A non-empty idByPostIdNoS means ids are
     * waiting to be posted.
     */
    private String idByPostIdNoS = "";
    private String idByPostId = "";
    /**
     * True while a listRecordBrowse request is in flight. Triggers from scrolls, clicks and filter
     * changes that overlap it send nothing until it returns.
     */
    private boolean isRecordBrowsing = false;
    private boolean isDiyPrice = false;
    private String selectDiyPrice = "";
    /**
     * 0 puts section, MRT and region ids into list and subscribe queries. 1 is set only after a
     * successful nearby location and puts lat and lng there instead.
     */
    private int tagIsFuJIN = 0;
    private String lat = "";
    private String lng = "";
    /**
     * Stays 0 until the user picks anything in the region tab. Until then, region_id comes from
     * the "cityId" entry in the business_city preferences rather than from cityValue.
     */
    private int selectCityTag = 0;

    private String selectOrdel = "";
    /**
     * Indexed by the position the sort list reports. Position 0 maps to an empty order, which
     * setExpandBk shows with the default icon. The sort list must offer at most six entries, one
     * per element here.
     */
    private String[] order = new String[]{"", "posttime_desc", "price_asc", "price_desc", "area_asc", "area_desc"};
    private String nearby = "";
    private String resultKind = "";
    private String selectHouseAge = "";
    private String keyWord = "";
    private String mrt_station = "";
    private String selectType = "";
    private String selectSource = "";
    private boolean show_feedback = false;

    private String m_recom = "";
    private String selectFloor1 = "";
    private String tagParking = "";
    private String tagBalcony = "";
    private String tagPet = "";
    private String tagCook = "";
    private String name_region = "";
    private String name_area = "";
    private String subway_line = "";
    private String townValue = "";
    private String selectPrice = "";
    /**
     * 1-based page number sent as "page". onLoadMore increments it before the request, and
     * loadData decrements it again when that request fails or there is no network, so a retry asks
     * for the same page.
     */
    private int pageIndex = 1;
    /**
     * True after a pull-to-refresh and false after a load-more. Only loadDataSubscribe reads it,
     * to decide whether to show the loading view and reset pageIndex to 1.
     */
    private boolean isRefresh = true;
    private RecyclerView house_list;
    private RealEstateListPageOtherAdapter realEstateHomePageAdapter;
    private List list = new ArrayList<>();
    private LinearLayout loading, lv_null, lv_null_all_taiwan;
    private XLinearLayoutManager layoutManage;
    private TextView bt_subscribe, tv_condition, tv_reset;
    private Button bt_head_subscribe, bt_foot_subscribe;
    private SmartRefreshLayout refreshLayout;
    private SharedPreferencesUtil spUtil;
    private SharedPreferencesUtil spLatlng;
    private ImageView mFyTop;
    private Bundle mParams = new Bundle();

    private LocationNearWidget locationNearWidget;//附近功能

    private Integer mLastPriceType ; //上一次價格類型
    private Integer mLastAreaType ;   //上一次坪數類型
    private Map<String, Integer> landPriceMap = new HashMap<>(); //key:區域  value : 1  表示需要特殊處理
    private Map<String,Integer>  landAreaMap  = new HashMap<>(); // key:區域  value : 1  表示需要特殊處理

    /**
     * Both last types start at -100, a value the map lookup never yields (it gives 1 or -99), so
     * the first checkAndUpdateFilterData call always loads the price and area options. The maps
     * are filled here, before any view exists, because that method reads them.
     */
    public SaleFragmentByFactory() {
        mLastPriceType = mLastAreaType = -100;
        initPriceMap();
        initAreaMap();
    }

    /**
     * Region ids mapped to 1 get the first area option list in checkAndUpdateFilterData; any other
     * id gets the other list. Keys are compared as strings, so "1" matches but "01" does not.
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
     * Region ids mapped to 1 get the first price option list; every other id, including "0", gets
     * the other list. An id may appear in both maps, as "3" and "316" do.
     */
    private void initPriceMap() {
        landPriceMap.put("3", 1);
        landPriceMap.put("6", 1);
        landPriceMap.put("278", 1);
        landPriceMap.put("316", 1);
    }

    /**
     * Swaps the price and area option lists when the picked region belongs to a different group
     * than the last pick, and otherwise leaves the lists and the current selections alone.
     * Example: moving from "3" to "6" keeps price type 1, so the price choice stays; area type
     * goes from 1 to -99, so the area list is replaced and selectAreaNames is cleared. The method
     * makes no request; callers call loadData afterwards.
     */
    private void checkAndUpdateFilterData(String cityId) {
        // 1. 准备数据源
        ArrayList<NameValueBean> priceList = MockCommercialData.INSTANCE.mockSaleFactPrice();
        ArrayList<NameValueBean> otherPriceList = MockCommercialData.INSTANCE.mockSaleFactOtherPrice();
        ArrayList<NameValueBean> areaList = MockCommercialData.INSTANCE.mockRentLandAreaOrFactDataByTaiXin();
        ArrayList<NameValueBean> otherAreaList = MockCommercialData.INSTANCE.mockRentLandAreaOrFactDataOther();

        //处理价格

       // 2. 决策 PriceType
        // 检查 priceType
        int selectedPriceType = landPriceMap.containsKey(cityId) ? landPriceMap.get(cityId) : -99;
        ALog.v("snamon","selectedPriceType : "+ selectedPriceType +"mLastPriceType = "+mLastPriceType);
        // 使用 Objects.equals() 来处理 null 和避免 NullPointerException
        if (!Objects.equals(selectedPriceType, mLastPriceType)) {
            // 值不相同，更新数据
            selectRentNames = "";
            // Clearing selectRentNames here keeps the subscribe summary from naming a price label
            // that belongs to the list being replaced. setFilterPriceData then clears the query
            // values as well.
            if (selectedPriceType == 1) {
                // 如果需要特殊处理，设置特殊地区的数据源
                setFilterPriceData(priceList);
            } else {
                // 否则，设置其他数据源
                setFilterPriceData(otherPriceList);
            }

        } else {
            // 值相同，不需要操作
            ALog.v("snamon","价格类型一致，不需要做任何操作。");
        }
         // 3. 更新 mLastPriceType 为当前值
        mLastPriceType = selectedPriceType;

        // 处理坪数
       // 4. 决策 AreaType
        // 检查 areaType
        int selectedAreaType = landAreaMap.containsKey(cityId) ? landAreaMap.get(cityId) : -99;

        // 使用 Objects.equals() 来处理 null 和避免 NullPointerException
        if (!Objects.equals(selectedAreaType, mLastAreaType)) {
            // 值不相同，更新数据
            selectAreaNames = "";

            // The same decision for area: a change of group clears selectAreaNames and replaces
            // the area list, and the replacement also sets areaFilterValue to "0".
            if (selectedAreaType == 1) {
                // 如果需要特殊处理，设置特殊地区的数据源
                setFilterAreaData(areaList);
            } else {
                // 否则，设置其他数据源
                setFilterAreaData(otherAreaList);
            }

        }
        // 更新 mLastAreaType 为当前值
        mLastAreaType = selectedAreaType;
    }

    /**
     * 设置面积的筛选器
     *
     * @param list
     */
    private void setFilterAreaData(ArrayList<NameValueBean> list) {
        // A null list leaves the current options and selection untouched. Otherwise the options
        // are replaced, the query value becomes "0", and the selection and the tab 2 title return
        // to their defaults. The tab also closes, through setExpandTitle.
        if (list == null) return ;
        areaListFilterView.setListData(list);
        areaFilterValue = "0";
        areaListFilterView.setDefSortSelected();
        setExpandTitle(2, "坪數", true);
    }
    /**
     * 设置价格的筛选器
     *
     * @param list
     */
    private void setFilterPriceData(ArrayList<NameValueBean> list) {
        // Clears both the fixed and the custom price, so the next query sends an empty price, and
        // resets tab 1 to its default title and colour. A null list changes nothing.
        if (list == null) return ;
        rentListFilterView.setListData(list);
        selectPrice = "";
        isDiyPrice = false;
        selectDiyPrice = "";
        rentListFilterView.setDefSortSelected();
        setExpandTitle(1, "售價", true);
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_sell_commercial_real);
        // Reads the launch arguments. keyWord falls back to "" because it is always sent as
        // "keywords". cityName and cityId are kept for initCityData and resetCondition.
        // show_feedback decides whether loadData inserts feedback rows.
        Bundle bundle = getArguments();
        if (null != bundle) {
            keyWord = bundle.getString("data");
            if (null == keyWord) {
                keyWord = "";
            }
            resultKind = bundle.getString("kind");

            cityName = bundle.getString("cityName");
            cityId = bundle.getString("cityId");
            homeOrList = bundle.getString("homeOrList");
            show_feedback = bundle.getBoolean("show_feedback");
        }
        if(null != mParams){
            if(getLifecycleActivity() != null)
            mParams.putString("screen_name",getLifecycleActivity().getClass().toString());
        }

        // Until a region is picked, list and subscribe queries take region_id from the "cityId"
        // entry of these preferences.
        spUtil = new SharedPreferencesUtil("business_city", getLifecycleActivity());

        locationNearWidget = new LocationNearWidget(getLifecycleActivity());
        // The order matters. initView creates the adapter and the list views, and
        // initExpandTabView creates the filter views; clearCache and initCityData call into those
        // filter views, so they must come last. No list request is made directly here.
        initView();
        initExpandTabView();
        clearCache();
        initCityData();
    }

    @Override
    protected void onResumeLazy() {
        // Re-binds every row when the fragment comes back into view.
        super.onResumeLazy();
        if (null != realEstateHomePageAdapter) {
            realEstateHomePageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化城市的数据
     */
    private void initCityData() {
        // Seeds name_region from the cityName argument and marks it in the region tab. name_area
        // is still "" at this point unless a region was picked earlier.
        name_region = cityName;
        cityFilterView.setHistoryNameSelected(0,name_region,name_area);
    }

    private void initView() {
        mFyTop = (ImageView) findViewById(R.id.bt_sort);
        spLatlng = new SharedPreferencesUtil("latlng", getLifecycleActivity());
        sp = new SharedPreferencesUtil("saveLocation", getLifecycleActivity());
        house_list = (RecyclerView) findViewById(R.id.rlv_rent);
        mEtvRent = (ExpandTabViewOtherByBusiness) findViewById(R.id.etv_rent);
        layoutManage = new XLinearLayoutManager(getLifecycleActivity());
        layoutManage.setOrientation(RecyclerView.VERTICAL);
        house_list.setLayoutManager(layoutManage);
        loading = (LinearLayout) findViewById(R.id.ll_first_load);
        lv_null = (LinearLayout) findViewById(R.id.lv_null);
        lv_null_all_taiwan = (LinearLayout) findViewById(R.id.lv_null_all_taiwan);
        tv_condition = (TextView) findViewById(R.id.tv_condition);
        bt_subscribe = (TextView) findViewById(R.id.bt_subscribe);
        tv_reset = (TextView) findViewById(R.id.tv_reset);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // The adapter is handed the field list, so it starts empty. Rows come only from loadData,
        // which appends them and then replaces them with setNewData on page 1.
        realEstateHomePageAdapter = new RealEstateListPageOtherAdapter(list, getLifecycleActivity());
        house_list.setAdapter(realEstateHomePageAdapter);
        realEstateHomePageAdapter.addChildClickViewIds(R.id.bt_left);
        realEstateHomePageAdapter.addChildClickViewIds(R.id.bt_right);
        // bt_left is the helpful button and sends helpful "1"; bt_right sends "0". Each opens its
        // own dialog with four reasons numbered 0 to 3. When the dialog reports back, the row is
        // looked up by the position captured at click time.
        realEstateHomePageAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.bt_left) {
                ArrayList<FeedBackBean> list = new ArrayList<>();
                list.add(new FeedBackBean("設計新穎、品牌感强", 0));
                list.add(new FeedBackBean("使用流暢、操作簡捷", 1));
                list.add(new FeedBackBean("查找方便推送準確", 2));
                list.add(new FeedBackBean("其他", 3));

                FeedbackUtilOther feedbackUtil = new FeedbackUtilOther();
                feedbackUtil.showFeedbackDialog(getLifecycleActivity(),
                        "感謝您的支持與肯定!",
                        "如有相關建議與反饋，請填寫在這裡唷~",
                        "請輸入您反饋的內容", 50, list, true, true);

                feedbackUtil.setOnFeedbackClickListener((selectedItems, remark, isSubmit) -> {
                    ListBean bean = (ListBean) adapter.getData().get(position);
                    feedback(remark, selectedItems, "1", bean, position);
                });
            } else if (view.getId() == R.id.bt_right) {
                ArrayList<FeedBackBean> list = new ArrayList<>();
                list.add(new FeedBackBean("操作繁瑣，體驗差", 0));
                list.add(new FeedBackBean("物件分類混亂", 1));
                list.add(new FeedBackBean("篩選條件不符合", 2));
                list.add(new FeedBackBean("物件少，更新慢", 3));
                FeedbackUtilOther feedbackUtil = new FeedbackUtilOther();
                feedbackUtil.showFeedbackDialog(getLifecycleActivity(),
                        "您覺得沒有幫助的原因是？",
                        "您有任何意見或建議，歡迎留言反饋",
                        "請選擇或輸入您反饋的內容", 50, list, true, false);

                feedbackUtil.setOnFeedbackClickListener((selectedItems, remark, isSubmit) -> {
                    ListBean bean = (ListBean) adapter.getData().get(position);
                    feedback(remark, selectedItems, "0", bean, position);
                });
            }
        });

        realEstateHomePageAdapter.getLoadMoreModule().setOnLoadMoreListener(this);
        // Pull-to-refresh always restarts from page 1 and sets isRefresh, so a later subscribe
        // also starts from page 1.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                isRefresh = true;
                pageIndex = 1;
                loadData(true);
            }
        });

        // Logs the click and stores the house id in ACache with the value "1". It then posts any
        // pending viewed ids before leaving and opens SaleHouseDetailActivity with a House that
        // carries only the house code, plus isbuness 1 and resource 22.
        realEstateHomePageAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                NewGaUtils.doSendEvent(getLifecycleActivity(), "售廠房列表頁", "售廠房物件", "點擊量");
                ListBean bean = (ListBean) adapter.getData().get(position);
                //做了缓存
                ACache mCache = ACache.get(getLifecycleActivity());
                if (mCache != null) {
                    mCache.put(bean.getHouseid() + "", "1");
                }
                if (idByPostIdNoS.length() > 0) {
                    listRecordBrowse();
                }
                Intent house_detail = new Intent(getLifecycleActivity(), SaleHouseDetailActivity.class);//二手房的详情
                Bundle bundle = new Bundle();
                House house = new House();
                house.setHouseCode(bean.getHouseid());
                bundle.putSerializable("house", house);
                bundle.putInt("isbuness", 1);
                bundle.putInt("resource", 22);
                house_detail.putExtras(bundle);
                getLifecycleActivity().startActivity(house_detail);
            }
        });

        // onScrolled keeps the position fields current for slidingStatistics. onScrollStateChanged
        // gathers ids whenever scrolling stops and toggles the back-to-top button.
        house_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) house_list.getLayoutManager();
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                mFirstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                mItemLength = visibleItemCount + mFirstVisibleItem;
                visibleCount = visibleItemCount;

                // Before the first idle stop, every scroll event gathers ids. After that, a scroll
                // gathers only once after a filter change, and that pass also clears backTag so
                // onDestroy will post the new ids.
                if (recordbrowseTag == 0) {
                    slidingStatistics();
                }
                if (conditionSelect == 1) {
                    conditionSelect = 0;
                    backTag = 0;
                    slidingStatistics();
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                switch (newState) {
                    // On each stop, the ids are gathered, the every-scroll gathering phase ends,
                    // and the ids are marked unsent for onDestroy. The button is hidden at the
                    // top. Elsewhere it is shown with a new click listener, which tells a
                    // ScrollListener host, jumps to position 0 and hides the button.
                    case RecyclerView.SCROLL_STATE_IDLE:
                        slidingStatistics();
                        recordbrowseTag = 1;
                        backTag = 0;

                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
                        if (firstItemPosition == 0) {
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
                        break;
                }
            }
        });
    }

    public void addFootView() {
        // Footer for first-page results under 10, built only while addHeadTag is 1. Its subscribe
        // button sends tag 2, so the success handler restyles bt_foot_subscribe.
        if (addHeadTag == 1) {
            NewGaUtils.doSendEvent(getLifecycleActivity(), "售廠房列表頁", "訂閱", "訂閱出現次數");
            View mFootView = getLayoutInflater().inflate(R.layout.item_foot_list, null);
            TextView tv_condition = mFootView.findViewById(R.id.tv_condition);
            bt_foot_subscribe = mFootView.findViewById(R.id.bt_subscribe);
            // The placeholder labels are removed from the fields themselves, not only from the
            // text. An area label of exactly "/不限", or any price label containing "/0-0萬", becomes
            // "" and stays so until the next choice.
            if (selectAreaNames.equals("/不限")) {
                selectAreaNames = "";
            }
            if (selectRentNames.contains("/0-0萬")) {
                selectRentNames = "";
            }
            // Summary format: "已選：" + region + "/廠房" + price label + area label, where each label
            // already starts with "/".
            tv_condition.setText("已選：" + selectCityNames + "/廠房" + selectRentNames + selectAreaNames);
            bt_foot_subscribe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (subscribeTag == 0) {
                        NewGaUtils.doSendEvent(getLifecycleActivity(), "售廠房列表頁", "訂閱", "訂閱點擊");
                        loadDataSubscribe(2);
                    }
                }
            });
            realEstateHomePageAdapter.addFooterView(mFootView);
        }
    }

    public void addHeadView(String number) {
        // Header for first-page results of 10 or more, showing the record count from the response.
        // Its button sends tag 1. It is built only while addHeadTag is 1.
        if (addHeadTag == 1) {
            NewGaUtils.doSendEvent(getLifecycleActivity(), "售廠房列表頁", "訂閱", "訂閱出現次數");
            View mHeadView = getLayoutInflater().inflate(R.layout.item_head, null);
            TextView tv_title1 = mHeadView.findViewById(R.id.tv_title1);
            TextView tv_title2 = mHeadView.findViewById(R.id.tv_title2);
            TextView tv_title3 = mHeadView.findViewById(R.id.tv_title3);
            bt_head_subscribe = mHeadView.findViewById(R.id.bt_subscribe);
            tv_title1.setText("爲您找到");
            tv_title2.setText(number);
            tv_title3.setText("筆在售廠房");
            bt_head_subscribe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (subscribeTag == 0) {
                        NewGaUtils.doSendEvent(getLifecycleActivity(), "售廠房列表頁", "訂閱", "訂閱點擊");
                        loadDataSubscribe(1);
                    }
                }
            });
            realEstateHomePageAdapter.addHeaderView(mHeadView);
        }
    }

    /**
     * 瀏覽統計
     */
    public void listRecordBrowse() {
        // Posts the pending viewed ids (type "2", with the device id from MobileUtil) and, on
        // success, removes exactly those ids from the pending list. It is called when more than 30
        // ids are pending, on item click, after filter changes and in onDestroy.
        if (isRecordBrowsing) {
            return;
        }
        isRecordBrowsing = true;
        // The ids are copied before the request because scrolling may append more while it is in
        // flight; only the copied prefix is removed afterwards.
        final String sentIds = idByPostIdNoS;
        Map<String, String> params = new HashMap<>();
        params.put("device", "android");
        params.put("mobil_id", MobileUtil.getSoleId(getLifecycleActivity()));
        params.put("type", "2");
        params.put("post_id", sentIds);
        HttpHelper.postUrlCommon(getLifecycleActivity(), "https://stats.listing.example/data/listRecordBrowse", params, new CommonResultCallBack() {
            @Override
            public void onSuccess(@NotNull String response) {
                isRecordBrowsing = false;
                // Drops the sent prefix together with its leading comma. Example: idByPostId
                // ",7,8,9" with sentIds "7,8" (length 3) keeps substring(4), which is ",9", so
                // idByPostIdNoS becomes "9". Setting backTag to 1 tells onDestroy that nothing is
                // left unsent.
                idByPostId = sentIds.isEmpty() ? idByPostId : idByPostId.substring(sentIds.length() + 1);
                idByPostIdNoS = idByPostId.isEmpty() ? "" : idByPostId.substring(1);
                recordbrowseTag = 1;
                backTag = 1;
            }

            @Override
            public void onFailed() {
                // On failure the ids stay pending and go out with the next trigger; only the
                // in-flight flag is cleared.
                super.onFailed();
                isRecordBrowsing = false;
            }
        });
    }

    /**
     * 物件反饋
     *
     * @param list
     * @param helpful
     */
    private void feedback(String feedback, ArrayList<String> list, String helpful, ListBean bean, int position) {
        // Shows a progress dialog, joins the chosen reasons, and posts them with the remark and
        // the helpful flag; on status "1" the row is removed. The dialog is dismissed before the
        // response is parsed, so a parse error still closes it.
        final ProgressDialog progressDialog = new ProgressDialog(getLifecycleActivity());
        progressDialog.setTitle("");
        progressDialog.setMessage("正在提交...");
        progressDialog.show();
        String lists = "";
        // Each item is put in front of the string, so the order is reversed: ["a","b","c"] builds
        // "c,b,a," and cutting the trailing comma gives "c,b,a". An empty selection leaves "".
        for (int i = 0; i < list.size(); i++) {
            lists = list.get(i) + "," + lists;
        }
        if (lists.length() > 0) {
            lists = lists.substring(0, lists.length() - 1);
        }
        Map<String, String> params = new HashMap<>();
        params.put("kind", resultKind);
        params.put("helpful", helpful);
        params.put("feedback", lists);
        params.put("remark", feedback);
        params.put("type", "2");
        HttpHelper.postUrlCommon(getLifecycleActivity(), Urls.URL_POST_LIST_FEEDBACK, params, new CommonResultCallBack() {
            @Override
            public void onFailed() {
                super.onFailed();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(@NotNull String response) {
                super.onSuccess(response);
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    JSONObject json = JSONAnalyze.getJSONObject(response);
                    String status = JSONAnalyze.getJSONValue(json, "status");
                    String msg = JSONAnalyze.getJSONValue(json, "msg");
                    // Status "0" shows the server message; any other status shows nothing.
                    if (status.equals("1")) {
                        ToastUtil.showBaseToast(BaseApplication.getInstance().getApplicationContext(), "已提交");
                        // The row the feedback was given on is removed 600 ms later, if it is
                        // still in the list.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Removal is by object, so the row is still found if rows before
                                // it have moved in the meantime.
                                realEstateHomePageAdapter.getData().remove(bean);
                                realEstateHomePageAdapter.notifyDataSetChanged();
                                ToastUtil.showBaseToast(BaseApplication.getInstance().getApplicationContext(), "感謝您的反饋");
                            }
                        }, 600L);
                    } else if (status.equals("0")) {
                        ToastUtil.showBaseToast(getLifecycleActivity(), msg);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * 物件價格標籤
     *
     * @param kind
     */
    private String getNewhousePriceTag(String kind) {
        // Logs the kind, then maps it to a price tag group: every code in the first case list
        // ("100" to "278") gives "1", "316" gives "3", and anything else gives "99". Example:
        // "148" returns "1" and "5" returns "99".
        ALog.e("----", kind);
        String type = "99";
        switch (kind) {
            case "100":
            case "125":
            case "148":
            case "162":
            case "168":
            case "192":
            case "195":
            case "278":
                type = "1";
                break;
            case "316":
                type = "3";
                break;
        }
        return type;
    }

    /**
     * 查询后，初始化数据
     */
    private void loadData(boolean refresh) {
        // A refresh empties the adapter at once and allows the subscribe header or footer again,
        // so the first-page response starts from an empty list.
        if (refresh) {
            addHeadTag = 1;
            realEstateHomePageAdapter.setNewData(new ArrayList<>());
        }

        // With no network, a load-more undoes its page increment and is marked failed. A refresh
        // shows the all-Taiwan empty view in place of the list.
        if (!NetWorkType.isNetworkConnected(getLifecycleActivity())) {
            ToastUtil.showBaseToast(getLifecycleActivity(), getString(R.string.sys_network_error));
            if (!refresh) {
                pageIndex--;
                realEstateHomePageAdapter.getLoadMoreModule().loadMoreFail();
                return;
            }
            pageIndex = 1;
            lv_null_all_taiwan.setVisibility(View.VISIBLE);
            lv_null.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.GONE);
            mFyTop.setVisibility(View.GONE);
        } else {
            if (refresh) {
                loading.setVisibility(View.VISIBLE);
                pageIndex = 1;
            }
            // The back-to-top button shows from page 2 onward.
            if (pageIndex > 1) {
                mFyTop.setVisibility(View.VISIBLE);
            } else {
                mFyTop.setVisibility(View.GONE);
            }
            // Every filter field is sent even when it is empty, so the query always mirrors the
            // current fields. loadDataSubscribe builds the same set.
            Map<String, String> params = new HashMap<>();
            params.put("module", "iphone");
            params.put("action", "businessList");
            params.put("kind", resultKind);
            params.put("type", "2");
            params.put("page", pageIndex + "");
            params.put("houseage", selectHouseAge);
            params.put("shape", selectType);
            params.put("area", areaFilterValue);
            params.put("source", selectSource);
            params.put("m_recom", m_recom);
            params.put("floor", selectFloor1);
            params.put("parking", tagParking);
            params.put("pet", tagPet);
            params.put("balcony", tagBalcony);
            params.put("cook", tagCook);

            // Region mode sends the section, MRT and region ids; nearby mode sends coordinates
            // only. region_id comes from cityValue once a region has been picked, and from the
            // stored preference before that.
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
            // The custom and fixed prices exclude each other. The one not in use is cleared here,
            // so only one of custom_price and price is sent. Example: a custom range of 100 to 500
            // sends custom_price "100_500".
            if (isDiyPrice) {
                selectPrice = "";
                params.put("custom_price", selectDiyPrice);
            } else {
                selectDiyPrice = "";
                params.put("price", selectPrice);
            }
            params.put("order", selectOrdel);
            params.put("nearby", nearby);
            // 要搜索的关键词
            params.put("keywords", keyWord);

            HttpHelper.getUrlCommon(getLifecycleActivity(), Urls.URL_BASE_ADDR, params, new CommonResultCallBack() {
                @Override
                public void onFailed() {
                    super.onFailed();
                    if (null != loading) {
                        loading.setVisibility(View.GONE);
                    }
                    refreshLayout.finishRefresh();
                    // The refresh indicator is always finished. Only a load-more is marked failed
                    // and has its page rolled back.
                    if (!refresh) {
                        pageIndex--;
                        realEstateHomePageAdapter.getLoadMoreModule().loadMoreFail();
                    }
                }

                @Override
                public void onSuccess(@NotNull String response) {
                    super.onSuccess(response);
                    try {
                        // Any successful response enables the subscribe buttons again.
                        subscribeTag = 0;
                        if (!refresh)
                            realEstateHomePageAdapter.getLoadMoreModule().loadMoreComplete();
                        if (null != loading) {
                            loading.setVisibility(View.GONE);
                            lv_null_all_taiwan.setVisibility(View.GONE);
                            lv_null.setVisibility(View.GONE);
                            house_list.setVisibility(View.VISIBLE);
                            refreshLayout.setVisibility(View.VISIBLE);
                        }
                        JSONObject json = JSONAnalyze.getJSONObject(response);
                        String code = JSONAnalyze.getJSONValue(json, "status");
                        // Only status "1" is handled; for any other status, the method just leaves
                        // the loading view hidden.
                        if (!code.isEmpty()) {
                            if (code.equals("1")) {
                                refreshLayout.setVisibility(View.VISIBLE);
                                lv_null.setVisibility(View.GONE);
                                JSONObject jsonObj = JSONAnalyze.getJSONObject(json, "data");
                                JSONArray jsonArray = JSONAnalyze.getJSONArray(jsonObj, "items");
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    // On page 1 the total "records" is read once. It drives the
                                    // toast, the header-or-footer choice and the end-of-list check
                                    // below. A non-numeric value makes parseInt throw, and the
                                    // outer catch ends the handling there.
                                    if (pageIndex == 1) {
                                        records = JSONAnalyze.getJSONValue(jsonObj, "records");
                                        String num = "共<font color='#FFA244'>" + records + "</font>個物件";
                                        ToastUtil.showBaseToast(getLifecycleActivity(), Html.fromHtml(num));
                                        // 10 or more results get the header with the count, and 1
                                        // to 9 get the footer. Either is added only when a region
                                        // other than "0" is active and no MRT or nearby choice is
                                        // in effect. Old headers and footers are removed first in
                                        // both cases.
                                        if (addHeadTag == 1) {
                                            if (Integer.parseInt(records) > 9) {
                                                NewGaUtils.doSendEvent(getLifecycleActivity(), "售廠房列表頁", "篩選結果", "物件數大於等於10件");
                                                realEstateHomePageAdapter.removeAllHeaderView();
                                                realEstateHomePageAdapter.removeAllFooterView();
                                                if (!cityValue.equals("0") && selectyIsCity == 0) {
                                                    addHeadView(records);
                                                }
                                            } else if (Integer.parseInt(records) < 10) {
                                                mFyTop.setVisibility(View.GONE);
                                                NewGaUtils.doSendEvent(getLifecycleActivity(), "售廠房列表頁", "篩選結果", "物件數1到9筆");
                                                realEstateHomePageAdapter.removeAllHeaderView();
                                                realEstateHomePageAdapter.removeAllFooterView();
                                                if (!cityValue.equals("0") && selectyIsCity == 0) {
                                                    addFootView();
                                                }
                                            }
                                            // From here on, later pages of the same search leave
                                            // the header and footer alone.
                                            addHeadTag = 2;
                                        }
                                    }

                                    // data mirrors the rows added to the adapter for this page; on
                                    // page 1 the adapter's list is later replaced with it.
                                    List<ListBean> data = new ArrayList<>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonData = JSONAnalyze.getJSONObject(jsonArray, i);
                                        // With feedback enabled, a type 2 row is added before the current
                                        // entry when the adapter count reaches 12, or 11 where no
                                        // header is added. That JSON entry is added on the next pass.
                                        if (show_feedback) {
                                            if (!cityValue.equals("0") && selectyIsCity != 1) {
                                                if (realEstateHomePageAdapter.getItemCount() == 12) {
                                                    ListBean bean = new ListBean(2);
                                                    bean.setBusiness_address("999999999");
                                                    realEstateHomePageAdapter.addData(bean);
                                                    data.add(bean);
                                                    i--;
                                                } else {
                                                    ListBean bean = new ListBean(1);
                                                    bean.setBusiness_address(JSONAnalyze.getJSONValue(jsonData, "business_address"));
                                                    bean.setBusiness_price(JSONAnalyze.getJSONValue(jsonData, "business_price"));
                                                    bean.setBusiness_per_price(JSONAnalyze.getJSONValue(jsonData, "business_per_price"));
                                                    bean.setAddress(JSONAnalyze.getJSONValue(jsonData, "address"));
                                                    bean.setTitle(JSONAnalyze.getJSONValue(jsonData, "title"));
                                                    // Only the first label is kept; an empty labels
                                                    // array leaves the label unset.
                                                    JSONArray jsonArray2 = JSONAnalyze.getJSONArray(jsonData, "labels");
                                                    if (jsonArray2.length() > 0) {
                                                        bean.setLabels(jsonArray2.getString(0));
                                                    }
                                                    bean.setPhoto_src(JSONAnalyze.getJSONValue(jsonData, "photo_src"));
                                                    bean.setIs_mvip(JSONAnalyze.getJSONValue(jsonData, "is_mvip"));
                                                    bean.setOwnerid(JSONAnalyze.getJSONValue(jsonData, "ownerid"));
                                                    bean.setIm_online(JSONAnalyze.getJSONValue(jsonData, "im_online"));
                                                    bean.setCommu_recom(JSONAnalyze.getJSONValue(jsonData, "commu_recom"));
                                                    bean.setSocial_house(JSONAnalyze.getJSONValue(jsonData, "social_house"));
                                                    bean.setHouseid(JSONAnalyze.getJSONValue(jsonData, "houseid"));
                                                    bean.setArea_str(JSONAnalyze.getJSONValue(jsonData, "area_str"));
                                                    bean.setPrice(JSONAnalyze.getJSONValue(jsonData, "price"));
                                                    realEstateHomePageAdapter.addData(bean);
                                                    data.add(bean);
                                                }
                                            } else {
                                                if (realEstateHomePageAdapter.getItemCount() == 11) {
                                                    ListBean bean = new ListBean(2);
                                                    bean.setBusiness_address("999999999");
                                                    realEstateHomePageAdapter.addData(bean);
                                                    data.add(bean);
                                                    i--;
                                                } else {
                                                    ListBean bean = new ListBean(1);
                                                    bean.setBusiness_address(JSONAnalyze.getJSONValue(jsonData, "business_address"));
                                                    bean.setBusiness_price(JSONAnalyze.getJSONValue(jsonData, "business_price"));
                                                    bean.setBusiness_per_price(JSONAnalyze.getJSONValue(jsonData, "business_per_price"));
                                                    bean.setAddress(JSONAnalyze.getJSONValue(jsonData, "address"));
                                                    bean.setTitle(JSONAnalyze.getJSONValue(jsonData, "title"));
                                                    JSONArray jsonArray2 = JSONAnalyze.getJSONArray(jsonData, "labels");
                                                    if (jsonArray2.length() > 0) {
                                                        bean.setLabels(jsonArray2.getString(0));
                                                    }
                                                    bean.setPhoto_src(JSONAnalyze.getJSONValue(jsonData, "photo_src"));
                                                    bean.setIs_mvip(JSONAnalyze.getJSONValue(jsonData, "is_mvip"));
                                                    bean.setOwnerid(JSONAnalyze.getJSONValue(jsonData, "ownerid"));
                                                    bean.setIm_online(JSONAnalyze.getJSONValue(jsonData, "im_online"));
                                                    bean.setCommu_recom(JSONAnalyze.getJSONValue(jsonData, "commu_recom"));
                                                    bean.setSocial_house(JSONAnalyze.getJSONValue(jsonData, "social_house"));
                                                    bean.setHouseid(JSONAnalyze.getJSONValue(jsonData, "houseid"));
                                                    bean.setArea_str(JSONAnalyze.getJSONValue(jsonData, "area_str"));
                                                    bean.setPrice(JSONAnalyze.getJSONValue(jsonData, "price"));
                                                    realEstateHomePageAdapter.addData(bean);
                                                    data.add(bean);
                                                }
                                            }
                                        } else {
                                            ListBean bean = new ListBean(1);
                                            bean.setBusiness_address(JSONAnalyze.getJSONValue(jsonData, "business_address"));
                                            bean.setBusiness_price(JSONAnalyze.getJSONValue(jsonData, "business_price"));
                                            bean.setBusiness_per_price(JSONAnalyze.getJSONValue(jsonData, "business_per_price"));
                                            bean.setAddress(JSONAnalyze.getJSONValue(jsonData, "address"));
                                            bean.setTitle(JSONAnalyze.getJSONValue(jsonData, "title"));
                                            JSONArray jsonArray2 = JSONAnalyze.getJSONArray(jsonData, "labels");
                                            if (jsonArray2.length() > 0) {
                                                bean.setLabels(jsonArray2.getString(0));
                                            }
                                            bean.setPhoto_src(JSONAnalyze.getJSONValue(jsonData, "photo_src"));
                                            bean.setIs_mvip(JSONAnalyze.getJSONValue(jsonData, "is_mvip"));
                                            bean.setOwnerid(JSONAnalyze.getJSONValue(jsonData, "ownerid"));
                                            bean.setIm_online(JSONAnalyze.getJSONValue(jsonData, "im_online"));
                                            bean.setCommu_recom(JSONAnalyze.getJSONValue(jsonData, "commu_recom"));
                                            bean.setSocial_house(JSONAnalyze.getJSONValue(jsonData, "social_house"));
                                            bean.setHouseid(JSONAnalyze.getJSONValue(jsonData, "houseid"));
                                            bean.setArea_str(JSONAnalyze.getJSONValue(jsonData, "area_str"));
                                            bean.setPrice(JSONAnalyze.getJSONValue(jsonData, "price"));
                                            realEstateHomePageAdapter.addData(bean);
                                            data.add(bean);
                                        }
                                    }

                                    // On page 1 the adapter's list is replaced by this page's
                                    // rows. When the page holds every record (its length equals
                                    // records), loading more is ended. loadMoreEnd's boolean is
                                    // the library's gone flag, so the end view shows only under 7
                                    // rows. Example: records "5" with 5 items ends with the view
                                    // shown; records "40" with 20 items completes the load and
                                    // scrolls to the top.
                                    if (pageIndex == 1) {
                                        if (jsonArray.length() == Integer.parseInt(records)) {
                                            if (refresh) {
                                                refreshLayout.finishRefresh();
                                                realEstateHomePageAdapter.setNewData(data);
                                                if (jsonArray.length() < 7) {
                                                    realEstateHomePageAdapter.getLoadMoreModule().loadMoreEnd();
                                                } else {
                                                    realEstateHomePageAdapter.getLoadMoreModule().loadMoreEnd(true);
                                                }
                                            }
                                        } else if (jsonArray.length() < Integer.parseInt(records)) {
                                            if (refresh) {
                                                refreshLayout.finishRefresh();
                                                realEstateHomePageAdapter.setNewData(data);
                                                realEstateHomePageAdapter.getLoadMoreModule().loadMoreComplete();
                                                if (pageIndex == 1) {
                                                    house_list.scrollToPosition(0);
                                                }
                                            }
                                        } else {
                                            if (refresh) {
                                                refreshLayout.finishRefresh();
                                                realEstateHomePageAdapter.setNewData(data);
                                                realEstateHomePageAdapter.getLoadMoreModule().loadMoreComplete();
                                                if (pageIndex == 1) {
                                                    house_list.scrollToPosition(0);
                                                }
                                            }
                                        }
                                    } else {
                                        // Later pages only mark the load-more as complete, because
                                        // their rows were already appended above.
                                        realEstateHomePageAdapter.getLoadMoreModule().loadMoreComplete();
                                    }
                                } else {
                                    // An empty first page logs events, some of which depend on
                                    // homeOrList being "1" or "2". It then shows the matching
                                    // empty view, fills the summary text, and wires the subscribe
                                    // button (tag 3) and the reset button.
                                    if (pageIndex == 1) {
                                        mFyTop.setVisibility(View.GONE);
                                        if (homeOrList.equals("1")) {
                                            NewGaUtils.doSendEvent(getLifecycleActivity(), "商用首頁", "頂部搜尋框", "無結果");
                                        } else if (homeOrList.equals("2")) {
                                            NewGaUtils.doSendEvent(getLifecycleActivity(), "售廠房列表頁", "搜尋框", "搜尋無結果");
                                        }
                                        NewGaUtils.doSendEvent(getLifecycleActivity(), "售廠房列表頁", "篩選結果", "篩選無結果");
                                        NewGaUtils.doSendEvent(getLifecycleActivity(), "售廠房列表頁", "訂閱", "訂閱出現次數");
                                        // The all-Taiwan empty view is used when region "0" or an
                                        // MRT or nearby choice is active; otherwise lv_null is
                                        // shown.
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

                                        if (selectAreaNames.equals("/不限")) {
                                            selectAreaNames = "";
                                        }
                                        if (selectRentNames.contains("/0-0萬")) {
                                            selectRentNames = "";
                                        }
                                        tv_condition.setText("已選：" + selectCityNames + "/廠房" + selectRentNames + selectAreaNames);
                                        bt_subscribe.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (subscribeTag == 0) {
                                                    NewGaUtils.doSendEvent(getLifecycleActivity(), "售廠房列表頁", "訂閱", "訂閱點擊");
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
                                    // An empty page, whether first or later, ends loading more
                                    // with the end view hidden.
                                    realEstateHomePageAdapter.getLoadMoreModule().loadMoreEnd(true);
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    /**
     * Subscribes the current search. The token arrives asynchronously, and the whole request,
     * including the network check, runs inside its callback. tag says which button to restyle on
     * success: 1 for the header, 2 for the footer, 3 for the empty-view button.
     */
    private void loadDataSubscribe(final int tag) {
        FirebaseTokenUtil tokenUtil = FirebaseTokenUtil.INSTANCE;
        tokenUtil.getToken(token -> {
            // With no network, lv_null is shown and the refresh layout is hidden, which replaces
            // the visible list.
            if (!NetWorkType.isNetworkConnected(getLifecycleActivity())) {
                ToastUtil.showBaseToast(getLifecycleActivity(), getString(R.string.sys_network_error));
                pageIndex = 1;
                lv_null.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
            } else {
                // After a load-more, isRefresh is false, so the current pageIndex is sent
                // unchanged; otherwise it is reset to 1.
                if (isRefresh) {
                    loading.setVisibility(LinearLayout.VISIBLE);
                    pageIndex = 1;
                }
                Map<String, String> params = new HashMap<>();
                // The parameters match loadData's, except for the fixed "sale" type, the
                // is_business flag and the token; "action" is not sent.
                params.put("fcm_token", token + "");
                params.put("is_business", "1");
                params.put("type", "sale");
                params.put("module", "iphone");
                params.put("kind", resultKind);
                params.put("page", pageIndex + "");
                params.put("houseage", selectHouseAge);
                params.put("shape", selectType);
                params.put("area", areaFilterValue);
                params.put("source", selectSource);
                params.put("m_recom", m_recom);
                params.put("floor", selectFloor1);
                params.put("parking", tagParking);
                params.put("pet", tagPet);
                params.put("balcony", tagBalcony);
                params.put("cook", tagCook);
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
                if (isDiyPrice) {
                    selectPrice = "";
                    params.put("custom_price", selectDiyPrice);
                } else {
                    selectDiyPrice = "";
                    params.put("price", selectPrice);
                }
                params.put("order", selectOrdel);
                params.put("nearby", nearby);
                // 要搜索的关键词
                params.put("keywords", keyWord);
                HttpHelper.getUrlCommon(getLifecycleActivity(), Urls.URL_ADD_SUBSCRIBE, params, new CommonResultCallBack() {
                    @Override
                    public void onFailed() {
                        super.onFailed();
                        loading.setVisibility(LinearLayout.GONE);
                    }

                    @Override
                    public void onSuccess(@NotNull String response) {
                        super.onSuccess(response);
                        try {
                            // The button is restyled and locked (subscribeTag = 1) only when status
                            // is "1", so a failed subscription can be tried again.
                            boolean subscribed = "1".equals(JSONAnalyze.getJSONValue(JSONAnalyze.getJSONObject(response), "status"));
                            if (tag == 1 && subscribed) {
                                subscribeTag = 1;
                                bt_head_subscribe.setBackgroundResource(R.drawable.bg_conner_f5f5f5);
                                bt_head_subscribe.setTextColor(getLifecycleActivity().getResources().getColor(R.color.c));
                                bt_head_subscribe.setText("已訂閱");
                            } else if (tag == 2 && subscribed) {
                                subscribeTag = 1;
                                bt_foot_subscribe.setBackgroundResource(R.drawable.bg_conner_f5f5f5);
                                bt_foot_subscribe.setTextColor(getLifecycleActivity().getResources().getColor(R.color.c));
                                bt_foot_subscribe.setText("已訂閱");
                            } else if (tag == 3 && subscribed) {
                                subscribeTag = 1;
                                bt_subscribe.setText("已訂閱");
                                bt_subscribe.setBackgroundResource(R.drawable.bg_conner_f5f5f5_business);
                                bt_subscribe.setTextColor(getLifecycleActivity().getResources().getColor(R.color.c));
                            }
                            // The loading view is hidden once the status has been read, and a
                            // toast then reports success or the server message.
                            loading.setVisibility(LinearLayout.GONE);
                            JSONObject json = JSONAnalyze.getJSONObject(response);
                            String status = JSONAnalyze.getJSONValue(json, "status");
                            String msg = JSONAnalyze.getJSONValue(json, "msg");
                            if (status.equals("1")) {
                                ToastUtil.showBaseToast(getLifecycleActivity(), "訂閲成功");
                            } else {
                                // The server message carries a literal backslash-n; it is turned
                                // into an HTML line break before the HTML is rendered.
                                msg = msg.replace("\\n", "<br>");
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

    /**
     * Puts every filter back to its start state and reloads page 1. moreListFilterMoreView is
     * cleared before the null check on cityFilterView, so that clearing runs even when the region
     * tab was never built.
     */
    public void resetCondition() {
        moreListFilterMoreView.clearReset();
        if (null == cityFilterView) return;
        String cityId = this.cityId;
        selectCityNames = cityName;
        selectRentNames = "";
        selectAreaNames = "";
        cityFilterView.setHistoryNameSelectedReset(0, cityName, "不限");

        keyWord = "";
        // Reuses the group switch with the launch region id. If that region is in the same group
        // as the last pick, the option lists stay and only the titles set below change.
        checkAndUpdateFilterData(cityId);

        if (cityName.equals("全台灣")) {
            setExpandTitle(0, "區域", true);
        } else {
            setExpandTitle(0, cityName, false);
        }

         setExpandTitle(1, "售價", true);
        setExpandTitle(2, "坪數", true);

        setExpandTitle(3, "更多", true);
        setExpandBk(4, true);
        clearCache();
        addHeadTag = 1;
        isDiyPrice = false;
        selectDiyPrice = "";
        selectPrice = "";
        selectOrdel = "";
        // The area value ends as "" even if checkAndUpdateFilterData has just set it to "0".
        // m_recom and the tag fields become "0", while the other more-filter fields become "", and
        // those are the values the next query sends.
        areaFilterValue = "";
        cityValue = this.cityId;
        tagIsFuJIN = 0;
        selectyIsCity = 0;
        subway_line = "";
        mrt_station = "";
        lat = "";
        lng = "";
        nearby = "";
        selectType = "";
        selectHouseAge = "";
        selectSource = "";
        m_recom = "0";
        selectFloor1 = "";
        tagParking = "0";
        tagBalcony = "0";
        tagPet = "0";
        tagCook = "0";
        townValue = "";
        ((CommercialRealEstateByFactoryListActivity) getLifecycleActivity()).resetUi();
        // The cast above requires the host to be CommercialRealEstateByFactoryListActivity. The
        // refresh that follows uses the reset fields, and because addHeadTag is 1 again, the
        // header or footer can return.
        loadData(true);
    }


    /**
     * Resets the selection inside the price, area, more and sort views; the query fields are not
     * touched here. It must run after initExpandTabView has created all four views.
     */
    private void clearCache() {
        rentListFilterView.setDefSortSelected();
         areaListFilterView.setDefSortSelected();
         areaListFilterView.setHistoryValueSelected("0");
         rentListFilterView.setHistoryValueSelected("0");
        moreListFilterMoreView.setDefSortSelected(getLifecycleActivity());
        sortSingleListFilterView.setDefSortSelected();
    }

    private void initExpandTabView() {
        // Builds the tab views in tab order: region, price, area, more, sort. That order gives the
        // positions 0 to 4 used by setExpandTitle, setExpandBk and the tab click callback, so
        // adding or reordering views shifts all of them.
        mViewArray = new ArrayList<>();
        String[] sorts = getResources().getStringArray(R.array.sort_sale_by_business);
        String[] priceDatas = getResources().getStringArray(R.array.sort_rent_by_business_key);
        String[] diyPriceTitles = getResources().getStringArray(R.array.business_sell_money);
        String[] diyPriceDatas = getResources().getStringArray(R.array.totalprice_other_key);

        ArrayList<Map<String, String>> diyPriceData = new ArrayList<>();

        // Tab titles come from this resource array, and setValue matches mTextArray with
        // mViewArray by index.
        String[] citys = getResources().getStringArray(R.array.business_sale);
        mTextArray = new ArrayList<String>(Arrays.asList(citys));
        allCitys = mockCitys();
        // The region tab is built only when the parsed region list is non-empty; mockCitys returns
        // null on a parse error.
        if (allCitys != null && allCitys.size() > 0) {
            cityFilterView = new ThreeListFilterViewByBusiness(getLifecycleActivity(), "區域", allCitys, 1, 0, 0);
        }
        if (null != cityFilterView) {
            mViewArray.add(cityFilterView);
        }

        cityFilterView.setOnSelectListener(new ThreeListFilterViewByBusiness.OnSelectListener() {
            // showText picks the mode. "1" is a region with towns: value is the region id and
            // cityValue the comma-separated town ids. "2" is MRT: value is the line and cityValue
            // the station. "3" is nearby, and title holds the distance. Each mode resets the other
            // modes' fields, reloads page 1 and flushes pending viewed ids.
            public void getValue(String title, String showText, String value, String cityValue, int tagGetValue, String text, String cityName) {
                selectCityTag = 1;
                addHeadTag = 1;
                selectCityNames = "";
                // Region mode stores the choice as the last city, switches the option lists by
                // group, and sets cityValue (region id) and townValue (town ids) for the query.
                if (!TextUtils.isEmpty(value) && "1".equals(showText)) {
                    saveLastCity(value);
                    checkAndUpdateFilterData(value);
                    selectCityNames = cityName;
                    selectyIsCity = 0;
                    tagIsFuJIN = 0;
                    name_area = cityFilterView.getTownName(cityValue);
                    name_region = cityFilterView.getCityName(value);
                    SaleFragmentByFactory.this.cityValue = value;
                    townValue = cityValue;
                    subway_line = "";
                    mrt_station = "";
                    lat = "";
                    lng = "";
                    if (name_region.equals("全台灣") || name_region.equals("區域")) {
                        setExpandTitle(0, name_region, true);
                    } else {
                        setExpandTitle(0, name_region, false);
                    }
                    // Town ids are turned into names for the analytics dimension: ids "a,b" become
                    // the name of a, a comma, then the name of b, with no trailing comma.
                    if (!TextUtils.isEmpty(cityValue)) {
                        String townValue1 = "";
                        String[] townId = cityValue.split(",");
                        if (null != cityFilterView && townId != null && townId.length > 0) {
                            for (int i = 0; i < townId.length; i++) {
                                String townName = cityFilterView.getTownName(townId[i]);
                                townValue1 = townValue1 + townName + (i == townId.length - 1 ? "" : ",");
                            }
                        }
                        mParams.putString("label_area",townValue1);
                        mParams.putString("label_area_city",name_region);
                        GtmUtils.doSendDimension(getLifecycleActivity(), mParams,"GaDingSearch");
                    }
                    // This call overrides the title set just above. The listener's title is shown,
                    // and it is in the default colour only when region "0" was chosen.
                    setExpandTitle(0, title, showText.equals("1") && value.equals("0"));
                    loadData(true);
                    if (idByPostIdNoS.length() > 0) {
                        listRecordBrowse();
                    }
                    conditionSelect = 1;
                } else if (!TextUtils.isEmpty(value) && "2".equals(showText)) {
                    // MRT mode clears the region fields. cityValue becomes "", so the header,
                    // footer and empty views follow the selectyIsCity 1 rules.
                    checkAndUpdateFilterData(value);
                    selectyIsCity = 1;
                    tagIsFuJIN = 0;
                    name_area = cityFilterView.getTownName(cityValue);
                    name_region = cityFilterView.getCityName(value);
                    subway_line = value;
                    mrt_station = cityValue;
                    SaleFragmentByFactory.this.cityValue = "";
                    townValue = "";
                    lat = "";
                    lng = "";
                    setExpandTitle(0, title, showText.equals("1") && value.equals("0"));
                    loadData(true);
                    if (idByPostIdNoS.length() > 0) {
                        listRecordBrowse();
                    }
                    conditionSelect = 1;
                } else if (!TextUtils.isEmpty(value) && "3".equals(showText)) {//附近
                    // Nearby mode closes the tab first and waits for the location widget; nothing
                    // is loaded unless a location is available.
                    mEtvRent.closeView();
                    locationNearWidget.handleLocation(success -> {
                        if (success) { //已取得定位
                            selectyIsCity = 1;
                            tagIsFuJIN = 1;
                            if (title.length() > 0) {
                                nearby = title.replace("米", "");
                            }
                            // Coordinates come from the "latlng" preference in the form "lat,lng".
                            // Unless it splits into exactly two parts, lat and lng keep their old
                            // values. A title such as "1000米" becomes nearby "1000".
                            String latlng = spLatlng.getString("latlng");
                            String[] latlngSplit = latlng.split(",");//根据“，”来切割字符串
                            if (latlngSplit.length == 2) {
                                lat = latlngSplit[0];
                                lng = latlngSplit[1];
                            }
                            setExpandTitle(0, title, showText.equals("1") && value.equals("0"));
                            loadData(true);
                            if (idByPostIdNoS.length() > 0) {
                                listRecordBrowse();
                            }
                            conditionSelect = 1;
                        } else {
                            // Without a location, the region tab is reopened with all-Taiwan
                            // marked (without firing the listener) and the loading view is hidden.
                            ALog.v("snamon", "没定位数据 -  展开县市筛选");
                            mEtvRent.showPopupwindow(0);
                            cityFilterView.setHistoryNameSelectedNoClick(0, "全台灣", "");
                            if (loading != null) {
                                loading.setVisibility(View.GONE);
                            }
                        }
                        return null;
                    });
                }
            }
        });
        new SharedPreferencesUtil("newhouse_filter_cache", getLifecycleActivity());

        for (int i = 0; i < diyPriceDatas.length; i++) {
            Map<String, String> item = new HashMap<>();
            item.put("name", diyPriceTitles[i]);
            item.put("value", diyPriceDatas[i]);
            diyPriceData.add(item);
        }

        // Price and area start with fixed option lists. checkAndUpdateFilterData replaces them
        // with the group's lists on the first region pick or reset.
        rentListFilterView = new SingleGridViewListMultiFilterByBusinessOtherView(getLifecycleActivity(), MockCommercialData.INSTANCE.mockRentLandPriceData(), "售價", true
                , "萬", R.drawable.bg_conner_ff8000, Color.parseColor("#ff8000"), R.drawable.bg_conner_ff8000_other);
        if (null != rentListFilterView) {
            mViewArray.add(rentListFilterView);
        }

        areaListFilterView = new SingleGridViewListMultiFilterByBusinessView(getLifecycleActivity(), MockCommercialData.INSTANCE.mockRentLandAreaOrFactDataOther(), "坪數", true
                , "坪", R.drawable.bg_conner_ff8000, Color.parseColor("#ff8000"), R.drawable.bg_conner_ff8000_other);
        if (null != areaListFilterView) {
            mViewArray.add(areaListFilterView);
        }
        moreListFilterMoreView = new SingleGridViewMoreFilterBySellFactoryView(getLifecycleActivity());
        if (null != moreListFilterMoreView) {
            mViewArray.add(moreListFilterMoreView);
        }
        ArrayList<Map<String, String>> sortData = new ArrayList<>();
        // sortData is filled after the view is created, pairing sorts[i] with priceDatas[i]; sorts
        // needs at least as many entries as priceDatas.
        sortSingleListFilterView = new SingleListFilterSortView(getLifecycleActivity(), sortData, "");
        for (int i = 0; i < priceDatas.length; i++) {
            Map<String, String> item = new HashMap<>();
            item.put("name", sorts[i]);
            item.put("value", priceDatas[i]);
            sortData.add(item);
        }
        if (null != sortSingleListFilterView) {
            mViewArray.add(sortSingleListFilterView);
        }

        mEtvRent.setValue(mTextArray, mViewArray, false, false);
        //button的點擊事件
        mEtvRent.setOnButtonClickListener(new ExpandTabViewOtherByBusiness.OnButtonClickListener() {
            @Override
            public void onClick(int position) {
                if (selectPrice.equals("") && selectDiyPrice.length() < 0) {
                    selectPrice = "0";
                }
                // Opening the price or area tab re-marks the current query value, so the popup
                // shows what the last search used.
                if (position == 1 && !TextUtils.isEmpty(selectPrice)) {
                    rentListFilterView.setHistoryValueSelected(selectPrice + "");
                }
                if (position == 2 && !TextUtils.isEmpty(areaFilterValue)) {
                    areaListFilterView.setHistoryValueSelected(areaFilterValue);
                }
            }

            @Override
            public void onCancel(int position) {
            }
        });

        // Builds the summary label for the subscribe text, then the query value and the tab title,
        // and reloads page 1.
        rentListFilterView.setOnSelectListener(new SingleGridViewListMultiFilterByBusinessOtherView.OnSelectListener() {
            public void getValue(@Nullable String selectedText, @NotNull ArrayList<String> selectedValues, ArrayList<String> selectedLable,
                                 ArrayList<String> minValue, ArrayList<String> maxValue, int minPrice, int maxPrice) {

                // Each label is put in front with "/" after it; then the trailing "/" is cut and
                // one "/" is put at the front. Example: ["A","B"] builds "B/A/" and becomes
                // "/B/A".
                selectRentNames = "";
                addHeadTag = 1;
                for (int i = 0; i < selectedLable.size(); i++) {
                    selectRentNames = selectedLable.get(i) + "/" + selectRentNames;
                }
                if (selectRentNames.length() > 2) {
                    selectRentNames = "/" + selectRentNames.substring(0, selectRentNames.length() - 1);
                }

                // Label rules: a label that contains "/2億以上" or "/1.2億以上" and is longer than 7
                // characters collapses to "/售價不限". Other labels of 7 characters or fewer stay, as
                // does "/2000萬以下". Any other combination becomes a range from the smallest minimum
                // to the largest maximum.
                if (!selectRentNames.equals("")) {
                    if ((selectRentNames.contains("/2億以上") || selectRentNames.contains("/1.2億以上")) && selectRentNames.length() > 7) {
                        selectRentNames = "/售價不限";
                    } else if (selectRentNames.equals("/2億以上") && selectRentNames.equals("/1.2億以上") || selectRentNames.length() <= 7) {
                        if ((selectRentNames.contains("/2億以上") || selectRentNames.contains("/1.2億以上")) && selectRentNames.length() == 7) {
                            selectRentNames = selectRentNames;
                        }
                    } else if (selectRentNames.equals("/2000萬以下")) {
                        selectRentNames = "/2000萬以下";
                    } else {
                        // minValue and maxValue are sorted ascending, in place, by numeric value.
                        // Example: minimums ["1000","500"] and maximums ["2000","1000"] give
                        // "/500-2000萬". If the smallest or the largest maximum is "120000000" or
                        // "200000000", the label ends in "-1.2億" or "-2億" instead.
                        Collections.sort(minValue, new Comparator<String>() {
                            @Override
                            public int compare(String s, String t1) {
                                return (int) (Double.parseDouble(s) - Double.parseDouble(t1));
                            }
                        });
                        Collections.sort(maxValue, new Comparator<String>() {
                            @Override
                            public int compare(String s, String t1) {
                                return (int) (Double.parseDouble(s) - Double.parseDouble(t1));
                            }
                        });

                        if (maxValue.get(0).equals("120000000")) {
                            selectRentNames = "/" + minValue.get(0) + "-1.2億";
                        } else if (maxValue.get(0).equals("200000000")) {
                            selectRentNames = "/" + minValue.get(0) + "-2億";
                        } else if (maxValue.get(maxValue.size() - 1).equals("120000000")) {
                            selectRentNames = "/" + minValue.get(0) + "-1.2億";
                        } else if (maxValue.get(maxValue.size() - 1).equals("200000000")) {
                            selectRentNames = "/" + minValue.get(0) + "-2億";
                        } else {
                            selectRentNames = "/" + minValue.get(0) + "-" + maxValue.get(maxValue.size() - 1) + "萬";
                        }
                    }
                }

                if (selectedValues != null) {
                    String title = "不限".equals(selectedText) ? "售價" : selectedText;
                    if (selectedValues.size() >= 2) {
                        title = "售價" + "(" + selectedValues.size() + ")";
                    }
                    // Both bounds at 0 means fixed options: the list's toString "[a, b]" is
                    // stripped to "a,b". Otherwise a custom range is used, so 100 and 500 give
                    // "100_500". Two or more values make a title like "售價(2)", and "不限" restores
                    // the default title and colour.
                    if (minPrice == 0 && maxPrice == 0) {
                        isDiyPrice = false;
                        selectPrice = selectedValues.toString().replaceAll("\\[", "").replaceAll("]", "").replaceAll(" ", "");
                    } else {
                        isDiyPrice = true;
                        selectDiyPrice = minPrice + "_" + maxPrice;
                    }
                    setExpandTitle(1, title, "不限".equals(selectedText));
                }
                loadData(true);
            }

            @Override
            public void onClick() {
                mEtvRent.setPopupWindowFocus(true);
            }
        });

        // Same scheme as price, applied to area: summary label, query value and title, then a page
        // 1 reload.
        areaListFilterView.setOnSelectListener(new SingleGridViewListMultiFilterByBusinessView.OnSelectListener() {
            public void getValue(@Nullable String selectedText, @NotNull ArrayList<String> selectedValues, ArrayList<String> selectedNames, int minArea, int maxArea) {
                selectAreaNames = "";
                addHeadTag = 1;
                for (int i = 0; i < selectedNames.size(); i++) {
                    selectAreaNames = selectedNames.get(i) + "/" + selectAreaNames;
                }
                if (selectAreaNames.length() > 2) {
                    selectAreaNames = "/" + selectAreaNames.substring(0, selectAreaNames.length() - 1);
                }
                // Summary collapsing: any label containing "50坪以下" or "100坪以下", or equal to
                // "/500坪以上" or "/1000坪以上", becomes "/坪数不限". Any listed range label becomes
                // "/50坪以上", and anything else stays as built.
                if (selectAreaNames.contains("50坪以下") || selectAreaNames.contains("100坪以下")) {
                    selectAreaNames = "/坪数不限";
                } else if (selectAreaNames.equals("/500坪以上") || selectAreaNames.equals("/1000坪以上")) {
                    selectAreaNames = "/坪数不限";
                } else if (selectAreaNames.contains("50-100坪") || selectAreaNames.contains("100-200坪") || selectAreaNames.contains("200-300坪") || selectAreaNames.contains("300-500坪")
                        || selectAreaNames.contains("100-200坪") || selectAreaNames.contains("200-400坪") || selectAreaNames.contains("400-700坪") || selectAreaNames.contains("700-1000坪")) {
                    selectAreaNames = "/50坪以上";
                }

                if (selectedValues != null) {
                    String title = "不限".equals(selectedText) ? "坪數" : selectedText;
                    if (selectedValues.size() >= 2) {
                        title = "坪數" + "(" + selectedValues.size() + ")";
                    }
                    // Fixed options join as "a,b", as price does; a custom range sends "min_max",
                    // so 50 and 200 give "50_200".
                    if (minArea == 0 && maxArea == 0) {
                        areaFilterValue = selectedValues.toString().replaceAll("\\[", "").replaceAll("]", "")
                                .replaceAll(" ", "");
                    } else {
                        areaFilterValue = minArea + "_" + maxArea;
                    }
                    setExpandTitle(2, title, "不限".equals(selectedText));
                }
                loadData(true);
            }

            @Override
            public void onClick() {
                mEtvRent.setPopupWindowFocus(true);
            }
        });

        sortSingleListFilterView.setOnSelectListener(new SingleListFilterSortView.OnSelectListener() {
            // The sort position picks the order value from the array, and only position 0 keeps
            // the default icon. The page 1 reload and the flush of pending viewed ids follow, as
            // in the other tabs.
            public void getValue(String name, int position, String value) {
                setExpandBk(4, position == 0);
                addHeadTag = 1;
                selectOrdel = order[position];
                loadData(true);
                if (idByPostIdNoS.length() > 0) {
                    listRecordBrowse();
                }
                conditionSelect = 1;
            }

        });

        moreListFilterMoreView.setOnSelectListener(new SingleGridViewMoreFilterBySellFactoryView.OnSelectListener() {
            // mCurrentTabIndex 100 only closes the tab. Otherwise showText is split on "-" into
            // parts in a fixed order: type, age, source, m_recom, floor, parking, balcony, pet,
            // cook. With 7 parts or fewer, the fields keep their previous values.
            public void getValue(String title, int mCurrentTabIndex, String showText, int moreFilter) {
                addHeadTag = 1;
                if (mCurrentTabIndex == 100) {
                    mEtvRent.closeView();
                } else {
                    String[] text = showText.split("-");
                    if (text.length > 7) {
                        // Type, age and m_recom parts other than "0" lose their last character
                        // before they are stored; the other parts are stored as they are.
                        if (text[0].equals("0")) {
                            selectType = text[0];
                        } else {
                            text[0] = text[0].substring(0, text[0].length() - 1);
                            selectType = text[0];
                        }
                        if (text[1].equals("0")) {
                            selectHouseAge = text[1];
                        } else {
                            text[1] = text[1].substring(0, text[1].length() - 1);
                            selectHouseAge = text[1];
                        }
                        selectSource = text[2];
                        if (text[3].equals("0")) {
                            m_recom = text[3];
                        } else {
                            text[3] = text[3].substring(0, text[3].length() - 1);
                            m_recom = text[3];
                        }
                        selectFloor1 = text[4];
                        tagParking = text[5];
                        tagBalcony = text[6];
                        tagPet = text[7];
                        tagCook = text[8];
                    }
                    // When all nine fields are "0", the title is plain "更多", in the default colour
                    // only when mCurrentTabIndex is 0. Otherwise the count moreFilter is shown
                    // when it is positive, highlighted when the index is not 0.
                    if (selectType.equals("0") && selectHouseAge.equals("0") && selectSource.equals("0") && m_recom.equals("0") && selectFloor1.equals("0") && tagParking.equals("0")
                            && tagBalcony.equals("0") && tagPet.equals("0") && tagCook.equals("0")) {
                        setExpandTitle(3, "更多", mCurrentTabIndex == 0);
                    } else {
                        if (moreFilter > 0) {
                            setExpandTitle(3, "更多(" + moreFilter + ")", mCurrentTabIndex != 0);
                        } else {
                            setExpandTitle(3, "更多", mCurrentTabIndex != 0);
                        }
                    }
                    loadData(true);
                    if (idByPostIdNoS.length() > 0) {
                        listRecordBrowse();
                    }
                    conditionSelect = 1;
                }
            }
        });
    }

    /**
     * Position 4 is the sort tab, and the default icon means no sort order is chosen. Also closes
     * any open popup.
     */
    private void setExpandBk(int position, Boolean isDefault) {
        if (isDefault) {
            mEtvRent.setBackRes(position, R.drawable.icon_commercial_real_sort_normal);
        } else {
            mEtvRent.setBackRes(position, R.drawable.icon_commercial_real_pass);
        }
        mEtvRent.closeView();
    }

    /**
     * The default colour marks an unfiltered tab and the primary colour a filtered one. Every
     * title change also closes the open popup, so a listener that calls this dismisses its own
     * tab.
     */
    private void setExpandTitle(int position, String text, Boolean isDefault) {
        if (isDefault) {
            mEtvRent.setselectedTextColor(position, getResources().getColor(R.color.color_title));
        } else {
            mEtvRent.setselectedTextColor(position, getResources().getColor(R.color.colorPrimary));
        }
        mEtvRent.setTitle(text, position);
        mEtvRent.closeView();
    }

    /**
     * Parses the region tree with NewhouseXMLPraser. On any exception the stack trace is printed
     * and null is returned, which leaves the region tab unbuilt.
     */
    private List<TopEntity> mockCitys() {
        NewhouseXMLPraser childParser = new NewhouseXMLPraser();
        List<TopEntity> topEntityList = null;
        try {
            topEntityList = childParser.parser2(getLifecycleActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return topEntityList;
    }

    /**
     * Saves the picked region as the last city, which onDestroy reads back for its CityEvent. Ids
     * other than "0" are looked up only among the first-level entries of the first TopEntity, and
     * an id not found there saves nothing. "0" saves a fixed all-Taiwan entry.
     */
    private void saveLastCity(String cityId) {
        Map<String, String> params = new HashMap<>();
        if (!"0".equals(cityId)) {
            TopEntity topEntity = allCitys.get(0);
            List<FirstEntity> firstEntities = topEntity.getFirstEntity();
            for (FirstEntity firstEntity : firstEntities) {
                if (cityId.equals(firstEntity.getValue())) {
                    params.put("name", firstEntity.getName());
                    params.put("id", firstEntity.getValue());
                    params.put("lat", firstEntity.getLat());
                    params.put("lng", firstEntity.getLng());
                    PrefUtils.saveLastCity(getApplicationContext(), params);
                    break;
                }
            }
        } else {
            params.put("name", "全台灣");
            params.put("id", "0");
            params.put("lat", "25.0910750");
            params.put("lng", "121.5598345");
            PrefUtils.saveLastCity(getApplicationContext(), params);
        }

    }

    /**
     * Appends the ids of the rows now on screen to the pending list, and posts once more than 30
     * are pending. A row counts only when its house id contains "S"; the first character is
     * dropped, so "S123" is stored as "123". Layout positions index getData() directly.
     */
    private void slidingStatistics() {
        if (null != realEstateHomePageAdapter && null != realEstateHomePageAdapter.getData()
                && realEstateHomePageAdapter.getData().size() > 0) {
            if (mFirstVisibleItem > 0) {
                // Away from the top, positions mFirstVisibleItem to mItemLength - 1 are read, and
                // the size check skips positions past the data. Example: idByPostId ",12" with
                // visible "S12" and "S34" gives ",12,34", since 12 is already present.
                for (int i = mFirstVisibleItem; i < mItemLength; i++) {
                    if (realEstateHomePageAdapter.getData().size() > i) {
                        ListBean listItemData = realEstateHomePageAdapter.getData().get(i);
                        if (listItemData.getHouseid() != null && listItemData.getHouseid().contains("S")) {
                            String houseId = listItemData.getHouseid().substring(1, listItemData.getHouseid().length());
                            // Whole ids are matched between commas, so repeats are stopped but an
                            // id found inside a longer one is still added.
                            if (!(idByPostId + ",").contains("," + houseId + ",")) {
                                idByPostId = idByPostId + "," + listItemData.getHouseid().substring(1, listItemData.getHouseid().length());
                            }
                        }
                    }
                }
                // idByPostIdNoS is refreshed only when something is pending; an empty idByPostId
                // leaves it as it is.
                if (idByPostId.equals("")) {
                    idByPostId = "";
                } else {
                    idByPostIdNoS = idByPostId.substring(1, idByPostId.length());
                }
                List<String> list = new ArrayList<>();
                String strid[] = idByPostIdNoS.split(",");
                for (String st : strid) {
                    list.add(st);
                }
                // Splitting an empty string still gives one element, so the count is never 0.
                // Posting starts at 31 ids.
                if (list.size() > 30) {
                    listRecordBrowse();
                }
            } else if (mFirstVisibleItem == 0) {
                // At the top, the last visible position is skipped, because mItemLength - 1 is the
                // bound; the rest matches the branch above.
                for (int i = mFirstVisibleItem; i < mItemLength - 1; i++) {
                    if (realEstateHomePageAdapter.getData().size() > i) {
                        ListBean listItemData = realEstateHomePageAdapter.getData().get(i);
                        if (listItemData.getHouseid() != null && listItemData.getHouseid().contains("S")) {
                            String houseId = listItemData.getHouseid().substring(1, listItemData.getHouseid().length());
                            if (!(idByPostId + ",").contains("," + houseId + ",")) {
                                idByPostId = idByPostId + "," + listItemData.getHouseid().substring(1, listItemData.getHouseid().length());
                            }
                        }
                    }
                }
                if (idByPostId.equals("")) {
                    idByPostId = "";
                } else {
                    idByPostIdNoS = idByPostId.substring(1, idByPostId.length());
                }
                List<String> list = new ArrayList<>();
                String strid[] = idByPostIdNoS.split(",");
                for (String st : strid) {
                    list.add(st);
                }
                if (list.size() > 30) {
                    listRecordBrowse();
                }
            } else if (mFirstVisibleItem == -1) {
                // -1 means no row is laid out yet, so conditionSelect makes the next onScrolled
                // try again.
                conditionSelect = 1;
            }
        }
    }

    @Override
    public void onLoadMore() {
        // isRefresh false keeps a later subscribe on this page. loadData undoes the increment if
        // the request fails.
        isRefresh = false;
        pageIndex += 1;
        loadData(false);
    }

    /**
     * 页面更新操作
     */
    public void updataUI(String keywords, String kind) {
        // Called with a new keyword and kind; the other filters are kept and page 1 reloads.
        this.keyWord = keywords;
        resultKind = kind;
        loadData(true);
    }

    public void closeView() {
        mEtvRent.closeView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 is handled. The location widget checks again, and when its
        // callback runs, the tab closes and the loading view shows.
        if (requestCode == 100) {
            locationNearWidget.checkLocation(() -> {
                mEtvRent.closeView();
                if (null != loading)
                    loading.setVisibility(View.VISIBLE);
                return null;
            });

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ids still unsent since the last idle scroll are posted on the way out; backTag 1 means
        // the last post already covered them.
        if (idByPostIdNoS.length() > 0 && backTag == 0) {
            listRecordBrowse();
        }
        if (mEtvRent != null) {
            mEtvRent.closeView();
        }
        // Posts the last saved city name and id on EventBus with 0, so listeners receive the
        // region last stored by saveLastCity.
        Map<String, String> params = PrefUtils.getLastCity(getApplicationContext());
        EventBus.getDefault().post(new CityEvent(params.get("name"), params.get("id"), 0));
    }


}
