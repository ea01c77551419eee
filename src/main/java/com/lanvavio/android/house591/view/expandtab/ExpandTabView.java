package com.lanvavio.android.house591.view.expandtab;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 篩選欄 (頂部一排按鈕, 點擊彈出對應的篩選視圖), 即 ExpandTabViewOther.
 */
public class ExpandTabView extends ExpandTabViewOther {

    public ExpandTabView(Context context) {
        super(context);
    }

    public ExpandTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
