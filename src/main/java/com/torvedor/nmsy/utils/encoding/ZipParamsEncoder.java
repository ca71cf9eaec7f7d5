package com.torvedor.nmsy.utils.encoding;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;

/**
 * Packs the parameters into a ZIP archive (one entry per key, value as
 * UTF-8 bytes) and returns the archive encoded as Base64.
 */
public class ZipParamsEncoder
{
	public static String encodeParams(Map<String, String> params) {
		// A null or empty map returns null.
		if (params != null && params.size() > 0) {
			final ArrayList list = new ArrayList();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				final ArrayList zipParam = new ArrayList();
				// Each entry is [name, bytes], the layout ZipCompressor reads. A null value
				// throws.
				zipParam.add(entry.getKey());
				try {
					zipParam.add(entry.getValue().getBytes("UTF-8"));
				} catch (final UnsupportedEncodingException e) {
					// Fallback to the platform default charset.
					zipParam.add(entry.getValue().getBytes());
				}
				list.add(zipParam);
			}
			final ZipCompressor zipTool = new ZipCompressor();
			final ZipResult zipResult = zipTool.compress(list);
			try {
				new String(zipResult.getData(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Base64 of the whole archive bytes.
			return Base64Codec.encode(zipResult.getData());
		}
		return null;
	}
}
