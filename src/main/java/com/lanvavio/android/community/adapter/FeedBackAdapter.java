/*
 * Backs an adapter view of FeedBackBean rows in which at most one row is marked as chosen.
 * changeState stores the chosen position and calls notifyDataSetChanged, which makes the host view
 * call getView again for each row. The row at selectorPosition gets the 9fb4c8 frame and has its
 * bean flagged as selected. Every other row gets the e6e6e6 frame and grey text. The initial value
 * of -1 matches no position, so nothing is marked until changeState is called.
 */
package com.lanvavio.android.community.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.entity.FeedBackBean;

import java.util.List;

public class FeedBackAdapter extends BaseAdapter {

    private Context mContext;

    private List<FeedBackBean> mList;
    //刷新选中显示的颜色
    private int selectorPosition = -1;

    public FeedBackAdapter(Context mContext, List<FeedBackBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    /**
     * Any int is accepted, and a value outside 0..getCount()-1 simply leaves every row unmarked
     * after the refresh.
     */
    public void changeState(int selectorPosition) {
            this.selectorPosition = selectorPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is not reached for a null list.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return mList != null ? mList.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return mList != null ? i : 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        for (int x = 0; x < mList.size(); x++) {
            mList.get(i).setSelect(false);
        }

        // A fresh row is inflated on every call and convertView is ignored, so no colours or text
        // carry over from an earlier item.
        view = View.inflate(mContext, R.layout.item_grid_community_select, null);
        TextView mTvGridName = view.findViewById(R.id.tv_grid_name);
        mTvGridName.setText(mList.get(i).getName());
        // The selected branch sets no text colour, so that row keeps whatever colour the layout
        // defines, while other rows are forced to #666666.
        if (selectorPosition == i) {
            mList.get(i).setSelect(true);
            mTvGridName.setBackgroundResource(R.drawable.bg_frame_9fb4c8);
        } else {
            mTvGridName.setBackgroundResource(R.drawable.bg_frame_e6e6e6);
            mTvGridName.setTextColor(Color.parseColor("#666666"));
        }

        return view;
    }
}
