package com.lanvavio.android.sale.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.database.HistoryDBHelper;
import com.lanvavio.android.house591.interfaces.OnRequestListener;
import com.lanvavio.android.house591.tool.HouseHelper;
import com.lanvavio.android.house591.ui.commercialrealestate.view.ExpandTabViewOtherByBusiness;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.PrefUtils;
import com.lanvavio.android.house591.view.expandtab.TopEntity;
import com.lanvavio.android.house591.widget.FilterPopwindow;
import com.lanvavio.android.house591.widget.LocationNearWidget;
import com.lanvavio.android.sale.view.SingleGridViewMoreFilterBySaleHouseView;
import com.lanvavio.android.sale.view.SingleListFilterBySaleHouseView;
import com.lanvavio.android.sale.view.SingleListFilterViewBySaleHouse;
import com.lanvavio.android.sale.view.ThreeListFilterViewBySaleHouse;
import com.lanvavio.log.ALog;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.util.SharedPreferencesUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/sale/list")
public class SaleHouseListActivity extends BaseActivity implements Animation.AnimationListener, View.OnClickListener, OnRequestListener {
    private ArrayList<View> mViewArray;
    private ArrayList<String> mTextArray;
    private ExpandTabViewOtherByBusiness mEtvRent;
    private ArrayList<Map<String, String>> normalTotalPriceList;
    private ArrayList<Map<String, String>> normalTotalPriceListOther;
    private ArrayList<Map<String, String>> normalTotalPriceListCarPrice;
    private ArrayList<Map<String, String>> residenceSuiteToalPriceOne;
    private ArrayList<Map<String, String>> residenceSuiteToalPriceTwo;
    private ArrayList<Map<String, String>> residenceSuiteToalPriceThree;

    private SharedPreferencesUtil sharePrefUtil;
    private SingleListFilterViewBySaleHouse rentListFilterView;
    private SingleGridViewMoreFilterBySaleHouseView moreListFilterMoreView;
    private SingleListFilterBySaleHouseView typeSingleListFilterView;

    // 選擇地址的View
    private ThreeListFilterViewBySaleHouse cityFilterView;
    private FilterPopwindow filterPopwindow;
    private List<TopEntity> allCitys;
    private SmartRefreshLayout pullToRefreshView;
    private LocationNearWidget locationNearWidget;
    // 是否從搜索列表過來
    private boolean isFromSearch;
    private RelativeLayout rl_ad_entrance;
    private Context mContext;
    private HistoryDBHelper historyDBHelper;

    private int selectParentcity = 0;
    private boolean isSearch = false;
    private int tagFirstGO = 0;
    private String lastSelectCityPostion = "";
    private int selectCityinit = 0;
    private int lastSelectType = 0;
    private String nearby = "";
    private SharedPreferencesUtil spLatlng;
    private String selectPattern = "";// 房型
    private String selectHouseAge = "";// 屋齡
    private String selectArea = "";// 坪數
    private String selectSource = "";// 來源
    private String m_recom = "";
    private String selectShape = "";
    private String selectFloor = "";//樓層數

    private String tagParking = "";// 車位
    private String tagBalcony = "";// 陽台

    private String name_region = "";
    private String name_area = "";

    private int conditionSelect = 0;
    private HouseHelper mHouseHelper = null;
    private String mCurrentChannelId = null;
    @Autowired(name = "type")
    String listType = "";

    private String lastSublineValue = "";    //子区域:用来记录上次保存的区域id
    private String currentKind="0";
    private String lastKind="";
    private boolean isFilterCheck=true;
    private boolean isFirstEnterForSale=true;


