/*
 * Shows sort options as a single-column list of names and highlights the one last tapped. Each
 * item is a map whose "name" entry becomes the row text. A tap stores the position, redraws so
 * only that row is orange, and passes the whole map to the fragment's OnSortItemClickListener.
 */
package com.lanvavio.android.house591.record;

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

public class RecordSortAdapter extends BaseAdapter {

    private List<Map<String, String>> listData = new ArrayList<Map<String, String>>();

    protected LayoutInflater layoutInflater;

    private RecordHouseFragment.OnSortItemClickListener mOnSortItemClickListener;
    /**
     * -1 means no row is highlighted until the first tap; setListData leaves it unchanged, so a
     * new list keeps the old index.
     */
    private int selectedPosition = -1;// 选中的位置

    public RecordSortAdapter(Context context, RecordHouseFragment.OnSortItemClickListener _onSortItemClickListener) {
        // Cache the LayoutInflate to avoid asking for a new one each time.
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.mOnSortItemClickListener = _onSortItemClickListener;
    }

    @Override
    public int getCount() {
        return this.listData != null ? this.listData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return this.listData != null ? this.listData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflating against the parent without attaching lets the row take its layout params
            // from the list.
            convertView = this.layoutInflater.inflate(R.layout.item_record_sort_list, parent, false);
            viewHolder = new ViewHolder(convertView);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (this.listData != null && this.listData.size() > position) {
            final Map<String, String> sortItem = this.listData.get(position);
            if (sortItem != null) {
                String name = "";
                // A map without a "name" key shows an empty row rather than leftover text from a
                // recycled row.
                if (sortItem.containsKey("name")) {
                    name = sortItem.get("name");
                }

                viewHolder.tv_sort_name.setText(name);

                // The colour is set in both branches so a recycled row loses an old highlight.
                if (selectedPosition == position) {
                    // 选中。
                    viewHolder.tv_sort_name.setTextColor(Color.parseColor("#ff8000"));
                } else {
                    // 没选中。
                    viewHolder.tv_sort_name.setTextColor(Color.parseColor("#333333"));
                }

                viewHolder.tv_sort_name.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Redraw the list so the tapped row is highlighted.
                        selectedPosition = position;
                        // Redraws before calling the listener; the listener receives the map
                        // itself, so it can read any keys the sort data carries besides "name".
                        notifyDataSetChanged();

                        if (mOnSortItemClickListener != null) {
                            mOnSortItemClickListener.onSortItemClickListener(sortItem);
                        }
                    }
                });
            }
        }

        return convertView;
    }

    /**
     * 类型数据
     *
     * @param _listData 排序项数据
     */
    public void setListData(List<Map<String, String>> _listData) {
        // A null list is ignored; otherwise the given list is kept by reference and shown.
        if (_listData == null) {
            return;
        }

        this.listData = _listData;

        notifyDataSetChanged();
    }

    private class ViewHolder {
        private TextView tv_sort_name; // 分类名称


        public ViewHolder(View convertView) {
            this.tv_sort_name = convertView.findViewById(R.id.tv_sort_name);
        }
    }
}
