/*
 * Encodes with utils.encoding.Base64Codec, not the utils.codec one that the decoder uses.
 */
package com.torvedor.nmsy.utils.base64;

import com.torvedor.nmsy.utils.encoding.Base64Codec;

/**
 * Base64 编码，交给 utils.encoding.Base64Codec
 */
public class Base64Encoder {

	public String encode(byte[] data) {
		return Base64Codec.encode(data);
	}
}
