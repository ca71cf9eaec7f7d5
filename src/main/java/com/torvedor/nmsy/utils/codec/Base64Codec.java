/*
 * Converts between bytes and Base64 text. Encoding is passed to the Base64Codec in the encoding
 * package, and decoding goes to Android's Base64 with the DEFAULT flags.
 */
package com.torvedor.nmsy.utils.codec;

/**
 * Base64 编码（交给 utils.encoding.Base64Codec）与解码（换行和空格跳过）
 */
public final class Base64Codec {

	public static String encode(byte[] data) {
		return com.torvedor.nmsy.utils.encoding.Base64Codec.encode(data);
	}

	public static byte[] decode(String data) {
		return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
	}
}
