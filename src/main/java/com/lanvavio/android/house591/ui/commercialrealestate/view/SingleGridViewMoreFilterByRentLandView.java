/*
 * Builds a land-rental filter panel with three tag groups (land type, listing source and current
 * use) and a toggle button, then reports the choices when the confirm button is tapped. Each tag
 * listener rewrites its own selection string and count. The confirm handler joins these strings
 * into one value, adds up the counts and passes both to the OnSelectListener. The reset button and
 * setDefSortSelected put every string back to "0", every count back to zero and the toggle off.
 * Every constructor calls init first, because it binds the views and adapters that all other
 * methods use.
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
import com.lanvavio.android.house591.util.CheckDoubleClick;
import com.lanvavio.android.house591.view.expandtab.TextHaveAdapter;
import com.lanvavio.android.house591.view.expandtab.ViewBaseAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @Describe 更多筛选单多选
 */
public class SingleGridViewMoreFilterByRentLandView extends RelativeLayout implements
    ViewBaseAction {

  private OnSelectListener mOnSelectListener;

  private TagAdapter<String> mTypeTagAdapter;   //类型adapter
  private TagAdapter<String> mUserTagAdapter;   //使用现状
  private TagAdapter<String> mSourceTagAdapter;   //来源adapter

  /**
   * Each count is the number of tags checked in its group, and the confirm handler adds them into
   * the count it reports.
   */
  int selectTypeCount = 0;      //已选择的类型的个数
  int selectSourceCount = 0;   //已收集的来源个数
  int selectUserCount = 0;

  private FlowTagLayout mTypeFlowTagLayout;    //类型
  private FlowTagLayout mSourceFlowTagLayout;   //来源
  private FlowTagLayout mUserFlowTagLayout;

  private TextView mTvHouseParking;
  private TextView mTvHouseCook;
  private TextView mTvHousePet;
  private TextView mTvHouseD;
  private TextView mTvHouseBalcony;

  private GridView mListView;
  public TextView mTvSure;    //确定按钮
  public TextView mTvReset;    //重新选择
  public LinearLayout ll_self;
  private Context mContext;

  public TextHaveAdapter adapter;
  private List<Map<String, String>> mData;

  /**
   * A value of "0" means nothing is chosen in that group. Otherwise the string holds
   * comma-separated codes with a trailing comma, most recent first.
   */
  private String selectType = "0";   //已经选中的类型值
  private String selectArea = "0";   //已经选中的区域值
  private String selectSource = "0";   //已经选中的来源值
  private String selectUser = "0";

  /**
   * The toggle state of mTvHouseD, either 0 or 1. It is written into the confirm value as is and
   * also added to the reported count.
   */
  private int m_recom = 0;
  private int typeTag = 0;

  /**
   * Maps each position in dataUser to its code by index, so position 0 gives "8" and position 4
   * gives "2". It must keep the same length and order as dataUser, or the usage listener will
   * index past its end.
   */
  private String[] userDatas = {"8", "9", "3", "1", "2", "5", "4", "6", "7"};

  //存放数据
  private List<String> dataType = new ArrayList<>();
  private List<String> dataSize = new ArrayList<>();  //面积粒度
  private List<String> dataSource = new ArrayList<>();  //来源
  private List<String> dataUser = new ArrayList<>();  //使用现状

  /**
   * When this is -1, the confirm button sends an empty value and leaves the toggle out of the
   * count.
   */
  public int selectPostion = 0;
  private String showText = "";

  private boolean mIsNewhouse = false;

  /**
   * Only this constructor sets mData and showText. The other two leave mData null, so
   * setHistoryValueSelected returns "" on views built by them.
   */
  public SingleGridViewMoreFilterByRentLandView(Context context,
      List<Map<String, String>> data, String showText) {
    super(context);
    this.showText = showText;
    mContext = context;
    mData = data;
    init(context);
  }

  private void init(final Context context) {
    // The layout must be inflated before the findViewById calls below, or every view lookup
    // returns null.
    LayoutInflater.from(context).inflate(R.layout.expand_single_gridview_list_by_land_rent, this, true);

    mTypeTagAdapter = new TagAdapter<>(context);
    mSourceTagAdapter = new TagAdapter<>(context);
    mUserTagAdapter = new TagAdapter<>(context);

    mTypeFlowTagLayout = (FlowTagLayout) findViewById(R.id.type_flow_layout);
    mSourceFlowTagLayout = (FlowTagLayout) findViewById(R.id.source_flow_layout1);
    mUserFlowTagLayout = (FlowTagLayout) findViewById(R.id.floor_flow_layout);

    mTvHouseParking = (TextView) findViewById(R.id.tv_houme_a);
    mTvHouseD = (TextView) findViewById(R.id.tv_houme_d);
    mTvReset = (TextView) findViewById(R.id.tv_clear_all);
    mTvSure = (TextView) findViewById(R.id.tv_sure);

    mTvHouseD.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Flips m_recom between 0 and 1 and gives the button its highlighted or plain look to
        // match.
        if (m_recom == 0) {
          m_recom = 1;
          mTvHouseD.setBackgroundDrawable(
              context.getResources().getDrawable(R.drawable.bg_conner_ff8000));
          mTvHouseD.setTextColor(
              context.getResources().getColor(R.color.head_layout_bg));
        } else {
          m_recom = 0;
          mTvHouseD.setBackgroundColor(
              context.getResources().getColor(R.color.color_f5f5f5));
          mTvHouseD.setTextColor(
              context.getResources().getColor(R.color.color_title));
        }
      }
    });

    mSourceFlowTagLayout.setAdapter(mSourceTagAdapter);
    mTypeFlowTagLayout.setAdapter(mTypeTagAdapter);
    mUserFlowTagLayout.setAdapter(mUserTagAdapter);

    //获取数据
    initTypeData();
    initSizeData();
    initSourceData();

    initUserData();

    //添加数据
    mTypeTagAdapter.onlyAddAll(dataType);
    mSourceTagAdapter.onlyAddAll(dataSource);
    mUserTagAdapter.onlyAddAll(dataUser);

    mTypeFlowTagLayout.setTagCheckedMode(2);
    mTypeFlowTagLayout.setOnTagSelectListener(new OnTagSelectListener() {
      @Override
      public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
        // An empty or null list puts the "0" sentinel back, so that a group with nothing checked
        // is encoded the same way as after a reset.
        if (selectedList != null && selectedList.size() > 0) {
          selectTypeCount = selectedList.size();
          selectType = "";
          StringBuilder sb = new StringBuilder();
          for (int i = 0; i < selectedList.size(); i++) {
            sb.append(parent.getAdapter().getItem(i)).append(":");
            // The type code is the tag position plus one. Each new code is put in front of the
            // earlier ones, so positions [0, 2] give "1," and then "3,1,".
            int typeCode = selectedList.get(i) + 1;
            selectType = typeCode + "," + selectType;
          }
        } else {
          selectType = "0";
          selectTypeCount = 0;
        }
      }
    });

    mSourceFlowTagLayout.setTagCheckedMode(2);
    mSourceFlowTagLayout.setOnTagSelectListener(new OnTagSelectListener() {
      @Override
      public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
        if (selectedList != null && selectedList.size() > 0) {
          selectSourceCount = selectedList.size();
          selectSource = "";
          StringBuilder sb = new StringBuilder();
          for (int i = 0; i < selectedList.size(); i++) {
            sb.append(parent.getAdapter().getItem(i)).append(":");
            // Source codes use the same position-plus-one rule. For example, checking only the
            // third source, position 2, gives "3,".
            int typeSourceCode = selectedList.get(i) + 1;
            selectSource = typeSourceCode + "," + selectSource;
          }
        } else {
          selectSource = "0";
          selectSourceCount = 0;
        }
      }
    });

    mUserFlowTagLayout.setTagCheckedMode(2);
    mUserFlowTagLayout.setOnTagSelectListener(new OnTagSelectListener() {
      @Override
      public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
        if (selectedList != null && selectedList.size() > 0) {
          selectUserCount = selectedList.size();
          selectUser = "";
          StringBuilder sb = new StringBuilder();
          for (int i = 0; i < selectedList.size(); i++) {
            sb.append(parent.getAdapter().getItem(i)).append(":");
            // Unlike the other groups, usage codes come from userDatas instead of position plus
            // one. Positions [0, 1] give "8," and then "9,8,".
            String typeSourceCode = userDatas[selectedList.get(i)];
            selectUser = typeSourceCode + "," + selectUser;
          }
        } else {
          selectUser = "0";
          selectUserCount = 0;
        }
      }
    });

    //重新选择
    mTvReset.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Clears the checked state in each layout and reloads each adapter with its original list,
        // then resets the strings, counts, toggle and toggle look. It does the same work as
        // setDefSortSelected.
        mTypeFlowTagLayout.clearAllOption();
        mSourceFlowTagLayout.clearAllOption();
        mUserFlowTagLayout.clearAllOption();

        mTypeTagAdapter.clearAndAddAll(dataType);
        mSourceTagAdapter.clearAndAddAll(dataSource);
        mUserTagAdapter.clearAndAddAll(dataUser);
        selectType = "0";
        selectArea = "0";
        selectSource = "0";
        selectUser = "0";
        m_recom = 0;
        selectTypeCount = 0;
        selectSourceCount = 0;
        selectUserCount = 0;
        mTvHouseD.setBackgroundColor(
            context.getResources().getColor(R.color.color_f5f5f5));
        mTvHouseD.setTextColor(
            context.getResources().getColor(R.color.color_title));
      }
    });

    mTvSure.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Taps that come too soon after the previous one are dropped, so the listener is not
        // called twice.
        if (CheckDoubleClick.isFastDoubleClick()) return;
        if (mOnSelectListener != null) {
          if (selectPostion == -1) {
            showText = "";
            int postion = selectTypeCount + selectSourceCount + selectUserCount;
            mOnSelectListener.getValue(showText, selectPostion, "", postion);
          } else {
            // The value string is type-source-toggle-usage, with a trailing dash. For type "3,1,",
            // source "0", toggle 1 and usage "0", it is "3,1,-0-1-0-" and the count is 2+0+0+1=3.
            String values = selectType + "-" + selectSource + "-" + m_recom + "-" + selectUser + "-";
            int postion = selectTypeCount + selectSourceCount + selectUserCount + m_recom;
            mOnSelectListener.getValue(showText, selectPostion, values, postion);
          }
        }
      }
    });
  }

  private void initSizeData() {
    dataSize.add("10坪以下");
    dataSize.add("10-20坪");
    dataSize.add("20-30坪");
    dataSize.add("30-40坪");
    dataSize.add("40-50坪");
    dataSize.add("50坪以上");
  }

  //初始化租土地来源数据
  private void initSourceData() {
    dataSource.add("屋主");
    dataSource.add("代理人");
    dataSource.add("仲介");
  }

  //初始化租土地类型数据
  private void initTypeData() {
    dataType.add("住宅用地");
    dataType.add("商業用地");
    dataType.add("工業用地");
    dataType.add("建地");
    dataType.add("農地");
    dataType.add("林地");
    dataType.add("其他");
  }

  //初始化使用现状数据
  private void initUserData() {
    dataUser.add("農作");
    dataUser.add("住宅");
    dataUser.add("加工廠");
    dataUser.add("高科技業");
    dataUser.add("中小企業");
    dataUser.add("倉庫");
    dataUser.add("廠房");
    dataUser.add("廣告");
    dataUser.add("開店");
  }


  /**
   * The counts and the toggle flag are zeroed, then the default selection, strings and toggle
   * button's look are restored.
   */
  public void clearReset() {
    selectTypeCount = 0;
    selectSourceCount = 0;
    selectUserCount = 0;
    m_recom = 0;
    // Zeroing the counts and m_recom here is repeated inside setDefSortSelected. The view's own
    // context is used for the colours.
    setDefSortSelected(getContext());
  }

  public String getShowText() {
    return showText;
  }

  //清空筛选
  public void setDefSortSelected(Context context) {
    // Called by clearReset. The context argument is used only to look up the colours that turn the
    // toggle button back to its plain look.
    mTypeFlowTagLayout.clearAllOption();
    mSourceFlowTagLayout.clearAllOption();
    mUserFlowTagLayout.clearAllOption();
    mTypeTagAdapter.clearAndAddAll(dataType);
    mSourceTagAdapter.clearAndAddAll(dataSource);
    mUserTagAdapter.clearAndAddAll(dataUser);

    selectType = "0";
    selectArea = "0";
    selectSource = "0";
    m_recom = 0;
    selectUser = "0";
    m_recom = 0;
    selectTypeCount = selectSourceCount = selectUserCount = 0;
    mTvHouseD.setBackgroundColor(
        context.getResources().getColor(R.color.color_f5f5f5));
    mTvHouseD.setTextColor(
        context.getResources().getColor(R.color.color_title));
  }

  public String setHistoryValueSelected(String p_value) {
    // Returns "" without searching when p_value is empty, or when mData is null or has no entries.
    if (TextUtils.isEmpty(p_value)) {
      return "";
    }

    if (mData == null || (mData != null && mData.size() <= 0)) {
      return "";
    }

    String label = "";
    // Matches p_value against each entry's "value" key and takes that entry's "name" as the label.
    // When adapter is set, the first match is marked selected, reported to the listener and
    // returned at once. When adapter is null, nothing is marked or reported and the label from the
    // last match is returned.
    for (int i = 0; i < mData.size(); i++) {
      if (p_value.equals(mData.get(i).get("value"))) {
        label = mData.get(i).get("name");

        if (adapter != null) {
          adapter.setSelectedPosition(i);
          if (mOnSelectListener != null) {
            // The reported count includes the toggle, the same way as the normal confirm path.
            mOnSelectListener.getValue(label, i, p_value,
                selectTypeCount + selectSourceCount + selectUserCount + m_recom);
          }
          return label;
        }
      }
    }
    return label;
  }

  public void setListData(List<Map<String, String>> data) {
    // Does nothing unless both adapter and data are non-null, so mData stays as it was when no
    // adapter has been assigned.
    if (adapter == null || data == null) {
      return;
    }
    mData = data;
    adapter.setListData(mData);
    adapter.notifyDataSetChanged();
  }

  public void setOnSelectListener(SingleGridViewMoreFilterByRentLandView.OnSelectListener onSelectListener) {
    mOnSelectListener = onSelectListener;
  }

  /**
   * Receives the display text, the selected position, the encoded filter value and the total
   * number of active choices.
   */
  public interface OnSelectListener {
    public void getValue(String showText, int selectPosition, String p_value, int count);
  }

  /**
   * Both menu callbacks of ViewBaseAction are left empty, so hiding or showing the menu changes no
   * state.
   */
  @Override
  public void hideMenu() {

  }

  @Override
  public void showMenu() {

  }

  /**
   * AttributeSet is passed only to the superclass. This constructor, like the single-argument one,
   * leaves mData null and showText empty.
   */
  public SingleGridViewMoreFilterByRentLandView(Context context, AttributeSet attrs,
      int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  public SingleGridViewMoreFilterByRentLandView(Context context) {
    super(context);
    init(context);
  }
}
