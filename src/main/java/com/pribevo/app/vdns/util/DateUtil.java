/*
 * Formats and parses times with SimpleDateFormat, Calendar and android Time, in the default locale
 * and time zone. Each call builds its own formatter, so no formatter instance is shared. Methods
 * that take a long treat zero or a negative value as the current time, and the no-argument
 * overloads reach that case by passing -1. The two getFriendTime families turn a past instant into
 * a relative label and fall back to a date for older times; their String overloads go through
 * stringToDate, which accepts only epoch milliseconds written as digits.
 */
package com.pribevo.app.vdns.util;

import android.text.format.Time;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期/时间工具类
 */

public class DateUtil {


    /****************************** 获取固定格式的系统时间(年、月、日、时、分、秒) **********************************/

    /** 获取系统时间（默认格式 年-月-日 时:分:秒） */
    public static String getDateAndTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return formatter.format(new Date());
    }

    /** 获取指定时间的日期（默认格式 年-月-日 时:分:秒） */
    public static String getDateAndTime(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return formatter.format(new Date(time));
    }

    /** 获取系统时间（默认格式 年-月-日） */
    public static String getDate() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return formatter.format(new Date());
    }

    /** 获取指定时间的日期（默认格式 年-月-日） */
    public static String getDate(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return formatter.format(new Date(time));
    }

    /** 获取系统时间（时:分:秒） */
    public static String getTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        return formatter.format(new Date());
    }

    /** 获取指定日期的时间（时:分:秒） */
    public static String getTime(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        return formatter.format(new Date(time));
    }

    /** 获取特定格式的系统时间 */
    public static String getTime(String pattern) {
        // An invalid pattern makes the SimpleDateFormat constructor throw
        // IllegalArgumentException, and this method does not catch it.
        SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.getDefault());
        return formatter.format(new Date());
    }


    /****************************** 获取系统日期相关 **********************************/

    /** 获取系统星期 */
    public static String getWeek() {
        // Passing -1 makes getWeek(long) take its branch for the current time.
        return getWeek(-1);
    }

    /** 获取指定时间是星期几 */
    public static String getWeek(long time) {
        String Week = "星期";
        Calendar c = Calendar.getInstance();
        // Zero also counts as the current time, so getWeek(0) gives today's weekday rather than
        // the weekday of the epoch.
        if (time > 0) {
            c.setTime(new Date(time));
        } else {
            c.setTime(new Date());
        }
        // Calendar numbers the days from 1 for Sunday to 7 for Saturday. Exactly one of these
        // seven checks matches, and it appends one character to the prefix.
        if (c.get(Calendar.DAY_OF_WEEK) == 1) {
            Week += "日";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 2) {
            Week += "一";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 3) {
            Week += "二";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 4) {
            Week += "三";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 5) {
            Week += "四";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 6) {
            Week += "五";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 7) {
            Week += "六";
        }
        return Week;
    }


    /****************************** 友好时间显示 **********************************/

    /** 获取友好的时间 */
    public static String getFriendTime() {
        // Passing -1 compares the current time with itself, so the difference is about 0 and the
        // result is normally "刚刚".
        return getFriendTime(-1);
    }

    /** 获取指定时间的友好显示 */
    public static String getFriendTime(String time) {
        // The string must be epoch milliseconds written as digits. A date text such as
        // "2015-11-20" fails to parse and yields null.
        Date date = stringToDate(time);
        if (null == date) {
            return null;
        }
        return getFriendTime(date.getTime());
    }

    public static String getFriendTime(long time) {
        String friendly_time;
        Date date = (time > 0 ? new Date(time) : new Date());
        long diffValue = (System.currentTimeMillis() - date.getTime());
        // A time in the future gives a negative difference and is labelled "unknown".
        if (diffValue < 0) {
            // unknow
            friendly_time = "unknown";
        }else {
            // Integer division truncates the minutes: 299999 ms gives 4 minutes and "刚刚", while
            // 300000 ms gives 5 and "5分钟前".
            long minute = diffValue / (1000 * 60);
            if (minute < 5) {
                friendly_time = "刚刚";
            } else if (minute < 60) {
                friendly_time = minute + "分钟前";
            } else {
                // For example, 150 minutes gives hour 2 and the label "2小时前". From 24 hours on,
                // the result becomes a date.
                long hour = minute / 60;
                if (hour < 24) {
                    // 当天
                    friendly_time = hour + "小时前";
                } else {
                    SimpleDateFormat dateFormat;
                    // 判断是否是同一年
                    Calendar current_calendar = Calendar.getInstance();
                    int current_year = current_calendar.get(Calendar.YEAR);
                    current_calendar.setTime(date);
                    int year = current_calendar.get(Calendar.YEAR);
                    // Years are compared by calendar year, not by elapsed time. A moment 30 hours
                    // back that falls in the previous year is shown with its full year.
                    if (current_year == year) {
                        dateFormat = new SimpleDateFormat("MM-dd", Locale.getDefault());
                    } else {
                        // 以前
                        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    }
                    friendly_time = dateFormat.format(date);
                }
            }
        }
        return friendly_time;
    }

    public static String getFriendTime2() {
        return getFriendTime2(-1);
    }

    /** 获取指定时间的友好显示 */
    public static String getFriendTime2(String time) {
        Date date = stringToDate(time);
        if (null == date) {
            return null;
        }
        return getFriendTime2(date.getTime());
    }

    /** 获取指定时间的友好显示（简洁模式） */
    public static String getFriendTime2(long time) {
        String friendly_time;
        Date date = (time > 0 ? new Date(time) : new Date());
        long diffValue = (System.currentTimeMillis() - date.getTime());
        if (diffValue < 0) {
            // unknown
            friendly_time = "unknown";
        }else {
            long minute = diffValue / (1000 * 60);
            if (minute < 5) {
                friendly_time = "刚刚";
            } else if (minute < 60) {
                friendly_time = minute + "分钟前";
            } else {
                long hour = minute / 60;
                // The current hour of the day, 0 to 23, moves the "yesterday" and weekday windows
                // so that they line up with midnight boundaries.
                int curr_hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                if (hour < 24) {
                    // 当天
                    friendly_time = hour + "小时前";
                } else if (hour < (curr_hour + 24)) {
                    // 昨天
                    friendly_time = "昨天";
                } else if (hour < (curr_hour + 144)) {
                    // 6天前 - 2天前
                    friendly_time = getWeek(time);
                } else {
                    // 以前
                    SimpleDateFormat dateFormat;
                    // Older times use a two-digit year, so the date comes out as yy/MM/dd.
                    dateFormat = new SimpleDateFormat("yy/MM/dd", Locale.getDefault());
                    friendly_time = dateFormat.format(date);
                }
            }
        }
        return friendly_time;
    }


    /** 计算时间差，返回格式为 "00:00" */
    public static String getIntervalTime(long millis) {
        // 两个整天之间的毫秒数
        long dd = 1000 * 60 * 60 * 24;
        // 一小时的毫秒数
        long hh = 1000 * 60 * 60;
        // 一分钟的毫秒数
        long mm = 1000 * 60;
        // 一秒钟的毫秒数
        long ss = 1000;

        /** 获得两个时间相差的天数 */
        long day = millis / dd;
        /** 计算差多少小时 */
        long hour = millis / hh - day * 24;
        /** 计算差多少分钟 */
        long min = millis / mm - day * 24 * 60 - hour * 60;
        /** 计算差多少秒 */
        long sec = millis / ss - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60;

        // Only the minute and second parts are printed, and day and hour are computed but left
        // out. For example, 3725000 ms (1 h 2 min 5 s) formats as "02:05". The "00" pattern pads
        // each number to two digits.
        DecimalFormat df = new DecimalFormat("00");
        return df.format(min) + ":" + df.format(sec);
    }


    /****************************** 与日期/时间相关的其他方法 **********************************/

    /** 获取系统时间 - 天数 */
    public static String getDay() {
        // Time reads the day of the month, 1 to 31, in the device's current time zone.
        Time t = new Time();
        t.set(System.currentTimeMillis());
        // 获取日
        return String.valueOf(t.monthDay);
    }

    /** 获取系统时间 - 月份 */
    public static String getMonth() {
        Calendar c = Calendar.getInstance();
        // 获取月份，0表示1月份
        int iMonth = c.get(Calendar.MONTH);
        // The month index is returned as is, so March yields "2".
        return String.valueOf(iMonth);
    }

    /** 获取系统时间 - 年份 */
    public static String getYear() {
        Calendar c = Calendar.getInstance();
        // 获取年份
        int iYear = c.get(Calendar.YEAR);
        return String.valueOf(iYear);
    }

    /** 判断是否为今天 */
    public static boolean isToday(long time) {
        // The three fields of the target time must be copied out before the same Time object is
        // set to now. The comparison uses year, month and day in the device time zone, not a
        // 24-hour window.
        Time t = new Time();
        t.set(time);
        int thenYear = t.year;
        int thenMonth = t.month;
        int thenMonthDay = t.monthDay;
        t.set(System.currentTimeMillis());
        return (thenYear == t.year && thenMonth == t.month && thenMonthDay == t.monthDay);
    }




    /****************************** 日期格式转换 **********************************/

    /** 将字符串转为时间戳 */
    public static Date stringToDate(String time) {
        Date date = null;
        long lTime;
        try {
            // Long.parseLong also throws NumberFormatException for null, so a null string yields
            // null as well.
            lTime = Long.parseLong(time);
        } catch (NumberFormatException e) {
            return date;
        }
        date = new Date(lTime);
        return date;
    }

    /** 将字符串日期转换为毫秒数(默认格式 2015-11-20 00:11:13) */
    public static long dateToLong(String date) {
        // -1 is what the caller gets when parsing fails. Only ParseException is caught, so a null
        // date string throws out of the method.
        long dateLong = -1L;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            dateLong = formatter.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateLong;
    }

    /** 将字符串日期转换为毫秒数(自定义格式) */
    public static long dateToLong(String pattern, String date) {
        long dateLong = -1;
        try {
            // An invalid pattern throws IllegalArgumentException from the constructor, and that
            // exception is not caught.
            SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.getDefault());
            dateLong = formatter.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateLong;
    }



}
