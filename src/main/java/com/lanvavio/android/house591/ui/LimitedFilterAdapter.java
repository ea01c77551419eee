package com.lanvavio.android.house591.ui;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * 收起時的篩選條件列表（最多六行），行標記與 FilterAdapter 相同。
 */
public class LimitedFilterAdapter extends FilterAdapter {

    public LimitedFilterAdapter(HouseFilterActivity activity, Context context, List<? extends Map<String, ?>> data,
                                int resource, String[] from, int[] to) {
        super(activity, context, data, resource, from, to);
    }
}
