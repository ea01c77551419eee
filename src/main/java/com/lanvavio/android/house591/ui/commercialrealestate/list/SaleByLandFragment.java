/*
 * Shows a paged, filterable list of land-for-sale listings and keeps analytics and subscriptions
 * in step with the chosen filters. initExpandTabView builds five filter tabs (region, price, area,
 * more, sort); each selection writes the shared filter fields and calls loadData(true), which
 * turns those fields into request parameters and fills the adapter. Load-more raises pageIndex and
 * calls loadData(false), and a failed page rolls the index back. Scrolling collects the IDs of
 * rows seen into a comma-separated buffer that listRecordBrowse posts in batches.
 * loadDataSubscribe sends the same filter parameters plus a messaging token. onCreateViewLazy must
 * run initView before initExpandTabView, because the filter listeners use the adapter and the tab
 * bar.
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
import com.lanvavio.android.sale.ui.SaleHouseDetailActivity;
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
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The adapter's load-more module calls back through the OnLoadMoreListener this class implements,
 * so onLoadMore is the only entry point for pages after the first.
 */
public class SaleByLandFragment extends BaseFragment implements View.OnClickListener, OnLoadMoreListener {

    /**
     * loading covers the list during a first-page load. lv_null is the empty view that carries the
     * selected-conditions text and the subscribe and reset buttons. lv_null_all_taiwan is the
     * plain empty view, shown when offline or when an empty result comes from all-Taiwan, MRT or
     * nearby mode.
     */
    private LinearLayout loading, lv_null, lv_null_all_taiwan;
    private TextView tv_condition;//已选
    private TextView bt_subscribe;//订阅
    private TextView tv_reset;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView house_list;
    private String cityName = "";
    private String cityId = "";
    private String homeOrList = "";
    /**
     * Display labels only, joined into the "已選：" text of the empty view and the subscription
     * footer; they are never sent as request parameters.
     */
    private String selectCityNames = "", selectRentNames = "", selectAreaNames = "";
    /**
     * The total count string from the first page's response. It is parsed with Integer.parseInt
     * and compared against the page size to decide whether more pages exist.
     */
    private String records = "";
    private RealEstateListPageOtherAdapter realEstateHomePageAdapter;
    /**
     * 1 means the next first-page result may add a subscription header or footer; set to 2 once
     * added. loadData(true) and every filter change put it back to 1.
     */
    private int addHeadTag = 1;
    private ArrayList<View> mViewArray;//展開view
    private ArrayList<String> mTextArray;//展開標題
    private XLinearLayoutManager layoutManage;
    private ThreeListFilterViewByBusiness cityFilterView;
    private ExpandTabViewOtherByBusiness mEtvRent;
    private SingleListFilterSortView sortSingleListFilterView;
    private SingleGridViewListMultiFilterByBusinessView areaListFilterView;
    private SingleGridViewListMultiFilterByBusinessOtherView rentListFilterView;
    private SingleGridViewMoreFilterByRentLandView moreListFilterMoreView;
    private Bundle mParams;
    /**
     * The price type applied to the price and area grids last time. It starts at -100, a value
     * checkAndUpdateFilterData never computes, so the first call always counts as a change.
     */
    private Integer mLastPriceType;
    private ImageView mFyTop;
    private String areaList = "";
    /**
     * Set to 1 after a filter change. The next onScrolled resets it to 0 and runs
     * slidingStatistics once, so rows of the new result are counted even before the list goes
     * idle.
     */
    private int conditionSelect = 0;//筛选条件已变更
    //以下是统计使用
    private String idByPostId = "", idByPostIdNoS = "";//滑动数据
    /**
     * True while a browse-record request is in flight; a second call to listRecordBrowse returns
     * at once instead of sending the same IDs twice.
     */
    private boolean isRecordBrowsing = false;
    /**
     * 1 after a successful browse-record post; an idle scroll or a filter-triggered scroll sets it
     * back to 0. onDestroy flushes the buffer only while it is 0.
     */
    private int backTag = 0;
    /**
     * While 0, every onScrolled event collects visible IDs. The first idle scroll or successful
     * post sets it to 1, after which collection happens only on idle or after a filter change.
     */
    private int recordbrowseTag = 0;
    private int visibleCount = 0;
    private int mItemLength = 0;
    /**
     * Written by onScrolled. mItemLength is the exclusive end of the visible window: first visible
     * position plus the child count.
     */
    private int mFirstVisibleItem = 0;
    /**
     * 0 lets any subscribe button send a request; a successful subscription sets 1 so repeated
     * taps do nothing. Every successful list load sets it back to 0.
     */
    private int subscribeTag = 0;
    /**
     * Read from the fragment arguments. When true, loadData inserts a feedback card (ListBean type
     * 2) into the list at a fixed row count.
     */
    private boolean show_feedback;
    /*订阅按钮*/
    Button footSubscribeButton, headSubscribeButton;
    /**
     * Filled by initPriceMap from the constructor. checkAndUpdateFilterData looks up the selected
     * city's ID here; IDs not in the map are treated as type -99.
     */
    private Map<String, Integer> landPriceMap = new HashMap<>();//城市ID对应的价格类型
    private String resultKind = "";                    /*類型*/
    /**
     * 0 when a county or town is chosen, 1 for MRT or nearby search. At 1 no subscription header
     * or footer is added, an empty result shows the all-Taiwan empty view, and the feedback card
     * goes in at 11 rows instead of 12.
     */
    private int selectyIsCity = 0;                     /*是否非县市选择*/
    private List<TopEntity> allCitys;//选择城市
    private String keyWord = "";                    /*筛选关键字*/
    /**
     * Preferences file "business_city". Its "cityId" entry supplies region_id until the user picks
     * a region in the filter.
     */
    private SharedPreferencesUtil spUtil;//缓存城市
    private String nearby = "";                      /*附近距离*/
    //排序顺序
    private String selectOrdel = "";//排序
    /**
     * Indexed by the tag from the sort filter. Tag 0 maps to an empty string, which sends no sort
     * order; tag 2, for example, sends "price_asc". Every tag the sort view can report must have
     * an entry here.
     */
    private String[] order = {"", "posttime_desc", "price_asc", "price_desc", "area_asc", "area_desc"};//排列方式
    private String mrt_station = "";                 /*捷运*/
    private String selectType = "";                  /*筛选土地形状*/
    private String selectSource = "";                /*筛选物件来源*/
    private String m_recom = "";                     /*筛选是否推薦物件*/
    private String selectUser = "";                  /*筛选用途*/
    private String tagParking = "";
    private String tagBalcony = "";
    private String tagPet = "";
    private String tagCook = "";
    private String name_region = "";                 /*县市*/
    private String name_area = "";                   /*县市区*/
    private String subway_line = "";                 /*筛选捷运路线*/
    private String townValue = "";                      /*乡镇区*/
    /*价格*/
    private String selectPrice = "";
    /**
     * 1-based page number. onLoadMore increments it before requesting, and a failed or offline
     * load-more decrements it so a retry asks for the same page.
     */
    private int pageIndex = 1;//页码
    /**
     * True for first loads and pull-to-refresh, false after a load-more. loadDataSubscribe resets
     * pageIndex to 1 only while it is true.
     */
    private boolean isRefresh = true;
    /*附近物件*/
    private int tagIsFuJIN = 0;                        /*是否是附近物件*/
    private String lat = "", lng = "";
    /**
     * Stays 0 until the region filter fires its listener. After that, region_id comes from
     * cityValue instead of the cached preference.
     */
    private int selectCityTag = 0;                     /*筛选返回城市id tag*/
    private LocationNearWidget locationNearWidget;
    /**
     * spLatlng holds a "latlng" entry in "lat,lng" form, which the nearby branch splits into lat
     * and lng.
     */
    private SharedPreferencesUtil spLatlng, sp, sputil;                                       /*经纬度、定位缓存*/
    /**
     * The list object handed to the adapter's constructor when initView creates it.
     */
    private List list = new ArrayList();
    /*自定义价格*/
    private boolean isDiyPrice = false;
    /**
     * Region ID sent as region_id once selectCityTag is 1. Several branches treat "0" as the
     * all-Taiwan choice.
     */
    private String cityValue;
    /**
     * Custom price range in "min_max" form, for example "500_2000" when the user enters 500 and
     * 2000.
     */
    private String selectDiyPrice = "";            /*选择自订价格*/

    public SaleByLandFragment() {
        // mParams collects the screen name and area labels that the region filter sends as a
        // tag-manager dimension.
        mParams = new Bundle();
        mLastPriceType = -100;
        // The price map must be filled before checkAndUpdateFilterData first runs, so it is built
        // here rather than in onCreateViewLazy.
        initPriceMap();
    }

