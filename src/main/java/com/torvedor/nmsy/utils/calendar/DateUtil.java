/*
 * Formats the current moment with a new SimpleDateFormat on each call, in the default time zone
 * and locale, so the two methods share no formatter.
 */
package com.torvedor.nmsy.utils.calendar;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日历时间工具，格式与编辑记事保存的日期（yyyy-MM-dd）和时间（HH:mm）一致
 */
public class DateUtil {

	/** 当前日期 yyyy-MM-dd */
	public static String getCurrentDate() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** 当前时间 HH:mm */
	public static String getCurrentTime() {
		return new SimpleDateFormat("HH:mm").format(new Date());
	}
}
