/*
 * Builds a three-column location filter panel from a tree of TopEntity groups, FirstEntity areas
 * and SecondEntity districts. The current branch is flattened into topList, firstList and
 * secondList, lists of name/value maps that back the three list adapters. Tapping a group or an
 * area refills the next column in place. Pressing confirm reads the district adapter's checked
 * ids, records the choice in the sureSelect* fields and reports it through
 * OnSelectListener.getValue. The setHistoryName* methods rebuild the columns from stored names,
 * and hideMenu replays the last confirmed choice through reset unless confirm was pressed since
 * showMenu.
 */
package com.lanvavio.android.sale.view;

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
import com.lanvavio.android.house591.view.expandtab.FirstEntity;
import com.lanvavio.android.house591.view.expandtab.SecondEntity;
import com.lanvavio.android.house591.view.expandtab.TextAdapter;
import com.lanvavio.android.house591.view.expandtab.TextDuoxuanAdapter;
import com.lanvavio.android.house591.view.expandtab.TextTwoAdapter;
import com.lanvavio.android.house591.view.expandtab.TopEntity;
import com.lanvavio.android.house591.view.expandtab.ViewBaseAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements ViewBaseAction so the hosting menu can call showMenu when the panel opens and
 * hideMenu when it closes; that pair of calls decides whether an unconfirmed selection is rolled
 * back to the last confirmed one.
 */
public class ThreeListFilterViewBySaleHouse extends LinearLayout implements ViewBaseAction {

    private static final String TAG = "DoubleListFilterView";
    /**
     * True once the confirm button has committed a choice; showMenu clears it, and hideMenu skips
     * reset while it is set, so only edits made without confirming are rolled back.
     */
    private boolean isClickConfirm = false;
    private int lastSelectThree = 0;


    private TextView mBtReset;//重置
    private TextView mBtOk;//确定
    private TextAdapter provinceAdapter;//大区适配器
    private TextTwoAdapter cityListAdapter;//区域适配器
    private TextDuoxuanAdapter townListAdapter;//商圈适配器
    private ListView provinceListView;//大区
    private ListView cityListView;//区域
    private ListView townListView;//商圈

    /**
     * Group tree whose index matches provincePosition; each group supplies the areas copied into
     * firstList and, through them, the districts copied into secondList.
     */
    private List<TopEntity> mAllData;

    private OnSelectListener mOnSelectListener;

    /**
     * sureSelectOne and sureSelectTwo are the group and area positions saved on confirm; reset
     * copies them back into provincePosition and cityPosition. For groups 0 and 1 the saved area
     * comes from tag, not from cityPosition.
     */
    private int sureSelectOne = 0;//记录大区
    private int sureSelectTwo = 0;//区域
    /**
     * Confirmed district text: the raw selectId for group 0, district names for group 1, or an
     * empty string otherwise.
     */
    private String threeString = "";//商圈
    /**
     * Confirmed group index, which picks the setHistoryName* method that reset replays; together
     * with sureSelectStringTwo (area label) and sureSelectStringThree (district label,
     * comma-joined for several) it lets the confirmed choice be rebuilt by name.
     */
    private int sureSelectStringOne = 0;//记录大区
    private String sureSelectStringTwo = "";//区域
    private String sureSelectStringThree = "";//商圈
    /**
     * Copy of cityPosition taken near the end of most setHistoryName* rebuilds; the confirm
     * handler saves it as sureSelectTwo for groups 0 and 1. It stays -1 until one of those
     * rebuilds runs.
     */
    private int tag = -1;//记录区域位置
    //大区位置
    private int provincePosition = 0;
    //区域位置
    private int cityPosition = 0;
    //商圈位置
    private int townPosition = 0;
    //显示结果
    private String showStr = "";
    /**
     * Label given to the constructor; the confirm handler and getHistoryName fall back to it when
     * the choice is unrestricted.
     */
    private String showType = "";

    /**
     * Name/value rows for the three columns. firstList and secondList are refilled in place by the
     * obtain* loaders with clear() then add(), and the area and district adapters are built over
     * these same instances, so the fields must not be reassigned.
     */
    private List<Map<String, String>> topList = new ArrayList<>();
    private List<Map<String, String>> firstList = new ArrayList<>();
    private List<Map<String, String>> secondList = new ArrayList<>();


    /**
     * Marks a fresh opening of the panel, so the next hideMenu rolls back unless confirm is
     * pressed in between.
     */
    @Override
    public void showMenu() {
        isClickConfirm = false;
    }

    /**
     * The three positions preselect rows in the group, area and district columns, and init reads
     * them, so they are stored before it runs. showStr is also kept as showType, the label used
     * for an unrestricted choice.
     */
    public ThreeListFilterViewBySaleHouse(Context context, String showStr, List<TopEntity> mAllData, int provincePosition, int cityPosition, int townPosition) {
        super(context);
        this.mAllData = mAllData;
        this.showStr = showStr;
        this.showType = showStr;
        this.provincePosition = provincePosition;
        this.cityPosition = cityPosition;
        this.townPosition = townPosition;
        init(context);
    }

