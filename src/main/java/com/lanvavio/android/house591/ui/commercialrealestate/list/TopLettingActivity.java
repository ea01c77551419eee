/*
 * Shows a paged, filterable list of commercial transfer listings. The listings are loaded as JSON
 * from a server and shown through RealEstateListPageOtherAdapter inside a pull-to-refresh layout.
 * onCreate reads the launch extras, then calls initView to wire the list, paging and row clicks,
 * then initExpandTabView to build the five filter panels, and finally initCityData to fill the
 * region tab and the city-to-price map. Each filter listener writes shared selection fields and
 * calls loadData, which turns those fields into query parameters; pageIndex is advanced by
 * onLoadMore and reset to 1 by a refresh or a filter choice. While the list scrolls,
 * slidingStatistics gathers ids of visible rows, and listRecordBrowse posts them and trims what
 * was sent.
 */
package com.lanvavio.android.house591.ui.commercialrealestate.list;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.config.Urls;
import com.lanvavio.android.house591.entity.FeedBackBean;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.entity.NameValueBean;
import com.lanvavio.android.house591.event.CityEvent;
import com.lanvavio.android.house591.interfaces.CommonResultCallBack;
import com.lanvavio.android.house591.ui.HouseDetailActivity;
import com.lanvavio.android.house591.ui.HouseMapActivity;
import com.lanvavio.android.house591.ui.commercialrealestate.XLinearLayoutManager;
import com.lanvavio.android.house591.ui.commercialrealestate.adapter.RealEstateListPageOtherAdapter;
import com.lanvavio.android.house591.ui.commercialrealestate.bean.ListBean;
import com.lanvavio.android.house591.ui.commercialrealestate.lister.ScrollListener;
import com.lanvavio.android.house591.ui.commercialrealestate.model.MockCommercialData;
import com.lanvavio.android.house591.ui.commercialrealestate.search.SearchActivity;
import com.lanvavio.android.house591.ui.commercialrealestate.view.ExpandTabViewOtherByBusiness;
import com.lanvavio.android.house591.ui.commercialrealestate.view.SingleGridViewListMultiFilterByBusinessView;
import com.lanvavio.android.house591.ui.commercialrealestate.view.SingleGridViewMoreFilterByCeilingView;
import com.lanvavio.android.house591.util.ACache;
import com.lanvavio.android.house591.util.HttpHelper;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.NewhouseXMLPraser;
import com.lanvavio.android.house591.util.PrefUtils;
import com.lanvavio.android.house591.util.StatusBarSpecial;
import com.lanvavio.android.house591.view.expandtab.FirstEntity;
import com.lanvavio.android.house591.view.expandtab.SingleGridViewListMultiFilterView;
import com.lanvavio.android.house591.view.expandtab.SingleListFilterSortView;
import com.lanvavio.android.house591.view.expandtab.ThreeListFilterViewByBusiness;
import com.lanvavio.android.house591.view.expandtab.TopEntity;
import com.lanvavio.android.house591.widget.LocationNearWidget;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.lanvavio.android.newhouse.model.JSONAnalyze;
import com.lanvavio.android.newhouse.util.GtmUtils;
import com.lanvavio.android.news.util.FeedbackUtilOther;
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
 * 商用列表
 */
public class TopLettingActivity extends BaseActivity implements View.OnClickListener, OnLoadMoreListener {

    /**
     * mFyTop is the back-to-top button. It is shown once the list rests away from the first row or
     * a later page is loaded, and hidden on page 1, at row 0 or after it is tapped.
     */
    private ImageView mBack, mFyTop;  //返回键
    private TextView mTvSearch; //头部筛选
    private LinearLayout mLySearchBg;
    private RecyclerView house_list;//listview列表
    private SmartRefreshLayout refreshLayout;
    private ExpandTabViewOtherByBusiness mEtvRent;
    private ThreeListFilterViewByBusiness cityFilterView;    //三级联动区域筛选
    private SingleGridViewListMultiFilterView rentListFilterView;    //租金筛选
    private SingleGridViewListMultiFilterByBusinessView areaListFilterView;//坪数筛选
    private SingleGridViewMoreFilterByCeilingView moreListFilterMoreView;//更多筛选
    private SingleListFilterSortView sortSingleListFilterView;
    /**
     * cityName and cityId come from the launch extras. cityName becomes the region tab's first
     * selection, and cityId is passed on to the search screen.
     */
    private String cityName = "", cityId = "";//首页数据
    private ArrayList<View> mViewArray;
    private ArrayList<String> mTextArray;
    /**
     * areaList holds the area filter as comma-joined preset codes or a "min_max" range. It becomes
     * "0" when a tab is opened while nothing is chosen.
     */
    private String areaList = "";  //面积
    private String totalPrice = "0";  //售价
    private TextView mTvMap;
    /**
     * records is the total count read from page 1's response. It feeds the count toast, the
     * count-range analytics event and the check for whether page 1 already holds every listing.
     */
    private int records = 0;  //物件数
    /**
     * addHeadTag makes the count-range analytics event fire once per refresh. loadData(true) sets
     * it to 1, and the first page that has rows sets it to 2.
     */
    private int addHeadTag = 1; //1 = add , 2 = no add;
    /**
     * When conditionSelect is 1, the next onScrolled runs slidingStatistics once. backTag is 1
     * after a successful report and is cleared when scrolling stops, so the back button does not
     * report again. While recordbrowseTag is 0, every onScrolled runs slidingStatistics, until the
     * first scroll idle or report sets it to 1.
     */
    private int conditionSelect = 0, backTag = 0, recordbrowseTag = 0;//1 = 更新过了筛选条件
    private int visibleCount = 0;
    /**
     * mFirstVisibleItem is the first visible adapter position and mItemLength is one past the
     * last. onScrolled writes both, and slidingStatistics reads them as a half-open range.
     */
    private int mItemLength = 0, mFirstVisibleItem = 0;
    /**
     * idByPostId accumulates ids with a leading comma, e.g. ",12,34". idByPostIdNoS is the same
     * text without that comma, "12,34", and it is the value that gets sent.
     */
    private String idByPostIdNoS = "", idByPostId = "";
    /**
     * isRecordBrowsing blocks a second listRecordBrowse request while one is still in flight.
     */
    private boolean isRecordBrowsing = false;
    /**
     * isDiyPrice makes loadData send custom_price instead of price. show_feedback comes from the
     * launch extras and enables the feedback card inserted into the list.
     */
    private boolean isDiyPrice = false, isDiyDingPrice = false, show_feedback;
    /**
     * spUtil supplies the saved region id until the user picks a city. spLatlng supplies the
     * "lat,lng" string read by the nearby filter.
     */
    private SharedPreferencesUtil sp, spUtil, spLatlng, sputil;
    /**
     * selectPrice is the chosen rent codes joined by commas, and selectDiyPrice is a typed
     * "min_max" range. Only one of the two is sent per request.
     */
    private String selectPrice = "", selectDiyPrice = "", selectDiyDingPrice = "", cityValue;
    /**
     * selectCityTag becomes 1 after any choice in the region panel. From then on, region_id comes
     * from cityValue instead of the saved preference.
     */
    private int selectCityTag = 0;
    /**
     * When tagIsFuJIN is 0, loadData sends the region, section and MRT parameters; when it is 1,
     * it sends only the lat and lng of the nearby filter.
     */
    private int tagIsFuJIN = 0;
    private String lat = "", lng = "";
    private String subway_line = "";
    /**
     * storePrice, selectType, selectCeilingMode and selectSource are filled by the "more" panel.
     * keyWord comes from the launch extras or the search result, and nearby is the radius text
     * with its unit removed.
     */
    private String storePrice = "", keyWord = "", nearby = "";//关键字数据
    private String selectOrdel = "";
    /**
     * The sort panel's position indexes this array: index 0 sends an empty order, and index 3
     * sends "perprice_desc". The sort list must not have more items than this array.
     */
    private String[] order = new String[]{"", "posttime_desc", "perprice_asc", "perprice_desc", "area_asc", "area_desc"};
    private String mrt_station = "", selectType = "", selectCeilingMode = "", selectSource = "";
    /**
     * name_region and name_area are display names of the selected city and section. townValue
     * holds the section ids sent as section_id.
     */
    private String name_region = "", name_area = "", townValue = "";
    private RealEstateListPageOtherAdapter realEstateHomePageAdapter;

