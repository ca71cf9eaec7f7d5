// Stand-in for the WeChat OpenSDK API (com.tencent.mm.opensdk.openapi.IWXAPI)
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelpay.PayReq;

public interface IWXAPI {
	/** 已安装微信的 SDK 版本，0 为未安装 */
	int getWXAppSupportAPI();

	/** 把请求交给微信；false 为未发出 */
	boolean sendReq(PayReq req);
}
