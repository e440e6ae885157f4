/*
 * Converts between the server's time texts and numbers and the strings the screens show. Each call
 * builds its own SimpleDateFormat, so no formatter is shared between threads. Text that does not
 * parse gives null, an empty string or, in getTimeDD, the input itself.
 */
package com.finance.bird.ui.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Times as the server sends them ("yyyy-MM-dd HH:mm:ss", yyyyMM ints, birthdays in Unix seconds)
 * and as the screens show them.
 */
public final class TimeUtils {
    private static final String FULL = "yyyy-MM-dd HH:mm:ss";
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private TimeUtils() {
    }

    private static Date parse(String pattern, String text) {
        try {
            return new SimpleDateFormat(pattern).parse(text);
        } catch (ParseException e) {
            // Bad text gives null; callers check for null instead of catching.
            return null;
        }
    }

    public static long getLongSysTime() {
        return System.currentTimeMillis();
    }

    /**
     * Now in Unix seconds, the unit of a birthday.
     */
    public static String getSysTime() {
        // Dividing milliseconds by 1000 drops the fraction of a second.
        return "" + System.currentTimeMillis() / 1000;
    }

    /**
     * A birthday in Unix seconds as year and month.
     */
    public static String getTime(int seconds) {
        // 1000L makes the product a long; with int arithmetic, any seconds value above 2147483
        // would overflow.
        return new SimpleDateFormat("yyyy年MM月").format(new Date(seconds * 1000L));
    }

    public static String getSysTimeYM() {
        return new SimpleDateFormat("yyyyMM").format(new Date());
    }

    public static Date getTimeYM(String yyyyMM) {
        return parse("yyyyMM", yyyyMM);
    }

    public static String getTimeYM(Date date) {
        return new SimpleDateFormat("yyyy.MM").format(date);
    }

    public static String getTimeYM(int yyyyMM) {
        // Dividing by 100 keeps the year digits and % 100 the month, padded so that a month of 3
        // shows as 03.
        return yyyyMM / 100 + "." + String.format("%02d", yyyyMM % 100);
    }

    /**
     * "yyyy-MM-dd" as "yyyy年MM月dd日".
     */
    public static String getTimeDD(String day) {
        Date date = parse("yyyy-MM-dd", day);
        return date == null ? day : new SimpleDateFormat("yyyy年MM月dd日").format(date);
    }

    public static Date getTimeHH(String time) {
        return parse(FULL, time);
    }

    public static String getTimehms(Date date) {
        return date == null ? "" : new SimpleDateFormat(FULL).format(date);
    }

    public static String getWeek(Date date) {
        if (date == null) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting 1 indexes WEEK.
        return WEEK[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * The day of a time: 今天, 昨天, or its date.
     */
    public static String getTimeNow(String time) {
        Date date = parse(FULL, time);
        if (date == null) {
            return "";
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        // Days are compared as formatted text, so the time of day does not matter.
        if (day.format(date).equals(day.format(calendar.getTime()))) {
            return "今天";
        }
        // Going back a day through Calendar handles month and year boundaries.
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        if (day.format(date).equals(day.format(calendar.getTime()))) {
            return "昨天";
        }
        return new SimpleDateFormat("MM月dd日").format(date);
    }

    /**
     * How long ago a time was: 刚刚, N分钟前, N小时前, N天前.
     */
    public static String getTimeAgo(String time) {
        Date date = parse(FULL, time);
        if (date == null) {
            return "";
        }
        // A time in the future gives a negative count and falls into 刚刚.
        long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            // Whole hours are rounded down: 150 minutes shows 2小时前, and 3000 minutes reaches the
            // last line as 2天前.
            return minutes / 60 + "小时前";
        }
        return minutes / (24 * 60) + "天前";
    }

    public static boolean isEqualsNow(SimpleDateFormat format, int value) {
        // Formats now with the caller's pattern and compares the result to the number's text. A
        // padded part such as MM never matches a single-digit value, since 3 is compared with 03.
        return format.format(new Date()).equals("" + value);
    }
}