    /**
     * Builds the panel in a fixed order: layout and views, the group column, the area rows for
     * provincePosition, then the area and district adapters with their listeners, and finally the
     * button handlers.
     */
    private void init(Context context) {
        // Seeds the reset snapshot with the saved last city, so a hideMenu before any confirm
        // replays group 0 with that city's name and the "不限" district through
        // setHistoryNameSelectedOther.
        Map<String, String> city = PrefUtils.getLastCity(context);
        String lastcityTitle = city.get("name");
        String lastcityValue = city.get("id");

        sureSelectStringOne = 0;//记录大区
        sureSelectStringTwo = lastcityTitle;//区域
        sureSelectStringThree = "不限";//商圈

        // attachToRoot is true, so the layout's children are added to this LinearLayout and the
        // findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.expand_double_list_by_business, this, true);
        provinceListView = (ListView) findViewById(R.id.lv_first);
        cityListView = (ListView) findViewById(R.id.lv_second);
        townListView = (ListView) findViewById(R.id.lv_third);
        mBtOk = (TextView) findViewById(R.id.bt_sure);
        mBtReset = (TextView) findViewById(R.id.bt_reset);

        cityListView.setVisibility(VISIBLE);
        // One row per group, holding only its name; groups are reported to the listener by
        // position, never by a value.
        topList = new ArrayList<>();
        //大区数据源
        for (TopEntity topEntity : mAllData) {
            Map<String, String> p = new HashMap<>();
            p.put("name", topEntity.getName());
            topList.add(p);
        }

        // The group column starts with the constructor's provincePosition highlighted.
        provinceAdapter = new TextAdapter(context, topList, true, Color.parseColor("#ff6600"), Color.parseColor("#333333"));
        //初始化大区的值
        provinceAdapter.setSelectedPosition(provincePosition);
        provinceListView.setAdapter(provinceAdapter);
        // A group tap reloads the area column for that group and hides the districts. It uses
        // cityListAdapter and townListAdapter, which init creates further down, so it must not
        // fire before init returns.
        provinceAdapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                provincePosition = position;
                if (topList.size() > position && topList.get(position) != null) {
                    showStr = topList.get(position).get("name");
                }
                //获取区域数据
                obtainCityData(position);
                cityListAdapter.notifyDataSetChanged();
                //点击大区时，全部隐藏商圈
                townListView.setVisibility(GONE);
                provinceAdapter.setSelectedPosition(position);
                // Group 0 highlights its first area row and sets cityPosition 0, which the confirm
                // handler treats as unrestricted. Other groups leave no area highlighted and set
                // cityPosition -1, which sends confirm to its final else branch until an area is
                // tapped.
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
        //初始化区域
        if (provincePosition < topList.size() && mAllData.get(provincePosition) != null) {
            obtainCityData(provincePosition);
        }
        cityListAdapter = new TextTwoAdapter(context, firstList, true, false);
        cityListAdapter.setSelectedPosition(cityPosition);
        cityListView.setAdapter(cityListAdapter);
        //区域的点击监听事件
        cityListAdapter.setOnItemClickListener(new TextTwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Area taps are handled per group. In group 0, row 0 is the unrestricted entry, so
                // the district column hides and cityPosition becomes 0 without loading any
                // districts.
                if (provincePosition == 0 && position == 0) {
                    townListView.setVisibility(GONE);
                    cityPosition = 0;
                } else if (provincePosition == 0) {
                    // Other group 0 rows store the firstList row itself in cityPosition and load
                    // that area's districts as listed, with no "不限" row added (flag 0). Checks are
                    // cleared and the district highlight is set to -1, so no earlier choice
                    // carries over.
                    cityPosition = position;
                    cityListAdapter.setSelectedPosition(position);
                    townListAdapter.clearIsCheck();
                    //获取商圈数据
                        townListView.setVisibility(VISIBLE);
                        if (firstList.size() > position && firstList.get(position) != null) {
                            showStr = firstList.get(position).get("name");
                        }
                        obtainTownDataOther(position, 0);
                    townListAdapter.notifyDataSetChanged();
                    townListAdapter.setSelectedPosition(-1);
                    townListView.setSelection(0);
                } else if (provincePosition == 1) {
                    // Group 1 stores row+1 in cityPosition, and flag 1 reads area cityPosition-1
                    // and puts a "不限" row with value "0" first. Example: tapping row 2 sets
                    // cityPosition 3 and loads area 2's districts, so secondList becomes ["不限",
                    // d0, d1, ...] and district row n is area district n-1.
                    cityPosition = position + 1;
                    cityListAdapter.setSelectedPosition(position);
                    townListAdapter.clearIsCheck();
                    //获取商圈数据
                    townListView.setVisibility(VISIBLE);
                    if (firstList.size() > position && firstList.get(position) != null) {
                        showStr = firstList.get(position).get("name");
                    }
                    obtainTownDataOther(position+1, 1);
                    townListAdapter.notifyDataSetChanged();
                    townListAdapter.setSelectedPosition(-1);
                    townListView.setSelection(0);
                } else if (provincePosition == 2) {
                    // Group 2 has no district column; an area tap only records row+1 and updates
                    // the label.
                    cityPosition = position + 1;
                    cityListAdapter.setSelectedPosition(position);
                    if (firstList.size() > position && firstList.get(position) != null) {
                        showStr = firstList.get(position).get("name");
                    }
                }
            }
        });
        //初始化商圈
        townListAdapter = new TextDuoxuanAdapter(context, secondList, true);
        // Starts with the constructor's townPosition highlighted, although secondList is still
        // empty here, since init itself loads no districts.
        townListAdapter.setSelectedPosition(townPosition);
        townListView.setAdapter(townListAdapter);
        townListAdapter.setOnItemClickListener(new TextDuoxuanAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Row 0 acts as the clear-all row: tapping it drops every checked district.
                if (position == 0) {
                    townListAdapter.clearIsCheck();
                }
            }
        });

        // Sets the opening label to the preselected area's name when cityPosition indexes a loaded
        // row; otherwise the constructor's label stays.
        if (cityPosition >= 0 && firstList.size() > cityPosition && firstList.get(cityPosition) != null) {
            showStr = firstList.get(cityPosition).get("name");
        }


        // Scrolls each column to the constructor's positions; the highlights were already set
        // above.
        setDefSelected();

        // Reset returns the view to group 0 with the saved last city and "不限" districts.
        // setHistoryNameSelectedOther does not call the listener, so nothing is committed until
        // confirm is pressed.
        mBtReset.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //恢复默认状态
                String cityvalue = PrefUtils.getLastCity(BaseApplication.getInstance().getApplicationContext()).get("id");
                String cityname = PrefUtils.getLastCity(BaseApplication.getInstance().getApplicationContext()).get("name");
                setHistoryNameSelectedOther(0, cityname, "不限");
            }
        });

        mBtOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Ignores a second press that comes too soon after the first, so one choice is not
                // reported twice.
                if (CheckDoubleClick.isFastDoubleClick()) {
                    //双击
                    return;
                }
                // Set first, so the hideMenu that follows does not roll this choice back through
                // reset.
                isClickConfirm = true;
                // Both strings come from the district adapter. selectId is used as district
                // values: the multi branches match its comma-separated parts against secondList
                // "value" entries, and "0" is taken as unrestricted. selectIdPostion holds
                // secondList positions instead.
                String selectId = townListAdapter.getSelectId();
                String selectIdPostion = townListAdapter.getSelectIdPostion();
                // Case 1: group 0 with its first area row, the whole list unrestricted. The
                // snapshot is cleared and the listener gets type "1" with area and district "0".
                if (provincePosition == 0 && cityPosition == 0) {
                    lastSelectThree = 0;
                    sureSelectOne = 0;//记录大区
                    sureSelectTwo = 0;//区域
                    sureSelectStringOne = 0;//记录大区
                    sureSelectStringTwo = "不限";//区域
                    sureSelectStringThree = "不限";//商圈
                    threeString = "";
                    townListView.setVisibility(GONE);
                    // showType is the constructor's label, so getShowText returns that label
                    // again.
                    showStr = showType;
                    townListView.setVisibility(GONE);
                    if (mOnSelectListener != null) {
                        mOnSelectListener.getValue(showStr, "1", "0", "0", cityPosition, "");
                    }
                } else if (provincePosition == 0 && cityPosition != 0) {
                    // Case 2: a group 0 area other than row 0. cityPosition is the firstList row
                    // directly, and district names come from secondList, which the area tap loaded
                    // without a "不限" row.
                    lastSelectThree = 0;
                    sureSelectOne = 0;//记录大区
                    sureSelectTwo = tag;//区域
                    // The value lookup below runs only for a non-empty selectId. With an empty
                    // one, the area is committed with no district filter.
                    if (selectId.length() > 0 && selectId != null) {
                        // selectId "0" keeps the area label and commits no district; the label and
                        // snapshot are both taken from the area row.
                        if (selectId.equals("0")) {
                            //不限
                            if (firstList.size() > cityPosition && firstList.get(cityPosition) != null) {
                                showStr = firstList.get(cityPosition).get("name");
                                sureSelectStringThree = "不限";
                                sureSelectStringOne = 0;//记录大区
                                sureSelectStringTwo = firstList.get(cityPosition).get("name");//区域
                            }
                        } else {
                            // Several districts: each checked value is matched to a secondList row
                            // by value and its name collected in id order; every id must parse as
                            // an int, since each goes through Integer.parseInt. showStr becomes
                            // "多選" and the snapshot stores the comma-joined names, which later
                            // sends reset to setHistoryNameSelectedDuoXuanByReset.
                            if (selectId.contains(",")) {
                                String[] selectIds = selectId.split(",");
                                List<String> stringList = new ArrayList<>();
                                for (int i = 0; i < selectIds.length; i++) {
                                    int selectPosition = Integer.parseInt(selectIds[i]);
                                    for (int j = 0; j < secondList.size(); j++) {
                                        if (secondList.get(j) != null && secondList.get(j).get("value").equals(selectIds[i])) {
                                            stringList.add(secondList.get(j).get("name"));
                                        }
                                    }
                                }
                                showStr = "多選";
                                StringBuffer sb = new StringBuffer();
                                for (int i = 0; i < stringList.size(); i++) {
                                    String name = stringList.get(i);
                                    if (i == 0) {
                                        sb.append(name);
                                    } else {
                                        sb.append("," + name);
                                    }
                                }
                                sureSelectStringThree = sb.toString();
                                sureSelectStringOne = 0;//记录大区
                                if (firstList.size() > cityPosition && firstList.get(cityPosition) != null) {
                                    sureSelectStringTwo = firstList.get(cityPosition).get("name");//区域
                                }

                            } else {
                                // A single district is found by its position string, not its
                                // value; an out-of-range position leaves showStr and the district
                                // label as they were.
                                int selectPosition = Integer.parseInt(selectIdPostion);
                                if (secondList.size() > selectPosition && secondList.get(selectPosition) != null) {
                                    showStr = secondList.get(selectPosition).get("name");
                                    sureSelectStringOne = 0;//记录大区
                                    sureSelectStringThree = secondList.get(selectPosition).get("name");//商圈
                                }
                                if (firstList.size() > cityPosition && firstList.get(cityPosition) != null) {
                                    sureSelectStringTwo = firstList.get(cityPosition).get("name");//区域
                                }

                            }
                        }
                    } else if (firstList.size() > cityPosition && firstList.get(cityPosition) != null) {
                        sureSelectStringOne = 0;//记录大区
                        sureSelectStringTwo = firstList.get(cityPosition).get("name");//区域
                        sureSelectStringThree = "不限";//商圈
                    }
                    if (mOnSelectListener != null) {
                        int selectProvince = provincePosition + 1;
                        if (firstList.size() > cityPosition && firstList.get(cityPosition) != null) {
                            // The listener gets type "1" (group 0 plus one), the area's value, and
                            // the raw selectId as the district argument, so several districts
                            // arrive as comma-separated values. Nothing is sent if cityPosition is
                            // outside firstList.
                            mOnSelectListener.getValue(showStr, selectProvince + "", firstList.get(cityPosition).get("value"), selectId, cityPosition, "");
                        }
                        String[] ss = selectIdPostion.split(",");
                        // Group 0 keeps the raw selectId as its confirmed district text.
                        threeString = selectId;

                    }

                } else if (provincePosition == 1 && cityPosition != -1) {
                    // Case 3: group 1 with an area tapped. cityPosition holds row+1 here, so every
                    // firstList lookup uses cityPosition-1, and secondList starts with the "不限"
                    // row that flag 1 added.
                    lastSelectThree = 0;
                    sureSelectOne = 1;//记录大区
                    sureSelectTwo = tag;//区域
                    if (selectId.length() > 0 && selectId != null) {
                        if(selectId.equals("0")){
                            // The cityPosition > 0 guard keeps cityPosition-1 from going negative.
                            if(cityPosition > 0){
                                if (firstList.size() > (cityPosition-1) && firstList.get(cityPosition-1) != null) {
                                    showStr = firstList.get(cityPosition-1).get("name");
                                    sureSelectStringOne = 1;//记录大区
                                    sureSelectStringTwo = firstList.get(cityPosition-1).get("name");//区域
                                    sureSelectStringThree = "不限";//商圈
                                }
                            }
                        }else{
                            // Same matching as in case 2: checked values are mapped to names
                            // through secondList "value" entries and joined with commas for the
                            // snapshot.
                            if (selectId.contains(",")) {
                                showStr = "多選";
                                String[] selectIds = selectId.split(",");
                                List<String> stringList = new ArrayList<>();
                                for (int i = 0; i < selectIds.length; i++) {
                                    int selectPosition = Integer.parseInt(selectIds[i]);
                                    for (int j = 0; j < secondList.size(); j++) {
                                        if(secondList.size()>j){
                                            if (secondList.get(j).get("value").equals(selectIds[i])) {
                                                stringList.add(secondList.get(j).get("name"));
                                            }
                                        }
                                    }
                                }
                                StringBuffer sb = new StringBuffer();
                                for (int i = 0; i < stringList.size(); i++) {
                                    String name = stringList.get(i);
                                    if (i == 0) {
                                        sb.append(name);
                                    } else {
                                        sb.append("," + name);
                                    }
                                }
                                sureSelectStringThree = sb.toString();
                                sureSelectStringOne = 1;//记录大区
                                if(cityPosition > 0){
                                    if (firstList.size() > (cityPosition-1) && firstList.get(cityPosition-1) != null) {
                                        sureSelectStringTwo = firstList.get(cityPosition-1).get("name");//区域
                                    }
                                }


                            } else {
                                // Positions count the leading "不限" row, so position 1 is the
                                // area's first district.
                                int selectPosition = Integer.parseInt(selectIdPostion);
                                if (secondList.size() > selectPosition && secondList.get(selectPosition) != null) {
                                    showStr = secondList.get(selectPosition).get("name");
                                    sureSelectStringThree = secondList.get(selectPosition).get("name");//商圈
                                }
                                sureSelectStringOne = 1;//记录大区
                                if(cityPosition > 0){
                                    if (firstList.size() > (cityPosition-1) && firstList.get(cityPosition-1) != null) {
                                        sureSelectStringTwo = firstList.get(cityPosition-1).get("name");//区域
                                    }
                                }
                            }
                        }

                    } else if (cityPosition > 0 && firstList.size() > (cityPosition-1) && firstList.get(cityPosition-1) != null) {
                        sureSelectStringOne = 1;//记录大区
                        sureSelectStringTwo = firstList.get(cityPosition-1).get("name");//区域
                        sureSelectStringThree = "不限";//商圈
                    }
                    if (mOnSelectListener != null) {
                        int selectProvince = provincePosition + 1;
                        String[] ss = selectIdPostion.split(",");
                        // For the listener, group 1 sends district names rather than values as
                        // whichControl, and the raw selectId as the last argument. A single entry
                        // is looked up by position; an empty position string sends an empty name.
                        if (ss.length == 1) {
                            //只选择中一个
                            for (int i = 0; i < ss.length; i++) {
                                if (TextUtils.isEmpty(ss[i])) {
                                    threeString = "";
                                    continue;
                                }
                                int selectPosition = Integer.parseInt(ss[i]);
                                if (secondList.size() > selectPosition && secondList.get(selectPosition) != null) {
                                    threeString = secondList.get(selectPosition).get("name");
                                }
                            }
                            if(cityPosition > 0){
                                if (firstList.size() > (cityPosition-1) && firstList.get(cityPosition-1) != null) {
                                    // cityPosition-1 is passed as the position, so the listener
                                    // receives the 0-based firstList row.
                                    mOnSelectListener.getValue(showStr, selectProvince + "", firstList.get(cityPosition-1).get("value"), threeString, cityPosition-1, townListAdapter.getSelectId());
                                }
                            }

                        } else {
                            // Several positions: names are prepended, then the trailing comma is
                            // cut off, so their order ends up reversed. Example: positions "1,3"
                            // naming A and C give "A,", then "C,A,", and finally "C,A".
                            threeString = "";
                            for (int i = 0; i < ss.length; i++) {
                                int selectPosition = Integer.parseInt(ss[i]);
                                if (secondList.size() > selectPosition && secondList.get(selectPosition) != null) {
                                    threeString = secondList.get(selectPosition).get("name") + "," + threeString;
                                }

                            }
                            threeString = threeString.substring(0, threeString.length() - 1);
                            if(cityPosition > 0){
                                if (firstList.size() > (cityPosition-1) && firstList.get(cityPosition-1) != null) {
                                    mOnSelectListener.getValue(showStr, selectProvince + "", firstList.get(cityPosition-1).get("value"), threeString, cityPosition-1, townListAdapter.getSelectId());
                                }
                            }

                        }
                    }

                } else if (provincePosition == 2 && cityPosition != -1) {
                    // Case 4: group 2. An untouched area (cityPosition 0) counts as the first row,
                    // so it is stored as 1 and the label comes from firstList row 0. The listener
                    // gets type "3", area and district "0", and the 1-based cityPosition.
                    if (cityPosition == 0) {
                        cityPosition = 1;
                    }
                    lastSelectThree = 0;
                    sureSelectOne = 2;//记录大区
                    sureSelectTwo = cityPosition;//区域
                    if(cityPosition > 0){
                        if (firstList.size() > (cityPosition-1) && firstList.get(cityPosition-1) != null) {
                            showStr = firstList.get(cityPosition - 1).get("name");
                            threeString = "";
                            sureSelectStringOne = 2;//记录大区
                            sureSelectStringTwo = firstList.get(cityPosition - 1).get("name");//区域
                            sureSelectStringThree = "";//商圈
                        }
                    }

                    townListView.setVisibility(GONE);

                    if (mOnSelectListener != null) {
                        mOnSelectListener.getValue(showStr, "3", "0", "0", cityPosition, "");
                    }

                } else {
                    // Case 5: any other state, such as group 1 or 2 chosen with no area tapped
                    // (cityPosition -1). It reports an unrestricted choice as type "1"; the
                    // listener sees cityPosition as it was, and the sureSelectString* labels are
                    // left unchanged.
                    lastSelectThree = 0;
                    sureSelectOne = 0;//记录大区
                    sureSelectTwo = 0;//区域
                    threeString = "";

                    townListView.setVisibility(GONE);
                    showStr = showType;
                    townListView.setVisibility(GONE);
                    if (mOnSelectListener != null) {
                        mOnSelectListener.getValue(showStr, "1", "0", "0", cityPosition, "");
                    }

                    // After the callback the view goes back to group 0 with its first area row
                    // highlighted and districts hidden, the same state that case 1 reports.
                    cityPosition = 0;
                    provincePosition = 0;
                    if (topList.size() > 0 && topList.get(0) != null) {
                        showStr = topList.get(0).get("name");
                    }
                    //获取区域数据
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
     * Refills firstList from the group at position and highlights that group. An out-of-range
     * position changes nothing, so the previous areas stay. Both branches store each area's name
     * and value the same way.
     */
    private void obtainCityData(int position) {
        if (mAllData.size() > position) {
            TopEntity firstEntity = mAllData.get(position);
            provinceAdapter.setSelectedPosition(position);
            List<FirstEntity> firstEntityList = firstEntity.getFirstEntity();
            firstList.clear();
            if(position==1){
                Map<String, String> cityTitleMap = new HashMap<>();
                for (int i = 0; i < firstEntityList.size(); i++) {
                    Map<String, String> cityMap = new HashMap<>();
                    cityMap.put("name",firstEntityList.get(i).getName());
                    cityMap.put("value",firstEntityList.get(i).getValue());
                    firstList.add(cityMap);
                }
            }else {
                for (FirstEntity f : firstEntityList) {
                    Map<String, String> p = new HashMap<>();
                    p.put("name", f.getName());
                    p.put("value", f.getValue());
                    firstList.add(p);
                }
            }
        }
    }

    //根据区域位置获取商圈数据
    private void obtainTownData(int shangquanId) {
        // Refills secondList with the districts of area shangquanId in the current group, in
        // source order and with no "不限" row; the index is the firstList row itself. A missing area
        // or null district list leaves secondList empty, while a provincePosition outside mAllData
        // leaves it untouched.
        if (mAllData.size() > provincePosition) {
            TopEntity firstEntity = mAllData.get(provincePosition);
            List<FirstEntity> firstEntityList = firstEntity.getFirstEntity();
            secondList.clear();
            if (firstEntityList != null && firstEntityList.size() > shangquanId && firstEntityList.get(shangquanId) != null && firstEntityList.get(shangquanId).getSecondEntityList() != null) {
                for (SecondEntity secondEntity : firstEntityList.get(shangquanId).getSecondEntityList()) {
                    Map<String, String> shangquanMap = new HashMap<>();
                    shangquanMap.put("name", secondEntity.getName());
                    shangquanMap.put("value", secondEntity.getValue());
                    secondList.add(shangquanMap);
                }
            }
        }
    }

    //flag为1时区域位置从1开始，并在商圈前添加不限
    private void obtainTownDataOther(int shangquanId, int flag) {
        // shangquanId -1, the no-area marker, leaves secondList untouched. Flag 0 loads exactly as
        // obtainTownData does; flag 1 treats shangquanId as 1-based. Any flag other than 0 or 1
        // changes nothing.
        if(shangquanId != -1){
            if(flag == 0){
                if (mAllData.size() > provincePosition) {
                    TopEntity firstEntity = mAllData.get(provincePosition);
                    List<FirstEntity> firstEntityList = firstEntity.getFirstEntity();
                    secondList.clear();
                    if (firstEntityList != null && firstEntityList.size() > shangquanId && firstEntityList.get(shangquanId) != null && firstEntityList.get(shangquanId).getSecondEntityList() != null) {
                        for (SecondEntity secondEntity : firstEntityList.get(shangquanId).getSecondEntityList()) {
                            Map<String, String> shangquanMap = new HashMap<>();
                            shangquanMap.put("name", secondEntity.getName());
                            shangquanMap.put("value", secondEntity.getValue());
                            secondList.add(shangquanMap);
                        }
                    }
                }
            } else if (flag == 1){
                if (mAllData.size() > provincePosition) {
                    List<FirstEntity> firstEntityList = mAllData.get(provincePosition).getFirstEntity();
                    secondList.clear();
                    // Example: shangquanId 3 reads area 2 and gives ["不限" with value "0", then
                    // area 2's districts]; shangquanId 0 fails this guard and leaves the list
                    // cleared.
                    if(shangquanId > 0 && firstEntityList != null && firstEntityList.size() > (shangquanId-1) && firstEntityList.get(shangquanId-1) != null && firstEntityList.get(shangquanId-1).getSecondEntityList() != null){
                        //添加不限的商圈
                        Map<String, String> shangquanTitleMap = new HashMap<>();
                        shangquanTitleMap.put("name", "不限");
                        shangquanTitleMap.put("value", "0");
                        secondList.add(shangquanTitleMap);
                        for (int i = 0; i < firstEntityList.get(shangquanId-1).getSecondEntityList().size(); i++) {
                            Map<String, String> shangquanMap = new HashMap<>();
                            shangquanMap.put("name", firstEntityList.get(shangquanId-1).getSecondEntityList().get(i).getName());
                            shangquanMap.put("value", firstEntityList.get(shangquanId-1).getSecondEntityList().get(i).getValue());
                            secondList.add(shangquanMap);
                        }

                    }
                }
            }
        }

    }

    //flag为1时区域位置从1开始，并在商圈前添加不限
    private void obtainTownDataSubWay(int shangquanId, int flag) {

        // Loads secondList the same way as obtainTownDataOther for flags 0 and 1 but has no -1
        // check; with flag 1, -1 fails the shangquanId > 0 guard, so the list ends up cleared
        // rather than untouched.
        if(flag == 0){
            if (mAllData.size() > provincePosition) {
                TopEntity firstEntity = mAllData.get(provincePosition);
                List<FirstEntity> firstEntityList = firstEntity.getFirstEntity();
                secondList.clear();
                if (firstEntityList != null && firstEntityList.size() > shangquanId && firstEntityList.get(shangquanId) != null && firstEntityList.get(shangquanId).getSecondEntityList() != null) {
                    for (SecondEntity secondEntity : firstEntityList.get(shangquanId).getSecondEntityList()) {
                        Map<String, String> shangquanMap = new HashMap<>();
                        shangquanMap.put("name", secondEntity.getName());
                        shangquanMap.put("value", secondEntity.getValue());
                        secondList.add(shangquanMap);
                    }
                }
            }
        } else if (flag == 1){
            if (mAllData.size() > provincePosition) {
                List<FirstEntity> firstEntityList = mAllData.get(provincePosition).getFirstEntity();
                secondList.clear();
                if(shangquanId > 0 && firstEntityList != null && firstEntityList.size() > (shangquanId-1) && firstEntityList.get(shangquanId-1) != null && firstEntityList.get(shangquanId-1).getSecondEntityList() != null){
                    //添加不限的商圈
                    Map<String, String> shangquanTitleMap = new HashMap<>();
                    shangquanTitleMap.put("name", "不限");
                    shangquanTitleMap.put("value", "0");
                    secondList.add(shangquanTitleMap);
                    for (int i = 0; i < firstEntityList.get(shangquanId-1).getSecondEntityList().size(); i++) {
                        Map<String, String> shangquanMap = new HashMap<>();
                        shangquanMap.put("name", firstEntityList.get(shangquanId-1).getSecondEntityList().get(i).getName());
                        shangquanMap.put("value", firstEntityList.get(shangquanId-1).getSecondEntityList().get(i).getValue());
                        secondList.add(shangquanMap);
                    }

                }
            }
        }


    }

    /**
     * Unchecks every district without changing the lists or any position field.
     */
    public void clear() {
        townListAdapter.clearIsCheckAll();
    }


    public String getShowText() {
        return showStr;
    }

    /**
     * Highlights and scrolls to row 0 in every column and hides districts; the position fields and
     * lists stay as they were, so a later confirm still reads them.
     */
    public void setDefaultSelected() {
        provinceListView.setSelection(0);
        cityListView.setSelection(0);
        townListView.setSelection(0);

        provinceAdapter.setSelectedPosition(0);
        cityListAdapter.setSelectedPosition(0);
        townListAdapter.setSelectedPosition(0);
        townListView.setVisibility(GONE);

    }

    /**
     * Scrolls each column to the stored positions without touching the highlights; init calls it
     * once the adapters are set.
     */
    public void setDefSelected() {
        provinceListView.setSelection(provincePosition);
        cityListView.setSelection(cityPosition);
        townListView.setSelection(townPosition);
    }

    /**
     * Only one listener is held: a later call replaces it, and null turns callbacks off, since
     * every call site checks for null. Having one registered also makes the group 1 reset rebuilds
     * shift cityPosition.
     */
    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    /**
     * Receives a committed choice. Callers pass showText as the label, whichType as the group
     * index plus one as a string (or a fixed "1" or "3"), whichSite as the area value, and
     * whichControl as district values or names; position and s differ by caller, as shown at each
     * call.
     */
    public interface OnSelectListener {
        void getValue(String showText, String whichType, String whichSite, String whichControl, int position, String s);
    }

    /**
     * Rebuilds the view from an area name and a district name for the given group and reports the
     * result. Here cityPosition is the 0-based firstList row for every group. Names are matched
     * exactly and the last matching row wins; an unmatched name keeps the previous position.
     */
    public void setHistoryNameSelected(int provinceChosenPosition, String cityTitle, String controlTitle) {
        if (TextUtils.isEmpty(cityTitle)) {
            return;
        }

        provincePosition = provinceChosenPosition;
        String townValue = "0";
        String cityValue;
        // The "全台灣" title selects group 0 at area row 0 with label "區域" and area value "0".
        // provincePosition is forced to 0, while the highlights below still use
        // provinceChosenPosition.
        if (cityTitle.equals("全台灣")) {

            provincePosition = 0;
            cityPosition = 0;
            townPosition = 0;
            showStr = "區域";
            //获取区域数据
            obtainCityData(0);
            cityValue = "0";
        } else{
            //获取区域数据
            obtainCityData(provincePosition);

            cityValue = "";
            for (int k = 0; k < firstList.size(); k++) {
                if (firstList.size() > 0 && firstList.get(k) != null && firstList.get(k).get("name").equals(cityTitle)) {
                    cityPosition = k;
                    if (firstList.size() > cityPosition && firstList.get(cityPosition) != null) {
                        showStr = firstList.get(cityPosition).get("name");
                        cityValue = firstList.get(cityPosition).get("value");
                    }
                }
            }
        }
        // townValue stays "0" when no district is named, and starts empty otherwise, so an
        // unmatched district sends an empty value.
        if(TextUtils.isEmpty(controlTitle)){
            townPosition = 0;
        } else {
            townValue = "";
        }
        // A null controlTitle counts as empty, like in the isEmpty check above.
        if("不限".equals(controlTitle) || TextUtils.isEmpty(controlTitle)){
            // With no district, the label and area value are taken from the area row.
            townPosition = 0;
            if (firstList.size() > cityPosition && firstList.get(cityPosition) != null) {
                showStr = firstList.get(cityPosition).get("name");
                cityValue = firstList.get(cityPosition).get("value");
            }
        }else {
            //获取商圈数据
            if(provinceChosenPosition == 0){
                // Group 1 needs the 1-based index, so cityPosition+1 goes to flag 1, which loads
                // area cityPosition with a leading "不限" row. Groups other than 0 and 1 use
                // obtainTownData.
                obtainTownDataOther(cityPosition, 0);
            }else if(provinceChosenPosition == 1){
                obtainTownDataOther(cityPosition + 1, 1);
            }else {
                obtainTownData(cityPosition);
            }
            if(secondList != null && secondList.size() > 0){
                for (int l = 0; l < secondList.size(); l++) {
                    if (secondList.get(l) != null && secondList.get(l).get("name").equals(controlTitle)) {
                        townPosition = l;
                        if (secondList.size() > townPosition) {
                            showStr = secondList.get(townPosition).get("name");
                            townValue = secondList.get(townPosition).get("value");
                        }
                    }
                }
            }
        }


        // Row 0 hides the district column. Any other row loads the districts again, which also
        // fills secondList in the "不限" case that skipped the load above.
        townListView.setVisibility(cityPosition == 0 ? GONE : VISIBLE);
        if (cityPosition != 0) {
            //获取商圈数据
            if(provinceChosenPosition == 0){
                obtainTownDataOther(cityPosition, 0);
            }else if(provinceChosenPosition == 1){
                obtainTownDataOther(cityPosition + 1, 1);
            }else {
                obtainTownData(cityPosition);
            }
            townListAdapter.notifyDataSetChanged();
        }
        // tag keeps the row for the confirm handler, which saves it as sureSelectTwo.
        tag = cityPosition;
        provinceAdapter.setSelectedPosition(provinceChosenPosition);
        cityListAdapter.setSelectedPosition(cityPosition);
        townListAdapter.setSelectedPosition(townPosition);

        provinceListView.setSelection(provinceChosenPosition);
        cityListView.setSelection(cityPosition);
        townListView.setSelection(townPosition);
        townListAdapter.setSelectedPosition11(townPosition);

        // Reports the rebuilt choice: type provinceChosenPosition+1 even for "全台灣", the area and
        // district values found above, and the 0-based cityPosition.
        if (mOnSelectListener != null) {
            int selectProvince = provinceChosenPosition + 1;

            mOnSelectListener.getValue(showStr, selectProvince + "", cityValue, townValue, cityPosition, "");
        }
    }

    /**
     * Same rebuild as setHistoryNameSelected but with no callback and no values computed. For
     * group 1, cityPosition is passed unchanged to flag 1, so districts come from area
     * cityPosition-1 and none load when cityPosition is 0.
     */
    public void setHistoryNameSelectedNoClick(int provinceChosenPosition, String cityTitle, String controlTitle) {

        if (TextUtils.isEmpty(cityTitle)) {
            return;
        }

        provincePosition = provinceChosenPosition;
        if (cityTitle.equals("全台灣")) {
            provincePosition = 0;
            cityPosition = 0;
            townPosition = 0;
            showStr = "區域";
            //获取区域数据
            obtainCityData(0);
        } else{
            //获取区域数据
            obtainCityData(provincePosition);

            for (int k = 0; k < firstList.size(); k++) {
                if (firstList.size() > 0 && firstList.get(k).get("name").equals(cityTitle)) {
                    cityPosition = k;
                    if (firstList.size() > cityPosition) {
                        showStr = firstList.get(cityPosition).get("name");
                        String mfirstvalue = firstList.get(cityPosition).get("value");
                    }
                }
            }
        }

        if(TextUtils.isEmpty(controlTitle)){
            townPosition = 0;
        }
        if("不限".equals(controlTitle) || TextUtils.isEmpty(controlTitle)){
            townPosition = 0;
            if (firstList.size() > cityPosition) {
                showStr = firstList.get(cityPosition).get("name");
                String mfristVaule = firstList.get(cityPosition).get("value");
            }
        }else {
            //获取商圈数据
            if(provinceChosenPosition == 0){
                obtainTownDataOther(cityPosition, 0);
            }else if(provinceChosenPosition == 1){
                obtainTownDataOther(cityPosition, 1);
            }else {
                obtainTownData(cityPosition);
            }
            if(secondList != null && secondList.size() > 0){
                for (int l = 0; l < secondList.size(); l++) {
                    if (secondList.get(l).get("name").equals(controlTitle)) {
                        townPosition = l;
                        if (secondList.size() > townPosition) {
                            showStr = secondList.get(townPosition).get("name");
                            String mSecondVaule = secondList.get(townPosition).get("value");
                        }
                    }
                }
            }
        }


        townListView.setVisibility(cityPosition == 0 ? GONE : VISIBLE);
        if (cityPosition != 0) {
            //获取商圈数据
            if(provinceChosenPosition == 0){
                obtainTownDataOther(cityPosition, 0);
            }else if(provinceChosenPosition == 1){
                obtainTownDataOther(cityPosition, 1);
            }else {
                obtainTownData(cityPosition);
            }
            townListAdapter.notifyDataSetChanged();
        }

        tag = cityPosition;
        provinceAdapter.setSelectedPosition(provinceChosenPosition);
        cityListAdapter.setSelectedPosition(cityPosition);
        townListAdapter.setSelectedPosition(townPosition);

        provinceListView.setSelection(provinceChosenPosition);
        cityListView.setSelection(cityPosition);
        townListView.setSelection(townPosition);
        townListAdapter.setSelectedPosition11(townPosition);

    }


    /**
     * Rebuild used by the reset button and by reset for a single-district group 0 snapshot; like
     * setHistoryNameSelectedNoClick it reports nothing. Group 1 passes cityPosition unchanged to
     * flag 1, reading area cityPosition-1.
     */
    public void setHistoryNameSelectedOther(int provinceChosenPosition, String cityTitle, String controlTitle) {

        if (TextUtils.isEmpty(cityTitle)) {
            return;
        }

        provincePosition = provinceChosenPosition;
        if (cityTitle.equals("全台灣")) {
            provincePosition = 0;
            cityPosition = 0;
            townPosition = 0;
            showStr = "區域";
            //获取区域数据
            obtainCityData(0);
        } else{
            //获取区域数据
            obtainCityData(provincePosition);

            for (int k = 0; k < firstList.size(); k++) {
                if (firstList.get(k).get("name").equals(cityTitle)) {
                    cityPosition = k;
                    if (firstList.size() > cityPosition && firstList.get(cityPosition) != null) {
                        showStr = firstList.get(cityPosition).get("name");
                        String mfirstvalue = firstList.get(cityPosition).get("value");
                    }
                }
            }
        }

        if(TextUtils.isEmpty(controlTitle)){
            townPosition = 0;
        }
        if("不限".equals(controlTitle) || TextUtils.isEmpty(controlTitle)){
            townPosition = 0;
            // cityPosition can still be -1 after a group tap; this check keeps get() from being
            // called with it.
            if (firstList.size() > cityPosition && cityPosition != -1 && firstList.get(cityPosition) != null) {
                showStr = firstList.get(cityPosition).get("name");
                String mfristVaule = firstList.get(cityPosition).get("value");
            }
        }else{
            //获取商圈数据
            if(provinceChosenPosition == 0){
                obtainTownDataOther(cityPosition, 0);
            }else if(provinceChosenPosition == 1){
                obtainTownDataOther(cityPosition, 1);
            }else {
                obtainTownData(cityPosition);
            }

            if(secondList != null && secondList.size() > 0){
                for (int l = 0; l < secondList.size(); l++) {
                    if (secondList.get(l).get("name").equals(controlTitle)) {
                        townPosition = l;
                        if (secondList.size() > townPosition && secondList.get(townPosition) != null) {
                            showStr = secondList.get(townPosition).get("name");
                            String mSecondVaule = secondList.get(townPosition).get("value");
                        }
                    }
                }
            }
        }

        townListView.setVisibility(cityPosition == 0 ? GONE : VISIBLE);
        if (cityPosition != 0) {
            if(provinceChosenPosition == 0){
                obtainTownDataOther(cityPosition, 0);
            }else if(provinceChosenPosition == 1){
                obtainTownDataOther(cityPosition, 1);
            }else {
                obtainTownData(cityPosition);
            }
            townListAdapter.notifyDataSetChanged();
        }
        tag = cityPosition;
        provinceAdapter.setSelectedPosition(provinceChosenPosition);
        cityListAdapter.setSelectedPosition(cityPosition);
        townListAdapter.setSelectedPosition(townPosition);

        provinceListView.setSelection(provinceChosenPosition);
        cityListView.setSelection(cityPosition);
        townListView.setSelection(townPosition);
        townListAdapter.setSelectedPosition11(townPosition);



    }

    /**
     * Group 1 rebuild that also accepts a comma-separated district list. It first shows the
     * group's areas with nothing highlighted and the district column visible; an empty cityTitle
     * stops there, in that group-only state, with no callback.
     */
    public void setHistoryNameSelectedByjieyun(int provinceChosenPosition, String cityTitle, String controlTitle) {

        provincePosition = provinceChosenPosition;
        if (topList.size() > provinceChosenPosition) {
            showStr = topList.get(provinceChosenPosition).get("name");
        }

        //获取区域数据
        obtainCityData(provinceChosenPosition);
        cityListAdapter.notifyDataSetChanged();

        provinceAdapter.setSelectedPosition(provinceChosenPosition);
        cityListAdapter.setSelectedPosition(-1);
        townListAdapter.setSelectedPosition(-1);
        townListView.setVisibility(View.VISIBLE);

        if (TextUtils.isEmpty(cityTitle)) {
            return;
        }

        provincePosition = provinceChosenPosition;
        String townValue = "0";
        String cityValue;
        if (cityTitle.equals("全台灣")) {
            provincePosition = 0;
            cityPosition = 0;
            townPosition = 0;
            showStr = "區域";
            //获取区域数据
            obtainCityData(0);
            cityValue = "0";
        } else{
            //获取区域数据
            obtainCityData(provincePosition);

            cityValue = "";
            if (firstList.size() > 0) {
                for (int k = 0; k < firstList.size(); k++) {
                    // cityPosition is set to the 0-based row of the matched area; the listener
                    // below receives it shifted by one.
                    if (firstList.get(k) != null && firstList.get(k).get("name").equals(cityTitle)) {
                        cityPosition = k;
                        showStr = firstList.get(k).get("name");
                        cityValue = firstList.get(k).get("value");
                        String mfirstName = firstList.get(k).get("name");
                        String mValueVaule = firstList.get(k).get("value");

                    }
                }
            }
        }

        if(TextUtils.isEmpty(controlTitle)){

            townPosition = 0;
        } else {
            townValue = "";
        }
        // Districts are loaded for every controlTitle here, "不限" included; group 1 adds one so
        // that flag 1 reads area cityPosition.
        if(provinceChosenPosition == 0){

            obtainTownDataOther(cityPosition, 0);
        }else if(provinceChosenPosition == 1){
            obtainTownDataOther(cityPosition+1, 1);
        }else {
            //获取商圈数据
            obtainTownData(cityPosition);
        }
        // controlTitle must not be null from here on. A comma list checks each named district
        // after clearing earlier checks; townValue collects their values in reverse order with a
        // trailing comma, and townPosition ends on the last match.
        if (controlTitle.contains(",")) {
            String[] titles = controlTitle.split(",");

            townListAdapter.clearIsCheckAll();

            for (int t = 0; t < titles.length; t++) {
                for (int i = 0; i < secondList.size(); i++) {
                    if (secondList.get(i).get("name").equals(titles[t])) {
                        townPosition = i;

                        if (secondList.size() > townPosition) {
                            showStr = secondList.get(townPosition).get("name");
                            // Example: titles "A,B" with values 5 and 7 build "5," and then
                            // "7,5,".
                            townValue = secondList.get(townPosition).get("value") + "," + townValue;
                            townListAdapter.setSelectedPositionNoNotify(townPosition);
                            townListView.setSelection(townPosition);
                        }
                    }
                }
            }
        } else {
            if (secondList.size() > 0) {
                for (int i = 0; i < secondList.size(); i++) {
                    if (secondList.get(i).get("name").equals(controlTitle)) {
                        townPosition = i;
                        if (secondList.size() > townPosition) {
                            showStr = secondList.get(townPosition).get("name");
                            String x = secondList.get(townPosition).get("value");

                        }
                    }
                }

                // A single name that lands on a row other than 0 clears earlier checks before that
                // row is checked, while row 0 keeps them. An unmatched name leaves townPosition as
                // set earlier.
                if (townPosition != 0) {
                    townListAdapter.clearIsCheckAll();
                }
                townListAdapter.setSelectedPositionNoNotify(townPosition);
                townListView.setSelection(townPosition);
            }
        }
        tag = cityPosition;
        provinceAdapter.setSelectedPosition(provinceChosenPosition);
        cityListAdapter.setSelectedPosition(cityPosition);


        provinceListView.setSelection(provinceChosenPosition);
        cityListView.setSelection(cityPosition);


        if (mOnSelectListener != null) {
            int selectProvince = provinceChosenPosition + 1;
            // The listener gets the 1-based cityPosition, and the field keeps that shifted value.
            // Only the value at townPosition is sent, as both whichControl and s, so for a comma
            // list that is the last match alone; nothing is sent when townPosition is past
            // secondList.
            cityPosition = cityPosition + 1;
           if(secondList.size()> townPosition){
            mOnSelectListener.getValue(showStr, selectProvince + "", cityValue,
                    secondList.get(townPosition).get("value"), cityPosition, secondList.get(townPosition).get("value"));
            }
        }
    }

    /**
     * Same rebuild as setHistoryNameSelectedByjieyun but without a callback; reset uses it for
     * group 1. The district column is set GONE and then VISIBLE, so it ends up visible.
     */
    public void setHistoryNameSelectedByjieyunByReset(int provinceChosenPosition, String cityTitle, String controlTitle) {

        provincePosition = provinceChosenPosition;
        if (topList.size() > provinceChosenPosition) {
            showStr = topList.get(provinceChosenPosition).get("name");
        }

        //获取区域数据
        obtainCityData(provinceChosenPosition);
        cityListAdapter.notifyDataSetChanged();

        townListView.setVisibility(View.GONE);
        provinceAdapter.setSelectedPosition(provinceChosenPosition);
        cityListAdapter.setSelectedPosition(-1);
        townListAdapter.setSelectedPosition(-1);
        townListView.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(cityTitle)) {
            return;
        }

        provincePosition = provinceChosenPosition;
        if (cityTitle.equals("全台灣")) {
            provincePosition = 0;
            cityPosition = 0;
            townPosition = 0;
            showStr = "區域";
            //获取区域数据
            obtainCityData(0);
        } else{
            //获取区域数据
            obtainCityData(provincePosition);

            if (firstList.size() > 0) {
                for (int k = 0; k < firstList.size(); k++) {
                    if (firstList.get(k) != null && firstList.get(k).get("name").equals(cityTitle)) {
                        cityPosition = k;
                        showStr = firstList.get(k).get("name");
                        String mFirstvalue = firstList.get(k).get("value");
                        String mfirstName = firstList.get(k).get("name");
                        String mValueVaule = firstList.get(k).get("value");

                    }
                }
            }
        }

        String townValue;
        if(TextUtils.isEmpty(controlTitle)){
            townPosition = 0;
            townValue = "0";
        } else {
            townValue = "";
        }
        if(provinceChosenPosition == 0){

            obtainTownDataOther(cityPosition, 0);
        }else if(provinceChosenPosition == 1){

            obtainTownDataOther(cityPosition+1, 1);
        }else {
            //获取商圈数据
            obtainTownData(cityPosition);
        }
        if (controlTitle.contains(",")) {
            String[] titles = controlTitle.split(",");

            townListAdapter.clearIsCheckAll();

            for (int t = 0; t < titles.length; t++) {
                for (int i = 0; i < secondList.size(); i++) {
                    if (secondList.get(i).get("name").equals(titles[t])) {
                        townPosition = i;

                        if (secondList.size() > townPosition) {
                            showStr = secondList.get(townPosition).get("name");
                            townValue = secondList.get(townPosition).get("value") + "," + townValue;
                            townListAdapter.setSelectedPositionNoNotify(townPosition);
                            townListView.setSelection(townPosition);
                        }
                    }
                }
            }
        } else {
            if (secondList.size() > 0) {
                for (int i = 0; i < secondList.size(); i++) {
                    if (secondList.get(i).get("name").equals(controlTitle)) {
                        townPosition = i;

                        if (secondList.size() > townPosition) {
                            showStr = secondList.get(townPosition).get("name");
                            String x = secondList.get(townPosition).get("value");

                        }
                    }
                }

                if (townPosition != 0) {
                    townListAdapter.clearIsCheckAll();
                }
                townListAdapter.setSelectedPositionNoNotify(townPosition);
                townListView.setSelection(townPosition);
            }
        }
        tag = cityPosition;
        provinceAdapter.setSelectedPosition(provinceChosenPosition);
        cityListAdapter.setSelectedPosition(cityPosition);


        provinceListView.setSelection(provinceChosenPosition);
        cityListView.setSelection(cityPosition);


        // No callback is made, but cityPosition is still shifted to 1-based when a listener is
        // registered, leaving the same state as setHistoryNameSelectedByjieyun.
        if (mOnSelectListener != null) {
            cityPosition = cityPosition + 1;
        }
    }


    /**
     * Multi-district rebuild that keeps cityPosition 1-based: the matched area row k is stored as
     * k+1, and cityRow converts it back for lookups and highlights.
     */
    public void setHistoryNameSelectedDuoXuanByJieYun(int provinceChosenPosition, String cityTitle, String controlTitle) {
        if (TextUtils.isEmpty(cityTitle)) {
            return;
        }

        provincePosition = provinceChosenPosition;
        String cityValue;
        if (cityTitle.equals("全台灣")) {
            provincePosition = 0;
            cityPosition = 0;
            townPosition = 0;
            showStr = "區域";
            //获取区域数据
            obtainCityData(0);
            cityValue = "0";
        } else{
            //获取区域数据
            obtainCityData(provincePosition);
            cityValue = "";
            if(firstList != null && firstList.size() > 0){
                for (int k = 0; k < firstList.size(); k++) {
                    if (firstList.get(k) != null && firstList.get(k).get("name").equals(cityTitle)) {
                        // Example: a cityTitle on row 2 gives cityPosition 3 and cityRow 2; with
                        // "全台灣" both are 0.
                        cityPosition = k+1;
                        showStr = firstList.get(k).get("name");
                        cityValue = firstList.get(k).get("value");
                    }
                }
            }
        }

        int cityRow = cityTitle.equals("全台灣") ? cityPosition : cityPosition - 1;
        String townValue;
        if(TextUtils.isEmpty(controlTitle)){
            townPosition = 0;
            townValue = "0";
        } else {
            townValue = "";
        }
        // controlTitle must not be null. "不限" skips the district load; any other title loads
        // districts, but only a comma list is matched below, so a single non-empty name leaves
        // townValue empty.
        if (controlTitle.equals("不限")) {
            //不限
            townPosition = 0;
            // The "不限" label lookup uses cityRow, the firstList index matching the 1-based
            // cityPosition stored above.
            if (cityRow >= 0 && firstList.size() > cityRow) {
                showStr = firstList.get(cityRow).get("name");
                cityValue = firstList.get(cityRow).get("value");
            }
        } else {
            //获取商圈数据
            if(provinceChosenPosition == 0){

                obtainTownDataOther(cityPosition, 0);
            }else if(provinceChosenPosition == 1){
                // Group 1 passes the 1-based cityPosition to flag 1, so area cityRow is read with
                // a leading "不限" row; group 0 passes it to flag 0, which reads row cityPosition
                // itself.
                obtainTownDataSubWay(cityPosition, 1);
            }else {
                obtainTownData(cityPosition);
            }
            if(secondList != null && secondList.size() > 0){
                if (controlTitle.contains(",")) {
                    String[] titles = controlTitle.split(",");

                    townListAdapter.clearIsCheckAll();
                    townListView.setVisibility(VISIBLE);
                    for (int t = 0; t < titles.length; t++) {
                        for (int i = 0; i < secondList.size(); i++) {
                            if (secondList.get(i) != null && secondList.get(i).get("name").equals(titles[t])) {
                                townPosition = i;
                                if (secondList.size() > townPosition) {
                                    showStr = secondList.get(townPosition).get("name");
                                    townValue = secondList.get(townPosition).get("value") + "," + townValue;
                                }
                                townListAdapter.setSelectedPositionNoNotify(townPosition);
                                townListView.setSelection(townPosition);
                            }
                        }
                    }
                }
            }
        }
        townListView.setVisibility(VISIBLE);
        tag = cityPosition;
        provinceAdapter.setSelectedPosition(provinceChosenPosition);
        cityListAdapter.setSelectedPosition(cityRow);

        provinceListView.setSelection(provinceChosenPosition);
        cityListView.setSelection(cityRow);
        townListAdapter.notifyDataSetChanged();


        if (mOnSelectListener != null) {
            int selectProvince = provinceChosenPosition + 1;
            // A controlTitle of "0" or a single name sends townValue as it is. A comma list with
            // at least one match sends "多選", the original names as whichControl and the values
            // without the trailing comma as s. Example: "A,B" with values 5 and 7 builds "7,5,"
            // and sends "7,5".
            if (controlTitle.equals("0")) {
                mOnSelectListener.getValue(showStr, selectProvince + "", cityValue, townValue, cityPosition, "");
            } else if (controlTitle.contains(",") && townValue.length() > 1) {
                //多选商圈
                String controlValue = townValue.substring(0, townValue.length() - 1);
                    mOnSelectListener.getValue("多選", selectProvince + "", cityValue, controlTitle, cityPosition, controlValue);
                } else {
                    mOnSelectListener.getValue(showStr, selectProvince + "", cityValue, townValue, cityPosition, "");


                }
            }

    }

    /**
     * Same flow as setHistoryNameSelectedDuoXuanByJieYun, but cityPosition stays the 0-based row,
     * so group 1's flag-1 load reads area cityPosition-1, and a comma list sends the joined values
     * as both whichControl and s.
     */
    public void setHistoryNameSelectedDuoXuanByQuYu(int provinceChosenPosition, String cityTitle, String controlTitle) {

        if (TextUtils.isEmpty(cityTitle)) {
            return;
        }

        provincePosition = provinceChosenPosition;
        String cityValue;
        if (cityTitle.equals("全台灣")) {
            provincePosition = 0;
            cityPosition = 0;
            townPosition = 0;
            showStr = "區域";
            //获取区域数据
            obtainCityData(0);
            cityValue = "0";
        } else{
            //获取区域数据
            obtainCityData(provincePosition);

            cityValue = "";
            if(firstList.size() > 0 && firstList != null){
                for (int k = 0; k < firstList.size(); k++) {
                    if (firstList.get(k) != null && firstList.get(k).get("name").equals(cityTitle)) {
                        cityPosition = k;
                        showStr = firstList.get(k).get("name");
                        cityValue = firstList.get(k).get("value");
                    }
                }
            }
        }

        String townValue;
        if(TextUtils.isEmpty(controlTitle)){
            townPosition = 0;
            townValue = "0";
        } else {
            townValue = "";
        }
        if (controlTitle.equals("不限")) {
            //不限
            townPosition = 0;
            if (firstList.size() > cityPosition) {
                showStr = firstList.get(cityPosition).get("name");
                cityValue = firstList.get(cityPosition).get("value");
            }
        } else {
            //获取商圈数据
            if(provinceChosenPosition == 0){

                obtainTownDataOther(cityPosition, 0);
            }else if(provinceChosenPosition == 1){
                obtainTownDataSubWay(cityPosition, 1);
            }else {
                obtainTownData(cityPosition);
            }
            if(secondList != null && secondList.size() > 0){
                if (controlTitle.contains(",")) {
                    String[] titles = controlTitle.split(",");

                    townListAdapter.clearIsCheckAll();
                    townListView.setVisibility(VISIBLE);
                    for (int t = 0; t < titles.length; t++) {
                        for (int i = 0; i < secondList.size(); i++) {
                            if (secondList.get(i).get("name").equals(titles[t])) {
                                townPosition = i;
                                if (secondList.size() > townPosition) {
                                    showStr = secondList.get(townPosition).get("name");
                                    townValue = secondList.get(townPosition).get("value") + "," + townValue;
                                }
                                townListAdapter.setSelectedPositionNoNotify(townPosition);
                                townListView.setSelection(townPosition);
                            }
                        }
                    }
                }
            }
        }
        townListView.setVisibility(VISIBLE);
        tag = cityPosition;
        provinceAdapter.setSelectedPosition(provinceChosenPosition);
        cityListAdapter.setSelectedPosition(cityPosition);

        provinceListView.setSelection(provinceChosenPosition);
        cityListView.setSelection(cityPosition);
        townListAdapter.notifyDataSetChanged();


        if (mOnSelectListener != null) {
            int selectProvince = provinceChosenPosition + 1;
            if (controlTitle.equals("0")) {
                mOnSelectListener.getValue(showStr, selectProvince + "", cityValue, townValue, cityPosition, "");
            } else if (controlTitle.contains(",") && townValue.length() > 1) {
                //多选商圈
                String controlValue = townValue.substring(0, townValue.length() - 1);
                mOnSelectListener.getValue("多選", selectProvince + "", cityValue, controlValue, cityPosition, controlValue);
            } else {
                mOnSelectListener.getValue(showStr, selectProvince + "", cityValue, townValue, cityPosition, "");


            }
        }
    }

    /**
     * Multi-district rebuild that reset uses for a group 0 snapshot whose district label holds
     * commas. It restores checks and highlights but makes no callback; districts are matched by
     * name against the list loaded for cityPosition.
     */
    public void setHistoryNameSelectedDuoXuanByReset(int provinceChosenPosition, String cityTitle, String controlTitle) {
        if (TextUtils.isEmpty(cityTitle)) {
            return;
        }
        provincePosition = provinceChosenPosition;
        if (cityTitle.equals("全台灣")) {

            provincePosition = 0;
            cityPosition = 0;
            townPosition = 0;
            showStr = "區域";
            //获取区域数据
            obtainCityData(0);
        } else{
            //获取区域数据
            obtainCityData(provincePosition);

            if (firstList != null && firstList.size() > 0) {
                for (int i = 0; i < firstList.size(); i++) {
                    if (firstList.get(i) != null && firstList.get(i).get("name").equals(cityTitle)) {
                        cityPosition = i;
                        if (firstList.size() > cityPosition) {
                            showStr = firstList.get(cityPosition).get("name");
                            String mValueVaule = firstList.get(cityPosition).get("value");
                        }
                    }
                }
            }
        }

        String townValue;
        if(TextUtils.isEmpty(controlTitle)){
            townPosition = 0;
            townValue = "0";
        } else {
            townValue = "";
        }
        if (controlTitle.equals("不限")) {
            //不限
            townPosition = 0;
            if (firstList.size() > cityPosition) {
                showStr = firstList.get(cityPosition).get("name");

            }
        } else {
            //获取商圈数据
            if(provinceChosenPosition == 0){
                obtainTownDataOther(cityPosition, 0);
            }else if(provinceChosenPosition == 1){
                obtainTownDataSubWay(cityPosition, 1);
            }else {
                obtainTownData(cityPosition);
            }

            if(secondList != null && secondList.size() > 0){
                if (controlTitle.contains(",")) {
                    String[] titles = controlTitle.split(",");

                    townListAdapter.clearIsCheckAll();

                    for (int t = 0; t < titles.length; t++) {
                        for (int i = 0; i < secondList.size(); i++) {
                            if (secondList.get(i) != null && secondList.get(i).get("name").equals(titles[t])) {
                                townPosition = i;
                                if (secondList.size() > townPosition) {
                                    showStr = secondList.get(townPosition).get("name");
                                    townValue = secondList.get(townPosition).get("value") + "," + townValue;
                                }
                                townListAdapter.setSelectedPositionNoNotify(townPosition);
                                townListView.setSelection(townPosition);
                            }
                        }
                    }
                }
            }
        }


        // Row 0 hides the district column. Unlike the single-district rebuilds, districts are not
        // reloaded here, so secondList keeps whatever the branch above left in it.
        townListView.setVisibility(cityPosition == 0 ? GONE : VISIBLE);

        tag = cityPosition;
        provinceAdapter.setSelectedPosition(provinceChosenPosition);
        cityListAdapter.setSelectedPosition(cityPosition);

        provinceListView.setSelection(provinceChosenPosition);
        cityListView.setSelection(cityPosition);
        townListAdapter.notifyDataSetChanged();

        if (mOnSelectListener != null && !controlTitle.equals("0")) {
            controlTitle.contains(",");
        }


    }


    /**
     * Group 1 rebuild that reset uses when the district label holds commas. It follows
     * setHistoryNameSelectedByjieyunByReset, except that "不限" skips the district load.
     */
    public void setHistoryNameSelectedBySubWayCheckBoxByReset(int provinceChosenPosition, String cityTitle, String controlTitle) {

        provincePosition = provinceChosenPosition;
        if (topList.size() > provinceChosenPosition) {
            showStr = topList.get(provinceChosenPosition).get("name");
        }

        //获取区域数据
        obtainCityData(provinceChosenPosition);
        cityListAdapter.notifyDataSetChanged();

        provinceAdapter.setSelectedPosition(provinceChosenPosition);
        cityListAdapter.setSelectedPosition(-1);
        townListAdapter.setSelectedPosition(-1);
        townListView.setVisibility(VISIBLE);

        if (TextUtils.isEmpty(cityTitle)) {
            return;
        }

        provincePosition = provinceChosenPosition;
        if (cityTitle.equals("全台灣")) {
            provincePosition = 0;
            cityPosition = 0;
            townPosition = 0;
            showStr = "區域";
            //获取区域数据
            obtainCityData(0);
        } else{
            //获取区域数据
            obtainCityData(provincePosition);

            if (firstList.size() > 0) {
                for (int k = 0; k < firstList.size(); k++) {
                    if (firstList.get(k) != null && firstList.get(k).get("name").equals(cityTitle)) {
                        cityPosition = k;
                        showStr = firstList.get(k).get("name");
                        String mFirstvalue = firstList.get(k).get("value");
                        String mfirstName = firstList.get(k).get("name");
                        String mValueVaule = firstList.get(k).get("value");

                    }
                }
            }
        }

        String title;
        if(TextUtils.isEmpty(controlTitle)){
            townPosition = 0;
            title = "0";
        } else {
            title = "";
        }
        if (controlTitle.equals("不限")) {
            //不限
            townPosition = 0;
            if (firstList.size() > cityPosition) {
                showStr = firstList.get(cityPosition).get("name");
                String x = firstList.get(cityPosition).get("value");
            }
        } else {
            //获取商圈数据
            if(provinceChosenPosition == 0){
                obtainTownDataOther(cityPosition, 0);
            }else if(provinceChosenPosition == 1){
                // Adds one so that flag 1 reads area cityPosition with a leading "不限" row.
                obtainTownDataOther(cityPosition + 1, 1);
            }else {

                obtainTownData(cityPosition);
            }
            if (controlTitle.contains(",")) {
                String[] titles = controlTitle.split(",");

                townListAdapter.clearIsCheckAll();

                for (int t = 0; t < titles.length; t++) {
                    for (int i = 0; i < secondList.size(); i++) {
                        if (secondList.get(i).get("name").equals(titles[t])) {
                            townPosition = i;

                            if (secondList.size() > townPosition) {
                                showStr = secondList.get(townPosition).get("name");
                                title = secondList.get(townPosition).get("value") + "," + title;
                            }
                            townListAdapter.setSelectedPositionNoNotify(townPosition);
                            townListView.setSelection(townPosition);
                        }
                    }
                }
            } else {
                if (secondList != null && secondList.size() > 0) {
                    for (int i = 0; i < secondList.size(); i++) {
                        if (secondList.get(i).get("name").equals(controlTitle)) {
                            townPosition = i;

                            if (secondList.size() > townPosition) {
                                showStr = secondList.get(townPosition).get("name");
                                String x = secondList.get(townPosition).get("value");

                            }
                        }
                    }

                    if (townPosition != 0) {
                        townListAdapter.clearIsCheckAll();
                    }
                    townListAdapter.setSelectedPositionNoNotify(townPosition);
                    townListView.setSelection(townPosition);
                }
            }

        }
        tag = cityPosition;
        provinceAdapter.setSelectedPosition(provinceChosenPosition);
        cityListAdapter.setSelectedPosition(cityPosition);

        provinceListView.setSelection(provinceChosenPosition);
        cityListView.setSelection(cityPosition);

        // Shifts cityPosition to 1-based only when a listener is registered, as the other group 1
        // reset rebuild does.
        if (mOnSelectListener != null) {
            cityPosition = cityPosition + 1;
        }
    }

    //附近
    public void setHistoryNameSelectedNear(int provinceChosenPosition, String cityTitle, String controlTitle) {

        //获取区域数据
        obtainCityData(provinceChosenPosition);
        // Group 2 rebuild: it loads that group's areas, hides districts and maps the stored
        // distance label to row 0, 1 or 2. Any other label keeps the current cityPosition;
        // cityTitle must not be null.
        cityListAdapter.notifyDataSetChanged();
        townListView.setVisibility(GONE);
        if (cityTitle.equals("1000米")) {
            cityPosition = 0;
        } else if (cityTitle.equals("1500米")) {
            cityPosition = 1;
        } else if (cityTitle.equals("2000米")) {
            cityPosition = 2;
        }
        provinceAdapter.setSelectedPosition(provinceChosenPosition);
        cityListAdapter.setSelectedPosition(cityPosition);
        cityListView.setSelection(cityPosition);

    }

    /**
     * These setters let the host replace the snapshot that reset replays; they change no view
     * state.
     */
    public void setSureSelectStringOne(int sureSelectStringOne) {
        this.sureSelectStringOne = sureSelectStringOne;
    }

    public void setSureSelectStringTwo(String sureSelectStringTwo) {
        this.sureSelectStringTwo = sureSelectStringTwo;
    }

    public void setSureSelectStringThree(String sureSelectStringThree) {
        this.sureSelectStringThree = sureSelectStringThree;
    }

    /**
     * Replays the last confirmed snapshot. District visibility is set from the area label first,
     * then provincePosition and cityPosition are restored, because the rebuilds fall back on them
     * when a name does not match.
     */
    public void reset() {
        if (sureSelectStringTwo.equals("不限")) {
            townListView.setVisibility(GONE);
        } else {
            // lastSelectThree is only ever set to 0 in this class, so any area label other than
            // "不限" shows the column here.
            if ((lastSelectThree == 0)) {
                townListView.setVisibility(View.VISIBLE);
            }
        }
        provincePosition = sureSelectOne;
        cityPosition = sureSelectTwo;

        // Dispatch by confirmed group: comma-joined district labels go to the multi rebuilds,
        // single labels to the single rebuilds.
        if (sureSelectStringOne == 0) {
            if (sureSelectStringThree.contains(",")) {
                setHistoryNameSelectedDuoXuanByReset(sureSelectStringOne, sureSelectStringTwo, sureSelectStringThree);
            } else {
                setHistoryNameSelectedOther(sureSelectStringOne, sureSelectStringTwo, sureSelectStringThree);
            }


        } else if (sureSelectStringOne == 1) {
            if (sureSelectStringThree.contains(",")) {
                setHistoryNameSelectedBySubWayCheckBoxByReset(sureSelectStringOne, sureSelectStringTwo, sureSelectStringThree);
            } else {
                // For a single group 1 choice, an area label containing "線" is passed as the area;
                // otherwise the two labels are swapped, so the district label is matched as the
                // area name and the area label as the district.
                if (sureSelectStringTwo.contains("線"))
                    setHistoryNameSelectedByjieyunByReset(sureSelectStringOne, sureSelectStringTwo, sureSelectStringThree);
                else
                    setHistoryNameSelectedByjieyunByReset(sureSelectStringOne, sureSelectStringThree, sureSelectStringTwo);
            }


        } else if (sureSelectStringOne == 2) {
            // Group 2 is rebuilt from its distance label alone.
            setHistoryNameSelectedNear(sureSelectStringOne, sureSelectStringTwo, "");

        }
    }

    /**
     * Reverse lookup of an area value among the current group's rows; empty, "0" and unmatched
     * values give "不限", and the last matching row wins.
     */
    public String getCityName(String value) {
        String cityName = "不限";
        if (TextUtils.isEmpty(value)) {
            return cityName;
        }
        if ("0".equals(value)) {
            return cityName;
        }
        for (int i = 0; i < firstList.size(); i++) {
            if (firstList.get(i) != null && firstList.get(i).get("value").equals(value)) {
                cityName = firstList.get(i).get("name");
            }
        }

        return cityName;
    }

    /**
     * Same lookup as getCityName over the loaded districts, so the result depends on which area
     * last filled secondList.
     */
    public String getTownName(String value) {
        String townName = "不限";
        if (TextUtils.isEmpty(value)) {
            return townName;
        }
        if ("0".equals(value)) {
            return townName;
        }
        for (int i = 0; i < secondList.size(); i++) {
            if (secondList.get(i) != null && secondList.get(i).get("value").equals(value)) {
                townName = secondList.get(i).get("name");
            }
        }

        return townName;
    }

    /**
     * Closing without a confirm since the last showMenu rolls the view back to the snapshot.
     */
    @Override
    public void hideMenu() {
        if (!isClickConfirm) {
            reset();
        }
    }

    /**
     * Sets the view from stored area and district values and returns the label. "0" clears to the
     * unrestricted view. An empty value returns "" with nothing changed. Group 0 is assumed
     * throughout. Districts are matched against the secondList that obtainTownData loads for the
     * matched area.
     */
    public String getHistoryName(String areaValue, String nearValue) {
            String cityTitle = "";
            // areaValue must not be null, since equals is called on it before the empty check;
            // nearValue likewise.
            if (areaValue.equals("0")) {
                provincePosition = 0;
                cityPosition = 0;
                townPosition = 0;
                showStr = showType;
            } else {
                if (TextUtils.isEmpty(areaValue)) {
                    return "";
                }
                //获取区域value
                for (int k = 0; k < firstList.size(); k++) {
                    // Areas are matched by value in whatever firstList is loaded; with no match
                    // cityPosition keeps its previous value.
                    if (firstList.get(k) != null && firstList.get(k).get("value").equals(areaValue)) {
                        cityPosition = k;
                    }
                }
                //城市
                if (nearValue.equals("0")) {
                    townPosition = 0;
                    if (firstList.size() > cityPosition) {
                        showStr = firstList.get(cityPosition).get("name");
                    }
                    cityTitle = showStr;
                } else {
                    //获取商圈value
                    obtainTownData(cityPosition);
                    // Districts are matched by value; with no match cityTitle stays "" and
                    // townPosition keeps its previous value.
                    for (int k = 0; k < secondList.size(); k++) {
                        if (secondList.get(k) != null && secondList.get(k).get("value").equals(nearValue)) {
                            townPosition = k;
                            if (secondList.size() > townPosition) {
                                showStr = secondList.get(townPosition).get("name");
                            }
                            cityTitle = showStr;
                        }
                    }
                }
            }
            // Row 0 hides districts; other rows reload them so the column shows the matched area's
            // list.
            townListView.setVisibility(cityPosition == 0 ? GONE : VISIBLE);
            if (cityPosition != 0) {
                //获取商圈数据
                obtainTownData(cityPosition);

                townListAdapter.notifyDataSetChanged();
            }

            // Group 0 is highlighted and scrolled to whatever provincePosition holds, since that
            // field is reset only in the "0" branch.
            provinceAdapter.setSelectedPosition(0);
            cityListAdapter.setSelectedPosition(cityPosition);
            townListAdapter.setSelectedPosition(townPosition);

            provinceListView.setSelection(0);
            cityListView.setSelection(cityPosition);
            townListView.setSelection(townPosition);
            return cityTitle;

    }
}
