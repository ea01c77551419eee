/*
 * Builds a two-column filter: the left list shows the first-level entries of the FirstEntity data,
 * and the right list shows the second-level entries of the chosen first entry. Both lists use
 * TextAdapter instances backed by lists of maps with "name" and "value" keys. obtainSecondData
 * refills secondList in place, so its adapter shows new rows after notifyDataSetChanged. Clicks,
 * or setHistorySelected when restoring a saved choice, update firstPosition, secondPosition and
 * showStr and report the label and values to an OnSelectListener. First-level index 0 is special:
 * it hides the right list.
 */
package com.lanvavio.android.house591.view.expandtab;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lanvavio.android.house591.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 二级列表view
 */
public class DoubleListFilterView extends LinearLayout implements ViewBaseAction {

    private ListView lv_first;
    private ListView lv_second;
    //整个数据源
    private List<FirstEntity> mAllData;
    //当前选中的item的index
    private int firstPosition = 0;
    /**
     * -1 means no second-level row is highlighted, the same value the first-level click handler
     * passes to setSelectedPosition.
     */
    private int secondPosition = -1;
    /**
     * showStr is the label reported to the listener; showType keeps the label passed at
     * construction so it can be restored when first-level index 0 is chosen.
     */
    private String showStr = "";
    private String showType = "";
    private TextAdapter firstAdapter;
    private TextAdapter secondAdapter;
    private OnSelectListener mOnSelectListener;
    /**
     * Each row map holds the entity's "name" and "value"; the adapters and listener callbacks read
     * rows only through these two keys.
     */
    private List<Map<String, String>> firstList = new ArrayList<>();
    private List<Map<String, String>> secondList = new ArrayList<>();
    /**
     * Chooses the highlight colour passed to both adapters; the other colour argument is the same
     * in both cases.
     */
    private boolean isNewHouse = false;


    /**
     * Leaves isNewHouse false, so both adapters get the second of the two highlight colours.
     */
    public DoubleListFilterView(Context context, String showStr, List<FirstEntity> data, int defaultShowFirst, int defaultShowSecond) {
        super(context);
        this.mAllData = data;
        this.showStr = showStr;
        this.showType = showStr;
        this.firstPosition = defaultShowFirst;
        this.secondPosition = defaultShowSecond;
        this.init(context);
    }

    /**
     * isNewHouse 决定选中项的颜色
     */
    public DoubleListFilterView(Context context, String showStr, List<FirstEntity> data, int defaultShowFirst, int defaultShowSecond, boolean isNewHouse) {
        super(context);
        this.mAllData = data;
        this.showStr = showStr;
        this.showType = showStr;
        this.isNewHouse = isNewHouse;
        this.firstPosition = defaultShowFirst;
        this.secondPosition = defaultShowSecond;
        this.init(context);
    }

