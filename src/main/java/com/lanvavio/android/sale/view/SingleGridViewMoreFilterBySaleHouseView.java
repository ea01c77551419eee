/*
 * Builds a filter panel for houses for sale. It has six single-choice tag groups (rooms, house
 * age, floor area, seller source, building shape, floor), three on/off text chips, a reset button
 * and a confirm button. Each tag listener and chip writes a code into one of the select* fields or
 * a 0/1 flag. Confirm joins those fields into one comma-delimited string and passes it, with
 * showText and selectPostion, to the registered OnSelectListener. The set*Postion methods restore
 * a saved choice by its label, and the reset button and setReset return every field and view to
 * its default.
 */
package com.lanvavio.android.sale.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvavio.android.community.tag.FlowTagLayout;
import com.lanvavio.android.community.tag.OnTagSelectListener;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.ui.commercialrealestate.adapter.TagAdapter;
import com.lanvavio.android.house591.util.CheckDoubleClick;
import com.lanvavio.android.house591.view.expandtab.TextHaveAdapter;
import com.lanvavio.android.house591.view.expandtab.ViewBaseAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements ViewBaseAction with empty show and hide hooks. All filter state lives in the fields
 * below and is read back only when the confirm button is tapped.
 */
public class SingleGridViewMoreFilterBySaleHouseView extends RelativeLayout implements
        ViewBaseAction {
    /**
     * Kept so that setCartplaceSelect, setbalconySelect and setReset can reach resources outside
     * init; the listeners inside init use the captured constructor argument instead.
     */
    private Context mContext;
    /**
     * Rows read by setHistoryValueSelected and setListData, using the keys "value" and "name". It
     * stays null for the one-argument and three-argument constructors until setListData supplies a
     * list.
     */
    private List<Map<String, String>> mData;
    /**
     * Only acts when assigned from outside the class; each use here checks it for null first.
     */
    public TextHaveAdapter adapter;
    private FlowTagLayout mPatternFlowTagLayout;
    private FlowTagLayout mHouseAgeFlowTagLayout;
    private FlowTagLayout mSourceFlowTagLayout;
    private FlowTagLayout mSizeFlowTagLayout;
    private FlowTagLayout mShapeFlowTagLayout;
    private FlowTagLayout mFloorFlowTagLayout;
    /**
     * Each adapter is bound to its matching FlowTagLayout in init and reloaded from the same label
     * list on reset.
     */
    private TagAdapter<String> mPatternTagAdapter;
    private TagAdapter<String> mHouseAgeTagAdapter;
    private TagAdapter<String> mSourceTagAdapter;
    private TagAdapter<String> mSizeTagAdapter;
    private TagAdapter<String> mShapeTagAdapter;
    private TagAdapter<String> mFloorTagAdapter;
    public TextView mTvReset, mTvSure;
    /**
     * The three chips keep their on/off state in m_recom, cartplace and balcony rather than in the
     * views.
     */
    private TextView mTvHouseD, mTvHouseParking, mTvHouseBalcony;
    private OnSelectListener mOnSelectListener;
    /**
     * A value of "0" (or 0) means no choice in that group. Pattern, house age and source store the
     * tapped index plus one, while area, shape and floor look their code up in the arrays further
     * down.
     */
    private String selectHouseAge = "0";
    private String selectPattern = "0";
    private String selectArea = "0";
    private int selectSource = 0;
    /**
     * These 0/1 flags are flipped by the three chips; 1 means the chip shows the highlighted
     * drawable.
     */
    private int m_recom = 0;
    private int cartplace = 0;
    private int balcony = 0;
    private String selectShape = "0";
    private String selectFloor = "0";

    /**
     * This constructor leaves mData null and showText as "", so only the tag-filter path is
     * usable.
     */
    public SingleGridViewMoreFilterBySaleHouseView(Context context) {
        super(context);
        mContext = context;
        init(mContext);
    }

    /**
     * Field initializers run right after super(), before this body, so the sText assigned here is
     * not overwritten by the "" initializer declared further down.
     */
    public SingleGridViewMoreFilterBySaleHouseView(Context mContext,
                                                   List<Map<String, String>> data, String sText) {
        super(mContext);
        this.showText = sText;
        this.mContext = mContext;
        this.mData = data;
        init(mContext);
    }

    /**
     * Code tables indexed by tag position, so the i-th label sends element i. For example, tapping
     * the second size tag (index 1) sets selectArea to "12". Each array's length must match its
     * label list from initAreaData, initFormData or initFloorData, or a tap past the end throws
     * ArrayIndexOutOfBoundsException.
     */
    private String[] areaDatas = {"11", "12", "2", "3", "4", "5"};
    private String[] shapeDatas = {"1", "2", "3", "4"};
    private String[] floorDatas = {"1", "2", "3", "4", "5", "6"};

    /**
     * Inflates the layout into this view, creates six adapters, wires every listener, then fills
     * the label lists and loads them into the adapters. Every constructor calls it, so it runs
     * once per instance.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.expand_single_gridview_list_by_sale_house,
                this, true);
        mPatternTagAdapter = new TagAdapter<>(context);
        mHouseAgeTagAdapter = new TagAdapter<>(context);
        mSizeTagAdapter = new TagAdapter<>(context);
        mSourceTagAdapter = new TagAdapter<>(context);
        mShapeTagAdapter = new TagAdapter<>(context);
        mFloorTagAdapter = new TagAdapter<>(context);

        mPatternFlowTagLayout = findViewById(R.id.pattern_flow_layout);
        mHouseAgeFlowTagLayout = findViewById(R.id.house_age_flow_layout);
        mSizeFlowTagLayout = findViewById(R.id.size_flow_layout);
        mSourceFlowTagLayout = findViewById(R.id.source_flow_layout1);
        mShapeFlowTagLayout = findViewById(R.id.shape_flow_layout);
        mFloorFlowTagLayout = findViewById(R.id.floor_flow_layout);

        mTvHouseParking = (TextView) findViewById(R.id.tv_houme_hava_parking_lot);
        mTvHouseBalcony = (TextView) findViewById(R.id.tv_houme_hava_balcony);
        mTvHouseD = (TextView) findViewById(R.id.tv_houme_d);
        mTvReset = (TextView) findViewById(R.id.tv_clear_all);
        mTvSure = (TextView) findViewById(R.id.tv_sure);

        // Each tap flips m_recom between 0 and 1 and swaps the chip between the highlighted
        // drawable and the plain grey background. The parking and balcony chips below repeat this
        // pattern.
        mTvHouseD.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_recom == 0) {
                    m_recom = 1;
                    mTvHouseD.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_conner_ff8000));
                    mTvHouseD.setTextColor(context.getResources().getColor(R.color.head_layout_bg));
                } else {
                    m_recom = 0;
                    mTvHouseD.setBackgroundColor(context.getResources().getColor(com.lanvavio.log.R.color.color_f5f5f5));
                    mTvHouseD.setTextColor(context.getResources().getColor(R.color.color_title));
                }
            }
        });

        // Flips cartplace. setCartplaceSelect and both reset paths write the same field and
        // styles.
        mTvHouseParking.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cartplace == 0) {
                    cartplace = 1;
                    mTvHouseParking.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_conner_ff8000));
                    mTvHouseParking.setTextColor(context.getResources().getColor(R.color.head_layout_bg));
                } else {
                    cartplace = 0;
                    mTvHouseParking.setBackgroundColor(context.getResources().getColor(com.lanvavio.log.R.color.color_f5f5f5));
                    mTvHouseParking.setTextColor(context.getResources().getColor(R.color.color_title));
                }
            }
        });

        // Flips balcony. setbalconySelect applies the same "on" style.
        mTvHouseBalcony.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (balcony == 0) {
                    balcony = 1;
                    mTvHouseBalcony.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_conner_ff8000));
                    mTvHouseBalcony.setTextColor(context.getResources().getColor(R.color.head_layout_bg));
                } else {
                    balcony = 0;
                    mTvHouseBalcony.setBackgroundColor(context.getResources().getColor(com.lanvavio.log.R.color.color_f5f5f5));
                    mTvHouseBalcony.setTextColor(context.getResources().getColor(R.color.color_title));
                }
            }
        });
        // The adapters are attached while still empty; the onlyAddAll calls below fill them
        // afterwards.
        mSourceFlowTagLayout.setAdapter(mSourceTagAdapter);
        mPatternFlowTagLayout.setAdapter(mPatternTagAdapter);
        mHouseAgeFlowTagLayout.setAdapter(mHouseAgeTagAdapter);
        mSizeFlowTagLayout.setAdapter(mSizeTagAdapter);
        mShapeFlowTagLayout.setAdapter(mShapeTagAdapter);
        mFloorFlowTagLayout.setAdapter(mFloorTagAdapter);

        // The label lists must be filled before onlyAddAll runs, because the adapters receive
        // these same lists.
        initTypeData();
        initHouseAgeData();
        initAreaData();
        initSourceData();
        initFormData();
        initFloorData();
        initOtherData();
        mPatternTagAdapter.onlyAddAll(dataType);
        mHouseAgeTagAdapter.onlyAddAll(dataHouseAge);
        mSizeTagAdapter.onlyAddAll(dataArea);
        mSourceTagAdapter.onlyAddAll(dataSource);
        mShapeTagAdapter.onlyAddAll(dataShape);
        mFloorTagAdapter.onlyAddAll(dataFloor);
        // 1: single selection
        mPatternFlowTagLayout.setTagCheckedMode(1);
        // In single mode selectedList holds at most one index, so get(0) is the choice. A null or
        // empty list means the tag was deselected, and the code returns to "0". For example,
        // tapping the third room tag (index 2) sets selectPattern to "3".
        mPatternFlowTagLayout.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                if (selectedList != null && selectedList.size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    int mch = selectedList.get(0) + 1;
                    selectPattern = mch + "";
                    for (int index : selectedList) {
                        sb.append(parent.getAdapter().getItem(index)).append(":");
                    }
                } else {
                    selectPattern = "0";
                }
            }
        });
        mHouseAgeFlowTagLayout.setTagCheckedMode(1);
        // Same index-plus-one rule as rooms: the last house-age tag (index 5) gives "6".
        mHouseAgeFlowTagLayout.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                if (selectedList != null && selectedList.size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    int mch = selectedList.get(0) + 1;
                    selectHouseAge = mch + "";
                    for (int index : selectedList) {
                        sb.append(parent.getAdapter().getItem(index)).append(":");
                    }
                } else {
                    selectHouseAge = "0";
                }
            }
        });
        mSizeFlowTagLayout.setTagCheckedMode(1);
        // Area uses the areaDatas lookup instead of index arithmetic, so its codes are not
        // consecutive: index 0 gives "11" and index 2 gives "2".
        mSizeFlowTagLayout.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                if (selectedList != null && selectedList.size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    int mch = selectedList.get(0);
                    selectArea = areaDatas[mch];
                    for (int index : selectedList) {
                        sb.append(parent.getAdapter().getItem(index)).append(":");
                    }
                } else {
                    selectArea = "0";
                }
            }
        });
        mSourceFlowTagLayout.setTagCheckedMode(1);
        // Source is stored as an int. Index 0 gives 1 and index 2 gives 3, while no choice gives
        // 0.
        mSourceFlowTagLayout.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                if (selectedList != null && selectedList.size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    int mch = selectedList.get(0) + 1;
                    selectSource = mch;
                    for (int index : selectedList) {
                        sb.append(parent.getAdapter().getItem(index)).append(":");
                    }
                } else {
                    selectSource = 0;
                }
            }
        });
        mShapeFlowTagLayout.setTagCheckedMode(1);
        // Shape codes come from shapeDatas, so index 3 gives "4".
        mShapeFlowTagLayout.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                if (selectedList != null && selectedList.size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    int mch = selectedList.get(0);
                    selectShape = shapeDatas[mch];
                    for (int index : selectedList) {
                        sb.append(parent.getAdapter().getItem(index)).append(":");
                    }
                } else {
                    selectShape = "0";
                }
            }
        });
        mFloorFlowTagLayout.setTagCheckedMode(1);
        // Floor codes come from floorDatas, so index 5 gives "6".
        mFloorFlowTagLayout.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                if (selectedList != null && selectedList.size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    int mch = selectedList.get(0);
                    selectFloor = floorDatas[mch];
                    for (int index : selectedList) {
                        sb.append(parent.getAdapter().getItem(index)).append(":");
                    }
                } else {
                    selectFloor = "0";
                }
            }
        });
        // Performs the same steps as setReset but uses the captured context instead of mContext.
        // When a field is added, both must be changed together.
        mTvReset.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // All six tag layouts are cleared here; their adapters are refilled below.
                mPatternFlowTagLayout.clearAllOption();
                mHouseAgeFlowTagLayout.clearAllOption();
                mSizeFlowTagLayout.clearAllOption();
                mSourceFlowTagLayout.clearAllOption();
                mShapeFlowTagLayout.clearAllOption();
                mFloorFlowTagLayout.clearAllOption();

                // Each adapter is reloaded from the label list it received in init, so the tags
                // shown after reset match the initial ones.
                mPatternTagAdapter.clearAndAddAll(dataType);
                mSizeTagAdapter.clearAndAddAll(dataArea);
                mHouseAgeTagAdapter.clearAndAddAll(dataHouseAge);
                mSourceTagAdapter.clearAndAddAll(dataSource);
                mShapeTagAdapter.clearAndAddAll(dataShape);
                mFloorTagAdapter.clearAndAddAll(dataFloor);

                // Restores the defaults from the field declarations, so confirming right after a
                // reset sends ",0,0,0,0,0,0,0,0,0,".
                selectPattern = "0";
                selectHouseAge = "0";
                selectArea = "0";
                selectSource = 0;
                m_recom = 0;
                selectShape = "0";
                selectFloor = "0";
                balcony = 0;
                cartplace = 0;
                mTvHouseD.setBackgroundColor(context.getResources().getColor(com.lanvavio.log.R.color.color_f5f5f5));
                mTvHouseD.setTextColor(context.getResources().getColor(R.color.color_title));
                mTvHouseBalcony.setBackgroundColor(context.getResources().getColor(com.lanvavio.log.R.color.color_f5f5f5));
                mTvHouseBalcony.setTextColor(context.getResources().getColor(R.color.color_title));
                mTvHouseParking.setBackgroundColor(context.getResources().getColor(com.lanvavio.log.R.color.color_f5f5f5));
                mTvHouseParking.setTextColor(context.getResources().getColor(R.color.color_title));
            }
        });

        // CheckDoubleClick makes a quick second tap return without notifying. Nothing happens at
        // all when no listener is registered.
        mTvSure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckDoubleClick.isFastDoubleClick()) {
                    return;
                }
                if (mOnSelectListener != null) {
                    // A selectPostion of -1 sends an empty value and clears showText, ignoring any
                    // tag or chip choices.
                    if (selectPostion == -1) {
                        showText = "";
                        mOnSelectListener.getValue(showText, selectPostion, "");
                    } else {
                        // Nine values in fixed order, with a leading and a trailing comma:
                        // pattern, house age, area, source, m_recom, shape, floor, parking,
                        // balcony. For example, three rooms plus the second size tag plus parking
                        // on gives ",3,0,12,0,0,0,0,1,0,". Receivers split on this order, so new
                        // fields must keep it.
                        String cSelect = "," + selectPattern + "," + selectHouseAge + "," + selectArea + "," + selectSource
                                + "," + m_recom + "," + selectShape + "," + selectFloor + "," + cartplace + "," + balcony + ",";
                        mOnSelectListener.getValue(showText, selectPostion, cSelect);
                    }
                }
            }
        });
    }


    /**
     * Label lists shown in the tag groups. The init*Data methods fill them once, and reset reuses
     * them. Although declared after init, their initializers run before any constructor body, so
     * they are never null when init runs.
     */
    private List<String> dataType = new ArrayList<>();
    private List<String> dataHouseAge = new ArrayList<>();
    private List<String> dataSource = new ArrayList<>();
    private List<String> dataShape = new ArrayList<>();
    private List<String> dataFloor = new ArrayList<>();
    private List<String> dataOther = new ArrayList<>();
    private List<String> dataArea = new ArrayList<>();


    /**
     * Six area labels paired by position with the six codes in areaDatas.
     */
    private void initAreaData() {
        dataArea.add("10坪以下");
        dataArea.add("10-20坪");
        dataArea.add("20-30坪");
        dataArea.add("30-40坪");
        dataArea.add("40-50坪");
        dataArea.add("50坪以上");
    }

    /**
     * Six floor labels paired by position with floorDatas.
     */
    private void initFloorData() {
        dataFloor.add("1樓以下");
        dataFloor.add("1-3樓");
        dataFloor.add("4-6樓");
        dataFloor.add("7-9樓");
        dataFloor.add("10-12樓");
        dataFloor.add("12樓以上");
    }

    /**
     * Four shape labels paired by position with shapeDatas.
     */
    private void initFormData() {
        dataShape.add("公寓");
        dataShape.add("電梯大樓");
        dataShape.add("透天厝");
        dataShape.add("別墅");
    }

    /**
     * Six labels whose positions plus one give house-age codes 1 to 6.
     */
    private void initHouseAgeData() {
        dataHouseAge.add("5年以下");
        dataHouseAge.add("5-10年");
        dataHouseAge.add("10-20年");
        dataHouseAge.add("20-30年");
        dataHouseAge.add("30-40年");
        dataHouseAge.add("40年以上");
    }

    private void initOtherData() {
        dataOther.add("有車位");
        dataOther.add("有陽台");
    }

    /**
     * Three labels whose positions plus one give source codes 1 to 3.
     */
    private void initSourceData() {
        dataSource.add("屋主");
        dataSource.add("代理人");
        dataSource.add("仲介");
    }

    /**
     * Five room labels whose positions plus one give pattern codes 1 to 5.
     */
    private void initTypeData() {
        dataType.add("一房");
        dataType.add("二房");
        dataType.add("三房");
        dataType.add("四房");
        dataType.add("五房以上");
    }

    /**
     * Sets the code sent on confirm without selecting any tag, so the panel and the sent value can
     * differ until the user taps a room tag.
     */
    public void selectPatternNumber(String pattern) {
        this.selectPattern = pattern;
    }

    /**
     * Like the one-argument form, this constructor leaves mData null and showText as "".
     */
    public SingleGridViewMoreFilterBySaleHouseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init(mContext);
    }

    /**
     * Required by ViewBaseAction; the panel does nothing extra when shown or hidden.
     */
    @Override
    public void showMenu() {
    }

    @Override
    public void hideMenu() {
    }

    /**
     * Used both by confirm and by history matches. The listener receives the display text, a
     * position, and either the comma string or the matched "value".
     */
    public interface OnSelectListener {
        void getValue(String showText, int position, String value);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    /**
     * 默认选中第一项
     */
    public void setDefSortSelected() {
        // Acts only when a TextHaveAdapter has been assigned to the public adapter field.
        if (adapter != null) {
            adapter.setSelectedPosition(0);
        }
    }

    /**
     * 获取到展示文字
     *
     * @return
     */
    public String getShowText() {
        // Returns the text passed to the three-argument constructor, or "" after a confirm with
        // selectPostion -1.
        return this.showText;
    }

    /**
     * 当前选择项索引
     */
    public int selectPostion = 0;
    /**
     * Set by the three-argument constructor and by confirm, and read by getShowText.
     */
    private String showText = "";
    public LinearLayout ll_self;

    /**
     * 根据新的value变更选中项
     *
     * @param value
     */
    public String setHistoryValueSelected(String value) {
        // This local shadows the field, so the matched name is returned but never stored in the
        // showText field.
        String showText = "";
        // A null or empty value returns "" at once, without scanning.
        if (TextUtils.isEmpty(value)) {
            return showText;
        }
        // Linear scan comparing each row's "value" entry. When adapter is set, the first match
        // selects that row, notifies the listener with the row index and returns its "name".
        // Without an adapter the loop keeps going and no listener is called, so the name of the
        // last matching row is returned. If nothing matches, the result is "".
        if (mData != null && mData.size() > 0) {
            for (int i = 0; i < mData.size(); i++) {
                Map<String, String> map = mData.get(i);
                String itemValue = map.get("value");
                if (value.equals(itemValue)) {
                    showText = mData.get(i).get("name");
                    if (adapter != null) {
                        adapter.setSelectedPosition(i);
                        if (mOnSelectListener != null) {
                            mOnSelectListener.getValue(showText, i, value);
                        }
                        return showText;
                    }

                }
            }
        }
        return showText;
    }

    /**
     * Restores a room choice by label: each case marks one tag child as selected and sets the code
     * to its index plus one. A label that matches no case changes nothing. The layout must already
     * hold that child, because getChildAt returns null past the last child.
     */
    public void setPatterPostion(String pattern) {//1房 2房 3房 4房 5房以上
        switch (pattern) {
            case "1房":
                mPatternFlowTagLayout.getChildAt(0).setSelected(true);
                selectPattern = "1";
                break;
            case "2房":
                mPatternFlowTagLayout.getChildAt(1).setSelected(true);
                selectPattern = "2";
                break;
            case "3房":
                mPatternFlowTagLayout.getChildAt(2).setSelected(true);
                selectPattern = "3";
                break;
            case "4房":
                mPatternFlowTagLayout.getChildAt(3).setSelected(true);
                selectPattern = "4";
                break;
            case "5房以上":
                mPatternFlowTagLayout.getChildAt(4).setSelected(true);
                selectPattern = "5";
                break;
        }
    }

    /**
     * 屋齡
     * "5年以下","5-10年","10-20年","20-30年","30-40年","40年以上"
     *
     * @param houseAge
     */
    public void setHouseAgePostion(String houseAge) {
        // Maps the six house-age labels to children 0 to 5 and codes "1" to "6". Unknown labels
        // leave both the view and the code unchanged.
        switch (houseAge) {
            case "5年以下":
                mHouseAgeFlowTagLayout.getChildAt(0).setSelected(true);
                selectHouseAge = "1";
                break;
            case "5-10年":
                mHouseAgeFlowTagLayout.getChildAt(1).setSelected(true);
                selectHouseAge = "2";
                break;
            case "10-20年":
                mHouseAgeFlowTagLayout.getChildAt(2).setSelected(true);
                selectHouseAge = "3";
                break;
            case "20-30年":
                mHouseAgeFlowTagLayout.getChildAt(3).setSelected(true);
                selectHouseAge = "4";
                break;
            case "30-40年":
                mHouseAgeFlowTagLayout.getChildAt(4).setSelected(true);
                selectHouseAge = "5";
                break;
            case "40年以上":
                mHouseAgeFlowTagLayout.getChildAt(5).setSelected(true);
                selectHouseAge = "6";
                break;
        }
    }

    /**
     * 坪数
     * "10坪以下","10-20坪","20-30坪","30-40坪","40-50坪","50坪以上"
     *
     * @param sizePostion
     */
    public void setHouseSizePostion(String sizePostion) {
        // The code comes from areaDatas, so "20-30坪" selects child 2 and sends "2".
        switch (sizePostion) {
            case "10坪以下":
                mSizeFlowTagLayout.getChildAt(0).setSelected(true);
                selectArea = areaDatas[0];
                break;
            case "10-20坪":
                mSizeFlowTagLayout.getChildAt(1).setSelected(true);
                selectArea = areaDatas[1];
                break;
            case "20-30坪":
                mSizeFlowTagLayout.getChildAt(2).setSelected(true);
                selectArea = areaDatas[2];
                break;
            case "30-40坪":
                mSizeFlowTagLayout.getChildAt(3).setSelected(true);
                selectArea = areaDatas[3];
                break;
            case "40-50坪":
                mSizeFlowTagLayout.getChildAt(4).setSelected(true);
                selectArea = areaDatas[4];
                break;
            case "50坪以上":
                mSizeFlowTagLayout.getChildAt(5).setSelected(true);
                selectArea = areaDatas[5];
                break;
        }
    }

    /**
     * 楼层
     * "1樓以下","1-3樓","4-6樓","7-9樓","10-12樓","12樓以上"
     *
     * @param floorPostion
     */
    public void setSelectFloor(String floorPostion) {
        // A floor label at position i selects child i and takes floorDatas[i] as the code.
        switch (floorPostion) {
            case "1樓以下":
                mFloorFlowTagLayout.getChildAt(0).setSelected(true);
                selectFloor = floorDatas[0];
                break;
            case "1-3樓":
                mFloorFlowTagLayout.getChildAt(1).setSelected(true);
                selectFloor = floorDatas[1];
                break;
            case "4-6樓":
                mFloorFlowTagLayout.getChildAt(2).setSelected(true);
                selectFloor = floorDatas[2];
                break;
            case "7-9樓":
                mFloorFlowTagLayout.getChildAt(3).setSelected(true);
                selectFloor = floorDatas[3];
                break;
            case "10-12樓":
                mFloorFlowTagLayout.getChildAt(4).setSelected(true);
                selectFloor = floorDatas[4];
                break;
            case "12樓以上":
                mFloorFlowTagLayout.getChildAt(5).setSelected(true);
                selectFloor = floorDatas[5];
                break;
        }
    }

    /**
     * 型態
     * "公寓","電梯大樓","透天厝","別墅"
     *
     * @param shapePostion
     */
    public void setHouseShapePostion(String shapePostion) {
        // A shape label at position i selects child i and takes shapeDatas[i] as the code.
        switch (shapePostion) {
            case "公寓":
                mShapeFlowTagLayout.getChildAt(0).setSelected(true);
                selectShape = shapeDatas[0];
                break;
            case "電梯大樓":
                mShapeFlowTagLayout.getChildAt(1).setSelected(true);
                selectShape = shapeDatas[1];
                break;
            case "透天厝":
                mShapeFlowTagLayout.getChildAt(2).setSelected(true);
                selectShape = shapeDatas[2];
                break;
            case "別墅":
                mShapeFlowTagLayout.getChildAt(3).setSelected(true);
                selectShape = shapeDatas[3];
                break;
        }
    }

    /**
     * 售屋來源
     * "屋主","代理人","仲介"
     *
     * @param sourcePostion
     */
    public void setHouseSourcePostion(String sourcePostion) {
        // Source codes are the ints 1 to 3 for children 0 to 2.
        switch (sourcePostion) {
            case "屋主":
                mSourceFlowTagLayout.getChildAt(0).setSelected(true);
                selectSource = 1;
                break;
            case "代理人":
                mSourceFlowTagLayout.getChildAt(1).setSelected(true);
                selectSource = 2;
                break;
            case "仲介":
                mSourceFlowTagLayout.getChildAt(2).setSelected(true);
                selectSource = 3;
                break;
        }
    }

    /**
     * Turns parking on with the highlighted style, whatever its current state. Calling it twice
     * leaves it on, whereas a tap on the chip toggles it.
     */
    public void setCartplaceSelect() {
        cartplace = 1;
        mTvHouseParking.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_conner_ff8000));
        mTvHouseParking.setTextColor(mContext.getResources().getColor(R.color.head_layout_bg));
    }

    /**
     * Turns balcony on the same way, without toggling.
     */
    public void setbalconySelect() {
        balcony = 1;
        mTvHouseBalcony.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_conner_ff8000));
        mTvHouseBalcony.setTextColor(mContext.getResources().getColor(R.color.head_layout_bg));
    }

    /**
     * Programmatic form of the reset button, using mContext for resources. Afterwards every code
     * is "0" or 0 and all three chips are off.
     */
    public void setReset() {
        mPatternFlowTagLayout.clearAllOption();
        mHouseAgeFlowTagLayout.clearAllOption();
        mSizeFlowTagLayout.clearAllOption();
        mSourceFlowTagLayout.clearAllOption();
        mShapeFlowTagLayout.clearAllOption();
        mFloorFlowTagLayout.clearAllOption();

        mPatternTagAdapter.clearAndAddAll(dataType);
        mSizeTagAdapter.clearAndAddAll(dataArea);
        mHouseAgeTagAdapter.clearAndAddAll(dataHouseAge);
        mSourceTagAdapter.clearAndAddAll(dataSource);
        mShapeTagAdapter.clearAndAddAll(dataShape);
        mFloorTagAdapter.clearAndAddAll(dataFloor);

        selectPattern = "0";
        selectHouseAge = "0";
        selectArea = "0";
        selectSource = 0;
        m_recom = 0;
        selectShape = "0";
        selectFloor = "0";
        balcony = 0;
        cartplace = 0;
        mTvHouseD.setBackgroundColor(mContext.getResources().getColor(com.lanvavio.log.R.color.color_f5f5f5));
        mTvHouseD.setTextColor(mContext.getResources().getColor(R.color.color_title));
        mTvHouseBalcony.setBackgroundColor(mContext.getResources().getColor(com.lanvavio.log.R.color.color_f5f5f5));
        mTvHouseBalcony.setTextColor(mContext.getResources().getColor(R.color.color_title));
        mTvHouseParking.setBackgroundColor(mContext.getResources().getColor(com.lanvavio.log.R.color.color_f5f5f5));
        mTvHouseParking.setTextColor(mContext.getResources().getColor(R.color.color_title));
    }

    /**
     * 更新列表数据
     *
     * @param value
     */
    public void setListData(List<Map<String, String>> value) {
        // The call does nothing when either adapter or value is null, so mData keeps its old rows
        // in that case.
        if (adapter != null) {
            if (value != null) {
                mData = value;
                adapter.setListData(value);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
