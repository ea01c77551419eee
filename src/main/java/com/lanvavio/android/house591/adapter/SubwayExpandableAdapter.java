package com.lanvavio.android.house591.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * 捷運線 (組, 顯示 line_name) 和它的站 (子項, 顯示 station, is_checked 為 "1" 時打勾).
 */
public class SubwayExpandableAdapter extends BaseExpandableListAdapter {
    private final Context mContext;
    private final List<Map<String, String>> mGroups;
    private final List<List<Map<String, String>>> mStations;

    public SubwayExpandableAdapter(Context context, List<Map<String, String>> groups, List<List<Map<String, String>>> stations) {
        mContext = context;
        mGroups = groups;
        mStations = stations;
    }

    @Override
    public int getGroupCount() {
        return mGroups == null ? 0 : mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (mStations == null || groupPosition >= mStations.size() || mStations.get(groupPosition) == null) {
            return 0;
        }
        return mStations.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mStations.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : newRow(false);
        view.setText(mGroups.get(groupPosition).get("line_name"));
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        CheckedTextView view = convertView instanceof CheckedTextView ? (CheckedTextView) convertView : (CheckedTextView) newRow(true);
        Map<String, String> station = mStations.get(groupPosition).get(childPosition);
        view.setText(station.get("station"));
        view.setChecked("1".equals(station.get("is_checked")));
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private TextView newRow(boolean child) {
        float density = mContext.getResources().getDisplayMetrics().density;
        TextView view;
        if (child) {
            CheckedTextView checked = new CheckedTextView(mContext);
            android.content.res.TypedArray a = mContext.obtainStyledAttributes(new int[]{android.R.attr.listChoiceIndicatorMultiple});
            checked.setCheckMarkDrawable(a.getDrawable(0));
            a.recycle();
            view = checked;
        } else {
            view = new TextView(mContext);
        }
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, child ? 14 : 16);
        view.setTextColor(child ? 0xFF222222 : 0xFF333333);
        view.setGravity(Gravity.CENTER_VERTICAL);
        int padStart = (int) ((child ? 48 : 36) * density);
        view.setPadding(padStart, 0, (int) (16 * density), 0);
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (48 * density)));
        return view;
    }
}
