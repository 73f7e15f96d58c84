package com.zenmelia.taisi.util;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
	/**
	 * 将Long时间转换成字符串类型
	 * 
	 * @param longDate
	 *            {@code long} 时间
	 * @param dateFormat
	 *            日期格式
	 * @return {@code String}
	 */
	public static String format(long longDate, String dateFormat) {
		// A negative time or an empty format gives "".
		if (longDate < 0 || TextUtils.isEmpty(dateFormat))
			return "";
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat,
				Locale.CHINA);
		Date dt = new Date(longDate);
		return sdf.format(dt);
	}

	/**
	 * 将一种时间格式的时间转换成另外一种日期格式
	 * 
	 * @param strDate
	 *            当前日期
	 * @param currentDateFormat
	 *            当前的日期格式
	 * @param targetDateFormat
	 *            要得到的日期格式
	 * @return {@code String}
	 */
	public static String format(String strDate, String currentDateFormat,
			String targetDateFormat) {
		// An empty date or target format gives ""; a date that fails to parse also gives "".
		if (TextUtils.isEmpty(strDate) || TextUtils.isEmpty(targetDateFormat))
			return "";
		SimpleDateFormat sdf1 = new SimpleDateFormat(currentDateFormat,
				Locale.CHINA);
		SimpleDateFormat sdf2 = new SimpleDateFormat(targetDateFormat,
				Locale.CHINA);
		Date dt;
		String str = "";
		try {
			dt = sdf1.parse(strDate);
			str = sdf2.format(dt);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * 计算给定时间与当前时间的差值（毫秒）
	 * 
	 * @param strDate
	 *            日期
	 * @param dateFormat
	 *            日期格式
	 * @return {@code long}
	 */
	public static long getIntervalTime(String strDate, String dateFormat) {
		// Positive for a future date, negative for a past one; a parse failure returns 0, the same
		// as "now".
		long timeDiff = 0;
		// Uses the English locale, unlike the other methods, so month or weekday names in strDate
		// must be English.
		DateFormat df = new SimpleDateFormat(dateFormat,
				java.util.Locale.ENGLISH);
		try {
			Date date = df.parse(strDate);
			timeDiff = date.getTime() - System.currentTimeMillis();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return timeDiff;
	}

	/**
	 * 根据毫秒数，转换成 **天**小时**分**秒
	 * 
	 * @param timelong
	 *            毫秒数
	 * @return String
	 */
	public static String calculateTimeBySec(long timelong) {
		// A negative value gives null, not "".
		if (timelong < 0) {
			return null;
		}
		// 90061000 ms is 1 day, 1 hour, 1 minute and 1 second, giving "1天1小时1分1秒".
		int day = (int) (timelong / (24 * 60 * 60 * 1000));
		int hour = (int) ((timelong - day * 24L * 60 * 60 * 1000)
				/ (60 * 60 * 1000));
		int min = (int) ((timelong - day * 24L * 60 * 60 * 1000 - hour * 60 * 60
				* 1000) / (60 * 1000));
		int se = (int) ((timelong - day * 24L * 60 * 60 * 1000 - hour * 60 * 60
				* 1000 - min * 60 * 1000) / 1000);
		// Leading zero units are dropped (61000 gives "1分1秒"); zeros after the first unit are
		// kept.
		if (day < 1) {
			if (hour < 1) {
				if (min < 1) {
					return se + "秒";
				}
				return min + "分" + se + "秒";
			}
			return hour + "小时" + min + "分" + se + "秒";
		}
		return day + "天" + hour + "小时" + min + "分" + se + "秒";
	}

	/**
	 * 比较两个时间的先后大小。 date1大，则返回1； date2大，则返回-1； 相等，则返回0
	 * 
	 * @param date1
	 *            {@code String} date1
	 * @param dateFormat1
	 *            {@code String} date1的格式
	 * @param date2
	 *            {@code String} date2
	 * @param dateFormat2
	 *            {@code String} date2的格式
	 * @return {@code int}
	 */
	public static int compareDates(String date1, String dateFormat1,
			String date2, String dateFormat2) {
		// Empty input and parse failure both return 0, the same result as equal dates.
		if (TextUtils.isEmpty(date1) || TextUtils.isEmpty(date2)
				|| TextUtils.isEmpty(dateFormat1)
				|| TextUtils.isEmpty(dateFormat2))
			return 0;
		try {
			SimpleDateFormat sdf1 = new SimpleDateFormat(dateFormat1,
					Locale.CHINA);
			SimpleDateFormat sdf2 = new SimpleDateFormat(dateFormat2,
					Locale.CHINA);
			Date d1 = sdf1.parse(date1);
			Date d2 = sdf2.parse(date2);
			if (d1.after(d2)) {
				return 1;
			} else if (d1.before(d2)) {
				return -1;
			} else {
				return 0;
			}
		} catch (Exception e) {
			return 0;
		}
	}
}
