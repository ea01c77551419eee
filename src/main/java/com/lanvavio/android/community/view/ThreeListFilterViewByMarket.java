/*
 * Builds a three-column drill-down picker: a top list from the supplied TopEntity data, a middle
 * list filled from the chosen top entry's FirstEntity items, and a bottom list filled from the
 * chosen middle entry's SecondEntity items. The middle and bottom columns are backed by lists of
 * string maps with "name", "value", "lat" and "lng" keys; the top column's maps hold only "name".
 * The adapters render these maps, and the confirm handler reads ids and coordinates from them.
 * Taps change the working positions and refill the lower lists. Confirm reports a label, ids and
 * coordinates through OnSelectListener and copies the working positions into the history fields,
 * which hideMenu restores when the menu closes without a confirm.
 */
package com.lanvavio.android.community.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.util.PrefUtils;
import com.lanvavio.android.house591.view.expandtab.FirstEntity;
import com.lanvavio.android.house591.view.expandtab.SecondEntity;
import com.lanvavio.android.house591.view.expandtab.TextAdapter;
import com.lanvavio.android.house591.view.expandtab.TextMultiAdapter;
import com.lanvavio.android.house591.view.expandtab.TextSecondAdapter;
import com.lanvavio.android.house591.view.expandtab.TopEntity;
import com.lanvavio.android.house591.view.expandtab.ViewBaseAction;
import com.lanvavio.log.ALog;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements ViewBaseAction so its host can call showMenu and hideMenu around each opening of the
 * dropdown; those two calls drive the confirm-or-revert logic.
 */
public class ThreeListFilterViewByMarket extends LinearLayout implements ViewBaseAction {

    private OnSelectListener mOnSelectListener;
    private ListView provinceListView;
    private TextAdapter provinceAdapter;
    private TextSecondAdapter cityListAdapter;
    private TextMultiAdapter townListAdapter;
    private ListView cityListView;
    private ListView townListView;
    private TextView mBtReset;
    private TextView mBtOk;

    /**
     * Indexes mAllData and topList; the values 0, 1 and 2 each pick a different branch in the
     * confirm handler.
     */
    private int provincePosition = 0;      //点击的省位置
    /**
     * -1 means no middle row is chosen, which makes the confirm handler fall back to the fixed
     * defaults for top entries 1 and 2.
     */
    private int cityPosition = -1;           //点击的市位置
    private int townPosition = -1;             // 点击的区位置
    /**
     * Label passed to the listener and returned by getShowText; showType keeps the constructor
     * text so handleProvince and getHistoryName can fall back to it.
     */
    private String showStr = "";             //展示的文字
    private String showType = "";
    private List<TopEntity> mAllData;

    /**
     * Only "name" is stored here, while firstList and secondList are cleared and refilled in
     * place, never replaced, and each refill is followed by notifyDataSetChanged on the matching
     * adapter.
     */
    private List<Map<String, String>> topList = new ArrayList<>();
    private List<Map<String, String>> firstList = new ArrayList<>();
    private List<Map<String, String>> secondList = new ArrayList<>();

    private int tag = -1;
    /**
     * The history fields hold the last confirmed state; mSelectPosition is a comma-separated list
     * of bottom row indices, such as "2,5", or "" for none.
     */
    private int mHistoryProvincePosition = 0;
    private int mHistoryCityPosition = -1;
    private String mSelectPosition = "";
    /**
     * Cleared by showMenu and set by the confirm button, so hideMenu can tell whether the menu
     * closed with or without a confirm.
     */
    private boolean isClickConfirm = false;

    /**
     * Each position is stored both as the working value and as the history value, so closing the
     * menu before any confirm restores exactly these starting positions; the fields must be set
     * before init reads them.
     */
    public ThreeListFilterViewByMarket(Context context, String showText, List<TopEntity> data, int positionProvince, int positionCity, int position) {
        super(context);
        this.mAllData = data;
        this.showStr = showText;
        this.showType = showText;
        this.provincePosition = positionProvince;
        this.cityPosition = positionCity;
        this.townPosition = position;
        this.mHistoryProvincePosition = positionProvince;
        this.mHistoryCityPosition = positionCity;
        init(context);
    }

