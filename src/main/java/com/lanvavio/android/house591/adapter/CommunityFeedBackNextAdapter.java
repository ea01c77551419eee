/*
 * Shows FeedBackBean names in grid cells and lets one cell be marked as chosen. changeState stores
 * the position, writes the select flag into the beans and redraws. getView then gives the chosen
 * cell bold text and the bg_frame_9fb4c8 frame, and every other cell plain text and the
 * bg_frame_e6e6e6 frame. Before the first changeState no styling or flag is applied, so cells keep
 * the layout's own look. The bean list is held by reference and its flags change in place.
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

public class CommunityFeedBackNextAdapter extends BaseAdapter {

    List<FeedBackBean> feedBacks;
    /**
     * 0 until the first changeState, then 1 for the adapter's life; nothing here sets it back.
     */
    int hasSelection=0;
    /**
     * Read only while hasSelection is nonzero, since its default 0 would otherwise mark the first
     * cell.
     */
    private int selectorPosition;
    /**
     * Marks one position as chosen in every bean and redraws, so every bound row updates its own
     * style and flag.
     */
    public void changeState(int pos) {
        hasSelection=1;
        selectorPosition = pos;
        if (feedBacks != null) {
            for (int i = 0; i < feedBacks.size(); i++) {
                feedBacks.get(i).setSelect(i == pos);
            }
        }
        notifyDataSetChanged();
    }
    private LayoutInflater mlayoutInflater;
    private Context mContext;

    // 构造器
    public CommunityFeedBackNextAdapter(Context context, List<FeedBackBean> type) {
        this.mContext = context;
        this.mlayoutInflater = LayoutInflater.from(context);
        this.feedBacks = type;
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid; getView is only asked for positions below this count,
        // so it can index the list directly.
        return feedBacks != null ? feedBacks.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return feedBacks != null ? feedBacks.get(position) : null;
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
        holder.Grid_textview.setText(feedBacks.get(position).getName());
        if(hasSelection!=0){
            // Example: after changeState(2), cell 2 turns bold with the 9fb4c8 frame and cells 0,
            // 1 and 3 get the e6e6e6 frame; both branches set text weight and frame, so a recycled
            // cell drops its old look.
            if (selectorPosition == position) {
                holder.Grid_textview.getPaint().setFakeBoldText(true);
                holder.Grid_textview.setBackground(mContext.getResources().getDrawable(R.drawable.bg_frame_9fb4c8));
                // changeState already wrote the flag for every row; bound rows set it again here.
                feedBacks.get(position).setSelect(true);
            } else {
                holder.Grid_textview.getPaint().setFakeBoldText(false);
                holder.Grid_textview.setBackground(mContext.getResources().getDrawable(R.drawable.bg_frame_e6e6e6));
                feedBacks.get(position).setSelect(false);
            }
        }

        return convertView;
    }

    static class ViewHolder {
        public TextView Grid_textview;
    }
}
