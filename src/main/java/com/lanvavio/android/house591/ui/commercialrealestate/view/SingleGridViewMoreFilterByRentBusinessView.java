/*
 * Builds a filter panel that has three multi-select tag groups, five on/off toggle texts, and
 * reset and confirm buttons. init inflates the layout, fills each tag adapter from fixed label
 * lists and wires click and select listeners. Those listeners write into shared fields:
 * comma-joined selection strings, per-group counts and 0/1 toggle flags. The confirm button joins
 * these fields into one dash-separated filter string and sends it, with the total selection count,
 * to the OnSelectListener given to setOnSelectListener. The reset button, clearReset and
 * setDefSortSelected return the fields to their defaults and repaint the toggles grey.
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
 * Implements ViewBaseAction only through its hideMenu and showMenu hooks, both empty here; all
 * behaviour lives in the listeners wired by init.
 */
public class SingleGridViewMoreFilterByRentBusinessView extends RelativeLayout implements ViewBaseAction {

    private Context mContext;

    /**
     * Rows for the history lookup, each a map read by its "value" and "name" keys. The (Context,
     * List, String) constructor and setListData set it; the other two constructors leave it null,
     * so setHistoryValueSelected then returns an empty string.
     */
    private List<Map<String, String>> mData;
    private OnSelectListener mOnSelectListener;
    public LinearLayout ll_self;
    private GridView mListView;

    private TextView mTvHouseParking, mTvHouseBalcony, mTvHousePet, mTvHouseCook, mTvHouseD;

    private FlowTagLayout mTypeFlowTagLayout, mSourceFlowTagLayout, mFloorFlowTagLayout;
    private TagAdapter<String> mTypeTagAdapter, mSourceTagAdapter, mFloorTagAdapter;

    /**
     * Number of tags chosen in each group, taken from the size of the layout's selected list; the
     * confirm button adds them to the toggle flags to form the count it reports.
     */
    int typeSelectCount = 0;
    int sourceSelectCount = 0;
    int floorSelectCount = 0;
    /**
     * Toggle flags hold only 0 or 1, flipped by the matching text's click listener, and are
     * written straight into the filter string and summed into the count, so any other value would
     * skew both.
     */
    private int tagParking = 0;
    private int tagBalcony = 0;
    private int tagPet = 0;
    private int tagCook = 0;
    /**
     * "0" marks a group with nothing chosen; a selection replaces it with a comma-joined list of
     * one-based tag positions.
     */
    private String selectType = "0", selectSource = "0";
    private int m_recom = 0;
    private String selectFloor = "0";
    /**
     * Filter codes for the floor group, parallel to floorItems index for index; the floor listener
     * indexes this array by tag position, so both must keep six entries in the same order.
     */
    private String[] floorDatas = {"0_1", "1_3", "4_6", "7_9", "10_12", "12_"};
    /**
     * Label lists filled once by the init helpers in init; the reset paths refill the adapters
     * from these same lists rather than rebuilding them.
     */
    List<String> typeItems = new ArrayList<>();
    List<String> sourceItems = new ArrayList<>();
    List<String> floorItems = new ArrayList<>();


    /**
     * Receives the label text, the position, the filter value and the total number of active
     * choices, either on confirm or when a history value matches.
     */
    public interface OnSelectListener {
        void getValue(String showText, int position, String value, int showTextCount);
    }

    public TextView mTvReset, mTvSure;

    /**
     * Keeps the given list data and show text, then inflates the layout and wires the listeners.
     */
    public SingleGridViewMoreFilterByRentBusinessView(Context context, List<Map<String, String>> listData, String s) {
        super(context);
        this.showText = s;
        this.mContext = context;
        this.mData = listData;
        init(context);
    }

    /**
     * Not assigned anywhere in this class; setListData and setHistoryValueSelected act on it only
     * once a caller has set it.
     */
    public TextHaveAdapter adapter;

    /**
     * Swaps in new rows and redraws; does nothing when no adapter is set or listData is null,
     * leaving the old rows in place.
     */
    public void setListData(List<Map<String, String>> listData) {

        if (adapter == null || listData == null) {
            return;
        }
        mData = listData;
        adapter.setListData(mData);
        adapter.notifyDataSetChanged();

    }

    private boolean mIsNewhouse = false;

    /**
     * Unlike the data constructor, neither this nor the Context-only constructor sets mData or
     * showText, so history lookups find nothing until setListData succeeds.
     */
    public SingleGridViewMoreFilterByRentBusinessView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the layout and wires the listeners.
     */
    public SingleGridViewMoreFilterByRentBusinessView(Context context) {
        super(context);
        init(context);
    }

