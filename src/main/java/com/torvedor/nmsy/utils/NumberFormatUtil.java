/*
 * Rounds amounts to two decimals and returns them as text.
 */
package com.torvedor.nmsy.utils;

import java.math.BigDecimal;

/**
 * 金额格式化：保留两位小数（四舍五入）
 */
public class NumberFormatUtil {

	public static String formatDouble(double value) {
		// Going through Double.toString keeps the shortest decimal form, so 2.675 rounds half up
		// to "2.68".
		return new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
	}

	/** 文本金额转为两位小数；空值返回 "" */
	public static String formatString(String value) {
		if (value == null || "".equals(value.trim())) {
			return "";
		}
		// Text that is not a number throws NumberFormatException.
		return formatDouble(Double.parseDouble(value.trim()));
	}

	public static String formatAmount(String value) {
		return formatString(value);
	}

	public static String formatNumber(double value) {
		return formatDouble(value);
	}
}
