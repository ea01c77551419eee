package com.lanvavio.android.house591.view.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 年 / 月 / 日 三列滾輪; 可以用民國年顯示年份 (回調的年份也是民國年), 年份範圍可設.
 * 初始選中今天.
 */
public class DatePickerView extends BaseDatePickerView {
    private static final int TAIWAN_YEAR_OFFSET = 1911;

    private final NumberPicker mYearWheel;
    private final NumberPicker mMonthWheel;
    private final NumberPicker mDayWheel;
    private int mStartYear;
    private int mEndYear;
    private boolean mTaiwanYear = false;
    private boolean mLabelInWheel = false;

    public DatePickerView(Context context) {
        this(context, null);
    }

    public DatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mYearWheel = addWheel();
        mMonthWheel = addWheel();
        mDayWheel = addWheel();
        Calendar today = Calendar.getInstance();
        mEndYear = today.get(Calendar.YEAR);
        mStartYear = mEndYear - 100;
        NumberPicker.OnValueChangeListener listener = (picker, oldVal, newVal) -> {
            if (picker != mDayWheel) {
                fillDays();
            }
            notifySelected();
        };
        mYearWheel.setOnValueChangedListener(listener);
        mMonthWheel.setOnValueChangedListener(listener);
        mDayWheel.setOnValueChangedListener(listener);
        refresh(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * 年份以民國年顯示和回調
     */
    public void setIsTaiWanyear(boolean taiwanYear) {
        mTaiwanYear = taiwanYear;
        refresh(getSelectedYear(), getSelectedMonth(), getSelectedDay());
    }

    public void setYearRange(int startYear, int endYear) {
        int year = getSelectedYear();
        mStartYear = Math.min(startYear, endYear);
        mEndYear = Math.max(startYear, endYear);
        refresh(year, getSelectedMonth(), getSelectedDay());
    }

    /**
     * 在每一項中顯示 "年" "月" "日"
     */
    public void setLabelInWheel() {
        mLabelInWheel = true;
        refresh(getSelectedYear(), getSelectedMonth(), getSelectedDay());
    }

    /**
     * @param year 西元年
     */
    public void setSelectedYear(int year) {
        refresh(year, getSelectedMonth(), getSelectedDay());
    }

    public void setSelectedMonth(int month) {
        refresh(getSelectedYear(), month, getSelectedDay());
    }

    public void setSelectedDay(int day) {
        refresh(getSelectedYear(), getSelectedMonth(), day);
    }

    private int getSelectedYear() {
        return mStartYear + mYearWheel.getValue();
    }

    private int getSelectedMonth() {
        return mMonthWheel.getValue() + 1;
    }

    private int getSelectedDay() {
        return mDayWheel.getValue() + 1;
    }

    private void refresh(int year, int month, int day) {
        List<String> years = new ArrayList<>();
        for (int y = mStartYear; y <= mEndYear; y++) {
            years.add((mTaiwanYear ? y - TAIWAN_YEAR_OFFSET : y) + (mLabelInWheel ? "年" : ""));
        }
        setValues(mYearWheel, years);
        mYearWheel.setValue(Math.max(0, Math.min(year, mEndYear) - mStartYear));
        List<String> months = new ArrayList<>();
        for (int m = 1; m <= 12; m++) {
            months.add(m + (mLabelInWheel ? "月" : ""));
        }
        setValues(mMonthWheel, months);
        mMonthWheel.setValue(Math.max(1, Math.min(12, month)) - 1);
        fillDays();
        mDayWheel.setValue(Math.max(1, Math.min(day, mDayWheel.getMaxValue() + 1)) - 1);
    }

    private void fillDays() {
        int selected = mDayWheel.getValue();
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(getSelectedYear(), getSelectedMonth() - 1, 1);
        int max = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        List<String> days = new ArrayList<>();
        for (int d = 1; d <= max; d++) {
            days.add(d + (mLabelInWheel ? "日" : ""));
        }
        setValues(mDayWheel, days);
        mDayWheel.setValue(Math.min(selected, max - 1));
    }

    private void notifySelected() {
        if (mOnDateSelectedListener == null) {
            return;
        }
        int year = getSelectedYear();
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, getSelectedMonth() - 1, getSelectedDay());
        mOnDateSelectedListener.onDateSelected(this, mTaiwanYear ? year - TAIWAN_YEAR_OFFSET : year,
                getSelectedMonth(), getSelectedDay(), calendar.getTime());
    }
}
