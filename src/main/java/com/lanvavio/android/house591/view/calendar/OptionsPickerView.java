package com.lanvavio.android.house591.view.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * 兩級聯動選擇器 (例如 縣市 - 鄉鎮): 第一列選中項決定第二列的數據; 每項顯示 toString().
 */
public class OptionsPickerView<T> extends PickerStyle {
    private final NumberPicker mWheel1;
    private final NumberPicker mWheel2;
    private List<T> mData1 = new ArrayList<>();
    private List<List<T>> mData2 = new ArrayList<>();
    private OnOptionsSelectedListener<T> mListener;

    public OptionsPickerView(Context context) {
        this(context, null);
    }

    public OptionsPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWheel1 = addWheel();
        mWheel2 = addWheel();
        mWheel1.setOnValueChangedListener((picker, oldVal, newVal) -> {
            fillSecond(newVal);
            mWheel2.setValue(0);
            notifySelected();
        });
        mWheel2.setOnValueChangedListener((picker, oldVal, newVal) -> notifySelected());
    }

    public void setLinkageData(List<T> first, List<List<T>> second) {
        mData1 = first == null ? new ArrayList<T>() : first;
        mData2 = second == null ? new ArrayList<List<T>>() : second;
        setValues(mWheel1, labels(mData1));
        mWheel1.setValue(0);
        fillSecond(0);
        mWheel2.setValue(0);
    }

    public void setOnOptionsSelectedListener(OnOptionsSelectedListener<T> listener) {
        mListener = listener;
    }

    public void setOpt1SelectedPosition(int position) {
        if (position >= 0 && position < mData1.size()) {
            mWheel1.setValue(position);
            fillSecond(position);
            mWheel2.setValue(0);
            notifySelected();
        }
    }

    public void setOpt2SelectedPosition(int position) {
        List<T> second = secondAt(mWheel1.getValue());
        if (position >= 0 && position < second.size()) {
            mWheel2.setValue(position);
            notifySelected();
        }
    }

    private void fillSecond(int firstPosition) {
        setValues(mWheel2, labels(secondAt(firstPosition)));
    }

    private List<T> secondAt(int firstPosition) {
        if (firstPosition >= 0 && firstPosition < mData2.size() && mData2.get(firstPosition) != null) {
            return mData2.get(firstPosition);
        }
        return new ArrayList<>();
    }

    private List<String> labels(List<T> data) {
        List<String> labels = new ArrayList<>();
        for (T item : data) {
            labels.add(String.valueOf(item));
        }
        return labels;
    }

    private void notifySelected() {
        if (mListener == null) {
            return;
        }
        int p1 = mWheel1.getValue();
        T d1 = p1 < mData1.size() ? mData1.get(p1) : null;
        List<T> second = secondAt(p1);
        int p2 = second.isEmpty() ? -1 : mWheel2.getValue();
        T d2 = p2 >= 0 && p2 < second.size() ? second.get(p2) : null;
        mListener.onOptionsSelected(p1, d1, p2, d2, -1, null);
    }
}
