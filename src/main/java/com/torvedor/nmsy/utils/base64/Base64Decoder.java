/*
 * Decodes Base64 text, reporting an IllegalArgumentException from Base64Codec.decode as an
 * IOException that wraps it.
 */
package com.torvedor.nmsy.utils.base64;

import com.torvedor.nmsy.utils.codec.Base64Codec;

import java.io.IOException;

/**
 * Base64 解码，交给 utils.codec.Base64Codec
 */
public class Base64Decoder {

	public byte[] decode(String data) throws IOException {
		try {
			return Base64Codec.decode(data);
		} catch (IllegalArgumentException e) {
			throw new IOException(e);
		}
	}
}
