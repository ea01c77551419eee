/*
 * Shows a paged, filterable list of commercial listings for sale, either storefronts (kind "5") or
 * offices (kind "612"). Each filter popup (area, price, size, more, sort) writes its choice into
 * shared fields such as cityValue, selectPrice, areaValue and selectOrdel, then calls loadData,
 * which turns all of those fields into request parameters and fills the adapter one page at a
 * time. onCreateViewLazy has to run initView, then initExpandTabView, then initCityData, because
 * each step uses views that the step before it created. While the user scrolls, the ids of visible
 * rows are gathered into one comma-joined string, and listRecordBrowse uploads that string in
 * batches. The subscribe buttons send the same filter fields to register a subscription.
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
import com.lanvavio.android.house591.ui.commercialrealestate.view.SingleGridViewMoreFilterBySellBusinessView;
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

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the adapter's load-more callback through onLoadMore, which moves pageIndex forward
 * and appends the next page. The View.OnClickListener implementation only reads the clicked view's
 * id.
 */
public class SaleStorefrontFragment extends BaseFragment implements View.OnClickListener, OnLoadMoreListener {
    /**
     * Tab bar whose popups are the views in mViewArray. Tab positions 0 to 4 are area, price,
     * size, more and sort, which are the indexes passed to setExpandTitle and setExpandBk.
     */
    private ExpandTabViewOtherByBusiness mEtvRent;
    /**
     * Tab titles read from the business_sale string array. They are handed to setValue together
     * with mViewArray, so each title pairs with the view at the same index.
     */
    private ArrayList<String> mTextArray;
    private ArrayList<View> mViewArray;

    private RecyclerView house_list;
    private XLinearLayoutManager layoutManage;
    private RealEstateListPageOtherAdapter realEstateHomePageAdapter;
    private LinearLayout loading, lv_null, lv_null_all_taiwan;
    private ThreeListFilterViewByBusiness cityFilterView;
    /**
     * Region id sent as region_id once selectCityTag is 1. The value "0" stands for the
     * whole-island choice: it suppresses the subscribe header and footer, selects the whole-island
     * empty view, and moves the feedback row one slot earlier.
     */
    private String cityValue;
    private SingleGridViewMoreFilterBySellBusinessView moreListFilterMoreView;
    private SingleListFilterSortView sortSingleListFilterView;
    private TextView tv_condition, bt_subscribe, tv_reset;
    private Button bt_head_subscribe, bt_foot_subscribe;
    /**
     * subscribeTag becomes 1 after a subscription succeeds, and every subscribe button ignores
     * clicks while it is 1. Each successful list response sets it back to 0. selectyIsCity is 0
     * after a city or town choice and 1 after an MRT or nearby choice. A value of 1 is treated
     * like city "0" when choosing the empty view, header and feedback position.
     */
    private int subscribeTag = 0, selectyIsCity = 0;
    /**
     * Filled from the fragment arguments. cityName and cityId are the values resetCondition
     * restores; homeOrList picks which "no result" analytics event is sent.
     */
    private String cityName = "", cityId = "", homeOrList = "";
    /**
     * City tree parsed from XML by mockCitys. saveLastCity searches only the first entry's
     * first-level list.
     */
    private List<TopEntity> allCitys;
    private SharedPreferencesUtil sp;
    /**
     * Labels used to build the "已選：" condition text that the empty view and the footer show. They
     * start with "/" and are rebuilt by the area, price and size listeners.
     */
    private String selectCityNames = "", selectRentNames = "", selectAreaNames = "";
    /**
     * While this is 1, the first page of a result may still add the subscribe header or footer.
     * loadData sets it to 2 once that first page has been handled. Every filter change, every
     * refresh and every reset sets it back to 1.
     */
    private int addHeadTag = 1;
    private String records = "";
    /**
     * conditionSelect is set to 1 by filter changes so that the next onScrolled runs
     * slidingStatistics once. backTag is 0 while collected ids may still be unsent; onDestroy
     * uploads only in that state. recordbrowseTag stays 0 until scrolling first settles or an
     * upload succeeds, and while it is 0 every onScrolled runs the statistics. mItemLength is the
     * exclusive end of the visible range, first position plus visible count.
     */
    private int conditionSelect = 0, backTag = 0, recordbrowseTag = 0, visibleCount = 0, mItemLength = 0, mFirstVisibleItem = 0;
    /**
     * idByPostId holds every collected id with a comma in front of it, for example ",12,34".
     * idByPostIdNoS holds the same ids without the leading comma, "12,34", and is the form that
     * gets uploaded and checked for emptiness.
     */
    private String idByPostIdNoS = "", idByPostId = "";
    /**
     * Kept true while an upload is in flight, so at most one listRecordBrowse request runs at a
     * time.
     */
    private boolean isRecordBrowsing = false;
    /**
     * When isDiyPrice is true, loadData sends custom_price built from selectDiyPrice
     * ("selectPosition_index") and clears selectPrice. When it is false, loadData sends price and
     * clears selectDiyPrice.
     */
    private boolean isDiyPrice = false;
    private String selectDiyPrice = "";
    /**
     * 0 sends region, town and MRT parameters. 1 sends lat and lng from the nearby choice instead.
     */
    private int tagIsFuJIN = 0;
    private String lat = "", lng = "";
    /**
     * Stays 0 until the user picks something in the area tab. While it is 0, region_id is read
     * from the "business_city" preferences instead of cityValue.
     */
    private int selectCityTag = 0;
    private String selectOrdel = "";
    private LocationNearWidget locationNearWidget;

    private SharedPreferencesUtil spLatlng, spUtil;
    /**
     * Indexed by the sort popup position, so that popup may report positions 0 to 5 only. Position
     * 0 maps to the empty string.
     */
    private String[] order = {"", "posttime_desc", "price_asc", "price_desc", "area_asc", "area_desc"};


    /**
     * Distance taken from the nearby choice's label with "米" removed, for example "500米" becomes
     * "500".
     */
    private String nearby = "";
    private String resultKind = "", keyWord = "";
    private String mrt_station = "", selectType = "", selectHouseAge = "", selectSource = "", m_recom = "", selectFloor = "";
    private String tagParking = "", tagBalcony = "", tagPet = "", tagCook = "", name_region = "", name_area = "", subway_line = "", townValue = "", selectPrice = "";
    /**
     * Page number, starting at 1. onLoadMore increments it, and it is stepped back by one when a
     * load-more has no network or its request fails, so the same page is asked for again on retry.
     */
    private int pageIndex = 1;
    /**
     * Set to false by onLoadMore and back to true by pull-to-refresh. loadDataSubscribe resets
     * pageIndex to 1 and shows the loading view only while it is true.
     */
    boolean isRefresh = true;
    /**
     * Initial backing list given to the adapter constructor. loadData later replaces the adapter's
     * data through setNewData.
     */
    private List list = new ArrayList();
    /**
     * Analytics bundle. onCreateViewLazy stores screen_name in it, and the area listener adds
     * label_area and label_area_city before sending a dimension.
     */
    private Bundle mParams = new Bundle();
    /**
     * Read from the "show_feedback" argument. When true, loadData inserts one feedback row (type
     * 2) at a fixed adapter count.
     */
    private boolean show_feedback;


    private Map<String, Integer> storePriceMap = new HashMap<>(); // 商店的键值对象
    private Map<String, Integer> commercialPriceMap = new HashMap<>(); // 商辦的键值对对象
    /**
     * Starts at -100, which no lookup can produce because lookups give 1, 2 or -99. The first
     * checkAndUpdateFilterData call therefore always installs a price list.
     */
    private Integer mLastPriceType = -100;
    private SingleGridViewListMultiFilterByBusinessView areaListFilterView;
    private SingleGridViewListMultiFilterByBusinessOtherView rentListFilterView;

    /**
     * The price maps are filled at construction time, so they are ready before any city choice
     * calls checkAndUpdateFilterData.
     */
    public SaleStorefrontFragment() {
        initPriceMap();
    }

    /**
     * Picks the price option list that matches the chosen city's price group, and replaces the
     * price popup only when that group changed. Example: the first call with city "1" looks up
     * group 1, which differs from -100, so the group-1 list is installed and mLastPriceType
     * becomes 1. A later call with "100" also gives 1, so nothing changes. A call with "7", which
     * is not in the map, gives -99 and installs the "other" list.
     */
    private void checkAndUpdateFilterData(String selectedCityValue, String selectedCityTag) {
        ALog.v("snamon", "cityvalue : " + selectedCityValue + "resultKind = " + selectedCityTag);
        // The second argument is the listing kind: "5" uses storePriceMap and the store price
        // lists, and any other kind uses commercialPriceMap and the office lists.
        if (selectedCityTag.equals("5")) {
            // 商店
            ArrayList<NameValueBean> taiPei = MockCommercialData.INSTANCE.mockSaleStoreTaiPeiPrice();
            ArrayList<NameValueBean> taiNanPriceData = MockCommercialData.INSTANCE.mockSaleStoreTaiNanData();
            ArrayList<NameValueBean> otherPriceData = MockCommercialData.INSTANCE.mockSaleStoreOtherData();

            // -99 stands for a city that is in neither map and falls to the default case, which is
            // the "other" price list.
            int selectedPriceType = -99;
            if (storePriceMap.containsKey(selectedCityValue)) {
                Integer priceType = storePriceMap.get(selectedCityValue);
                if (priceType != null) {
                    selectedPriceType = priceType;
                }
            }

            ALog.v("snamon", "selectedPriceType : " + selectedPriceType + "mLastPriceType = " + mLastPriceType);
            // Objects.equals boxes the int and compares the two values by value. Reusing the same
            // group therefore leaves the user's current price selection untouched.
            if (!Objects.equals(selectedPriceType, mLastPriceType)) {
                // 选择城市的价格类型有些变化，切换对应的数据源
                switch (selectedPriceType) {
                    case 1:
                        // The previous price label belongs to the list being replaced, so it is
                        // cleared before setFilterPriceData resets the selection and the tab
                        // title.
                        selectRentNames = "";
                        setFilterPriceData(taiPei);
                        break;
                    case 2:
                        selectRentNames = "";
                        setFilterPriceData(taiNanPriceData);
                        break;
                    default:
                        selectRentNames = "";
                        setFilterPriceData(otherPriceData);
                        break;
                }

            } else {
                // 切换的城市集合的价格一致，不需要刷新
                ALog.v("snamon", "价格类型一致，不需要做任何操作。");
            }
            // Recorded in every case, so the next call compares against the group that is
            // currently shown.
            mLastPriceType = selectedPriceType;
        } else {
            // 商辦
            ArrayList<NameValueBean> taiPei = MockCommercialData.INSTANCE.mockSaleOfficeTaiPeiPrice();
            ArrayList<NameValueBean> taiNanPriceData = MockCommercialData.INSTANCE.mockSaleStoreTaiNanData();
            ArrayList<NameValueBean> otherPriceData = MockCommercialData.INSTANCE.mockSaleOfficeOtherData();
            int selectedPriceType = -99;
            if (commercialPriceMap.containsKey(selectedCityValue)) {
                Integer priceType = commercialPriceMap.get(selectedCityValue);
                if (priceType != null) {
                    selectedPriceType = priceType;
                }
            }
            ALog.v("snamon", "selectedPriceType : " + selectedPriceType + "mLastPriceType = " + mLastPriceType);
            if (!Objects.equals(selectedPriceType, mLastPriceType)) {
                // 选择城市的价格类型有些变化，切换对应的数据源
                switch (selectedPriceType) {
                    case 1:
                        selectRentNames = "";
                        setFilterPriceData(taiPei);
                        break;
                    case 2:
                        selectRentNames = "";
                        setFilterPriceData(taiNanPriceData);
                        break;
                    default:
                        selectRentNames = "";
                        setFilterPriceData(otherPriceData);
                        break;
                }
            } else {
                // 切换的城市集合的价格一致，不需要刷新
                ALog.v("snamon", "价格类型一致，不需要做任何操作。");
            }
            mLastPriceType = selectedPriceType;
        }
    }

