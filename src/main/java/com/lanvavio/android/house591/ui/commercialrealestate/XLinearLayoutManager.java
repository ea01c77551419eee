package com.lanvavio.android.house591.ui.commercialrealestate;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 商用地產列表用的 LinearLayoutManager：資料在版面計算中被替換時，RecyclerView 可能丟出
 * IndexOutOfBoundsException（Inconsistency detected），這裡吞掉這次版面計算，下一次會以新資料重排。
 */
public class XLinearLayoutManager extends LinearLayoutManager {

    public XLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
