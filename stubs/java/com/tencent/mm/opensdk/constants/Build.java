// Stand-in for the WeChat OpenSDK constants (com.tencent.mm.opensdk.constants.Build)
package com.tencent.mm.opensdk.constants;

public final class Build {
	/** 支持支付的最低微信版本 */
	public static final int PAY_SUPPORTED_SDK_INT = 570425345;
}
