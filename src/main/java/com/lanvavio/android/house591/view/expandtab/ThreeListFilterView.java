/*
 * Drives a three-column drop-down filter: a top list of categories from mAllData, a second list of
 * the chosen category's FirstEntity items, and a multi-select third list of the chosen item's
 * SecondEntity items. Taps move provincePosition, cityPosition and townPosition, and refill
 * firstList and secondList in place before notifying their adapters. OK sends the label showStr
 * and three string codes to OnSelectListener, then snapshots the positions into the history
 * fields. hideMenu restores that snapshot unless OK was pressed since the last showMenu. The
 * public setHistory* methods map stored names or values back to positions, and some of them also
 * notify the listener.
 */
package com.lanvavio.android.house591.view.expandtab;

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
import com.lanvavio.log.ALog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新房三级筛选
 */
public class ThreeListFilterView extends LinearLayout implements ViewBaseAction {
    private static final String TAG = "DoubleListFilterView";
    private ListView provinceListView;
    private ListView cityListView;
    private ListView townListView;
    private TextView mBtOk;
    private TextView mBtReset;
    private TextAdapter provinceAdapter;
    private TextSecondAdapter cityListAdapter;
    private TextDuoxuanAdapter townListAdapter;
    /**
     * Index into mAllData and topList; the OK handler sends it as the top code plus one, so
     * position 0 goes out as "1".
     */
    private int provincePosition = 0;
    /**
     * Index into firstList; -1 means no second-level row is chosen, which OK handles as "reset to
     * default" for categories 1 and 2.
     */
    private int cityPosition = -1;
    private int townPosition = -1;
    /**
     * Label handed to the listener and returned by getShowText; every selection path rewrites it.
     */
    private String showStr = "";
    /**
     * Fallback label restored when the first category or its first row is picked.
     */
    private String showType = "";
    private List<TopEntity> mAllData;
    private List<Map<String, String>> topList = new ArrayList<>();
    /**
     * Second-level rows, each a map with "name" and "value"; it is only cleared and refilled,
     * never reassigned, and the matching adapter is notified afterwards.
     */
    private List<Map<String, String>> firstList = new ArrayList<>();
    /**
     * Third-level rows in the same "name"/"value" form, refilled by obtainTownData.
     */
    private List<Map<String, String>> secondList = new ArrayList<>();
    private int tag = -1;
    /**
     * Snapshot of the last confirmed or restored state, replayed by hideMenu when the menu closes
     * without OK.
     */
    private int mHistoryProvincePosition = 0;
    private int mHistoryCityPosition = -1;
    /**
     * Comma-separated third-level row indices, for example "1,2,5", as parsed by
     * restoreHistoryAdapter.
     */
    private String mSelectPosition = "";
    private OnSelectListener mOnSelectListener;
    /**
     * Set by OK and cleared by showMenu; it decides whether hideMenu rolls back.
     */
    private boolean isClickConfirm = false;

    /**
     * The same showType seeds both the first label and the fallback label. The history snapshot
     * starts at the given positions with an empty third-level string, so closing before any OK
     * returns to these positions with no third rows ticked.
     */
    public ThreeListFilterView(Context context, String showType, List<TopEntity> mAllData, final int provincePosition, int cityPosition, int townPosition) {
        super(context);
        this.mAllData = mAllData;
        this.showStr = showType;
        this.showType = showType;
        this.provincePosition = provincePosition;
        this.cityPosition = cityPosition;
        this.townPosition = townPosition;
        mHistoryProvincePosition = provincePosition;
        mHistoryCityPosition = cityPosition;
        init(context);
    }

