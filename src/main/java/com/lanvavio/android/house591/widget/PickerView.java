package com.lanvavio.android.house591.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.List;

/**
 * 單列文字滾輪: setData 給出選項, setSelected 選中某一項, 滾動停下時回調選中的文字.
 */
public class PickerView extends NumberPicker {
    private String[] mData = new String[]{""};
    private onSelectListener mListener;

    public interface onSelectListener {
        void onSelect(String text);
    }

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (mListener != null && newVal >= 0 && newVal < mData.length) {
                    mListener.onSelect(mData[newVal]);
                }
            }
        });
    }

    public void setData(List<String> data) {
        mData = data == null || data.isEmpty() ? new String[]{""} : data.toArray(new String[0]);
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(mData.length - 1);
        setDisplayedValues(mData);
    }

    public void setSelected(int position) {
        if (position >= 0 && position < mData.length) {
            setValue(position);
        }
    }

    public void setOnSelectListener(onSelectListener listener) {
        mListener = listener;
    }
}
