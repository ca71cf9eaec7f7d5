/*
 * Hashes the UTF-8 bytes of the text and writes each of the 16 digest bytes as hex.
 */
package com.torvedor.nmsy.utils;

import java.security.MessageDigest;

/**
 * 密码加密：MD5 摘要，32 位小写十六进制
 */
public class Encryptor {

	public String encrypt(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			// Masking gives 0 to 255 and %02x pads to two digits, so byte 0x0a prints as "0a".
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
