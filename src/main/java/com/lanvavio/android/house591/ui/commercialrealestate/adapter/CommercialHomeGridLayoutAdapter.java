/*
 * Supplies grid cells for a list of HomeIconPicInfo entries, each showing a title, an icon drawn
 * as the view background, and a hot badge shown or hidden per entry. Each cell is inflated once
 * and then recycled, with its child views cached in a ViewHolder stored as the view tag, so reused
 * cells are only rebound.
 */
package com.lanvavio.android.house591.ui.commercialrealestate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.ui.commercialrealestate.bean.HomeIconPicInfo;

import java.util.ArrayList;
import java.util.List;

public class CommercialHomeGridLayoutAdapter extends BaseAdapter {
    /**
     * The empty list is replaced by the constructor argument, so the adapter reads the caller's
     * list itself, and later changes to it show once the grid is refreshed.
     */
    List<HomeIconPicInfo> iconList = new ArrayList<>();
    Context context;

    /**
     * Elements must be HomeIconPicInfo; the raw List type accepts any list, and a wrong element
     * type only fails when getView reads it.
     */
    public CommercialHomeGridLayoutAdapter(List list, Context context) {
        this.iconList = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return iconList.size();
    }

    @Override
    public Object getItem(int position) {
        return iconList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id matches the same entry only while the list
        // order stays unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_business_hometop, null);
            viewHolder = new ViewHolder();
            viewHolder.titleView = convertView.findViewById(R.id.tv);
            viewHolder.iconView = convertView.findViewById(R.id.iv_top_business);
            viewHolder.hotBadge = convertView.findViewById(R.id.fy_hot);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.titleView.setText(iconList.get(position).getTitle());
        // Both branches set visibility because a recycled cell may still show the badge from the
        // entry it last displayed.
        if (iconList.get(position).isHot()) {
            viewHolder.hotBadge.setVisibility(View.VISIBLE);
        } else {
            viewHolder.hotBadge.setVisibility(View.GONE);
        }
        // getPic must return a drawable resource id; it is applied as the background, not as the
        // image source.
        viewHolder.iconView.setBackgroundResource(iconList.get(position).getPic());
        return convertView;
    }

    class ViewHolder {
        TextView titleView;
        ImageView iconView;
        FrameLayout hotBadge;
    }
}