    private void init(Context context) {
        // Adapters are created in dependency order: provinceAdapter must exist before
        // obtainCityData runs, because obtainCityData marks it selected, and firstList must be
        // filled before the city adapter is built over it.
        LayoutInflater.from(context).inflate(R.layout.expand_multi_select_list, this, true);
        provinceListView = findViewById(R.id.lv_first);
        cityListView = findViewById(R.id.lv_second);
        townListView = findViewById(R.id.lv_third);
        mBtOk = findViewById(R.id.btn_newhouse_submit);
        mBtReset = findViewById(R.id.btn_newhouse_reset);
        cityListView.setVisibility(View.VISIBLE);
        topList = new ArrayList<>();
        // Top-level rows carry only "name"; the top code sent out is derived from the position,
        // not from a stored value.
        for (TopEntity entity : mAllData) {
            Map<String, String> map = new HashMap<>();
            map.put("name", entity.getName());
            topList.add(map);
        }
        provinceAdapter = new TextAdapter(context, topList, true, Color.parseColor("#2478d2"), Color.parseColor("#333333"));
        provinceAdapter.setSelectedPosition(provincePosition);
        provinceListView.setAdapter(provinceAdapter);
        provinceAdapter.setOnItemClickListener((parent, position) -> handleProvince(position));
        // The size guard keeps an out-of-range starting position from reaching mAllData.get; in
        // that case firstList stays empty.
        if (provincePosition < topList.size() && mAllData.get(provincePosition) != null) {
            obtainCityData(provincePosition);
        }
        cityListAdapter = new TextSecondAdapter(context, firstList, true, Color.parseColor("#2478d2"), Color.parseColor("#333333"));
        cityListAdapter.setSelectedPosition(cityPosition);
        cityListView.setAdapter(cityListAdapter);
        cityListAdapter.setOnItemClickListener((parent, position) -> handleCity(position));
        townListAdapter = new TextDuoxuanAdapter(context, secondList, true);
        townListAdapter.setSelectedPosition(townPosition);
        townListView.setAdapter(townListAdapter);
        townListAdapter.setSelectedColor(R.color.new_house_theme_color);
        townListAdapter.setCheckBoxColor(R.drawable.checkbox_new_house_select);
        // Row 0 of the third list clears all ticks; this handler does nothing for any other row.
        townListAdapter.setOnItemClickListener((parent, position) -> {
            if (position == 0) {
                townListAdapter.clearIsCheck();
            }

        });

        // Scrolls all three lists to the constructor positions once the adapters are attached.
        setDefSelected();

        mBtReset.setOnClickListener(v -> {
            // Reset reselects category 0 using the last saved city name with "不限" as the third
            // level. It does not call the listener; the result reaches it only when OK is pressed.
            Map<String, String> map = PrefUtils.getLastCity(BaseApplication.getInstance().getApplicationContext());
            String cityName = map.get("name");
            setHistoryNameSelectedReset(0, cityName, "不限");
        });

        mBtOk.setOnClickListener(v -> {
            // Both values come from the third-level adapter's current ticks: ids for sending, and
            // row indices for the label and the history.
            String selectId = townListAdapter.getSelectId();
            String selectIdPostion = townListAdapter.getSelectIdPostion();
            // Set before sending so the hideMenu that follows keeps this choice instead of
            // restoring the old snapshot.
            isClickConfirm = true;

            // Category 0 with row 0 sends the fixed default triple "1","0","0"; any other row
            // sends its value and the ticked third-level ids.
            if (provincePosition == 0) {
                //区域
                if (cityPosition == 0) {
                    checkAndSendListener("1", "0", "0");
                } else {
                    //子区域数据（多选）
                    setShowStrBySelectedPos("區域", selectIdPostion);
                    // The top code is position plus one, so category 0 with second row 3 sends
                    // "1", the "value" of firstList row 3, and the selected ids.
                    checkAndSendListener(String.valueOf(provincePosition + 1), firstList.get(cityPosition).get("value"), selectId);
                }
            } else if (provincePosition == 1) {
                //捷運
                if (cityPosition == -1) {
                    //捷運未選擇子選項,回復默認狀態
                    resetLimitDefault();
                    // With no second-level pick, the panel snaps back to category 0, row 0, and
                    // sends the same default triple as category 0, row 0.
                    checkAndSendListener(String.valueOf(1), String.valueOf(0), String.valueOf(0));
                } else {
                    //子區域數據(多選)
                    setShowStrBySelectedPos("捷運", selectIdPostion);
                    checkAndSendListener(String.valueOf(provincePosition + 1), firstList.get(cityPosition).get("value"), selectId);
                }

            } else if (provincePosition == 2) {
                //屋型
                if (cityPosition == -1) {
                    //屋型未選擇子選項,回復默認狀態
                    resetLimitDefault();
                    checkAndSendListener(String.valueOf(1), String.valueOf(0), String.valueOf(0));
                } else {
                    //只有一級,把二級設為0
                    checkAndSendListener(String.valueOf(provincePosition + 1), firstList.get(cityPosition).get("value"), String.valueOf(0));
                }

            }

            // 每次點擊確定選擇 記住當前狀態
            mHistoryProvincePosition = provincePosition;
            mHistoryCityPosition = cityPosition;
            mSelectPosition = selectIdPostion;
            ALog.v("snamon", "点击确定 ： historyProvincePosition = " + mHistoryProvincePosition + " , historyCityPosition = " + mHistoryCityPosition + " , selectPosition = " + mSelectPosition);
        });
    }

