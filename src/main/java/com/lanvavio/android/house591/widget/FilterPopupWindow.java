package com.lanvavio.android.house591.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvavio.android.house591.util.CityXmlPraser;
import com.lanvavio.android.house591.view.expandtab.FirstEntity;
import com.lanvavio.android.house591.view.expandtab.SecondEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 篩選列（縣市 / 類型 / 格局 / 型態 …）下拉的選項彈窗，實價查詢（PriceMapActivity、
 * QueryPriceActivity）與社區找房（CommunityHouseActivity）共用。bindFilter 綁定一個篩選項：
 * type 決定選項與要改的值——"price_city"/"com_city" 兩欄（縣市、區域，改第 1、2 個值），
 * "price_kind"/"com_houseage" 改第 3 個，"price_room"/"com_shape" 改第 4 個，
 * "price_shape"/"com_price" 改第 5 個；show() 在該篩選項下方彈出，並把箭頭轉向上。
 * 選好後把篩選項的文字換成所選名稱，關閉彈窗，再把五個值（按傳入的順序）交給
 * OnFilterSelectListener。
 */
public class FilterPopupWindow {

    public interface OnFilterSelectListener {
        void onFilterSelect(String value1, String value2, String value3, String value4, String value5);
    }

    private static final String[][] PRICE_KIND = {
            {"0", "不限"}, {"1", "住宅大樓"}, {"2", "華廈"}, {"3", "公寓"}, {"4", "透天厝"},
            {"5", "店面"}, {"6", "辦公商業大樓"}, {"7", "套房"}, {"8", "其他"}};
    private static final String[][] ROOM = {
            {"0", "不限"}, {"1", "1房"}, {"2", "2房"}, {"3", "3房"}, {"4", "4房"}, {"5", "5房以上"}};
    private static final String[][] SHAPE = {
            {"0", "不限"}, {"1", "公寓"}, {"2", "電梯大樓"}, {"3", "透天厝"}, {"4", "別墅"}};
    private static final String[][] HOUSE_AGE = {
            {"0", "不限"}, {"1", "5年以內"}, {"2", "5-10年"}, {"3", "10-20年"}, {"4", "20-30年"},
            {"5", "30年以上"}};
    private static final String[][] COMMUNITY_PRICE = {
            {"0", "不限"}, {"1", "20萬/坪以下"}, {"2", "20-30萬/坪"}, {"3", "30-40萬/坪"},
            {"4", "40-60萬/坪"}, {"5", "60萬/坪以上"}};

    private final Activity mActivity;
    private final PopupWindow mPopupWindow;
    private final LinearLayout mContent;
    private final ListView mFirstList;
    private final ListView mSecondList;
    private OnFilterSelectListener mListener;

    private String mType = "";
    private View mAnchor;
    private TextView mTextView;
    private ImageView mArrowView;
    private final String[] mValues = new String[5];
    private List<FirstEntity> mRegions;

