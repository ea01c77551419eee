package com.lanvavio.android.newhouse.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不可滚动的 GridView: 按全部内容的高度测量, 可放在 ListView / ScrollView 中完整显示
 */
public class HouseNoScrollGridView extends GridView {

    public HouseNoScrollGridView(Context context) {
        super(context);
    }

    public HouseNoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HouseNoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度不受父布局限制, 所有行一次量完
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