    //歷史紀錄保留防錯方法
    private void setShowStrBySelectedPos(String selectName, String selectPostion) {
        // Builds the label from the third-level index string. "" or "0" gives the second-level
        // row's name, so ticking only row 0 counts as nothing picked. A comma list gives the
        // prefix and a count, e.g. "區域" with "1,4,7" gives "區域(3)". A single index gives that
        // row's name, and a parse or lookup failure leaves showStr as it was.
        if (!"0".equals(selectPostion) && !"".equals(selectPostion)) {
            //復選長度處理
            if (selectPostion.contains(",")) {
                String[] strings = selectPostion.split(",");
                if (strings != null) {
                    showStr = selectName + "(" + strings.length + ")";
                }

            } else {
                //單選
                try {
                    int position = Integer.parseInt(selectPostion);
                    String msg = secondList.get(position).get("name");
                    showStr = msg;
                } catch (Exception e) {

                }

            }
        } else {
            showStr = firstList.get(cityPosition).get("name");
        }
    }

    /**
     * Refills firstList from the TopEntity at position and marks that category selected. The
     * caller must still notify the city adapter.
     */
    private void obtainCityData(int position) {
        //查詢當下, List<FirstEntity>是哪一個選項下的子選項(捷運,地區,屋件)
        TopEntity entity = mAllData.get(position);
        provinceAdapter.setSelectedPosition(position);
        List<FirstEntity> firstEntity = entity.getFirstEntity();
        firstList.clear();
        for (FirstEntity firstItem : firstEntity) {
            Map<String, String> map = new HashMap<>();
            map.put("name", firstItem.getName());
            map.put("value", firstItem.getValue());
            firstList.add(map);
        }
    }

    /**
     * Marks cityPosition in the second column and refills secondList from that item's SecondEntity
     * list. If the category has no items, or the chosen item or its list is null, secondList keeps
     * its previous rows.
     */
    private void obtainTownData(int provincePosition, int cityPosition) {
        //取出二級選項下的三級子選項
        List<FirstEntity> firstEntity = mAllData.get(provincePosition).getFirstEntity();

        cityListAdapter.setSelectedPosition(cityPosition);

        if (firstEntity != null && firstEntity.size() > 0 && firstEntity.get(cityPosition) != null && firstEntity.get(cityPosition).getSecondEntityList() != null) {
            secondList.clear();
            for (SecondEntity entity : firstEntity.get(cityPosition).getSecondEntityList()) {
                Map<String, String> map = new HashMap<>();
                map.put("name", entity.getName());
                map.put("value", entity.getValue());

                secondList.add(map);
            }
        }
    }

    private void checkAndSendListener(String top, String second, String third) {
        // Without a registered listener the selection is dropped silently.
        if (mOnSelectListener != null) {
            mOnSelectListener.getValue(showStr, top, second, third);
        }
    }

    /**
     * 重置為預設狀態
     */
    private void resetLimitDefault() {
        // Fields are set before obtainCityData so firstList is rebuilt for category 0. The third
        // column is left with no selected row.
        showStr = "區域";
        cityPosition = 0;
        provincePosition = 0;
        obtainCityData(provincePosition);
        cityListAdapter.notifyDataSetChanged();
        provinceAdapter.setSelectedPosition(0);
        cityListAdapter.setSelectedPosition(0);// 重置原先選項
        townListAdapter.setSelectedPosition(-1);
    }

