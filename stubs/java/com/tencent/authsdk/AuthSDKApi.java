// Stand-in for the Tencent real-name face verification SDK entry (com.tencent.authsdk.AuthSDKApi): no device or remote check. The camera sees the person the run presents (present); the verification needs init first, then passes for the identity the app passed in (type 6, when that person holds it) or for that person (type 0), and fails with nobody presented. Each token it issues is published as the system property "authsdk.verified.<token>" = "idNumber|name|phone", which the stand-in server (another class loader) reads.
package com.tencent.authsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.authsdk.callback.IdentityCallback;

import java.util.UUID;

public class AuthSDKApi {
	private static AuthSDKApi instance;
	/** 摄像头前的人：身份证号、姓名、手机号；null 为无人。一次核身后离开 */
	private static String[] presented;
	private String idNumber = "";
	private String name = "";
	private int identityType;
	/** init 交给的应用；未初始化则不能核身 */
	private Context context;

	public static synchronized AuthSDKApi getInstance() {
		if (instance == null) {
			instance = new AuthSDKApi();
		}
		return instance;
	}

	/** 运行方让一个人站到摄像头前，供下一次核身 */
	public static synchronized void present(String idNumber, String name, String phone) {
		presented = new String[] {idNumber, name, phone == null ? "" : phone};
	}

	/** 不连接服务端 */
	public void init(Context context, String url, String appId, String packageName) {
		init(context, url, appId, packageName, false);
	}

	public void init(Context context, String url, String appId, String packageName, boolean debug) {
		this.context = context.getApplicationContext();
	}

	public void setUserInfo(String idNumber, String name) {
		this.idNumber = idNumber;
		this.name = name;
	}

	public void setReliveSourceToken(String token) {
	}

	public void setIdentityType(int identityType) {
		this.identityType = identityType;
	}

	/** 稍后在主线程回调：未初始化、摄像头前无人，或（类型 6）其人不是 setUserInfo 的身份，则“未通过” */
	public void startMainPage(Activity activity, Intent data, String signature, final IdentityCallback callback) {
		String[] person;
		synchronized (AuthSDKApi.class) {
			person = presented;
			presented = null;
		}
		final Intent result = new Intent();
		if (context != null && person != null && (identityType != 6 || person[0].equals(idNumber))) {
			String[] id = identityType == 6 ? new String[] {idNumber, name, person[2]} : person;
			String token = "FV" + UUID.randomUUID().toString().replace("-", "").toUpperCase();
			System.setProperty("authsdk.verified." + token, id[0] + "|" + id[1] + "|" + id[2]);
			result.putExtra("extra_token", token);
			result.putExtra("extra_identity_status", true);
			result.putExtra("extra_idcard_info", new IDCardInfo(id[0], id[1]));
		} else {
			result.putExtra("extra_identity_status", false);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onIdentityResult(result);
			}
		});
	}
}
