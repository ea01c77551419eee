/*
 * Turns a list of strings into tag views for FlowTagLayout, inflating a new tag_item view per
 * position and setting its text. Both add methods end with notifyDataSetChanged, so an attached
 * FlowTagLayout rebuilds its children. Even positions are reported as initially selected.
 */
package com.lanvavio.android.community.tag;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvavio.android.house591.R;

import java.util.ArrayList;
import java.util.List;

public class TagAdapterBySearch extends BaseAdapter implements OnInitSelectedPosition {
    private final Context mContext;
    private final List<String> mDataList;

    public TagAdapterBySearch(Context context) {
        mContext = context;
        mDataList = new ArrayList<>();
    }

    /**
     * Replaces the contents; one change notification, sent by onlyAddAll, covers both the clear
     * and the add.
     */
    public void clearAndAddAll(List<String> data) {
        mDataList.clear();
        onlyAddAll(data);
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    public List<String> getData() {
        return mDataList;
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Ignores convertView and inflates with no parent, so the root layout params from the XML
        // are not applied.
        View view = LayoutInflater.from(mContext).inflate(R.layout.tag_item, null);
        TextView text = (TextView) view.findViewById(R.id.tv_tag);
        ImageView img = (ImageView) view.findViewById(R.id.iv_src);

        text.setText(mDataList.get(position).toString());
        return view;
    }

    @Override
    public boolean isSelectedPosition(int position) {
        // Positions 0, 2, 4 and onward count as selected. FlowTagLayout uses this only in single
        // or multi mode, and in single mode only position 0 ends up checked.
        return position % 2 == 0;
    }

    public void onlyAddAll(List<String> data) {
        // Appends after the existing items; a null list makes addAll throw.
        mDataList.addAll(data);

        notifyDataSetChanged();
    }
}