    /**
     * Changing category discards the third column: it is hidden, unticked and not refilled until a
     * second-level row is tapped.
     */
    private void handleProvince(int position) {
        provincePosition = position;
        showStr = showType;
        //隱藏三級選單重新選上層選單時
        townListView.setVisibility(View.GONE);
        townListAdapter.setSelectedPosition(-1);
        townListAdapter.clearIsCheck();

        obtainCityData(provincePosition);
        cityListAdapter.notifyDataSetChanged();

        provinceAdapter.setSelectedPosition(position);

        // Category 0 preselects row 0, which OK treats as the default. Other categories start with
        // no row (-1), so OK without a further tap resets to the default.
        if (position == 0) {
            cityPosition = 0;
            cityListAdapter.setSelectedPosition(0);
        } else {
            cityPosition = -1;
            cityListAdapter.setSelectedPosition(-1);
        }

        cityListView.setSelection(0);
    }

    /**
     * Rebuilds both lower columns for the given positions, then re-ticks the third-level rows
     * listed in selectPosition.
     */
    private void restoreHistoryAdapter(int historyProvincePosition, int historyCityPosition, String selectPosition) {
        provincePosition = historyProvincePosition;
        cityPosition = historyCityPosition;

        // 查数据， 确认二级数据是哪一个一级选项下的
        obtainCityData(provincePosition);

        cityListAdapter.notifyDataSetChanged();

        // 查数据，确认历史选择的是哪一个 二级选项下-的 三级子选项
        obtainTownData(provincePosition, cityPosition);

        townListAdapter.notifyDataSetChanged();

        // The third column stays hidden for category 2, which has only two levels, and for row 0.
        townListView.setVisibility(provincePosition == 2 || cityPosition == 0 ? View.GONE : View.VISIBLE);

        // 三级选项的历史记录解析一下
        if (!TextUtils.isEmpty(selectPosition)) {
            // getSelectIdPostion 解析后的格式为  ： 1,2,5,6,10,12
            String[] splits = selectPosition.split(",");
            int position = -1;
            // All ticks are cleared before re-ticking, so restored ticks replace the old ones
            // rather than adding to them.
            townListAdapter.clearIsCheckAll();
            townListView.requestFocusFromTouch();
            for (String str : splits) {
                try {
                    int pos = Integer.parseInt(str);
                    townListAdapter.setSelectedPositionNoNotify(pos);
                    // Keeps the first parsed index as the scroll target and silently skips pieces
                    // that are not numbers, e.g. "3,x,5" ticks 3 and 5 and scrolls to 3.
                    position = position == -1 ? pos : position;
                } catch (Exception ignored) {
                }

            }
            setSelection(townListView, position);
        }

        // 复原选中项的选中情况
        setSelection(cityListView, cityPosition);
    }

    //listview滾動置頂指定項目
    private void setSelection(final ListView listView, final int pos) {
        // The scroll is posted with a 100 ms delay rather than run at once, so it runs on a later
        // message-loop pass after the preceding adapter updates.
        listView.postDelayed(() -> listView.setSelection(pos), 100);
    }

    /**
     * Tapping a second-level row labels the filter with its name. For category 2 that is the final
     * choice. For the others, the third column is filled with that row's children and scrolled to
     * the top.
     */
    private void handleCity(int position) {
        cityPosition = position;
        cityListAdapter.setSelectedPosition(position);
        townListAdapter.clearIsCheck();
        if (provincePosition == 2) {
            townListView.setVisibility(View.GONE);
            showStr = firstList.get(position).get("name");
        } else {
            townListAdapter.clearIsCheck();
            townListView.setVisibility(View.VISIBLE);
            showStr = firstList.get(position).get("name");
            obtainTownData(provincePosition, position);
            townListAdapter.notifyDataSetChanged();
            townListView.setSelection(0);
        }
        // Row 0 of category 0 overrides the row name with the fallback label and hides the third
        // column again.
        if (provincePosition == 0 && position == 0) {
            showStr = showType;
            townListView.setVisibility(View.GONE);
        }

    }