    /**
     * 检查并更新筛选数据
     *
     * @param cityId 当前选择的城市ID
     */
    private void checkAndUpdateFilterData(String cityId) {
        // Picks the price type for the city and swaps filter grids only when that type changes.
        // The six data sets are built on every call, even when nothing changes. Type 1 has its own
        // area set, and all other types share rentAreaOrFactOther. So the area grid is replaced
        // only on entering type 1 or leaving it, while the price grid is replaced on any change.
        // Example: moving from city "1" (type 1) to "6" (type 2) replaces both grids; moving from
        // "17" (type 3) to "6" replaces only the price grid.
        ArrayList<NameValueBean> rentPriceFilterDataByTaiBei = MockCommercialData.INSTANCE.mockSaleLandPriceToTaiPeiXinBeiData();
        ArrayList<NameValueBean> rentPriceByTaiWangToBao = MockCommercialData.INSTANCE.mockSaleLandPriceToTaoYuanData();
        ArrayList<NameValueBean> rentPriceByMiaoToBao = MockCommercialData.INSTANCE.mockSaleLandPriceToGaoXiongTaiZhongData();
        ArrayList<NameValueBean> rentPriceByOther = MockCommercialData.INSTANCE.mockSaleLandPriceToOtherData();
        ArrayList<NameValueBean> rentAreaOrFactTaiXin = MockCommercialData.INSTANCE.mockRentLandAreaOrFactDataByTaiXin();
        ArrayList<NameValueBean> rentAreaOrFactOther = MockCommercialData.INSTANCE.mockRentLandAreaOrFactDataOther();
        // Unmapped IDs, including "0" for all Taiwan, give null here and then -99, so they take
        // the default branch.
        Integer mappedPriceType = landPriceMap.containsKey(cityId) ? landPriceMap.get(cityId) : null;
        int selectedPriceType = mappedPriceType != null ? mappedPriceType : -99;
        ALog.v("kestrel", "selectedPriceType : " + selectedPriceType + "mLastPriceType = " + mLastPriceType);
        // Objects.equals compares the boxed values, so the same type twice in a row leaves the
        // grids and the user's current price and area choices untouched.
        if (!Objects.equals(selectedPriceType, mLastPriceType)) {
            switch (selectedPriceType) {
                // Type 1 needs both grids replaced, because its area steps differ from those of
                // every other type.
                case 1:
                    selectRentNames = "";
                    setFilterAreaData(rentAreaOrFactTaiXin);
                    selectAreaNames = "";
                    setFilterPriceData(rentPriceFilterDataByTaiBei);
                    break;
                case 2:
                    selectRentNames = "";
                    setFilterPriceData(rentPriceByTaiWangToBao);
                    // Types 2, 3 and the default already share the other area set, so the area
                    // grid is reset only when coming from type 1.
                    if (mLastPriceType == 1) {
                        selectAreaNames = "";
                        setFilterAreaData(rentAreaOrFactOther);
                    }
                    break;
                case 3:
                    selectRentNames = "";
                    setFilterPriceData(rentPriceByMiaoToBao);
                    if (mLastPriceType == 1) {
                        selectAreaNames = "";
                        setFilterAreaData(rentAreaOrFactOther);
                    }
                    break;
                default:
                    selectRentNames = "";
                    setFilterPriceData(rentPriceByOther);
                    if (mLastPriceType == 1) {
                        selectAreaNames = "";
                        setFilterAreaData(rentAreaOrFactOther);
                    }
                    break;
            }
        } else {
            ALog.v("kestrel", "价格类型一致，不需要做任何操作。");
        }
        // Stored even when nothing changed, so the next call compares against the latest city's
        // type.
        mLastPriceType = selectedPriceType;
    }

    private void clearCache() {
        // Puts all four filter views back to their default selection. "0" is the history value
        // this class treats as no selection. Called once at startup and again from resetCondition.
        rentListFilterView.setDefSortSelected();
        areaListFilterView.setDefSortSelected();
        areaListFilterView.setHistoryValueSelected("0");
        rentListFilterView.setHistoryValueSelected("0");
        moreListFilterMoreView.setDefSortSelected(getLifecycleActivity());
        sortSingleListFilterView.setDefSortSelected();
    }

