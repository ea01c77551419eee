/*
 * Turns a timestamp into a Chinese weekday name. The value is first normalised to milliseconds,
 * then loaded into a default-zone Calendar, truncated to midnight and mapped by DAY_OF_WEEK.
 */
package com.lanvavio.android.house591.im.util;

import java.util.Calendar;

public final class CalendarUtils {
    /**
     * 取得哪一天
     */

    public static String getWhatDay(long miliSeconds) {
        Calendar todayCal = zeroFromHour(miliSeconds);
        String day = "";
        // Each line keeps the previous value unless its day matches, so exactly one assignment
        // takes effect; truncating to midnight never changes the weekday.
        day = todayCal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY ? "星期六" : day;
        day = todayCal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? "星期日" : day;
        day = todayCal.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY ? "星期一" : day;
        day = todayCal.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY ? "星期二" : day;
        day = todayCal.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY ? "星期三" : day;
        day = todayCal.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY ? "星期四" : day;
        day = todayCal.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY ? "星期五" : day;
        return day;
    }

    private static long completMilliseconds(long mss) {
        // Counts characters, not magnitude: 1234567890 has 10 digits, so it is treated as seconds
        // and becomes 1234567890000, while 13-digit millisecond values pass through unchanged.
        int zero = Long.toString(mss).length();
        if (zero == 10) {
            mss = mss * 1000;
            return mss;
        }
        return mss;
    }

    private static Calendar zeroFromHour(long nowDate) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(completMilliseconds(nowDate));
        zeroFromHour(cal);
        return cal;

    }

    /**
     * 將 Calendar 的時間調為 0 點。
     */
    private static void zeroFromHour(Calendar cal) {
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

    }
}
