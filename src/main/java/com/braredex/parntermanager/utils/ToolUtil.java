/*
 * Formats Unix timestamps given as text in seconds into short date strings in the default time
 * zone, returning an empty string when the text cannot be read.
 */
package com.braredex.parntermanager.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 工具类
 */
public class ToolUtil {

	public static String getMessageTimeInfo(String timeStamp) {

		// Appending three zeros turns seconds into milliseconds, so "1" becomes 1000; unparseable
		// text, including null, and a value of 0 both leave time at 0, which gives "".
		String tempStr = timeStamp + "000";
		long time = 0L;
		try {
			time = Long.valueOf(tempStr);
		} catch (Exception e) {

		}

		// 显示个别字段
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
		String date = "";
		if (time != 0) {
			date = format.format(new Date(time));
		}
		return date;
	}
	/**
	 * Same conversion as getMessageTimeInfo, but the output is year-month-day with no time part.
	 */
	public static String getMessageTimeYearInfo(String timeStamp) {

		String tempStr = timeStamp + "000";
		long time = 0L;
		try {
			time = Long.valueOf(tempStr);
		} catch (Exception e) {

		}

		// 显示个别字段
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String date = "";
		if (time != 0) {
			date = format.format(new Date(time));
		}
		return date;
	}
}
