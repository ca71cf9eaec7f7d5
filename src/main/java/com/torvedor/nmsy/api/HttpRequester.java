/*
 * Posts one UTF-8 JSON body to the gateway address, with 30-second connect and read timeouts, and
 * returns the reply body decoded as UTF-8. A non-200 status and any exception both come back as
 * "", the same value as an empty reply. sendRequest and post only delegate to request.
 */
package com.torvedor.nmsy.api;

import com.torvedor.nmsy.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * JSON 接口网关客户端：把请求报文（ReqBean 的 JSON）POST 到 AppConfig.GATEWAY_URL，
 * 返回应答正文；失败时返回 ""。阻塞调用，须在后台线程中使用。
 */
public class HttpRequester {

	private static final int TIMEOUT = 30 * 1000;

	public String request(String json) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(AppConfig.GATEWAY_URL).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(json.getBytes("UTF-8"));
			out.close();
			// Any status other than 200 returns before the body is read; the finally block still
			// disconnects.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// Copies the body in 4096-byte chunks until read signals end of stream.
			while ((n = in.read(buf)) > 0) {
				body.write(buf, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			// conn is null only if building the URL or opening the connection threw.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public String sendRequest(String json) {
		return request(json);
	}

	public String post(String json) {
		return request(json);
	}
}
