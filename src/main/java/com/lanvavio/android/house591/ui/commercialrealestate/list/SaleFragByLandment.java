/*
 * Shows a paged, filterable list of land-for-sale listings, with tabs for region, price, area, a
 * "more" panel and sort order. Each filter listener writes its choice into the query fields,
 * resets addHeadTag and calls loadData(true). loadData sends all of those fields as request
 * parameters, turns the JSON items into ListBean rows, and decides on the header or footer
 * subscribe view, the empty-state layouts and the load-more state. loadDataSubscribe sends the
 * same fields to the subscribe endpoint. Scrolling gathers the ids of visible listings into a
 * comma string that listRecordBrowse reports in batches, before an item opens, after a filter
 * change and on destroy. onCreateViewLazy must build the views before the tabs, and the tabs
 * before clearCache and initCityData use them.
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
import androidx.annotation.Nullable;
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
import com.lanvavio.android.house591.ui.commercialrealestate.view.SingleGridViewMoreFilterByRentLandView;
import com.lanvavio.android.house591.util.ACache;
import com.lanvavio.android.house591.util.HttpHelper;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.NewhouseXMLPraser;
import com.lanvavio.android.house591.util.PrefUtils;
import com.lanvavio.android.house591.view.expandtab.FirstEntity;
import com.lanvavio.android.house591.view.expandtab.SingleListFilterSortView;
import com.lanvavio.android.house591.view.expandtab.ThreeListFilterViewByBusiness;
import com.lanvavio.android.sale.ui.SaleHouseMapActivity;
import com.lanvavio.android.house591.view.expandtab.TopEntity;
import com.lanvavio.android.house591.widget.LocationNearWidget;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.lanvavio.android.newhouse.model.JSONAnalyze;
import com.lanvavio.android.news.util.FeedbackUtilOther;
import com.lanvavio.android.sale.ui.SaleHouseDetailActivity;
import com.lanvavio.log.ALog;
import com.android.util.MobileUtil;
import com.android.util.NetWorkType;
import com.android.util.SharedPreferencesUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.google.firebase.iid.FirebaseInstanceId;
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
import org.json.JSONArray;
import org.json.JSONObject;

public class SaleFragByLandment extends BaseFragment implements View.OnClickListener, OnLoadMoreListener {

    private TextView tv_reset;

    /**
     * Subscribe gate shared by the header, footer and empty-page buttons. While it is 0 a click
     * sends a subscribe request; a successful subscribe sets it to 1, and each successful list
     * load puts it back to 0, so each result set can be subscribed to once.
     */
    private int subscribeTag = 0;

    /**
     * Assigned only when addHeadView inflates a header, and restyled by loadDataSubscribe(1) after
     * a successful subscribe.
     */
    Button headSubscribeBtn;

    /**
     * Assigned only when addFootView inflates a footer, and restyled by loadDataSubscribe(2).
     */
    Button footSubscribeBtn;


    /**
     * First-load overlay. A refresh shows it, and a successful load, a failure or the catch path
     * hides it again.
     */
    LinearLayout loading;

    /**
     * Empty-state layout used when no specific region applies (all-island, a second-level city or
     * offline); it has no subscribe action, unlike lv_null.
     */
    private LinearLayout lv_null_all_taiwan;

    private TextView tv_condition;

    private TextView bt_subscribe;

    /**
     * Empty-state layout for a specific region with no results; it carries tv_condition,
     * bt_subscribe and tv_reset.
     */
    private LinearLayout lv_null;

    /**
     * The tab bar holds the five filter views in the order they are added to mViewArray: 0 region,
     * 1 price, 2 area, 3 more, 4 sort. Every index passed to setExpandTitle, setExpandBk and the
     * button listener refers to this order.
     */
    ExpandTabViewOtherByBusiness etv_rent;

    private SmartRefreshLayout refreshLayout;

    private RecyclerView rlv_rent;

    private SharedPreferencesUtil sputil;

    /**
     * Created in initView over the raw list; every result row, including the type-2 rows inserted
     * when show_feedback is true, goes through it.
     */
    RealEstateListPageOtherAdapter realEstateHomePageAdapter;

    private XLinearLayoutManager layoutManage;

    /**
     * Region tree parsed by mockCitys; it is null when parsing fails, and saveLastCity reads its
     * first entry.
     */
    private List<TopEntity> allCitys;

    /**
     * Price tab (index 1); its option list is replaced by setFilterPriceData when the region's
     * price type changes.
     */
    private SingleGridViewListMultiFilterByBusinessOtherView rentListFilterView;

    /**
     * Area tab (index 2); its option list is replaced by setFilterAreaData.
     */
    private SingleGridViewListMultiFilterByBusinessView areaListFilterView;

    /**
     * "More" tab (index 3); its listener splits a dash-joined value into type, source,
     * recommendation and use.
     */
    private SingleGridViewMoreFilterByRentLandView rentListFilterMoreView;

    /**
     * Tab titles from the business_sale string array; etv_rent pairs them by position with the
     * views in mViewArray.
     */
    private ArrayList<String> mTextArray;
    private ArrayList<View> mViewArray;

    private SingleListFilterSortView sortSingleListFilterView;

    private SharedPreferencesUtil sp;
    SharedPreferencesUtil spLatlng;
    /**
     * Preference store "business_city". When no city has been chosen through the region tab, its
     * "cityId" entry supplies the region_id request parameter.
     */
    private SharedPreferencesUtil spUtil;
    LocationNearWidget locationNearWidget;
    //標註選二級城市
    int selectyIsCity = 0;
    /**
     * Region name and id from the fragment arguments; initCityData and resetCondition use them to
     * restore the starting region.
     */
    private String cityName = "";
    private String cityId = "";
    //用於標註首頁
    private String homeOrList = "";
    /**
     * Region name shown in the "已選：" condition text of the empty page and of the footer.
     */
    String selectCityNames = "";
    /**
     * Price labels built by the price listener, e.g. "/100-1000萬"; loadData's empty branch and
     * addFootView drop a value containing "/0-0萬" before showing it.
     */
    private String selectRentNames = "";
    /**
     * Area labels built by the area listener; a value of exactly "/不限" is dropped before it is
     * shown.
     */
    private String selectAreaNames = "";

    /**
     * Id of the region last chosen in the region tab. Null or "0" counts as no specific region, so
     * no header or footer subscribe view is added and the empty result uses lv_null_all_taiwan.
     */
    String cityValue;

    /**
     * Total count from the first page's "data.records". It is parsed with Integer.parseInt, so a
     * non-numeric value ends in loadData's catch block.
     */
    private String records = "";// 物件總數
    /**
     * 1 means the header/footer decision has not been made yet for the current query. The first
     * page sets it to 2, and every filter change or refresh sets it back to 1, so the decision
     * runs once per query.
     */
    int addHeadTag = 1;

    /**
     * When true, a type-2 feedback row is inserted among the results once the adapter reaches a
     * fixed item count.
     */
    private boolean show_feedback ;
    private ImageView mFyTop;//返回頂部按鈕

    /**
     * Area filter: either the selected grid values joined by commas or a custom "min_max";
     * setFilterAreaData sets it to "0".
     */
    private String areaList = "";// 坪數篩選值
    /**
     * Sent as the "kind" parameter of the list, subscribe and feedback requests; it comes from the
     * arguments or from updataUI.
     */
    private String resultKind = "";
    /**
     * Set to 1 after a filter or sort change, or when slidingStatistics finds no visible item; the
     * next onScrolled clears it, clears backTag and collects ids again.
     */
    int conditionSelect = 0;
    /**
     * 1 after a successful browse report; onDestroy reports leftover ids only while it is 0, and
     * an idle scroll or a filter-driven scroll clears it.
     */
    private int backTag = 0;
    /**
     * While 0, every onScrolled collects visible ids; the first idle scroll or successful report
     * sets it to 1, after which collection happens only on idle and after a filter change.
     */
    private int recordbrowseTag = 0;
    /**
     * Visible-range figures updated on each scroll and read by slidingStatistics, which scans
     * positions from mFirstVisibleItem up to mItemLength.
     */
    private int visibleCount = 0;// 可見item数量
    private int mItemLength = 0;
    private int mFirstVisibleItem = 0;// 第一個可見位置
    // 记录滑动过程中的滑动详情
    String idByPostIdNoS = "";
    /**
     * Collected listing ids with a leading comma, e.g. ",12,34"; idByPostIdNoS holds the same list
     * without the comma, "12,34".
     */
    private String idByPostId = "";
    /**
     * Allows only one browse report in flight; it is cleared by both success and failure.
     */
    private boolean isRecordBrowsing = false;
    /**
     * 是否是自定义价格
     */
    private boolean isDiyPrice = false;
    /**
     * 自定义价格：min_max
     */
    private String selectDiyPrice = "";
    /**
     * 是否按附近搜尋
     */
    int tagIsFuJIN = 0;
    /**
     * Coordinates sent only when tagIsFuJIN is 1; onRefresh overwrites them from the region list
     * and resetCondition clears them.
     */
    String lat = "";// 緯度
    String lng = "";// 經度
    /**
     * 1 after a second-level region is chosen, so region_id comes from cityValue; 0 makes
     * region_id come from the stored "cityId".
     */
    int selectCityTag = 0;// 用于标注选择的城市状态

    private String keyWord = "";
    String nearby = "";//附近物件
    /**
     * Sort key chosen from the order array by position and sent as "order"; empty means no
     * explicit order.
     */
    private String selectOrdel = "";//价格或建坪升/降序
    /**
     * Indexed by the sort tab's position, e.g. position 2 gives "price_asc" and position 0 gives
     * "", so the sort list must have at most six entries.
     */
    private String[] order = {"", "posttime_desc", "price_asc", "price_desc",
            "area_asc", "area_desc"};

    String mrt_station = "";//捷运
    private String selectType = "";//类型
    /**
     * "More"-tab values; resetCondition sets them to "0", which the more listener also treats as
     * nothing selected.
     */
    private String selectSource = "";
    //物件來源
    private String m_recom = "";//屋主好房推荐
    private String selectUser = "";//用途


    private String tagParking = "";//停车位
    private String tagBalcony = "";//阳台
    private String tagPet = "";//可以养宠物
    private String tagCook = "";//可以开伙
    //區
    String name_region = "";
    //縣市
    String name_area = "";
    //捷運線
    String subway_line = "";
    /**
     * Sent as section_id when not searching nearby; resetCondition clears it.
     */
    String townValue = "";

    /**
     * Comma-joined price grid selection; it is sent only while isDiyPrice is false.
     */
    private String selectPrice = "";

    /**
     * 1-based page number. onLoadMore increments it before the request, and an offline or failed
     * load-more decrements it, so a retry asks for the same page.
     */
    private int pageIndex = 1;

    /**
     * True for a pull refresh and false for load-more; loadDataSubscribe reads it to decide
     * whether to reset pageIndex to 1.
     */
    private boolean isRefresh = true;
    private List list = new ArrayList();

    /**
     * Holds the host activity's class name under "screen_name", filled in onCreateViewLazy.
     */
    Bundle mParams = new Bundle();

    /**
     * initPriceMap runs here so landPriceMap is filled before any region selection looks up a
     * price type.
     */
    public SaleFragByLandment() {
       initPriceMap();
    }

    /**
     * Reads the arguments, then builds views in a fixed order: initView finds etv_rent and creates
     * the adapter, initExpandTabView builds the filter views, clearCache resets those views, and
     * initCityData needs the cityFilterView created by initExpandTabView.
     */
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_sell_commercial_real);
        Bundle bundle = getArguments();
        if (null != bundle) {
            keyWord = bundle.getString("data");
            // A missing "data" argument becomes "", because keyWord is sent as the "keywords"
            // parameter on every request.
            if (keyWord == null) {
                keyWord = "";
            }
            resultKind = bundle.getString("kind");
            cityName = bundle.getString("cityName");
            cityId = bundle.getString("cityId");
            homeOrList = bundle.getString("homeOrList");
            show_feedback = bundle.getBoolean("show_feedback");
        }
        if (mParams != null && getActivity() != null) {
            mParams.putString("screen_name", getActivity().getClass().toString());
        }
        // Created before initView so that loadData, which may run from any listener afterwards,
        // always has the store for region_id.
        spUtil = new SharedPreferencesUtil("business_city", getActivity());
        locationNearWidget = new LocationNearWidget(getActivity());
        initView();
        initExpandTabView();
        clearCache();
        initCityData();
    }

    /**
     * For request code 100 the location widget re-checks location; the callback closes the open
     * tab and shows the loading overlay. It returns null because the callback has to produce a
     * value.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @androidx.annotation.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100){
            locationNearWidget.checkLocation(() -> {
                etv_rent.closeView();
                if (loading != null){
                    loading.setVisibility(View.VISIBLE);
                }
                return null;
            });
        }
    }

    /**
     * @param refresh 是否为刷新
     * @Description : 加载网络数据
     */
    final void loadData(final boolean refresh) {
        //下拉刷新重新加载
        if (refresh) {
            // A refresh resets the header decision and empties the adapter first, so header,
            // footer and rows are rebuilt for the new query instead of piling onto the old ones.
            addHeadTag = 1;
            realEstateHomePageAdapter.setNewData(new ArrayList<ListBean>());
        }
        // The offline check comes before any state change other than the reset above, so no
        // request is sent without a connection.
        if (!NetWorkType.isNetworkConnected(getActivity())) {
            ToastUtil.showBaseToast(getActivity(),
                    getString(R.string.sys_network_error));
            // For load-more, the page increment from onLoadMore is undone and the adapter shows
            // its load-failed state; nothing else on screen changes.
            if (!refresh) {
                pageIndex--;
                realEstateHomePageAdapter.getLoadMoreModule().loadMoreFail();
                return;
            }
            // An offline refresh shows the all-island empty layout and stops the refresh spinner.
            pageIndex = 1;
            lv_null_all_taiwan.setVisibility(View.VISIBLE);
            lv_null.setVisibility(View.GONE);
            rlv_rent.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            refreshLayout.finishRefresh();
        } else {
            //下拉刷新數據置頂顯示正在加載
            if (refresh) {
                if (loading != null) {
                    loading.setVisibility(View.VISIBLE);
                }
                pageIndex = 1;
            }
            // The back-to-top button shows only past the first page; e.g. pageIndex 3 shows it and
            // a refresh (page 1) hides it.
            if (pageIndex > 1) {
                mFyTop.setVisibility(View.VISIBLE);
            } else {
                mFyTop.setVisibility(View.GONE);
            }
            // Every filter field is sent, even when empty, so the server receives the full query
            // each time.
            Map<String, String> pm = new HashMap<>();
            pm.put("module", "iphone");
            pm.put("action", "businessList");
            pm.put("kind", resultKind);
            pm.put("type", "2");
            pm.put("page", "" + pageIndex);
            //型態
            pm.put("land_shape", selectType);
            pm.put("area", areaList);
            //物件來源
            pm.put("source", selectSource);
            //屋主好房推薦
            pm.put("m_recom", m_recom);
            pm.put("purpose", selectUser);
            //停車位
            pm.put("parking", tagParking);
            //可養寵物
            pm.put("pet", tagPet);
            //陽台
            pm.put("balcony", tagBalcony);
            //可開伙
            pm.put("cook", tagCook);
            // 0 sends section, MRT station, MRT line and region parameters; 1 sends only lat/lng;
            // any other value sends neither set.
            if (tagIsFuJIN == 0) {
                //區域
                pm.put("section_id", townValue);
                //捷運
                pm.put("mrt_station", mrt_station);
                //捷運線
                pm.put("mrt_line", subway_line);
                // The region comes from the region tab after a second-level choice (selectCityTag
                // 1), otherwise from the city last stored under "cityId".
                if (selectCityTag == 1) {
                    pm.put("region_id", cityValue);
                } else {
                    //最后选择的城市
                    pm.put("region_id", spUtil.getString("cityId"));
                }
            } else if (tagIsFuJIN == 1) {
                pm.put("lat", lat);
                pm.put("lng", lng);
            }
            // 當是是否有自定義價格
            if (isDiyPrice) {
                // Only one of the two price parameters is sent and the other field is cleared;
                // e.g. a custom range "100_500" sends custom_price and empties selectPrice.
                selectPrice = "";
                pm.put("custom_price", selectDiyPrice);
            } else {
                selectDiyPrice = "";
                pm.put("price", selectPrice);
            }
            pm.put("order", selectOrdel);
            pm.put("nearby", nearby);
            pm.put("keywords", keyWord);
            // The callback runs after the request returns, so it reads refresh from the enclosing
            // call but pageIndex and the filter fields as they stand at that moment.
            HttpHelper.getUrlCommon(getActivity(),
                    Urls.URL_BASE_ADDR, pm, new CommonResultCallBack() {

                        @Override
                        public void onSuccess(String result) {
                            super.onSuccess(result);
                            try {
                                // Each successful load enables subscribing again for the new
                                // result set.
                                subscribeTag = 0;
                                // Load-more is marked complete before parsing, so the adapter
                                // leaves its loading state even if parsing later fails.
                                if (!refresh) {
                                    realEstateHomePageAdapter
                                            .getLoadMoreModule().loadMoreComplete();

                                }
                                // The result views are switched on inside this null check,
                                // together with hiding the overlay.
                                if (loading != null) {
                                    loading.setVisibility(View.GONE);
                                    lv_null_all_taiwan.setVisibility(View.GONE);
                                    lv_null.setVisibility(View.GONE);
                                    rlv_rent.setVisibility(View.VISIBLE);
                                    refreshLayout.setVisibility(View.VISIBLE);
                                }
                                JSONObject jsonObject = JSONAnalyze.getJSONObject(result);
                                String status = JSONAnalyze.getJSONValue(jsonObject, "status");
                                // An empty or non-"1" status ends the handler with no further UI
                                // change.
                                if (!status.isEmpty()) {
                                    if (status.equals("1")) {
                                        refreshLayout.setVisibility(View.VISIBLE);
                                        lv_null.setVisibility(View.GONE);
                                        JSONObject data = JSONAnalyze.getJSONObject(jsonObject, "data");
                                        JSONArray items = JSONAnalyze.getJSONArray(data, "items");

                                        if (items != null && items.length() > 0) {
                                            // The total count and the toast appear only for the
                                            // first page; later pages reuse records from the first
                                            // page.
                                            if (pageIndex == 1) {
                                                records = JSONAnalyze.getJSONValue(data, "records");
                                                //顯示總條数
                                                String finaMsgg = "共<font color='#FFA244'>" + records + "</font>個物件";
                                                ToastUtil.showBaseToast(getActivity(), Html.fromHtml(finaMsgg));
                                                // Runs once per query. A count above 9 gets a
                                                // header, and a count of 9 or fewer gets a footer,
                                                // but either is added only for a specific region
                                                // that is not a second-level city. E.g. records "25"
                                                // with region "5" adds a header reading "爲您找到 25
                                                // 筆在售土地".
                                                if (addHeadTag == 1) {
                                                    //總條数大於9
                                                    if (Integer.parseInt(records) > 9) {
                                                        NewGaUtils.doSendEvent(getActivity(), "售土地列表頁", "篩選結果", "物件數大於等於10件");
                                                        realEstateHomePageAdapter.removeAllHeaderView();
                                                        realEstateHomePageAdapter.removeAllFooterView();
                                                        if (cityValue != null && !cityValue.equals("0") && selectyIsCity == 0) {
                                                            addHeadView(records);
                                                        }
                                                    }
                                                    //總條数小於10
                                                    else if (Integer.parseInt(records) < 10) {
                                                        mFyTop.setVisibility(View.GONE);
                                                        NewGaUtils.doSendEvent(getActivity(), "售土地列表頁", "篩選結果", "物件數1到9筆");
                                                        realEstateHomePageAdapter.removeAllHeaderView();
                                                        realEstateHomePageAdapter.removeAllFooterView();
                                                        if (cityValue != null && !cityValue.equals("0") && selectyIsCity == 0) {
                                                            addFootView();
                                                        }

                                                    }
                                                    // Set to 2 whatever the count, so later pages of the
                                                    // same query skip the header/footer decision.
                                                    addHeadTag = 2;
                                                }
                                            }
                                            //初始集合
                                            List<ListBean> datas = new ArrayList<>();
                                            for (int i = 0; i < items.length(); i++) {
                                                JSONObject item = JSONAnalyze.getJSONObject(items, i);
                                                // Without feedback rows, each item maps to one
                                                // type-1 row, added both to the adapter and to
                                                // datas.
                                                if (!show_feedback) {
                                                    ListBean listBean = new ListBean(1);
                                                    listBean.setBusiness_address(JSONAnalyze.getJSONValue(item, "business_address"));
                                                    listBean.setBusiness_price(JSONAnalyze.getJSONValue(item, "business_price"));
                                                    listBean.setBusiness_per_price(JSONAnalyze.getJSONValue(item, "business_per_price"));

                                                    listBean.setAddress(JSONAnalyze.getJSONValue(item, "address"));
                                                    listBean.setTitle(JSONAnalyze.getJSONValue(item, "title"));
                                                    JSONArray labels = JSONAnalyze.getJSONArray(item, "labels");
                                                    // Only the first label is kept; e.g. labels
                                                    // ["A","B"] store "A", and an empty array leaves the
                                                    // label unset.
                                                    if (labels.length() > 0) {

                                                        listBean.setLabels(labels.getString(0));
                                                    }


                                                    listBean.setPhoto_src(JSONAnalyze.getJSONValue(item, "photo_src"));
                                                    listBean.setIs_mvip(JSONAnalyze.getJSONValue(item, "is_mvip"));
                                                    listBean.setOwnerid(JSONAnalyze.getJSONValue(item, "ownerid"));
                                                    listBean.setIm_online(JSONAnalyze.getJSONValue(item, "im_online"));
                                                    listBean.setCommu_recom(JSONAnalyze.getJSONValue(item, "commu_recom"));
                                                    listBean.setSocial_house(JSONAnalyze.getJSONValue(item, "social_house"));
                                                    listBean.setHouseid(JSONAnalyze.getJSONValue(item, "houseid"));

                                                    listBean.setArea_str(JSONAnalyze.getJSONValue(item, "area_str"));
                                                    listBean.setPrice(JSONAnalyze.getJSONValue(item, "price"));

                                                    realEstateHomePageAdapter.addData(listBean);
                                                    datas.add(listBean);
                                                } else {
                                                    if (cityValue == null || cityValue.equals("0") || selectyIsCity == 1) {
                                                        // With feedback rows enabled, the type-2 row is
                                                        // added before the current item once the
                                                        // adapter holds exactly 11 rows. The item
                                                        // itself is added on the next pass. Here no head view
                                                        // exists, because the region is all-island or a
                                                        // second-level city.
                                                        if (realEstateHomePageAdapter.getItemCount() == 11) {

                                                            ListBean listBean = new ListBean(2);
                                                            listBean.setBusiness_address("999999999");
                                                            realEstateHomePageAdapter.addData(listBean);
                                                            datas.add(listBean);
                                                            i--;
                                                        } else {
                                                            ListBean listBean = new ListBean(1);
                                                            listBean.setBusiness_address(JSONAnalyze.getJSONValue(item, "business_address"));
                                                            listBean.setBusiness_price(JSONAnalyze.getJSONValue(item, "business_price"));
                                                            listBean.setBusiness_per_price(JSONAnalyze.getJSONValue(item, "business_per_price"));

                                                            listBean.setAddress(JSONAnalyze.getJSONValue(item, "address"));
                                                            listBean.setTitle(JSONAnalyze.getJSONValue(item, "title"));
                                                            JSONArray labels = JSONAnalyze.getJSONArray(item, "labels");
                                                            if (labels.length() > 0) {

                                                                listBean.setLabels(labels.getString(0));
                                                            }


                                                            listBean.setPhoto_src(JSONAnalyze.getJSONValue(item, "photo_src"));
                                                            listBean.setIs_mvip(JSONAnalyze.getJSONValue(item, "is_mvip"));
                                                            listBean.setOwnerid(JSONAnalyze.getJSONValue(item, "ownerid"));
                                                            listBean.setIm_online(JSONAnalyze.getJSONValue(item, "im_online"));
                                                            listBean.setCommu_recom(JSONAnalyze.getJSONValue(item, "commu_recom"));
                                                            listBean.setSocial_house(JSONAnalyze.getJSONValue(item, "social_house"));
                                                            listBean.setHouseid(JSONAnalyze.getJSONValue(item, "houseid"));

                                                            listBean.setArea_str(JSONAnalyze.getJSONValue(item, "area_str"));
                                                            listBean.setPrice(JSONAnalyze.getJSONValue(item, "price"));
                                                            realEstateHomePageAdapter.addData(listBean);
                                                            datas.add(listBean);
                                                        }
                                                    } else {
                                                        // Same insertion as the all-island branch, but at an
                                                        // adapter item count of 12. This is the branch where
                                                        // addHeadView or addFootView may already have added
                                                        // a view, and the adapter's item count can include
                                                        // such views.
                                                        if (realEstateHomePageAdapter.getItemCount() == 12) {

                                                            ListBean listBean = new ListBean(2);
                                                            listBean.setBusiness_address("999999999");
                                                            realEstateHomePageAdapter.addData(listBean);
                                                            datas.add(listBean);
                                                            // Decrementing i makes the loop handle the same JSON
                                                            // item again; the count is now 13, so that item
                                                            // takes the type-1 path and no item is skipped.
                                                            i--;
                                                        } else {
                                                            ListBean listBean = new ListBean(1);
                                                            listBean.setBusiness_address(JSONAnalyze.getJSONValue(item, "business_address"));
                                                            listBean.setBusiness_price(JSONAnalyze.getJSONValue(item, "business_price"));
                                                            listBean.setBusiness_per_price(JSONAnalyze.getJSONValue(item, "business_per_price"));

                                                            listBean.setAddress(JSONAnalyze.getJSONValue(item, "address"));
                                                            listBean.setTitle(JSONAnalyze.getJSONValue(item, "title"));
                                                            JSONArray labels = JSONAnalyze.getJSONArray(item, "labels");
                                                            if (labels.length() > 0) {

                                                                listBean.setLabels(labels.getString(0));
                                                            }


                                                            listBean.setPhoto_src(JSONAnalyze.getJSONValue(item, "photo_src"));
                                                            listBean.setIs_mvip(JSONAnalyze.getJSONValue(item, "is_mvip"));
                                                            listBean.setOwnerid(JSONAnalyze.getJSONValue(item, "ownerid"));
                                                            listBean.setIm_online(JSONAnalyze.getJSONValue(item, "im_online"));
                                                            listBean.setCommu_recom(JSONAnalyze.getJSONValue(item, "commu_recom"));
                                                            listBean.setSocial_house(JSONAnalyze.getJSONValue(item, "social_house"));
                                                            listBean.setHouseid(JSONAnalyze.getJSONValue(item, "houseid"));

                                                            listBean.setArea_str(JSONAnalyze.getJSONValue(item, "area_str"));
                                                            listBean.setPrice(JSONAnalyze.getJSONValue(item, "price"));
                                                            realEstateHomePageAdapter.addData(listBean);
                                                            datas.add(listBean);
                                                        }
                                                    }

                                                }

                                            }
                                            // Page 1 compares the item count with records to
                                            // choose the load-more state. Rows were already
                                            // appended one by one above, because the getItemCount
                                            // checks need them; setNewData then replaces the list
                                            // with exactly this page.
                                            if (pageIndex == 1) {
                                                // Everything fit on the first page, so paging ends.
                                                // Fewer than 7 items show the end view; otherwise
                                                // loadMoreEnd(true) hides it.
                                                if (items.length() == Integer.parseInt(records)) {

                                                    if (refresh) {
                                                        refreshLayout.finishRefresh();
                                                        realEstateHomePageAdapter.setNewData(datas);
                                                        if (items.length() < 7) {
                                                            realEstateHomePageAdapter.getLoadMoreModule().loadMoreEnd();
                                                        } else {
                                                            realEstateHomePageAdapter.getLoadMoreModule().loadMoreEnd(true);
                                                        }

                                                    }

                                                } else if (items.length() < Integer.parseInt(records)) {
                                                    if (refresh) {
                                                        refreshLayout.finishRefresh();
                                                        realEstateHomePageAdapter.setNewData(datas);
                                                        realEstateHomePageAdapter
                                                                .getLoadMoreModule().loadMoreComplete();
                                                        if (pageIndex == 1) {
                                                            rlv_rent.scrollToPosition(0);
                                                        }


                                                    }
                                                } else if (refresh) {

                                                    refreshLayout.finishRefresh();
                                                    realEstateHomePageAdapter.setNewData(datas);
                                                    realEstateHomePageAdapter
                                                            .getLoadMoreModule().loadMoreComplete();
                                                    if (pageIndex == 1) {
                                                        rlv_rent.scrollToPosition(0);
                                                    }


                                                }

                                            } else {
                                                // Pages after the first were appended by addData
                                                // above, so only the load-more state needs
                                                // finishing.
                                                realEstateHomePageAdapter
                                                        .getLoadMoreModule().loadMoreComplete();

                                            }

                                        } else {
                                            // An empty first page sends analytics, then picks the
                                            // empty layout: lv_null with subscribe for a specific
                                            // region that is not a second-level city, otherwise
                                            // lv_null_all_taiwan.
                                            if (pageIndex == 1) {
                                                mFyTop.setVisibility(View.GONE);
                                                if (homeOrList.equals("1")) {
                                                    NewGaUtils.doSendEvent(getActivity(), "商用首頁", "頂部搜尋框", "無結果");
                                                } else if (homeOrList.equals("2")) {
                                                    NewGaUtils.doSendEvent(getActivity(), "售土地列表頁", "搜尋框", "搜尋無結果");
                                                }
                                                NewGaUtils.doSendEvent(getActivity(), "售土地列表頁", "篩選結果", "篩選無結果");
                                                NewGaUtils.doSendEvent(getActivity(), "售土地列表頁", "訂閱", "訂閱出現次數");
                                                if (cityValue != null && !cityValue.equals("0") && selectyIsCity != 1) {
                                                    lv_null.setVisibility(View.VISIBLE);
                                                    lv_null_all_taiwan.setVisibility(View.GONE);
                                                    rlv_rent.setVisibility(View.GONE);
                                                    refreshLayout.setVisibility(View.VISIBLE);
                                                    refreshLayout.finishRefresh();
                                                } else {
                                                    lv_null_all_taiwan.setVisibility(View.VISIBLE);
                                                    lv_null.setVisibility(View.GONE);
                                                    rlv_rent.setVisibility(View.GONE);
                                                    refreshLayout.setVisibility(View.VISIBLE);
                                                    refreshLayout.finishRefresh();
                                                }

                                                // Default labels are removed before the condition
                                                // text is built; e.g. city "X", price "" and area
                                                // "/50坪以上" give "已選：X/土地/50坪以上".
                                                if (selectAreaNames.equals("/不限")) {
                                                    selectAreaNames = "";
                                                }
                                                if (selectRentNames.contains("/0-0萬")) {
                                                    selectRentNames = "";
                                                }
                                                tv_condition.setText("已選：" + selectCityNames + "/土地" + selectRentNames + selectAreaNames);
                                                // The click listeners are set again on every empty
                                                // result; subscribeTag stops a second subscribe
                                                // after one success.
                                                bt_subscribe.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        if (subscribeTag == 0) {
                                                            NewGaUtils.doSendEvent(getActivity(), "售土地列表頁", "訂閱", "訂閱點擊");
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
                                                // Header and footer are removed, so an empty result
                                                // shows only the empty layout.
                                                realEstateHomePageAdapter.removeAllHeaderView();
                                                realEstateHomePageAdapter.removeAllFooterView();
                                            }
                                            // 返回数据为空，调用loadMoreEnd()
                                            realEstateHomePageAdapter.getLoadMoreModule().loadMoreEnd(true);

                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // Any parsing or UI exception, such as a non-numeric records
                                // value, hides the overlay, stops the refresh and shows the
                                // network-error toast.
                                e.printStackTrace();
                                if (loading != null) {
                                    loading.setVisibility(View.GONE);
                                }
                                refreshLayout.finishRefresh();
                                ToastUtil.showBaseToast(getActivity(), getString(R.string.sys_network_error));
                            }

                        }

                        // On a failed request the overlay and spinner are cleared, and a load-more
                        // undoes its page increment and shows the load-failed state.
                        @Override
                        public void onFailed() {
                            super.onFailed();
                            if (loading != null) {
                                loading.setVisibility(View.GONE);
                            }
                            refreshLayout.finishRefresh();
                            if (!refresh) {
                                pageIndex--;
                                realEstateHomePageAdapter.getLoadMoreModule().loadMoreFail();
                            }
                        }

                    });

        }

    }

    /**
     * 订阅
     *
     * @param isHead 1 頭部按鈕，2 底部按鈕，3 空白頁按鈕
     */
    private void loadDataSubscribe(final int isHead) {
        // Offline, the no-result layout replaces the refresh area and no request is sent.
        if (!NetWorkType.isNetworkConnected(getActivity())) {
            ToastUtil.showBaseToast(getActivity(), getString(R.string.sys_network_error));
            pageIndex = 1;
            lv_null.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);

        } else {
            // The overlay and page reset depend on whether the last list load was a refresh, not
            // on this subscribe call.
            if (isRefresh) {
                if (loading != null) {
                    loading.setVisibility(View.VISIBLE);
                }
                pageIndex = 1;
            }
            Map<String, String> pm = new HashMap<>();
            // The token is joined to "" so the value is always a string; a null token is sent as
            // the text "null".
            pm.put("fcm_token", "" + FirebaseInstanceId.getInstance().getToken());
            // Subscribe-only parameters, followed by the same filter parameters loadData sends, so
            // the subscription matches the list on screen.
            pm.put("is_business", "1");
            pm.put("type", "sale");
            pm.put("module", "iphone");
            pm.put("kind", resultKind);
            pm.put("action", "businessList");
            pm.put("page", "" + pageIndex);

            pm.put("land_shape", selectType);
            pm.put("area", areaList);
            //物件來源
            pm.put("source", selectSource);
            //屋主好房推薦
            pm.put("m_recom", m_recom);
            pm.put("purpose", selectUser);
            //停车位
            pm.put("parking", tagParking);
            //可養寵物
            pm.put("pet", tagPet);
            //陽台
            pm.put("balcony", tagBalcony);
            //可開伙
            pm.put("cook", tagCook);
            if (tagIsFuJIN == 0) {
                //區域
                pm.put("section_id", townValue);
                //捷運
                pm.put("mrt_station", mrt_station);
                //捷運線
                pm.put("mrt_line", subway_line);
                if (selectCityTag == 1) {
                    pm.put("region_id", cityValue);
                } else {
                    //最后选择的城市
                    pm.put("region_id", spUtil.getString("cityId"));
                }
            } else if (tagIsFuJIN == 1) {
                pm.put("lat", lat);
                pm.put("lng", lng);
            }
            // 當是是否有自定義價格
            if (isDiyPrice) {
                selectPrice = "";
                pm.put("custom_price", selectDiyPrice);
            } else {
                selectDiyPrice = "";
                pm.put("price", selectPrice);
            }
            pm.put("order", selectOrdel);
            pm.put("nearby", nearby);
            pm.put("keywords", keyWord);

            // Only the response matters here; an empty onFailed and catch mean a failed subscribe
            // changes nothing on screen.
            HttpHelper.getUrlCommon(getActivity(),
                    Urls.URL_ADD_SUBSCRIBE, pm, new CommonResultCallBack() {

                        @Override
                        public void onSuccess(String result) {
                            super.onSuccess(result);
                            try {
                                // The button changes only when the server reports success.
                                JSONObject jsonObject = JSONAnalyze.getJSONObject(result);
                                String status = JSONAnalyze.getJSONValue(jsonObject, "status");
                                String msg = JSONAnalyze.getJSONValue(jsonObject, "msg");
                                // isHead selects which button turns into "已訂閱": 1 the header
                                // button, 2 the footer button, 3 the empty-page button. Any
                                // success sets subscribeTag so the other buttons stop sending
                                // requests as well.
                                if (status.equals("1") && isHead == 1) {
                                    subscribeTag = 1;
                                    headSubscribeBtn.setBackgroundResource(R.drawable.bg_conner_f5f5f5);
                                    headSubscribeBtn.setTextColor(getActivity().getResources().getColor(R.color.c));
                                    headSubscribeBtn.setText("已訂閱");
                                } else if (status.equals("1") && isHead == 2) {
                                    subscribeTag = 1;
                                    footSubscribeBtn.setBackgroundResource(R.drawable.bg_conner_f5f5f5);
                                    footSubscribeBtn.setTextColor(getActivity().getResources().getColor(R.color.c));
                                    footSubscribeBtn.setText("已訂閱");
                                } else if (status.equals("1") && isHead == 3) {
                                    subscribeTag = 1;
                                    bt_subscribe.setText("已訂閱");
                                    bt_subscribe.setBackgroundResource(R.drawable.bg_conner_f5f5f5_business);
                                    bt_subscribe.setTextColor(getActivity().getResources().getColor(R.color.c));
                                }
                                // The overlay is hidden whatever the status, since this call may
                                // have shown it.
                                loading.setVisibility(View.GONE);
                                if (status.equals("1")) {
                                    ToastUtil.showBaseToast(getActivity(), "訂閲成功");
                                } else {
                                    // The server message contains a literal backslash-n, which is
                                    // turned into a real newline before the HTML is parsed for the
                                    // toast.
                                    String finaMsg = msg.replace("\\n", "\n");
                                    ToastUtil.showBaseToast(getActivity(), Html.fromHtml(finaMsg));
                                }

                            } catch (Exception e) {

                            }

                        }

                        @Override
                        public void onFailed() {
                            super.onFailed();
                        }

                    });

        }

    }

    /**
     * Finds the views, creates the adapter and sets up the feedback, refresh, item-click and
     * scroll listeners; etv_rent must be found here because initExpandTabView uses it next.
     */
    private void initView() {
        lv_null_all_taiwan = (LinearLayout) findViewById(R.id.lv_null_all_taiwan);
        mFyTop = (ImageView) findViewById(R.id.bt_sort);
        spLatlng = new SharedPreferencesUtil("latlng", getActivity());
        sp = new SharedPreferencesUtil("saveLocation", getActivity());
        rlv_rent = (RecyclerView) findViewById(R.id.rlv_rent);
        etv_rent = (ExpandTabViewOtherByBusiness) findViewById(R.id.etv_rent);
        layoutManage = new XLinearLayoutManager(getActivity());
        layoutManage.setOrientation(LinearLayoutManager.VERTICAL);
        rlv_rent.setLayoutManager(layoutManage);
        loading = (LinearLayout) findViewById(R.id.ll_first_load);
        lv_null = (LinearLayout) findViewById(R.id.lv_null);
        tv_condition = (TextView) findViewById(R.id.tv_condition);
        bt_subscribe = (TextView) findViewById(R.id.bt_subscribe);
        tv_reset = (TextView) findViewById(R.id.tv_reset);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        realEstateHomePageAdapter = new RealEstateListPageOtherAdapter(list, getActivity());
        rlv_rent.setAdapter(realEstateHomePageAdapter);
        // 反饋按鈕點擊
        realEstateHomePageAdapter.addChildClickViewIds(R.id.bt_left);
        realEstateHomePageAdapter.addChildClickViewIds(R.id.bt_right);
        realEstateHomePageAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // The left button opens a positive-feedback dialog and submits with helpful "1";
                // the right button opens a negative-reason dialog and submits with "0". Both pass
                // the row at the clicked position, which feedback later removes.
                if (view.getId() == R.id.bt_left) {
                    ArrayList<FeedBackBean> feedbacks = new ArrayList<>();
                    feedbacks.add(new FeedBackBean("設計新穎、品牌感强", 0));
                    feedbacks.add(new FeedBackBean("使用流暢、操作簡捷", 1));
                    feedbacks.add(new FeedBackBean("查找方便推送準確", 2));
                    feedbacks.add(new FeedBackBean("其他", 3));

                    FeedbackUtilOther feedbackUtil = new FeedbackUtilOther();
                    feedbackUtil.showFeedbackDialog(getActivity(), "感謝您的支持與肯定!", "如有相關建議與反饋，請填寫在這裡唷~", "請輸入您反饋的內容", 50, feedbacks, true, true);
                    feedbackUtil.setOnFeedbackClickListener(new FeedbackUtilOther.OnFeebackClickListener() {
                        @Override
                        public void onFeedbackClick(@NotNull ArrayList<String> checkedList, @NotNull String result, boolean isCheckedBox) {
                            String code = "1";
                            feedback(result, checkedList, code, (ListBean) adapter.getData().get(position), position);
                        }
                    });
                } else if (view.getId() == R.id.bt_right) {
                    ArrayList<FeedBackBean> feedbacks = new ArrayList<>();
                    feedbacks.add(new FeedBackBean("操作繁瑣，體驗差", 0));
                    feedbacks.add(new FeedBackBean("物件分類混亂", 1));
                    feedbacks.add(new FeedBackBean("篩選條件不符合", 2));
                    feedbacks.add(new FeedBackBean("物件少，更新慢", 3));

                    FeedbackUtilOther feedbackUtil = new FeedbackUtilOther();
                    feedbackUtil.showFeedbackDialog(getActivity(), "您覺得沒有幫助的原因是？", "您有任何意見或建議，歡迎留言反饋", "請選擇或輸入您反饋的內容", 50, feedbacks, true, false);
                    feedbackUtil.setOnFeedbackClickListener(new FeedbackUtilOther.OnFeebackClickListener() {
                        @Override
                        public void onFeedbackClick(@NotNull ArrayList<String> checkedList, @NotNull String result, boolean isCheckedBox) {
                            String code = "0";
                            feedback(result, checkedList, code, (ListBean) adapter.getData().get(position), position);
                        }
                    });
                }
            }
        });

        // 加载更多监听
        realEstateHomePageAdapter.getLoadMoreModule().setOnLoadMoreListener(this);
        // A pull refresh resets paging and reloads page 1 with refresh=true.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isRefresh = true;
                pageIndex = 1;

                loadData(true);// 下拉刷新
            }
        });
        // Tapping a listing records its id in ACache with the value "1", reports pending browse
        // ids first, then opens the detail screen with a House carrying the id and isbuness 1.
        realEstateHomePageAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                NewGaUtils.doSendEvent(getActivity(), "售土地列表頁", "售土地物件", "點擊量");
                ListBean item = (ListBean) adapter.getData().get(position);

                ACache mACache = ACache.get(getActivity());
                if (null != mACache) {
                    mACache.put(item.getHouseid() + "", "1");
                }
                if (idByPostIdNoS.length() > 0) {
                    listRecordBrowse();
                }
                Intent intent2 = new Intent(getActivity(),
                        SaleHouseDetailActivity.class);
                Bundle bundle2 = new Bundle();
                House house = new House();
                house.setHouseCode(item.getHouseid());
                bundle2.putSerializable("house", house);
                bundle2.putInt("isbuness", 1);
                intent2.putExtras(bundle2);
                getActivity().startActivity(intent2);
            }
        });

        // Scroll positions feed the browse statistics and the back-to-top button.
        rlv_rent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) rlv_rent.getLayoutManager();
                // E.g. first visible position 3 with 5 laid-out children gives mItemLength 8, so
                // slidingStatistics scans positions 3 to 7.
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                mFirstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                mItemLength = mFirstVisibleItem + visibleItemCount;
                visibleCount = visibleItemCount;
                // Until the first idle or successful report, every scroll collects ids.
                if (recordbrowseTag == 0) {
                    slidingStatistics();
                }

                // After a filter or sort change the first scroll collects ids again and clears
                // backTag, so onDestroy will report them.
                if (conditionSelect == 1) {
                    conditionSelect = 0;
                    backTag = 0;
                    slidingStatistics();
                }

            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                switch (newState) {
                    // 当屏幕停止滚动
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // Each idle state collects ids, leaves continuous mode (recordbrowseTag 1)
                        // and clears backTag.
                        slidingStatistics();
                        recordbrowseTag = 1;
                        backTag = 0;
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        //第一个可视位置
                        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                        // The back-to-top button shows only when the list is not at position 0;
                        // its click tells a ScrollListener host, then jumps to the top and hides
                        // the button.
                        if (firstVisibleItemPosition == 0) {
                            mFyTop.setVisibility(View.GONE);
                        } else {
                            mFyTop.setVisibility(View.VISIBLE);
                            mFyTop.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (getActivity() instanceof ScrollListener) {
                                        ((ScrollListener) getActivity()).scroll();
                                    }
                                    rlv_rent.scrollToPosition(0);
                                    mFyTop.setVisibility(View.GONE);
                                }
                            });
                        }
                        break;
                    // 由于用户的操作，屏幕产生惯性滑动时
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;
                    // 正在被外部拖拽,一般为用户正在用手指滚动
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        break;
                }
            }

        });

    }

    /**
     * Marks the argument region as selected in the region tab; cityFilterView must already exist,
     * so this runs after initExpandTabView.
     */
    private void initCityData() {
        name_region = cityName;
        cityFilterView.setHistoryNameSelected(0, name_region, name_area);
    }

    ThreeListFilterViewByBusiness cityFilterView;
    /**
     * Region id to price type (1, 2 or 3) for checkAndUpdateFilterData; a region not in the map
     * uses type -99 and the default price list.
     */
    private final Map<String, Integer> landPriceMap = new HashMap<>();

    /**
     * Keys are strings because they are compared with cityValue, which comes from the region tab
     * as a string.
     */
    private void initPriceMap() {
        // 有土地价格标准的
        landPriceMap.put("1", 1);
        landPriceMap.put("3", 1);
        landPriceMap.put("6", 2);
        landPriceMap.put("17", 3);
        landPriceMap.put("8", 3);

        landPriceMap.put("100", 1);
        landPriceMap.put("125", 1);
        landPriceMap.put("148", 1);
        landPriceMap.put("162", 1);
        landPriceMap.put("168", 1);
        landPriceMap.put("192", 1);
        landPriceMap.put("195", 1);
        landPriceMap.put("316", 1);

        landPriceMap.put("278", 2);
        landPriceMap.put("238", 3);
        landPriceMap.put("263", 3);
        landPriceMap.put("307", 3);
    }

    /**
     * Builds the five tab views in tab order (region, price, area, more, sort), wires their
     * listeners and hands them to etv_rent.
     */
    private void initExpandTabView() {

        mViewArray = new ArrayList<>();

        // The name and key arrays are read in pairs by index, so each pair must have the same
        // length; the loops run over the key array.
        String[] nameHouseStatuStrings = getResources().getStringArray(
                R.array.sort_sale_by_business);
        String[] nameHouseStatu = getResources().getStringArray(
                R.array.sort_rent_by_business_key);
        String[] houseRentMoneySelectStrings = getResources().getStringArray(
                R.array.business_sell_money);
        String[] houseRentMoneySelect = getResources().getStringArray(
                R.array.totalprice_other_key);

        ArrayList<Map<String, String>> houseRentMoneyList = new ArrayList<>();

        String[] places = getResources().getStringArray(R.array.business_sale);
        mTextArray = new ArrayList<>(Arrays.asList(places));

        // The region tab is created only when parsing gives at least one entry.
        allCitys = mockCitys();
        if (allCitys != null && allCitys.size() > 0) {
            cityFilterView = new ThreeListFilterViewByBusiness(
                    getActivity(), "區域", allCitys,
                    1, 0, 0);
        }

        if (cityFilterView != null) {
            mViewArray.add(cityFilterView);
        }
        /**
         * 城市列表选择
         */
        cityFilterView.setOnSelectListener(new ExpandTabViewOtherByBusiness.OnSelectListener() {

            // Reads the selected region map from the tab and passes it on with the tab position;
            // onRefresh acts only on position 1.
            @Override
            public void getValue(String showText, String values, int rentPostion) {
                HashMap<String, String> h = (HashMap<String, String>) cityFilterView
                        .getThreeTabFirstIndx();
                h.get("name");
                h.get("value");

                onRefresh(cityFilterView, h, rentPostion);

            }

            @Override
            public void onCancel(int tabStutus) {

            }
        });

        for (int i = 0; i < houseRentMoneySelect.length; i++) {
            Map<String, String> item = new HashMap<>();
            item.put("name", houseRentMoneySelectStrings[i]);
            item.put("value", houseRentMoneySelect[i]);
            houseRentMoneyList.add(item);

        }

        /**
         * 售價
         */
        rentListFilterView = new SingleGridViewListMultiFilterByBusinessOtherView(getActivity(), MockCommercialData.INSTANCE.mockRentLandPriceData(), "售價", true, "萬", R.drawable.bg_conner_ff8000, Color.parseColor("#ff8000"), R.drawable.bg_conner_ff8000_other);
        // The filter views are added in tab order, which fixes the indexes used elsewhere.
        if (rentListFilterView != null) {
            mViewArray.add(rentListFilterView);
        }

        /**
         * 坪數
         */
        areaListFilterView = new SingleGridViewListMultiFilterByBusinessView(getActivity(), MockCommercialData.INSTANCE.mockRentLandAreaOrFactDataOther(), "坪數", true, "坪", R.drawable.bg_conner_ff8000, Color.parseColor("#ff8000"), R.drawable.bg_conner_ff8000_other);
        if (areaListFilterView != null) {
            mViewArray.add(areaListFilterView);
        }

        /*
         *
         * 更多
         */
        rentListFilterMoreView = new SingleGridViewMoreFilterByRentLandView(getActivity());

        if (rentListFilterMoreView != null) {
            mViewArray.add(rentListFilterMoreView);
        }

        rentListFilterMoreView.setOnSelectListener(new SingleGridViewMoreFilterByRentLandView.OnSelectListener() {

            // Each "more" change resets the header decision. Index 100 only closes the panel; any
            // other index applies the selection, reloads, reports pending browse ids and marks a
            // filter change for the scroll listener.
            @Override
            public void getValue(String showText, int index, String values, int selectNum) {
                addHeadTag = 1;
                if (index != 100) {

                    setExpandTitle(3, "更多", index == -1 ? true : false);
                    // The value is split on "-" into type, source, recommendation and use. A
                    // non-"0" part loses its last character; e.g. "12,-0-1-0" gives type "12",
                    // source "0", recommendation "1", use "0". With fewer than four parts the
                    // earlier values stay.
                    String[] sets = values.split("-");

                    if (sets.length > 3) {
                        if (sets[0].equals("0")) {
                            selectType = sets[0];//类型
                        } else {
                            sets[0] = sets[0].substring(0, sets[0].length() - 1);
                            selectType = sets[0];//类型
                        }
                        if (sets[1].equals("0")) {
                            selectSource = sets[1];//物件来源
                        } else {
                            sets[1] = sets[1].substring(0, sets[1].length() - 1);
                            selectSource = sets[1];//物件来源
                        }
                        //屋主好房推荐
                        m_recom = sets[2];
                        if (sets[3].equals("0")) {
                            selectUser = sets[3];//用途
                        } else {
                            sets[3] = sets[3].substring(0, sets[3].length() - 1);
                            selectUser = sets[3];//用途
                        }

                    }
                    // The title is "更多" in the default color when all four parts are "0";
                    // otherwise it shows the count, e.g. selectNum 2 gives "更多(2)".
                    if (selectType.equals("0") && selectSource.equals("0") && m_recom.equals("0") && selectUser.equals("0")) {
                        setExpandTitle(3, "更多", index == 0 ? true : false);
                    } else if (selectNum > 0) {
                        setExpandTitle(3, "更多" + "(" + selectNum + ")", index == 0 ? false : true);
                    } else {
                        setExpandTitle(3, "更多", index == 0 ? false : true);
                    }
                    NewGaUtils.doSendEvent(getActivity(), "商用列表", "更多", "買土地");
                    loadData(true);
                    if (idByPostIdNoS.length() > 0) {
                        listRecordBrowse();
                    }
                    conditionSelect = 1;
                } else {
                    etv_rent.closeView();
                }

            }
        });

        /**
         * 排序篩選欄位
         */
        ArrayList sortListFilterData = new ArrayList<>();
        // Created with an empty list, which the loop below fills with name/value maps built from
        // the paired sort arrays.
        sortSingleListFilterView = new SingleListFilterSortView(getActivity(),
                sortListFilterData, "");
        /**
         *
         * 排序数据
         */
        for (int i = 0; i < nameHouseStatu.length; i++) {
            Map<String, String> item = new HashMap<>();
            item.put("name", nameHouseStatuStrings[i]);
            item.put("value", nameHouseStatu[i]);
            sortListFilterData.add(item);
        }

        if (sortSingleListFilterView != null) {
            mViewArray.add(sortSingleListFilterView);
        }
        // Connects titles and views by position; the two false flags go to etv_rent unchanged.
        etv_rent.setValue(mTextArray, mViewArray, false, false);
        // When the price or area tab opens, its last selection is restored in the grid so the
        // popup shows the current filter.
        etv_rent.setOnButtonClickListener(new ExpandTabViewOtherByBusiness.OnButtonClickListener() {

            @Override
            public void onClick(int index) {
                if (selectPrice.equals("") && selectDiyPrice.length() < 0) {

                    selectPrice = "0";
                }
                if (index == 1) {
                    if (!TextUtils.isEmpty(selectPrice)) {
                        rentListFilterView.setHistoryValueSelected(selectPrice);
                    }
                } else if (index == 2) {
                    if (!TextUtils.isEmpty(areaList)) {
                        areaListFilterView.setHistoryValueSelected(areaList);
                    }
                }

            }

            @Override
            public void onCancel(int index) {

            }
        });
        rentListFilterView
                .setOnSelectListener(new SingleGridViewListMultiFilterByBusinessOtherView.OnSelectListener() {

                    // Labels are joined in reverse order and then given a leading slash; e.g.
                    // ["A","B"] gives "B/A/" after the loop and "/B/A" after trimming.
                    @Override
                    public void getValue(@Nullable String newShowText, @NotNull ArrayList<String> selectedPrices, ArrayList<String> labels, ArrayList<String> minPrices, ArrayList<String> maxPrices, int min, int max) {
                        selectRentNames = "";
                        addHeadTag = 1;
                        for (int i = 0; i < labels.size(); i++) {
                            selectRentNames = labels.get(i) + "/" + selectRentNames;
                        }
                        if (selectRentNames.length() > 2) {
                            selectRentNames = "/" + selectRentNames.substring(0, selectRentNames.length() - 1);
                        }

                        // An open-ended top band mixed with other labels becomes "/售價不限". E.g.
                        // "/8000萬以上" alone is 8 characters and stays, while adding a second label
                        // makes it longer than 8 and turns it into "/售價不限"; "/1.2億以上" alone is 7
                        // characters.
                        if (!selectRentNames.equals("")) {
                            if ((selectRentNames.contains("/8000萬以上") || selectRentNames.contains("/1.2億以上") || selectRentNames.contains("/4500萬以上"))
                                    && selectRentNames.length() > 5) {
                                if ((selectRentNames.contains("/8000萬以上") || selectRentNames.contains("/4500萬以上"))
                                        && selectRentNames.length() > 8) {
                                    selectRentNames = "/售價不限";
                                } else if (selectRentNames.contains("/1.2億以上")) {
                                    if (selectRentNames.length() > 7) {
                                        selectRentNames = "/售價不限";
                                    }

                                }
                            } else if (selectRentNames.equals("/8000萬以上") && selectRentNames.equals("/1.2億以上") && selectRentNames.equals("/4500萬以上")) {
                                if (selectRentNames.contains("/8000萬以上") || selectRentNames.contains("/4500萬以上")) {
                                    if (selectRentNames.length() == 8) {

                                        selectRentNames = selectRentNames;
                                    }

                                } else if (selectRentNames.contains("/1.2億以上")) {
                                    if (selectRentNames.length() == 7) {

                                        selectRentNames = selectRentNames;
                                    }

                                }

                            } else if (selectRentNames.equals("/1000萬以下")) {
                                selectRentNames = "/1000萬以下";
                            }
                            else if (selectRentNames.equals("/500萬以下")) {
                                selectRentNames = "/500萬以下";
                            }
                            else if (selectRentNames.equals("/400萬以下")) {
                                selectRentNames = "/400萬以下";
                            }
                            else {
                                // Any other mix is shown as one range from the smallest minimum to
                                // the largest maximum after a numeric sort. E.g. mins
                                // ["500","100"] and maxes ["1000","500"] give "/100-1000萬", and a
                                // largest max of "120000000" gives "/100-1.2億".
                                Collections.sort(minPrices, new Comparator<String>() {
                                    @Override
                                    public int compare(String o1, String o2) {
                                        double adouble=Double.parseDouble(o1);
                                        double redouble=Double.parseDouble(o2);

                                        return  (int)(adouble - redouble);

                                    }


                                });
                                Collections.sort(maxPrices, new Comparator<String>() {

                                    @Override
                                    public int compare(String o1, String o2) {
                                        double adouble=Double.parseDouble(o1);
                                        double redouble=Double.parseDouble(o2);

                                        return  (int)(adouble - redouble);
                                    }


                                });
                                if (maxPrices.get(0).equals("120000000")) {
                                    selectRentNames = "/" + minPrices.get(0) + "-" + "1.2億";
                                }
                                if (maxPrices.get(maxPrices.size() - 1).equals("120000000")) {
                                    selectRentNames = "/" + minPrices.get(0) + "-" + "1.2億";
                                } else {
                                    selectRentNames = "/" + minPrices.get(0) + "-" + maxPrices.get(maxPrices.size() - 1) + "萬";
                                }

                            }

                        }

                        // The tab title is "售價" for "不限" and "售價(n)" for two or more choices. min
                        // and max both 0 mean a grid selection, whose list text "[a, b]" becomes
                        // "a,b"; otherwise a custom "min_max" such as "100_500" is used.
                        if (selectedPrices != null) {
                            String title = TextUtils.equals("不限", newShowText) ? "售價" : newShowText;
                            if (selectedPrices.size() >= 2)
                                title = "售價(" + selectedPrices.size() + ")";
                            if (min == 0 && max == 0) {
                                isDiyPrice = false;
                                selectPrice = selectedPrices.toString()
                                        .replaceAll("\\[", "").replaceAll("]", "").replaceAll(" ", "");
                            } else {
                                isDiyPrice = true;
                                selectDiyPrice = min + "_" + max;
                            }
                            setExpandTitle(1, title, TextUtils.equals("不限", newShowText));
                        }
                        // The reload runs even when selectedPrices is null, using the previous
                        // price values.
                        loadData(true);

                    }

                    @Override
                    public void onClick() {
                        etv_rent.setPopupWindowFocus(true);
                    }
                });
        areaListFilterView
                .setOnSelectListener(new SingleGridViewListMultiFilterByBusinessView.OnSelectListener() {

                    @Override
                    public void getValue(@Nullable String newShowText, @NotNull ArrayList<String> selectedValues, ArrayList<String> labels, int min, int max) {
                        selectAreaNames = "";
                        addHeadTag = 1;
                        for (int i = 0; i < labels.size(); i++) {
                            selectAreaNames = labels.get(i) + "/" + selectAreaNames;
                        }
                        if (selectAreaNames.length() > 2) {
                            selectAreaNames = "/" + selectAreaNames.substring(0, selectAreaNames.length() - 1);
                        }
                        if (selectAreaNames.contains("50坪以下") || selectAreaNames.contains("100坪以下")) {
                            selectAreaNames = "/坪数不限";
                        } else if (selectAreaNames.equals("/500坪以上") || selectAreaNames.equals("/1000坪以上")) {
                            selectAreaNames = "/坪数不限";
                        } else {
                            if (selectAreaNames.contains("50-100坪") || selectAreaNames.contains("100-200坪")
                                    || selectAreaNames.contains("200-300坪") || selectAreaNames.contains("300-500坪")
                                    || selectAreaNames.contains("100-200坪") || selectAreaNames.contains("200-400坪")
                                    || selectAreaNames.contains("400-700坪") || selectAreaNames.contains("700-1000坪")) {
                                selectAreaNames = "/50坪以上";
                            }
                        }
                        // areaList uses the same rules as the price value: joined grid values, or
                        // "min_max" for a custom range.
                        if (selectedValues != null) {
                            String title = TextUtils.equals("不限", newShowText) ? "坪數" : newShowText;
                            if (selectedValues.size() >= 2)
                                title = "坪數(" + selectedValues.size() + ")";
                            if (min == 0 && max == 0) {
                                areaList = selectedValues.toString()
                                        .replaceAll("\\[", "").replaceAll("]", "").replaceAll(" ", "");
                            } else {
                                areaList = min + "_" + max;
                            }
                            setExpandTitle(2, title, TextUtils.equals("不限", newShowText));
                        }
                        loadData(true);
                    }

                    @Override
                    public void onClick() {
                        etv_rent.setPopupWindowFocus(true);
                    }
                });

        sortSingleListFilterView
                .setOnSelectListener(new SingleListFilterSortView.OnSelectListener() {

                    // The sort position indexes the order array and drives the sort tab icon
                    // (position 0 uses the default icon). The reload, browse report and scroll
                    // flag follow as for the "more" tab.
                    @Override
                    public void getValue(String showText, int sortPostion, String values) {

                        selectOrdel = order[sortPostion];
                        addHeadTag = 1;
                        setExpandBk(4, sortPostion == 0 ? true : false);
                        loadData(true);
                        NewGaUtils.doSendEvent(getActivity(), "商用列表", "排序", "買土地");
                        if (idByPostIdNoS.length() > 0) {
                            listRecordBrowse();
                        }
                        conditionSelect = 1;

                    }
                });

    }

    /**
     * The tab text gets the default color when it shows the default value and the primary color
     * when a filter is active; the open popup is closed as well.
     */
    final void setExpandTitle(int index, String currentShowValue, Boolean isDefaultShowValue) {
        if (isDefaultShowValue) {
            etv_rent.setselectedTextColor(index, getResources().getColor(R.color.color_title));
        } else {
            etv_rent.setselectedTextColor(index, getResources().getColor(R.color.colorPrimary));
        }

        etv_rent.setTitle(currentShowValue, index);
        etv_rent.closeView();
    }

    /**
     * The sort tab shows an icon instead of text, so its default or active state is shown by
     * switching the icon.
     */
    private void setExpandBk(int index, Boolean isDefaultShowValue) {
        if (isDefaultShowValue) {
            etv_rent.setBackRes(index, R.drawable.icon_commercial_real_sort_normal);
        } else {
            etv_rent.setBackRes(index, R.drawable.icon_commercial_real_pass);
        }

        etv_rent.closeView();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * @return 城市列表，解析失敗時為 null
     * @Description : 加载二级城市数据
     */

    private List<TopEntity> mockCitys() {
        // Returns the parsed region tree, or null when the parser throws.
        NewhouseXMLPraser saxParser = new NewhouseXMLPraser();
        try {
            return saxParser.parser2(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Applies a region choice only for position 1. It clears price/area labels and the keyword,
     * swaps the price and area option lists for the region's price type, sets up the all-island
     * empty page when needed, sets state for level 2 or level 3 and reloads, then stores the
     * region as the last city.
     */
    final void onRefresh(ThreeListFilterViewByBusiness view, HashMap<String, String> h,
                         int position) {
        // The region id becomes cityValue, which later decides the region_id parameter and whether
        // subscribe views appear.
        cityValue = h.get("id");
        String cityName = h.get("name");
        String level = h.get("level");
        if (position == 1) {
            selectRentNames = "";
            selectAreaNames = "";

            cityFilterView
                    .setHistoryNameSelectedReset(0, cityName, "不限");
            keyWord="";
            checkAndUpdateFilterData(cityValue);
            // For "全台灣" the empty layout opens the map screen (IndexOrList 3), the reset button
            // restores the starting filters, and the subscribe button is hidden.
            if (cityName.equals("全台灣")) {
                selectCityNames = cityName;
                lv_null_all_taiwan.setVisibility(View.VISIBLE);
                lv_null.setVisibility(View.GONE);
                rlv_rent.setVisibility(View.GONE);
                tv_reset.setText("搜尋不限條件");
                bt_subscribe.setVisibility(View.GONE);
                lv_null_all_taiwan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), SaleHouseMapActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("IndexOrList",3);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }

                });
                tv_reset.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resetCondition();

                    }
                });
                tv_condition.setText("已選：" + cityName + "/土地" + "不限");
            }
            // A level-2 region sends region_id from cityValue (selectCityTag 1) and is treated as
            // a second-level city (selectyIsCity 1), so no subscribe header or footer is added and
            // feedback rows go in at 11 items.
            if (level.equals("2")) {
                for (int i = 0; i < allCitys.size(); i++) {
                    selectCityTag = 1;
                    cityFilterView.setSelectedCity(cityName);
                    selectCityNames = cityName;
                    setExpandTitle(0, cityName, false);
                    name_region = cityName;
                    name_area = "";
                    lat = allCitys.get(i).getLati();
                    lng = allCitys.get(i).getLongi();
                }
                selectyIsCity = 1;
                loadData(true);
            } else if (level.equals("3")) {
                selectCityTag = 0;
                selectyIsCity = 0;
                selectCityNames = cityName;
                setExpandTitle(0, cityName, false);
                name_area = cityName.substring(0, 3);
                name_region = cityName.substring(3, cityName.length());
                if (selectCityNames.contains("鄉")) {
                    name_area = cityName.substring(0, 3);
                    name_region = cityName.substring(3, cityName.length());
                } else if (selectCityNames.contains("鎮")) {
                    if (selectCityNames.length() > 4) {
                        name_area = cityName.substring(0, 3);
                        name_region = cityName.substring(3, cityName.length());

                    } else {
                        name_area = cityName.substring(0, 2);
                        name_region = cityName.substring(2, cityName.length());
                    }
                } else if (selectCityNames.contains("區")) {
                    if (selectCityNames.length() > 4) {
                        name_area = cityName.substring(0, 3);
                        name_region = cityName.substring(3, cityName.length());
                    } else {
                        name_area = cityName.substring(0, 2);
                        name_region = cityName.substring(2, cityName.length());
                    }
                } else if (selectCityNames.contains("市")) {
                    name_area = cityName.substring(0, 2);
                    name_region = cityName.substring(2, cityName.length());

                }
                for (int i = 0; i < allCitys.size(); i++) {
                    lat = allCitys.get(i).getLati();
                    lng = allCitys.get(i).getLongi();

                }

                loadData(true);
            }
            //保存最後選擇的城市
            saveLastCity(cityValue);

        }

    }

    /**
     * Load-more turns refresh mode off and asks for the next page; loadData undoes the increment
     * if that request fails.
     */
    @Override
    public void onLoadMore() {
        isRefresh = false;
        pageIndex++;
        loadData(isRefresh);
    }

    /**
     * Lets the host apply a new keyword and kind; the list reloads from page 1.
     */
    public void updataUI(String keyWord, String kind) {
        this.keyWord = keyWord;
        resultKind = kind;

        loadData(true);//下拉刷新

    }

    /**
     * This override calls the base version and then redraws every row, if the adapter exists.
     */
    @Override
    protected void c() {
        super.c();
        if (realEstateHomePageAdapter != null) {
            realEstateHomePageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Lets the host close any open filter popup.
     */
    public void closeView() {

        etv_rent.closeView();
    }

    /**
     * 點擊滑動局部集合物件ID
     */
    private void slidingStatistics() {

        // Adds the ids of visible rows whose houseid contains "S" to idByPostId, dropping the
        // first character and skipping ids already stored. E.g. "S123" added to ",55" gives
        // ",55,123", and idByPostIdNoS becomes "55,123". More than 30 ids triggers a report.
        if (realEstateHomePageAdapter != null && realEstateHomePageAdapter.getData() != null && realEstateHomePageAdapter.getData().size() > 0) {
            // With the list scrolled, positions first through first+visible-1 are scanned; at the
            // top the last visible position is left out; -1 means nothing is laid out, so the next
            // scroll is flagged to try again.
            if (mFirstVisibleItem > 0) {
                for (int i = mFirstVisibleItem; i < mItemLength; i++) {
                    if (realEstateHomePageAdapter.getData().size() > i) {
                        ListBean jsonObject = (ListBean) realEstateHomePageAdapter.getData().get(i);
                        if (jsonObject.getHouseid() != null && jsonObject.getHouseid().contains("S")) {
                            String mm1 = jsonObject.getHouseid().substring(1, jsonObject.getHouseid().length());

                            // Whole ids are compared between commas, so "12" is still added when
                            // "123" is stored.
                            if (!(idByPostId + ",").contains("," + mm1 + ",")) {

                                String mm = jsonObject.getHouseid().substring(1, jsonObject.getHouseid().length());
                                idByPostId = idByPostId + "," + mm;
                            }
                        }
                    }

                }
                // With nothing collected, idByPostIdNoS keeps its previous value.
                if (idByPostId.equals("")) {
                    idByPostId = "";
                } else {
                    idByPostIdNoS = idByPostId.substring(1, idByPostId.length());
                }

                // Splitting counts the collected ids; an empty string still splits into one
                // element, so the count is at least 1.
                String[] items1 = idByPostIdNoS.split(",");
                List<String> vielList1 = new ArrayList<>();
                for (String item : items1) {
                    vielList1.add(item);
                }
                // 累積超過30個物件時上報
                if (vielList1.size() > 30) {
                    listRecordBrowse();
                }
            } else if (mFirstVisibleItem == 0) {
                for (int i = mFirstVisibleItem; i < mItemLength - 1; i++) {
                    if (realEstateHomePageAdapter.getData().size() > i) {

                        ListBean jsonObject = (ListBean) realEstateHomePageAdapter.getData().get(i);
                        if (jsonObject.getHouseid() != null && jsonObject.getHouseid().contains("S")) {
                            String mm1 = jsonObject.getHouseid().substring(1, jsonObject.getHouseid().length());

                            if (!(idByPostId + ",").contains("," + mm1 + ",")) {

                                String mm = jsonObject.getHouseid().substring(1, jsonObject.getHouseid().length());
                                idByPostId = idByPostId + "," + mm;
                            }
                        }
                    }

                }
                if (idByPostId.equals("")) {
                    idByPostId = "";
                } else {
                    idByPostIdNoS = idByPostId.substring(1, idByPostId.length());
                }

                String[] items1 = idByPostIdNoS.split(",");
                List<String> vielList1 = new ArrayList<>();
                for (String item : items1) {
                    vielList1.add(item);
                }
                if (vielList1.size() > 30) {
                    listRecordBrowse();
                }
            } else if (mFirstVisibleItem == -1) {
                conditionSelect = 1;
            }
        }

    }

    /**
     * 上報列表瀏覽記錄
     */
    public void listRecordBrowse() {
        // A report already in flight makes this call return at once; its ids stay collected for
        // the next call.
        if (isRecordBrowsing) {
            return;
        }
        isRecordBrowsing = true;
        // The sent ids are snapshotted so that ids added while the request runs are kept. E.g.
        // sending "1,2" while idByPostId grows to ",1,2,3": on success substring(4) leaves ",3"
        // and idByPostIdNoS "3".
        final String sentIds = idByPostIdNoS;
        Map<String, String> mm = new HashMap<>();
        // The request carries the device id from MobileUtil and the comma-separated listing ids.
        mm.put("device", "android");
        mm.put("mobil_id", MobileUtil.getSoleId(getActivity()));
        mm.put("type", "2");
        mm.put("post_id", sentIds);
        HttpHelper.postUrlCommon(getActivity(),
                "https://statis.listing-stats.example/data/listRecordBrowse", mm, new CommonResultCallBack() {
                    @SuppressWarnings("rawtypes")
                    @Override
                    public void onSuccess(String json_result) {
                        // The sent ids are removed only on success, so a failed report keeps the
                        // ids for a later attempt.
                        isRecordBrowsing = false;
                        idByPostId = sentIds.isEmpty() ? idByPostId : idByPostId.substring(sentIds.length() + 1);
                        idByPostIdNoS = idByPostId.isEmpty() ? "" : idByPostId.substring(1);
                        // Success switches scrolling to idle-only collection and sets backTag so
                        // onDestroy does not report again.
                        recordbrowseTag = 1;
                        backTag = 1;
                    }

                    @Override
                    public void onFailed() {
                        super.onFailed();
                        // Failure only clears the guard; the ids stay for the next report.
                        isRecordBrowsing = false;
                    }
                });
    }

    /**
     * On destroy, pending ids are reported if none were reported since the last scroll or filter
     * change. Then the popup is closed, the location widget released, and the last saved city
     * posted on the EventBus.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (idByPostIdNoS.length() > 0 && backTag == 0) {
            listRecordBrowse();
        }

        if (null != etv_rent) {

            etv_rent.closeView();
        }
        if (locationNearWidget != null){
            locationNearWidget.onRelease();
        }
        // The event is built from the stored last city (see saveLastCity), not from this
        // fragment's fields.
        Map<String, String> cue = PrefUtils.getLastCity(getApplicationContext());
        EventBus.getDefault().post(new CityEvent(cue.get("name"), cue.get("id"), 0));
    }


    /**
     * Stores the chosen region as the last city. A non-"0" id is looked up in the first region
     * entry's city list and saved with its name and coordinates; an id with no match saves
     * nothing. "0" saves the fixed "全台灣" record.
     */
    final void saveLastCity(String type) {
        Map<String, String> city = new HashMap<String, String>();
        if (!"0".equals(type)) {
            List<FirstEntity> citys = allCitys.get(0).getFirstEntity();
            for (FirstEntity f : citys) {
                if (type.equals(f.getValue())) {
                    city.put("name", f.getName());
                    city.put("id", f.getValue());
                    city.put("lat", f.getLat());
                    city.put("lng", f.getLng());
                    PrefUtils.saveLastCity(getApplicationContext(), city);
                    break;
                }
            }
        } else {
            city.put("name", "全台灣");
            city.put("id", "0");
            city.put("lat", "25.0910750");
            city.put("lng", "121.5598345");
            PrefUtils.saveLastCity(getApplicationContext(), city);
        }
    }


    /**
     * Puts every filter view back to its default selection; the price and area grids are also
     * given "0" as their history value. The views must already exist, so this runs after
     * initExpandTabView.
     */
    private void clearCache() {
        rentListFilterView.setDefSortSelected();
        areaListFilterView.setDefSortSelected();
        areaListFilterView.setHistoryValueSelected("0");
        rentListFilterView.setHistoryValueSelected("0");
        rentListFilterMoreView.setDefSortSelected(getActivity());
        sortSingleListFilterView.setDefSortSelected();
    }
    /**
     * @Description : 新房每个选项对应的值
     */
    private String getNewhousePriceTag(String postion) {
        // Maps option codes to tags: "100" through "195" in the list give "1", "316" gives "3",
        // and anything else "99". E.g. "148" gives "1" and "278" gives "99".
        String priceTag = "99";
        ALog.e("----", postion);
        switch (postion) {
            case "100":
            case "125":
            case "148":
            case "162":
            case "168":
            case "192":
            case "195":
                priceTag = "1";
                break;
            case "316":
                priceTag = "3";
                break;
            default:
                priceTag = "99";
                break;
        }
        return priceTag;
    }
    /**
     * 篩選價格
     */
    private void setFilterPriceData(ArrayList<NameValueBean> ql) {
        // A null list leaves the price tab as it is. Otherwise its options are replaced, every
        // price field is cleared and the title goes back to "售價", so no old choice is sent with
        // the new options.
        if (ql == null) {
            return;
        }
        rentListFilterView.setListData(ql);
        selectPrice = "";
        isDiyPrice = false;
        selectDiyPrice = "";
        rentListFilterView.setDefSortSelected();
        setExpandTitle(1, "售價",true);
    }
    /**
     * 篩選坪數
     */
    private void setFilterAreaData(ArrayList<NameValueBean> ql) {
        // A null list leaves the area tab as it is; otherwise its options are replaced, areaList
        // is set to "0" and the title goes back to "坪數".
        if (ql == null) {
            return;
        }
        areaListFilterView.setListData(ql);
        areaList = "0";
        areaListFilterView.setDefSortSelected();
        setExpandTitle(2, "坪數",true);
    }

    /**
     * Starts at -100, which no lookup produces (at least -99), so the first region choice always
     * loads option lists.
     */
    private Integer mLastPriceType = -100;

    /**
     * Looks up the region's price type and rebuilds the filter options only when the type changes.
     * Type 1 replaces both price and area lists. Types 2, 3 and the default replace the price
     * list, and replace the area list only when leaving type 1. E.g. 1→2 swaps both lists, while
     * 2→3 swaps only prices.
     */
    final void checkAndUpdateFilterData(String selectedCityLabel) {
        // 数据准备 (使用 Mock 数据)
        ArrayList<NameValueBean> taipeiPriceList = MockCommercialData.INSTANCE.mockSaleLandPriceToTaiPeiXinBeiData();
        ArrayList<NameValueBean> taoyuanPriceList = MockCommercialData.INSTANCE.mockSaleLandPriceToTaoYuanData();
        ArrayList<NameValueBean> thirdPriceList = MockCommercialData.INSTANCE.mockSaleLandPriceToGaoXiongTaiZhongData();
        ArrayList<NameValueBean> otherPriceList = MockCommercialData.INSTANCE.mockSaleLandPriceToOtherData();
        ArrayList<NameValueBean> rentAreaList1 = MockCommercialData.INSTANCE.mockRentLandAreaOrFactDataByTaiXin();
        ArrayList<NameValueBean> rentAreaList2 = MockCommercialData.INSTANCE.mockRentLandAreaOrFactDataOther();

        int selectedPriceType = -99;
        if (landPriceMap.containsKey(selectedCityLabel)) {
            Integer snapshot = landPriceMap.get(selectedCityLabel);
            if (snapshot != null) {
                selectedPriceType = snapshot;
            }
        }

        ALog.v("snamon", "selectedPriceType : " + selectedPriceType + "mLastPriceType = " + mLastPriceType);

        // Same type as before: the current options and selections stay untouched.
        if (Objects.equals(selectedPriceType, mLastPriceType)) {
            ALog.v("snamon", "价格类型一致，不需要做任何操作。");
        } else {
            switch (selectedPriceType) {
                case 1: {
                    selectRentNames = "";
                    setFilterAreaData(rentAreaList1);
                    selectAreaNames = "";
                    setFilterPriceData(taipeiPriceList);
                    break;
                }
                case 2: {
                    selectRentNames = "";
                    setFilterPriceData(taoyuanPriceList);

                    if (mLastPriceType == 1) {
                        selectAreaNames = "";
                        setFilterAreaData(rentAreaList2);
                    }
                    break;
                }
                case 3: {
                    selectRentNames = "";
                    setFilterPriceData(thirdPriceList);
                    if (mLastPriceType == 1) {
                        selectAreaNames = "";
                        setFilterAreaData(rentAreaList2);
                    }
                    break;
                }
                default: {
                    selectRentNames = "";
                    setFilterPriceData(otherPriceList);
                    if (mLastPriceType == 1) {
                        selectAreaNames = "";
                        setFilterAreaData(rentAreaList2);
                    }
                    break;
                }
            }

        }

        // Stored after every call, including unchanged ones, so the next comparison uses the
        // latest region.
        mLastPriceType = selectedPriceType;
    }

    /**
     * Runs only while the header decision is open (addHeadTag 1). It inflates a header showing the
     * count and a subscribe button that sends loadDataSubscribe(1) while subscribing is still
     * enabled.
     */
    public void addHeadView(String records){
        if (addHeadTag == 1) {
            NewGaUtils.doSendEvent(getActivity(), "售土地列表頁", "訂閱", "訂閱出現次數");
            View headView = getLayoutInflater().inflate(R.layout.item_head, null);
            TextView head1 = (TextView) headView.findViewById(R.id.tv_title1);
            TextView head2 = (TextView) headView.findViewById(R.id.tv_title2);
            TextView head3 = (TextView) headView.findViewById(R.id.tv_title3);
            headSubscribeBtn = (Button) headView.findViewById(R.id.bt_subscribe);
            head1.setText("爲您找到");
            head2.setText(records);
            head3.setText("筆在售土地");
            headSubscribeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (subscribeTag == 0) {
                        NewGaUtils.doSendEvent(getActivity(), "售土地列表頁", "訂閱", "訂閱點擊");
                        loadDataSubscribe(1);
                    }

                }
            });
            realEstateHomePageAdapter.addHeaderView(headView);
        }
    }
    /**
     * Footer for short results: it shows the current filter summary, after dropping the default
     * labels, and a subscribe button that sends loadDataSubscribe(2).
     */
    public void addFootView(){
        if (addHeadTag == 1) {
            NewGaUtils.doSendEvent(getActivity(), "售土地列表頁", "訂閱", "訂閱出現次數");
            View footView = getLayoutInflater().inflate(R.layout.item_foot_list, null);
            TextView condition = (TextView) footView.findViewById(R.id.tv_condition);
            footSubscribeBtn = (Button) footView.findViewById(R.id.bt_subscribe);
            if (selectAreaNames.equals("/不限")) {
                selectAreaNames = "";
            }
            if (selectRentNames.contains("/0-0萬")) {
                selectRentNames = "";
            }
            condition.setText("已選：" + selectCityNames + "/土地" + selectRentNames + selectAreaNames);
            footSubscribeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (subscribeTag == 0) {
                        NewGaUtils.doSendEvent(getActivity(), "售土地列表頁", "訂閱", "訂閱點擊");
                        loadDataSubscribe(2);
                    }

                }
            });
            realEstateHomePageAdapter.addFooterView(footView);
        }
    }

    /**
     * 物件反饋
     */
    private void feedback(String result, ArrayList<String> checkedList, String code, ListBean item, int position) {
        // Shows a progress dialog and posts the feedback. The checked reasons are joined in
        // reverse order with the trailing comma cut; e.g. ["a","b"] becomes "b,a,", then "b,a",
        // and an empty list sends "". The dialog is dismissed on both success and failure.
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("");
        progressDialog.setMessage("正在提交...");
        progressDialog.show();

        Map<String, String> params = new HashMap<>();
        String feedbackString = "";
        for (int i = 0; i < checkedList.size(); i++) {
            String ad = checkedList.get(i);
            feedbackString = ad + "," + feedbackString;
        }
        String finalString = "";
        if (feedbackString.length() > 0) {
            finalString = feedbackString.substring(0, feedbackString.length() - 1);
        }
        params.put("kind", resultKind);
        params.put("helpful", code);
        params.put("feedback", finalString);//多選
        params.put("remark", result);
        params.put("type", "2");

        HttpHelper.postUrlCommon(getActivity(), Urls.URL_POST_LIST_FEEDBACK, params, new CommonResultCallBack() {

            @Override
            public void onSuccess(String result) {

                super.onSuccess(result);
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    JSONObject jsonObject = JSONAnalyze.getJSONObject(result);
                    String status = JSONAnalyze.getJSONValue(jsonObject, "status");
                    String msg = JSONAnalyze.getJSONValue(jsonObject, "msg");
                    // Status "1" confirms at once; "0" shows the server message; any other status,
                    // or a parsing exception, shows nothing.
                    if (status.equals("1")) {

                        ToastUtil.showBaseToast(BaseApplication.getInstance().getApplicationContext(), "已提交");
                        // The row is removed 600 ms after the first toast. It is the row the
                        // feedback was given on, removed only if it is still in the list, even
                        // when the list changed meanwhile.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                realEstateHomePageAdapter.getData().remove(item);
                                realEstateHomePageAdapter.notifyDataSetChanged();
                                ToastUtil.showBaseToast(BaseApplication.getInstance().getApplicationContext(), "感謝您的反饋");
                            }
                        }, 600);
                    } else if (status.equals("0")) {
                        ToastUtil.showBaseToast(getActivity(), msg);
                    }

                } catch (Exception e) {

                }


            }

            @Override
            public void onFailed() {
                super.onFailed();
                // On failure the dialog is closed and the row stays in the list.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

        });


    }


    /**
     * Restores the starting region from the arguments and clears every filter, label, sort,
     * location and keyword, resets the tab titles and views, then reloads page 1. Nothing happens
     * when the region tab was never created.
     */
    public void resetCondition() {

        rentListFilterMoreView.clearReset();
        if (cityFilterView != null) {
            String localCityId = null;
            cityValue = cityId;
            localCityId = cityId;
            selectCityNames = cityName;

            selectRentNames = "";
            selectAreaNames = "";
            cityFilterView
                    .setHistoryNameSelectedReset(0, cityName, "不限");
            keyWord="";
            // The price/area option lists are matched to the starting region before clearCache
            // resets the selections.
            checkAndUpdateFilterData(localCityId);

            // "全台灣" shows the generic "區域" title in the default color; any other region shows its
            // name as active.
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
            // The header decision is opened again, so the reload can add a header or footer.
            addHeadTag = 1;
            selectDiyPrice = "";
            areaList = "";

            selectOrdel = "";//价格或建坪升/降序


            selectPrice = "";
            selectType = "0";//类型
            selectSource = "0";//物件來源
            //屋主好房推荐
            m_recom = "0";
            //用途
            selectUser = "0";
            selectUser = "0";
            // Clearing townValue drops the section_id filter. The next statement casts the host to
            // CommercialRealEstateByLandListActivity, so this method needs that activity as host.
            townValue = "";
            ((CommercialRealEstateByLandListActivity) getActivity()).resetUi();
            isDiyPrice = false;
            // Back to region-based search: tagIsFuJIN 0 and selectyIsCity 0 mean region parameters
            // are sent and subscribe views may appear again.
            tagIsFuJIN = 0;
            selectyIsCity = 0;
            lat = "";
            lng = "";
            nearby = "";
            mrt_station = "";
            subway_line = "";
            // The reload uses refresh mode, so pageIndex, the adapter and the header decision all
            // start over.
            loadData(true);
        }

    }
}
