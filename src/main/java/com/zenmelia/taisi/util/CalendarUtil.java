/*
 * Turns a date into a Chinese weekday name in one of three ways: from epoch milliseconds, from
 * year, month and day fields, or from an index already counted from Monday as 0. The first two
 * read Calendar.DAY_OF_WEEK in the default time zone and map it onto that Monday-based index
 * before picking the name.
 */
package com.zenmelia.taisi.util;

import java.util.Calendar;
import java.util.Date;

public class CalendarUtil {

    /**
     * millis is unboxed for Date, so it must not be null.
     */
    public static String getDay(Long millis) {
        Date date = new Date(millis);
        String result = "";
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DAY_OF_WEEK starts at Sunday = 1; shift so Monday = 0
        int weekday = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        // A Sunday has DAY_OF_WEEK 1, so (1 + 5) % 7 = 6 picks 星期日, and Saturday's 7 gives 12 % 7
        // = 5.
        switch (weekday) {
            case 0:
                result = "星期一";
                break;
            case 1:
                result = "星期二";
                break;
            case 2:
                result = "星期三";
                break;
            case 3:
                result = "星期四";
                break;
            case 4:
                result = "星期五";
                break;
            case 5:
                result = "星期六";
                break;
            case 6:
                result = "星期日";
                break;
        }
        return result;
    }

    /**
     * month is zero-based as Calendar.set expects, so 0 is January; out-of-range days roll into
     * the next month because the calendar is lenient by default.
     */
    public static String getDay(int year, int month, int day) {
        String result = "";
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        // DAY_OF_WEEK starts at Sunday = 1; shift so Monday = 0
        int weekday = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        switch (weekday) {
            case 0:
                result = "星期一";
                break;
            case 1:
                result = "星期二";
                break;
            case 2:
                result = "星期三";
                break;
            case 3:
                result = "星期四";
                break;
            case 4:
                result = "星期五";
                break;
            case 5:
                result = "星期六";
                break;
            case 6:
                result = "星期日";
                break;
        }
        return result;
    }

    /**
     * Any index outside 0 to 6 returns an empty string.
     */
    public static String getDay(int weekday) {
        String result = "";
        switch (weekday) {
            case 0:
                result = "星期一";
                break;
            case 1:
                result = "星期二";
                break;
            case 2:
                result = "星期三";
                break;
            case 3:
                result = "星期四";
                break;
            case 4:
                result = "星期五";
                break;
            case 5:
                result = "星期六";
                break;
            case 6:
                result = "星期日";
                break;
        }
        return result;
    }
}
