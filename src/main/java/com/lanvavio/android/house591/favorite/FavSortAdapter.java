/*
 * Supplies the rows of a sort-option list. Each row shows the "name" entry of one map from
 * listData, in orange if its position equals selectedPosition and in dark gray otherwise. Rows are
 * inflated once and then reused through a ViewHolder kept in the view tag. Tapping a row's text
 * marks that position as selected and passes that row's map to the listener given at construction.
 * Rows come only from setListData, which redraws the list.
 */
package com.lanvavio.android.house591.favorite;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvavio.android.house591.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FavSortAdapter extends BaseAdapter {

    protected LayoutInflater layoutInflater;
    /**
     * Starts empty, and setListData ignores null, so getCount returns 0 until data is set.
     */
    private List<Map<String, String>> listData = new ArrayList<>();
    private FavHouseFragment.OnSortItemClickListener mOnSortItemClickListener;

    public FavSortAdapter(Context contxt, FavHouseFragment.OnSortItemClickListener onSortItemClickListener) {
        layoutInflater = (LayoutInflater) contxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mOnSortItemClickListener = onSortItemClickListener;
    }

    public int getCount() {
        return listData != null ? listData.size() : 0;
    }

    public Object getItem(int position) {
        // A position outside the list makes List.get throw, because unlike getView there is no
        // bounds check here.
        return listData != null ? listData.get(position) : null;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * -1 matches no row, so nothing is highlighted until a row is tapped. The adapter holds it,
     * not the views, so it survives row recycling.
     */
    private int selectedPosition = -1;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.item_fav_sort_list, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // For a position past the end of the list the row is returned unbound and keeps whatever
        // text it last had.
        if (listData != null && listData.size() > position) {
            final Map<String, String> item = listData.get(position);
            if (item != null) {
                // A map without a "name" key shows an empty label.
                String name = "";
                if (item.containsKey("name")) {
                    name = item.get("name");
                }
                holder.tv_sort_name.setText(name);

                if (selectedPosition == position) {
                    holder.tv_sort_name.setTextColor(Color.parseColor("#ff8000"));
                } else {
                    holder.tv_sort_name.setTextColor(Color.parseColor("#333333"));
                }
                // The listener is replaced on every bind, so a recycled view reports the position
                // and map of the row it now shows.
                holder.tv_sort_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedPosition = position;
                        if (mOnSortItemClickListener != null) {
                            mOnSortItemClickListener.onSortItemClickListener(item);
                        }
                    }
                });
            }
        }

        return view;
    }

    /**
     * A null argument is ignored and the current rows stay. The given list is kept by reference.
     */
    public void setListData(List<Map<String, String>> listData) {
        if (listData != null) {
            this.listData = listData;
            notifyDataSetChanged();
        }
    }

    private class ViewHolder {
        private TextView tv_sort_name;

        public ViewHolder(View view) {
            tv_sort_name = (TextView) view.findViewById(R.id.tv_sort_name);
        }
    }
}
