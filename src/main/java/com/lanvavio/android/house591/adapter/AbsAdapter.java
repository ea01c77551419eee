package com.lanvavio.android.house591.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;
import java.util.Map;

/**
 * 以 Map 列表為數據, 用一個佈局顯示每一項的適配器基類; 子類實現 getView.
 */
public abstract class AbsAdapter extends BaseAdapter {
    protected Context mContext;
    protected List<Map<String, Object>> mData;
    protected int mLayout;

    @SuppressWarnings("unchecked")
    public AbsAdapter(Context context, List<? extends Map<String, ?>> data, int layout) {
        mContext = context;
        mData = (List<Map<String, Object>>) (List<?>) data;
        mLayout = layout;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
