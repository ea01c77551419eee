/*
 * A drop-down filter panel for rental listings: it inflates a layout with five single-choice tag
 * groups (room pattern, size, source, shape, floor) and five on/off text toggles, and keeps every
 * choice as a field code. Tag listeners and toggle clicks update these fields. The confirm button
 * joins them into one comma-separated string and passes it to the registered OnSelectListener. The
 * reset button and setReset() put every field back to zero and redraw the tags unselected. The
 * public set…Postion and set…Select methods preselect choices from outside, for example to restore
 * earlier filters.
 */
package com.lanvavio.android.rent.view;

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
 * Implements ViewBaseAction, but hideMenu and showMenu are empty, so opening or closing the menu
 * changes no state here.
 */
public class SingleGridViewMoreFilterByRentHouseView extends RelativeLayout implements ViewBaseAction {

	public LinearLayout ll_self;
	private int typeTag = 0;

	/**
	 * Holds the 1-based index of the chosen pattern tag as a string, for example the third tag
	 * gives "3"; "0" means no choice.
	 */
	private String selectPattern = "0";//1房 2房 3房 4房 5房以上
    private String selectType = "0";
	/**
	 * Holds the entry of areaDatas at the chosen size tag's index; "0" means no choice.
	 */
	private String selectArea = "0";
	private int selectSource = 0;//1=屋主 2=代理人 3=仲介
	/**
	 * This and the four ints below are 0/1 flags, each flipped by one toggle text view and written
	 * to the result string as is.
	 */
	private int m_recom = 0; //0= 未选中  1被选中
	private int cartplace = 0 ;
	private int balcony = 0 ;
	private int pet = 0 ;
	private int cook = 0 ;
	private String selectShape="0";//1公,2电梯,3透天,4别
	private String selectFloor="0";
	/**
	 * Codes sent for size tags, matched by index to dataArea: both have six entries, so tag 0
	 * sends "11" and tag 2 sends "2"; the two lists must keep the same order and length or the
	 * size listener reads the wrong code or goes out of range.
	 */
	private String[] areaDatas = {"11","12","2","3","4","5"};
	/**
	 * Matched by index to the four shape labels in dataShape.
	 */
	private String[] shapeDatas = {"1","2","3","4"};
	/**
	 * Matched by index to the six floor labels in dataFloor.
	 */
	private String[] floorDatas = {"1","2","3","4","5","6"};
	public TextHaveAdapter adapter;
	public TextView mTvReset;
	public TextView mTvSure;
	private Context mContext;
	private TextView mTvHouseD;
	private TextView mTvHouseParking;
	private TextView mTvHouseBalcony;
	private TextView mTvHousePet;
	private TextView mTvHouseCook;
	private FlowTagLayout mPatternFlowTagLayout;
	private TagAdapter<String> mPatternTagAdapter;
	private FlowTagLayout mSizeFlowTagLayout;
	private TagAdapter<String> mSizeTagAdapter;
	private FlowTagLayout mSourceFlowTagLayout;
	private TagAdapter<String> mSourceTagAdapter;
	private FlowTagLayout mShapeFlowTagLayout;
	private TagAdapter<String> mShapeTagAdapter;
	private FlowTagLayout mFloorFlowTagLayout;
	private TagAdapter<String> mFloorTagAdapter;

	private List<String> dataType = new ArrayList<>();
	private List<String> dataSource = new ArrayList<>();
	private List<String> dataShape = new ArrayList<>();
	private List<String> dataFloor = new ArrayList<>();
	private List<String> dataOther = new ArrayList<>();
	private List<String> dataArea = new ArrayList<>();
	private OnSelectListener mOnSelectListener;
	private List<Map<String, String>> mData;
	/**
	 * When it is -1, confirm sends an empty showText and an empty filter string instead of
	 * building the field string.
	 */
	public int selectPostion=0;
	private String showText="";
	private boolean mIsNewhouse=false;


