package com.torvedor.nmsy.utils.codec;

/**
 * Base64 编码，交给 utils.encoding.Base64Codec
 */
public final class Base64Codec {

	public static String encode(byte[] data) {
		return com.torvedor.nmsy.utils.encoding.Base64Codec.encode(data);
	}
}