    /**
     * Resolves values against the current firstList and secondList, so they must already hold the
     * rows of the intended category. Lookups keep the last matching index, and a value with no
     * match leaves the previous position in place. The history snapshot is updated, and the label
     * is returned, or "" when nothing matched.
     */
    public String getHistoryName(String provinceValue, String cityValue) {
        String showText = "";
        if (provinceValue.equals("0")) {
            provincePosition = 0;
            cityPosition = 0;
            townPosition = 0;
            showStr = showType;
        } else {
            if (TextUtils.isEmpty(provinceValue)) {
                return showText;
            }

            //查找位置
            for (int i = 0; i < firstList.size(); i++) {
                if (firstList.get(i).get("value").equals(provinceValue)) {
                    cityPosition = i;
                }
            }

            //等於「不限」或是沒子選單狀態
            if (cityValue == null || cityValue.equals("0") || "".equals(cityValue)) {
                townPosition = 0;
                showText = firstList.get(cityPosition).get("name");
                showStr = showText;
            } else {
                //查找位置
                for (int i = 0; i < secondList.size(); i++) {
                    if (secondList.get(i).get("value").equals(cityValue)) {
                        townPosition = i;
                        showText = secondList.get(i).get("name");
                        showStr = showText;
                    }
                }

            }

        }

        townListView.setVisibility(cityPosition == 0 ? View.GONE : View.VISIBLE);

        if (cityPosition != 0) {
            obtainTownData(provincePosition, cityPosition);
            townListAdapter.notifyDataSetChanged();
        }

        mHistoryProvincePosition = provincePosition;
        mHistoryCityPosition = cityPosition;
        // History stores a single third-level index here, not a comma list.
        mSelectPosition = "" + townPosition;

        // The top column is always marked at 0 here, whatever provincePosition holds.
        provinceAdapter.setSelectedPosition(0);
        cityListAdapter.setSelectedPosition(cityPosition);
        townListAdapter.setSelectedPosition(townPosition);

        provinceListView.setSelection(0);
        setSelection(cityListView, cityPosition);
        setSelection(townListView, townPosition);
        return showText;
    }

    /**
     * Linear lookup by "value" in the current firstList. Empty, "0" or unmatched input yields
     * "不限"; with duplicate values the last match wins.
     */
    public String getCityName(String cityValue) {
        String cityName = "不限";
        if (TextUtils.isEmpty(cityValue) || "0".equals(cityValue)) {
            return cityName;
        }
        for (int i = 0; i < firstList.size(); i++) {
            if (firstList.get(i).get("value").equals(cityValue)) {
                cityName = firstList.get(i).get("name");
            }
        }
        return cityName;
    }

    /**
     * Same lookup as getCityName, but over secondList.
     */
    public String getTownName(String cityValue) {
        String townName = "不限";
        if (TextUtils.isEmpty(cityValue) || "0".equals(cityValue)) {
            return townName;
        }
        for (int i = 0; i < secondList.size(); i++) {
            if (secondList.get(i).get("value").equals(cityValue)) {
                townName = secondList.get(i).get("name");
            }
        }
        return townName;
    }

    @Override
    public void hideMenu() {
        // 未點確認鈕時恢復歷史紀錄
        if (!isClickConfirm) {
            // Dismissing without OK rolls every column back to the snapshot, including the
            // third-level ticks.
            restoreHistoryAdapter(mHistoryProvincePosition, mHistoryCityPosition, mSelectPosition);
        }
    }

    @Override
    public void showMenu() {
        // Must run on each opening; otherwise an earlier OK would make later dismissals keep
        // unconfirmed taps.
        isClickConfirm = false;
    }

