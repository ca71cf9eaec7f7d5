/*
 * Sends SMS verification requests through the JSON gateway. Each public method fills a fresh
 * SmsReqContent, and call wraps it in a ReqBean with a gateway method name. It then serializes the
 * ReqBean with JsonUtils and posts it through a new HttpRequester. Only the reply's "code" field
 * comes back, and every call blocks on the network because HttpRequester.request does.
 */
package com.torvedor.nmsy.api;

import com.torvedor.nmsy.ui.bean.ReqBean;
import com.torvedor.nmsy.ui.bean.ReqContent;
import com.torvedor.nmsy.utils.JsonUtils;

import org.json.JSONObject;

/**
 * 短信验证码接口（经 JSON 网关）：应答 {"xh","code","content"}，返回其中的 code，
 * 无应答时返回 null。
 */
public class ApiClient {

	/**
	 * Holds the request payload; any field a method does not set stays null, and version is "v10"
	 * on every request.
	 */
	private static class SmsReqContent implements ReqContent {
		String appkey;
		String nsrsbh;
		String mobile;
		String ostype;
		String imei;
		String smscode;
		String type;
		String version = "v10";
	}

	/** 发送短信验证码 */
	public String sendSmsCode(String appKey, String nsrsbh, String mobile, String osType,
			String imei, String type) {
		SmsReqContent content = new SmsReqContent();
		content.appkey = appKey;
		content.nsrsbh = nsrsbh;
		content.mobile = mobile;
		content.ostype = osType;
		content.imei = imei;
		content.type = type;
		// smscode stays null here, while verifySmsCode leaves ostype null instead.
		return call("ydbs.unioncas.user.smssend", content);
	}

	/** 校验短信验证码 */
	public String verifySmsCode(String appKey, String nsrsbh, String mobile, String imei,
			String smsCode, String type) {
		SmsReqContent content = new SmsReqContent();
		content.appkey = appKey;
		content.nsrsbh = nsrsbh;
		content.mobile = mobile;
		content.imei = imei;
		content.smscode = smsCode;
		content.type = type;
		return call("ydbs.unioncas.user.smscheck", content);
	}

	public String sendVerificationCode(String appKey, String nsrsbh, String mobile,
			String osType, String imei, String type) {
		return sendSmsCode(appKey, nsrsbh, mobile, osType, imei, type);
	}

	public String submitRegistration(String appKey, String nsrsbh, String mobile, String imei,
			String smsCode, String type) {
		return verifySmsCode(appKey, nsrsbh, mobile, imei, smsCode, type);
	}

	/**
	 * Returns null in three cases: the reply is empty, which is how HttpRequester reports any
	 * failure; the reply is not valid JSON; or the reply has no "code" field. Otherwise it returns
	 * the code string as sent.
	 */
	private String call(String method, SmsReqContent content) {
		String result = new HttpRequester().request(JsonUtils.toJson(new ReqBean(method, content)));
		if ("".equals(result)) {
			return null;
		}
		try {
			return new JSONObject(result).optString("code", null);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