    public FilterPopupWindow(Activity activity) {
        this.mActivity = activity;
        mContent = new LinearLayout(activity);
        mContent.setOrientation(LinearLayout.HORIZONTAL);
        mContent.setBackgroundColor(Color.WHITE);
        mFirstList = new ListView(activity);
        mSecondList = new ListView(activity);
        mContent.addView(mFirstList, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        mContent.addView(mSecondList, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320,
                activity.getResources().getDisplayMetrics());
        mPopupWindow = new PopupWindow(mContent, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mArrowView != null) {
                    mArrowView.setRotation(0);
                }
            }
        });
    }

    public void setOnFilterSelectListener(OnFilterSelectListener listener) {
        this.mListener = listener;
    }

    /**
     * 綁定要彈出的篩選項與目前的五個值。
     */
    public void bindFilter(String type, View anchor, TextView textView, ImageView arrowView,
                           String value1, String value2, String value3, String value4, String value5) {
        this.mType = type == null ? "" : type;
        this.mAnchor = anchor;
        this.mTextView = textView;
        this.mArrowView = arrowView;
        mValues[0] = value1;
        mValues[1] = value2;
        mValues[2] = value3;
        mValues[3] = value4;
        mValues[4] = value5;
        if (mType.endsWith("_city")) {
            bindRegions();
        } else {
            bindOptions(optionsFor(mType), slotFor(mType));
        }
    }

    public void show() {
        if (mAnchor == null || mActivity.isFinishing()) {
            return;
        }
        if (mArrowView != null) {
            mArrowView.setRotation(180);
        }
        mPopupWindow.showAsDropDown(mAnchor);
    }

    public void dismiss() {
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    private static String[][] optionsFor(String type) {
        if ("price_kind".equals(type)) {
            return PRICE_KIND;
        } else if ("price_room".equals(type)) {
            return ROOM;
        } else if ("price_shape".equals(type) || "com_shape".equals(type)) {
            return SHAPE;
        } else if ("com_houseage".equals(type)) {
            return HOUSE_AGE;
        } else if ("com_price".equals(type)) {
            return COMMUNITY_PRICE;
        }
        return new String[][]{{"0", "不限"}};
    }

    private static int slotFor(String type) {
        if ("price_kind".equals(type) || "com_houseage".equals(type)) {
            return 2;
        } else if ("price_room".equals(type) || "com_shape".equals(type)) {
            return 3;
        }
        return 4;
    }

    private void bindOptions(final String[][] options, final int slot) {
        mSecondList.setVisibility(View.GONE);
        List<String> names = new ArrayList<String>();
        int checked = 0;
        for (int i = 0; i < options.length; i++) {
            names.add(options[i][1]);
            if (options[i][0].equals(mValues[slot])) {
                checked = i;
            }
        }
        mFirstList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mFirstList.setAdapter(new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_single_choice, names));
        mFirstList.setItemChecked(checked, true);
        mFirstList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mValues[slot] = options[position][0];
                select(options[position][1]);
            }
        });
    }

    private void bindRegions() {
        if (mRegions == null) {
            mRegions = new CityXmlPraser().parserLocation(mActivity);
        }
        List<String> names = new ArrayList<String>();
        int checked = 0;
        for (int i = 0; i < mRegions.size(); i++) {
            names.add(mRegions.get(i).getName());
            if (mRegions.get(i).getValue().equals(mValues[0])) {
                checked = i;
            }
        }
        mFirstList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mFirstList.setAdapter(new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_single_choice, names));
        mFirstList.setItemChecked(checked, true);
        showSections(checked);
        mFirstList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FirstEntity region = mRegions.get(position);
                List<SecondEntity> sections = region.getSecondEntityList();
                if (sections == null || sections.isEmpty()) {
                    // 「不限」縣市：沒有區域可選
                    mValues[0] = region.getValue();
                    mValues[1] = "0";
                    select(region.getName());
                } else {
                    showSections(position);
                }
            }
        });
    }

    private void showSections(final int regionPosition) {
        if (regionPosition < 0 || regionPosition >= mRegions.size()) {
            mSecondList.setVisibility(View.GONE);
            return;
        }
        final FirstEntity region = mRegions.get(regionPosition);
        final List<SecondEntity> sections = region.getSecondEntityList();
        if (sections == null || sections.isEmpty()) {
            mSecondList.setVisibility(View.GONE);
            return;
        }
        mSecondList.setVisibility(View.VISIBLE);
        List<String> names = new ArrayList<String>();
        int checked = -1;
        for (int i = 0; i < sections.size(); i++) {
            names.add(sections.get(i).getName());
            if (region.getValue().equals(mValues[0]) && sections.get(i).getValue().equals(mValues[1])) {
                checked = i;
            }
        }
        mSecondList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mSecondList.setAdapter(new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_single_choice, names));
        if (checked >= 0) {
            mSecondList.setItemChecked(checked, true);
        }
        mSecondList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SecondEntity section = sections.get(position);
                mValues[0] = region.getValue();
                mValues[1] = section.getValue();
                // 「不限」區域顯示縣市名
                select("0".equals(section.getValue()) ? region.getName() : section.getName());
            }
        });
    }

    private void select(String name) {
        if (mTextView != null) {
            mTextView.setText(name);
        }
        dismiss();
        if (mListener != null) {
            mListener.onFilterSelect(mValues[0], mValues[1], mValues[2], mValues[3], mValues[4]);
        }
    }
}
