/*
 * A filter panel for commercial listings that inflates a layout with four multi-select tag groups:
 * space type, monthly rent, source and equipment. Each group's select listener turns the chosen
 * tag positions into a comma-joined code string and a count. Tapping the confirm text sends a
 * dash-joined value of all four groups and the summed count to the registered OnSelectListener.
 * The reset text restores every group to its "0" code and zero count. The grid members (adapter,
 * mListView, mData) are used only by the history, default-selection and list-data methods, which
 * act only once the public adapter field is set.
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

public class SingleGridViewMoreFilterByCeilingView extends RelativeLayout implements ViewBaseAction {
    private Context mContext;

    /**
     * Rows looked up by their "value" key in setHistoryValueSelected, whose "name" key supplies
     * the text returned; replaced by setListData.
     */
    private List<Map<String, String>> mData;
    public LinearLayout ll_self;
    private GridView mListView;
    public TextHaveAdapter adapter;

    private FlowTagLayout mTypeFlowTagLayout;//空间类型
    private FlowTagLayout mTopMoneyFlowTagLayout;//月租金
    private FlowTagLayout mSourceFlowTagLayout;//来源
    private FlowTagLayout mCeilingModeFlowTagLayout;//设备
    private TagAdapter<String> mTypeTagAdapter;//空间类型
    private TagAdapter<String> mTopMoneyTagAdapter;//月租金
    private TagAdapter<String> mSourceTagAdapter;//来源
    private TagAdapter<String> mCeilingModeTagAdapter;//设备

    private OnSelectListener mOnSelectListener;
    public TextView mTvReset;
    public TextView mTvSure;

    /**
     * Per-group selection counts; confirm and history lookups report their sum as the count
     * argument.
     */
    int typeCount = 0;
    int topMoneyCount = 0;
    int sourceCount = 0;
    int ceilingModeCount = 0;

    private int typeTag = 0;

    /**
     * Each stays "0" while its group has nothing chosen; otherwise it holds codes each followed by
     * a comma, with the last-selected position first.
     */
    private String selectType = "0";
    private String selectArea = "0";
    private String selectCeilingMode = "0";
    private String selectSource = "0";

    /**
     * Codes parallel to typeList by position, so both must keep the same order and length of
     * seven; position 0 maps to "13".
     */
    private String[] typeDatasBy = {"13", "14", "15", "20", "16", "17","19"};
    /**
     * Rent range codes parallel to topMoneyList; the last, open-ended "100_" matches the label for
     * amounts above the top bound.
     */
    private String[] priceDatas = {"0_10", "10_30", "30_50", "50_100", "100_"};
    /**
     * Equipment codes parallel to ceilingModeList; position 0 gives "1".
     */
    private String[] ceilingModeDatas = {"1", "2", "3"};


    /**
     * Label lists filled once by the init*Data methods and reused to refill the adapters on reset.
     */
    List<String> typeList = new ArrayList<String>();
    List<String> topMoneyList = new ArrayList<String>();
    List<String> sourceList = new ArrayList<String>();
    List<String> ceilingModeList = new ArrayList<String>();

    /**
     * Passed through to the listener as the position; -1 makes confirm report an empty value and
     * clear showText.
     */
    public int selectPostion = 0;
    private String showText = "";
    private boolean mIsNewhouse = false;

    /**
     * Keeps the display text and grid rows, then builds the tag groups; init does not read either
     * value.
     */
    public SingleGridViewMoreFilterByCeilingView(Context context,
                                                 List<Map<String, String>> data, String showText) {
        super(context);
        this.showText = showText;
        this.mContext = context;
        this.mData = data;
        init(context);
    }

    /**
     * Menu show/hide hooks from ViewBaseAction; this view does nothing on either.
     */
    @Override
    public void hideMenu() {

    }

    @Override
    public void showMenu() {

    }

    private void init(Context context) {
        // Attaches the inflated layout to this view, so the findViewById calls below resolve
        // against it.
        LayoutInflater.from(context).inflate(R.layout.expand_single_gridview_list_by_celing, this, true);
        mTypeTagAdapter = new TagAdapter<>(context);
        mTopMoneyTagAdapter = new TagAdapter<>(context);
        mSourceTagAdapter = new TagAdapter<>(context);
        mCeilingModeTagAdapter = new TagAdapter<>(context);

        mTypeFlowTagLayout = findViewById(R.id.type_flow_layout);
        mTopMoneyFlowTagLayout = findViewById(R.id.topmoney_flow_layout);
        mSourceFlowTagLayout = findViewById(R.id.source_flow_layout);
        mCeilingModeFlowTagLayout = findViewById(R.id.ceiling_mode_flow_layout);

        mTvReset = findViewById(R.id.tv_clear_all);
        mTvSure = findViewById(R.id.tv_sure);

        mSourceFlowTagLayout.setAdapter(mSourceTagAdapter);

        mTypeFlowTagLayout.setAdapter(mTypeTagAdapter);

        mTopMoneyFlowTagLayout.setAdapter(mTopMoneyTagAdapter);

        mCeilingModeFlowTagLayout.setAdapter(mCeilingModeTagAdapter);

        // The label lists must be filled before onlyAddAll copies them into the adapters.
        initTypeData();
        initSizeData();
        initSourceData();
        initCeilingModeData();

        mTypeTagAdapter.onlyAddAll(typeList);
        mTopMoneyTagAdapter.onlyAddAll(topMoneyList);
        mSourceTagAdapter.onlyAddAll(sourceList);
        mCeilingModeTagAdapter.onlyAddAll(ceilingModeList);

        //空间类型（多选）
        mTypeFlowTagLayout.setTagCheckedMode(2);
        mTypeFlowTagLayout.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                // Rebuilds the whole string from the current selection on every change; e.g.
                // positions [0, 2] give "13," then "15,13,", so selectType becomes "15,13,".
                if (selectedList != null && selectedList.size() > 0) {
                    typeCount = selectedList.size();
                    selectType = "";
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < selectedList.size(); i++) {
                        sb.append(parent.getAdapter().getItem(i));
                        sb.append(":");
                        // The tag position indexes the code array directly, which relies on
                        // typeList and typeDatasBy having matching positions.
                        String temp = typeDatasBy[selectedList.get(i)];
                        selectType=temp+","+selectType;

                    }
                } else {
                    selectType = "0";
                    typeCount = 0;
                }
            }
        });


        //月租价格
        mTopMoneyFlowTagLayout.setTagCheckedMode(2);
        mTopMoneyFlowTagLayout.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                // Same rebuild for rent; e.g. positions [1, 4] yield "100_,10_30," with a count of
                // 2.
                if (selectedList != null && selectedList.size() > 0) {
                    topMoneyCount = selectedList.size();
                    selectArea = "";
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < selectedList.size(); i++) {
                        sb.append(parent.getAdapter().getItem(i));
                        sb.append(":");
                        String temp = priceDatas[selectedList.get(i)];
                        selectArea=temp+","+selectArea;
                    }
                } else {
                    selectArea = "0";
                    topMoneyCount = 0;
                }
            }
        });

        //来源，值为位置加一
        mSourceFlowTagLayout.setTagCheckedMode(2);
        // Source codes are the tag position plus one rather than an array lookup.
        mSourceFlowTagLayout.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                if (selectedList != null && selectedList.size() > 0) {
                    sourceCount = selectedList.size();
                    selectSource = "";
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < selectedList.size(); i++) {
                        // E.g. selecting positions [0, 1] gives "1," then "2,1,", so selectSource
                        // becomes "2,1,".
                        int index = selectedList.get(i);
                        sb.append(parent.getAdapter().getItem(i));
                        sb.append(":");
                        index += 1;
                        selectSource = index + "," + selectSource;
                    }
                } else {
                    selectSource = "0";
                    sourceCount = 0;
                }
            }
        });

        //设备
        mCeilingModeFlowTagLayout.setTagCheckedMode(2);
        mCeilingModeFlowTagLayout.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                // Same rebuild for equipment; e.g. position [2] alone yields "3,".
                if (selectedList != null && selectedList.size() > 0) {
                    selectCeilingMode = "";
                    ceilingModeCount = selectedList.size();
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < selectedList.size(); i++) {
                        sb.append(parent.getAdapter().getItem(i));
                        sb.append(":");
                        String temp = ceilingModeDatas[selectedList.get(i)];
                        selectCeilingMode=temp+","+selectCeilingMode;
                    }
                } else {
                    selectCeilingMode = "0";
                    ceilingModeCount = 0;
                }
            }
        });


        //清空
        mTvReset.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unchecks every tag and refills each adapter from its label list, then restores
                // the same "0"/0 defaults the listeners use for an empty selection.
                mTypeFlowTagLayout.clearAllOption();
                mTopMoneyFlowTagLayout.clearAllOption();
                mSourceFlowTagLayout.clearAllOption();
                mCeilingModeFlowTagLayout.clearAllOption();
                mTypeTagAdapter.clearAndAddAll(typeList);
                mTopMoneyTagAdapter.clearAndAddAll(topMoneyList);
                mSourceTagAdapter.clearAndAddAll(sourceList);
                mCeilingModeTagAdapter.clearAndAddAll(ceilingModeList);
                selectType = "0";
                selectArea = "0";
                selectCeilingMode = "0";
                selectSource = "0";
                typeCount = 0;
                topMoneyCount = 0;
                sourceCount = 0;
                ceilingModeCount = 0;
            }
        });

        //确定
        mTvSure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a registered listener confirm has no effect; the filter state stays in
                // the fields.
                if (mOnSelectListener != null) {
                    // The -1 branch reports the summed count but an empty value string and empty
                    // showText.
                    if (selectPostion == -1) {
                        showText = "";
                        int tempCount = 0;
                        tempCount = typeCount + topMoneyCount + sourceCount + ceilingModeCount;
                        mOnSelectListener.getValue(showText, selectPostion, "", tempCount);
                    } else {
                        int tempCount = 0;
                        tempCount = typeCount + topMoneyCount + sourceCount + ceilingModeCount;
                        // Order is rent, type, equipment, source; e.g. rent position 1 and type
                        // position 0 only give "10_30,-13,-0-0" with count 2.
                        String selectStr = selectArea + "-" + selectType + "-" + selectCeilingMode + "-" + selectSource;
                        mOnSelectListener.getValue(showText, selectPostion, selectStr, tempCount);
                    }

                }

            }
        });

    }

    /**
     * Label order here fixes the meaning of each position, matching ceilingModeDatas.
     */
    private void initCeilingModeData() {
        ceilingModeList.add("不含設備");
        ceilingModeList.add("含部分設備");
        ceilingModeList.add("含全部設備");
    }

    /**
     * Rent labels whose positions index priceDatas.
     */
    private void initSizeData() {
        topMoneyList.add("10萬以下");
        topMoneyList.add("10-30萬");
        topMoneyList.add("30-50萬");
        topMoneyList.add("50-100萬");
        topMoneyList.add("100萬以上");
    }

    /**
     * Source labels; their position plus one is the code sent.
     */
    private void initSourceData() {
        sourceList.add("屋主");
        sourceList.add("代理人");
        sourceList.add("仲介");
    }

    /**
     * Seven type labels aligned with typeDatasBy.
     */
    private void initTypeData() {
        typeList.add("餐飲食品");
        typeList.add("服飾精品");
        typeList.add("文化教育");
        typeList.add("生活休閒");
        typeList.add("零售百貨");
        typeList.add("交通運輸");
        typeList.add("其他");

    }


    /**
     * Reflects the constructor text until a confirm with selectPostion -1 clears it to "".
     */
    public String getShowText() {
        return showText;
    }


    /**
     * Moves the grid selection back to the first row; skipped entirely while adapter is null.
     */
    public void setDefSortSelected() {
        if (adapter != null) {
            adapter.setSelectedPosition(0);
            mListView.setSelection(0);
        }
    }

    /**
     * Returns the "name" of the row whose "value" equals rId, or "" for an empty rId, a null or
     * empty mData, or no match.
     */
    public String setHistoryValueSelected(String rId) {
        String showStr = "";
        if (TextUtils.isEmpty(rId)) {
            return showStr;
        }
        if (mData != null && mData.size() > 0) {
            for (int i = 0; i < mData.size(); i++) {
                String data = mData.get(i).get("value");
                if (rId.equals(data)) {
                    showStr = mData.get(i).get("name");
                    // Highlighting, the listener callback and the break happen only with an
                    // adapter; without one the loop keeps scanning, so the name of the last
                    // matching row is returned.
                    if (adapter != null) {
                        adapter.setSelectedPosition(i);
                        if (mOnSelectListener != null) {
                            int tempCount = 0;
                            // The count reported is the current tag selection total, not a count
                            // tied to the matched row.
                            tempCount = typeCount + topMoneyCount + sourceCount + ceilingModeCount;
                            mOnSelectListener.getValue(showStr, i, rId, tempCount);
                        }
                        break;
                    }
                }
            }
        }
        return showStr;
    }


    public void setListData(List<Map<String, String>> list) {
        // A null adapter or list leaves mData untouched, so later history lookups still search the
        // old rows.
        if (adapter == null || list == null) {
            return;
        }
        this.mData = list;
        adapter.setListData(mData);
        adapter.notifyDataSetChanged();
    }


    /**
     * Receives display text, position, encoded filter value and the total number of selected tags.
     */
    public interface OnSelectListener {

        void getValue(String showText, int position, String value, int defCount);

    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.mOnSelectListener = onSelectListener;
    }

    /**
     * This constructor and the one below leave mData null and showText empty, so history lookups
     * return "" until setListData succeeds.
     */
    public SingleGridViewMoreFilterByCeilingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public SingleGridViewMoreFilterByCeilingView(Context context) {
        super(context);
        init(context);
    }


}
