package com.torvedor.nmsy.utils;

import java.util.regex.Pattern;

/**
 * 输入校验
 */
public class ValidatorUtils {

	/**
	 * Anchored pattern of exactly 11 digits starting with 1, so "12345678901" passes, while null
	 * or text with spaces fails.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

	/** 手机号：1 开头的 11 位数字 */
	public static boolean isMobileNumber(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}
}