    /**
     * 初始化默认选中位置
     */
    public void setDefSortSelected(Context context) {
        // Clears the chosen tags first, then refills each adapter from the fixed label lists so
        // the groups show their full sets with none chosen.
        mTypeFlowTagLayout.clearAllOption();
        mSourceFlowTagLayout.clearAllOption();
        mFloorFlowTagLayout.clearAllOption();

        mTypeTagAdapter.clearAndAddAll(typeItems);
        mSourceTagAdapter.clearAndAddAll(sourceItems);
        mFloorTagAdapter.clearAndAddAll(floorItems);


        // Restoring "0" and zero flags keeps the next confirm from reporting stale choices; the
        // toggle views below are repainted to the unselected grey so their look matches the flags.
        selectType = "0";
        selectSource = "0";
        m_recom = 0;
        selectFloor = "0";
        tagParking = 0;
        tagBalcony = 0;
        tagPet = 0;
        tagCook = 0;

        tagParking = 0;
        typeSelectCount = sourceSelectCount = floorSelectCount = 0;
        mTvHouseParking.setBackgroundColor(context.getResources().getColor(R.color.color_f5f5f5));
        mTvHouseParking.setTextColor(context.getResources().getColor(R.color.color_title));


        tagBalcony = 0;
        mTvHouseBalcony.setBackgroundColor(context.getResources().getColor(R.color.color_f5f5f5));
        mTvHouseBalcony.setTextColor(context.getResources().getColor(R.color.color_title));


        tagPet = 0;
        mTvHousePet.setBackgroundColor(context.getResources().getColor(R.color.color_f5f5f5));
        mTvHousePet.setTextColor(context.getResources().getColor(R.color.color_title));

        tagCook = 0;
        mTvHouseCook.setBackgroundColor(context.getResources().getColor(R.color.color_f5f5f5));
        mTvHouseCook.setTextColor(context.getResources().getColor(R.color.color_title));

        m_recom = 0;
        mTvHouseD.setBackgroundColor(context.getResources().getColor(R.color.color_f5f5f5));
        mTvHouseD.setTextColor(context.getResources().getColor(R.color.color_title));
    }

    /**
     * Returns the label passed to the data constructor, or an empty string after a confirm with
     * selectPostion at -1.
     */
    public String getShowText() {
        return showText;
    }

    private String showText = "";

    /**
     * Resets the counters and toggle flags, then restores the default selection, strings and
     * toggle colours.
     */
    public void clearReset() {
        // These assignments are repeated inside setDefSortSelected; calling it with getContext
        // supplies the resources for the grey colours.
        typeSelectCount = 0;
        sourceSelectCount = 0;
        floorSelectCount = 0;
        tagParking = 0;
        tagBalcony = 0;
        tagPet = 0;
        tagCook = 0;
        m_recom = 0;
        setDefSortSelected(getContext());
    }

    /**
     * 使用历史缓存值设置选中项
     */
    public String setHistoryValueSelected(String value) {
        // A null or empty value returns an empty string without touching the adapter or listener.
        String showValue = "";
        if (TextUtils.isEmpty(value)) {
            return showValue;
        }
        if (mData != null && mData.size() > 0) {
            for (int i = 0; i < mData.size(); i++) {
                String itemValue = mData.get(i).get("value");
                // Matches rows whose "value" equals the argument and takes their "name". With an
                // adapter present, the first match is marked, reported with the current total
                // count, and ends the loop. With no adapter the loop keeps going, so the last
                // matching name is returned and nothing is reported.
                if (value.equals(itemValue)) {
                    showValue = mData.get(i).get("name");
                    if (adapter != null) {
                        adapter.setSelectedPosition(i);
                        if (mOnSelectListener != null) {
                            mOnSelectListener.getValue(showValue, i, value, typeSelectCount + sourceSelectCount + floorSelectCount + m_recom + tagParking + tagBalcony + tagPet + tagCook);
                        }
                        break;
                    }
                }
            }
        }
        return showValue;
    }


