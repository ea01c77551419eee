/*
 * Binds a list of SectionNewsBean items to rows: getView inflates or reuses a row, fills its icon,
 * name and description from the bean at that position, and wires a click that opens
 * NewsMenuActivity with that bean's type, position name and url. The backing list starts empty and
 * is either swapped with setList or edited in place through getList. getCount and getView read it
 * directly, so whoever changes it must tell the host list view to redraw.
 */
package com.lanvavio.android.news.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.util.GlideUtil;
import com.lanvavio.android.news.entity.SectionNewsBean;
import com.lanvavio.android.news.ui.NewsMenuActivity;

import java.util.ArrayList;
import java.util.List;

public class NewsHorizontalListViewAdapter extends BaseAdapter {
    protected Context context;
    protected LayoutInflater inflater;
    protected List<SectionNewsBean> list;

    /**
     * Caches a row's child views in the row's tag, so a recycled row skips the findViewById
     * lookups.
     */
    class ViewHolder {
        LinearLayout menuLayout;
        ImageView icon;
        TextView name;
        TextView content;
    }

    public NewsHorizontalListViewAdapter(Context context){
        this.context = context;
        this.inflater = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        this.list = new ArrayList();
    }

    public int getCount(){
        return this.list.size();
    }

    public Object getItem(int position){
        return this.list.get(position);
    }

    /**
     * Ids are just positions, so they do not stay with an item when the list is reordered or
     * changed.
     */
    public long getItemId(int position){
        return position;
    }

    /**
     * Returns the live backing list, not a copy, so edits made through it are seen by getCount and
     * getView on the next layout pass.
     */
    public List<SectionNewsBean> getList(){
        return this.list;
    }

    public View getView(int position, View convertView, ViewGroup parent){
        NewsHorizontalListViewAdapter.ViewHolder holder = null;
        // A null convertView means there is no row to recycle, so one is inflated and its holder
        // stored. Otherwise the tag set here on an earlier call already holds the holder.
        if (convertView == null){
            holder = new NewsHorizontalListViewAdapter.ViewHolder();
            convertView = this.inflater.inflate(R.layout.item_news_menulistitem, null);
            holder.menuLayout = ((LinearLayout)convertView.findViewById(R.id.ll_menu));
            holder.icon = ((ImageView)convertView.findViewById(R.id.iv_news_icon));
            holder.name = ((TextView)convertView.findViewById(R.id.tv_news_name));
            holder.content = ((TextView)convertView.findViewById(R.id.tv_news_content));
            convertView.setTag(holder);
        }
        else {
            holder = (NewsHorizontalListViewAdapter.ViewHolder) convertView.getTag();
        }
        final SectionNewsBean bean = this.list.get(position);
        if (bean != null) {
            GlideUtil.INSTANCE.loadImage(this.context.getApplicationContext(), bean.getIcon(), holder.icon);
            holder.name.setText(bean.getTxt());
            holder.content.setText(bean.getDescription());

            // The listener is replaced on every bind and captures the final bean, so a recycled
            // row opens the item it shows now rather than the one it showed before.
            holder.menuLayout.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View view)
                {
                    Intent intent = new Intent(context, NewsMenuActivity.class);
                    intent.putExtra("type", bean.getType());
                    intent.putExtra("position_name", ""+bean.getPosition_name());
                    intent.putExtra("url", ""+bean.getUrl());
                    intent.putExtra("comefromstr", "news_list");
                    // startActivity needs FLAG_ACTIVITY_NEW_TASK when context is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
        }
        return convertView;
    }


    public void setList(List<SectionNewsBean> list){
        this.list = list;
    }

}