    /**
     * pageIndex is the page requested next. onLoadMore increments it before loading, and failed
     * loads step it back so the same page is asked again.
     */
    private int pageIndex = 1;
    boolean isRefresh = true;
    /**
     * list is the backing list handed to the adapter when it is created. Each refresh replaces the
     * adapter's data with newly built lists.
     */
    private List list = new ArrayList<>();
    private XLinearLayoutManager layoutManage;
    private LinearLayout loading, lv_null;
    /**
     * mParams collects analytics values: screen_name at creation, and the area labels on each
     * region choice.
     */
    private Bundle mParams = new Bundle();
    /**
     * locationNearWidget handles the location request behind the nearby filter. It is released in
     * onDestroy.
     */
    private LocationNearWidget locationNearWidget;

    // 加一个成员变量记住 上次切换到的 category
    private Integer mLastPriceType = -100;
    // 定义一个 Map 来存放城市和新的 Category 的映射
    private Map<String, Integer> storePriceMap = new HashMap<>();

    /**
     * 切换城市时根据城市 ID 更新价格筛选下拉框内容
     */
    private void checkAndUpdateFilterData(String cityId) {
        // The switch below picks one of these four lists by the price type mapped from the city
        // id.
        ArrayList<NameValueBean> taipei_data = MockCommercialData.INSTANCE.mockTaiPeiTopPriceData();
        ArrayList<NameValueBean> xinbei_data = MockCommercialData.INSTANCE.mockXinBeiTopPriceData();
        ArrayList<NameValueBean> taiNan_data = MockCommercialData.INSTANCE.mockTaiNANTopPriceData();
        ArrayList<NameValueBean> taiOther_data = MockCommercialData.INSTANCE.mockTopOtherPriceData();
        //坪数资料
        MockCommercialData.INSTANCE.mockRentLandAreaOrFactDataOther();


        // 查 Map 拿到最新的 category，如果查不到，默认为 -99
        int selectedPriceType = -99;
        // A city absent from storePriceMap, or mapped to null, keeps -99 and falls to the default
        // list. mLastPriceType starts at -100, so the first call always applies a list. Example:
        // city "3" maps to 2 and loads the second list; a later switch to "316", also mapped to 2,
        // leaves the rent panel and its current selection untouched.
        if (storePriceMap.containsKey(cityId)) {
            Integer mappedType = storePriceMap.get(cityId);
            if (mappedType != null) {
                selectedPriceType = mappedType;
            }
        }

        ALog.v("snamon", "selectedPriceType : " + selectedPriceType + "mLastPriceType = " + mLastPriceType);
        // 对比
        if (!Objects.equals(selectedPriceType, mLastPriceType)) {
            // 需要切换！根据新的 category 去更新 Tab 数据
            switch (selectedPriceType) {
                // Each case resets the rent panel through setFilterPriceData, which clears the
                // current rent choice. The caller's loadData then runs without a rent filter.
                case 1:
                    setFilterPriceData(taipei_data); // 你的主城数据
                    break;
                case 2:
                    setFilterPriceData(xinbei_data); // 你的新北数据
                    break;
                case 3:
                    setFilterPriceData(taiNan_data); // 你的台南数据
                    break;
                default:
                    setFilterPriceData(taiOther_data); // 默认或其他情况
                    break;
            }

        } else {
            // 不需要切换，什么都不做！
            ALog.v("snamon", "价格类型一致，不需要做任何操作。");
        }
        // 更新记录
        mLastPriceType = selectedPriceType;
    }

    private void clearCache() {
        // Restores the default selection in the region, rent, area and more panels. onCreate calls
        // this only after initExpandTabView, because before that the panels are not created.
        cityFilterView.setDefaultSelected();
        rentListFilterView.setDefSortSelected();
        areaListFilterView.setDefSortSelected();
        moreListFilterMoreView.setDefSortSelected();
    }

