/*
 * Three linked lists form a filter panel. The first list shows each TopEntity name. The second
 * shows the FirstEntity rows of the chosen first item. The third is a multi-select list of the
 * SecondEntity rows of the chosen second item. mAllData is the only data source: obtainCityData
 * and obtainTownData refill firstList and secondList in place, and those same list objects are
 * handed to the adapters, so each refill is followed by notifyDataSetChanged where the screen must
 * change. Confirm sends the selection to the OnSelectListener and saves it as history, which
 * hideMenu restores when the panel closes without a confirm since the last showMenu. The
 * setHistory* methods set the selection from names or values, some also notifying the listener.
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

public class ThreeListFilterViewByVRArticle extends LinearLayout implements ViewBaseAction {

    private static final String TAG = "DoubleListFilterView";
    /** 显示的内容对应的位置 一级按钮 */
    private int provincePosition = 0;
    /** 显示的内容对应的位置 二级按钮 */
    private int cityPosition = -1;
    /** 显示的内容对应的位置 三级按钮 */
    private int townPosition = -1;

    /**
     * Text returned by getShowText and passed first to the listener on confirm. It holds a second-
     * or third-level name, a default label, or a comma-joined list of third-level names.
     */
    private String showStr = "";
    /**
     * Keeps the constructor's show_str so handleProvince and getHistoryName can put showStr back
     * to it.
     */
    private String showType = "";

    private ListView provinceListView, cityListView, townListView;
    private TextAdapter provinceAdapter;
    private TextSecondAdapter cityListAdapter;
    private TextDuoxuanAdapter townListAdapter;

    /**
     * One map per TopEntity, holding only "name"; its order matches mAllData, so a first-column
     * index is also an mAllData index.
     */
    private List<Map<String, String>> topList = new ArrayList<>();
    /**
     * Second-level rows with "name" and "value" for the current provincePosition, refilled by
     * obtainCityData. cityPosition indexes this list, and -1 means nothing is picked.
     */
    private List<Map<String, String>> firstList = new ArrayList<>();
    /**
     * Third-level rows with "name" and "value", refilled by obtainTownData. townPosition and the
     * indices in mSelectPosition point into this list.
     */
    private List<Map<String, String>> secondList = new ArrayList<>();
    private List<TopEntity> mAllData;
    private int tag = -1;
    /**
     * Positions restored by hideMenu after a cancelled edit. They are set on confirm and by the
     * setHistory* methods except setHistoryNameSelectedReset.
     */
    private int mHistoryProvincePosition = 0, mHistoryCityPosition = -1;
    /**
     * Comma-joined third-level indices such as "0,3", parsed by restoreHistoryAdapter. Empty means
     * no checks are restored.
     */
    private String mSelectPosition = "";
    /**
     * Set on confirm and cleared by showMenu. While true, hideMenu leaves the lists as they are,
     * so a confirmed choice is not overwritten by older history.
     */
    private boolean isClickConfirm = false;
    private OnSelectListener mOnSelectListener;

    private TextView mBtOk, mBtReset;

    /**
     * Positions start both as the current selection and as history. init runs last because it
     * reads mAllData and these positions. getprovincePosition must not be negative, since init
     * only checks it against the upper bound before indexing mAllData.
     */
    public ThreeListFilterViewByVRArticle(Context context, String show_str, List<TopEntity> topEntityList, int getprovincePosition, int GetcityPosition, int getTownPosition) {
        super(context);
        this.mAllData = topEntityList;
        this.showStr = show_str;
        this.showType = show_str;
        this.provincePosition = getprovincePosition;
        this.cityPosition = GetcityPosition;
        this.townPosition = getTownPosition;
        this.mHistoryProvincePosition = getprovincePosition;
        this.mHistoryCityPosition = GetcityPosition;
        init(context);
    }

    /**
     * 检测是否设置回调，并且执行
     *
     * @param v 一级位置（从1开始）
     * @param t 二级的值
     * @param p 三级所选的id
     */
    private void checkAndSendListener(String v, String t, String p) {
        // The listener gets showStr as its display text, ahead of the three values.
        if (mOnSelectListener != null) {
            mOnSelectListener.getValue(this.showStr, v, t, p);
        }
    }

    /**
     * Handles a click on second-column row pos. It drops the third-column checks, sets the display
     * text, refills secondList from mAllData for (provincePosition, pos), then refreshes and
     * scrolls that column to the top.
     */
    private void handleCity(int pos) {

        cityPosition = pos;
        cityListAdapter.setSelectedPosition(cityPosition);
        townListAdapter.clearIsCheck();
        townListAdapter.clearIsCheck();

        townListView.setVisibility(View.VISIBLE);

        // Until a confirm, the display text is the picked second-level name; for example, picking
        // row 2 shows firstList.get(2).get("name").
        showStr = firstList.get(pos).get("name");

        obtainTownData(provincePosition, pos);
        townListAdapter.notifyDataSetChanged();
        townListView.setSelection(0);
    }

    /**
     * Handles a click on first-column row pos. It empties the third column, refills firstList from
     * mAllData.get(pos), and resets the second-column selection.
     */
    private void handleProvince(int pos) {

        this.provincePosition = pos;
        // Changing the first level puts the display text back to the constructor label.
        this.showStr = showType;
        townListView.setVisibility(View.VISIBLE);

        townListAdapter.setSelectedPosition(-1);
        townListAdapter.clearIsCheck();
        // Emptied here and not refilled, so the third column stays blank until a second-level row
        // is clicked, even when pos 0 preselects second row 0 below.
        secondList.clear();
        townListAdapter.notifyDataSetChanged();
        obtainCityData(pos);
        //注意顺序
        cityListAdapter.notifyDataSetChanged();
        provinceAdapter.setSelectedPosition(pos);
        // cityPosition can be -1 here, and the confirm button indexes firstList with it, so
        // confirming does nothing before a second-level pick.
        cityListAdapter.setSelectedPosition(pos == 0 ? 0 : -1);
        // Only first-level row 0 preselects second row 0. Any other row leaves the second level
        // unpicked.
        cityPosition = pos == 0 ? 0 : -1;
        cityListView.setSelection(0);
    }

    //关键方法
    private void init(final Context context) {
        // Inflated with attachToRoot true, so the layout's children become children of this
        // LinearLayout and the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.expand_multi_select_list, this, true);
        provinceListView = findViewById(R.id.lv_first);
        cityListView = findViewById(R.id.lv_second);
        townListView = findViewById(R.id.lv_third);
        townListView.setVisibility(View.VISIBLE);
        mBtOk = findViewById(R.id.btn_newhouse_submit);
        mBtReset = findViewById(R.id.btn_newhouse_reset);
        cityListView.setVisibility(View.VISIBLE);

        // Built from mAllData, so the constructor's topEntityList must not be null.
        topList = new ArrayList<>();
        for (int i = 0; i < mAllData.size(); i++) {
            TopEntity zoon = mAllData.get(i);
            Map<String, String> item = new HashMap<>();
            item.put("name", zoon.getName());
            topList.add(item);
        }

        provinceAdapter = new TextAdapter(context, topList, true,
                Color.parseColor("#2478d2"), Color.parseColor("#333333"));
        provinceAdapter.setSelectedPosition(provincePosition);
        provinceListView.setAdapter(provinceAdapter);
        provinceAdapter.setOnItemClickListener((adapterView, position) -> handleProvince(position));

        // firstList is filled here, before cityListAdapter is created with it at the next step, so
        // the second column opens populated. secondList is not filled in init, so the third column
        // opens empty whatever getTownPosition was.
        if (provincePosition < topList.size()) {
            TopEntity top1 = mAllData.get(provincePosition);
            if (null != top1) {
                obtainCityData(provincePosition);
            }
        }
        cityListAdapter = new TextSecondAdapter(context, firstList, true,
                Color.parseColor("#2478d2"), Color.parseColor("#333333"));
        cityListAdapter.setSelectedPosition(cityPosition);
        cityListView.setAdapter(cityListAdapter);
        cityListAdapter.setOnItemClickListener((adapterView, pos) -> handleCity(pos));


        // The third adapter does the multi-select; the colors and checkbox drawable below style
        // its checked rows.
        townListAdapter = new TextDuoxuanAdapter(context, secondList, true);
        townListAdapter.setSelectedPosition(townPosition);

        townListView.setAdapter(townListAdapter);
        townListAdapter.setSelectedColor(R.color.new_house_theme_color);
        townListAdapter.setCheckBoxColor(R.drawable.checkbox_new_house_select);
        // Only row 0 gets extra handling here: clicking it calls clearIsCheck. Clicks on other
        // rows are left to the adapter.
        townListAdapter.setOnItemClickListener((adapterView, position) -> {
            if (position == 0) {
                townListAdapter.clearIsCheck();
            }
        });
        // Scrolls each column to the constructor positions.
        setDefSelected();

        // Reset picks first-level row 0, the last saved city's name from PrefUtils and the "不限"
        // third-level name. setHistoryNameSelectedReset only updates the lists: it neither
        // notifies the listener nor changes the history fields, and it does nothing if the saved
        // name is empty.
        mBtReset.setOnClickListener(view -> setHistoryNameSelectedReset(0, PrefUtils.getLastCity(BaseApplication.getInstance().getApplicationContext()).get("name"), "不限"));

        mBtOk.setOnClickListener(view -> {
            if (cityPosition < 0) {
                return;
            }
            // Both strings come from the adapter. The position string is kept as mSelectPosition
            // so restoreHistoryAdapter can re-check the same rows later.
            String selectIDs = townListAdapter.getSelectId();//所选id用,隔开
            String townSelectPosition = townListAdapter.getSelectIdPostion();
            isClickConfirm = true;
            // The first value is one-based: provincePosition 0 is sent as "1". The second is the
            // "value" of the picked second-level row, and the third is the joined third-level ids.
            checkAndSendListener(String.valueOf(provincePosition + 1), firstList.get(cityPosition).get("value"), selectIDs);

            // The confirmed positions become history, so a later close without confirm returns to
            // this selection.
            mHistoryProvincePosition = provincePosition;
            mHistoryCityPosition = cityPosition;
            mSelectPosition = townSelectPosition;

            ALog.v("snamon", "点击确定 ： historyProvincePosition = " + mHistoryProvincePosition
                    + " , historyCityPosition = " + mHistoryCityPosition
                    + " , selectPosition = " + mSelectPosition);
        });
    }

    /**
     * 获取城市数据
     *
     * @param position 市级位置
     */
    private void obtainCityData(int position) {
        // Refills firstList from mAllData.get(position) and marks that row in the first column.
        // position must be a valid mAllData index, and getFirstEntity must not return null here,
        // because this method does not check it as obtainTownData does. Callers must notify
        // cityListAdapter afterwards.
        TopEntity top = mAllData.get(position);
        provinceAdapter.setSelectedPosition(position);
        List<FirstEntity> firstEntityList = top.getFirstEntity();
        firstList.clear();
        for (int i = 0; i < firstEntityList.size(); i++) {
            FirstEntity first = firstEntityList.get(i);
            Map<String, String> item = new HashMap<>();
            item.put("name", first.getName());
            item.put("value", first.getValue());
            firstList.add(item);
        }
    }

    /**
     * 获取区域数据
     *
     * @param positionProvince 市级主页面 区域位置
     * @param positionCity     市级子页面 区域位置
     */
    private void obtainTownData(int positionProvince, int positionCity) {
        // Marks positionCity in the second column and refills secondList from that FirstEntity's
        // SecondEntity list. positionCity must be a valid index, since get with -1 or a too-large
        // index throws. When the SecondEntity list is null, secondList keeps its earlier rows.
        TopEntity top = mAllData.get(positionProvince);
        List<FirstEntity> firstEntityList = top.getFirstEntity();
        cityListAdapter.setSelectedPosition(positionCity);
        if (firstEntityList != null && firstEntityList.size() > 0 && firstEntityList.get(positionCity) != null) {
            List<SecondEntity> secondlist = firstEntityList.get(positionCity).getSecondEntityList();
            if (secondlist != null) {
                secondList.clear();
                for (int i = 0; i < secondlist.size(); i++) {
                    SecondEntity second = secondlist.get(i);
                    Map<String, String> item = new HashMap<>();
                    item.put("name", second.getName());
                    item.put("value", second.getValue());
                    secondList.add(item);
                }
            }
        }
    }

    /**
     * 重置为默认选择
     */
    private void resetLimitDefault() {
        // Selects row 0 in the first two columns with the fixed "區域" label, and clears the third
        // selection. It refills firstList but not secondList.
        showStr = "區域";
        cityPosition = 0;
        provincePosition = 0;
        obtainCityData(0);
        cityListAdapter.notifyDataSetChanged();
        provinceAdapter.setSelectedPosition(0);
        cityListAdapter.setSelectedPosition(0);
        townListAdapter.setSelectedPosition(-1);
    }


    /**
     * 重新启动恢复上次状态
     *
     * @param historyProvincePosition 市级位置 区域   市级位置
     * @param historyCityPosition     市级位置 子页面 市级位置
     * @param selectPosition          区域选定的位置
     */
    private void restoreHistoryAdapter(int historyProvincePosition, int historyCityPosition, String selectPosition) {
        // Refills both lists for the given positions, notifying each adapter after its refill,
        // then re-checks the saved third-level rows and scrolls the columns. historyCityPosition
        // must be a valid index for obtainTownData.
        this.provincePosition = historyProvincePosition;
        this.cityPosition = historyCityPosition;
        obtainCityData(historyProvincePosition);
        cityListAdapter.notifyDataSetChanged();
        obtainTownData(historyProvincePosition, historyCityPosition);
        townListAdapter.notifyDataSetChanged();
        townListView.setVisibility(View.VISIBLE);
        // With an empty selectPosition, the adapter's current checks stay as they are. Only a
        // non-empty string clears all checks and re-checks the listed rows.
        if (!TextUtils.isEmpty(selectPosition)) {
            String[] list = selectPosition.split(",");
            townListAdapter.clearIsCheckAll();
            townListView.requestFocusFromTouch();
            int position = -1;
            // For example, "0,3,x" checks rows 0 and 3, skips "x", and scrolls to 0, the first
            // index that parsed. If nothing parses, position stays -1.
            for (String s : list) {
                try {
                    int index = Integer.parseInt(s);
                    townListAdapter.setSelectedPositionNoNotify(index);
                    position = position == -1 ? index : position;
                } catch (Exception ignored) {
                }
            }
            setSelection(townListView, position);
        }
        setSelection(cityListView, historyCityPosition);
    }

    /**
     * 刷新下拉选项位置
     *
     * @param listView ListView
     * @param position 索引
     */
    private void setSelection(final ListView listView, int position) {
        // The scroll is posted to run 100 ms later instead of at once. Several calls each post
        // their own runnable.
        listView.postDelayed(() -> listView.setSelection(position), 100);
    }

    /**
     * Sets the display text from a position string. "3,5,8" with cityName "X" gives "X(3)", and a
     * single "4" gives secondList.get(4).get("name"). "0" or "" falls back to the picked
     * second-level name, and a single unparseable value leaves showStr unchanged.
     */
    private void setShowStrBySelectedPos(String cityName, String selectedPos) {
        if (!"0".equals(selectedPos) && !"".equals(selectedPos)) {
            if (selectedPos.contains(",")) {
                String[] selected = selectedPos.split(",");
                if (selected != null) {
                    showStr = cityName + "(" + selected.length + ")";
                }
            } else {
                try {
                    int pos = Integer.parseInt(selectedPos);
                    showStr = secondList.get(pos).get("name");
                } catch (Exception ignored) {
                }
            }
        } else {
            showStr = firstList.get(cityPosition).get("name");
        }
    }

    /**
     * Values passed: the display text, the one-based first-level position as a string, a
     * second-level value and the third-level id or ids.
     */
    public interface OnSelectListener {
        void getValue(String showText, String provinceValue, String cityValue, String townValue);
    }

    /**
     * Looks cityId up only among the second-level rows of the first-level item last loaded. The
     * last match wins, and "不限" is returned for empty, "0" or no match.
     */
    public String getCityName(String cityId) {
        String cityName = "不限";
        if (TextUtils.isEmpty(cityId) || "0".equals(cityId))
            return cityName;
        for (int i = 0; i < firstList.size(); i++) {
            if (firstList.get(i).get("value").equals(cityId)) {
                cityName = firstList.get(i).get("name");
            }
        }
        return cityName;
    }

    /**
     * cityId must not be null, because equals("0") is called before the emptiness check; "0"
     * resets the positions and returns "". townId is matched against secondList as it stands
     * before the refill below, and firstList is not refilled here. The first column is marked at
     * row 0 whatever provincePosition is.
     */
    public String getHistoryName(String cityId, String townId) {
        String name = "";
        if (cityId.equals("0")) {
            provincePosition = 0;
            cityPosition = 0;
            townPosition = 0;
            showStr = showType;
        } else if (TextUtils.isEmpty(cityId)) {
            return name;
        } else {
            for (int i = 0; i < firstList.size(); i++) {
                if (firstList.get(i).get("value").equals(cityId)) {
                    cityPosition = i;
                }
            }
            if (townId == null || townId.equals("0") || "".equals(townId)) {
                townPosition = 0;
                name = firstList.get(cityPosition).get("name");
                showStr = name;
            } else {
                for (int i = 0; i < secondList.size(); i++) {
                    if (secondList.get(i).get("value").equals(townId)) {
                        townPosition = i;
                        name = secondList.get(i).get("name");
                        showStr = name;
                    }
                }
            }
        }
        townListView.setVisibility(View.VISIBLE);
        // When cityPosition is 0, the third column is not refilled.
        if (cityPosition != 0) {
            obtainTownData(provincePosition, cityPosition);
            townListAdapter.notifyDataSetChanged();
        }
        mHistoryProvincePosition = provincePosition;
        mHistoryCityPosition = cityPosition;
        // History keeps a single third-level index here, never a list.
        mSelectPosition = townPosition + "";
        provinceAdapter.setSelectedPosition(0);
        cityListAdapter.setSelectedPosition(cityPosition);
        townListAdapter.setSelectedPosition(townPosition);

        provinceListView.setSelection(0);
        setSelection(cityListView, cityPosition);
        setSelection(townListView, townPosition);
        return name;
    }

    public String getShowText() {
        return showStr;
    }

    /**
     * Same lookup as getCityName, but over the third-level rows currently loaded.
     */
    public String getTownName(String townId) {
        String cityName = "不限";
        if (TextUtils.isEmpty(townId) || "0".equals(townId))
            return cityName;
        for (int i = 0; i < secondList.size(); i++) {
            if (secondList.get(i).get("value").equals(townId)) {
                cityName = secondList.get(i).get("name");
            }
        }
        return cityName;
    }

    @Override
    public void hideMenu() {
        // Closing without a confirm since the last showMenu rolls all three columns back to the
        // saved history.
        if (!isClickConfirm) {
            restoreHistoryAdapter(mHistoryProvincePosition, mHistoryCityPosition, mSelectPosition);
        }
    }


    /**
     * Scrolls each column to its current position field, without changing any adapter selection.
     */
    public void setDefSelected() {
        provinceListView.setSelection(provincePosition);
        cityListView.setSelection(cityPosition);
        townListView.setSelection(townPosition);
    }

    @Override
    public void showMenu() {
        // Clearing the flag on open makes a close without confirm restore history.
        isClickConfirm = false;
    }

    /**
     * 恢复默认选择
     */
    public void setDefaultSelected() {
        // Resets positions, history and label, then reloads row 0 in the first two columns. The
        // empty selection string leaves third-level checks untouched, and townPosition is not
        // changed.
        this.provincePosition = 0;
        this.cityPosition = 0;
        this.mHistoryProvincePosition = 0;
        this.mHistoryCityPosition = 0;
        this.mSelectPosition = "";
        this.showStr = "區域";
        restoreHistoryAdapter(0, 0, "");
    }

    /**
     * Selects by names and notifies the listener. An empty cityName returns without change.
     * townName must not be null, because equals("不限") is called on it. A cityName with no match
     * keeps the previous cityPosition. townValue stays "0" for an empty townName, and becomes ""
     * for another name until a row matches.
     */
    public void setHistoryNameSelected(int provincePosition, String cityName, String townName) {
        if (TextUtils.isEmpty(cityName)) {
            return;
        }
        this.provincePosition = provincePosition;
        String cityValue = "";
        String townValue = "0";
        // "全台灣" bypasses the lookup and selects row 0 at every level.
        if (cityName.equals("全台灣")) {
            this.provincePosition = 0;
            this.cityPosition = 0;
            this.townPosition = 0;
            this.showStr = "區域";
            cityValue = "0";
        } else {
            obtainCityData(this.provincePosition);
            if (firstList != null && firstList.size() > 0) {
                for (int i = 0; i < firstList.size(); i++) {
                    if (firstList.get(i).get("name").equals(cityName)) {
                        this.cityPosition = i;
                        showStr = firstList.get(i).get("name");
                        cityValue = firstList.get(this.cityPosition).get("value");
                    }
                }
            }
        }

        if (TextUtils.isEmpty(townName)) {
            this.townPosition = 0;
        } else {
            townValue = "";
        }

        // This branch reads cityValue again from firstList, so it replaces the "0" set for "全台灣".
        // It also sets the label to "區域", so the listener gets ("區域", "1", ...) when the first
        // position is 0.
        if (townName.equals("不限")) {
            townPosition = 0;
            showStr = "區域";
            cityValue = firstList.get(this.cityPosition).get("value");

        } else {
            obtainTownData(this.provincePosition, this.cityPosition);
            if (secondList != null && secondList.size() > 0) {
                for (int j = 0; j < secondList.size(); j++) {
                    if (secondList.get(j).get("name").equals(townName)) {
                        this.townPosition = j;
                        showStr = secondList.get(j).get("name");
                        townValue = secondList.get(this.townPosition).get("value");
                    }
                }
            }
        }
        this.mHistoryProvincePosition = this.provincePosition;
        this.mHistoryCityPosition = this.cityPosition;
        this.mSelectPosition = this.townPosition + "";
        this.restoreHistoryAdapter(mHistoryProvincePosition, mHistoryCityPosition, mSelectPosition);
        if (mOnSelectListener != null) {
            // Sends the one-based first position, as on confirm. The values sent are the ones
            // resolved from the names.
            mOnSelectListener.getValue(showStr, (this.provincePosition + 1) + "", cityValue, townValue);
        }
    }

    /**
     * Same name-based selection as setHistoryNameSelected, but it calls no listener and keeps no
     * value strings. Here a null townName is handled by the isEmpty branch and never reaches
     * equals.
     */
    public void setHistoryNameSelectedNoRequest(int provincePosition, String cityName, String townName) {
        if (TextUtils.isEmpty(cityName)) {
            return;
        }
        this.provincePosition = provincePosition;
        if (cityName.equals("全台灣")) {
            this.provincePosition = 0;
            this.cityPosition = 0;
            this.townPosition = 0;
            this.showStr = "區域";
        } else {
            obtainCityData(this.provincePosition);
            if (firstList != null && firstList.size() > 0) {
                for (int i = 0; i < firstList.size(); i++) {
                    if (firstList.get(i).get("name").equals(cityName)) {
                        this.cityPosition = i;
                        showStr = firstList.get(i).get("name");
                    }
                }
            }
        }

        if (TextUtils.isEmpty(townName)) {
            this.townPosition = 0;
        } else if (townName.equals("不限")) {
            townPosition = 0;
            showStr = "區域";
        } else {
            obtainTownData(this.provincePosition, this.cityPosition);
            if (secondList != null && secondList.size() > 0) {
                for (int j = 0; j < secondList.size(); j++) {
                    if (secondList.get(j).get("name").equals(townName)) {
                        this.townPosition = j;
                        showStr = secondList.get(j).get("name");
                    }
                }
            }
        }
        this.mHistoryProvincePosition = this.provincePosition;
        this.mHistoryCityPosition = this.cityPosition;
        this.mSelectPosition = this.townPosition + "";
        this.restoreHistoryAdapter(mHistoryProvincePosition, mHistoryCityPosition, mSelectPosition);
    }

    /**
     * The variant used by the Reset button. It updates the adapters and scroll positions directly,
     * and it leaves the history fields and the listener untouched. townName must not be null. An
     * empty name or "不限" shows the picked second-level name instead of "區域".
     */
    public void setHistoryNameSelectedReset(int provincePosition, String cityName, String townName) {
        if (TextUtils.isEmpty(cityName)) {
            return;
        }
        this.provincePosition = provincePosition;
        // Unlike the other name-based setters, this branch also refills firstList for first-level
        // row 0.
        if (cityName.equals("全台灣")) {
            this.provincePosition = 0;
            this.cityPosition = 0;
            this.townPosition = 0;
            this.showStr = "區域";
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

        if (TextUtils.isEmpty(townName)) {
            this.townPosition = 0;
        }

        if (townName.equals("不限") || townName.equals("")) {
            townPosition = 0;
            showStr = firstList.get(this.cityPosition).get("name");
        } else {
            obtainTownData(this.provincePosition, this.cityPosition);
            if (secondList != null && secondList.size() > 0) {
                for (int j = 0; j < secondList.size(); j++) {
                    if (secondList.get(j).get("name").equals(townName)) {
                        this.townPosition = j;
                        showStr = secondList.get(j).get("name");
                    }
                }
            }
        }
        townListView.setVisibility(View.VISIBLE);

        // The third column is refilled again only when cityPosition is not 0.
        if (cityPosition != 0) {
            obtainTownData(this.provincePosition, this.cityPosition);
            townListAdapter.notifyDataSetChanged();
        }
        tag = this.cityPosition;
        this.provinceAdapter.setSelectedPosition(provincePosition);

        this.cityListAdapter.setSelectedPosition(this.cityPosition);
        this.townListAdapter.setSelectedPosition(townPosition);

        provinceListView.setSelection(provincePosition);
        cityListView.setSelection(this.cityPosition);
        townListView.setSelection(townPosition);
        townListAdapter.setSelectedPosition11(townPosition);
    }


    /**
     * Selects by values and notifies the listener. townId may be a comma-joined id list. An empty
     * cityId returns "區域" without changes.
     */
    public String setHistoryValueSelected(int provincePosition, String cityId, String townId) {
        if (TextUtils.isEmpty(cityId)) {
            return "區域";
        }
        this.provincePosition = provincePosition;
        if (cityId.equals("0")) {
            this.provincePosition = 0;
            this.cityPosition = 0;
            this.townPosition = 0;
            this.mSelectPosition = townPosition + "";
            showStr = "區域";
        } else {
            obtainCityData(this.provincePosition);
            if (firstList != null && firstList.size() > 0) {
                for (int i = 0; i < firstList.size(); i++) {
                    if (firstList.get(i).get("value").equals(cityId)) {
                        this.cityPosition = i;
                        showStr = firstList.get(i).get("name");
                    }
                }
            }
        }

        if (TextUtils.isEmpty(townId)) {
            this.townPosition = 0;
            this.mSelectPosition = townPosition + "";
        } else if (townId.equals("0")) {
            townPosition = 0;
            this.mSelectPosition = townPosition + "";
        } else {
            obtainTownData(this.provincePosition, this.cityPosition);
            // Example: townId "12,15", with values 12 and 15 in secondList rows 1 and 4, gives
            // mSelectPosition "1,4", townPosition 4 and showStr of the form
            // "nameOfRow1,nameOfRow4". The matching order follows secondList, not townId. If no id
            // matches, mSelectPosition becomes "" and no check is restored.
            String[] list = townId.split(",");
            if (secondList != null && secondList.size() > 0 && list != null && list.length > 0) {
                mSelectPosition = "";
                for (int j = 0; j < secondList.size(); j++) {
                    for (int k = 0; k < list.length; k++) {
                        if (secondList.get(j).get("value").equals(list[k])) {
                            this.townPosition = j;
                            if (TextUtils.isEmpty(mSelectPosition)) {
                                mSelectPosition = j + "";
                                showStr = secondList.get(this.townPosition).get("name");
                            } else {
                                mSelectPosition = mSelectPosition + "," + j;
                                showStr = showStr + "," + secondList.get(this.townPosition).get("name");
                            }
                        }
                    }
                }
            }
        }
        // History and the listener use the provincePosition argument, not the field. With cityId
        // "0", the field is 0 while the argument is what gets saved and sent.
        this.mHistoryProvincePosition = provincePosition;
        this.mHistoryCityPosition = cityPosition;
        this.restoreHistoryAdapter(mHistoryProvincePosition, mHistoryCityPosition, mSelectPosition);
        if (mOnSelectListener != null) {
            // The listener receives the cityId and townId exactly as given, not looked-up values.
            mOnSelectListener.getValue(showStr, (provincePosition + 1) + "", cityId, townId);
        }
        return showStr;
    }

    /**
     * Same value-based selection as setHistoryValueSelected, without calling the listener. It
     * returns the resulting display text.
     */
    public String setHistoryValueSelectedNoRequest(int provincePosition, String cityId, String townId) {
        if (TextUtils.isEmpty(cityId)) {
            return "區域";
        }
        this.provincePosition = provincePosition;
        if (cityId.equals("0")) {
            this.provincePosition = 0;
            this.cityPosition = 0;
            this.townPosition = 0;
            this.mSelectPosition = townPosition + "";
            showStr = "區域";
        } else {
            obtainCityData(this.provincePosition);
            if (firstList != null && firstList.size() > 0) {
                for (int i = 0; i < firstList.size(); i++) {
                    if (firstList.get(i).get("value").equals(cityId)) {
                        this.cityPosition = i;
                        showStr = firstList.get(i).get("name");
                    }
                }
            }
        }

        if (TextUtils.isEmpty(townId)) {
            this.townPosition = 0;
            this.mSelectPosition = townPosition + "";
        } else if (townId.equals("0")) {
            this.townPosition = 0;
            this.mSelectPosition = townPosition + "";
        } else {
            obtainTownData(this.provincePosition, this.cityPosition);
            String[] list = townId.split(",");
            if (secondList != null && secondList.size() > 0 && list != null && list.length > 0) {
                mSelectPosition = "";
                for (int j = 0; j < secondList.size(); j++) {
                    for (int k = 0; k < list.length; k++) {
                        if (secondList.get(j).get("value").equals(list[k])) {
                            this.townPosition = j;
                            if (TextUtils.isEmpty(mSelectPosition)) {
                                mSelectPosition = j + "";
                                showStr = secondList.get(this.townPosition).get("name");
                            } else {
                                mSelectPosition = mSelectPosition + "," + j;
                                showStr = showStr + "," + secondList.get(this.townPosition).get("name");
                            }
                        }
                    }
                }
            }
        }
        this.mHistoryProvincePosition = provincePosition;
        this.mHistoryCityPosition = cityPosition;
        this.restoreHistoryAdapter(mHistoryProvincePosition, mHistoryCityPosition, mSelectPosition);
        return showStr;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        // Only one listener is held. Passing null stops all callbacks.
        mOnSelectListener = onSelectListener;
    }
}
