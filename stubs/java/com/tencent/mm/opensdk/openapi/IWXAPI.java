// Stand-in for the WeChat OpenSDK API (com.tencent.mm.opensdk.openapi.IWXAPI)
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
	/** 已安装微信的 SDK 版本，0 为未安装 */
	int getWXAppSupportAPI();

	/** 把请求交给微信；false 为未发出 */
	boolean sendReq(BaseReq req);

	/** 读出微信启动回调页时带来的结果并交给 handler；不是微信的结果时返回 false */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
