/*
 * Builds and runs a dialog with a date picker and a 24-hour time picker for choosing a time within
 * the coming week, optionally inside a daily service window. dateTimePicKDialog creates the
 * dialog, binds its views, seeds the pickers through init and registers this object as the
 * listener of both pickers. Every picker change rebuilds dateTime as a "yyyy-MM-dd HH:mm" string
 * and shows it as the title. The confirm button passes that string to calculateTime, which writes
 * it into the caller's TextView and closes the dialog only if every check passes; setServiceTime
 * and hideYear use views bound by dateTimePicKDialog, so they must be called after it.
 */
package com.lanvavio.android.house591.widget;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lanvavio.android.house591.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimePickDialogUtil implements DatePicker.OnDateChangedListener,
        TimePicker.OnTimeChangedListener {

    private DatePicker datePicker;
    private TimePicker timePicker;
    private Activity mActivity;
    /**
     * Preset date-time text; when null, empty or "現在" it is replaced in init by one built from the
     * current time.
     */
    private String initDateTime;
    private TextView tv_title, tv_cancel, tv_sure, tv_service_time;
    private Dialog mDialog;
    /**
     * Latest picked value in "yyyy-MM-dd HH:mm" form, filled by onDateChanged and read by the
     * confirm button.
     */
    private String dateTime;

    /**
     * Daily window as "HH:mm" strings; when either is empty, only the one-week limit applies.
     */
    private String service_time_start = "", service_time_end = "";

    /**
     * Validates target and, on success, writes it into view and dismisses the dialog; on any
     * rejection a toast is shown and the dialog stays open. A parse or number-format failure is
     * swallowed, which also leaves the dialog open.
     */
    private void calculateTime(String target, TextView view) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        try {
            Date date = sdf.parse(target);

            Date now = new Date();

            long diff = date.getTime() - now.getTime();

            long minute = 1000 * 60;

            // A one-minute grace lets the current minute pass even though it has already partly
            // elapsed.
            if (diff < -minute) {
                ToastUtil.showBaseToast(mActivity, "請選擇大於當前的時間");
                return;
            }

            // Integer division floors, so up to just under eight days ahead is still accepted; 7
            // days 23 hours gives days = 7, which passes.
            long days = diff / (1000 * 60 * 60 * 24);

            //判断选择的时间是否超过一周
            if (days > 7) {
                ToastUtil.showBaseToast(mActivity, "請選擇近一週的時間");
                return;
            }

            if (TextUtils.isEmpty(service_time_start) || TextUtils.isEmpty(service_time_end)) {
                view.setText(target);
                mDialog.dismiss();
            } else {


                // Fixed positions: the window strings must be "HH:mm", and the target's hour and
                // minute sit at characters 11-13 and from 14 onward of "yyyy-MM-dd HH:mm".
                String start_hour = service_time_start.substring(0, 2);
                String start_minute = service_time_start.substring(3, 5);

                String end_hour = service_time_end.substring(0, 2);
                String end_minute = service_time_end.substring(3, 5);

                String select_hour = target.substring(11, 13);
                String select_minute = target.substring(14);

                int start_Hour = Integer.valueOf(start_hour.trim());
                int start_Minute = Integer.valueOf(start_minute.trim());
                int end_Hour = Integer.valueOf(end_hour.trim());
                int end_Minute = Integer.valueOf(end_minute.trim());
                int select_Hour = Integer.valueOf(select_hour.trim());
                int select_Minute = Integer.valueOf(select_minute.trim());


                // Example with window 09:30-18:00: 08:50 fails here, 12:00 passes the next check,
                // 09:15 fails the start-minute check, 18:00 fails the end-minute check, and 09:45
                // falls through and is accepted. The start minute is included and the end minute
                // excluded.
                if (select_Hour < start_Hour || select_Hour > end_Hour) {

                    ToastUtil.showBaseToast(mActivity, "請選擇" + service_time_start + "-" + service_time_end + "內的時間");

                    return;

                }

                if (select_Hour > start_Hour && select_Hour < end_Hour) {

                    view.setText(target);
                    mDialog.dismiss();

                    return;

                }

                if (select_Hour == start_Hour && select_Minute < start_Minute) {

                    ToastUtil.showBaseToast(mActivity, "請選擇" + service_time_start + "-" + service_time_end + "內的時間");

                    return;

                }

                if (select_Hour >= start_Hour && select_Hour == end_Hour && select_Minute >= end_Minute) {

                    ToastUtil.showBaseToast(mActivity, "請選擇" + service_time_start + "-" + service_time_end + "內的時間");

                    return;

                }

                view.setText(target);
                mDialog.dismiss();

            }

        } catch (Exception e) {

        }
    }

    /**
     * 日期时间弹出选择框构造函数
     *
     * @param activity
     * @param initDateTime 初始日期时间值，作为弹出窗口的标题和日期时间初始值
     */
    public DateTimePickDialogUtil(Activity activity, String initDateTime) {
        this.mActivity = activity;
        this.initDateTime = initDateTime;
    }

    /**
     * Reads year, month, day, hour and minute from fixed character positions, so any separator
     * works as long as each field keeps its width. Month is reduced by one because Calendar months
     * start at 0. calendar.set runs only after all five fields parse, so on any failure the result
     * is simply the current time.
     */
    private Calendar getCalendarByInintData(String initDateTime) {
        Calendar calendar = Calendar.getInstance();

        try {

            // 从初始日期时间字符串中分离出年月日时分，赋值给表示初始日期时间的日历变量
            // 初始日期时间字符串的格式为：yyyy年MM月dd日 HH:mm
            String date = initDateTime;
            String yearStr = date.substring(0, 4); // 年份
            String monthStr = date.substring(5, 7); // 月份
            String dayStr = date.substring(8, 10); // 日期
            String hourStr = date.substring(11, 13); // 时
            String minuteStr = date.substring(14); // 分

            int currentYear = Integer.valueOf(yearStr.trim()).intValue();
            int currentMonth = Integer.valueOf(monthStr.trim()).intValue() - 1;
            int currentDay = Integer.valueOf(dayStr.trim()).intValue();
            int currentHour = Integer.valueOf(hourStr.trim()).intValue();
            int currentMinute = Integer.valueOf(minuteStr.trim()).intValue();
            calendar.set(currentYear, currentMonth, currentDay, currentHour, currentMinute);

        } catch (Exception e) {
        }

        return calendar;
    }

    /**
     * Steps must keep this order: views are bound before init seeds them, and onDateChanged runs
     * after show to fill dateTime and the title even if the user never touches the pickers. The
     * selectable dates run from one second before now to seven days ahead (604,800,000 ms, which
     * still fits in int arithmetic).
     */
    public Dialog dateTimePicKDialog(TextView view) {

        mDialog = new Dialog(mActivity, R.style.Action_dialog);
        mDialog.setContentView(R.layout.dialog_pick_time);
        datePicker = (DatePicker) mDialog.findViewById(R.id.datepicker);
        timePicker = (TimePicker) mDialog.findViewById(R.id.timepicker);

        tv_title = (TextView) mDialog.findViewById(R.id.tv_title);
        tv_sure = (TextView) mDialog.findViewById(R.id.tv_sure);
        tv_cancel = (TextView) mDialog.findViewById(R.id.tv_cancel);
        tv_service_time = (TextView) mDialog.findViewById(R.id.tv_service_time);

        //设置最小时间
        datePicker.setMinDate(System.currentTimeMillis() - 1000);

        //设置最大时间未一周后
        datePicker.setMaxDate(System.currentTimeMillis() + 60 * 60 * 24 * 7 * 1000);

        // 初始化年月日和时分数字类似于左右滚动
        init(datePicker, timePicker);
        // 设置时间显示为24小时
        timePicker.setIs24HourView(true);
        timePicker.setOnTimeChangedListener(this);
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Dismissal happens inside calculateTime, and only when the selection passes its
                // checks.
                calculateTime(dateTime, view);

            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });


        mDialog.setCancelable(true);

        WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        mDialog.show();
        // The placeholder arguments are ignored, since onDateChanged reads the pickers directly.
        onDateChanged(null, 0, 0, 0);
        return mDialog;
    }

    /**
     * Hides one spinner found two levels down inside the DatePicker's first child: the first one
     * for languages ending in "zh" or "ja", the third one otherwise. It depends on that nesting of
     * the picker's layout and on datePicker already being bound.
     */
    public void hideYear() {
        String lang = mActivity.getResources().getConfiguration().locale.getLanguage();

        if (lang.endsWith("zh") || lang.endsWith("ja")) {
            ViewGroup mSpinners = (ViewGroup) ((ViewGroup) datePicker.getChildAt(0)).getChildAt(0);
            mSpinners.getChildAt(0).setVisibility(View.GONE);
        } else {
            ViewGroup mSpinners = (ViewGroup) ((ViewGroup) datePicker.getChildAt(0)).getChildAt(0);
            mSpinners.getChildAt(2).setVisibility(View.GONE);
        }
    }

    /**
     * 初始化日期时间控件
     *
     * @param datePicker 日期控件
     * @param timePicker 时间控件
     */
    public void init(DatePicker datePicker, TimePicker timePicker) {
        // For an empty or "現在" preset the pickers start at now; otherwise the preset is parsed,
        // falling back to now if that fails. Passing this to datePicker.init makes every date
        // change call onDateChanged.
        Calendar calendar = Calendar.getInstance();
        // 获得日历实例

        if (initDateTime == null || "".equals(initDateTime) || "現在".equals(initDateTime)) {

            //当 前日期时间
            initDateTime = calendar.get(Calendar.YEAR) + "-"
                    + calendar.get(Calendar.MONTH) + "-"
                    + calendar.get(Calendar.DAY_OF_MONTH) + "- "
                    + calendar.get(Calendar.HOUR_OF_DAY) + ":"
                    + calendar.get(Calendar.MINUTE);

        } else {
            //需要编辑的日期时间值
            calendar = getCalendarByInintData(initDateTime);

        }

        // 初始化日期时间控件
        datePicker.init(calendar.get(Calendar.YEAR),

                calendar.get(Calendar.MONTH),

                calendar.get(Calendar.DAY_OF_MONTH), this);

        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));


    }

    /**
     * 日期改变监听函数，当日期时间控件中的日期改变时,修改日期时间值为新选中的日期时间， 同时修改上方的标签显示
     *
     * @param view
     * @param year
     * @param monthOfYear
     * @param dayOfMonth
     */
    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {

        // 获得日历实例
        Calendar calendar = Calendar.getInstance();
        // Ignores its arguments and reads both pickers, so onTimeChanged and the dialog setup can
        // call it with placeholders.
        calendar.set(datePicker.getYear(),

                datePicker.getMonth(),

                datePicker.getDayOfMonth(),

                timePicker.getCurrentHour(),

                timePicker.getCurrentMinute());

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        // This is the format that calculateTime parses and slices.
        dateTime = sdf.format(calendar.getTime()); // 赋值
        // 日期显示
        if ((tv_title != null)) {
            tv_title.setText(dateTime);
        }
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        onDateChanged(null, 0, 0, 0);
    }

    /**
     * Must follow dateTimePicKDialog, since it writes to tv_service_time; the same strings later
     * bound the time check in calculateTime, so each must be in "HH:mm" form.
     */
    public void setServiceTime(String start, String end) {

        this.service_time_start = start;
        this.service_time_end = end;

        if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) {

            tv_service_time.setText("預約範圍:近一週");

        } else {

            tv_service_time.setText("預約範圍:近一週（" + start + "-" + end + ")");

        }


    }

}
