package com.lanvavio.android.house591.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 租售詳情頁的物件說明, 與 RemarkLayout 相同.
 */
public class SaleHouseRemarkLayout extends RemarkLayout {

    public SaleHouseRemarkLayout(Context context) {
        super(context);
    }

    public SaleHouseRemarkLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
