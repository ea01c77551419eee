/*
 * Builds a filter panel for factory rentals with three multi-select tag groups (property type,
 * advertiser, floor) and five on/off toggle labels, and keeps each choice in fields rather than
 * reading it back from the views. Tag selections arrive through OnTagSelectListener callbacks,
 * which rewrite a comma-joined code string and a count for their group. Each toggle flips a 0/1
 * flag and restyles its label. The sure button joins all eight parts into one dash-separated key
 * and hands it, with the total number of active choices, to OnSelectListener; the reset button,
 * setDefSortSelected and clearReset return fields and views to their defaults. Every constructor
 * runs init first, and those paths depend on the views and adapters it creates.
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

public class SingleGridViewMoreFilterByRentFactoryView extends RelativeLayout implements ViewBaseAction {
    private FlowTagLayout mTypeFlowTagLayout;
    private FlowTagLayout mSourceFlowTagLayout;
    private FlowTagLayout mFloorFlowTagLayout;
    private TextView mTvHouseParking;
    private TextView mTvHouseBalcony;
    private TextView mTvHousePet;
    private TextView mTvHouseCook;
    private TextView mTvHouseD;
    public TextView mTvReset;
    public TextView mTvSure;


    private TagAdapter<String> mTypeTagAdapter;
    private TagAdapter<String> mSourceTagAdapter;
    private TagAdapter<String> mFloorTagAdapter;

    /**
     * Number of tags currently checked in each group; these are summed with the toggle flags to
     * give the isFinish count passed to the listener.
     */
    int typeSelectCount = 0;
    int sourceSelectCount = 0;
    int floorSelectCount = 0;

    /**
     * Toggle flags are only ever set to 0 or 1 here, so each adds at most one to isFinish and
     * appears as a single digit in the key.
     */
    private int tagParking = 0;
    private int tagBalcony = 0;
    private int tagPet = 0;
    private int tagCook = 0;


    /**
     * Each group holds "0" when nothing is checked; otherwise it holds its codes, each followed by
     * a comma.
     */
    private String selectType = "0";//物業類型
    private String selectSource = "0";//廣告主
    private int m_recom = 0;//近親交易
    private String selectFloor = "0";//所在樓層

    /**
     * Codes are picked by index from the labels added in initTypeData and initFloorData, so each
     * array must keep the same order and length as its label list.
     */
    private String[] typeDatas = {"9", "10", "11", "12"};
    private String[] floorDatas = {"0_1", "1_3", "4_6", "7_9", "10_12", "12_"};


    /**
     * The label lists are filled once in init and reused by both reset paths to refill the
     * adapters.
     */
    List<String> typeItems = new ArrayList<String>();
    List<String> sourceItems = new ArrayList<String>();
    List<String> floorItems = new ArrayList<String>();


    /**
     * When null, the sure button and history lookup skip reporting entirely.
     */
    private OnSelectListener mOnSelectListener;

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public interface OnSelectListener {
        /**
         * value is the dash-joined key from the sure button, "" when selectPostion is -1, or a
         * matched data value from setHistoryValueSelected; isFinish is the count of active
         * choices.
         */
        void getValue(String showText, int position, String value, int isFinish);
    }

    /**
     * This clears the counters and toggle flags, then restores the default selection, strings and
     * toggle colours.
     */
    public void clearReset() {
        typeSelectCount = 0;
        sourceSelectCount = 0;
        floorSelectCount = 0;

        tagParking = 0;
        tagBalcony = 0;
        tagPet = 0;
        tagCook = 0;

        m_recom = 0;
        // setDefSortSelected repeats these resets and also restores the tags and colours, using
        // the view's own context.
        setDefSortSelected(getContext());
    }

    /**
     * Rows are read by setHistoryValueSelected through their "value" and "name" keys; this stays
     * null when built with either constructor that takes no data.
     */
    private List<Map<String, String>> mData;
    private GridView mListView;
    /**
     * Position reported to the listener; it starts at 0, and the sure button sends an empty result
     * only when it is -1.
     */
    public int selectPostion = 0;
    private String showText = "";
    private boolean mIsNewhouse = false;
    public LinearLayout ll_self;
    /**
     * Not assigned in this class, so setListData and the selection step of the history lookup do
     * nothing until it is set from outside.
     */
    public TextHaveAdapter adapter;
    private Context mContext;

    /**
     * Keeps the given data and show text, then inflates the layout and wires the listeners.
     */
    public SingleGridViewMoreFilterByRentFactoryView(Context context, List<Map<String, String>> data, String showText) {
        super(context);
        this.showText = showText;
        mContext = context;
        mData = data;
        init(context);
    }

    public String getShowText() {
        return showText;
    }

    /**
     * Leaves mData null and showText empty, so setHistoryValueSelected returns "" for any input.
     */
    public SingleGridViewMoreFilterByRentFactoryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Builds the layout. setDefSortSelected and the click handlers depend on the fields it sets.
     */
    public SingleGridViewMoreFilterByRentFactoryView(Context context) {
        super(context);
        init(context);
    }


    /***
     * 重置為默認選擇
     *
     * @param context
     */
    public void setDefSortSelected(final Context context) {
        // The tag layouts are cleared and their adapters refilled from the stored label lists
        // before the selection fields are reset.
        mTypeFlowTagLayout.clearAllOption();
        mSourceFlowTagLayout.clearAllOption();
        mFloorFlowTagLayout.clearAllOption();

        mTypeTagAdapter.clearAndAddAll(typeItems);
        mSourceTagAdapter.clearAndAddAll(sourceItems);
        mFloorTagAdapter.clearAndAddAll(floorItems);


        // After these resets the sure button would send the key "0-0-0-0-0-0-0-0" with isFinish 0.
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
        // Unselected style is a plain color_f5f5f5 background with color_title text, the same
        // colours the click handlers use when turning a toggle off.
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

    /***
     * 設置上一次選擇記錄
     *
     * @param historyValue
     */
    public String setHistoryValueSelected(String historyValue) {
        // Null or empty history returns "" without touching the selection or the listener.
        if (TextUtils.isEmpty(historyValue)) {
            return "";
        }
        String name = "";
        if (mData != null && mData.size() > 0) {
            // Linear scan over the rows. When adapter is set, the first row whose "value" equals
            // historyValue is selected, reported to the listener with the current active-choice
            // count, and its name returned. When adapter is null the loop keeps going, so the name
            // of the last matching row is returned and nothing is selected or reported. No match
            // returns "".
            for (int i = 0; i < mData.size(); i++) {
                if (historyValue.equals(mData.get(i).get("value"))) {
                    name = mData.get(i).get("name");
                    if (adapter != null) {
                        adapter.setSelectedPosition(i);
                        if (mOnSelectListener != null) {
                            mOnSelectListener.getValue(name, i, historyValue, typeSelectCount + sourceSelectCount + floorSelectCount + m_recom + tagParking + tagBalcony + tagPet + tagCook);
                        }
                        return name;
                    }
                }
            }
        }
        return name;
    }

    public void setListData(List<Map<String, String>> data) {
        // Both adapter and data must be non-null; otherwise mData keeps its old rows and the call
        // has no effect.
        if (adapter != null && data != null) {
            mData = data;
            adapter.setListData(data);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Required by ViewBaseAction; this view has nothing to do on show or hide.
     */
    @Override
    public void showMenu() {

    }

    @Override
    public void hideMenu() {

    }

    private void init(Context context) {
        // Inflated with attachToRoot true so the findViewById calls below search this view's own
        // children.
        LayoutInflater.from(context).inflate(R.layout.expand_single_gridview_list_by_business_rent,
                this, true);

        // The adapters must exist before setAdapter and onlyAddAll use them further down.
        mTypeTagAdapter = new TagAdapter<String>(context);
        mSourceTagAdapter = new TagAdapter<String>(context);
        mFloorTagAdapter = new TagAdapter<String>(context);

        mTypeFlowTagLayout = (FlowTagLayout) findViewById(R.id.type_flow_layout);
        mSourceFlowTagLayout = (FlowTagLayout) findViewById(R.id.source_flow_layout1);
        mFloorFlowTagLayout = (FlowTagLayout) findViewById(R.id.floor_flow_layout);

        mTvHouseParking = (TextView) findViewById(R.id.tv_houme_a);
        mTvHouseBalcony = (TextView) findViewById(R.id.tv_houme_b);
        mTvHousePet = (TextView) findViewById(R.id.tv_houme_c);
        mTvHouseCook = (TextView) findViewById(R.id.tv_houme_d1);
        mTvHouseD = (TextView) findViewById(R.id.tv_houme_d);
        mTvReset = (TextView) findViewById(R.id.tv_clear_all);
        mTvSure = (TextView) findViewById(R.id.tv_sure);


        // Each toggle flips its flag between 0 and 1, switching between the bg_conner_ff8000
        // drawable with head_layout_bg text (on) and the plain unselected colours (off); two taps
        // on parking leave tagParking at 0 and the label as it started.
        mTvHouseParking.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tagParking == 0) {
                    tagParking = 1;
                    mTvHouseParking.setBackgroundDrawable(
                            context.getResources().getDrawable(R.drawable.bg_conner_ff8000));
                    mTvHouseParking.setTextColor(context.getResources().getColor(R.color.head_layout_bg));
                } else {
                    tagParking = 0;
                    mTvHouseParking.setBackgroundColor(
                            context.getResources().getColor(R.color.color_f5f5f5));
                    mTvHouseParking.setTextColor(context.getResources().getColor(R.color.color_title));
                }

            }
        });

        mTvHouseBalcony.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tagBalcony == 0) {
                    tagBalcony = 1;
                    mTvHouseBalcony.setBackgroundDrawable(
                            context.getResources().getDrawable(R.drawable.bg_conner_ff8000));
                    mTvHouseBalcony.setTextColor(context.getResources().getColor(R.color.head_layout_bg));
                } else {
                    tagBalcony = 0;
                    mTvHouseBalcony.setBackgroundColor(
                            context.getResources().getColor(R.color.color_f5f5f5));
                    mTvHouseBalcony.setTextColor(context.getResources().getColor(R.color.color_title));
                }

            }
        });

        mTvHousePet.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tagPet == 0) {
                    tagPet = 1;
                    mTvHousePet.setBackgroundDrawable(
                            context.getResources().getDrawable(R.drawable.bg_conner_ff8000));
                    mTvHousePet.setTextColor(context.getResources().getColor(R.color.head_layout_bg));
                } else {
                    tagPet = 0;
                    mTvHousePet.setBackgroundColor(
                            context.getResources().getColor(R.color.color_f5f5f5));
                    mTvHousePet.setTextColor(context.getResources().getColor(R.color.color_title));
                }

            }
        });

        mTvHouseCook.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tagCook == 0) {
                    tagCook = 1;
                    mTvHouseCook.setBackgroundDrawable(
                            context.getResources().getDrawable(R.drawable.bg_conner_ff8000));
                    mTvHouseCook.setTextColor(context.getResources().getColor(R.color.head_layout_bg));
                } else {
                    tagCook = 0;
                    mTvHouseCook.setBackgroundColor(
                            context.getResources().getColor(R.color.color_f5f5f5));
                    mTvHouseCook.setTextColor(context.getResources().getColor(R.color.color_title));
                }

            }
        });

        //近親交易
        mTvHouseD.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same toggle as the others, but its flag m_recom is the third part of the key
                // rather than following the floor.
                if (m_recom == 0) {
                    m_recom = 1;
                    mTvHouseD.setBackgroundDrawable(
                            context.getResources().getDrawable(R.drawable.bg_conner_ff8000));
                    mTvHouseD.setTextColor(context.getResources().getColor(R.color.head_layout_bg));
                } else {
                    m_recom = 0;
                    mTvHouseD.setBackgroundColor(
                            context.getResources().getColor(R.color.color_f5f5f5));
                    mTvHouseD.setTextColor(context.getResources().getColor(R.color.color_title));
                }

            }
        });

        mSourceFlowTagLayout.setAdapter(mSourceTagAdapter);
        mTypeFlowTagLayout.setAdapter(mTypeTagAdapter);
        mFloorFlowTagLayout.setAdapter(mFloorTagAdapter);

        // The label lists must be filled before onlyAddAll runs, or the adapters would start
        // empty.
        initTypeData();
        initSourceData();
        initFloorData();

        mTypeTagAdapter.onlyAddAll(typeItems);
        mSourceTagAdapter.onlyAddAll(sourceItems);
        mFloorTagAdapter.onlyAddAll(floorItems);

        //物业类型
        mTypeFlowTagLayout.setTagCheckedMode(2);
        // The listener receives the indices of all checked tags, and each call rebuilds selectType
        // from scratch.
        mTypeFlowTagLayout.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                if (selectedList != null && selectedList.size() > 0) {
                    typeSelectCount = selectedList.size();
                    selectType = "";
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < selectedList.size(); i++) {
                        sb.append(parent.getAdapter().getItem(i));
                        sb.append(":");
                        String value = typeDatas[selectedList.get(i)];
                        // Prepending reverses the order and leaves a trailing comma: indices [0,
                        // 2] give "9," and then "11,9,".
                        selectType = value + "," + selectType;
                    }


                } else {
                    // With no checked tags, the group returns to "0" and a count of zero.
                    selectType = "0";
                    typeSelectCount = 0;
                }
            }
        });

        //广告主
        mSourceFlowTagLayout.setTagCheckedMode(2);
        mSourceFlowTagLayout.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                if (selectedList != null && selectedList.size() > 0) {
                    sourceSelectCount = selectedList.size();
                    selectSource = "";
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < selectedList.size(); i++) {

                        sb.append(parent.getAdapter().getItem(i));
                        sb.append(":");
                        // Advertiser codes are the index plus one, with no lookup array: indices
                        // [0, 2] give "1," and then "3,1,".
                        int value = selectedList.get(i);
                        value = value + 1;
                        selectSource = value + "," + selectSource;
                    }


                } else {
                    selectSource = "0";
                    sourceSelectCount = 0;
                }
            }
        });

        //所在樓層
        mFloorFlowTagLayout.setTagCheckedMode(2);
        mFloorFlowTagLayout.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                if (selectedList != null && selectedList.size() > 0) {
                    floorSelectCount = selectedList.size();
                    selectFloor = "";
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < selectedList.size(); i++) {
                        sb.append(parent.getAdapter().getItem(i));
                        sb.append(":");
                        // Same prepend pattern as the type group: indices [1, 5] give "1_3," and
                        // then "12_,1_3,".
                        String value = floorDatas[selectedList.get(i)];
                        selectFloor = value + "," + selectFloor;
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
                // Performs the same resets as setDefSortSelected, using the context that was
                // passed to init.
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
                typeSelectCount = 0;
                sourceSelectCount = 0;
                floorSelectCount = 0;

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
                if (mOnSelectListener != null) {
                    // A position of -1 reports empty text, an empty value and a zero count,
                    // ignoring all selections.
                    if (selectPostion == -1) {
                        showText = "";
                        mOnSelectListener.getValue(showText, selectPostion, "", 0);
                    } else {
                        // Counts active choices: two checked type tags plus parking switched on
                        // gives 3.
                        int isFinish = typeSelectCount + sourceSelectCount + floorSelectCount + m_recom + tagParking + tagBalcony + tagPet + tagCook;
                        // The part order is fixed: type, advertiser, m_recom, floor, parking,
                        // balcony, pet, cook. With type index 0 and parking on and the rest at
                        // default, the key is "9,-0-0-0-1-0-0-0".
                        String key = selectType + "-" + selectSource + "-" + m_recom + "-" + selectFloor + "-" + tagParking + "-" + tagBalcony + "-" + tagPet + "-" + tagCook;
                        mOnSelectListener.getValue(showText, selectPostion, key, isFinish);
                    }
                }
            }
        });
    }

    /**
     * The order of these labels fixes the index used to read typeDatas.
     */
    private void initTypeData() {
        typeItems.add("工廠");
        typeItems.add("廠辦");
        typeItems.add("農舍");
        typeItems.add("倉庫");

    }

    /**
     * Three labels; their codes 1 to 3 come from index plus one in the advertiser listener.
     */
    private void initSourceData() {
        sourceItems.add("屋主");
        sourceItems.add("代理人");
        sourceItems.add("仲介");
    }


    /**
     * Six labels, matched to floorDatas by index.
     */
    private void initFloorData() {
        floorItems.add("1樓以下");
        floorItems.add("1-3樓");
        floorItems.add("4-6樓");
        floorItems.add("7-9樓");
        floorItems.add("10-12樓");
        floorItems.add("12樓以上");
    }
}
