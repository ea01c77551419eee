/*
 * Builds a drop-down filter panel with four tag groups (type, house age, source, floor) and three
 * on/off toggles, and turns their state into one hyphen-separated value string plus a count of
 * chosen options. Every constructor calls init, which inflates the layout, fills the tag groups
 * and attaches the listeners. Tag listeners rebuild a per-group select string and count on each
 * change, and toggle clicks flip 0/1 flags and restyle their views; all of these are shared
 * fields. The Sure button reads those fields and reports them through OnSelectListener. Reset,
 * setDefSortSelected and clearReset put every field back to "0" or 0 and restore the default
 * styling, and setHistoryValueSelected matches a value against the constructor's map list and
 * reports it through the same listener.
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

/**
 * 综合筛选下拉菜单
 */

public class SingleGridViewMoreFilterBySellBusinessView extends RelativeLayout
        implements ViewBaseAction {

    private Context mContext;
    /**
     * Entries are read by their "value" and "name" keys in setHistoryValueSelected; it stays null
     * when either of the two shorter constructors is used.
     */
    private List<Map<String,String>> mData;
    /**
     * Only setHistoryValueSelected and setListData touch this, and both skip their adapter work
     * when it is null.
     */
    public TextHaveAdapter adapter;
    public LinearLayout ll_self;
    private GridView mListView;
    private FlowTagLayout mTypeFlowTagLayout, mHouseAgeFlowTagLayout,mSourceFlowTagLayout,mFloorFlowTagLayout,
            mOtherFlowTagLayout;
    private TagAdapter<String> mTypeTagAdapter, mHouseAgeTagAdapter,mSourceTagAdapter,mFloorTagAdapter,mOtherTagAdapter;
    /**
     * Number of selected type tags; it is summed with the other counts and the toggle flags into
     * the count passed to the listener.
     */
    int selectedTypeCount = 0;
    int selectedHouseAgeCount= 0;//选中的房龄
    int selectedSourceCount= 0;//选中的来源
    int selectedFloorCount = 0;//选中的楼层
    private int typeTag = 0;

    /**
     * 0 or 1, flipped by clicks on mTvHouseParking; it fills the sixth slot of the value string
     * and adds to the count.
     */
    private int tagParking = 0;

    /**
     * 0 or 1, flipped by clicks on mTvHouseBalcony; it fills the seventh slot of the value string.
     */
    private int tagBalcony = 0;

    private int tagPet = 0;

    private int tagCook = 0;

    /**
     * Each toggle view is paired with one flag: mTvHouseParking with tagParking, mTvHouseBalcony
     * with tagBalcony, mTvHouseD with m_recom.
     */
    private TextView mTvHouseParking,mTvHouseBalcony,mTvHouseD;

    /**
     * Either "0" for nothing chosen, or the one-based tag positions in reverse selection order,
     * each followed by a comma, such as "3,1,".
     */
    private String selectType = "0";

    /**
     * Starts from "0", and the listener keeps that "0" as the final item, such as "10_20,0_5,0".
     */
    private String selectHouseAge = "0";
    private String selectSource = "0";

    /**
     * 0 or 1, flipped by mTvHouseD; it is the fourth slot of the value string.
     */
    private int m_recom = 0;

    /**
     * Either "0" or range codes from floorDatas, each followed by a comma.
     */
    private String selectFloor = "0";

    /**
     * Index i must match label i in initHouseAge, because the listener looks up this array by tag
     * position.
     */
    private String[] houseAgeDatas = {"0_5", "5_10", "10_20","20_30",
            "30_40","40_"};
    /**
     * Index i must match label i in initFloorData, for the same reason as houseAgeDatas.
     */
    private String[] floorDatas = {"0_1", "1_3", "4_6","7_9",
            "10_12","12_"};
    private TextView mTvReset,mTvSure;
    private List<String> dataType = new ArrayList<>();
    private List<String> dataHouseAge = new ArrayList<>();
    private List<String> dataSize = new ArrayList<>();
    private List<String> dataSource= new ArrayList<>();
    private List<String> dataFloor = new ArrayList<>();
    /**
     * Only the -1 case changes what Sure reports; any other value is passed through as the id.
     */
    private int selectPostion = 0;
    /**
     * Returned by getShowText and sent as the first listener argument from Sure; cleared to ""
     * only on the -1 branch.
     */
    private String showText = "";
    private boolean mIsNewhouse = false;

    /**
     * mData and showText from here are used by setHistoryValueSelected and getShowText. This
     * constructor then inflates the layout and wires the listeners.
     */
    public SingleGridViewMoreFilterBySellBusinessView(Context context, List<Map<String, String>> list,
                                                      String showText){
        super(context);
        this.showText = showText;
        this.mContext = context;
        this.mData = list;
        init(context);
    }

    /**
     * clearReset zeroes the counts and toggles, then restores the default select strings, tag
     * checks and button colours.
     */
    public void clearReset(){
        selectedTypeCount = 0;
        selectedHouseAgeCount= 0;//选中的房龄
        selectedSourceCount= 0;//选中的来源
        selectedFloorCount = 0;//选中的楼层
        tagParking =0;
        tagBalcony = 0;
        tagPet = 0;
        tagCook = 0;
        m_recom = 0;
        // The counts and flags zeroed above are set again inside setDefSortSelected, which also
        // clears the tags and restyles the toggles with getContext().
        setDefSortSelected(getContext());
    }

    /**
     * This constructor inflates the layout and wires the listeners, as the other two do.
     */
    public SingleGridViewMoreFilterBySellBusinessView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Like the (Context) constructor, this leaves mData null and showText "", so
     * setHistoryValueSelected returns "" until setListData supplies a list.
     */
    public SingleGridViewMoreFilterBySellBusinessView(Context context, AttributeSet attrs,
                                                      int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs once per instance from each constructor; every view field used later is assigned here,
     * so the public methods depend on it having run.
     */
    private void init(final Context context) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        // With attachToRoot true, inflate returns this view, so the findViewById calls below
        // search the inflated children.
        View view = mInflater.inflate(R.layout.expand_single_gridview_list_by_business_sell,
                this, true);


        mTypeTagAdapter = new TagAdapter<>(context);
        mHouseAgeTagAdapter = new TagAdapter<>(context);
        mSourceTagAdapter = new TagAdapter<>(context);
        mFloorTagAdapter = new TagAdapter<>(context);
        mOtherTagAdapter = new TagAdapter<>(context);

        mHouseAgeFlowTagLayout = view.findViewById(R.id.houseage_flow_layout);
        mTypeFlowTagLayout = view.findViewById(R.id.type_flow_layout);
        mSourceFlowTagLayout = view.findViewById(R.id.source_flow_layout1);
        mFloorFlowTagLayout = view.findViewById(R.id.floor_flow_layout);

        mTvHouseParking = view.findViewById(R.id.tv_houme_a);
        mTvHouseBalcony = view.findViewById(R.id.tv_houme_b);

        mTvHouseD = view.findViewById(R.id.tv_houme_d);
        mTvReset = view.findViewById(R.id.tv_clear_all);
        mTvSure = view.findViewById(R.id.tv_sure);
        // Each toggle keeps the same scheme: a flag of 0 means the grey f5f5f5 background with
        // title text colour, and a click flips it to 1 with the bg_conner_ff8000 drawable and
        // head_layout_bg text colour, or back again.
        mTvHouseParking.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tagParking == 0) {
                    tagParking = 1;
                    mTvHouseParking.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_conner_ff8000));
                    mTvHouseParking.setTextColor(context.getResources().getColor(R.color.head_layout_bg));

                }else {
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

                }else {
                    tagBalcony = 0;
                    mTvHouseBalcony.setBackgroundColor(context.getResources().getColor(R.color.color_f5f5f5));
                    mTvHouseBalcony.setTextColor(context.getResources().getColor(R.color.color_title));

                }
            }
        });

        mTvHouseD.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle scheme as parking and balcony, but the state is kept in m_recom.
                if (m_recom == 0) {
                    m_recom = 1;
                    mTvHouseD.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_conner_ff8000));
                    mTvHouseD.setTextColor(context.getResources().getColor(R.color.head_layout_bg));

                }else {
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

        // The label lists must be filled before they are handed to the adapters below, and their
        // order fixes the tag positions that the listeners decode.
        initTypeData();
        initHouseAge();
        initSizeData();
        initSourceData();
        initFloorData();

        // The label lists are handed to the adapters only after setAdapter, so each layout already
        // has its adapter.
        mTypeTagAdapter.onlyAddAll(dataType);
        mHouseAgeTagAdapter.onlyAddAll(dataHouseAge);
        mSourceTagAdapter.onlyAddAll(dataSource);
        mFloorTagAdapter.onlyAddAll(dataFloor);

        mTypeFlowTagLayout.setTagCheckedMode(2);
        // The select string and count are rebuilt from the whole selectedList on every callback,
        // so earlier results are discarded.
        mTypeFlowTagLayout.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                if (selectedList != null && selectedList.size() > 0) {
                    selectedTypeCount = selectedList.size();
                    // Cleared to "" rather than "0" so the loop below produces only the chosen
                    // positions.
                    selectType = "";
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < selectedList.size(); i++) {
                        sb.append(parent.getAdapter().getItem(i));
                        sb.append(":");

                        // Positions are stored one-based and prepended: a selection of [0, 2]
                        // gives "1," and then "3,1,", so the first type reports as 1.
                        int postion = (int) selectedList.get(i) +1;
                        selectType = postion + "," + selectType;
                    }
                } else {
                    selectType = "0";
                    selectedTypeCount = 0;
                }
            }
        });

        mHouseAgeFlowTagLayout.setTagCheckedMode(2);
        mHouseAgeFlowTagLayout.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                if (selectedList != null && selectedList.size() > 0) {
                    selectedHouseAgeCount = selectedList.size();
                    // Unlike the type, source and floor listeners, this starts from "0": [0, 2]
                    // gives "0_5,0" and then "10_20,0_5,0".
                    selectHouseAge = "0";
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < selectedList.size(); i++) {
                        sb.append(parent.getAdapter().getItem(i));
                        sb.append(":");

                        // The tag position indexes houseAgeDatas directly, so a label added to
                        // initHouseAge without a matching array entry would throw
                        // ArrayIndexOutOfBoundsException here.
                        String selectedData = houseAgeDatas[(int) selectedList.get(i)];
                        selectHouseAge = selectedData + "," + selectHouseAge;
                    }
                } else {
                    selectHouseAge = "0";
                    selectedHouseAgeCount = 0;
                }
            }
        });

        mSourceFlowTagLayout.setTagCheckedMode(2);
        mSourceFlowTagLayout.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                if (selectedList != null && selectedList.size() > 0) {
                    selectedSourceCount = selectedList.size();
                    // Same encoding as the type listener: [0, 1] gives "1," and then "2,1,", so
                    // owner, agent and broker report as 1 to 3.
                    selectSource = "";

                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < selectedList.size(); i++) {
                        sb.append(parent.getAdapter().getItem(i));
                        sb.append(":");

                        int postion = (int) selectedList.get(i) +1;
                        selectSource = postion + "," + selectSource;
                    }
                } else {
                    selectSource = "0";
                    selectedSourceCount = 0;
                }
            }
        });

        mFloorFlowTagLayout.setTagCheckedMode(2);
        mFloorFlowTagLayout.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                if (selectedList != null && selectedList.size() > 0) {
                    selectedFloorCount = selectedList.size();
                    // Starts empty, so [1, 5] gives "1_3," and then "12_,1_3,", with no leading
                    // "0".
                    selectFloor = "";

                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < selectedList.size(); i++) {
                        sb.append(parent.getAdapter().getItem(i));
                        sb.append(":");
                        
                        // The floor tag position indexes floorDatas; the six labels in
                        // initFloorData must stay aligned with its six codes.
                        String selectedData = floorDatas[(int) selectedList.get(i)];
                        selectFloor = selectedData + "," + selectFloor;
                    }
                } else {
                    selectFloor = "0";
                    selectedFloorCount = 0;
                }
            }
        });

        // Reset restores the same defaults as setDefSortSelected, using the context passed to
        // init, but does not call the listener, so the caller sees the cleared state only after
        // Sure.
        mTvReset.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                mTypeFlowTagLayout.clearAllOption();
                mSourceFlowTagLayout.clearAllOption();
                mHouseAgeFlowTagLayout.clearAllOption();
                mFloorFlowTagLayout.clearAllOption();

                // Each adapter gets its full label list again after the selections above are
                // cleared.
                mHouseAgeTagAdapter.clearAndAddAll(dataHouseAge);
                mTypeTagAdapter.clearAndAddAll(dataType);
                mSourceTagAdapter.clearAndAddAll(dataSource);
                mFloorTagAdapter.clearAndAddAll(dataFloor);

                selectType = "0";
                selectSource = "0";
                m_recom = 0;
                selectFloor = "0";
                tagParking =0;
                tagBalcony = 0;
                tagPet = 0;
                tagCook = 0;
                selectHouseAge = "0";
                tagParking = 0;
                selectedTypeCount = 0;
                selectedHouseAgeCount = 0;
                selectedSourceCount = 0;
                selectedFloorCount = 0;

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
        // Sure reads all the shared selection fields at click time and reports them; with no
        // listener set the click does nothing.
        mTvSure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnSelectListener!=null){
                    // On -1, showText is wiped and the listener gets an empty value and a count of
                    // 0, whatever is selected.
                    if (selectPostion == -1){
                        showText = "";
                        mOnSelectListener.getValue(showText,selectPostion,"",0);
                    } else {
                        // The count is the number of chosen tags plus each toggle flag: two type
                        // tags and parking on give 2 + 1 = 3.
                        int selectedResultMore = selectedTypeCount+selectedHouseAgeCount+selectedSourceCount
                                +selectedFloorCount+m_recom+tagParking+tagBalcony+tagPet+tagCook;
                        // Nine slots joined by "-": type, house age, source, m_recom, floor,
                        // parking, balcony, pet, cook. With all defaults this is
                        // "0-0-0-0-0-0-0-0-0"; with types [0, 2] and parking on it is
                        // "3,1,-0-0-0-0-1-0-0-0".
                        String selectValue = selectType+
                                "-"+selectHouseAge+"-"+selectSource+"-"+m_recom+"-"+selectFloor+"-"+tagParking+"-"+tagBalcony+"-"+tagPet+"-"+tagCook;
                        mOnSelectListener.getValue(showText,selectPostion,selectValue,selectedResultMore);
                    }
                }
            }
        });
    }

    /**
     * Six floor labels; their order matches floorDatas.
     */
    private void initFloorData(){
        dataFloor.add("1樓以下");
        dataFloor.add("1-3樓");
        dataFloor.add("4-6樓");
        dataFloor.add("7-9樓");
        dataFloor.add("10-12樓");
        dataFloor.add("12樓以上");
    }

    /**
     * Six house-age labels; their order matches houseAgeDatas.
     */
    private void initHouseAge(){
        dataHouseAge.add("5年以下");
        dataHouseAge.add("5-10年");
        dataHouseAge.add("10-20年");
        dataHouseAge.add("20-30年");
        dataHouseAge.add("30-40年");
        dataHouseAge.add("40年以上");
    }

    private void initSizeData(){
        dataSize.add("10坪以下");
        dataSize.add("10-20坪");
        dataSize.add("20-30坪");
        dataSize.add("30-40坪");
        dataSize.add("40-50坪");
        dataSize.add("50坪以上");
    }

    /**
     * Three source labels, reported as positions 1 to 3.
     */
    private void initSourceData(){
        dataSource.add("屋主");
        dataSource.add("代理人");
        dataSource.add("仲介");
    }

    /**
     * Four type labels, reported as positions 1 to 4.
     */
    private void initTypeData(){
        dataType.add("公寓");
        dataType.add("電梯大樓");
        dataType.add("透天");
        dataType.add("別墅");
    }

    /**
     * Returns the constructor's text, or "" once Sure has taken the -1 branch.
     */
    public String getShowText(){
        return showText;
    }

    /**
     * Same reset as the Reset button, but the caller supplies the context used for the colours;
     * the listener is not notified.
     */
    public void setDefSortSelected(Context context){
        mTypeFlowTagLayout.clearAllOption();
        mSourceFlowTagLayout.clearAllOption();
        mHouseAgeFlowTagLayout.clearAllOption();
        mFloorFlowTagLayout.clearAllOption();

        mHouseAgeTagAdapter.clearAndAddAll(dataHouseAge);
        mTypeTagAdapter.clearAndAddAll(dataType);
        mSourceTagAdapter.clearAndAddAll(dataSource);
        mFloorTagAdapter.clearAndAddAll(dataFloor);

        selectType = "0";
        selectSource = "0";
        m_recom = 0;
        selectFloor = "0";
        tagParking =0;
        tagBalcony = 0;
        tagPet = 0;
        tagCook = 0;
        selectHouseAge = "0";
        tagParking = 0;
        // Chained assignment sets all four tag counts to 0 in one statement.
        selectedTypeCount = selectedHouseAgeCount = selectedSourceCount = selectedFloorCount = 0;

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
     * Finds the mData entry whose "value" equals selectedName and returns its "name"; for a list
     * [{name A, value 1}, {name B, value 2}] and "2" it returns "B". An empty name, a null list or
     * an empty list returns "".
     */
    public String setHistoryValueSelected(String selectedName){
        String selectedValue = "";
        if (TextUtils.isEmpty(selectedName))return selectedValue;
        if (mData == null)return selectedValue;
        if (mData.size() <= 0)return selectedValue;
        for (int i = 0; i<mData.size();i++){
            // An entry without a "value" key gives null and never matches, since equals(null) is
            // false.
            if (selectedName.equals(mData.get(i).get("value"))){
                selectedValue = mData.get(i).get("name");
                // With adapter null there is no early return, so the loop goes on and a later
                // entry with the same value overwrites selectedValue; the last match's name is
                // returned.
                if (adapter!=null){
                    adapter.setSelectedPosition(i);
                    if(mOnSelectListener!=null){
                        int selectedResult = selectedTypeCount + selectedHouseAgeCount+
                                selectedSourceCount+selectedFloorCount+m_recom+tagParking+
                                tagBalcony+tagPet+tagCook;
                        // The listener gets the matched name, its index in mData, the original
                        // value and the current selection count.
                        mOnSelectListener.getValue(selectedValue,i,selectedName,selectedResult);

                    }
                    return selectedValue;
                }
            }
        }
        // Reached when nothing matched, or when adapter is null; the result is then "" or the last
        // match's name.
        return selectedValue;
    }

    /**
     * 控制器
     */
    public interface OnSelectListener {
        /**
         * showText is display text, id a position or -1, value the encoded selection, and
         * selectedResult the number of chosen options.
         */
        void getValue(String showText, int id, String value,int selectedResult);
    }

    /**
     * 更新数据
     * @param mData
     */
    public void setListData(List<Map<String, String>> mData){
        // The call is ignored when adapter or the new list is null, so mData keeps its old
        // contents in those cases.
        if (adapter!=null && mData!=null){
            this.mData = mData;
            adapter.setListData(mData);
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * The ViewBaseAction show and hide hooks do nothing in this view.
     */
    @Override
    public void showMenu() {
    }
    @Override
    public void hideMenu() {
    }
    /**
     * 选择监听
     */
    private OnSelectListener mOnSelectListener;
    /**
     * Only one listener is kept; a new one replaces the old, and null stops both Sure and
     * setHistoryValueSelected from reporting.
     */
    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.mOnSelectListener = onSelectListener;
    }

}