    /**
     * secondList is filled for firstPosition before secondAdapter is built on that same list
     * object, so the right column opens already populated. The first click listener uses
     * secondAdapter, which is only assigned further down, before any click can arrive.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.expand_double_list, this, true);
        lv_first = (ListView) findViewById(R.id.lv_first);
        lv_second = (ListView) findViewById(R.id.lv_second);

        firstList = new ArrayList<>();
        for (FirstEntity firstEntity : mAllData) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("name", firstEntity.getName());
            map.put("value", firstEntity.getValue());
            firstList.add(map);
        }

        firstAdapter = new TextAdapter(context, firstList, true, isNewHouse ? Color.parseColor("#2478d2") : Color.parseColor("#ff6600"), Color.parseColor("#333333"));
        firstAdapter.setSelectedPosition(firstPosition);
        lv_first.setAdapter(firstAdapter);
        firstAdapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                firstPosition = position;

                // First-level index 0 has no right column; every other index shows it.
                lv_second.setVisibility(firstPosition == 0 ? View.GONE : View.VISIBLE);

                if (firstPosition == 0) {
                    showStr = showType;
                    if (mOnSelectListener != null) {
                        // Picking index 0 reports the original label and "0" for both levels
                        // without touching secondList.
                        mOnSelectListener.getValue(showStr, "0", "0");
                    }
                } else {
                    showStr = firstList.get(position).get("name");
                    // Refill happens before notifyDataSetChanged. The second highlight is then
                    // cleared, so nothing on the right is marked until the user picks a row.
                    obtainSecondData(position);
                    secondAdapter.notifyDataSetChanged();

                    firstAdapter.setSelectedPosition(position);
                    secondAdapter.setSelectedPosition(-1);
                }
            }
        });
        // A default first index past the end of the list skips the preload, leaving secondList
        // empty.
        if (firstPosition < firstList.size()) {
            if (mAllData.get(firstPosition) != null) {
                obtainSecondData(firstPosition);
            }
        }

        secondAdapter = new TextAdapter(context, secondList, true, isNewHouse ? Color.parseColor("#2478d2") : Color.parseColor("#ff6600"), Color.parseColor("#333333"));
        secondAdapter.setSelectedPosition(secondPosition);
        lv_second.setAdapter(secondAdapter);
        secondAdapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                secondPosition = position;
                secondAdapter.setSelectedPosition(position);
                // Second-level index 0 labels the result with its parent's name. For example,
                // first "B" with second index 0 shows "B", while index 2 shows that row's own
                // name. In both cases the reported second value comes from the clicked row.
                if (secondPosition == 0) {
                    showStr = firstList.get(firstPosition).get("name");
                } else {
                    showStr = secondList.get(position).get("name");
                }
                if (mOnSelectListener != null) {
                    mOnSelectListener.getValue(showStr, firstList.get(firstPosition).get("value"), secondList.get(secondPosition).get("value"));
                }
            }
        });
        // An in-range default second index overrides the label with that row's name.
        if (secondPosition >= 0 && secondPosition < secondList.size()) {
            showStr = secondList.get(secondPosition).get("name");
        }
        setDefSelected();
    }

    /**
     * 获取下级数据
     *
     * @param position
     */
    private void obtainSecondData(int position) {
        // This also moves the first-level highlight. If the entity has no second-level list,
        // secondList keeps whatever rows it held before.
        FirstEntity firstEntity = mAllData.get(position);
        firstAdapter.setSelectedPosition(position);
        List<SecondEntity> secondEntityList = firstEntity.getSecondEntityList();
        if (secondEntityList != null) {
            secondList.clear();
            for (SecondEntity secondEntity : secondEntityList) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("name", secondEntity.getName());
                map.put("value", secondEntity.getValue());
                secondList.add(map);
            }
        }
    }

    public String getShowText() {
        return showStr;
    }

    /**
     * Only scrolls each list to its stored index; highlighting is done by the adapters.
     */
    public void setDefSelected() {
        lv_first.setSelection(firstPosition);
        lv_second.setSelection(secondPosition);
    }

    /**
     * Both lists are searched by value, and the last matching row wins. If no first-level value
     * matches, firstPosition keeps its previous index. The caller's value strings are passed
     * unchanged to the listener.
     */
    public void setHistorySelected(String firstValue, String secondValue) {
        if (firstValue.equals("0")) {
            firstPosition = 0;
            secondPosition = 0;
            showStr = showType;
        } else {
            for (int j = 0; j < firstList.size(); j++) {
                if (firstList.get(j).get("value").equals(firstValue)) {
                    firstPosition = j;
                }
            }
            // A second value of "0" selects index 0 and labels with the first-level name, as a
            // click on that row would.
            if (secondValue.equals("0")) {
                secondPosition = 0;
                showStr = firstList.get(firstPosition).get("name");
            } else {
                // secondList is loaded for the resolved first-level entry before the second
                // value is looked up.
                obtainSecondData(firstPosition);
                for (int j = 0; j < secondList.size(); j++) {
                    if (secondList.get(j).get("value").equals(secondValue)) {
                        secondPosition = j;
                        showStr = secondList.get(j).get("name");
                    }

                }
            }
        }
        lv_second.setVisibility(firstPosition == 0 ? View.GONE : View.VISIBLE);

        // secondList is rebuilt again for the resolved index, including when the first value is
        // "0", before the adapter is refreshed.
        obtainSecondData(firstPosition);
        secondAdapter.notifyDataSetChanged();

        firstAdapter.setSelectedPosition(firstPosition);
        secondAdapter.setSelectedPosition(secondPosition);

        lv_first.setSelection(firstPosition);
        lv_second.setSelection(secondPosition);

        if (mOnSelectListener != null) {
            mOnSelectListener.getValue(showStr, firstValue, secondValue);
        }
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;

    }

    /**
     * The view has no menu behaviour of its own.
     */
    @Override
    public void hideMenu() {
    }

    @Override
    public void showMenu() {
    }

    /**
     * Called with the display label and the first- and second-level values of the selection.
     */
    public interface OnSelectListener {
        void getValue(String showText, String firstValue, String secondValue);
    }
}