    /*馬上回饋*/
    private void feedback(String value, final ArrayList<String> resultList, final String resultTag, final ListBean currentValue, final int currentPosition) {
        // Posts list feedback: helpful is "1" from the left card button and "0" from the right
        // one. The chosen reasons go in as one comma-separated string. A progress dialog shows
        // until the request returns. On status "1" the feedback card is removed 600 ms later. On
        // status "0" the server's message is shown.
        final ProgressDialog progressDialog = new ProgressDialog(getLifecycleActivity());
        progressDialog.setTitle("");
        progressDialog.setMessage("正在提交...");
        progressDialog.show();
        String result = "";
        Map<String, String> params = new HashMap<>();
        // Each reason is prepended with a comma after it, so the order is reversed: ["A","B"]
        // becomes "B,A," and the trim below gives "B,A". An empty list stays "".
        for (int i = 0; i < resultList.size(); i++) {
            result = resultList.get(i) + "," + result;
        }
        if (result.length() > 0) {
            result = result.substring(0, result.length() - 1);
        }
        params.put("kind", resultKind);
        params.put("helpful", resultTag);
        params.put("feedback", result);
        params.put("remark", value);
        // Type "2" is the same value loadData sends, keeping the feedback tied to the
        // land-for-sale list.
        params.put("type", "2");
        HttpHelper.postUrlCommon(getLifecycleActivity(), Urls.URL_POST_LIST_FEEDBACK, params, new CommonResultCallBack() {
            @Override
            public void onFailed() {
                super.onFailed();
                // The dialog is dismissed on failure as well as on success, so it cannot stay on
                // screen after a request.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    JSONObject object = JSONAnalyze.getJSONObject(result);
                    String status = JSONAnalyze.getJSONValue(object, "status");
                    String msg = JSONAnalyze.getJSONValue(object, "msg");
                    if (status.equals("1")) {
                        ToastUtil.showBaseToast(BaseApplication.getInstance().getApplicationContext(), "已提交");
                        // The card is removed by the adapter position captured when its button was
                        // tapped, after a 600 ms delay so the first toast is seen before the list
                        // changes.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                realEstateHomePageAdapter.getData().remove(currentPosition);
                                realEstateHomePageAdapter.notifyDataSetChanged();
                                ToastUtil.showBaseToast(BaseApplication.getInstance().getApplicationContext(), "感謝您的反饋");
                            }
                        }, 600);
                    } else if (status.equals("0")) {
                        ToastUtil.showBaseToast(getLifecycleActivity(), msg);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    private String getNewhousePriceTag(String itemSubHouseCode) {
        // Maps a code to a price tag string: any of the seven codes listed first gives "1", "316"
        // gives "3", and anything else gives "99"; for example "125" returns "1" and "7" returns
        // "99".
        ALog.e("----", itemSubHouseCode);
        String sendPrice;
        switch (itemSubHouseCode) {
            case "100":
            case "125":
            case "148":
            case "162":
            case "168":
            case "192":
            case "195":
                sendPrice = "1";
                break;
            case "316":
                sendPrice = "3";
                break;
            default:
                sendPrice = "99";
                break;
        }
        return sendPrice;
    }

    private void initCityData() {
        // The chained assignment makes name_region equal the city name from the arguments. That
        // name is then marked selected in the region tab together with name_area, which is still
        // empty at startup.
        String sumString = name_region = cityName;
        cityFilterView.setHistoryNameSelected(0, sumString, name_area);
    }

    private void initExpandTabView() {
        // Tab positions follow the order views are added to mViewArray: region 0, price 1, area 2,
        // more 3, sort 4. Every setExpandTitle and setExpandBk index in this class relies on that
        // order, and so do the titles in R.array.business_sale.
        mViewArray = new ArrayList<>();
        String[] allRentType = getResources().getStringArray(R.array.sort_sale_by_business);
        String[] allRentTypeByUri = getResources().getStringArray(R.array.sort_rent_by_business_key);
        String[] rent_common = getResources().getStringArray(R.array.business_sell_money);
        String[] rent_common_key = getResources().getStringArray(R.array.totalprice_other_key);
        ArrayList<HashMap<String, String>> mMapArray = new ArrayList<>();
        String[] tempText = getResources().getStringArray(R.array.business_sale);
        mTextArray = new ArrayList<>(Arrays.asList(tempText));
        // mockCitys returns null if parsing fails, and then the region view is never created.
        allCitys = mockCitys();
        if (allCitys != null && allCitys.size() > 0) {
            cityFilterView = new ThreeListFilterViewByBusiness(getLifecycleActivity(), "區域", allCitys, 1, 0, 0);
        }
        if (cityFilterView != null) {
            mViewArray.add(cityFilterView);
        }
        // Each region choice sets selectCityTag, so loadData takes region_id from cityValue from
        // now on. Type "1" is a county with optional towns, "2" an MRT line (value) and stations
        // (lock), and "3" a nearby distance that needs a location fix. The old header is removed
        // first so the next result can add a fresh one.
        cityFilterView.setOnSelectListener((title, type, value, lock, pos, valueFuJin, name) -> {
            selectCityTag = 1;
            addHeadTag = 1;
            selectCityNames = "";
            realEstateHomePageAdapter.removeAllHeaderView();
            if (!TextUtils.isEmpty(value) && "1".equals(type)) {
                // Persists the chosen city, which onDestroy later broadcasts as a CityEvent.
                saveLastCity(value);
                selectyIsCity = 0;
                tagIsFuJIN = 0;
                // Runs before loadData so the price and area grids, and the cleared price
                // selection, already match the new city's price type when the request is built.
                checkAndUpdateFilterData(value);
                selectCityNames = name;
                name_area = cityFilterView.getTownName(lock);
                name_region = cityFilterView.getCityName(value);
                cityValue = value;
                townValue = lock;
                subway_line = "";
                mrt_station = "";
                lat = "";
                lng = "";
                // The all-Taiwan and placeholder titles keep the plain colour, while a real county
                // is highlighted; the call on the next branch line then replaces the text with the
                // selector's title.
                if (name_region.equals("全台灣") || name_region.equals("區域")) {
                    setExpandTitle(0, name_region, true);
                } else {
                    setExpandTitle(0, name_region, false);
                }
                // lock holds comma-separated town IDs. Each is turned into its name, so "a,b"
                // becomes "NameA,NameB", and the result is sent as the label_area tag-manager
                // dimension along with the city name.
                if (!TextUtils.isEmpty(lock)) {
                    String split[] = lock.split(",");
                    String content = "";
                    if (cityFilterView != null && split != null && split.length > 0) {
                        for (int i = 0; i < split.length; i++) {
                            String towntemp = cityFilterView.getTownName(split[i]);
                            content += towntemp + (i == split.length - 1 ? "" : ",");
                        }
                    }
                    mParams.putString("label_area", content);
                    mParams.putString("label_area_city", name_region);
                    GtmUtils.doSendDimension(getLifecycleActivity(), mParams, "GaDingSearch");
                }
                // The title is left unhighlighted only for county type with value "0", the
                // all-Taiwan choice.
                setExpandTitle(0, title, type.equals("1") && value.equals("0"));
                loadData(true);
                NewGaUtils.doSendEvent(getLifecycleActivity(), "商用列表", "區域", "買土地");
                // IDs collected under the old filter are flushed before the list is replaced.
                if (idByPostIdNoS.length() > 0) {
                    listRecordBrowse();
                }
                // The next onScrolled resets this flag and collects the rows of the new result
                // once.
                conditionSelect = 1;
            } else if (!TextUtils.isEmpty(value) && "2".equals(type)) {
                selectyIsCity = 1;
                tagIsFuJIN = 0;
                checkAndUpdateFilterData(value);
                name_area = cityFilterView.getTownName(lock);
                name_region = cityFilterView.getCityName(value);
                subway_line = value;
                mrt_station = lock;
                cityValue = "";
                townValue = "";
                lat = "";
                lng = "";
                setExpandTitle(0, title, type.equals("1") && value.equals("0"));
                loadData(true);
                NewGaUtils.doSendEvent(getLifecycleActivity(), "商用列表", "區域", "買土地");
                if (idByPostIdNoS.length() > 0) {
                    listRecordBrowse();
                }
                conditionSelect = 1;
            } else if (!TextUtils.isEmpty(value) && "3".equals(type)) {
                // The popup is closed before the location request, since the request may show its
                // own prompt.
                mEtvRent.closeView();
                // The callback receives whether a location fix is available. Without one, the
                // region tab reopens with all Taiwan selected through the no-click setter, so no
                // new load starts.
                locationNearWidget.handleLocation(located -> {
                    if (located) {
                        selectyIsCity = 1;
                        tagIsFuJIN = 1;
                        // 去掉距离单位"米"
                        if (title.length() > 0) {
                            // Strips the metre unit so nearby carries just the number, for example
                            // "500米" becomes "500".
                            nearby = title.replace("米", "");
                        }
                        // A stored value such as "25.03,121.56" splits into lat and lng; any other
                        // shape leaves both at their current values.
                        String[] strings = spLatlng.getString("latlng").split(",");
                        if (strings.length == 2) {
                            lat = strings[0];
                            lng = strings[1];
                        }
                        setExpandTitle(0, title, type.equals("1") && value.equals("0"));
                        loadData(true);
                        NewGaUtils.doSendEvent(getLifecycleActivity(), "商用列表", "區域", "買土地");
                        if (idByPostIdNoS.length() > 0) {
                            listRecordBrowse();
                        }
                        conditionSelect = 1;
                    } else {
                        ALog.v("kestrel", "没定位数据 -  展开县市筛选");
                        mEtvRent.showPopupwindow(0);
                        cityFilterView.setHistoryNameSelectedNoClick(0, "全台灣", "");
                        if (loading != null) {
                            loading.setVisibility(View.GONE);
                        }
                    }
                    // The lambda implements a Kotlin function type returning Unit, so Java must
                    // return null.
                    return null;
                });
            }
        });
        /*价格*/
        for (int i = 0; i < rent_common_key.length; i++) {
            HashMap<String, String> map = new HashMap<>();
            map.put("name", rent_common[i]);
            map.put("value", rent_common_key[i]);
            mMapArray.add(map);
        }
        // The price grid starts with this data set; checkAndUpdateFilterData replaces it once a
        // city's price type is known.
        rentListFilterView = new SingleGridViewListMultiFilterByBusinessOtherView(getLifecycleActivity(), MockCommercialData.INSTANCE.mockRentLandPriceData(), "售價", true, "萬", R.drawable.bg_conner_ff8000, Color.parseColor("#ff8000"), R.drawable.bg_conner_ff8000_other);
        if (rentListFilterView != null) {
            mViewArray.add(rentListFilterView);
        }
        /*坪数*/
        areaListFilterView = new SingleGridViewListMultiFilterByBusinessView(getLifecycleActivity(), MockCommercialData.INSTANCE.mockRentLandAreaOrFactDataOther(), "坪數", true, "坪", R.drawable.bg_conner_ff8000, Color.parseColor("#ff8000"), R.drawable.bg_conner_ff8000_other);
        if (areaListFilterView != null) {
            mViewArray.add(areaListFilterView);
        }
        moreListFilterMoreView = new SingleGridViewMoreFilterByRentLandView(getLifecycleActivity());
        if (moreListFilterMoreView != null) {
            mViewArray.add(moreListFilterMoreView);
        }
        // Tag 100 only closes the popup. Otherwise resultIndex carries four "-"-separated parts:
        // shape, source, recommended and purpose. Non-"0" parts lose their last character, so
        // "1,3,-0-1-2," gives selectType "1,3", selectSource "0", m_recom "1" and selectUser "2".
        // With fewer than four parts the previous values stay.
        moreListFilterMoreView.setOnSelectListener(new SingleGridViewMoreFilterByRentLandView.OnSelectListener() {
            @Override
            public void getValue(String showText, int tag, String resultIndex, int pos) {
                addHeadTag = 1;
                if (tag == 100) {
                    mEtvRent.closeView();
                } else {
                    setExpandTitle(3, "更多", tag == -1);
                    String[] split = resultIndex.split("-");
                    if (split.length > 3) {
                        if (split[0].equals("0")) {
                            selectType = split[0];
                        } else {
                            split[0] = split[0].substring(0, split[0].length() - 1);
                            selectType = split[0];
                        }
                        if (split[1].equals("0")) {
                            selectSource = split[1];
                        } else {
                            split[1] = split[1].substring(0, split[1].length() - 1);
                            selectSource = split[1];
                        }
                        m_recom = split[2];
                        if (split[3].equals("0")) {
                            selectUser = split[3];
                        } else {
                            split[3] = split[3].substring(0, split[3].length() - 1);
                            selectUser = split[3];
                        }
                    }
                    // All four at "0" means no extra filter. Otherwise pos is the count of chosen
                    // options, giving a title such as "更多(2)"; this overrides the title set just
                    // before.
                    if (selectType.equals("0") && selectSource.equals("0") && m_recom.equals("0") && selectUser.equals("0")) {
                        setExpandTitle(3, "更多", tag == 0 ? true : false);
                    } else {
                        if (pos > 0) {
                            setExpandTitle(3, "更多(" + pos + ")", tag != 0 ? true : false);
                        } else {
                            setExpandTitle(3, "更多", tag != 0 ? true : false);
                        }
                    }
                    NewGaUtils.doSendEvent(getLifecycleActivity(), "商用列表", "更多", "買土地");
                    loadData(true);
                    if (idByPostIdNoS.length() > 0) {
                        listRecordBrowse();
                    }
                    conditionSelect = 1;
                }
            }
        });
        // sort01 is filled after it is handed to the sort view; the rows are added to this same
        // list object.
        List<Map<String, String>> sort01 = new ArrayList<>();
        sortSingleListFilterView = new SingleListFilterSortView(getLifecycleActivity(), sort01, "");
        // Pairs each sort label with the key at the same index, so allRentType must be at least as
        // long as allRentTypeByUri.
        for (int i = 0; i < allRentTypeByUri.length; i++) {
            HashMap<String, String> map = new HashMap<>();
            map.put("name", allRentType[i]);
            map.put("value", allRentTypeByUri[i]);
            sort01.add(map);
        }
        if (sortSingleListFilterView != null) {
            mViewArray.add(sortSingleListFilterView);
        }

        // Binds the titles to the views in mViewArray, which fixes the tab indices used elsewhere.
        mEtvRent.setValue(mTextArray, mViewArray, false, false);
        mEtvRent.setOnButtonClickListener(new ExpandTabViewOtherByBusiness.OnButtonClickListener() {
            @Override
            public void onCancel(int position) {
            }

            @Override
            public void onClick(int position) {
                if (selectPrice.equals("") && selectDiyPrice.length() < 0) {
                    selectPrice = "0";
                }
                // On reopening the price tab, the saved selection, for example "1,3", is marked
                // again so the grid shows what is in effect.
                if (position == 1 && !TextUtils.isEmpty(selectPrice)) {
                    rentListFilterView.setHistoryValueSelected(selectPrice);
                }
                // On reopening the area tab, the area selection saved in areaList is marked the
                // same way.
                if (position == 2 && !TextUtils.isEmpty(areaList)) {
                    areaListFilterView.setHistoryValueSelected(areaList);
                }
            }
        });
        /*价格切换*/
        rentListFilterView.setOnSelectListener(new SingleGridViewListMultiFilterByBusinessOtherView.OnSelectListener() {
            @Override
            public void getValue(@Nullable String showText, @NotNull ArrayList<String> values, ArrayList<String> pricesStr, ArrayList<String> pricesTypeStr, ArrayList<String> todoStr, int todoMinPrice, int todoMaxPrice) {
                // Builds the label used in the conditions text. Items are prepended with a "/"
                // after each, then the trailing slash is cut and a leading one added. So ["A","B"]
                // becomes "B/A/" and then "/B/A"; a single short label of one character stays
                // unchanged, since the trim needs more than two characters.
                selectRentNames = "";
                addHeadTag = 1;
                for (int i = 0; i < pricesStr.size(); i++) {
                    selectRentNames = pricesStr.get(i) + "/" + selectRentNames;
                }
                if (selectRentNames.length() > 2) {
                    selectRentNames = "/" + selectRentNames.substring(0, selectRentNames.length() - 1);
                }
                if (!selectRentNames.equals("")) {
                    // An open-ended top option combined with others makes the label "/售價不限". The
                    // length checks find the combinations: "/8000萬以上" and "/4500萬以上" are 8
                    // characters and "/1.2億以上" is 7, so alone they keep their own label, and
                    // anything longer means another item was chosen.
                    if ((selectRentNames.contains("/8000萬以上") || selectRentNames.contains("/1.2億以上") || selectRentNames.contains("/4500萬以上")) && selectRentNames.length() > 5) {
                        if ((selectRentNames.contains("/8000萬以上") || selectRentNames.contains("/4500萬以上")) && selectRentNames.length() > 8) {
                            selectRentNames = "/售價不限";
                        } else if (selectRentNames.contains("/1.2億以上") && selectRentNames.length() > 7) {
                            selectRentNames = "/售價不限";
                        }
                    } else if (selectRentNames.equals("/8000萬以上") && selectRentNames.equals("/1.2億以上") && selectRentNames.equals("/4500萬以上")) {
                        if ((selectRentNames.contains("/8000萬以上") || selectRentNames.contains("/4500萬以上")) && selectRentNames.length() == 8) {
                            selectRentNames = selectRentNames;
                        } else if (selectRentNames.contains("/1.2億以上") && selectRentNames.length() == 7) {
                            selectRentNames = selectRentNames;
                        }
                    } else if (selectRentNames.equals("/1000萬以下")) {
                        selectRentNames = "/1000萬以下";
                    } else if (selectRentNames.equals("/500萬以下")) {
                        selectRentNames = "/500萬以下";
                    } else if (selectRentNames.equals("/400萬以下")) {
                        selectRentNames = "/400萬以下";
                    } else {
                        Collections.sort(pricesTypeStr, new Comparator<String>() {
                            @Override
                            public int compare(String list1, String list2) {
                                int state;
                                state = (int) (Double.parseDouble(list1) - Double.parseDouble(list2));
                                return state;
                            }
                        });
                        Collections.sort(todoStr, new Comparator<String>() {
                            @Override
                            public int compare(String list1, String list2) {
                                int state;
                                state = (int) (Double.parseDouble(list1) - Double.parseDouble(list2));
                                return state;
                            }
                        });

                        if (todoStr.get(0).equals("120000000")) {
                            selectRentNames = "/" + pricesTypeStr.get(0) + "-1.2億";
                        }
                        if (todoStr.get(todoStr.size() - 1).equals("120000000")) {
                            selectRentNames = "/" + pricesTypeStr.get(0) + "-1.2億";
                        } else {
                            selectRentNames = "/" + pricesTypeStr.get(0) + "-" + todoStr.get(todoStr.size() - 1) + "萬";
                        }
                    }
                }
                // The tab title shows the chosen label, "售價" for no limit, or the count when two
                // or more are chosen, for example "售價(3)".
                if (values != null) {
                    String showtext = "售價";
                    if ("不限".equals(showText)) {
                        showtext = "售價";
                    } else {
                        showtext = showText;
                    }
                    if (values.size() >= 2) {
                        showtext = "售價(" + values.size() + ")";
                    }
                    // Both bounds 0 means grid choices: [1, 3] becomes selectPrice "1,3".
                    // Otherwise the custom range is kept as "min_max".
                    if (todoMinPrice == 0 && todoMaxPrice == 0) {
                        isDiyPrice = false;
                        selectPrice = values.toString().replaceAll("\\[", "").replaceAll("]", "").replaceAll(" ", "");
                    } else {
                        isDiyPrice = true;
                        selectDiyPrice = todoMinPrice + "_" + todoMaxPrice;
                    }
                    setExpandTitle(1, showtext, "不限".equals(showText));
                }
                // Reloads even when values is null. Unlike the region, more and sort filters, this
                // listener neither flushes browse IDs nor sets conditionSelect.
                loadData(true);

            }

            @Override
            public void onClick() {
                // Called when the price view reports a click; it hands focus to the popup window.
                mEtvRent.setPopupWindowFocus(true);
            }
        });
        /*坪数*/
        areaListFilterView.setOnSelectListener(new SingleGridViewListMultiFilterByBusinessView.OnSelectListener() {
            @Override
            public void getValue(@Nullable String showText, @NotNull ArrayList<String> values, ArrayList<String> areaNamesList, int todoMinArea, int todoMaxArea) {
                // Uses the same prepend-and-trim labelling as the price label, then folds the
                // result. Any "50坪以下" or "100坪以下" gives "/坪数不限". A single open-ended upper option
                // gives the same. Any listed range gives "/50坪以上". Other labels stay as built.
                selectAreaNames = "";
                addHeadTag = 1;
                for (int i = 0; i < areaNamesList.size(); i++) {
                    selectAreaNames = areaNamesList.get(i) + "/" + selectAreaNames;
                }
                if (selectAreaNames.length() > 2) {
                    selectAreaNames = "/" + selectAreaNames.substring(0, selectAreaNames.length() - 1);
                }
                if (selectAreaNames.contains("50坪以下") || selectAreaNames.contains("100坪以下")) {
                    selectAreaNames = "/坪数不限";
                } else if (selectAreaNames.equals("/500坪以上") || selectAreaNames.equals("/1000坪以上")) {
                    selectAreaNames = "/坪数不限";
                } else if (selectAreaNames.contains("50-100坪") || selectAreaNames.contains("100-200坪") || selectAreaNames.contains("200-300坪")
                        || selectAreaNames.contains("300-500坪") || selectAreaNames.contains("100-200坪") || selectAreaNames.contains("200-400坪")
                        || selectAreaNames.contains("400-700坪") || selectAreaNames.contains("700-1000坪")) {
                    selectAreaNames = "/50坪以上";
                }
                if (values != null) {
                    String showtext = "坪數";
                    if ("不限".equals(showText)) {
                        showtext = "坪數";
                    } else {
                        showtext = showText;
                    }
                    if (values.size() >= 2) {
                        showtext = "坪數(" + values.size() + ")";
                    }
                    // areaList uses the same two formats as the price: comma-joined grid values
                    // such as "2,3", or "min_max" when custom bounds are entered.
                    if (todoMinArea == 0 && todoMaxArea == 0) {
                        areaList = values.toString().replaceAll("\\[", "").replaceAll("]", "").replaceAll(" ", "");
                    } else {
                        areaList = todoMinArea + "_" + todoMaxArea;
                    }
                    setExpandTitle(2, showtext, "不限".equals(showText));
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
            public void getValue(String showText, int tag, String resultIndex) {
                // The tag indexes order, so tag 0 clears the sort and tag 2 sends "price_asc". The
                // sort tab shows the default icon only for tag 0.
                selectOrdel = order[tag];
                addHeadTag = 1;
                setExpandBk(4, tag == 0);
                loadData(true);
                NewGaUtils.doSendEvent(getLifecycleActivity(), "商用列表", "排序", "買土地");
                if (idByPostIdNoS.length() > 0) {
                    listRecordBrowse();
                }
                conditionSelect = 1;
            }
        });
    }

    private void initPriceMap() {
        // 城市ID -> 价格类型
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

    private void initView() {
        // Finds the views, builds the adapter over list, and wires every list listener: feedback
        // buttons, load-more, pull refresh, item click and scroll tracking. It must run before
        // initExpandTabView, whose listeners use the adapter.
        lv_null_all_taiwan = (LinearLayout) findViewById(R.id.lv_null_all_taiwan);
        mFyTop = (ImageView) findViewById(R.id.bt_sort);
        spLatlng = new SharedPreferencesUtil("latlng", getLifecycleActivity());
        sp = new SharedPreferencesUtil("saveLocation", getLifecycleActivity());
        house_list = (RecyclerView) findViewById(R.id.rlv_rent);
        mEtvRent = (ExpandTabViewOtherByBusiness) findViewById(R.id.etv_rent);
        layoutManage = new XLinearLayoutManager(getLifecycleActivity());
        layoutManage.setOrientation(RecyclerView.VERTICAL);/*設置排列方式*/
        house_list.setLayoutManager(layoutManage);
        loading = (LinearLayout) findViewById(R.id.ll_first_load);
        lv_null = (LinearLayout) findViewById(R.id.lv_null);
        tv_condition = (TextView) findViewById(R.id.tv_condition);
        bt_subscribe = (TextView) findViewById(R.id.bt_subscribe);
        tv_reset = (TextView) findViewById(R.id.tv_reset);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        realEstateHomePageAdapter = new RealEstateListPageOtherAdapter(list, getLifecycleActivity());
        house_list.setAdapter(realEstateHomePageAdapter);
        // 添加回饋的監聽
        realEstateHomePageAdapter.addChildClickViewIds(R.id.bt_left);
        realEstateHomePageAdapter.addChildClickViewIds(R.id.bt_right);
        realEstateHomePageAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // Both buttons open the same kind of dialog with different reason lists; the left
                // one submits helpful "1" and the right one helpful "0".
                if (view.getId() == R.id.bt_left) {
                    ArrayList<FeedBackBean> dataList = new ArrayList<>();
                    dataList.add(new FeedBackBean("設計新穎、品牌感强", 0));
                    dataList.add(new FeedBackBean("使用流暢、操作簡捷", 1));
                    dataList.add(new FeedBackBean("查找方便推送準確", 2));
                    dataList.add(new FeedBackBean("其他", 3));
                    FeedbackUtilOther feedbackUtil = new FeedbackUtilOther();
                    feedbackUtil.showFeedbackDialog(getLifecycleActivity(), "感謝您的支持與肯定!", "如有相關建議與反饋，請填寫在這裡唷~", "請輸入您反饋的內容", 50, dataList, true, true);
                    feedbackUtil.setOnFeedbackClickListener(new FeedbackUtilOther.OnFeebackClickListener() {
                        @Override
                        public void onFeedbackClick(@NotNull ArrayList<String> dataList, @NotNull String value, boolean tag) {
                            // position is the adapter position from the click, and feedback later
                            // removes the card at that same position.
                            feedback(value, dataList, "1", (ListBean) adapter.getData().get(position), position);
                        }
                    });
                } else if (view.getId() == R.id.bt_right) {
                    ArrayList<FeedBackBean> dataList = new ArrayList<>();
                    dataList.add(new FeedBackBean("操作繁瑣，體驗差", 0));
                    dataList.add(new FeedBackBean("物件分類混亂", 1));
                    dataList.add(new FeedBackBean("篩選條件不符合", 2));
                    dataList.add(new FeedBackBean("物件少，更新慢", 3));
                    FeedbackUtilOther feedbackUtil = new FeedbackUtilOther();
                    feedbackUtil.showFeedbackDialog(getLifecycleActivity(), "您覺得沒有幫助的原因是？", "您有任何意見或建議，歡迎留言反饋", "請選擇或輸入您反饋的內容", 50, dataList, true, false);
                    feedbackUtil.setOnFeedbackClickListener(new FeedbackUtilOther.OnFeebackClickListener() {
                        @Override
                        public void onFeedbackClick(@NotNull ArrayList<String> dataList, @NotNull String value, boolean tag) {
                            feedback(value, dataList, "0", (ListBean) adapter.getData().get(position), position);
                        }
                    });
                }
            }
        });
        // Registers this fragment, so the library's load-more trigger calls onLoadMore.
        realEstateHomePageAdapter.getLoadMoreModule().setOnLoadMoreListener(this);
        /*刷新*/
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull refresh always starts over from the first page and replaces the data.
                isRefresh = true;
                pageIndex = 1;
                loadData(true);
            }
        });
        realEstateHomePageAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                NewGaUtils.doSendEvent(getLifecycleActivity(), "售土地列表頁", "售土地物件", "點擊量");
                ListBean bean = (ListBean) adapter.getData().get(position);
                ACache aCache = ACache.get(getLifecycleActivity());
                if (aCache != null) {
                    aCache.put("" + bean.getHouseid(), "1");
                }
                if (idByPostIdNoS.length() > 0) {
                    listRecordBrowse();
                }
                Intent intent1 = new Intent(getLifecycleActivity(), SaleHouseDetailActivity.class);
                Bundle bundle0 = new Bundle();
                House house = new House();
                house.setHouseCode(bean.getHouseid());
                bundle0.putSerializable("house", house);
                bundle0.putInt("isbuness", 1);
                bundle0.putInt("resource", 22);
                intent1.putExtras(bundle0);
                getLifecycleActivity().startActivity(intent1);
            }
        });

        house_list.addOnScrollListener(new RecyclerView.OnScrollListener() { // 滑动浏览统计与回到顶部按钮
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // On idle the visible IDs are collected, per-scroll collection stops
                // (recordbrowseTag 1), and the buffer is marked unsent (backTag 0). The
                // back-to-top button shows whenever the first visible row is not row 0.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    slidingStatistics();
                    recordbrowseTag = 1;
                    backTag = 0;
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int firstItem = layoutManager.findFirstVisibleItemPosition();
                    if (firstItem == 0) {
                        mFyTop.setVisibility(View.GONE);
                    } else {
                        mFyTop.setVisibility(View.VISIBLE);
                        // The button scrolls to row 0 and hides itself, after telling the host
                        // activity first if it implements ScrollListener.
                        mFyTop.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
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

            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Records the visible window for slidingStatistics. For example, first visible 4
                // with 5 children gives mItemLength 9, so rows 4 to 8 are read.
                LinearLayoutManager layoutManager = (LinearLayoutManager) house_list.getLayoutManager();
                int childCount = layoutManager.getChildCount();
                layoutManager.getItemCount();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                mFirstVisibleItem = firstVisibleItem;
                mItemLength = firstVisibleItem + childCount;
                visibleCount = childCount;
                // Before the first idle scroll, every scroll event collects IDs.
                if (recordbrowseTag == 0) {
                    slidingStatistics();
                }

                // After a filter change, the first scroll collects once and clears the flag.
                if (conditionSelect == 1) {
                    conditionSelect = 0;
                    backTag = 0;
                    slidingStatistics();
                }
            }

        });
    }

    private void loadData(final boolean isFrist) {
        // isFrist true starts a new query: the header tag resets and the old rows are cleared
        // before the request, so stale results never mix with the new ones.
        if (isFrist) {
            addHeadTag = 1;
            realEstateHomePageAdapter.setNewData(new ArrayList<>());
        }
        // Offline, a load-more fails and keeps the current page. A new search shows the all-Taiwan
        // empty view and the page index goes back to 1.
        if (!NetWorkType.isNetworkConnected(getLifecycleActivity())) {
            ToastUtil.showBaseToast(getLifecycleActivity(), getString(R.string.sys_network_error));
            if (!isFrist) {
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
        } else {
            // Only a new query shows the loading cover and goes back to page 1; a load-more keeps
            // the incremented index.
            if (isFrist) {
                if (loading != null) {
                    loading.setVisibility(View.VISIBLE);
                }
                pageIndex = 1;
            }
            // The back-to-top button is shown for pages after the first and hidden on page 1.
            if (pageIndex > 1) {
                mFyTop.setVisibility(View.VISIBLE);
            } else {
                mFyTop.setVisibility(View.GONE);
            }
            // The same parameter set is built in loadDataSubscribe, so a new filter field has to
            // be added in both places for a subscription to match the list.
            Map<String, String> params = new HashMap<>();
            params.put("module", "iphone");//网络请求
            params.put("action", "businessList");
            params.put("kind", resultKind);
            params.put("type", "2");
            params.put("page", pageIndex + "");
            params.put("land_shape", selectType);
            params.put("area", areaList);
            params.put("source", selectSource);
            params.put("m_recom", m_recom);
            params.put("purpose", selectUser);
            params.put("parking", tagParking);
            params.put("pet", tagPet);
            params.put("balcony", tagBalcony);
            params.put("cook", tagCook);
            if (tagIsFuJIN == 0) {
                params.put("section_id", townValue);
                params.put("mrt_station", mrt_station);
                params.put("mrt_line", subway_line);
                // region_id comes from the cached preference until the user has picked a region in
                // this screen.
                if (selectCityTag == 1) {
                    params.put("region_id", cityValue);
                } else {
                    params.put("region_id", spUtil.getString("cityId"));
                }
            } else if (tagIsFuJIN == 1) {
                params.put("lat", lat);
                params.put("lng", lng);
            }
            // Only one price parameter is sent. The unused one is cleared, so switching modes
            // cannot leave a stale value behind.
            if (isDiyPrice) {
                selectPrice = "";
                params.put("custom_price", selectDiyPrice);
            } else {
                selectDiyPrice = "";
                params.put("price", selectPrice);
            }
            params.put("order", selectOrdel);/*顺序*/
            params.put("nearby", nearby);
            params.put("keywords", keyWord);
            HttpHelper.getUrlCommon(getLifecycleActivity(), Urls.URL_BASE_ADDR, params, new CommonResultCallBack() {
                @Override
                public void onFailed() {
                    super.onFailed();
                    if (loading != null) {
                        loading.setVisibility(View.GONE);
                    }
                    refreshLayout.finishRefresh();
                    if (!isFrist) {
                        pageIndex--;
                        realEstateHomePageAdapter.getLoadMoreModule().loadMoreFail();
                    }
                }

                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    try {
                        // A fresh result may be subscribed to again, so the subscribe guard is
                        // reopened.
                        subscribeTag = 0;
                        if (!isFrist) {
                            realEstateHomePageAdapter.getLoadMoreModule().loadMoreComplete();
                        }
                        if (loading != null) {
                            loading.setVisibility(View.GONE);
                            lv_null_all_taiwan.setVisibility(View.GONE);
                            lv_null.setVisibility(View.GONE);
                            house_list.setVisibility(View.VISIBLE);
                            refreshLayout.setVisibility(View.VISIBLE);
                        }
                        JSONObject object = JSONAnalyze.getJSONObject(result);
                        String status = JSONAnalyze.getJSONValue(object, "status");
                        if (!status.isEmpty() && status.equals("1")) {
                            JSONObject object1 = null;
                            JSONArray jsonArrayItem = null;
                            refreshLayout.setVisibility(View.VISIBLE);
                            lv_null.setVisibility(View.GONE);
                            object1 = JSONAnalyze.getJSONObject(object, "data");
                            jsonArrayItem = JSONAnalyze.getJSONArray(object1, "items");
                            if (jsonArrayItem != null && jsonArrayItem.length() > 0) {
                                // records is read only from page 1, and later pages keep that
                                // value.
                                if (pageIndex == 1) {
                                    //取总数
                                    records = JSONAnalyze.getJSONValue(object1, "records");
                                    String contentFront = "共<font color='#FFA244'>" + records + "</font>個物件";
                                    ToastUtil.showBaseToast(getLifecycleActivity(), Html.fromHtml(contentFront));
                                    // Once per query, a count of 10 or more ("25", say) adds a
                                    // header with the count and a subscribe button, and fewer
                                    // ("4") adds a footer with the conditions. Both appear only in
                                    // single-city mode, where cityValue is not "0" and
                                    // selectyIsCity is 0. addHeadTag 2 stops addHeadView and
                                    // addFootView from adding another until it is reset.
                                    if (addHeadTag == 1) {
                                        if (Integer.parseInt(records) > 9) {
                                            NewGaUtils.doSendEvent(getLifecycleActivity(), "售土地列表頁", "篩選結果", "物件數大於等於10件");
                                            realEstateHomePageAdapter.removeAllHeaderView();
                                            realEstateHomePageAdapter.removeAllFooterView();
                                            if (!cityValue.equals("0") && selectyIsCity == 0) {
                                                addHeadView(records);
                                            }
                                        } else if (Integer.parseInt(records) < 10) {
                                            mFyTop.setVisibility(View.GONE);
                                            NewGaUtils.doSendEvent(getLifecycleActivity(), "售土地列表頁", "篩選結果", "物件數1到9筆");
                                            realEstateHomePageAdapter.removeAllHeaderView();
                                            realEstateHomePageAdapter.removeAllFooterView();
                                            if (!cityValue.equals("0") && selectyIsCity == 0) {
                                                addFootView();
                                            }
                                        }
                                        addHeadTag = 2;
                                    }
                                }
                                // Rows are added to the adapter as parsed and also gathered here.
                                // On a first page setNewData(list) then replaces the adapter data
                                // with exactly these rows; on later pages the addData calls alone
                                // extend the list.
                                List<ListBean> list = new ArrayList<>();
                                for (int i = 0; i < jsonArrayItem.length(); i++) {
                                    JSONObject jsonObjectItem = JSONAnalyze.getJSONObject(jsonArrayItem, i);
                                    if (show_feedback) {
                                        if (!cityValue.equals("0") && selectyIsCity != 1) {
                                            // Once the adapter holds 12 rows, a feedback card
                                            // (type 2) is added first and the current JSON item is
                                            // handled on the next pass. The limit is 12 here and
                                            // 11 in the other branch.
                                            if (realEstateHomePageAdapter.getItemCount() == 12) {
                                                ListBean listBean = new ListBean(2);
                                                listBean.setBusiness_address("999999999");
                                                realEstateHomePageAdapter.addData(listBean);
                                                list.add(listBean);
                                                i--;
                                            } else {
                                                ListBean bean = new ListBean(1);
                                                bean.setBusiness_address(JSONAnalyze.getJSONValue(jsonObjectItem, "business_address"));
                                                bean.setBusiness_price(JSONAnalyze.getJSONValue(jsonObjectItem, "business_price"));
                                                bean.setBusiness_per_price(JSONAnalyze.getJSONValue(jsonObjectItem, "business_per_price"));
                                                bean.setAddress(JSONAnalyze.getJSONValue(jsonObjectItem, "address"));
                                                bean.setTitle(JSONAnalyze.getJSONValue(jsonObjectItem, "title"));
                                                JSONArray jsonArray = JSONAnalyze.getJSONArray(jsonObjectItem, "labels");
                                                // Only the first label is kept, so ["A","B"] stores
                                                // "A".
                                                if (jsonArray.length() > 0) {
                                                    bean.setLabels(jsonArray.getString(0));
                                                }
                                                bean.setPhoto_src(JSONAnalyze.getJSONValue(jsonObjectItem, "photo_src"));
                                                bean.setIs_mvip(JSONAnalyze.getJSONValue(jsonObjectItem, "is_mvip"));
                                                bean.setOwnerid(JSONAnalyze.getJSONValue(jsonObjectItem, "ownerid"));
                                                bean.setIm_online(JSONAnalyze.getJSONValue(jsonObjectItem, "im_online"));
                                                bean.setCommu_recom(JSONAnalyze.getJSONValue(jsonObjectItem, "commu_recom"));
                                                bean.setSocial_house(JSONAnalyze.getJSONValue(jsonObjectItem, "social_house"));
                                                bean.setHouseid(JSONAnalyze.getJSONValue(jsonObjectItem, "houseid"));
                                                bean.setArea_str(JSONAnalyze.getJSONValue(jsonObjectItem, "area_str"));
                                                bean.setPrice(JSONAnalyze.getJSONValue(jsonObjectItem, "price"));
                                                realEstateHomePageAdapter.addData(bean);
                                                list.add(bean);
                                            }
                                        } else {
                                            if (realEstateHomePageAdapter.getItemCount() == 11) {
                                                ListBean listBean = new ListBean(2);
                                                listBean.setBusiness_address("999999999");
                                                realEstateHomePageAdapter.addData(listBean);
                                                list.add(listBean);
                                                i--;
                                            } else {
                                                ListBean bean = new ListBean(1);
                                                bean.setBusiness_address(JSONAnalyze.getJSONValue(jsonObjectItem, "business_address"));
                                                bean.setBusiness_price(JSONAnalyze.getJSONValue(jsonObjectItem, "business_price"));
                                                bean.setBusiness_per_price(JSONAnalyze.getJSONValue(jsonObjectItem, "business_per_price"));
                                                bean.setAddress(JSONAnalyze.getJSONValue(jsonObjectItem, "address"));
                                                bean.setTitle(JSONAnalyze.getJSONValue(jsonObjectItem, "title"));
                                                JSONArray jsonArray = JSONAnalyze.getJSONArray(jsonObjectItem, "labels");
                                                if (jsonArray.length() > 0) {
                                                    bean.setLabels(jsonArray.getString(0));
                                                }
                                                bean.setPhoto_src(JSONAnalyze.getJSONValue(jsonObjectItem, "photo_src"));
                                                bean.setIs_mvip(JSONAnalyze.getJSONValue(jsonObjectItem, "is_mvip"));
                                                bean.setOwnerid(JSONAnalyze.getJSONValue(jsonObjectItem, "ownerid"));
                                                bean.setIm_online(JSONAnalyze.getJSONValue(jsonObjectItem, "im_online"));
                                                bean.setCommu_recom(JSONAnalyze.getJSONValue(jsonObjectItem, "commu_recom"));
                                                bean.setSocial_house(JSONAnalyze.getJSONValue(jsonObjectItem, "social_house"));
                                                bean.setHouseid(JSONAnalyze.getJSONValue(jsonObjectItem, "houseid"));
                                                bean.setArea_str(JSONAnalyze.getJSONValue(jsonObjectItem, "area_str"));
                                                bean.setPrice(JSONAnalyze.getJSONValue(jsonObjectItem, "price"));
                                                realEstateHomePageAdapter.addData(bean);
                                                list.add(bean);
                                            }
                                        }
                                    } else {
                                        // Without the feedback option, each JSON item becomes one
                                        // type-1 row with no inserted card.
                                        ListBean bean = new ListBean(1);
                                        bean.setBusiness_address(JSONAnalyze.getJSONValue(jsonObjectItem, "business_address"));
                                        bean.setBusiness_price(JSONAnalyze.getJSONValue(jsonObjectItem, "business_price"));
                                        bean.setBusiness_per_price(JSONAnalyze.getJSONValue(jsonObjectItem, "business_per_price"));
                                        bean.setAddress(JSONAnalyze.getJSONValue(jsonObjectItem, "address"));
                                        bean.setTitle(JSONAnalyze.getJSONValue(jsonObjectItem, "title"));
                                        JSONArray jsonArray = JSONAnalyze.getJSONArray(jsonObjectItem, "labels");
                                        if (jsonArray.length() > 0) {
                                            bean.setLabels(jsonArray.getString(0));
                                        }
                                        bean.setPhoto_src(JSONAnalyze.getJSONValue(jsonObjectItem, "photo_src"));
                                        bean.setIs_mvip(JSONAnalyze.getJSONValue(jsonObjectItem, "is_mvip"));
                                        bean.setOwnerid(JSONAnalyze.getJSONValue(jsonObjectItem, "ownerid"));
                                        bean.setIm_online(JSONAnalyze.getJSONValue(jsonObjectItem, "im_online"));
                                        bean.setCommu_recom(JSONAnalyze.getJSONValue(jsonObjectItem, "commu_recom"));
                                        bean.setSocial_house(JSONAnalyze.getJSONValue(jsonObjectItem, "social_house"));
                                        bean.setHouseid(JSONAnalyze.getJSONValue(jsonObjectItem, "houseid"));
                                        bean.setArea_str(JSONAnalyze.getJSONValue(jsonObjectItem, "area_str"));
                                        bean.setPrice(JSONAnalyze.getJSONValue(jsonObjectItem, "price"));
                                        realEstateHomePageAdapter.addData(bean);
                                        list.add(bean);
                                    }
                                }
                                // On page 1, the item count is compared with records. If all
                                // records fit on this page, loading ends: fewer than 7 items call
                                // loadMoreEnd(), and 7 or more call loadMoreEnd(true), which in
                                // this library hides the end-of-list view. If records exceed the
                                // items, for example 45 against 20, more pages remain, so loading
                                // completes and the list returns to the top.
                                if (pageIndex == 1) {
                                    if (jsonArrayItem.length() == Integer.parseInt(records)) {
                                        if (isFrist) {
                                            refreshLayout.finishRefresh();
                                            realEstateHomePageAdapter.setNewData(list);
                                            if (jsonArrayItem.length() < 7) {
                                                realEstateHomePageAdapter.getLoadMoreModule().loadMoreEnd();
                                            } else {
                                                realEstateHomePageAdapter.getLoadMoreModule().loadMoreEnd(true);
                                            }
                                        }
                                    } else if (jsonArrayItem.length() < Integer.parseInt(records)) {
                                        if (isFrist) {
                                            refreshLayout.finishRefresh();
                                            realEstateHomePageAdapter.setNewData(list);
                                            realEstateHomePageAdapter.getLoadMoreModule().loadMoreComplete();
                                            if (pageIndex == 1) {
                                                house_list.scrollToPosition(0);
                                            }
                                        }
                                    } else {
                                        // Treated the same as the more-pages case, so load-more
                                        // stays enabled.
                                        if (isFrist) {
                                            refreshLayout.finishRefresh();
                                            realEstateHomePageAdapter.setNewData(list);
                                            realEstateHomePageAdapter.getLoadMoreModule().loadMoreComplete();
                                            if (pageIndex == 1) {
                                                house_list.scrollToPosition(0);
                                            }
                                        }
                                    }
                                } else {
                                    // Pages after the first have already been appended by addData
                                    // and only need the load-more state closed.
                                    realEstateHomePageAdapter.getLoadMoreModule().loadMoreComplete();
                                }
                            } else {/*無結果*/
                                // An empty first page is the no-result case. An empty later page
                                // just ends load-more below.
                                if (pageIndex == 1) {
                                    mFyTop.setVisibility(View.GONE);
                                    // homeOrList, read from the arguments, chooses which
                                    // search-no-result event is logged; other values log none.
                                    if (homeOrList.equals("1")) {
                                        NewGaUtils.doSendEvent(getLifecycleActivity(), "商用首頁", "頂部搜尋框", "無結果");
                                    } else if (homeOrList.equals("2")) {
                                        NewGaUtils.doSendEvent(getLifecycleActivity(), "售土地列表頁", "搜尋框", "搜尋無結果");
                                    }
                                    NewGaUtils.doSendEvent(getLifecycleActivity(), "售土地列表頁", "篩選結果", "篩選無結果");
                                    NewGaUtils.doSendEvent(getLifecycleActivity(), "售土地列表頁", "訂閱", "訂閱出現次數");
                                    // All-Taiwan, MRT and nearby queries show the plain empty
                                    // view. A single-city query shows lv_null with its conditions
                                    // text, subscribe button and reset button.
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
                                    // Placeholder labels are dropped from the text. For example
                                    // city "X" with price "/500-2000萬" and no area reads
                                    // "已選：X/土地/500-2000萬".
                                    if (selectAreaNames.equals("/不限")) {
                                        selectAreaNames = "";
                                    }
                                    if (selectRentNames.contains("/0-0萬")) {
                                        selectRentNames = "";
                                    }
                                    tv_condition.setText("已選：" + selectCityNames + "/土地" + selectRentNames + selectAreaNames);
                                    // The listeners are attached again on every empty result, and
                                    // subscribeTag stops a second subscription until the next
                                    // successful load. Tag 3 marks this empty-view button as the
                                    // sender.
                                    bt_subscribe.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            if (subscribeTag == 0) {
                                                NewGaUtils.doSendEvent(getLifecycleActivity(), "售土地列表頁", "訂閱", "訂閱點擊");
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
                                // An empty page always ends load-more and hides the end view.
                                realEstateHomePageAdapter.getLoadMoreModule().loadMoreEnd(true);
                            }
                        }
                    } catch (Exception e) {

                    }

                }
            });
        }

    }

    private void loadDataSubscribe(final int tag) {
        // The messaging token is fetched asynchronously; the whole subscription request is built
        // inside the callback, so it always uses the filter values current when the token arrives.
        // tag says which button sent it: 1 header, 2 footer, 3 empty view. Only that button
        // changes to "已訂閱" on success.
        FirebaseTokenUtil instance = FirebaseTokenUtil.INSTANCE;
        Function1<String, Unit> unit = new Function1<String, Unit>() {
            @Override
            public Unit invoke(String token) {
                // Offline, the empty view is shown and the list area hidden. No request is sent
                // and subscribeTag is left as it was.
                if (!NetWorkType.isNetworkConnected(getLifecycleActivity())) {
                    ToastUtil.showBaseToast(getLifecycleActivity(), getString(R.string.sys_network_error));
                    pageIndex = 1;
                    lv_null.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    // After a load-more isRefresh is false, so the current page number is sent
                    // instead of 1.
                    if (isRefresh) {
                        if (loading != null) {
                            loading.setVisibility(View.VISIBLE);
                        }
                        pageIndex = 1;
                    }
                    Map<String, String> params = new HashMap<>();
                    params.put("fcm_token", "" + token);
                    params.put("is_business", "1");
                    params.put("type", "sale");
                    params.put("module", "iphone");//网络请求
                    params.put("kind", resultKind);
                    params.put("action", "businessList");
                    params.put("page", pageIndex + "");
                    params.put("land_shape", selectType);
                    params.put("area", areaList);
                    params.put("source", selectSource);
                    params.put("m_recom", m_recom);
                    params.put("purpose", selectUser);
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
                    params.put("order", selectOrdel);/*顺序*/
                    params.put("nearby", nearby);
                    params.put("keywords", keyWord);
                    HttpHelper.getUrlCommon(getLifecycleActivity(), Urls.URL_ADD_SUBSCRIBE, params, new CommonResultCallBack() {
                        @Override
                        public void onFailed() {
                            super.onFailed();
                        }

                        @Override
                        public void onSuccess(String result) {
                            super.onSuccess(result);
                            try {
                                // subscribed is true only when status is exactly "1"; any other
                                // status leaves every button unchanged and shows the server's
                                // message.
                                boolean subscribed = "1".equals(JSONAnalyze.getJSONValue(JSONAnalyze.getJSONObject(result), "status"));
                                if (tag == 1 && subscribed) {
                                    subscribeTag = 1;
                                    headSubscribeButton.setBackgroundResource(R.drawable.bg_conner_f5f5f5);
                                    headSubscribeButton.setTextColor(getLifecycleActivity().getResources().getColor(R.color.c));
                                    headSubscribeButton.setText("已訂閱");
                                } else if (tag == 2 && subscribed) {
                                    subscribeTag = 1;
                                    footSubscribeButton.setBackgroundResource(R.drawable.bg_conner_f5f5f5);
                                    footSubscribeButton.setTextColor(getLifecycleActivity().getResources().getColor(R.color.c));
                                    footSubscribeButton.setText("已訂閱");
                                } else if (tag == 3 && subscribed) {
                                    subscribeTag = 1;
                                    bt_subscribe.setText("已訂閱");
                                    bt_subscribe.setBackgroundResource(R.drawable.bg_conner_f5f5f5_business);
                                    bt_subscribe.setTextColor(getLifecycleActivity().getResources().getColor(R.color.c));
                                }
                                // The loading cover is hidden whatever the status, because it may
                                // have been shown when isRefresh was true.
                                loading.setVisibility(View.GONE);
                                JSONObject object = JSONAnalyze.getJSONObject(result);
                                String status = JSONAnalyze.getJSONValue(object, "status");
                                String msg = JSONAnalyze.getJSONValue(object, "msg");
                                if (status.equals("1")) {
                                    ToastUtil.showBaseToast(getLifecycleActivity(), "訂閲成功");
                                } else {
                                    // The message arrives with escaped "\n" pairs; they become
                                    // real newlines before the message is rendered as HTML.
                                    String msgByIndex = msg.replace("\\n", "\n");
                                    ToastUtil.showBaseToast(getLifecycleActivity(), Html.fromHtml(msgByIndex));
                                }
                            } catch (Exception e) {

                            }

                        }
                    });
                }
                return null;
            }


        };
        // The request is sent only once this call delivers a token to the callback above.
        instance.getToken(unit);
    }


    /*模拟城市*/
    private List<TopEntity> mockCitys() {
        // Builds the region tree from the app's city XML through parser2. Any exception gives
        // null, and initExpandTabView then creates no region filter.
        NewhouseXMLPraser xmlParser = new NewhouseXMLPraser();
        try {
            return xmlParser.parser2(getLifecycleActivity());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void saveLastCity(String cityId) {
        // "0" stores the fixed all-Taiwan entry. Any other ID is looked up among the first-level
        // entries of allCitys.get(0) and saved with its name and coordinates; an ID with no match
        // saves nothing.
        Map<String, String> cityMap = new HashMap<>();
        if (!"0".equals(cityId)) {
            List<FirstEntity> firstEntities = allCitys.get(0).getFirstEntity();
            for (FirstEntity entity : firstEntities) {
                if (cityId.equals(entity.getValue())) {
                    cityMap.put("name", entity.getName());
                    cityMap.put("id", entity.getValue());
                    cityMap.put("lat", entity.getLat());
                    cityMap.put("lng", entity.getLng());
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


    //    设置和更改背景图标
    private void setExpandBk(int position, Boolean result) {
        // true shows the default sort icon and false the active one; the popup is closed either
        // way.
        if (result) {
            mEtvRent.setBackRes(position, R.drawable.icon_commercial_real_sort_normal);
        } else {
            mEtvRent.setBackRes(position, R.drawable.icon_commercial_real_pass);
        }
        mEtvRent.closeView();
    }

    //    设置和更改标题
    private void setExpandTitle(int position, String title, Boolean result) {
        // true uses the plain title colour for a tab with no filter in effect, and false uses the
        // primary colour to mark an active filter; the popup is closed either way.
        if (result) {
            mEtvRent.setselectedTextColor(position, getResources().getColor(R.color.color_title));
        } else {
            mEtvRent.setselectedTextColor(position, getResources().getColor(R.color.colorPrimary));
        }
        mEtvRent.setTitle(title, position);
        mEtvRent.closeView();
    }

    /*设置坪数数据*/
    private void setFilterAreaData(ArrayList<NameValueBean> rentAreaOrFactByTaiXin) {
        // Swaps in a new area grid and resets the choice to its default. areaList is set to "0"
        // rather than "", so the next request sends area "0".
        if (rentAreaOrFactByTaiXin == null) return;
        areaListFilterView.setListData(rentAreaOrFactByTaiXin);
        areaList = "0";
        areaListFilterView.setDefSortSelected();
        setExpandTitle(2, "坪數", true);
    }

    /*设置价格数据*/
    private void setFilterPriceData(ArrayList<NameValueBean> rentPriceFilterDataByTaiBei) {
        // Swaps in a new price grid and clears both price modes, so the next request sends price
        // "" and no custom range.
        if (rentPriceFilterDataByTaiBei == null) return;
        rentListFilterView.setListData(rentPriceFilterDataByTaiBei);
        selectPrice = "";
        isDiyPrice = false;
        selectDiyPrice = "";
        rentListFilterView.setDefSortSelected();
        setExpandTitle(1, "售價", true);
    }

    private void slidingStatistics() {
        // Walks the visible window and collects each house ID containing "S" without its first
        // character, so "S123" adds "123". The comma-bounded check skips IDs already buffered.
        // Once more than 30 IDs are buffered, they are posted. The 0 and -1 branches treat a
        // window at the top and an empty window differently.
        if (realEstateHomePageAdapter != null && realEstateHomePageAdapter.getData() != null && realEstateHomePageAdapter.getData().size() > 0) {
            if (mFirstVisibleItem > 0) {
                for (int x = mFirstVisibleItem; x < mItemLength; x++) {
                    if (realEstateHomePageAdapter.getData().size() > x) {
                        ListBean dataItem0 = realEstateHomePageAdapter.getData().get(x);
                        ListBean dataItem = dataItem0;
                        if (dataItem.getHouseid() != null && dataItem.getHouseid().contains("S")) {
                            String id = dataItem.getHouseid().substring(1, dataItem.getHouseid().length());
                            // Duplicates are checked against whole comma-separated entries, so
                            // an ID that is a substring of one already collected is still added.
                            // For example, "12" is added even when "123" is present.
                            if (!(idByPostId + ",").contains("," + id + ",")) {
                                idByPostId = idByPostId + "," + dataItem.getHouseid().substring(1, dataItem.getHouseid().length());
                            }
                        }
                    }
                }
                if (idByPostId.equals("")) {
                    idByPostId = "";
                } else {
                    idByPostIdNoS = idByPostId.substring(1, idByPostId.length());
                }
                // 字符串截取给idByPostIdNoS - String List
                // 到達數字後做一次請求
                List<String> listString = new ArrayList<>();
                // Splitting "" gives one empty element, so the count is never 0. With 31 real IDs
                // the size is 31 and the batch is sent.
                String[] ct = idByPostIdNoS.split(",");
                for (String s : ct) {
                    listString.add(s);
                }
                if (listString.size() > 30) {
                    listRecordBrowse();
                }
            } else if (mFirstVisibleItem == 0) {
                // When the top row is visible the window ends one row earlier. For example, first
                // 0 with 6 children reads rows 0 to 4.
                for (int x = mFirstVisibleItem; x < mItemLength - 1; x++) {
                    if (realEstateHomePageAdapter.getData().size() > x) {
                        ListBean dataItem0 = realEstateHomePageAdapter.getData().get(x);
                        ListBean dataItem = dataItem0;
                        if (dataItem.getHouseid() != null && dataItem.getHouseid().contains("S")) {
                            String id = dataItem.getHouseid().substring(1, dataItem.getHouseid().length());
                            if (!(idByPostId + ",").contains("," + id + ",")) {
                                idByPostId = idByPostId + "," + dataItem.getHouseid().substring(1, dataItem.getHouseid().length());
                            }
                        }
                    }
                }
                if (idByPostId.equals("")) {
                    idByPostId = "";
                } else {
                    idByPostIdNoS = idByPostId.substring(1, idByPostId.length());
                }
                // 字符串截取给idByPostIdNoS - String List
                // 到達數字後做一次請求
                List<String> listString = new ArrayList<>();
                String[] ct = idByPostIdNoS.split(",");
                for (String s : ct) {
                    listString.add(s);
                }
                if (listString.size() > 30) {
                    listRecordBrowse();
                }
            } else if (mFirstVisibleItem == -1) {
                conditionSelect = 1;
            }
        }
    }

    public void addFootView() {
        // Runs only while addHeadTag is 1. It inflates the footer, fills it with the same
        // conditions text as the empty view, and wires its button to subscribe with tag 2.
        if (addHeadTag == 1) {
            NewGaUtils.doSendEvent(getLifecycleActivity(), "售土地列表頁", "訂閱", "訂閱出現次數");
            View footV = getLayoutInflater().inflate(R.layout.item_foot_list, null);
            TextView conditionText = footV.findViewById(R.id.tv_condition);
            footSubscribeButton = footV.findViewById(R.id.bt_subscribe);
            if (selectAreaNames.equals("/不限")) {
                selectAreaNames = "";
            }
            if (selectRentNames.contains("/0-0萬")) {
                selectRentNames = "";
            }
            conditionText.setText("已選：" + selectCityNames + "/土地" + selectRentNames + selectAreaNames);
            footSubscribeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (subscribeTag == 0) {
                        NewGaUtils.doSendEvent(getLifecycleActivity(), "售土地列表頁", "訂閱", "訂閱點擊");
                        loadDataSubscribe(2);
                    }
                }
            });
            realEstateHomePageAdapter.addFooterView(footV);
        }
    }

    public void addHeadView(String condition) {
        // Runs only while addHeadTag is 1. It builds the header from the record count, for example
        // "爲您找到" "25" "筆在售土地", and wires its button to subscribe with tag 1.
        if (addHeadTag == 1) {
            NewGaUtils.doSendEvent(getLifecycleActivity(), "售土地列表頁", "訂閱", "訂閱出現次數");
            View headV = getLayoutInflater().inflate(R.layout.item_head, null);
            TextView conditionText1 = headV.findViewById(R.id.tv_title1);
            TextView conditionText2 = headV.findViewById(R.id.tv_title2);
            TextView conditionText3 = headV.findViewById(R.id.tv_title3);
            headSubscribeButton = headV.findViewById(R.id.bt_subscribe);
            conditionText1.setText("爲您找到");
            conditionText2.setText(condition);
            conditionText3.setText("筆在售土地");
            headSubscribeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (subscribeTag == 0) {
                        NewGaUtils.doSendEvent(getLifecycleActivity(), "售土地列表頁", "訂閱", "訂閱點擊");
                        loadDataSubscribe(1);
                    }
                }
            });
            realEstateHomePageAdapter.addHeaderView(headV);
        }
    }


    public void closeView() {
        // Lets the host close an open filter popup, for example when switching pages.
        mEtvRent.closeView();
    }

    /*刷新*/
    @Override
    protected void onPageVisible() {
        // Rebinds every row when the page becomes visible again.
        super.onPageVisible();
        if (realEstateHomePageAdapter != null) {
            realEstateHomePageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends the buffered IDs as post_id. Only on success are the sent IDs removed from both buffers
     * and backTag set to 1, which stops onDestroy from sending the same batch again.
     */
    public void listRecordBrowse() {
        if (isRecordBrowsing) {
            return;
        }
        isRecordBrowsing = true;
        // The IDs are snapshotted, so IDs collected while the request is in flight stay buffered.
        // On success idByPostId drops the sent prefix and its comma: ",1,2,3" with sentIds "1,2"
        // becomes ",3", and idByPostIdNoS becomes "3".
        final String sentIds = idByPostIdNoS;
        Map<String, String> params = new HashMap<>();
        params.put("device", "android");
        // The device identifier comes from MobileUtil.getSoleId, and type "2" matches the list
        // type sent in loadData.
        params.put("mobil_id", MobileUtil.getSoleId(getLifecycleActivity()));
        params.put("type", "2");
        params.put("post_id", sentIds);
        HttpHelper.postUrlCommon(getLifecycleActivity(), "https://statis.listings.example/data/listRecordBrowse", params, new CommonResultCallBack() {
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
                isRecordBrowsing = false;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 is handled. locationNearWidget re-checks the location, and when
        // its callback runs the popup closes and the loading cover shows.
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

    @Override
    public void onClick(View view) {
        view.getId();
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_sell_commercial_real);
        Bundle bundle0 = getArguments();
        if (bundle0 != null) {
            keyWord = bundle0.getString("data");
            if (keyWord == null) {
                keyWord = "";
            }
            resultKind = bundle0.getString("kind");
            cityName = bundle0.getString("cityName");
            cityId = bundle0.getString("cityId");
            homeOrList = bundle0.getString("homeOrList");
            show_feedback = bundle0.getBoolean("show_feedback");
        }
        // The host activity's class name is stored as screen_name for the tag-manager dimensions
        // sent from the region filter.
        if (mParams != null && getLifecycleActivity() != null)
            mParams.putString("screen_name", getLifecycleActivity().getClass().toString());
        ///缓存城市数据
        spUtil = new SharedPreferencesUtil("business_city", getLifecycleActivity());
        locationNearWidget = new LocationNearWidget(getLifecycleActivity());
        initView();
        initExpandTabView();
        clearCache();
        initCityData();
    }

    @Override
    public void onDestroy() {
        // Unsent IDs, those with backTag still 0, are flushed on the way out. The last saved city
        // is posted as a CityEvent so other screens can take it over.
        super.onDestroy();
        if (idByPostIdNoS.length() > 0 && backTag == 0) {
            listRecordBrowse();
        }
        if (mEtvRent != null) {
            mEtvRent.closeView();
        }
        if (locationNearWidget != null) {
            locationNearWidget.onRelease();
        }
        Map<String, String> cityData = PrefUtils.getLastCity(getApplicationContext());
        EventBus.getDefault().post(new CityEvent(cityData.get("name"), cityData.get("id"), 0));
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request; loadData(false) lowers it again if the request
        // fails or the device is offline.
        isRefresh = false;
        pageIndex++;
        loadData(false);
    }

    /*重置*/
    public void resetCondition() {
        // Restores the city from the arguments and clears every other filter. The "more" fields go
        // back to "0", their no-filter value. All tab titles and icons are reset, and the first
        // page reloads. The host must be CommercialRealEstateByLandListActivity for the resetUi
        // cast to succeed. Nothing happens when the region filter was never created.
        moreListFilterMoreView.clearReset();
        if (cityFilterView != null) {
            String resetCityName = cityName;
            cityValue = cityId;
            selectCityNames = resetCityName;
            selectRentNames = "";
            selectAreaNames = "";
            cityFilterView.setHistoryNameSelectedReset(0, resetCityName, "不限");
            keyWord = "";
            // Run before clearCache so the grids are swapped to the restored city's price type
            // before all selections are reset.
            checkAndUpdateFilterData(cityId);
            if (resetCityName.equals("全台灣")) {
                setExpandTitle(0, "區域", true);
            } else {
                setExpandTitle(0, resetCityName, false);
            }
            setExpandTitle(1, "售價", true);
            setExpandTitle(2, "坪數", true);
            setExpandTitle(3, "更多", true);
            setExpandBk(4, true);
            clearCache();
            addHeadTag = 1;
            selectDiyPrice = "";
            areaList = "";
            selectOrdel = "";
            selectPrice = "";
            selectType = "0";
            selectSource = "0";
            m_recom = "0";
            selectUser = "0";
            selectUser = "0";
            townValue = "";
            ((CommercialRealEstateByLandListActivity) getLifecycleActivity()).resetUi();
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

    public void updataUI(String data, String resultKind) {
        // Lets the host change the keyword and kind; the first page reloads with all other filters
        // kept.
        keyWord = data;
        this.resultKind = resultKind;
        loadData(true);
    }
}
