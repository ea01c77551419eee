package com.lanvavio.android.house591.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * 篩選條件列表：每一行標上 "custom_" + 位置，選完條件回來時 onActivityResult 用這個標記找到該行更新文字。
 */
public class FilterAdapter extends SimpleAdapter {
    protected final HouseFilterActivity activity;

    public FilterAdapter(HouseFilterActivity activity, Context context, List<? extends Map<String, ?>> data,
                         int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        view.setTag("custom_" + position);
        return view;
    }
}
