package com.lanvavio.android.house591.view.calendar;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * 滾輪選擇器的公共部分: 一排 NumberPicker 滾輪和它們的樣式 (文字大小, 顏色, 分隔線, 可見行數).
 */
abstract class PickerStyle extends LinearLayout {
    protected final List<NumberPicker> mWheels = new ArrayList<>();

    PickerStyle(Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    protected NumberPicker addWheel() {
        NumberPicker wheel = new NumberPicker(getContext());
        wheel.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        wheel.setWrapSelectorWheel(false);
        addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        mWheels.add(wheel);
        return wheel;
    }

    protected static void setValues(NumberPicker wheel, List<String> labels) {
        String[] values = labels.isEmpty() ? new String[]{""} : labels.toArray(new String[0]);
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(values.length - 1);
        wheel.setDisplayedValues(values);
    }

    public void setShowDivider(boolean showDivider) {
        if (!showDivider && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            for (NumberPicker wheel : mWheels) {
                wheel.setSelectionDividerHeight(0);
            }
        }
    }

    public void setDividerColor(int color) {
    }

    public void setDividerHeight(float height, boolean isDp) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            int px = (int) (isDp ? height * getResources().getDisplayMetrics().density : height);
            for (NumberPicker wheel : mWheels) {
                wheel.setSelectionDividerHeight(Math.max(1, px));
            }
        }
    }

    public void setTextSize(float size, boolean isSp) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            float px = isSp ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()) : size;
            for (NumberPicker wheel : mWheels) {
                wheel.setTextSize(px);
            }
        }
    }

    public void setSelectedItemTextColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            for (NumberPicker wheel : mWheels) {
                wheel.setTextColor(color);
            }
        }
    }

    public void setNormalItemTextColor(int color) {
    }

    public void setLineSpacing(float spacing, boolean isDp) {
    }

    public void setCurved(boolean curved) {
    }

    public void setVisibleItems(int visibleItems) {
    }
}