    /**
     * 供外部调用  ： 有请求版
     */
    public void setHistoryNameSelected(final int provincePosition, String cityName, String areaName) {
        // Restores from display names, then notifies the listener with values. "全台灣" selects all
        // defaults. Any other city name is matched in the category's firstList, and sc2 stays ""
        // if no name matches.
        String sc2 = "0", sc3 = "0";
        // 无历史记录
        if (TextUtils.isEmpty(cityName)) {
            return;
        }
        this.provincePosition = provincePosition;
        //查找三层层级名称,选中位子，赋值
        if (cityName.equals("全台灣")) {
            this.provincePosition = 0;
            cityPosition = 0;
            townPosition = 0;
            showStr = "區域";
            sc2 = "0";
        } else {
            obtainCityData(this.provincePosition);
            sc2 = "";
            if (firstList != null && firstList.size() > 0) {
                for (int i = 0; i < firstList.size(); i++) {
                    if (firstList.get(i).get("name").equals(cityName)) {
                        cityPosition = i;
                        showStr = firstList.get(i).get("name");
                        sc2 = firstList.get(cityPosition).get("value");
                    }
                }
            }
        }

        if (TextUtils.isEmpty(areaName)) {
            townPosition = 0;
        } else {
            // A non-empty area name starts with an empty third code, which stays "" unless a row
            // name matches below.
            sc3 = "";
        }

        //三级名称为「不限」时做不限处理
        if (areaName.equals("不限")) {
            townPosition = 0;
            showStr = "區域";
            sc2 = firstList.get(cityPosition).get("value");
            sc3 = "0";
        } else {
            obtainTownData(this.provincePosition, cityPosition);
            if (secondList != null && secondList.size() > 0) {
                for (int i = 0; i < secondList.size(); i++) {
                    if (secondList.get(i).get("name").equals(areaName)) {
                        townPosition = i;
                        showStr = secondList.get(i).get("name");
                        sc3 = secondList.get(townPosition).get("value");
                    }
                }
            }
        }

        // The snapshot is replayed through restoreHistoryAdapter, so the columns match what is
        // sent. The top code is again position plus one.
        mHistoryProvincePosition = this.provincePosition;
        mHistoryCityPosition = cityPosition;
        mSelectPosition = "" + townPosition;
        restoreHistoryAdapter(mHistoryProvincePosition, mHistoryCityPosition, mSelectPosition);
        if (mOnSelectListener != null)
            mOnSelectListener.getValue(showStr, "" + (this.provincePosition + 1), sc2, sc3);
    }

    /**
     * 供外部调用 ：  无请求版
     */
    public void setHistoryNameSelectedNoRequest(final int provincePosition, String cityName, String areaName) {
        // 无历史记录
        if (TextUtils.isEmpty(cityName)) {
            // Same name matching as setHistoryNameSelected, but only the columns and the snapshot
            // change; no listener call.
            return;
        }
        this.provincePosition = provincePosition;
        //查找三层层级名称,选中位子，赋值
        if (cityName.equals("全台灣")) {
            this.provincePosition = 0;
            cityPosition = 0;
            townPosition = 0;
            showStr = "區域";
        } else {
            obtainCityData(this.provincePosition);
            if (firstList != null && firstList.size() > 0) {
                for (int i = 0; i < firstList.size(); i++) {
                    if (firstList.get(i).get("name").equals(cityName)) {
                        cityPosition = i;
                        showStr = firstList.get(i).get("name");
                    }
                }
            }
        }

        if (TextUtils.isEmpty(areaName)) {
            townPosition = 0;
        } else {
            //三级名称为「不限」时做不限处理
            if (areaName.equals("不限")) {
                townPosition = 0;
                showStr = "區域";
            } else {
                obtainTownData(this.provincePosition, cityPosition);
                if (secondList != null && secondList.size() > 0) {
                    for (int i = 0; i < secondList.size(); i++) {
                        if (secondList.get(i).get("name").equals(areaName)) {
                            townPosition = i;
                            showStr = secondList.get(i).get("name");
                        }
                    }
                }
            }

        }

        mHistoryProvincePosition = this.provincePosition;
        mHistoryCityPosition = cityPosition;
        mSelectPosition = "" + townPosition;
        restoreHistoryAdapter(mHistoryProvincePosition, mHistoryCityPosition, mSelectPosition);
    }

