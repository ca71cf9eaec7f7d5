// Stand-in for the WeChat OpenSDK factory (com.tencent.mm.opensdk.openapi.WXAPIFactory): no WeChat app, nothing is paid unless a test says otherwise
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;

public class WXAPIFactory {
	private static int supportApi = 0;
	private static boolean sendResult = false;
	/** 最近一次 sendReq 收到的请求，供测试查看 */
	public static PayReq lastReq;

	/** 仅供测试：设定“已安装微信”的版本与 sendReq 的结果（默认 0 / false：未安装、未支付） */
	public static void setTestAnswer(int wxSupportApi, boolean sent) {
		supportApi = wxSupportApi;
		sendResult = sent;
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			public int getWXAppSupportAPI() {
				return supportApi;
			}

			public boolean sendReq(PayReq req) {
				lastReq = req;
				return sendResult;
			}
		};
	}
}
