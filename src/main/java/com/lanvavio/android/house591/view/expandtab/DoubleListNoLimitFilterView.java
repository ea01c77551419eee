/*
 * A two-column drop-down filter: a left list of first-level entries and a right list of
 * second-level entries, which is rebuilt whenever the left selection changes. Both lists are built
 * from the FirstEntity data as name/value/lat/lng maps. The current selection is held in
 * firstPosition, secondPosition and the label showStr. Clicking a second-level row reports the
 * chosen values to the OnSelectListener. The setHistory methods restore a saved selection by
 * matching values, and only setHistorySelected reports it to the listener.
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

public class DoubleListNoLimitFilterView extends LinearLayout implements ViewBaseAction {
    private OnSelectListener mOnSelectListener;
    private List<FirstEntity> mAllData;
    private TextAdapter firstAdapter;
    private TextAdapter secondAdapter;
    private ListView lv_second;
    private ListView lv_first;

    private int firstPosition = 0;
    /**
     * -1 means no second-level row is selected, which is the value set whenever a new first-level
     * row is clicked.
     */
    private int secondPosition = -1;
    private String showStr = "";
    /**
     * Keeps the label passed to the constructor, so setHistorySelected can put it back when a
     * saved first value of "0" resets the selection.
     */
    private String showType = "";

    private List<Map<String, String>> firstList = new ArrayList<>();
    private List<Map<String, String>> secondList = new ArrayList<>();
    private boolean isNewHouse = false;

    public DoubleListNoLimitFilterView(Context context, String showStr, List<FirstEntity> mAllData, int firstPosition, int secondPosition) {
        super(context);
        this.mAllData = mAllData;
        this.showStr = showStr;
        this.showType = showStr;
        this.firstPosition = firstPosition;
        this.secondPosition = secondPosition;
        init(context);
    }

    public DoubleListNoLimitFilterView(Context context, String showStr, List<FirstEntity> mAllData, int firstPosition, int secondPosition, boolean isNewHouse) {
        super(context);
        this.mAllData = mAllData;
        this.showStr = showStr;
        this.showType = showStr;
        this.isNewHouse = isNewHouse;
        this.firstPosition = firstPosition;
        this.secondPosition = secondPosition;
        init(context);
    }

    // 选中回调接口
    public interface OnSelectListener {
        public void getValue(String showText, String firstValue, String secondValue, String lat ,String lng);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.mOnSelectListener = onSelectListener;
    }

    private void init(Context context) {
        // Inflating with attachToRoot true adds the layout as children of this view, so the
        // findViewById calls below find both lists.
        LayoutInflater.from(context).inflate(R.layout.expand_double_list, this, true);
        lv_first = findViewById(R.id.lv_first);
        lv_second = findViewById(R.id.lv_second);
        firstList = new ArrayList<>();
        Map<String, String> map;
        for (FirstEntity firstEntity : mAllData) {
            map = new HashMap<>();
            map.put("name", firstEntity.getName());
            map.put("value", firstEntity.getValue());
            map.put("lat", firstEntity.getLat());
            map.put("lng", firstEntity.getLng());
            firstList.add(map);
        }
        int colorLine = Color.parseColor("#ff6600");
        if (isNewHouse) {
            colorLine = Color.parseColor("#2478d2");
        }
        firstAdapter = new TextAdapter(context, firstList, true, colorLine, Color.parseColor("#333333"));
        firstAdapter.setSelectedPosition(firstPosition);
        lv_first.setAdapter(firstAdapter);
        firstAdapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Picking a first-level row only rebuilds and shows the right list; the listener
                // is not called until a second-level row is clicked.
                firstPosition = position;
                lv_second.setVisibility(View.VISIBLE);
                showStr = firstList.get(position).get("name");
                obtainSecondData(position);
                secondAdapter.notifyDataSetChanged();
                firstAdapter.setSelectedPosition(position);
                secondAdapter.setSelectedPosition(-1);
            }
        });
        // The bounds check skips filling the second list when the saved first position is past the
        // end of the data, for example 5 with only 3 entries.
        if (firstPosition < firstList.size()) {
            if (mAllData.get(firstPosition) != null) {
                obtainSecondData(firstPosition);
            }
        }
        // The second adapter is created after obtainSecondData, so it starts with the sub-entries
        // of the preselected first-level row.
        secondAdapter = new TextAdapter(context, secondList, true, colorLine, Color.parseColor("#333333"));
        secondAdapter.setSelectedPosition(secondPosition);
        lv_second.setAdapter(secondAdapter);
        secondAdapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                secondPosition = position;
                secondAdapter.setSelectedPosition(position);
                // Row 0 of the second list takes the first-level name as its label instead of its
                // own name; a listed row such as 2 takes its own name.
                if (secondPosition == 0) {
                    showStr = firstList.get(firstPosition).get("name");
                } else if (secondList.size() > position) {
                    showStr = secondList.get(position).get("name");
                }
                if (mOnSelectListener != null) {
                    mOnSelectListener.getValue(showStr, firstList.get(firstPosition).get("value"), secondList.get(secondPosition).get("value"), secondList.get(secondPosition).get("lat"), secondList.get(secondPosition).get("lng"));
                }
            }
        });
        // Only a valid saved second position replaces the label; the default -1 leaves the
        // constructor's text in showStr.
        if (secondPosition >= 0 && secondPosition < secondList.size()) {
            showStr = secondList.get(secondPosition).get("name");
        }
        setDefSelected();
    }

    /**
     * Fills secondList from the sub-entries of the given first-level row and marks that row as
     * selected in the left adapter.
     */
    private void obtainSecondData(int position) {
        FirstEntity firstEntity;
        firstEntity = mAllData.get(position);
        firstAdapter.setSelectedPosition(position);
        List<SecondEntity> lists = firstEntity.getSecondEntityList();
        Map<String, String> map;
        // When the entry has no sub-list, secondList is not cleared and keeps the previous row's
        // items.
        if (lists != null) {
            // The list is cleared and refilled in place instead of being replaced, so the object
            // handed to secondAdapter stays the same one.
            secondList.clear();
            for (SecondEntity entity : lists) {
                map = new HashMap<>();
                map.put("name", entity.getName());
                map.put("value", entity.getValue());
                map.put("lat", entity.getLat());
                map.put("lng", entity.getLng());
                secondList.add(map);
            }
        }
    }

    public void setDefSelected() {
        lv_first.setSelection(firstPosition);
        lv_second.setSelection(secondPosition);
    }

    public void setHistorySelected(String firstValue, String secondValue, Double lat, Double lng) {
        // A first value of "0" resets both positions to row 0 without searching, and the label
        // goes back to the original showType.
        if (firstValue.equals("0")) {
            firstPosition = 0;
            secondPosition = 0;
            showStr = showType;
        } else {
            // The loop does not stop at a match, so the last matching row wins; with no match,
            // firstPosition keeps its earlier value.
            for (int i = 0; i < firstList.size(); i++) {               //把一级标题的item遍历一遍
                if (firstList.get(i).get("value").equals(firstValue)) {    //如果历史纪录中的一级标题和第一列表的value值匹配成功
                    firstPosition = i;                                      //将i赋值给firstPosition
                }
            }
            if (secondValue.equals("0")) {
                secondPosition = 0;
                showStr = firstList.get(firstPosition).get("name");
            } else {
                // The secondList is refilled from the new firstPosition before it is searched.
                obtainSecondData(firstPosition);
                for (int i = 0; i < secondList.size(); i++) {           //把二级标题的item遍历一遍
                    if (secondList.get(i).get("value").equals(secondValue)) {
                        secondPosition = i;
                        showStr = secondList.get(secondPosition).get("name");
                    }
                }
            }
        }
        // The right list is hidden whenever the first-level selection is row 0.
        lv_second.setVisibility(firstPosition == 0 ? View.GONE : View.VISIBLE);
        // The list is refilled a second time here so that it matches the final firstPosition on
        // every branch, including the "0" reset.
        obtainSecondData(firstPosition);
        secondAdapter.notifyDataSetChanged();
        firstAdapter.setSelectedPosition(firstPosition);
        secondAdapter.setSelectedPosition(secondPosition);
        lv_first.setSelection(firstPosition);
        lv_second.setSelection(secondPosition);
        if (mOnSelectListener != null) {
            // The caller's values are passed through unchanged rather than the ones looked up.
            // String concatenation turns a null lat or lng into the text "null".
            mOnSelectListener.getValue(showStr, firstValue, secondValue, lat + "", lng + "");
        }
    }

    //恢复历史纪录的选中状态,不通知监听器;第二级值为"0"时隐藏第二个列表
    public void setHistorySelectedNoData(String firstValue, String secondValue, Double lat, Double lng) {
        // Unlike setHistorySelected, a first value of "0" gets no special handling here. It is
        // searched like any other value, and if nothing matches, the previous firstPosition is
        // kept.
        for (int i = 0; i < firstList.size(); i++) {               //把一级标题的item遍历一遍
            if (firstList.get(i).get("value").equals(firstValue)) {    //如果历史纪录中的一级标题和第一列表的value值匹配成功
                firstPosition = i;                                      //将i赋值给firstPosition
            }
        }
        obtainSecondData(firstPosition);
        if (secondValue.equals("0")) {
            secondPosition = 0;
            showStr = firstList.get(firstPosition).get("name");
            lv_second.setVisibility(View.GONE);
        } else {
            lv_second.setVisibility(View.VISIBLE);
            for (int i = 0; i < secondList.size(); i++) {           //把二级标题的item遍历一遍
                if (secondList.get(i).get("value").equals(secondValue)) {
                    secondPosition = i;
                    showStr = secondList.get(secondPosition).get("name");
                }
            }
        }
        secondAdapter.notifyDataSetChanged();
        firstAdapter.setSelectedPosition(firstPosition);
        secondAdapter.setSelectedPosition(secondPosition);
        // Smooth scrolling is used here, whereas setHistorySelected jumps straight to the rows
        // with setSelection.
        lv_first.smoothScrollToPosition(firstPosition);
        lv_second.smoothScrollToPosition(secondPosition);
    }

    @Override
    public void showMenu() {
    }

    @Override
    public void hideMenu() {
    }

    /**
     * Returns the label for the current selection: the second-level name, the first-level name for
     * row 0 or a "0" value, or the constructor's text.
     */
    public String getShowText() {
        return showStr;
    }

}
