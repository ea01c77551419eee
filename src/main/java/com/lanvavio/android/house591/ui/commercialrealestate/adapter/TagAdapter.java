package com.lanvavio.android.house591.ui.commercialrealestate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvavio.android.community.tag.OnInitSelectedPosition;
import com.lanvavio.android.house591.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 商用地產篩選用的標籤 adapter（給 FlowTagLayout）：每一項顯示為一個文字標籤，初始不選中任何標籤。
 */
public class TagAdapter<T> extends BaseAdapter implements OnInitSelectedPosition {

    private final Context mContext;
    private final List<T> mDataList;

    public TagAdapter(Context context) {
        this.mContext = context;
        mDataList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.tag_item, null);
        TextView textView = (TextView) view.findViewById(R.id.tv_tag);
        textView.setText(String.valueOf(mDataList.get(position)));
        return view;
    }

    /**
     * 篩選重置後所有標籤都不選中
     */
    @Override
    public boolean isSelectedPosition(int position) {
        return false;
    }

    public void onlyAddAll(List<T> datas) {
        mDataList.addAll(datas);
        notifyDataSetChanged();
    }

    public void clearAndAddAll(List<T> datas) {
        mDataList.clear();
        onlyAddAll(datas);
    }
}
