/*
 * An adapter for a single-column filter or sort list. Each row is a Map, and the text shown comes
 * from the entry under mKey, which setListData sets together with the data. The row at
 * selectedPosition is drawn in the theme color and every other row in the normal item color. Taps
 * on a row's text call onSortItemClickListener with the row position. The adapter never changes
 * the selection itself: the caller calls setSelectedPosition and then refreshes the list.
 */
package com.lanvavio.android.newhouse.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.newhouse.interfaces.OnListItemClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 筛选排序列表页的adapter
 */
public class ListFilterAdapter extends BaseAdapter {

    private Activity mContext;
    protected LayoutInflater inflater;

    private List<Map<String, String>> listData;
    // 正在选中的位置
    private int selectedPosition = -1;
    /**
     * The map key whose value becomes the row title; it is replaced on each setListData call.
     */
    private String mKey = "";
    // 点击事件的回调
    private OnListItemClickListener mOnListItemClickListener;

    public ListFilterAdapter(Activity context, OnListItemClickListener listener) {
        this.mContext = context;
        listData = new ArrayList<>();
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mOnListItemClickListener = listener;
    }

    @Override
    public int getCount() {
        return listData != null ? listData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return listData != null ? listData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder mHolder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_newhouse_list_filter, parent, false);
            mHolder = new ViewHolder(convertView);

            convertView.setTag(mHolder);

        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        if (listData != null && listData.size() > position) {
            Map<String, String> objectForPosition = listData.get(position);

            if (objectForPosition != null) {
                String title = "";
                // A row whose map lacks the key shows empty text.
                if (objectForPosition.containsKey(mKey)) {
                    title = objectForPosition.get(mKey);
                }

                mHolder.tv_name.setText(title);
                mHolder.tv_name.setClickable(false);
                mHolder.tv_name.setFocusable(false);

                // Both branches set a color, so a recycled row never keeps the highlight from a
                // previous position.
                if (selectedPosition == position) { // 选中状态
                    mHolder.tv_name.setTextColor(mContext.getResources().getColor(R.color.new_house_theme_color));
                } else {
                    mHolder.tv_name.setTextColor(mContext.getResources().getColor(R.color.item_name_color));
                }

                // Stores the row position on the text view, keyed by the view's own id.
                mHolder.tv_name.setTag(mHolder.tv_name.getId(), position);
                // A new listener is attached on each bind and captures the final position, so a
                // recycled view reports its current row.
                mHolder.tv_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnListItemClickListener != null) {
                            mOnListItemClickListener.onSortItemClickListener(position);
                        }
                    }
                });

            }
        }


        return convertView;
    }

    /**
     * 设置数据
     */
    public void setListData(List<Map<String, String>> collection, String _token) {
        // A null collection is ignored and the previous data and key stay. Otherwise the list is
        // kept by reference, not copied, and the view is refreshed.
        if (collection != null) {
            mKey = _token;
            this.listData = collection;
            notifyDataSetChanged();
        }
    }

    /**
     * 返回数据
     */
    public List<Map<String, String>> getListData() {
        return listData;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Does not refresh the view, so the highlight moves only after the caller calls
     * notifyDataSetChanged.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public String getmKey() {
        return mKey;
    }

    private class ViewHolder {
        private TextView tv_name;

        public ViewHolder(View itemView) {
            tv_name = (TextView) itemView.findViewById(R.id.tv_newhouse_name);
        }
    }
}