    /**
     * 重置使用 ： 有请求版
     */
    public void setHistoryNameSelectedReset(final int provincePosition, String cityName, String areaName) {
        // 无历史记录
        if (TextUtils.isEmpty(cityName)) {
            // Name-based restore for the reset button. It applies the positions directly instead
            // of going through restoreHistoryAdapter, does not touch the history snapshot and does
            // not notify the listener.
            return;
        }
        this.provincePosition = provincePosition;
        //查找三层层级名称,选中位子，赋值
        if (cityName.equals("全台灣")) {
            this.provincePosition = 0;
            this.cityPosition = 0;
            townPosition = 0;
            showStr = "區域";
            obtainCityData(0);
        } else {
            obtainCityData(this.provincePosition);
            if (firstList != null && firstList.size() > 0) {
                for (int i = 0; i < firstList.size(); i++) {
                    if (cityName.equals(firstList.get(i).get("name"))) {
                        this.cityPosition = i;
                        showStr = firstList.get(i).get("name");
                    }
                }
            }
        }

        if (TextUtils.isEmpty(areaName)) {
            townPosition = 0;
        }

        //三级名称为「不限」或空时做不限处理
        if (areaName.equals("不限")||areaName.equals("")) {
            townPosition = 0;
            showStr = firstList.get(cityPosition).get("name");
        } else {
            obtainTownData(this.provincePosition, cityPosition);
            if (secondList != null && secondList.size() > 0) {
                for (int i = 0; i < secondList.size(); i++) {
                    if (secondList.get(i).get("name").equals(areaName)) {
                        townPosition = i;
                        showStr = secondList.get(i).get("name");
                    }
                }
            }
        }

        townListView.setVisibility(cityPosition == 0 ? View.GONE : View.VISIBLE);
        if (cityPosition != 0) {
            obtainTownData(this.provincePosition, cityPosition);
            townListAdapter.notifyDataSetChanged();
        }

        tag = cityPosition;

        // Uses the argument rather than the field; the reset button always passes 0.
        provinceAdapter.setSelectedPosition(provincePosition);
        cityListAdapter.setSelectedPosition(cityPosition);
        townListAdapter.setSelectedPosition(townPosition);

        provinceListView.setSelection(provincePosition);
        cityListView.setSelection(cityPosition);
        townListView.setSelection(townPosition);

        townListAdapter.setSelectedPosition11(townPosition);
    }

    /**
     * Restores from values rather than names and returns the resulting label. An empty cityValue
     * returns "區域" and changes nothing. "0" selects the defaults.
     */
    public String setHistoryValueSelected(final int provincePosition, String cityValue, String areaValue) {
        // 无历史记录
        if (TextUtils.isEmpty(cityValue)) {
            return "區域";
        }
        this.provincePosition = provincePosition;
        //查找三层层级名称,选中位子，赋值
        if (cityValue.equals("0")) {
            this.provincePosition = 0;
            cityPosition = 0;
            townPosition = 0;
            mSelectPosition = "" + townPosition;
            showStr = "區域";
        } else {
            obtainCityData(this.provincePosition);
            if (firstList != null && firstList.size() > 0) {
                for (int i = 0; i < firstList.size(); i++) {
                    if (firstList.get(i).get("value").equals(cityValue)) {
                        cityPosition = i;
                        showStr = firstList.get(i).get("name");
                    }
                }
            }
        }


        if (TextUtils.isEmpty(areaValue)) {
            townPosition = 0;
            mSelectPosition = "" + townPosition;
        } else {
            //不限子選屋型
            if (areaValue.equals("0")) {
                townPosition = 0;
                mSelectPosition = "" + townPosition;
            } else {
                obtainTownData(this.provincePosition, cityPosition);
                // areaValue may list several values separated by commas. Rows are scanned in
                // secondList order, so with values "15" at index 5 and "12" at index 2, "15,12"
                // gives mSelectPosition "2,5" and a label joining both names in list order.
                String[] selectPositions = areaValue.split(",");
                if (secondList != null && secondList.size() > 0 && selectPositions != null && selectPositions.length > 0) {
                    // Cleared first so the first match starts the list without a leading comma. If
                    // nothing matches it stays "", and the label keeps the second-level name.
                    mSelectPosition = "";
                    for (int i = 0; i < secondList.size(); i++) {
                        //複選
                        for (int j = 0; j < selectPositions.length; j++) {
                            //篩選
                            if (secondList.get(i).get("value").equals(selectPositions[j])) {
                                townPosition = i;
                                //1.第一次被選取,mSelect = ""
                                if (TextUtils.isEmpty(mSelectPosition)) {
                                    mSelectPosition = "" + i;
                                    //只選了一個
                                    showStr = secondList.get(townPosition).get("name");
                                } else {
                                    //以上所有條件剩下的必是第二位後的選取,直接加上「,」表示為下二個子選項
                                    mSelectPosition = mSelectPosition + "," + i;
                                    //選了數個子選項狀況
                                    showStr = showStr + "," + secondList.get(townPosition).get("name");

                                }
                            }
                        }
                    }
                }
            }


        }


        // History takes the argument, not the field, which "0" forced to 0 above.
        mHistoryProvincePosition = provincePosition;
        mHistoryCityPosition = cityPosition;
        restoreHistoryAdapter(mHistoryProvincePosition, mHistoryCityPosition, mSelectPosition);
        // The listener receives the raw cityValue and areaValue as given, not the values looked up
        // from the lists.
        if (mOnSelectListener != null)
            mOnSelectListener.getValue(showStr, "" + (provincePosition + 1), cityValue, areaValue);
        return showStr;
    }

