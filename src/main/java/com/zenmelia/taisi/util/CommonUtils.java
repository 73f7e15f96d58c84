/*
 * getStrDate turns a millisecond string into text in the given pattern, returns "" for null or
 * empty input and gives back the input unchanged when it does not parse as a long.
 */
package com.zenmelia.taisi.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats the server's times, which come as milliseconds since 1970.
 */
public class CommonUtils {
	public static final String YYYYMMDDHHMM = "yyyy-MM-dd HH:mm";

	public static String getStrDate(String time, String pattern) {
		if (TextUtils.isEmpty(time)) {
			return "";
		}
		try {
			// SimpleDateFormat built this way uses the device's default time zone and locale.
			return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(time)));
		} catch (NumberFormatException e) {
			return time;
		}
	}
}
