/*
 * Strips the four hyphens from a random UUID, leaving 32 uppercase hex digits.
 */
package com.torvedor.nmsy.utils;

import java.util.UUID;

/**
 * 生成唯一标识（32 位十六进制，大写）
 */
public class UniqueIdGenerator {

	public static String generateId() {
		return UUID.randomUUID().toString().replace("-", "").toUpperCase();
	}
}
