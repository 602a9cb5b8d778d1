package com.lantebex.app.helper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具，服务端时间为秒级时间戳
 */
public class DateUtils {

	public static final String DATE_FORMAT_DAY = "yyyy-MM-dd";
	public static final String DATE_FORMAT_TIME = "yyyy.MM.dd";
	public static final String DATE_FORMAT_CHINADAY2 = "yyyy年MM月dd日";
	public static final String DATE_FORMAT_MINUTE = "yyyy-MM-dd HH:mm";

	/**
	 * Current time in seconds since the epoch.
	 */
	public static long getCurrentDate() {
		return System.currentTimeMillis() / 1000;
	}

	public static String getStringDate(Date date) {
		return new SimpleDateFormat(DATE_FORMAT_MINUTE, Locale.CHINA).format(date);
	}

	/**
	 * Formats a timestamp in seconds; a value that is not a number is returned as it is.
	 */
	public static String phpToString(String seconds, String format) {
		if (StringUtils.isEmpty(seconds)) {
			return "";
		}
		try {
			long time = Long.parseLong(seconds.trim()) * 1000;
			return new SimpleDateFormat(format, Locale.CHINA).format(new Date(time));
		} catch (NumberFormatException e) {
			return seconds;
		}
	}

	public static String phpToTimeString(String seconds) {
		return phpToString(seconds, DATE_FORMAT_MINUTE);
	}
}