    private void init(final Context context) {
        // Inflating into this view must come first, because every findViewById below looks up
        // children of the inflated layout.
        LayoutInflater.from(context).inflate(R.layout.expand_single_gridview_list_by_business_rent, this, true);
        mTypeTagAdapter = new TagAdapter<>(context);
        mSourceTagAdapter = new TagAdapter<>(context);
        mFloorTagAdapter = new TagAdapter<>(context);
        mTypeFlowTagLayout = this.findViewById(R.id.type_flow_layout);
        mSourceFlowTagLayout = this.findViewById(R.id.source_flow_layout1);
        mFloorFlowTagLayout = this.findViewById(R.id.floor_flow_layout);

        mTvHouseParking = findViewById(R.id.tv_houme_a);
        mTvHouseBalcony = findViewById(R.id.tv_houme_b);
        mTvHousePet = findViewById(R.id.tv_houme_c);
        mTvHouseCook = findViewById(R.id.tv_houme_d1);
        mTvHouseD = findViewById(R.id.tv_houme_d);


        mTvReset = findViewById(R.id.tv_clear_all);
        mTvSure = findViewById(R.id.tv_sure);

        // Each of the five toggle texts flips its own 0/1 flag. Going to 1 sets the
        // bg_conner_ff8000 drawable and head_layout_bg text colour; going back to 0 restores the
        // color_f5f5f5 background and color_title text that the reset paths also use.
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

        mTvHousePet.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tagPet == 0) {
                    tagPet = 1;
                    mTvHousePet.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_conner_ff8000));
                    mTvHousePet.setTextColor(context.getResources().getColor(R.color.head_layout_bg));
                } else {
                    tagPet = 0;
                    mTvHousePet.setBackgroundColor(context.getResources().getColor(R.color.color_f5f5f5));
                    mTvHousePet.setTextColor(context.getResources().getColor(R.color.color_title));
                }
            }
        });


        mTvHouseCook.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tagCook == 0) {
                    tagCook = 1;
                    mTvHouseCook.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_conner_ff8000));
                    mTvHouseCook.setTextColor(context.getResources().getColor(R.color.head_layout_bg));
                } else {
                    tagCook = 0;
                    mTvHouseCook.setBackgroundColor(context.getResources().getColor(R.color.color_f5f5f5));
                    mTvHouseCook.setTextColor(context.getResources().getColor(R.color.color_title));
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

        // Adapters are attached while still empty, then filled with onlyAddAll once the label
        // lists are built below.
        mSourceFlowTagLayout.setAdapter(mSourceTagAdapter);
        mTypeFlowTagLayout.setAdapter(mTypeTagAdapter);
        mFloorFlowTagLayout.setAdapter(mFloorTagAdapter);

        initTypeData();
        initSourceData();
        initFloorData();
        mTypeTagAdapter.onlyAddAll(typeItems);
        mSourceTagAdapter.onlyAddAll(sourceItems);
        mFloorTagAdapter.onlyAddAll(floorItems);


        // multi-select mode
        mTypeFlowTagLayout.setTagCheckedMode(2);

        // Rebuilds selectType from scratch on every change. Each chosen position gains one and is
        // prepended, so positions 0 then 2 yield "1," and then "3,1,", keeping the trailing comma;
        // a null or empty list restores "0" and a zero count.
        mTypeFlowTagLayout.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {

                if (selectedList != null && selectedList.size() > 0) {

                    typeSelectCount = selectedList.size();

                    selectType = "";
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < selectedList.size(); i++) {
                        sb.append(parent.getAdapter().getItem(i)).append(":");
                        int selectIndex = selectedList.get(i);
                        int type = selectIndex + 1;
                        selectType = type + "," + selectType;
                    }
                } else {
                    selectType = "0";
                    typeSelectCount = 0;
                }
            }
        });

        // Same mode value as the type group; the source listener builds selectSource the same way
        // as selectType, from one-based positions prepended with commas.
        mSourceFlowTagLayout.setTagCheckedMode(2);

        mSourceFlowTagLayout.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {

                if (selectedList != null && selectedList.size() > 0) {

                    sourceSelectCount = selectedList.size();

                    selectSource = "";
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < selectedList.size(); i++) {
                        sb.append(parent.getAdapter().getItem(i)).append(":");
                        int selectIndex = selectedList.get(i);
                        int type = selectIndex + 1;
                        selectSource = type + "," + selectSource;
                    }
                } else {
                    selectSource = "0";
                    sourceSelectCount = 0;
                }
            }
        });


        mFloorFlowTagLayout.setTagCheckedMode(2);

        mFloorFlowTagLayout.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {

                if (selectedList != null && selectedList.size() > 0) {

                    floorSelectCount = selectedList.size();

                    selectFloor = "";
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < selectedList.size(); i++) {
                        sb.append(parent.getAdapter().getItem(i)).append(":");
                        int selectIndex = selectedList.get(i);
                        // Stores the floor code rather than a position number, so choosing
                        // positions 1 and 5 gives "1_3," and then "12_,1_3,". The six codes match
                        // the six floor labels, so each tag position maps to one code.
                        selectFloor = floorDatas[selectIndex] + "," + selectFloor;
                    }
                } else {
                    selectFloor = "0";
                    floorSelectCount = 0;
                }
            }
        });


        mTvReset.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset rebuilds the UI and the state in one step. It also clears the three
                // select counts and restores the "0" strings.
                mTypeFlowTagLayout.clearAllOption();
                mSourceFlowTagLayout.clearAllOption();
                mFloorFlowTagLayout.clearAllOption();

                mTypeTagAdapter.clearAndAddAll(typeItems);
                mSourceTagAdapter.clearAndAddAll(sourceItems);
                mFloorTagAdapter.clearAndAddAll(floorItems);


                selectType = "0";
                selectSource = "0";
                m_recom = 0;
                selectFloor = "0";
                tagParking = 0;
                tagBalcony = 0;
                tagPet = 0;
                tagCook = 0;

                tagParking = 0;
                typeSelectCount = sourceSelectCount = floorSelectCount = 0;
                mTvHouseParking.setBackgroundColor(context.getResources().getColor(R.color.color_f5f5f5));
                mTvHouseParking.setTextColor(context.getResources().getColor(R.color.color_title));


                tagBalcony = 0;
                mTvHouseBalcony.setBackgroundColor(context.getResources().getColor(R.color.color_f5f5f5));
                mTvHouseBalcony.setTextColor(context.getResources().getColor(R.color.color_title));


                tagPet = 0;
                mTvHousePet.setBackgroundColor(context.getResources().getColor(R.color.color_f5f5f5));
                mTvHousePet.setTextColor(context.getResources().getColor(R.color.color_title));

                tagCook = 0;
                mTvHouseCook.setBackgroundColor(context.getResources().getColor(R.color.color_f5f5f5));
                mTvHouseCook.setTextColor(context.getResources().getColor(R.color.color_title));

                m_recom = 0;
                mTvHouseD.setBackgroundColor(context.getResources().getColor(R.color.color_f5f5f5));
                mTvHouseD.setTextColor(context.getResources().getColor(R.color.color_title));
            }
        });

        mTvSure.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirming does nothing until a listener has been set with setOnSelectListener.
                if (mOnSelectListener != null) {
                    // Nothing in this class assigns selectPostion, which starts at 0; this branch
                    // runs only if a caller sets it to -1, and then it clears showText and reports
                    // an empty value with count 0.
                    if (selectPostion == -1) {
                        showText = "";
                        mOnSelectListener.getValue(showText, selectPostion, "", 0);
                    } else {
                        // Total active choices: for example two type tags, m_recom and parking
                        // give 2 + 0 + 0 + 1 + 1 = 4.
                        int selcetCount = typeSelectCount + sourceSelectCount + floorSelectCount + m_recom + tagParking + tagBalcony + tagPet + tagCook;

                        // Fixed eight-part order: type, source, m_recom, floor, parking, balcony,
                        // pet, cook. With the example above and nothing else chosen, the value is
                        // "3,1,-0-1-0-1-0-0-0". The char '-' joins as text because the left side
                        // is already a String.
                        String filterValue = selectType + '-' + selectSource + "-" + m_recom + "-" + selectFloor + "-" + tagParking + '-' + tagBalcony + '-' + tagPet + "-" + tagCook;

                        mOnSelectListener.getValue(showText, selectPostion, filterValue, selcetCount);
                    }
                }
            }
        });
    }

    /**
     * Appends on each call, so these helpers must run only once; init is their only caller, and a
     * second call would double the labels.
     */
    private void initFloorData() {
        floorItems.add("1樓以下");
        floorItems.add("1-3樓");
        floorItems.add("4-6樓");
        floorItems.add("7-9樓");
        floorItems.add("10-12樓");
        floorItems.add("12樓以上");
    }

    private void initSourceData() {
        sourceItems.add("屋主");
        sourceItems.add("代理人");
        sourceItems.add("仲介");
    }

    private void initTypeData() {
        typeItems.add("公寓");
        typeItems.add("電梯大樓");
        typeItems.add("透天");
        typeItems.add("別墅");
    }

    /**
     * The listener is used by both the confirm button and setHistoryValueSelected; a later call
     * replaces the earlier one.
     */
    public void setOnSelectListener(
            OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    /**
     * Passed through as the position argument on confirm; -1 selects the empty report branch.
     */
    public int selectPostion = 0;

    /**
     * Required by ViewBaseAction; both hooks do nothing here.
     */
    @Override
    public void hideMenu() {

    }

    @Override
    public void showMenu() {

    }
}