    /**
     * Same value matching and restore as setHistoryValueSelected, without calling the listener.
     */
    public String setHistoryValueSelectedNoRequest(final int provincePosition, String cityValue, String areaValue) {
        // 无历史记录
        if (TextUtils.isEmpty(cityValue)) {
            return "區域";
        }
        this.provincePosition = provincePosition;
        //查找三层层级名称,选中位子，赋值
        if (cityValue.equals("0")) {
            this.provincePosition = 0;
            cityPosition = 0;
            townPosition = 0;
            mSelectPosition = "" + townPosition;
            showStr = "區域";
        } else {
            obtainCityData(this.provincePosition);
            if (firstList != null && firstList.size() > 0) {
                for (int i = 0; i < firstList.size(); i++) {
                    if (firstList.get(i).get("value").equals(cityValue)) {
                        cityPosition = i;
                        showStr = firstList.get(i).get("name");
                    }
                }
            }
        }


        if (TextUtils.isEmpty(areaValue)) {
            townPosition = 0;
            mSelectPosition = "" + townPosition;
        } else {
            //不限子選屋型
            if (areaValue.equals("0")) {
                townPosition = 0;
                mSelectPosition = "" + townPosition;
            } else {
                obtainTownData(this.provincePosition, cityPosition);
                String[] selectPositions = areaValue.split(",");
                if (secondList != null && secondList.size() > 0 && selectPositions != null && selectPositions.length > 0) {
                    mSelectPosition = "";
                    for (int i = 0; i < secondList.size(); i++) {
                        //複選
                        for (int j = 0; j < selectPositions.length; j++) {
                            //篩選
                            if (secondList.get(i).get("value").equals(selectPositions[j])) {
                                townPosition = i;
                                //1.第一次被選取,mSelect = ""
                                if (TextUtils.isEmpty(mSelectPosition)) {
                                    mSelectPosition = "" + i;
                                    //只選了一個
                                    showStr = secondList.get(townPosition).get("name");
                                } else {
                                    //以上所有條件剩下的必是第二位後的選取,直接加上「,」表示為下二個子選項
                                    mSelectPosition = mSelectPosition + "," + i;
                                    //選了數個子選項狀況
                                    showStr = showStr + "," + secondList.get(townPosition).get("name");

                                }
                            }
                        }
                    }
                }
            }


        }
        mHistoryProvincePosition = provincePosition;
        mHistoryCityPosition = cityPosition;
        restoreHistoryAdapter(mHistoryProvincePosition, mHistoryCityPosition, mSelectPosition);
        return showStr;
    }

    /**
     * Returns to category 0, row 0 with no ticks and updates the snapshot. The listener is not
     * called.
     */
    public void setDefaultSelected() {
        provincePosition = 0;
        cityPosition = 0;
        mHistoryProvincePosition = 0;
        mHistoryCityPosition = 0;
        mSelectPosition = "";
        showStr = "區域";
        restoreHistoryAdapter(mHistoryProvincePosition, mHistoryCityPosition, mSelectPosition);
    }

    public String getShowText() {
        return showStr;
    }

    /**
     * Only scrolls the three lists to the stored positions; selection marks are left to the
     * adapters.
     */
    public void setDefSelected() {
        provinceListView.setSelection(provincePosition);
        cityListView.setSelection(cityPosition);
        townListView.setSelection(townPosition);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;


    }

    public interface OnSelectListener {
        /**
         * top is the category position plus one; second and third are codes or comma-joined ids,
         * with "0" for no restriction on OK's default path.
         */
        void getValue(String showText, String top, String second, String third);
    }
}
