// Stand-in for the Alipay SDK sign-in (com.alipay.sdk.app.AuthTask): there is no Alipay app, so every authorisation comes back cancelled (resultStatus 6001)
package com.alipay.sdk.app;

import java.util.HashMap;
import java.util.Map;

import android.app.Activity;

public class AuthTask {

	public AuthTask(Activity activity) {
	}

	/**
	 * Returns at once, unlike Alipay's authV2, which blocks.
	 */
	public Map<String, String> authV2(String authInfo, boolean showLoading) {
		Map<String, String> result = new HashMap<String, String>();
		result.put("resultStatus", "6001");
		result.put("result", "");
		result.put("memo", "用户取消");
		return result;
	}
}
