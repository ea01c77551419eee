/*
 * Lets the user pick one metro station from a city's lines and saves that choice as a search
 * filter. The intent's subway_id picks a raw resource. Its subway_name sets the title and the data
 * key. CityUtils turns that resource into line rows and per-line station lists, which feed the
 * expandable adapter. Station maps carry an "is_checked" flag that is changed in place and tracked
 * in mCheckPositions, while onChildClick also records the line in position. Confirm makes onBtnOK
 * turn that state into preference values and then finishes, while back opens
 * HouseFilterSubwayActivity first.
 */
package com.lanvavio.android.house591.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.adapter.SubwayExpandableAdapter;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.tool.HouseHelper;
import com.lanvavio.android.house591.util.CityUtils;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.PrefUtils;
import com.lanvavio.android.house591.util.StatusBarSpecial;
import com.lanvavio.android.house591.widget.HeadManage;
import com.android.util.MemoryUtil;
import com.android.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HouseFilterSubwayListActivity extends BaseActivity implements ExpandableListView.OnGroupExpandListener,
        ExpandableListView.OnGroupCollapseListener, ExpandableListView.OnChildClickListener, View.OnClickListener {

    /**
     * Cap on held stations; onChildClick drops the earlier pick once the list reaches this size,
     * so at most one station is checked.
     */
    private final int MAX_CHECKED_COUNT = 1;
    private View btnClear;
    private int[] rawFiles;

    private String subwayId = "0";
    private String subwayName = "";
    /**
     * Defaults to 0, so confirming before any station click reads the first line's name and _id.
     */
    private int position = 0;//点击的父元素位置。一次点击一个元素。

    private List<Map<String, String>> subwayGroup;
    private List<List<Map<String, String>>> subwayStations;
    /**
     * Holds the same map objects that live in subwayStations, so flag changes made through it show
     * in the adapter's data.
     */
    private List<Map<String, String>> mCheckPositions;
    private Map<String, String> subwayData;

    private SharedPreferencesUtil spUtil; //存储搜索条件
    private HeadManage headManage;
    private ExpandableListView mExpandListView;
    private SubwayExpandableAdapter mAdapter;
    private View vInfoHolder;


    {
        // 各城市捷运线路的原始数据文件，按 subwayId 索引
        rawFiles = new int[]{
                R.raw.subway_taipei,
                R.raw.subway_gaoxiong,
                R.raw.subway_taoyuan,
                R.raw.subway_xinbei,
                R.raw.subway_taizhong};
        // Built in the initializer so the list exists before onCreate, which lets changeText and
        // clearChecked read its size at any point.
        mCheckPositions = new ArrayList<>();
    }


    private void changeText() {
        TextView tv = (TextView) findViewById(R.id.filter_tv);
        // The allowed count in the label is written as 1, matching MAX_CHECKED_COUNT.
        tv.setText("可以選擇1" + "個捷運站，目前已經選擇" + mCheckPositions.size() + "個");
    }

    /**
     * Resets the flag on each held map before emptying the list, then refreshes the label and the
     * list.
     */
    private void clearChecked() {
        for (int i = 0; i < mCheckPositions.size(); i++) {
            Map<String, String> station = mCheckPositions.get(i);
            station.put("is_checked", "0");
        }
        mCheckPositions.clear();
        changeText();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        goBack();
    }

    private void goBack() {
        Intent intent1 = new Intent();
        intent1.setClass(HouseFilterSubwayListActivity.this, HouseFilterSubwayActivity.class);
        startActivity(intent1);
        finish();
    }

    private void initViews() {
        vInfoHolder = findViewById(R.id.ll_subway_info_holder);
        mExpandListView = (ExpandableListView) findViewById(R.id.expand_list);
        btnClear = findViewById(R.id.btn_del);//“清除”

        headManage.setRightText("確定");
        headManage.bt_right.setOnClickListener(this);
        headManage.ib_back.setOnClickListener(this);
        btnClear.setOnClickListener(this);//这个是设置的是“清除”的点击事件。
        headManage.setTitle(TextUtils.isEmpty(subwayName) ? "591房屋交易" : subwayName);


        // subwayId must parse to an index from 0 to 4 to select one of the five raw files; all
        // three CityUtils reads use the same file.
        subwayGroup = CityUtils.getSubwayGroup(this, rawFiles[Integer.valueOf(subwayId)]);
        subwayStations = CityUtils.getSubwayStations(this, rawFiles[Integer.valueOf(subwayId)]);

        Map subwayMap = CityUtils.getSubwayData(this, rawFiles[Integer.valueOf(subwayId)]);
        // Looked up under "subway_" plus the name from the intent, and left null when that key is
        // absent.
        this.subwayData = subwayMap.containsKey("subway_" + subwayName)
                ? (Map<String, String>) subwayMap.get("subway_" + subwayName)
                : null;

        mAdapter = new SubwayExpandableAdapter(this, subwayGroup, subwayStations);
        mExpandListView.setAdapter(mAdapter);
        mExpandListView.setOnGroupExpandListener(this);
        mExpandListView.setOnGroupCollapseListener(this);
        mExpandListView.setOnChildClickListener(this);
    }

    /**
     * 点击确定时候调用
     */
    private void onBtnOK() {
        // Starts a filter record from the chosen line and station. Example: line "L" and one
        // station "S" with id "7" and _id "12" give sText "L-S", subwayIds "7", StationUid "12".
        // The stored string is channel#L#S#7#12#lineId. With nothing checked, the text is "不限",
        // ids are "0", StationUid is empty, and line and station names become "不限".
        String lineName = subwayGroup.get(position).get("line_name");
        String stationName = "";
        String stationId = "";
        String subwayText = "" + lineName;
        int checkedCount = mCheckPositions.size();
        String subwayIds = "0";
        String StationUid = "";
        String sText = "不限";
        if (checkedCount != 0) {
            subwayIds = "";
            for (int i = 0; i < mCheckPositions.size(); i++) {
                Map<String, String> station = mCheckPositions.get(i);
                stationName = station.get("station");
                stationId = station.get("id");

                // Only the first station supplies StationUid, falling back to "0" when it has no
                // _id; any later ones are just appended comma-separated.
                if (i == 0) {
                    subwayText += "-" + stationName;
                    subwayIds += stationId;
                    if (station.containsKey("_id")) {
                        StationUid = station.get("_id");
                    } else {
                        StationUid = "0";
                    }
                } else {
                    subwayText += "," + stationName;
                    subwayIds += "," + stationId;
                }
                sText = subwayText;
            }
        } else {
            lineName = "不限";
            stationName = "不限";
        }
        // 储存到本地
        HouseHelper houseHelper = new HouseHelper(this);
        PrefUtils.setFilterSubwayText(this, houseHelper.getChannelId(), sText);
        // sText starts as "不限" and is otherwise built from lineName, so this flag is set on each
        // confirm.
        if (sText.length() > 0) {
            spUtil.setInt("select_search_subway", 1);
        }
        PrefUtils.setFilterSubwayIds(this, houseHelper.getChannelId(), subwayIds);
        PrefUtils.setFilterSubwayId(this, houseHelper.getChannelId(), StationUid);
        // Fields are joined with '#', so a name containing '#' would shift the fields after it.
        spUtil.setString("subwayName", houseHelper.getChannelId() + "#" + lineName + "#" + stationName + "#" + subwayIds + "#"
                + StationUid + "#" + subwayGroup.get(position).get("_id"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarSpecial.applyStatusBarStyle(this);
        setContentView(R.layout.activity_filter_subway_list);
        StatusBarSpecial.applyViewTop(this);
        headManage = new HeadManage(this);
        Intent intent = getIntent();
        if (intent != null) {
            // Each extra replaces its default; a missing extra leaves the field null.
            subwayId = intent.getStringExtra("subway_id");
            subwayName = intent.getStringExtra("subway_name");
        }
        // Created before initViews so onBtnOK and onClick can write through it.
        spUtil = new SharedPreferencesUtil("HouseFilterSection", this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Clears the shared lists and releases view resources before handing off to the
        // superclass.
        if (headManage != null) {
            headManage.destroyResource();
        }
        if (subwayGroup != null) {
            subwayGroup.clear();
        }
        if (subwayStations != null) {
            subwayStations.clear();
        }
        if (subwayData != null) {
            subwayData.clear();
        }
        if (mCheckPositions != null) {
            mCheckPositions.clear();
        }
        if (vInfoHolder != null) {
            vInfoHolder.destroyDrawingCache();
        }
        if (btnClear != null) {
            btnClear.destroyDrawingCache();
        }
        MemoryUtil.releaseViewGroup(mExpandListView);
        super.onDestroy();
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Clears every flag in the tapped line first, so only the tapped station stays checked
        // within that line.
        List<Map<String, String>> stations = subwayStations.get(groupPosition);
        Map<String, String> station = stations.get(childPosition);
        position = groupPosition;
        for (int i = 0; i < stations.size(); i++) {
            stations.get(i).put("is_checked", "0");
        }
        // Stations checked in another group are reset to "0" before they are dropped from
        // mCheckPositions.
        if (mCheckPositions.size() >= MAX_CHECKED_COUNT) {
            for (Map<String, String> checked : mCheckPositions) {
                checked.put("is_checked", "0");
            }
            mCheckPositions.clear();
        }
        station.put("is_checked", "1");
        mCheckPositions.add(station);
        mAdapter.notifyDataSetChanged();
        changeText();

        // Returning false reports the click as not handled by this listener.
        return false;
    }

    @SuppressLint("NewApi")
    @Override
    public void onGroupExpand(int groupPosition) {
        // Shows the info holder on the first expansion, then collapses every other group so only
        // one line is open at a time.
        vInfoHolder.setVisibility(View.VISIBLE);
        for (int i = 0; i < mAdapter.getGroupCount(); i++) {
            if (groupPosition != i) {
                mExpandListView.collapseGroup(i);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each clicked view is passed to NewGaUtils.doSendEvent before the switch.
        NewGaUtils.doSendEvent(v);
        switch (v.getId()) {
            case R.id.back:
                // Uses the same path as the system back key: open HouseFilterSubwayActivity, then
                // finish.
                goBack();
                break;
            case R.id.bt_right:
                // Confirm marks a subway search, saves the selection, and finishes without
                // starting another screen.
                spUtil.setInt("select_search_subway", 1);
                onBtnOK();
                finish();
                break;
            case R.id.btn_del:
                clearChecked();
                break;
            default:
                break;
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Puts the group indicator in a 100 px band at the list's right side, for example 980 to
        // 1080 when the list is 1080 wide. Before API 18, absolute bounds are used; from API 18
        // on, relative bounds are used, which follow layout direction.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mExpandListView.setIndicatorBounds(mExpandListView.getRight() - 100, mExpandListView.getWidth());
        } else {
            mExpandListView.setIndicatorBoundsRelative(mExpandListView.getRight() - 100, mExpandListView.getWidth());
        }
    }

}