    /**
     * Returns the price, size, more and sort popups to their default selections. The area tab is
     * handled separately by resetCondition. "0" is passed as the history value of the price and
     * size views.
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
     * Back-to-top button. It is shown when scrolling settles with the first visible position above
     * 0, or when a page after the first is being loaded.
     */
    private ImageView mFyTop;

    /**
     * Posts list feedback; helpful is "1" from the left button and "0" from the right. The
     * progress dialog is dismissed in onSuccess and in onFailed.
     */
    private void feedback(String sug, ArrayList<String> sugList, String helpful, ListBean app, final int position) {
        // Shown before the request starts and dismissed in both callbacks, so the user cannot
        // submit twice while the request is running.
        final ProgressDialog dialog = new ProgressDialog(getLifecycleActivity());
        dialog.setTitle("");
        dialog.setMessage("正在提交...");
        dialog.show();
        Map<String, String> map = new HashMap<>();
        String sugList_str = "";
        // Each choice is put in front of the string with a trailing comma, so the order comes out
        // reversed. ["a","b"] becomes "a," and then "b,a,", and the trim below gives "b,a". An
        // empty list stays "".
        for (int i = 0; i < sugList.size(); i++) {
            sugList_str = sugList.get(i) + "," + sugList_str;
        }
        if (sugList_str.length() > 0) {
            sugList_str = sugList_str.substring(0, sugList_str.length() - 1);
        }
        // kind is the listing kind of this fragment, and type "2" is the same fixed type that
        // loadData and listRecordBrowse send.
        map.put("kind", resultKind);
        map.put("helpful", helpful);
        map.put("feedback", sugList_str);
        map.put("remark", sug);
        map.put("type", "2");

        HttpHelper.postUrlCommon(getLifecycleActivity(), Urls.URL_POST_LIST_FEEDBACK, map, new CommonResultCallBack() {
            @Override
            public void onFailed() {
                super.onFailed();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onSuccess(String responseInfo) {
                super.onSuccess(responseInfo);
                // The dialog is closed before parsing, so it still closes if the JSON handling
                // throws into the empty catch.
                try {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    JSONObject obj = JSONAnalyze.getJSONObject(responseInfo);
                    String status = JSONAnalyze.getJSONValue(obj, "status");
                    String msg = JSONAnalyze.getJSONValue(obj, "msg");
                    // Status "1" confirms the submission and schedules the row's removal. Status
                    // "0" shows the server's message. Any other status shows nothing.
                    if (status.equals("1")) {
                        ToastUtil.showBaseToast(BaseApplication.getInstance().getApplicationContext(), "已提交");
                        // The row the feedback was given on is removed 600 ms later, if it is
                        // still in the list.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Removal is by object rather than by the position captured at
                                // click time, so rows removed or added in between do not change
                                // which row goes.
                                realEstateHomePageAdapter.getData().remove(app);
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

    /**
     * Maps a city id to a price tag: the seven listed ids give "1", "316" gives "3", and every
     * other id gives "99". The initial "1" is always overwritten by the switch.
     */
    private String getNewhousePriceTag(String resultKind) {
        ALog.e("----", resultKind);
        String kind = "1";
        switch (resultKind) {
            case "100":
            case "125":
            case "148":
            case "162":
            case "168":
            case "192":
            case "195":
                kind = "1";
                break;
            case "316":
                kind = "3";
                break;
            default:
                kind = "99";
                break;
        }
        return kind;
    }

    /**
     * Selects the city passed in the arguments in tab 0, with name_area as the town. Needs
     * cityFilterView, so it runs after initExpandTabView.
     */
    private void initCityData() {
        name_region = cityName;
        cityFilterView.setHistoryNameSelected(0, name_region, name_area);
    }

    /**
     * Builds the five popups in tab order (area, price, size, more, sort), installs them in
     * mEtvRent and wires each popup's listener to update the shared filter fields and call
     * loadData(true). resultKind must already be set: only kinds "5" and "612" create the size
     * view, and its listener is attached further down.
     */
    private void initExpandTabView() {
        mViewArray = new ArrayList<View>();
        String[] order_a = getResources().getStringArray(R.array.sort_sale_by_business);
        String[] order_keys = getResources().getStringArray(R.array.sort_rent_by_business_key);
        List<HashMap<String, String>> purpose_keys = new ArrayList<HashMap<String, String>>();
        String[] business_sell_money = getResources().getStringArray(R.array.business_sell_money);
        String[] business_sell_money_key = getResources().getStringArray(R.array.totalprice_other_key);

        String[] businessnames = getResources().getStringArray(R.array.business_sale);
        mTextArray = new ArrayList<String>(Arrays.asList(businessnames));


        //städte
        allCitys = mockCitys();
        // The city popup is created only when the XML parse returned cities. It becomes tab 0.
        if (allCitys != null && allCitys.size() > 0) {
            cityFilterView = new ThreeListFilterViewByBusiness(getLifecycleActivity(), "區域", allCitys, 1, 0, 0);
        }
        if (cityFilterView != null) {
            mViewArray.add(cityFilterView);
        }

        cityFilterView.setOnSelectListener(new ThreeListFilterViewByBusiness.OnSelectListener() {
            @Override
            public void getValue(String showText, String gps, final String id, final String subwayName, int index, final String condition, String currentCityName) {
                // gps tells which kind of area was chosen: "1" is city or town, "2" is MRT line
                // and station, "3" is nearby by location. Every branch removes the current header
                // first, because the subscribe header describes the old result.
                selectCityTag = 1;
                addHeadTag = 1;
                selectCityNames = "";
                realEstateHomePageAdapter.removeAllHeaderView();
                // City or town mode: id is the city and subwayName holds the comma-separated town
                // ids. MRT and location fields are cleared so that loadData sends only region and
                // section.
                if (!TextUtils.isEmpty(id) && "1".equals(gps)) {
                    // Saves the chosen city before the price check and the reload, so onDestroy
                    // can broadcast it later.
                    saveLastCity(id);
                    selectyIsCity = 0;
                    checkAndUpdateFilterData(id, resultKind);
                    selectCityNames = currentCityName;
                    tagIsFuJIN = 0;
                    selectCityTag = 1;
                    name_area = cityFilterView.getTownName(subwayName);
                    name_region = cityFilterView.getCityName(id);
                    cityValue = id;
                    townValue = subwayName;
                    subway_line = "";
                    mrt_station = "";
                    lat = "";
                    lng = "";

                    // A generic area label ("全台灣" or "區域") gets the neutral title colour, and a
                    // real city gets the highlight colour.
                    if (name_region.equals("全台灣") || name_region.equals("區域")) {
                        setExpandTitle(0, name_region, true);
                    } else {
                        setExpandTitle(0, name_region, false);
                    }
                    if (!TextUtils.isEmpty(subwayName)) {
                        // Turns the town ids into names for analytics. For example "3,5" becomes
                        // "TownA,TownB", each name taken from getTownName and separated by commas,
                        // with no comma after the last.
                        String names = "", cityIds[] = subwayName.split(",");
                        if (cityFilterView != null && cityIds != null && cityIds.length > 0) {
                            for (int i = 0; i < cityIds.length; i++) {
                                String city_name = cityFilterView.getTownName(cityIds[i]);
                                names += city_name + (i == cityIds.length - 1 ? "" : ",");
                            }
                        }
                        mParams.putString("label_area", names);
                        mParams.putString("label_area_city", name_region);
                        GtmUtils.doSendDimension(getLifecycleActivity(), mParams, "GaDingSearch");
                    }

                    // Sets the tab title a second time, now with the popup's own showText. It is
                    // neutral only when the whole island (id "0") was picked in city mode.
                    setExpandTitle(0, showText, gps.equals("1") && id.equals("0") ? true : false);
                    loadData(true);
                    // Before the list is replaced, ids gathered under the old filter are uploaded.
                    if (idByPostIdNoS.length() > 0) {
                        listRecordBrowse();
                    }

                    // Makes the next onScrolled run slidingStatistics once for the new result.
                    conditionSelect = 1;

                } else if (!TextUtils.isEmpty(id) && "2".equals(gps)) {
                    selectyIsCity = 1;
                    checkAndUpdateFilterData(id, resultKind);
                    tagIsFuJIN = 0;
                    name_area = cityFilterView.getTownName(subwayName);
                    name_region = cityFilterView.getCityName(id);
                    subway_line = id;
                    mrt_station = subwayName;
                    cityValue = "";
                    townValue = "";
                    lat = "";
                    lng = "";
                    setExpandTitle(0, showText, gps.equals("1") && id.equals("0") ? true : false);
                    loadData(true);
                    if (idByPostIdNoS.length() > 0) {
                        listRecordBrowse();
                    }
                    conditionSelect = 1;

                } else if (!TextUtils.isEmpty(id) && "3".equals(gps)) {
                    // Nearby mode needs a location fix. The popup closes first, and handleLocation
                    // reports whether a location is available.
                    mEtvRent.closeView();
                    locationNearWidget.handleLocation(isLocated -> {
                        if (isLocated) {
                            selectyIsCity = 1;
                            tagIsFuJIN = 1;
                            if (showText.length() > 0) {
                                nearby = showText.replace("米", "");
                            }
                            // The "latlng" preference is expected to hold "lat,lng". Any other
                            // shape leaves lat and lng unchanged.
                            String aa[] = spLatlng.getString("latlng").split(",");
                            if (aa.length == 2) {
                                lat = aa[0];
                                lng = aa[1];
                            }
                            setExpandTitle(0, showText, gps.equals("1") && id.equals("0") ? true : false);
                            loadData(true);
                            if (idByPostIdNoS.length() > 0) {
                                listRecordBrowse();
                            }
                            conditionSelect = 1;
                        } else {
                            // With no location, the area popup is opened again and moved to the
                            // whole-island entry without firing a click, and the loading view is
                            // hidden because no request is made.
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

        // Pairs each key with the label at the same index, so business_sell_money needs at least
        // as many entries as business_sell_money_key.
        for (int i = 0; i < business_sell_money_key.length; i++) {
            HashMap<String, String> hm = new HashMap<>();
            hm.put("name", business_sell_money[i]);
            hm.put("value", business_sell_money_key[i]);
            purpose_keys.add(hm);
        }

        // Price popup, tab 1. It starts with this option list, and checkAndUpdateFilterData
        // replaces the list whenever a chosen city moves to a different price group.
        rentListFilterView = new SingleGridViewListMultiFilterByBusinessOtherView(getLifecycleActivity(), MockCommercialData.INSTANCE.mockRentLandPriceData(),
                "售價", true, "萬", R.drawable.bg_conner_ff8000, Color.parseColor("#ff8000"), R.drawable.bg_conner_ff8000_other);
        if (rentListFilterView != null) {
            mViewArray.add(rentListFilterView);
        }

        // Size popup, tab 2. Kind "5" and kind "612" each get their own size option list.
        if (resultKind.equals("5")) {
            areaListFilterView = new SingleGridViewListMultiFilterByBusinessView(getLifecycleActivity(), MockCommercialData.INSTANCE.mockTopOtherAreaData(),
                    "坪數", true, "坪", R.drawable.bg_conner_ff8000, Color.parseColor("#ff8000"), R.drawable.bg_conner_ff8000_other);
        } else if (resultKind.equals("612")) {
            areaListFilterView = new SingleGridViewListMultiFilterByBusinessView(getLifecycleActivity(), MockCommercialData.INSTANCE.mockOfficeOtherAreaData(),
                    "坪數", true, "坪", R.drawable.bg_conner_ff8000, Color.parseColor("#ff8000"), R.drawable.bg_conner_ff8000_other);
        }
        if (areaListFilterView != null) {
            mViewArray.add(areaListFilterView);
        }

        // "More" popup, tab 3. Its conditionId carries every extra filter in one '-'-separated
        // string.
        moreListFilterMoreView = new SingleGridViewMoreFilterBySellBusinessView(getLifecycleActivity());
        if (moreListFilterMoreView != null) {
            mViewArray.add(moreListFilterMoreView);
        }

        moreListFilterMoreView.setOnSelectListener(new SingleGridViewMoreFilterBySellBusinessView.OnSelectListener() {
            @Override
            public void getValue(String condition, int index, String conditionId, int cons) {
                addHeadTag = 1;
                // Index 100 only closes the popup and changes no filter.
                if (index == 100) {
                    mEtvRent.closeView();
                } else {
                    // Expects at least eight parts: 0 is shape, 1 is house age, 2 is source, 3 is
                    // m_recom, 4 is floor, 5 is parking, 6 is balcony and 7 is pet. A "0" part
                    // means no choice and is kept as it is.
                    String aa[] = conditionId.split("-");
                    selectType = aa[0];
                    if (aa[1].equals("0")) {
                        selectHouseAge = aa[1];
                    } else {
                        // A chosen house age has its last two characters dropped, and a chosen
                        // floor has its last character dropped, before they are sent.
                        selectHouseAge = aa[1].substring(0, aa[1].length() - 2);
                    }
                    selectSource = aa[2];
                    m_recom = aa[3];
                    if (aa[4].equals("0")) {
                        selectFloor = aa[4];
                    } else {
                        aa[4] = aa[4].substring(0, aa[4].length() - 1);
                        selectFloor = aa[4];
                    }
                    tagParking = aa[5];
                    tagBalcony = aa[6];
                    tagPet = aa[7];
                    tagCook = aa[7];
                    // When every part is "0" the title is the plain label. Otherwise cons, when
                    // positive, is shown as a count, for example "更多(3)".
                    if (selectType.equals("0") && selectHouseAge.equals("0") &&
                            selectSource.equals("0") && m_recom.equals("0") && selectFloor.equals("0") &&
                            tagParking.equals("0") && tagBalcony.equals("0") && tagPet.equals("0") && tagCook.equals("0")) {
                        setExpandTitle(3, "更多", (index == 0 ? true : false));
                    } else {
                        if (cons > 0) {
                            setExpandTitle(3, "更多(" + cons + ")", (index == 0 ? false : true));
                        } else {
                            setExpandTitle(3, "更多", (index == 0 ? false : true));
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

        // The sort view receives this list before it is filled. The loop then pairs each label in
        // sort_sale_by_business with the key at the same index of sort_rent_by_business_key.
        List<Map<String, String>> order_keys_s = new ArrayList<>();
        sortSingleListFilterView = new SingleListFilterSortView(getLifecycleActivity(), order_keys_s, "");
        for (int i = 0; i < order_keys.length; i++) {
            HashMap<String, String> hm = new HashMap<>();
            hm.put("name", order_a[i]);
            hm.put("value", order_keys[i]);
            order_keys_s.add(hm);
        }
        if (sortSingleListFilterView != null) {
            mViewArray.add(sortSingleListFilterView);
        }

        // Titles and popups are paired by index, so the order in which views were added to
        // mViewArray decides the tab positions.
        mEtvRent.setValue(mTextArray, mViewArray, false, false);
        // Before the price or size popup opens, its previous selection is restored from
        // selectPrice or areaValue, so reopening shows what is currently applied.
        mEtvRent.setOnButtonClickListener(new ExpandTabViewOtherByBusiness.OnButtonClickListener() {
            @Override
            public void onClick(int selectPosition) {
                if (((selectPrice.equals("")) && (selectDiyPrice.length() < 0))) {
                    selectPrice = "0";
                }
                if (selectPosition == 1) {
                    if (!TextUtils.isEmpty(selectPrice)) {
                        rentListFilterView.setHistoryValueSelected(selectPrice);

                    }
                }
                if (selectPosition == 2) {
                    if (!TextUtils.isEmpty(areaValue)) {
                        areaListFilterView.setHistoryValueSelected(areaValue);
                    }
                }
            }

            @Override
            public void onCancel(int selectPosition) {
            }
        });

        // Rebuilds the price label and the price request value from the popup's selection, updates
        // tab 1 and reloads. price is the display text, values are the preset keys, and starts and
        // ends are the range bounds used for the label.
        rentListFilterView.setOnSelectListener(new SingleGridViewListMultiFilterByBusinessOtherView.OnSelectListener() {
            @Override
            public void getValue(@Nullable String price, @NotNull ArrayList<String> values, ArrayList<String> selectNames,
                                 ArrayList<String> starts, ArrayList<String> ends, int selectPosition, int index) {
                selectRentNames = "";
                addHeadTag = 1;
                // Names are put in front of the string followed by "/". ["A","B"] gives "B/A/",
                // and the trim below turns it into "/B/A".
                for (int i = 0; i < selectNames.size(); i++) {
                    selectRentNames = selectNames.get(i) + "/" + selectRentNames;
                }
                if (selectRentNames.length() > 2) {
                    selectRentNames = "/" + selectRentNames.substring(0, selectRentNames.length() - 1);
                }
                if (!selectRentNames.equals("")) {
                    // Enters this branch when no open-ended "以上" option is chosen, or when the
                    // label is at most five characters long. "/1億以上" is exactly five characters
                    // and "/6000萬以上" is eight.
                    if ((!selectRentNames.contains("/1億以上") && !selectRentNames.contains("/6000萬以上") && !selectRentNames.contains("/4000萬以上"))
                            || selectRentNames.length() <= 5) {
                        // A single open-ended option keeps its label as it is. The assignments in
                        // this block leave the value unchanged.
                        if (selectRentNames.equals("/1億以上") || selectRentNames.equals("/6000萬以上") || selectRentNames.equals("/4000萬以上")) {
                            if (selectRentNames.contains("/1億以上") && (selectRentNames.length() == 5)) {
                                selectRentNames = selectRentNames;
                            } else if ((selectRentNames.contains("/6000萬以上") || selectRentNames.contains("/4000萬以上")) && (selectRentNames.length() == 8)) {
                                selectRentNames = selectRentNames;
                            }
                        } else {
                            // A single "以下" option also keeps its label. Any other selection is
                            // summarised as one range below.
                            if (selectRentNames.equals("/1000萬以下")) {
                                selectRentNames = "/1000萬以下";
                            } else if (selectRentNames.equals("/2000萬以下")) {
                                selectRentNames = "/2000萬以下";
                            } else if (selectRentNames.equals("/800萬以下")) {
                                selectRentNames = "/800萬以下";
                            } else {
                                // Bounds are sorted as numbers, so the label covers everything
                                // from the lowest start to the highest end. For example starts
                                // ["500","100"] and ends ["800","300"] give "/100-800萬".
                                Collections.sort(starts, new Comparator<String>() {
                                    @Override
                                    public int compare(String o1, String o2) {

                                        return (int) (Double.parseDouble(o1) - Double.parseDouble(o2));
                                    }

                                });
                                Collections.sort(ends, new Comparator<String>() {
                                    @Override
                                    public int compare(String o1, String o2) {
                                        return (int) (Double.parseDouble(o1) - Double.parseDouble(o2));
                                    }

                                });
                                // If an end of "100000000" is first or last after sorting, the
                                // upper bound is shown as "1億" instead of a number in 萬.
                                if (ends.get(0).equals("100000000")) {
                                    selectRentNames = "/" + starts.get(0) + "-1億";
                                } else if (ends.get(ends.size() - 1).equals("100000000")) {
                                    selectRentNames = "/" + starts.get(0) + "-1億";
                                } else {
                                    selectRentNames = "/" + starts.get(0) + "-" + ends.get(ends.size() - 1) + "萬";
                                }

                            }
                        }
                    } else if (selectRentNames.contains("/1億以上") && selectRentNames.length() > 5) {
                        selectRentNames = "/售價不限";
                    } else if ((selectRentNames.contains("/6000萬以上") || selectRentNames.contains("/4000萬以上")) && selectRentNames.length() > 8) {
                        selectRentNames = "/售價不限";
                    }
                }
                // With null values the label is still rebuilt and the list still reloads, but the
                // title and the price parameters keep their previous values.
                if (values != null) {
                    String title = price;
                    if ("不限".equals(price)) {
                        title = "售價";
                    }
                    // Two or more chosen presets show a count, for example "售價(2)". A single
                    // preset shows its own text, and "不限" shows the plain tab name.
                    if (values.size() >= 2) {
                        title = "售價(" + values.size() + ")";
                    }
                    // Position 0 with index 0 means presets from the grid. Anything else is a
                    // custom range, sent as custom_price with the value "selectPosition_index".
                    if ((selectPosition == 0 && index == 0)) {
                        isDiyPrice = false;
                        //查询参数
                        selectPrice = values.toString().replaceAll("\\[", "").replaceAll("]", "").replaceAll(" ", "");
                    } else {
                        //自定义价格参数
                        isDiyPrice = true;
                        selectDiyPrice = selectPosition + "_" + index;

                    }

                    setExpandTitle(1, title, "不限".equals(price));
                }
                loadData(true);
            }

            @Override
            public void onClick() {
                mEtvRent.setPopupWindowFocus(true);
            }
        });

        // Rebuilds the size label and areaValue from the popup's selection, updates tab 2 and
        // reloads. Unlike the price listener, areaValue is only changed when list is not null.
        areaListFilterView.setOnSelectListener(new SingleGridViewListMultiFilterByBusinessView.OnSelectListener() {
            @Override
            public void getValue(@Nullable String showText, @NotNull ArrayList<String> list, ArrayList<String> cons, int index, int selectPosition) {
                selectAreaNames = "";
                addHeadTag = 1;
                // Built the same way as the price label: ["A","B"] becomes "/B/A".
                for (int i = 0; i < cons.size(); i++) {
                    selectAreaNames = cons.get(i) + "/" + selectAreaNames;
                }
                if (selectAreaNames.length() > 2) {
                    selectAreaNames = "/" + selectAreaNames.substring(0, selectAreaNames.length() - 1);
                }
                // The label is collapsed to one readable value. Combinations and the open-ended
                // options become "/坪数不限", and only the exact single ranges "/20-30坪" and "/30-40坪"
                // survive as they are.
                if (selectAreaNames.contains("20坪以下") || selectAreaNames.contains("30坪以下")) {
                    selectAreaNames = "/坪数不限";
                } else if (selectAreaNames.equals("/100坪以上") || selectAreaNames.equals("/150坪以上")) {
                    selectAreaNames = "/坪数不限";
                } else if (selectAreaNames.equals("/20-30坪")) {
                    selectAreaNames = "/20-30坪";
                } else if (selectAreaNames.equals("/30-40坪")) {
                    selectAreaNames = "/30-40坪";
                } else if (selectAreaNames.equals("/30-50坪") || selectAreaNames.contains("30-50坪")) {
                    selectAreaNames = "/坪数不限";
                } else if (selectAreaNames.contains("/20-30坪") || selectAreaNames.contains("20-30坪")) {
                    selectAreaNames = "/坪数不限";
                } else if (selectAreaNames.contains("/40-60坪") || selectAreaNames.contains("40-60坪")) {
                    selectAreaNames = "/坪数不限";
                }
                // Runs after the chain above and overrides its result: a label containing any of
                // these larger ranges becomes "/50坪以上".
                if (selectAreaNames.contains("60-100坪") || selectAreaNames.contains("50-70坪") || selectAreaNames.contains("70-100坪") || selectAreaNames.contains("100-150坪")) {
                    selectAreaNames = "/50坪以上";
                }
                if (list != null) {
                    String title = showText;
                    if ("不限".equals(showText)) {
                        title = "坪數";
                    }
                    if (list.size() >= 2) {
                        title = "坪數" + "(" + list.size() + ")";
                    }
                    if (index == 0 && selectPosition == 0) {
                        // Preset choices are sent as a comma list, for example "[1, 2]" becomes
                        // "1,2". A custom range is sent as "index_selectPosition", which is the
                        // reverse of the order the price listener uses.
                        areaValue = list.toString().replaceAll("\\[", "").replaceAll("]", "").replaceAll(" ", "");
                    } else {
                        areaValue = index + "_" + selectPosition;
                    }
                    setExpandTitle(2, title, "不限".equals(showText));
                }
                loadData(true);
            }

            @Override
            public void onClick() {
                mEtvRent.setPopupWindowFocus(true);
            }
        });

        // Stores the sort key and marks tab 4 with an icon rather than a title. Position 0 is the
        // default sort and gets the normal icon.
        sortSingleListFilterView.setOnSelectListener(new SingleListFilterSortView.OnSelectListener() {
            @Override
            public void getValue(String showText, int selectPosition, String conditionId) {
                selectOrdel = order[selectPosition];
                addHeadTag = 1;
                setExpandBk(4, selectPosition == 0 ? true : false);
                loadData(true);
                if (idByPostIdNoS.length() > 0) {
                    listRecordBrowse();
                }
                conditionSelect = 1;
            }
        });
    }


    /**
     * Maps a city id to its price group: 1 or 2, which decides the option list
     * checkAndUpdateFilterData installs. Ids missing from a map fall to the default list. "1" and
     * "3" differ between the two maps, so the same city can land in different groups for stores
     * and offices.
     */
    private void initPriceMap() {
        // 商店的键值对象
        storePriceMap.put("1", 1);
        storePriceMap.put("15", 2);

        // 商辦的键值对对象
        commercialPriceMap.put("1", 1);
        commercialPriceMap.put("3", 2);

        storePriceMap.put("100", 1);
        storePriceMap.put("125", 1);
        storePriceMap.put("148", 1);
        storePriceMap.put("162", 1);
        storePriceMap.put("168", 1);
        storePriceMap.put("192", 1);
        storePriceMap.put("195", 1);

        commercialPriceMap.put("100", 1);
        commercialPriceMap.put("125", 1);
        commercialPriceMap.put("148", 1);
        commercialPriceMap.put("162", 1);
        commercialPriceMap.put("168", 1);
        commercialPriceMap.put("192", 1);
        commercialPriceMap.put("195", 1);
        commercialPriceMap.put("316", 2);
    }

    /**
     * Finds the views, creates the adapter and registers the row, child-button, load-more, refresh
     * and scroll listeners. It must run before initExpandTabView, whose listeners use the adapter.
     */
    private void initView() {
        lv_null_all_taiwan = (LinearLayout) findViewById(R.id.lv_null_all_taiwan);
        //置顶
        mFyTop = (ImageView) findViewById(R.id.bt_sort);


        // "latlng" holds the last location as "lat,lng", which the nearby branch reads.
        // "saveLocation" is opened here but not read in the code shown.
        this.spLatlng = new SharedPreferencesUtil("latlng", getLifecycleActivity());
        this.sp = new SharedPreferencesUtil("saveLocation", getLifecycleActivity());
        house_list = (RecyclerView) findViewById(R.id.rlv_rent);

        mEtvRent = (ExpandTabViewOtherByBusiness) findViewById(R.id.etv_rent);

        layoutManage = new XLinearLayoutManager(getLifecycleActivity());
        layoutManage.setOrientation(RecyclerView.VERTICAL);

        house_list.setLayoutManager(layoutManage);
        loading = (LinearLayout) findViewById(R.id.ll_first_load);
        lv_null = (LinearLayout) findViewById(R.id.lv_null);

        tv_condition = (TextView) findViewById(R.id.tv_condition);

        bt_subscribe = (TextView) findViewById(R.id.bt_subscribe);
        tv_reset = (TextView) findViewById(R.id.tv_reset);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.smartLayout);


        // The adapter starts from the field list. Row types are 1 for a listing and 2 for the
        // feedback row that loadData inserts.
        realEstateHomePageAdapter = new RealEstateListPageOtherAdapter(list, getLifecycleActivity());
        house_list.setAdapter(realEstateHomePageAdapter);


        // 物件底部回报
        realEstateHomePageAdapter.addChildClickViewIds(R.id.bt_left);
        realEstateHomePageAdapter.addChildClickViewIds(R.id.bt_right);
        realEstateHomePageAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // 左按钮
                if (view.getId() == R.id.bt_left) {
                    ArrayList<FeedBackBean> mSelects = new ArrayList<>();
                    mSelects.add(new FeedBackBean("設計新穎、品牌感强", 0));
                    mSelects.add(new FeedBackBean("使用流暢、操作簡捷", 1));
                    mSelects.add(new FeedBackBean("查找方便推送準確", 2));
                    mSelects.add(new FeedBackBean("其他", 3));
                    FeedbackUtilOther mFeedbackUtil = new FeedbackUtilOther();
                    mFeedbackUtil.showFeedbackDialog(getLifecycleActivity(), "感謝您的支持與肯定!", "如有相關建議與反饋，請填寫在這裡唷~", "請輸入您反饋的內容", 50, mSelects, true, true);
                    mFeedbackUtil.setOnFeedbackClickListener(new FeedbackUtilOther.OnFeebackClickListener() {
                        @Override
                        public void onFeedbackClick(@NonNull @NotNull ArrayList<String> selectData, @NonNull @NotNull String feedbackRemark, boolean isOk) {
                            // The row is looked up when the dialog is confirmed, so feedback()
                            // receives the object that is at that position at confirmation time.
                            feedback(feedbackRemark, selectData, "1",  (ListBean) adapter.getData().get(position), position);
                        }
                    });
                } else if (view.getId() == R.id.bt_right) {
                    // 右按钮
                    ArrayList<FeedBackBean> mSelects = new ArrayList<>();
                    mSelects.add(new FeedBackBean("操作繁瑣，體驗差", 0));
                    mSelects.add(new FeedBackBean("物件分類混亂", 1));
                    mSelects.add(new FeedBackBean("篩選條件不符合", 2));
                    mSelects.add(new FeedBackBean("物件少，更新慢", 3));
                    FeedbackUtilOther mFeedbackUtil = new FeedbackUtilOther();
                    mFeedbackUtil.showFeedbackDialog(getLifecycleActivity(), "您覺得沒有幫助的原因是？", "您有任何意見或建議，歡迎留言反饋", "請選擇或輸入您反饋的內容", 50, mSelects, true, false);
                    mFeedbackUtil.setOnFeedbackClickListener(new FeedbackUtilOther.OnFeebackClickListener() {
                        @Override
                        public void onFeedbackClick(@NonNull @NotNull ArrayList<String> selectData, @NonNull @NotNull String feedbackRemark, boolean isOk) {
                            feedback(feedbackRemark, selectData, "0",  (ListBean) adapter.getData().get(position), position);
                        }
                    });
                }
            }
        });


        //加载更多监听器
        realEstateHomePageAdapter.getLoadMoreModule().setOnLoadMoreListener(this);

        //刷新监听
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isRefresh = true;
                // 刷新的话重置页码到默认的初始值。
                pageIndex = 1;
                loadData(true);

            }
        });

        // Sends a click event, marks the house in the cache, flushes pending viewed ids and opens
        // the sale detail screen for the tapped row.
        realEstateHomePageAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                if (resultKind.equals("5")) {
                    NewGaUtils.doSendEvent(getLifecycleActivity(), "租店面列表頁", "租店面物件", "點擊量");
                } else if (resultKind.equals("612")) {
                    NewGaUtils.doSendEvent(getLifecycleActivity(), "租商辦列表頁", "租商辦物件", "點擊量");
                }
                final ListBean title = (ListBean) adapter.getData().get(position);
                // Stores "1" under the house id in the app's ACache.
                ACache mCache = ACache.get(getLifecycleActivity());
                if (mCache != null) {
                    mCache.put(title.getHouseid() + "", "1");
                }

                if (idByPostIdNoS.length() > 0) {
                    listRecordBrowse();
                }

                // The detail screen receives only a House carrying the id, plus the flags
                // "isbuness" = 1 and "resource" = 22.
                Intent intent = new Intent(getLifecycleActivity(), SaleHouseDetailActivity.class);
                Bundle bd = new Bundle();
                House mHouse = new House();
                mHouse.setHouseCode(title.getHouseid());
                bd.putSerializable("house", mHouse);
                bd.putInt("isbuness", 1);
                bd.putInt("resource", 22);
                intent.putExtras(bd);
                getLifecycleActivity().startActivity(intent);
            }
        });


        // Tracks the visible range for slidingStatistics and toggles the back-to-top button.
        house_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // When scrolling settles, the visible rows are recorded. recordbrowseTag = 1 then
                // stops onScrolled from recording on every frame, and backTag = 0 marks that ids
                // may be pending for onDestroy.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    slidingStatistics();
                    recordbrowseTag = 1;
                    backTag = 0;
                    LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int firstItem = mLayoutManager.findFirstVisibleItemPosition();
                    // At the top the button is hidden. Otherwise it is shown, and a tap scrolls to
                    // position 0 and tells the host activity if it implements ScrollListener.
                    if (firstItem == 0) {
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

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Updates the first visible position and the exclusive end of the visible range
                // that slidingStatistics reads. For example, first 4 with 6 children gives
                // mItemLength 10.
                LinearLayoutManager manager1 = (LinearLayoutManager) house_list.getLayoutManager();
                //获取可见的view的总数
                int visibleItemCount = manager1.getChildCount();
                manager1.getItemCount();
                //获取第一个可见view的位置
                int firstItemPosition = manager1.findFirstVisibleItemPosition();

                mFirstVisibleItem = firstItemPosition;

                mItemLength = mFirstVisibleItem + visibleItemCount;

                visibleCount = visibleItemCount;

                // Until scrolling first settles, every scroll records visible rows.
                if (recordbrowseTag == 0) {
                    slidingStatistics();
                }
                // A filter change sets conditionSelect, which makes the next scroll record once
                // and clears the flag. backTag = 0 marks the new ids as pending.
                if (conditionSelect == 1) {
                    conditionSelect = 0;
                    backTag = 0;
                    slidingStatistics();
                }
            }
        });
    }

    /**
     * Requests one page of listings with the current filter fields. refresh = true clears the list
     * and loads page 1; false appends the page in pageIndex, which onLoadMore has already
     * advanced. On success it updates the empty views, the subscribe header or footer, the
     * optional feedback row and the load-more state.
     */
    private void loadData(final boolean refresh) {

        // The list is emptied before the request, so a refresh never mixes rows from the old
        // filter with the new one.
        if (refresh) {
            addHeadTag = 1;
            realEstateHomePageAdapter.setNewData(new ArrayList<>());
        }
        // Without a network no request is made. A load-more steps its page back and reports
        // failure so it can be retried.
        if (!NetWorkType.isNetworkConnected(getLifecycleActivity())) {
            ToastUtil.showBaseToast(getLifecycleActivity(), getString(R.string.sys_network_error));
            if (!refresh) {
                pageIndex--;
                realEstateHomePageAdapter.getLoadMoreModule().loadMoreFail();
                return;
            }
            // A refresh without a network shows the whole-island empty view and stops the refresh
            // animation. pageIndex is set back to 1 by the next online refresh.
            pageIndex--;
            lv_null_all_taiwan.setVisibility(View.VISIBLE);
            lv_null.setVisibility(View.GONE);
            house_list.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            refreshLayout.finishRefresh();
            mFyTop.setVisibility(View.GONE);
        } else {
            // A refresh always restarts at page 1, whatever page was reached before.
            if (refresh) {
                loading.setVisibility(View.VISIBLE);
                pageIndex = 1;
            }
            //处理置顶按钮显示
            if (pageIndex > 1) {
                mFyTop.setVisibility(View.VISIBLE);
            } else {
                mFyTop.setVisibility(View.GONE);
            }

            // Every filter field is sent on every page. Fields the user never set go out as their
            // initial "" (or "0" after a reset).
            Map<String, String> map = new HashMap<>();
            map.put("module", "iphone");
            map.put("action", "businessList");
            map.put("kind", resultKind);
            map.put("type", "2");
            map.put("page", pageIndex + "");
            map.put("houseage", selectHouseAge);
            map.put("shape", selectType);
            map.put("area", areaValue);
            map.put("source", selectSource);
            map.put("m_recom", m_recom);
            map.put("floor", selectFloor);
            map.put("parking", tagParking);
            map.put("pet", tagPet);
            map.put("balcony", tagBalcony);
            map.put("cook", tagCook);
            // The location mode decides between area parameters (MRT, section, region) and
            // coordinates. Both sets are never sent together.
            if (tagIsFuJIN == 0) {
                map.put("mrt_station", mrt_station);
                map.put("mrt_line", subway_line);
                map.put("section_id", townValue);
                // Until the user picks an area, region_id comes from the "business_city"
                // preference key "cityId".
                if (selectCityTag == 1) {
                    map.put("region_id", cityValue);
                } else {
                    map.put("region_id", spUtil.getString("cityId"));
                }
            } else if (tagIsFuJIN == 1) {
                map.put("lat", lat);
                map.put("lng", lng);
            }

            //自定义价格段
            if (isDiyPrice) {
                selectPrice = "";
                map.put("custom_price", selectDiyPrice);
            } else {
                selectDiyPrice = "";
                map.put("price", selectPrice);
            }

            map.put("order", selectOrdel);
            map.put("nearby", nearby);
            map.put("keywords", keyWord);
            HttpHelper.getUrlCommon(getLifecycleActivity(), Urls.URL_BASE_ADDR, map, new CommonResultCallBack() {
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

                @Override
                public void onSuccess(String str) {
                    super.onSuccess(str);
                    try {
                        // A new result makes the subscribe buttons clickable again.
                        subscribeTag = 0;
                        if (!refresh) {
                            realEstateHomePageAdapter.getLoadMoreModule().loadMoreComplete();
                        }
                        // Shows the list and hides both empty views. The branches below switch to
                        // an empty view again when the page has no items.
                        if (loading != null) {
                            loading.setVisibility(View.GONE);
                            lv_null_all_taiwan.setVisibility(View.GONE);
                            lv_null.setVisibility(View.GONE);
                            house_list.setVisibility(View.VISIBLE);
                            refreshLayout.setVisibility(View.VISIBLE);
                        }

                        JSONObject jsonObject = JSONAnalyze.getJSONObject(str);
                        String status = JSONAnalyze.getJSONValue(jsonObject, "status");
                        // An empty status ends the handling here: the rows stay cleared and the
                        // load-more state is not touched.
                        if (!status.isEmpty()) {
                            if (status.equals("1")) {
                                refreshLayout.setVisibility(View.VISIBLE);
                                lv_null.setVisibility(View.GONE);
                                JSONObject data = JSONAnalyze.getJSONObject(jsonObject, "data");
                                JSONArray items = JSONAnalyze.getJSONArray(data, "items");

                                if (items != null && items.length() > 0) {
                                    // Only page 1 reads the total, shows the count toast and
                                    // decides between a subscribe header and footer. Later pages
                                    // just append.
                                    if (pageIndex == 1) {
                                        records = JSONAnalyze.getJSONValue(data, "records");
                                        String toast = "共<font color='#FFA244'>" + records + "</font>個物件";
                                        ToastUtil.showBaseToast(getLifecycleActivity(), Html.fromHtml(toast));
                                        if (addHeadTag == 1) {
                                            //添加订阅
                                            if (Integer.parseInt(records) > 9) {
                                                if (resultKind.equals("5")) {
                                                    NewGaUtils.doSendEvent(getLifecycleActivity(), "售店面列表頁", "篩選結果", "物件數大於等於10件");
                                                } else if (resultKind.equals("612")) {
                                                    NewGaUtils.doSendEvent(getLifecycleActivity(), "售商辦列表頁", "篩選結果", "物件數大於等於10件");
                                                }
                                                realEstateHomePageAdapter.removeAllHeaderView();
                                                realEstateHomePageAdapter.removeAllFooterView();
                                                // The header and footer are added only for a
                                                // specific city chosen in city mode, not for the
                                                // whole island, MRT or nearby choices.
                                                if (!cityValue.equals("0") && selectyIsCity == 0) {
                                                    addHeadView(records);
                                                }
                                            } else if (Integer.parseInt(records) < 10) {
                                                //添加底部订阅
                                                mFyTop.setVisibility(View.GONE);
                                                if (resultKind.equals("5")) {
                                                    NewGaUtils.doSendEvent(getLifecycleActivity(), "售店面列表頁", "篩選結果", "物件數1到9筆");
                                                } else if (resultKind.equals("612")) {
                                                    NewGaUtils.doSendEvent(getLifecycleActivity(), "售商辦列表頁", "篩選結果", "物件數1到9筆");
                                                }
                                                realEstateHomePageAdapter.removeAllHeaderView();
                                                realEstateHomePageAdapter.removeAllFooterView();
                                                if (!cityValue.equals("0") && selectyIsCity == 0) {
                                                    addFootView();
                                                }
                                            }

                                            // From here on the same result cannot add a second
                                            // header or footer.
                                            addHeadTag = 2;
                                        }
                                    }
                                    // Collects the rows of this page, including any feedback row,
                                    // for the setNewData call on page 1.
                                    List<ListBean> list = new ArrayList<>();
                                    for (int i = 0; i < items.length(); i++) {
                                        JSONObject jsonObject1 = JSONAnalyze.getJSONObject(items, i);
                                        // The feedback row goes in exactly once, when the adapter
                                        // count reaches the threshold. Each JSON item still
                                        // becomes a listing row right after it.
                                        if (show_feedback) {
                                            if (cityValue.equals("0") || selectyIsCity == 1) {
                                                // With feedback enabled and no specific city shown
                                                // (city "0" or a non-city area choice), a type-2
                                                // feedback row is added before the current item
                                                // once the adapter holds exactly 11 items. The item
                                                // at that JSON index follows it.
                                                if (realEstateHomePageAdapter.getItemCount() == 11) {
                                                    ListBean mHouse = new ListBean(2);
                                                    mHouse.setBusiness_address("999999999");
                                                    realEstateHomePageAdapter.addData(mHouse);
                                                    list.add(mHouse);
                                                }
                                                {
                                                    ListBean mHouse = new ListBean(1);
                                                    mHouse.setBusiness_address(JSONAnalyze.getJSONValue(jsonObject1, "business_address"));

                                                    mHouse.setBusiness_price(JSONAnalyze.getJSONValue(jsonObject1, "business_price"));
                                                    mHouse.setBusiness_per_price(JSONAnalyze.getJSONValue(jsonObject1, "business_per_price"));
                                                    mHouse.setAddress(JSONAnalyze.getJSONValue(jsonObject1, "address"));
                                                    mHouse.setTitle(JSONAnalyze.getJSONValue(jsonObject1, "title"));
                                                    //找labels
                                                    JSONArray labels = JSONAnalyze.getJSONArray(jsonObject1, "labels");
                                                    if (labels.length() > 0) {
                                                        mHouse.setLabels(labels.getString(0));
                                                    }
                                                    mHouse.setPhoto_src(JSONAnalyze.getJSONValue(jsonObject1, "photo_src"));
                                                    mHouse.setIs_mvip(JSONAnalyze.getJSONValue(jsonObject1, "is_mvip"));
                                                    mHouse.setOwnerid(JSONAnalyze.getJSONValue(jsonObject1, "ownerid"));
                                                    mHouse.setIm_online(JSONAnalyze.getJSONValue(jsonObject1, "im_online"));
                                                    mHouse.setCommu_recom(JSONAnalyze.getJSONValue(jsonObject1, "commu_recom"));
                                                    mHouse.setSocial_house(JSONAnalyze.getJSONValue(jsonObject1, "social_house"));
                                                    mHouse.setHouseid(JSONAnalyze.getJSONValue(jsonObject1, "houseid"));
                                                    mHouse.setArea_str(JSONAnalyze.getJSONValue(jsonObject1, "area_str"));
                                                    mHouse.setPrice(JSONAnalyze.getJSONValue(jsonObject1, "price"));
                                                    realEstateHomePageAdapter.addData(mHouse);
                                                    list.add(mHouse);
                                                }
                                            } else {
                                                // Uses 12 instead of 11. This is the branch in which
                                                // loadData may have added a subscribe header above
                                                // the rows.
                                                if (realEstateHomePageAdapter.getItemCount() == 12) {
                                                    ListBean mHouse = new ListBean(2);
                                                    mHouse.setBusiness_address("999999999");
                                                    realEstateHomePageAdapter.addData(mHouse);
                                                    list.add(mHouse);
                                                }
                                                {
                                                    ListBean mHouse = new ListBean(1);
                                                    mHouse.setBusiness_address(JSONAnalyze.getJSONValue(jsonObject1, "business_address"));

                                                    mHouse.setBusiness_price(JSONAnalyze.getJSONValue(jsonObject1, "business_price"));
                                                    mHouse.setBusiness_per_price(JSONAnalyze.getJSONValue(jsonObject1, "business_per_price"));
                                                    mHouse.setAddress(JSONAnalyze.getJSONValue(jsonObject1, "address"));
                                                    mHouse.setTitle(JSONAnalyze.getJSONValue(jsonObject1, "title"));
                                                    //找labels
                                                    JSONArray labels = JSONAnalyze.getJSONArray(jsonObject1, "labels");
                                                    if (labels.length() > 0) {
                                                        mHouse.setLabels(labels.getString(0));
                                                    }
                                                    mHouse.setPhoto_src(JSONAnalyze.getJSONValue(jsonObject1, "photo_src"));
                                                    mHouse.setIs_mvip(JSONAnalyze.getJSONValue(jsonObject1, "is_mvip"));
                                                    mHouse.setOwnerid(JSONAnalyze.getJSONValue(jsonObject1, "ownerid"));
                                                    mHouse.setIm_online(JSONAnalyze.getJSONValue(jsonObject1, "im_online"));
                                                    mHouse.setCommu_recom(JSONAnalyze.getJSONValue(jsonObject1, "commu_recom"));
                                                    mHouse.setSocial_house(JSONAnalyze.getJSONValue(jsonObject1, "social_house"));
                                                    mHouse.setHouseid(JSONAnalyze.getJSONValue(jsonObject1, "houseid"));
                                                    mHouse.setArea_str(JSONAnalyze.getJSONValue(jsonObject1, "area_str"));
                                                    mHouse.setPrice(JSONAnalyze.getJSONValue(jsonObject1, "price"));
                                                    realEstateHomePageAdapter.addData(mHouse);
                                                    list.add(mHouse);
                                                }
                                            }

                                        } else {
                                            // Without feedback, every JSON item maps one-to-one
                                            // onto a type-1 row. Only the first entry of "labels"
                                            // is kept.
                                            ListBean mHouse = new ListBean(1);
                                            mHouse.setBusiness_address(JSONAnalyze.getJSONValue(jsonObject1, "business_address"));

                                            mHouse.setBusiness_price(JSONAnalyze.getJSONValue(jsonObject1, "business_price"));
                                            mHouse.setBusiness_per_price(JSONAnalyze.getJSONValue(jsonObject1, "business_per_price"));
                                            mHouse.setAddress(JSONAnalyze.getJSONValue(jsonObject1, "address"));
                                            mHouse.setTitle(JSONAnalyze.getJSONValue(jsonObject1, "title"));
                                            //找labels
                                            JSONArray labels = JSONAnalyze.getJSONArray(jsonObject1, "labels");
                                            if (labels.length() > 0) {
                                                mHouse.setLabels(labels.getString(0));
                                            }
                                            mHouse.setPhoto_src(JSONAnalyze.getJSONValue(jsonObject1, "photo_src"));
                                            mHouse.setIs_mvip(JSONAnalyze.getJSONValue(jsonObject1, "is_mvip"));
                                            mHouse.setOwnerid(JSONAnalyze.getJSONValue(jsonObject1, "ownerid"));
                                            mHouse.setIm_online(JSONAnalyze.getJSONValue(jsonObject1, "im_online"));
                                            mHouse.setCommu_recom(JSONAnalyze.getJSONValue(jsonObject1, "commu_recom"));
                                            mHouse.setSocial_house(JSONAnalyze.getJSONValue(jsonObject1, "social_house"));
                                            mHouse.setHouseid(JSONAnalyze.getJSONValue(jsonObject1, "houseid"));
                                            mHouse.setArea_str(JSONAnalyze.getJSONValue(jsonObject1, "area_str"));
                                            mHouse.setPrice(JSONAnalyze.getJSONValue(jsonObject1, "price"));
                                            realEstateHomePageAdapter.addData(mHouse);
                                            list.add(mHouse);

                                        }

                                    }



                                    // On page 1 the total decides the load-more state. For
                                    // example, records "25" with 10 items means more pages exist
                                    // and load-more stays enabled; records "6" with 6 items means
                                    // everything is already shown.
                                    if (pageIndex == 1) {
                                        if (items.length() == Integer.parseInt(records)) {
                                            if (refresh) {
                                                refreshLayout.finishRefresh();
                                                // Replaces the adapter data with this page's rows,
                                                // which are the same rows already added one by one.
                                                // Header and footer views are not affected.
                                                realEstateHomePageAdapter.setNewData(list);
                                                //如果条数一页都不足填充则也不显示加载更多
                                                if (items.length() < 7) {
                                                    realEstateHomePageAdapter.getLoadMoreModule().loadMoreEnd();
                                                } else {
                                                    realEstateHomePageAdapter.getLoadMoreModule().loadMoreEnd(true);
                                                }
                                            }
                                        } else if (items.length() < Integer.parseInt(records)) {
                                            if (refresh) {
                                                refreshLayout.finishRefresh();
                                                realEstateHomePageAdapter.setNewData(list);
                                                realEstateHomePageAdapter.getLoadMoreModule().loadMoreComplete();
                                                if (pageIndex == 1) {
                                                    house_list.scrollToPosition(0);
                                                }
                                            }
                                        } else {
                                            if (refresh) {
                                                refreshLayout.finishRefresh();
                                                realEstateHomePageAdapter.setNewData(list);
                                                realEstateHomePageAdapter.getLoadMoreModule().loadMoreComplete();
                                                if (pageIndex == 1) {
                                                    house_list.scrollToPosition(0);
                                                }
                                            }
                                        }
                                    } else {
                                        // Later pages only mark the load as complete. Their rows
                                        // were already appended by addData above.
                                        realEstateHomePageAdapter.getLoadMoreModule().loadMoreComplete();
                                    }



                                } else {
                                    // An empty first page picks an empty view: the whole-island
                                    // one for city "0" or non-city choices, and the condition view
                                    // with its subscribe button otherwise.
                                    if (pageIndex == 1) {
                                        mFyTop.setVisibility(View.GONE);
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

                                        // Placeholder labels are dropped so they do not show up in
                                        // the condition text.
                                        if (selectAreaNames.equals("/不限")) {
                                            selectAreaNames = "";
                                        }
                                        if (selectRentNames.contains("/0-0萬")) {
                                            selectRentNames = "";
                                        }
                                        // Sends the no-result events and builds the condition
                                        // text, for example "已選：" + city + "/店面" + price label +
                                        // size label.
                                        if (resultKind.equals("5")) {
                                            if (homeOrList.equals("1")) {
                                                NewGaUtils.doSendEvent(getLifecycleActivity(), "商用首頁", "頂部搜尋框", "無結果");
                                            } else if (homeOrList.equals("2")) {
                                                NewGaUtils.doSendEvent(getLifecycleActivity(), "售店面列表頁", "搜尋框", "搜尋無結果");
                                            }
                                            NewGaUtils.doSendEvent(getLifecycleActivity(), "售店面列表頁", "篩選結果", "篩選無結果");
                                            NewGaUtils.doSendEvent(getLifecycleActivity(), "售店面列表頁", "訂閱", "訂閱出現次數");
                                            tv_condition.setText("已選：" + selectCityNames + "/店面" + selectRentNames + selectAreaNames);
                                        } else {
                                            if (homeOrList.equals("1")) {
                                                NewGaUtils.doSendEvent(getLifecycleActivity(), "商用首頁", "頂部搜尋框", "無結果");
                                            } else if (homeOrList.equals("2")) {
                                                NewGaUtils.doSendEvent(getLifecycleActivity(), "售商辦列表頁", "搜尋框", "搜尋無結果");
                                            }
                                            NewGaUtils.doSendEvent(getLifecycleActivity(), "售商辦列表頁", "篩選結果", "篩選無結果");
                                            NewGaUtils.doSendEvent(getLifecycleActivity(), "售商辦列表頁", "訂閱", "訂閱出現次數");
                                            tv_condition.setText("已選：" + selectCityNames + "/商辦" + selectRentNames + selectAreaNames);
                                        }

                                        // The empty-state button subscribes with type 3, the type
                                        // that updates bt_subscribe on success.
                                        bt_subscribe.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (subscribeTag == 0) {
                                                    loadDataSubscribe(3);
                                                    if (resultKind.equals("5")) {
                                                        NewGaUtils.doSendEvent(getLifecycleActivity(), "售店面列表頁", "訂閱", "訂閱點擊");
                                                    } else{
                                                        NewGaUtils.doSendEvent(getLifecycleActivity(), "售商辦列表頁", "訂閱", "訂閱點擊");
                                                    }
                                                }
                                            }
                                        });

                                        // Reset clears every filter and reloads; see
                                        // resetCondition.
                                        tv_reset.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                resetCondition();
                                            }
                                        });
                                        realEstateHomePageAdapter.removeAllHeaderView();
                                        realEstateHomePageAdapter.removeAllFooterView();
                                    }
                                    //结束加载更多，显示没有更多了数据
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
     * Registers a subscription for the current filter. It sends the same filter parameters as
     * loadData plus the push token. type chooses which button turns into "已訂閱" on success: 1 is
     * the header, 2 the footer, 3 the empty-state button.
     */
    private void loadDataSubscribe(final int type) {
        // The request is built inside the token callback, so the network check and the parameters
        // use the state at the moment the token arrives.
        FirebaseTokenUtil.INSTANCE.getToken(token -> {
            if (!NetWorkType.isNetworkConnected(getLifecycleActivity())) {
                ToastUtil.showBaseToast(getLifecycleActivity(), getString(R.string.sys_network_error));
            } else {
                // After a load-more, isRefresh is false and pageIndex is sent as it stands,
                // without being reset.
                if (isRefresh) {
                    loading.setVisibility(View.VISIBLE);
                    pageIndex = 1;
                }
                Map<String, String> map = new HashMap<String, String>();
                map.put("fcm_token", "" + token);
                map.put("is_business", "1");
                // Marks a business subscription for sale listings, unlike the list request, which
                // sends type "2" and action "businessList".
                map.put("type", "sale");
                map.put("module", "iphone");
                map.put("kind", resultKind);
                map.put("page", pageIndex + "");
                map.put("houseage", selectHouseAge);
                map.put("shape", selectType);
                map.put("area", areaValue);
                map.put("source", selectSource);
                map.put("m_recom", m_recom);
                map.put("floor", selectFloor);
                map.put("parking", tagParking);
                map.put("pet", tagPet);
                map.put("balcony", tagBalcony);
                map.put("cook", tagCook);
                if (tagIsFuJIN == 0) {
                    map.put("mrt_station", mrt_station);
                    map.put("mrt_line", subway_line);
                    map.put("section_id", townValue);
                    if (selectCityTag == 1) {
                        map.put("region_id", cityValue);
                    } else {
                        map.put("region_id", spUtil.getString("cityId"));
                    }
                } else if (tagIsFuJIN == 1) {
                    map.put("lat", lat);
                    map.put("lng", lng);
                }

                //自定义价格段
                if (isDiyPrice) {
                    selectPrice = "";
                    map.put("custom_price", selectDiyPrice);
                } else {
                    selectDiyPrice = "";
                    map.put("price", selectPrice);
                }

                map.put("order", selectOrdel);
                map.put("nearby", nearby);
                map.put("keywords", keyWord);
                HttpHelper.getUrlCommon(getLifecycleActivity(), Urls.URL_ADD_SUBSCRIBE, map, new CommonResultCallBack() {

                    @Override
                    public void onFailed() {
                        super.onFailed();
                    }

                    @Override
                    public void onSuccess(String str) {
                        super.onSuccess(str);
                        try {
                            // The button is marked subscribed only when status is "1".
                            loading.setVisibility(View.GONE);
                            JSONObject jsonObject = JSONAnalyze.getJSONObject(str);
                            String status = JSONAnalyze.getJSONValue(jsonObject, "status");
                            String msg = JSONAnalyze.getJSONValue(jsonObject, "msg");
                            if (status.equals("1")) {
                                // Each type updates only its own button, but every success sets
                                // subscribeTag = 1 and so blocks all three buttons until the next
                                // list response.
                                if (type == 1) {
                                    subscribeTag = 1;
                                    bt_head_subscribe.setBackgroundResource(R.drawable.bg_conner_f5f5f5);
                                    bt_head_subscribe.setTextColor(getLifecycleActivity().getResources().getColor(R.color.c));
                                    bt_head_subscribe.setText("已訂閱");
                                } else if (type == 2) {
                                    subscribeTag = 1;
                                    bt_foot_subscribe.setBackgroundResource(R.drawable.bg_conner_f5f5f5);
                                    bt_foot_subscribe.setTextColor(getLifecycleActivity().getResources().getColor(R.color.c));
                                    bt_foot_subscribe.setText("已訂閱");
                                } else if (type == 3) {
                                    subscribeTag = 1;
                                    bt_subscribe.setText("已訂閱");
                                    bt_subscribe.setBackgroundResource(R.drawable.bg_conner_f5f5f5_business);
                                    bt_subscribe.setTextColor(getLifecycleActivity().getResources().getColor(R.color.c));
                                }
                                ToastUtil.showBaseToast(getLifecycleActivity(), "訂閲成功");
                            } else {
                                // A literal backslash-n in the server message becomes a real line
                                // break before the text is shown as HTML.
                                String msgTt = msg.replace("\\n", "\n");
                                ToastUtil.showBaseToast(getLifecycleActivity(), Html.fromHtml(msgTt));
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
     * Parses the city tree from XML. It returns null if parsing throws, and initExpandTabView then
     * skips creating the area popup.
     */
    private List<TopEntity> mockCitys() {
        NewhouseXMLPraser parser = new NewhouseXMLPraser();
        try {
            return parser.parser2(getLifecycleActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only "data" (the keyword) and "kind" are put into the arguments. cityName, cityId,
     * homeOrList and show_feedback come back null or false unless the caller adds them.
     */
    public static SaleStorefrontFragment newInstance(String data, String kind) {
        SaleStorefrontFragment contentFragment = new SaleStorefrontFragment();
        Bundle bundle = new Bundle();
        bundle.putString("data", data);
        bundle.putString("kind", kind);
        contentFragment.setArguments(bundle);
        return contentFragment;
    }

    /**
     * Saves the chosen city's name, id and coordinates as the last city. onDestroy broadcasts it
     * later.
     */
    private void saveLastCity(String value) {
        Map<String, String> map = new HashMap<>();
        if (!"0".equals(value)) {
            // Only the first entry's first-level cities are searched. An id not found there saves
            // nothing.
            TopEntity topEntity = allCitys.get(0);
            List<FirstEntity> entities = topEntity.getFirstEntity();
            for (FirstEntity entity : entities) {
                if (value.equals(entity.getValue())) {
                    map.put("name", entity.getName());
                    map.put("id", entity.getValue());
                    map.put("lat", entity.getLat());
                    map.put("lng", entity.getLng());
                    PrefUtils.saveLastCity(getApplicationContext(), map);
                    break;
                }
            }
        } else {
            // "0" is saved as the whole island with fixed coordinates.
            map.put("name", "全台灣");
            map.put("id", "0");
            map.put("lat", "25.0910750");
            map.put("lng", "121.5598345");
            PrefUtils.saveLastCity(getApplicationContext(), map);
        }
    }


    /**
     * Tab 4 shows its state with an icon rather than a title: the normal icon when isAll is true,
     * the highlighted one otherwise. The popup then closes.
     */
    private void setExpandBk(int position, Boolean isAll) {
        if (isAll) {
            mEtvRent.setBackRes(position, R.drawable.icon_commercial_real_sort_normal);
        } else {
            mEtvRent.setBackRes(position, R.drawable.icon_commercial_real_pass);
        }

        mEtvRent.closeView();
    }


    /**
     * Sets a tab's title and colour and closes the popup. isAll picks the neutral colour for a "no
     * filter" state; any other value gets the highlight colour.
     */
    private void setExpandTitle(int position, String town, Boolean isAll) {
        if (isAll) {
            mEtvRent.setselectedTextColor(position, getResources().getColor(R.color.color_title));
        } else {
            mEtvRent.setselectedTextColor(position, getResources().getColor(R.color.colorPrimary));
        }
        mEtvRent.setTitle(town, position);
        mEtvRent.closeView();
    }

    /**
     * Replaces the size options, resets areaValue to "0" and the selection to default, and resets
     * the tab title. A null list changes nothing.
     */
    private void setFilterAreaData(ArrayList<NameValueBean> areaData) {
        if (areaData == null) {
            return;
        }
        areaListFilterView.setListData(areaData);
        areaValue = "0";
        areaListFilterView.setDefSortSelected();
        setExpandTitle(2, "坪數", true);
    }

    /**
     * Replaces the price options and clears every price field (preset, custom and isDiyPrice), so
     * the next request sends an empty price. A null list changes nothing.
     */
    private void setFilterPriceData(ArrayList<NameValueBean> priceData) {
        if (priceData == null) {
            return;
        }
        rentListFilterView.setListData(priceData);
        selectPrice = "";
        isDiyPrice = false;
        selectDiyPrice = "";
        rentListFilterView.setDefSortSelected();
        setExpandTitle(1, "售價", true);
    }

    /**
     * Appends the ids of the visible listing rows to idByPostId and uploads them once more than 30
     * have been collected. It reads mFirstVisibleItem and mItemLength as set by onScrolled.
     */
    private void slidingStatistics() {
        //循环记录
        if (realEstateHomePageAdapter != null) {
            if (realEstateHomePageAdapter.getData() != null && realEstateHomePageAdapter.getData().size() > 0) {
                // When the first visible position is above 0, the range runs from the first
                // position to mItemLength, exclusive. Indexes past the end of the data are
                // skipped.
                if (mFirstVisibleItem > 0) {
                    for (int i = mFirstVisibleItem; i < mItemLength; i++) {
                        if (realEstateHomePageAdapter.getData().size() > i) {
                            ListBean mListBean = realEstateHomePageAdapter.getData().get(i);
                            realEstateHomePageAdapter.getData().get(i);
                            if (mListBean.getHouseid() != null) {
                                // Only ids containing "R" are collected, and the first character
                                // is dropped: "R34" is recorded as "34".
                                if (mListBean.getHouseid().contains("R")) {
                                    String idByPostId1 = (mListBean.getHouseid().substring(1, mListBean.getHouseid().length()));
                                    // Duplicates are found by matching whole comma-separated
                                    // entries of the joined string.
                                    if (!(idByPostId + ",").contains("," + idByPostId1 + ",")) {
                                        String idByPostId2 = (mListBean.getHouseid().substring(1, mListBean.getHouseid().length()));
                                        idByPostId = idByPostId + "," + idByPostId2;
                                    }
                                }
                            }
                        }
                    }

                    if (idByPostId.equals("")) {
                        idByPostId = "";
                    } else {
                        // Keeps the upload form without the leading comma: ",12,34" becomes
                        // "12,34".
                        idByPostIdNoS = idByPostId.substring(1, idByPostId.length());
                    }
                    List list = new ArrayList();
                    String lädt[] = idByPostIdNoS.split(",");
                    for (String str : lädt) {
                        list.add(str);
                    }


                    // Splitting the comma list gives the id count, and more than 30 triggers an
                    // upload. An empty list splits into one empty entry, so it counts as 1.
                    if (list.size() > 30) {
                        listRecordBrowse();
                    }

                } else if (mFirstVisibleItem == 0) {
                    // At the top of the list the last visible row is left out of the range.
                    for (int i = mFirstVisibleItem; i < mItemLength - 1; i++) {
                        if (realEstateHomePageAdapter.getData().size() > i) {
                            ListBean mListBean = realEstateHomePageAdapter.getData().get(i);
                            if (mListBean.getHouseid() != null) {
                                if (!mListBean.getHouseid().contains("R")) {
                                } else {
                                    String idByPostId1 = (mListBean.getHouseid().substring(1, mListBean.getHouseid().length()));
                                    if (!(idByPostId + ",").contains("," + idByPostId1 + ",")) {
                                        String idByPostId2 = (mListBean.getHouseid().substring(1, mListBean.getHouseid().length()));
                                        idByPostId = idByPostId + "," + idByPostId2;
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


                    List list1 = new ArrayList();
                    String lädt1[] = idByPostIdNoS.split(",");
                    for (String str : lädt1) {
                        list1.add(str);
                    }


                    if (list1.size() > 30) {
                        listRecordBrowse();
                    }

                } else if (mFirstVisibleItem == -1) {
                    // -1 means no row is laid out yet. The flag makes the next onScrolled try
                    // again.
                    conditionSelect = 1;
                }
            }
        }
    }


    /**
     * Adds the subscribe footer for small results. It is only added while addHeadTag is 1, meaning
     * once per loaded result.
     */
    public void addFootView() {
        if (addHeadTag == 1) {
            View v = getLayoutInflater().inflate(R.layout.item_foot_list, null);
            TextView tv_condition_foot = v.findViewById(R.id.tv_condition);
            bt_foot_subscribe = v.findViewById(R.id.bt_subscribe);
            // The same placeholder cleanup as the empty-result branch, so the footer's condition
            // text leaves out placeholder labels.
            if (selectAreaNames.equals("/不限")) {
                selectAreaNames = "";
            }
            if (selectRentNames.contains("/0-0萬")) {
                selectRentNames = "";
            }
            if (resultKind.equals("5")) {
                tv_condition_foot.setText("已選：" + selectCityNames + "/店面" + selectRentNames + selectAreaNames);
                NewGaUtils.doSendEvent(getLifecycleActivity(), "售店面列表頁", "訂閱", "訂閱出現次數");
            } else {
                tv_condition_foot.setText("已選：" + selectCityNames + "/商辦" + selectRentNames + selectAreaNames);
                NewGaUtils.doSendEvent(getLifecycleActivity(), "售商辦列表頁", "訂閱", "訂閱出現次數");
            }
            // The footer button subscribes with type 2 and does nothing once subscribeTag is 1.
            bt_foot_subscribe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (subscribeTag == 0) {
                        if (resultKind.equals("5")) {
                            NewGaUtils.doSendEvent(getLifecycleActivity(), "售店面列表頁", "訂閱", "訂閱點擊");
                        } else {
                            NewGaUtils.doSendEvent(getLifecycleActivity(), "售商辦列表頁", "訂閱", "訂閱點擊");
                        }
                        loadDataSubscribe(2);
                    }
                }
            });
            realEstateHomePageAdapter.addFooterView(v);
        }

    }

    /**
     * Adds the "爲您找到 N 筆…" header with its subscribe button for results of 10 or more. It is
     * guarded by addHeadTag like the footer.
     */
    public void addHeadView(String records) {
        if (addHeadTag == 1) {
            View v = getLayoutInflater().inflate(R.layout.item_head, null);
            TextView tv_title1 = v.findViewById(R.id.tv_title1);
            TextView tv_title2 = v.findViewById(R.id.tv_title2);
            TextView tv_title3 = v.findViewById(R.id.tv_title3);
            bt_head_subscribe = v.findViewById(R.id.bt_subscribe);

            tv_title1.setText("爲您找到");
            tv_title2.setText(records);
            if (resultKind.equals("5")) {
                tv_title3.setText("筆在售店面");
                NewGaUtils.doSendEvent(getLifecycleActivity(), "售店面列表頁", "訂閱", "訂閱出現次數");
            } else {
                NewGaUtils.doSendEvent(getLifecycleActivity(), "售商辦列表頁", "訂閱", "訂閱出現次數");
                tv_title3.setText("筆在售商辦");
            }
            // The header button subscribes with type 1 and does nothing once subscribeTag is 1.
            bt_head_subscribe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (subscribeTag == 0) {
                        if (resultKind.equals("5")) {
                            NewGaUtils.doSendEvent(getLifecycleActivity(), "售店面列表頁", "訂閱", "訂閱點擊");
                        } else {
                            NewGaUtils.doSendEvent(getLifecycleActivity(), "售商辦列表頁", "訂閱", "訂閱點擊");
                        }
                        loadDataSubscribe(1);
                    }
                }
            });
            realEstateHomePageAdapter.addHeaderView(v);
        }
    }

    /**
     * Lets the host close any open filter popup.
     */
    public void closeView() {
        mEtvRent.closeView();
    }

    /**
     * Rebinds all rows when the page becomes visible again.
     */
    @Override
    protected void onPageVisible() {
        super.onPageVisible();
        if (realEstateHomePageAdapter != null) {
            realEstateHomePageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Uploads the collected ids and removes the sent ones only on success. If the upload fails,
     * the ids are kept and merged into the next upload.
     */
    public void listRecordBrowse() {
        if (isRecordBrowsing) {
            return;
        }
        isRecordBrowsing = true;
        // The snapshot is what gets sent, and its length is what gets cut off on success. Ids
        // appended while the request is running stay in idByPostId.
        final String sentIds = idByPostIdNoS;
        Map<String, String> map = new HashMap<>();
        map.put("device", "android");
        map.put("mobil_id", MobileUtil.getSoleId(getLifecycleActivity()));
        map.put("type", "2");
        map.put("post_id", sentIds);

        // Sends the device id, type "2" and the comma-joined ids.
        HttpHelper.postUrlCommon(getLifecycleActivity(), "https://statis.example/data/listRecordBrowse", map, new CommonResultCallBack() {
            @Override
            public void onSuccess(String responseInfo) {
                isRecordBrowsing = false;
                // Cuts off the sent ids together with their leading comma. For example, idByPostId
                // ",12,34,56" with sentIds "12,34" leaves ",56", and idByPostIdNoS becomes "56".
                idByPostId = sentIds.isEmpty() ? idByPostId : idByPostId.substring(sentIds.length() + 1);
                idByPostIdNoS = idByPostId.isEmpty() ? "" : idByPostId.substring(1);
                // After a successful upload, onScrolled stops recording on every frame, and
                // backTag = 1 tells onDestroy there is nothing left to send.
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

    /**
     * Size request value: a comma list of preset keys, "index_selectPosition" for a custom range,
     * "0" after setFilterAreaData, or "" after a reset.
     */
    String areaValue = "";
    private SmartRefreshLayout refreshLayout;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 returns from the location flow. checkLocation runs the callback, which
        // closes the popup and shows the loading view.
        if (requestCode == 100) {

            locationNearWidget.checkLocation(() -> {
                mEtvRent.closeView();
                if (loading != null) loading.setVisibility(View.VISIBLE);
                return null;
            });

        }
    }

    @Override
    public void onClick(View v) {
        // Reads the id and does nothing else, so clicks routed here have no effect.
        v.getId();
    }

    /**
     * Inflates the layout, reads the arguments, creates the preferences and the location helper,
     * then builds the views in the order the overview describes.
     */
    @Override
    public void onCreateViewLazy(@Nullable Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_sell_commercial_real);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // 这里是拿到参数的引用
            keyWord = arguments.getString("data");
            if (keyWord == null) keyWord = "";
            // resultKind must be set before initExpandTabView, because it chooses the size option
            // list and the price map that the popups use.
            resultKind = arguments.getString("kind");
            cityName = arguments.getString("cityName");
            cityId = arguments.getString("cityId");
            homeOrList = arguments.getString("homeOrList");
            show_feedback = arguments.getBoolean("show_feedback");
        }

        if (mParams != null && getLifecycleActivity() != null)
            mParams.putString("screen_name", getLifecycleActivity().getClass().toString());
        // The "business_city" preferences supply region_id until the user picks an area.
        spUtil = new SharedPreferencesUtil("business_city", getLifecycleActivity());

        // 位置请求帮助类
        locationNearWidget = new LocationNearWidget(getLifecycleActivity());
        // The order matters: initExpandTabView uses the adapter from initView, and initCityData
        // uses the area popup from initExpandTabView.
        initView();
        initExpandTabView();
        initCityData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Collected ids are sent when the fragment is destroyed, unless the last upload already
        // succeeded (backTag 1).
        if (idByPostIdNoS.length() > 0 && backTag == 0) {
            listRecordBrowse();
        }
        if (mEtvRent != null) {
            mEtvRent.closeView();
        }

        if (locationNearWidget != null) {
            locationNearWidget.onRelease();
        }
        if (locationNearWidget != null) {
            locationNearWidget.onRelease();
        }
        // Broadcasts the last saved city through EventBus so subscribers receive the user's latest
        // area choice.
        Map<String, String> mMap = PrefUtils.getLastCity(getApplicationContext());
        EventBus.getDefault().post(new CityEvent(mMap.get("name"), mMap.get("id"), 0));
    }

    @Override
    public void onLoadMore() {
        // isRefresh becomes false, so a subscribe started after this keeps the current page. The
        // page is advanced before loading, and loadData steps it back if the load fails.
        isRefresh = false;
        pageIndex++;
        loadData(false);
    }

    /**
     * Clears every filter back to the city from the arguments, resets all popups and titles, tells
     * the host activity (which must be CommercialRealEstateListActivity) to reset its UI, and
     * reloads page 1.
     */
    public void resetCondition() {
        moreListFilterMoreView.clearReset();

        if (cityFilterView != null) {
            // The reset target is the cityId and cityName from the arguments, not the city the
            // user picked last.
            String resetCityValue = cityId;
            String resetCityName = cityName;
            selectCityNames = resetCityName;
            selectRentNames = "";
            selectAreaNames = "";

            cityValue = resetCityValue;
            cityFilterView.setHistoryNameSelectedReset(0, resetCityName, "不限");

            keyWord = "";

            // Like the other callers, this passes (city id, kind).
            checkAndUpdateFilterData(resetCityValue, resultKind);

            // Only "全台灣" gets the generic "區域" title with the neutral colour. Any other city shows
            // its name highlighted.
            if (resetCityName.equals("全台灣")) {
                setExpandTitle(0, "區域", true);
            } else {
                setExpandTitle(0, cityName, false);
            }
            setExpandTitle(1, "售價", true);
            setExpandTitle(2, "坪數", true);
            setExpandTitle(3, "更多", true);

            setExpandBk(4, true);

            // Returns the price, size, more and sort popups to their defaults.
            // checkAndUpdateFilterData above has already changed the price list if the group
            // differs.
            clearCache();

            //继续初始化下面的变量
            addHeadTag = 1;
            areaValue = "";
            selectDiyPrice = "";
            selectOrdel = "";
            selectPrice = "";
            selectType = "";
            selectHouseAge = "";
            selectSource = "";
            // m_recom and the four tag fields go back to "0", the "none" value the more popup
            // uses. The other filter fields go back to "".
            m_recom = "0";
            selectFloor = "";
            tagParking = "0";
            tagBalcony = "0";
            tagPet = "0";
            tagCook = "0";
            townValue = "";

            ((CommercialRealEstateListActivity) getLifecycleActivity()).resetUi();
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

    /**
     * Applies a new keyword and listing kind, then reloads page 1. The popups built for the
     * previous kind are not rebuilt.
     */
    public void updataUI(String tag, String kind) {
        keyWord = tag;
        resultKind = kind;
        loadData(true);
    }
}