    private void feedback(String content, ArrayList<String> checkList, String type, final ListBean bean, final int position) {
        // Posts one feedback entry for a list row while a progress dialog covers the request, and
        // removes the row on success. type is "1" from the row's left button and "0" from its
        // right button.
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setTitle("");
        progress.setMessage("正在提交...");
        progress.show();
        Map<String, String> params = new HashMap<>();
        String items = "";
        // Builds the checked labels in reverse order, each followed by a comma: ["a","b"] gives
        // "b,a,", and the trim below removes the final comma to give "b,a". An empty list leaves
        // items empty and skips the trim.
        for (int i = 0; i < checkList.size(); i++) {
            items = checkList.get(i) + "," + items;
        }
        if (items.length() > 0) {
            items = items.substring(0, items.length() - 1);
        }
        // The body sends the type as helpful, the joined labels as feedback and the free text as
        // remark, plus the fixed type "6" that the list and browse requests also use.
        params.put("kind", "");
        params.put("helpful", type);
        params.put("feedback", items);
        params.put("remark", content);
        params.put("type", "6");
        HttpHelper.postUrlCommon(this, Urls.URL_POST_LIST_FEEDBACK, params, new CommonResultCallBack() {
            @Override
            public void onFailed() {
                super.onFailed();
                // On a request failure the dialog is closed and no message is shown.
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    // The dialog is dismissed before parsing, so an exception swallowed by the
                    // catch below cannot leave it open.
                    if (progress != null && progress.isShowing()) {
                        progress.dismiss();
                    }
                    JSONObject jsonObject = JSONAnalyze.getJSONObject(response);
                    String status = JSONAnalyze.getJSONValue(jsonObject, "status");
                    String msg = JSONAnalyze.getJSONValue(jsonObject, "msg");

                    // Status "1" confirms the submission and schedules the row's removal. Status
                    // "0" shows the server's msg. Any other status only closes the dialog.
                    if (status.equals("1")) {
                        ToastUtil.showBaseToast(TopLettingActivity.this, "已提交");
                        // The row is removed 1000 ms after the "submitted" toast. It removes the
                        // row the feedback was given on, if it is still in the list, even if the
                        // list shifted in between.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                realEstateHomePageAdapter.getData().remove(bean);
                                // All rows are redrawn because the removed row's index is not
                                // tracked.
                                realEstateHomePageAdapter.notifyDataSetChanged();
                                ToastUtil.showBaseToast(TopLettingActivity.this, "感謝您的反饋");
                            }
                        }, 1000);
                    } else if (status.equals("0")) {
                        ToastUtil.showBaseToast(TopLettingActivity.this, msg);
                    }

                } catch (Exception e) {

                }
            }
        });
    }

    private String getNewhousePriceTag(String selecetdMoney) {
        // Maps a selected code to a tag: the eight codes in the first group give "1", "316" gives
        // "3", and any other code keeps "99". For example, "162" returns "1" and "317" returns
        // "99".
        String priceTag = "99"; // 默认为99
        ALog.e("----", selecetdMoney);
        switch (selecetdMoney) {
            case "278":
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
        }
        return priceTag;
    }

    private void initCityData() {
        // Shows the launch city name as the region tab's selection, then fills storePriceMap. The
        // map must be filled before the first region choice reaches checkAndUpdateFilterData;
        // otherwise every city falls to the default price list.
        name_region = cityName;
        cityFilterView.setHistoryNameSelected(0, name_region, name_area);

        initPriceMap();
    }

    private void initExpandTabView() {
        // The order in which panels are added sets each tab's index: region 0, rent 1, area 2,
        // more 3, sort 4. setExpandTitle and setExpandBk rely on these positions, so reordering or
        // skipping a panel shifts them.
        mViewArray = new ArrayList<>();
        // The tab titles come from R.array.ceiling_price, and mEtvRent.setValue pairs them with
        // the panels in mViewArray by position.
        String[] priceArray = getResources().getStringArray(R.array.ceiling_price);
        mTextArray = new ArrayList<>(Arrays.asList(priceArray));

        // mockCitys parses the city tree from XML and returns null if parsing throws. saveLastCity
        // later reads the cities from the first entry of this list.
        allCitys = mockCitys();
        if (allCitys != null && allCitys.size() > 0) {
            cityFilterView = new ThreeListFilterViewByBusiness(TopLettingActivity.this, "區域", allCitys, 1, 0, 0);
        }

        if (cityFilterView != null) {
            mViewArray.add(cityFilterView);
        }
        cityFilterView.setOnSelectListener(new ThreeListFilterViewByBusiness.OnSelectListener() {
            @Override
            public void getValue(String content, String value, String town, String townName, int districtCount, String firstValue, String cityName) {
                // value selects the mode. "1" sets the region and section ids. "2" sets the MRT
                // line and stations and clears the region and the coordinates. "3" asks for the
                // device location and searches around it. Every mode sets selectCityTag, so
                // region_id is taken from cityValue from then on.
                selectCityTag = 1;
                if (!TextUtils.isEmpty(town) && "1".equals(value)) {
                    // The chosen city is saved first so onDestroy can broadcast it, and the rent
                    // options are matched to the city before the load.
                    saveLastCity(town);
                    checkAndUpdateFilterData(town);
                    tagIsFuJIN = 0;

                    name_area = cityFilterView.getTownName(townName);
                    name_region = cityFilterView.getCityName(town);

                    cityValue = town;
                    townValue = townName;
                    // A region pick clears the MRT fields, so the region and MRT filters are not
                    // sent together. The leftover lat and lng are not sent because tagIsFuJIN is
                    // 0.
                    subway_line = "";
                    mrt_station = "";
                    setExpandTitle(0, name_region, false);


                    // townName may list several section ids separated by commas. Each id is turned
                    // into its display name and the names are rejoined with commas, e.g. ids "a,b"
                    // give "nameA,nameB", for the label_area analytics value.
                    if (!TextUtils.isEmpty(townName)) {
                        String labelCity = "";
                        String[] labelCityArr = townName.split(",");
                        if (cityFilterView != null && labelCityArr != null && labelCityArr.length > 0) {
                            for (int i = 0; i < labelCityArr.length; i++) {
                                String swString = cityFilterView.getTownName(labelCityArr[i]);
                                labelCity = labelCity + swString + (i == labelCityArr.length - 1 ? "" : ",");
                            }
                        }
                        mParams.putString("label_area", labelCity);
                        mParams.putString("label_area_city", name_region);
                        GtmUtils.doSendDimension(TopLettingActivity.this, mParams, "GaDingSearch");
                    }

                    // The title is set again to the panel's content. It keeps the default color
                    // only when value is "1" and town is "0".
                    setExpandTitle(0, content, value.equals("1") && town.equals("0"));
                    // With a keyword present, the load uses KeyType "1", so an empty first page
                    // also sends the top-search no-result event. Pending browse ids are then
                    // reported, and conditionSelect makes the next scroll collect ids from the new
                    // rows.
                    if (keyWord.length() > 0) {
                        loadData(true, "1");
                    } else {
                        loadData(true, "0");
                    }
                    if (idByPostIdNoS.length() > 0) {
                        listRecordBrowse();
                    }
                    conditionSelect = 1;
                } else if (!TextUtils.isEmpty(town) && "2".equals(value)) {
                    // Follows the same steps as a region pick, but the city is not saved, and the
                    // region id and coordinates are cleared so that only the MRT line and stations
                    // narrow the search.
                    checkAndUpdateFilterData(town);
                    tagIsFuJIN = 0;

                    name_area = cityFilterView.getTownName(townName);
                    name_region = cityFilterView.getCityName(town);

                    subway_line = town;
                    mrt_station = townName;
                    cityValue = "";
                    townValue = "";
                    lat = "";
                    lng = "";
                    setExpandTitle(0, content, value.equals("1") && town.equals("0"));
                    if (keyWord.length() > 0) {
                        loadData(true, "1");
                    } else {
                        loadData(true, "0");
                    }
                    if (idByPostIdNoS.length() > 0) {
                        listRecordBrowse();
                    }
                    conditionSelect = 1;
                } else if (!TextUtils.isEmpty(town) && "3".equals(value)) {
                    // The panel closes before the location request starts; the outcome arrives in
                    // the callback below.
                    mEtvRent.closeView();

                    // On success, tagIsFuJIN 1 switches loadData to lat and lng, and content such
                    // as "500米" becomes a nearby value of "500". The saved "lat,lng" string is
                    // used only when it splits into exactly two parts; otherwise the previous lat
                    // and lng stay.
                    locationNearWidget.handleLocation(success -> {
                        if (success) {
                            tagIsFuJIN = 1;
                            if (content.length() > 0)
                                nearby = content.replace("米", "");
                            String is_center = spLatlng.getString("latlng");
                            String[] latlngs = is_center.split(",");
                            if (latlngs.length == 2) {
                                lat = latlngs[0];
                                lng = latlngs[1];
                            }
                            setExpandTitle(0, content, value.equals("1") && town.equals("0"));

                            if (keyWord.length() > 0) {
                                loadData(true, "1");
                            } else {
                                loadData(true, "0");
                            }
                            if (idByPostIdNoS.length() > 0) {
                                listRecordBrowse();
                            }
                            conditionSelect = 1;
                        } else {
                            // When no location is available, the region panel reopens with the
                            // whole-island entry marked, the loading view is hidden and no load is
                            // made.
                            ALog.v("snamon", "没定位数据 -  展开县市筛选");
                            mEtvRent.showPopupwindow(0);
                            cityFilterView.setHistoryNameSelectedNoClick(0, "全台灣", "");
                            if (loading != null)
                                loading.setVisibility(View.GONE);
                        }
                        // The callback type expects a return value, and null is returned because
                        // the caller needs none.
                        return null;
                    });
                }
            }
        });

        new SharedPreferencesUtil("newhouse_filter_cache", this);
        String[] sortTopBusiness = getResources().getStringArray(R.array.sort_rent_by_business);
        String[] sortBusinessKey = getResources().getStringArray(R.array.sort_rent_by_business_key);

        String[] rentTopLeasing = getResources().getStringArray(R.array.topletting_rent_money);
        String[] rentTopLeasingKey = getResources().getStringArray(R.array.totalprice_key);


        ArrayList<HashMap<String, String>> rentsValues = new ArrayList<>();

        for (int i = 0; i < rentTopLeasingKey.length; i++) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("name", rentTopLeasing[i]);
            hashMap.put("value", rentTopLeasingKey[i]);
            rentsValues.add(hashMap);
        }


        String[] salePrices = getResources().getStringArray(R.array.business_ceiling_price);
        ArrayList<HashMap<String, String>> values = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("name", salePrices[i]);
            hashMap.put("value", i + "");
            values.add(hashMap);
        }
//租金
        rentListFilterView = new SingleGridViewListMultiFilterView(this, MockCommercialData.INSTANCE.mockRentLandPriceData(), "租金", true, false, true, "元", R.drawable.bg_conner_ff8000, Color.parseColor("#ff8000"), R.drawable.bg_conner_ff8000_other);
        if (rentListFilterView != null) {
            mViewArray.add(rentListFilterView);
        }
