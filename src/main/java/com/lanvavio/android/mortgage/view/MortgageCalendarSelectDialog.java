/*
 * Shows a full-width date wheel dialog anchored at the bottom, in Republic of China years
 * (Gregorian year minus 1911), and hands the chosen year, month and day to an OnSelectListener.
 * The three select fields start at today in that form, change when the picker's listener fires,
 * and are reported on commit; cancel only dismisses. The picker exists only after onCreate, so
 * setSelectedItemPosition works only once showDialog has shown the dialog.
 */
package com.lanvavio.android.mortgage.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.view.calendar.BaseDatePickerView;
import com.lanvavio.android.house591.view.calendar.DatePickerView;
import com.lanvavio.android.house591.view.calendar.OnDateSelectedListener;
import com.android.util.ScreenSize;

import java.util.Calendar;
import java.util.Date;

public class MortgageCalendarSelectDialog extends AlertDialog {
    private Activity mActivity;
    private DatePickerView pv_date;
    private OnSelectListener mOnSelectListener;
    /**
     * These default to today: Gregorian 2005 would be stored as 94, and the month is made 1-based
     * from Calendar.MONTH by adding 1.
     */
    private int selectYear = 0;
    private int selectMonth = 0;
    private int selectDay = 0;

    public MortgageCalendarSelectDialog(Activity context) {
        super(context);
        mActivity = context;
        selectYear = Calendar.getInstance().get(Calendar.YEAR) - 1911;
        selectMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        selectDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    public MortgageCalendarSelectDialog(Activity context, int themeResId) {
        super(context, themeResId);
        mActivity = context;
        selectYear = Calendar.getInstance().get(Calendar.YEAR) - 1911;
        selectMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        selectDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_mortgage_calendar_select);
        pv_date = this.findViewById(R.id.pv_date);
        TextView tvDialogCommit = findViewById(R.id.tv_dialog_commit);
        TextView tvDialogCancel = findViewById(R.id.tv_dialog_cancel);
        //日期由民國年顯示
        pv_date.setIsTaiWanyear(true);
        //設定年分範圍
        pv_date.setYearRange(2005, Calendar.getInstance().get(Calendar.YEAR));
        pv_date.setShowDivider(true);
        pv_date.setDividerColor(Color.parseColor("#f5f5f5"));
        pv_date.setDividerHeight(1.f, true);
        pv_date.setTextSize(14.f, true);
        pv_date.setLabelInWheel();
        pv_date.setSelectedItemTextColor(Color.parseColor("#222222"));
        pv_date.setNormalItemTextColor(Color.parseColor("#999999"));
        pv_date.setLineSpacing(24.f, true);
        pv_date.setCurved(true);
        pv_date.setVisibleItems(5);
        pv_date.setOnDateSelectedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(BaseDatePickerView datePicker, int year, int month, int day, @Nullable Date date) {
                selectYear = year;
                selectMonth = month;
                selectDay = day;
            }
        });
        tvDialogCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (mOnSelectListener != null) {
                        // For year 94, month 3 and day 7, showText is "94年-3月-7日". Any exception
                        // from the listener is swallowed, and the dialog dismisses either way.
                        mOnSelectListener.getValue(selectYear + "年-" + selectMonth + "月-" + selectDay + "日", selectYear, selectMonth, selectDay);
                    }
                } catch (Exception e) {

                }
                dismiss();
            }
        });
        tvDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //設定底部顯示、寬度與動畫
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        if (layoutParams != null) {
            // Setting gravity and screen width on the window attributes places the dialog as a
            // full-width sheet along the bottom edge.
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.width = ScreenSize.getScreenWidth(mActivity);
            layoutParams.windowAnimations = com.lanvavio.log.R.style.dialog_animation;
        }
    }

    public interface OnSelectListener {
        void getValue(String showText, int year, int month, int day);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.mOnSelectListener = onSelectListener;
    }

    /**
     * Takes a Taiwan-calendar year and adds 1911 for the picker, so 94 becomes 2005. It does
     * nothing before the first show, because pv_date is null until onCreate, and it leaves
     * selectYear, selectMonth and selectDay untouched.
     */
    public void setSelectedItemPosition(int selectYear, int selectMonth, int selectDay) {
        if (pv_date != null) {
            pv_date.setSelectedYear(selectYear + 1911);
            pv_date.setSelectedMonth(selectMonth);
            pv_date.setSelectedDay(selectDay);
        }
    }

    public void showDialog() {
        // show() is skipped when the activity is finishing or destroyed, because its window can no
        // longer host the dialog.
        if (!mActivity.isDestroyed() && !mActivity.isFinishing()) {
            show();
        }
    }
}