	/**
	 * Only this constructor stores the data list and the initial showText; the other two leave
	 * mData null, so setHistoryValueSelected returns "" through them until setListData succeeds.
	 */
	public SingleGridViewMoreFilterByRentHouseView(Context context, List<Map<String, String>> data,String showTextString) {
		super(context);
		this.showText=showTextString;
        this.mContext = context;
		this.mData = data;
		init(context);
	}

	public SingleGridViewMoreFilterByRentHouseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        this.mContext = context;
		init(context);
	}

	public SingleGridViewMoreFilterByRentHouseView(Context context) {
		super(context);
        this.mContext = context;
		init(context);
	}

	/**
	 * 初始化views
	 *
	 * @param context
	 */
	private void init(final Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Attaching to this view (third argument true) must happen before the findViewById calls
		// below, which look up the inflated children.
		inflater.inflate(R.layout.expand_single_gridview_list_by_rent_house, this, true);
		mPatternTagAdapter = new TagAdapter<>(context);
		mSizeTagAdapter = new TagAdapter<>(context);
		mSourceTagAdapter = new TagAdapter<>(context);
		mShapeTagAdapter = new TagAdapter<>(context);
		mFloorTagAdapter = new TagAdapter<>(context);

		mPatternFlowTagLayout = (FlowTagLayout) findViewById(R.id.pattern_flow_layout);
		mSizeFlowTagLayout = (FlowTagLayout) findViewById(R.id.size_flow_layout);
		mSourceFlowTagLayout = (FlowTagLayout) findViewById(R.id.source_flow_layout1);
		mShapeFlowTagLayout = (FlowTagLayout) findViewById(R.id.shape_flow_layout);
        mFloorFlowTagLayout = (FlowTagLayout) findViewById(R.id.floor_flow_layout);
		mTvHouseParking=(TextView) findViewById(R.id.tv_houme_hava_parking_lot);
        mTvHouseBalcony=(TextView) findViewById(R.id.tv_houme_hava_balcony);
        mTvHousePet=(TextView) findViewById(R.id.tv_houme_hava_pet);
        mTvHouseCook=(TextView) findViewById(R.id.tv_houme_hava_cook);
		mTvHouseD=(TextView) findViewById(R.id.tv_houme_d);
		mTvReset=(TextView) findViewById(R.id.tv_clear_all);
		mTvSure=(TextView) findViewById(R.id.tv_sure);
		mTvHouseD.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each click flips the flag and swaps between the selected drawable and colour and
				// the unselected ones; the four toggles below follow the same pattern with their
				// own flags.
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

		mTvHousePet.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pet == 0) {
                    pet = 1;
					mTvHousePet.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_conner_ff8000));
					mTvHousePet.setTextColor(context.getResources().getColor(R.color.head_layout_bg));
				} else {
                    pet = 0;
					mTvHousePet.setBackgroundColor(context.getResources().getColor(com.lanvavio.log.R.color.color_f5f5f5));
					mTvHousePet.setTextColor(context.getResources().getColor(R.color.color_title));
				}
			}
		});

		mTvHouseCook.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cook == 0) {
                    cook = 1;
					mTvHouseCook.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_conner_ff8000));
					mTvHouseCook.setTextColor(context.getResources().getColor(R.color.head_layout_bg));
				} else {
                    cook = 0;
					mTvHouseCook.setBackgroundColor(context.getResources().getColor(com.lanvavio.log.R.color.color_f5f5f5));
					mTvHouseCook.setTextColor(context.getResources().getColor(R.color.color_title));
				}
			}
		});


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
		// Adapters are attached first and filled only after the init…Data calls, which build the
		// label lists.
		mSourceFlowTagLayout.setAdapter(mSourceTagAdapter);
		mPatternFlowTagLayout.setAdapter(mPatternTagAdapter);
		mSizeFlowTagLayout.setAdapter(mSizeTagAdapter);
		mShapeFlowTagLayout.setAdapter(mShapeTagAdapter);
        mFloorFlowTagLayout.setAdapter(mFloorTagAdapter);
		// Each call appends to its list; init runs once per instance, so the lists hold each label
		// once, and the reset paths below reuse them to refill the adapters.
		initTypeData();
		initAreaData();
        initSourceData();
        initFormData();
        initFloorData();
        initOtherData();
		mPatternTagAdapter.onlyAddAll(dataType);
		mSizeTagAdapter.onlyAddAll(dataArea);
		mSourceTagAdapter.onlyAddAll(dataSource);
		mShapeTagAdapter.onlyAddAll(dataShape);
		mFloorTagAdapter.onlyAddAll(dataFloor);
		// 1 = single choice
		mPatternFlowTagLayout.setTagCheckedMode(1);
		// With single-choice mode only the first selected index matters; an empty or null list
		// means the tag was deselected, so the field falls back to "0".
		mPatternFlowTagLayout.setOnTagSelectListener(new OnTagSelectListener() {
			@Override
			public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
				if (selectedList != null && selectedList.size() > 0) {
					 // The tag index becomes a 1-based code: index 0 gives "1", index 4 gives "5".
					 selectPattern ="" + (selectedList.get(0)+1);
					// The joined label string built here is not stored or passed anywhere; only
					// the code above changes state.
					StringBuilder sb = new StringBuilder();
					for (int index : selectedList) {
						sb.append(parent.getAdapter().getItem(index));
						sb.append(":");
					}
				} else {
					 selectPattern = "0";
				}
			}
		});
		mSizeFlowTagLayout.setTagCheckedMode(1);
		mSizeFlowTagLayout.setOnTagSelectListener(new OnTagSelectListener() {
			@Override
			public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
				if (selectedList != null && selectedList.size() > 0) {
					// The index is looked up in areaDatas, so tag 1 gives "12" and tag 3 gives
					// "3".
					selectArea = areaDatas[selectedList.get(0)];
					StringBuilder sb = new StringBuilder();
					for (int index : selectedList) {
						sb.append(parent.getAdapter().getItem(index));
						sb.append(":");
					}
				} else {
					selectArea = "0";
				}
			}
		});
		mSourceFlowTagLayout.setTagCheckedMode(1);
		mSourceFlowTagLayout.setOnTagSelectListener(new OnTagSelectListener() {
			@Override
			public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
				if (selectedList != null && selectedList.size() > 0) {
                    // Source codes are 1-based ints: index 0 gives 1, index 2 gives 3.
                    selectSource = selectedList.get(0) + 1;
					StringBuilder sb = new StringBuilder();
					for (int index : selectedList) {
						sb.append(parent.getAdapter().getItem(index));
						sb.append(":");
					}
				} else {
                    selectSource = 0;
                }
			}
		});
		mShapeFlowTagLayout.setTagCheckedMode(1);
		mShapeFlowTagLayout.setOnTagSelectListener(new OnTagSelectListener() {
			@Override
			public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
				if (selectedList != null && selectedList.size() > 0) {
					selectShape = shapeDatas[selectedList.get(0)];
					StringBuilder sb = new StringBuilder();
					for (int index : selectedList) {
						sb.append(parent.getAdapter().getItem(index));
						sb.append(":");
					}
				} else {
					selectShape = "0";
				}
			}
		});
		mFloorFlowTagLayout.setTagCheckedMode(1);
		mFloorFlowTagLayout.setOnTagSelectListener(new OnTagSelectListener() {
			@Override
			public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
				if (selectedList != null && selectedList.size() > 0) {
					selectFloor = floorDatas[selectedList.get(0)];
					StringBuilder sb = new StringBuilder();
					for (int index : selectedList) {
						sb.append(parent.getAdapter().getItem(index));
						sb.append(":");
					}
				} else {
					selectFloor = "0";
				}
			}
		});
		mTvReset.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// All five layouts are cleared here, the floor layout among them. Each
				// adapter is then refilled so the tags redraw unselected. selectFloor is still
				// reset to "0" below.
				mPatternFlowTagLayout.clearAllOption();
				mSizeFlowTagLayout.clearAllOption();
				mSourceFlowTagLayout.clearAllOption();
				mShapeFlowTagLayout.clearAllOption();
				mFloorFlowTagLayout.clearAllOption();
				mPatternTagAdapter.clearAndAddAll(dataType);
				mSizeTagAdapter.clearAndAddAll(dataArea);
				mSourceTagAdapter.clearAndAddAll(dataSource);
				mShapeTagAdapter.clearAndAddAll(dataShape);
				mFloorTagAdapter.clearAndAddAll(dataFloor);
                // selectType appears twice in this list of resets; it is not part of the confirm
                // string.
                selectPattern = "0";
                selectArea = "0";
                selectType = "0";
                selectSource = 0;
                m_recom = 0;
                selectShape = "0";
                selectFloor = "0";
                selectType = "0";
                balcony = 0 ;
                cartplace = 0 ;
                cook = 0 ;
                pet = 0 ;
                mTvHouseD.setBackgroundColor(context.getResources().getColor(com.lanvavio.log.R.color.color_f5f5f5));
                mTvHouseD.setTextColor(context.getResources().getColor(R.color.color_title));
                mTvHouseBalcony.setBackgroundColor(context.getResources().getColor(com.lanvavio.log.R.color.color_f5f5f5));
                mTvHouseBalcony.setTextColor(context.getResources().getColor(R.color.color_title));
                mTvHouseParking.setBackgroundColor(context.getResources().getColor(com.lanvavio.log.R.color.color_f5f5f5));
                mTvHouseParking.setTextColor(context.getResources().getColor(R.color.color_title));
                mTvHouseCook.setBackgroundColor(context.getResources().getColor(com.lanvavio.log.R.color.color_f5f5f5));
                mTvHouseCook.setTextColor(context.getResources().getColor(R.color.color_title));
                mTvHousePet.setBackgroundColor(context.getResources().getColor(com.lanvavio.log.R.color.color_f5f5f5));
                mTvHousePet.setTextColor(context.getResources().getColor(R.color.color_title));
			}
		});
		mTvSure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns early on a fast repeated tap, so the listener gets one result for a
				// quick double click.
				if(CheckDoubleClick.isFastDoubleClick())
					return;
				if (mOnSelectListener != null) {
					if (selectPostion == -1) {
						showText="";
						mOnSelectListener.getValue(showText, selectPostion,"");
					} else {
						// Ten values in a fixed order, each with a comma on both sides: pattern,
						// area, source, recom, shape, floor, cartplace, balcony, pet, cook. With
						// only the second pattern tag and the pet toggle chosen, this yields
						// ",2,0,0,0,0,0,0,1,0,". Receivers must parse by position, so this order
						// must not change.
						String right = "," + selectPattern + "," + selectArea + "," + selectSource    + "," + m_recom + "," + selectShape + "," + selectFloor + "," + cartplace + "," + balcony + "," + pet +"," + cook + ",";
						mOnSelectListener.getValue(showText, selectPostion,right);
					}
				}
			}
		});
	}


	/**
	 * The label order here defines the tag indices that areaDatas and setHouseSizePostion depend
	 * on.
	 */
	private void initAreaData(){
		dataArea.add("10坪以下");
        dataArea.add("10-20坪");
		dataArea.add("20-30坪");
		dataArea.add("30-40坪");
		dataArea.add("40-50坪");
		dataArea.add("50坪以上");
	}
	/**
	 * The order here must match floorDatas and the cases in setSelectFloor.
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
	 * The order here must match shapeDatas and the cases in setHouseShapePostion.
	 */
	private void initFormData(){
		dataShape.add("公寓");
        dataShape.add("電梯大樓");
        dataShape.add("透天厝");
        dataShape.add("別墅");
	}
    private void initOtherData(){
        dataOther.add("有車位");
        dataOther.add("有陽台");

    }
	/**
	 * The order gives the 1-based source codes: first label 1, second 2, third 3.
	 */
	private void initSourceData(){
		dataSource.add("屋主");
		dataSource.add("代理人");
		dataSource.add("仲介");
	}
	/**
	 * The order gives the 1-based pattern codes sent on confirm.
	 */
	private void initTypeData(){
        dataType.add("一房");
        dataType.add("二房");
        dataType.add("三房");
		dataType.add("四房");
		dataType.add("五房以上");
	}


    /**
     * Returns the text last passed in or cleared by confirm; it is empty after a confirm with
     * selectPostion -1.
     */
    public String getShowText() {
        return showText;
    }

	/**
	 * 刷新数据列表
	 *
	 * @param data
	 */
	public void setListData(List<Map<String, String>> data) {

		// Nothing happens unless both the adapter and the data are non-null; in that case mData is
		// left as it was, so the lookups in setHistoryValueSelected still use the old list.
		if (adapter != null && data != null) {
			mData=data;
			adapter.setListData(data);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 设置viewbase点击监听接口
	 *
	 * @param l
	 */
	public void setOnSelectListener(OnSelectListener l) {
		this.mOnSelectListener = l;
	}

	/**
	 * 回调接口
	 *
	 */
	public interface OnSelectListener {
		/**
		 * 回调返回字段串
		 */
		void getValue(String showText,int position, String typeTag);
	}

	@Override
	public void hideMenu() {
	}

	@Override
	public void showMenu() { // 下拉接口，不需要相应
	}

	/**
	 * Does nothing while adapter is null.
	 */
	public void setDefSortSelected() {
		if (adapter != null) {
			adapter.setSelectedPosition(0);
		}
	}
	/**
	 * Does the same reset as the reset button, but through mContext instead of the captured init
	 * context; no listener is called, so the caller must trigger any refresh itself.
	 */
	public void setReset() {
		mPatternFlowTagLayout.clearAllOption();
		mSizeFlowTagLayout.clearAllOption();
		mSourceFlowTagLayout.clearAllOption();
		mShapeFlowTagLayout.clearAllOption();
		mFloorFlowTagLayout.clearAllOption();
		mPatternTagAdapter.clearAndAddAll(dataType);
		mSizeTagAdapter.clearAndAddAll(dataArea);
		mSourceTagAdapter.clearAndAddAll(dataSource);
		mShapeTagAdapter.clearAndAddAll(dataShape);
		mFloorTagAdapter.clearAndAddAll(dataFloor);
		selectPattern = "0";
		selectArea = "0";
		selectType = "0";
		selectSource = 0;
		m_recom = 0;
		selectShape = "0";
		selectFloor = "0";
		selectType = "0";
		balcony = 0 ;
		cartplace = 0 ;
		cook = 0 ;
		pet = 0 ;
		mTvHouseD.setBackgroundColor(mContext.getResources().getColor(com.lanvavio.log.R.color.color_f5f5f5));
		mTvHouseD.setTextColor(mContext.getResources().getColor(R.color.color_title));
		mTvHouseBalcony.setBackgroundColor(mContext.getResources().getColor(com.lanvavio.log.R.color.color_f5f5f5));
		mTvHouseBalcony.setTextColor(mContext.getResources().getColor(R.color.color_title));
		mTvHouseParking.setBackgroundColor(mContext.getResources().getColor(com.lanvavio.log.R.color.color_f5f5f5));
		mTvHouseParking.setTextColor(mContext.getResources().getColor(R.color.color_title));
		mTvHouseCook.setBackgroundColor(mContext.getResources().getColor(com.lanvavio.log.R.color.color_f5f5f5));
		mTvHouseCook.setTextColor(mContext.getResources().getColor(R.color.color_title));
		mTvHousePet.setBackgroundColor(mContext.getResources().getColor(com.lanvavio.log.R.color.color_f5f5f5));
		mTvHousePet.setTextColor(mContext.getResources().getColor(R.color.color_title));
	}
	/**
	 * Finds the first mData entry whose "value" equals the argument and returns its "name". With
	 * an adapter set, it marks that row, notifies the listener with (name, index, value) and
	 * returns at once. Without an adapter the loop goes on, so with two matching entries named "A"
	 * then "B" it returns "B". An empty or null value, or no match, returns "".
	 */
	public String setHistoryValueSelected(String value) {
		if (TextUtils.isEmpty(value)){
			return "";
		}
        String name = "";
		if(mData !=null && mData.size()>0){
			for(int i=0;i<mData.size();i++){
                if (value.equals(mData.get(i).get("value"))) {
                    name= mData.get(i).get("name");
                    if (adapter != null) {
                        adapter.setSelectedPosition(i);
						if (mOnSelectListener != null) {
							mOnSelectListener.getValue(name, i, value);
						}
						return name;
                    }
				}
			}
		}
		return name;
	}
	/**
	 * 设置坪型值默认选择
	 */
    public void setHouseSizePostion(String value) {
        // -1 stays when the label matches no case, and then the second switch changes nothing; a
        // null label throws NullPointerException, because a switch on a String dereferences it.
        int k = -1;
        switch (value) {
            case "10坪以下":
                k = 0;
                break;
            case "10-20坪":
                k = 1;
                break;
            case "20-30坪":
                k = 2;
                break;
            case "30-40坪":
                k = 3;
                break;
            case "40-50坪":
                k = 4;
                break;
            case "50坪以上":
                k = 5;
                break;
        }
        // Marks the tag child view selected and sets the code by hand; for "20-30坪", k is 2, child
        // 2 is selected, and selectArea becomes areaDatas[2], "2". This assumes the layout already
        // has a child at that index.
        switch (k) {
            case 0:
                mSizeFlowTagLayout.getChildAt(0).setSelected(true);
                selectArea = areaDatas[0];
                break;
            case 1:
                mSizeFlowTagLayout.getChildAt(1).setSelected(true);
                selectArea = areaDatas[1];
                break;
            case 2:
                mSizeFlowTagLayout.getChildAt(2).setSelected(true);
                selectArea = areaDatas[2];
                break;
            case 3:
                mSizeFlowTagLayout.getChildAt(3).setSelected(true);
                selectArea = areaDatas[3];
                break;
            case 4:
                mSizeFlowTagLayout.getChildAt(4).setSelected(true);
                selectArea = areaDatas[4];
                break;
            case 5:
                mSizeFlowTagLayout.getChildAt(5).setSelected(true);
                selectArea = areaDatas[5];
                break;
        }
    }
	/**
	 * 设置形式值默认选择
	 */
	public void setHouseShapePostion(String value) {
		// Unknown labels leave m at -1 and change nothing; null throws as in setHouseSizePostion.
		int m = -1;
		switch (value){
			case "公寓":
				m = 0;
			break;
			case "電梯大樓":
				m = 1;
				break;
			case "透天厝":
				m = 2;
				break;
			case "別墅":
				m = 3;
				break;
		}
		switch (m){
			case 0:
				mShapeFlowTagLayout.getChildAt(0).setSelected(true);
				selectShape = shapeDatas[0];
			break;
			case 1:
				mShapeFlowTagLayout.getChildAt(1).setSelected(true);
				selectShape = shapeDatas[1];
				break;
			case 2:
				mShapeFlowTagLayout.getChildAt(2).setSelected(true);
				selectShape = shapeDatas[2];
				break;
			case 3:
				mShapeFlowTagLayout.getChildAt(3).setSelected(true);
				selectShape = shapeDatas[3];
				break;

		}
	}

	/**
	 * 设置屋主值默认选择
	 */
	public void setHouseSourcePostion(String value) {
		// Maps the three source labels to codes 1 to 3, the same codes the source tag listener
		// produces.
		int m = -1;
		switch (value){
			case "屋主":
				m = 0;
				break;
			case "代理人":
				m = 1;
				break;
			case "仲介":
				m = 2;
				break;
		}
		switch (m){
			case 0:
				mSourceFlowTagLayout.getChildAt(0).setSelected(true);
				selectSource = 1;
				break;
			case 1:
				mSourceFlowTagLayout.getChildAt(1).setSelected(true);
				selectSource = 2;
				break;
			case 2:
				mSourceFlowTagLayout.getChildAt(2).setSelected(true);
				selectSource = 3;
				break;

		}
	}
 	 /**
 	  * Forces the flag on and shows the selected style; unlike a click it does not toggle, so
 	  * calling it twice still leaves pet at 1.
 	  */
 	 public void setPetSelect(){
        pet = 1;
     	mTvHousePet.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_conner_ff8000));
        mTvHousePet.setTextColor(mContext.getResources().getColor(R.color.head_layout_bg));
 	}
 	 /**
 	  * Same forced-on behaviour for the balcony flag.
 	  */
 	 public void setbalconySelect(){
         balcony = 1;
         mTvHouseBalcony.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_conner_ff8000));
         mTvHouseBalcony.setTextColor(mContext.getResources().getColor(R.color.head_layout_bg));
     }

 	 /**
 	  * Same forced-on behaviour for the cook flag.
 	  */
 	 public void setCookSelect(){
         cook = 1;
         mTvHouseCook.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_conner_ff8000));
         mTvHouseCook.setTextColor(mContext.getResources().getColor(R.color.head_layout_bg));
     }

	/**
	 * Same forced-on behaviour for the parking flag (cartplace).
	 */
	public void setCartplaceSelect(){
		cartplace = 1;
        mTvHouseParking.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_conner_ff8000));
        mTvHouseParking.setTextColor(mContext.getResources().getColor(R.color.head_layout_bg));
	}

	/**
	 * 设置类型值默认选择
	 */
    public void setPatterPostion(String value) {
        // Matches only these exact label strings, which differ from the tag labels in dataType;
        // any other string leaves k at -1 and changes nothing.
        int k = -1;
        switch (value) {
            case "1房":
                k = 0;
                break;
            case "2房":
                k = 1;
                break;
            case "3房":
                k = 2;
                break;
            case "4房":
                k = 3;
                break;
			case "5房以上":
				k = 4;
				break;
        }
        // Sets the same 1-based code the pattern listener would produce, so "3房" gives child 2 and
        // selectPattern "3".
        switch (k) {
            case 0:
                mPatternFlowTagLayout.getChildAt(0).setSelected(true);
				selectPattern = "1";
                break;
            case 1:
				mPatternFlowTagLayout.getChildAt(1).setSelected(true);
				selectPattern = "2";
                break;
            case 2:
				mPatternFlowTagLayout.getChildAt(2).setSelected(true);
				selectPattern = "3";
                break;
            case 3:
                mPatternFlowTagLayout.getChildAt(3).setSelected(true);
				selectPattern = "4";
                break;
			case 4:
				mPatternFlowTagLayout.getChildAt(4).setSelected(true);
				selectPattern = "5";
				break;

		}
    }
	/**
	 * 设置选择楼层
	 */
	public void setSelectFloor(String fo) {
		// Maps the six floor labels to tag indices 0 to 5; unknown labels change nothing, and null
		// throws.
		int k = -1;
		switch (fo) {
			case "1樓以下":
				k = 0;
				break;
			case "1-3樓":
				k = 1;
				break;
			case "4-6樓":
				k = 2;
				break;
			case "7-9樓":
				k = 3;
				break;
			case "10-12樓":
				k = 4;
				break;
			case "12樓以上":
				k = 5;
				break;
		}
		// Selects the child at that index and copies the matching floorDatas code, for example
		// "7-9樓" gives k 3 and selectFloor "4".
		switch (k) {
			case 0:
				mFloorFlowTagLayout.getChildAt(0).setSelected(true);
				selectFloor = floorDatas[0];
				break;
			case 1:
				mFloorFlowTagLayout.getChildAt(1).setSelected(true);
				selectFloor = floorDatas[1];
				break;
			case 2:
				mFloorFlowTagLayout.getChildAt(2).setSelected(true);
				selectFloor = floorDatas[2];
				break;
			case 3:
				mFloorFlowTagLayout.getChildAt(3).setSelected(true);
				selectFloor = floorDatas[3];
				break;
			case 4:
				mFloorFlowTagLayout.getChildAt(4).setSelected(true);
				selectFloor = floorDatas[4];
				break;
			case 5:
				mFloorFlowTagLayout.getChildAt(5).setSelected(true);
				selectFloor = floorDatas[5];
				break;
		}
	}
}
