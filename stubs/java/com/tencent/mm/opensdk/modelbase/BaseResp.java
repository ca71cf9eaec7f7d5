// Stand-in for the WeChat OpenSDK response base (com.tencent.mm.opensdk.modelbase.BaseResp)
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
	/** 微信给出的结果码，见 ErrCode */
	public int errCode;

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
	}
}