    private void init(Context context) {
        // Inflating with attachToRoot true puts the layout under this view, which is what lets the
        // following findViewById calls resolve.
        LayoutInflater.from(context).inflate(R.layout.expand_multi_select_list, this, true);
        provinceListView = findViewById(R.id.lv_first);
        cityListView = findViewById(R.id.lv_second);
        townListView = findViewById(R.id.lv_third);
        mBtOk = findViewById(R.id.btn_newhouse_submit);
        mBtReset = findViewById(R.id.btn_newhouse_reset);
        mBtOk.setBackgroundResource(com.lanvavio.lib_widget.R.drawable.bg_conner_ff8000_other);
        mBtReset.setTextColor(Color.parseColor("#999999"));

        cityListView.setVisibility(VISIBLE);
        topList = new ArrayList<>();
        // Each top entry becomes a map holding only its name; the top column needs no ids or
        // coordinates.
        for (TopEntity topEntity : mAllData) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("name", topEntity.getName());
            topList.add(map);
        }
        provinceAdapter = new TextAdapter(context, topList, true, Color.parseColor("#FF8000"), Color.parseColor("#222222"));
        provinceAdapter.setSelectedPosition(provincePosition);
        provinceListView.setAdapter(provinceAdapter);
        provinceAdapter.setOnItemClickListener((view, position) -> {
            handleProvince(position);
        });

        // The middle list is filled before its adapter is built, and only when the starting top
        // index is in range; secondList stays empty until a middle tap or one of the history
        // setters loads it.
        if (provincePosition < topList.size() && mAllData.get(provincePosition) != null) {
            obtainCityData(provincePosition);
        }

        cityListAdapter = new TextSecondAdapter(context, firstList, true, Color.parseColor("#FF8000"), Color.parseColor("#222222"));

        cityListAdapter.setSelectedPosition(cityPosition);
        cityListView.setAdapter(cityListAdapter);
        cityListAdapter.setOnItemClickListener((view, position) -> handleCity(position));
        townListAdapter = new TextMultiAdapter(context, secondList, false, Color.parseColor("#FF8000"), Color.parseColor("#222222"));

        townListAdapter.setSelectedPosition(townPosition);
        townListView.setAdapter(townListAdapter);
        // Only a tap on bottom row 0 is handled here, by clearing the adapter's checks; every
        // other row is left to the adapter's own handling.
        townListAdapter.setOnItemClickListener((view, position) -> {
            if (position == 0) {
                townListAdapter.clearIsCheck();
            }
        });

