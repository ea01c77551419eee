package com.lanvavio.android.house591.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 橫向排列的一行, 由幾段視圖組成 (例如 "標題：" 加 "內容", "3" 加 "/8"); addSections 替換全部的段.
 */
public class SectionedLinearLayout extends LinearLayout {

    public SectionedLinearLayout(Context context) {
        this(context, null);
    }

    public SectionedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void addSections(View... sections) {
        removeAllViews();
        if (sections == null) {
            return;
        }
        for (View section : sections) {
            if (section == null) {
                continue;
            }
            if (section.getParent() instanceof ViewGroup) {
                ((ViewGroup) section.getParent()).removeView(section);
            }
            addView(section, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
