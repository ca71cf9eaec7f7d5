/*
 * Receives the WeChat Pay result. onCreate and onNewIntent hand the launching intent to the
 * IWXAPI, which calls onResp; onResp rebroadcasts errCode as a string extra and closes the screen.
 */
package com.torvedor.nmsy.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付回调页：微信支付结束后启动本页，结果以广播 WeiXinPayResult 转给发起支付的页面
 * （GrShebao、Activity_12wzrr_Sb），data 为微信的结果码（0 成功，-2 用户取消）。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		// Closes at once when the API cannot handle the intent.
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent pointing at the newest result intent.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Intent intent = new Intent("com.torvedor.nmsy.broadcast.WeiXinPayResult");
		intent.putExtra("data", String.valueOf(resp.errCode));
		sendBroadcast(intent);
		finish();
	}
}