//坪数
        areaListFilterView = new SingleGridViewListMultiFilterByBusinessView(this, MockCommercialData.INSTANCE.mockTopOtherAreaData(), "坪數", true, "坪", R.drawable.bg_conner_ff8000, Color.parseColor("#ff8000"), R.drawable.bg_conner_ff8000_other);
        if (areaListFilterView != null) {
            mViewArray.add(areaListFilterView);
        }

        moreListFilterMoreView = new SingleGridViewMoreFilterByCeilingView(TopLettingActivity.this);
        if (moreListFilterMoreView != null) {
            mViewArray.add(moreListFilterMoreView);
        }

        List<Map<String, String>> items_sort = new ArrayList<>();
        sortSingleListFilterView = new SingleListFilterSortView(this, items_sort, "");
        // Each sort item pairs a label with a key by index, so sort_rent_by_business must have at
        // least as many entries as sort_rent_by_business_key.
        for (int i = 0; i < sortBusinessKey.length; i++) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("name", sortTopBusiness[i]);
            hashMap.put("value", sortBusinessKey[i]);
            items_sort.add(hashMap);
        }
        if (sortSingleListFilterView != null) {
            mViewArray.add(sortSingleListFilterView);
        }

        rentListFilterView.setOnSelectListener(new SingleGridViewListMultiFilterView.OnSelectListener() {
            @Override
            public void getValue(@Nullable String selectItem, @NotNull ArrayList<String> selectItems, ArrayList<String> booleanItems, int mintVal, int maxVal) {
                ALog.e("弹窗", selectItem);
                // A min and max of 0 means preset items were picked: selectItems printed as "[1,
                // 2]" becomes "1,2". Otherwise the typed range becomes "min_max", e.g. 10 and 50
                // give "10_50". With two or more picks the tab shows 租金 followed by the count,
                // e.g. 租金(2); "不限" restores the plain title and its default color.
                if (selectItems != null) {
                    String ceiling_price = "不限".equals(selectItem) ? "租金" : selectItem;
                    if (selectItems.size() >= 2) {
                        ceiling_price = "租金" + "(" + selectItems.size() + ")";
                    }


                    if (mintVal == 0 && maxVal == 0) {
                        isDiyPrice = false;
                        selectPrice = selectItems.toString().replaceAll("\\[", "").replaceAll("]", "").replaceAll(" ", "");
                    } else {
                        isDiyPrice = true;
                        selectDiyPrice = mintVal + "_" + maxVal;
                    }


                    setExpandTitle(1, ceiling_price, "不限".equals(selectItem));
                }
                // loadData(true, ...) restarts at page 1 with the new rent values.
                loadData(true, "0");
            }

            @Override
            public void onClick() {
                mEtvRent.setPopupWindowFocus(true);
            }
        });

        areaListFilterView.setOnSelectListener(new SingleGridViewListMultiFilterByBusinessView.OnSelectListener() {

            @Override
            public void getValue(@Nullable String selectItem, @NotNull ArrayList<String> selectItems, ArrayList<String> booleanItems, int mintVal, int maxVal) {
                ALog.e("弹窗", selectItem);
                if (selectItems != null) {
                    // Follows the same rules as the rent panel, except that a typed range
                    // overwrites areaList itself, because the area filter has no separate custom
                    // field.
                    String ceiling_price = "不限".equals(selectItem) ? "坪數" : selectItem;
                    if (selectItems.size() >= 2) {
                        ceiling_price = "坪數" + "(" + selectItems.size() + ")";
                    }
                    if (mintVal == 0 && maxVal == 0) {
                        areaList = selectItems.toString().replaceAll("\\[", "").replaceAll("]", "").replaceAll(" ", "");
                    } else {
                        areaList = mintVal + "_" + maxVal;
                    }
                    setExpandTitle(2, ceiling_price, "不限".equals(selectItem));
                }
                loadData(true, "0");
            }

            @Override
            public void onClick() {
                mEtvRent.setPopupWindowFocus(true);
            }
        });


        moreListFilterMoreView.setOnSelectListener(new SingleGridViewMoreFilterByCeilingView.OnSelectListener() {
            @Override
            public void getValue(String showResult, int position, String money, int moneyCount) {

                if (position == 100) {   //清空筛选条件时
                    // Clearing only closes the panel; the stored "more" values and the loaded list
                    // stay as they were.
                    mEtvRent.closeView();
                } else {
                    // money is split on dashes. Each of the first three parts drops its last
                    // character unless it is exactly "0", and the fourth part is used as it is.
                    // For example, "12x-0-3y-1" gives storePrice "12", selectType "0",
                    // selectCeilingMode "3" and selectSource "1".
                    String[] moneys = money.split("-");
                    if (moneys != null && moneys.length > 2) {
                        if (moneys[0].equals("0")) {
                            storePrice = moneys[0];
                        } else {
                            moneys[0] = moneys[0].substring(0, moneys[0].length() - 1);
                            storePrice = moneys[0];
                        }
                        if (moneys[1].equals("0")) {
                            selectType = moneys[1];
                        } else {
                            moneys[1] = moneys[1].substring(0, moneys[1].length() - 1);
                            selectType = moneys[1];
                        }
                        if (moneys[2].equals("0")) {
                            selectCeilingMode = moneys[2];
                        } else {
                            moneys[2] = moneys[2].substring(0, moneys[2].length() - 1);
                            selectCeilingMode = moneys[2];
                        }

                        selectSource = moneys[3];
                        // When all four values are "0", nothing is chosen and the title resets to
                        // 更多. Otherwise the tab shows moneyCount in parentheses when it is
                        // positive.
                        if (storePrice.equals("0") && selectType.equals("0") && selectCeilingMode.equals("0") && selectSource.equals("0")) {
                            setExpandTitle(3, "更多", position == 0);
                        } else {
                            if (moneyCount > 0) {
                                setExpandTitle(3, "更多" + "(" + moneyCount + ")", !(position == 0));
                            } else {
                                setExpandTitle(3, "更多", !(position == 0));
                            }
                        }
                        loadData(true, "0");
                        if (idByPostIdNoS.length() > 0) {
                            listRecordBrowse();
                        }
                        conditionSelect = 1;
                    } else {
                        return;
                    }
                }
            }
        });


        // Pairs the tab titles with the panels by index and attaches them to the tab bar.
        mEtvRent.setValue(mTextArray, mViewArray, false, false);
        mEtvRent.setOnButtonClickListener(new ExpandTabViewOtherByBusiness.OnButtonClickListener() {
            @Override
            public void onClick(int position) {
                // Runs when a tab opens. Empty rent and area selections become "0", so later
                // requests send "0" rather than an empty value. The stored value is then re-marked
                // in the panel being opened: position 1 for rent and 2 for area.
                if (selectPrice.equals("") && !isDiyPrice) {
                    selectPrice = "0";
                }
                if (areaList.equals(""))
                    areaList = "0";


                if (position == 1 && !TextUtils.isEmpty(selectPrice)) {
                    rentListFilterView.setHistoryValueSelected(selectPrice);
                }

                if (position == 2 && !TextUtils.isEmpty(areaList)) {
                    areaListFilterView.setHistoryValueSelected(areaList);
                }
            }

            @Override
            public void onCancel(int position) {

            }
        });


        sortSingleListFilterView.setOnSelectListener(new SingleListFilterSortView.OnSelectListener() {
            @Override
            public void getValue(String content, int counts, String value) {
                // counts indexes the order array, e.g. 1 sends "posttime_desc". The sort tab shows
                // an icon instead of a title, so setExpandBk sets tab 4's icon and closes the
                // panel.
                selectOrdel = order[counts];
                setExpandBk(4, counts == -1);
                loadData(true, "0");
                if (idByPostIdNoS.length() > 0) {
                    listRecordBrowse();
                }
                conditionSelect = 1;
            }
        });
    }

    private void initPriceMap() {
        // The keys are ids passed as town from the region panel, and the values pick the price
        // list in checkAndUpdateFilterData. Ids absent from the map fall to the default list, and
        // several ids share type 1.
        storePriceMap.put("1", 1);
        storePriceMap.put("3", 2);
        storePriceMap.put("15", 3);
        storePriceMap.put("100", 1);
        storePriceMap.put("125", 1);
        storePriceMap.put("148", 1);
        storePriceMap.put("162", 1);
        storePriceMap.put("168", 1);
        storePriceMap.put("192", 1);
        storePriceMap.put("195", 1);
        storePriceMap.put("316", 2);
    }

    private void initView() {

        // Finds the views, builds the adapter over list, and wires the row, feedback, paging,
        // refresh and scroll listeners. This must run before initExpandTabView, which uses the
        // mEtvRent found here.
        mFyTop = (ImageView) findViewById(R.id.bt_sort);
        spLatlng = new SharedPreferencesUtil("latlng", TopLettingActivity.this);
        mBack = (ImageView) findViewById(R.id.II_back);
        mBack.setOnClickListener(this);
        mTvSearch = (TextView) findViewById(R.id.tv_search);
        // A keyword passed in the extras is shown in the search box, and loadData sends it as
        // keywords.
        if (keyWord.length() > 0) {
            mTvSearch.setText(keyWord);
        }
        mLySearchBg = (LinearLayout) findViewById(R.id.ly_search_bg);
        mLySearchBg.setOnClickListener(this);
        sp = new SharedPreferencesUtil("saveLocation", TopLettingActivity.this);
        house_list = (RecyclerView) findViewById(R.id.rlv_rent);
        mEtvRent = (ExpandTabViewOtherByBusiness) findViewById(R.id.etv_rent);
        layoutManage = new XLinearLayoutManager(this);
        layoutManage.setOrientation(OrientationHelper.VERTICAL);
        house_list.setLayoutManager(layoutManage);

        mTvMap = (TextView) findViewById(R.id.map);
        mTvMap.setOnClickListener(this);
        loading = (LinearLayout) findViewById(R.id.ll_first_load);
        lv_null = (LinearLayout) findViewById(R.id.list_null);
        refreshLayout = findViewById(R.id.refreshLayout);
        realEstateHomePageAdapter = new RealEstateListPageOtherAdapter(list, TopLettingActivity.this);
        house_list.setAdapter(realEstateHomePageAdapter);

        //feedback
        realEstateHomePageAdapter.addChildClickViewIds(R.id.bt_left);
        realEstateHomePageAdapter.addChildClickViewIds(R.id.bt_right);
        realEstateHomePageAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {// 添加item里的child点击监听
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // The left button opens the positive dialog and submits helpful "1"; the right
                // button offers negative reasons and submits "0". The row is looked up by position
                // when the dialog is submitted, not when it is opened.
                if (view.getId() == R.id.bt_left) {
                    ArrayList<FeedBackBean> arrayList = new ArrayList<>();
                    arrayList.add(new FeedBackBean("設計新穎、品牌感強", 0));
                    arrayList.add(new FeedBackBean("使用流暢、操作簡捷", 1));
                    arrayList.add(new FeedBackBean("查找方便推送準確", 2));
                    arrayList.add(new FeedBackBean("其他", 3));

                    FeedbackUtilOther feedback = new FeedbackUtilOther();
                    feedback.showFeedbackDialog(TopLettingActivity.this, "感謝您的支持與肯定!", "如有相關建議與反饋，請填寫在這裡唷~", "請輸入您反饋的內容", 50, arrayList, true, true);
                    feedback.setOnFeedbackClickListener(new FeedbackUtilOther.OnFeebackClickListener() {
                        @Override
                        public void onFeedbackClick(@NotNull ArrayList<String> checklist, @NotNull String content, boolean show_btn) {
                            feedback(content, checklist, "1", (ListBean) adapter.getData().get(position), position);
                        }
                    });

                } else if (view.getId() == R.id.bt_right) {
                    ArrayList<FeedBackBean> arrayList = new ArrayList<>();
                    arrayList.add(new FeedBackBean("操作繁瑣，體驗差", 0));
                    arrayList.add(new FeedBackBean("物件分類混亂", 1));
                    arrayList.add(new FeedBackBean("篩選條件不符合", 2));
                    arrayList.add(new FeedBackBean("物件少，更新慢", 3));

                    FeedbackUtilOther feedback = new FeedbackUtilOther();
                    feedback.showFeedbackDialog(TopLettingActivity.this, "您覺得沒有幫助的原因是？", "您有任何意見或建議，歡迎留言反饋", "請選擇或輸入您反饋的內容", 50, arrayList, true, false);
                    feedback.setOnFeedbackClickListener(new FeedbackUtilOther.OnFeebackClickListener() {
                        @Override
                        public void onFeedbackClick(@NotNull ArrayList<String> checklist, @NotNull String content, boolean show_btn) {
                            feedback(content, checklist, "0", (ListBean) adapter.getData().get(position), position);
                        }
                    });
                }
            }
        });

        // Reaching the end of the list calls this activity's onLoadMore.
        realEstateHomePageAdapter.getLoadMoreModule().setOnLoadMoreListener(this);
        //下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh restarts at page 1, and loadData(true) clears the rows before
                // requesting.
                isRefresh = true;
                pageIndex = 1;
                loadData(true, "0");
            }
        });

        realEstateHomePageAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Marks the house id as seen in ACache under its own key and reports any pending
                // browse ids. It then opens the detail screen with a House that carries only the
                // code, plus isbuness 1.
                ListBean bean = (ListBean) adapter.getData().get(position);
                String car_ID = bean.getHouseid();
                ACache mCache = ACache.get(TopLettingActivity.this);
                if (mCache != null) {
                    mCache.put(car_ID + "", "1");//缓存看过的house ID
                }
                if (idByPostIdNoS.length() > 0)
                    listRecordBrowse();
                NewGaUtils.doSendEvent(TopLettingActivity.this, "頂讓列表頁", "頂讓物件", "點擊量");
                Intent intent = new Intent();
                intent.setClass(TopLettingActivity.this, HouseDetailActivity.class);
                House house = new House();
                house.setHouseCode(car_ID);
                Bundle bundle = new Bundle();
                bundle.putSerializable("house", house);
                bundle.putInt("isbuness", 1);//isbunness = 0代表住宅,isbunness = 1代表商铺
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        house_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(
                    @NonNull RecyclerView recyclerView, int newState) {
                // When scrolling stops, ids are collected once more. recordbrowseTag 1 ends the
                // collecting on every move, and backTag 0 lets the back button report again.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    slidingStatistics();
                    recordbrowseTag = 1;
                    backTag = 0;

                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int firstVID = layoutManager.findFirstVisibleItemPosition();
                    // At the first row the back-to-top button hides. Elsewhere it shows, and
                    // tapping it scrolls to row 0 and hides it again.
                    if (firstVID == 0) {
                        mFyTop.setVisibility(View.GONE);
                    } else {
                        mFyTop.setVisibility(View.VISIBLE);
                        mFyTop.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (TopLettingActivity.this instanceof ScrollListener) {
                                    ((ScrollListener) TopLettingActivity.this).scroll();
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
                // Stores the visible window: a first position of 4 with 6 children gives
                // mItemLength 10, so slidingStatistics reads rows 4 to 9.
                LinearLayoutManager layoutManager = (LinearLayoutManager) house_list.getLayoutManager();
                int visibleCount = layoutManager.getChildCount();
                layoutManager.getItemCount();
                // 获取可视的第一个view
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                mFirstVisibleItem = firstVisibleItem;
                mItemLength = mFirstVisibleItem + visibleCount;
                TopLettingActivity.this.visibleCount = visibleCount;

                if (recordbrowseTag == 0) {
                    slidingStatistics();
                }
                // After a filter change, conditionSelect 1 makes one extra collecting pass on the
                // next move and clears backTag.
                if (conditionSelect == 1) {
                    conditionSelect = 0;
                    backTag = 0;

                    slidingStatistics();
                }
            }
        });
    }

    private void loadData(boolean isRefresh, String KeyType) {

        // isRefresh true clears the rows, restarts at page 1 and shows the loading view; false
        // appends the page held in pageIndex. KeyType picks the extra no-result analytics event:
        // "1" for the top search and "2" for the list search, while "0" sends only the filter
        // event.
        if (isRefresh) {
            addHeadTag = 1;
            realEstateHomePageAdapter.setNewData(new ArrayList<>());
        }


        // Without a network connection, a load-more steps pageIndex back and marks the load
        // failed. A refresh instead shows the empty view and stops the refresh spinner.
        if (!NetWorkType.isNetworkConnected(TopLettingActivity.this)) {
            ToastUtil.showBaseToast(TopLettingActivity.this, getString(R.string.sys_network_error));
            if (!isRefresh) {
                pageIndex--;
                realEstateHomePageAdapter.getLoadMoreModule().loadMoreFail();
                return;
            }
            pageIndex--;
            lv_null.setVisibility(View.VISIBLE);
            house_list.setVisibility(View.GONE);
            loading.setVisibility(View.GONE);
            refreshLayout.finishRefresh();
            refreshLayout.setVisibility(View.VISIBLE);
            mFyTop.setVisibility(View.GONE);
        } else {
            if (isRefresh) {
                loading.setVisibility(View.VISIBLE);
                pageIndex = 1;
            }
            // The back-to-top button shows from page 2 on and hides on page 1.
            if (pageIndex > 1) {
                mFyTop.setVisibility(View.VISIBLE);
            } else {
                mFyTop.setVisibility(View.GONE);
            }
            Map<String, String> params = new HashMap<>();
            // Every filter field is sent as it stands, empty strings included, so clearing a field
            // means sending it blank.
            params.put("module", "iphone");
            params.put("action", "businessList");
            params.put("type", "6");
            params.put("page", "" + pageIndex);
            params.put("ding_shape", selectType);
            params.put("area", areaList);
            params.put("source", selectSource);
            params.put("store_way", selectCeilingMode);
            if (isDiyDingPrice) {
                params.put("custom_store_price", selectDiyDingPrice);
            } else {
                params.put("store_price", storePrice);
            }
            // Exactly one of custom_price and price is sent. Taking one path blanks the other
            // field's value, so a stale value cannot come back on a later request.
            if (isDiyPrice) {
                selectPrice = "";
                params.put("custom_price", selectDiyPrice);
            } else {
                selectDiyPrice = "";
                params.put("price", selectPrice);
            }
            params.put("order", selectOrdel);
            params.put("nearby", nearby);
            params.put("keywords", keyWord);

            // With tagIsFuJIN 0, region_id is cityValue after any region-panel pick, otherwise the
            // cityId saved under "business_city".
            if (tagIsFuJIN == 0) {
                params.put("section_id", townValue);  // 區域里面的量
                params.put("mrt_station", mrt_station);  //捷運相關的id存在這裡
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

            HttpHelper.getUrlCommon(TopLettingActivity.this, Urls.URL_BASE_ADDR, params, new CommonResultCallBack() {
                @Override
                public void onFailed() {
                    super.onFailed();
                    // On a request failure the loading view hides, the refresh stops and load-more
                    // is marked failed. For a load-more, the page counter steps back so the same
                    // page is requested next time.
                    loading.setVisibility(View.GONE);
                    refreshLayout.finishRefresh();
                    if (!isRefresh) pageIndex--;
                    realEstateHomePageAdapter.getLoadMoreModule().loadMoreFail();
                }

                @Override
                public void onSuccess(String response) {
                    super.onSuccess(response);
                    try {
                        loading.setVisibility(View.GONE);
                        JSONObject jsonObject = JSONAnalyze.getJSONObject(response);
                        String status = JSONAnalyze.getJSONValue(jsonObject, "status");


                        // Any status other than "1", including a missing one, is treated as
                        // failure. On page 1 the empty view replaces the refresh layout.
                        if (status.isEmpty() || !status.equals("1")) {//请求成功，返回的status为1，否则为0
                            if (pageIndex == 1) {
                                lv_null.setVisibility(View.VISIBLE);
                                refreshLayout.setVisibility(View.GONE);
                            }
                            refreshLayout.finishRefresh();
                            if (!isRefresh) pageIndex--;
                            realEstateHomePageAdapter.getLoadMoreModule().loadMoreFail();
                            return;
                        }
                        refreshLayout.setVisibility(View.VISIBLE);
                        JSONObject data = JSONAnalyze.getJSONObject(jsonObject, "data");
                        JSONArray info = JSONAnalyze.getJSONArray(data, "items");
                        // No items on page 1 means an empty result: it is reported to analytics
                        // and shown with the empty view. On any page, load-more is ended.
                        if (info == null || info.length() <= 0) {
                            if (pageIndex == 1) {
                                mFyTop.setVisibility(View.GONE);
                                if (KeyType.equals("1")) {
                                    NewGaUtils.doSendEvent(TopLettingActivity.this, "商用首頁", "頂部搜尋框", "無結果");
                                } else if (KeyType.equals("2")) {
                                    NewGaUtils.doSendEvent(TopLettingActivity.this, "頂讓列表頁", "搜尋框", "搜尋無結果");
                                }
                                NewGaUtils.doSendEvent(TopLettingActivity.this, "頂讓列表頁", "篩選結果", "篩選無結果");  //GA【篩選無結果】
                                refreshLayout.finishRefresh();
                                lv_null.setVisibility(View.VISIBLE);
                                house_list.setVisibility(View.GONE);
                                refreshLayout.setVisibility(View.VISIBLE);
                                loading.setVisibility(View.GONE);
                            }
                            realEstateHomePageAdapter.getLoadMoreModule().loadMoreEnd(true);
                            return;
                        }

                        lv_null.setVisibility(View.GONE);
                        house_list.setVisibility(View.VISIBLE);
                        if (pageIndex == 1) {
                            // records is read only on page 1 and shown in a toast with the count
                            // colored by HTML. A missing or non-numeric value throws and is
                            // handled by the catch below.
                            records = Integer.parseInt(JSONAnalyze.getJSONValue(data, "records"));  //取得物件总数
                            String message = "共<font color='#FFA244'>" + records + "</font>個物件";
                            ToastUtil.showBaseToast(TopLettingActivity.this, Html.fromHtml(message));

                            // On the first page with rows, the count-range event is sent: more
                            // than 9 records sends the ten-or-more event, and 9 or fewer sends the
                            // one-to-nine event and hides the back-to-top button.
                            if (addHeadTag == 1) {
                                if (records > 9) {
                                    NewGaUtils.doSendEvent(TopLettingActivity.this, "頂讓列表頁", "篩選結果", "物件數大於等於10件");  //GA【「物件數>=10」】
                                } else if (records <= 9) {
                                    mFyTop.setVisibility(View.GONE);
                                    NewGaUtils.doSendEvent(TopLettingActivity.this, "頂讓列表頁", "篩選結果", "物件數1到9筆");  //GA【「物件數>=1<10」】
                                }
                                addHeadTag = 2;
                            }
                        }
                        List<ListBean> tmpList = new ArrayList<ListBean>();


                        // Each item is appended to the adapter directly and also to tmpList, which
                        // a refresh later installs as the adapter's data.
                        for (int i = 0; i < info.length(); i++) {
                            JSONObject tmp = JSONAnalyze.getJSONObject(info, i);
                            if (show_feedback) {
                                // With show_feedback, when the adapter holds 11 rows a feedback
                                // card (type 2) is added. The same server item is then parsed
                                // on the next pass.
                                if (realEstateHomePageAdapter.getItemCount() == 11) {
                                    ListBean realEntity = new ListBean(2);
                                    realEntity.setBusiness_address("999999999");
                                    realEstateHomePageAdapter.addData(realEntity);
                                    tmpList.add(realEntity);
                                    i--;
                                    continue;
                                }
                                ListBean entity = new ListBean(1);
                                entity.setBusiness_address(JSONAnalyze.getJSONValue(tmp, "business_address"));
                                entity.setBusiness_price(JSONAnalyze.getJSONValue(tmp, "business_price"));
                                entity.setBusiness_per_price(JSONAnalyze.getJSONValue(tmp, "business_per_price"));
                                entity.setAddress(JSONAnalyze.getJSONValue(tmp, "address"));
                                entity.setTitle(JSONAnalyze.getJSONValue(tmp, "title"));
                                JSONArray i_tmp = JSONAnalyze.getJSONArray(tmp, "labels");
                                // Only the first entry of labels is kept.
                                if (i_tmp.length() > 0) {
                                    entity.setLabels(i_tmp.getString(0));
                                }
                                entity.setPhoto_src(JSONAnalyze.getJSONValue(tmp, "photo_src"));

                                entity.setIs_mvip(JSONAnalyze.getJSONValue(tmp, "is_mvip"));
                                entity.setOwnerid(JSONAnalyze.getJSONValue(tmp, "ownerid"));
                                entity.setIm_online(JSONAnalyze.getJSONValue(tmp, "im_online"));
                                entity.setCommu_recom(JSONAnalyze.getJSONValue(tmp, "commu_recom"));
                                entity.setSocial_house(JSONAnalyze.getJSONValue(tmp, "social_house"));
                                entity.setHouseid(JSONAnalyze.getJSONValue(tmp, "houseid"));
                                entity.setArea_str(JSONAnalyze.getJSONValue(tmp, "area_str"));
                                entity.setPrice(JSONAnalyze.getJSONValue(tmp, "price"));
                                realEstateHomePageAdapter.addData(entity);
                                tmpList.add(entity);
                            } else {
                                // Builds the same row as above without the feedback card.
                                ListBean entity = new ListBean(1);
                                entity.setBusiness_address(JSONAnalyze.getJSONValue(tmp, "business_address"));
                                entity.setBusiness_price(JSONAnalyze.getJSONValue(tmp, "business_price"));
                                entity.setBusiness_per_price(JSONAnalyze.getJSONValue(tmp, "business_per_price"));
                                entity.setAddress(JSONAnalyze.getJSONValue(tmp, "address"));
                                entity.setTitle(JSONAnalyze.getJSONValue(tmp, "title"));
                                JSONArray i_tmp = JSONAnalyze.getJSONArray(tmp, "labels");
                                if (i_tmp.length() > 0) {
                                    entity.setLabels(i_tmp.getString(0));
                                }
                                entity.setPhoto_src(JSONAnalyze.getJSONValue(tmp, "photo_src"));

                                entity.setIs_mvip(JSONAnalyze.getJSONValue(tmp, "is_mvip"));
                                entity.setOwnerid(JSONAnalyze.getJSONValue(tmp, "ownerid"));
                                entity.setIm_online(JSONAnalyze.getJSONValue(tmp, "im_online"));
                                entity.setCommu_recom(JSONAnalyze.getJSONValue(tmp, "commu_recom"));
                                entity.setSocial_house(JSONAnalyze.getJSONValue(tmp, "social_house"));
                                entity.setHouseid(JSONAnalyze.getJSONValue(tmp, "houseid"));
                                entity.setArea_str(JSONAnalyze.getJSONValue(tmp, "area_str"));
                                entity.setPrice(JSONAnalyze.getJSONValue(tmp, "price"));
                                realEstateHomePageAdapter.addData(entity);
                                tmpList.add(entity);
                            }
                        }


                        // On page 1 of a refresh, the adapter data is replaced by tmpList, which
                        // holds the rows just added. When page 1 holds all records, e.g. 4 items
                        // and records 4, load-more ends if fewer than 6 arrived; otherwise
                        // load-more is completed. Later pages were already appended by addData, so
                        // they only complete load-more.
                        if (pageIndex == 1) {
                            if (info.length() == records) {
                                if (isRefresh) {
                                    refreshLayout.finishRefresh();
                                    realEstateHomePageAdapter.setNewData(tmpList);
                                    if (info.length() < 6) {
                                        realEstateHomePageAdapter.getLoadMoreModule().loadMoreEnd();
                                    } else {
                                        realEstateHomePageAdapter.getLoadMoreModule().loadMoreComplete();
                                    }
                                }
                            } else if (isRefresh) {
                                refreshLayout.finishRefresh();
                                realEstateHomePageAdapter.setNewData(tmpList);
                                realEstateHomePageAdapter.getLoadMoreModule().loadMoreComplete();
                                if (pageIndex == 1) {
                                    house_list.scrollToPosition(0);
                                }
                            }
                        } else {
                            if (isRefresh) {
                                refreshLayout.finishRefresh();
                                realEstateHomePageAdapter.setNewData(tmpList);
                                realEstateHomePageAdapter.getLoadMoreModule().loadMoreComplete();
                                if (pageIndex == 1) {
                                    house_list.scrollToPosition(0);
                                }
                            }
                            realEstateHomePageAdapter.getLoadMoreModule().loadMoreComplete();
                        }
                    } catch (Exception e) {
                        // Any exception during parsing stops the loading view and the refresh
                        // spinner and marks load-more failed.
                        e.printStackTrace();
                        loading.setVisibility(View.GONE);
                        refreshLayout.finishRefresh();
                        realEstateHomePageAdapter.getLoadMoreModule().loadMoreFail();
                    }
                }
            });
        }
    }


    /**
     * allCitys is filled in initExpandTabView and read by saveLastCity.
     */
    private List<TopEntity> allCitys;

    private List<TopEntity> mockCitys() {
        // entities stays null when the parser throws.
        List<TopEntity> entities = null;
        NewhouseXMLPraser xmlPraser = new NewhouseXMLPraser();
        try {
            entities = xmlPraser.parser2(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entities;
    }

    /**
     * 保存商用新房的上次切换城市的city
     */
    private void saveLastCity(String city) {
        Map<String, String> cityInfo = new HashMap<>();
        // Looks up the city id among the cities of allCitys' first entry and saves its name, id
        // and coordinates; an id that is not found saves nothing. Id "0" saves a fixed
        // whole-island entry. onDestroy reads the saved city back.
        if (!"0".equals(city)) {
            List<FirstEntity> xmlAreas = allCitys.get(0).getFirstEntity();
            for (FirstEntity xml : xmlAreas) {
                if (city.equals(xml.getValue())) {
                    cityInfo.put("name", xml.getName());
                    cityInfo.put("id", xml.getValue());
                    cityInfo.put("lat", xml.getLat());
                    cityInfo.put("lng", xml.getLng());
                    PrefUtils.saveLastCity(getApplicationContext(), cityInfo);
                    break;
                }
            }
        } else {
            cityInfo.put("name", "全台灣");
            cityInfo.put("id", "0");
            cityInfo.put("lat", "25.0910750");
            cityInfo.put("lng", "121.5598345");
            PrefUtils.saveLastCity(getApplicationContext(), cityInfo);
        }
    }


    /**
     * 设置筛选栏目的图标并关闭筛选框
     *
     * @param position 位置
     * @param def      是否使用默认图标
     */
    private void setExpandBk(int position, Boolean def) {
        // def true restores the normal sort icon and false shows the active one; the panel closes
        // in both cases.
        if (def) {
            mEtvRent.setBackRes(position, R.drawable.icon_commercial_real_sort_normal);
        } else {
            mEtvRent.setBackRes(position, R.drawable.icon_commercial_real_pass);
        }
        mEtvRent.closeView();
    }

    /**
     * 设置筛选栏目上的标题和关闭筛选框的动画
     *
     * @param position 位置
     * @param title    标题
     * @param def      是否需要将字体颜色恢复原样
     */
    private void setExpandTitle(int position, String title, Boolean def) {
        // def true uses the plain title color for an inactive tab, and false uses the primary
        // color to mark an active filter. The panel closes afterwards.
        if (def) {
            mEtvRent.setselectedTextColor(position, getResources().getColor(R.color.color_title));
        } else {
            mEtvRent.setselectedTextColor(position, getResources().getColor(R.color.colorPrimary));
        }
        mEtvRent.setTitle(title, position);
        mEtvRent.closeView();
    }

    private void setFilterPriceData(ArrayList<NameValueBean> myData) {
        // Replaces the rent options and clears every rent selection field, so codes from the
        // previous list are not sent. A null list leaves the panel as it was.
        if (myData == null) return;
        rentListFilterView.setListData(myData);
        selectPrice = "";
        isDiyPrice = false;
        selectDiyPrice = "";
        rentListFilterView.setDefSortSelected();

        setExpandTitle(1, "租金", true);
    }

    private void setFilterAreaData(ArrayList<NameValueBean> myArray) {
        // Replaces the area options, resets areaList to "0" and restores the plain 坪數 title. A
        // null list leaves the panel as it was.
        if (myArray == null) return;
        areaListFilterView.setListData(myArray);
        areaList = "0";
        areaListFilterView.setDefSortSelected();
        setExpandTitle(2, "坪數", true);
    }


    //上下滑计算items
    private void slidingStatistics() {
        // Runs only when the adapter has rows. A first position of 0 or more collects ids in the
        // range [mFirstVisibleItem, mItemLength). A position of -1, which RecyclerView reports
        // when no row is visible, only sets conditionSelect so the next move tries again.
        if (realEstateHomePageAdapter != null && realEstateHomePageAdapter.getData() != null && realEstateHomePageAdapter.getData().size() > 0) {
            if (mFirstVisibleItem <= 0) {
                if (mFirstVisibleItem == 0) {
                    // Collects ids of visible rows whose houseid contains "D", dropping the first
                    // character, e.g. "D123" gives "123". An id is skipped only if that exact id
                    // is already recorded.
                    for (int i = mFirstVisibleItem; i < mItemLength; i++) {
                        if (realEstateHomePageAdapter.getData().size() > i) {
                            ListBean entity = realEstateHomePageAdapter.getData().get(i);
                            if (entity.getHouseid() != null && entity.getHouseid().contains("D")) {
                                if (!(idByPostId + ",").contains("," + entity.getHouseid().substring(1, entity.getHouseid().length()) + ",")) {
                                    idByPostId = idByPostId + "," + entity.getHouseid().substring(1, entity.getHouseid().length());
                                }
                            }
                        }
                    }

                    // idByPostIdNoS is updated only when at least one id is recorded; otherwise it
                    // keeps its previous text.
                    if (idByPostId.equals("")) {
                        idByPostId = "";
                    } else {
                        idByPostIdNoS = idByPostId.substring(1, idByPostId.length());
                    }
                    // Pending ids are counted by splitting on commas, and more than 30 of them,
                    // e.g. 31, trigger a report. An empty idByPostIdNoS splits into one empty
                    // string, which counts as 1 and does not trigger a report.
                    List<String> myl = new ArrayList<>();
                    for (String s : idByPostIdNoS.split(",")) {
                        myl.add(s);
                    }
                    if (myl.size() > 30) {
                        listRecordBrowse();
                    }
                } else if (mFirstVisibleItem == -1) {
                    conditionSelect = 1;
                }
            } else {
                // Collects ids the same way for a window that starts after row 0.
                for (int i = mFirstVisibleItem; i < mItemLength; i++) {
                    if (realEstateHomePageAdapter.getData().size() > i) {
                        ListBean entity = realEstateHomePageAdapter.getData().get(i);
                        if (entity.getHouseid() != null && entity.getHouseid().contains("D")) {
                            if (!(idByPostId + ",").contains("," + entity.getHouseid().substring(1, entity.getHouseid().length()) + ",")) {
                                idByPostId = idByPostId + "," + entity.getHouseid().substring(1, entity.getHouseid().length());
                            }
                        }
                    }
                }
                if (idByPostId.equals("")) {
                    idByPostId = "";
                } else {
                    idByPostIdNoS = idByPostId.substring(1, idByPostId.length());
                }
                List<String> myl = new ArrayList<String>();
                for (String s : idByPostIdNoS.split(",")) {
                    myl.add(s);
                }
                if (myl.size() > 30) {

                    listRecordBrowse();
                }
            }
        }
    }

    public void listRecordBrowse() {
        // Only one report runs at a time. sentIds captures the ids being sent, so ids added while
        // the request is in flight are kept when the sent ones are trimmed.
        if (isRecordBrowsing) {
            return;
        }
        isRecordBrowsing = true;
        final String sentIds = idByPostIdNoS;
        Map<String, String> params = new HashMap<>();
        // The request carries the device type, a device id from MobileUtil, the fixed type "6" and
        // the comma-joined ids.
        params.put("device", "android");
        params.put("mobil_id", MobileUtil.getSoleId(TopLettingActivity.this));
        params.put("type", "6");
        params.put("post_id", sentIds);

        HttpHelper.postUrlCommon(this, "https://statis.listing-site.example/data/listRecordBrowse", params
                , new CommonResultCallBack() {


                    @Override
                    public void onSuccess(String response) {

                        // Removes the sent ids after a report. backTag 1 stops the back button from
                        // sending it again.
                        isRecordBrowsing = false;
                        // Example: idByPostId ",1,2,3" with sentIds "1,2" gives ",3", and then
                        // idByPostIdNoS becomes "3".
                        idByPostId = sentIds.isEmpty() ? idByPostId : idByPostId.substring(sentIds.length() + 1);
                        idByPostIdNoS = idByPostId.isEmpty() ? "" : idByPostId.substring(1);
                        recordbrowseTag = 1;
                        backTag = 1;
                    }

                    @Override
                    public void onFailed() {
                        super.onFailed();
                        // On failure the pending ids stay in place, so the next trigger sends them
                        // again.
                        isRecordBrowsing = false;
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the search screen started from the search box. Result code 3 carries
        // the new keyword in "result", which is loaded with KeyType "2" and shown in the box.
        if (requestCode == 1 && resultCode == 3) {
            keyWord = data.getStringExtra("result");
            loadData(true, "2");

            mTvSearch.setText(keyWord);
            pageIndex = 1;
        }
        // Results for request code 100 re-check the location. The callback closes the panel and
        // shows the loading view.
        if (requestCode == 100) {
            locationNearWidget.checkLocation(() -> {
                mEtvRent.closeView();
                if (loading != null)
                    loading.setVisibility(View.VISIBLE);

                return null;
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.II_back:
                // Back reports pending ids before finishing, unless a report succeeded and no
                // scroll has stopped since then.
                if (idByPostIdNoS.length() > 0 && backTag == 0) {
                    listRecordBrowse();
                }
                finish();
                break;
            case R.id.ly_search_bg:
                Intent intent = new Intent();
                intent.setClass(TopLettingActivity.this, SearchActivity.class);
                Bundle bundle = new Bundle();
                // The search screen receives the type "6", a blank "k", the launch city id and the
                // current box text; its answer returns through onActivityResult with request code
                // 1.
                bundle.putString("t", "6");   //搜索的type
                bundle.putString("k", " ");
                bundle.putString("cityId", cityId);
                bundle.putString("content", mTvSearch.getText().toString());
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
                NewGaUtils.doSendEvent(TopLettingActivity.this, "頂讓列表頁", "搜尋框", "點擊搜索框");  //GA【點擊搜索框】
                break;
            case R.id.map:
                intent = new Intent();
                intent.setClass(TopLettingActivity.this, HouseMapActivity.class);
                bundle = new Bundle();
                // Opens the map screen in "ding" mode, without subway or search context.
                bundle.putString("type", "ding");
                bundle.putBoolean("is_subway", false);
                bundle.putBoolean("is_from_search", false);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_top_letting);
        StatusBarSpecial.applyStatusBarStyle(TopLettingActivity.this);
        StatusBarSpecial.applyViewTop(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Lays the content out under the status bar and uses dark status bar icons; the light
            // status bar flag exists only from API 23.
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        if (mParams != null) {
            mParams.putString("screen_name", TopLettingActivity.class.toString());
        }
        Bundle bundle = getIntent().getExtras();
        // Without extras, the defaults stay: keyWord "", cityName and cityId "", and show_feedback
        // false.
        if (bundle != null) {
            cityName = bundle.getString("cityName");
            cityId = bundle.getString("cityId");
            keyWord = bundle.getString("keyWord");
            show_feedback = bundle.getBoolean("show_feedback");
        }

        // spUtil and locationNearWidget are created before the views and panels, because loadData
        // and the region listener use them.
        spUtil = new SharedPreferencesUtil("business_city", TopLettingActivity.this);
        locationNearWidget = new LocationNearWidget(this);

        // The order matters: initView finds mEtvRent and the adapter; initExpandTabView builds the
        // panels on top of them; clearCache and initCityData then work on those panels.
        initView();
        initExpandTabView();
        clearCache();
        initCityData();
    }

    @Override
    protected void onDestroy() {
        // Closes any open panel and releases the location helper. It then posts the last saved
        // city as a CityEvent with 0 on the default EventBus for any subscriber.
        super.onDestroy();
        if (mEtvRent != null) {
            mEtvRent.closeView();
        }
        if (locationNearWidget != null) {
            locationNearWidget.onRelease();
        }
        Map<String, String> mapCity = PrefUtils.getLastCity(this.getApplicationContext());
        EventBus.getDefault().post(new CityEvent(mapCity.get("name"), mapCity.get("id"), 0));
    }

    @Override
    public void onLoadMore() {
        // Appends the next page: pageIndex rises first, and a failed load steps it back.
        isRefresh = false;
        pageIndex++;
        loadData(false, "0");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds every row when the screen returns to the foreground.
        if (realEstateHomePageAdapter != null) {
            realEstateHomePageAdapter.notifyDataSetChanged();
        }
    }

}
