/*
 * Builds the Alipay account-authorization parameters and turns them into a URL query string; no
 * signature is produced here.
 */
package com.torvedor.nmsy.utils;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 支付宝授权参数（authInfo）的拼装；签名由服务器生成后追加
 */
public class AlipaySignUtil {

	public static Map<String, String> buildAuthParams(String pid, String appId, String targetId, boolean rsa2) {
		// LinkedHashMap keeps insertion order, which here is ascending key order, and buildQuery
		// writes the entries in that order.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("apiname", "com.alipay.account.auth");
		params.put("app_id", appId);
		params.put("app_name", "mc");
		params.put("auth_type", "AUTHACCOUNT");
		params.put("biz_type", "openservice");
		params.put("method", "alipay.open.auth.sdk.code.get");
		params.put("pid", pid);
		params.put("product_id", "APP_FAST_LOGIN");
		params.put("scope", "kuaijie");
		// rsa2 selects "RSA2"; otherwise the sign type is "RSA".
		params.put("sign_type", rsa2 ? "RSA2" : "RSA");
		params.put("target_id", targetId);
		return params;
	}

	/** key=value&...，value 按 UTF-8 进行 URL 编码 */
	public static String buildQuery(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			// A null value becomes an empty string. Values are encoded with URLEncoder, so a space
			// becomes "+", while keys are appended unencoded. If encoding throws, the raw value is
			// kept.
			String value = entry.getValue() == null ? "" : entry.getValue();
			try {
				value = URLEncoder.encode(value, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			sb.append(entry.getKey()).append('=').append(value);
		}
		return sb.toString();
	}
}
