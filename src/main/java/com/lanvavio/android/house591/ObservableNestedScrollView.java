package com.lanvavio.android.house591;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * 行情地圖底部卡片（layout 的 nsv_market）的 NestedScrollView，放在 BottomSheet 裡以便卡片內容
 * 與 BottomSheet 的拖動協同滾動；收起卡片時呼叫 scrollTo(0, 0) 回到頂部。
 */
public class ObservableNestedScrollView extends NestedScrollView {

    public ObservableNestedScrollView(Context context) {
        super(context);
    }

    public ObservableNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
