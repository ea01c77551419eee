/*
 * Formats and parses "yyyy-MM-dd HH:mm:ss" timestamps, gives the local midnight bounds of today in
 * epoch seconds, reads today's year, month and day, and checks whether today has reached a date or
 * whether the clock lies inside an "HH:mm" window. Every method reads the clock or builds its
 * formatter anew, using the device's default time zone, so no state is shared and no call order is
 * needed.
 */
package com.lanvavio.android.house591.util

import android.text.TextUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object TimeUtil {
    fun timemillsToDate(time: Long): String {
        val sd = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        return sd.format(Date(time))
    }

    fun dateToTimeMills(s: String): Long {
        val currenttime = System.currentTimeMillis()
        try {
            val sd = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val da = sd.parse(s)
            return da.time
        } catch (e: Exception) {
            // Text that does not match the pattern, such as a date with no time part, makes parse
            // throw and yields the current time.
            return System.currentTimeMillis()
        }

    }

    fun getTimesnight(): Int {
        val calendar = Calendar.getInstance()
        // The lenient Calendar turns hour 24 into the next day's midnight, the end of today.
        calendar.set(Calendar.HOUR_OF_DAY, 24)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return (calendar.timeInMillis / 1000).toInt()
    }

    fun getTimesmorning(): Int {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return (calendar.timeInMillis / 1000).toInt()
    }

    fun getYear(): Int {
        return Calendar.getInstance().get(Calendar.YEAR)
    }

    fun getMonth(): Int {
        // Calendar.MONTH counts from 0, so January is returned as 1.
        return Calendar.getInstance().get(Calendar.MONTH) + 1
    }

    fun getDay(): Int {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
    }

    /**
     * True once today is on or after the given date: for month 5, day 10 of the current year it is
     * false on May 9 and true from May 10.
     */
    fun ifOutTime(year: Int, month: Int, day: Int): Boolean {
        if (getYear() > year) {
            return true
        } else {
            if (getYear() == year) {
                if (getMonth() > month) {
                    return true
                } else if (getMonth() == month) {
                    return if (getDay() < day) {
                        false
                    } else {
                        true
                    }
                } else {
                    return false
                }
            } else {
                return false
            }
        }
    }

    fun isServiceTime(service_time_start: String?, service_time_end: String?): Boolean {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
        try {
            val date = simpleDateFormat.format(Date()) as String
            // With either bound missing, the service counts as always open.
            if (TextUtils.isEmpty(service_time_start) || TextUtils.isEmpty(service_time_end)) {
                return true
            } else {
                // Both bounds must begin "HH:mm"; a shorter or non-numeric string throws, and the
                // empty catch falls through to true.
                val startHour = Integer.parseInt(service_time_start!!.substring(0, 2).trim { it <= ' ' })
                val startMinus = Integer.parseInt(service_time_start.substring(3, 5).trim { it <= ' ' })
                val endtHour = Integer.parseInt(service_time_end!!.substring(0, 2).trim { it <= ' ' })
                val endMinus = Integer.parseInt(service_time_end.substring(3, 5).trim { it <= ' ' })
                val sysHour = Integer.parseInt(date.substring(11, 13).trim { it <= ' ' })
                val sysMinus = Integer.parseInt(date.substring(14).trim { it <= ' ' })
                // For "09:30" to "18:00": 09:15 fails the start-minute check, 12:00 returns true
                // in the middle, and 18:00 fails because its minutes reach the end minutes, so the
                // start is inclusive and the end exclusive.
                if (sysHour >= startHour) {
                    if (sysHour <= endtHour) {

                        if ((sysHour > startHour) && (sysHour < endtHour)) {
                            return true
                        } else if (sysHour == startHour) {
                            if (sysMinus < startMinus) {
                                return false
                            }
                        }

                        // Minutes matter only in the end hour; other hours that pass the start
                        // check reach the final true.
                        if ((sysHour < startHour) || (sysHour != endtHour)) {
                        } else if (sysMinus >= endMinus) {
                            return false
                        }
                    } else {
                        return false
                    }
                } else {
                    return false
                }
            }
        } catch (e: Exception) {
        }

        return true
    }

}
