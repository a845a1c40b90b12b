/*
 * Formats dates as fixed patterns or as relative Chinese phrases.
 */
package com.yz.app.youzi.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

	public static String formatDate(Date date, String pattern) {
		// A new formatter is made on each call and uses the default locale and time zone.
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * 一分钟内为"刚刚"，一小时内为"x分钟前"，一天内为"x小时前"，一周内为"x天前"，更早的显示日期。
	 */
	public static String friendlyFormat(Date date) {
		// Example: 150 minutes ago gives 150/60 = 2, shown as "2小时前". A date in the future gives
		// negative minutes and falls into "刚刚".
		long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 24 * 60) {
			return minutes / 60 + "小时前";
		} else if (minutes < 7 * 24 * 60) {
			return minutes / (24 * 60) + "天前";
		}
		return formatDate(date, "yyyy-MM-dd");
	}
}
