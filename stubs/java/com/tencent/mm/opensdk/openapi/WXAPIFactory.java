// Stand-in for the WeChat OpenSDK factory (com.tencent.mm.opensdk.openapi.WXAPIFactory): an installed WeChat of a version that pays (the
// host's package list tells the app whether it is on the phone), which answers every payment unpaid (the user leaves without paying) by
// starting the app's <package>.wxapi.WXPayEntryActivity, as WeChat does; only a test's own call makes it paid or sets another version.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public class WXAPIFactory {
	/** 微信带给回调页的结果：命令类型（5 为支付）与结果码 */
	private static final String COMMAND = "_wxapi_command_type", ERR_CODE = "_wxapi_baseresp_errcode";
	private static final int COMMAND_PAY_BY_WX = 5;
	private static int supportApi = Build.PAY_SUPPORTED_SDK_INT;
	private static boolean paid = false;

	/** 仅供测试：设定微信的版本（0 为未安装）与支付结果（默认：支持支付的版本，未支付） */
	public static void setTestAnswer(int wxSupportApi, boolean payIsMade) {
		supportApi = wxSupportApi;
		paid = payIsMade;
	}

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			public int getWXAppSupportAPI() {
				return supportApi;
			}

			public boolean sendReq(BaseReq req) {
				// The PayReq's fields are not checked, whereas the WeChat SDK's sendReq returns
				// false when a required one is empty.
				if (supportApi == 0 || !(req instanceof PayReq)) return false;
				Intent back = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
						.putExtra(COMMAND, COMMAND_PAY_BY_WX)
						.putExtra(ERR_CODE, paid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(back);
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || intent.getIntExtra(COMMAND, 0) != COMMAND_PAY_BY_WX) return false;
				PayResp resp = new PayResp();
				resp.errCode = intent.getIntExtra(ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
