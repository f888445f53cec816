/*
 * Formats the current local time as a compact timestamp; Locale.US keeps the digits ASCII whatever
 * the device locale.
 */
package cn.welrorex.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DatetimeHandle {

	/**
	 * 当前时间的ISO 8601基本格式（如 20240131T235959），可用作文件名
	 */
	public static String getISOTime() {
		return new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US).format(new Date());
	}
}
