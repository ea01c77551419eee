package com.lanvavio.android.house591.ui;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * 捷運模式的篩選條件列表，行標記與 FilterAdapter 相同。
 */
public class FilterSubwayAdapter extends FilterAdapter {

    public FilterSubwayAdapter(HouseFilterActivity activity, Context context, List<? extends Map<String, ?>> data,
                               int resource, String[] from, int[] to) {
        super(activity, context, data, resource, from, to);
    }
}
