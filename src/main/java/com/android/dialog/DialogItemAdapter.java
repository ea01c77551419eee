/*
 * Adapts a list of FeedBackBean entries for a list view, one text row per entry showing its name,
 * with a highlight background when the entry is selected. Rows are recycled through a ViewHolder
 * kept in the view's tag.
 */
package com.android.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.entity.FeedBackBean;

import java.util.List;

public class DialogItemAdapter extends BaseAdapter {

    public List<FeedBackBean> list;
    LayoutInflater layoutInflater;
    Context context;

    public DialogItemAdapter(Context context, List<FeedBackBean> list) {
        super();
        this.list = list;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // 一共多少条
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // 取得每一条
        if (position == getCount() || list == null) {
            return null;
        } else {
            return list.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow entries when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_alertdiaog_money, null);
            holder.mTvTtitle = (TextView) convertView.findViewById(R.id.filter_item_text);
            // The holder is stored in the view's tag so that a recycled convertView skips the
            // findViewById lookup.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mTvTtitle.setText(list.get(position).getName());

        // Both branches set a color because a recycled row keeps the background from its previous
        // position.
        if (list.get(position).isSelect()) {
            holder.mTvTtitle.setBackgroundColor(context.getResources().getColor(R.color.head_layout_bg));
        } else {
            holder.mTvTtitle.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        return convertView;
    }

    public static class ViewHolder {
        public TextView mTvTtitle;

    }

}
