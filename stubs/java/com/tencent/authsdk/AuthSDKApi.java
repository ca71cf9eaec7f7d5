// Stand-in for the Tencent real-name face verification SDK entry (com.tencent.authsdk.AuthSDKApi): no device or remote check; every verification ends not verified
package com.tencent.authsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.authsdk.callback.IdentityCallback;

public class AuthSDKApi {
	private static AuthSDKApi instance;

	public static synchronized AuthSDKApi getInstance() {
		if (instance == null) {
			instance = new AuthSDKApi();
		}
		return instance;
	}

	/** 不连接服务端 */
	public void init(Context context, String url, String appId, String packageName) {
		init(context, url, appId, packageName, false);
	}

	public void init(Context context, String url, String appId, String packageName, boolean debug) {
	}

	public void setUserInfo(String idNumber, String name) {
	}

	public void setReliveSourceToken(String token) {
	}

	public void setIdentityType(int identityType) {
	}

	/** 没有人脸核身：稍后在主线程回调“未通过”（无 token、无身份信息） */
	public void startMainPage(Activity activity, Intent data, String signature, final IdentityCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Intent result = new Intent();
				result.putExtra("extra_identity_status", false);
				callback.onIdentityResult(result);
			}
		});
	}
}
