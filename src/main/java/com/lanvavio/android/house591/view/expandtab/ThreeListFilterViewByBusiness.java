/*
 * A three-column drop-down filter panel: the first list holds top-level groups from mAllData, the
 * second holds the chosen group's entries, and the third holds multi-select sub-entries for the
 * chosen entry. Each column is fed by a list of name/value maps (topList, firstList, secondList).
 * obtainCityData and the obtainTownData methods clear and refill these from the TopEntity tree,
 * then the adapters are told to redraw. Taps update positions, showStr and the lower columns; the
 * confirm button turns them into labels and ids, stores a snapshot in the sureSelect fields and
 * reports through OnSelectListener.getValue. If hideMenu comes without a confirm since the last
 * showMenu, reset replays the snapshot through a setHistoryNameSelected method that looks rows up
 * by display name.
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
import com.lanvavio.android.house591.util.CheckDoubleClick;
import com.lanvavio.android.house591.util.PrefUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * showMenu and hideMenu come from ViewBaseAction; together with isClickConfirm they decide whether
 * closing the panel rolls the three columns back to the last confirmed choice.
 */
public class ThreeListFilterViewByBusiness extends LinearLayout implements ViewBaseAction {

    /**
     * Source tree for all three columns: each TopEntity feeds one first-column row, its
     * FirstEntity list feeds the second column, and each FirstEntity's SecondEntity list feeds the
     * third. Indexes into topList and firstList are used directly as indexes into this tree, so
     * the flattened lists must keep the same order.
     */
    private List<TopEntity> mAllData;

    private ListView provinceListView;
    private ListView cityListView;
    private ListView townListView;
    /**
     * Each adapter is bound to one of topList, firstList and secondList; the click handlers and
     * restore methods push highlight positions into them with setSelectedPosition and call
     * notifyDataSetChanged after refilling the backing list.
     */
    private TextAdapter provinceAdapter;
    private TextTwoAdapter cityListAdapter;
    private TextDuoxuanAdapter townListAdapter;
    private OnSelectListener mOnSelectListener;
    private TextView mBtOk;
    private TextView mBtReset;
    /**
     * Label of the chosen towns on the group-0 confirm path: cleared at the start of every confirm
     * and reset tap, then set to the single name or to the names joined by "/", and passed as the
     * last getValue argument on that path.
     */
    private String selectName = "";
    /**
     * Set by a confirm tap and cleared by showMenu; hideMenu only calls reset() while it is still
     * false, so a panel closed without confirming rolls back.
     */
    private boolean isClickConfirm = false;

    /**
     * Every assignment in this class stores 0, so reset() shows the third column whenever the
     * confirmed second value is not "不限".
     */
    private int lastSelectThree = 0;//最後一次選擇
    /**
     * Confirmed first-column index; reset() copies it back into provincePosition.
     */
    private int sureSelectOne = 0;
    /**
     * Confirmed second-column index, taken from tag on the group-0 and group-1 paths and from
     * cityPosition for group 2; reset() copies it into cityPosition.
     */
    private int sureSelectTwo = 0;
    /**
     * Chooses the restore path in reset(): 0 goes to the plain or multi-select group-0 restore, 1
     * to the Byjieyun pair, 2 to setHistoryNameSelectedNear.
     */
    private int sureSelectStringOne = 0;//v1
    /**
     * Display name of the confirmed second-column row, looked up again by name on restore; init
     * seeds it with the name of PrefUtils' last saved city.
     */
    private String sureSelectStringTwo = "";//v2
    /**
     * Confirmed third-column names; a comma-joined value sends reset() to the multi-select restore
     * variants, while "不限" or a single name goes to the single variants.
     */
    private String sureSelectStringThree = "";//v3
    /**
     * Copy of cityPosition written near the end of each setHistoryNameSelected variant; the
     * group-0 and group-1 confirm paths store it in sureSelectTwo. Stays -1 until one of those
     * methods runs.
     */
    private int tag = -1;


    /**
     * First-column row currently highlighted; it also selects which TopEntity obtainTownData and
     * obtainTownDataOther read from.
     */
    private int provincePosition = 0;
    /**
     * Second-column index, -1 when no row is chosen. Click and confirm code keep it zero-based for
     * group 0 but one-based for groups 1 and 2 (tapping row 3 stores 4), which is why those
     * branches read firstList at cityPosition - 1.
     */
    private int cityPosition = -1;
    /**
     * Third-column row to highlight; the restore methods fall back to 0.
     */
    private int townPosition = -1;
    /**
     * Text for the current choice, read through getShowText(); rewritten by taps, confirm and
     * every restore method.
     */
    private String showStr = "";
    /**
     * Constructor copy of the initial label, used as the fallback text when the choice is group 0
     * row 0 or nothing usable is chosen.
     */
    private String showType = "";

    /**
     * Flattened rows for the first column, one map per TopEntity with only a "name" key.
     */
    private List<Map<String, String>> topList = new ArrayList<Map<String, String>>();
    /**
     * Rows for the second column with "name" and "value" keys; obtainCityData clears and refills
     * this same list object rather than replacing it.
     */
    private List<Map<String, String>> firstList = new ArrayList<Map<String, String>>();
    /**
     * Rows for the third column with "name" and "value" keys; when filled by obtainTownDataOther
     * type 1 its row 0 is a synthetic "不限" entry whose value is "0".
     */
    private List<Map<String, String>> secondList = new ArrayList<Map<String, String>>();

    /**
     * Stores the data tree and the starting highlight for each column before init() builds the
     * views; showStr is stored twice because showType must survive later edits to showStr.
     */
    public ThreeListFilterViewByBusiness(Context context, String showStr, List<TopEntity> allData, int provincePosition, int cityPosition, int townPosition) {
        super(context);
        this.mAllData = allData;
        this.showStr = showStr;
        this.showType = showStr;
        this.provincePosition = provincePosition;
        this.cityPosition = cityPosition;
        this.townPosition = townPosition;

        // Must run last: init reads mAllData and the three positions set above.
        init(context);
    }

