/*
 * Binds a list of FeedBackBean to grid cells that each show only the bean's name, reusing recycled
 * cells through a ViewHolder kept in the view tag. The list is kept by reference, not copied.
 */
package com.lanvavio.android.house591.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.entity.FeedBackBean;

import java.util.List;

public class CommunityFeedBackAdapter extends BaseAdapter {

    List<FeedBackBean> feedBacks;

    private LayoutInflater mlayoutInflater;
    private Context mContext;

    // 构造器
    public CommunityFeedBackAdapter(Context context, List<FeedBackBean> type) {
        this.mContext = context;
        this.mlayoutInflater = LayoutInflater.from(context);
        this.feedBacks = type;
    }

    @Override
    public int getCount() {
        // The list is read without a null check, so the constructor needs a non-null list.
        return feedBacks.size();
    }

    @Override
    public Object getItem(int position) {
        // Every position yields null here and id 0 in getItemId, so callers read beans from their
        // own list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder=new ViewHolder();
            convertView = mlayoutInflater.inflate(R.layout.item_grid_community_select, null);
            holder.Grid_textview = (TextView) convertView.findViewById(R.id.tv_grid_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The name is set on each bind, so a recycled cell never keeps the previous row's text.
        holder.Grid_textview.setText(feedBacks.get(position).getName());

        return convertView;
    }

    static class ViewHolder {
        public TextView Grid_textview;
    }
}
