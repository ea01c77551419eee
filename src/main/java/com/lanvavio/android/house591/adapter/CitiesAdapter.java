/*
 * Lists cities under header rows: an entry whose "is_root" value is "1" is drawn as a disabled tag
 * row in its own layout, and every other entry is drawn as a selectable city row, both showing the
 * entry's "name".
 */
package com.lanvavio.android.house591.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvavio.android.house591.R;

import java.util.List;
import java.util.Map;

public class CitiesAdapter extends AbsAdapter {
    private static final int VIEW_TYPE_TAG = 0;
    private static final int VIEW_TYPE_NORMAL = 1;
    /**
     * The same list handed to the superclass, kept so the overrides can read each entry's keys.
     */
    private final List<Map<String, String>> data;

    public CitiesAdapter(Context context, List<Map<String, String>> data, int resource) {
        super(context, data, resource);
        this.data = data;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the exact string "1" marks a header; a missing key or any other value gives a
        // normal row.
        return "1".equals(data.get(position).get("is_root")) ? VIEW_TYPE_TAG : VIEW_TYPE_NORMAL;
    }

    @Override
    public int getViewTypeCount() {
        // Two types make the list recycle a convertView only into a row of its own type, so the
        // inflated layout always matches the branch in getView.
        return 2;
    }

    @Override
    public boolean isEnabled(int position) {
        return "1".equals(data.get(position).get("is_root")) ? false : super.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        int type = getItemViewType(position);
        if(type == VIEW_TYPE_TAG){
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_city_tag, parent, false);
            }
            TextView tv = (TextView) convertView.findViewById(R.id.tv_item_city_tag);
            tv.setText(data.get(position).get("name"));
            v = convertView;
        } else {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_city_name, parent, false);
            }
            TextView tv = (TextView) convertView.findViewById(R.id.tv_item_city_name);
            tv.setText(data.get(position).get("name"));
            v = convertView;
        }
        return v;
    }

}