        setDefSelected();
        // Reset reselects top entry 0 with the last saved city name and "不限", which
        // setHistoryNameSelectedReset treats as no bottom row; it leaves the history fields alone,
        // so closing without a confirm reverts it.
        mBtReset.setOnClickListener(view -> {
            String cityName = PrefUtils.getLastCity(BaseApplication.getInstance().getApplicationContext()).get("name");
            setHistoryNameSelectedReset(0, cityName, "不限");
        });
        mBtOk.setOnClickListener(view -> {
            String cityValue;
            // townValue is the adapter's selected id string and townValuePosition is its selected
            // row index string, which may be a comma list such as "1,4".
            String townValue = townListAdapter.getSelectId();
            String townValuePosition = townListAdapter.getSelectIdPostion();
            isClickConfirm = true;
            // Top entry 0 takes its coordinates from a bottom row; if the index string isn't a
            // single number (for example "1,4"), the parse fails, position stays 0 and row 0's
            // coordinates are used.
            if (provincePosition == 0) {
                setShowStrBySelectedPos("區域", townValuePosition);
                cityValue = firstList.get(cityPosition).get("value");
                int position = 0;
                try {
                    position = Integer.parseInt(townValuePosition);
                } catch (Exception e) {
                }
                // The first id is provincePosition + 1, so top entry 0 is sent as "1".
                checkAndSendListener(String.valueOf(provincePosition + 1), cityValue, townValue, secondList.get(position).get("lat"), secondList.get(position).get("lng"));
            } else if (provincePosition == 2) {
                if (cityPosition != -1) {
                    setShowStrBySelectedPos("捷運", townValuePosition);
                    cityValue = firstList.get(cityPosition).get("value");
                    if ("0".equals(townValuePosition)) {
                        checkAndSendListener(String.valueOf(provincePosition + 1), cityValue, townValue, firstList.get(cityPosition).get("lat"), firstList.get(cityPosition).get("lng"));
                    } else {
                        String[] array = townValuePosition.split(",");
                        if (array != null && array.length > 0) {
                            try {
                                int position = Integer.parseInt(array[array.length - 1]);
                                checkAndSendListener(String.valueOf(provincePosition + 1), cityValue, townValue, secondList.get(position).get("lat"), secondList.get(position).get("lng"));
                            } catch (Exception e) {
                                checkAndSendListener(String.valueOf(provincePosition + 1), cityValue, townValue, firstList.get(cityPosition).get("lat"), firstList.get(cityPosition).get("lng"));
                            }
                        } else {
                            checkAndSendListener(String.valueOf(provincePosition + 1), cityValue, townValue, firstList.get(cityPosition).get("lat"), firstList.get(cityPosition).get("lng"));
                        }
                    }
                } else {
                    // With no middle row chosen, the view is reset to its default rows and fixed
                    // ids "1", "1", "0" are sent with fixed coordinates.
                    resetLimitDefault();
                    checkAndSendListener("1", "1", "0", "25.0329694", "121.5654177");
                }
            } else if (provincePosition == 1) {
                if (cityPosition != -1) {
                    cityValue = firstList.get(cityPosition).get("value");
                    checkAndSendListener(String.valueOf(provincePosition + 1), cityValue, String.valueOf(0), "", "");
                } else {
                    resetLimitDefault();
                    checkAndSendListener("1", "1", "0", "25.0329694", "121.5654177");
                }
            }
            // The history is committed after the listener call; after resetLimitDefault it records
            // the reset positions 0 and 0.
            mHistoryProvincePosition = provincePosition;
            mHistoryCityPosition = cityPosition;
            mSelectPosition = townValuePosition;
            ALog.v("filter_debug", "点击确定 ： historyProvincePosition = " + mHistoryProvincePosition + " , historyCityPosition = " + mHistoryCityPosition + " , selectPosition = " + mSelectPosition);
        });
    }

    /**
     * Returns fixed fallback coordinates when cityValue is empty or "0". Otherwise it searches
     * secondList by townValue if a town is given, or else firstList by cityValue. The last
     * matching row wins, no match keeps the fallback, and any exception during the search also
     * yields the fallback.
     */
    public LatLng getCityLatLng(String cityValue, String townValue) {
        if (TextUtils.isEmpty(cityValue) || "0".equals(cityValue)) {
            return new LatLng(25.091075, 121.55983449999997);
        }
        LatLng latLng = new LatLng(25.091075, 121.55983449999997);
        try {
            if (!TextUtils.isEmpty(townValue) && !"0".equals(townValue)) {
                for (int i = 0; i < secondList.size(); i++) {
                    if (secondList.get(i).get("value").equals(townValue)) {
                        latLng = new LatLng(Double.parseDouble(secondList.get(i).get("lat")), Double.parseDouble(secondList.get(i).get("lng")));
                    }
                }
            } else {
                for (int i = 0; i < firstList.size(); i++) {
                    if (firstList.get(i).get("value").equals(cityValue)) {
                        latLng = new LatLng(Double.parseDouble(firstList.get(i).get("lat")), Double.parseDouble(firstList.get(i).get("lng")));
                    }
                }
            }
        } catch (Exception e) {
            latLng = new LatLng(25.091075, 121.55983449999997);
        }
        return latLng;
    }

    /**
     * Searches only the currently loaded firstList, so the result depends on which top entry was
     * loaded last; the last match wins and "不限" is the default.
     */
    public String getCityName(String cityId) {
        if (TextUtils.isEmpty(cityId) || "0".equals(cityId)) {
            return "不限";
        }
        String cityName = "不限";
        for (int i = 0; i < firstList.size(); i++) {
            if (firstList.get(i).get("value").equals(cityId)) {
                cityName = firstList.get(i).get("name");
            }
        }
        return cityName;
    }

    /**
     * Same lookup over the currently loaded secondList, returning "不限" for an empty id, "0", or no
     * match.
     */
    public String getTownName(String townId) {
        if (TextUtils.isEmpty(townId) || "0".equals(townId)) {
            return "不限";
        }
        String townName = "不限";
        for (int i = 0; i < secondList.size(); i++) {
            if (secondList.get(i).get("value").equals(townId)) {
                townName = secondList.get(i).get("name");
            }
        }
        return townName;
    }

    /**
     * A cityValue of "0" zeroes all three positions, restores showType and returns "". An empty
     * value returns "" with nothing changed, and a null cityValue throws at the first equals call.
     * Otherwise the middle row is matched by value, with the last match winning and no match
     * keeping the old position. The town is then matched against secondList as it stands, before
     * it is reloaded further down.
     */
    public String getHistoryName(String cityValue, String townValue) {
        String historyName;
        if (cityValue.equals("0")) {
            provincePosition = 0;
            cityPosition = 0;
            townPosition = 0;
            showStr = showType;
            historyName = "";
        } else {
            if (TextUtils.isEmpty(cityValue)) {
                return "";
            }
            for (int i = 0; i < firstList.size(); i++) {
                if (firstList.get(i).get("value").equals(cityValue)) {
                    cityPosition = i;
                }
            }
            if (townValue != null && !townValue.equals("0") && !"".equals(townValue)) {
                historyName = "";
                for (int i = 0; i < secondList.size(); i++) {
                    if (secondList.get(i).get("value").equals(townValue)) {
                        townPosition = i;
                        historyName = secondList.get(i).get("name");
                        showStr = historyName;
                    }
                }
            } else {
                townPosition = 0;
                historyName = firstList.get(cityPosition).get("name");
                showStr = historyName;
            }
        }
        townListView.setVisibility(VISIBLE);
        // When the middle row is 0, the bottom rows are not reloaded.
        if (cityPosition != 0) {
            obtainTownData(provincePosition, cityPosition);
            townListAdapter.notifyDataSetChanged();
        }
        mHistoryProvincePosition = provincePosition;
        if (provincePosition == 0) {
            townListAdapter.setIsMulti(false);
        } else {
            townListAdapter.setIsMulti(true);
        }
        mHistoryCityPosition = cityPosition;
        mSelectPosition = townPosition + "";
        // The top adapter and list are set to row 0 whatever provincePosition holds.
        provinceAdapter.setSelectedPosition(0);
        cityListAdapter.setSelectedPosition(cityPosition);
        townListAdapter.setSelectedPosition(townPosition);
        provinceListView.setSelection(0);
        setSelection(cityListView, cityPosition);
        setSelection(townListView, townPosition);
        return historyName;
    }

    public String getShowText() {
        return showStr;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    /**
     * Without a registered listener the selection is dropped; showStr is always sent as the label.
     */
    private void checkAndSendListener(String firstId, String secondId, String thirdId, String lat, String lng) {
        if (mOnSelectListener != null) {
            mOnSelectListener.getValue(showStr, firstId, secondId, thirdId, lat, lng);
        }
    }

    /**
     * A value of "0" or "" labels the view with the middle row's name. A comma list gives the
     * title plus a count, so "區域" with "1,4" becomes "區域(2)". A single index uses that bottom
     * row's name, and an unparsable value leaves showStr unchanged.
     */
    private void setShowStrBySelectedPos(String defTitle, String valuePosition) {
        if ("0".equals(valuePosition) || "".equals(valuePosition)) {
            showStr = firstList.get(cityPosition).get("name");
        } else if (valuePosition.contains(",")) {
            String[] array = valuePosition.split(",");
            if (array != null) {
                showStr = defTitle + "(" + array.length + ")";
            }
        } else {
            try {
                int position = Integer.parseInt(valuePosition);
                showStr = secondList.get(position).get("name");
            } catch (Exception e) {
            }
        }
    }

    /**
     * The middle row is marked selected even when the guard returns early; in that case secondList
     * is not cleared and keeps the previous rows.
     */
    private void obtainTownData(int provincePosition, int cityPosition) {
        List<FirstEntity> firstEntities = mAllData.get(provincePosition).getFirstEntity();
        cityListAdapter.setSelectedPosition(cityPosition);
        if (firstEntities == null || firstEntities.size() <= 0 || (firstEntities.get(cityPosition)) == null || firstEntities.get(cityPosition).getSecondEntityList() == null) {
            return;
        }
        secondList.clear();
        List<SecondEntity> secondEntities = firstEntities.get(cityPosition).getSecondEntityList();
        for (SecondEntity second : secondEntities) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("name", second.getName());
            map.put("value", second.getValue());
            map.put("lat", second.getLat());
            map.put("lng", second.getLng());
            secondList.add(map);
        }
    }

    /**
     * Marks the top row selected and refills firstList with one map per FirstEntity, copying its
     * name, value and coordinates.
     */
    private void obtainCityData(int provincePosition) {
        TopEntity topEntity;
        //默认联动第二个listview的数据
        topEntity = mAllData.get(provincePosition);
        provinceAdapter.setSelectedPosition(provincePosition);
        List<FirstEntity> firstEntities = topEntity.getFirstEntity();
        firstList.clear();

        for (FirstEntity first : firstEntities) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("name", first.getName());
            map.put("value", first.getValue());
            map.put("lat", first.getLat());
            map.put("lng", first.getLng());
            firstList.add(map);
        }
    }

    /**
     * Scrolls all three lists immediately, unlike the setSelection helper, which defers the
     * scroll.
     */
    public void setDefSelected() {
        provinceListView.setSelection(provincePosition);
        cityListView.setSelection(cityPosition);
        townListView.setSelection(townPosition);
    }

    /**
     * Resets to the first top and middle rows with no bottom rows and the label "台北市", then
     * rebuilds all lists through restoreHistoryAdapter; restoreHistoryAdapter does not call the
     * listener.
     */
    public void setDefaultSelected() {
        provincePosition = 0;
        cityPosition = 0;
        mHistoryProvincePosition = 0;
        mHistoryCityPosition = 0;
        mSelectPosition = "";
        showStr = "台北市";
        townListAdapter.setIsMulti(false);
        restoreHistoryAdapter(mHistoryProvincePosition, mHistoryCityPosition, mSelectPosition);
    }

    /**
     * An empty cityValue returns "區域" with nothing changed; otherwise the middle row is matched by
     * value and the label becomes its name.
     */
    public String setHistoryValueSelectedNoRequest(int historyProvincePosition, String cityValue, String townValues) {
        if (TextUtils.isEmpty(cityValue)) {
            return "區域";
        }
        this.provincePosition = historyProvincePosition;
        String cityName = "";
        //缓存一级位置
        obtainCityData(historyProvincePosition);

        if (firstList != null && firstList.size() > 0) {
            for (int i = 0; i < firstList.size(); i++) {
                if (firstList.get(i).get("value").equals(cityValue)) {
                    cityPosition = i;
                    cityName = firstList.get(i).get("name");
                    showStr = cityName;
                }
            }
        }

        if (TextUtils.isEmpty(townValues)) {
            townPosition = 0;
            mSelectPosition = townPosition + "";
        }

        // Bottom rows are collected in row order, not input order. With "B,A" where A is row 2 and
        // B is row 5, mSelectPosition becomes "2,5", the label becomes A's name followed by B's,
        // and townPosition ends at 5.
        if (townValues.equals("0")) {
            townPosition = 0;
            mSelectPosition = townPosition + "";
        } else {
            obtainTownData(historyProvincePosition, cityPosition);
            String[] array = townValues.split(",");
            if (secondList != null && secondList.size() > 0 && array != null && array.length > 0) {
                mSelectPosition = "";
                for (int i = 0; i < secondList.size(); i++) {
                    for (int s = 0; s < array.length; s++) {
                        if (secondList.get(i).get("value").equals(array[s])) {
                            townPosition = i;
                            if (TextUtils.isEmpty(mSelectPosition)) {
                                mSelectPosition = i + "";
                                showStr = secondList.get(townPosition).get("name");
                            } else {
                                mSelectPosition = mSelectPosition + "," + i;
                                showStr = showStr + "," + secondList.get(townPosition).get("name");
                            }
                        }
                    }
                }

            }
        }
        mHistoryProvincePosition = historyProvincePosition;
        mHistoryCityPosition = cityPosition;
        if (provincePosition == 0) {
            townListAdapter.setIsMulti(false);
        } else {
            townListAdapter.setIsMulti(true);
        }
        restoreHistoryAdapter(mHistoryProvincePosition, mHistoryCityPosition, mSelectPosition);
        return showStr;
    }

    /**
     * Like the value-based setter, but rows are matched by display name. The fixed name "全台灣"
     * zeroes all positions without reloading firstList, and "不限" labels the view "區域".
     */
    public void setHistoryNameSelectedNoRequest(int historyProvincePosition, String cityName, String townName) {
        if (TextUtils.isEmpty(cityName)) {
            return;
        }
        this.provincePosition = historyProvincePosition;
        //缓存一级位置
        if (cityName.equals("全台灣")) {
            provincePosition = 0;
            cityPosition = 0;
            townPosition = 0;
            showStr = "區域";
        } else {
            obtainCityData(provincePosition);

            if (firstList != null && firstList.size() > 0) {
                for (int i = 0; i < firstList.size(); i++) {
                    if (firstList.get(i).get("name").equals(cityName)) {
                        cityPosition = i;
                        showStr = firstList.get(i).get("name");
                    }
                }
            }
        }
        if (TextUtils.isEmpty(townName)) {
            townPosition = 0;
        }
        if (townName.equals("不限")) {
            townPosition = 0;
            showStr = "區域";
        } else {
            //缓存二级位置
            obtainTownData(provincePosition, cityPosition);
            if (secondList != null && secondList.size() > 0) {
                for (int i = 0; i < secondList.size(); i++) {
                    if (secondList.get(i).get("name").equals(townName)) {
                        townPosition = i;
                        showStr = secondList.get(i).get("name");
                    }
                }
            }
        }
        mHistoryProvincePosition = historyProvincePosition;
        mHistoryCityPosition = cityPosition;
        mSelectPosition = townPosition + "";

        if (provincePosition == 0) {
            townListAdapter.setIsMulti(false);
        } else {
            townListAdapter.setIsMulti(true);
        }
        restoreHistoryAdapter(mHistoryProvincePosition, mHistoryCityPosition, mSelectPosition);

    }

    /**
     * Works like setHistoryNameSelectedNoRequest, but "全台灣" also reloads top entry 0, and "不限" or
     * "" labels the view with the middle row's name. The adapters and list views are updated
     * directly instead of through restoreHistoryAdapter, and the history fields are left
     * unchanged.
     */
    public void setHistoryNameSelectedReset(int historyProvincePosition, String cityName, String townName) {
        if (TextUtils.isEmpty(cityName)) {
            return;
        }
        this.provincePosition = historyProvincePosition;
        //缓存一级位置
        if (cityName.equals("全台灣")) {
            provincePosition = 0;
            cityPosition = 0;
            townPosition = 0;
            showStr = "區域";
            obtainCityData(0);
        } else {
            obtainCityData(provincePosition);

            if (firstList != null && firstList.size() > 0) {
                for (int i = 0; i < firstList.size(); i++) {
                    if (cityName.equals(firstList.get(i).get("name"))) {
                        cityPosition = i;
                        showStr = firstList.get(i).get("name");
                    }
                }
            }
        }
        if (TextUtils.isEmpty(townName)) {
            townPosition = 0;
        }
        if (townName.equals("不限") || townName.equals("")) {
            townPosition = 0;
            showStr = firstList.get(cityPosition).get("name");
        } else {
            //缓存二级位置
            obtainTownData(provincePosition, cityPosition);
            if (secondList != null && secondList.size() > 0) {
                for (int i = 0; i < secondList.size(); i++) {
                    if (secondList.get(i).get("name").equals(townName)) {
                        townPosition = i;
                        showStr = secondList.get(i).get("name");
                    }
                }
            }
        }
        townListView.setVisibility(VISIBLE);
        if (provincePosition == 0) {
            townListAdapter.setIsMulti(false);
        } else {
            townListAdapter.setIsMulti(true);
        }
        // Reloads the bottom rows for the final middle row so the bottom adapter shows them.
        obtainTownData(provincePosition, cityPosition);
        townListAdapter.notifyDataSetChanged();
        tag = cityPosition;
        provinceAdapter.setSelectedPosition(historyProvincePosition);
        cityListAdapter.setSelectedPosition(cityPosition);
        townListAdapter.setSelectedPosition(townPosition);

        provinceListView.setSelection(historyProvincePosition);
        cityListView.setSelection(cityPosition);
        townListView.setSelection(townPosition);
        townListAdapter.setSelectedPosition11(townPosition);
    }

    //没有发送请求
    private void restoreHistoryAdapter(int provincePosition, int cityPosition, String townPosition) {
        // Overwrites the working top and middle positions with the given ones and reloads the
        // middle and bottom rows. It then restores the bottom checks from the comma index string
        // (the String parameter shadows the townPosition field) and scrolls to them, without
        // calling the listener.
        this.provincePosition = provincePosition;
        this.cityPosition = cityPosition;
        int townPosition_i = -1;
        if (provincePosition == 0) {
            townListAdapter.setIsMulti(false);
        } else {
            townListAdapter.setIsMulti(true);
        }
        //联动第二个listview和第三个listview,没有联动事件
        obtainCityData(provincePosition);
        cityListAdapter.notifyDataSetChanged();
        obtainTownData(provincePosition, cityPosition);
        townListAdapter.notifyDataSetChanged();
        // Top entry 1 hides the bottom list, matching handleCity and the confirm branch that never
        // read bottom rows.
        if (provincePosition == 1) {
            townListView.setVisibility(GONE);
        } else {
            townListView.setVisibility(VISIBLE);
        }

        // Each index is checked without a notify, and unparsable entries are skipped; the first
        // parsed index is the one scrolled to, so "3,7" checks 3 and 7 and scrolls to 3. An empty
        // string leaves the current checks untouched.
        if (!TextUtils.isEmpty(townPosition)) {
            String[] array = townPosition.split(",");
            townListAdapter.clearIsCheckAll();
            townListView.requestFocusFromTouch();
            for (String str : array) {
                try {
                    int position = Integer.parseInt(str);
                    townListAdapter.setSelectedPositionNoNotify(position);
                    townPosition_i = townPosition_i == -1 ? position : townPosition_i;
                } catch (Exception e) {
                }
            }

            setSelection(townListView, townPosition_i);
        }
        setSelection(cityListView, cityPosition);
    }

    private void setSelection(ListView listView, final int index) {
        // The scroll is posted with a 100 ms delay on the list's queue, so it runs after the
        // current call and any adapter changes made in it.
        listView.postDelayed(() -> listView.setSelection(index), 100);
    }

    /**
     * Returns the working state to top 0 and middle 0 with the label "台北市", no bottom selection
     * and single-choice mode; secondList is not reloaded here.
     */
    private void resetLimitDefault() {
        showStr = "台北市";
        this.cityPosition = 0;
        this.provincePosition = 0;
        obtainCityData(provincePosition);
        cityListAdapter.notifyDataSetChanged();
        provinceAdapter.setSelectedPosition(provincePosition);
        cityListAdapter.setSelectedPosition(cityPosition);
        townListAdapter.setSelectedPosition(-1);
        townListAdapter.setIsMulti(false);
    }

    /**
     * Choosing a top entry hides and clears the bottom list and reloads the middle rows. Top entry
     * 0 preselects middle row 0, while any other entry sets -1, so confirm takes the default
     * branch until a middle row is tapped.
     */
    public void handleProvince(int position) {
        provincePosition = position;
        showStr = showType;
        townListView.setVisibility(GONE);
        townListAdapter.setSelectedPosition(-1);
        townListAdapter.clearIsCheck();
        //联动第二个listview和第三个listview,没有联动事件
        obtainCityData(position);

        cityListAdapter.notifyDataSetChanged();

        provinceAdapter.setSelectedPosition(position);

        cityPosition = position == 0 ? 0 : -1;
        cityListAdapter.setSelectedPosition(cityPosition);
        cityListView.setSelection(0);
        if (position == 0) {
            townListAdapter.setIsMulti(false);
        } else {
            townListAdapter.setIsMulti(true);
        }
    }

    /**
     * For top entry 1 only the label changes and the bottom list stays hidden; for the others the
     * bottom rows are reloaded for this middle row and scrolled to the top.
     */
    private void handleCity(int position) {
        this.cityPosition = position;
        cityListAdapter.setSelectedPosition(this.cityPosition);
        townListAdapter.clearIsCheck();
        if (provincePosition == 1) {
            townListView.setVisibility(View.GONE);
            this.showStr = firstList.get(position).get("name");
        } else {
            townListAdapter.clearIsCheck();
            townListView.setVisibility(View.VISIBLE);
            this.showStr = firstList.get(position).get("name");
            //联动第三个listview,没有联动事件
            obtainTownData(this.provincePosition, position);
            townListAdapter.notifyDataSetChanged();
            townListView.setSelection(0);
        }
    }

    @Override
    public void showMenu() {
        // Each opening starts as unconfirmed, so a later hideMenu reverts unless confirm is
        // pressed in between.
        isClickConfirm = false;
    }

    @Override
    public void hideMenu() {
        // Closing without a confirm rebuilds the lists from the history fields, undoing every tap
        // since the last confirm.
        if (!isClickConfirm) {
            restoreHistoryAdapter(mHistoryProvincePosition, mHistoryCityPosition, mSelectPosition);
        }
    }

    /**
     * The listener receives the label, then three ids and the latitude and longitude, all as
     * strings; the coordinates are empty strings for top entry 1.
     */
    public interface OnSelectListener {
        public void getValue(String showText, String cityId, String districtId, String townId, String lat, String lng);
    }
}
