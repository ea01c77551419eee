/*
 * Shows SearchBean items as tags for FlowTagLayout. Each is a new tag_like_item view with the name
 * in one text and region and section joined by a middle dot in another. Adding items calls
 * notifyDataSetChanged so an attached layout rebuilds, and even positions are reported as
 * initially selected.
 */
package com.lanvavio.android.community.tag;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvavio.android.community.entity.SearchBean;
import com.lanvavio.android.house591.R;

import java.util.ArrayList;
import java.util.List;

public class TagLikeAdapter extends BaseAdapter implements OnInitSelectedPosition {
    private final Context mContext;
    private final List<SearchBean> mDataList;

    public TagLikeAdapter(Context context) {
        mContext = context;
        mDataList = new ArrayList<>();
    }

    /**
     * Replaces the contents with a single change notification sent by onlyAddAll.
     */
    public void clearAndAddAll(List<SearchBean> data) {
        mDataList.clear();
        onlyAddAll(data);
    }

    @Override
    public int getCount() {
        return mDataList.size();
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
        // Inflates a new view each call with no parent and ignores convertView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.tag_like_item, null);
        TextView text = (TextView) view.findViewById(R.id.tv_tag);
        TextView msg = (TextView) view.findViewById(com.lanvavio.lib_widget.R.id.tv_msg);

        SearchBean searchBean = mDataList.get(position);
        text.setText(searchBean.getName());
        // String concatenation writes a null region or section as the text null.
        msg.setText(searchBean.getRegion() + "·" + searchBean.getSection());
        return view;
    }

    @Override
    public boolean isSelectedPosition(int position) {
        // Even positions start selected; in single mode only position 0 stays checked.
        return position % 2 == 0;
    }

    public void onlyAddAll(List<SearchBean> data) {
        // Appends after the existing items; a null list makes addAll throw.
        mDataList.addAll(data);

        notifyDataSetChanged();
    }
}
