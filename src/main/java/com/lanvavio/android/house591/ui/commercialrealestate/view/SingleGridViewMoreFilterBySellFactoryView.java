/*
 * A sell-side factory filter panel that inflates four multi-select tag groups (type, building age,
 * listing source, floor) and three on/off toggle labels, and records each choice in fields as the
 * user taps. Each tag listener turns the selected indexes into comma-joined codes from parallel
 * arrays, and each toggle flips a 0/1 flag. The confirm button joins all groups and flags into one
 * dash-separated string and reports it, with a count of chosen options, to the OnSelectListener.
 * The reset button and setDefSortSelected share the job of clearing tags, strings, counters and
 * toggle styling back to their defaults.
 */
package com.lanvavio.android.house591.ui.commercialrealestate.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvavio.android.community.tag.FlowTagLayout;
import com.lanvavio.android.community.tag.OnTagSelectListener;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.ui.commercialrealestate.adapter.TagAdapter;
import com.lanvavio.android.house591.view.expandtab.TextHaveAdapter;
import com.lanvavio.android.house591.view.expandtab.ViewBaseAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SingleGridViewMoreFilterBySellFactoryView extends RelativeLayout implements ViewBaseAction {
    public LinearLayout ll_self;
    public TextView mTvSure, mTvReset;
    /**
     * Public and never assigned in this class, so setListData and the adapter branch of
     * setHistoryValueSelected do nothing until a caller sets it.
     */
    public TextHaveAdapter adapter;
    /**
     * Number of tags picked in each group, refreshed by that group's listener and summed into
     * optionCount on confirm.
     */
    int typeCheckedCount = 0, houseAgeCheckedCount = 0, sourceCheckedCount = 0, floorCheckedCount = 0;

    private Context mContext;
    private List<Map<String, String>> mData;
    private TextView mTvHouseParking, mTvHouseBalcony, mTvHousePet, mTvHouseD;
    private GridView mListView;

    /**
     * Each flag is 0 or 1 and is added directly to optionCount and written into the filter string,
     * so values other than 0/1 would skew both.
     */
    private int tagParking = 0, tagBalcony = 0, tagPet = 0, tagCook = 0;

    private OnSelectListener mOnSelectListener;
    private FlowTagLayout mTypeFlowTagLayout, mHouseAgeFlowTagLayout, mSourceFlowTagLayout, mFloorFlowTagLayout, mOtherFlowTagLayout;
    private TagAdapter<String> mTypeTagAdapter, mHouseAgeTagAdapter, mSourceTagAdapter, mFloorTagAdapter, mOtherTagAdapter;
    /**
     * "0" stands for no selection in a group; selectSource starts as "" rather than "0", so before
     * any source tap or reset its segment in the filter string is empty.
     */
    private String selectType = "0", selectHouseAge = "0", selectSource = "", selectFloor = "0";
    /**
     * Toggle flag for the mTvHouseD label, flipped like tagParking and reported in the fourth
     * segment of the filter string.
     */
    private int m_recom = 0;
    /**
     * When set to -1 by a caller, the confirm button reports an empty selection instead of
     * building the filter string.
     */
    public int selectPostion = 0;

    private String showText = "";
    /**
     * Parallel to the label lists built in the initX methods: tag index i maps to entry i, so type
     * has 4 codes for 4 labels and age and floor have 6 each; adding a label without a code throws
     * ArrayIndexOutOfBoundsException when it is tapped.
     */
    private String[] typeDatas = {"9", "10", "11", "12"};
    private String[] houseAgeDatas = {"0_5", "5_10", "10_20", "20_30", "30_40", "40_"};
    private String[] floorDatas = {"0_1", "1_3", "4_6", "7_9", "10_12", "12_"};
    private List<String> dataType = new ArrayList<>();
    private List<String> dataHouseAge = new ArrayList<>();
    private List<String> dataSource = new ArrayList<>();
    private List<String> dataFloor = new ArrayList<>();
    private List<String> dataOther = new ArrayList<>();
    private boolean mIsNewhouse = false;

    /**
     * The only constructor that sets mData and showText; the other two leave mData null, so
     * setHistoryValueSelected then returns "" and the listener gets an empty showText.
     */
    public SingleGridViewMoreFilterBySellFactoryView(Context context, List<Map<String, String>> data, String text) {
        super(context);
        this.showText = text;
        mContext = context;
        mData = data;
        init(context);
    }

    public SingleGridViewMoreFilterBySellFactoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Like the other two, this constructor calls init(), which the listeners, reset and
     * setDefSortSelected need.
     */
    public SingleGridViewMoreFilterBySellFactoryView(Context context) {
        super(context);
        init(context);
    }

    private void init(final Context context) {
        // Inflation must come first because every findViewById below looks up children of the
        // layout just attached to this view.
        LayoutInflater.from(context).inflate(R.layout.expand_single_gridview_list_by_business_sell, this, true);
        mTypeTagAdapter = new TagAdapter<>(context);
        mHouseAgeTagAdapter = new TagAdapter<>(context);
        mSourceTagAdapter = new TagAdapter<>(context);
        mFloorTagAdapter = new TagAdapter<>(context);
        mOtherTagAdapter = new TagAdapter<>(context);
        mHouseAgeFlowTagLayout = (FlowTagLayout) findViewById(R.id.houseage_flow_layout);
        mTypeFlowTagLayout = (FlowTagLayout) findViewById(R.id.type_flow_layout);
        mSourceFlowTagLayout = (FlowTagLayout) findViewById(R.id.source_flow_layout1);
        mFloorFlowTagLayout = (FlowTagLayout) findViewById(R.id.floor_flow_layout);


        mTvHouseParking = (TextView) findViewById(R.id.tv_houme_a);
        mTvHouseBalcony = (TextView) findViewById(R.id.tv_houme_b);
        mTvHouseD = (TextView) findViewById(R.id.tv_houme_d);

        mTvReset = (TextView) findViewById(R.id.tv_clear_all);
        mTvSure = (TextView) findViewById(R.id.tv_sure);
        // Each tap flips tagParking between 0 and 1 and swaps the label between the rounded
        // drawable (on) and the flat f5f5f5 color (off), so the styling always mirrors the flag.
        mTvHouseParking.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tagParking == 0) {
                    tagParking = 1;
                    mTvHouseParking.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_conner_ff8000));
                    mTvHouseParking.setTextColor(context.getResources().getColor(R.color.head_layout_bg));
                } else {
                    tagParking = 0;
                    mTvHouseParking.setBackgroundColor(context.getResources().getColor(R.color.color_f5f5f5));
                    mTvHouseParking.setTextColor(context.getResources().getColor(R.color.color_title));
                }
            }
        });
        mTvHouseBalcony.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tagBalcony == 0) {
                    tagBalcony = 1;
                    mTvHouseBalcony.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_conner_ff8000));
                    mTvHouseBalcony.setTextColor(context.getResources().getColor(R.color.head_layout_bg));
                } else {
                    tagBalcony = 0;
                    mTvHouseBalcony.setBackgroundColor(context.getResources().getColor(R.color.color_f5f5f5));
                    mTvHouseBalcony.setTextColor(context.getResources().getColor(R.color.color_title));
                }
            }
        });
        mTvHouseD.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_recom == 0) {
                    m_recom = 1;
                    mTvHouseD.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_conner_ff8000));
                    mTvHouseD.setTextColor(context.getResources().getColor(R.color.head_layout_bg));
                } else {
                    m_recom = 0;
                    mTvHouseD.setBackgroundColor(context.getResources().getColor(R.color.color_f5f5f5));
                    mTvHouseD.setTextColor(context.getResources().getColor(R.color.color_title));
                }
            }
        });

        mHouseAgeFlowTagLayout.setAdapter(mHouseAgeTagAdapter);
        mSourceFlowTagLayout.setAdapter(mSourceTagAdapter);
        mTypeFlowTagLayout.setAdapter(mTypeTagAdapter);
        mFloorFlowTagLayout.setAdapter(mFloorTagAdapter);
        // The label lists are filled before onlyAddAll hands them to the adapters, and reset later
        // reloads the same lists with clearAndAddAll.
        initTypeData();
        initHouseAge();
        initSourceData();
        initFloorData();
        mTypeTagAdapter.onlyAddAll(dataType);
        mHouseAgeTagAdapter.onlyAddAll(dataHouseAge);
        mSourceTagAdapter.onlyAddAll(dataSource);
        mFloorTagAdapter.onlyAddAll(dataFloor);
        // Each group uses checked mode 2, and its listener receives the full list of selected
        // indexes on every change rather than a single toggled item.
        mTypeFlowTagLayout.setTagCheckedMode(2);
        mTypeFlowTagLayout.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                // An empty or null selection restores "0" and zero count; otherwise the string is
                // rebuilt from scratch so earlier picks do not linger.
                if (selectedList != null && selectedList.size() > 0) {
                    typeCheckedCount = selectedList.size();
                    selectType = "";
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < selectedList.size(); i++) {
                        sb.append(parent.getAdapter().getItem(i));
                        sb.append(":");
                        final String cityText = typeDatas[selectedList.get(i)];
                        // Codes are prepended, so order is reversed and a trailing comma remains:
                        // selecting indexes [0, 2] yields "9," then "11,9,".
                        selectType = cityText + "," + selectType;
                    }
                } else {
                    selectType = "0";
                    typeCheckedCount = 0;
                }
            }
        });

        mHouseAgeFlowTagLayout.setTagCheckedMode(2);
        mHouseAgeFlowTagLayout.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                if (selectedList != null && selectedList.size() > 0) {
                    houseAgeCheckedCount = selectedList.size();
                    selectHouseAge = "";
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < selectedList.size(); i++) {
                        sb.append(parent.getAdapter().getItem(i));
                        sb.append(":");
                        final String cityText = houseAgeDatas[selectedList.get(i)];
                        selectHouseAge = cityText + "," + selectHouseAge;
                    }
                } else {
                    selectHouseAge = "0";
                    houseAgeCheckedCount = 0;
                }
            }
        });
        mSourceFlowTagLayout.setTagCheckedMode(2);
        mSourceFlowTagLayout.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                if (selectedList != null && selectedList.size() > 0) {
                    sourceCheckedCount = selectedList.size();
                    selectSource = "";
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < selectedList.size(); i++) {
                        sb.append(parent.getAdapter().getItem(i));
                        sb.append(":");
                        // Source codes are index plus one instead of coming from an array: picking
                        // the first and third labels gives "1," then "3,1,".
                        final String cityText = "" + (selectedList.get(i) + 1);
                        selectSource = cityText + "," + selectSource;
                    }
                } else {
                    selectSource = "0";
                    sourceCheckedCount = 0;
                }
            }
        });
        mFloorFlowTagLayout.setTagCheckedMode(2);
        mFloorFlowTagLayout.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                if (selectedList != null && selectedList.size() > 0) {
                    floorCheckedCount = selectedList.size();
                    selectFloor = "";
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < selectedList.size(); i++) {
                        sb.append(parent.getAdapter().getItem(i));
                        sb.append(":");
                        final String cityText = floorDatas[selectedList.get(i)];
                        selectFloor = cityText + "," + selectFloor;
                    }
                } else {
                    selectFloor = "0";
                    floorCheckedCount = 0;
                }
            }
        });
        // Clears tag selections, reloads tag labels, restores "0" strings, zeroes counters and
        // flags and restyles the toggles; setDefSortSelected runs the same steps, so a change here
        // should be made there too.
        mTvReset.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mTypeFlowTagLayout.clearAllOption();
                mSourceFlowTagLayout.clearAllOption();
                mFloorFlowTagLayout.clearAllOption();
                mHouseAgeFlowTagLayout.clearAllOption();
                mHouseAgeTagAdapter.clearAndAddAll(dataHouseAge);
                mTypeTagAdapter.clearAndAddAll(dataType);
                mSourceTagAdapter.clearAndAddAll(dataSource);
                mFloorTagAdapter.clearAndAddAll(dataFloor);
                selectType = "0";
                selectSource = "0";
                m_recom = 0;
                selectFloor = "0";
                tagParking = 0;
                tagBalcony = 0;
                tagPet = 0;
                tagCook = 0;
                selectHouseAge = "0";
                tagParking = 0;
                typeCheckedCount = 0;
                houseAgeCheckedCount = 0;
                sourceCheckedCount = 0;
                floorCheckedCount = 0;
                mTvHouseParking.setBackgroundColor(context.getResources().getColor(R.color.color_f5f5f5));
                mTvHouseParking.setTextColor(context.getResources().getColor(R.color.color_title));
                tagBalcony = 0;
                mTvHouseBalcony.setBackgroundColor(context.getResources().getColor(R.color.color_f5f5f5));
                mTvHouseBalcony.setTextColor(context.getResources().getColor(R.color.color_title));
                tagPet = 0;
                tagCook = 0;
                m_recom = 0;
                mTvHouseD.setBackgroundColor(context.getResources().getColor(R.color.color_f5f5f5));
                mTvHouseD.setTextColor(context.getResources().getColor(R.color.color_title));
            }
        });
        mTvSure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnSelectListener) {
                    // Early exit that sends an empty show text, an empty filter string and a count
                    // of 0, skipping all group state.
                    if (selectPostion == -1) {
                        showText = "";
                        mOnSelectListener.getValue(showText, selectPostion, "", 0);
                        return;
                    }
                    // Counts picked tags plus active toggles; for example two types, one floor and
                    // parking on gives 2 + 1 + 1 = 4.
                    int optionCount = typeCheckedCount + houseAgeCheckedCount + sourceCheckedCount
                            + floorCheckedCount + m_recom
                            + tagParking + tagBalcony + tagPet + tagCook;

                    // Segment order is type, age, source, recommend flag, floor, then the four
                    // tags; group values use "_" and "," internally so "-" only separates
                    // segments, and a fully reset panel yields "0-0-0-0-0-0-0-0-0".
                    String showPostion = selectType + "-" + selectHouseAge + "-" + selectSource + "-" + m_recom + "-" + selectFloor + "-"
                            + tagParking + "-" + tagBalcony + "-" + tagPet + "-" + tagCook;
                    mOnSelectListener.getValue(showText, selectPostion, showPostion, optionCount);
                }
            }
        });
    }


    /**
     * Label order must match floorDatas index for index, since the listener maps a selected
     * position straight into that array.
     */
    private void initFloorData() {
        dataFloor.add("1樓以下");
        dataFloor.add("1-3樓");
        dataFloor.add("4-6樓");
        dataFloor.add("7-9樓");
        dataFloor.add("10-12樓");
        dataFloor.add("12樓以上");
    }

    private void initHouseAge() {
        dataHouseAge.add("5年以下");
        dataHouseAge.add("5-10年");
        dataHouseAge.add("10-20年");
        dataHouseAge.add("20-30年");
        dataHouseAge.add("30-40年");
        dataHouseAge.add("40年以上");
    }

    /**
     * Three labels whose positions 0..2 become source codes 1..3 in the source listener.
     */
    private void initSourceData() {
        dataSource.add("屋主");
        dataSource.add("代理人");
        dataSource.add("仲介");
    }

    private void initTypeData() {
        dataType.add("工廠");
        dataType.add("廠辦");
        dataType.add("農舍");
        dataType.add("倉庫");
    }

    /**
     * Neither show nor hide alters state, so selections survive when the panel is closed and
     * reopened.
     */
    @Override
    public void showMenu() {

    }

    @Override
    public void hideMenu() {

    }

    /**
     * Zeroes the counts and toggle flags, then restores the default selection strings and views.
     */
    public void clearReset() {
        typeCheckedCount = 0;
        houseAgeCheckedCount = 0;
        sourceCheckedCount = 0;
        floorCheckedCount = 0;
        tagParking = 0;
        tagBalcony = 0;
        tagPet = 0;
        tagCook = 0;
        m_recom = 0;
        // Runs with the view's own context, so callers need not supply one; the counters zeroed
        // above are zeroed again inside.
        setDefSortSelected(getContext());
    }

    public String getShowText() {
        return showText;
    }


    /**
     * 恢复默认值
     */
    public void setDefSortSelected(Context context) {
        // Tag selections are cleared before the adapters reload their labels, so the reloaded tags
        // start unselected.
        mTypeFlowTagLayout.clearAllOption();
        mSourceFlowTagLayout.clearAllOption();
        mFloorFlowTagLayout.clearAllOption();
        mHouseAgeFlowTagLayout.clearAllOption();
        mHouseAgeTagAdapter.clearAndAddAll(dataHouseAge);
        mTypeTagAdapter.clearAndAddAll(dataType);
        mSourceTagAdapter.clearAndAddAll(dataSource);
        mFloorTagAdapter.clearAndAddAll(dataFloor);
        selectType = "0";
        selectSource = "0";
        m_recom = 0;
        selectFloor = "0";
        tagParking = 0;
        tagBalcony = 0;
        tagPet = 0;
        tagCook = 0;
        selectHouseAge = "0";
        tagParking = 0;
        typeCheckedCount = 0;
        houseAgeCheckedCount = 0;
        sourceCheckedCount = 0;
        floorCheckedCount = 0;
        // Only the background color and text color are reset; the toggle flags were already zeroed
        // above, keeping view and state consistent.
        mTvHouseParking.setBackgroundColor(context.getResources().getColor(R.color.color_f5f5f5));
        mTvHouseParking.setTextColor(context.getResources().getColor(R.color.color_title));
        tagBalcony = 0;
        mTvHouseBalcony.setBackgroundColor(context.getResources().getColor(R.color.color_f5f5f5));
        mTvHouseBalcony.setTextColor(context.getResources().getColor(R.color.color_title));
        tagPet = 0;
        tagCook = 0;
        m_recom = 0;
        mTvHouseD.setBackgroundColor(context.getResources().getColor(R.color.color_f5f5f5));
        mTvHouseD.setTextColor(context.getResources().getColor(R.color.color_title));
    }


    /**
     * 根据历史记录来默认选中数据
     */
    public String setHistoryValueSelected(String value) {
        String name = "";
        // Returns "" for null or empty input without searching.
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        if (mData != null && mData.size() > 0) {
            for (int i = 0; i < mData.size(); i++) {
                String type = mData.get(i).get("value");
                // Matches on each map's "value" key and reads the display text from its "name"
                // key.
                if (value.equals(type)) {
                    name = mData.get(i).get("name");
                    // The listener is notified and the method returns on the first match only when
                    // adapter is set; otherwise the loop keeps going and the name of the last
                    // match is kept.
                    if (adapter != null) {
                        adapter.setSelectedPosition(i);
                        if (null != mOnSelectListener)
                            mOnSelectListener.getValue(name, i, value, typeCheckedCount + houseAgeCheckedCount + sourceCheckedCount
                                    + floorCheckedCount + m_recom
                                    + tagParking + tagBalcony + tagPet + tagCook);
                        // The reported option count comes from the current group selections, which
                        // this method leaves untouched.
                        return name;
                    }
                }
            }
        }
        // Yields "" when mData is null, empty or holds no matching value.
        return name;

    }


    public void setListData(List<Map<String, String>> data) {
        // Ignores the call unless both the adapter and the new data are non-null, in which case
        // mData is replaced and the adapter is refreshed.
        if (adapter != null && data != null) {
            mData = data;
            adapter.setListData(mData);
            adapter.notifyDataSetChanged();
        }
    }


    public void setOnSelectListener(SingleGridViewMoreFilterBySellFactoryView.OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    /**
     * getValue receives the label text, the chosen position (or -1), the dash-separated filter
     * string and the number of chosen options.
     */
    public interface OnSelectListener {
        void getValue(String showText, int position, String showPostion, int optionCount);
    }


}