    /**
     * Builds the four filter tabs (area, type, price, more) and wires their listeners. The price
     * list shown is swapped on every area or type change. The chosen kind is saved under
     * "selectcar_or_liudu" as one of suite_one, suite_two, suite_three, sale, liudu or car, so it
     * must stay in step with the list actually shown.
     */
    private void initExpandTabView() {
        String[] typelist = getResources().getStringArray(R.array.type_sale_by_house);
        String[] typeKeylist = getResources().getStringArray(R.array.type_sale_by_house_key);

        // 售价的数据
        String[] totalprice = getResources().getStringArray(R.array.sall_house_price);

        String[] totalPriceOtherValue = getResources().getStringArray(R.array.totalprice_other_key);
        normalTotalPriceList = new ArrayList<>();
        // Names and values are paired by index. Each name array must be at least as long as its
        // key array, or the loop throws ArrayIndexOutOfBoundsException.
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
        // The bound is the length of totalprice_other_key, the same resource read as
        // residenceSuitekey. residenceSuiteOne must therefore have at least that many entries.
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

        // The area view is added first so that it becomes tab 0.
        mViewArray = new ArrayList<>();
        String[] require_str = getResources().getStringArray(R.array.sale_house);

        // Copied into a mutable list so that tab titles can be replaced later.
        mTextArray = new ArrayList<>(Arrays.asList(require_str));

        allCitys = mockCitys();

        if (allCitys != null && allCitys.size() > 0) {
            cityFilterView = new ThreeListFilterViewBySaleHouse(this, "區域", allCitys, 1, 0, 0);
        }

        if (cityFilterView != null) {
            mViewArray.add(cityFilterView);
        }

        cityFilterView.setOnSelectListener(new ThreeListFilterViewBySaleHouse.OnSelectListener() {
            @Override
            public void getValue(String fistLiViewValue, String fistLiKey, String subFirstName, String subFirstName1,
                                 int position, String SubLineName) {
                // Any area pick clears isFilterCheck. Only the "2" branch below sets it again.
                isFilterCheck=false;
                // fistLiKey picks the area mode: "1" is a city or town pick, "2" goes to the
                // branch that calls setJieYunBySale, and "3" is the nearby distance. An empty
                // subFirstName ignores the pick entirely.
                if (!TextUtils.isEmpty(subFirstName) && "1".equals(fistLiKey)) {
                    selectParentcity = 1;
                    saveLastCity(subFirstName);
                    name_area = cityFilterView.getTownName(subFirstName1);
                    name_region = cityFilterView.getCityName(subFirstName);
                    // The last city is read after saveLastCity, so lastName and lastCityId already
                    // reflect the city just chosen. Both values are assumed to be non-null
                    // strings.
                    String lastName = (String) PrefUtils.getLastCity(mContext).get("name");
                    String lastCityId = (String) PrefUtils.getLastCity(mContext).get("id");
                    if (!isSearch) {
                        // tagFirstGO is still 0 only before the first area pick finishes. It is
                        // set to 1 at the end of every branch, so this first-entry table runs at
                        // most once per screen.
                        if (tagFirstGO == 0) { // 第一次進來按區域，判斷房價列表
                            // lastSelectType values 0, 1, 2, 9 and 10 form one group that gets the
                            // suite price lists. Value 7 gets the car price list. Every other type
                            // uses the liudu or sale lists.
                            if (lastCityId.equals("0")
                                    && (lastSelectType == 1 || lastSelectType == 2 || lastSelectType == 0 || lastSelectType == 9 || lastSelectType == 10)) {
                                setExpandTitle(2, "售價", true);
                                rentListFilterView.setListData(residenceSuiteToalPriceTwo);
                                rentListFilterView.setDefSortSelected();
                                sharePrefUtil.setString("selectcar_or_liudu", "suite_two");
                                historyDBHelper.addNewSearch(new String[]{"price"}, new String[]{"不限"}, false);
                                // Every time the price list is replaced, the stored price filter
                                // is also reset to "不限" and to value "0". This keeps an old price
                                // from a different list from staying applied.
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
                            // This compares the previous city (lastSelectCityPostion) with the new
                            // one (subFirstName) to decide whether the price list must change.
                            // When neither condition matches, the current list and the price
                            // filter are left untouched.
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
                                    if (!(lastSelectType == 1 || lastSelectType == 2 || lastSelectType == 0 || lastSelectType == 9 || lastSelectType == 10) || lastSelectCityPostion.equals("3") || lastSelectCityPostion.equals("4") || lastSelectCityPostion.equals("5") || lastSelectCityPostion.equals("6") || lastSelectCityPostion.equals("8") || (!subFirstName.equals("3") && !subFirstName.equals("4") && !subFirstName.equals("5") && !subFirstName.equals("6") && !subFirstName.equals("8"))) {
                                        if (!(lastSelectType == 1 || lastSelectType == 2 || lastSelectType == 0 || lastSelectType == 9 || lastSelectType == 10) || subFirstName.equals("3") || subFirstName.equals("4") || subFirstName.equals("5") || subFirstName.equals("6") || subFirstName.equals("8") || subFirstName.equals("1")) {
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
                        // isFromSearch is cleared only when isSearch is false. The block at 319
                        // can therefore still run for a screen opened from search.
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

                    // When the screen is opened from search, the price list is picked again from
                    // the stored last city. This repeats the first-entry table with a car-price
                    // case added first.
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
                        // The filter popup is updated only after the first completed pick.
                        // selectCityinit is set to 1 at the end of every branch.
                        if (selectCityinit == 1) {
                            // Mode 0 is used only for the single value "0". Any other value, or
                            // any comma list, uses mode 1.
                            if (subFirstName1.equals("0") && !subFirstName1.contains(",")) {
                                filterPopwindow.setIsArea(0, mCurrentChannelId, subFirstName1, subFirstName, cityFilterView.getCityName(subFirstName), fistLiViewValue, subValue, position, false);
                            } else {
                                filterPopwindow.setIsArea(1, mCurrentChannelId, subFirstName1, subFirstName, cityFilterView.getCityName(subFirstName), fistLiViewValue, subValue, position, false);
                            }
                        }
                        titleText = fistLiViewValue;
                    }
                    // The previous city is passed before it is overwritten on the next line.
                    // Swapping these two lines would give requestAd the same city twice.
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
                    // The ad entrance is hidden for this mode. Only the key "1" branch calls
                    // requestAd.
                    rl_ad_entrance.setVisibility(View.GONE);
                    // The filter counts as unchanged only on the first pick, when lastSublineValue
                    // is still empty, or when the same value as last time is picked again.
                    isFilterCheck = "".equals(lastSublineValue) || lastSublineValue.equals(subFirstName);
                    name_area = cityFilterView.getTownName(subFirstName1);
                    name_region = cityFilterView.getCityName(subFirstName);
                    // Value "0" swaps in the sale list but keeps the current price tab title and
                    // price filter. Every other value also resets both of them.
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
                            // subFirstName equals "0" can never be true here, because that case is
                            // taken by the if above. In practice only a comma list passes the raw
                            // ids; otherwise the town name is passed.
                            if (subFirstName.equals("0") || subFirstName1.contains(",")) {
                                filterPopwindow.setJieYunBySale(subFirstName1, mCurrentChannelId, fistLiViewValue, subFirstName, name_region, false, SubLineName);
                            } else {
                                filterPopwindow.setJieYunBySale(name_area, mCurrentChannelId, fistLiViewValue, subFirstName, name_region, false, SubLineName);
                            }
                        }
                    }
                    // This mode always records "1" as the last city position. Later type changes
                    // therefore compare against "1".
                    lastSelectCityPostion = "1";

                    // 台灣 - 区域
                    if (((String) PrefUtils.getLastCity(mContext).get("name")).equals("全台灣") && (fistLiViewValue.equals("不限") && !fistLiKey.equals("2"))) {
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
                    mEtvRent.closeView();
                    // The rest of this branch runs asynchronously once location is resolved. The
                    // tab title and selection flags change only when a location is available.
                    locationNearWidget.handleLocation(hasLocation -> {
                        if (hasLocation) {
                            if (fistLiViewValue.length() > 0) {
                                // The distance label has "米" stripped, so "1000米" becomes "1000".
                                // Only 1000, 1500 and 2000 map to near levels 1 to 3. Any other
                                // value leaves the near filter unchanged, but the title is still
                                // set.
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
                            if (((String) PrefUtils.getLastCity(mContext).get("name")).equals("全台灣") && (fistLiViewValue.equals("不限") && !fistLiKey.equals("2"))) {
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
                            // Without location, the area popup is opened again and reset to
                            // island-wide. The refresh indicator is stopped so that it does not
                            // keep spinning.
                            ALog.v("snamon", "没定位数据 -  展开县市筛选");
                            mEtvRent.showPopupwindow(0);
                            cityFilterView.setHistoryNameSelectedNoClick(0, "全台灣", "");
                            if (pullToRefreshView != null) {
                                pullToRefreshView.finishRefresh();
                            }
                        }
                        // The location callback must return a value, so null is returned here.
                        return null;
                    });
                }
            }
        });

        final ArrayList<Map<String, String>> singleListData = new ArrayList<>();
        typeSingleListFilterView = new SingleListFilterBySaleHouseView(this, singleListData, "类型");
        // typelist and typeKeylist are paired by index. typelist must be at least as long as
        // typeKeylist.
        for (int i = 0; i < typeKeylist.length; i++) {
            HashMap<String, String> map = new HashMap<>();
            map.put("name", typelist[i]);
            map.put("value", typeKeylist[i]);
            singleListData.add(map);
        }
        // The type resets to "不限" every time the tabs are built, even if a type was stored
        // earlier.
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
                // A type change replaces the price list only when the area was picked in mode 1,
                // or when switching to or from type 7. The suite list depends on
                // lastSelectCityPostion: "1" gives one list, certain others give two, and the rest
                // give three. The same reset as elsewhere follows, except that the price filter
                // here is reset with "不限" as its third argument instead of "2".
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
                // lastSelectType is updated only after the comparisons above, because they need
                // the previous type.
                lastSelectType = index;
                sharePrefUtil.setString("sale_type", showText);
                filterPopwindow.setType(showText, SaleHouseListActivity.this, mCurrentChannelId, false);

                // 記下所選類型對應的編號
                String [] kindsNum=mContext.getResources().getStringArray(R.array.filter_type_sale_num);
                if(index<kindsNum.length){
                    currentKind =kindsNum[index];
                }
                // The filter counts as unchanged when no kind was recorded before or when the kind
                // is the same as last time.
                isFilterCheck="".equals(lastKind)||currentKind.equals(lastKind) ;
            }
        });
        // 售价的数据
        rentListFilterView = new SingleListFilterViewBySaleHouse(this, normalTotalPriceList, "售金", false, false);
        if (rentListFilterView != null) {
            mViewArray.add(rentListFilterView);
            rentListFilterView.setSelfDialogShow(getResources().getColor(com.lanvavio.im.R.color.colorPrimary), com.lanvavio.lib_widget.R.drawable.bg_conner_ff8000_other, " ");
        }
        // Only the "liudu", "sale" and "car" kinds are restored when coming from search. Any
        // "suite_*" value stored in selectcar_or_liudu keeps the list passed to the constructor,
        // which is normalTotalPriceList.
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
                // Index 100 only closes the popup. The parse below still runs with the values that
                // were already stored.
                if (index == 100) {
                    mEtvRent.closeView();
                } else {
                    String[] value = nameValue.split(",");
                    // nameValue must hold at least ten comma-separated fields, and field 0 is
                    // ignored. With fewer fields every value from the previous selection is kept.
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
                    // When all nine values are "0", the highlight follows index == 0. When any
                    // value is set, it follows index != 0.
                    if (selectPattern.equals("0") && selectHouseAge.equals("0") && selectArea.equals("0") && selectSource.equals("0") && m_recom.equals("0") && selectShape.equals("0") && selectFloor.equals("0") && tagParking.equals("0") && tagBalcony.equals("0")) {
                        setExpandTitle(3, "更多", index == 0);
                    } else {
                        setExpandTitle(3, "更多", index != 0);
                    }
                }
                // If any field is not an integer, setSaleMore is skipped and conditionSelect stays
                // unchanged, with no message. The values stay stored for the next attempt.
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
        // The order of mViewArray fixes the tab index used by every setExpandTitle call: 0 area, 1
        // type, 2 price, 3 more. If cityFilterView was not added because allCitys was empty, every
        // later tab shifts down by one and the titles land on the wrong tabs.
        mEtvRent.setValue(mTextArray, mViewArray, true, false);
        rentListFilterView.setOnSelectListener(new SingleListFilterViewBySaleHouse.OnSelectListener() {
            @Override
            public void getValue(String showText, int index, String nameValue) {
                NewGaUtils.doSendEvent(mContext, "中古屋列表頁", "售金", showText);
                // The first price callback leaves isFilterCheck as it is. Only later price picks
                // clear it.
                if (!isFirstEnterForSale){
                    isFilterCheck=false;
                }
                isFirstEnterForSale=false;
                // Dashes become underscores for the title, so "500-1000" becomes "500_1000".
                String titleText = showText.trim().replace("-", "_");
                if (index == 100) {
                    mEtvRent.closeView();
                } else {
                    // Index 0 is the "不限" entry, which shows the plain "售價" title.
                    if (index == 0) {
                        titleText = "售價";
                    } else if (index == 99) {
                        // A custom price range comes as "min~max", so "300~500" is sent as
                        // "300_500". The early return skips the type-7 car branch below, so a
                        // custom range is always sent with false.
                        String price = nameValue.replace("~", "_");
                        filterPopwindow.setPriceSaleMoney(index, price, mCurrentChannelId, false);
                        setExpandTitle(2, titleText + "萬 ", index == 0);
                        return;
                    }
                    setExpandTitle(2, titleText, index == 0);
                    // Type 7 sends the price with true. Every other type sends it with false.
                    if (lastSelectType == 7) {
                        filterPopwindow.setPriceSaleMoney(index, showText, mCurrentChannelId, true);
                    } else {
                        filterPopwindow.setPriceSaleMoney(index, showText, mCurrentChannelId, false);
                    }
                }
            }
        });
    }

}
