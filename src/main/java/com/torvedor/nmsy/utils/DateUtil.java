/*
 * Returns wall-clock time in milliseconds since the Unix epoch.
 */
package com.torvedor.nmsy.utils;

/**
 * 时间工具
 */
public class DateUtil {

	/** 当前时间（毫秒） */
	public static long getCurrentTime() {
		return System.currentTimeMillis();
	}
}