    private void init(Context context) {
        // Seeds the confirmed snapshot so a close before any confirm restores group 0, the last
        // saved city name and "不限".
        sureSelectStringOne = 0;
        sureSelectStringTwo = PrefUtils.getLastCity(context).get("name");
        sureSelectStringThree = "不限";
        LayoutInflater mInflater = LayoutInflater.from(context);
        // Inflating with attachToRoot true makes this view the parent, so the findViewById calls
        // below search the inflated children.
        mInflater.inflate(R.layout.expand_double_list_by_business, this, true);
        provinceListView = (ListView) findViewById(R.id.lv_first);
        cityListView = (ListView) findViewById(R.id.lv_second);
        townListView = (ListView) findViewById(R.id.lv_third);
        mBtOk = (TextView) findViewById(R.id.bt_sure);
        mBtReset = (TextView) findViewById(R.id.bt_reset);

        cityListView.setVisibility(View.VISIBLE);


        // Builds the first-column rows in mAllData order, so row i here is mAllData.get(i).
        topList = new ArrayList<>();
        for (TopEntity topEntity : mAllData) {
            Map<String, String> map = new HashMap<>();
            map.put("name", topEntity.getName());
            topList.add(map);
        }

        //province
        provinceAdapter = new TextAdapter(context, topList, true,
                Color.parseColor("#ff6600"), Color.parseColor("#333333"));
        provinceAdapter.setSelectedPosition(provincePosition);
        provinceListView.setAdapter(provinceAdapter);
        // A first-column tap reloads the second column for that group, hides the third column and
        // clears its highlight. The handler uses cityListAdapter and townListAdapter, which init
        // creates further down; both exist by the time a tap can arrive.
        provinceAdapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                provincePosition = position;
                showStr = topList.get(provincePosition).get("name");
                // Refills firstList before notifyDataSetChanged so the second column redraws with
                // the new group's rows.
                obtainCityData(position);
                cityListAdapter.notifyDataSetChanged();
                townListView.setVisibility(View.GONE);
                provinceAdapter.setSelectedPosition(position);
                // Group 0 starts with its row 0 highlighted and cityPosition 0, the combination
                // the confirm handler treats as no filter; other groups start with nothing chosen
                // (-1).
                if (position == 0) {
                    cityListAdapter.setSelectedPosition(0);
                    cityPosition = 0;
                } else {
                    cityListAdapter.setSelectedPosition(-1);
                    cityPosition = -1;
                }
                townListAdapter.setSelectedPosition(-1);
            }
        });
        // Loads second-column rows only when the starting group index is inside topList and its
        // entity is present; otherwise firstList stays empty.
        if (provincePosition < topList.size()) {
            if (mAllData.get(provincePosition) != null) {
                obtainCityData(provincePosition);
            }
        }

        //city
        cityListAdapter = new TextTwoAdapter(context, firstList, true, false);
        cityListAdapter.setSelectedPosition(cityPosition);
        cityListView.setAdapter(cityListAdapter);

        // A second-column tap records the row and, depending on the group, loads the third column.
        // For group 0 cityPosition stays zero-based; for groups 1 and 2 it is stored as position +
        // 1.
        cityListAdapter.setOnItemClickListener(new TextTwoAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                cityPosition = position;
                cityListAdapter.setSelectedPosition(position);
                townListAdapter.clearIsCheck();
                // Group 0, row 0 has no third column to show, so it is hidden.
                if (provincePosition == 0 && cityPosition == 0) {
                    townListView.setVisibility(GONE);
                } else if (provincePosition == 0) {
                    cityPosition = position;
                    cityListAdapter.setSelectedPosition(position);
                    townListAdapter.clearIsCheck();
                    townListView.setVisibility(View.VISIBLE);
                    showStr = firstList.get(position).get("name");
                    obtainTownDataOther(position, 0);
                    townListAdapter.notifyDataSetChanged();
                    townListAdapter.setSelectedPosition(-1);
                    townListView.setSelection(0);

                } else if (provincePosition == 1) {
                    // One-based: tapping row 2 stores 3, and obtainTownDataOther with type 1
                    // subtracts 1 to read FirstEntity 2.
                    cityPosition = position + 1;
                    cityListAdapter.setSelectedPosition(position);
                    townListAdapter.clearIsCheck();
                    townListView.setVisibility(View.VISIBLE);
                    showStr = firstList.get(position).get("name");
                    obtainTownDataOther(cityPosition, 1);
                    townListAdapter.notifyDataSetChanged();
                    townListAdapter.setSelectedPosition(-1);
                    townListView.setSelection(0);

                } else if (provincePosition == 2) {
                    cityPosition = position + 1;
                    cityListAdapter.setSelectedPosition(position);
                    showStr = firstList.get(position).get("name");
                }
            }
        });

        //town  多選
        townListAdapter = new TextDuoxuanAdapter(context, secondList, true);
        townListAdapter.setSelectedPosition(townPosition);//设置默认选中项
        townListView.setAdapter(townListAdapter);
        townListAdapter.setOnItemClickListener(new TextDuoxuanAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // Only a tap on row 0 does work here: it calls clearIsCheck on the adapter.
                if (position == 0) {
                    townListAdapter.clearIsCheck();
                }
            }
        });

        // Starting label follows the starting second-column row when that index lies within
        // firstList.
        if (cityPosition >= 0 && cityPosition < firstList.size()) {
            showStr = firstList.get(cityPosition).get("name");
        }
        // Scrolls each list to its starting row; must follow the adapter setup above.
        setDefSelected();
        // Reset restores group 0 with the last saved city's name and "不限", through the same helper
        // reset() uses, without notifying the listener.
        mBtReset.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                selectName = "";
                String cityId = PrefUtils.getLastCity(BaseApplication.getInstance().getApplicationContext()).get("id");
                String cityName = PrefUtils.getLastCity(BaseApplication.getInstance().getApplicationContext()).get("name");
                setHistoryNameSelectedReset(0, cityName, "不限");
            }
        });

        // Confirm turns the current positions and checked third-column rows into a label, ids and
        // the sureSelect snapshot, then reports them through getValue. Which branch runs depends
        // on provincePosition and on whether cityPosition is set.
        mBtOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                selectName = "";
                // Ignores a tap that CheckDoubleClick reports as too fast; selectName has already
                // been cleared by then.
                if (CheckDoubleClick.isFastDoubleClick()) {
                    //重复点击就不响应
                    return;
                }
                // Marks the choice as confirmed so the following hideMenu keeps it instead of
                // rolling back.
                isClickConfirm = true;
                // townIdss is treated below as the checked rows' values joined by commas, matched
                // against secondList "value" fields; townIdss2 is treated as row positions, parsed
                // as an index into secondList.
                String townIdss = townListAdapter.getSelectId();
                String townIdss2 = townListAdapter.getSelectIdPostion();


                // Group 0, row 0: the snapshot records "不限" for both lower columns, the label
                // falls back to showType, and the listener gets group "1" with ids "0".
                if (provincePosition == 0 && cityPosition == 0) {
                    //默认不限不限
                    lastSelectThree = 0;
                    sureSelectOne = 0;
                    sureSelectTwo = 0;
                    sureSelectStringOne = 0;//v1
                    sureSelectStringTwo = "不限";//v2
                    sureSelectStringThree = "不限";//v3
                    townListView.setVisibility(GONE);
                    showStr = showType;
                    townListView.setVisibility(GONE);
                    if (mOnSelectListener != null) {
                        // Here onekey "1" equals provincePosition + 1 for group 0, the same form
                        // the other branches compute.
                        mOnSelectListener.getValue(showStr, "1", "0", "0", -1, "", showStr);
                    }
                } else if (provincePosition == 0 && cityPosition != 0) {
                    lastSelectThree = 0;
                    sureSelectOne = 0;

                    // Takes tag rather than cityPosition as the second-column index to restore
                    // later.
                    sureSelectTwo = tag;
                    if (townIdss != null && townIdss.length() > 0) {
                        // A selection of exactly "0" keeps the label at the second-column name and
                        // records "不限" for the third column.
                        if (townIdss.equals("0")) {
                            showStr = firstList.get(cityPosition).get("name");
                            selectName = showStr;
                            sureSelectStringThree = "不限";//v3
                            sureSelectStringOne = 0;//v1
                            sureSelectStringTwo = firstList.get(cityPosition).get("name");//v2
                        } else if (townIdss.contains(",")) {
                            String[] arr = townIdss.split(",");
                            List<String> towValuesList = new ArrayList<>();
                            for (int i = 0; i < arr.length; i++) {
                                // ids must be numeric
                                Integer.parseInt(arr[i]);
                                // Names are collected in the order of the ids in townIdss; every
                                // secondList row whose value equals an id contributes its name.
                                for (int j = 0; j < secondList.size(); j++) {
                                    if (secondList.get(j).get("value").equals(arr[i])) {
                                        towValuesList.add(secondList.get(j).get("name"));
                                    }
                                }
                            }

                            for (int i = 0; i < towValuesList.size(); i++) {
                                // Prepends each name, reversing the order: names A, B, C give
                                // "A/", "B/A/", "C/B/A/", and the substring below drops the
                                // trailing slash to leave "C/B/A".
                                selectName = towValuesList.get(i) + "/" + selectName;
                            }
                            selectName = selectName.substring(0, selectName.length() - 1);
                            // The label shows only the number of ids: "3,8,12" splits into three
                            // parts and yields "區域(3)".
                            showStr = "區域(" + arr.length + ")";

                            // Joins the names in collection order with commas; this comma form is
                            // what reset() later splits to re-check the rows.
                            StringBuffer buffer = new StringBuffer();//用來儲存新的字串
                            for (int i = 0; i < towValuesList.size(); i++) {
                                String name = towValuesList.get(i);
                                if (i == 0) {
                                    buffer.append(name);
                                } else {
                                    buffer.append("," + name);
                                }
                            }

                            sureSelectStringThree = buffer.toString();
                            sureSelectStringOne = 0;//v1
                            sureSelectStringTwo = firstList.get(cityPosition).get("name");//v2
                        } else {
                            // Single checked row: townIdss2 holds its position, which indexes
                            // secondList directly for both the label and the snapshot.
                            int selectPosition = Integer.parseInt(townIdss2);
                            showStr = secondList.get(selectPosition).get("name");
                            selectName = showStr;
                            sureSelectStringOne = 0;//v1
                            sureSelectStringTwo = firstList.get(cityPosition).get("name");//v2
                            sureSelectStringThree = secondList.get(selectPosition).get("name");//v3
                        }
                    }
                    // With nothing checked the adapter's checks are cleared; the listener still
                    // receives the empty id string.
                    if (townIdss.length() < 1) {
                        townListAdapter.clearIsCheck();
                    }
                    if (mOnSelectListener != null) {
                        // Sends the group as provincePosition + 1, the chosen second-column row's
                        // value, the checked values, and selectName as the final label.
                        mOnSelectListener.getValue(showStr, (provincePosition + 1) + "", firstList.get(cityPosition).get("value"), townIdss, -1, "", selectName);
                    }
                } else if (provincePosition == 1 && cityPosition != -1) {
                    lastSelectThree = 0;
                    sureSelectOne = 1;
                    sureSelectTwo = tag;
                    if (townIdss != null && townIdss.length() > 0) {
                        if (townIdss.equals("0")) {
                            // Row 0 of a type-1 third column is the synthetic "不限" entry with
                            // value "0", so "0" means no third-column filter.
                            showStr = firstList.get(cityPosition - 1).get("name");
                            sureSelectStringOne = 1;//v1
                            sureSelectStringTwo = firstList.get(cityPosition - 1).get("name");//v2
                            sureSelectStringThree = "不限";
                        } else if (townIdss.contains(",")) {
                            // For several checked rows the label is the fixed text "多選" rather
                            // than a count.
                            showStr = "多選";
                            String[] arr = townIdss.split(",");
                            List<String> towValuesList = new ArrayList<>();
                            for (int i = 0; i < arr.length; i++) {
                                // ids must be numeric
                                Integer.parseInt(arr[i]);
                                for (int j = 0; j < secondList.size(); j++) {
                                    if (secondList.get(j).get("value").equals(arr[i])) {
                                        towValuesList.add(secondList.get(j).get("name"));
                                    }
                                }
                            }
                            // Same comma join as the group-0 path; reset() splits it again in
                            // setHistoryNameSelectedByjieyunByDuoXuanByReet.
                            StringBuffer buffer = new StringBuffer();//用來儲存新的字串
                            for (int i = 0; i < towValuesList.size(); i++) {
                                String name = towValuesList.get(i);
                                if (i == 0) {
                                    buffer.append(name);
                                } else {
                                    buffer.append("," + name);
                                }
                            }

                            sureSelectStringThree = buffer.toString();
                            sureSelectStringOne = 1;//v1
                            sureSelectStringTwo = firstList.get(cityPosition - 1).get("name");//v2


                        } else {
                            // townIdss2 indexes secondList including its synthetic row 0, so
                            // position 1 is the first real sub-entry.
                            int selectPosition = Integer.parseInt(townIdss2);
                            showStr = secondList.get(selectPosition).get("name");
                            sureSelectStringOne = 1;//v1
                            sureSelectStringTwo = firstList.get(cityPosition - 1).get("name");//v2
                            sureSelectStringThree = secondList.get(selectPosition).get("name");//v3
                        }
                    }

                    if (townIdss.length() < 1) {
                        townListAdapter.clearIsCheck();
                    }

                    if (mOnSelectListener != null) {
                        // Unlike the group-0 path, the final argument here is showStr, not
                        // selectName.
                        mOnSelectListener.getValue(showStr, (provincePosition + 1) + "", firstList.get(cityPosition - 1).get("value"), townIdss, -1, "", showStr);
                        if (townIdss2.length() > 0) {
                            String[] arr = townIdss2.split(",");
                            for (int i = 0; i < arr.length; i++) {
                                // positions must be numeric
                                Integer.parseInt(arr[i]);
                            }
                        }
                    }
                } else if (provincePosition == 2 && cityPosition != -1) {
                    // A 0 here would read firstList at -1 below, so it is treated as the first row
                    // (1).
                    if (cityPosition == 0) {
                        cityPosition = 1;
                    }
                    lastSelectThree = 0;//最後一次選擇區域
                    sureSelectOne = 2;
                    sureSelectTwo = cityPosition;
                    showStr = firstList.get(cityPosition - 1).get("name");
                    sureSelectStringOne = 2;//v1
                    sureSelectStringTwo = firstList.get(cityPosition - 1).get("name");//v2
                    // Empty third value; reset() passes "" to setHistoryNameSelectedNear in any
                    // case.
                    sureSelectStringThree = "";//v3
                    townListView.setVisibility(GONE);
                    if (mOnSelectListener != null) {
                        // onekey "3" equals provincePosition + 1 for group 2; both ids are "0".
                        mOnSelectListener.getValue(showStr, "3", "0", "0", -1, "", showStr);
                    }
                } else {
                    lastSelectThree = 0;
                    sureSelectOne = 0;
                    sureSelectTwo = 0;
                    townListView.setVisibility(GONE);
                    showStr = showType;
                    townListView.setVisibility(GONE);
                    if (mOnSelectListener != null) {
                        mOnSelectListener.getValue(showStr, "1", "0", "0", -1, "", showStr);
                    }
                    provincePosition = 0;
                    cityPosition = 0;

                    // showStr is reported first as showType, then overwritten with the first
                    // group's name for later getShowText calls.
                    showStr = topList.get(0).get("name");
                    obtainCityData(0);
                    cityListAdapter.notifyDataSetChanged();
                    townListView.setVisibility(GONE);
                    provinceAdapter.setSelectedPosition(0);
                    cityListAdapter.setSelectedPosition(0);
                    cityPosition = 0;
                    townListAdapter.setSelectedPosition(-1);
                }
            }
        });
    }


    /**
     * Refills firstList from the TopEntity at position and highlights that first-column row. It
     * needs provinceAdapter to exist, which is why init creates it before the first call. Callers
     * notify cityListAdapter themselves where the column is already shown.
     */
    private void obtainCityData(int position) {
        TopEntity frist = mAllData.get(position);
        provinceAdapter.setSelectedPosition(position);
        List<FirstEntity> secondDatas = frist.getFirstEntity();
        // The list object is kept and cleared, so the reference handed to cityListAdapter in init
        // stays current.
        firstList.clear();
        // Both branches copy each FirstEntity's name and value into a new map in list order, so
        // the result is the same for every position.
        if (position == 1) {
            for (int i = 0; i < secondDatas.size(); i++) {
                Map<String, String> city = new HashMap<>();
                city.put("name", secondDatas.get(i).getName());
                city.put("value", secondDatas.get(i).getValue());
                firstList.add(city);
            }
        } else {
            for (FirstEntity secondEntity : secondDatas) {
                Map<String, String> city = new HashMap<>();
                city.put("name", secondEntity.getName());
                city.put("value", secondEntity.getValue());
                firstList.add(city);
            }
        }
    }

    /**
     * Zero-based third-column load with no synthetic first row: reads the FirstEntity at position
     * under the group in provincePosition. When the list or entry is missing it returns early and
     * secondList keeps its previous rows.
     */
    private void obtainTownData(int position) {
        List<FirstEntity> firstEntityList = mAllData.get(provincePosition).getFirstEntity();//二级  竖栏目
        if (firstEntityList == null || firstEntityList.size() <= 0 || firstEntityList.get(position) == null || firstEntityList.get(position).getSecondEntityList() == null)
            return;
        secondList.clear();

        for (SecondEntity thirdEntity : firstEntityList.get(position).getSecondEntityList()) {
            Map<String, String> city = new HashMap<>();
            city.put("name", thirdEntity.getName());
            city.put("value", thirdEntity.getValue());
            secondList.add(city);
        }
    }

    /**
     * Third-column load used by the click and restore paths. Type 0 reads FirstEntity
     * secondPosition directly; type 1 reads secondPosition - 1 and prepends a "不限" row, so it
     * expects the one-based index. Any other type, or a missing list or entry, leaves secondList
     * untouched.
     */
    private void obtainTownDataOther(int secondPosition, int type) {
        if (type == 0) {
            List<FirstEntity> firstEntityList = mAllData.get(provincePosition).getFirstEntity();//二级  竖栏目
            if (firstEntityList == null || firstEntityList.size() <= 0 || firstEntityList.get(secondPosition) == null || firstEntityList.get(secondPosition).getSecondEntityList() == null)
                return;
            secondList.clear();

            for (SecondEntity secondEntity : firstEntityList.get(secondPosition).getSecondEntityList()) {
                Map<String, String> city = new HashMap<>();
                city.put("name", secondEntity.getName());
                city.put("value", secondEntity.getValue());
                secondList.add(city);
            }
        } else if (type == 1) {
            // positions are shifted by one; an extra "不限" entry leads the list
            List<FirstEntity> firstEntityList = mAllData.get(provincePosition).getFirstEntity();
            if (firstEntityList == null || firstEntityList.size() <= 0 || firstEntityList.get(secondPosition - 1) == null || firstEntityList.get(secondPosition - 1).getSecondEntityList() == null)
                return;
            secondList.clear();

            Map<String, String> city2 = new HashMap<>();
            city2.put("name", "不限");
            city2.put("value", "0");
            secondList.add(city2);

            // Example: a FirstEntity with sub-entries X and Y yields rows "不限" (value "0"), X, Y,
            // so X sits at position 1.
            for (int i = 0; i < firstEntityList.get(secondPosition - 1).getSecondEntityList().size(); i++) {
                Map<String, String> city3 = new HashMap<>();
                city3.put("name", firstEntityList.get(secondPosition - 1).getSecondEntityList().get(i).getName());
                city3.put("value", firstEntityList.get(secondPosition - 1).getSecondEntityList().get(i).getValue());
                secondList.add(city3);
            }
        }

    }

    /**
     * Maps a second-column value back to its display name by scanning firstList; empty, null or
     * "0" gives "不限", as does a value with no match. If several rows share the value, the last one
     * wins.
     */
    public String getCityName(String cityValue) {
        String cityName = "不限";
        if (TextUtils.isEmpty(cityValue) || "0".equals(cityValue)) {
            return cityName;
        }

        for (int j = 0; j < firstList.size(); j++) {
            if (firstList.get(j).get("value").equals(cityValue)) {
                cityName = firstList.get(j).get("name");
            }
        }
        return cityName;
    }

    /**
     * Same lookup against secondList for the third column: empty, null, "0" or unmatched values
     * give "不限", and the last matching row wins.
     */
    public String getTownName(String townValue) {
        String townName = "不限";
        if (TextUtils.isEmpty(townValue) || "0".equals(townValue)) {
            return townName;
        }

        for (int j = 0; j < secondList.size(); j++) {
            if (secondList.get(j).get("value").equals(townValue)) {
                townName = secondList.get(j).get("name");
            }
        }
        return townName;
    }

    /**
     * Restores highlights from stored values rather than names and returns the chosen name. The
     * first column is always highlighted at row 0, and the values are looked up in whatever
     * firstList and secondList currently hold.
     */
    public String getHistoryName(String cityValue, String townValue) {
        // Local variable shadows the selectName field, which this method leaves unchanged.
        String selectName = "";
        // Value "0" selects no filter: every position goes to 0 and the label falls back to
        // showType; the returned name stays "".
        if (cityValue.equals("0")) {
            //不限
            cityPosition = 0;
            provincePosition = 0;
            townPosition = 0;

            showStr = showType;

        } else {
            // An empty value returns "" before any highlight changes.
            if (TextUtils.isEmpty(cityValue)) return "";
            for (int j = 0; j < firstList.size(); j++) {
                if (firstList.get(j).get("value").equals(cityValue)) {
                    cityPosition = j;
                }
            }

            // Town value "0" keeps the label at the second-column row's name.
            if (townValue.equals("0")) {
                townPosition = 0;
                selectName = firstList.get(cityPosition).get("name");
                showStr = selectName;
            } else {
                // Searches secondList as it stands, before obtainTownData below reloads it for the
                // matched row; townPosition and the label change only on a match.
                for (int j = 0; j < secondList.size(); j++) {
                    if (secondList.get(j).get("value").equals(townValue)) {
                        townPosition = j;
                        selectName = secondList.get(j).get("name");
                        showStr = selectName;

                    }
                }
            }
        }


        // Second-column row 0 has no third column, so it is hidden and not reloaded.
        townListView.setVisibility(cityPosition == 0 ? GONE : VISIBLE);
        if (cityPosition != 0) {
            obtainTownData(cityPosition);
            townListAdapter.notifyDataSetChanged();
        }
        provinceAdapter.setSelectedPosition(0);
        cityListAdapter.setSelectedPosition(cityPosition);
        townListAdapter.setSelectedPosition(townPosition);
        provinceListView.setSelection(0);
        cityListView.setSelection(cityPosition);
        townListView.setSelection(townPosition);

        return selectName;
    }

    /**
     * Returns the label last written by a tap, confirm or restore call.
     */
    public String getShowText() {
        return showStr;
    }

    /**
     * Rolls back only when no confirm happened since showMenu; after a confirm the confirmed state
     * is kept.
     */
    @Override
    public void hideMenu() {
        if (!isClickConfirm) {
            reset();
        }
    }

    /**
     * Replays the last confirmed snapshot into the columns. The sureSelect fields are written only
     * by init and the confirm handler, so this restores what was last confirmed.
     */
    public void reset() {
        // A confirmed "不限" second value hides the third column; any other shows it.
        if (sureSelectStringTwo.equals("不限")) {
            townListView.setVisibility(GONE);
        } else if (lastSelectThree == 0) {
            townListView.setVisibility(View.VISIBLE);
        }

        // Positions are restored before the helpers run, and the helpers may overwrite them again
        // through name lookup.
        provincePosition = sureSelectOne;
        cityPosition = sureSelectTwo;
        // The helper is picked by the confirmed group and by whether the third value holds several
        // comma-joined names.
        if (sureSelectStringOne == 0) {
            //区域 城市一
            if (sureSelectStringThree.contains(",")) {
                setHistoryNameSelectedDuoXuan(sureSelectStringOne, sureSelectStringTwo, sureSelectStringThree);
            } else {
                setHistoryNameSelectedReset(sureSelectStringOne, sureSelectStringTwo, sureSelectStringThree);
            }
        } else if (sureSelectStringOne == 1) {
            //捷运
            if (sureSelectStringThree.contains(",")) {
                setHistoryNameSelectedByjieyunByDuoXuanByReet(sureSelectStringOne, sureSelectStringTwo, sureSelectStringThree);
            } else {
                setHistoryNameSelectedByjieyun(sureSelectStringOne, sureSelectStringTwo, sureSelectStringThree);
            }
        } else if (sureSelectStringOne == 2) {
            //附近
            setHistoryNameSelectedNear(sureSelectStringOne, sureSelectStringTwo, "");
        }
        cityListView.smoothScrollToPosition(sureSelectTwo);
    }

    /**
     * Starts a new open cycle: until the next confirm, hideMenu will roll back.
     */
    @Override
    public void showMenu() {
        isClickConfirm = false;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    /**
     * Only scrolls the lists; the adapters' highlighted rows are left as they are.
     */
    public void setDefSelected() {
        provinceListView.setSelection(provincePosition);
        cityListView.setSelection(cityPosition);
        townListView.setSelection(townPosition);
    }


    /**
     * Scrolls and highlights row 0 in all three columns and hides the third one, without touching
     * the position fields or notifying the listener.
     */
    public void setDefaultSelected() {
        provinceListView.setSelection(0);
        cityListView.setSelection(0);
        townListView.setSelection(0);
        provinceAdapter.setSelectedPosition(0);
        cityListAdapter.setSelectedPosition(0);
        townListAdapter.setSelectedPosition(0);
        townListView.setVisibility(View.GONE);
    }

    /**
     * Restores a choice by display names and reports it: name1 picks the second-column row in
     * group position1 (or "全台灣" for no filter), name2 picks the third-column row. id1 and id2
     * collect the matched values and go to getValue.
     */
    public void setHistoryNameSelected(int position1, String name1, String name2) {
        if (TextUtils.isEmpty(name1)) return;
        this.provincePosition = position1;
        String id1 = "";
        String id2 = "0";
        // The "全台灣" name resets every index to 0, sets the label "區域" and loads group 0's rows;
        // id1 becomes "0".
        if (name1.equals("全台灣")) {
            provincePosition = 0;
            cityPosition = 0;
            townPosition = 0;
            showStr = "區域";
            obtainCityData(0);
            id1 = "0";
        } else {
            // Otherwise the group's rows are loaded and the last row whose name equals name1 wins;
            // with no match cityPosition keeps its previous value and id1 stays "".
            obtainCityData(provincePosition);
            if (firstList != null && firstList.size() > 0) {
                for (int j = 0; j < firstList.size(); j++) {
                    if (firstList.get(j).get("name").equals(name1)) {
                        cityPosition = j;
                        showStr = firstList.get(j).get("name");
                        id1 = firstList.get(cityPosition).get("value");
                    }
                }
            }

        }


        // An empty name2 leaves id2 at "0"; a non-empty one starts it at "" so only a match fills
        // it.
        if (TextUtils.isEmpty(name2)) {
            //区域 城市一
            townPosition = 0;
        } else {
            id2 = "";
        }

        // With "不限" the third column stays at row 0 and the label is the second-column name.
        if (name2.equals("不限")) {
            townPosition = 0;
            showStr = firstList.get(cityPosition).get("name");
            id1 = firstList.get(cityPosition).get("value");
        } else {
            // cityPosition is zero-based here, so group 1 passes cityPosition + 1 to cancel the -
            // 1 inside obtainTownDataOther type 1.
            if (position1 == 0) {
                obtainTownDataOther(cityPosition, 0);
            } else if (position1 == 1) {
                obtainTownDataOther(cityPosition + 1, 1);
            } else {
                obtainTownData(cityPosition);
            }
            if (secondList != null && secondList.size() > 0) {
                for (int j = 0; j < secondList.size(); j++) {
                    if (secondList.get(j).get("name").equals(name2)) {
                        townPosition = j;
                        showStr = secondList.get(j).get("name");
                        id2 = secondList.get(townPosition).get("value");
                    }
                }
            }
        }

        // The third column is reloaded here as well, so it also shows the matched row's entries
        // when name2 was "不限".
        townListView.setVisibility(cityPosition == 0 ? GONE : VISIBLE);
        if (cityPosition != 0) {
            if (position1 == 0) {
                obtainTownDataOther(cityPosition, 0);
            } else if (position1 == 1) {
                obtainTownDataOther(cityPosition + 1, 1);
            } else {

                obtainTownData(cityPosition);
            }
            townListAdapter.notifyDataSetChanged();
        }
        // tag keeps the zero-based match for the next confirm to store in sureSelectTwo.
        tag = cityPosition;
        provinceAdapter.setSelectedPosition(position1);
        cityListAdapter.setSelectedPosition(cityPosition);
        townListAdapter.setSelectedPosition(townPosition);
        provinceListView.setSelection(position1);
        cityListView.setSelection(cityPosition);
        townListView.setSelection(townPosition);

        if (mOnSelectListener != null) {
            // onekey is position1 + 1, the same form the confirm handler sends.
            mOnSelectListener.getValue(showStr, (position1 + 1) + "", id1, id2, -1, "", showStr);
        }
    }

    /**
     * Name-based restore without a listener call, used by the reset button and by reset() for
     * group-0 single choices. An empty name2 is treated like "不限". For group 1 it passes
     * cityPosition to obtainTownDataOther unchanged.
     */
    public void setHistoryNameSelectedReset(int position1, String name1, String name2) {
        if (TextUtils.isEmpty(name1)) return;
        this.provincePosition = position1;
        if (name1.equals("全台灣")) {
            provincePosition = 0;
            cityPosition = 0;
            townPosition = 0;
            showStr = "區域";
            obtainCityData(0);
        } else {
            obtainCityData(provincePosition);
            if (firstList != null && firstList.size() > 0) {
                for (int j = 0; j < firstList.size(); j++) {
                    if (firstList.get(j).get("name").equals(name1)) {
                        cityPosition = j;
                        showStr = firstList.get(j).get("name");
                    }
                }
            }

        }

        if (TextUtils.isEmpty(name2)) {
            //区域 城市一
            townPosition = 0;
        }

        if (name2.equals("不限") || name2.equals("")) {
            townPosition = 0;
            showStr = firstList.get(cityPosition).get("name");
        } else {
            if (position1 == 0) {
                obtainTownDataOther(cityPosition, 0);
            } else if (position1 == 1) {
                obtainTownDataOther(cityPosition, 1);
            } else {
                obtainTownData(cityPosition);
            }
            if (secondList != null && secondList.size() > 0) {
                for (int j = 0; j < secondList.size(); j++) {
                    if (secondList.get(j).get("name").equals(name2)) {
                        townPosition = j;
                        showStr = secondList.get(j).get("name");
                    }
                }
            }
        }

        townListView.setVisibility(cityPosition == 0 ? GONE : VISIBLE);
        if (cityPosition != 0) {
            if (position1 == 0) {
                obtainTownDataOther(cityPosition, 0);
            } else if (position1 == 1) {
                obtainTownDataOther(cityPosition, 1);
            } else {
                obtainTownData(cityPosition);
            }
            townListAdapter.notifyDataSetChanged();
        }
        tag = cityPosition;
        provinceAdapter.setSelectedPosition(position1);
        cityListAdapter.setSelectedPosition(cityPosition);
        townListAdapter.setSelectedPosition(townPosition);
        provinceListView.setSelection(position1);
        cityListView.setSelection(cityPosition);
        townListView.setSelection(townPosition);
        // Besides the plain highlight, also passes townPosition to setSelectedPosition11, a call
        // no other restore variant makes.
        townListAdapter.setSelectedPosition11(townPosition);
    }

    /**
     * Same lookups and highlights as setHistoryNameSelectedReset, but an empty name2 is not
     * treated like "不限" and setSelectedPosition11 is not called; no listener is notified.
     */
    public void setHistoryNameSelectedNoClick(int position1, String name1, String name2) {
        if (TextUtils.isEmpty(name1)) return;
        this.provincePosition = position1;
        if (name1.equals("全台灣")) {
            provincePosition = 0;
            cityPosition = 0;
            townPosition = 0;
            showStr = "區域";
            obtainCityData(0);
        } else {
            obtainCityData(provincePosition);
            if (firstList != null && firstList.size() > 0) {
                for (int j = 0; j < firstList.size(); j++) {
                    if (firstList.get(j).get("name").equals(name1)) {
                        cityPosition = j;
                        showStr = firstList.get(j).get("name");
                    }
                }
            }

        }

        if (TextUtils.isEmpty(name2)) {
            //区域 城市一
            townPosition = 0;
        }

        if (name2.equals("不限")) {
            townPosition = 0;
            showStr = firstList.get(cityPosition).get("name");
        } else {
            if (position1 == 0) {
                obtainTownDataOther(cityPosition, 0);
            } else if (position1 == 1) {
                obtainTownDataOther(cityPosition, 1);
            } else {
                obtainTownData(cityPosition);
            }
            if (secondList != null && secondList.size() > 0) {
                for (int j = 0; j < secondList.size(); j++) {
                    if (secondList.get(j).get("name").equals(name2)) {
                        townPosition = j;
                        showStr = secondList.get(j).get("name");
                    }
                }
            }
        }

        townListView.setVisibility(cityPosition == 0 ? GONE : VISIBLE);
        if (cityPosition != 0) {
            if (position1 == 0) {
                obtainTownDataOther(cityPosition, 0);
            } else if (position1 == 1) {
                obtainTownDataOther(cityPosition, 1);
            } else {

                obtainTownData(cityPosition);
            }
            townListAdapter.notifyDataSetChanged();
        }
        tag = cityPosition;
        provinceAdapter.setSelectedPosition(position1);
        cityListAdapter.setSelectedPosition(cityPosition);
        townListAdapter.setSelectedPosition(townPosition);
        provinceListView.setSelection(position1);
        cityListView.setSelection(cityPosition);
        townListView.setSelection(townPosition);
    }


    /**
     * Restore for group 1 single or comma-joined choices. It first resets the columns the way a
     * first-column tap does, then looks up name1 in the second column and each name in name2 in
     * the third, marking matches in the adapter without a notify.
     */
    public void setHistoryNameSelectedByjieyun(int position1, String name1, String name2) {
        this.provincePosition = position1;
        showStr = topList.get(provincePosition).get("name");
        obtainCityData(position1);
        cityListAdapter.notifyDataSetChanged();
        townListView.setVisibility(View.GONE);
        provinceAdapter.setSelectedPosition(position1);
        cityListAdapter.setSelectedPosition(-1);
        townListAdapter.setSelectedPosition(-1);
        townListView.setVisibility(View.VISIBLE);

        // The early return for an empty name1 comes after the column reset, so an empty name still
        // leaves group position1 shown with nothing chosen.
        if (TextUtils.isEmpty(name1)) return;
        this.provincePosition = position1;
        String id1 = "";
        String id2 = "";
        if (name1.equals("全台灣")) {
            provincePosition = 0;
            cityPosition = 0;
            townPosition = 0;
            showStr = "區域";
            obtainCityData(0);
        } else {
            obtainCityData(provincePosition);
            if (firstList != null && firstList.size() > 0) {
                for (int j = 0; j < firstList.size(); j++) {
                    if (firstList.get(j).get("name").equals(name1)) {
                        cityPosition = j;
                        showStr = firstList.get(j).get("name");
                        id1 = firstList.get(cityPosition).get("value");
                        id1 = firstList.get(cityPosition).get("name");
                        id1 = firstList.get(cityPosition).get("value");
                    }
                }
            }

        }

        if (TextUtils.isEmpty(name2)) {
            //区域 城市一
            townPosition = 0;
            id2 = "0";
        }

        // Loads the third column before the name search; cityPosition is zero-based, so group 1
        // adds 1 for the type-1 loader.
        if (position1 == 0) {
            obtainTownDataOther(cityPosition, 0);
        } else if (position1 == 1) {
            obtainTownDataOther(cityPosition + 1, 1);
        } else {
            obtainTownData(cityPosition);
        }

        // Comma-joined names: checks are cleared once, then every row whose name matches any part
        // is marked and scrolled to; townPosition and the label end at the last match.
        if (name2.contains(",")) {
            //多选
            String[] arr = name2.split(",");
            townListAdapter.clearIsCheckAll();
            for (int i = 0; i < arr.length; i++) {
                for (int j = 0; j < secondList.size(); j++) {
                    if (secondList.get(j).get("name").equals(arr[i])) {
                        townPosition = j;
                        showStr = secondList.get(j).get("name");
                        // Values are prepended: parts A then B with values 3 and 5 give id2 "3,"
                        // and then "5,3,".
                        id2 = secondList.get(townPosition).get("value") + "," + id2;
                        townListAdapter.setSelectedPositionNoNotify(townPosition);//设置默认选中项
                        townListView.setSelection(townPosition);

                    }
                }
            }
        } else {
            if (secondList != null && secondList.size() > 0) {
                for (int j = 0; j < secondList.size(); j++) {
                    if (secondList.get(j).get("name").equals(name2)) {
                        townPosition = j;
                        showStr = secondList.get(j).get("name");
                        id2 = secondList.get(townPosition).get("value");
                    }
                }
                // A single match other than row 0 clears earlier checks before marking it; when
                // townPosition is 0 row 0 is marked without clearing.
                if (townPosition != 0) {
                    townListAdapter.clearIsCheckAll();
                }

                townListAdapter.setSelectedPositionNoNotify(townPosition);//设置默认选中项
                townListView.setSelection(townPosition);

            }
        }
        tag = cityPosition;
        provinceAdapter.setSelectedPosition(position1);
        cityListAdapter.setSelectedPosition(cityPosition);

        provinceListView.setSelection(position1);
        cityListView.setSelection(cityPosition);

        if (mOnSelectListener != null) {
            // With a listener registered, cityPosition becomes one-based, the form the group-1
            // confirm branch reads with cityPosition - 1; tag keeps the zero-based value.
            cityPosition++;
        }
    }

    /**
     * Same restore as setHistoryNameSelectedByjieyun, except that "不限" skips the third-column
     * search, and the result is reported with the fixed label "多選".
     */
    public void setHistoryNameSelectedByjieyunByDuoXuan(int position1, String name1, String name2) {
        this.provincePosition = position1;
        showStr = topList.get(provincePosition).get("name");
        obtainCityData(position1);
        cityListAdapter.notifyDataSetChanged();
        townListView.setVisibility(View.GONE);
        provinceAdapter.setSelectedPosition(position1);
        cityListAdapter.setSelectedPosition(-1);
        townListAdapter.setSelectedPosition(-1);
        townListView.setVisibility(View.VISIBLE);

        if (TextUtils.isEmpty(name1)) return;
        this.provincePosition = position1;
        String id1 = "";
        String id2 = "";
        if (name1.equals("全台灣")) {
            provincePosition = 0;
            cityPosition = 0;
            townPosition = 0;
            showStr = "區域";
            obtainCityData(0);
        } else {
            obtainCityData(provincePosition);
            if (firstList != null && firstList.size() > 0) {
                for (int j = 0; j < firstList.size(); j++) {
                    if (firstList.get(j).get("name").equals(name1)) {
                        cityPosition = j;
                        showStr = firstList.get(j).get("name");
                        id1 = firstList.get(cityPosition).get("value");
                        id1 = firstList.get(cityPosition).get("name");
                        id1 = firstList.get(cityPosition).get("value");
                    }
                }
            }

        }

        if (TextUtils.isEmpty(name2)) {
            //区域 城市一
            townPosition = 0;
            id2 = "0";
        }

        // With "不限" the third column is neither reloaded nor searched; townPosition is 0 and the
        // label is the second-column name.
        if (name2.equals("不限")) {
            townPosition = 0;
            showStr = firstList.get(cityPosition).get("name");
            id1 = firstList.get(cityPosition).get("value");
        } else {
            if (position1 == 0) {
                obtainTownDataOther(cityPosition, 0);
            } else if (position1 == 1) {
                obtainTownDataOther(cityPosition + 1, 1);
            } else {
                obtainTownData(cityPosition);
            }

            if (name2.contains(",")) {
                //多选
                String[] arr = name2.split(",");
                townListAdapter.clearIsCheckAll();
                for (int i = 0; i < arr.length; i++) {
                    for (int j = 0; j < secondList.size(); j++) {
                        if (secondList.get(j).get("name").equals(arr[i])) {
                            townPosition = j;
                            showStr = secondList.get(j).get("name");
                            id2 = secondList.get(townPosition).get("value") + "," + id2;
                            townListAdapter.setSelectedPositionNoNotify(townPosition);//设置默认选中项
                            townListView.setSelection(townPosition);

                        }
                    }
                }
            } else {
                if (secondList != null && secondList.size() > 0) {
                    for (int j = 0; j < secondList.size(); j++) {
                        if (secondList.get(j).get("name").equals(name2)) {
                            townPosition = j;
                            showStr = secondList.get(j).get("name");
                            id2 = secondList.get(townPosition).get("value");
                        }
                    }
                    if (townPosition != 0) {
                        townListAdapter.clearIsCheckAll();
                    }

                    townListAdapter.setSelectedPositionNoNotify(townPosition);//设置默认选中项
                    townListView.setSelection(townPosition);

                }
            }
        }

        tag = cityPosition;
        provinceAdapter.setSelectedPosition(position1);
        cityListAdapter.setSelectedPosition(cityPosition);

        provinceListView.setSelection(position1);
        cityListView.setSelection(cityPosition);

        if (mOnSelectListener != null) {
            // After the increment, firstList is read at the one-based position minus one, which is
            // the row matched.
            cityPosition++;
            // Sends the one-based row as the int argument and the value at townPosition, the last
            // matched row, as both the third id and the street argument.
            mOnSelectListener.getValue("多選", (position1 + 1) + "", firstList.get(cityPosition - 1).get("value"), secondList.get(townPosition).get("value"), cityPosition, secondList.get(townPosition).get("value"), showStr);
        }
    }

    /**
     * Variant reset() uses for group 1 with comma-joined names: same lookups as
     * setHistoryNameSelectedByjieyunByDuoXuan but no getValue call, leaving the one-based
     * cityPosition for the next confirm.
     */
    public void setHistoryNameSelectedByjieyunByDuoXuanByReet(int position1, String name1, String name2) {
        this.provincePosition = position1;
        showStr = topList.get(provincePosition).get("name");
        obtainCityData(position1);
        cityListAdapter.notifyDataSetChanged();
        townListView.setVisibility(View.GONE);
        provinceAdapter.setSelectedPosition(position1);
        cityListAdapter.setSelectedPosition(-1);
        townListAdapter.setSelectedPosition(-1);
        townListView.setVisibility(View.VISIBLE);

        if (TextUtils.isEmpty(name1)) return;
        this.provincePosition = position1;
        String id2 = "";
        if (name1.equals("全台灣")) {
            provincePosition = 0;
            cityPosition = 0;
            townPosition = 0;
            showStr = "區域";
            obtainCityData(0);
        } else {
            obtainCityData(provincePosition);
            if (firstList != null && firstList.size() > 0) {
                for (int j = 0; j < firstList.size(); j++) {
                    if (firstList.get(j).get("name").equals(name1)) {
                        cityPosition = j;
                        showStr = firstList.get(j).get("name");
                    }
                }
            }

        }

        if (TextUtils.isEmpty(name2)) {
            //区域 城市一
            townPosition = 0;
            id2 = "0";
        }

        if (name2.equals("不限")) {
            townPosition = 0;
            showStr = firstList.get(cityPosition).get("name");
        } else {
            if (position1 == 0) {
                obtainTownDataOther(cityPosition, 0);
            } else if (position1 == 1) {
                obtainTownDataOther(cityPosition + 1, 1);
            } else {
                obtainTownData(cityPosition);
            }

            if (name2.contains(",")) {
                //多选
                String[] arr = name2.split(",");
                townListAdapter.clearIsCheckAll();
                for (int i = 0; i < arr.length; i++) {
                    for (int j = 0; j < secondList.size(); j++) {
                        if (secondList.get(j).get("name").equals(arr[i])) {
                            townPosition = j;
                            showStr = secondList.get(j).get("name");
                            id2 = secondList.get(townPosition).get("value") + "," + id2;
                            townListAdapter.setSelectedPositionNoNotify(townPosition);//设置默认选中项
                            townListView.setSelection(townPosition);

                        }
                    }
                }
            } else {
                if (secondList != null && secondList.size() > 0) {
                    for (int j = 0; j < secondList.size(); j++) {
                        if (secondList.get(j).get("name").equals(name2)) {
                            townPosition = j;
                            showStr = secondList.get(j).get("name");

                        }
                    }
                    if (townPosition != 0) {
                        townListAdapter.clearIsCheckAll();
                    }

                    townListAdapter.setSelectedPositionNoNotify(townPosition);//设置默认选中项
                    townListView.setSelection(townPosition);

                }
            }
        }

        tag = cityPosition;
        provinceAdapter.setSelectedPosition(position1);
        cityListAdapter.setSelectedPosition(cityPosition);

        provinceListView.setSelection(position1);
        cityListView.setSelection(cityPosition);

        if (mOnSelectListener != null) {
            cityPosition++;
        }
    }

    /**
     * Restore that reset() uses for group 0 with comma-joined third names. Only comma lists mark
     * rows; a single name loads the third column but marks nothing. No listener is called.
     */
    public void setHistoryNameSelectedDuoXuan(int position1, String name1, String name2) {
        if (TextUtils.isEmpty(name1)) return;
        this.provincePosition = position1;
        String id1 = "";
        String id2 = "";
        if (name1.equals("全台灣")) {
            provincePosition = 0;
            cityPosition = 0;
            townPosition = 0;
            showStr = "區域";
            obtainCityData(0);
        } else {
            obtainCityData(provincePosition);
            if (firstList != null && firstList.size() > 0) {
                for (int j = 0; j < firstList.size(); j++) {
                    if (firstList.get(j).get("name").equals(name1)) {
                        cityPosition = j;
                        showStr = firstList.get(j).get("name");
                        id1 = firstList.get(cityPosition).get("value");
                    }
                }
            }

        }

        if (TextUtils.isEmpty(name2)) {
            //区域 城市一
            townPosition = 0;
            id2 = "0";
        }

        if (name2.equals("不限")) {
            townPosition = 0;
            showStr = firstList.get(cityPosition).get("name");
            id1 = firstList.get(cityPosition).get("value");
        } else {
            if (position1 == 0) {
                obtainTownDataOther(cityPosition, 0);
            } else if (position1 == 1) {
                obtainTownDataOther(cityPosition, 1);
            } else {
                obtainTownData(cityPosition);
            }
            if (secondList != null && secondList.size() > 0) {
                // Each part matching a row name is marked without a notify; the
                // notifyDataSetChanged at the end redraws the column.
                if (name2.contains(",")) {
                    //多选
                    String[] arr = name2.split(",");
                    townListAdapter.clearIsCheckAll();
                    for (int i = 0; i < arr.length; i++) {
                        for (int j = 0; j < secondList.size(); j++) {
                            if (secondList.get(j).get("name").equals(arr[i])) {
                                townPosition = j;
                                showStr = secondList.get(j).get("name");
                                id2 = secondList.get(townPosition).get("value") + "," + id2;
                                townListAdapter.setSelectedPositionNoNotify(townPosition);//设置默认选中项
                                townListView.setSelection(townPosition);

                            }
                        }
                    }

                }


            }
        }

        // For any second-column row other than 0 the third column is shown and its rows are loaded
        // once more.
        townListView.setVisibility(cityPosition == 0 ? GONE : VISIBLE);
        if (cityPosition != 0) {
            if (position1 == 0) {
                obtainTownDataOther(cityPosition, 0);
            } else if (position1 == 1) {
                obtainTownDataOther(cityPosition, 1);
            } else {
                obtainTownData(cityPosition);
            }
            townListAdapter.notifyDataSetChanged();
        }
        tag = cityPosition;
        provinceAdapter.setSelectedPosition(position1);
        cityListAdapter.setSelectedPosition(cityPosition);

        provinceListView.setSelection(position1);
        cityListView.setSelection(cityPosition);

        townListAdapter.notifyDataSetChanged();

        if (mOnSelectListener != null) {
            if (!name2.equals("0")) {
                name2.contains(",");
            }

        }
    }

    /**
     * Restore for group 2: loads its rows, hides the third column and maps a distance label to a
     * one-based cityPosition ("1000米" to 1, "1500米" to 2, "2000米" to 3). Highlight and scroll use
     * cityPosition - 1, so "1500米" lands on row 1. Any other label keeps the previous
     * cityPosition; name2 is not read.
     */
    public void setHistoryNameSelectedNear(int position1, String name1, String name2) {

        obtainCityData(position1);
        cityListAdapter.notifyDataSetChanged();
        townListView.setVisibility(View.GONE);
        if (name1.equals("1000米")) {
            cityPosition = 1;
        } else if (name1.equals("1500米")) {
            cityPosition = 2;
        } else if (name1.equals("2000米")) {
            cityPosition = 3;
        }

        provinceAdapter.setSelectedPosition(position1);
        cityListAdapter.setSelectedPosition(cityPosition - 1);

        cityListView.setSelection(cityPosition - 1);
    }


    /**
     * Result callback of the confirm handler and of the reporting restore methods. From the calls
     * here: onekey is the group index plus one as a string, position1 and position2 are the
     * second- and third-column ids, four is -1 or a one-based second-column row, and the last
     * argument is the display label for the choice.
     */
    public interface OnSelectListener {
        void getValue(String showText, String onekey, String position1, String position2, int four, String street, String selectName);
    }

    public interface OnSelectResetTitleListener {
        void getResetTitle(String title);
    }
}
